package unnamed;

import android.content.Context;
import android.content.SharedPreferences;
import android.telephony.TelephonyManager;

/**
 * The periodic SIM job of MyWorker: records the SIM operator in the device now and the time it
 * changed from the one recorded by the previous run.
 */
public class SimJobHandler {

    public static final String TAG = "SimJobHandler";
    public static SimJobHandler instance;
    public Context context;

    public SimJobHandler(Context context) {
        this.context = context;
    }

    public static SimJobHandler getInstance(Context context) {
        if (instance == null) {
            instance = new SimJobHandler(context.getApplicationContext());
        }
        return instance;
    }

    public void execute() {
        TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        String operator = telephonyManager.getSimOperator();
        SharedPreferences prefs = context.getSharedPreferences("sim_job", Context.MODE_PRIVATE);
        String previous = prefs.getString("sim_operator", null);
        SharedPreferences.Editor editor = prefs.edit().putString("sim_operator", operator);
        if (previous != null && !previous.equals(operator)) {
            WptLogger.logDebug(TAG, "SIM changed from " + previous + " to " + operator);
            editor.putLong("sim_changed_time", System.currentTimeMillis());
        }
        editor.commit();
    }
}
