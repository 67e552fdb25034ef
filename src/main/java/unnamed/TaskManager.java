package unnamed;

import android.content.Context;
import android.content.Intent;

/**
 * Starts the app's background work after the server configuration is (re)set: the services that
 * fetch the web-performance and the recipe work orders from the server.
 */
public class TaskManager {
    private static TaskManager instance;
    public Context context;

    private TaskManager(Context context) {
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    public static synchronized TaskManager getInstance(Context context) {
        if (instance == null) instance = new TaskManager(context);
        return instance;
    }

    public void startTasks() {
        context.startService(new Intent().setClassName(context, "com.welvador.nvengineer.wpt.services.FixTimeAlarmService"));
        context.startService(new Intent().setClassName(context, "com.welvador.nvengineer.recipes.services.RecipeFixTimeAlarmService"));
    }
}
