/*
 * Collects device, SIM, OS, CPU and memory details, mostly as strings, from Build constants,
 * TelephonyManager, Settings, ActivityManager, hidden APIs reached by reflection, and text read
 * from /proc, /sys and /system files or shell commands. One shared instance keeps the Context and
 * TelephonyManager from its first creation, and lookups that need a Context use that stored one.
 * Many lookups catch their own exceptions and fall back to null, an empty string, -1 or UNKNOWN
 * instead of throwing. fetchAdvertisingId stores the advertising ID through AppPreferences, and
 * getSubscriberId reads it back from there on API 29 and later.
 */
package unnamed;

import androidx.core.content.ContextCompat;
import com.welvador.nvcommonutil.bean.NetworkParamHolder;
import android.Manifest;
import android.annotation.SuppressLint;
import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.util.Log;

import com.google.android.gms.ads.identifier.AdvertisingIdClient;
import com.google.android.gms.common.GooglePlayServicesNotAvailableException;
import com.google.android.gms.common.GooglePlayServicesRepairableException;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.RandomAccessFile;
import java.lang.reflect.Method;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.ArrayList;
import java.util.Locale;

public class HardwareInfo {
    /**
     * Shared instance, created lazily by getInstance; once it is set, it keeps the first Context
     * passed in.
     */
    public static HardwareInfo instance;
    public final static String TAG = "yu";

    public Context context;
    /**
     * Obtained once in the constructor and reused by the telephony getters; getSubscriberIdForSim
     * fetches its own instead.
     */
    public TelephonyManager telephonyManager = null;

    public HardwareInfo(Context context) {
        this.telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        this.context = context;
    }

    /**
     * Creates the instance on the first call only; later calls return the same object whatever
     * Context they pass.
     */
    public static HardwareInfo getInstance(Context ctx) {
        if (instance == null) {
            instance = new HardwareInfo(ctx);
        }
        return instance;
    }

    /**
     * Picks the identifier by API level: 29 and later returns the Android ID from getAndroidId, 26
     * to 28 asks TelephonyManager for the IMEI of slot 0, and older levels use getDeviceId. Any
     * exception, such as a SecurityException without the phone permission, is printed and null is
     * returned.
     */
    @SuppressLint("MissingPermission") public String getImei() {
        String deviceUniqueIdentifier = null;
        try {
            if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {

                deviceUniqueIdentifier = getAndroidId();

            } else {
                if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {

                    deviceUniqueIdentifier = telephonyManager.getImei(0);

                } else {

                    deviceUniqueIdentifier = telephonyManager.getDeviceId();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return deviceUniqueIdentifier;
    }

    /**
     * On API 29 and later this returns the advertising ID stored in AppPreferences. Dual-SIM devices
     * on API 22 and later query the default data subscription.
     */
    @SuppressLint("MissingPermission") public String getSubscriberId() {
        String deviceUniqueIdentifier = null;
        // Any exception, including one from AppPreferences, is printed and leaves the result null.
        try {
            boolean isDualSim = AppPreferences.getInstance(context).isPhoneDualSim();

            if (android.os.Build.VERSION.SDK_INT >= 29) {
                deviceUniqueIdentifier = AppPreferences.getInstance(context).getAdvertiseId();
            } else {
                if(isDualSim){
                    if (android.os.Build.VERSION.SDK_INT >= 22) {
                        deviceUniqueIdentifier = getSubscriberIdForSim();

                    } else {
                        deviceUniqueIdentifier = telephonyManager.getSubscriberId();
                    }
                }else{
                    deviceUniqueIdentifier = telephonyManager.getSubscriberId();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return deviceUniqueIdentifier;
    }

    /**
     * Calls the hidden TelephonyManager.getSubscriberId(int) through reflection, passing the
     * default data subscription ID from NetworkParamHelper so that the IMSI of that SIM is
     * returned. Reflection or permission failures are printed and yield null. A null subscription
     * ID also ends here, because invoke cannot unbox it into the int parameter.
     */
    public final String getSubscriberIdForSim() {

        Integer subInfoIndex = NetworkParamHelper.getInstance(context).getDefaultDataSubId();

        String imsi = null;

        try {
            TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);

            String methodName = "getSubscriberId";

            Class<?> telephonyClass = Class.forName(TelephonyManager.class.getName());
            Class<?>[] parameter = new Class[1];
            parameter[0] = int.class;
            // getMethod looks up public methods only; if the int overload is absent, the
            // NoSuchMethodException is caught below and null is returned.
            Method getSimID = telephonyClass.getMethod(methodName, parameter);
            getSimID.setAccessible(true);

            Object[] obParameter = new Object[1];
            obParameter[0] = subInfoIndex;
            imsi = (String) getSimID.invoke(telephonyManager, obParameter);
            Log.d("", "getSubscriberId  data =" + imsi);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return imsi;
    }

    public String getModel() {
        String deviceMnaufacturer = android.os.Build.MODEL;
        return deviceMnaufacturer;
    }

    /**
     * Falls back to Build.BRAND when the manufacturer is null or reads "unknown" in any letter
     * case.
     */
    public String getManufacturer() {
        String deviceMnaufacturer = android.os.Build.MANUFACTURER;
        if (deviceMnaufacturer == null || deviceMnaufacturer.equalsIgnoreCase("unknown"))
            return android.os.Build.BRAND;
        else
            return deviceMnaufacturer;
    }

    /**
     * Only the brand is upper-cased: brand "abc" with model "X1" gives "ABC X1".
     */
    public String getMarketName() {
        String marketName = android.os.Build.BRAND.toUpperCase() + " " + getModel();
        return marketName;
    }

    /**
     * Avoids repeating the maker: model "Abc X1" with manufacturer "Abc" returns "Abc X1", while
     * model "X1" returns "Abc X1". The contains test is case-sensitive, so manufacturer "abc" does
     * not match model "Abc X1" and the name becomes "abc Abc X1".
     */
    public String getDeviceName() {
        String model = android.os.Build.MODEL;
        String manufacturer = android.os.Build.MANUFACTURER;
        if (model.contains(manufacturer)) {
            return model;
        } else {
            return manufacturer + " " + model;
        }
    }

    /**
     * Maps the API level to a release name by indexing the table at SDK_INT - 1, so level 23 reads
     * index 22, "Marshmallow". The table holds 25 names for levels 1 through 25; any higher level
     * returns "UNKNOWN_VERSION".
     */
    public String getAndroidCodename() {
        final String ANDROID_VERSIONS[] = {"Androidbase", "Androidbase", "Cupcake", "Donut", "Eclair", "Eclair", "Eclair", "Froyo", "Gingerbread", "Gingerbread", "Honeycomb", "Honeycomb", "Honeycomb", "Ice_cream_sandwich", "Ice_cream_sandwich", "Jellybean", "Jellybean", "Jellybean", "Kitkat", "Kitkat", "Lollipop", "Lollipop", "Marshmallow", "Nougat", "Nougat"};
        int linuxVersion = android.os.Build.VERSION.SDK_INT - 1;
        if (linuxVersion < ANDROID_VERSIONS.length)
            return ANDROID_VERSIONS[linuxVersion];
        return "UNKNOWN_VERSION";
    }

    /**
     * Reads Settings.Secure.ANDROID_ID; if the lookup throws, the message is logged and null is
     * returned.
     */
    public String getAndroidId() {


        String androidId = null;


        try {

            return Settings.Secure.getString(
                    context.getContentResolver(), Settings.Secure.ANDROID_ID);
        } catch (Exception e) {
            AppLogger.d(TAG, "getAndroidId(): " + e.getMessage());
        }
        return androidId;

    }

    /**
     * Returns "" when the release string is null; otherwise it adds a prefix, so "7.0" becomes
     * "Android 7.0".
     */
    public String getAndroidRelease() {
        String deviceOsRelease = android.os.Build.VERSION.RELEASE;
        if (deviceOsRelease == null) {
            return "";
        } else {
            return "Android " + deviceOsRelease;
        }
    }

    /**
     * Combines the release with getAndroidCodename, so release "7.0" on level 24 gives "7.0 (
     * Nougat )"; the leading "" + turns a null release into the text "null".
     */
    public String getOsVersionString() {
        String siteVersion = "" + android.os.Build.VERSION.RELEASE;
        siteVersion += " ( " + getAndroidCodename() + " )";
        return siteVersion;
    }

    /**
     * Reads versionName of this app's own package. A missing package, a null versionName (through
     * the toString call) or an Error is logged, and null is returned.
     */
    public String getAppVersionName() {
        String versionname = null;
        try {
            PackageInfo pinfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            versionname = pinfo.versionName.toString();
        } catch (Exception e) {
            AppLogger.d(TAG, "Exception: getVersionName() :" + e.getMessage());
        } catch (Error e) {
            AppLogger.d(TAG, "Error: getVersionName() :" + e.getMessage());
        }

        return versionname;
    }

    /**
     * Keeps the radio version up to its first comma, so "A1,B2" becomes "A1". A null radio version
     * makes contains throw; that is caught and null is returned.
     */
    public String getBaseband() {
        String baseBandVer = null;
        try {
            baseBandVer = Build.getRadioVersion();
            if (baseBandVer.contains(",")) {
                baseBandVer = baseBandVer.substring(0, baseBandVer.indexOf(","));
            }
        } catch (Exception e) {
            Log.e(TAG, "getBaseband():exeception:" + e.getMessage());
        }
        return baseBandVer;
    }

    /**
     * Same as getBaseband, except that Error is also caught.
     */
    public String getBasebandVersion() {
        // Unlike getBaseband, failures are logged through AppLogger.d instead of Log.e.
        String baseBandVer = null;
        try {
            baseBandVer = Build.getRadioVersion();
            if (baseBandVer.contains(",")) {
                baseBandVer = baseBandVer.substring(0, baseBandVer.indexOf(","));
            }
        } catch (Exception e) {
            AppLogger.d(TAG, "Exception: getBasebandVersion() :" + e.getMessage());
        } catch (Error e) {
            AppLogger.d(TAG, "Error: getBasebandVersion() :" + e.getMessage());
        }

        return baseBandVer;
    }

    /**
     * Returns the same value as getOsBuildNumber; this one also catches Error and logs through
     * AppLogger.d.
     */
    public String getBuildNumber() {
        try {
            return Build.DISPLAY;
        } catch (Exception e) {
            AppLogger.d(TAG, "Exception: getBuildNumber() :" + e.getMessage());
        } catch (Error e) {
            AppLogger.d(TAG, "Error: getBuildNumber() :" + e.getMessage());
        }
        return null;
    }

    /** The phone number of the SIM (MSISDN), null without it or without the permission. */
    @SuppressLint({"MissingPermission", "HardwareIds"}) public String getMobileNumber() {
        try {
            return telephonyManager.getLine1Number();
        } catch (Exception e) {
            AppLogger.d(TAG, "Exception: getMobileNumber() :" + e.getMessage());
        }
        return null;
    }

    /**
     * Tries sources in order until one is not "unknown": the hidden SystemProperties key
     * ril.serialnumber through reflection, then Build.SERIAL, then Build.getSerial() on API 26 and
     * later when READ_PHONE_STATE is granted, then Build.SERIAL again. The result is upper-cased,
     * and a getSerial call that throws returns "UNKNOWN" at once.
     */
    public String getSerialNumber() {

        String serialNumber = null;
        try {
            Class<?> c = Class.forName("android.os.SystemProperties");
            Method get = c.getMethod("get", String.class, String.class);
            // The second argument is the default that SystemProperties.get returns when the key is
            // unset, which is what the "unknown" checks below test for.
            serialNumber = (String) (get.invoke(c, "ril.serialnumber", "unknown"));
        } catch (Exception ignored) {
        }
        if (serialNumber.equalsIgnoreCase("unknown")) {
            serialNumber = Build.SERIAL;
        }

        if (serialNumber.equalsIgnoreCase("unknown")) {
            if (ContextCompat.checkSelfPermission(context, Manifest.permission.READ_PHONE_STATE) == PackageManager.PERMISSION_GRANTED) {
                try {
                    if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
                        serialNumber = Build.getSerial();
                    }
                } catch (Exception e) {
                    return "unknown".toUpperCase();
                }
            }


        }
        if (serialNumber.equalsIgnoreCase("unknown")) {
            serialNumber = Build.SERIAL;
        }
        if (serialNumber != null)
            return serialNumber.toUpperCase();
        else return "unknown".toUpperCase();
    }

    /**
     * Appends the bootloader after a dot unless it reads "unknown", so ID "AB12" with bootloader
     * "X3" gives "AB12.X3".
     */
    public String getBuildId() {
        String buildIdString = "" + android.os.Build.ID;
        String bootLoaderVersion = android.os.Build.BOOTLOADER;
        if (!bootLoaderVersion.equalsIgnoreCase("unknown"))
            buildIdString = buildIdString + "." + bootLoaderVersion;
        return buildIdString;

    }

    /**
     * The "" + makes a null board come out as the text "NULL" after upper-casing.
     */
    public String getBoardName() {
        String boardNameString = "" + android.os.Build.BOARD;
        return boardNameString.toUpperCase();
    }

    /**
     * Returns MAX Frequency of first CPU in Megahertz.
     * Can return -1 as value indicating failure
     */
    public static int readMaxCpuFreqMhz() {
        int maxFreq = -1;
        try {
            // Each line of time_in_state holds a frequency in kHz and the time spent at it. Only
            // frequencies with a non-zero time count, and they are converted to MHz by integer
            // division, so "1804800 532" yields 1804.
            RandomAccessFile reader = new RandomAccessFile("/sys/devices/system/cpu/cpu0/cpufreq/stats/time_in_state", "r");
            String line;
            while ((line = reader.readLine()) != null) {
                String[] freqStr = line.split("\\s+");
                if (Integer.parseInt(freqStr[1]) > 0) {
                    int freq = Integer.parseInt(freqStr[0]) / 1000;

                    Log.d("getCpuInfoMap test", " " + freq);
                    if (freq > maxFreq) {
                        maxFreq = freq;
                    }
                }
            }
        } catch (java.io.IOException e) {
            e.printStackTrace();
        } catch (Exception e) {
            // A line that fails to parse ends the loop, and the highest frequency seen so far, or
            // -1, is returned.
            e.printStackTrace();
        }
        return maxFreq;
    }

    /**
     * Rounds up to the next multiple of 0.05: 1.804 becomes ceil(36.08) / 20 = 37 / 20 = 1.85.
     */
    public static double ceilToStep(final double value) {
        return Math.ceil(value * 20) / 20;
    }

    /**
     * Takes the text after the last colon of the first /proc/cpuinfo line that starts with
     * "Processor", and appends " @ X.XX GHz" from readMaxCpuFreqMhz when a frequency is known. If
     * no such line is found or reading fails, it falls back to getCpuArchitecture and always
     * appends the speed, which stays "0.0" when the frequency is unknown.
     */
    public String getCpuModel() {
        String cpuModel = "";
        String hardware = "";
        try {
            java.lang.Process cmd_process = Runtime.getRuntime().exec("cat /proc/cpuinfo");
            BufferedReader resultReader = new BufferedReader(new InputStreamReader(cmd_process.getInputStream()));

            while ((hardware = resultReader.readLine()) != null) {
                Log.d("DeviceINfo", "SOC model" + hardware);
                if (hardware.startsWith("Processor")) {
                    // The text is not trimmed, so the space after the colon stays at the start of
                    // the result.
                    cpuModel = hardware.substring(hardware.lastIndexOf(":") + 1, hardware.length());

                    String cpuSpeedGHzString = "0.0";

                    // readMaxCpuFreqMhz rereads the sysfs file on each call, once for this check
                    // and once for the value. For 1804 MHz, 1.804 GHz is rounded up by ceilToStep
                    // to 1.85 and formatted as "1.85".
                    if (readMaxCpuFreqMhz() > -1) {
                        // Locale.US symbols with '.' as the separator keep the decimal point fixed
                        // whatever the device locale is.
                        DecimalFormatSymbols otherSymbols = new DecimalFormatSymbols(Locale.US);
                        otherSymbols.setDecimalSeparator('.');
                        DecimalFormat  format = new DecimalFormat("#.00", otherSymbols);
                        cpuSpeedGHzString = format.format(ceilToStep(readMaxCpuFreqMhz() / 1000.0));
                    }
                    // When the frequency is unknown the string stays "0.0", and the speed suffix
                    // is left off.
                    if (!cpuSpeedGHzString.equals(String.valueOf(0.0))) {
                        cpuModel = cpuModel + " " + "@ " + cpuSpeedGHzString + " GHz";
                    }

                    return cpuModel;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (cpuModel == null || cpuModel.equalsIgnoreCase("")) {
            cpuModel = getCpuArchitecture();

            String cpuSpeedGHzString = "0.0";

            if (readMaxCpuFreqMhz() > -1) {
                DecimalFormatSymbols otherSymbols = new DecimalFormatSymbols(Locale.US);
                otherSymbols.setDecimalSeparator('.');
                DecimalFormat format = new DecimalFormat("#.00", otherSymbols);

                cpuSpeedGHzString = format.format(ceilToStep(readMaxCpuFreqMhz() / 1000.0));
            }
            cpuModel = cpuModel + " " + "@ " + cpuSpeedGHzString + " GHz";
            return cpuModel;

        }
        return null;
    }

    /**
     * Reduces Build.CPU_ABI to a label by substring checks. x86_64 is tested before x86 because
     * "x86" is also a substring of "x86_64". An ABI that matches none of the four gives "", and a
     * null CPU_ABI gives null.
     */
    public final String getCpuArchitecture() {
        try {
            String arch = "";
            String architecture1 = Build.CPU_ABI;
            String architecture2 = Build.CPU_ABI2;
            if (architecture2 != null && architecture2.equalsIgnoreCase("")) {
                architecture1 = architecture1 + ", " + architecture2;
            }
            if (architecture1 != null) {
                String arch1 = architecture1.toLowerCase();

                if (arch1.contains("x86_64")) {
                    arch = "x86-64";
                } else if (arch1.contains("x86")) {
                    arch = "x86";
                } else if (arch1.contains("arm64-v8a")) {
                    arch = "ARMv8-A";
                } else if (arch1.contains("armeabi-v7a")) {
                    arch = "ARMv7-A";
                }
                Log.d(TAG, "CPU OBJ " + arch);
                return arch;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Null result used by getHardwareName as its last fallback.
     */
    public String getNone() {
        return null;
    }

    /**
     * readChipnameFromBuildProp:
     *
     * @return String value of chip name
     */
    public final String readChipnameFromBuildProp() {
        String resultString = null;
        String hardware = "";
        try {
            java.lang.Process cmd_process = Runtime.getRuntime().exec("cat /system/build.prop");
            BufferedReader resultReader = new BufferedReader(new InputStreamReader(cmd_process.getInputStream()));
            while ((hardware = resultReader.readLine()) != null) {
                Log.d("DeviceINfo", "SOC model" + hardware);
                // Matches "chipname" anywhere in the line and takes the text after the first '=',
                // prefixed with a fixed vendor name; only the first matching line is used.
                if (hardware.contains("chipname")) {
                    hardware = "Samsung" + hardware.substring(hardware.indexOf("=") + 1, hardware.length());
                    Log.d("DeviceINfo", "SOC chip " + hardware.trim());
                    resultString = hardware.trim();
                    break;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return resultString;
    }

    /**
     * getHardwareName:
     *
     * @return String value of hardware name
     */
    public String getHardwareName() {
        String cpuModel = "";
        String hardware = "";
        try {
            java.lang.Process cmd_process = Runtime.getRuntime().exec("cat /proc/cpuinfo");
            BufferedReader resultReader = new BufferedReader(new InputStreamReader(cmd_process.getInputStream()));
            while ((hardware = resultReader.readLine()) != null) {
                Log.d("DeviceINfo", "SOC model" + hardware);
                // Unlike getCpuModel, this splits at the first colon and trims, so "Hardware :
                // abc" gives "abc". Without such a line it falls back to
                // readChipnameFromBuildProp, and then to getNone, which is null.
                if (hardware.startsWith("Hardware")) {
                    cpuModel = hardware.substring(hardware.indexOf(":") + 1, hardware.length());
                    Log.d("DeviceINfo", "SOC " + cpuModel.trim());
                    cpuModel = cpuModel.trim();
                    return cpuModel;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (cpuModel == null || cpuModel.equalsIgnoreCase("")) {
            cpuModel = readChipnameFromBuildProp();
            if (cpuModel != null)
                return cpuModel;
            else {
                return getNone();
            }
        }
        return null;

    }

    /**
     * Runs top for a single iteration and keeps the lines that contain a fixed package name,
     * joined with newlines. The joined text is split on single spaces and every non-empty token is
     * returned in order, so the columns of all matching lines end up in one flat list. Returns
     * null if the command cannot be started, and an empty list when no line matches.
     */
    public ArrayList<String> getAppProcessUsage() {
        ArrayList<String> usageList = new ArrayList<>();
        try {
            Process process = Runtime.getRuntime().exec("top -n 1 -d 1");
            BufferedReader reader = new BufferedReader(new InputStreamReader(process.getInputStream()));
            String line, packagename = "";
            while ((line = reader.readLine()) != null) {
                if (line.contains("com.welvador.nvengineer"))
                    packagename += line + "\n";
            }

            String[] tempList = packagename.split(" ");
            for (int i = 0; i < tempList.length; i++) {
                String list = tempList[i].trim();
                list.trim();
                list = list.replaceAll(" ", "");

                if (list.equals("") || list.contains(" ")) {

                } else {
                    usageList.add(list);
                }
            }
            Log.d(TAG, "Usage List" + usageList);
            return usageList;
        } catch (IOException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * availMem is divided by 0x100000 (1 MiB) in long arithmetic, so the fraction is dropped
     * before widening to double; 1,572,864,000 bytes gives 1500.0.
     */
    public double getAvailableMemoryMb() {
        ActivityManager.MemoryInfo memoryInfo = new ActivityManager.MemoryInfo();
        ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        activityManager.getMemoryInfo(memoryInfo);
        double availableMemory = (memoryInfo.availMem / 0x100000L);
        return availableMemory;

    }
    /*
     *  returns total phyiscal memory size in MB
     */

    public double getTotalMemoryMb() {
        ActivityManager.MemoryInfo memoryInfo = new ActivityManager.MemoryInfo();
        ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        activityManager.getMemoryInfo(memoryInfo);
        double totalMemoryInMb = (memoryInfo.totalMem / 0x100000L);
        return totalMemoryInMb;

    }

    /**
     * Fetches the advertising ID from Google Play services and stores it through
     * AppPreferences.setAdvertiseId; getSubscriberId reads it from there on API 29 and later.
     * getAdvertisingIdInfo blocks, so this must run off the main thread. The ID is stored even
     * when limit-ad-tracking is on; that case is only logged.
     */
    public void fetchAdvertisingId() {
        try {
            AdvertisingIdClient.Info adInfo = AdvertisingIdClient.getAdvertisingIdInfo(context.getApplicationContext());

            if (adInfo.isLimitAdTrackingEnabled()) {
                AppLogger.d(TAG, "did not found GAID... sorry");
            }
            AppPreferences.getInstance(context).setAdvertiseId(adInfo.getId());
        } catch (IOException e) {
            e.printStackTrace();
        } catch (GooglePlayServicesNotAvailableException e) {
            e.printStackTrace();
        } catch (GooglePlayServicesRepairableException e) {
            e.printStackTrace();
        } catch (NullPointerException e) {
            e.printStackTrace();
        }
    }

    /**
     * Asks NetworkParamHelper's hidden-API lookup for operator parameters, using the first element
     * of NetworkUtils' network-type array and the stored dual-SIM flag. One specific operator
     * label ending in "4G" is mapped to a shorter fixed label; any other value, including null, is
     * returned unchanged.
     */
    public String getOperatorName() {
        String networkType = NetworkUtils.getInstance(context).getNetworkType()[0];
        boolean isDualSimPhone = AppPreferences.getInstance(context).isPhoneDualSim();
        NetworkParamHolder npl = NetworkParamHelper.getInstance(context).getNetworkParamUsingHiddenApi(networkType, isDualSimPhone);
        String OperatorName = npl.getOperatorName();
        Log.d(TAG, " networkType : " + networkType + " isDualSimPhone : " + isDualSimPhone
                + " OperatorName :" + OperatorName);
        return OperatorName != null && OperatorName.equalsIgnoreCase("Jio 4G") ? "Jio" : OperatorName;
    }


    /**
     * Returns the same value as getBuildNumber, but catches only Exception and logs through Log.e.
     */
    public String getOsBuildNumber() {
        String buildNumber = null;
        try {
            buildNumber = android.os.Build.DISPLAY;
        } catch (Exception e) {
            Log.e("getOSBuildNumber", "Exception while parsing - " + e.getMessage());
        }
        return buildNumber;
    }
}
