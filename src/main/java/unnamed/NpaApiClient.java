package unnamed;

import android.content.Context;
import android.net.Uri;

import com.welvador.nvengineer.holders.GeoBondUserDetails;

import java.io.File;
import java.util.concurrent.TimeUnit;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * HTTP calls of the NPA dashboard. Each returns the response body as text, also for an error
 * status (callers look for "HTTP Status 500" in it), or null when no response arrives.
 */
public class NpaApiClient {

    public static NpaApiClient instance;
    public String tag = getClass().getSimpleName();
    public Context context;
    public OkHttpClient client = new OkHttpClient.Builder()
            .connectTimeout(30, TimeUnit.SECONDS)
            .readTimeout(60, TimeUnit.SECONDS)
            .build();

    public NpaApiClient(Context context) {
        this.context = context;
    }

    public static synchronized NpaApiClient getInstance(Context context) {
        if (instance == null) {
            instance = new NpaApiClient(context);
        }
        return instance;
    }

    /** GET of the NPA home data; the url already ends with the user id. */
    public String getNpaData(String url, GeoBondUserDetails userDetails) {
        return get(url, userDetails);
    }

    /** GET of the open tasks of one area of a JC; url is the my- or team-open-task endpoint. */
    public String getOpenTasks(String url, String jcId, String area, GeoBondUserDetails userDetails) {
        return get(url + "/" + Uri.encode(jcId) + "/" + Uri.encode(area), userDetails);
    }

    /** GET of the SAP id / cell id tasks of one action. */
    public String getSapIdCellIdWiseTasks(String action, String jcId, String area, String taskType, GeoBondUserDetails userDetails) {
        return get(ServerConfig.npaSapIdListUrl + "/" + Uri.encode(action) + "/" + Uri.encode(jcId)
                + "/" + Uri.encode(area) + "/" + Uri.encode(taskType), userDetails);
    }

    /** POST of the task JSON as part "data", with the zip of the photos as part "file" when given. */
    public String submitNpaTask(String taskJson, File zipFile) {
        MultipartBody.Builder body = new MultipartBody.Builder().setType(MultipartBody.FORM)
                .addFormDataPart("data", taskJson);
        if (zipFile != null) {
            body.addFormDataPart("file", zipFile.getName(), RequestBody.create(MediaType.parse("application/zip"), zipFile));
        }
        try {
            return execute(new Request.Builder().url(ServerConfig.submitNpaDashboardUrl).post(body.build()).build());
        } catch (Exception e) {
            AppLogger.log(tag, "submitNpaTask failed: " + e);
            return null;
        }
    }

    public String get(String url, GeoBondUserDetails userDetails) {
        try {
            return execute(new Request.Builder().url(url)
                    .addHeader("Authorization", "Bearer " + userDetails.getToken())
                    .addHeader("uid", "" + userDetails.getUserId())
                    .get().build());
        } catch (Exception e) {
            AppLogger.log(tag, "GET " + url + " failed: " + e);
            return null;
        }
    }

    public String execute(Request request) throws Exception {
        try (Response response = client.newCall(request).execute()) {
            return response.body() != null ? response.body().string() : null;
        }
    }
}
