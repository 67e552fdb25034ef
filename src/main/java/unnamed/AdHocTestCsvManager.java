/*
 * Writes ad hoc web page test results as CSV files in a fixed folder under the app's internal
 * files directory, and uploads them. writeCsvFile and rewriteCsvFile turn each WebTestResult into
 * a line through buildCsvRow. For share files, that line is a plain row after a header picked by
 * network type; otherwise it is an encrypted row with no header. syncAdHocTestResult writes the
 * sync file named after a history id if it is absent, and uploads it when the network is
 * connected. On a success response it deletes the file; otherwise it records the id in AdHocPrefs,
 * so the next UploadTestResultTask syncs that result first. The static context field is used by
 * almost every method, so it must be set through the constructor or getInstance before they run.
 */
package unnamed;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Build;
import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;
import com.welvador.nvengineer.iptool.activity.AdHocTestActivity;
import com.welvador.nvengineer.recipes.beans.DefaultUrlCategories;
import com.welvador.nvengineer.recipes.beans.WebTestResult;
import com.welvador.nvengineer.wpt.beans.AdHocTestHistory;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStreamWriter;
import java.lang.reflect.Type;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class AdHocTestCsvManager {
    public static final String TAG = "q2";
    /**
     * Created on the first getInstance call and reused after that, so context arguments passed to
     * later getInstance calls are ignored.
     */
    public static AdHocTestCsvManager instance;
    /**
     * Shared by all static methods and by UploadTestResultTask through getContext; each
     * constructor call overwrites it.
     */
    public static Context context;

    /**
     * Matching ignores case, so "lte" and "Lte" both give the LTE header, and "5G" and "NR" share
     * one header. Any unlisted type gives null, and writers then put no header line in the file.
     */
    public static String getCsvHeader(String type) {
        if (type == null) {
            return null;
        }
        // 2G and 3G results have no CSV header
        if (type.equalsIgnoreCase("2G") ||
                type.equalsIgnoreCase("3G")) {
            return null;
        }
        if (type.equalsIgnoreCase("LTE")) {
            return getLteCsvHeader();
        }
        if (type.equalsIgnoreCase("5G") ||
                type.equalsIgnoreCase("NR")) {
            return getNrCsvHeader();
        }
        if (type.equalsIgnoreCase("WiFi")) {
            return getWifiCsvHeader();
        }
        return null;
    }

    /**
     * Lists the same columns in the same order as getLteCsvHeader. It ends with the NCI, ARFCN and
     * EARFCN columns and has no trailing comma. Nothing here checks that the row fields from
     * WebTestResult line up with these columns.
     */
    public static String getNrCsvHeader() {
        return "" +
                "Test Performed" + "," +
                "Network Type" + "," +
                "User Id" + "," +
                "User Name" + "," +
                "Date" + "," +
                "Time" + "," +
                "Web Url" + "," +
                "First Byte (mSec)" + "," +
                "Total Load Time(Sec)" + "," +
                "Threshold" + "," +
                "Time Out(Sec)" + "," +
                "Result" + "," +
                "MCC" + "," +
                "MNC" + "," +
                "Cell Id" + "," +
                "PCI" + "," +
                "TAC" + "," +
                "Latitude" + "," +
                "Longitude" + "," +
                "Health Index" + "," +
                "Min Rsrp" + "," +
                "Max Rsrp" + "," +
                "Avg Rsrp" + "," +
                "Min Sinr" + "," +
                "Max Sinr" + "," +
                "Avg Sinr" + "," +
                "Min Rsrq" + "," +
                "Max Rsrq" + "," +
                "Avg Rsrq" + "," +
                "Min Rssi" + "," +
                "Max Rssi" + "," +
                "Avg Rssi" + "," +
                "Operator Name" + "," +
                "imsi" + "," +
                "imei" + "," +
                "Make" + "," +
                "Model" + "," +
                "Operating System" + "," +
                "Location Details" + "," +
                "Charger Connected Status" + "," +
                "Battery Level" + "," +
                "Voltage" + "," +
                "Temperature" + "," +
                "Frequency" + "," +
                "NV Version" + "," +
                "IpTool Version" + "," +
                "Dual Sim Enabled" + "," +
                "External Ip" + "," +
                "Dns" + "," +
                "Dns Resolve Time(mSec)" + "," +
                "Page Size(kb)" + "," +
                "Enodeb" + "," +
                "As Number" + "," +
                "City" + "," +
                "Region" + "," +
                "Resolved Ip Address" + "," +
                "Comment" + "," +
                "No of Redirection" + "," +
                "Redirected Urls" + "," +
                "App Traffic (KB)" + "," +
                "Device Traffic (KB)" + "," +
                "Traffic Ipv4 List" + "," +
                "Traffic Ipv6 List" + "," +
                "Serial Number" + "," +
                "Route Holder List" + "," +
                "Total Hops" + "," +
                "Total Traceroute Time" + "," +
                "Traceroute Status" + "," +
                "Min Latency" + "," +
                "Max Latency" + "," +
                "Avg Latency" + "," +
                "Avg Packet Loss" + "," +
                "Total Ping Count" + "," +
                "Internal Ip" + "," +
                "Free Ram Size" + "," +
                "Total Ram Size" + "," +
                "FCP" + "," +
                "FID" + "," +
                "List of NCI" + "," +
                "List of PCI" + "," +
                "NCI" + "," +
                "Arfcn" + "," +
                "Earfcn";
    }

    /**
     * Replaces the cell radio columns of the LTE and NR headers with Wi-Fi network, BSSID, link
     * speed, SNR and band columns, and moves MCC, MNC and Cell ID further along the row.
     */
    public static String getWifiCsvHeader() {
        return "" +
                "Test Performed" + "," +
                "Network Type" + "," +
                "User Id" + "," +
                "User Name" + "," +
                "Date" + "," +
                "Time" + "," +
                "Web Url" + "," +
                "First Byte (mSec)" + "," +
                "Total Load Time(Sec)" + "," +
                "Threshold" + "," +
                "Time Out(Sec)" + "," +
                "Result" + "," +
                "WifiNetwork" + "," +
                "WifiBSSID" + "," +
                "Frequency" + "," +
                "WifiInternalIp" + "," +
                "WifiConnectionStatus" + "," +
                "Latitude" + "," +
                "Longitude" + "," +
                "Health Index" + "," +
                "Min Rssi" + "," +
                "Max Rssi" + "," +
                "Avg Rssi" + "," +
                "Min Snr" + "," +
                "Max Snr" + "," +
                "Avg Snr" + "," +
                "WifiLinkSpeed" + "," +
                "imsi" + "," +
                "imei" + "," +
                "Make" + "," +
                "Model" + "," +
                "Operating System" + "," +
                "Location Details" + "," +
                "Charger Connected Status" + "," +
                "Battery Level" + "," +
                "Voltage" + "," +
                "Temperature" + "," +
                "WiFi BandInfo (GHz)" + "," +
                "NV Version" + "," +
                "IpTool Version" + "," +
                "Dual Sim Enabled" + "," +
                "External Ip" + "," +
                "Dns" + "," +
                "Dns Resolve Time(mSec)" + "," +
                "MCC" + "," +
                "MNC" + "," +
                "Cell ID" + "," +
                "Page Size(kb)" + "," +
                "Gnodeb" + "," +
                "As Number" + "," +
                "City" + "," +
                "Region" + "," +
                "Resolved Ip Address" + "," +
                "Comment" + "," +
                "No of Redirection" + "," +
                "Redirected Urls" + "," +
                "App Traffic (KB)" + "," +
                "Device Traffic (KB)" + "," +
                "Traffic Ipv4 List" + "," +
                "Traffic Ipv6 List" + "," +
                "Serial Number" + "," +
                "Route Holder List" + "," +
                "Total Hops" + "," +
                "Total Traceroute Time" + "," +
                "Traceroute Status" + "," +
                "Min Latency" + "," +
                "Max Latency" + "," +
                "Avg Latency" + "," +
                "Avg Packet Loss" + "," +
                "Total Ping Count" + "," +
                "Internal Ip" + "," +
                "Free Ram Size" + "," +
                "Total Ram Size" + "," +
                "FCP" + "," +
                "FID" + ",";
    }

    public static String getLteCsvHeader() {
        return "" +
                "Test Performed" + "," +
                "Network Type" + "," +
                "User Id" + "," +
                "User Name" + "," +
                "Date" + "," +
                "Time" + "," +
                "Web Url" + "," +
                "First Byte (mSec)" + "," +
                "Total Load Time(Sec)" + "," +
                "Threshold" + "," +
                "Time Out(Sec)" + "," +
                "Result" + "," +
                "MCC" + "," +
                "MNC" + "," +
                "Cell Id" + "," +
                "PCI" + "," +
                "TAC" + "," +
                "Latitude" + "," +
                "Longitude" + "," +
                "Health Index" + "," +
                "Min Rsrp" + "," +
                "Max Rsrp" + "," +
                "Avg Rsrp" + "," +
                "Min Sinr" + "," +
                "Max Sinr" + "," +
                "Avg Sinr" + "," +
                "Min Rsrq" + "," +
                "Max Rsrq" + "," +
                "Avg Rsrq" + "," +
                "Min Rssi" + "," +
                "Max Rssi" + "," +
                "Avg Rssi" + "," +
                "Operator Name" + "," +
                "imsi" + "," +
                "imei" + "," +
                "Make" + "," +
                "Model" + "," +
                "Operating System" + "," +
                "Location Details" + "," +
                "Charger Connected Status" + "," +
                "Battery Level" + "," +
                "Voltage" + "," +
                "Temperature" + "," +
                "Frequency" + "," +
                "NV Version" + "," +
                "IpTool Version" + "," +
                "Dual Sim Enabled" + "," +
                "External Ip" + "," +
                "Dns" + "," +
                "Dns Resolve Time(mSec)" + "," +
                "Page Size(kb)" + "," +
                "Enodeb" + "," +
                "As Number" + "," +
                "City" + "," +
                "Region" + "," +
                "Resolved Ip Address" + "," +
                "Comment" + "," +
                "No of Redirection" + "," +
                "Redirected Urls" + "," +
                "App Traffic (KB)" + "," +
                "Device Traffic (KB)" + "," +
                "Traffic Ipv4 List" + "," +
                "Traffic Ipv6 List" + "," +
                "Serial Number" + "," +
                "Route Holder List" + "," +
                "Total Hops" + "," +
                "Total Traceroute Time" + "," +
                "Traceroute Status" + "," +
                "Min Latency" + "," +
                "Max Latency" + "," +
                "Avg Latency" + "," +
                "Avg Packet Loss" + "," +
                "Total Ping Count" + "," +
                "Internal Ip" + "," +
                "Free Ram Size" + "," +
                "Total Ram Size" + "," +
                "FCP" + "," +
                "FID" + "," +
                "List of NCI" + "," +
                "List of PCI" + "," +
                "NCI" + "," +
                "Arfcn" + "," +
                "Earfcn";
    }

    /**
     * Assigning the static field means that building any instance changes the context seen by
     * every static method.
     */
    public AdHocTestCsvManager(Context context) {
        this.context = context;
    }

    public static AdHocTestCsvManager getInstance(Context context) {
        if (instance == null) {
            AppLogger.d(TAG, "getInstance new instance");
            instance = new AdHocTestCsvManager(context);
        }
        return instance;
    }

    /**
     * Uses the device's default locale and time zone. For example, 5 March at 14:07:09 formats as
     * "05Mar-14.07.09" in an English locale, and callers uppercase it to "05MAR-14.07.09". The
     * resolution is one second, so two share files started in the same second get the same name.
     */
    public static String formatFileTimestamp(long time) {
        SimpleDateFormat formatter = new SimpleDateFormat("ddMMM-HH.mm.ss");
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(time);
        AppLogger.d(TAG, "time :- " + formatter.format(calendar.getTime()));
        return formatter.format(calendar.getTime());
    }

    /**
     * With forShare, the file is named by start time and holds a header plus plain rows; otherwise
     * it is named by history id and holds encrypted rows only. The path is returned even when
     * writing failed or the file already existed, because file is set before any I/O. Null comes
     * back only if an exception occurs before the name is built, for example when context is not
     * set.
     */
    public static String writeCsvFile(List<WebTestResult> webTestResultList, long startedOn, String networkType, boolean forShare, Integer historyId) {
        Log.d(TAG, "writeCsvOfAdHocTest() START");
        String filePath = null;
        File file = null;
        try {
            File filesDir;
            // Both branches name the same folder; they differ only in passing the directory as a
            // File or as its path string.
            if (Build.VERSION.SDK_INT > 28) {
                filesDir = new File(context.getFilesDir(), "NetVelocityEngineer/WPTAdHocTest");
            } else {
                filesDir = new File(context.getFilesDir().toString(), "NetVelocityEngineer/WPTAdHocTest");
            }
            // The result of mkdirs is not checked; a folder that could not be made surfaces as an
            // exception from createNewFile, which the catch below logs.
            if (!filesDir.exists()) {
                filesDir.mkdirs();
            }
            File csvFile = null;
            String filename;
            if (forShare) {
                filename = "NV-WPT-AdHOC-" + formatFileTimestamp(startedOn).toUpperCase() + ".csv";
            } else {
                filename = "NV-WPT-AdHOC-" + historyId + ".csv";
            }
            file = new File(filesDir, filename);
            csvFile = file;
            AppLogger.d(TAG, "file Path=" + file.getPath());

            // An existing file is left as it is
            if (!csvFile.exists()) {
                // This check only runs after the mkdirs above, so the folder normally already
                // exists and this block is skipped.
                File dir = new File(context.getFilesDir(), "NetVelocityEngineer");
                if (!dir.exists()) {
                    dir.mkdir();
                    dir = new File(dir, "WPTAdHocTest");
                    dir.mkdir();
                }
                csvFile.createNewFile();
                // The file was just created empty, so append mode starts at its beginning. The
                // writer uses the platform default charset, which on Android is UTF-8.
                FileOutputStream fos = new FileOutputStream(csvFile, true);
                OutputStreamWriter out = new OutputStreamWriter(fos);
                if (forShare) {
                    String header = getCsvHeader(networkType);
                    if (header != null) {
                        out.write(header + "\n");
                    }
                }
                // Rows for which buildCsvRow returned null are left out, so the file can hold
                // fewer rows than there are results. An empty list gives a file with only the
                // header, or with nothing when forShare is false.
                for (WebTestResult webTestResult : webTestResultList) {
                    String str = buildCsvRow(webTestResult, forShare);
                    if (str != null) {
                        out.write(str + "\n");
                    }
                }
                // If a write throws before this point, the partial file stays on disk. Later
                // writeCsvFile calls keep it, because it exists, while rewriteCsvFile starts over.
                out.flush();
                out.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
            AppLogger.e(TAG, "writeCsvOfAdHocTest() Exception: " + e);
        }
        AppLogger.d(TAG, "writeCsvOfAdHocTest() END");
        if (file != null) {
            filePath = file.getPath();
        }
        return filePath;
    }

    /**
     * Differs from writeCsvFile in two ways: it first deletes the files already in the folder, and
     * it always writes a fresh file. The deleted files include pending sync files for other
     * history ids.
     */
    public static String rewriteCsvFile(List<WebTestResult> webTestResultList, long startedOn, String networkType, boolean forShare, Integer historyId) {
        Log.d(TAG, "writeCsvOfAdHocTest() START");
        String filePath = null;
        File file = null;
        try {

            File filesDir;
            if (Build.VERSION.SDK_INT > 28) {
                filesDir = new File(context.getFilesDir(), "NetVelocityEngineer/WPTAdHocTest");
            } else {
                filesDir = new File(context.getFilesDir().toString(), "NetVelocityEngineer/WPTAdHocTest");
            }
            // Remove all earlier files from the directory
            if (filesDir.isDirectory()) {
                String[] fileNames = filesDir.list();
                // A failed delete is ignored and the loop moves on to the next name.
                for (int i = 0; i < fileNames.length; i++) {
                    new File(filesDir, fileNames[i]).delete();
                }
            }
            if (!filesDir.exists()) {
                filesDir.mkdirs();
            }
            File csvFile = null;
            String filename;
            if (forShare) {
                filename = "NV-WPT-AdHOC-" + formatFileTimestamp(startedOn).toUpperCase() + ".csv";
            } else {
                filename = "NV-WPT-AdHOC-" + historyId + ".csv";
            }

            file = new File(filesDir, filename);
            csvFile = file;

            AppLogger.d(TAG, "file Path=" + file.getPath());

            File dir = new File(context.getFilesDir(), "NetVelocityEngineer");
            if (!dir.exists()) {
                dir.mkdir();
                dir = new File(dir, "WPTAdHocTest");
                dir.mkdir();
            }
            // The folder was just emptied, so the file is new and rows are written from the start
            // instead of being added to old content.
            csvFile.createNewFile();
            FileOutputStream fos = new FileOutputStream(csvFile, true);
            OutputStreamWriter out = new OutputStreamWriter(fos);
            if (forShare) {
                String header = getCsvHeader(networkType);
                if (header != null) {
                    out.write(header + "\n");
                }
            }
            for (WebTestResult webTestResult : webTestResultList) {
                String str = buildCsvRow(webTestResult, forShare);
                if (str != null) {
                    out.write(str + "\n");
                }
            }
            out.flush();
            out.close();
        } catch (Exception e) {
            e.printStackTrace();
            AppLogger.e(TAG, "writeCsvOfAdHocTest() Exception: " + e);
        }
        AppLogger.d(TAG, "writeCsvOfAdHocTest() END");
        if (file != null) {
            filePath = file.getPath();
        }
        return filePath;
    }

    /**
     * The share path returns the plain row unchanged. The sync path encrypts the other row form
     * with AesGcmHelper and checks the result with isDecodableWithCatch. If all five checks fail,
     * the loop has encrypted six times and returns the sixth result without checking it. Any
     * exception, including a null webTestResult, gives null.
     */
    public static String buildCsvRow(WebTestResult webTestResult, boolean forShare) {
        try {
            String csvData;
            if (forShare) {
                csvData = webTestResult.getAdHocCsvByNetworkType();
                AppLogger.d(TAG, "AdHocTest_WebTestResult_CSV: On Share " + csvData);
                return csvData;
            }
            csvData = webTestResult.getAdHocCsvByNetworkTypeAlt();

            AppLogger.d(TAG, "AdHocTest_WebTestResult_CSV: " + csvData);

            String csvDataToWrite = null;
            csvDataToWrite = AesGcmHelper.encrypt(csvData);

            AppLogger.d(TAG, "csvDataToWrite : " + csvDataToWrite);
            // Retry the encryption until the result can be decoded, at most five times
            int i = 0;
            do {
                if (AppUtils.getInstance(context).isDecodableWithCatch(csvDataToWrite)) {
                    return csvDataToWrite;
                } else {
                    csvDataToWrite = AesGcmHelper.encrypt(csvData);
                }
                i++;
            } while (i < 5);
            return csvDataToWrite;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Looks for the sync file named after historyId; the name compare ignores case. A null id is
     * matched against "NV-WPT-AdHOC-null.csv". A missing folder or any exception gives false.
     */
    public boolean isCsvSyncFilePresent(Integer historyId) {
        Log.d(TAG, "getFileNameAdHocCsvSyncFile() START");

        String filename = "NV-WPT-AdHOC-" + historyId + ".csv";
        try {
            File filesDir;
            if (Build.VERSION.SDK_INT > 28) {
                filesDir = new File(context.getFilesDir(), "NetVelocityEngineer/WPTAdHocTest");
            } else {
                filesDir = new File(context.getFilesDir().toString(), "NetVelocityEngineer/WPTAdHocTest");
            }
            if (filesDir.exists()) {
                File[] list = filesDir.listFiles();
                for (File f : list) {
                    String name = f.getName();
                    if (name.endsWith(".csv") && name.equalsIgnoreCase(filename)) {
                        return true;
                    }
                }
            }
        } catch (Exception e) {
            AppLogger.e(TAG, "getFileNameAdHocCsvSyncFile() Exception: " + e);
        }
        Log.d(TAG, "getFileNameAdHocCsvSyncFile() END");
        return false;
    }

    /**
     * Runs on the upload task's background thread. If no sync file exists, it first writes one:
     * from the database when resuming a pending result, or from the given history otherwise. It
     * then uploads when connected. On a success response, the sync file is deleted. On failure, a
     * new result is recorded as the single pending id, while a failed resumed result keeps its
     * file and id for the next try.
     */
    public static void syncAdHocTestResult(Integer historyId, boolean forResumeAdHoc, AdHocTestHistory adHocTestHistory, Context activity, boolean showProgress) {
        String str = null;
        try {
            // If the file already exists, it is left over from an earlier failed upload, so it is
            // uploaded as it is without being written again.
            if (!getInstance(context).isCsvSyncFilePresent(historyId)) {
                String filePath = null;
                if (historyId != null && forResumeAdHoc) {
                    // A pending id with no database record can never be rebuilt, so the pending
                    // marker is cleared and nothing is uploaded.
                    if (!AdHocHistoryDatabase.getInstance(context).hasHistory(historyId)) {
                        AdHocPrefs.getInstance(context).setHistoryId(-1);
                        return;
                    }
                    AdHocTestHistory adHocTestHistory1 = AdHocHistoryDatabase.getInstance(context).getHistoryById(historyId);
                    // The network type only picks a header, and no header is written when forShare
                    // is false. An empty result list still throws at get(0), the catch below logs
                    // it, and the call ends in the failure branch.
                    filePath = AdHocTestCsvManager.getInstance(context).writeCsvFile(adHocTestHistory1.getWebTestResultList(), adHocTestHistory1.getStartedOn(), adHocTestHistory1.getWebTestResultList().get(0).getNetworkType(), false, historyId);
                    if (filePath != null) {
                        AppLogger.d(TAG, "file path = " + filePath);
                    }
                } else if (adHocTestHistory != null && historyId != null) {
                    filePath = AdHocTestCsvManager.getInstance(context).writeCsvFile(adHocTestHistory.getWebTestResultList(), adHocTestHistory.getStartedOn(), adHocTestHistory.getWebTestResultList().get(0).getNetworkType(), false, historyId);
                    if (filePath != null) {
                        AppLogger.d(TAG, "file path = " + filePath);
                    }
                }
                // When offline, str stays null, so the code below takes the failure branch.
                if (NetworkUtils.getInstance(context).isConnected()) {
                    if (historyId != null) {
                        str = WorkOrderUtil.getInstance(context).syncAdHocFiles(historyId, context);
                    } else {
                        AppLogger.d(TAG, "not try to syncFiles ");
                    }
                }
            } else {
                if (NetworkUtils.getInstance(context).isConnected()) {
                    if (historyId != null) {
                        str = WorkOrderUtil.getInstance(context).syncAdHocFiles(historyId, context);
                    } else {
                        AppLogger.d(TAG, "not try to syncFiles ");
                    }
                }
            }
        } catch (Exception e) {
            AppLogger.d(TAG, "Exception: " + e.getMessage());
            e.printStackTrace();
        }

        AppLogger.d(TAG, "response -> " + (str));
        // The response is lowercased before the lowercase literal is searched for, so
        // {"Result":"Success"} counts as success. {"result": "success"}, with a space, does not.
        if (str != null && !str.isEmpty() && str.toLowerCase().contains("{\"result\":\"success\"}")) {

            if (forResumeAdHoc) {
                AppLogger.d(TAG, "old csv sync -> ");
                AdHocPrefs.getInstance(context).setHistoryId(-1);
                deleteAdHocCsvFileForSync(historyId);
            } else {
                AppLogger.d(TAG, "new csv sync -> ");
                if (showProgress) {
                    ((Activity) activity).runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            AppUtils.getInstance(getContext()).showToast("Result uploaded successfully", activity);

                        }
                    });
                }
                deleteAdHocCsvFileForSync(historyId);
            }

        } else {
            // A failed resumed sync does nothing here, so its file and the pending id in
            // AdHocPrefs stay as they are for the next task.
            if (!forResumeAdHoc) {
                AppLogger.d(TAG, "new csv sync failed -> " + historyId);
                if (showProgress) {
                    ((Activity) activity).runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            AppUtils.getInstance(getContext()).showToast("Result not uploaded", activity);
                        }
                    });
                }
                // Remember the failed history id so that it is synced on the next upload
                if (AdHocPrefs.getInstance(context).getHistoryId().intValue() != -1) {
                    // Only one pending id is kept. For example, if 7 is pending and id 9 now
                    // fails, the file for 7 is deleted and 9 takes its place, so result 7 is never
                    // uploaded.
                    Integer oldHistoryID = AdHocPrefs.getInstance(context).getHistoryId();
                    if (getInstance(context).isCsvSyncFilePresent(oldHistoryID)) {
                        deleteAdHocCsvFileForSync(oldHistoryID);
                    }
                    AdHocPrefs.getInstance(context).setHistoryId(historyId);
                } else {
                    AdHocPrefs.getInstance(context).setHistoryId(historyId);
                }
            }
        }
    }

    /**
     * Removes the sync file named after historyId, ignoring case; a null id targets
     * "NV-WPT-AdHOC-null.csv". A missing folder leaves nothing to do, and exceptions are only
     * logged.
     */
    public static void deleteAdHocCsvFileForSync(Integer historyId) {
        AppLogger.d(TAG, "deleteAdHocCsvFileForSync() START");
        String filename = "NV-WPT-AdHOC-" + historyId + ".csv";

        try {
            File filesDir = null;
            if (Build.VERSION.SDK_INT > 28) {
                filesDir = new File(context.getFilesDir(), "NetVelocityEngineer/WPTAdHocTest");
            } else {
                filesDir = new File(context.getFilesDir().toString(), "NetVelocityEngineer/WPTAdHocTest");
            }

            if (filesDir.exists()) {
                File[] list = filesDir.listFiles();
                for (File f : list) {
                    String name = f.getName();
                    if (name.endsWith(".csv") && name.equalsIgnoreCase(filename)) {
                        f.delete();
                    }
                }
            }
        } catch (Exception e) {
            AppLogger.e(TAG, "deleteAdHocCsvFileForSync() Exception: " + e);
        }
        Log.d(TAG, "deleteAdHocCsvFileForSync() END");
    }

    /**
     * Returns null when the asset could not be read, because Gson gives null for null input, and
     * also when the JSON is malformed.
     */
    public ArrayList<DefaultUrlCategories> loadDefaultUrlCategories() {
        String jsonString = readDefaultUrlJson();
        ArrayList<DefaultUrlCategories> defaultUrlCategoriesArrayList = null;
        try {
            Type listType = new TypeToken<ArrayList<DefaultUrlCategories>>() {
            }.getType();
            defaultUrlCategoriesArrayList = new Gson().fromJson(jsonString, listType);
        } catch (JsonSyntaxException e) {
            e.printStackTrace();
        }
        return defaultUrlCategoriesArrayList;
    }

    public String readDefaultUrlJson() {
        try {
            InputStream inputStream = context.getAssets().open("default_url.json");
            // The buffer is sized by available() and filled by a single read call, so the returned
            // text is whatever bytes that one call delivers.
            byte[] buffer = new byte[inputStream.available()];
            inputStream.read(buffer);
            inputStream.close();
            return new String(buffer, "UTF-8");
        } catch (IOException ex) {
            ex.printStackTrace();
        }
        return null;
    }

    public void uploadTestResult(Context context, boolean showProgress, AdHocTestHistory adHocTestHistory, Integer historyId) {
        try {
            // Running on the thread pool executor lets this upload run alongside other AsyncTasks
            // instead of waiting on the serial default executor.
            new UploadTestResultTask(context, showProgress, adHocTestHistory, historyId).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new String[0]);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static String getTag() {
        return TAG;
    }

    /**
     * Static accessor that the nested task and the toast runnables use to reach the shared
     * context.
     */
    public static Context getContext() {
        return context;
    }

    /**
     * Shows an optional progress dialog on the UI thread, syncs results in the background, and
     * then on the UI thread may send a daily event, end the process or stop the test service. Its
     * own context field is the caller's context, while getContext() returns the outer static one.
     */
    public static class UploadTestResultTask extends AsyncTask<String, Void, Boolean> {
        public ProgressDialog progressDialog;
        public Context context;
        public boolean showProgress;
        public AdHocTestHistory adHocTestHistory;
        public Integer historyId;

        public UploadTestResultTask(Context cxt, boolean progress, AdHocTestHistory adHocTestHistory1, Integer historyId) {
            this.context = cxt;
            this.showProgress = progress;
            this.adHocTestHistory = adHocTestHistory1;
            this.historyId = historyId;
        }

        @Override
        public void onPreExecute() {
            super.onPreExecute();
            if (showProgress) {
                // A progress dialog needs an Activity context. With showProgress true,
                // syncAdHocTestResult also casts this context to Activity.
                progressDialog = new ProgressDialog(context);
                progressDialog.setMessage("Uploading file...");
                progressDialog.setCancelable(false);
                progressDialog.show();
            }
        }

        @Override
        public Boolean doInBackground(String... params) {

            AppLogger.d(TAG, "UploadTestResultTask doin " + historyId);

            // A result whose earlier upload failed is synced first
            if (AdHocPrefs.getInstance(getContext()).getHistoryId().intValue() != -1) {
                // The pending result is synced in resume mode, which rebuilds it from the database
                // if its file is gone. The current result is synced after it, in both branches.
                AdHocTestCsvManager.syncAdHocTestResult(AdHocPrefs.getInstance(getContext()).getHistoryId(), true, null, context, showProgress);
                AdHocTestCsvManager.syncAdHocTestResult(historyId, false, adHocTestHistory, context, showProgress);
            } else {
                AdHocTestCsvManager.syncAdHocTestResult(historyId, false, adHocTestHistory, context, showProgress);
            }

            // The result does not reflect whether either upload succeeded; failures are handled
            // inside syncAdHocTestResult.
            return true;
        }

        @Override
        public void onPostExecute(Boolean response) {
            super.onPostExecute(response);
            AppLogger.d(TAG, "Responce in OnPost=" + response);
            // At most one WPT_EXECUTED event a day
            if (AppConfig.getInstance(getContext()).getLastEventTime() + 86400000L < System.currentTimeMillis()) {
                new IpToolEventTask(getContext(), "WPT_EXECUTED").executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new String[0]);
            }

            if (AdHocTestActivity.autoStartTest) {
                // Ending the process here means the service stop and the dialog dismissal below
                // never run in auto start mode.
                killApp();
            }
            if (!showProgress) {
                // Without a progress dialog, the task stops WptTestService through the caller's
                // context once the upload has finished.
                context.stopService(new Intent(context, WptTestService.class));
            }
            try {
                if (progressDialog != null && progressDialog.isShowing()) {
                    // dismiss throws IllegalArgumentException when the dialog's window is no
                    // longer attached, for example after its activity has finished; the field is
                    // cleared in every case.
                    progressDialog.dismiss();
                }
            } catch (IllegalArgumentException e) {
                AppLogger.d(TAG, "Exception: " + e.getMessage());
            } catch (Exception e) {
                AppLogger.d(TAG, "Exception: " + e.getMessage());
            } finally {
                progressDialog = null;
            }
        }

    }

    public static void killApp() {
        // killProcess ends the current process, so System.exit is normally not reached.
        android.os.Process.killProcess(android.os.Process.myPid());
        System.exit(0);
    }

    /**
     * Deletes the share file written for startedOn. The name is rebuilt from the formatted time,
     * so it matches only under the same locale and time zone used when the file was written. A
     * null startedOn throws NullPointerException before the try block.
     */
    public static void deleteAdHocCsvFile(Long startedOn) {
        Log.d(TAG, "deleteAdHocCsvFile() START");
        String filename = "NV-WPT-AdHOC-" + formatFileTimestamp(startedOn).toUpperCase() + ".csv";
        try {
            String dirPath = context.getFilesDir().toString();// internal path for the context
            File dir = new File(dirPath, "NetVelocityEngineer/WPTAdHocTest");
            if (dir.exists()) {
                File[] list = dir.listFiles();
                for (File f : list) {
                    String name = f.getName();
                    if (name.endsWith(".csv") && name.equalsIgnoreCase(filename)) {
                        f.delete();
                    }
                }
            }
        } catch (Exception e) {
            AppLogger.e(TAG, "deleteAdHocCsvFile() Exception: " + e);
        }
        Log.d(TAG, "deleteAdHocCsvFile() END");
    }

}
