/*
 * Collects device, SIM, network, memory and app details through one lazily created shared
 * instance. getInstance stores the context statically before the constructor reads it, and every
 * instance method that uses appContext sees the latest context passed in. Many getters catch
 * exceptions and return null. API-level checks switch between telephony values and substitutes:
 * the Android ID for the device id, and the stored advertising id for the subscriber id.
 */
package unnamed;

import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import com.google.android.gms.ads.identifier.AdvertisingIdClient;
import com.google.android.gms.common.GooglePlayServicesNotAvailableException;
import com.google.android.gms.common.GooglePlayServicesRepairableException;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.lang.reflect.Method;
import java.util.ArrayList;

public class DeviceInfo {
    /**
     * Replaced on every getInstance call, while telephonyManager keeps whatever the first context
     * gave.
     */
    public static Context appContext;
    public static DeviceInfo instance;
    public String uniqueId;
    /**
     * Stays null if the lookup in the constructor threw, including when appContext was still null.
     * Getters that use it either check for null or catch the resulting exception.
     */
    public TelephonyManager telephonyManager = null;
    public String appVersion;
public String tag=DeviceInfo.class.getName();
    public DeviceInfo() {

        try {
            telephonyManager = (TelephonyManager) appContext.getSystemService(Context.TELEPHONY_SERVICE);
        } catch (Exception e) {

        } catch (Error e) {

        }
    }

    /**
     * The instance is created only when the field is null and is reused afterwards, but the
     * context is overwritten even on reuse.
     */
    public static DeviceInfo getInstance(Context appContext) {
        DeviceInfo.appContext = appContext;

        if (instance == null) {
            instance = new DeviceInfo();
        }

        return instance;
    }


    /**
     * Only IOException and the two Play services exceptions are caught; any other exception from
     * getAdvertisingIdInfo reaches the caller.
     */
    public void fetchAdvertisingId(final Context context) {
        AdvertisingIdClient.Info  Info = null;
        try {
            Info= AdvertisingIdClient.getAdvertisingIdInfo(context);
            if ( Info.isLimitAdTrackingEnabled()){
                SdkLogger.d( tag,"did not found GAID... sorry");
            }
        }
        catch (IOException e) {
            e.printStackTrace();
        }
        catch (GooglePlayServicesNotAvailableException e) {
            e.printStackTrace();
        }
        catch (GooglePlayServicesRepairableException e) {
            e.printStackTrace();
        }
        // No advertising info when Play Services could not provide it
        if (Info == null) {
            return;
        }
        SdkLogger.d( tag,"adInfo.getId(): "+ Info.getId());
        // The id is stored in PassiveSettings, where getSubscriberIdCompat reads it back on API
        // levels above 28.
        PassiveSettings.getInstance(context).setAdvertiseId( Info.getId());


    }
    /**
     * Has no catch, unlike most getters, so a failing system-service lookup propagates.
     */
    public final ActivityManager.MemoryInfo getMemoryInfo() {
        ActivityManager activityManager = (ActivityManager) DeviceInfo.appContext.getSystemService(Context.ACTIVITY_SERVICE);
        ActivityManager.MemoryInfo memoryInfo = new ActivityManager.MemoryInfo();
        activityManager.getMemoryInfo(memoryInfo);
        return memoryInfo;
    }
    /**
     * Returns null when the Settings lookup throws.
     */
    public String getAndroidId(Context context){

        String android_id =null;

        try {

           android_id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);



        }catch (Exception e){
            e.printStackTrace();
        }
        return  android_id;
    }

    /**
     * Keeps the text before the first comma, e.g. "1.2.3,4.5" becomes "1.2.3". A null radio
     * version throws at contains, and the catch returns null.
     */
    public String getRadioVersionShort() {
        String model = null;
        try {
            model = Build.getRadioVersion();
            if (model.contains(",")) {
                model = model.substring(0, model.indexOf(","));
            }

        } catch (Exception e) {

        }
        return model;
    }
    //to support all android OS

    public String getDeviceIdCompat(Context context) {
        String deviceId = null;
        try {

            // The "above 28" test here matches the ">= 29" test in getDeviceId. Below it, the
            // result is getDeviceId's value, which is called twice when non-null.
            if (Build.VERSION.SDK_INT > 28) {
                deviceId = getAndroidId(context);
            } else {

                if (this.getDeviceId() == null) {
                    deviceId = null;
                } else {
                    deviceId = this.getDeviceId();
                }

            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        return deviceId;
    }

    public String getSubscriberIdCompat() {

        String subscriberId = null;
        try {

            // On API levels above 28 the subscriber id is replaced by the stored advertising id,
            // which is null until fetchAdvertisingId has stored one.
            if (Build.VERSION.SDK_INT > 28) {
                subscriberId = PassiveSettings.getInstance(appContext).getAdvertiseId();
            } else {
                if (this.getSubscriberId() == null) {
                    subscriberId = null;
                } else {
                    subscriberId = this.getSubscriberId();
                }


            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        return subscriberId;
    }








    /**
     * Does the same as getRadioVersionShort but also catches Error.
     */
    public String getRadioVersion() {
        String model = null;
        try {
            model = Build.getRadioVersion();

            if (model.contains(",")) {
                model = model.substring(0, model.indexOf(","));
            }
        } catch (Exception | Error e) {

        }
        return model;
    }

    public String getBuildDisplay() {
        String buildDisplay = null;
        try {
            buildDisplay = Build.DISPLAY;
        } catch (Exception | Error e) {

        }
        return buildDisplay;
    }

    public String getEmptyValue() {
        return null;
    }

     /**
      * Returns null from API 29 on. Below that, a null from getNetworkFlag fails when unboxed in
      * the && test, and the catch turns this into null. Multi-SIM devices at API 22 and above go
      * through getSubscriberIdForSim.
      */
     public String getSubscriberId() {
        String subscriberId = null;
        try {
            Boolean isMultipleSimSupported = getNetworkFlag();
            if (Build.VERSION.SDK_INT >= 29) {
                subscriberId = null;
            } else {
                if (isMultipleSimSupported && (Build.VERSION.SDK_INT >= 22)) {
                    subscriberId = this.getSubscriberIdForSim();
                } else {
                    subscriberId = telephonyManager.getSubscriberId();
                }
            }

        } catch (Exception | Error e) {

        }
        return subscriberId;
    }

    public final String getSubscriberIdForSim() {
        String subscriberId = null;
        try {
            Integer sub = NetworkParamProvider.getInstance(appContext).getDefaultDataSubId();
            TelephonyManager telephonyManager1 = (TelephonyManager) appContext.getSystemService(Context.TELEPHONY_SERVICE);
            Class<?> telephonyManagerClass = Class.forName(TelephonyManager.class.getName());
            // The int overload is looked up by reflection and invoked with the default data
            // subscription id. A null id cannot bind to the int parameter, which throws, and the
            // catch returns null.
            Method method = telephonyManagerClass.getMethod("getSubscriberId", int.class);
            method.setAccessible(true);
            subscriberId = (String) method.invoke(telephonyManager1, sub);
        } catch (Exception | Error e) {
        }
        return subscriberId;
    }



    /**
     * Has no catch: a failure in MacHelper or WifiManager reaches the caller. ContextHelper.init
     * runs first, on every call.
     */
    public String getMacAddress() {

        ContextHelper.init(appContext);
        new MacHelper();
        String mac = null;
        if (Build.VERSION.SDK_INT > 22) {
            mac= MacHelper.getMacAddress();

        }else{


        WifiManager m_wm = (WifiManager) appContext.getSystemService(Context.WIFI_SERVICE);

        String m_szAndroidID = m_wm.getConnectionInfo().getMacAddress();

        mac = m_szAndroidID;
        }

        return mac;
    }



    /**
     * Any Exception or Error returns null, including a null telephonyManager below API 29.
     */
    public String getDeviceId() {
        String deviceId = null;
        try {
            if (Build.VERSION.SDK_INT >= 29) {
                deviceId = getAndroidId(appContext);
            } else {
                deviceId = telephonyManager.getDeviceId();
            }

        } catch (Exception e) {

        } catch (Error e) {

        }
        return deviceId;
    }



    /**
     * Updates the cached uniqueId only when the app name is non-null, so a failed or null lookup
     * returns the previous value, or null.
     */
    public String getUniqueId() {

        try {
            String pakageName = PassiveSdkManager.getAppName(appContext);

            if (pakageName != null) {
                uniqueId = pakageName;
            }

        } catch (Exception e) {

        } catch (Error e) {

        }
        return uniqueId;
    }

    public String getDisplay() {
        String dispaly = null;
        try {
            dispaly = Build.DISPLAY;
        } catch (Exception e) {

        }
        return dispaly;
    }

    /**
     * A null release becomes "", otherwise "11" becomes "Android 11".
     */
    public String getAndroidVersion() {
        try {
            String strVersion = Build.VERSION.RELEASE;
            if (strVersion == null) {
                strVersion = "";
            } else {
                strVersion = "Android " + strVersion;
            }
            return strVersion;
        } catch (Exception | Error e) {

        }
        return null;
    }


    public String getAppVersion() {

        try {
            PackageInfo pinfo = null;
            pinfo = appContext.getPackageManager().getPackageInfo(appContext.getPackageName(), 0);
            // A null versionName fails at toString before the null check is reached; the catch
            // then leaves appVersion at its earlier value.
            String versionName = pinfo.versionName.toString();
            if (versionName != null) {
                appVersion = versionName;
            }

        } catch (Exception e) {

        } catch (Error e) {

        }
        return appVersion;
    }

    /**
     * Returns the multi-SIM flag as "true" or "false" from API 22 on; below that, it uses
     * isDualSimReady as text, or null.
     */
    public String getNetworkStatusString() {
        String networkStatus = null;
        try {
            if (Build.VERSION.SDK_INT >= 22) {
                networkStatus = Boolean.valueOf(NetworkInfoCollector.getInstance(appContext).hasMultipleSims()).toString();
            } else {
                if (NetworkInfoCollector.getInstance(appContext).isDualSimReady() != null) {
                    networkStatus = NetworkInfoCollector.getInstance(appContext).isDualSimReady().toString();
                } else {
                    networkStatus = null;
                }
            }
        } catch (Exception | Error e) {

        }
        return networkStatus;
    }

    /**
     * Returns null below API 22 when isDualSimReady is null, or when any lookup throws.
     */
    public Boolean getNetworkFlag() {

        try {
            if (Build.VERSION.SDK_INT >= 22) {
                return NetworkInfoCollector.getInstance(appContext).hasMultipleSims();
            } else {
                if (NetworkInfoCollector.getInstance(appContext).isDualSimReady() != null) {
                    return NetworkInfoCollector.getInstance(appContext).isDualSimReady();
                }
            }
        } catch (Exception | Error e) {

        }
        return null;
    }

    public ArrayList<String> getRunningProcesses(){
        ArrayList<String> running = new ArrayList<String>(); String all_running = "";


        Process exe = null;
        BufferedReader in = null;
        try {
            // Runs top once and keeps only output lines that contain the package name.
            exe = Runtime.getRuntime().exec("top -n 1 -d 1");
            in = new BufferedReader( new InputStreamReader(exe.getInputStream()) );
            String list = "";

            while ((list = in.readLine()) != null){
                if (list.contains(appContext.getPackageName())){
                    all_running += list + "\n";
                }
            }

            // Splitting on single spaces and dropping empty tokens collapses runs of spaces, e.g.
            // "a  b" yields "a" and "b".
            String [] tokenized = all_running.split(" ");
            for(int i = 0 ; i < tokenized.length ; i++){
                String trimmed = tokenized[i].trim();
                trimmed = trimmed.trim();
                trimmed = trimmed.replaceAll(" ", "");
                if( ! trimmed.equals("") && trimmed.contains(" ")==false){


                    running.add(trimmed);
                }
            }
            ActivityManager.MemoryInfo memoryInfo = getMemoryInfo();
            // The last entry is the memory summary as "lowMemory availMem totalMem threshold",
            // e.g. "false 123 456 789".
            String memoryString = String.valueOf(memoryInfo.lowMemory + " " + memoryInfo.availMem + " " + memoryInfo.totalMem + " " + memoryInfo.threshold);
            SdkLogger.e( tag," cpu  "+memoryString,appContext);
            running.add(memoryString);
        } catch (Exception | Error e) {
            // Any failure discards the partial list and returns null; the finally block still
            // runs.
            return null;
        } finally {
            // Closes the reader and destroys the process on both success and failure, ignoring
            // close errors.
            if (in != null) {
                try {
                    in.close();
                } catch (IOException e) {
                }
            }
            if (exe != null) {
                exe.destroy();
            }
        }
        return running;
    }

    public String getFingerprint() {
        String fingerprint = null;
        try {
            fingerprint = android.os.Build.FINGERPRINT;
        } catch (Exception e) {

        }
        return fingerprint;


    }

    public String getManufacturer() {

        try {
            String manufacurer = Build.MANUFACTURER;

            // Falls back to Build.BRAND when MANUFACTURER is null or "unknown" in any letter case.
            if (manufacurer == null || manufacurer.equalsIgnoreCase("unknown")) {
                manufacurer = android.os.Build.BRAND;
            }
            return manufacurer;
        } catch (Exception | Error e) {

        }
        return null;
    }

    public String getModel() {

        try {
            return Build.MODEL;
        } catch (Exception | Error e) {

        }
        return null;
    }

    public String getBrand() {
        return Build.BRAND;
    }

    /** The name the user gave the device, else its model. */
    public String getDeviceName() {
        // Reads the "device_name" global setting without a catch.
        String name = android.provider.Settings.Global.getString(appContext.getContentResolver(), "device_name");
        return name != null ? name : Build.MODEL;
    }

    /** The phone number of the SIM, or null without permission or number. */
    public String getSubscriberNumber() {
        try {
            // A null telephonyManager throws here and is caught, so this also yields null.
            return telephonyManager.getLine1Number();
        } catch (Exception | Error e) {
            return null;
        }
    }

    /**
     * The SIM and its network: SIM state, SIM operator (MCC and MNC), SIM operator name, SIM
     * country, network operator, network operator name, network country, in this order.
     */
    public java.util.ArrayList<Object> getSimDetails() {
        java.util.ArrayList<Object> details = new java.util.ArrayList<>();
        // Returns an empty list when telephonyManager is null, and seven entries otherwise; the
        // first entry is the boxed int SIM state.
        if (telephonyManager != null) {
            details.add(telephonyManager.getSimState());
            details.add(telephonyManager.getSimOperator());
            details.add(telephonyManager.getSimOperatorName());
            details.add(telephonyManager.getSimCountryIso());
            details.add(telephonyManager.getNetworkOperator());
            details.add(telephonyManager.getNetworkOperatorName());
            details.add(telephonyManager.getNetworkCountryIso());
        }
        return details;
    }

    /** A test without a profile is filed under the device's Android id. */
    public String getDefaultProfileId(Context context) {
        return getAndroidId(context);
    }
}
