/*
 * Chooses speed-test servers, schedules and acknowledges recipe work orders, estimates how long a
 * work order keeps the device busy, and offers small time and string helpers. Server choice starts
 * in getNearestServer, which picks a server type and runs NearestServerTask. Its onPreExecute
 * installs a hard-coded default through setDefaultServerIp; doInBackground then queries the
 * nearest-server endpoint and, when the answer is usable, overwrites the same SpeedTest static
 * host fields through setServerIp. Those SpeedTest fields and the SessionStore flags for "nearest
 * server found" and "default server in use" are the state these methods share. Work orders come
 * from RecipeDatabaseHelper, go to WorkOrderScheduler, and TaskAckTask posts their task ids back
 * off the main thread.
 */
package unnamed;

import android.annotation.TargetApi;
import android.app.ActivityManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.job.JobScheduler;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.location.Location;
import android.os.AsyncTask;
import android.os.Build;
import android.util.Log;

import androidx.core.app.NotificationCompat;
import androidx.work.ExistingPeriodicWorkPolicy;
import androidx.work.PeriodicWorkRequest;
import androidx.work.WorkManager;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.welvador.nvcommonutil.bean.NetworkParamHolder;
import com.welvador.nvengineer.R;
import com.welvador.nvengineer.beans.NearestServerHolder;
import com.welvador.nvengineer.holders.GeoBondUserDetails;
import com.welvador.nvengineer.recipes.beans.Recipe;
import com.welvador.nvengineer.recipes.beans.RecipeWorkOrderHolder;
import com.welvador.nvengineer.recipes.beans.RecipeWorkOrderStatus;
import com.welvador.nvengineer.recipes.beans.Script;
import com.welvador.nvengineer.recipes.receiver.NotificationClickReceiver;
import com.welvador.nvengineer.recipes.services.RecipeFixTimeAlarmService;
import com.welvador.nvengineer.recipes.utils.RecipeDownloadTask;
import com.welvador.nvengineer.wpt.services.FixTimeAlarmService;

import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Type;
import java.net.SocketTimeoutException;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

import org.apache.http.conn.ConnectTimeoutException;

public class SyncScheduler {
    /**
     * Log tag used by every AppLogger and FileLogger call in this class and its inner tasks.
     */
    public String tag = SyncScheduler.class.getSimpleName();
    /**
     * Set once by getInstance. The constructor is public, so code that calls it directly gets a
     * separate object that is not stored here.
     */
    public static SyncScheduler instance;
    public Context context;
    /**
     * Only ever appended to by addFlag and emptied by clearFlags; no method here reads it.
     */
    public ArrayList<Boolean> flags = new ArrayList<>();

    public SyncScheduler(Context context) {
        this.context = context;
    }

    /**
     * The first caller's Context is kept for the life of the stored instance; Contexts passed on
     * later calls are ignored.
     */
    public static SyncScheduler getInstance(Context context) {
        if (instance == null) {
            AppLogger.log("AppUtils", "getInstance new instance");
            instance = new SyncScheduler(context);
        }
        return instance;
    }

    /**
     * Case-insensitive match on the seven web-style test names; these are the same names
     * getRecipeBusyHour sends to WptManager for a duration. typeOfTest must not be null, or
     * equalsIgnoreCase is called on null and throws.
     */
    public boolean isGeneralTestType(String typeOfTest) {
        return typeOfTest.equalsIgnoreCase("Web Performance Test") ||
                typeOfTest.equalsIgnoreCase("Banking") ||
                typeOfTest.equalsIgnoreCase("Search") ||
                typeOfTest.equalsIgnoreCase("Media") ||
                typeOfTest.equalsIgnoreCase("Social") ||
                typeOfTest.equalsIgnoreCase("HSI") ||
                typeOfTest.equalsIgnoreCase("Gaming");
    }

    /**
     * Posts or refreshes a single heads-up notification announcing newly assigned recipe work
     * orders; tapping it broadcasts to NotificationClickReceiver with the RECIPE_NOTIFICATION
     * extra set to true.
     */
    public void sendRecipeWoNotification() {

        Intent intent = null;
        PendingIntent pendingIntent = null;

        intent = new Intent();
        intent.setAction("com.welvador.nvengineer.ACTION_NOTIFICATION_CLICKED");
        intent.setClass(context, NotificationClickReceiver.class);
        intent.putExtra("RECIPE_NOTIFICATION", true);
        // From Android 12 (S) a PendingIntent must state its mutability, so FLAG_IMMUTABLE is
        // added there. Request code 0 with FLAG_UPDATE_CURRENT makes repeated calls reuse one
        // PendingIntent and refresh its extras instead of creating new ones.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            pendingIntent = PendingIntent.getBroadcast(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT  | PendingIntent.FLAG_IMMUTABLE);
        } else {
            pendingIntent = PendingIntent.getBroadcast(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        }

        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP |
                Intent.FLAG_ACTIVITY_SINGLE_TOP );

        // The class's simple name serves both as the channel id and as the notify tag below.
        String CHANNEL_ID = SyncScheduler.class.getSimpleName();
        Bitmap icon = BitmapFactory.decodeResource(context.getResources(),
                R.drawable.back_image_nv_engg);

        int pendingNotificationCount = SessionStore.getInstance(context).getPendingNotificationCount();
        NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);


        // Notification channels are required from Android 8 (O); AppUtils creates this one with
        // high importance before the builder refers to it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            AppUtils.getInstance(context).createNotificationChannel(CHANNEL_ID,
                    "recipe",
                    NotificationManager.IMPORTANCE_HIGH);
        }


        NotificationCompat.Builder builder = new NotificationCompat.Builder(context, CHANNEL_ID);
        String contentInfo;

        AppLogger.log(tag, "sendIntentForRecipeWoNotification pendingNotificationCount: " + pendingNotificationCount);
        // The stored pending count excludes the order being announced now, hence the +1. Example:
        // a count of 2 gives "3 new recipe workorders have been assigned to you."; a count of 0 or
        // less gives the singular text.
        if (pendingNotificationCount > 0) {
            contentInfo = (pendingNotificationCount + 1) + " new recipe workorders have been assigned to you.";
        } else {
            contentInfo = "A new recipe workorder has been assigned to you.";
        }

        // The large icon is the decoded drawable scaled to 128x128 without filtering. Auto-cancel
        // removes the notification once it is tapped.
        builder.setContentTitle(context.getString(R.string.app_name)).setContentText(contentInfo).setSmallIcon(R.drawable.about_netvelocity_logo).
                setLargeIcon(Bitmap.createScaledBitmap(icon, 128, 128, false)).
                setContentIntent(pendingIntent).setAutoCancel(true);

        // The tag and the fixed id 1 stay the same on every call, so a new notification replaces
        // the previous one instead of stacking.
        int notificationId = 1;
        Notification notification = builder.build();
        notificationManager.notify(CHANNEL_ID, notificationId, notification);
    }

    /**
     * Returns the whole asset default_ipv6_url.json as a UTF-8 string, or null when the asset
     * cannot be opened or read. The buffer is sized from available() and filled by one read.
     * resolveNearestServerIp parses the result as a JSON list of NearestServerHolder.
     */
    public String readDefaultIpv6Json() {
        String json = null;
        try {
            InputStream is = context.getAssets().open("default_ipv6_url.json");
            int size = is.available();
            byte[] buffer = new byte[size];
            is.read(buffer);
            is.close();
            json = new String(buffer, "UTF-8");
        } catch (IOException ex) {
            ex.printStackTrace();
            return null;
        }
        return json;
    }


    /**
     * Builds a new SimpleDateFormat on each call with the default locale and time zone, so the
     * pattern follows SimpleDateFormat syntax and a bad pattern throws IllegalArgumentException.
     */
    public String formatDate(Date date, String format) {
        SimpleDateFormat dateFormat = new SimpleDateFormat(format);
        return dateFormat.format(date);
    }

    /**
     * it will return busy hour in milliseconds
     */
    public long getRecipeBusyHour(RecipeWorkOrderHolder workOrderHolder) {
        // Sums a duration for every script of every recipe, then scales the sum by the iteration
        // count after adding the waiting period, which is read as seconds and multiplied by 1000.
        long iteration = workOrderHolder.getIteration();
        long delayTime = workOrderHolder.getWaitingPeriod();
        long totalRecipeBusyHourTime = 0;

        for (Recipe recipe : workOrderHolder.getRecipes()) {
            List<Script> scriptList = recipe.getScripts();
            for (Script script : scriptList) {
                // The switch matches exact, case-sensitive names, unlike isGeneralTestType. A
                // script whose name matches no case adds nothing, and a null name throws when the
                // switch evaluates it.
                switch (script.getName()) {
                    // Quick Test counts 30 s per run. Example: a count of 4 adds 4 * 30 * 1000 =
                    // 120000 ms.
                    case "Quick Test":
                        AppLogger.log(tag, "busy hour " + script.getName() + "->" + script.getCount() * 30 * 1000);
                        totalRecipeBusyHourTime = totalRecipeBusyHourTime + script.getCount() * 30 * 1000;
                        break;

                    // Full Test counts 60 s per run, so a count of 2 adds 120000 ms.
                    case "Full Test":
                        AppLogger.log(tag, "busy hour " + script.getName() + "->" + script.getCount() * 60 * 1000);
                        totalRecipeBusyHourTime = totalRecipeBusyHourTime + script.getCount() * 60 * 1000;
                        break;

                    // Each run of this script costs five minutes per requested resolution.
                    // Example: a count of 2 with 3 resolutions adds 2 * 5 * 60 * 1000 * 3 =
                    // 1800000 ms. The resolutions list must not be null.
                    case "You Tube Test":
                        AppLogger.log(tag, "busy hour " + "Video Test" + "->" + script.getCount() * 5 * 60 * 1000 * script.getResolutions().size());
                        totalRecipeBusyHourTime = totalRecipeBusyHourTime + script.getCount() * 5 * 60 * 1000 * script.getResolutions().size();
                        break;

                    case "Social":
                    case "Search":
                    case "Media":
                    case "Banking":
                    case "HSI":
                    case "Web Performance Test":
                    case "Gaming":

                        // Web-style tests take their duration from WptManager, which receives the
                        // script list parsed from the script's WPT URL.
                        long pageLoadTime = WptManager.getInstance(context).getScriptDuration(
                                WebPerformanceCsvManager.getInstance(context).parseScriptList(script.getWptUrl()), script);

                        totalRecipeBusyHourTime = totalRecipeBusyHourTime + pageLoadTime;
                        break;
                }
            }
        }
        AppLogger.log(tag, "recipe busy hour before-->" + totalRecipeBusyHourTime);
        // The waiting period is added once per iteration. Example: scripts summing to 120000 ms, a
        // waiting period of 30 and 3 iterations give 3 * (120000 + 30000) = 450000 ms.
        totalRecipeBusyHourTime = (iteration * (totalRecipeBusyHourTime + (delayTime * 1000)));
        AppLogger.log(tag, "recipe busy hour-->" + totalRecipeBusyHourTime);
        return totalRecipeBusyHourTime;
    }

    /**
     * Re-applies the nearest server saved in SessionStore to SpeedTest. The saved ip is split on
     * ':' into host and port, so it is expected in host:port form. With nothing saved, both
     * SessionStore flags are cleared and the SpeedTest fields keep whatever they already hold.
     */
    public void applyNearestServer() {
        NearestServerHolder holder = SessionStore.getInstance(context).getNearestServer();
        if (holder != null) {
            String ipAddressWithoutPort = getIpWithoutPort(holder);
            String port = getIpPort(holder);
            String serverName = holder.getLocation();
            setServerIp(ipAddressWithoutPort, port, serverName);
        } else {
            SessionStore.getInstance(context).setDefaultServerInUse(false);
            SessionStore.getInstance(context).setNearestServerFound(false);
        }
    }

    /**
     * Enqueues RecipeDownloadTask as unique periodic work named "recipeDownload" every 9 hours.
     * KEEP leaves an already enqueued schedule untouched, so repeated calls do not restart its
     * timer. Any exception is only logged.
     */
    public void scheduleRecipeDownload() {
        try {
            AppLogger.log(tag, "scheduleDownloadWorkManager() start calling... ");
            PeriodicWorkRequest myWorkRequest =
                    new PeriodicWorkRequest.Builder(RecipeDownloadTask.class, 9, TimeUnit.HOURS).build();
            WorkManager.getInstance().enqueueUniquePeriodicWork("recipeDownload", ExistingPeriodicWorkPolicy.KEEP, myWorkRequest);

        } catch (Exception ex) {
            ex.printStackTrace();
            AppLogger.log(tag, "scheduleDownloadWorkManagerException " + ex.getMessage());
        }
    }


    /**
     * Installs one of four hard-coded default endpoints: bracketed IPv6 literals on NR, host names
     * otherwise, with ConsumerServer choosing one host and every other value the other. It writes
     * the same five SpeedTest fields as setServerIp. NearestServerTask.onPreExecute calls it so a
     * server is in place before the lookup finishes. The current network param and its network
     * type must be non-null, and "NR" is compared case-sensitively here.
     */
    public final void setDefaultServerIp(String serverType) {
        NetworkParamHolder networkParamHolder = NetworkParamHelper.getInstance(context).getCurrentNetworkParam();

        DebugLog.log(tag, "inside setDefaultIp() whichServer: " + serverType, context);
        DebugLog.log(tag, "inside setDefaultIp() networkType: " + networkParamHolder.getNetworkType(), context);

        if (networkParamHolder.getNetworkType().equals("NR")) {

            if ("ConsumerServer".equalsIgnoreCase(serverType)) {
                SpeedTest.getInstance(context).setServerHost("[2001:db8::67]:90");
                SpeedTest.serverHost = "[2001:db8::67]:90";
                SpeedTest.deviceId = "server-a.example";
                SpeedTest.networkType = "http://[2001:db8::67]:90/assets/joker.jpg";
                SpeedTest.networkName = "Mumbai";

            } else {
                SpeedTest.getInstance(context).setServerHost("[2001:db8::85]:90");
                SpeedTest.serverHost = "[2001:db8::85]:90";
                SpeedTest.deviceId = "server-b.example";
                SpeedTest.networkType = "http://[2001:db8::85]:90/assets/joker.jpg";
                SpeedTest.networkName = "Mumbai";
            }

        } else {
            if ("ConsumerServer".equalsIgnoreCase(serverType)) {
                SpeedTest.getInstance(context).setServerHost("server-a.example:90");
                SpeedTest.serverHost = "server-a.example:90";
                SpeedTest.deviceId = "server-a.example";
                SpeedTest.networkType = "http://server-a.example:90/assets/joker.jpg";
                SpeedTest.networkName = "Mumbai";

            } else {

                SpeedTest.getInstance(context).setServerHost("server-b.example:90");
                SpeedTest.serverHost = "server-b.example:90";
                SpeedTest.deviceId = "server-b.example";
                SpeedTest.networkType = "http://server-b.example:90/assets/joker.jpg";
                SpeedTest.networkName = "Mumbai";


            }
        }
    }


    /**
     * Sets SpeedTest's host both on the instance and on the static serverHost as "ip:port".
     * deviceId gets the bare ip, networkType gets an HTTP image URL (/assets/joker.jpg) on that
     * host and port, and networkName gets the server name. For a bracketed IPv6 ip the brackets
     * stay inside every value built here.
     */
    public final void setServerIp(String ipAddressWithoutPort, String port, String serverName) {

        AppLogger.log(tag, "inside setIp : " + ipAddressWithoutPort + " " + serverName);
        SpeedTest.getInstance(context).setServerHost(ipAddressWithoutPort + ":" + port);
        SpeedTest.serverHost = ipAddressWithoutPort + ":" + port;
        SpeedTest.deviceId = ipAddressWithoutPort;
        SpeedTest.networkType = "http://" + ipAddressWithoutPort + ":" + port + "/assets/joker.jpg";
        SpeedTest.networkName = serverName;

    }


    /**
     * Looks up the bundled server list for entries whose location and location index both equal
     * those of nearestServer2, and copies their ip and host URL into it. The passed holder itself
     * is changed and returned. With no match it comes back unchanged; with several matches the
     * last one wins. If the asset could not be read, the loop throws, and NearestServerTask's
     * catch handles it.
     */
    public final NearestServerHolder resolveNearestServerIp(NearestServerHolder nearestServer2) {
        String response;

        response = readDefaultIpv6Json();
        Type type = new TypeToken<ArrayList<NearestServerHolder>>() {
        }.getType();
        ArrayList<NearestServerHolder> defaultServerList = new Gson().fromJson(response, type);
        for (NearestServerHolder nearestServerHolder : defaultServerList) {
            if (nearestServerHolder.getLocation().equals(nearestServer2.getLocation()) && nearestServerHolder.getLocationIndex().equals(nearestServer2.getLocationIndex())) {

                FileLogger.logDebug("Near Server Manually ", "Locattion  " + nearestServerHolder.getLocation() + "Server ip " + nearestServerHolder.getIp() + " Host URL " + nearestServerHolder.getHostUrl() + "Server Index " + nearestServerHolder.getLocationIndex(), context);

                nearestServer2.setIp(nearestServerHolder.getIp());
                nearestServer2.setHostUrl(nearestServerHolder.getHostUrl());
            }
        }


        return nearestServer2;
    }

    /**
     * Cancels the JobScheduler job with this id using the Context passed in rather than the stored
     * field; cancelling an id that has no pending job has no effect.
     */
    @TargetApi(21)
    public void cancelJobById(Context context, int jobId) {
        JobScheduler jobScheduler = (JobScheduler) context.getSystemService(Context.JOB_SCHEDULER_SERVICE);
        jobScheduler.cancel(jobId);
    }

//    Reschedules all stored work orders when a user is logged in
    public void scheduleRecipeAlarmAfterBoot(Context context, boolean fireRecipeImmediate) {
        // The user counts as logged in only when decrypted user details exist and carry a user id.
        // Only then are stored work orders loaded, and a null or empty list schedules nothing.
        // fireRecipeImmediate is passed on to WorkOrderScheduler unchanged.
        AppLogger.log(tag, "inside setRecipeAlarmAfterBoot");
        List<RecipeWorkOrderHolder> listTasks = null;
        GeoBondUserDetails geoBondUserDetails = DbController.getInstance(context).getDecryptedGeoBondUserDetails();

        if (geoBondUserDetails != null && geoBondUserDetails.getUserId() != null) {
            listTasks = RecipeDatabaseHelper.getInstance(context).getAllWorkOrders();
            AppLogger.log(tag, "listTasks " + listTasks);
            if (listTasks != null && listTasks.size() > 0) {
                WorkOrderScheduler.getInstance(context).scheduleWorkOrders(listTasks, fireRecipeImmediate);

            }
        }
    }

    /**
     * Returns at once. THREAD_POOL_EXECUTOR lets the acknowledgement run in parallel with other
     * AsyncTasks instead of waiting behind them on the default serial executor. Its result is only
     * logged.
     */
    public void acknowledgeTasks(List<RecipeWorkOrderHolder> listTasks, String serverType) {

        new TaskAckTask(listTasks, serverType).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    /**
     * The run methods below pass the script, its time window and the iteration number to the
     * matching test engine. The call test is the only one that first registers telephony listeners
     * and the only one that gets no work order or group name.
     */
    public void runRecipeScript(TestCallback testCallback, Script script, Long startTime, Long endTime, int iteration) {
        CallTestManager.getInstance(context).registerTelephoneListeners();
        CallTestManager.getInstance(context).startTest(testCallback, script, startTime, endTime, iteration);
    }

    /**
     * Passes the work order and group name on to ThroughputTest together with the script,
     * callback, time window and iteration.
     */
    public void runThroughputScript(TestCallback testCallback, Script script, Long startTime, Long endTime, int iteration,
                                    RecipeWorkOrderHolder recipeWorkOrderHolder, String groupName) {
        ThroughputTest.getInstance(context).startRecipeTest(script, testCallback, startTime, endTime, iteration, recipeWorkOrderHolder, groupName);
    }


    /**
     * Starts ActiveProbeTest through startPassiveSpeedTest with the same arguments as the other
     * run methods.
     */
    public void runActiveProbeScript(TestCallback testCallback, Script script, Long startTime, Long endTime, int iteration,
                                     RecipeWorkOrderHolder recipeWorkOrderHolder, String groupName) {
        ActiveProbeTest.getInstance(context).startPassiveSpeedTest(testCallback, script, startTime, endTime, iteration, recipeWorkOrderHolder, groupName);
    }

    /**
     * Hands web-style scripts to WptManager, the same engine getRecipeBusyHour asks for their
     * durations.
     */
    public void runWptScript(TestCallback testCallback, Script script, Long startTime, Long endTime, int iteration,
                             RecipeWorkOrderHolder recipeWorkOrderHolder, String groupName) {
        WptManager.getInstance(context).startRecipeTest(script, testCallback, startTime, endTime, iteration, recipeWorkOrderHolder, groupName);
    }

    /**
     * Blocks the calling thread. The argument is treated as seconds, as the inner comment says: it
     * is multiplied by 1000, and the loop re-reads the clock and logs on every pass until more
     * than that many milliseconds have elapsed. Example: 5 waits just over 5000 ms; 0 or a
     * negative value returns after the first check.
     */
    public void waitForInterval(long minutes) {
        AppLogger.log(tag, "iteration waitForInterval() seconds: " + minutes, context);

//        In seconds
        long timePassed;
        long currentTimeMillis = 0;

        try {
            minutes = minutes * 1000;
            currentTimeMillis = System.currentTimeMillis();

            while (true) {
                timePassed = System.currentTimeMillis() - currentTimeMillis;
                if (timePassed > minutes) {
                    break;
                } else {
                    Log.d(tag, "iteration waitForInterval() waiting!");
                }
            }

        } catch (Exception ex) {
            ex.printStackTrace();
            AppLogger.log(tag, "waitForInterval() Exception: " + ex.getMessage(), context);
        }
    }

    /**
     * The list is created where it is declared, so the null check only matters if the public field
     * is reassigned to null.
     */
    public void addFlag(boolean flag) {
        if (flags != null) {
            flags.add(flag);
        }
    }

    public void clearFlags() {
        if (flags != null) {
            flags.clear();
        }
    }

    //    Convert string array in comma separated string
    public String joinResolutions(List<String> resolutions) {
        // Each element is appended behind a comma and the leading comma is removed at the end.
        // Example: ["720p","1080p"] becomes ",720p,1080p" and then "720p,1080p". An empty list
        // returns "", and a null element becomes the text "null".
        String resolution = "";

        if (resolutions.size() > 0) {
            for (int i = 0; i < resolutions.size(); i++) {
                resolution = resolution.concat("," + resolutions.get(i));
            }
            resolution = resolution.substring(1);
            AppLogger.log(tag, "resolution:" + resolution);
        }

        return resolution;
    }

    /**
     * Divides by 3600, so the input is effectively a count of seconds. Example: 7200 gives 2 and
     * 3599 gives 0. Null stays null.
     */
    public Long millisToHours(Long secondsInMillis) {
        if (secondsInMillis != null) {
            return secondsInMillis / 3600;
        }
        return null;
    }

    /**
     * Gives the whole minutes left after removing full hours, the companion to millisToHours.
     * Example: 3725 gives (3725 % 3600) / 60 = 2. Null stays null.
     */
    public Long millisToMinutes(Long secondsInMillis) {
        if (secondsInMillis != null) {
            return (secondsInMillis % 3600) / 60;
        }
        return null;
    }

    /**
     * Formats the instant as a yyyy-MM-dd date in the default time zone and parses it back, which
     * yields local midnight of that day. Example: 15:30 local time maps to 00:00 of the same date.
     * Parsing the formatter's own output keeps date from being null in practice.
     */
    public Long toDayStartMillis(long endTime) {
        DateFormat formatter = new SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH);
        String requiredDate = formatter.format(new Date(endTime));
        Date date = null;
        try {
            date = formatter.parse(requiredDate);
        } catch (ParseException e) {
            e.printStackTrace();
        }

        AppLogger.log(tag, "date :" + date.getTime());
        return date.getTime();
    }

    /**
     * Example: 90 gives 90000. Null stays null.
     */
    public Long secondsToMillis(Long seconds) {
        Long milliseconds;
        if (seconds != null) {
            milliseconds = seconds * 1000;
            return milliseconds;
        } else {
            return null;
        }
    }


    /**
     * The reverse of joinResolutions. Items are not trimmed, Arrays.asList returns a fixed-size
     * list, and split drops trailing empty strings, so "a,b," gives [a, b] while "" gives a single
     * empty item.
     */
    public List<String> splitCommaSeparated(String commaSeparated) {
        List<String> items = Arrays.asList(commaSeparated.split(","));
        return items;
    }


    /**
     * Case-insensitive check for the video test name; a null argument throws.
     */
    public boolean isYouTubeTest(String typeOfTest) {
        return typeOfTest.equalsIgnoreCase("You Tube Test");
    }

    /**
     * Case-insensitive check for the two speed-test names that getRecipeBusyHour times at 30 s and
     * 60 s per run.
     */
    public boolean isQuickOrFullTest(String typeOfTest) {
        return typeOfTest.equalsIgnoreCase("Quick Test") ||
                typeOfTest.equalsIgnoreCase("Full Test");
    }

    /**
     * Case-insensitive check for the DL and UL tool codes; a null argument throws.
     */
    public boolean isDownloadOrUpload(String tool) {
        return tool.equalsIgnoreCase("DL") ||
                tool.equalsIgnoreCase("UL");
    }

    /**
     * Compares the service's fully qualified class name with each running service's class name. On
     * recent Android versions getRunningServices lists only the caller's own services. Any
     * exception is logged and treated as not running.
     */
    public boolean isServiceRunning(Class<?> serviceClass) {
        try {
            ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
            for (ActivityManager.RunningServiceInfo service : manager.getRunningServices(Integer.MAX_VALUE)) {
                if (serviceClass.getName().equals(service.service.getClassName())) {
                    return true;
                }
            }
        } catch (Exception ex) {
            AppLogger.log(tag, "Exception: " + ex.getMessage());
            ex.printStackTrace();
        }
        return false;
    }

    public void fetchRecipeWorkOrder() {
           AppLogger.log(tag, "inside fetchRecipeWorkOrder() , Recipe isTestRunning :" + RecipeExecutor.isRunning +
                " WptWorkOrderService Runing: " + getInstance(context).isServiceRunning(WptTestService.class) + " isLoggedIn :" + AppUtils.getInstance(context).isCampaignLoggedIn(), context);

        // Work orders are fetched only when the user is logged in, no recipe is running, and
        // neither WptTestService nor FixTimeAlarmService is running. Otherwise
        // RecipeFixTimeAlarmService is stopped if it is running.
        if (AppUtils.getInstance(context).isCampaignLoggedIn()
                && !RecipeExecutor.isRunning
                && !getInstance(context).isServiceRunning(WptTestService.class)
                && !getInstance(context).isServiceRunning(FixTimeAlarmService.class)) {

            // The newest modification time already stored is sent along with the NOT_STARTED
            // status, so the fetch is tied to what the local database already holds.
            long modifiedTime = RecipeDatabaseHelper.getInstance(context).getMaxModifiedTime();
            AppLogger.log(tag, "modified time :" + modifiedTime, context);
            WorkOrderScheduler.getInstance(context).fetchWorkOrders("NOT_STARTED", modifiedTime, context);
        } else {
            if (getInstance(context).isServiceRunning(RecipeFixTimeAlarmService.class)) {
                context.stopService(new Intent(context, RecipeFixTimeAlarmService.class));
            }
        }
    }

    /**
     * Work orders falling between the stored shutdown time and now are recorded as not executed,
     * with one status row per order carrying the reason "Phone Switched off" and sync status 0.
     * Any exception, including a null list from the database helper, is logged and swallowed.
     */
    public void insertNotExecutedRecipeWorkorder() {
        try {
            AppLogger.log(tag, "insertNotExecutedRecipeWorkorder");

            long switchOnTime = System.currentTimeMillis();
            long shutdownTime = SessionStore.getInstance(context).getShutdownTime();
            AppLogger.log(tag, "shutdownTime: " + shutdownTime);
            AppLogger.log(tag, "switchOnTime: " + switchOnTime);
            List<RecipeWorkOrderHolder> listTasks = RecipeDatabaseHelper.getInstance(context).getWorkOrdersInRange(
                    shutdownTime, switchOnTime);
            if (listTasks.size() > 0) {
                RecipeWorkOrderStatus recipeWoStatus = null;
                for (RecipeWorkOrderHolder recipeWorkOrderHolder : listTasks) {
                    recipeWoStatus = new RecipeWorkOrderStatus();
                    recipeWoStatus.setTaskId(recipeWorkOrderHolder.getTaskId() + "");
                    recipeWoStatus.setReason("Phone Switched off");
                    recipeWoStatus.setSyncStatus(0);
                    AppLogger.log(tag, "recipeWoStatus->" + recipeWoStatus.toString());
                    RecipeDatabaseHelper.getInstance(context).insertTaskStatus(recipeWoStatus);
                }
            }
        } catch (Exception ex) {
            AppLogger.log(tag, ex.toString());
        }
    }

//    ###### TASK ACKNOWLEDGEMENT ##############
    public class TaskAckTask extends AsyncTask<Void, Void, Void> {

        /**
         * Work orders whose task ids are acknowledged; only getTaskId is read from them.
         */
        public List<RecipeWorkOrderHolder> listTasks;
        /**
         * Appended to the end of the acknowledgement URL.
         */
        public String serverType;

        public TaskAckTask(List<RecipeWorkOrderHolder> listTasks, String serverType) {
            this.listTasks = listTasks;
            this.serverType = serverType;
        }

        @Override
        public Void doInBackground(Void... params) {
            try {

                if (!NetworkUtils.getInstance(context).isInternetAvailable()) {
                    return null;
                }
                if (listTasks != null && listTasks.size() > 0) {

                    ArrayList<Integer> taskIds = new ArrayList<>();

                    for (RecipeWorkOrderHolder task : listTasks) {
                        // intValue narrows each id to int, so an id outside the int range wraps.
                        taskIds.add(task.getTaskId().intValue());
                    }

                    String json = new Gson().toJson(taskIds);
                    // serverType is appended as is, so the URL ends with text such as
                    // "ConsumerServer" or "DriveServer".
                    String url = ServerConfig.primaryHost +
                            UrlConstants.taskAcknowledgementPath +serverType;

                    ServerApiClient client = new ServerApiClient(context);
                    String taskAcknowledgementResponse = client.setWptAcknowledgement(url, json);
                    AppLogger.log(tag, "setTaskAcknowledgement Response : " + taskAcknowledgementResponse);

                }
            } catch (Exception ex) {
                ex.printStackTrace();
                AppLogger.log(tag, "setTaskAcknowledgement Exce :" + ex.getMessage());
            }
            return null;
        }
    }

    /**
     * Picks the server type, switches SessionStore to that server and its URL set, then runs
     * NearestServerTask when internet is available. execute() runs onPreExecute on the calling
     * thread before returning, so the default server is in place first. get() then waits for the
     * background lookup, and its exceptions are printed and swallowed.
     */
    public void getNearestServer() {

        AppLogger.log(tag, "getNearestServer()");

        try {
            NetworkParamHolder holder = NetworkParamHelper.getInstance(context).getDefaultNetworkParam();
            String operatorName = holder.getOperatorName();
            String networkType = holder.getNetworkType();
            String serverType;

            // Example: on LTE, NR or 5G with an operator name containing the fixed substring,
            // DriveServer is chosen. Any other operator, or any other network type such as 3G,
            // uses ConsumerServer. A null network type also falls into the last branch.
            if (networkType != null && (networkType.equalsIgnoreCase("LTE") || networkType.equalsIgnoreCase("NR") || networkType.equalsIgnoreCase("5G"))) {
                if (operatorName != null && operatorName.toLowerCase().contains("jio")) {
                    SessionStore.getInstance(context).selectDriveServer();
                    SessionStore.getInstance(context).selectDriveServerUrls();
                    serverType = "DriveServer";
                } else {
                    SessionStore.getInstance(context).selectConsumerServer();
                    SessionStore.getInstance(context).selectConsumerServerUrls();
                    serverType = "ConsumerServer";
                }
            } else {
                SessionStore.getInstance(context).selectConsumerServer();
                SessionStore.getInstance(context).selectConsumerServerUrls();
                serverType = "ConsumerServer";
            }
            if (NetworkUtils.getInstance(context).isInternetAvailable()) {
                NearestServerTask nearestServerTask = new NearestServerTask(context, serverType);
                nearestServerTask.execute().get();
            }
        } catch (Exception ex) {
            ex.printStackTrace();

        }
    }

    /**
     * Asks the nearest-server endpoint for a speed-test server, using the current location or a
     * fallback, and applies the answer to SpeedTest. Until it succeeds, the default set in
     * onPreExecute stays in use.
     */
    public class NearestServerTask extends AsyncTask<String, String, String> {
        /**
         * This field hides the outer class's context inside the task; both are used, the outer one
         * through setServerIp and setDefaultServerIp.
         */
        public Context context = null;
        public String response = null;
        public String url;
        public NearestServerHolder nearestServer;
        /**
         * Holds the start timestamp from onPreExecute, and onPostExecute replaces it with the
         * elapsed milliseconds.
         */
        public Long startTime;
        public String serverType;

        public NearestServerTask(Context context, String serverType) {
            this.context = context;
            this.serverType = serverType;
        }

        @Override
        public String doInBackground(String... params) {
            try {

                Location location = LocationProvider.getInstance(context).getLastLocation();
                String cellId = null;
                String pingValue = null;

                NetworkParamHolder networkParamHolder = NetworkParamHelper.getInstance(context).getCurrentNetworkParam();
                ServerClient client = null;
                if (networkParamHolder != null) {
                    if (networkParamHolder.getNetworkType() != null && networkParamHolder.getNetworkType().equalsIgnoreCase("NR")) {
                        cellId = String.valueOf(networkParamHolder.getNrCellId());
                    } else {
                        cellId = String.valueOf(networkParamHolder.getCellId());
                    }
                    pingValue = String.valueOf(networkParamHolder.getPingValue());
                }

                if ("ConsumerServer".equalsIgnoreCase(serverType)) {
                    url = ServerConfig.combinedHost +
                            ServerConfig.consumerNearestServerPath;
                } else {
                    url = ServerConfig.combinedHost +
                            ServerConfig.driveNearestServerPath;
                }

                FileLogger.logDebug("Nearest Server Recipe", "Url for " + url + location, context);

                // With no live location, the saved coordinates are used whenever both are stored
                // and the current network type is known. In that case the source is recorded as
                // "Location".
                if (location == null) {
                    FileLogger.logDebug("Nearest Server", "location null for nearby server:" + location, context);
                    String lat = SessionStore.getInstance(context).getLastLatitude();
                    String lon = SessionStore.getInstance(context).getLastLongitude();
                    if (lat != null && lon != null && networkParamHolder != null && networkParamHolder.getNetworkType() != null &&
                            (!networkParamHolder.getNetworkType().equalsIgnoreCase("LTE") || !networkParamHolder.getNetworkType().equalsIgnoreCase("NR"))) {
                        SessionStore.getInstance(context).setNearestServerSource("Location");
                        FileLogger.logDebug("Nearest Server", "location from previous for nearby server:", context);
                        client = new ServerClient(context);
                        response = client.getNearestHttpServer(url, lat, lon, cellId, pingValue);
                        FileLogger.logDebug("Nearest Server", "location from previous for nearby server: response" + response, context);

                    } else {
                        // Last resort: the server is asked with coordinates 0,0. The source is
                        // recorded as "Cell ID" on LTE or NR, since only the cell id is then
                        // meaningful, and as "Location" otherwise.
                        String latitude = String.valueOf(0);
                        String longitude = String.valueOf(0);

                        if (networkParamHolder != null && networkParamHolder.getNetworkType() != null && (networkParamHolder.getNetworkType().equalsIgnoreCase("LTE") || networkParamHolder.getNetworkType().equalsIgnoreCase("NR"))) {
                            SessionStore.getInstance(context).setNearestServerSource("Cell ID");
                        } else {
                            SessionStore.getInstance(context).setNearestServerSource("Location");
                        }
                        FileLogger.logDebug("Nearest Server", "location from 0 0 for nearby server:", context);
                        client = new ServerClient(context);
                        response = client.getNearestHttpServer(url, latitude, longitude, cellId, pingValue);
                        FileLogger.logDebug("Nearest Server", "location from 0 0 for nearby server: response" + response, context);

                    }
                } else {
                    SessionStore.getInstance(context).setNearestServerSource("Location");
                    FileLogger.logDebug("Nearest Server", "location  not null for nearby server:" + location, context);
                    String latitude = String.valueOf(location.getLatitude());
                    String longitude = String.valueOf(location.getLongitude());
                    client = new ServerClient(context);
                    response = client.getNearestHttpServer(url, latitude, longitude, cellId, pingValue);
                    FileLogger.logDebug("Nearest Server", "location  not null for nearby server: response" + response, context);


                }

                // Trimming means a response made only of whitespace counts as empty below.
                if (response != null) {
                    response = response.trim();
                }

                FileLogger.logError("NearServer", "Response: " + response, context);

                // The found flag is set as soon as the response is non-empty, even if parsing
                // gives no usable server. Malformed JSON makes Gson throw, which the generic catch
                // handles, and the default server stays.
                if (response != null && !response.isEmpty()) {

                    SessionStore.getInstance(context).setNearestServerFound(true);
                    FileLogger.logDebug("NearServer", "Response: " + response, context);
                    nearestServer = new Gson().fromJson(response, NearestServerHolder.class);

                    // A server is applied only when it has an ip and a host URL, and then also a
                    // location. Only in that case are the response and the server coordinates
                    // saved and the default-server flag cleared.
                    if (nearestServer != null && nearestServer.getIp() != null && nearestServer.getHostUrl() != null) {
                        FileLogger.logDebug("Nearest Server", "nearestServer: " + nearestServer, context);
                        if (nearestServer.getIp() != null && nearestServer.getLocation() != null) {
//                            For Recipe

                            SessionStore.getInstance(context).saveNearestServerResponse(response);
                        SessionStore.getInstance(context).saveNearestServerLocation(nearestServer.getLatitude(), nearestServer.getLongitude());

                        SessionStore.getInstance(context).setDefaultServerInUse(false);

                        // On NR the ip and host URL are replaced from the bundled list, matched on
                        // location and location index. This comparison is case-sensitive and
                        // expects a non-null network type.
                        if (networkParamHolder.getNetworkType().equals("NR")) {
                            nearestServer = resolveNearestServerIp(nearestServer);
                            FileLogger.logDebug(tag, "nearestServer Recipe inside ipv6:  nearest server " + nearestServer, context);
                        }

                        FileLogger.logDebug(tag, "nearestServer Recipe inside ipv6:  networktype " + networkParamHolder.getNetworkType() + nearestServer, context);
                        // Bracketed IPv6 form: an ip "[x]:p" becomes host "[x]" and port "p".
                        // Splitting on every colon would break the address, so it is split at the
                        // closing bracket instead.
                        if (nearestServer.getIp().contains("[")) {
                            String ipwithoutPort = nearestServer.getIp().split("\\]")[0].concat("]");
                            String ipPort = nearestServer.getIp().split("\\]:")[1];
                            setServerIp(ipwithoutPort, ipPort, nearestServer.getLocation());
                            FileLogger.logDebug(tag, "nearestServer  Recipe inside ipv6:  ipwithoutPort " + ipwithoutPort + "   ipPort " + ipPort, context);
                        } else {
                            // Plain host:port form: the host is the text before the first colon
                            // and the port the text after it.
                            String ipAddressWithoutPort = getIpWithoutPort(nearestServer);
                            String ipPort = getIpPort(nearestServer);
                            setServerIp(ipAddressWithoutPort, ipPort, nearestServer.getLocation());
                            FileLogger.logDebug(tag, "nearestServer Recipe inside ipv4:  ipwithoutPort " + getIpWithoutPort(nearestServer) + "   ipPort " + getIpPort(nearestServer), context);
                        }

                        }
                    }
                }

            } catch (SocketTimeoutException ex1) {
                // Timeouts and all other failures are only printed. The default server installed
                // in onPreExecute stays, and whatever response was read is still returned to
                // get().
                ex1.printStackTrace();
            } catch (ConnectTimeoutException ex2) {
                ex2.printStackTrace();
            } catch (Exception ex) {
                ex.printStackTrace();
            }
            return response;
        }

        @Override
        public void onPostExecute(String result) {
            super.onPostExecute(result);
            startTime = System.currentTimeMillis() - startTime;
            SessionStore.getInstance(context).saveNearestServerFetchDuration(startTime);
        }

        @Override
        public void onPreExecute() {
            super.onPreExecute();
            AppLogger.log(tag, "onPreExecute() ");
            SessionStore.getInstance(context).setNearestServerFound(false);
            startTime = System.currentTimeMillis();

            setDefaultServerIp(serverType);
            SessionStore.getInstance(context).setDefaultServerInUse(true);

        }
    }

    /**
     * Splits on every colon and keeps the first piece: "h:p" gives "h". A null ip throws.
     */
    public final String getIpWithoutPort(NearestServerHolder nearestServerHolder) {
        String[] splitIp = nearestServerHolder.getIp().split(":");
        return splitIp[0];
    }

    /**
     * Returns only the second piece after splitting on ':'. Text after a second colon is dropped,
     * and an ip without a colon throws ArrayIndexOutOfBoundsException.
     */
    public final String getIpPort(NearestServerHolder nearestServerHolder) {
        String[] splitIp = nearestServerHolder.getIp().split(":");
        return splitIp[1];
    }


}
