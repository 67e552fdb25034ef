package unnamed;

import android.content.Context;

import com.welvador.nvengineer.holders.GeoBondUserDetails;

import okhttp3.FormBody;
import okhttp3.Request;
import okhttp3.Response;

/**
 * HTTP calls of the recipe, web-test and video jobs. Authenticated requests carry the campaign
 * login's access token (Bearer), user type and user id. A request that fails to reach the server
 * gives null (or -1 for a status).
 */
public class RecipeApiClient {
    public Context context;

    public RecipeApiClient(Context context) {
        this.context = context;
    }

    private Request.Builder authorised(String url, GeoBondUserDetails user) {
        Request.Builder builder = new Request.Builder().url(url);
        if (user != null) {
            if (user.getAccessToken() != null) builder.addHeader("Authorization", "Bearer " + user.getAccessToken());
            if (user.getUType() != null) builder.addHeader("UType", user.getUType());
            if (user.getUserId() != null) builder.addHeader("uid", String.valueOf(user.getUserId()));
        }
        return builder;
    }

    private String body(Request request) {
        try (Response response = OkHttpProvider.getInstance().getClient(context).newCall(request).execute()) {
            return response.body() != null ? response.body().string() : null;
        } catch (Exception e) {
            AppLogger.e("RecipeApiClient", request.url() + " " + e.getMessage());
            return null;
        }
    }

    /** GET with the user's credentials; the response body. The second argument is not used. */
    public String sendGetRequest(String url, String unused, GeoBondUserDetails user) {
        return body(authorised(url, user).get().build());
    }

    public String getJsonByOID2(String url, String unused, GeoBondUserDetails user) {
        return sendGetRequest(url, unused, user);
    }

    /** GET without credentials (the external IP look-up); the JSON body. */
    public String getExternalIpJson2(String url) {
        return body(new Request.Builder().url(url).get().build());
    }

    /** Reports a recipe task that could not run and why; the HTTP status (-1 when unreachable). */
    public int saveRecipeFailureStatus(String taskId, String reason, GeoBondUserDetails user) {
        String url = ServerConfig.primaryHost + "/rest/Recipe/saveRecipeFailureStatus";
        Request request = authorised(url, user).post(new FormBody.Builder()
                .add("taskId", String.valueOf(taskId)).add("reason", String.valueOf(reason)).build()).build();
        try (Response response = OkHttpProvider.getInstance().getClient(context).newCall(request).execute()) {
            return response.code();
        } catch (Exception e) {
            AppLogger.e("RecipeApiClient", "saveRecipeFailureStatus() " + e.getMessage());
            return -1;
        }
    }
}
