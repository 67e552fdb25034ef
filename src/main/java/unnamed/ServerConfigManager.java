/*
 * Chooses the primary and secondary server base URLs the app uses. Stored URLs live in a
 * SharedPreferences file opened in MODE_MULTI_PROCESS. applyStoredUrls and resolveBaseUrl copy
 * them into the static BaseUrlHolder fields, while resetUrlsToDefaults copies the ServerConfig
 * defaults instead, which is chosen when the login-status flag in AppPreferences is set.
 * broadcastBaseUrls sends the current holder values to GlobalRemoteReceiver, and
 * restoreUrlsFromBundle saves and applies values received that way.
 */
package unnamed;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;

import com.welvador.nvcommonutil.bean.NetworkParamHolder;
import com.welvador.nvengineer.beans.TestHistory;
import com.welvador.passivesdk.receiver.GlobalRemoteReceiver;

public class ServerConfigManager {
    public static ServerConfigManager instance;
    public Context context;
    public final String prefsName = "ServerConfigPrefrence";
    public final String configJsonKey = "SERVER_CONFIG_JSON";
    public final String timestampKey = "SERVER_CONFIG_TIMESTAMP";

    public final String primaryBaseKey = "SERVER_CONFIG_BASE_PRIMARY";
    public final String secondaryBaseKey = "SERVER_CONFIG_BASE_SECONDARY";

    public final String foresightUrlKey = "BASE_URL_FORESIGHT";
    public final String nvelocityUrlKey = "BASE_URL_NVELOCITY";

    public SharedPreferences prefs;

    public ServerConfigManager(Context context) {

        try {
            this.context = context;
        } catch (Exception | Error e) {

        }
    }

    /**
     * Lazy singleton; the first context passed is kept for all later calls.
     */
    public static ServerConfigManager getInstance(Context context) {
        if (instance == null) {
            instance = new ServerConfigManager(context);
        }
        return instance;
    }

    /**
     * Defaults are applied before TaskManager starts its tasks, so the tasks see the default URLs.
     */
    public void resetServerConfig(Context context, String authToken) {
        resetUrlsToDefaults();
        TaskManager taskManager = TaskManager.getInstance(context);
        taskManager.startTasks();
    }

    /**
     * Returns null for "NONE". For "WiFi", parameters are looked up for the first entry of
     * NetworkUtils.getNetworkType(); other types are used as given. A missing network type in the
     * result is filled with the name used for the lookup.
     */
    public final NetworkParamHolder getNetworkParams(String networkType) {
        NetworkParamHolder networkParamHolder = null;
        String networkName = null;

        boolean dualSim = AppPreferences.getInstance(context).isPhoneDualSim();
        if ("WiFi".equalsIgnoreCase(networkType)) {
            networkName = NetworkUtils.getInstance(context).getNetworkType()[0];
            networkParamHolder = NetworkParamHelper.getInstance(context).getNetworkParamUsingHiddenApi(networkName, dualSim);

            if (networkParamHolder.getNetworkType() == null) {
                networkParamHolder.setNetworkType(networkName);
            }

        } else if (!"NONE".equalsIgnoreCase(networkType)) {
            networkParamHolder = NetworkParamHelper.getInstance(context).getNetworkParamUsingHiddenApi(networkType, dualSim);

            if (networkParamHolder.getNetworkType() == null) {
                networkParamHolder.setNetworkType(networkType);
            }
        }
        return networkParamHolder;
    }

    /**
     * Returns null when the key is absent or reading fails.
     */
    public final String getPrimaryBaseUrl() {
        String baseUrl = null;
        try {
            if (prefs == null) {
                prefs = context.getSharedPreferences(prefsName, Context.MODE_MULTI_PROCESS);
            }
            baseUrl = prefs.getString(primaryBaseKey, null);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return baseUrl;
    }

    public final String getSecondaryBaseUrl() {
        String baseUrl = null;
        try {
            if (prefs == null) {
                prefs = context.getSharedPreferences(prefsName, Context.MODE_MULTI_PROCESS);
            }
            baseUrl = prefs.getString(secondaryBaseKey, null);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return baseUrl;
    }

    /**
     * For a "WiFi" history entry the operator name recorded for Wi-Fi is used, otherwise the
     * client operator name; a null test or any failure gives null.
     */
    public final String getHistoryNetworkName(TestHistory testHistory) {
        String name = null;
        try {
            if (testHistory != null) {
                if (testHistory.getType() != null && testHistory.getType().equalsIgnoreCase("WiFi")) {
                    name = testHistory.getOperatorNameWhenWifi();
                } else {
                    name = testHistory.getClientOperatorName();
                }
            }
            AppLogger.log("TAG", "Test: " + name);
        } catch (Exception e) {
            e.printStackTrace();
            name = null;
        }
        return name;
    }

    /**
     * Extras use the same keys that restoreUrlsFromBundle reads, so a receiver can pass the extras
     * bundle back.
     */
    public void broadcastBaseUrls(String brodcastAction, boolean isUserLogin) {
        Intent globalReceiverIntent = new Intent(context, GlobalRemoteReceiver.class);
        globalReceiverIntent.setAction(brodcastAction);
        globalReceiverIntent.putExtra("IsUserLogin", isUserLogin);
        globalReceiverIntent.putExtra(foresightUrlKey, BaseUrlHolder.foresightUrl);
        globalReceiverIntent.putExtra(nvelocityUrlKey, BaseUrlHolder.nvelocityUrl);
        context.sendBroadcast(globalReceiverIntent);
    }

    /**
     * Each stored URL replaces its holder value only when non-empty; otherwise the holder keeps
     * its current value.
     */
    public void applyStoredUrls(Context context) {
        boolean useDefaultUrls = AppPreferences.getInstance(context).getLoginStatusUrl();
        if (useDefaultUrls) {
            resetUrlsToDefaults();
        } else {
            if (getPrimaryBaseUrl() != null && !getPrimaryBaseUrl().isEmpty()) {
                BaseUrlHolder.foresightUrl = getPrimaryBaseUrl();
                // The root URL comes from ServerConfig.primaryHost, not the stored URL, cut before
                // its last '/': "a/b/c" gives "a/b". A host without '/' makes substring throw.
                String rootUrl = ServerConfig.primaryHost;
                rootUrl = rootUrl.substring(0, rootUrl.lastIndexOf("/"));
                BaseUrlHolder.rootUrl = rootUrl;
            }
            if (getSecondaryBaseUrl() != null && !getSecondaryBaseUrl().isEmpty())
                BaseUrlHolder.nvelocityUrl = getSecondaryBaseUrl();
        }
    }

    /**
     * A key missing from the bundle is saved as null, which SharedPreferences treats as removal,
     * so applyStoredUrls then leaves that holder value unchanged.
     */
    public void restoreUrlsFromBundle(Bundle bundle) {
        if (bundle != null) {
            String foresightBaseUrl = bundle.getString(foresightUrlKey);
            String nvelocityBaseUrl = bundle.getString(nvelocityUrlKey);
            getInstance(context).saveBaseUrl(foresightBaseUrl, true);
            getInstance(context).saveBaseUrl(nvelocityBaseUrl, false);
            getInstance(context).applyStoredUrls(context);
        }

    }


    /**
     * Uses the defaults when the login-status flag is set or when either operator name, from the
     * current connection or from the test, contains a fixed substring regardless of case.
     * Otherwise, stored non-empty URLs replace the holder values, and unlike applyStoredUrls the
     * root URL is not changed. Returns the secondary holder URL in every case, including after a
     * caught exception.
     */
    public String resolveBaseUrl(TestHistory test) {
        try {
            String foresightNetworkName = null, nvelocityNetworkName = null;

            NetworkUtils networkUtils = NetworkUtils.getInstance(context);
            String currentNetwork = networkUtils.getConnectionType();

            NetworkParamHolder foresightNwParamHolder = getNetworkParams(currentNetwork);
            if (foresightNwParamHolder != null) {
                foresightNetworkName = foresightNwParamHolder.getOperatorName();
            }

            nvelocityNetworkName = getHistoryNetworkName(test);

            boolean useDefaultUrls = AppPreferences.getInstance(context).getLoginStatusUrl();
            if (useDefaultUrls ||
                    (foresightNetworkName != null && foresightNetworkName.toLowerCase().contains("jio")) ||
                    (nvelocityNetworkName != null && nvelocityNetworkName.toLowerCase().contains("jio"))) {
                resetUrlsToDefaults();
            } else {
                if (getPrimaryBaseUrl() != null && !getPrimaryBaseUrl().isEmpty())
                    BaseUrlHolder.foresightUrl = getPrimaryBaseUrl();

                if (getSecondaryBaseUrl() != null && !getSecondaryBaseUrl().isEmpty())
                    BaseUrlHolder.nvelocityUrl = getSecondaryBaseUrl();
            }

            return BaseUrlHolder.nvelocityUrl;
        } catch (Exception | Error e) {

        }
        return BaseUrlHolder.nvelocityUrl;
    }

    public void resetUrlsToDefaults() {
        BaseUrlHolder.rootUrl = ServerConfig.defaultRootUrl;
        BaseUrlHolder.foresightUrl = ServerConfig.primaryHost;
        BaseUrlHolder.nvelocityUrl = ServerConfig.combinedHost;
    }

    /**
     * A true flag writes the primary key and false the secondary one; commit writes synchronously,
     * and the newly opened prefs replace the cached instance.
     */
    public void saveBaseUrl(String baseUrl, boolean isForesight) {
        try {
            prefs = context.getSharedPreferences(prefsName, Context.MODE_MULTI_PROCESS);
            SharedPreferences.Editor editor = prefs.edit();
            if (isForesight) {
                editor.putString(primaryBaseKey, baseUrl);
            } else {
                editor.putString(secondaryBaseKey, baseUrl);
            }
            editor.commit();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
