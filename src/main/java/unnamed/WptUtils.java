/*
 * Helpers for the web performance test screens. They cover day-boundary time arithmetic, an action
 * bar builder, deletion of old logs by the date in their file names, and URL and host-name
 * normalisation. DNS lookups fill a BrowseHolderRecipe with resolve time, IPv4 and IPv6 lists and
 * an IPv6 status. When the first lookup throws, both DNS methods retry once with a www-prefixed
 * host from toDnsHostname. setTrafficIpAndIps and its retry share the resolvedAddress field.
 * getInstance keeps one instance with its first context and turns off file logging on every call.
 */
package unnamed;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.google.gson.Gson;
import com.welvador.nvengineer.R;
import com.welvador.nvengineer.recipes.beans.BrowseHolderRecipe;

import java.io.File;
import java.net.Inet4Address;
import java.net.Inet6Address;
import java.net.InetAddress;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class WptUtils {

    public static WptUtils instance;

    public Context context;
    public static final String TAG = "rx1";

    public WptUtils(Context context) {
        this.context = context;

    }

    /**
     * Lazy and unsynchronised; later context arguments are ignored, but disableLogging still runs
     * on every call.
     */
    public static WptUtils getInstance(Context context) {
        if (instance == null) {
            WptLogger.logDebug("WptUtils", "getInstance new instance");
            instance = new WptUtils(context);
        }
        disableLogging(context);
        return instance;
    }

    // to disable logging
    public static void disableLogging(Context context) {
        // The flag is static, so this switches off file logging for every WptLogger user, not only
        // this instance.
        WptLogger.fileLoggingEnabled = false;
    }

    public static String getTag() {
        return TAG;
    }

    /**
     * 3600L promotes the product to long, so large hour counts do not overflow int; h = 2 adds
     * 7,200,000 ms.
     */
    public static long addHoursMillis(long t, int h) {
        return t + h * 3600L * 1000;
    }

    /**
     * 1.5 hours adds 5,400,000 ms to midnight; t is promoted, so the sum is evaluated in float
     * before the cast to long.
     */
    public static long getMidnightPlusFractionalHours(float hours) {
        long t = getTodayStartMillis();
        return (long) (t + hours * (60 * 60 * 1000));
    }

    /**
     * hours is long, so the product stays in long arithmetic; values above 24 or below 0 reach
     * other days.
     */
    public static long getMidnightPlusHours(long hours) {
        long t = getTodayStartMillis();
        return t + hours * 60 * 60 * 1000;
    }

    /**
     * Midnight in the device's default time zone, which Calendar.getInstance uses.
     */
    public static long getTodayStartMillis() {
        Calendar cal = Calendar.getInstance();  // Get current date and time
        cal.set(Calendar.HOUR_OF_DAY, 0);       // Set hour to 00
        cal.set(Calendar.MINUTE, 0);            // Set minutes to 00
        cal.set(Calendar.SECOND, 0);            // Set seconds to 00
        cal.set(Calendar.MILLISECOND, 0);       // Set miliseconds to 00
        long t = cal.getTimeInMillis();
        return t;
    }

    /**
     * Adds a fixed 86,400,000 ms, which fits in int, rather than advancing by a calendar day.
     */
    public static long getTomorrowStartMillis() {
        long t = getTodayStartMillis();
        long tomorrow = t + 24 * 60 * 60 * 1000;
        return tomorrow;
    }

    /**
     * Inflates the web performance action bar into the given layout and wires its back and icon clicks.
     *
     * @return the title view of the action bar
     */
    public static TextView addActionBar(Context context, LinearLayout parent, String title, boolean centerTitle) {
        // context must be an Activity, otherwise this cast throws ClassCastException.
        Activity activity = (Activity) context;
        LinearLayout actionBar = (LinearLayout) LayoutInflater.from(context).inflate(R.layout.layout_actionbar_wpt, null);
        parent.addView(actionBar, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT));
        ImageView icon = (ImageView) actionBar.findViewById(R.id.img_netvelocity_icon);
        icon.setImageResource(R.drawable.wpt_search);
        // The back and title views are taken by position, so the layout's first two children must
        // be TextViews in this order.
        TextView backView = (TextView) actionBar.getChildAt(0);
        TextView titleView = (TextView) actionBar.getChildAt(1);
        titleView.setText(title);
        if (centerTitle) {
            titleView.setGravity(Gravity.CENTER);
        }
        // The outcome depends on the title, compared case-insensitively. The result screen returns
        // result code 101 with restartTest false and finishes; the test screen delegates to
        // onBackPressed; any other title just finishes.
        backView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                AppUtils.hideKeyboard(context);
                if (title.equalsIgnoreCase("Web Performance Test Result")) {
                    WptLogger.logDebug(getTag(), "inside back from result");
                    Intent intent = new Intent();
                    intent.putExtra("restartTest", false);
                    activity.setResult(101, intent);
                    activity.finish();
                } else if (title.equalsIgnoreCase("Web Performance Test")) {
                    ((Activity) context).onBackPressed();
                } else {
                    activity.finish();
                }
            }
        });
        // Same handler as back, so tapping the title acts as back.
        titleView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                AppUtils.hideKeyboard(context);
                if (title.equalsIgnoreCase("Web Performance Test Result")) {
                    WptLogger.logDebug(getTag(), "inside back from result");
                    Intent intent = new Intent();
                    intent.putExtra("restartTest", false);
                    activity.setResult(101, intent);
                    activity.finish();
                } else if (title.equalsIgnoreCase("Web Performance Test")) {
                    ((Activity) context).onBackPressed();
                } else {
                    activity.finish();
                }
            }
        });
        // Case-sensitive, unlike the back checks: the icon stays visible only for Work Order and
        // is hidden for every other title.
        if (title.equals("Work Order")) {
            icon.setClickable(false);
        } else {
            icon.setVisibility(View.GONE);
        }
        // setOnClickListener marks a view clickable again, so this listener makes the Work Order
        // icon clickable after the setClickable(false) above.
        icon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                AppUtils.hideKeyboard(context);
                ((Activity) context).finish();
            }
        });
        return titleView;
    }

    /**
     * Deletes files in the Log files folder whose names start with Log_ and whose embedded date is
     * before the date fourteen days ago. Both sides are parsed from dd-MM-yyyy text, so the
     * comparison is by day: with a cutoff on the 6th, a log from the 5th is deleted and one from
     * the 6th is kept. Because the try wraps the whole loop, one unparsable name stops the
     * remaining files from being checked.
     */
    public void deleteUnusedLogs() {
        WptLogger.logDebug(TAG, "inside deleteUnUsedLogs()");
        String filesDirPath = context.getFilesDir().toString();
        File logDirectory = new File(filesDirPath, "NetVelocityEngineer" + File.separator + "NVWebPerformanceLogs");
        File logDirectoryFiles;
        if (logDirectory.exists()) {

            logDirectoryFiles = new File(logDirectory, "Log files");
            if (logDirectoryFiles.exists()) {
                File[] files = logDirectoryFiles.listFiles();

                try {


                    if (files != null)
                        WptLogger.logDebug(TAG, "getLogFileLength " + files.length);
                    for (int i = 0; i < files.length; i++) {
                        String logName = files[i].getName();
                        if (logName.startsWith("Log_")) {

                            String logFileDate = extractLogDate(logName);
                            Date creationDate = new SimpleDateFormat("dd-MM-yyyy").parse(logFileDate);
                            String previousFifteenDay = getDateFourteenDaysAgo();
                            if (creationDate.compareTo(new SimpleDateFormat("dd-MM-yyyy").parse(previousFifteenDay)) < 0) {
                                WptLogger.logDebug(TAG, "previousFifteenDay " + previousFifteenDay + " logFileDate" + creationDate);
                                WptLogger.logDebug(TAG, "deleted log file is: " + files[i]);
                                files[i].delete();
                            }
                        }
                    }
                } catch (Exception e) {
                    WptLogger.logDebug(TAG, "Exception: inside deleteUnUsedLogs " + e.getMessage());
                    e.printStackTrace();
                }
            }
        }

    }

    public String extractLogDate(String inputLogFileName) {
        // Dots and colons become underscores, so a name like Log_dd-MM-yyyy_hh:mm.txt splits into
        // Log, the date, hour, minute and extension.
        String logFileNameWithUnderScore = inputLogFileName.replace('.', '_');
        String logFileNameWithUnderScore1 = logFileNameWithUnderScore.replace(":", "_");
        String[] logFileArr = logFileNameWithUnderScore1.split("_");
        // A name with no underscore leaves a single piece, so index 1 throws
        // ArrayIndexOutOfBoundsException, which deleteUnusedLogs catches.
        String logFileDate = logFileArr[1];
        WptLogger.logDebug(TAG, "logFileDate" + logFileDate);
        return logFileDate;
    }

    /**
     * Collects the text form of each Inet4Address in array order. It returns null rather than an
     * empty list when none is found, so setIpv6Status and the holder see null.
     */
    public ArrayList<String> getIpv4Addresses(InetAddress[] inetArr) {
        final ArrayList<String> ipv4Array = new ArrayList<>();
        for (InetAddress inetAddres : inetArr) {
            if (inetAddres instanceof Inet4Address && (inetAddres.getHostAddress() != null)) {
                String ip = inetAddres.getHostAddress();
                WptLogger.logDebug("ipv4", " ipv4 is :- " + ip);
                if (ip != null)
                    ipv4Array.add(ip);
            }
        }
        if (ipv4Array.size() > 0) {
            return ipv4Array;
        } else {
            return null;
        }

    }

    /**
     * Same as getIpv4Addresses for Inet6Address entries, including the null result when none is
     * found.
     */
    public ArrayList<String> getIpv6Addresses(InetAddress[] inetArr) {
        final ArrayList<String> ipv6Array = new ArrayList<>();
        for (InetAddress inetAddres : inetArr) {
            if (inetAddres instanceof Inet6Address && inetAddres.getHostAddress() != null) {
                String ip = inetAddres.getHostAddress();
                WptLogger.logDebug("ipv4", " ipv4 is :- " + ip);
                if (ip != null)
                    ipv6Array.add(ip);
            }
        }
        if (ipv6Array.size() > 0) {
            return ipv6Array;
        } else {
            return null;
        }

    }

    public String getDateFourteenDaysAgo() {
        Calendar cal = Calendar.getInstance();
        cal.setTime(new Date());
        // A day below 1 is normalised by the lenient Calendar into the previous month, so the 5th
        // minus 14 lands late in the month before.
        cal.set(Calendar.DATE, cal.get(Calendar.DATE) - 14);
        SimpleDateFormat format1 = new SimpleDateFormat("dd-MM-yyyy");
        Date testdate = cal.getTime();
        String previousDate = format1.format(testdate);
        return previousDate;
    }

    /**
     * Serialises with Gson, removes every double quote and wraps the result in one pair of quotes,
     * so ["a","b"] becomes "[a,b]", outer quotes included. A null or empty list gives null.
     */
    public String listToJson(List<?> list) {
        if (list == null) {
            return null;
        }
        String json = null;
        if (list.size() > 0) {
            try {
                json = new Gson().toJson(list);
                if (json != null) {
                    return "\"" + json.replaceAll("\"", "") + "\"";
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return json;
    }

    public String toDnsHostname(String urlWithHttps, boolean isAddWww) {
        String hostName;
        WptLogger.logDebug(TAG, "url for dns = " + urlWithHttps + " isAddWww = " + isAddWww);
        if ((urlWithHttps != null) && (urlWithHttps.contains("://"))) {
            String[] urlArr = urlWithHttps.split("://");
            hostName = urlArr[1];
            if (hostName.contains("/")) {
                hostName = hostName.split("/")[0];
            }
            WptLogger.logDebug(TAG, "url for dns after replace slash " + hostName);
            if (isAddWww) {
                if (!hostName.startsWith("www") && !hostName.startsWith("m.")) {
                    hostName = "www." + hostName;
                }
            } else {
                if (hostName.startsWith("www")) {
                    hostName = hostName.replace("www.", "");
                }
            }

            if (hostName.startsWith("www.m.")) {// drop "www." from mobile hosts like www.m.<domain>
                hostName = hostName.replace("www.", "");
            }
        } else {
            String hostNameWithoutHttps = urlWithHttps;
            if (hostNameWithoutHttps.contains("/")) {
                hostNameWithoutHttps = hostNameWithoutHttps.split("/")[0];
            }
            if (isAddWww) {
                if (!hostNameWithoutHttps.startsWith("www") && !hostNameWithoutHttps.startsWith("m.")) {
                    hostNameWithoutHttps = "www." + hostNameWithoutHttps;
                }
            } else {
                if (hostNameWithoutHttps.startsWith("www")) {
                    hostNameWithoutHttps = hostNameWithoutHttps.replace("www.", "");
                }
            }

            WptLogger.logDebug(TAG, "url for dns after replace slash " + hostNameWithoutHttps);
            hostName = hostNameWithoutHttps;
        }
        WptLogger.logDebug(TAG, "url for dns :- " + hostName);
        return hostName;
    }

    public String toValidUrl(String userInputUrl) {

        String validUrl;
        if ((userInputUrl != null) && (userInputUrl.startsWith("http") || userInputUrl.startsWith("www"))) {
            if (!userInputUrl.startsWith("http") && userInputUrl.startsWith("www")) {
                validUrl = "http://" + userInputUrl;
            } else {
                validUrl = userInputUrl;
            }
        } else if (userInputUrl != null) {
            validUrl = "http://" + userInputUrl;
        } else {
            validUrl = null;
        }

        WptLogger.logDebug(TAG, "validUrl :- " + validUrl);

        return validUrl;
    }

    /**
     * Checks all given permissions have been granted.
     *
     * @param permissions permissions to check
     * @return returns true if all permissions have been granted.
     */
    public boolean hasPermissions(Context context, String... permissions) {
        // Below Android M, or with a null context or permission list, it returns true without
        // checking, since permissions there are granted at install time.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && context != null && permissions != null) {
            for (String permission : permissions) {
                if (ContextCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED) {
                    return false;
                }
            }
        }
        return true;
    }

    public boolean isAlarmAlreadySet(Integer alarmId, Intent intent) {
        boolean isAlarmSet = false;
        try {
            // FLAG_NO_CREATE makes getService return null instead of creating one. A non-null
            // result therefore means a service PendingIntent with this request code and an equal
            // intent already exists; exceptions leave the result false.
            PendingIntent pintent = PendingIntent.getService(context, alarmId, intent, PendingIntent.FLAG_NO_CREATE);
            if (pintent != null) {
                isAlarmSet = true;
                WptLogger.logDebug("isAlarmAlreadySet", "Alarm already set alarmId:" + alarmId);
            } else {
                isAlarmSet = false;
                WptLogger.logDebug("isAlarmAlreadySet", "Alarm not set alarmId:" + alarmId);
            }

        } catch (Exception e) {
            WptLogger.logDebug("isAlarmAlreadySet", "alarmId:" + alarmId);
            WptLogger.logDebug("isAlarmAlreadySet", "Exception" + e.getMessage());
        }

        return isAlarmSet;
    }

    /**
     * Matches the class name against running services; any exception is logged and reported as
     * false. On newer Android versions getRunningServices lists only the caller's own services.
     */
    public boolean isServiceRunningOrLog(Class<?> serviceClass) {

        try {
            ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
            for (ActivityManager.RunningServiceInfo service : manager.getRunningServices(Integer.MAX_VALUE)) {
                if (serviceClass.getName().equals(service.service.getClassName())) {
                    return true;
                }
            }
        } catch (Exception e) {
            AppLogger.logError(TAG, "Exception: " + e.getMessage());
            e.printStackTrace();
        }

        return false;
    }

    /**
     * Same check without the catch and with the passed context instead of the stored one, so
     * exceptions reach the caller.
     */
    public boolean isServiceRunning(Class<?> serviceClass, Context context) {
        ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        for (ActivityManager.RunningServiceInfo service : manager.getRunningServices(Integer.MAX_VALUE)) {
            if (serviceClass.getName().equals(service.service.getClassName())) {
                return true;
            }
        }
        return false;
    }

    /**
     * Primary address from the latest setTrafficIpAndIps call; reset to null at the start of each
     * call, including the www retry.
     */
    public InetAddress resolvedAddress;

    /**
     * Clears the DNS cache through DnsResolver, times a full lookup with nanoTime and stores whole
     * milliseconds: 12,500,000 ns becomes 12 ms. If the lookup throws and isAddWww is false, it
     * retries once with toDnsHostname(url, true); the retry passes true, so it cannot recurse
     * again. The same holder is returned either way, without a resolve time if both lookups fail.
     */
    public BrowseHolderRecipe measureDnsResolveTime(String urlf, BrowseHolderRecipe holder, boolean isAddWww) {
        try {
            DnsResolver dnsResolver = DnsResolver.getInstance(context);
            dnsResolver.clearDnsCache();
            long dnsStartTime = System.nanoTime();
            InetAddress.getAllByName(urlf);
            long dnsEndTime = System.nanoTime();
            WptLogger.logDebug(TAG, "ipv start time for dns " + urlf + " dnsStartTime " + dnsStartTime + " dnsEndTime " + dnsEndTime);
            long totalTime = (dnsEndTime - dnsStartTime) / 1000000;
            WptLogger.logDebug(TAG, "setDnsResolveTime url = " + urlf + " totalTime = " + totalTime + " dnsStartTime = " + dnsStartTime + " dnsEndTime = " + dnsEndTime);
            if (totalTime >= 0) holder.setDnsResolveTime(totalTime);
        } catch (Exception e) {
            WptLogger.logDebug(TAG, "Error in reaching the Host = " + e.getMessage());
            if (!isAddWww) {
                String urlWithWww = toDnsHostname(urlf, true);
                WptLogger.logDebug(TAG, "urlWithWww = " + urlWithWww);
                measureDnsResolveTime(urlWithWww, holder, true);
            }
        }

        return holder;
    }

    /**
     * An IPv4 primary address with IPv6 entries gives the failed-flow status, and an IPv6 primary
     * gives the success status. A null or empty list gives Ipv6 not found, as does a null primary
     * address.
     */
    public void setIpv6Status(InetAddress inetAddress, ArrayList<String> ipv6List, BrowseHolderRecipe holder) {
        if (ipv6List != null && ipv6List.size() > 0 && inetAddress instanceof Inet4Address) {
            holder.setIpv6Status("DNS resolved for IPv6 but media flow failed");
        } else if (ipv6List != null && ipv6List.size() > 0 && inetAddress instanceof Inet6Address) {
            holder.setIpv6Status("DNS resolved for IPv6 and media flow also success");
        } else if (ipv6List != null && ipv6List.size() == 0) {
            holder.setIpv6Status("Ipv6 not found");
        } else {
            holder.setIpv6Status("Ipv6 not found");
        }
    }

    /**
     * Resolves the host twice: getByName gives the primary address, used as traffic IP, and
     * getAllByName gives the IPv4 and IPv6 lists. Then it records the source IP JSON. On any
     * exception it sets Ipv6 not found when no primary address was obtained, and retries once with
     * a www prefix, as measureDnsResolveTime does.
     */
    public BrowseHolderRecipe setTrafficIpAndIps(String urlf, BrowseHolderRecipe holder, boolean isAddWww) {
        try {
            // Reset first so the catch can tell whether the lookup got as far as a primary
            // address.
            resolvedAddress = null;

            DnsResolver dnsResolver = DnsResolver.getInstance(context);
            dnsResolver.clearDnsCache();

            WptLogger.logDebug(TAG, "setTrafficIpAndIps start " + System.currentTimeMillis());

            final InetAddress inetAddress = InetAddress.getByName(urlf);
            InetAddress[] inetArr = InetAddress.getAllByName(urlf);
            ArrayList<String> ipv4List = getIpv4Addresses(inetArr);
            ArrayList<String> ipv6List = getIpv6Addresses(inetArr);
            if (inetAddress != null) {

                resolvedAddress = inetAddress;
                setIpv6Status(inetAddress, ipv6List, holder);
                holder.setTrafficIp(inetAddress.getHostAddress());

            }

            // Either list may be null when no address of that family was found.
            holder.setIpv4List(ipv4List);
            holder.setIpv6List(ipv6List);
            holder.setSourceIp(AppUtils.getInstance(context).getSourceIpJson());

        } catch (final Exception e) {

            if (resolvedAddress == null) {
                holder.setIpv6Status("Ipv6" + " not found");
            }
            WptLogger.logDebug(TAG, "setTrafficIpAndIps Exception: " + e.getMessage());

            if (!isAddWww) {
                String urlWithWww = toDnsHostname(urlf, true);
                WptLogger.logDebug(TAG, "urlWithWww = " + urlWithWww);
                setTrafficIpAndIps(urlWithWww, holder, true);
            }
        }
        // The holder is returned even when every lookup failed, with fields from earlier calls
        // left as they were.
        WptLogger.logDebug(TAG, "setTrafficIpAndIps end " + System.currentTimeMillis() + " trafficIp :- " + holder.getTrafficIp());
        return holder;
    }

}
