package unnamed;

import android.app.job.JobInfo;
import android.app.job.JobScheduler;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;

import com.welvador.passivesdk.holders.AppInfo;
import com.welvador.passivesdk.service.GlobalJobService;
import com.welvador.passivesdk.service.GlobalService;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.OutputStreamWriter;
import java.util.ArrayList;
import java.util.List;

public class DeviceIdFileManager {

    public static DeviceIdFileManager instance;
    public final Context context;
    public Context activeContext;
    public String logTag = DeviceIdFileManager.class.getSimpleName();

    public DeviceIdFileManager(Context context) {
        this.context = context;
        this.activeContext = context;
    }

    /**
     * The first Context passed in is kept. Later calls return the same instance and ignore their
     * argument.
     */
    public static DeviceIdFileManager getInstance(Context context) {

        if (instance == null) {
            instance = new DeviceIdFileManager(context);
        }
        return instance;
    }


    /**
     * Reads the stored device id once: only while the captured flag is unset and the app holds
     * location and phone permission. If the file is missing or the token fails both checks, the
     * flag stays false, so a later call tries again.
     */
    public synchronized void readDeviceIdFromFile() {
        try {

            if (activeContext != null && !PassiveSettings.getInstance(activeContext).isDeviceIdCaptured()) {

                PassiveSdkManager.getInstance(activeContext);
                String appName = PassiveSdkManager.getAppName(activeContext);

                if (PassiveSdkManager.getInstance(activeContext).hasLocationAndPhonePermission()) {

                    String appPath = context.getFilesDir().toString();

                    if (appPath != null) {
                        File file = new File(appPath, ".PASSIVE_VERSION");

                        if (file.exists()) {

                            File versiongFil = new File(file.getPath() + File.separator
                                    + "VERSION_NAME.txt");

                            if (versiongFil.exists()) {


                                BufferedReader reader = null;

                                try {
                                    String encodedDeviceId = null, decodedDeviceId = null;

                                    reader = new BufferedReader(new FileReader(versiongFil));

                                    String curreentLine = "";

                                    // Set only by an "isNewChiper:" line that comes before the
                                    // deviceId line. Lines are read in order and the loop stops at
                                    // the first deviceId line, so a flag written after it has no
                                    // effect.
                                    boolean isNewChiper = false;

                                    while ((curreentLine = reader.readLine()) != null) {

                                        if (curreentLine.contains(":")) {

                                            // Only the text between the first and second colon is
                                            // used as the value. A line such as "deviceId:" with
                                            // nothing after the colon has no second element; the
                                            // exception is swallowed by the catch below and
                                            // nothing is stored.
                                            String data[] = curreentLine.split(":");
                                            if (data[0].equalsIgnoreCase("isNewChiper")) {

                                                if (data[1] != null) {
                                                    isNewChiper = true;
                                                }

                                            } else if (data[0].equalsIgnoreCase("deviceId") && data[1] != null) {

                                                SdkLogger.d(logTag, "getDeviceIdFromFile() Device id encoded from file: " + data[1]);

                                                encodedDeviceId = data[1];

                                                if (encodedDeviceId != null) {

                                                    // Uses the new-cipher decoder only when the flag was
                                                    // seen and the token passes its check. Otherwise it
                                                    // falls back to the legacy check. If both checks
                                                    // fail, decodedDeviceId stays null and nothing is
                                                    // stored.
                                                    if (isNewChiper && PassiveSdkManager.getInstance(context).isValidNewCipherToken(encodedDeviceId, false)) {
                                                        decodedDeviceId = StringValidator.decodeNewCipher(encodedDeviceId, false);
                                                    } else if (PassiveSdkManager.getInstance(context)
                                                            .isValidDeviceToken(encodedDeviceId, false)) {
                                                        decodedDeviceId = StringValidator.decode(encodedDeviceId, false);
                                                    }

                                                    if (decodedDeviceId != null) {

                                                        SdkLogger.d(logTag, "getDeviceIdFromFile() Device id decodec: " + data[1]);

                                                        // For these three app names the literal text "null"
                                                        // is stored in place of the decoded id. The captured
                                                        // flag is still set below.
                                                        if (appName != null && (appName.equalsIgnoreCase("netvelocity") ||
                                                                appName.equalsIgnoreCase("netvelocity enterprise") ||
                                                                appName.equalsIgnoreCase("JCP On The Go"))) {

                                                            PassiveSettings.getInstance(context).setDeviceId("null");

                                                        } else {
                                                            PassiveSettings.getInstance(activeContext).setDeviceId(decodedDeviceId);
                                                        }

                                                        // Once this is set, the check at the top skips every
                                                        // later read until the flag is cleared elsewhere.
                                                        PassiveSettings.getInstance(activeContext).setDeviceIdCaptured(true);
                                                        PassiveSettings.getInstance(context).setImei(DeviceInfo.getInstance(context).getDeviceId());
                                                        PassiveSettings.getInstance(context).setImsi(DeviceInfo.getInstance(context).getSubscriberId());
                                                        PassiveSdkManager.getInstance(activeContext).fetchProfileFromServer();
                                                    }
                                                }

                                                SdkLogger.d(logTag, "getDeviceIdFromFile() Device id to sharedprefrences checking :"
                                                        + PassiveSettings.getInstance(activeContext).getDeviceId());

                                                // Only the first deviceId line is ever handled,
                                                // whether or not it decoded.
                                                break;
                                            }
                                        }
                                    }

                                } catch (Exception e) {
                                } finally {
                                    if (reader != null) {
                                        reader.close();
                                    }
                                }
                            }
                        }
                    }
                }
            }
        } catch (Exception e) {
        } catch (Error e) {
        }
    }

    /**
     * Rewrites VERSION_NAME.txt through a temp file, dropping every line whose trimmed text
     * contains the argument. The match is a substring test, so "1.2" also drops a "1.2.3" line,
     * and an empty argument drops every line.
     */
    public synchronized void removeVersionEntry(String sdkVersionPackage) {
        try {
            if (context != null) {

                if (PassiveSdkManager.getInstance(context).hasLocationAndPhonePermission()) {
                    String appPath = context.getFilesDir().toString();

                    if (appPath != null) {
                        File file = new File(appPath, ".PASSIVE_VERSION");

                        if (file.exists()) {
                            File versiongFil = new File(file.getPath() + File.separator
                                    + "VERSION_NAME.txt");

                            File tempFil = new File(file.getPath() + File.separator
                                    + "tempfile" + ".txt");


                            if (versiongFil.exists()) {

                                BufferedReader reader = null;

                                BufferedWriter writer = null;


                                try {
                                    reader = new BufferedReader(new FileReader(versiongFil));
                                    writer = new BufferedWriter(new FileWriter(tempFil));


                                    String currentLine = null;

                                    while ((currentLine = reader.readLine()) != null) {

                                        String trimmedLine = currentLine.trim();


                                        if (!trimmedLine.contains(sdkVersionPackage)) {
                                            writer.write(currentLine + System.getProperty("line.separator"));
                                        }
                                    }


                                    // Both streams are closed before the rename so the temp file
                                    // holds all buffered lines when it replaces the original.
                                    writer.close();
                                    reader.close();

                                    tempFil.renameTo(versiongFil);

                                } catch (Exception e) {
                                } finally {

                                    if (reader != null)
                                        reader.close();

                                    if (writer != null)
                                        writer.close();

                                }
                            }
                        }
                    }
                }
            }
        } catch (Exception e) {
        } catch (Error e) {
        }
    }


    /**
     * Sees only pending jobs scheduled by this app. Below API 21 it always returns false.
     */
    public boolean isJobScheduled(int jobID) {
        boolean hasBeenScheduled = false;
        try {
            if (Build.VERSION.SDK_INT >= 21) {
                JobScheduler jbScheduler = (JobScheduler) context.getSystemService(Context.JOB_SCHEDULER_SERVICE);
                List<JobInfo> allPendingJobs = jbScheduler.getAllPendingJobs();
                for (JobInfo jobInfo : allPendingJobs) {
                    if (jobInfo.getId() == jobID) {
                        hasBeenScheduled = true;
                        break;
                    }
                }
            }

        } catch (Exception e) {
        } catch (Error e) {
        }
        return hasBeenScheduled;
    }

    /**
     * Returns null when the package is not installed or has no meta-data. Bundle.getInt returns 0
     * when the key is absent, so a package with meta-data but no version key yields 0.
     */
    public Integer getPackageVersion(String packageName) {
        Integer versionCode = null;
        try {
            if (context != null && context.getPackageManager()
                    .getApplicationInfo(packageName, PackageManager.GET_META_DATA) != null) {

                ApplicationInfo app = context.getPackageManager()
                        .getApplicationInfo(packageName, PackageManager.GET_META_DATA);

                if (app != null) {
                    Bundle metaData = app.metaData;
                    if (metaData != null) {
                        versionCode = metaData.getInt("com.welvador.passivesdk.version");
                    }
                }
            }
        } catch (PackageManager.NameNotFoundException ex) {
            ex.printStackTrace();
        }
        return versionCode;
    }

    /**
     * Same rewrite as removeVersionEntry, with the case-sensitive key "deviceId" as the filter. An
     * "isNewChiper" line does not match and is kept.
     */
    public synchronized void deleteDeviceIdEntry() {
        try {
            if (context != null) {

                if (PassiveSdkManager.getInstance(context).hasLocationAndPhonePermission()) {
                    String appPath = context.getFilesDir().toString();

                    if (appPath != null) {
                        File file = new File(appPath, ".PASSIVE_VERSION");

                        if (file.exists()) {
                            File versionNameFile = new File(file.getPath() + File.separator
                                    + "VERSION_NAME.txt");

                            File tempFile = new File(file.getPath() + File.separator
                                    + "tempfile" + ".txt");


                            if (versionNameFile.exists()) {

                                BufferedReader reader = null;

                                BufferedWriter writer = null;

                                try {
                                    reader = new BufferedReader(new FileReader(versionNameFile));
                                    writer = new BufferedWriter(new FileWriter(tempFile));
                                    String currentLine = null;


                                    while ((currentLine = reader.readLine()) != null) {

                                        String trimmedLine = currentLine.trim();


                                        if (!trimmedLine.contains("deviceId")) {
                                            writer.write(currentLine + System.getProperty("line.separator"));
                                        }
                                    }

                                    writer.close();
                                    reader.close();

                                    tempFile.renameTo(versionNameFile);

                                } catch (Exception e) {
                                } finally {

                                    try {
                                        if (reader != null)
                                            reader.close();

                                        if (writer != null)
                                            writer.close();
                                    } catch (Exception e) {
                                        SdkLogger.d(logTag, "deleteDeviceIdEntry() Exception :" + e.getCause() + " message " + e.getMessage());
                                    }

                                }
                            }
                        }
                    }
                }
            }
        } catch (Exception e) {
        } catch (Error e) {
        }
    }

    /**
     * Goes through the shared instance's list. The strict comparison means equal versions keep the
     * earliest entry: for versions [3, 5, 5] the first 5 wins. Versions of 0 or below are never
     * chosen, so the result is then null.
     */
    public AppInfo getHighestVersionAppInfo() {
        int HIGHEST_VERSION = 0;
        AppInfo highestAppInfo = null;

        ArrayList<AppInfo> appInfoList = getInstance(activeContext)
                .getInstalledSdkApps();

        if (appInfoList != null) {
            for (AppInfo appInfo : appInfoList) {

                if (HIGHEST_VERSION < appInfo.getVersion()) {
                    HIGHEST_VERSION = appInfo.getVersion();
                    highestAppInfo = appInfo;
                }
            }

            if (highestAppInfo != null) {
                highestAppInfo.setEligibleStartService(true);
            }
        }
        return highestAppInfo;
    }

    /**
     * Runs deleteDeviceIdEntry first, then appends one new line, so the file holds at most one
     * deviceId line after a successful write.
     */
    public void writeDeviceId(String deviceId) {

        try {
            if (PassiveSdkManager.isPackageManagerAvailable()) {

                deleteDeviceIdEntry();

                String appPath = context.getFilesDir().toString();

                if (appPath != null) {
                    /*
                     * Create the version directory if it is missing.
                     */

                    File internalPassiveVersionDir = new File(appPath,
                            ".PASSIVE_VERSION");

                    if (!internalPassiveVersionDir.exists()) {
                        internalPassiveVersionDir.mkdirs();
                    }


                    File file = new File(internalPassiveVersionDir.getPath()
                            + File.separator + "VERSION_NAME.txt");

                    if (!file.exists()) {
                        try {
                            file.createNewFile();
                        } catch (Exception e) {

                        }
                    }

                    FileOutputStream fos = null;

                    try {
                        // Opens in append mode so the version lines already in the file are kept.
                        fos = new FileOutputStream(file, true);
                    } catch (FileNotFoundException e) {

                    }

                    OutputStreamWriter outputStreamWriter = new OutputStreamWriter(fos);

                    String generatedToken;
                    int i = 0;
                    if (deviceId != null) {

                        generatedToken = TokenGenerator.generateToken(deviceId);

                        // Keeps generating until the token passes the same legacy check the reader
                        // applies. From the fifth retry on, the candidate is set to null before
                        // the check.
                        while (!PassiveSdkManager.getInstance(
                                context).isValidDeviceToken(
                                generatedToken, false)) {
                            generatedToken = TokenGenerator.generateToken(deviceId);
                            i++;
                            if (i >= 5) {
                                generatedToken = null;
                            }
                        }

                    } else {

                        generatedToken = null;
                    }
                    // A null deviceId is written as the text "deviceId:null". No isNewChiper line
                    // is written, so the reader treats this token as legacy unless such a line
                    // already precedes it.
                    outputStreamWriter.write("deviceId:" + generatedToken + "\n");

                    outputStreamWriter.flush();
                    outputStreamWriter.close();

                    fos.close();

                }
            }
        } catch (Exception e) {
        } catch (Error e) {

        }
    }

    /**
     * Picks the highest-version entry and returns it only if this app's own version is at least
     * that high. For example, own 7 against highest 7 returns the entry, while own 6 against
     * highest 7 returns null. The entry returned may belong to another package with the same
     * version.
     */
    public AppInfo getOwnAppInfoIfEligible() {
        AppInfo ownEligibleAppInfo = null;
        ArrayList<AppInfo> appInfoList = getInstalledSdkApps();
        if (appInfoList != null) {
            int highestVersion = 0;
            for (AppInfo appInfo : appInfoList) {
                if (highestVersion < appInfo.getVersion()) {
                    highestVersion = appInfo.getVersion();
                    ownEligibleAppInfo = appInfo;
                }
            }
        }
        Integer sdkVersionInt = getPackageVersion(context.getPackageName());
        if (sdkVersionInt != null && sdkVersionInt >= (ownEligibleAppInfo == null ? 0 : ownEligibleAppInfo.getVersion())) {
            if (ownEligibleAppInfo != null) {
                ownEligibleAppInfo.setEligibleStartService(true);
            }
            SdkLogger.e(logTag, "getOwnAppInfoIfEligibleService" + ownEligibleAppInfo, activeContext);
            return ownEligibleAppInfo;
        }

        return null;
    }

    /**
     * Lists installed packages that declare the version meta-data key. An empty list means none
     * were found. A NameNotFoundException for any single package abandons the whole scan and
     * returns null.
     */
    public final ArrayList<AppInfo> getInstalledSdkApps() {
        try {
            if (context != null) {
                final List<ApplicationInfo> packages;
                packages = context.getPackageManager().getInstalledApplications(0);
                ArrayList<AppInfo> appInfoList = new ArrayList<>();

                for (ApplicationInfo applicationInfo : packages) {
                    if (context
                            .getPackageManager().getApplicationInfo(applicationInfo.packageName, (PackageManager.GET_META_DATA))
                            != null &&
                            context.getPackageManager().getApplicationInfo(applicationInfo.packageName, PackageManager.GET_META_DATA) != null) {

                        ApplicationInfo ai = context.getPackageManager().getApplicationInfo(applicationInfo.packageName, PackageManager.GET_META_DATA);

                        if (ai != null) {
                            Bundle metaData = ai.metaData;
                            if (metaData != null && metaData.containsKey("com.welvador.passivesdk.version")) {
                                AppInfo appInfo = new AppInfo();
                                appInfo.setPackageName(ai.packageName);
                                appInfo.setVersion(metaData.getInt("com.welvador.passivesdk.version"));
                                appInfoList.add(appInfo);
                                Log.d(logTag, "appInfo: " + appInfo.toString());
                            }

                        }
                    }
                }

                return appInfoList;
            }
        } catch (final NullPointerException e) {
            Log.e(logTag, "Failed to load meta-data, NullPointer: " + e.getMessage());
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Compares the highest declared version with the version of whichever package is running
     * GlobalService, and broadcasts when an installed package is newer. The entry is marked
     * eligible whenever the running service's version is known, whether or not a broadcast went
     * out.
     */
    public AppInfo checkForUpdatedVersion() {
        AppInfo highestAppInfo = null;
        ArrayList<AppInfo> appInfoList = getInstalledSdkApps();

        if (appInfoList != null) {
            int highestVersion = 0;
            for (AppInfo appInfo : appInfoList) {
                if (highestVersion < appInfo.getVersion()) {
                    highestVersion = appInfo.getVersion();
                    highestAppInfo = appInfo;
                }
            }
        }
        if (highestAppInfo != null) {
            ComponentName componentName = PassiveSdkManager.findRunningService(context, GlobalService.class.getName());
            if (componentName != null) {
                String currentPackageName = componentName.getPackageName();
                Integer versionCode = getPackageVersion(currentPackageName);
                if (versionCode != null) {
                    if (highestAppInfo.getVersion() > versionCode) {
                        Log.d("version1", "Current Version: " + versionCode + "\t\tVersion : " + highestAppInfo.getVersion()
                                + " CurrentPackagename : " + currentPackageName + "packageName : " + highestAppInfo.getPackageName());
                        context.sendBroadcast(new Intent("com.welvador.GlobalService.Version.UpdatedVersionAvailable"));
                        SdkLogger.d(logTag, "Broadcast Sent For Higher Version");
                    }
                    highestAppInfo.setEligibleStartService(true);
                }
            }
        }
        return highestAppInfo;
    }

    public synchronized boolean isEligibleToStart() {
        boolean isEligibleToStartService = false;

        AppInfo appInfo = getHighestVersionAppInfo();

        // This is a case-insensitive substring test on package names, not an equality test. Own
        // package "a.b.c.x" counts as eligible when the winner is "a.b.c".
        if (appInfo != null && context.getPackageName().toLowerCase().contains(appInfo.getPackageName().toLowerCase())) {
            isEligibleToStartService = true;
            SdkLogger.e(logTag, "isEligibleToStartService true", activeContext);
        } else {
            SdkLogger.e(logTag, "isEligibleToStartService false", activeContext);
        }
        return isEligibleToStartService;
    }

    /**
     * Does nothing while roaming internationally or when storage is short. The job is scheduled
     * only on API 26 and above, but a non-eligible app stops its jobs and service at any API
     * level.
     */
    public void startJobService() {

        if (!PassiveSettings.getInstance(context).isInternationRoaming()) {
            if (PassiveSdkManager.getInstance(context).isStorageSufficient()) {

                boolean isEligibleToStartService = isEligibleToStart();

                SdkLogger.d(logTag, "startJobService(): isEligibleToStartService: " + isEligibleToStartService);

                if (isEligibleToStartService) {

                    if (Build.VERSION.SDK_INT >= 26) {

                        final ComponentName componentName = PassiveSdkManager.findRunningService(context,
                                com.welvador.passivesdk.service.GlobalJobService.class.getName());

                        SdkLogger.d(logTag, "startJobService: " + componentName);

                        if (componentName == null) {
                            try {
                                JobScheduler tm = (JobScheduler) context.getSystemService(Context.JOB_SCHEDULER_SERVICE);

                                // cancelAll removes every job this app scheduled, not just ID 123,
                                // before the fresh schedule below.
                                tm.cancelAll();

                            } catch (Exception e) {

                            }

                            ComponentName serviceName = new ComponentName(context, com.welvador.passivesdk.service.GlobalJobService.class);
                            // Runs between 1 and 3 seconds after scheduling.
                            JobInfo.Builder builder = new JobInfo.Builder(123,
                                    serviceName);

                            builder.setMinimumLatency(1 * 1000); // wait for 1 second
                            builder.setOverrideDeadline(3 * 1000); // Maximum delay after which the instruction is delivered

                            JobScheduler jobScheduler = context.getSystemService(JobScheduler.class);
                            jobScheduler.schedule(builder.build());
                        } else {

                            ComponentName serviceName = new ComponentName(context, com.welvador.passivesdk.service.GlobalJobService.class);
                            // Scheduling with the same ID 123 replaces any existing job with that
                            // ID. setPersisted needs the RECEIVE_BOOT_COMPLETED permission.
                            JobInfo.Builder builder = new JobInfo.Builder(123, serviceName)
                                    .setPersisted(true)
                                    .setOverrideDeadline(1 * 1000)
                            ;

                            JobScheduler jobScheduler = (JobScheduler) context.getSystemService(Context.JOB_SCHEDULER_SERVICE);

                            int schedule = jobScheduler.schedule(builder.build());
                            if (schedule == JobScheduler.RESULT_SUCCESS) {
                                Log.d(logTag, "JOb scheduled successfully!");
                                // The scheduling time is recorded only when the scheduler accepts
                                // the job.
                                PassiveSettings.getInstance(context).setJobSchedulingTime(System.currentTimeMillis());
                            } else {
                                Log.d(logTag, "JOb scheduled unsucessfully ! " + schedule);
                            }

                        }
                    }
                } else {
                    PassiveCaptureManager.getInstance(context).stopJobsAndService();
                }
            }
        }
    }
}
