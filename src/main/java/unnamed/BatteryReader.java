package unnamed;

import android.content.Context;
import android.content.Intent;
import android.os.BatteryManager;

/**
 * Battery readings from an ACTION_BATTERY_CHANGED intent, such as the sticky broadcast that
 * registerReceiver(null, filter) returns. A value the intent lacks is null. Successive readings
 * (update) give the time left.
 */
public class BatteryReader {

    public static BatteryReader instance;
    private Integer lastLevel;
    private long lastTime;
    private Integer minutesLeft;

    public static synchronized BatteryReader getInstance() {
        if (instance == null) {
            instance = new BatteryReader();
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

    /** Charge now held, in mAh (the charge counter); 0 when the device does not report it. */
    public long getCapacity(Context context) {
        BatteryManager manager = (BatteryManager) context.getSystemService(Context.BATTERY_SERVICE);
        return manager == null ? 0 : Math.max(0, manager.getIntProperty(BatteryManager.BATTERY_PROPERTY_CHARGE_COUNTER) / 1000);
    }

    /**
     * Takes a new reading. Once the level has moved since an earlier reading, the time per percent
     * between the two gives the time left: to empty when unplugged, to full when charging.
     */
    public void update(Intent status) {
        Integer level = getBatteryPercent(status);
        long now = System.currentTimeMillis();
        if (level == null) {
            return;
        }
        if (lastLevel != null && !level.equals(lastLevel)) {
            double minutesPerPercent = (now - lastTime) / 60000.0 / Math.abs(level - lastLevel);
            boolean charging = status.getIntExtra(BatteryManager.EXTRA_PLUGGED, 0) != 0;
            minutesLeft = (int) Math.round(minutesPerPercent * (charging ? 100 - level : level));
        }
        if (!level.equals(lastLevel)) {
            lastLevel = level;
            lastTime = now;
        }
    }

    /** Whole hours of the time left; null until update could estimate it. */
    public Integer getHoursLeft() {
        return minutesLeft == null ? null : minutesLeft / 60;
    }

    /** Minutes past the whole hours of the time left; null until update could estimate it. */
    public Integer getMinutesLeft() {
        return minutesLeft == null ? null : minutesLeft % 60;
    }

    private static Integer read(Intent status, String key) {
        return status != null && status.hasExtra(key) ? status.getIntExtra(key, 0) : null;
    }
}
