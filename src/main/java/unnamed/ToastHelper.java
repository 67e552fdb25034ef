package unnamed;

import android.content.Context;
import android.widget.Toast;

/**
 * Shows a short toast, and holds the messages of the building map (ODCP).
 */
public class ToastHelper {
    public static final String MSG_INFO = "Fetching nearby buildings, please wait";
    public static final String MSG_ALERT = "Unable to fetch buildings, please check your network";
    public static final String MSG_BUILDINGS_FOUND = "Buildings found near the selected location";
    public static final String BUSY_MESSAGE = "Buildings are being fetched, please wait";
    public static final String defaultMessage = BUSY_MESSAGE;

    public static void show(Context context, String message) {
        Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
    }

    public static void showToast(Context context, String message) {
        show(context, message);
    }
}
