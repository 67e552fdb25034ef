/*
 * Collects up to 20 readings from the default pressure sensor and returns them as JSON. A caller
 * gets the shared instance and calls start to register the listener. onSensorChanged then fills
 * heightList. getHeightJson serializes the list with the registration flag, clears the list and
 * unregisters, so start must run again before more readings arrive.
 */
package unnamed;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.util.Log;

import com.google.gson.Gson;
import com.welvador.passivesdk.holders.BaroMeterHolder;

import java.util.ArrayList;

public class BarometerReader implements SensorEventListener {

    public String tag = BarometerReader.class.getName();
    public static BarometerReader instance = null;

    public Context mContext;

    public int heightCount = 0;
    public ArrayList heightList = new ArrayList<>();
    public SensorManager mSensorManger;
    public BaroMeterHolder holder = new BaroMeterHolder();
    /**
     * Static and never cleared by reset, so it holds the outcome of the latest start call.
     */
    public static boolean sensorRegistered;
    public String json;

    /**
     * @param context passed
     */
    public BarometerReader(Context context) {

        this.mContext = context;

    }

    /**
     * @param context passed for barometer
     * @return shared instance
     */
    public static BarometerReader getInstance(Context context) {
        // Not synchronized; the context from the first call is the one kept and contexts passed
        // later are ignored.
        if (instance == null) {
            instance = new BarometerReader(context);
        }
        return instance;
    }

    //create json of the barometer readings
    public final String createJson() {

        // If serialization throws, json keeps the string from the previous call and that string is
        // returned.
        try {
                holder.setBarometerAvailable(sensorRegistered);
                holder.setBarometerReading(heightList);
                Gson gson = new Gson();
                json = gson.toJson(holder);
                Log.d(tag, "createJsonForBarometer(): " + json);
        } catch (Exception e) {
        }
        if (json != null) {
            // Every comma becomes an underscore, so readings 1013.2 and 1013.4 appear as
            // [1013.2_1013.4] in the output.
            json = json.replace(",", "_");
        }
        return json;
    }

    /**
     * get barometer readings as json and reset
     */
    public String getHeightJson() {
        SdkLogger.d(tag, "getHeightList() height: " + json);
        createJson();
        // Runs after createJson, so the returned string still carries the samples that reset then
        // discards.
        reset();
        SdkLogger.d(tag, "createJsonForBarometer(): " + json);
        return json;
    }

    /**
     * register the pressure sensor listener
     */
    public boolean start(Context mContext) {

        if (mContext != null) {
            boolean collectionAllowed = PassiveSdkManager.getInstance(mContext).isCollectionAllowed();
            if (!collectionAllowed) {

                mSensorManger = (SensorManager) mContext.getSystemService(Context.SENSOR_SERVICE);

                Sensor mHeightSensor = mSensorManger.getDefaultSensor(Sensor.TYPE_PRESSURE);
                sensorRegistered = mSensorManger.registerListener(this, mHeightSensor,
                    SensorManager.SENSOR_DELAY_NORMAL);

            }
        }
        return sensorRegistered;

    }

    /**
     * reset SensorData
     */
    public void reset() {
        heightCount = 0;
        heightList.clear();
        stopListening();
    }

    /**
     * stop height sensor
     */
    public void stopListening() {

        try {

            if (mSensorManger != null) {
                mSensorManger.unregisterListener(this);
            }
        } catch (Exception ignored) {
        }
    }

    @Override
    public void onSensorChanged(SensorEvent event) {

        if (Sensor.TYPE_PRESSURE == event.sensor.getType()) {
            if (heightCount < 20) {
                heightCount++;
                // Only the first value of each event is kept, widened from float to Double.
                float height = event.values[0];
                heightList.add(Double.valueOf(height));
            } else {
                // After 20 stored samples, the next pressure event unregisters the listener
                // instead of being kept.
                stopListening();
            }
        }

    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {

    }

}
