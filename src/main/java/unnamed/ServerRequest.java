package unnamed;

import android.content.Context;

import com.google.gson.Gson;
import com.welvador.nvengineer.beans.UpdateAPKPojo;

/**
 * The latest-version request of a companion app: GET of the update-check url, whose JSON answer
 * (UpdateAPKPojo) gives the apk's download url and file name.
 */
public class ServerRequest {

    public final String url;
    public final Context context;

    public ServerRequest(String url, Context context) {
        this.url = url;
        this.context = context;
    }

    /** {download url, apk name}; null when the request fails or the answer lacks either. */
    public String[] fetch() {
        try {
            String response = new ServerClient(context).getUpdatedAvailability(url);
            if (response == null || response.contains("error")) {
                return null;
            }
            UpdateAPKPojo update = new Gson().fromJson(response, UpdateAPKPojo.class);
            if (update == null || update.getDownloadUrl() == null || update.getApkName() == null) {
                return null;
            }
            return new String[]{update.getDownloadUrl(), update.getApkName()};
        } catch (Exception e) {
            AppLogger.log("ServerRequest", "fetch() " + url + " " + e.getMessage());
            return null;
        }
    }
}
