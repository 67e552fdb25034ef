package unnamed;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The acknowledgement of the last customer-care push message: the id that the message carried
 * (the date-time of the request, which the acknowledgement is sent back with) and whether the
 * server took the acknowledgement.
 */
public class AckStore {

    public static AckStore instance;
    public final SharedPreferences prefs;

    public AckStore(Context context) {
        prefs = context.getSharedPreferences("customer_care_ack", Context.MODE_PRIVATE);
    }

    public static AckStore getInstance(Context context) {
        if (instance == null) {
            instance = new AckStore(context.getApplicationContext());
        }
        return instance;
    }

    public void setAckId(String id) {
        prefs.edit().putString("ack_id", id).apply();
    }

    /** The id of the last customer-care message, null when none came. */
    public String getDateTime() {
        return prefs.getString("ack_id", null);
    }

    /** "success" once the server took the acknowledgement, null after a failed send. */
    public void saveAckStatus(String status) {
        prefs.edit().putString("ack_status", status).apply();
    }
}
