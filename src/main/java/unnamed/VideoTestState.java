package unnamed;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import com.welvador.nvengineer.recipes.beans.RecipeWorkOrderHolder;
import com.welvador.nvengineer.recipes.beans.Script;

/**
 * Runs a work order's video script. The video analyzer plays its resolutions in the
 * VideoTestState mode and reports back through setRunning; the executor's callback then hears that
 * the script is done.
 */
public class VideoTestState {

    public static VideoTestState instance;
    /**
     * True from the start of the script until the analyzer reports that it stopped.
     * RecipeWorkOrderService reads it to close a running video test when the next alarm comes.
     */
    public static boolean active = false;

    public Context context;
    public TestCallback callback;
    public Script script;

    public VideoTestState(Context context) {
        this.context = context;
    }

    public static VideoTestState getInstance(Context context) {
        if (instance == null) {
            instance = new VideoTestState(context);
        }
        return instance;
    }

    /**
     * The script's resolutions, such as "720p" and "auto", and its count of runs are handed to the
     * analyzer with the work order's end times.
     */
    public void startVideoTest(TestCallback callback, Script script, Long endTimeThreshold, Long endDate,
                               int repeatCount, RecipeWorkOrderHolder workOrder, String recipeName) {
        this.callback = callback;
        this.script = script;
        active = true;
        Bundle data = new Bundle();
        data.putInt("video_iterations", script.getCount() != null ? script.getCount().intValue() : 1);
        data.putString("video_resolutions", TextUtils.join(",", script.getResolutions()));
        data.putLong("video_end_date", endDate != null ? endDate : 0L);
        data.putLong("end_time_threshold", endTimeThreshold != null ? endTimeThreshold : 0L);
        data.putInt("current_test_execution_count", repeatCount);
        data.putLong("script_id", script.getId() != null ? script.getId() : 0L);
        YoutubeAnalyzerManager.getInstance(context).startRecipeVideoTest(context, VideoTestState.class.getSimpleName(),
                data, null, 0, workOrder, recipeName);
    }

    /**
     * Called before each play with true and once with false when the analyzer stops. Stopping
     * completes the script, passing on the callback of a service that closed the test early.
     */
    public void setRunning(boolean running, TestCompletionCallback result) {
        active = running;
        if (!running && callback != null) {
            callback.onComplete(script, result, false);
            callback = null;
        }
    }

    public void clearInstance() {
        instance = null;
    }
}
