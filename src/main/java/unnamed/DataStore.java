package unnamed;

import android.content.Context;
import android.content.SharedPreferences;

import com.welvador.nvengineer.dashboard.beans.DashBoardResult;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * The usage dashboard's store ("dashboard_data"): how long each day the device was on each network
 * type. A network change closes the running interval, whose time goes to the type it began with
 * (split at midnight), and opens one for the type now in use.
 */
public class DataStore {
    public static final String[] TYPES = {"LTE", "3G", "2G", "WiFi"};
    private static DataStore instance;
    private final Context context;
    final SharedPreferences prefs;

    private DataStore(Context context) {
        this.context = context.getApplicationContext();
        prefs = this.context.getSharedPreferences("dashboard_data", Context.MODE_PRIVATE);
    }

    public static synchronized DataStore getInstance(Context context) {
        if (instance == null) {
            instance = new DataStore(context);
        }
        return instance;
    }

    public void setActivityResumed(boolean resumed) {
        prefs.edit().putBoolean("ACTIVITY_RESUMED", resumed).apply();
    }

    public void setFlag(boolean flag) {
        prefs.edit().putBoolean("FLAG", flag).apply();
        // a change of the network type in use closes the running interval
        NetworkTypeHelper networkTypeHelper = NetworkTypeHelper.getInstance(context);
        if (!networkTypeHelper.getCurrentNetworkType().equalsIgnoreCase(networkTypeHelper.getLastNetworkType())) {
            setNetworkChangeTime(System.currentTimeMillis());
        }
    }

    public void setNetworkChangeTime(long time) {
        long from = prefs.getLong("NETWORK_CHANGE_TIME", 0);
        String type = NetworkTypeHelper.getInstance(context).getLastNetworkType();
        SharedPreferences.Editor editor = prefs.edit();
        while (from > 0 && from < time) {
            Calendar next = startOfDay(from);
            next.add(Calendar.DAY_OF_MONTH, 1);
            long end = Math.min(time, next.getTimeInMillis());
            String key = dayKey(from) + type;
            editor.putLong(key, prefs.getLong(key, 0) + end - from);
            from = end;
        }
        editor.putLong("NETWORK_CHANGE_TIME", time)
                .putString(NetworkTypeHelper.LAST_TYPE, NetworkTypeHelper.getInstance(context).getCurrentNetworkType())
                .apply();
    }

    /**
     * The "Week": seven days, today first, each with its shares of LTE, 3G, 2G and Wi-Fi time.
     */
    public ArrayList<DashBoardResult> getWeekData(String period) {
        ArrayList<DashBoardResult> week = new ArrayList<>();
        Calendar day = startOfDay(System.currentTimeMillis());
        for (int i = 0; i < 7; i++) {
            long[] time = new long[TYPES.length];
            long total = 0;
            for (int t = 0; t < TYPES.length; t++) {
                time[t] = prefs.getLong(dayKey(day.getTimeInMillis()) + TYPES[t], 0);
                total += time[t];
            }
            int[] share = new int[TYPES.length];
            for (int t = 0; total > 0 && t < TYPES.length; t++) {
                share[t] = (int) Math.round(100.0 * time[t] / total);
            }
            week.add(new DashBoardResult(day.getTimeInMillis(), share[0], share[1], share[2], share[3]));
            day.add(Calendar.DAY_OF_MONTH, -1);
        }
        return week;
    }

    private static Calendar startOfDay(long time) {
        Calendar day = Calendar.getInstance();
        day.setTimeInMillis(time);
        day.set(Calendar.HOUR_OF_DAY, 0);
        day.set(Calendar.MINUTE, 0);
        day.set(Calendar.SECOND, 0);
        day.set(Calendar.MILLISECOND, 0);
        return day;
    }

    private static String dayKey(long time) {
        return new SimpleDateFormat("yyyyMMdd_", Locale.US).format(new Date(time));
    }
}
