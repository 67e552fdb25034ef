/*
 * Looks up location data for an IP in the background and copies its non-empty region, org and city
 * into a BrowseHolderRecipe, then tells the callback. doInBackground swallows every exception and
 * always returns "". So onPostExecute calls onRecipeUpdated with tag "targetip" whether or not the
 * lookup filled anything.
 */
package unnamed;

import android.content.Context;
import android.os.AsyncTask;

import com.google.gson.GsonBuilder;
import com.welvador.nvengineer.recipes.beans.BrowseHolderRecipe;
import com.welvador.nvengineer.wpt.beans.TargetIpInformation;

public class TargetIpInfoTask extends AsyncTask<Void, Void, String> {
    public BrowseHolderRecipe browseHolder;
    public Context context;
    public String TAG = "TargetIpInformationAsync";
    public String ip = null;
    public RecipeCallback callback = null;

    public TargetIpInfoTask(Context context, String ip, BrowseHolderRecipe browseHolder, RecipeCallback callback) {
        this.ip = ip;
        this.context = context;
        this.browseHolder = browseHolder;
        this.callback = callback;
    }

    @Override // android.os.AsyncTask
    public void onPreExecute() {
        super.onPreExecute();
    }

    @Override // android.os.AsyncTask
    public String doInBackground(Void... strings) {
        WptLogger.logDebug(this.TAG, "target ip information for " + this.ip);
        try {
            String ipAddress = this.ip;
            // A null or empty IP skips the lookup, but the callback still fires.
            if (ipAddress != null && !ipAddress.equalsIgnoreCase("")) {
                if (NetworkUtils.getInstance(this.context).isConnected()) {
                    String response = new ServerApiClient(this.context).fetchTargetIpInformation(UrlConstants.IP_INFO_URL + this.ip + "/json");
                    if (response != null) {
                        // Malformed JSON makes Gson throw, which the catch below absorbs, leaving
                        // the holder as it was.
                        TargetIpInformation targetIpInformation = new GsonBuilder().create().fromJson(response, TargetIpInformation.class);
                        WptLogger.logDebug(this.TAG, "targetIpInformation " + targetIpInformation);
                        if (targetIpInformation != null) {
                            // Each field is copied only when present and non-empty, so an absent
                            // value keeps whatever the holder already held.
                            if (targetIpInformation.getRegion() != null && !targetIpInformation.getRegion().isEmpty()) {
                                this.browseHolder.setRegion(targetIpInformation.getRegion());
                            }
                            if (targetIpInformation.getOrg() != null && !targetIpInformation.getOrg().isEmpty()) {
                                this.browseHolder.setOrg(targetIpInformation.getOrg());
                            }
                            if (targetIpInformation.getCity() != null && !targetIpInformation.getCity().isEmpty()) {
                                this.browseHolder.setCity(targetIpInformation.getCity());
                            }
                        }
                    }
                } else {
                    WptLogger.logDebug(this.TAG, "No Network at target IP information");
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return "";
    }

    @Override // android.os.AsyncTask
    public void onPostExecute(String response) {
        super.onPostExecute(response);
        RecipeCallback recipeCallback = this.callback;
        if (recipeCallback != null) {
            // AsyncTask runs this on the main thread after doInBackground, so the callback sees
            // the holder's background writes.
            recipeCallback.onRecipeUpdated(this.browseHolder, "targetip");
        }
    }
}
