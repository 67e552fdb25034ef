package unnamed;

import android.content.Intent;
import android.os.BatteryManager;

/**
 * Battery readings from an ACTION_BATTERY_CHANGED intent, such as the sticky broadcast that
 * registerReceiver(null, filter) returns. A value the intent lacks is null.
 */
public class BatteryInfo3 {

    public static BatteryInfo3 instance;

    public static synchronized BatteryInfo3 getInstance() {
        if (instance == null) {
            instance = new BatteryInfo3();
        }
        return instance;
    }

    /** Voltage in millivolts. */
    public Integer getVoltage(Intent status) {
        return read(status, BatteryManager.EXTRA_VOLTAGE);
    }

    /** Temperature in degrees Celsius; the intent reports tenths of a degree. */
    public Float getTemperature(Intent status) {
        Integer tenths = read(status, BatteryManager.EXTRA_TEMPERATURE);
        return tenths == null ? null : tenths / 10f;
    }

    /** One of BatteryManager's BATTERY_HEALTH_ codes. */
    public Integer getHealthIndex(Intent status) {
        return read(status, BatteryManager.EXTRA_HEALTH);
    }

    private static Integer read(Intent status, String key) {
        return status != null && status.hasExtra(key) ? status.getIntExtra(key, 0) : null;
    }
}
