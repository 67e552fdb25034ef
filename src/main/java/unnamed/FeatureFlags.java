package unnamed;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;

import androidx.core.content.ContextCompat;

/**
 * Answers whether the runtime permissions each feature needs are granted. init(context) is called
 * by the application; every check reads the current grant, so a permission granted later counts.
 * Location features need fine or coarse location; phone features READ_PHONE_STATE; storage features
 * WRITE_EXTERNAL_STORAGE (always granted from Android 10, where apps write to their own storage).
 */
public class FeatureFlags {
    private static FeatureFlags instance;
    private static Context appContext;

    public static synchronized void init(Context context) {
        appContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    public static synchronized FeatureFlags getInstance() {
        if (instance == null) instance = new FeatureFlags();
        return instance;
    }

    public boolean isGranted(String permission) {
        return appContext != null && ContextCompat.checkSelfPermission(appContext, permission) == PackageManager.PERMISSION_GRANTED;
    }

    public boolean hasLocationPermission() {
        return isGranted(Manifest.permission.ACCESS_FINE_LOCATION) || isGranted(Manifest.permission.ACCESS_COARSE_LOCATION);
    }

    public boolean hasPhonePermission() {
        return isGranted(Manifest.permission.READ_PHONE_STATE);
    }

    public boolean hasStoragePermission() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q || isGranted(Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    public boolean hasRecordPermission() {
        return isGranted(Manifest.permission.RECORD_AUDIO);
    }

    public boolean isCallPermissionGranted() {
        return isGranted(Manifest.permission.CALL_PHONE);
    }

    public boolean isProfilePicEditEnabled() {
        return isGranted(Manifest.permission.CAMERA);
    }

    public boolean isEnabled() {
        return hasLocationPermission();
    }

    public boolean isLocationGranted() {
        return hasLocationPermission();
    }

    public boolean isLocationFeatureOn() {
        return hasLocationPermission();
    }

    public boolean isLocationFeatureEnabled() {
        return hasLocationPermission();
    }

    public boolean isLocationCheckEnabled() {
        return hasLocationPermission();
    }

    public boolean isMyLocationEnabled() {
        return hasLocationPermission();
    }

    public boolean isRunAllowed() {
        return hasLocationPermission();
    }

    public boolean isQuickTestEnabled() {
        return isGranted(Manifest.permission.ACCESS_FINE_LOCATION);
    }

    public boolean isSpeedTestEnabled() {
        return isGranted(Manifest.permission.ACCESS_COARSE_LOCATION);
    }

    public boolean isSignalEnabled() {
        return hasLocationPermission();
    }

    public boolean isNetworkFeatureEnabled() {
        return hasLocationPermission();
    }

    public boolean isTelephonyEnabled() {
        return hasPhonePermission();
    }

    public boolean isPhoneStateGranted() {
        return hasPhonePermission();
    }

    public boolean isPhonePermissionGranted() {
        return hasPhonePermission();
    }

    public boolean isPermissionFeatureEnabled() {
        return hasPhonePermission();
    }

    public boolean isPermissionGranted() {
        return hasStoragePermission();
    }

    public boolean isFileLoggingEnabled() {
        return hasStoragePermission();
    }

    public boolean canShareResult() {
        return hasStoragePermission();
    }

    public boolean isPhoneStateAllowed() {
        return hasPhonePermission();
    }

    public boolean isLocationAllowed() {
        return hasLocationPermission();
    }

    public boolean isQrCodeScannerEnabled() {
        return isGranted(Manifest.permission.CAMERA);
    }
}
