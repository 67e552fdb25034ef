/*
 * Sends blocking HTTP requests through OkHttp to a set of server endpoints and hands back the
 * response body as a string. Most methods use the shared client from OkHttpProvider and add
 * Referer, X-API-Key, srvc and Signature headers, with values taken from ServerConfig and
 * HardwareInfo. Each request runs synchronously on the calling thread, so callers must stay off
 * the main thread. A body containing "DOCTYPE HTML" counts as a failure, and caught exceptions are
 * logged and end in a null result rather than being rethrown.
 */
package unnamed;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Looper;

import com.welvador.nvengineer.holders.GeoBondUserDetails;

import java.io.File;
import java.io.IOException;
import java.net.URL;
import java.net.URLConnection;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.HttpUrl;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

public class ServerApiClient {
    public static final String TAG = "sx1";
    public Context context;
    /**
     * Set by fetchTargetIpInformation and getPageSpeedOnline once a response arrives. It stays
     * null until one of them gets a response, and it keeps its previous value when a request fails
     * before that point.
     */
    public Integer lastStatusCode;

    /**
     * Every construction calls WptUtils.disableLogging with the given context.
     */
    public ServerApiClient(Context _context) {
        this.context = _context;
        WptUtils.disableLogging(context);
    }

    /**
     * Cancels each queued or running call on the client's dispatcher whose request tag equals the
     * given tag. OkHttp counts synchronous calls started with execute among its running calls, so
     * a blocked execute on another thread can be aborted this way.
     */
    public static void cancelCalls(OkHttpClient client, String tag) {

        for (Call call : client.dispatcher().queuedCalls()) {
            WptLogger.logDebug("cancel call queuedCalls", "");
            if (call.request().tag().equals(tag))
                call.cancel();
        }
        for (Call call : client.dispatcher().runningCalls()) {
            WptLogger.logDebug("cancel call runningCalls", "");
            if (call.request().tag().equals(tag))
                call.cancel();
        }
    }

    // calling server
    public String fetchJsonByOid(String urlBase, String param) throws IOException {
        // Returns the body for 200 or 204, the string "401" for a 401, and null for an HTML page,
        // any other status or any exception. Both 401 and 500 first start a ContextStringTask on
        // AsyncTask's serial executor, and a failure to start it is ignored.
        String serverResult = "";
        Integer status;
        WptLogger.logDebug(TAG, "getJsonByOID() url " + urlBase);
        try{
            OkHttpClient client = OkHttpProvider.getInstance().getClient(context);

            String finalUrl = urlBase;
            // HttpUrl.parse returns null for a malformed base, which makes a later step throw and
            // the method return null.
            HttpUrl url = HttpUrl.parse(finalUrl);
            if (param != null) {
                // With param "42" and a max modified time of 1700, the request goes to
                // base/42/NOT_STARTED$INPROGRESS/1700?versionCode=400. Without param, the base URL
                // is used as it stands.
                url = url.newBuilder()
                        .addPathSegment(param)
                        .addPathSegment("NOT_STARTED$INPROGRESS")
                        .addPathSegment("" + WorkOrderDatabaseHelper.getInstance(context).getMaxModifiedTime())
                        .addQueryParameter("versionCode", "400").build();
                WptLogger.logDebug(TAG, "url-->" + url.url().toString());
            }

            Request request = new Request.Builder()
                    .url(url.url())
                    .addHeader("Referer", ServerConfig.configAa)
                    .addHeader("X-API-Key", ServerConfig.configM)
                    .addHeader("srvc", HardwareInfo.getInstance(context).getImei())
                    .addHeader("Signature", "YOUR_SIGNATURE")
                    .get()
                    .build();

            Call call = client.newCall(request);
            Response response = call.execute();
            status = response.code();
            serverResult = response.body().string().toString();
            WptLogger.logDebug("getJsonByOID()", "result=" + serverResult + " status Code :- " + status);

            // The HTML check runs before the status check, so an HTML body is rejected even with a
            // 200.
            if (serverResult.contains("DOCTYPE HTML")) {
                WptLogger.logDebug(TAG, "Execption DOCTYPE HTML");
                return null;
            }
            if (status == 200 || 204 == status) {
                return serverResult;
            } else if (status == 401) {
                WptLogger.logDebug(TAG, "getJsonByOID() : getting status code 401");
                try {
                    new ContextStringTask(context, "Timeout").executeOnExecutor(AsyncTask.SERIAL_EXECUTOR);
                } catch (Exception e) {
                }

                return String.valueOf(401);
            } else if (status == 500) {
                try {
                    new ContextStringTask(context, "Timeout").executeOnExecutor(AsyncTask.SERIAL_EXECUTOR);
                } catch (Exception e) {
                }
            }

        } catch (Exception e) {
            WptLogger.logDebug(TAG, "Execption inside getJsonByOID " + e.getMessage());
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Sends a plain GET to the given URL with no extra headers. It records the status in
     * lastStatusCode and returns the body only for 200 or 204, otherwise null.
     */
    public String fetchTargetIpInformation(String stringUrl) throws Exception {
        String serverResult = null;
        WptLogger.logDebug(TAG, "getTargetIpInformation()");

        Response response = null;
        try {

            OkHttpClient client = OkHttpProvider.getInstance().getClient(context);

            Request request = new Request.Builder()
                    .url(stringUrl)
                    .get()
                    .build();

            Call call = client.newCall(request);
            response = call.execute();

            // parsing the response
            lastStatusCode = response.code();
            serverResult = response.body().string().toString();
            WptLogger.logDebug(TAG, "response getTargetIpInformation " + serverResult);
            if (serverResult.contains("DOCTYPE HTML")) {
                return serverResult = null;
            }

            if (lastStatusCode == 200 || 204 == lastStatusCode) {
                return serverResult;
            }else {
                return serverResult = null;
            }
        }  catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    public String getPageSpeedOnline(String Url) {
        String serverResult = null;
        try
        {
            // Builds a separate client with 30-second connect and read timeouts on each call, so
            // the delayed cancel below can only reach calls made on this client.
            final OkHttpClient client = new OkHttpClient.Builder()
                    .connectTimeout(30, TimeUnit.SECONDS)
                    .readTimeout(30, TimeUnit.SECONDS).build();

            HttpUrl url = HttpUrl.parse(UrlConstants.pageSpeedBaseUrl)
                    .newBuilder()
                    .addQueryParameter("url", Url)
                    .addQueryParameter("key", UrlConstants.pageSpeedApiKey)
                    .build();

            // The literal "tag" is the value cancelCalls matches on.
            final Request request = new Request.Builder()
                    .url(url)
                    .get()
                    .tag("tag")
                    .build();

            // After 30 seconds the main looper cancels any call on this client still tagged "tag".
            // Because the runnable needs the main thread, it can only cut the wait short when this
            // method blocks on another thread. If the call has already finished, nothing matches
            // and the runnable does nothing.
            final Handler handler = new Handler(Looper.getMainLooper());
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    ServerApiClient.cancelCalls(client, "tag");
                    WptLogger.logDebug("cancel call", "");
                }
            },30000);

            Call call = client.newCall(request);
            Response response = call.execute();

            // parsing the response
            lastStatusCode = response.code();
            // Only a 200 body is read. For any other status the body is closed and the method
            // returns null.
            if (lastStatusCode == 200) {
                serverResult = response.body().string();
            } else {
                response.body().close();
            }
            WptLogger.logDebug("tag", "pageSpeedOnline Response : " + serverResult);

        } catch (Exception e) {
            WptLogger.logDebug("tag", "pageSpeedOnline -->" + e.getMessage());
            e.printStackTrace();
        }
        return serverResult;
    }

    /**
     * Posts to the registerHsidevice endpoint with the device reference and the user id as path
     * segments. It returns the body whatever the status, except that a 500 on the first attempt is
     * retried once.
     */
    public String registerHsiDevice(GeoBondUserDetails geoBondUserDetails, String hsiDeviceRefId, int attempt) {
        String serverResult = null;

        try{

            String uid = null;

            if (geoBondUserDetails != null) {

                // The uid header prefers the primary id and falls back to the fallback id.
                if(geoBondUserDetails.getUserProfile().getPrimaryId() != null){
                    uid = geoBondUserDetails.getUserProfile().getPrimaryId();
                }else{
                    uid = geoBondUserDetails.getUserProfile().getFallbackId();
                }
            }

            OkHttpClient client = OkHttpProvider.getInstance().getClient(context);

            HttpUrl url = HttpUrl.parse(ServerConfig.primaryHost + "/rest/DeviceDetails/registerHsidevice")
                    .newBuilder()
                    .addPathSegment(hsiDeviceRefId)
                    .addPathSegment(geoBondUserDetails.getUserId().toString())
                    .build();

            WptLogger.logDebug(TAG,"Url-->" + url.toString());

            // The POST carries an empty JSON body; the device reference and the user id travel as path
            // segments.
            RequestBody requestBody = RequestBody.create(MediaType.parse("application/json"),"");
            Response response = null;

            Request request = new Request.Builder()
                    .url(url)
                    .addHeader("Content-Type", "application/json")
                    .addHeader("Referer", ServerConfig.configAa)
                    .addHeader("X-API-Key", ServerConfig.configM)
                    .addHeader("UType", geoBondUserDetails.getUType())
                    .addHeader("Authorization", "Bearer " + geoBondUserDetails.getAccessToken())
                    .addHeader("srvc", HardwareInfo.getInstance(context).getImei())
                    .addHeader("uid", uid)
                    .addHeader("Signature", "YOUR_SIGNATURE")
                    .post(requestBody)
                    .build();

            Call call = client.newCall(request);
            response = call.execute();
            int responseCode = response.code();
            serverResult = response.body().string();
            WptLogger.logDebug(TAG,"Response-->" + serverResult);


            // The retry uses the details from AppUtils.getTokenForOid with attempt 1, so it
            // recurses only once. Its result, possibly null, replaces the body already read here.
            if(responseCode == 500 && attempt ==0) {
                serverResult = registerHsiDevice(AppUtils.getInstance(context).getTokenForOid(),hsiDeviceRefId,1);
            }

        } catch (Exception e) {
            WptLogger.logDebug(TAG, "registerHsiDevice : " + e.getMessage());
            e.printStackTrace();
        }
        return serverResult;
    }

    /**
     * Posts the task id as the raw JSON body. It returns the body for 200 or 204, and null for
     * other statuses, an HTML page or an exception.
     */
    public String setWptAcknowledgement(String stringUrl, String taskId) throws Exception {
        String serverResult = null;
        WptLogger.logDebug(TAG, "setWPTAcknowledgement()");
        Response response = null;
        try {
            WptLogger.logDebug(TAG, "setWPTAcknowledgement " + stringUrl);
            WptLogger.logDebug(TAG, "taskId for setWPTAcknowledgement " + taskId);
            OkHttpClient client = OkHttpProvider.getInstance().getClient(context);

            RequestBody requestBody = RequestBody.create(MediaType.parse("application/json"), taskId);

            // The URL is set twice with the same value; the second call is the one that takes
            // effect.
            Request request = new Request.Builder()
                    .url(stringUrl)
                    .addHeader("Content-Type", "application/json")
                    .url("" + stringUrl)
                    .addHeader("Referer", ServerConfig.configAa)
                    .addHeader("X-API-Key", ServerConfig.configM)
                    .addHeader("srvc", HardwareInfo.getInstance(context).getImei())
                    .addHeader("Signature", "YOUR_SIGNATURE")
                    .post(requestBody)
                    .build();

            Call call = client.newCall(request);
            response = call.execute();
            // parsing the response
            int responseCode = response.code();
            serverResult = response.body().string().toString();
            WptLogger.logDebug(TAG, "response  " + serverResult + " status code " + responseCode);
            if (serverResult.contains("DOCTYPE HTML")) {
                return serverResult = null;
            }

            if (responseCode == 200 || 204 == responseCode) {
                return serverResult;
            }
        } catch (Exception e) {
            e.printStackTrace();
            WptLogger.logError(TAG, "setIptoolsEvent() Exception: " + e.getMessage());
        }
        return null;
    }

    /**
     * Uploads the local file at path fileName as a multipart form, sending uploadFile as its name.
     * It returns the body for 200 or 204, otherwise null.
     */
    public String uploadFile(String url, String fileName, String uploadFile, Long fileSize, boolean isNewCipher) {

        String serverResult = null;

        try {
            // The preference flag is set before any network work, so it stays true even when the
            // upload fails.
            AppPreferences.getInstance(context).setWptOldDataSync(true);
            File file = new File(fileName);

            OkHttpClient client = OkHttpProvider.getInstance().getClient(context);

            OkHttpClient okHttpClient = new OkHttpClient.Builder()
                    .connectTimeout(20, TimeUnit.SECONDS)
                    .readTimeout(25, TimeUnit.SECONDS).build();

            // Opening a file: URL connection yields a content type guessed for the file. The input
            // stream is then closed right away, and errors on closing are ignored.
            URL imageurl = file.toURL();
            URLConnection urlConnection = imageurl.openConnection();
            String contentType = urlConnection.getContentType();
            try {
                urlConnection.getInputStream().close();
            } catch (IOException ignored) {
            }
            RequestBody requestBodyfile = RequestBody.create(MediaType.parse(contentType), file);

            // The form parts are fileName, the file itself, isNewChiper, and versionName from
            // AppUtils.
            RequestBody requestBody = new MultipartBody.Builder().setType(MultipartBody.FORM)
                    .addFormDataPart("fileName", uploadFile)
                    .addFormDataPart("file", uploadFile, requestBodyfile)
                    .addFormDataPart("isNewChiper", String.valueOf(isNewCipher))
                    .addFormDataPart("versionName", AppUtils.getInstance(context).getAppVersionName())
                    .build();

            // Unlike the other requests, this one sends ServerConfig.configL as the X-API-Key.
            Request request = new Request.Builder()
                    .url(url)
                    .addHeader("Referer", ServerConfig.configAa)
                    .addHeader("X-API-Key", ServerConfig.configL)
                    .addHeader("srvc", HardwareInfo.getInstance(context).getImei())
                    .addHeader("Signature", "YOUR_SIGNATURE")
                    .post(requestBody)
                    .build();

            Call call = client.newCall(request);
            Response response = call.execute();

            // parsing the response
            int responseCode = response.code();
            serverResult = response.body().string().toString();
            WptLogger.logDebug("uploadFile", "result=" + serverResult);
            // As in the other methods, the HTML check overrides a success status.
            if (serverResult.contains("DOCTYPE HTML")) {
                WptLogger.logDebug(TAG, "Execption DOCTYPE HTML");
                return serverResult = null;
            }

            if (responseCode == 200 || 204 == responseCode) {
                return serverResult;
            }
        } catch (Exception e) {
            WptLogger.logDebug(TAG, "Execption inside uploadFile" + e.getMessage());
            e.printStackTrace();
        }
        return null;
    }
}
