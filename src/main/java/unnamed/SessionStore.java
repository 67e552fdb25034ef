package unnamed;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;
import com.welvador.nvengineer.beans.NearestServerHolder;

import java.util.concurrent.TimeUnit;

/**
 * Recipe session state kept across restarts (SharedPreferences "SessionStore"): the position of the
 * running recipe (recipe, script, repeat and iteration indexes), its run flags, the nearest server
 * found for it (response, position, source, fetch time), the last location, sync and shutdown
 * times, the pending notification count and the web session id.
 *
 * The nearest server is chosen again when none is stored or when it is older than
 * SERVER_REFRESH_MILLIS (one hour).
 */
public class SessionStore {
    public static final long SERVER_REFRESH_MILLIS = TimeUnit.HOURS.toMillis(1);
    private static SessionStore instance;
    public Context context;
    private final SharedPreferences prefs;

    private SessionStore(Context context) {
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        prefs = this.context.getSharedPreferences("SessionStore", Context.MODE_PRIVATE);
    }

    public static synchronized SessionStore getInstance(Context context) {
        if (instance == null) instance = new SessionStore(context);
        return instance;
    }

    /** Forgets the whole session (logout). */
    public void clear() {
        prefs.edit().clear().apply();
    }

    public void clearNotifications() {
        prefs.edit().putInt("pending_notification_count", 0).apply();
    }

    public int getPendingNotificationCount() {
        return prefs.getInt("pending_notification_count", 0);
    }

    public void setPendingNotificationCount(int count) {
        prefs.edit().putInt("pending_notification_count", count).apply();
    }

    /** When RecipeJobService last set the recipe alarms (0 before the first time). */
    public Long getLastScreenOnTime() {
        return prefs.getLong("last_screen_on_time", 0L);
    }

    public void setLastScreenOnTime(long time) {
        prefs.edit().putLong("last_screen_on_time", time).apply();
    }

    public String getSessionId() {
        return prefs.getString("j_session_id", null);
    }

    // recipe position and flags

    public int getIteration() {
        return prefs.getInt("iteration", 0);
    }

    public void setIteration(int iteration) {
        prefs.edit().putInt("iteration", iteration).apply();
    }

    public void setTestIteration(int iteration) {
        setIteration(iteration);
    }

    public void setCurrentTestExecutionCount(int count) {
        setIteration(count);
    }

    public int getRecipeIndex() {
        return prefs.getInt("recipe_index", 0);
    }

    public void setRecipeIndex(int index) {
        prefs.edit().putInt("recipe_index", index).apply();
    }

    public int getScriptIndex() {
        return prefs.getInt("script_index", 0);
    }

    public void setScriptIndex(int index) {
        prefs.edit().putInt("script_index", index).apply();
    }

    public int getRepeatCount() {
        return prefs.getInt("repeat_index", 0);
    }

    public void setRepeatIndex(int index) {
        prefs.edit().putInt("repeat_index", index).apply();
    }

    public void setRecipeName(String name) {
        prefs.edit().putString("recipe_name", name).apply();
    }

    public void setScriptName(String name) {
        prefs.edit().putString("script_name", name).apply();
    }

    public void setActive(boolean active) {
        prefs.edit().putBoolean("active", active).apply();
    }

    public void setPaused(boolean paused) {
        prefs.edit().putBoolean("paused", paused).apply();
    }

    public void setEndTime(long time) {
        prefs.edit().putLong("end_time", time).apply();
    }

    public void setLastSyncTime(long time) {
        prefs.edit().putLong("last_sync_time", time).apply();
    }

    public long getShutdownTime() {
        return prefs.getLong("shutdown_time", 0);
    }

    // nearest server

    public void saveNearestServerResponse(String response) {
        prefs.edit().putString("nearest_server", response).putLong("nearest_server_time", System.currentTimeMillis()).apply();
    }

    public NearestServerHolder getNearestServer() {
        String json = prefs.getString("nearest_server", null);
        try {
            return json == null ? null : new Gson().fromJson(json, NearestServerHolder.class);
        } catch (Exception e) {
            return null;
        }
    }

    public void saveNearestServerLocation(Double latitude, Double longitude) {
        prefs.edit().putString("last_latitude", latitude == null ? null : String.valueOf(latitude))
                .putString("last_longitude", longitude == null ? null : String.valueOf(longitude)).apply();
    }

    public String getLastLatitude() {
        return prefs.getString("last_latitude", null);
    }

    public String getLastLongitude() {
        return prefs.getString("last_longitude", null);
    }

    /** Stores how long the nearest-server look-up took (from the given start time). */
    public void saveNearestServerFetchDuration(Long startTime) {
        prefs.edit().putLong("nearest_server_fetch_ms", startTime == null ? 0 : System.currentTimeMillis() - startTime).apply();
    }

    public void setNearestServerSource(String source) {
        prefs.edit().putString("nearest_server_source", source).apply();
    }

    public void setNearestServerFound(boolean found) {
        prefs.edit().putBoolean("nearest_server_found", found).apply();
    }

    public void setDefaultServerInUse(boolean inUse) {
        prefs.edit().putBoolean("default_server_in_use", inUse).apply();
    }

    public boolean isServerSelected() {
        return prefs.getString("nearest_server", null) != null;
    }

    public boolean isSessionActive() {
        return isServerSelected();
    }

    public boolean isServerRefreshRequired() {
        return System.currentTimeMillis() - prefs.getLong("nearest_server_time", 0) > SERVER_REFRESH_MILLIS;
    }

    public boolean isSessionExpired() {
        return isServerRefreshRequired();
    }

    public void selectDriveServer() {
        prefs.edit().putString("server_type", "DriveServer").apply();
    }

    public void selectConsumerServer() {
        prefs.edit().putString("server_type", "ConsumerServer").apply();
    }

    /** Drive-server look-ups go to ServerConfig's drive path. */
    public void selectDriveServerUrls() {
        prefs.edit().putString("nearest_server_path", ServerConfig.driveNearestServerPath).apply();
    }

    public void selectConsumerServerUrls() {
        prefs.edit().putString("nearest_server_path", ServerConfig.consumerNearestServerPath).apply();
    }
}
