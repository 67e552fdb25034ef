/*
 * Background task that reports the device state for one action to the server and records a
 * successful report. It runs only when a stored registration ID exists and the network is
 * connected: it builds a device-state JSON for the action and sends it to the share-registration
 * endpoint. On a response containing "success", ReceivedTaskStore records the result: a launch
 * flag, a WPT-executed time or an upgrade flag. Exceptions are logged and swallowed, and
 * doInBackground returns the response on success or "" otherwise.
 */
package unnamed;

import android.content.Context;
import android.os.AsyncTask;

public class IpToolEventTask extends AsyncTask<String, Void, String> {
    public String action;
    public String TAG = IpToolEventTask.class.getSimpleName();
    public String response = null;
    public Context context = null;

    public IpToolEventTask(Context context, String action) {
        this.context = context;
        this.action = action;
        WptUtils.disableLogging(context);
    }

    @Override // android.os.AsyncTask
    public void onPreExecute() {
        super.onPreExecute();
    }

    @Override // android.os.AsyncTask
    public String doInBackground(String... params) {
        try {
            // The stored registration ID gates everything, and it is fetched again for the JSON
            // and for the request rather than kept in a local.
            if (AppUtils.getInstance(this.context).getStoredRegistrationId(this.context) != null) {
                if (NetworkUtils.getInstance(this.context).isConnected()) {
                    String intoosJson = AppUtils.getInstance(this.context).buildDeviceStateJson(this.context, AppUtils.getInstance(this.context).getStoredRegistrationId(this.context), this.action, false);
                    if (intoosJson != null) {
                        // response stays null when the JSON builder returns null, so that case
                        // ends the same way as a missing network.
                        this.response = new ServerClient(this.context).shareRegId(ServerConfig.baseUrl + ServerConfig.shareRegIdPath, AppUtils.getInstance(this.context).getStoredRegistrationId(this.context), intoosJson, this.action);
                    }
                } else {
                    WptLogger.logDebug(this.TAG, "network not avaliable");
                }
            } else {
                WptLogger.logDebug(this.TAG, "gcm id " + AppUtils.getInstance(this.context).getStoredRegistrationId(this.context));
            }
        } catch (Exception e) {
            WptLogger.logDebug(this.TAG, "Exception: doInBackground of IpToolEventAsyncTask" + e.getMessage());
            e.printStackTrace();
        }
        WptLogger.logDebug(this.TAG, "response -> " + this.response);
        String result = this.response;
        // Matching is a case-insensitive substring test, so any body containing "Success" counts;
        // a null or empty response returns "" and records nothing.
        if (result != null && !result.isEmpty() && this.response.toString().toLowerCase().contains("success")) {
            String launchAction = this.action;
            // Only these three action names update ReceivedTaskStore; any other action still
            // returns the response unchanged.
            if (launchAction != null && launchAction.equalsIgnoreCase("IPTOOL_LAUNCH")) {
                ReceivedTaskStore.getInstance(this.context).setLaunchReported(true);
            } else {
                String wptAction = this.action;
                if (wptAction != null && wptAction.equalsIgnoreCase("WPT_EXECUTED")) {
                    ReceivedTaskStore.getInstance(this.context).setWptExecutedTime(System.currentTimeMillis());
                } else {
                    String upgradeAction = this.action;
                    if (upgradeAction != null && upgradeAction.equalsIgnoreCase("IPTOOL_UPGRADE")) {
                        ReceivedTaskStore.getInstance(this.context).setUpgradeReported(true);
                    }
                }
            }
            return this.response;
        }
        return "";
    }

    @Override // android.os.AsyncTask
    public void onPostExecute(String response) {
        super.onPostExecute(response);
    }
}
