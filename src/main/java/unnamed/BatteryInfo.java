/*
 * Reads battery and power details from Android broadcast intents and returns them as strings,
 * numbers or flags. getChargerType fetches the current sticky battery status itself, while the
 * other readers take an intent the caller already holds. Every method swallows exceptions and
 * errors and falls back to a default: null, 0, false or "-". getInstance hands out one shared,
 * lazily created object.
 */
package unnamed;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.BatteryManager;

public class BatteryInfo {
    public String className = BatteryInfo.class.getName();

    public static BatteryInfo batteryInfoInstance = null;

    /**
     * Creates the shared object on the first call and returns that same object on later calls,
     * until the static field is reassigned.
     */
    public static BatteryInfo getInstance() {
        if (batteryInfoInstance == null ) {
            batteryInfoInstance = new BatteryInfo();
        }
        return batteryInfoInstance;
    }

    public String getChargerType(Context context) {
        try {
            IntentFilter ifilter = new IntentFilter(Intent.ACTION_BATTERY_CHANGED);
            // Registering a null receiver for the battery-changed action registers nothing and
            // just returns the last sticky broadcast, so the current status is read once with no
            // later callbacks.
            Intent batteryStatus = context.registerReceiver(null, ifilter);

            // How are we charging?
            int chargePlug = batteryStatus.getIntExtra(BatteryManager.EXTRA_PLUGGED, -1);
            boolean usbCharge = chargePlug == BatteryManager.BATTERY_PLUGGED_USB;
            boolean acCharge = chargePlug == BatteryManager.BATTERY_PLUGGED_AC;

            // Only USB and AC map to names; 0 when unplugged, other plug sources, or -1 when the
            // extra is missing all give null.
            if(usbCharge){
                return "USB";
            }else if (acCharge){
                return "AC";
            }
            return null;
        }catch (Exception | Error exception){}

        return null;
    }

    public int getBatteryLevel(Intent batteryIntent)
    {
        try {
            // EXTRA_LEVEL is measured against EXTRA_SCALE and is not necessarily a percent; a
            // missing extra yields 0.
            int level = batteryIntent.getIntExtra(BatteryManager.EXTRA_LEVEL, 0);
            return level;
        }catch (Exception | Error exception){}
        int level=0;

        return level;
    }

    public Float getBatteryTemperature(Intent batteryIntent)
    {
        try {
            int temp = batteryIntent.getIntExtra(BatteryManager. EXTRA_TEMPERATURE, 0);
            // For example, a reported 312 becomes 31.2 degrees Celsius.
            return (float)(temp/10.0);//reported in tenths of a degree
        }catch (Exception | Error exception){}

        float temp=0;

        return temp;
    }

    public Float getBatteryVoltage(Intent batteryIntent)
    {
        try {
            int volt = batteryIntent.getIntExtra(BatteryManager. EXTRA_VOLTAGE, 0);
            // Passed through unscaled in millivolts, so 4200 becomes 4200.0.
            return (float)(volt);
        }catch (Exception | Error exception){}


        float volt=0;

        return volt;
    }

    public boolean isCharging(Intent batteryIntent){
        try {
            int status = batteryIntent.getIntExtra(BatteryManager. EXTRA_STATUS, -1);
            // FULL counts as charging, so a full battery still on the charger reports true.
            boolean isCharging = status == BatteryManager.BATTERY_STATUS_CHARGING ||
                    status == BatteryManager.BATTERY_STATUS_FULL;
            return isCharging;
        }catch (Exception | Error exception){}


        boolean isCharging=false;

        return isCharging;
    }

    public String getPowerConnectionState(Intent intent){
        try{
            String action = intent.getAction();

            // A null intent or action throws here and is caught, giving "-"; any other action also
            // ends with "-".
            if(action.equals(Intent. ACTION_POWER_CONNECTED)){
                return "Connected";
            }

            if(action.equals(Intent. ACTION_POWER_DISCONNECTED)){
                return "Disconnected";
            }
        }catch (Exception | Error exception){}

        return "-";
    }

}
