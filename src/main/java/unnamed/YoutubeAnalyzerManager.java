/*
 * Backs a video playback test: it launches the test activity, schedules repeat runs with
 * AlarmManager, fetches a test video URL, builds the result screen Intent, and stores and uploads
 * results. Each result holder becomes a CSV row that is encrypted, checked by decrypting it, and
 * appended as one line to a file under the files directory; the files are later zipped, optionally
 * with a version JSON, posted as a multipart form and deleted on success. One shared instance
 * keeps the first context it receives. A file path saved in YoutubePreferences links the recipe
 * writer, which keeps appending to it, with the recipe uploader, which clears it.
 */
package unnamed;

import android.app.ActivityManager;
import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.BatteryManager;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.welvador.nvengineer.R;
import com.welvador.nvengineer.holders.GeoBondUserDetails;
import com.welvador.nvengineer.recipes.beans.RecipeWorkOrderHolder;
import com.welvador.nvengineer.recipes.beans.VideoTestResult;
import com.welvador.nvengineer.youtubeAnalyzer.activities.VideoResultActivity;
import com.welvador.nvengineer.youtubeAnalyzer.activities.YoutubeAnalyzerActivityExo;
import com.welvador.nvengineer.youtubeAnalyzer.beans.VideoResultHolder;
import com.welvador.nvengineer.youtubeAnalyzer.services.YoutubeAlarmReceiver;
import com.welvador.nvengineer.youtubeAnalyzer.services.YoutubeAlarmService;
import com.welvador.nvengineer.youtubeAnalyzer.youtubeExtractor.VideoMeta;
import com.welvador.nvengineer.youtubeAnalyzer.youtubeExtractor.YtFile;
import com.welvador.passivesdk.holders.ChiperVersion;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.lang.reflect.Method;
import java.math.BigDecimal;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.URLConnection;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.json.JSONObject;

public class YoutubeAnalyzerManager {
    /**
     * Log tag shared by many of the log calls here and returned by getTag, which VideoUrlTask
     * uses.
     */
    public static String TAG = "gy1";

    /**
     * Shared instance created lazily by getInstance; the constructor is public, so a manager built
     * directly is separate from it.
     */
    public static YoutubeAnalyzerManager instance;
    /**
     * Context used by most methods; for the shared instance it is the one passed on the first
     * getInstance call.
     */
    public Context context;
    public boolean isRunning = false;
    /**
     * Only read here in openActivity's SignalTestFragment branch, where it becomes the
     * key_test_type extra.
     */
    public String keyTestType;
    /**
     * Reset to 0 each time openActivity runs.
     */
    public int activityOpenCount = 0;
    public ArrayList<Intent> intents = new ArrayList<>();

    /**
     * Filled by initActivityManager and cleared by clearActivityManager; bringTaskToFront needs it
     * set.
     */
    public ActivityManager activityManager;
    /**
     * Stored by startRecipeVideoTest together with currentRecipeId and read by openActivity's
     * VideoTestState branch, which passes both as extras; both keep their last values between
     * tests.
     */
    public RecipeWorkOrderHolder recipeWorkOrderHolder;
    public String currentRecipeId;

    /**
     * Creates or recreates parent/version_chiper.json under the files directory and writes one
     * line: the Gson JSON of a ChiperVersion built from true and the app version name, then a
     * newline. An existing file is deleted first, so the file holds just the newest line. The
     * method is static synchronized, so calls lock on the class rather than on an instance, and
     * write failures reach the caller as IOException.
     */
    public static synchronized File writeVersionChiperFile(Context context, String parent) throws IOException {
        File version_chiper_file = null;
        try {
            File dataDir = new File(context.getFilesDir(), parent);
            if (!dataDir.exists()) {
                dataDir.mkdirs();
            }
            version_chiper_file = new File(dataDir, String.format("%s.json", "version_chiper"));
            if (!version_chiper_file.exists()) {
                version_chiper_file.createNewFile();
            } else {
                version_chiper_file.delete();
                version_chiper_file.createNewFile();
            }
        } catch (FileNotFoundException e) {
        }

        String version = AppUtils.getInstance(context).getAppVersionName();
        ChiperVersion chiperVersion = new ChiperVersion(true, version);
        String jsonString = new Gson().toJson(chiperVersion);
        // Append mode adds nothing to old content here because the file was just recreated empty.
        FileOutputStream fileOutputStream = new FileOutputStream(version_chiper_file, true);
        OutputStreamWriter outputStreamWriter = new OutputStreamWriter(fileOutputStream);
        outputStreamWriter.write(jsonString + "\n");
        outputStreamWriter.flush();
        outputStreamWriter.close();
        fileOutputStream.close();
        return version_chiper_file;
    }

    /**
     * Creates the instance on the first call; the context from that call is kept and the context
     * argument of every later call is ignored.
     */
    public static YoutubeAnalyzerManager getInstance(Context context) {
        if (instance == null) {
            instance = new YoutubeAnalyzerManager(context);
        }
        return instance;
    }

    public YoutubeAnalyzerManager(Context context) {
        this.context = context;
    }


    /**
     * Drops the cached ActivityManager; the next initActivityManager call fetches it again.
     */
    public void clearActivityManager() {
        if (activityManager != null) {
            activityManager = null;
        }
    }

    /**
     * Turns every comma into a space, so "a,b,c" becomes "a b c"; null stays null.
     */
    public String replaceCommas(String string) {
        if (string != null) {
            return string.replace(",", " ");
        }
        return null;
    }

    /**
     * Stores the video URL and then the type in YoutubePreferences; if the first save throws, the
     * type is not saved and the exception is only printed.
     */
    public void saveSettings(String url, String type) {
        try {
            YoutubePreferences.getInstance(context).setVideoUrl(url);
            YoutubePreferences.getInstance(context).setVideoType(type);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Reads the current battery state and copies it into one of two result objects: resultHolder
     * when isVideoHolder is true, otherwise testResult, which also gets the charger flag and a
     * health index. The return inside finally hands back the chosen object even after an exception
     * or Error, so the caller gets whatever fields were set before the failure. The object not
     * chosen may be null.
     */
    public Object setBatteryInfo(VideoResultHolder resultHolder, VideoTestResult testResult, boolean isVideoHolder) {
        try {
            SharedPreferences preferences = context.getSharedPreferences("Settings", Context.MODE_PRIVATE);
            // charger_connected is read from the Settings preferences and defaults to false; only
            // the testResult path uses it.
            boolean isChargerConnected = preferences.getBoolean("charger_connected", false);

            // Get Current Battery Information
            IntentFilter ifilter = new IntentFilter(Intent.ACTION_BATTERY_CHANGED);
            // Passing a null receiver registers nothing; it returns the last sticky
            // ACTION_BATTERY_CHANGED broadcast, or null if there is none.
            Intent status = context.registerReceiver(null, ifilter);

            String batteryPercent = null;
            if (status != null) {
                // A missing level extra gives -1, shown as "-1%"; level 87 becomes "87%". With a
                // null status the percentage stays null.
                int level = status.getIntExtra(BatteryManager.EXTRA_LEVEL, -1);
                batteryPercent = level + "%";

            }

            String voltage = null;
            if (BatteryReader.getInstance().getVoltage(status) != null) {
                // The reading is divided by 1000f and labelled in volts, so 4200 becomes "4.2 V";
                // a null reading leaves voltage null.
                voltage = BatteryReader.getInstance().getVoltage(status) / 1000f + " V";
            }

            String temperature = null;
            if (BatteryReader.getInstance().getTemperature(status) != null) {
                // The temperature is appended with " C" without scaling, just as BatteryReader
                // returns it.
                temperature = BatteryReader.getInstance().getTemperature(status) + " C";

            }
            if (isVideoHolder) {
                resultHolder.setBatteryLevel(batteryPercent);
                resultHolder.setVoltage(voltage);
                resultHolder.setTemperature(temperature);
            } else {
                testResult.setChargerConnected(isChargerConnected);
                testResult.setBatteryLevel(batteryPercent);
                testResult.setVoltage(voltage);
                testResult.setTemperature(temperature);
                // Only the testResult path records a health index.
                testResult.setHealthIndex(BatteryReader.getInstance().getHealthIndex(status));
            }
        } catch (Exception e) {
            e.printStackTrace();
            AppLogger.error(TAG, "setBatteryInfo() Exception:" + e.getMessage());
        } catch (Error e) {
            e.printStackTrace();
            AppLogger.error(TAG, "setBatteryInfo() Error:" + e.getMessage());
        } finally {
            if (isVideoHolder) {
                return resultHolder;
            } else {
                return testResult;
            }
        }

    }


    /**
     * Builds the Intent that opens VideoResultActivity with the result extras. The Intent is
     * created on the manager's stored context, not on the context argument. Durations go through
     * formatDuration, the video duration is divided by 1000 before becoming text, and the signal
     * extras depend on the network type: WiFi sends RSSI, SNR and band, while each cellular type
     * below sends its own signal and quality averages with a cell id.
     */
    public Intent buildResultIntent(Context context, VideoResultHolder holder, String moduleName) {
        Intent videoTestResultIntent = new Intent(this.context, VideoResultActivity.class);
        videoTestResultIntent.putExtra("called_for", moduleName);
        videoTestResultIntent.putExtra("dl_speed", holder.getAvgDlSpeed());
        videoTestResultIntent.putExtra("buffring", formatDuration(holder.getTotalBufferingTime()));
        videoTestResultIntent.putExtra("stalling", holder.getVideoStallingCount());
        videoTestResultIntent.putExtra("freezing_ratio", holder.getVideoFreezingRatio());
        videoTestResultIntent.putExtra("network_type", holder.getNetworkType());
        videoTestResultIntent.putExtra("load_time", formatDuration(holder.getVideoLoadTime()));
        videoTestResultIntent.putExtra("test_duration", "" + holder.getVideoDuration() / 1000);
        videoTestResultIntent.putExtra("test_playback", holder.getPlayBackStr());
        // Any resolution containing "Auto" is shown just as "Auto", so "Auto (720p)" becomes
        // "Auto"; getScreenResolution must not return null here.
        if (holder.getScreenResolution().contains("Auto")) {
            videoTestResultIntent.putExtra("resolution", "Auto");
        } else {
            videoTestResultIntent.putExtra("resolution", holder.getScreenResolution());
        }

        videoTestResultIntent.putExtra("address", holder.getAddress());
        videoTestResultIntent.putExtra("latitude", holder.getLatitude());
        videoTestResultIntent.putExtra("longitude", holder.getLongitude());

        // The match ignores case, so "wifi" also takes this branch.
        if ("WiFi".equalsIgnoreCase(holder.getNetworkType())) {
            videoTestResultIntent.putExtra("signal_value", "" + holder.getAvgRSSI());
            videoTestResultIntent.putExtra("quality_value", "" + holder.getAvgSNR());
            videoTestResultIntent.putExtra("band_or_cell_id", "" + holder.getWifiBand());
        } else {
            // This cell id is the default for every non-WiFi type; the 5G/NR case below replaces
            // it with the 5G cell id, because putExtra with the same key overwrites the earlier
            // value.
            videoTestResultIntent.putExtra("band_or_cell_id", "" + holder.getCellId());

            // Types other than the four below, and a missing type, get no signal_value or
            // quality_value extra.
            switch (String.valueOf(holder.getNetworkType())) {
                case "5G":
                case "NR":

                    videoTestResultIntent.putExtra("band_or_cell_id", "" + holder.getCellId5G());
                    videoTestResultIntent.putExtra("signal_value", "" + holder.getAvgRSRP());

                    // A null or exactly zero SINR is shown as "-" for 5G and NR.
                    if (holder.getAvgSINR() != null && holder.getAvgSINR() != 0.0) {
                        videoTestResultIntent.putExtra("quality_value", "" + holder.getAvgSINR());
                    } else {
                        videoTestResultIntent.putExtra("quality_value", "-");

                    }

                    break;
                case "LTE":
                    videoTestResultIntent.putExtra("signal_value", "" + holder.getAvgRSRP());
                    // LTE writes the SINR as text even when it is null, which gives the string
                    // "null".
                    videoTestResultIntent.putExtra("quality_value", "" + holder.getAvgSINR());
                    break;

                case "3G":
                    videoTestResultIntent.putExtra("signal_value", "" + holder.getAvgRSCP());
                    videoTestResultIntent.putExtra("quality_value", "" + holder.getAvgEcno());
                    break;

                case "2G":
                    videoTestResultIntent.putExtra("signal_value", "" + holder.getAvgRxLevel());
                    videoTestResultIntent.putExtra("quality_value", "" + holder.getAvgRxQuality());
                    break;

            }

        }
        return videoTestResultIntent;
    }


    /**
     * Shows or hides the location rows. Coordinates count as known only when both are non-null and
     * neither is exactly 0.0. When locationTitle is given its text changes and linearLayout is
     * left alone; when it is null, linearLayout is shown or hidden instead, so one of the two must
     * be non-null.
     */
    public void updateLocationViews(LinearLayout linearLayout, TextView locationTitle,
                                    TextView locationAddress, TextView locationLatitude,
                                    TextView locationLongitude, Double latitude, Double longitude, String location) {
        if (latitude != null && longitude != null && latitude.doubleValue() != 0.0 && longitude.doubleValue() != 0.0) {

            if (locationTitle != null) locationTitle.setText("Test Location");
            else linearLayout.setVisibility(View.VISIBLE);

            // A null address hides the address view but keeps its space (INVISIBLE), unlike the
            // GONE used when coordinates are missing.
            if (location == null) {
                locationAddress.setVisibility(View.INVISIBLE);
            } else {
                locationAddress.setVisibility(View.VISIBLE);
                locationAddress.setText("" + location);
            }

            locationLatitude.setVisibility(View.VISIBLE);
            locationLongitude.setVisibility(View.VISIBLE);

            // countDecimalPlaces uses the scale of Double.toString, so 12.12345678901234 has 14
            // places and prints rounded to ten as "12.1234567890", while 12.5 has 1 place and
            // prints as is. Locale.US keeps the decimal separator a dot.
            if (countDecimalPlaces(latitude) > 10) {
                locationLatitude.setText("Lat : " + String.format(Locale.US, "%.10f", latitude));
            } else {
                locationLatitude.setText("Lat : " + latitude);
            }
            if (countDecimalPlaces(longitude) > 10) {
                locationLongitude.setText("Long : " + String.format(Locale.US, "%.10f", longitude));
            } else {
                locationLongitude.setText("Long : " + longitude);
            }

        } else {
            // Without coordinates the title, when present, reports GPS off, and the three detail
            // rows are removed from the layout with GONE.
            if (locationTitle != null) locationTitle.setText("GPS Off, Location unavailable");
            else linearLayout.setVisibility(View.GONE);
            locationAddress.setVisibility(View.GONE);
            locationLatitude.setVisibility(View.GONE);
            locationLongitude.setVisibility(View.GONE);
        }
    }

    /**
     * Schedules YoutubeAlarmReceiver broadcasts from the start date, start time and end date
     * stored in YoutubePreferences. Nothing is scheduled when the start time is empty, either date
     * fails to parse, or the start moment is already past. If start and end share a day of the
     * year, one exact alarm fires at the start; otherwise a daily inexact repeating alarm begins
     * at the start. An exception such as a non-numeric iteration count ends the method before any
     * alarm is set.
     */
    public void scheduleYoutubeAlarm() {
        try {
            AppLogger.info("YoutubeAlarm", "inside setTaskScheduler()");
            Intent intent = new Intent(context, YoutubeAlarmReceiver.class);
            // Integer.parseInt throws on an empty or non-numeric count, and the outer catch then
            // ends the method.
            intent.putExtra("video_iterations", Integer.parseInt(YoutubePreferences.getInstance(context).getVideoIterations()));
            intent.putExtra("video_resolutions", YoutubePreferences.getInstance(context).getVideoResolutions());
            intent.putExtra("video_end_date", YoutubePreferences.getInstance(context).getVideoEndDate());
            // Request code 0 with FLAG_CANCEL_CURRENT replaces any earlier PendingIntent for this
            // receiver, so only the newest extras are delivered; cancelYoutubeAlarm builds a
            // matching request to cancel it, since extras play no part in PendingIntent matching.
            PendingIntent pendingIntent = PendingIntent.getBroadcast(context, 0, intent, PendingIntent.FLAG_CANCEL_CURRENT | PendingIntent.FLAG_IMMUTABLE);
            AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);

            String time = YoutubePreferences.getInstance(context).getVideoStartTime();
            if (time != null && !time.equalsIgnoreCase("")) {
                // The time is expected as hour and minute separated by a colon: "07:30" gives hour
                // 7 and minute 30. A value without a colon throws when the second part is read,
                // and the outer catch ends the method.
                String timings[] = time.split(":");
                int hour = 0, minutes = 0;

                if (timings != null) {
                    hour = Integer.parseInt(timings[0]);
                    minutes = Integer.parseInt(timings[1]);
                }
                AppLogger.info("YoutubeAlarm", "hour: " + hour + ", minutes: " + minutes);

                // Dates are parsed as day-month-year with dashes in the default locale and time
                // zone; a parse failure leaves that date null, which skips scheduling.
                SimpleDateFormat sdf = new SimpleDateFormat("dd-MM-yyyy");
                Date startDate = null, endDate = null;
                try {
                    startDate = sdf.parse(YoutubePreferences.getInstance(context).getVideoStartDate());
                    endDate = sdf.parse(YoutubePreferences.getInstance(context).getVideoEndDate());
                    AppLogger.info("YoutubeAlarm", "start date: " + startDate.toString() + ", end date: " + endDate.toString());
                } catch (Exception e) {
                    e.printStackTrace();
                }

                if (startDate != null && endDate != null) {
                    Calendar startCal = Calendar.getInstance();
                    startCal.setTime(startDate);
                    // The parsed date starts at midnight, so setting hour and minute gives the
                    // exact start moment with zero seconds.
                    startCal.set(Calendar.HOUR_OF_DAY, hour);
                    startCal.set(Calendar.MINUTE, minutes);
                    Calendar endCal = Calendar.getInstance();
                    endCal.setTime(endDate);
                    // A start moment earlier than now schedules nothing, even when the end date is
                    // still ahead.
                    if (startCal.compareTo(Calendar.getInstance()) >= 0) {

                        // Only the day of year is compared, not the year.
                        if (startCal.get(Calendar.DAY_OF_YEAR) == endCal.get(Calendar.DAY_OF_YEAR)) {
                            AppLogger.info("YoutubeAlarm", "starting single day alarm");
                            AppLogger.info("YoutubeAlarm", "StartTime: " + startCal.getTimeInMillis());

                            // From Android M, setExactAndAllowWhileIdle lets the alarm fire during
                            // Doze; older versions use set.
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                                alarmManager.setExactAndAllowWhileIdle(AlarmManager.RTC_WAKEUP, startCal.getTimeInMillis(), pendingIntent);
                            } else {
                                alarmManager.set(AlarmManager.RTC_WAKEUP, startCal.getTimeInMillis(), pendingIntent);
                            }

                        } else {
                            AppLogger.info("YoutubeAlarm", "starting multiple day alarm");
                            // setInexactRepeating lets the system shift the daily time; the end
                            // date travels only as the video_end_date extra, and the alarm itself
                            // repeats daily until cancelled.
                            alarmManager.setInexactRepeating(AlarmManager.RTC_WAKEUP, startCal.getTimeInMillis(), AlarmManager.INTERVAL_DAY, pendingIntent);
                        }
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } catch (Error e) {
            e.printStackTrace();
        }
    }

    /**
     * Brings the app's launch activity forward when shouldRelaunch is true. If the package has no
     * launch intent, the null dereference is caught and printed.
     */
    public void relaunchApp(Context context, boolean shouldRelaunch) {
        if (context != null && shouldRelaunch) {
            try {
                Intent mStartActivity = context.getPackageManager()
                        .getLaunchIntentForPackage(context.getPackageName());
                // setFlags replaces every flag on the launch intent with
                // FLAG_ACTIVITY_BROUGHT_TO_FRONT.
                mStartActivity.setFlags(Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT);
                context.startActivity(mStartActivity);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }


    /**
     * Starts a RecipeUploadTask on the thread pool. The first call with isPresent true, while the
     * YoutubeOldDataSync flag is still false, sets the flag and uploads without the version file;
     * every other call uploads with it. The flag is saved before the task runs, and tasks on
     * THREAD_POOL_EXECUTOR may run in parallel with one another.
     */
    public void runTestAsync(String zipFileName, String recipeId, boolean isPresent) {
        if (isPresent && !AppPreferences.getInstance(context).getYoutubeOldDataSync()) {
            AppPreferences.getInstance(context).setYoutubeOldDataSync(true);
            new RecipeUploadTask(zipFileName, recipeId, false).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        } else {
            new RecipeUploadTask(zipFileName, recipeId, true).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);

        }
    }

    /**
     * Runs uploadRecipeFile off the main thread; the server reply it returns goes nowhere, since
     * there is no onPostExecute.
     */
    public class RecipeUploadTask extends AsyncTask<Void, Void, String> {
        public String zipFileName;
        public String recipeId;
        /**
         * Passed on to uploadRecipeFile as isRecipe, which decides whether the version file joins
         * the zip.
         */
        public Boolean isPresent;

        public RecipeUploadTask(String zipFileName, String recipeId, boolean isPresent) {
            this.zipFileName = zipFileName;
            this.recipeId = recipeId;
            this.isPresent = isPresent;
        }

        @Override
        public String doInBackground(Void... params) {
            return uploadRecipeFile(zipFileName, recipeId, isPresent);
        }
    }


    /**
     * Posts one file as a multipart form to ServerConfig.baseUrl plus youtubeResourcePath with
     * Referer and X-API-Key headers and 20 s connect and 25 s read timeouts. It returns the body
     * on 200 or 204 and null otherwise. The temp file is deleted after a 200/204, after any other
     * status and after an exception, but not when the body contains "DOCTYPE HTML". When isResult
     * is true and the upload succeeds, the other files in the fixed YoutubeAnalyzerData folder are
     * deleted too. The call blocks and must run off the main thread.
     */
    public String uploadFile(File temp, GeoBondUserDetails geoBondUserDetails, boolean isResult, boolean isNewCipher) {
        Response response = null;
        try {
            AppLogger.info("YoutubeSyncOperation", "inside uploadFile()");
            String url = ServerConfig.baseUrl + ServerConfig.youtubeResourcePath;
            AppLogger.info("YoutubeSyncOperation", "url: " + url);
            OkHttpClient client = new OkHttpClient.Builder().connectTimeout(20, TimeUnit.SECONDS).readTimeout(25, TimeUnit.SECONDS).build();
            // URLConnection guesses the content type for the file URL; the input stream it opens
            // is closed right away so the file is not held open.
            URLConnection typeConnection = temp.toURI().toURL().openConnection();
            String contentType = typeConnection.getContentType();
            typeConnection.getInputStream().close();
            AppLogger.info("YoutubeSyncOperation", "Content Type" + contentType);


            RequestBody fileBody = RequestBody.create(MediaType.parse(contentType), temp);

            String versionName = AppUtils.getInstance(context).getAppVersionName();
            // The isNewChiper part carries the isNewCipher argument as "true" or "false".
            RequestBody requestBody = new MultipartBody.Builder()
                    .setType(MultipartBody.FORM)
                    .addFormDataPart("fileName", temp.getName())
                    .addFormDataPart("file", temp.getName(), fileBody)
                    .addFormDataPart("isNewChiper", String.valueOf(isNewCipher))
                    .addFormDataPart("versionName", versionName)
                    .build();

            Request request = new Request.Builder()
                    .url(url)
                    .addHeader("Referer", ServerConfig.referer)
                    .addHeader("X-API-Key", ServerConfig.apiKeyTwo)
                    .post(requestBody)
                    .build();

            // execute blocks until the server answers; a timeout throws and lands in the catch
            // below.
            response = client.newCall(request).execute();

            int code = response.code();
            // string() reads the whole body into memory and can be called only once per response.
            String jsonData = response.body().string();
            AppLogger.info("YoutubeSyncOperation", "uploadFile() response.body(): " + jsonData);
            AppLogger.info("YoutubeSyncOperation", "uploadFile() response.code(): " + response.code());

            // The HTML check runs before the status check, so an HTML page sent with status 200
            // still returns null.
            if (jsonData.contains("DOCTYPE HTML")) {
                return null;
            } else if (code == 200 || 204 == code) {


                if (isResult == true) {
                    // This folder is built from a fixed name, not from AppConfig.dataFolderName.
                    // If it is missing, listFiles returns null, the length check throws, and the
                    // catch deletes temp and returns null even though the upload went through.
                    File dir = new File(this.context.getFilesDir() + File.separator + "NetVelocityEngineer" + File.separator + "YoutubeAnalyzerData");
                    if (dir.listFiles().length > 0) {
                        for (File tempFile : dir.listFiles()) {
                            if (!tempFile.getAbsolutePath().equalsIgnoreCase(temp.getAbsolutePath())) {
                                tempFile.delete();
                            }
                        }
                    }
                }
                temp.delete();
                return jsonData;
            }
            temp.delete();
        } catch (Exception e) {
            e.printStackTrace();
            if (temp != null) {
                temp.delete();
            }
            AppLogger.info("YoutubeSyncOperation", "uploadFile() Exception: " + e.getMessage());
        }

        return null;
    }


    /**
     * Uploads each pending recipe CSV in AppConfig.dataFolderName/YoutubeAnalyzerData as its own
     * zip and records the outcome through RecipeDatabaseHelper.updateScriptUploadStatus: 1 when
     * the reply matches the success JSON, after which the CSV is deleted, otherwise 0 with the CSV
     * kept for a later call. The version file joins each zip when isRecipe is true. The method
     * returns null in every case.
     */
    public String uploadYoutubeData(boolean isSave) {
        boolean isRecipe = false;
        try {

            // With isSave true, the first call while the RecipeYoutubeOldDataSync flag is false
            // sets the flag and uploads without the version file, and later calls include it; with
            // isSave false the version file is always included and the flag is set.
            if (isSave) {
                isRecipe = AppPreferences.getInstance(context).getRecipeYoutubeOldDataSync();
                if (!isRecipe) {
                    AppPreferences.getInstance(context).setRecipeYoutubeOldDataSync(true);
                    isRecipe = false;
                } else {
                    isRecipe = true;
                }
            } else {
                isRecipe = true;
                AppPreferences.getInstance(context).setRecipeYoutubeOldDataSync(true);
            }

            if (this.context.getFilesDir().exists()) {
                File dataDir = new File(context.getFilesDir(), AppConfig.dataFolderName + File.separator + "YoutubeAnalyzerData");

                if (dataDir.exists()) {
                    File[] files = dataDir.listFiles();

                    if (files != null && files.length > 0) {
                        for (int i = 0; i < files.length; i++) {
                            File file = files[i];
                            String fileName = file.getName();
                            // For a name made by writeYoutubeRecipeDataToCsvFile, such as
                            // youtubeAnalyzerDataWo_742_1000.csv from scriptId 7 and uniqueWoId
                            // 42, array[1] is "742", the two ids joined, and that string is what
                            // the status update receives.
                            String[] array = fileName.split("_");

                            // A name without an underscore, such as a leftover zip, gives a
                            // null id; such files fail the filter below and are skipped.
                            String uniqueWoId = array.length > 1 ? array[1] : null;
                            AppLogger.info(TAG, "uniqueWoId-->" + uniqueWoId);
                            // Only recipe files match: the other writer's youtube_analyzer_data
                            // names do not contain this text.
                            if (fileName.contains("youtubeAnalyzerDataWo") && fileName.endsWith(".csv")) {
                                List<File> ytList= new ArrayList<>();
                                ytList.add(file);

                                // The zip is created in the same folder; its name has no
                                // underscore and ends in .zip, so a later pass skips it.
                                String zipFileName = context.getFilesDir().toString() + File.separator + AppConfig.dataFolderName + File.separator + "YoutubeAnalyzerData"+ File.separator +"youtubeAnalyzerDataWo" + System.currentTimeMillis() + ".zip";
                                File[] toBeUploadedFiles = new File[ytList.size()];

                                if (isRecipe) {
                                    // The version file is rewritten for every CSV; it ends in
                                    // .json, so this loop's filter never treats it as data.
                                    File versionFile = writeVersionChiperFile(context, AppConfig.dataFolderName + File.separator + "YoutubeAnalyzerData");
                                    if (versionFile != null) {
                                        ytList.add(versionFile);
                                    }
                                }
                                toBeUploadedFiles = ytList.toArray(toBeUploadedFiles);

                                if (toBeUploadedFiles != null && toBeUploadedFiles.length > 0) {
                                    File zipFile = createZipFile(toBeUploadedFiles, zipFileName);

                                    if (zipFile != null && zipFile.exists()) {

                                        AppLogger.info(TAG, "uploadYoutubeFile() zip fileName: " + zipFile.getName());

                                        GeoBondUserDetails geoBondUserDetails = DbController.getInstance(context).getDecryptedGeoBondUserDetails();

                                        // isResult false makes uploadFile delete only this zip,
                                        // leaving the other files in the folder.
                                        String response = uploadFile(zipFile, geoBondUserDetails, false, isRecipe);

                                        // The reply must equal the success JSON apart from letter
                                        // case; any extra whitespace or field counts as a failure.
                                        if ("{\"result\":\"success\"}".equalsIgnoreCase(response)) {
                                            AppLogger.info(TAG, "result-->" + response + " update Script upload status 1");
                                            long isDbUpdated = RecipeDatabaseHelper.getInstance(context).updateScriptUploadStatus(1,uniqueWoId);
                                            AppLogger.info(TAG,"Update Recipe Db -->"+isDbUpdated);
                                            // Only a successful upload deletes the CSV.
                                            file.delete();
                                        } else {
                                            AppLogger.info(TAG, "result-->" + response + " update Script upload status 0");
                                            long isDbUpdated = RecipeDatabaseHelper.getInstance(context).updateScriptUploadStatus(0,uniqueWoId);
                                            AppLogger.info(TAG,"Update Recipe Db -->"+isDbUpdated);

                                        }

                                    }
                                }

                            }
                            // Runs after every file in the folder, matching or not, so the next
                            // writeYoutubeRecipeDataToCsvFile call starts a new file instead of
                            // appending to a stored one.
                            YoutubePreferences.getInstance(context).setYoutubeFileName(null);
                        }
                    }
                }
            }
        } catch (Exception e) {
            AppLogger.info(TAG, "uploadRecipeYoutubeData Exception-->" + e.getMessage());
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Zips every CSV in the fixed YoutubeAnalyzerData folder whose name contains
     * youtube_analyzer_data, which includes the youtube_analyzer_dataWifi_ files, adds the version
     * file when isRecipe is true, and uploads them together as zipFileName. It returns the server
     * body on success, after which uploadFile deletes the folder's other files, and null when the
     * folder is empty or missing, zipping fails, or anything throws. With isRecipe true and no CSV
     * files, the zip holds only the version file.
     */
    public String uploadRecipeFile(String zipFileName, String recipeId, boolean isRecipe) {
        try {

            AppLogger.info(TAG, "uploadRecipeFile()");


            File folder = new File(context.getFilesDir().toString() + File.separator + "NetVelocityEngineer" + File.separator + "YoutubeAnalyzerData");
            File[] files = folder.listFiles();

            if (files != null && files.length >= 1) {

                List<File> toBeUploadedFileList = new ArrayList<File>();
                for (int i = 0; i < files.length; i++) {
                    File file = files[i];
                    String fileName = file.getName();
                    if (fileName.contains("youtube_analyzer_data") && fileName.endsWith(".csv")) {
                        toBeUploadedFileList.add(file);
                    }
                }

                if (isRecipe) {
                    // The version file is written into this same folder, so a successful result
                    // upload deletes it with the CSV files.
                    File versionFile = writeVersionChiperFile(context, "NetVelocityEngineer" + File.separator + "YoutubeAnalyzerData");
                    if (versionFile != null) {
                        toBeUploadedFileList.add(versionFile);
                    }
                }

                File[] toBeUploadedFiles = new File[toBeUploadedFileList.size()];
                toBeUploadedFiles = toBeUploadedFileList.toArray(toBeUploadedFiles);

                if (toBeUploadedFiles != null && toBeUploadedFiles.length > 0) {
                    File zipFile = createZipFile(toBeUploadedFiles, zipFileName);

                    if (zipFile != null && zipFile.exists()) {
                        AppLogger.info("YoutubeSyncOperation", "uploadYoutubeFile() zip fileName: " + zipFile.getName());
                        GeoBondUserDetails geoBondUserDetails = DbController.getInstance(context).getDecryptedGeoBondUserDetails();
                        return uploadFile(zipFile, geoBondUserDetails, true, isRecipe);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } catch (Error e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Appends one encrypted line per result holder to a CSV in the fixed YoutubeAnalyzerData
     * folder and returns the file's name, not its path, or null on any failure. Passing that name
     * back as fileName appends to the same file; a null fileName starts a new timestamped file.
     * The method is synchronized on the manager, so writes through one instance do not interleave
     * lines.
     */
    public synchronized String writeYoutubeDataToCsvFile(List<VideoResultHolder> videoResultHolders, String fileName,
                                                          boolean isRecipe, boolean isLte) {
        AppLogger.info("YoutubeSync", "writeYoutubeDataToCsvFile()");
        try {
            String filePath = context.getFilesDir().toString();
            File dataDir = new File(filePath, "NetVelocityEngineer" + "/" + "YoutubeAnalyzerData");

            if (!dataDir.exists()) {
                dataDir.mkdirs();
            }

            File csvFile = null;
            if (fileName == null) {
                String new_file_name;
                // The prefix follows isRecipe and isLte together: true/true and false/false give
                // youtube_analyzer_data_, and the mixed pairs give youtube_analyzer_dataWifi_.
                // Both prefixes match uploadRecipeFile's filter.
                if (isRecipe) {
                    if (isLte) {
                        new_file_name = "youtube_analyzer_data_" + System.currentTimeMillis() + ".csv";
                    } else {
                        new_file_name = "youtube_analyzer_dataWifi_" + System.currentTimeMillis() + ".csv";
                    }
                } else {
                    if (isLte) {
                        new_file_name = "youtube_analyzer_dataWifi_" + System.currentTimeMillis() + ".csv";
                    } else {
                        new_file_name = "youtube_analyzer_data_" + System.currentTimeMillis() + ".csv";
                    }
                }

                csvFile = new File(dataDir, new_file_name);
            } else {
                csvFile = new File(dataDir, fileName);
            }
            AppLogger.info("YoutubeSync", "file Path :" + csvFile.getPath());

            if (!csvFile.exists()) {
                File userDir = new File(context.getFilesDir(), "NetVelocityEngineer");

                if (!userDir.exists()) {
                    userDir.getParentFile().createNewFile();
                    File youtubeDir = new File(userDir, "YoutubeAnalyzerData");
                    youtubeDir.getParentFile().createNewFile();
                }

                csvFile.createNewFile();

            }

            // Append mode keeps earlier lines, so a file named by fileName that already exists is
            // extended, not replaced.
            FileOutputStream fileOutputStream = new FileOutputStream(csvFile, true);
            OutputStreamWriter outputStreamWriter = new OutputStreamWriter(fileOutputStream);

            if (csvFile.exists()) {
                long existingLength = csvFile.length();
            }

            for (VideoResultHolder videoResultHolder : videoResultHolders) {
                // Each holder's CSV row is encrypted with AesGcmHelper, and the result is written
                // only if isDecryptable can read it back.
                String csvToEncrypt = videoResultHolder.toNetworkCsv();
                AppLogger.info(TAG, "csvToEncrypt : " + csvToEncrypt);
                String encryptedData = AesGcmHelper.encrypt(csvToEncrypt);
                int retry = 0;
                // re-encrypt until the result decrypts, at most five more times
                while (!isDecryptable(encryptedData)) {
                    encryptedData = AesGcmHelper.encrypt(csvToEncrypt);
                    // Trace: retry reaches 5 right after the fifth re-encryption, which is then
                    // dropped unchecked, so a row is kept only if the first encryption or one of
                    // the next four decrypts; otherwise the row is skipped without any error.
                    if (++retry >= 5) {
                        encryptedData = null;
                        break;
                    }
                }

                if (encryptedData != null) {
                    // Each encrypted line also goes to logcat under the tag TESTbj.
                    Log.d("TESTbj", encryptedData);
                    outputStreamWriter.write(encryptedData + "\n");
                }
            }

            outputStreamWriter.flush();
            outputStreamWriter.close();
            // Only the name is returned; the file lives in the fixed YoutubeAnalyzerData folder.
            return csvFile.getName();

        } catch (Exception e) {
            e.printStackTrace();
            AppLogger.info(TAG, "writeYoutubeDataToCsvFile() Exception: " + e.getMessage());
        } catch (Error e) {
            e.printStackTrace();
            AppLogger.info(TAG, "writeYoutubeDataToCsvFile() Error: " + e.getMessage());
        }
        return null;
    }

    /**
     * Appends encrypted rows for a recipe work order to one CSV under
     * AppConfig.dataFolderName/YoutubeAnalyzerData. When the file is created its absolute path is
     * saved in YoutubePreferences, and later calls append to that stored path until
     * uploadYoutubeData clears it. Returns the file name, or null on failure.
     */
    public synchronized String writeYoutubeRecipeDataToCsvFile(List<VideoResultHolder> videoResultHolders, String fileName,
                                                                long uniqueWoId, long scriptId) {
        AppLogger.info("YoutubeSync", "writeYoutubeRecipeDataToCsvFile()");
        try {
            // The data folder is made with mkdirs, then its YoutubeAnalyzerData child with mkdir,
            // which needs the parent to exist first.
            File dataDir = new File(context.getFilesDir().toString(), AppConfig.dataFolderName);
            if (!dataDir.exists()) {
                dataDir.mkdirs();
            }

            File dataFolder = new File(dataDir, "YoutubeAnalyzerData");
            if (!dataFolder.exists()) {
                dataFolder.mkdir();
            }

            String mFileName = YoutubePreferences.getInstance(this.context).getYoutubeFileName();
            String file_name = "";
            // A new name joins scriptId and uniqueWoId with no separator, then a timestamp:
            // scriptId 7, uniqueWoId 42 and time 1000 give youtubeAnalyzerDataWo_742_1000.csv.
            if (mFileName == null)
                file_name = dataFolder + File.separator + "youtubeAnalyzerDataWo_"+scriptId +uniqueWoId+"_" + System.currentTimeMillis() + ".csv";
            else
                file_name = mFileName;


            File csvFile = new File(file_name);
            AppLogger.info(TAG, "file Path=" + csvFile.getPath());
            if (!csvFile.exists()) {
                File userDir = new File(context.getFilesDir(), "NetVelocityEngineer");
                if (!userDir.exists()) {
                    userDir.getParentFile().createNewFile();
                    File youtubeDir = new File(userDir, "YoutubeAnalyzerData");
                    youtubeDir.getParentFile().createNewFile();
                }
                csvFile.createNewFile();

                // The path is saved only when the file is newly created; if a stored path points
                // at a deleted file, the file is recreated there and the path saved again.
                YoutubePreferences.getInstance(context).setYoutubeFileName(csvFile.getAbsolutePath());
            }

            FileOutputStream fileOutputStream = new FileOutputStream(csvFile, true);
            OutputStreamWriter outputStreamWriter = new OutputStreamWriter(fileOutputStream);

            if (csvFile.exists()) {
                long existingLength = csvFile.length();
            }

            for (VideoResultHolder videoResultHolder : videoResultHolders) {
                String csvToEncrypt = videoResultHolder.toNetworkCsv();
                AppLogger.info(TAG, "csvToEncrypt : " + csvToEncrypt);
                String encryptedData = AesGcmHelper.encrypt(csvToEncrypt);
                int retry = 0;
                // re-encrypt until the result decrypts, at most five more times
                while (!isDecryptable(encryptedData)) {
                    encryptedData = AesGcmHelper.encrypt(csvToEncrypt);
                    // Same limit as in writeYoutubeDataToCsvFile: a row whose encryption does not
                    // verify within the allowed tries is left out.
                    if (++retry >= 5) {
                        encryptedData = null;
                        break;
                    }
                }
                if (encryptedData != null) {
                    outputStreamWriter.write(encryptedData + "\n");
                }
            }

            outputStreamWriter.flush();
            outputStreamWriter.close();
            return csvFile.getName();

        } catch (Exception e) {
            e.printStackTrace();
            AppLogger.info(TAG, "writeYoutubeRecipeDataToCsvFile() Exception: " + e.getMessage());
        } catch (Error e) {
            e.printStackTrace();
            AppLogger.info(TAG, "writeYoutubeRecipeDataToCsvFile() Error: " + e.getMessage());
        }
        return null;
    }


    /**
     * Formats a millisecond count as seconds:milliseconds, with minutes in front when there are
     * any. Seconds are zero-padded to two digits but milliseconds are not: 5007 gives "05:7", and
     * 75250 gives seconds 15, milliseconds 250 and minutes (75250 - 15) / 1000 / 60 = 1, so
     * "1:15:250". Minutes are not folded into hours, so 3600000 gives "60:00:0".
     */
    public String formatDuration(long time) {
        String formattedDuration = null;
        try {

            // The int casts keep the full value because the remainders stay below 60 and 1000.
            int duration = (int) (time / 1000 % 60);
            int milSec = (int) (time % 1000);
            long minutes = (time - duration) / 1000 / 60;

            if (duration < 10) {
                formattedDuration = "0" + duration + ":" + milSec;
            } else {
                formattedDuration = duration + ":" + milSec;
            }
            if (minutes > 0) {
                formattedDuration = minutes + ":" + formattedDuration;
            }
        } catch (Exception e) {
            e.printStackTrace();

        } catch (Error e) {
            e.printStackTrace();
        }

        return formattedDuration;
    }

    /**
     * Scales length by 1000, subtracts starTime and divides by the scaled length: length 2.0 and
     * starTime 500 give (2000 - 500) / 2000 = 0.75. starTime must not be null, since unboxing it
     * throws, and a length of 0 divides by 0.0 and yields NaN or an infinity instead of throwing.
     */
    public Double computeSpeed(float length, final Long starTime) {
        length = length * 1000;
        // longValue drops the fraction, so length 1.0625, scaled to 1062.5, counts as 1062 here
        // while the divisor stays 1062.5.
        long downloadedLength = new Float(length).longValue() - starTime;
        return Double.valueOf(downloadedLength) / Double.valueOf(length);
    }

    /**
     * The first argument becomes the videoType query value sent to getVideoUrlFromServer.
     */
    public void fetchVideoUrl(String url, String videoQuality) {
        // execute() uses AsyncTask's serial executor, so this task waits behind any others started
        // with execute().
        new VideoUrlTask(url, videoQuality).execute();
    }


    /**
     * Fetches the test video URL on a background thread, then on the main thread either reports
     * failure or stores the URL and opens the test.
     */
    public class VideoUrlTask extends AsyncTask<Void, Void, String> {

        public String videoType;
        public String label;

        public VideoUrlTask(String videoType, String label) {
            this.videoType = videoType;
            this.label = label;
        }


        @Override
        public String doInBackground(Void... voids) {
            return getVideoUrlFromServer(videoType);
        }

        @Override
        public void onPostExecute(String url) {
            super.onPostExecute(url);
            // A null or empty URL shows a toast and closes the activity when the manager's context
            // is a YoutubeAnalyzerActivityExo; with any other context only the toast appears.
            if (url == null || "".equalsIgnoreCase(url)) {
                Toast.makeText(context, "Unable to connect server!", Toast.LENGTH_LONG).show();
                if (context instanceof YoutubeAnalyzerActivityExo) {
                    ((YoutubeAnalyzerActivityExo) context).finish();
                }
            } else {
                DebugLog.log(getTag(), "GetVideoUrl: ", getContext(YoutubeAnalyzerManager.this));
                // The fetched URL is saved as the short video setting; the test opened below uses
                // a fixed VideoMeta, start resolution 480 and test type Video Test-Adhoc rather
                // than reading that setting back here.
                YoutubePreferences.getInstance(getContext(YoutubeAnalyzerManager.this)).setYoutubeShortVideo(url);
                AppUtils utils = AppUtils.getInstance(getContext(YoutubeAnalyzerManager.this));

                // Without a saved session or the chat-bot flag the URL is stored but nothing is opened.
                if (utils.hasSavedSession() || AppPreferences.getInstance(getContext(YoutubeAnalyzerManager.this)).isChatBot()) {
                    // getInstance returns the shared manager; the null file list and null video id
                    // reach the activity as extras.
                    getInstance(getContext(YoutubeAnalyzerManager.this)).openYoutubeAnalyzerActivity(
                            SignalTestFragment.class.getSimpleName(),
                            new VideoMeta("OfIQW6s1-ew", "Short 4k video sample - 4K Ultra HD (3840x2160)",
                                    "", "", (long) 22, 0, false, "4k video sample"), null,
                            null, 480, "Video Test-Adhoc");
                }
            }

        }
    }


    /**
     * Cancels the alarm set by scheduleYoutubeAlarm and clears YoutubePreferences with
     * resetDefaults. The PendingIntent matches the scheduled one because both use request code 0
     * and the same receiver, and extras are ignored in matching. The alarm service comes from the
     * argument context, the preferences from the manager's own; any exception or Error is ignored,
     * and a failure before resetDefaults leaves the settings in place.
     */
    public void cancelYoutubeAlarm(Context context) {
        try {
            AlarmManager alm = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
            Intent intent = new Intent(context, YoutubeAlarmReceiver.class);
            // Without FLAG_NO_CREATE this builds a PendingIntent even when none exists, so
            // cancelling works the same whether or not an alarm was set.
            PendingIntent pendingIntent = PendingIntent.getBroadcast(context, 0, intent, PendingIntent.FLAG_IMMUTABLE);
            alm.cancel(pendingIntent);
            pendingIntent.cancel();
            YoutubePreferences.getInstance(this.context).resetDefaults();
        } catch (Exception e) {
        } catch (Error e) {
        }
    }

    /**
     * Passes the absolute paths of the given files to ZipCompressor and returns a File for the
     * name it produces. An empty array leaves file null, the log line then throws, and the method
     * returns null; a null name from createZip makes new File throw, and any other exception or
     * Error also ends in null.
     */
    public final File createZipFile(File[] csvFileArray, String zipFileName) {
        try {
            AppLogger.info("YoutubeSyncOperation", "createZipFile()");

            String[] csvFileNameArray = new String[csvFileArray.length];
            for (int i = 0; i < csvFileArray.length; i++) {
                File file = csvFileArray[i];
                csvFileNameArray[i] = file.getAbsolutePath();

                AppLogger.info("YoutubeSyncOperation", "createZipFile() csv fileName " + i + " :" + csvFileNameArray[i]);
            }

            File file = null;

            if (csvFileNameArray.length != 0) {

                ZipCompressor zipCompressor = new ZipCompressor(csvFileNameArray, zipFileName);

                //Zip file  Creation
                String zFileName = zipCompressor.createZip();
                file = new File(zFileName);
            }

            AppLogger.info("YoutubeSyncOperation", "Zip file name:" + file.getAbsolutePath());

            return file;

        } catch (Exception e) {
            e.printStackTrace();
        } catch (Error e) {
            e.printStackTrace();
        }

        return null;
    }


    /**
     * Drops the first and last elements by position, not the smallest and largest, when there are
     * more than two, then averages the rest and rounds to four decimals. The caller's list is
     * changed. For [1, 2, 3, 4] it removes 1 and 4 and returns 2.5; for [9, 1, 5] it leaves [1]
     * and returns 1.0. One or two values are averaged as they are; null or empty gives 0.
     */
    public double averageWithoutExtremes(ArrayList<Double> avgVideoDownLoadSpeedList) {
        double avg = 0;

        if (avgVideoDownLoadSpeedList != null && avgVideoDownLoadSpeedList.size() > 0) {
            if (avgVideoDownLoadSpeedList.size() > 2) {
                avgVideoDownLoadSpeedList.remove(0);
                avgVideoDownLoadSpeedList.remove(avgVideoDownLoadSpeedList.size() - 1);
            }

            double sum = 0;
            for (double num : avgVideoDownLoadSpeedList) {
                sum = sum + num;
            }

            avg = sum / avgVideoDownLoadSpeedList.size();

            // US symbols make the decimal separator a dot so Double.valueOf can parse the text in
            // any locale; "#.####" rounds to four places and drops trailing zeros, so 2.123456
            // becomes 2.1235 and 2.5 stays 2.5.
            DecimalFormat df = new DecimalFormat("#.####", DecimalFormatSymbols.getInstance(Locale.US));
            avg = Double.valueOf(df.format(avg));
        }

        return avg;
    }

    /**
     * Counts digits after the point in Double.toString's text: 12.5 and 3.0 give 1, 1.0E-5 gives 6
     * because BigDecimal folds the exponent into the scale, and 1.0E10 gives -9.
     */
    public final int countDecimalPlaces(double num) {
        BigDecimal bigDecimal = new BigDecimal(Double.toString(num));
        return bigDecimal.scale();
    }

    /**
     * Fetches JSON from UrlConstants.EXTERNAL_IP_URL through RecipeApiClient and returns its ip
     * field, or null when the reply is null, lacks ip, is not JSON, or any call throws.
     */
    public String getExternalIp() {
        String externalIp = null;

        try {
            String json = null;
            RecipeApiClient recipeApiClient = new RecipeApiClient(context);
            json = recipeApiClient.getExternalIpJson(UrlConstants.EXTERNAL_IP_URL);

            if (json != null) {
                JSONObject object = new JSONObject(json);
                if (object != null && object.has("ip")) {
                    externalIp = object.getString("ip");
                }
                AppLogger.info(TAG, "IPV external ip " + externalIp);
            } else {
                AppLogger.info(TAG, "externalIp not found");
            }
        } catch (Exception e) {
            AppLogger.info(TAG, "Exception getExternalIp() :- " + e.getMessage());
            e.printStackTrace();

        }

        return externalIp;
    }

    /**
     * Reports which local address families the cellular connection has: Auto when both an IPv4 and
     * an IPv6 address are found, otherwise IPv4 or IPv6 for the one found. Only LTE, 3G and 2G,
     * matched ignoring case, are checked; any other type returns null, as do no address and any
     * exception.
     */
    public String getIpMode() {
        String ipMode = null;

        try {
            NetworkUtils networkUtils = NetworkUtils.getInstance(context);
            // Only the first element of getNetworkType's array is used as the type name.
            String networkType = networkUtils.getNetworkType()[0];

            if (networkType.equalsIgnoreCase("LTE") ||
                    networkType.equalsIgnoreCase("3G") ||
                    networkType.equalsIgnoreCase("2G")) {

                String ipAddressV4 = AppUtils.getInstance(context).getLocalIpAddress(true, networkType); //IPv4
                String ipAddressV6 = AppUtils.getInstance(context).getLocalIpAddress(false, networkType); //IPv6

                if (ipAddressV4 != null && ipAddressV6 != null) {
                    ipMode = "Auto";
                } else if (ipAddressV4 != null) {
                    ipMode = "IPv4";
                } else if (ipAddressV6 != null) {
                    ipMode = "IPv6";
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return ipMode;
    }

    /**
     * Maps a quality label to height text: "720p" gives "720", and "Auto" or "auto" give
     * "default". Matching is case-sensitive apart from those two, so "720P" and any unlisted label
     * return null; a null label makes the switch throw, which is caught and also returns null.
     */
    public String resolutionToHeight(String qualityName) {
        try {
            switch (qualityName) {
                case "144p":
                    return String.valueOf(144);
                case "240p":
                    return String.valueOf(240);
                case "360p":
                    return String.valueOf(360);
                case "480p":
                    return String.valueOf(480);
                case "720p":
                    return String.valueOf(720);
                case "1080p":
                    return String.valueOf(1080);
                case "Auto":
                case "auto":
                    return "default";
            }
        } catch (Exception e) {
            e.printStackTrace();
        } catch (Error e) {
            e.printStackTrace();
        }

        return null;
    }

    /**
     * Returns the wlan0 hardware address as upper-case hex pairs joined by colons; bytes 0x0A,
     * 0x1B and 0xFF give "0A:1B:FF", since Formatter adds 256 to a negative Byte before printing.
     * It returns an empty string when wlan0 has no address, and 02:00:00:00:00:00 when there is no
     * wlan0 or the lookup throws.
     */
    public String getWlanMacAddress() {
        try {
            List<NetworkInterface> interfaces = Collections.list(NetworkInterface.getNetworkInterfaces());
            for (NetworkInterface intf : interfaces) {
                if (!intf.getName().equalsIgnoreCase("wlan0")) continue;

                byte[] mac = intf.getHardwareAddress();
                if (mac == null) return "";

                StringBuilder buf = new StringBuilder();
                for (byte aMac : mac)
                    buf.append(String.format(Locale.US, "%02X:", aMac));

                // Removes the colon left after the last pair.
                if (buf.length() > 0) buf.deleteCharAt(buf.length() - 1);
                return buf.toString();
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return "02:00:00:00:00:00";
    }


    /**
     * Trims the first and last elements by position when there are more than two, sorts the rest
     * ascending and returns the largest, rounded to four decimals. The caller's list is both
     * shortened and sorted. For [5, 9, 2, 7] it keeps [9, 2], sorts to [2, 9] and returns 9.0;
     * null or empty gives 0.0.
     */
    public double getMaxSpeed(ArrayList<Double> avgVideoDownLoadSpeedList) {
        double maxSpeed = 0.0;

        if (avgVideoDownLoadSpeedList != null && avgVideoDownLoadSpeedList.size() > 0) {
            if (avgVideoDownLoadSpeedList.size() > 2) {
                avgVideoDownLoadSpeedList.remove(0);
                avgVideoDownLoadSpeedList.remove(avgVideoDownLoadSpeedList.size() - 1);
            }

            // The comparator uses Double's natural order, so after sorting the last element is the
            // maximum.
            Collections.sort(avgVideoDownLoadSpeedList, new Comparator<Double>() {
                @Override
                public int compare(Double o1, Double o2) {
                    return o1.compareTo(o2);
                }
            });

            maxSpeed = avgVideoDownLoadSpeedList.get(avgVideoDownLoadSpeedList.size() - 1);

            DecimalFormat df = new DecimalFormat("#.####", DecimalFormatSymbols.getInstance(Locale.US));
            maxSpeed = Double.valueOf(df.format(maxSpeed));
        }

        return maxSpeed;
    }

    /**
     * Sends a plain GET with 20 s connect and 25 s read timeouts and returns the body on 200 or
     * 204, or null for an HTML page, any other status or any exception. The call blocks, so it
     * must run off the main thread.
     */
    public String fetchTargetIpInformation(String url) {
        try {
            OkHttpClient client = new OkHttpClient.Builder().
                    connectTimeout(20, TimeUnit.SECONDS)
                    .readTimeout(25, TimeUnit.SECONDS)
                    .build();

            Request request = new Request.Builder()
                    .url(url)
                    .get()
                    .build();

            Response response = client.newCall(request).execute();

            int code = response.code();

            String jsonData = response.body().string().toString();
            AppLogger.info(TAG, "response getTargetIpInformation " + jsonData);

            if (jsonData.contains("DOCTYPE HTML")) {
                return null;
            } else if (code == 200 || 204 == code) {
                return jsonData;
            }
        } catch (Exception e) {
            e.printStackTrace();
            AppLogger.info(TAG, "TargetIpInformation--->" + e.getMessage());
        }

        return null;
    }


    /**
     * Stores the work order holder and recipe id for openActivity, resets the saved URL and type
     * to AnalyzerTags.defaultVideoUrl and Default, then opens the page with a fixed video id, no
     * VideoMeta or file list, and the given start resolution. The fields must be set before
     * openActivity runs because its VideoTestState branch reads them, and data must hold the test
     * settings that branch reads.
     */
    public void startRecipeVideoTest(Context context, String pageName, Bundle data, String videoUrl,
                                     int defaultResolution, RecipeWorkOrderHolder recipeWorkOrderHolder, String currentRecipeId) {

        this.recipeWorkOrderHolder = recipeWorkOrderHolder;
        this.currentRecipeId = currentRecipeId;

        AppLogger.info("catchssssasac", "fhghfjfjhfjf");

        saveSettings(AnalyzerTags.defaultVideoUrl, "Default");
        openActivity(pageName, data, null, null, "OfIQW6s1-ew", defaultResolution);
    }


    /**
     * Turns url into a host name with WptUtils, calls InetAddress.clearDnsCache by reflection,
     * resolves the host, logs every address and returns the getByName address in upper case, so
     * IPv6 hex digits are capitals. Any failure, including a missing clearDnsCache method or an
     * unknown host, returns null. Name lookups block, so this must run off the main thread.
     */
    public String resolveTrafficIp(String url) {
        String addresses = null;

        try {
            AppLogger.info("traffic", url);

            WptUtils wptUtils =WptUtils.getInstance(context);
            url = wptUtils.toDnsHostname(url, false);

            AppLogger.info("traffic", url);

            Class<?> inetAddressClass = InetAddress.class;
            Method clearDnsCache = inetAddressClass.getMethod("clearDnsCache");
            // invoke with a null target works only for a static method; otherwise it throws and
            // the method returns null before resolving anything.
            clearDnsCache.setAccessible(true);
            clearDnsCache.invoke(null);

            AppLogger.info("traffic", "setTrafficIpAndIps start " + System.currentTimeMillis());

            // getAllByName is used only for logging; the returned value comes from the separate
            // getByName lookup below.
            InetAddress[] addressArr = InetAddress.getAllByName(url);
            for (InetAddress ip : addressArr) {
                AppLogger.info("traffic", "ips " + ip.getHostAddress().toUpperCase());
            }

            InetAddress inetAddress = InetAddress.getByName(url);
            addresses = inetAddress.getHostAddress().toUpperCase();

            AppLogger.info("traffic", "address " + addresses);
        } catch (Exception e) {
            AppLogger.info(TAG, "setTrafficIpAndIps Exception: " + e.getMessage());
        }

        return addresses;
    }

    /**
     * GETs /rest/TestResult/getVideoTestUrl with videoQuality as the videoType query value and the
     * X-API-Key header, using the shared client from OkHttpProvider. On 200 or 204 it keeps the
     * second colon-separated piece of the body and strips closing braces and quotes, so
     * {"url":"abc"} gives abc. Any other status, an empty body or an exception returns null.
     */
    public String getVideoUrlFromServer(String videoQuality) {
        String videoUrl = null;

        try {
            String ytUrl;
            DebugLog.log(TAG, "inside getVideoUrlFromServer()", context);
            // videoQuality is appended without URL encoding, so it must already be a valid query
            // value.
            ytUrl = ServerConfig.baseUrl + "/rest/TestResult/getVideoTestUrl?videoType=" + videoQuality;

            DebugLog.log(TAG, "youtube url" + ytUrl, context);
            try {
                OkHttpClient okHttpClient = OkHttpProvider.getInstance().getClient(context);
                Request request = new Request.Builder()
                        .url(ytUrl)
                        .addHeader("X-API-Key", ServerConfig.apiKeyTwo)
                        .get()
                        .build();
                Response okResponse = okHttpClient.newCall(request).execute();
                String temp = null;
                if (okResponse.code() == 200 || 204 == okResponse.code()) {
                    temp = okResponse.body().string();
                    AppLogger.info(TAG, "youtube response code" + okResponse.code());
                    String[] array = temp.split(":");
                    // An empty 204 body has no second piece, so indexing throws; the inner catch
                    // logs it and null is returned.
                    videoUrl = array[1].replaceAll("\\}", "").replaceAll("\"", "");
                }
                DebugLog.log(TAG, "youtube result" + videoUrl, context);
            } catch (Exception e) {
                DebugLog.log(TAG, "youtube Error in logging :" + e.getMessage(), context);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }


        return videoUrl;
    }

    /**
     * Fetches the ActivityManager from the application context once; call this before
     * bringTaskToFront.
     */
    public void initActivityManager() {
        if (activityManager == null) {
            activityManager = (ActivityManager) context.getApplicationContext()
                    .getSystemService(Context.ACTIVITY_SERVICE);
        }
    }

    /**
     * Returns true only when the WiFi NetworkInfo reports connected; a device without WiFi gives a
     * null NetworkInfo, and the resulting exception is caught, returning false.
     */
    public boolean isWifiConnected(Context context) {
        try {

            ConnectivityManager conMan = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo netInfo = conMan.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
            if (netInfo.isConnected()) {
                return true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        } catch (Error e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * True only when AesGcmHelper.decrypt returns a non-empty string; null input, a null or empty
     * result, or any exception or Error gives false. Both CSV writers use it to check each
     * encrypted row before writing it.
     */
    public boolean isDecryptable(String csvString) {
        try {
            String decrypted = null;
            if (csvString != null) {
                decrypted = AesGcmHelper.decrypt(csvString);

            }
            return decrypted != null && decrypted.length() > 0 && !decrypted.equalsIgnoreCase("");
        } catch (Exception e) {

        } catch (Error e) {

        }
        return false;
    }


    /**
     * On Lollipop and later every task from getAppTasks is moved to the front and taskId is
     * ignored; nothing happens while activityManager is null. On older versions moveTaskToFront
     * uses taskId, and a null activityManager throws, which is caught and logged.
     */
    public void bringTaskToFront(int taskId) {
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                if (activityManager != null) {
                    List<ActivityManager.AppTask> appTaskList = activityManager.getAppTasks();
                    if (appTaskList != null) {
                        for (ActivityManager.AppTask appTask : appTaskList) {
                            appTask.moveToFront();
                        }
                    }
                }
            } else {
                activityManager.moveTaskToFront(taskId, 0);
            }
        } catch (Exception e) {
            e.printStackTrace();
            AppLogger.info(TAG, "moveTaskToFront Ex-->" + e.getMessage());
        }
    }


    /**
     * Starts YoutubeAnalyzerActivityExo for one of three pages, matched ignoring case against
     * class simple names; any other page starts nothing. The YoutubeAlarmService and
     * VideoTestState branches read their settings from data, so data must be non-null there, and
     * they set FLAG_ACTIVITY_NEW_TASK, which Android needs to start an activity from a context
     * that is not an Activity. Missing Bundle keys read as 0, 0L or null, and failures are only
     * logged.
     */
    public void openActivity(String page, Bundle data, VideoMeta videoMeta, ArrayList<YtFile> ytFiles, String vid, int defaultResolution) {
        try {
            activityOpenCount = 0;
            AppLogger.info(TAG, "inside Open Activity");
            // page must not be null; a null page throws here and is only logged.
            if (page.equalsIgnoreCase(YoutubeAlarmService.class.getSimpleName())) {
                Intent intent = new Intent(this.context, YoutubeAnalyzerActivityExo.class);
                intent.putExtra("video_iterations", data.getInt("video_iterations"));
                intent.putExtra("video_resolutions", data.getString("video_resolutions"));
                intent.putExtra("From", YoutubeAlarmService.class.getSimpleName());
                intent.putExtra("VideoId", vid);
                intent.putExtra("video_meta", videoMeta);
                intent.putExtra("video_url_list", ytFiles);
                intent.putExtra("start_resolution", defaultResolution);
                // FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS keeps the test activity out of the
                // recent-apps list.
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
                context.startActivity(intent);

            } else if (page.equalsIgnoreCase(VideoTestState.class.getSimpleName())) {
                DebugLog.log(TAG, "Video: RES " + data.getString("video_resolutions"), context);
                Intent intent = new Intent(this.context, YoutubeAnalyzerActivityExo.class);
                intent.putExtra("video_iterations", data.getInt("video_iterations"));
                intent.putExtra("video_resolutions", data.getString("video_resolutions"));
                intent.putExtra("From", VideoTestState.class.getSimpleName());
                intent.putExtra("video_end_date", data.getLong("video_end_date"));
                intent.putExtra("end_time_threshold", data.getLong("end_time_threshold"));

                intent.putExtra("current_test_execution_count", data.getInt("current_test_execution_count"));

                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
                intent.putExtra("VideoId", vid);
                intent.putExtra("video_meta", videoMeta);
                intent.putExtra("video_url_list", ytFiles);
                intent.putExtra("start_resolution", defaultResolution);

                // These hold whatever the last startRecipeVideoTest call stored.
                intent.putExtra("recipe_workorder_holder", recipeWorkOrderHolder);
                intent.putExtra("current_recipe_id", currentRecipeId);
                intent.putExtra("script_id", data.getLong("script_id"));

                context.startActivity(intent);
            } else if (page.equalsIgnoreCase(SignalTestFragment.class.getSimpleName())) {
                // This branch sets no FLAG_ACTIVITY_NEW_TASK, so the stored context must be able
                // to start an activity directly; otherwise startActivity can throw, and the error
                // is only logged.
                Intent intent = new Intent(this.context, YoutubeAnalyzerActivityExo.class);
                intent.putExtra("From", SignalTestFragment.class.getSimpleName());
                intent.putExtra("VideoId", vid);
                intent.putExtra("video_meta", videoMeta);
                intent.putExtra("video_url_list", ytFiles);
                intent.putExtra("start_resolution", defaultResolution);
                intent.putExtra("key_test_type", keyTestType);
                context.startActivity(intent);
            }
        } catch (Exception e) {
            AppLogger.info(TAG, e.getMessage());
            e.printStackTrace();
        }
    }

    /**
     * Shows a dialog of good, average and bad limits for the metric named by key's text on the
     * given network type. LTE, NR and 5G cover RSRP and SINR, and WiFi covers RSSI and SNR, all
     * matched ignoring case. Any other type or metric, a null type, or NONE leaves the layout's
     * own text in place. The OK text closes the dialog.
     */
    public void showGoodBadAvgDialog(Context context, String networkType, TextView key) {
        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(context);
        FrameLayout frameLayout = new FrameLayout(context);
        dialogBuilder.setView(frameLayout);

        final AlertDialog dialog = dialogBuilder.create();
        LayoutInflater inflater = dialog.getLayoutInflater();

        // set the custom layout
        final View customLayout = inflater.inflate(R.layout.alert_good_bad_avg, frameLayout);

        TextView tvNetworkType = customLayout.findViewById(R.id.network_type);
        TextView tvGood = customLayout.findViewById(R.id.tv_good_limit);
        TextView tvAverage = customLayout.findViewById(R.id.tv_average_limit);
        TextView tvBad = customLayout.findViewById(R.id.tv_bad_limit);

        TextView tvOk = customLayout.findViewById(R.id.tv_ok);
        LinearLayout ll_ok = customLayout.findViewById(R.id.ll_ok);

        if (!(networkType == null || networkType.equalsIgnoreCase("NONE"))) {
            if (networkType.equalsIgnoreCase("LTE") ||
                    networkType.equalsIgnoreCase("NR") ||
                    networkType.equalsIgnoreCase("5G")) {
                // Example: key text "rsrp" on "lte" shows -105 dBm or higher as good and below
                // -115 dBm as bad.
                if (key.getText().toString().equalsIgnoreCase("RSRP")) {
                    tvNetworkType.setText("RSRP (dBm)");
                    tvGood.setText(">= -105 dBm");
                    tvAverage.setText(">= -115 dBm & < -105 dBm");
                    tvBad.setText("< -115 dBm");
                } else if (key.getText().toString().equalsIgnoreCase("SINR")) {
                    tvNetworkType.setText("SINR (dB)");
                    tvGood.setText(">= 8 dB");
                    tvAverage.setText(">= -2 dB & < 8 dB");
                    tvBad.setText("< -2 dB");
                }
            } else if (networkType.equalsIgnoreCase("WiFi")) {
                if (key.getText().toString().equalsIgnoreCase("rssi")) {
                    tvNetworkType.setText("RSSI (dBm)");
                    tvGood.setText("> -75 dBm");
                    tvAverage.setText("> -90 & <= -75 dBm");
                    tvBad.setText("<= -90 dBm");
                } else if (key.getText().toString().equalsIgnoreCase("SNR")) {
                    tvNetworkType.setText("SNR (dB)");
                    tvGood.setText("> 15 dBm");
                    tvAverage.setText("> 5 & <= 15 dBm");
                    tvBad.setText("<= 5 dBm");
                }
            }
        }

        tvOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        // Only outside touches are ignored; the back key can still cancel the dialog.
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
    }


    /**
     * Opens YoutubeAnalyzerActivityExo for the SignalTestFragment page with the given test type,
     * whereas openActivity's matching branch uses the keyTestType field; any other page does
     * nothing. No FLAG_ACTIVITY_NEW_TASK is set, and any exception is printed.
     */
    public void openYoutubeAnalyzerActivity(String page, VideoMeta videoMeta, ArrayList<YtFile> ytFiles, String vid, int defaultResolution, String testType) {

        try {
            if (page.equalsIgnoreCase(SignalTestFragment.class.getSimpleName())) {
                Intent intent = new Intent(this.context, YoutubeAnalyzerActivityExo.class);
                intent.putExtra("From", SignalTestFragment.class.getSimpleName());
                intent.putExtra("VideoId", vid);
                intent.putExtra("video_meta", videoMeta);
                intent.putExtra("video_url_list", ytFiles);
                intent.putExtra("start_resolution", defaultResolution);
                intent.putExtra("key_test_type", testType);
                context.startActivity(intent);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Static accessors let the inner VideoUrlTask reach the manager's context and the log tag.
     */
    public static Context getContext(YoutubeAnalyzerManager manager) {
        return manager.context;
    }

    public static String getTag() {
        return TAG;
    }


}
