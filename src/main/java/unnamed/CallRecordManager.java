package unnamed;

import android.content.Context;
import android.telephony.TelephonyManager;

/**
 * Records the phone's calls for the dashboard from its call state: a call begins when the phone
 * goes off-hook and ends when it is idle again, and is then kept (newest first) as a line
 * "number|start millis|seconds" under CALL_RECORDS in PrefsHelper.
 */
public class CallRecordManager {
    private static CallRecordManager instance;
    private final Context context;

    private CallRecordManager(Context context) {
        this.context = context.getApplicationContext();
    }

    public static synchronized CallRecordManager getInstance(Context context) {
        if (instance == null) {
            instance = new CallRecordManager(context);
        }
        return instance;
    }

    public void start() {
        PrefsHelper calls = PrefsHelper.getInstance();
        calls.init(context);
        calls.load();
        int state = ((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE)).getCallState();
        String started = calls.getString("CALL_START");
        long now = System.currentTimeMillis();
        if (state == TelephonyManager.CALL_STATE_OFFHOOK && started == null) {
            calls.putString("CALL_START", String.valueOf(now));
        } else if (state == TelephonyManager.CALL_STATE_IDLE && started != null) {
            long start = Long.parseLong(started);
            String number = calls.getString("PHONE_NUMBER_INTENT");
            String records = calls.getString("CALL_RECORDS");
            calls.putString("CALL_RECORDS", (number == null ? "Unknown" : number) + "|" + start + "|" + (now - start) / 1000
                    + (records == null ? "" : "\n" + records));
            calls.putString("CALL_START", null);
            calls.putString("PHONE_NUMBER_INTENT", null);
        }
    }
}
