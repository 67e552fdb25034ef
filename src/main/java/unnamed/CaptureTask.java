package unnamed;

import android.content.Context;
import android.location.Location;
import android.os.AsyncTask;

import com.welvador.passivesdk.holders.SdkSignalParameters;

/**
 * One passive capture, run on the serial executor: the latest signal reading goes with the network
 * and device state into a record, which is written to the passive data file. The sensors started
 * for the capture are released afterwards.
 */
public class CaptureTask extends AsyncTask<Void, Void, Void> {

    public final Context context;
    public final Long triggerTime;
    public final String networkState;
    public final String trigger;
    public final Location location;

    public CaptureTask(Context context, Long triggerTime, String networkState, String trigger, Location location) {
        this.context = context;
        this.triggerTime = triggerTime;
        this.networkState = networkState;
        this.trigger = trigger;
        this.location = location;
    }

    @Override
    protected Void doInBackground(Void... voids) {
        try {
            SdkSignalParameters signal = TelephonySignalMonitor.getInstance(context).getSignalParameters();
            CapturePassiveData.getInstance().buildAndDispatch(context, trigger, triggerTime, networkState, location, signal);
        } catch (Exception | Error e) {
            SdkLogger.error(CapturePassiveData.logTag, "CaptureTask: " + e);
        }
        return null;
    }

    @Override
    protected void onPostExecute(Void result) {
        SensorHub.getInstance(context).unregisterAllSensorsAndServices("CapturePassiveData onPostExecute");
        BarometerReader.getInstance(context).reset();
    }
}
