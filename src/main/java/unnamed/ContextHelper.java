package unnamed;

import android.content.Context;

/**
 * Keeps the application context for helpers that have none of their own.
 */
public class ContextHelper {
    public static Context appContext;

    public static void init(Context context) {
        appContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }
}
