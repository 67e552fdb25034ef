package unnamed;

import android.content.Context;
import android.provider.Settings;

/**
 * Device identity for the recipe requests and the dashboard: the device id (the IMEI is not
 * readable by apps from Android 10, so the Android id stands in) and whether two SIMs are active.
 */
public class DeviceInfoHelper {
    private static DeviceInfoHelper instance;
    public Context context;

    private DeviceInfoHelper(Context context) {
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    public static synchronized DeviceInfoHelper getInstance(Context context) {
        if (instance == null) instance = new DeviceInfoHelper(context);
        return instance;
    }

    public String getDeviceImei() {
        return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
    }

    public boolean isDualSim() {
        return new SimInfoReader(context).getActiveSims().size() > 1;
    }
}
