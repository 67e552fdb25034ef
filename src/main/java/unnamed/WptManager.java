package unnamed;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.welvador.nvengineer.recipes.beans.RecipeWorkOrderHolder;
import com.welvador.nvengineer.recipes.beans.Script;
import com.welvador.nvengineer.recipes.beans.WebTestResult;
import com.welvador.nvengineer.wpt.beans.WptScript;
import com.welvador.passivesdk.holders.BrowseHolder;

import java.util.List;

/**
 * Runs the web performance scripts of a recipe ("Web Performance Test", Search, Social, Media,
 * Banking, HSI, Gaming). Each url of the script's list (its wptUrl JSON) is loaded count times, and
 * every load is written as one row of the recipe's WPT file (writeWptRecipeTestToFile), which
 * syncWptRecipeFiles uploads. One run at a time: isRunning is set while it runs.
 */
public class WptManager {

    public static final String TAG = "WptManager";
    public static WptManager instance;
    public static volatile boolean isRunning;

    public final Context context;
    public volatile boolean stopped;
    public volatile TestCompletionCallback stopCallback;

    public WptManager(Context context) {
        this.context = context.getApplicationContext();
    }

    public static WptManager getInstance(Context context) {
        if (instance == null) {
            instance = new WptManager(context);
        }
        return instance;
    }

    /**
     * Milliseconds the script takes, as a work order's busy hour counts it: 50 s per url, 240 s
     * more for a traceroute and 30 s for a ping, for each of the script's count runs.
     */
    public long getScriptDuration(List<WptScript> urls, Script script) {
        if (urls == null) return 0L;
        long seconds = 0;
        for (WptScript url : urls) {
            seconds += 50;
            if ("Y".equalsIgnoreCase(url.getDoTraceroute())) seconds += 240;
            if ("Y".equalsIgnoreCase(url.getDoPing())) seconds += 30;
        }
        long count = script.getCount() != null ? script.getCount() : 1L;
        return seconds * count * 1000L;
    }

    public void startRecipeTest(final Script script, final TestCallback callback, Long startTime, Long endTime,
                                int iteration, final RecipeWorkOrderHolder workOrderHolder, String groupName) {
        isRunning = true;
        stopped = false;
        stopCallback = null;
        final List<WptScript> urls = WebPerformanceCsvManager.getInstance(context).parseScriptList(script.getWptUrl());
        new Thread(new Runnable() {
            @Override
            public void run() {
                long count = script.getCount() != null ? script.getCount() : 1L;
                for (int run = 1; urls != null && run <= count && !stopped; run++) {
                    for (WptScript url : urls) {
                        if (stopped) break;
                        writeRow(url.getUrl(), run, script, workOrderHolder);
                    }
                }
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        isRunning = false;
                        instance = null;
                        callback.onTestExecuted(script, stopCallback, false);
                    }
                });
            }
        }).start();
    }

    public final void writeRow(String url, int run, Script script, RecipeWorkOrderHolder workOrderHolder) {
        long start = System.currentTimeMillis();
        BrowseHolder browse = null;
        try {
            browse = new UrlBrowser().browse(url);
        } catch (Exception e) {
            AppLogger.logDebug(TAG, "browse " + url + " failed: " + e.getMessage());
        }
        WebTestResult result = WebTestCollector.getInstance(context).buildResult();
        result.setWebUrl(url);
        result.setIterationNumber(run);
        result.setTestStartTime(start);
        result.setTestEndTime(System.currentTimeMillis());
        result.setWorkOrderId(workOrderHolder != null ? workOrderHolder.getId() : null);
        if (browse != null && browse.getResponseCode() != null) {
            result.setTotalResponseTime(browse.getBrowseTime());
            result.setResultStatus(browse.getResponseCode() == 200 ? "Success" : "Fail " + browse.getResponseCode());
        } else {
            result.setResultStatus("Fail");
        }
        WebPerformanceCsvManager.getInstance(context).writeWptRecipeTestToFile(result, context, script.getUniqueWoId());
    }

    /**
     * A new alarm came while the run goes on: it stops after the current url and hands callback
     * on, so the recipe run ends and the service starts the next one.
     */
    public void handleNextAlarm(TestCompletionCallback callback) {
        stopCallback = callback;
        stopped = true;
    }
}
