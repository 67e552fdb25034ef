package unnamed;

import android.content.Context;

/**
 * Keeps the application context that MyApplication hands over at start, for code that has no
 * context of its own.
 */
public class AppContextHolder {

    public static Context context;

    public static void setContext(Context appContext) {
        context = appContext;
    }

    public static Context getContext() {
        return context;
    }
}
