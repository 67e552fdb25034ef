package unnamed;

import android.content.Context;

/** The analyzer's store, opened on the application context of the screen that creates it. */
public class AppDatabase {
    public final Context context;

    public AppDatabase(Context context) {
        this.context = context.getApplicationContext();
    }
}
