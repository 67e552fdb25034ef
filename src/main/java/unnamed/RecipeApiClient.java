package unnamed;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.google.gson.Gson;
import com.welvador.nvengineer.beans.postJpw.PostODCP;
import com.welvador.nvengineer.beans.postJpw.SignalStrength;
import com.welvador.nvengineer.beans.request.CombineRequest;
import com.welvador.nvengineer.beans.request.Header;
import com.welvador.nvengineer.holders.GeoBondUserDetails;
import com.welvador.nvengineer.odcp.ODCPEPojo;
import com.welvador.nvengineer.odcp.ODCPERequestPOJO;
import com.welvador.nvengineer.odcp.ODCPERequestPOJO5g;
import com.welvador.nvengineer.odcp.ODCPEResponseWrapper5G;

import java.util.ArrayList;
import java.util.List;

import java.io.IOException;

import okhttp3.FormBody;
import okhttp3.MediaType;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.ResponseBody;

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

    /**
     * Answers of the ODCP feasibility check, on the main thread. The response is null when the
     * server could not be reached; the last argument is the place the 5G check was run for.
     */
    public interface OdcpCallback {
        void onResponse5g(retrofit2.Response<ODCPEResponseWrapper5G> response, GeoBondUserDetails userDetails, String placeName);

        void onResponse(retrofit2.Response<ODCPEPojo> response, GeoBondUserDetails userDetails, String placeName);

        void showError(String error);

        void showMessage(String message);
    }

    private static final MediaType JSON = MediaType.parse("application/json; charset=utf-8");
    private OdcpCallback odcpCallback;

    public RecipeApiClient(Context context, OdcpCallback callback) {
        this(context);
        odcpCallback = callback;
    }

    /** Posts the 4G feasibility request; the answer goes to the callback's onResponse. */
    public void getOdcpDetails(String url, GeoBondUserDetails user, ODCPERequestPOJO request) {
        new Thread(() -> {
            retrofit2.Response<ODCPEPojo> response = postJson(url, user, request, ODCPEPojo.class);
            new Handler(Looper.getMainLooper()).post(() -> odcpCallback.onResponse(response, user, null));
        }).start();
    }

    /** Posts the 5G feasibility request of one place; the answer goes to onResponse5g. */
    public void getOdcpDetails5g(String url, GeoBondUserDetails user, ODCPERequestPOJO5g request, String placeName) {
        new Thread(() -> {
            retrofit2.Response<ODCPEResponseWrapper5G> response = postJson(url, user, request, ODCPEResponseWrapper5G.class);
            new Handler(Looper.getMainLooper()).post(() -> odcpCallback.onResponse5g(response, user, placeName));
        }).start();
    }

    private <T> retrofit2.Response<T> postJson(String url, GeoBondUserDetails user, Object request, Class<T> type) {
        try {
            Request post = authorised(url, user).post(RequestBody.create(JSON, new Gson().toJson(request))).build();
            try (Response response = OkHttpProvider.getInstance().getClient(context).newCall(post).execute()) {
                String body = response.body() != null ? response.body().string() : "";
                return response.isSuccessful() ? retrofit2.Response.success(new Gson().fromJson(body, type), response)
                        : retrofit2.Response.error(ResponseBody.create(JSON, body), response);
            }
        } catch (Exception e) {
            AppLogger.e("RecipeApiClient", url + " " + e.getMessage());
            return null;
        }
    }

    /**
     * Sends the ODCP results to the address of the other app's request (its requestUrl, with its
     * header tokens); the reply body, null when it could not be sent.
     */
    public String postSignalStrengths(CombineRequest request, String bestLocation, List<ODCPEResponseWrapper5G> results, String homeConfiguration) {
        try {
            List<SignalStrength> strengths = new ArrayList<>();
            for (ODCPEResponseWrapper5G result : results) {
                SignalStrength strength = new SignalStrength();
                strength.setLocation(result.getPlaceName());
                strength.setRSRP(result.getRsrp());
                strength.setSINR(result.getSinr());
                strengths.add(strength);
            }
            PostODCP post = new PostODCP();
            post.setWorkOrderID(request.getUniqueId());
            post.setHomeConfiguration(homeConfiguration);
            post.setBestLocation(bestLocation);
            post.setSignalStrengths(strengths);
            Request.Builder builder = new Request.Builder().url(request.getRequestUrl());
            if (request.getHeader() != null) {
                for (Header header : request.getHeader()) {
                    if (header.getToken() != null) builder.addHeader("token", header.getToken());
                }
            }
            return body(builder.post(RequestBody.create(JSON, new Gson().toJson(post))).build());
        } catch (Exception e) {
            AppLogger.e("RecipeApiClient", "postSignalStrengths() " + e.getMessage());
            return null;
        }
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
        try {
            return body(authorised(url, user).get().build());
        } catch (Exception e) {
            AppLogger.e("RecipeApiClient", url + " " + e.getMessage());
            return null;
        }
    }

    public String getJsonByOID(String url, String unused, GeoBondUserDetails user) throws IOException {
        return sendGetRequest(url, unused, user);
    }

    /** GET without credentials (the external IP look-up); the JSON body. */
    public String getExternalIpJson(String url) {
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
