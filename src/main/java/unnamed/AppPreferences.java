/*
 * Stores the app's settings and session values in one private SharedPreferences file,
 * "preference_nv_common", through typed setters and getters that each map to a fixed string key.
 * Callers normally go through getInstance, which creates one shared instance on first use. Most
 * setters persist with apply, which updates memory at once and writes to disk in the background. A
 * few use commit, which blocks until the write finishes. Getters return a hard-coded default
 * whenever a key has never been written, and several also log the value they read.
 */
package unnamed;

import android.content.Context;
import android.content.SharedPreferences;

public class AppPreferences {
    /**
     * Shared instance, null until the first getInstance call; once set it keeps the Context from
     * that first call.
     */
    public static AppPreferences instance;
    public SharedPreferences preferences;
    /**
     * Context the file was opened with; also passed to FileLogger when reads are logged.
     */
    public Context context;
    /**
     * Log tag for the AppLogger and FileLogger calls in this class.
     */
    public String tag = AppPreferences.class.getSimpleName();

    /**
     * Keys for the access token and its time, both stored as strings, so the caller chooses the
     * time format.
     */
    public String azureAccessTokenKey = "AZURE_ACCESS_TOKEN";
    public String azureAccessTimeKey = "AZURE_ACCESS_TIME";

    public AppPreferences(Context context) {
        this.context = context;
        // Every instance opens the same named file, so one built directly with new sees and
        // changes the same data as the shared instance.
        preferences = context.getSharedPreferences("preference_nv_common", Context.MODE_PRIVATE);
    }

    public static AppPreferences getInstance(Context context) {
        // Later calls return the existing instance and ignore their Context argument.
        if (instance == null) {
            instance = new AppPreferences(context);
        }
        return instance;
    }

    public void setAzureAccessToken(String value) {
        SharedPreferences.Editor editor = preferences.edit();
        editor.putString(azureAccessTokenKey, value);
        editor.apply();
    }

    public void setAzureAccessTime(String value) {
        SharedPreferences.Editor editor = preferences.edit();
        editor.putString(azureAccessTimeKey, value);
        editor.apply();
    }

    public String getAzureAccessTime() {
        // Returns null when no time has been stored.
        return preferences.getString(azureAccessTimeKey, null);
    }

    public void setChatBot(boolean value) {
        SharedPreferences.Editor editor = preferences.edit();
        editor.putBoolean("chat_bot", value);
        editor.apply();
    }

    public boolean isChatBot() {
        return preferences.getBoolean("chat_bot", false);
    }

    public void setThreadCount(int value) {
        SharedPreferences.Editor editor = preferences.edit();
        editor.putInt("thread_count", value);
        editor.apply();
    }

    public void setTcpThreadCount(int value) {
        SharedPreferences.Editor editor = preferences.edit();
        editor.putInt("tcp_thread_count", value);
        editor.apply();
    }

    public void setBandwidth(int value) {
        SharedPreferences.Editor editor = preferences.edit();
        editor.putInt("bandwidth", value);
        editor.apply();
    }

    public void setIterationCount(int value) {
        SharedPreferences.Editor editor = preferences.edit();
        editor.putInt("iteration_count", value);
        editor.apply();
    }

    /**
     * Stores the whole history as one string under "history_List". The capital L must match in
     * getHistoryList, which returns null when the key is unset.
     */
    public void setHistoryList(String value) {
        SharedPreferences.Editor editor = preferences.edit();
        editor.putString("history_List", value);
        editor.apply();
    }

    /**
     * The Boolean is unboxed for putBoolean, so passing null throws NullPointerException. The same
     * holds for the other Boolean and Long parameters below.
     */
    public void setWptOldDataSync(Boolean value) {
        SharedPreferences.Editor editor = preferences.edit();
        editor.putBoolean("wpt_old_data_sync", value);
        editor.apply();
    }

    public void setPermissionStatus(boolean value) {
        SharedPreferences.Editor editor = preferences.edit();
        editor.putBoolean("permission_status", value);
        editor.apply();
    }

    public void setLoginStatusUrl(boolean value) {
        SharedPreferences.Editor editor = preferences.edit();
        editor.putBoolean("login_status_url", value);
        editor.apply();
    }

    public String getHistoryList() {
        return preferences.getString("history_List", null);
    }

    public void setYoutubeOldDataSync(Boolean value) {
        SharedPreferences.Editor editor = preferences.edit();
        editor.putBoolean("youtube_old_data_sync", value);
        editor.apply();
    }

    public Boolean getLoginStatusUrl() {
        return preferences.getBoolean("login_status_url", false);
    }

    public Long getDurationTime() {
        // Returns the boxed default 23 when "duration_time" is absent.
        return preferences.getLong("duration_time", 23);
    }

    public void setCsvFileName(String value) {
        // Writes with commit, which blocks until the value is on disk, and then also calls apply
        // on the same editor.
        SharedPreferences.Editor editor = preferences.edit();
        editor.putString("csvfilename", value);
        editor.commit();
        editor.apply();
    }

    public void setFromAppInstall(boolean value) {
        SharedPreferences.Editor editor = preferences.edit();
        editor.putBoolean("from_app_install", value);
        editor.apply();
    }

    public void setRecipeWptOldDataSync(Boolean value) {
        SharedPreferences.Editor editor = preferences.edit();
        editor.putBoolean("recipe_wpt_old_data_sync", value);
        editor.apply();
    }

    public Boolean getFromAppInstall() {
        return preferences.getBoolean("from_app_install", false);
    }


    public void setRecipeYoutubeOldDataSync(Boolean value) {
        SharedPreferences.Editor editor = preferences.edit();
        editor.putBoolean("recipe_youtube_old_data_sync", value);
        editor.apply();
    }

    public Boolean getPermissionStatus() {
        return preferences.getBoolean("permission_status", false);
    }

    public void setUpdateUserDataAtLaunch(Boolean value) {
        SharedPreferences.Editor editor = preferences.edit();
        editor.putBoolean("update_user_data_at_launch", value);
        editor.apply();
    }

    public Boolean getYoutubeOldDataSync() {
        return preferences.getBoolean("youtube_old_data_sync", false);
    }

    public Boolean getRecipeWptOldDataSync() {
        return preferences.getBoolean("recipe_wpt_old_data_sync", false);
    }

    public void setFileSize(int value) {
        SharedPreferences.Editor editor = preferences.edit();
        editor.putInt("file_size", value);
        editor.apply();
    }

    public Boolean getRecipeYoutubeOldDataSync() {
        return preferences.getBoolean("recipe_youtube_old_data_sync", false);
    }

    public void setBufferSize(int value) {
        SharedPreferences.Editor editor = preferences.edit();
        editor.putInt("buffer_size", value);
        editor.apply();
    }

    public Boolean getUpdateUserDataAtLaunch() {
        return preferences.getBoolean("update_user_data_at_launch", false);
    }

    public void setTechnicianId(String value) {
        SharedPreferences.Editor editor = preferences.edit();
        editor.putString("TechnicianID", value);
        editor.apply();
    }

    public void setCustomerAddress(String value) {
        SharedPreferences.Editor editor = preferences.edit();
        editor.putString("CustomerAddress", value);
        editor.apply();
    }


    public void setUdpIp(String value) {
        SharedPreferences.Editor editor = preferences.edit();
        editor.putString("udp_ip", value);
        editor.apply();
    }

    public String getTechnicianId() {
        // Defaults to an empty string rather than null. Most String getters here do the same,
        // except getHistoryList, getAzureAccessTime and getUserAnalyticsDataFileName, which return
        // null, and getUdpIp.
        return preferences.getString("TechnicianID", "");
    }

    public void setUdpPort(int value) {
        SharedPreferences.Editor editor = preferences.edit();
        editor.putInt("udp_port", value);
        editor.apply();
    }


    public String getCustomerAddress() {
        return preferences.getString("CustomerAddress", "");
    }

    public void setCustomerId(String value) {
        SharedPreferences.Editor editor = preferences.edit();
        editor.putString("CustomerID", value);
        editor.apply();
    }

    public String getUdpIp() {
        // Falls back to a fixed address when none is stored; getUdpPort likewise falls back to
        // 8082.
        return preferences.getString("udp_ip", "10.88.27.45");
    }

    public void setDownloadTime(int value) {
        SharedPreferences.Editor editor = preferences.edit();
        editor.putInt("download_time", value);
        editor.apply();
    }


    public int getUdpPort() {
        return preferences.getInt("udp_port", 8082);
    }

    public void setUploadTime(int value) {
        SharedPreferences.Editor editor = preferences.edit();
        editor.putInt("upload_time", value);
        editor.apply();
    }


    public int getUploadTime() {
        // Defaults to 23 when unset, the same default getDownloadTime uses.
        return preferences.getInt("upload_time", 23);
    }

    public void setWaitTime(int value) {
        SharedPreferences.Editor editor = preferences.edit();
        editor.putInt("wait_time", value);
        editor.apply();
    }


    public void setUserAnalyticsDataFileName(String value) {
        // Uses commit only, so the name is on disk before this method returns.
        SharedPreferences.Editor editor = preferences.edit();
        editor.putString("user_analytics_data_file_name", value);
        editor.commit();
    }


    public int getWaitTime() {
        // Returns 0 when no wait time has been stored.
        return preferences.getInt("wait_time", 0);
    }

    public void setApiLastSyncTime(Long value) {
        SharedPreferences.Editor editor = preferences.edit();
        editor.putLong("api_last_sync_time", value);
        editor.apply();
    }


    public String getUserAnalyticsDataFileName() {
        return preferences.getString("user_analytics_data_file_name", null);
    }

    public void setApiRandomSyncTime(Long value) {
        SharedPreferences.Editor editor = preferences.edit();
        editor.putLong("api_random_sync_time", value);
        editor.apply();
    }


    public long getApiLastSyncTime() {
        // Returns 0 when no sync time has been stored.
        return preferences.getLong("api_last_sync_time", 0);
    }

    public void setWorkorderId(String value) {
        // The key "workorder_id" is separate from "WorkOrderID", which setWorkOrderId and
        // getWorkOrderId use, so the two pairs never see each other's values.
        SharedPreferences.Editor editor = preferences.edit();
        editor.putString("workorder_id", value);
        editor.apply();
    }

    public void setLastTimeSynTryTime(Long value) {
        SharedPreferences.Editor editor = preferences.edit();
        editor.putLong("last_time_syn_try_time", value);
        editor.apply();
    }

    /**
     * Read back by getLastTimeSynTryCount, which defaults to 0 and logs the value it finds.
     */
    public void setLastTimeSynTryCount(int value) {
        SharedPreferences.Editor editor = preferences.edit();
        editor.putInt("last_time_syn_try_count", value);
        editor.apply();
    }

    public void setSource(String value) {
        SharedPreferences.Editor editor = preferences.edit();
        editor.putString("source", value);
        editor.apply();
    }

    public String getWorkorderId() {
        return preferences.getString("workorder_id", "");
    }

    /** Country codes set for the app (comma-separated), else the device's country. */
    public String[] getCountryCodes() {
        // Splits on commas without trimming. A stored "US,CA" gives {"US", "CA"}, while "US, CA"
        // gives {"US", " CA"}. An unset key gives a one-element array holding the default locale's
        // country.
        return preferences.getString("key_country_codes", java.util.Locale.getDefault().getCountry()).split(",");
    }

    public boolean isPhoneDualSim() {
        // Each read is logged through AppLogger.debug before it is returned.
        boolean isPhoneDualSim = preferences.getBoolean("key_is_phone_dual_sim", false);
        AppLogger.debug(tag, "getIsPhoneDualSim(): " + isPhoneDualSim);
        return isPhoneDualSim;
    }

    public void setUdpEnabled(boolean isUdpEnabled) {
        AppLogger.debug(tag, "setIsPhoneDualSim(): " + isUdpEnabled);
        SharedPreferences.Editor editor = preferences.edit();
        // Stored under the key "udp" and read back by isUdpEnabled, which defaults to false.
        editor.putBoolean("udp", isUdpEnabled);
        editor.apply();
    }

    public void setSpeedTestThread(int value) {
        SharedPreferences.Editor editor = preferences.edit();
        editor.putInt("speed_test_thread", value);
        editor.apply();
    }

    public void setIpv6(boolean isIPV6Enabled) {
        AppLogger.debug(tag, "setIsPhoneDualSim(): " + isIPV6Enabled);
        SharedPreferences.Editor editor = preferences.edit();
        // Read back by isIpv6, which defaults to false.
        editor.putBoolean("ipv6", isIPV6Enabled);
        editor.apply();
    }

    public void setBufferSizeTcp(int value) {
        SharedPreferences.Editor editor = preferences.edit();
        editor.putInt("buffer_size_tcp", value);
        editor.apply();
    }

    public void setAdvertiseId(String value) {
        SharedPreferences.Editor editor = preferences.edit();
        editor.putString("advertise_id", value);
        editor.apply();
    }

    public String getAdvertiseId() {
        return preferences.getString("advertise_id", "");
    }

    public void setThirdAppData(String value) {
        // Uses commit, so the value is on disk before returning; setThirdAppResult does the same.
        SharedPreferences.Editor editor = preferences.edit();
        editor.putString("third_app_data", value);
        editor.commit();
    }

    public void setThirdAppResult(String value) {
        SharedPreferences.Editor editor = preferences.edit();
        editor.putString("third_app_result", value);
        editor.commit();
    }

    public String getThirdAppResult() {
        return preferences.getString("third_app_result", "");
    }

    public int getLastTimeSynTryCount() {
        // Each read also writes the count to FileLogger under the "PassiveSyn" tag, so polling
        // this method adds one log line per call.
        int count = preferences.getInt("last_time_syn_try_count", 0);
        FileLogger.logDebug("PassiveSyn","getLastSynTimeTryCaptureCount(): "+count,context);
        return count;
    }

    public int getThreadCount() {
        // Falls back to 1 when unset; getTcpThreadCount falls back to 4 and getBandwidth to 3000.
        return preferences.getInt("thread_count", 1);
    }

    public int getTcpThreadCount() {
        return preferences.getInt("tcp_thread_count", 4);
    }

    public int getBandwidth() {
        return preferences.getInt("bandwidth", 3000);
    }

    public String getWorkOrderId() {
        // Reads "WorkOrderID", not the "workorder_id" key behind getWorkorderId.
        return preferences.getString("WorkOrderID", "");
    }

    public void setWorkOrderId(String value) {
        SharedPreferences.Editor editor = preferences.edit();
        editor.putString("WorkOrderID", value);
        editor.apply();
    }

    public String getCustomerId() {
        return preferences.getString("CustomerID", "");
    }


    /**
     * Returns 1 when no iteration count has been stored; getFileSize below defaults to 2000.
     */
    public int getIterationCount() {
        return preferences.getInt("iteration_count", 1);
    }

    public int getDownloadTime() {
        return preferences.getInt("download_time", 23);
    }


    public int getFileSize() {
        return preferences.getInt("file_size", 2000);
    }

    public String getSource() {
        return preferences.getString("source", "");
    }

    public int getSpeedTestThread() {
        return preferences.getInt("speed_test_thread", 4);
    }

    public int getBufferSizeTcp() {
        // Defaults to 1024, while getBufferSize defaults to 1400; the two read separate keys.
        return preferences.getInt("buffer_size_tcp", 1024);
    }

    public int getBufferSize() {
        return preferences.getInt("buffer_size", 1400);
    }

    public void setSourceApp(String value) {
        SharedPreferences.Editor editor = preferences.edit();
        editor.putString("SourceApp", value);
        editor.apply();
    }

    public boolean setPhoneDualSim(boolean isPhoneDualSim) {
        AppLogger.debug(tag, "setIsPhoneDualSim(): " + isPhoneDualSim);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putBoolean("key_is_phone_dual_sim", isPhoneDualSim);
        editor.apply();
        // Returns the argument it was given, not a write result, because apply reports neither
        // success nor failure.
        return isPhoneDualSim;
    }

    public String getThirdAppData() {
        return preferences.getString("third_app_data", "");
    }


    public String getSourceApp() {
        return preferences.getString("SourceApp", "");
    }

    public boolean isIpv6() {
        boolean isIPV6Enabled = preferences.getBoolean("ipv6", false);
        AppLogger.debug(tag, "getIsPhoneDualSim(): " + isIPV6Enabled);
        return isIPV6Enabled;
    }

    public boolean isUdpEnabled() {
        boolean isUdpEnabled = preferences.getBoolean("udp", false);
        AppLogger.debug(tag, "getIsPhoneDualSim(): " + isUdpEnabled);
        return isUdpEnabled;
    }

    public boolean isWorkOrderUdpEnabled() {
        // Reads a string rather than a boolean, defaulting to "TCP".
        String isUdpEnabled = preferences.getString("workorder_test", "TCP");
        FileLogger.logDebug(tag, "checking isWorkOrderUdpEnable"+isUdpEnabled, context);
        // The match ignores case, so "UDP" or "udp" give true, while "TCP", an unset key or any
        // other string give false. A true result logs a second line.
        if ("UDP".equalsIgnoreCase(isUdpEnabled)) {
            FileLogger.logDebug(tag, "isWorkOrderUdpEnable"+isUdpEnabled, context);
            return true;
        } else {
            return false;
        }
    }

}
