package unnamed;

import android.content.Context;

import java.io.File;
import java.util.concurrent.TimeUnit;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * Uploads the zipped passive data as a multipart form (fileName and file parts, as the app's
 * other data uploads do), with the device id of the SDK.
 */
public class PassiveDataUploader {

    public static Context context;

    public static void init(Context appContext) {
        context = appContext;
    }

    /**
     * The server's answer for any status, or null when the request failed. The dev-mode (NetVelocity)
     * upload also names the app. Whether files are kept after a failed upload is up to the caller.
     */
    public static StringBuilder upload(String url, File zipFile, String fileName, boolean isDevMode, boolean retainFilesOnFailure) {
        try {
            RequestBody body = new MultipartBody.Builder()
                    .setType(MultipartBody.FORM)
                    .addFormDataPart("fileName", fileName)
                    .addFormDataPart("file", fileName, RequestBody.create(MediaType.parse("application/zip"), zipFile))
                    .build();
            Request.Builder request = new Request.Builder().url(url).post(body);
            String deviceId = PassiveSettings.getInstance(context).getDeviceId();
            if (deviceId != null) {
                request.addHeader("deviceId", deviceId);
            }
            if (isDevMode) {
                request.addHeader("appName", String.valueOf(PassiveSdkManager.getAppName(context)));
            }
            OkHttpClient client = new OkHttpClient.Builder()
                    .connectTimeout(30, TimeUnit.SECONDS).readTimeout(30, TimeUnit.SECONDS).build();
            try (Response response = client.newCall(request.build()).execute()) {
                SdkLogger.d("PassiveDataUploader", "upload " + url + " -> " + response.code());
                return new StringBuilder(response.body() == null ? "" : response.body().string());
            }
        } catch (Exception | Error e) {
            SdkLogger.error("PassiveDataUploader", "upload(): " + e);
            return null;
        }
    }
}
