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

    /** The level as the intent reports it, -1 without one. */
    public int getLevel(Intent status) {
        return status != null ? status.getIntExtra(BatteryManager.EXTRA_LEVEL, -1) : -1;
    }

    /** The level as a percentage of the scale. */
    public Integer getBatteryPercent(Intent status) {
        Integer level = read(status, BatteryManager.EXTRA_LEVEL);
        Integer scale = read(status, BatteryManager.EXTRA_SCALE);
        return level == null || scale == null || scale <= 0 ? null : level * 100 / scale;
    }

    /** Charging, Discharging, Full, Not charging or Unknown (BatteryManager's BATTERY_STATUS_ codes). */
    public String getStatus(Intent status) {
        Integer code = read(status, BatteryManager.EXTRA_STATUS);
        if (code == null) {
            return null;
        }
        switch (code) {
            case BatteryManager.BATTERY_STATUS_CHARGING:
                return "Charging";
            case BatteryManager.BATTERY_STATUS_DISCHARGING:
                return "Discharging";
            case BatteryManager.BATTERY_STATUS_FULL:
                return "Full";
            case BatteryManager.BATTERY_STATUS_NOT_CHARGING:
                return "Not charging";
            default:
                return "Unknown";
        }
    }

    private static Integer read(Intent status, String key) {
        return status != null && status.hasExtra(key) ? status.getIntExtra(key, 0) : null;
    }
}
