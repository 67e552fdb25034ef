package unnamed;

import android.content.Context;

import java.io.File;
import java.io.FileWriter;

/**
 * Work-order event log: one line per event (tag, event, detail) appended to workorder_log.txt in
 * the app's files, and to logcat.
 */
public class WorkOrderLog {
    private static WorkOrderLog instance;
    private final Context context;

    private WorkOrderLog(Context context) {
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    public static synchronized WorkOrderLog getInstance(Context context) {
        if (instance == null) instance = new WorkOrderLog(context);
        return instance;
    }

    public void writeLog(String tag, String event, String detail) {
        AppLogger.log(tag, event + " " + detail);
        try (FileWriter out = new FileWriter(new File(context.getFilesDir(), "workorder_log.txt"), true)) {
            out.write(System.currentTimeMillis() + "," + tag + "," + event + "," + detail + "\n");
        } catch (Exception e) {
            AppLogger.e("WorkOrderLog", "writeLog() " + e.getMessage());
        }
    }

    public void logEvent(String tag, String event, Object detail) {
        writeLog(tag, event, String.valueOf(detail));
    }
}
