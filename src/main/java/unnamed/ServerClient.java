/*
 * Sends the app's HTTP traffic through OkHttp: multipart file uploads, JSON and encrypted CSV
 * result uploads, device registration, token requests, server and building lookups, and the
 * friends and profile calls. Most methods block on execute(), catch exceptions themselves and hand
 * back the raw response body as a String, or null after a failure. The AsyncTask subclasses run
 * those blocking calls in doInBackground and then update dialogs, the friends lists, databases and
 * preferences in onPostExecute. Every constructor call overwrites the static context, which the
 * static methods and nested tasks read through getContext(), so a ServerClient must be built
 * before any of them runs. UploadHistoryTask writes the instance flags synced and busy, and
 * uploadFileWithDetails writes the static lastStatusCode.
 */
package unnamed;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.location.Location;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.util.Log;
import android.view.ContextThemeWrapper;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.Toast;
import android.widget.ToggleButton;

import com.google.android.gms.maps.model.LatLngBounds;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;
import com.welvador.nvengineer.R;
import com.welvador.nvengineer.beans.Feedback;
import com.welvador.nvengineer.beans.SdkFeedback;
import com.welvador.nvengineer.beans.TestHistory;
import com.welvador.nvengineer.holders.GeoBondUserDetails;
import com.welvador.nvengineer.odcp.AccessTokenCallBack;
import com.welvador.nvengineer.odcp.DataHandler;
import com.welvador.nvengineer.odcp.NearestBuildingHolder;
import com.welvador.nvengineer.quickdrive.holders.QuickDriveHistoryHolder;
import com.welvador.nvengineer.socialnetworks.activities.FriendsActivity;
import com.welvador.nvengineer.socialnetworks.swipeItem.SwipeLayout;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.lang.reflect.Type;
import java.net.SocketTimeoutException;
import java.net.URI;
import java.net.URL;
import java.net.URLConnection;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.concurrent.TimeUnit;

import okhttp3.FormBody;
import okhttp3.HttpUrl;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.ResponseBody;
import okhttp3.logging.HttpLoggingInterceptor;

import org.apache.http.client.ClientProtocolException;
import org.apache.http.conn.ConnectTimeoutException;
import org.json.JSONException;
import org.json.JSONObject;


/**
 * Apart from requestAccessToken, each request built here carries a fixed Signature header and an
 * X-API-Key header, with API_KEY or UPLOAD_API_KEY chosen per endpoint; authorized calls also add
 * UType, a Bearer token, srvc and uid headers.
 */
public class ServerClient {

	/**
	 * Tag for most log lines here; the static block gives it its one value, and getLogTag hands it
	 * to static code.
	 */
	private static final String logTag;
	static {
		logTag = "rt1";
	}
	/**
	 * Shared by all instances and replaced by each constructor call, so static methods and nested
	 * tasks see the Context of the most recently created ServerClient; it is null until the first
	 * one is built.
	 */
	private static Context context;

	/**
	 * Within this class only uploadFileWithDetails writes it, storing the HTTP status of its last
	 * response; an exception thrown before a response arrives leaves the previous value in place.
	 */
	public static int lastStatusCode = 0;


	/**
	 * Static access to the shared context; NearbyBuildingsTask, getAuthorized, postSpeedTestResult
	 * and the friends tasks use it instead of a Context of their own.
	 */
	public static Context getContext() {
		return context;
	}
	
	/**
	 * Set to true by UploadHistoryTask.onPostExecute whatever the upload result.
	 */
	private boolean synced = false;
	/**
	 * UploadHistoryTask sets this to false in onPreExecute and to true again in onPostExecute.
	 */
	private boolean busy = false;
	
	/**
	 * Overwrites the static context, so building a second instance changes the Context seen by
	 * every earlier instance and by the static code.
	 */
	public ServerClient(Context context) {
		super();
		ServerClient.context = context;
	}

	/**
	 * Upload file to server
	 */
	public static StringBuilder uploadFileToUrl(String url, File f, String fullName) {
		// Result holder; on success it is returned holding the whole response body.
		StringBuilder result = new StringBuilder();
		DebugLog.logDebugWithContext("UploadFile", "url=" + url + " fileName=" + fullName,context);
		try {
			// Uses the shared client from OkHttpProvider, so timeouts and interceptors come from
			// that provider, not from this method.
			OkHttpClient clientAll = OkHttpProvider.getInstance().getClient(context);

			// The file is opened through a file: URL only to ask URLConnection for a content type;
			// the input stream is closed at once, and the file is read again later when the
			// request body is written.
			URL url2 = f.toURL();
			URLConnection connection = url2.openConnection();
			String contentType = connection.getContentType();
			connection.getInputStream().close();
			DebugLog.logDebug(logTag, contentType);

			MediaType mediaType = MediaType.parse(contentType);
			// RequestBody.create with a File streams the file contents when the request is sent,
			// so the file must still exist at execute() time.
			RequestBody fileBody = RequestBody.create(mediaType, f);

			// Multipart form: a plain "fileName" field plus a "file" part whose file name is also
			// fullName.
			RequestBody requestBody = new MultipartBody.Builder()
					.setType(MultipartBody.FORM)
					.addFormDataPart("fileName", fullName)
					.addFormDataPart("file", fullName, fileBody)
					.build();
			DebugLog.logDebugWithContext(logTag, "Request for data sync " + requestBody.toString(),
					context);
			// Uses the fixed Referer "/index.jsp" and UPLOAD_API_KEY, unlike the JSON calls, which
			// build the Referer from SERVER_URL and REFERER_PATH.
			Request request = new Request.Builder()
					.url(url)
					.addHeader("Referer", "/index.jsp")
					.addHeader("X-API-Key", ApiConfig.UPLOAD_API_KEY)
					.addHeader("Signature", "Ne!Velocity")
					.post(requestBody).build();
			DebugLog.logDebugWithContext(logTag,"Request for data sync " + request.toString(),context);
			// execute() blocks until the response arrives, so this method has to be called off the
			// main thread.
			Response response = clientAll.newCall(request).execute();
			ResponseBody body = response.body();
			// string() reads the whole body and closes it; the status code is not checked, so an
			// error page is returned like any other body.
			String s = body.string();
			DebugLog.logDebugWithContext("UploadFile Main", "result = " + s, context);

			return result.append(s);
		} catch (Exception e) {
			// Any failure other than an IOException deletes UserDataZip.zip from the
			// NetVelocityEngineer folder in the app files directory, whichever file f was.
			File dataFile = new File(context.getFilesDir(), "NetVelocityEngineer");
			File mpendingFile = new File(dataFile, "UserDataZip.zip");
			boolean exists = mpendingFile.exists();
			DebugLog.logDebugWithContext("UploadFile", "Is pending File Exists: " +  exists,context);
			boolean delete3 = false;
			if (exists && !(e instanceof IOException)) {
				delete3 = mpendingFile.delete();
				DebugLog.logDebugWithContext("UploadFile", "Deleting Pending file: " +  delete3,context);
			}
			e.printStackTrace();
		}

		// Reached only after an exception; the caller sees null instead of a StringBuilder.
		return null;
	}

	/**
	 * Builds a fresh default OkHttpClient and posts an OAuth2 client-credentials grant as a
	 * multipart form. The Response is returned unread, so the caller must read or close its body;
	 * null means the call threw.
	 */
	public static Response requestAccessToken(Context context) {
		try {
			OkHttpClient client = new OkHttpClient().newBuilder()
					.build();

			RequestBody requestBody = new MultipartBody.Builder()
					.setType(MultipartBody.FORM)
					.addFormDataPart("grant_type", "client_credentials")
					.addFormDataPart("client_id", "YOUR_CLIENT_ID")
					.addFormDataPart("client_secret", "YOUR_CLIENT_SECRET")
					.addFormDataPart("resource", "https://storage.azure.com/")

					.build();
			Request request = new Request.Builder()
					.url("https://login.microsoftonline.com/YOUR_TENANT_ID/oauth2/token")
					.post(requestBody)
					.addHeader("Content-Type","multipart/form-data")
					.build();

			return client.newCall(request).execute();

		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * Static task that fetches a token with requestAccessToken, stores it in AppPreferences and
	 * signals the callback on the main thread.
	 */
	public static class TokenFetchTask extends AsyncTask<String, String, String> {
		private Response response = null;
		private String body = null;
		private String access_token = null;
		private String expires_on = null;
		private Context context;
		private AccessTokenCallBack callback;


		public TokenFetchTask( Context context, AccessTokenCallBack access_token_callback) {
			this.context = context;
			this.callback  = access_token_callback;
		}

		/**
		 * A 200 reply is parsed as JSON and its access_token and expires_on strings are saved. Any
		 * other status closes the response and returns the still-null access_token. A null
		 * Response from requestAccessToken throws at response.code(), and the outer catch turns
		 * that into a null result.
		 */
		@Override
		protected String doInBackground(String... strings) {
			try {
				response = ServerClient.requestAccessToken(context);
				if(response.code() == 200) {
					body = response.body().string();
					JSONObject jsonObject;
					try {
						jsonObject = new JSONObject(body);
					} catch(JSONException err) {
						// The JSON error is rethrown unchecked so the outer catch handles it,
						// which makes the task return null without saving anything.
						throw new RuntimeException(err);
					}
					access_token = jsonObject.getString("access_token");
					expires_on = jsonObject.getString("expires_on");

					Log.d("ODCPE", "access token received");

					// Token and expiry are stored before onPostExecute runs, so the callback can
					// read them from AppPreferences.
					AppPreferences.getInstance(context).setAzureAccessToken(access_token);
					AppPreferences.getInstance(context).setAzureAccessTime(expires_on);
				} else {
					response.close();
				}
				return access_token;
			} catch (Exception e) {
				e.printStackTrace();
			}
			return null;
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			if(result != null) {
				callback.onAccessTokenReady();
			}
		}
	}


	/**
	 * Posts the profile JSON and returns the reply with HTML entities decoded.
	 * SocketTimeoutException, ConnectTimeoutException and ClientProtocolException are caught ahead
	 * of their parent IOException, so they are only logged and the method returns the decoded
	 * empty string; any other IOException is logged and rethrown.
	 */
	public String setMyProfile(String myProfileJson) throws IOException {
		StringBuilder result = new StringBuilder();
		String BASE_URL = ApiConfig.BASE_URL;
		String url = BASE_URL + ApiConfig.SET_PROFILE_PATH;
		AppLogger.logInfo("FriendsCalls", "setMyProfileOnServer uploadBitmap URL :" + url);
		try {
			OkHttpClient clientAll2 = OkHttpProvider.getInstance().getClient(context);

			// The JSON is sent as-is with media type application/json.
			RequestBody requestBody2 = RequestBody.create(MediaType.parse("application/json"), myProfileJson);

			url = BASE_URL + ApiConfig.SET_PROFILE_PATH;
			AppLogger.logInfo(logTag, "SetMyProfile URL: " + url);
			Request request2 = new Request.Builder()
					.url(url).addHeader("Content-Type", "application/json")
					.addHeader("Referer", ApiConfig.SERVER_URL + ApiConfig.REFERER_PATH)
					.addHeader("X-API-Key", ApiConfig.API_KEY)
					.addHeader("Signature", "Ne!Velocity")
					.post(requestBody2).build();
			Response response2 = clientAll2.newCall(request2).execute();
			ResponseBody body2 = response2.body();
			String s = body2.string();
			result.append(s.toString());
			AppLogger.logInfo(logTag, "SetMyProfile status: " + response2.code());
			AppLogger.logInfo(logTag, "SetMyProfile response: " + result.toString());
			AppLogger.logInfo("FriendsCalls", "setMyProfileOnServer Status Code :" + response2.code());
			// Html.fromHtml decodes entities for the log and the return value alike; for example
			// "A &amp; B" comes back as "A & B".
			AppLogger.logInfo("FriendsCalls", "setMyProfileOnServer Response :" + Html.fromHtml(result.toString()).toString());
		} catch (ClientProtocolException e) {
			e.printStackTrace();
		} catch (SocketTimeoutException e) {
			e.printStackTrace();
			Log.d(logTag, "setMyProfileOnServer : socket time out");
		} catch (ConnectTimeoutException e) {
			e.printStackTrace();
			Log.d(logTag, "setMyProfileOnServer : connection time out");
		} catch (IOException e) {
			e.printStackTrace();
			throw e;
		}
		return Html.fromHtml(result.toString()).toString();
	}

	
	/**
	 * Posts deviceStateJson to the given URL and returns the body for any status, or null after
	 * any exception.
	 */
	public String shareRegId(String url,String profileJson, String deviceStateJson, String from) {


		AppLogger.logInfo("DeviceRegistration", "shareRegIdWithAppServer() START");
		AppLogger.logInfo("DeviceRegistration", "shareRegIdWithAppServer() From: " + from);
		AppLogger.logInfo("DeviceRegistration", "shareRegIdWithAppServer() URL: " + url);
		AppLogger.logInfo("DeviceRegistration", "shareRegIdWithAppServer() deviceStateJson: " + deviceStateJson);
		// Login state selects the header set: logged-out requests carry only the API key and
		// Signature, logged-in requests also carry the user's token headers.
		boolean userLogin  = AppUtils.getInstance(context).isCampaignLoggedIn(context);
		Log.d("DeviceRegistration","UserLogin :" + userLogin);
		try {
			OkHttpClient client = OkHttpProvider.getInstance().getClient(context);

			RequestBody requestBody = RequestBody.create(MediaType.parse("application/json"), deviceStateJson);
			Request request = null;

			if(!userLogin) {
				request = new Request.Builder()
						.url(url).addHeader("Content-Type", "application/json")
						.addHeader("Referer", ApiConfig.SERVER_URL + ApiConfig.REFERER_PATH)
						.addHeader("X-API-Key", ApiConfig.API_KEY)
						.addHeader("Signature", "Ne!Velocity")
						.post(requestBody).build();
			}else {
				// A null holder or profile makes this line throw, and the catch then returns null.
				GeoBondUserDetails details = AppUtils.getInstance(context).getTokenForOid();
				// The uid header here comes from the fallback id only; getAuthorized tries the
				// primary id first.
				String UId = details.getUserProfile().getFallbackId();

				request = new Request.Builder()
						.url(url).addHeader("Content-Type", "application/json")
						.addHeader("Referer", ApiConfig.SERVER_URL + ApiConfig.REFERER_PATH)
						.addHeader("X-API-Key", ApiConfig.API_KEY)
						.addHeader("UType",details.getUType())
						.addHeader("Authorization", "Bearer " + details.getAccessToken())
						.addHeader("srvc", HardwareInfo.getInstance(context).getImei())
						.addHeader("uid", UId)
						.addHeader("Signature", "Ne!Velocity")
						.post(requestBody).build();
				AppLogger.logInfo("DeviceRegistration", "UType :" + details.getUType());
				AppLogger.logInfo("DeviceRegistration", "srvc :" + HardwareInfo.getInstance(context).getImei());
				AppLogger.logInfo("DeviceRegistration", "uid :" + UId);
			}

			// Only the header names are logged, so the Bearer token does not reach the log.
			AppLogger.logInfo("DeviceRegistration", "Request Headers--->" + request.headers().names().toString());
			Response response = client.newCall(request).execute();
			ResponseBody body = response.body();
			String s = body.string().toString();

			int statusCode = response.code();
			// AppUtils.onHttpErrorStatus sees the status before the body is returned, and the body
			// is returned whatever that status is.
			AppUtils.onHttpErrorStatus(statusCode);
			AppLogger.logInfo("DeviceRegistration", "shareRegIdWithAppServer() Response: " + s);
			AppLogger.logInfo("DeviceRegistration", "shareRegIdWithAppServer() Response Code: " + statusCode);
			AppLogger.logInfo("DeviceRegistration", "shareRegIdWithAppServer() END");

			return s;
		} catch (Exception e) {
			e.printStackTrace();
			AppLogger.logError("DeviceRegistration", "shareRegIdWithAppServer() Exception: " + e);
			AppLogger.logInfo("DeviceRegistration", "shareRegIdWithAppServer() END");
		}
		return null;
	}


	/**
	 * The client comes from the static getContext(), while srvc is read through the context
	 * parameter, so the two contexts can differ.
	 */
	public String postSpeedTestResult(String url, String testResult,Context context) {

		AppLogger.logInfo(logTag, "Speed test url:   "+url);
		AppLogger.logInfo(logTag, "Speed test json "+testResult);

		OkHttpClient client = OkHttpProvider.getInstance().getClient(getContext());

		try {

			RequestBody requestBody = RequestBody.create(MediaType.parse("application/json"), testResult);

			Request request = new Request.Builder()
					.url(url).addHeader("Content-Type", "application/json")
					.addHeader("Referer", ApiConfig.SERVER_URL + ApiConfig.REFERER_PATH)
					.addHeader("X-API-Key", ApiConfig.API_KEY)
					.addHeader("srvc", HardwareInfo.getInstance(context).getImei())
					.addHeader("Signature", "Ne!Velocity")
					.post(requestBody).build();
			// The body is returned for any status; only an exception yields null.
			Response response = client.newCall(request).execute();
			ResponseBody body = response.body();
			String s = body.string().toString();
			AppLogger.logInfo(logTag, "statusuday"+response.code());
			AppLogger.logInfo(logTag, "response  "+ s);


			return s;

		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * Decodes a base64 bitmap, re-encodes it as PNG and posts it as multipart. For userId 42 the
	 * file name is profile_pic_42.png and the URL ends in "?id=42&fileName=profile_pic_42.png".
	 */
	private String uploadProfileBitmap(String encodedBitmap, Long userId) {

		String fileName = "profile_pic_" + userId + ".png";
		String BASE_URL = ApiConfig.BASE_URL;
		String url2 = BASE_URL + ApiConfig.UPLOAD_PROFILE_PIC_PATH + "?id=" + userId + "&fileName=" + fileName;
		AppLogger.logInfo("FriendsCalls", "uploadBitmap URL :" + url2);
		Log.d(logTag, "uploadBitmap()=> url: " + url2);
		String responseStr = null;
		// This media type labels the multipart file part built below.
		MediaType MEDIA_TYPE = MediaType.parse("image/jpg");

		try {
			// Only IOException is caught in this method, so a runtime failure in decoding or
			// compression reaches the caller.
			Bitmap bitmap = AppUtils.decodeBase64Bitmap(encodedBitmap);
			Bitmap reducedBitmap = bitmap;
			ByteArrayOutputStream stream = new ByteArrayOutputStream();
			// PNG is lossless, so the quality value of 100 has no effect on the output.
			reducedBitmap.compress(Bitmap.CompressFormat.PNG, 100, stream);
			byte[] byteArray = stream.toByteArray();
			OkHttpClient client = OkHttpProvider.getInstance().getClient(context);

			// The user id goes both into the netvelocityId form field and into the id query
			// parameter.
			RequestBody requestBody = new MultipartBody.Builder()
					.setType(MultipartBody.FORM)
					.addFormDataPart("netvelocityId", "" + userId)
					.addFormDataPart("file", fileName, RequestBody.create(MEDIA_TYPE, byteArray))
					.build();
			// Rebuilds the same URL as the one logged above.
			url2 = BASE_URL + ApiConfig.UPLOAD_PROFILE_PIC_PATH + "?id=" + userId + "&fileName=" + fileName;

			// The Referer for this call is built from BASE_URL and PROFILE_REFERER_PATH, not from
			// SERVER_URL.
			Request request = new Request.Builder()
					.url(url2).addHeader("Referer", BASE_URL + ApiConfig.PROFILE_REFERER_PATH)
					.addHeader("X-API-Key", ApiConfig.API_KEY)
					.addHeader("Signature", "Ne!Velocity")
					.post(requestBody).build();

			Response response = client.newCall(request).execute();
			ResponseBody body = response.body();
			String s = body.string().toString();

			responseStr = s;
			AppLogger.logInfo(logTag, "Image upload response: " + responseStr);
			AppLogger.logInfo("FriendsCalls", "uploadBitmap Status Code :" + response.code());
			AppLogger.logInfo("FriendsCalls", "uploadBitmap Response :" + responseStr);

		} catch (IOException e) {
			e.printStackTrace();
		}

		// Holds the body for any status, or null when an IOException was caught.
		return responseStr;
	}


	/**
	 * Runs on its own client with 50 s connect and read timeouts and basic logging. The body
	 * is returned for any status, and null follows any exception, including a null token holder.
	 */
	public StringBuilder uploadEventData(String url, File f, String fullName){

		// Read before the try block, so an exception from getTokenForOid itself reaches the caller
		// rather than becoming null.
		GeoBondUserDetails details  = AppUtils.getInstance(context).getTokenForOid();

			StringBuilder result = new StringBuilder();
			WptLogger.logDebug("UploadFile", "url=" + url + " fileName=" + fullName);
			try {

				// Content type is taken from a URLConnection on the file, as in uploadFileToUrl.
				URL url2 = f.toURL();
				URLConnection connection = url2.openConnection();
				String contentType = connection.getContentType();
				connection.getInputStream().close();

				MediaType mediaType = MediaType.parse(contentType);
				RequestBody fileBody = RequestBody.create(mediaType, f);

				RequestBody requestBody = new MultipartBody.Builder()
						.setType(MultipartBody.FORM)
						.addFormDataPart("fileName", fullName)
						.addFormDataPart("file", fullName, fileBody)
						.build();
				WptLogger.logDebug(logTag, "Request for data sync " + requestBody.toString());

				// The uid and UType headers are fixed literals here; only the Bearer token comes
				// from details.
				String UId = "demo.user";

				Request request = new Request.Builder()
						.url(url).addHeader("Content-Type", "multipart/form-data")
						.addHeader("Referer", "/index.jsp")
						.addHeader("X-API-Key", ApiConfig.API_KEY)
						.addHeader("uid", UId)
						.addHeader("Authorization", "Bearer " + details.getAccessToken())
						.addHeader("Signature", "Ne!Velocity")
						.addHeader("UType","RIL")
						.addHeader("srvc", HardwareInfo.getInstance(context).getImei())
						.post(requestBody).build();
				WptLogger.logDebug(logTag, "Request for data sync " + request.toString());

				// Connection time out

				HttpLoggingInterceptor logging = new HttpLoggingInterceptor();
				// BASIC level logs only the request and response lines on this client.
				logging.setLevel(HttpLoggingInterceptor.Level.BASIC);
				OkHttpClient clientAll = new OkHttpClient().newBuilder()
						.addInterceptor(logging)
						.connectTimeout(50, TimeUnit.SECONDS)
						.readTimeout(50, TimeUnit.SECONDS)
						.build();
				Response response = clientAll.newCall(request).execute();

				ResponseBody body = response.body();
				String s = body.string().toString();
				WptLogger.logDebug("UploadFile Event", "result = " + s);

				result.append(s);
				int code = response.code();
				WptLogger.logDebug("Response code ", "UPload code  = " + code);
				// Only a 200 deletes NetVelocityEngineer/NVWPTEvent/EVENT_DATA.csv under the app
				// files directory, whichever file f was; other statuses keep that file.
				if(code==200){
					String filesPath = context.getFilesDir().toString();
					File scriptFile = new File(filesPath,
							"NetVelocityEngineer" + File.separator
									+ "NVWPTEvent" + File.separator + "EVENT_DATA" + ".csv");
					if(scriptFile.exists())
						scriptFile.delete();
				}
		return result ;

			} catch (Exception e) {
				// e.getMessage() can be null, and Log.e does not accept a null message, so a
				// message-less exception can make this logging line throw.
				WptLogger.logDebug("Error in sync", e.getMessage());
				Log.e("Error in sync", e.getMessage());
			}

		return null;
	}


	
	/**
	 * Does nothing when NetworkUtils reports no connection, so offline feedback is neither sent
	 * nor queued here. The body JSON comes from CaptureHelper.buildFeedback, and the upload runs
	 * on FeedbackUploadTask.
	 */
	public void uploadFeedback(String postUrl, Feedback f) {
		
		if (NetworkUtils.getInstance(context).isConnected()) {
			Gson gson = new Gson();
			String jsonParams = gson.toJson(CaptureHelper.getInstance(context).buildFeedback(f));

			AppLogger.logInfo("feedbackDataBase", "JSON " + jsonParams);

			Log.d("feedback", "JSON " + jsonParams);
			// The feedback id is cut to int and widened back to long; ids beyond the int range
			// would change in that step.
			new FeedbackUploadTask(f.getFeedBackId().intValue()).execute(postUrl,
					jsonParams);

		}
	}

	/**
	 * Inner task, so it uses the outer instance's uploadJsonByOid and the shared context.
	 * params[0] is the URL and params[1] is the plain JSON.
	 */
	public class FeedbackUploadTask extends AsyncTask<String, String, String> {
		private long historyRowId;

		public FeedbackUploadTask(long rowId) {
			this.historyRowId = rowId;
		}

		@Override
		protected void onPreExecute() {
			AppLogger.logInfo(logTag, "onPreExecute(): uploadJsonTask");
			super.onPreExecute();

		}

		@Override
		protected String doInBackground(String... params) {
			AppLogger.logInfo(logTag, "doInBackground(): uploadJsonTask");
			int encodeAttempt = 0;
			// Trace of the retry loop: the first ciphertext and up to four re-encryptions are
			// tested; the fifth re-encryption raises encodeAttempt to 5 and returns null before
			// its output is tested.
			String uploadJsonEncoded = AesGcmHelper.encrypt(params[1]);
			while (!AppUtils.getInstance(context).isEncodedStringDecodable(uploadJsonEncoded)) {
				uploadJsonEncoded = AesGcmHelper.encrypt(params[1]);
				encodeAttempt++;
				if (encodeAttempt >= 5) {
					return null;
				}
			}
			// The ciphertext is wrapped in double quotes, so abc is sent as "abc", a JSON string
			// literal; uploadTestHistoryCsv sends its ciphertext without quotes.
			uploadJsonEncoded = "\"" + uploadJsonEncoded + "\"";
			AppLogger.logInfo(logTag, "doInBackground(): uploadJsonEncoded" + uploadJsonEncoded);
			// The details argument is null, and the URL picks the content type and key inside
			// uploadJsonByOid.
			String result = uploadJsonByOid(params[0], uploadJsonEncoded, null);
			if (result == null)
				return null;

			Log.d("feedback","response : "+result);
			return result;
		}

		@Override
		protected void onPostExecute(String result) {
			AppLogger.logInfo(logTag, "uploadJsonTask(): reponse:" + result);
			super.onPostExecute(result);

			try {
				String message = "";
				// Success needs the whole body to equal {"result":"success"}, ignoring case; any
				// other body, or null, leaves the row unmarked.
				if (result != null
						&& result.equalsIgnoreCase("{\"result\":\"success\"}")) {
					message = "Thank You";
					// The row is marked through DbController only on success, so failed feedback
					// stays unmarked there.
					AppLogger.logInfo("feedbackDataBase", "deletedRow" + DbController.getInstance(context)
							.markFeedbackUploaded(historyRowId));
				} else {
					message = "Feedback not submitted due to server problem";
				}
				// The message is only logged; no Toast or dialog shows it.
				AppLogger.logInfo(logTag, "Message response" + message);

			} catch (Exception e) {
				e.printStackTrace();
			}

		}

	}
	
	/**
	 * Same flow as uploadFeedback but the JSON comes from SdkFeedbackCollector. Errors as well as
	 * Exceptions are caught, and an Error is logged only through its message.
	 */
	public void uploadSdkFeedback(String postUrl, SdkFeedback f) {
		try
		{
			if (NetworkUtils.getInstance(context).isConnected()) {
				Gson gson = new Gson();
				String jsonParams = gson.toJson(SdkFeedbackCollector.getInstance(context).getFeedbackData(f));

				Log.d("feedbackDataBase", "JSON " + jsonParams);
				Log.d("feedback", "JSON " + jsonParams);

				new FeedbackUploadTask(f.getFeedBackId().intValue()).execute(postUrl,
						jsonParams);
			}
		}
		catch(Exception e){
			e.printStackTrace();
		}
		catch(Error e){
			AppLogger.logDebug(logTag, "Error: uploadFeedBackResult() :" +  e.getMessage());
		}
	}

	/**
	 * Posts a file with its own client (20 s connect, 25 s read). It returns the body only for
	 * status 200 or 204, and returns null for other statuses, for an HTML page or after any
	 * exception.
	 */
	public String uploadFileWithDetails(String postUrl, String fileLoc,
			String fullName, GeoBondUserDetails details,boolean octetstream, Integer filesize, boolean encrypted) {
		try{
		File f = new File(fileLoc);
		OkHttpClient clientAll = new OkHttpClient.Builder()
				.connectTimeout(20, TimeUnit.SECONDS)
				.readTimeout(25, TimeUnit.SECONDS)
				.build();

		URL url2 = f.toURL();
		URLConnection connection = url2.openConnection();
		String contentType = connection.getContentType();
		connection.getInputStream().close();

		MediaType mediaType = MediaType.parse(contentType);
		RequestBody fileBody = RequestBody.create(mediaType, f);
		// Besides the file, the form carries isNewChiper as "true" or "false" and the app's
		// version name.
		RequestBody requestBody = new MultipartBody.Builder()
				.setType(MultipartBody.FORM)
				.addFormDataPart("fileName", fullName)
				.addFormDataPart("file", fullName, fileBody)
				.addFormDataPart("isNewChiper", String.valueOf(encrypted))
				.addFormDataPart("versionName", AppUtils.getInstance(context).getAppVersionName())
				.build();
		Request request = null;

		// With a token holder the request is authorized: uid is the primary id, or the decrypted
		// encrypted id when no primary id is set.
		if (details != null) {
			String prUId = "";
			if (details.getUserProfile().getPrimaryId() != null) {
				prUId = details.getUserProfile().getPrimaryId();
			} else {
				prUId = AesGcmHelper.decrypt(details.getUserProfile().getEncryptedId());
			}
			request = new Request.Builder()
					.url(postUrl)
					.addHeader("Referer", ApiConfig.REFERER_PATH)
					.addHeader("X-API-Key", ApiConfig.UPLOAD_API_KEY)
					.addHeader("UType",details.getUType())
					.addHeader("Authorization", "Bearer " + details.getAccessToken())
					.addHeader("srvc", HardwareInfo.getInstance(context).getImei())
					.addHeader("uid", prUId)
					.addHeader("Signature", "Ne!Velocity")
					.post(requestBody).build();
		}else{
			// Without details both branches pick UPLOAD_API_KEY, so octetstream does not change
			// the request.
			String key = "";
			if(octetstream){
				key = ApiConfig.UPLOAD_API_KEY;
			}else{
				key = ApiConfig.UPLOAD_API_KEY;
			}
			request = new Request.Builder()
					.url(postUrl)
					.addHeader("Referer", ApiConfig.REFERER_PATH)
					.addHeader("X-API-Key", key)
					.addHeader("srvc", HardwareInfo.getInstance(context).getImei())
					.addHeader("Signature", "Ne!Velocity")
					.post(requestBody).build();

		}


			Response response = clientAll.newCall(request).execute();
			int status = response.code();
			// The status is stored before the body is read, so it is set even when reading the
			// body then throws.
			lastStatusCode = status;
			String res = response.body().string().toString();
			AppLogger.logInfo("uploadFile","result=" + res);
			// The check is case-sensitive; a body holding that text yields null even with status
			// 200.
			if(res.contains("DOCTYPE HTML")) {

				AppLogger.logInfo(logTag,"Execption DOCTYPE HTML");
				return null;
			}
			if(status == 200 || 204 == status) {
				return res;
			}
		} catch (Exception e) {
			AppLogger.logInfo(logTag,"Execption " + e.getMessage());
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * Same multipart upload as uploadFileToUrl but from a path. The body is returned for any
	 * status and no file is deleted on failure.
	 */
	public String uploadFileSimple(String postUrl, String fileLoc, String fullName) {

		Log.d("uploadFile", "url=" + postUrl + " fileName=" + fullName);
		try {
			File f = new File(fileLoc);
			OkHttpClient clientAll = OkHttpProvider.getInstance().getClient(context);

			URL url2 = f.toURL();
			URLConnection connection = url2.openConnection();
			String contentType = connection.getContentType();
			connection.getInputStream().close();

			MediaType mediaType = MediaType.parse(contentType);
			RequestBody fileBody = RequestBody.create(mediaType, f);
			RequestBody requestBody = new MultipartBody.Builder()
					.setType(MultipartBody.FORM)
					.addFormDataPart("fileName", fullName)
					.addFormDataPart("file", fullName, fileBody)
					.build();
			Request request = new Request.Builder()
					.url(postUrl)
					.addHeader("Referer", "/index.jsp")
					.addHeader("X-API-Key", ApiConfig.UPLOAD_API_KEY)
					.addHeader("Signature", "Ne!Velocity")
					.post(requestBody).build();
			Response response = clientAll.newCall(request).execute();
			int status = response.code();
			String res = response.body().string().toString();
			Log.d("uploadFile", "code " + status);
			Log.d("uploadFile", "result=" + res);
			return res;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	
	/**
	 * Posts a JSON string and returns the body for any status, or null after an exception. The
	 * URL, compared ignoring case, picks both the body's media type and the API key.
	 */
	public String uploadJson(String postUrl, String uploadJson) {
		AppLogger.logInfo("FriendsCalls", "uploadJson URL :" + postUrl);
		AppLogger.logInfo("FriendsCalls", "uploadJson Json to Upload :" + uploadJson);
		String responseStr = null;

		try {
			OkHttpClient clientAll = OkHttpProvider.getInstance().getClient(context);

			RequestBody requestBody = null;
			String BASE_URL = ApiConfig.UPLOAD_BASE_URL;

			// text/plain for the upload-result URL on UPLOAD_BASE_URL, for the profile URL on
			// BASE_URL and for the upload-result URL on the secondary base URL; application/json
			// for every other URL.
			if(postUrl.equalsIgnoreCase(BASE_URL + ApiConfig.UPLOAD_RESULT_PATH) || postUrl.equalsIgnoreCase(ApiConfig.BASE_URL + ApiConfig.SET_PROFILE_PATH))
				requestBody = RequestBody.create(MediaType.parse("text/plain"), uploadJson);
			else if(postUrl.equalsIgnoreCase(BaseUrlHolder.secondaryBaseUrl + ApiConfig.UPLOAD_RESULT_PATH))
				requestBody = RequestBody.create(MediaType.parse("text/plain"), uploadJson);
			else
				requestBody = RequestBody.create(MediaType.parse("application/json"), uploadJson);

			Request request = null;
			// Only the primary upload-result URL gets UPLOAD_API_KEY here; every other URL, the
			// secondary one included, gets API_KEY.
			if(postUrl.equalsIgnoreCase(BASE_URL + ApiConfig.UPLOAD_RESULT_PATH)) {
				request = new Request.Builder()
						.url(postUrl).addHeader("Content-Type", "text/plain")
						.addHeader("Referer", ApiConfig.SERVER_URL + ApiConfig.REFERER_PATH)
						.addHeader("X-API-Key", ApiConfig.UPLOAD_API_KEY)
						.addHeader("Signature", "Ne!Velocity")
						.post(requestBody).build();
			}else{
				request = new Request.Builder()
						.url(postUrl).addHeader("Content-Type", "text/plain")
						.addHeader("Referer", ApiConfig.SERVER_URL + ApiConfig.REFERER_PATH)
						.addHeader("X-API-Key", ApiConfig.API_KEY)
						.addHeader("Signature", "Ne!Velocity")
						.post(requestBody).build();
			}
			Response response = clientAll.newCall(request).execute();
			ResponseBody body = response.body();
			String s = body.string().toString();
			responseStr = s;
			AppLogger.logInfo("FriendsCalls", "Status Code :" + response.code());
			AppLogger.logInfo("FriendsCalls", "Response :" + responseStr);
		} catch (Exception e) {
			e.printStackTrace();
			AppLogger.logInfo(logTag, "uploadJson()" + postUrl + " " + e.getMessage());

		}

		return responseStr;
	}

	/**
	 * Posts to postUrl with isNewChiper=true and versionName added as query parameters. The body
	 * is returned for any status, and null follows any exception, including a malformed URL.
	 */
	public String uploadJsonByOid(String postUrl, String uploadJson,
			GeoBondUserDetails details) {
		DebugLog.logDebugWithContext("Sync uploadJsonByOID Recipe", "data syc" + postUrl,context);
		try {

			OkHttpClient client = OkHttpProvider.getInstance().getClient(context);

			Request request = null;
			RequestBody requestBody = null;
			HttpUrl.Builder httpBuilder = null;

			// URI.create throws on malformed input; the catch below turns that into null.
			URI postUri = URI.create(postUrl);
			HttpUrl getUrl = HttpUrl.get(postUri);
			httpBuilder = getUrl.newBuilder();
			httpBuilder.addQueryParameter("isNewChiper","true");
			httpBuilder.addQueryParameter("versionName", AppUtils.getInstance(context).getAppVersionName());
			String BASE_URL = ApiConfig.UPLOAD_BASE_URL;
			// The branch is chosen on the raw postUrl, before the query parameters are added.
			if (postUrl.equalsIgnoreCase(BASE_URL + ApiConfig.UPLOAD_RESULT_PATH)) {
				requestBody = RequestBody.create(MediaType.parse("text/plain"), uploadJson);
				request = new Request.Builder()
						.url(String.valueOf(httpBuilder))
						.addHeader("Content-Type", "text/plain")
						.addHeader("Referer", ApiConfig.SERVER_URL + ApiConfig.REFERER_PATH)
						.addHeader("X-API-Key", ApiConfig.UPLOAD_API_KEY)
						.addHeader("Signature", "Ne!Velocity")
						.post(requestBody).build();
			} else if (postUrl
					.equalsIgnoreCase(BaseUrlHolder.secondaryBaseUrl + ApiConfig.UPLOAD_RESULT_PATH)) {
				// Unlike uploadJson, the secondary upload-result URL is sent here with
				// UPLOAD_API_KEY.
				requestBody = RequestBody.create(MediaType.parse("text/plain"), uploadJson);
				request = new Request.Builder()
						.url(String.valueOf(httpBuilder))
						.addHeader("Content-Type", "text/plain")
						.addHeader("Referer", ApiConfig.SERVER_URL + ApiConfig.REFERER_PATH)
						.addHeader("X-API-Key", ApiConfig.UPLOAD_API_KEY)
						.addHeader("Signature", "Ne!Velocity")
						.post(requestBody).build();
			} else {
				// Any other URL sends application/json with API_KEY.
				requestBody = RequestBody.create(MediaType.parse("application/json"), uploadJson);
				request = new Request.Builder()
						.url(String.valueOf(httpBuilder))
						.addHeader("Content-Type", "application/json")
						.addHeader("Referer", ApiConfig.SERVER_URL + ApiConfig.REFERER_PATH)
						.addHeader("X-API-Key", ApiConfig.API_KEY)
						.addHeader("Signature", "Ne!Velocity")
						.post(requestBody).build();
			}


			Response response = client.newCall(request).execute();
			ResponseBody body = response.body();
			String s = body.string().toString();
			DebugLog.logDebugWithContext(logTag, "upload data status code  " + response.code(), context);
			DebugLog.logDebugWithContext(logTag, "upload data response  " + s, context);
			return s;

		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * Encrypts the CSV of the given test history and uploads it; returns the server response.
	 */
	public final String uploadTestHistoryCsv(String postUrl, TestHistory testHistory) {
		// A null history returns null before any logging or encryption.
		if (testHistory == null) return null;
		try {
			String csv = testHistory.toCsvByType();
			// A null CSV ends the call before the address and comment are cleaned.
			if (csv == null) return null;
			// Sanitizing changes the caller's TestHistory object, so the cleaned address and
			// comment stay on it after this call.
			testHistory.setAddress(AppUtils.sanitizeCsvField(testHistory.getAddress()));
			testHistory.setUserComment(AppUtils.sanitizeCsvField(testHistory.getUserComment()));
			DebugLog.logDebugWithContext(logTag, "CSV(plain): " + testHistory.toCsvByType(), context);
			DebugLog.logDebugWithContext(logTag, "testHistory HARCODED:"+testHistory.getCellIdString()+testHistory.getPciString(),context);
			// The CSV is rebuilt after sanitizing, so the encrypted text holds the cleaned fields.
			String encoded = AesGcmHelper.encrypt(testHistory.toCsvByType());
			int attempt = 0;
			// Same retry bound as FeedbackUploadTask: at most five tested ciphertexts, then null.
			while (!AppUtils.getInstance(context).isEncodedStringDecodable(encoded)) {
				encoded = AesGcmHelper.encrypt(testHistory.toCsvByType());
				attempt++;
				if (attempt >= 5) return null;
			}
			DebugLog.logDebugWithContext(logTag, "CSV(encoded): " + encoded, context);
			// Sent unquoted; for the upload-result URL uploadJsonByOid sends it as text/plain with
			// UPLOAD_API_KEY.
			return uploadJsonByOid(postUrl, encoded, null);
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

	/**
	 * The postUrl argument is only logged; the target is the base URL that ServerConfigManager
	 * resolves for this history plus UPLOAD_RESULT_PATH.
	 */
	public void uploadResult(String postUrl, TestHistory testHistory,
			ImageButton refreshButton, View fragmentView) {
		try {
			DebugLog.logDebugWithContext(logTag, "uploadResult() postUrl: "
						+ postUrl,context);

			String baseUrl = ServerConfigManager.getInstance(context)
					.resolveBaseUrl(testHistory);
			String BASE_URL = baseUrl + ApiConfig.UPLOAD_RESULT_PATH;

			// A rate counts only when it is non-null and non-zero. For example, avg UL null with
			// avg DL 12.5 gives hasDl true and an upload; both at 0.0 give no upload.
			boolean hasUl = testHistory.getAvgUlRate() != null
					&& testHistory.getAvgUlRate() != 0.0
					&& testHistory.getAvgUlRate() != 0.0;
			boolean hasDl = testHistory.getAvgDlRate() != null
					&& testHistory.getAvgDlRate() != 0.0
					&& testHistory.getAvgDlRate() != 0.0;
			if ((hasUl || hasDl)
					&& NetworkUtils.getInstance(context).isConnected()) {

				DebugLog.logDebugWithContext(logTag, "isNetworkConnected() postUrl: "
						+ testHistory.getAvgUlRate(),context);

				// THREAD_POOL_EXECUTOR lets this upload run alongside other AsyncTasks instead of
				// waiting in the serial queue.
				new UploadHistoryTask(testHistory, refreshButton, fragmentView)
						.executeOnExecutor(
								AsyncTask.THREAD_POOL_EXECUTOR,
								BASE_URL);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	/**
	 * Blocking version of uploadResult for callers already off the main thread: it first saves a
	 * quick-drive history entry, then uploads on the calling thread.
	 */
	public void syncTestHistory(String postUrl, TestHistory testHistory) {

		try {
			// A failure while saving the history entry is swallowed, so the upload below still
			// runs.
			logAndSaveHistory(testHistory);
		} catch (Exception e) {
			e.printStackTrace();
		}

		String baseUrl = ServerConfigManager.getInstance(context)
				.resolveBaseUrl(testHistory);
		String BASE_URL = baseUrl + ApiConfig.UPLOAD_RESULT_PATH;

		boolean hasUl = testHistory.getAvgUlRate() != null
				&& testHistory.getAvgUlRate() != 0.0
				&& testHistory.getAvgUlRate() != 0.0;
		boolean hasDl = testHistory.getAvgDlRate() != null
				&& testHistory.getAvgDlRate() != 0.0
				&& testHistory.getAvgDlRate() != 0.0;
		// When neither rate is set or there is no connection, neither upload status is written.
		if ((hasUl || hasDl)
				&& NetworkUtils.getInstance(context).isConnected()) {
			// The success check below needs the whole body to equal {"result":"success"}, ignoring
			// case.
			String result = uploadTestHistoryCsv(BASE_URL, testHistory);
			if (result != null
					&& result.equalsIgnoreCase("{\"result\":\"success\"}")) {
				SyncLogger.logDebug(logTag,
						"Result uploaded successfully Old", context);
				SyncLogger.logDebug(logTag, "testHistory:"
						+ testHistory, context);
				SyncLogger.logDebug(logTag,
						"synced and updated testHistoryId:"
								+ testHistory.getId(), context);
				if (testHistory.getId() != null) {
					// The id is cut to int before widening to long, so ids beyond the int range
					// change.
					DbController.getInstance(context).markHistoryUploaded(
							(long) testHistory.getId().intValue());
				}
				testHistory.setIsUploaded(1);
				// Recipe status is set to 1 on success, and to 0 on any other body or on null.
				RecipeDatabaseHelper.getInstance(context).updateScriptUploadStatus(1,testHistory.getUniqueWoId());
			}else
				RecipeDatabaseHelper.getInstance(context).updateScriptUploadStatus(0,testHistory.getUniqueWoId());
		}
	}

	/**
	 * Uploads one TestHistory as encrypted CSV on a background thread, then records the upload
	 * state in DbController and RecipeDatabaseHelper.
	 */
	public class UploadHistoryTask extends AsyncTask<String, Integer, String> {
		private View mView;
		private ProgressDialog pDialog;
		private ImageButton mRefreshButton;
		private TestHistory testHistory;

		public UploadHistoryTask(TestHistory testHistory,
				ImageButton refreshButton, View view) {
			this.testHistory = testHistory;
			this.mRefreshButton = refreshButton;
			this.mView = view;
			
			// A NaN packet loss is replaced with 0.0 and the DL/UL point lists are dropped before
			// the CSV is built; these changes are made to the caller's object.
			if(testHistory.getPcktLoss()!=null){
				if(testHistory.getPcktLoss().isNaN())
				{
					testHistory.setPcktLoss(0.0);
				}
			}

			testHistory.setDlPoints(null);
			testHistory.setUlPoints(null);

		}

		@Override
		protected void onPreExecute() {
			busy = false;
			AppLogger.logInfo(logTag, "onPreExecute(): uploadJsonTask");
			super.onPreExecute();
			// The blocking dialog is shown only when the refresh button's tag equals
			// "result_fragment".
			if (mRefreshButton != null && mRefreshButton.getTag() != null
					&& mRefreshButton.getTag().equals("result_fragment")) {
				pDialog = new ProgressDialog(context);
				pDialog.setMessage("Uploading test history...");
				pDialog.setCancelable(false);
				pDialog.show();

			}
		}

		@Override
		protected String doInBackground(String... params) {
			AppLogger.logInfo(logTag, "doInBackground(): uploadJsonTask");

			String result = null;
			TestHistory byHistory = testHistory;
			if (byHistory != null && byHistory.toCsvByType() != null) {
				byHistory.setAddress(AppUtils.sanitizeCsvField(byHistory.getAddress()));
				byHistory.setUserComment(AppUtils.sanitizeCsvField(byHistory.getUserComment()));
				AppLogger.logInfo(logTag, "CSV(plain): " + byHistory.toCsvByType());
				String uploadJsonEncoded = AesGcmHelper.encrypt(byHistory.toCsvByType());
				int encodeAttempt = 0;
				// Same bound as elsewhere: after five failed decodability checks the task gives up
				// with null.
				while (!AppUtils.getInstance(context).isEncodedStringDecodable(uploadJsonEncoded)) {
					uploadJsonEncoded = AesGcmHelper.encrypt(byHistory.toCsvByType());
					encodeAttempt++;
					if (encodeAttempt >= 5) return null;
				}
				AppLogger.logInfo(logTag, "CSV(encoded): " + uploadJsonEncoded);
				result = uploadJsonByOid(params[0], uploadJsonEncoded, null);
			}

			if (result == null)
				return null;

			return result;
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			busy = true;
			AppLogger.logInfo(logTag, "uploadJsonTask(): reponse:" + result);
			// The dialog is dismissed whatever the result.
			if (pDialog != null) {
				if (pDialog.isShowing()) {
					pDialog.dismiss();
				}
			}
			// synced is set even when the upload failed.
			synced = true;
			// Only the exact body {"result":"success"}, ignoring case, marks the history uploaded;
			// anything else sets the recipe status to 0.
			if (result != null
					&& result.equalsIgnoreCase("{\"result\":\"success\"}")) {
				busy = true;
				AppLogger.logInfo(logTag, "Result uploaded successfully");
				AppLogger.logInfo(logTag, "testHistory:" + testHistory);
				AppLogger.logInfo(logTag, "synced and updated testHistoryId:"
						+ testHistory.getId());
				if (testHistory != null && testHistory.getId() != null) {
					DbController.getInstance(context).markHistoryUploaded(
							(long) testHistory.getId().intValue());
				}
				testHistory.setIsUploaded(1);
				RecipeDatabaseHelper.getInstance(context).updateScriptUploadStatus(1,testHistory.getUniqueWoId());
			}else
				RecipeDatabaseHelper.getInstance(context).updateScriptUploadStatus(0,testHistory.getUniqueWoId());
		}

	}
	/**
	 * Sends a GET, the Request.Builder default, to BASE_URL + CUSTOMER_CARE_STATUS_PATH + ack +
	 * "/RECIEVED"; with ack "123" the path ends in "123/RECIEVED". ack is appended without
	 * encoding.
	 */
	private String sendCustomerCareStatus(String ack) {
		try {
			AppLogger.logInfo("CustomerCare", "uploadStatusForCustomerCare() START");
			String baseUrl = ApiConfig.BASE_URL;

			String url = baseUrl +
					ApiConfig.CUSTOMER_CARE_STATUS_PATH + ack + "/RECIEVED";

			AppLogger.logInfo("CustomerCare",
					"uploadStatusForCustomerCare() URL  " + url);

			OkHttpClient client =
					OkHttpProvider.getInstance().getClient(context);

			Request request = new Request.Builder()
					.url(url)
					.addHeader("Referer", ApiConfig.SERVER_URL + ApiConfig.REFERER_PATH)
					.addHeader("X-API-Key", ApiConfig.API_KEY)
					.addHeader("Signature", "Ne!Velocity")
					.build();

			Response response = client.newCall(request).execute();
			String responseString = response.body().string().toString();

			AppLogger.logInfo("CustomerCare",
					"uploadStatusForCustomerCare() response  " + responseString);
			AppLogger.logInfo("CustomerCare",
					"uploadStatusForCustomerCare() response code " + response.code());

			AppLogger.logInfo("CustomerCare", "uploadStatusForCustomerCare() END");
			// The body is returned for any status; only an exception gives null.
			return responseString;

		} catch (Exception e) {
			e.printStackTrace();
			AppLogger.logInfo("CustomerCare", "uploadStatusForCustomerCare() END");
		}
		return null;
	}

	/**
	 * Runs on SERIAL_EXECUTOR so acknowledgements are sent one at a time in submit order; when
	 * offline nothing is sent and AckStore is left unchanged.
	 */
	public void uploadCustomerCareAck(String json) {
		if (NetworkUtils.getInstance(context).isConnected()) {
			new UploadAckTask(json)
					.executeOnExecutor(AsyncTask.SERIAL_EXECUTOR);
		}
	}
	/**
	 * Sends the stored acknowledgement and records the outcome in AckStore; everything happens in
	 * doInBackground, with no main-thread step.
	 */
	public class UploadAckTask extends AsyncTask<String, String, String> {

		private String json;

		public UploadAckTask(String json) {
			this.json = json;
		}

		@Override
		protected String doInBackground(String... params) {

			AppLogger.logInfo("CustomerCare",
					"UploadAckForCustomerCare doInBackground() START");

			String result = sendCustomerCareStatus(json);

			if (result != null
					&& result.equalsIgnoreCase("{\"result\":\"success\"}")) {

				AppLogger.logInfo("CustomerCare",
						"UploadAckForCustomerCare() SUCCESS");

				// AckStore gets "success" only for the exact success body, and null otherwise,
				// including after a network failure.
				AckStore.getInstance(context)
						.saveAckStatus("success");

			} else {
				AppLogger.logInfo("CustomerCare",
						"UploadAckForCustomerCare() FAILED");

				AckStore.getInstance(context)
						.saveAckStatus(null);
			}

			AppLogger.logInfo("CustomerCare",
					"UploadAckForCustomerCare doInBackground() END");

			return result;
		}
	}

	/**
	 * Static accessor used by NearbyBuildingsTask and getNearestHttpServer for their log tags.
	 */
	private static String getLogTag() {
		return logTag;
	}

	/**
	 * Moves a friend between the FRIENDS and FAMILY lists after the server accepts the switch. The
	 * ContextThemeWrapper argument is used only for the dialog.
	 */
	public class SwitchGroupTask extends AsyncTask<String, String, String> {

		private ProgressDialog progressDialog;
		private Friend friend;
		private ToggleButton toggle;
		private CompoundButton.OnCheckedChangeListener listener;
		private boolean wasChecked;
		private SwipeLayout swipeLayout;
		private ContextThemeWrapper context;

		public SwitchGroupTask (Friend friend, ToggleButton toggle,
								CompoundButton.OnCheckedChangeListener listener,
								boolean wasChecked, SwipeLayout swipeLayout, ContextThemeWrapper context) {
			super();
			this.friend = friend;
			this.toggle = toggle;
			this.listener = listener;
			this.wasChecked = wasChecked;
			this.swipeLayout = swipeLayout;
			this.context = context;
		}

		@Override
		protected void onPreExecute() {
			AppLogger.logInfo(logTag, "onPreExecute(): SwitchFriendFamilyTask");
			super.onPreExecute();

			// The dialog uses the ContextThemeWrapper passed in, not the shared static context.
			progressDialog = new ProgressDialog(context);
			progressDialog.setMessage("Changing group...");
			progressDialog.setCancelable(false);
			progressDialog.show();
		}

		@Override
		protected String doInBackground(String... params) {

			AppLogger.logInfo(logTag, "doInBackground(): SwitchFriendFamilyTask");

			// params[0] is the endpoint and params[1] the JSON, both passed to uploadJson.
			String result = uploadJson(params[0], params[1]);

			if ((result) == null)
				return null;

			return result;
		}

		@SuppressLint("ShowToast")
		@Override
		protected void onPostExecute(String result) {
			AppLogger.logInfo(logTag, "onPostExecute(): SwitchFriendFamilyTask reponse:" + result);
			super.onPostExecute(result);

			if (progressDialog.isShowing()) {
				progressDialog.dismiss();
			}
			// Any body containing "success" counts, unlike the exact match used by the upload
			// tasks.
			if (result != null && result.contains("success")) {

				// The friend's current relationship decides the direction: FRIENDS moves to
				// FAMILY, FAMILY moves to FRIENDS, and anything else is treated as a failure.
				if (friend.getRelationship() == RelationshipType.FRIENDS) {

					try {
						// When the friend lacks a remote id, it is copied from the equal entry in
						// the displayed list before that entry is removed, so the moved item keeps
						// its id.
						if (friend != null && friend.getRemoteId() == null) {
							synchronized (FriendsScreenManager.getInstance(getContext()).friendsDisplay) {
								if (FriendsScreenManager.getInstance(getContext()).friendsDisplay.indexOf(friend) != -1) {
									String remoteId = FriendsScreenManager.getInstance(getContext()).friendsDisplay.get(FriendsScreenManager.getInstance(getContext()).friendsDisplay.indexOf(friend)).getRemoteId();
									friend.setRemoteId(remoteId);
								}
							}
						}
						synchronized (FriendsScreenManager.getInstance(getContext()).friendsDisplay) {
							FriendsScreenManager.getInstance(getContext()).friendsDisplay.remove(friend);
						}
						// The relationship is changed after removal and before insertion at the
						// head of the other list.
						friend.setRelationship(RelationshipType.FAMILY);
						synchronized (FriendsScreenManager.getInstance(getContext()).familyDisplay) {
							FriendsScreenManager.getInstance(getContext()).familyDisplay.add(0, friend);
						}
						// getContext() is the static context of the last ServerClient built, not
						// the ContextThemeWrapper passed in. If it is not a FriendsActivity the cast throws,
						// and the catch swallows it after the lists have already been changed.
						FriendsScreenManager.getInstance(getContext()).updateTabCounts(((FriendsActivity) getContext()));

						synchronized (FriendsScreenManager.getInstance(getContext()).friendsDisplay) {
							FriendsManager.getInstance(getContext()).setupFriendsRecycler(getContext(), FriendsScreenManager.getInstance(getContext()).friendsDisplay, null, FriendsScreenManager.getInstance(getContext()).friendsRecyclerView);
							((FriendsActivity) getContext()).isCompletionShown = true;
						}
					} catch (Exception e) {
						e.printStackTrace();
					}

				} else if (friend.getRelationship() == RelationshipType.FAMILY) {
					try {
						// Same remote-id recovery as the FRIENDS branch, reading the family list
						// instead.
						if (friend != null && friend.getRemoteId() == null) {
							synchronized (FriendsScreenManager.getInstance(getContext()).familyDisplay) {
								if (FriendsScreenManager.getInstance(getContext()).familyDisplay.indexOf(friend) != -1) {
									String remoteId = FriendsScreenManager.getInstance(getContext()).familyDisplay.get(FriendsScreenManager.getInstance(getContext()).familyDisplay.indexOf(friend)).getRemoteId();
									friend.setRemoteId(remoteId);
								}
							}
						}

						synchronized (FriendsScreenManager.getInstance(getContext()).familyDisplay) {
							FriendsScreenManager.getInstance(getContext()).familyDisplay.remove(friend);
						}
						// Mirror of the FRIENDS branch: removed from family, relabelled, inserted
						// at position 0 of the friends list.
						friend.setRelationship(RelationshipType.FRIENDS);
						synchronized (FriendsScreenManager.getInstance(getContext()).friendsDisplay) {
							FriendsScreenManager.getInstance(getContext()).friendsDisplay.add(0, friend);
						}
						FriendsScreenManager.getInstance(getContext()).updateTabCounts(((FriendsActivity) getContext()));
						synchronized (FriendsScreenManager.getInstance(getContext()).familyDisplay) {
							FriendsManager.getInstance(getContext()).setupFriendsRecycler(getContext(), null, FriendsScreenManager.getInstance(getContext()).familyDisplay, FriendsScreenManager.getInstance(getContext()).friendsRecyclerView);
						}
						((FriendsActivity) getContext()).isCompletionShown = true;
					} catch (Exception e) {
						e.printStackTrace();
					}
				}else {
					try {
						Toast.makeText(getContext(), "Could not connect to server.", Toast.LENGTH_SHORT).show();
						// The listener is detached so that setChecked does not fire a new switch
						// request; the toggle returns to the opposite of wasChecked and the
						// listener is then restored.
						toggle.setOnCheckedChangeListener(null);
						toggle.setChecked(wasChecked ? false : true);
						toggle.setOnCheckedChangeListener(listener);
						FriendsScreenManager.getInstance(getContext()).closeOtherSwipeLayouts(swipeLayout, ((FriendsActivity) getContext()));
						FriendsScreenManager.getInstance(getContext()).friendsRecyclerView.getAdapter().notifyDataSetChanged();
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			} else {
				try {
					// Same rollback as the branch above: a toast, the toggle reverted without
					// firing its listener, swipe layouts closed and the list redrawn.
					Toast.makeText(getContext(), "Could not connect to server.", Toast.LENGTH_SHORT).show();
					toggle.setOnCheckedChangeListener(null);
					toggle.setChecked(wasChecked ? false : true);
					toggle.setOnCheckedChangeListener(listener);
					FriendsScreenManager.getInstance(getContext()).closeOtherSwipeLayouts(swipeLayout, ((FriendsActivity) getContext()));
					FriendsScreenManager.getInstance(getContext()).friendsRecyclerView.getAdapter().notifyDataSetChanged();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
	}


	/**
	 * Accepts a pending contact request. On a body containing "success" the friend moves from the
	 * pending list to the chosen group; on "failed" the request is dropped from the pending lists;
	 * anything else shows a toast. The pending list and counts are refreshed after every outcome.
	 */
	public class AcceptRequestTask extends AsyncTask<String, String, String> {

		private ProgressDialog progressDialog;
		private Friend friend;
		private RelationshipType groupType;
		private ContextThemeWrapper context;


		public AcceptRequestTask (Friend friend, RelationshipType groupType, ContextThemeWrapper context) {
			super();
			this.friend = friend;
			this.groupType = groupType;
			this.context = context;
		}

		@Override
		protected void onPreExecute() {
			AppLogger.logInfo(logTag, "onPreExecute(): AcceptRequestTask");
			super.onPreExecute();

			// Dialog on the passed ContextThemeWrapper; it is dismissed first thing in
			// onPostExecute.
			progressDialog = new ProgressDialog(context);
			progressDialog.setMessage("Adding contact...");
			progressDialog.setCancelable(false);
			progressDialog.show();
		}

		@Override
		protected String doInBackground(String... params) {

			AppLogger.logInfo(logTag, "doInBackground(): AcceptRequestTask");
			Log.d(logTag, "doInBackground(): AcceptRequestTask");

			String result = uploadJson(params[0], params[1]);

			if ((result) == null)
				return null;

			return result;
		}

		@Override
		protected void onPostExecute(String result) {
			AppLogger.logInfo(logTag, "onPostExecute(): AcceptRequestTask reponse:" + result);
			super.onPostExecute(result);
			Log.d(logTag,"onPostExecute(): AcceptRequestTask reponse:" + result);

			if (progressDialog.isShowing()) {
				progressDialog.dismiss();
			}
			// "success" is tested before "failed", so a body containing both is handled as
			// success.
			if (result != null && result.contains("success")) {
				AppLogger.logInfo(logTag, "success - accept request");
				FriendsScreenManager.getInstance(getContext()).pendingDisplay.remove(friend);

				// The friend object is replaced by the one parseTestResults builds from the server
				// reply, and that new object is what gets added below.
				friend = FriendsManager.getInstance(getContext()).parseTestResults(result, friend);

				if (groupType == RelationshipType.FRIENDS) {
					friend.setRelationship(RelationshipType.FRIENDS);
					if (FriendsScreenManager.getInstance(getContext()).friendsDisplay != null && friend != null) {
						AppLogger.logInfo(logTag, "listFriends contains " + friend.getDisplayName() + " : " + FriendsScreenManager.getInstance(getContext()).friendsDisplay.contains(friend));
						// contains() prevents a duplicate when the friend is already in the target
						// list; new entries go to the head.
						if (!FriendsScreenManager.getInstance(getContext()).friendsDisplay.contains(friend)) {
							FriendsScreenManager.getInstance(getContext()).friendsDisplay.add(0, friend);
						}
					}
				} else if (groupType == RelationshipType.FAMILY) {
					friend.setRelationship(RelationshipType.FAMILY);
					if (FriendsScreenManager.getInstance(getContext()).familyDisplay != null && friend != null) {
						AppLogger.logInfo(logTag, " listFamily contains " + friend.getDisplayName() + " : " + FriendsScreenManager.getInstance(getContext()).familyDisplay.contains(friend));
						if (!FriendsScreenManager.getInstance(getContext()).familyDisplay.contains(friend)) {
							FriendsScreenManager.getInstance(getContext()).familyDisplay.add(0, friend);
						}
					}
				}
				FriendsScreenManager.getInstance(getContext()).updateTabCounts((FriendsActivity) getContext());
				((FriendsActivity) getContext()).isCompletionShown = true;

			} else if (result != null && result.contains("failed")){

				try {
					// On a failed accept the request is removed from the pending display, search
					// list and pending cache, each only if that list exists.
					if (FriendsScreenManager.getInstance(getContext()).pendingDisplay != null && friend != null) {
						FriendsScreenManager.getInstance(getContext()).pendingDisplay.remove(friend);
					}
					if (FriendsScreenManager.getInstance(getContext()).searchList != null && friend != null) {
						FriendsScreenManager.getInstance(getContext()).searchList.remove(friend);
					}
					if (FriendsScreenManager.getInstance(getContext()).pendingCache != null && friend != null) {
						FriendsScreenManager.getInstance(getContext()).pendingCache.remove(friend);
					}
					if (FriendsScreenManager.getInstance(getContext()).friendsRecyclerView != null)
						FriendsScreenManager.getInstance(getContext()).friendsRecyclerView.getAdapter().notifyDataSetChanged();
					FriendsScreenManager.getInstance(getContext()).updateTabCounts((FriendsActivity) getContext());
					if (FriendsScreenManager.getInstance(getContext()).pendingListView != null) {
						ArrayAdapter adapter = ((ArrayAdapter) FriendsScreenManager.getInstance(getContext()).pendingListView.getAdapter());
						adapter.notifyDataSetChanged();
						FriendsScreenManager.getInstance(getContext()).updateFriendBadge((FriendsActivity) getContext());
					}
				}catch (Exception e){
					e.printStackTrace();
				}
			}
			else{
				Toast.makeText(getContext(), "Could not connect to server", Toast.LENGTH_SHORT).show();
			}
			if ((FriendsScreenManager.getInstance(getContext()).friendsRecyclerView != null) && (FriendsScreenManager.getInstance(getContext()).friendsRecyclerView.getAdapter() != null)) {
				FriendsScreenManager.getInstance(getContext()).friendsRecyclerView.getAdapter().notifyDataSetChanged();
			}
			// A new pending adapter is built from pendingDisplay after every outcome, so the
			// pending view reflects the removals above.
			FriendListAdapter pendingListAdapter = new FriendListAdapter(getContext(), FriendsScreenManager.getInstance(getContext()).pendingDisplay);
			FriendsScreenManager.getInstance(getContext()).updatePendingList(((FriendsActivity) getContext()));
			if (FriendsScreenManager.getInstance(getContext()).pendingListView != null)
				FriendsScreenManager.getInstance(getContext()).pendingListView.setAdapter(pendingListAdapter);
			FriendsScreenManager.getInstance(getContext()).updateFriendBadge((FriendsActivity) getContext());
			if ((FriendsScreenManager.getInstance(getContext()).pendingListView != null) && ((FriendsScreenManager.getInstance(getContext()).pendingListView.getAdapter()) != null)) {
				(((ArrayAdapter) FriendsScreenManager.getInstance(getContext()).pendingListView.getAdapter())).notifyDataSetChanged();
			}
			FriendsScreenManager.getInstance(getContext()).updateTabCounts((FriendsActivity) getContext());
		}
	}

	/**
	 * Deletes a contact and then removes it from the lists that match its relationship;
	 * adapterName, compared with the simple class names of FriendListAdapter and TaskAdapter,
	 * picks which view is rebuilt.
	 */
	public class DeleteFriendTask extends AsyncTask<String, String, String> {

		private ProgressDialog progressDialog;
		private Friend friend;
		private String adapterName;
		private ContextThemeWrapper context;

		public DeleteFriendTask(Friend friend, String adapterName, ContextThemeWrapper context) {
			super();
			this.friend = friend;
			this.adapterName = adapterName;
			this.context = context;
		}

		@Override
		protected void onPreExecute() {
			AppLogger.logInfo(logTag, "onPreExecute(): DeleteFriendTask");
			super.onPreExecute();

			progressDialog = new ProgressDialog(context);
			progressDialog.setMessage("Deleting contact...");
			progressDialog.setCancelable(false);
			progressDialog.show();
		}

		@Override
		protected String doInBackground(String... params) {

			AppLogger.logInfo(logTag, "doInBackground(): DeleteFriendTask");

			Log.d(logTag, "url: " + params[0]);

			String result = uploadJson(params[0], params[1]);

			if ((result) == null)
				return null;

			return result;
		}

		@SuppressLint("ShowToast")
		@Override
		protected void onPostExecute(String result) {
			AppLogger.logInfo(logTag, "onPostExecute(): DeleteFriendTask reponse:" + result);
			super.onPostExecute(result);

			try {
				if (progressDialog.isShowing()) {
					progressDialog.dismiss();
				}
				if (result != null
						&& result.equalsIgnoreCase("{\"result\":\"success\"}")) {

					// Map markers for the friend are removed only when both maps exist.
					if (((FriendsActivity) getContext()).friendLatLngMap != null &&
							((FriendsActivity) getContext()).friendIconMap != null) {
						((FriendsActivity) getContext()).friendLatLngMap.remove(friend);
						((FriendsActivity) getContext()).friendIconMap.remove(friend);
					}

					FriendListAdapter pendingListAdapter = null;
					TaskAdapter friendListAdapter = null;
					// Success path: PENDING clears pendingDisplay, searchList and pendingCache;
					// FAMILY clears familyDisplay, searchList and friendsCache; any other
					// relationship clears friendsDisplay, searchList and familyCache.
					if (friend.getRelationship() == RelationshipType.PENDING) {

						if (FriendsScreenManager.getInstance(getContext()).pendingDisplay != null && friend != null) {
							FriendsScreenManager.getInstance(getContext()).pendingDisplay.remove(friend);
						}

						if (FriendsScreenManager.getInstance(getContext()).searchList != null && friend != null) {
							FriendsScreenManager.getInstance(getContext()).searchList.remove(friend);
						}
						if (FriendsScreenManager.getInstance(getContext()).pendingCache != null && friend != null) {
							FriendsScreenManager.getInstance(getContext()).pendingCache.remove(friend);
						}
						// For a pending contact the adapter type follows adapterName; FAMILY and
						// FRIENDS always get a TaskAdapter.
						if (adapterName.equalsIgnoreCase(FriendListAdapter.class.getSimpleName())) {
							pendingListAdapter = new FriendListAdapter(getContext(), FriendsScreenManager.getInstance(getContext()).pendingDisplay);
						} else {
							friendListAdapter = new TaskAdapter(getContext(), FriendsScreenManager.getInstance(getContext()).pendingDisplay, R.layout.layout_friends_item);
						}
					} else if (friend.getRelationship() == RelationshipType.FAMILY) {

						if (FriendsScreenManager.getInstance(getContext()).familyDisplay != null && friend != null) {
							FriendsScreenManager.getInstance(getContext()).familyDisplay.remove(friend);
						}

						if (FriendsScreenManager.getInstance(getContext()).searchList != null && friend != null) {
							FriendsScreenManager.getInstance(getContext()).searchList.remove(friend);
						}
						if (FriendsScreenManager.getInstance(getContext()).friendsCache != null && friend != null) {
							FriendsScreenManager.getInstance(getContext()).friendsCache.remove(friend);
						}

						friendListAdapter = new TaskAdapter(getContext(), FriendsScreenManager.getInstance(getContext()).familyDisplay, R.layout.layout_friends_item);
					} else {

						if (FriendsScreenManager.getInstance(getContext()).friendsDisplay != null && friend != null) {
							FriendsScreenManager.getInstance(getContext()).friendsDisplay.remove(friend);
						}
						if (FriendsScreenManager.getInstance(getContext()).searchList != null && friend != null) {
							FriendsScreenManager.getInstance(getContext()).searchList.remove(friend);
						}
						if (FriendsScreenManager.getInstance(getContext()).familyCache != null && friend != null) {
							FriendsScreenManager.getInstance(getContext()).familyCache.remove(friend);
						}

						friendListAdapter = new TaskAdapter(getContext(), FriendsScreenManager.getInstance(getContext()).friendsDisplay, R.layout.layout_friends_item);
					}

					// The recycler view takes the new adapter only when adapterName names
					// TaskAdapter; the pending list view only when it names FriendListAdapter.
					if ((FriendsScreenManager.getInstance(getContext()).friendsRecyclerView != null) && (adapterName.equalsIgnoreCase(TaskAdapter.class.getSimpleName()))) {
						FriendsScreenManager.getInstance(getContext()).friendsRecyclerView.setAdapter(friendListAdapter);
						friendListAdapter.notifyDataSetChanged();
					} else if ((FriendsScreenManager.getInstance(getContext()).pendingListView != null) && (adapterName.equalsIgnoreCase(FriendListAdapter.class.getSimpleName()))) {
						FriendsScreenManager.getInstance(getContext()).pendingListView.setAdapter(pendingListAdapter);
						FriendsScreenManager.getInstance(getContext()).updatePendingList(((FriendsActivity) getContext()));
					}
					FriendsScreenManager.getInstance(getContext()).updateTabCounts((FriendsActivity) getContext());
					if ((FriendsScreenManager.getInstance(getContext()).friendsRecyclerView != null) && adapterName.equalsIgnoreCase(TaskAdapter.class.getSimpleName()))
						FriendsScreenManager.getInstance(getContext()).friendsRecyclerView.getAdapter().notifyDataSetChanged();
					if ((FriendsScreenManager.getInstance(getContext()).pendingListView != null) && adapterName.equalsIgnoreCase(FriendListAdapter.class.getSimpleName())) {
						(((ArrayAdapter) FriendsScreenManager.getInstance(getContext()).pendingListView.getAdapter())).notifyDataSetChanged();
						FriendsScreenManager.getInstance(getContext()).updateFriendBadge((FriendsActivity) getContext());
					}
					((FriendsActivity) getContext()).isCompletionShown = true;
				}else if(result!=null && result.contains("failed")){
					if(friend!=null && friend.getRelationship() == RelationshipType.AWAITING){
						if (FriendsScreenManager.getInstance(getContext()).friendsDisplay != null && friend != null) {
							FriendsScreenManager.getInstance(getContext()).friendsDisplay.remove(friend);
						}
						if (FriendsScreenManager.getInstance(getContext()).searchList != null && friend != null) {
							FriendsScreenManager.getInstance(getContext()).searchList.remove(friend);
						}
						if (FriendsScreenManager.getInstance(getContext()).familyCache != null && friend != null) {
							FriendsScreenManager.getInstance(getContext()).familyCache.remove(friend);
						}

						TaskAdapter friendListAdapter = new TaskAdapter(getContext(), FriendsScreenManager.getInstance(getContext()).friendsDisplay, R.layout.layout_friends_item);
						if ((FriendsScreenManager.getInstance(getContext()).friendsRecyclerView != null) && adapterName.equalsIgnoreCase(TaskAdapter.class.getSimpleName())) {
							FriendsScreenManager.getInstance(getContext()).friendsRecyclerView.setAdapter(friendListAdapter);
							friendListAdapter.notifyDataSetChanged();
						}
						FriendsScreenManager.getInstance(getContext()).updateTabCounts((FriendsActivity) getContext());
						if ((FriendsScreenManager.getInstance(getContext()).friendsRecyclerView != null) && adapterName.equalsIgnoreCase(TaskAdapter.class.getSimpleName()))
							FriendsScreenManager.getInstance(getContext()).friendsRecyclerView.getAdapter().notifyDataSetChanged();
					}else if(friend!=null && friend.getRelationship() == RelationshipType.PENDING){
						try {
							if (FriendsScreenManager.getInstance(getContext()).pendingDisplay != null && friend != null) {
								FriendsScreenManager.getInstance(getContext()).pendingDisplay.remove(friend);
							}

							if (FriendsScreenManager.getInstance(getContext()).searchList != null && friend != null) {
								FriendsScreenManager.getInstance(getContext()).searchList.remove(friend);
							}
							if (FriendsScreenManager.getInstance(getContext()).pendingCache != null && friend != null) {
								FriendsScreenManager.getInstance(getContext()).pendingCache.remove(friend);
							}
							FriendListAdapter pendingListAdapter = null;
							TaskAdapter friendListAdapter = null;
							if (adapterName.equalsIgnoreCase(FriendListAdapter.class.getSimpleName())) {
								pendingListAdapter = new FriendListAdapter(getContext(), FriendsScreenManager.getInstance(getContext()).pendingDisplay);
							} else {
								friendListAdapter = new TaskAdapter(getContext(), FriendsScreenManager.getInstance(getContext()).pendingDisplay, R.layout.layout_friends_item);
							}

							if ((FriendsScreenManager.getInstance(getContext()).friendsRecyclerView != null) && (adapterName.equalsIgnoreCase(TaskAdapter.class.getSimpleName()))) {
								FriendsScreenManager.getInstance(getContext()).friendsRecyclerView.setAdapter(friendListAdapter);
								friendListAdapter.notifyDataSetChanged();
							} else if ((FriendsScreenManager.getInstance(getContext()).pendingListView != null) && (adapterName.equalsIgnoreCase(FriendListAdapter.class.getSimpleName()))) {
								FriendsScreenManager.getInstance(getContext()).pendingListView.setAdapter(pendingListAdapter);
								FriendsScreenManager.getInstance(getContext()).updatePendingList(((FriendsActivity) getContext()));
							}
							FriendsScreenManager.getInstance(getContext()).updateTabCounts((FriendsActivity) getContext());
							if ((FriendsScreenManager.getInstance(getContext()).friendsRecyclerView != null) && adapterName.equalsIgnoreCase(TaskAdapter.class.getSimpleName()))
								FriendsScreenManager.getInstance(getContext()).friendsRecyclerView.getAdapter().notifyDataSetChanged();
							if ((FriendsScreenManager.getInstance(getContext()).pendingListView != null) && adapterName.equalsIgnoreCase(FriendListAdapter.class.getSimpleName())) {
								(((ArrayAdapter) FriendsScreenManager.getInstance(getContext()).pendingListView.getAdapter())).notifyDataSetChanged();
								FriendsScreenManager.getInstance(getContext()).updateFriendBadge((FriendsActivity) getContext());
							}
						}catch (Exception e){
							e.printStackTrace();
						}
					}
				}
				else {
					// Null or any other reply only shows the toast; no list changes.
					Toast.makeText(getContext(), "Could not connect to server.", Toast.LENGTH_SHORT).show();
				}
			}catch (Exception e){
				e.printStackTrace();
			}
		}
	}

	/**
	 * Updates the profile picture or the display name. isPicture picks uploadProfileBitmap, with
	 * params[0] the base64 image and params[1] the user id, or uploadJson, with params[0] the URL
	 * and params[1] the JSON.
	 */
	public class EditProfileTask extends AsyncTask<String, String, String> {

		private ProgressDialog progressDialog;
		private boolean isPicture;
		private ProfileHolder holder;
		private EditText input;
		private String newValue;
		private String oldValue;
		private String uploadedName;

		public EditProfileTask (boolean isPicture, ProfileHolder holder,
								EditText input, String newValue, String oldValue) {
			super();
			this.isPicture = isPicture;
			this.holder = holder;
			this.input = input;
			this.newValue = newValue;
			this.oldValue = oldValue;
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();

			// This dialog uses the shared static context, unlike the friends tasks, which use the
			// ContextThemeWrapper passed to them.
			progressDialog = new ProgressDialog(context);
			progressDialog.setMessage("Updating profile...");
			progressDialog.setCancelable(false);
			progressDialog.show();
		}

		@Override
		protected String doInBackground(String... params) {

			// The base64 image is kept in uploadedName for updateProfilePicture; params[1] must be
			// a decimal id, since Long.parseLong throws otherwise.
			String result = isPicture ? uploadProfileBitmap(uploadedName = params[0], Long.parseLong(params[1]))
					: uploadJson(params[0], params[1]);

			if (result == null)
				return null;

			return result;
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			AppLogger.logInfo(logTag, "EditProfileTask, onPostExecute(): response:" + result);

			if (progressDialog != null) {
				if (progressDialog.isShowing()) {
					progressDialog.dismiss();
				}
			}

			String message;

			// Success needs the exact body {"result":"success"}, ignoring case.
			if (result != null && result.equalsIgnoreCase("{\"result\":\"success\"}")) {

				try {
					((FriendsActivity)(getContext())).isCompletionShown = true;
				} catch (ClassCastException c) {
					c.printStackTrace();
				}

				if (getContext() != null) {


					if (isPicture) {

						// The three image views are refreshed only when permissionSnackbarAnchor
						// is set; the holder is notified in either case.
						if(((FriendsActivity)(context)).permissionSnackbarAnchor != null) {
							FriendsScreenManager.getInstance(getContext())
									.updateProfilePicture(((FriendsActivity) (context)).carrierIconView,
											uploadedName, false, ((FriendsActivity) (context)));
							FriendsScreenManager.getInstance(getContext())
									.updateProfilePicture(((FriendsActivity) (context)).permissionSnackbarAnchor,
											uploadedName, true, ((FriendsActivity) (context)));
							FriendsScreenManager.getInstance(getContext()).updateProfilePicture(((FriendsActivity) (context)).ivUserPic, uploadedName, true,
									((FriendsActivity) (context)));
						}

						CallbackRegistry registry = new CallbackRegistry();
						registry.addListener(holder);
						registry.notifyListeners();

					} else {
						// The new name is saved through DbController, shown in the field, and the
						// cached profile is reloaded from the database.
						DbController.getInstance(getContext()).updateName(newValue);
						input.setText(newValue);
						((FriendsActivity)(context)).profileHelper = DbController.getInstance(getContext()).getMyProfile();
					}
				}

				message = "Profile updated successfully.";
			} else {

				// On failure only a name edit is undone by restoring oldValue; a failed picture
				// leaves the views as they were.
				if (!isPicture) {
					input.setText(oldValue);
				}

				message = "Profile not updated, Please try again.";
			}
			// A toast shows the outcome in both cases.
			Toast.makeText(getContext(), message, Toast.LENGTH_LONG).show();
		}
	}

	/**
	 * Starts NearbyBuildingsTask with execute(), so it waits in AsyncTask's default serial queue.
	 */
	public void fetchNearbyBuildings(boolean isRetry, final Handler h, Double lat, Double longi){

		new NearbyBuildingsTask(isRetry, h, lat, longi).execute();
	}

	/**
	 * Fetches buildings near a coordinate and reports to the Handler: what 15 with the JSON in obj
	 * on success, 16 when the request gives nothing or parsing fails without retry, and 20 when
	 * parsing fails and retry was requested.
	 */
	public static class NearbyBuildingsTask extends AsyncTask<String, String, String> {

		private Handler handler;
		private boolean retryOnFail;
		private Double latitude;
		private Double longitude;

		public NearbyBuildingsTask(boolean isRetry, final Handler h, Double lat, Double longi) {

			this.handler=h;
			this.latitude=lat;
			this.longitude=longi;
			this.retryOnFail = isRetry;
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected String doInBackground(String... params) {

			// Token details come from the shared static context, so a ServerClient must already
			// exist.
			GeoBondUserDetails details = AppUtils.getInstance(getContext())
					.getTokenForOid();
			String result=null;

			// A null holder from getTokenForOid or a null access token skips the request.
			if (details != null && details.getAccessToken() != null) {

				// Example: latitude 12.5 and longitude 77.25 give
				// "...latitude=12.5&longitude=77.25"; a null Double becomes the text "null".
				String url = ApiConfig.SERVER_URL
						+"/rest/nvibtask/getBuildingsWithinRange?latitude=key_latitude&longitude=key_longitude";

				url=url.replace("key_latitude", ""+latitude);
				url=url.replace("key_longitude", ""+longitude);

				// Goes through the static synchronized getAuthorized, so it waits behind any other
				// call to that method.
				result = getAuthorized(url, details);
				// An empty body is treated like null and leads to message 16.
				if (result != null && !result.isEmpty()) {

					return result;
				}
			}


			return null;

		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);

			AppLogger.logDebug(getLogTag(), "result:" + result);
			if (result != null && !result.isEmpty()) {

				try {
					// Gson parses the body as a list of NearestBuildingHolder, and the cleaned
					// copy from prepareBuildings replaces the list in the DataHandler singleton.
					Type collectionType = new TypeToken<List<NearestBuildingHolder>>(){}.getType();
					List<NearestBuildingHolder> list = new Gson().fromJson(result, collectionType);

					DataHandler.getInstance().setNearestBuildingList(prepareBuildings(list));

					Message msg = new Message();
					// With no handler the list is still stored but nobody is notified.
					if(handler !=null) {
						// Called inside the try, so an exception here sends 20 or 16 even though
						// the building list has already been stored.
						logDistances();
						msg.obj = result;
						msg.what = 15;
						handler.sendMessage(msg);
					}
				} catch (Exception e) {
					e.printStackTrace();

					if (handler != null) {
						if (retryOnFail) {
							handler.sendEmptyMessage(20);

						} else {
							handler.sendEmptyMessage(16);
						}
					}
				}
			} else {
				if (handler != null) {
					handler.sendEmptyMessage(16);
				}
			}
		}

		/**
		 * Logs the distance in metres from the query point to each stored building using
		 * Location.distanceTo; one Location object is reused for every building.
		 */
		private void logDistances(){

			Location locationA = new Location("Location 1");
			locationA.setLatitude(latitude);
			locationA.setLongitude(longitude);

			AppLogger.logInfo(getLogTag(), "@LOCATION:  Current Lat: "+latitude+" Curent Long:  "+longitude);

			Location locationB = new Location("Location 2");

			List<NearestBuildingHolder> buildingList = DataHandler.getInstance().getNearestBuildingList();

			// Iterates the list just stored in DataHandler, so the distances match the cleaned
			// copies.
			for(NearestBuildingHolder building : buildingList){

				locationB.setLongitude(building.getLongitude());
				locationB.setLatitude(building.getLatitude());

				AppLogger.logInfo(getLogTag(), "@LOCATION:  Distance of Building:  "+
						building.getBuildingName()+" & Distance in Meter:   "+locationA.distanceTo(locationB));
			}
		}

	}

	/**
	 * Builds new holders with only id, name, floors, coordinates and data id copied. A null name
	 * or id becomes "-", and HTML entities are decoded, e.g. "A &amp; B" becomes "A & B". A null
	 * list throws.
	 */
	private static List<NearestBuildingHolder> prepareBuildings(List<NearestBuildingHolder> list){

		// A new list keeps the input order; fields not copied below are left at their defaults.
		List<NearestBuildingHolder> cleanedList = new ArrayList<>();

		for(NearestBuildingHolder building : list){

			NearestBuildingHolder cleanedDetails = new NearestBuildingHolder();

			cleanedDetails.setBuildingRjid(Html.fromHtml(nullToDash(building.getBuildingRjid())).toString());
			cleanedDetails.setBuildingName(Html.fromHtml(nullToDash(building.getBuildingName())).toString());
			cleanedDetails.setNumberOfFloors(building.getNumberOfFloors());
			cleanedDetails.setLatitude(building.getLatitude());
			cleanedDetails.setLongitude(building.getLongitude());
			cleanedDetails.setBuildingDataId(building.getBuildingDataId());

			cleanedList.add(cleanedDetails);

		}

		return cleanedList;

	}

	public static String nullToDash(String s) {
		return (s == null) ? "-" : s;
	}


	/**
	 * static synchronized locks on the class, so concurrent callers run one GET at a time. It uses
	 * its own client with 50 s timeouts and returns the body for any status, or null after an
	 * exception.
	 */
	public static synchronized String getAuthorized(String url, GeoBondUserDetails details) {
		String s = null;
		try {

			HttpLoggingInterceptor logging = new HttpLoggingInterceptor();
			logging.setLevel(HttpLoggingInterceptor.Level.BASIC);
			// Connection time out
			OkHttpClient clientAll = new OkHttpClient().newBuilder()
					.addInterceptor(logging)
					.connectTimeout(50, TimeUnit.SECONDS)
					.readTimeout(50, TimeUnit.SECONDS)
					.build();


			String UId = null;

			// uid is the primary id, or else the fallback id; a null holder leaves uid null and
			// then throws at details.getUType(), and the catch returns null.
			if (details != null) {

				if (details.getUserProfile().getPrimaryId() != null) {
					UId = details.getUserProfile().getPrimaryId();
				} else {
					UId = details.getUserProfile().getFallbackId();
				}
			}
			AppLogger.logInfo(logTag, "requested url -" + url);
			Request request = new Request.Builder()
					.url(url)
					.addHeader("Content-Type", "application/json")
					.addHeader("X-API-Key", ApiConfig.API_KEY)
					.addHeader("Referer", "/index.jsp")
					.addHeader("UType",details.getUType())
					.addHeader("Authorization", "Bearer " + details.getAccessToken())
					.addHeader("srvc", HardwareInfo.getInstance(getContext()).getImei())
					.addHeader("uid", UId)
					.addHeader("Signature", "Ne!Velocity")
					.get()
					.build();

			Response response = clientAll.newCall(request).execute();

			// Header names are logged after the call has already completed.
			AppLogger.logInfo(logTag, "request headers: " + request.headers().names().toString());
			AppLogger.logInfo(logTag, "response status code:" + response.code());
			s = response.body().string().toString();
		} catch (Exception e) {
			e.printStackTrace();
		}

		return s;
	}

	/**
	 * Posts serverType=region as a form. A 200 returns the body; any other status and both timeout
	 * types return the text "Connection Timeout"; other exceptions return null. Every exception is
	 * caught, so the declared checked exceptions do not reach the caller.
	 */
	public String requestServerType(String postUrl, String region) throws UnsupportedEncodingException,
			IllegalStateException, IOException {
		String responseStr = null;
		try {
			OkHttpClient clientAll = OkHttpProvider.getInstance().getClient(context);


			RequestBody formBody = new FormBody.Builder()
					.add("serverType", region)
					.build();

			Request request = new Request.Builder()
					.url(postUrl)
					.addHeader("Content-Type", "application/x-www-form-urlencoded")
					.addHeader("Referer", ApiConfig.SERVER_URL + ApiConfig.REFERER_PATH)
					.addHeader("X-API-Key", ApiConfig.UPLOAD_API_KEY)
					.addHeader("Signature", "Ne!Velocity")
					.post(formBody).build();

			Response response = clientAll.newCall(request).execute();
			ResponseBody body = response.body();
			String s = body.string().toString();
			responseStr = s;
			AppLogger.logInfo(logTag, "manual response  " + responseStr);
			if(response.code() == 200)
				return responseStr;
			else
				return "Connection Timeout";
		} catch (SocketTimeoutException e) {
			return "Connection Timeout";

		} catch (ConnectTimeoutException e) {
			return "Connection Timeout";
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * Posts the location as a form and returns the body for any status, or null after an
	 * exception, which is caught here.
	 */
	public String getNearestHttpServer(String postUrl, String lat, String lon, String cellId, String mncValue)
			throws UnsupportedEncodingException, IllegalStateException,
			IOException, ConnectTimeoutException, SocketTimeoutException {


		String responseStr = null;

		FileLogger.logDebug(getLogTag(), " getNearestHttpServer(): url: "+postUrl,context);
		FileLogger.logDebug(getLogTag(), "getNearestHttpServer() : cellId: "+cellId+" mnc:"+mncValue+" lat : "+lat+" long:"+lon,context);
		FileLogger.logDebug(getLogTag(), " id : "+HardwareInfo.getInstance(context).getImei(),context);
		try {
			OkHttpClient clientAll = OkHttpProvider.getInstance().getClient(context);
			RequestBody formBody = null;
			FormBody.Builder builder = new FormBody.Builder();
			// Only the nearest-server URL on UPLOAD_BASE_URL sends mnc. There, cellId is added
			// unless it is null or the text "null", compared ignoring case; for example, cellId
			// "NULL" is left out.
			if(postUrl!=null && postUrl.equalsIgnoreCase(ApiConfig.UPLOAD_BASE_URL + ApiConfig.NEAREST_SERVER_PATH)) {
				if(cellId!=null && !cellId.equalsIgnoreCase("null"))
					formBody = builder.add("latitude", lat)
							.add("longitude", lon)
							.add("device_id", HardwareInfo.getInstance(context).getImei())
							.add("cellId", cellId)
							.add("mnc", mncValue)
							.build();
				else
					formBody = builder.add("latitude", lat)
							.add("longitude", lon)
							.add("device_id", HardwareInfo.getInstance(context).getImei())
							.add("mnc", mncValue)
							.build();
			}else{
				// Any other URL sends only latitude, longitude and device_id.
				formBody = builder.add("latitude", lat)
						.add("longitude", lon)
						.add("device_id", HardwareInfo.getInstance(context).getImei())
						.build();
			}

			Request request = new Request.Builder()
					.url(postUrl)
					.addHeader("Content-Type", "application/x-www-form-urlencoded")
					.addHeader("Referer", ApiConfig.SERVER_URL + ApiConfig.REFERER_PATH)
					.addHeader("X-API-Key", ApiConfig.UPLOAD_API_KEY)
					.addHeader("Signature", "Ne!Velocity")
					.post(formBody).build();

			Response response = clientAll.newCall(request).execute();
			ResponseBody body = response.body();
			String s = body.string().toString();
			responseStr = s;

			FileLogger.logDebug(getLogTag(), "response  " + responseStr,context);
			FileLogger.logDebug(getLogTag(), "code" + response.code(),context);
			return responseStr;

		} catch (Exception e) {

			e.printStackTrace();
		}
		return null;
	}

	/**
	 * Posts the coordinates, plus serverIp when it is non-null; returns the body only on 200, and
	 * null for other statuses or after any exception.
	 */
	public String postLocationToServer(String postUrl, String lat, String lon, String serverIp)
			throws UnsupportedEncodingException, IllegalStateException,
			IOException {

		String responseStr = null;
		try {
			OkHttpClient clientAll = OkHttpProvider.getInstance().getClient(context);

			RequestBody formBody = null;
			FormBody.Builder builder = new FormBody.Builder();
			if(serverIp!=null)
				formBody = builder.add("latitude", lat)
						.add("longitude", lon)
						.add("serverIp", serverIp)
						.build();
			else
				formBody = builder.add("latitude", lat)
						.add("longitude", lon)
						.build();

			Request request = new Request.Builder()
					.url(postUrl)
					.addHeader("Content-Type", "application/x-www-form-urlencoded")
					.addHeader("Referer", ApiConfig.SERVER_URL + ApiConfig.REFERER_PATH)
					.addHeader("X-API-Key", ApiConfig.UPLOAD_API_KEY)
					.addHeader("Signature", "Ne!Velocity")
					.post(formBody).build();

			Response response = clientAll.newCall(request).execute();
			ResponseBody body = response.body();
			String s = body.string().toString();
			responseStr = s;
			AppLogger.logInfo(logTag, "response  " + responseStr);
			if(response.code() == 200)
				return responseStr;
			else
				return null;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * Formats in the device's default time zone; a fresh SimpleDateFormat is made per call because
	 * that class is not thread-safe. For example, timestamp 0 in a UTC zone gives "1970-01-01
	 * 00:00:00".
	 */
	public String formatTimestamp(long timestamp) {
		Date date = new Date(timestamp);
		SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

		String formattedDate = formatter.format(date);
		System.out.println("Today is " + formattedDate);

		return formattedDate;
	}

	/**
	 * GET with a fixed distance=1000 query parameter; doubles are appended with Java's default
	 * formatting, for example 12.5 becomes "latitude=12.5". The body is returned for any status.
	 */
	public String getSiteDetail(double latitude, double longitude) throws Exception {

		try {
			OkHttpClient clientAll = OkHttpProvider.getInstance().getClient(context);

			String BASE_URL = ApiConfig.BASE_URL;
			String path = ApiConfig.SITE_DETAIL_PATH;
			Log.d("url", BASE_URL + path + "?latitude=" + latitude + "&longitude=" + longitude);
			Log.d("SiteDetail", "latitude :" + latitude + " longtude :" + longitude);

			Request request = new Request.Builder()
					.url(BASE_URL + path + "?latitude=" + latitude + "&longitude=" + longitude + "&distance=1000")
					.addHeader("X-API-Key", ApiConfig.API_KEY)
					.addHeader("Referer", ApiConfig.SERVER_URL + ApiConfig.REFERER_PATH)
					.addHeader("Signature", "Ne!Velocity")
					.get()
					.build();

			Response response = clientAll.newCall(request).execute();
			ResponseBody body = response.body();
			String s = body.string().toString();

			Log.d(" SiteDetail", "SiteDetail" + response);
			Log.d(" SiteDetail", "result" + s);
			Log.d(" SiteDetail", "code" + response.code());

			return s;
		}catch(Exception e){
			e.printStackTrace();
			Log.d(" SiteDetail", "Exception: " + e);
		}
		return null;
	}

	/**
	 * The path is built from the bounds corners alone, in the order northeast latitude, northeast
	 * longitude, southwest latitude, southwest longitude, each after a slash.
	 */
	public String getTopProviders(double latitude, double longitude, LatLngBounds latLngBounds, int randomSelectionCount) throws Exception{

		try {

			OkHttpClient clientAll = OkHttpProvider.getInstance().getClient(context);

			Request request = new Request.Builder()
					.url(ApiConfig.BASE_URL + ApiConfig.TOP_PROVIDERS_PATH +
							"/" +latLngBounds.northeast.latitude+
							"/" +latLngBounds.northeast.longitude+
							"/" +latLngBounds.southwest.latitude+
							"/" +latLngBounds.southwest.longitude
					)
					.addHeader("Content-Type", "text/plain")
					.addHeader("X-API-Key", ApiConfig.API_KEY)
					.addHeader("Referer", ApiConfig.SERVER_URL + ApiConfig.REFERER_PATH)
					.addHeader("Signature", "Ne!Velocity")
					.get()
					.build();

			Response response = clientAll.newCall(request).execute();
			ResponseBody body = response.body();
			String s = body.string().toString();

			Log.d("TopProviders", "TopProviders" + response);
			Log.d("TopProviders", "result" + s);

			return s;
		}catch(Exception e){
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * Plain GET to the given URL; the body is returned for any status and null after an exception.
	 */
	public String getUpdatedAvailability(String url) throws Exception {

		AppLogger.logInfo(logTag, "getUpdatedAvailabilityJson()");
		try {
			OkHttpClient clientAll = OkHttpProvider.getInstance().getClient(context);

			Request request = new Request.Builder()
					.url(url)
					.addHeader("Referer", ApiConfig.SERVER_URL + ApiConfig.REFERER_PATH)
					.addHeader("X-API-Key", ApiConfig.API_KEY)
					.addHeader("Signature", "Ne!Velocity")
					.get()
					.build();

			Response response = clientAll.newCall(request).execute();
			ResponseBody body = response.body();
			String s = body.string().toString();
			String responseStr = s;

			AppLogger.logInfo(logTag, "response  " + responseStr);
			return responseStr;
		}catch (Exception e) {
			e.printStackTrace();
		}

		return null;
	}

	/**
	 * GET with the user's token headers and its own client (20 s connect, 25 s read). details must
	 * be non-null, because it is read before the try block; a null access token returns null
	 * without a request.
	 */
	public String getJsonByOid(String postUrl, String uploadJson,
			GeoBondUserDetails details, String successTag, String failureTag) throws IOException {

			AppLogger.logInfo(logTag,"getJsonByOID() url " + postUrl);
			if (details.getAccessToken() != null) {
				try {
					OkHttpClient clientAll = new OkHttpClient.Builder()
							.connectTimeout(20, TimeUnit.SECONDS)
							.readTimeout(25, TimeUnit.SECONDS)
							.build();


					StringBuilder uriBuilder = new StringBuilder("");
					uriBuilder.append(postUrl);
					String UId = "";

					// uid is the primary id, or else the decrypted encrypted id, as in
					// uploadFileWithDetails.
					if (details.getUserProfile().getPrimaryId() != null) {
						UId = details.getUserProfile().getPrimaryId();
					} else {
						UId = AesGcmHelper.decrypt(details.getUserProfile().getEncryptedId());
					}

					Request request = new Request.Builder()
							.url(uriBuilder.toString())
							.addHeader("Referer", ApiConfig.REFERER_PATH)
							.addHeader("X-API-Key", ApiConfig.UPLOAD_API_KEY)
							.addHeader("UType", details.getUType())
							.addHeader("Authorization", "Bearer " + details.getAccessToken())
							.addHeader("srvc", HardwareInfo.getInstance(context).getImei())
							.addHeader("uid", UId)
							.addHeader("Signature", "Ne!Velocity")
							.get()
							.build();

					Response response = clientAll.newCall(request).execute();
					Integer status = response.code();
					AppUtils.onHttpErrorStatus(status);
					String res = response.body().string().toString();
					AppLogger.logInfo("getJsonByOID()", "result=" + res + " status Code :- " + status);
					// An HTML page is logged under failureTag and gives null even with status 200.
					if (res.contains("DOCTYPE HTML")) {
						AppLogger.logInfo(logTag, "Execption DOCTYPE HTML");
						WorkOrderLog.getInstance(context).writeLog("WorkOrder", failureTag, String.valueOf(status));
						return null;
					}
					// 200 or 204 returns the body and logs successTag; 401 returns the text "401"
					// so callers can tell an auth failure apart; any other status falls through to
					// null without a WorkOrderLog entry.
					if (status == 200 || 204 == status) {
						WorkOrderLog.getInstance(context).writeLog("WorkOrder", successTag, String.valueOf(status));
						return res;
					}else if(status == 401){
						AppLogger.logInfo(logTag,"getJsonByOID() : getting status code 401" );
						return String.valueOf(401);
					}
				} catch (Exception e) {
					AppLogger.logInfo(logTag, "Execption " + e.getMessage());
					WorkOrderLog.getInstance(context).writeLog("WorkOrder", failureTag,"Exception");
					e.printStackTrace();
				}
			}
		return null;
	}
	/**
	 * The second argument is appended directly to the URL; for example postUrl ".../friends/" plus
	 * "42" requests ".../friends/42". The body is entity-decoded, and null is returned after an
	 * error.
	 */
	public String getFriendsJson(String postUrl, String uploadJson) throws IOException {

			AppLogger.logInfo("FriendsCalls", "getFriendsJson() url : " + postUrl + " user id : " + uploadJson);
			String responseStr = null;
			try {
				OkHttpClient clientAll = OkHttpProvider.getInstance().getClient(context);

				Request request = new Request.Builder()
						.url(postUrl + uploadJson)
						.addHeader("Content-Type", "application/json")
						.addHeader("Referer", ApiConfig.SERVER_URL + ApiConfig.REFERER_PATH)
						.addHeader("X-API-Key", ApiConfig.API_KEY)
						.addHeader("Signature", "Ne!Velocity")
						.get()
						.build();

				Response response = clientAll.newCall(request).execute();
				ResponseBody body = response.body();
				String s = body.string().toString();
				responseStr = s;
				AppLogger.logInfo("FriendsCalls", "Get Friends Status Code from Server:" + response.code());
				AppLogger.logInfo("FriendsCalls", "Get Friends Response from Server:" + responseStr);

			} catch (Exception e) {
				AppLogger.logError(logTag, "Error in logging :" + e.getMessage());
			}

			if (responseStr == null)
				return null;
			else
				return Html.fromHtml(responseStr).toString();

	}

	/**
	 * Returns the body as a stream for any status. The caller owns the stream and must close it to
	 * release the connection.
	 */
	public InputStream fetchBitmapStream(String bitmapPath) {
		try {
			OkHttpClient clientAll = OkHttpProvider.getInstance().getClient(context);

			Request request = new Request.Builder()
					.url(bitmapPath)
					.addHeader("Content-Type", "text/plain")
					.addHeader("Referer", ApiConfig.SERVER_URL + ApiConfig.REFERER_PATH)
					.addHeader("X-API-Key", ApiConfig.UPLOAD_API_KEY)
					.addHeader("Signature", "Ne!Velocity")
					.get()
					.build();

			Response response = clientAll.newCall(request).execute();
			Log.d("response","response"+response);
			return response.body().byteStream();

		} catch (Exception e) {
			AppLogger.logInfo(logTag, "httpRequestForBitmap()" + bitmapPath + " " + e.getMessage());
			return null;
		}

	}
	/**
	 * Reads the stored history JSON from AppPreferences. A JsonSyntaxException yields the empty
	 * list; a null stored value makes Gson return null.
	 */
	public ArrayList<QuickDriveHistoryHolder> getQuickDriveHistory() {
		ArrayList<QuickDriveHistoryHolder> obj = new ArrayList<>();

		Gson gson = new Gson();

		try {

			Type type = new TypeToken<ArrayList<QuickDriveHistoryHolder>>() {

			}.getType();


			obj = gson.fromJson(AppPreferences.getInstance(context).getHistoryList(),
					type);

		} catch (JsonSyntaxException e) {
			e.printStackTrace();

		}
		return obj;
	}

	/**
	 * Builds one entry from the test's max DL/UL rates, network type and work order id, names it
	 * with the current time, puts it at index 0 of the stored list and saves the whole list back.
	 * For example, a stored [A, B] becomes [new, A, B].
	 */
	public void saveQuickDriveHistory(TestHistory testHistory) {

		try {

			QuickDriveHistoryHolder holderHistory = new QuickDriveHistoryHolder();
			ArrayList<QuickDriveHistoryHolder> obj = new ArrayList<>();
			holderHistory.setMaxDownload(testHistory.getMaxDlRate());
			holderHistory.setMaxUpload(testHistory.getMaxUlRate());
			holderHistory.setFileName(formatTimestamp(System.currentTimeMillis()));
			holderHistory.setNetworkType(testHistory.getType());
			holderHistory.setDeviceModel(testHistory.getWorkorderId());
			AppLogger.logInfo(logTag, "holderHistory"+holderHistory);
			// The stored history is parsed twice: once for the null check and again for the list
			// that is kept.
			if( getQuickDriveHistory()!=null){
				obj = getQuickDriveHistory();
			}
			if(obj==null){
				AppLogger.logInfo(logTag, "array list is empty");
			}
			else {
				AppLogger.logInfo(logTag, "array list is nnot empty");
			}
			// Newest first: the new entry goes in at position 0 and older entries shift down.
			obj.add(0,holderHistory);
			AppLogger.logInfo(logTag, "listsaved before"+obj.size());
			String history = new Gson().toJson(obj);

			AppPreferences.getInstance(context).setHistoryList(history);
		} catch (Exception e) {
			AppLogger.logInfo(logTag, "Exceptionn" );
			AppLogger.logInfo("Exceptionn wdwfwf", e.toString() );
			e.printStackTrace();
		}
	}


	/**
	 * Logs the history and adds it to the quick-drive list; syncTestHistory calls this before
	 * uploading.
	 */
	public final void logAndSaveHistory(TestHistory testHistory){
			AppLogger.logInfo(logTag,"testHistory Recipe "+ testHistory);
			saveQuickDriveHistory(testHistory);
	}
}
