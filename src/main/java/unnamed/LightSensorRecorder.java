/*
 * Collects up to 20 light readings and tracks whether something is near the proximity sensor, then
 * returns the readings as JSON. The constructor registers this listener for the default light and
 * proximity sensors at the fastest rate. onSensorChanged appends light values to samples and sets
 * nearby from proximity events. finishRecording serializes the samples first and only then
 * unregisters.
 */
package unnamed;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.util.Log;

import com.google.gson.Gson;

import java.util.ArrayList;

public class LightSensorRecorder implements  SensorEventListener {

    public final float luxCeiling = 2000;  // in lux
    public final float luxThreshold = 6 ;  // in lux
    public boolean nearby;
    public float lightIntensity;
    public int lightState;
    public int sampleCount = 0;
    public boolean recording = false;

    public Context context;
    public SensorManager sensorManager;

    /**
     * Filled in the constructor in the order indoor, semi-outdoor, outdoor, at indexes 0 to 2.
     */
    public LabeledAmount[] levels;
    public LabeledAmount indoorLevel;
    public LabeledAmount semiOutdoorLevel;
    public LabeledAmount outdoorLevel;

    public Sensor lightSensor;
    public Sensor proximitySensor;

    /**
     * Holds each light reading as a Double, widened from the sensor's float.
     */
    public ArrayList samples = new ArrayList();


    public LightSensorRecorder(Context context) {
        this.context = context;
        sensorManager = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
        nearby = false;
        lightState = 0;
        samples = new ArrayList();
        sampleCount = 0;

        levels = new LabeledAmount[3];

        lightSensor = sensorManager.getDefaultSensor(Sensor.TYPE_LIGHT);
        sensorManager.registerListener(this, lightSensor,
                SensorManager.SENSOR_DELAY_FASTEST);


        indoorLevel      = new LabeledAmount("indoor");
        semiOutdoorLevel = new LabeledAmount("semi-outdoor");
        outdoorLevel     = new LabeledAmount("OUTDOOR");

        levels[0] = indoorLevel;
        levels[1] = semiOutdoorLevel;
        levels[2] = outdoorLevel;


        proximitySensor = sensorManager.getDefaultSensor(Sensor.TYPE_PROXIMITY);
        sensorManager.registerListener(this, proximitySensor,
                SensorManager.SENSOR_DELAY_FASTEST);
    }


    public String finishRecording(){
        String jsonResult = null;
        try {
            jsonResult = getSamplesAsJson();
            // Any exception from unregistering is printed, and the JSON already built is still
            // returned.
            unregister();
        }catch (Exception e){
            e.printStackTrace();
        }

        return jsonResult;
    }

    public final String getSamplesAsJson() {
        String result = null;
        try {
            Gson gson = new Gson();
            if (samples != null)
                result = gson.toJson(samples);

            Log.d("Light", "createJsonForBarometer(): " + result);
        } catch (Exception e) {
            // serialization failure leaves the result null
        }

        // Commas become underscores, so [1.0,2.5] is returned as [1.0_2.5].
        if (result != null)
            result = result.replace(",", "_");
        return result;
    }

    public void unregister() {
        if ( sensorManager != null) {
            sensorManager.unregisterListener(this);
            // Clearing the manager makes a second unregister call do nothing.
            sensorManager = null;
        }
    }
    @Override
    public void onSensorChanged(SensorEvent sensorEvent) {

        // Only light and proximity listeners are registered, so every event that is not a
        // proximity event is a light event.
        if(sensorEvent.sensor.getType() != Sensor.TYPE_PROXIMITY){

            // This logs the value from the previous light event, because lightIntensity is only
            // updated below.
            SdkLogger.d("LightSensorResult", "lightIntensity sensor value : " + lightIntensity);

            // After 20 samples, further light events are dropped and lightIntensity stays at the
            // 20th reading.
            if(sampleCount < 20){
                sampleCount++;
                lightIntensity = sensorEvent.values[0];
                samples.add((double) lightIntensity);
            }

        } else {
            // A proximity reading equal to the sensor's maximum range counts as not near, and any
            // other value sets nearby.
            if (sensorEvent.values[0] == sensorEvent.sensor.getMaximumRange()) {
                nearby = false;
            } else {
                SdkLogger.d("LightSensorResult", "lightIntensity sensor value : " + nearby);
                nearby = true;
            }
        }

    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int i) {

    }
}
