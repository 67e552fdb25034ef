/*
 * Keeps one process-wide hub that owns at most one LightSensorRecorder at a time.
 * registerAllSensorsAndServices creates the recorder if none exists. getData asks the recorder to
 * finish recording and returns its string. unregisterAllSensorsAndServices unregisters the
 * recorder and drops the reference, so the next register builds a new one. getData therefore needs
 * a register call since the last release.
 */
package unnamed;

import android.content.Context;
import android.util.Log;

import java.text.DecimalFormat;

public class SensorHub{

    public static final String TAG = "c0";
    public static SensorHub instance = null;
    public Context context;
    public final float threshold = 5.8f;
    public DecimalFormat format = new DecimalFormat("###.##");
    public double minValue = 8.0;
    public double maxValue = 17.0;
    public LightSensorRecorder sensorService;
    public String currentUid = null;
    public String currentTaskId = null;
    public String currentSessionKey = null;

    public SensorHub(Context context) {
        this.context = context;
    }

    /**
     * Creates the single instance lazily; the context given on the first call is kept, and
     * contexts passed on later calls are ignored.
     */
    public static SensorHub getInstance(Context context) {
        if(instance == null) {
            instance = new SensorHub(context);
        }
        return instance;
    }

    public String getData() {
        return sensorService.finishRecording();
    }

    /**
     * The caller string only labels the debug log; exceptions and errors raised by the release are
     * logged and swallowed.
     */
    public void unregisterAllSensorsAndServices(String caller) {
        try {
            Log.d(TAG, "unRegisterAllSensorAndServices : " + caller);
            releaseService();

        } catch (Exception e) {
            SdkLogger.logError(TAG, "unRegisterAllSensorAndServices() Exception: " + e.getMessage());
            e.printStackTrace();
        } catch (Error e) {
            SdkLogger.logError(TAG, "unRegisterAllSensorAndServices() Error: " + e.getMessage());
        }
    }

    public final void initService() {
        if(sensorService == null) {
            sensorService = new LightSensorRecorder(context);
        }
    }

    public void registerAllSensorsAndServices() {
        try {
                initService();
        } catch (Exception e) {
            SdkLogger.logError(TAG, "registerAllSensorAndServices() Exception: " + e.getMessage());
            e.printStackTrace();
        } catch (Error e) {
            SdkLogger.logError(TAG, "registerAllSensorAndServices() Error: " + e.getMessage());
        }
    }

    public final void releaseService() {
        if (sensorService != null) {
            sensorService.unregister();
            // Clearing the field lets initService create a fresh recorder on the next register.
            sensorService = null;

        }
    }
}
