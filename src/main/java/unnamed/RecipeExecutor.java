/*
 * Runs a work order made of recipes, each holding a list of scripts, either for a set number of
 * iterations or until a time threshold is passed, and resumes an interrupted run from indexes kept
 * in SessionStore. Control moves along a loop: executeWorkOrder, executeRecipes, executeScripts,
 * executeScript and runScript hand each script to a runner, and the runner returns through
 * onScriptCompleted. A PhaseTask then runs the matching branch of runBackgroundTask, and
 * onTaskPostExecute chooses the next step. All progress lives in shared fields (the iterators,
 * iteration, duration, endTimeThreshold, endDate). Every ending passes through writeFooterToCsv
 * and stopRecipeExecutor, whose cleanUp releases the wake locks and receiver and drops the
 * singleton.
 */
package unnamed;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.AsyncTask;
import android.os.PowerManager;
import android.util.Log;
import android.widget.Toast;

import com.google.gson.Gson;
import com.welvador.nvengineer.recipes.beans.Recipe;
import com.welvador.nvengineer.recipes.beans.RecipeWorkOrderHolder;
import com.welvador.nvengineer.recipes.beans.RecipeWorkOrderStatus;
import com.welvador.nvengineer.recipes.beans.Script;
import com.welvador.nvengineer.wpt.beans.UpdateTaskStatus;
import com.welvador.nvengineer.youtubeAnalyzer.activities.YoutubeAnalyzerActivityExo;

import java.util.LinkedList;
import java.util.ListIterator;

import org.json.JSONObject;

/**
 * Implements all three callback interfaces so that script runners and PhaseTask instances report
 * back into the same object, which keeps the run's position in its fields.
 */
public class RecipeExecutor implements TestCallback, TaskLifecycleListener, TaskResultListener {

	/**
	 * Cursor over the work order's recipes; each executeWorkOrder pass replaces it with a fresh
	 * one, while resumeExecution places it at the stored recipe index.
	 */
	private ListIterator<Recipe> recipeIterator;
	/**
	 * Cursor over the current recipe's scripts; executeScript stores its nextIndex before
	 * advancing, so a resume starts at the script that was about to run.
	 */
	private ListIterator<Script> scriptIterator;
	/**
	 * Passed to every runner; onScriptCompleted resets it to 1, and resumeExecution restores the
	 * stored value with a floor of 1.
	 */
	private int repeatCount = 1;
	/**
	 * Pause after a finished script, taken from the script's time or 0 when that is null, and used
	 * by writeCsv.
	 */
	private long waitSeconds;
	private Context context;
	/**
	 * Callback from the last onScriptCompleted; when it is non-null, stopRecipeExecutor hands off
	 * to it instead of stopping the service.
	 */
	private TestCompletionCallback listener;
	private String recipeName;

	/**
	 * Service intent that is stopped when the run ends without a callback, or when resumeExecution
	 * fails.
	 */
	private Intent serviceIntent;
	private RecipeWorkOrderHolder workOrder;
	private String tag = "RecipeExecutor";
	/**
	 * One-based pass counter in count mode; 0 marks a duration-based run.
	 */
	private int iteration = 0;
	/**
	 * Created and acquired in registerWakeUpReceiver; the screen receiver adds and removes holds
	 * on it.
	 */
	private PowerManager.WakeLock wakeLock;
	/**
	 * Replaced on every screen-off, and the previous lock is released before the new one is taken.
	 */
	private PowerManager.WakeLock screenOffWakeLock;

	private ScreenStateReceiver2 screenReceiver;
	/**
	 * Set to the work order's duration by resumeExecution, then overwritten with the value from
	 * secondsToMillis once calculateEndDuration runs; it stays null in a count-based run begun by
	 * startExecution.
	 */
	private Long duration;
	/**
	 * The work order's end date plus 86400000 ms, set by executeWorkOrder; no pass starts once the
	 * current time reaches it.
	 */
	private Long endDate;
	/**
	 * Milliseconds at which a duration run stops starting scripts; null until calculateEndDuration
	 * fills it.
	 */
	private Long endTimeThreshold = null;
	/**
	 * Copied from onScriptCompleted; while it is true, the write_csv step neither syncs, waits nor
	 * moves on.
	 */
	private boolean hasMoreScripts = false;
	/**
	 * delay comes from startExecution and is added to both endTime and endTimeThreshold; endTime
	 * is today's midnight plus the busy-hour start plus delay.
	 */
	private long delay = 0, endTime = 0;
	/**
	 * Script held across the wait_for_internet task so it can be run again once the connection
	 * returns.
	 */
	private Script currentScript;
	/**
	 * Set by executeWorkOrder and cleared by cleanUp. The screen receiver checks it before
	 * touching wake locks.
	 */
	public static boolean isRunning = false;
	/**
	 * Shared instance handed out by getInstance; cleanUp sets it to null, so the next getInstance
	 * builds a new executor.
	 */
	private static RecipeExecutor instance = null;
	/**
	 * Stops calculateEndDuration from rebuilding endTimeThreshold until
	 * checkTwentyFourHourDuration clears it for a new day.
	 */
	private boolean durationCalculated = false;
	public boolean receiverRegistered = false;

	public RecipeExecutor(Context context) {
		AppLogger.log(tag, "RecipeExecutor()", this.context);
		this.context = context;
	}

	/**
	 * Creates the instance lazily; while an instance exists, the context passed on later calls is
	 * ignored.
	 */
	public static RecipeExecutor getInstance(Context context){
		if (instance == null){
			instance = new RecipeExecutor(context);
		}

		return instance;
	}

	/**
	 * Rebuilds the run's position from SessionStore (recipe index, script index, iteration, repeat
	 * count) and continues with executeScripts instead of executeWorkOrder, so the interrupted
	 * recipe goes on at its stored script. Both Exceptions and Errors are caught, and either one
	 * stops the service.
	 */
	public void resumeExecution(RecipeWorkOrderHolder workOrder,
								 Intent intent) {

		AppLogger.log(tag, "resumeExecution()", context);
		try {

			this.serviceIntent = intent;
			this.workOrder = workOrder;
			SyncScheduler.getInstance(context).applyNearestServer();

			if (this.workOrder != null) {
				AppLogger.log(tag, "RecipeExecutor() RecipeWorkOrderHolder: " + workOrder.toString(), context);
				this.duration = workOrder.getDuration();
				registerWakeUpReceiver();
				RecipeCaptureUtil.getInstance(context);
				// On resume the stored iteration is used, with a floor of 1. It is overwritten
				// with 0 below when the work order is duration-based, so executeScripts takes the
				// duration branch.
				iteration = SessionStore.getInstance(context).getIteration() > 0 ? SessionStore.getInstance(context).getIteration() : 1;
				// listIterator at the stored index followed by next returns that recipe. For
				// example, index 2 returns recipe 2 and leaves the cursor at 3, so a later
				// executeRecipes moves to recipe 3. An index equal to the list size makes next
				// throw, and the catch below stops the service.
				LinkedList<Recipe> linkedList = new LinkedList<>(workOrder.getRecipes());
				recipeIterator = linkedList.listIterator(SessionStore.getInstance(context).getRecipeIndex());
				Recipe recipe = recipeIterator.next();
				// Placing the cursor at the stored script index makes the next executeScript
				// return that same script again.
				scriptIterator = recipe.getScripts().listIterator(SessionStore.getInstance(context).getScriptIndex());
				this.recipeName = recipe.getId();
				if (this.workOrder.getDuration() != null && this.workOrder.getDuration() != 0L) {
					calculateEndDuration();
					iteration = 0;
				}

				repeatCount = (SessionStore.getInstance(context).getRepeatCount() > 0) ? SessionStore.getInstance(context).getRepeatCount() : 1;
				executeScripts();
			}
		} catch (Exception e){
			e.printStackTrace();
			AppLogger.logError(tag, "resumeExecution() Exception: " + e.getMessage());
			if (intent != null){
				context.stopService(intent);
			}
		} catch (Error e){
			e.printStackTrace();
			AppLogger.logError(tag, "resumeExecution() Error: " + e.getMessage());
			if (intent != null){
				context.stopService(intent);
			}
		}
	}

	/**
	 * Starts a run from the beginning: it clears the stored session, computes endTime, marks the
	 * work order's upload status and enters executeWorkOrder.
	 */
	public void startExecution(RecipeWorkOrderHolder workOrder, Intent intent,
								long durationDelay) {
		AppLogger.log(tag, "startExecution()", context);
		this.serviceIntent = intent;
		this.workOrder = workOrder;
		this.delay = durationDelay;

		// reset all session values
		iteration = 0;
		resetValues();
		// As on resume: a run started by an alarm in a new process tests against the stored
		// nearest server.
		SyncScheduler.getInstance(context).applyNearestServer();

		if (this.workOrder != null) {
			registerWakeUpReceiver();
			RecipeCaptureUtil.getInstance(context);
			Long todayMidNight = SyncScheduler.getInstance(context).toDayStartMillis(
					System.currentTimeMillis());
			Long startTime = SyncScheduler.getInstance(this.context).secondsToMillis(workOrder.getBusyHourTime());
			// Example: a busy-hour time of 36000 s with delay 0 gives endTime = midnight +
			// 36,000,000 ms, which is 10:00 that day.
			this.endTime = todayMidNight + startTime + delay;

			RecipeDatabaseHelper.getInstance(context).updateUploadStatusByWorkOrderId(1, workOrder.getWorkOrderIdPK());

			AppLogger.log(tag, "RecipeExecutor() RecipeWorkOrderHolder: " + workOrder.toString(), context);
			executeWorkOrder();
		}
	}

	/**
	 * Acquires the wake lock created on registration again.
	 */
	private void acquireWakeLock() {
		try {

			// Wake locks are reference-counted by default, so each acquire adds a hold; cleanUp
			// releases in a loop until isHeld is false.
			wakeLock.acquire();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Only the latest screen-off lock is kept. ACQUIRE_CAUSES_WAKEUP with FULL_WAKE_LOCK turns the
	 * screen on when the lock is acquired.
	 */
	private void acquireNewWakeLock() {
		PowerManager pm = (PowerManager) this.context.getApplicationContext().getSystemService(this.context.POWER_SERVICE);
		if (screenOffWakeLock != null && screenOffWakeLock.isHeld()) {
			screenOffWakeLock.release();
		}
		PowerManager.WakeLock wakeLockOld = pm.newWakeLock(PowerManager.ACQUIRE_CAUSES_WAKEUP
				|PowerManager.FULL_WAKE_LOCK, "TAG");
		wakeLockOld.acquire();
		screenOffWakeLock = wakeLockOld;
	}

	/**
	 * Releases the wake lock created on registration.
	 */
	private void releaseWakeLock() {
		try {
			// A release with no matching hold throws, and the catch logs it instead of passing it
			// on.
			wakeLock.release();
		} catch (Exception e) {
			AppLogger.log(tag, "exception : " + e.getMessage(), context);
			e.printStackTrace();
		}
	}

	/**
	 * Restarts the work order while the end date is not reached, otherwise writes the footer.
	 */
	private void checkTwentyFourHourDuration() {
		// Example: a duration of 3600 s becomes 3,600,000 ms, which is below the limit, so the run
		// ends. A duration of 86400 s becomes 86,400,000 ms, so the run restarts while the current
		// time is before endDate.
		AppLogger.log(tag, "checkTwentyFourHourDuration() duration: " + duration, context);
		// Once calculateEndDuration has run, duration is in milliseconds. A duration below
		// 86280000 ms ends the run with the footer instead of restarting for the next day.
		if (duration != null && duration < 86280000L) {
			AppLogger.log(tag, "checkTwentyFourHourDuration() duration exceeded.", context);
			// Code -1 matches none of the footer branches in runBackgroundTask, so the run only
			// stops; no status row is written and nothing is uploaded.
			writeFooterToCsv(-1);
		} else if (endDate != null && System.currentTimeMillis() < endDate) {
			// Clearing the flag makes calculateEndDuration rebuild endTimeThreshold from the new
			// day's midnight on the next pass.
			durationCalculated = false;
			executeWorkOrder();
		} else {
			AppLogger.log(tag, "checkTwentyFourHourDuration()", context);
			writeFooterToCsv(-1);
		}
	}

	/**
	 * Check the script type and execute accordingly.
	 *
	 * @param script the current script.
	 */
	private void runScript(Script script) {
		FileLogger.logDebug(tag, "runScript() script: " + script.toString(), context);
		// The unique work-order id is set before dispatch so every runner sees it.
		Script updatedValueScript = updateScriptUniqueId(script);
		if (NetworkUtils.getInstance(context).isConnected()) {
			switch (updatedValueScript.getName()) {

				case "Search":
				case "Social":
				case "HSI":
				case "Media":
				case "Banking":
				case "Web Performance Test":
				case "Gaming":
					SyncScheduler.getInstance(context).runWptScript(this, updatedValueScript, endTimeThreshold, endDate,
							repeatCount, workOrder, recipeName);
					break;

				case "Long Call":
				case "Short Call":
					SyncScheduler.getInstance(context).runRecipeScript(this, updatedValueScript, endTimeThreshold, endDate, repeatCount);
					break;

				case "You Tube Test":
					FileLogger.logDebug(tag, "RecipeConstants.YOU_TUBE_TEST called", context);
					String networkType = NetworkUtils.getInstance(context).getNetworkCategory();
					if (networkType != null && (networkType.equalsIgnoreCase("NR") || networkType.equalsIgnoreCase("NR NSA"))){
						FileLogger.logDebug(tag, "RecipeConstants.YOU_TUBE_TEST called 5G", context);
						// On NR or NR NSA networks a video URL is fetched first; on other networks
						// the video test starts directly.
						fetchVideoUrl(updatedValueScript);
					} else {
						FileLogger.logDebug(tag, "RecipeConstants.YOU_TUBE_TEST called 4G", context);
						VideoTestState.getInstance(context).startVideoTest(this, updatedValueScript, endTimeThreshold,
								endDate, repeatCount, workOrder, recipeName);
					}
					break;

				case "Quick Test":
				case "Full Test":
					SyncScheduler.getInstance(context).runActiveProbeScript(this, updatedValueScript, endTimeThreshold, endDate,
							repeatCount, workOrder, recipeName);
					break;

				case "DL":
				case "UL":
					SyncScheduler.getInstance(context).runThroughputScript(this, updatedValueScript, endTimeThreshold, endDate,
							repeatCount, workOrder, recipeName);
					break;

				default:
					executeScript();
					break;
			}
		} else {
			try {
				// A failure of the ContextStringTask is ignored so the wait for a connection still
				// begins.
				ContextStringTask task = new ContextStringTask(context, "Data Off");
				task.executeOnExecutor(AsyncTask.SERIAL_EXECUTOR);
			} catch (Exception e) {

			}
			startWaitForInternet(updatedValueScript);
		}
	}

	/**
	 * Picks COMPLETE when today's ISO date equals the end date's, or INPROGRESS when the stored
	 * status is NOT_STARTED, and sends it to the server. Only a result of Success, compared
	 * without regard to case, writes the status and the server's modified time into the database.
	 * It is called only from the footer branch with code 0.
	 */
	private void updateTaskStatus(){

		try {

			String woStatus = null;
			String woStatusUrl = null;
			WorkOrderUtil util = WorkOrderUtil.getInstance(context);
			if (util.formatDateIso(System.currentTimeMillis()).equalsIgnoreCase(util.formatDateIso(this.workOrder.getEndDate()))) {

				woStatus = "COMPLETE";
				woStatusUrl = ServerConfig.primaryHost + UrlConstants.workOrderPath+ workOrder.getId()+ "/"+woStatus+"/"+workOrder.getTaskId();

			} else if (this.workOrder.getStatus().equalsIgnoreCase("NOT_STARTED")){

				woStatus = "INPROGRESS";
				woStatusUrl = ServerConfig.primaryHost + UrlConstants.workOrderPath+ workOrder.getId()+ "/"+woStatus+"/"+workOrder.getTaskId();
			}

			ServerApiClient client = new ServerApiClient(context);
			final String responseJsonStr = client.fetchJsonByOid(woStatusUrl,null);
			AppLogger.log(tag, "update url->"+woStatusUrl, context);

			if (responseJsonStr != null) {
				try {
					AppLogger.log(tag, "update response->"+responseJsonStr, context);
					JSONObject object = new JSONObject(responseJsonStr);
					Gson gson = new Gson();
					UpdateTaskStatus workOrderStatus = gson.fromJson(object.toString(),UpdateTaskStatus.class);
					if (workOrderStatus.getResult() != null && workOrderStatus.getResult().toLowerCase().equalsIgnoreCase("Success")){
						RecipeDatabaseHelper.getInstance(context).updateWorkOrderStatus(workOrder.getTaskId(),
								workOrderStatus.getTaskModifiedTime(), woStatus);
					}
				} catch (Exception e) {
					AppLogger.log(tag, "Exeception update task status "+e.getMessage(), context);
					e.printStackTrace();
				}
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * If result from every iteration has been generated, this method wait
	 * for interval provided in work order and then start next iteration.
	 */
	private void waitAfterIterationCompletion() {
		AppLogger.log(tag, "waitAfterIterationCompletion()", context);

		//If no iteration count is set or the current iteration is the last one then continue, else wait
		 if (workOrder.getIteration() == null ||
				iteration == workOrder.getIteration()) {
			executeWorkOrder();
		} else {
			// The wait happens in runBackgroundTask with capture disabled. When it ends,
			// onTaskPostExecute calls executeWorkOrder again.
			new PhaseTask(this, "wait_for_iteration_interval", null, null, -1).execute();
		}
	}

	/**
	 * When active internet is not there, it wait for active internet connection.
	 *
	 * @param script the current script.
	 */
	private void startWaitForInternet(Script script) {
		// Kept in a field because the PhaseTask carries no script, and onTaskPostExecute reruns it
		// from here.
		this.currentScript = script;
		new PhaseTask(this, "wait_for_internet", null, null,-1).execute();
	}

	/**
	 * The result code chooses the footer branch in runBackgroundTask: 0 uploads results and the
	 * task status, 1 records a no-coverage or data-off status, 3 records a timeout, and 2 or -1
	 * add nothing. Every code then ends in stopRecipeExecutor.
	 */
	private void writeFooterToCsv(int resultCode) {
		FileLogger.logDebug(tag, "writeFooterToCSV", context);
		RecipeCaptureUtil.getInstance(context).removeInstance();
		new PhaseTask(this, "write_csv_footer", null, null, resultCode).execute();
	}

	/**
	 * This method calculates the end time threshold of a duration based work order.
	 */
	private void calculateEndDuration() {
		this.duration = SyncScheduler.getInstance(this.context).secondsToMillis(
				workOrder.getDuration());
		AppLogger.log(tag, "calculateEndDuration() duration: " + duration + " endDate with midnight : " + endDate, context);
		if (!durationCalculated) {
			durationCalculated = true;
			Long todayMidNight = SyncScheduler.getInstance(this.context).toDayStartMillis(
					System.currentTimeMillis());
			Long startTime = SyncScheduler.getInstance(this.context).secondsToMillis(
					workOrder.getBusyHourTime());
			Long durationInMills = SyncScheduler.getInstance(this.context).secondsToMillis(workOrder.getDuration());
			AppLogger.log(tag, "calculateEndDuration() todayMidNightTime: " + todayMidNight + " startTime: " + startTime + " durationInMills: " + durationInMills + " durationDelay :" + delay, context);
			this.endTimeThreshold = todayMidNight + startTime + durationInMills + delay;
			AppLogger.log(tag, "calculateEndDuration() endTimeThreshold: " + endTimeThreshold, context);
		}
	}

	/**
	 * This method checks the Iteration count and the executes the workOrder.
	 * Otherwise it executes the workOrder for its configured duration.
	 *
	 */
	private void executeWorkOrder() {
		AppLogger.log(tag, "executeWorkOrder()", context);
		isRunning = true;
		SyncScheduler.getInstance(context).clearFlags();
		if (workOrder.getIteration() != null && workOrder.getIteration() > 0) {
			// Adding one day (86400000 ms) lets runs continue through the whole last day of the
			// work order.
			endDate = workOrder.getEndDate() + 86400000;
			iteration += 1;
			// Example: with 3 iterations, passes 1 to 3 run the recipes and pass 4 writes footer
			// 0.
			if (workOrder.getIteration() != null && iteration <= workOrder.getIteration()) {
				SessionStore.getInstance(context).setIteration(iteration);
				AppLogger.log(tag, "executeWorkOrder() currentIteration: " + iteration + " Total iteration: " + workOrder.getIteration(), context);
				// Each pass iterates the work order's own recipe list from the start.
				recipeIterator = workOrder.getRecipes().listIterator();
				executeRecipes();
			} else {
				AppLogger.log(tag, "executeWorkOrder() all iteration are completed!", context);
				writeFooterToCsv(0);
			}
		} else if (workOrder.getDuration() != null && workOrder.getDuration() != 0) {
			this.endDate = this.workOrder.getEndDate() + 86400000;
			calculateEndDuration();
			// A duration pass starts only while the current time is below both the threshold and
			// endDate; otherwise checkTwentyFourHourDuration decides whether to continue the next
			// day or end the run.
			if (this.endTimeThreshold != null
					&& this.endTimeThreshold > System.currentTimeMillis() &&
					endDate != null && System.currentTimeMillis() < endDate) {
				AppLogger.log(tag, "stop duration time " + endTimeThreshold, context);
				this.recipeIterator = this.workOrder.getRecipes().listIterator();
				executeRecipes();
			} else {
				checkTwentyFourHourDuration();
			}
		}
	}

	/**
	 * The recipe index is stored before next so that a resume restarts the recipe that was
	 * entered; an exhausted iterator ends the iteration.
	 */
	private void executeRecipes() {
		AppLogger.log(tag, "executeRecipes()", context);
		if (recipeIterator.hasNext()) {
			SessionStore.getInstance(context).setRecipeIndex(recipeIterator.nextIndex());
			Recipe recipe = recipeIterator.next();
			scriptIterator = recipe.getScripts().listIterator();
			this.recipeName = recipe.getId();
			executeScripts();
		} else {
			AppLogger.log(tag, "executeRecipes() " + iteration + " iteration completed!", context);
			waitAfterIterationCompletion();
		}
	}

	private void executeScripts() {

		FileLogger.logDebug(tag, "Active Thread "+Thread.activeCount(), context);
		AppLogger.log(tag, "executeScripts()", context);
		// A non-zero iteration means a count-based run; zero means duration-based. Duration runs
		// keep it at 0 because executeWorkOrder only increments it in the iteration branch, and
		// resumeExecution sets it back to 0. Zero with no duration ends the run as a timeout
		// (footer code 3).
		if (iteration != 0) {
			executeScript();
		} else if (duration != null && duration > 0) {
			AppLogger.log(tag, "executeScripts() for duration " + duration + " TimeStamp : " + System.currentTimeMillis(), context);
			// In duration mode this time check runs before every script, so the run stops at the
			// first script boundary after the threshold.
			if (this.endTimeThreshold != null
					&& this.endTimeThreshold > System.currentTimeMillis() &&
					endDate != null && System.currentTimeMillis() < endDate) {
				executeScript();
			} else {
				checkTwentyFourHourDuration();
			}
		} else {
			try {
				ContextStringTask task = new ContextStringTask(context, "Timeout");
				task.executeOnExecutor(AsyncTask.SERIAL_EXECUTOR);
			} catch (Exception e) {

			}
			writeFooterToCsv(3);
		}
	}

	/**
	 * This method execute the script present in ScriptList.
	 * If all scripts are executed it will execute the next recipe.
	 *
	 */
	private void executeScript() {
		AppLogger.log(tag, "executeScript()", context);
		if (scriptIterator.hasNext()) {
			AppLogger.log(tag, "executeScript() scriptListIterator.hasNext() true", context);
			SessionStore.getInstance(context).setScriptIndex(scriptIterator.nextIndex());
			Script script = scriptIterator.next();
			runScript(script);
		} else {
			executeRecipes();
		}
	}

	/**
	 * The id is the text of the work order's key followed by the script id, so 12 and 345 give
	 * "12345". It is written to the database once, while the upload status is set to null on every
	 * run. Failures are logged, and the script is returned either way.
	 */
	private Script updateScriptUniqueId(Script script) {
		try {
			AppLogger.log(tag, "updateScriptUniqueId  -->" + script.toString(), context);
			if (script.getUniqueWoId() == null) {
				final long woId = workOrder.getWorkOrderIdPK();
				final long scriptId = script.getId();
				final String uwoId = "" + woId + scriptId;
				RecipeDatabaseHelper.getInstance(context).updateScriptWorkOrderId(scriptId, uwoId);
				script.setUniqueWoId(uwoId);
			}
			RecipeDatabaseHelper.getInstance(context).updateScriptUploadStatus(null, script.getUniqueWoId());
		} catch (Exception e) {
			e.printStackTrace();
			AppLogger.log(tag, "updateScriptUniqueId Exce-->" + e.getMessage(), context);
		}
		return script;
	}

	/**
	 * Syncs the data of the completed script and waits for its configured time.
	 *
	 * @param script details of script.
	 */
	private void writeCsv(Script script){
		FileLogger.logDebug(tag, "handleWriteCsvDoInBackground()", context);
		if (!hasMoreScripts) {
			syncScriptData(script);
			RecipeCaptureUtil.getInstance(context).setCanCapture(false);
			FileLogger.logDebug(tag, "handleWriteCsvDoInBackground() going to wait for " + waitSeconds + " seconds!", context);
			SyncScheduler.getInstance(context).waitForInterval(waitSeconds);
			FileLogger.logDebug(tag, "handleWriteCsvDoInBackground() wait completed!", context);
			RecipeCaptureUtil.getInstance(context).setCanCapture(true);
		}
	}

	/**
	 * Wait for the internet availability.
	 *
	 * @return internet available or not.
	 */
	private String waitForInternet(){
		AppLogger.log(tag, "handleWaitForInternetDoInBackground() script: " + currentScript.toString());

		long millis = System.currentTimeMillis();
		String result = "result_cancel";
		RecipeCaptureUtil.getInstance(context).setCanCapture(false);
		while (true){
			if ((System.currentTimeMillis() - millis) < (600 * 1000)){
				if (NetworkUtils.getInstance(context).isConnected()){
					AppLogger.log(tag, "handleWaitForInternetDoInBackground() internet connected going to resume test.");
					result = "result_ok";
					RecipeCaptureUtil.getInstance(context).setCanCapture(true);
					break;
				}
			} else {
				AppLogger.log(tag, "handleWaitForInternetDoInBackground() internet connection timeout.");
				result = "result_cancel";
				break;
			}
		}

		return result;
	}

	/**
	 * Writes a task status row with sync status 0 to the local database; nothing is sent from
	 * here.
	 */
	private void sendWoStatus(String status){
		RecipeWorkOrderStatus recipeWoStatus = new RecipeWorkOrderStatus();
		recipeWoStatus.setReason(status);
		recipeWoStatus.setTaskId("" + workOrder.getTaskId());
		recipeWoStatus.setSyncStatus(0);
		AppLogger.log(tag, "recipeWoStatus->"+recipeWoStatus.toString(), context);
		RecipeDatabaseHelper.getInstance(context).insertTaskStatus(recipeWoStatus);
	}

	/**
	 * With no stored region label, the URL is fetched in a VideoUrlTask before the test starts.
	 * Without internet it shows a toast and calls executeScripts, and because the script iterator
	 * has already advanced, that moves on to the next script.
	 */
	public void fetchVideoUrl(Script targetScript) {
		if (NetworkUtils.getInstance(context).isInternetAvailable()) {
			String regionLabels = YoutubePreferences.getInstance(context).getRegionLabel();
			if (regionLabels == null || "".equalsIgnoreCase(regionLabels)) {
				FileLogger.logDebug(tag, "GetVideoUrl: checkForVideoUrl", context);
				new VideoUrlTask("Small", null, targetScript, this).execute();
			} else {
				FileLogger.logDebug(tag, "GetVideoUrl:  not NUll", context);
				VideoTestState.getInstance(context).startVideoTest(this, targetScript, endTimeThreshold,
						endDate, repeatCount, workOrder, recipeName);
			}
		} else {
			Toast.makeText(context, "Unable to connect server!", Toast.LENGTH_LONG).show();
			executeScripts();
		}
	}

	@Override
	public void onTaskStart() {

	}

	@Override
	public void onTaskPostExecute(String taskName, String result) {

		switch (taskName){

			case "wait_for_internet":
				// result_ok reruns the held script from the start of runScript; any other result
				// ends the run with code 1.
				if ("result_ok".equalsIgnoreCase(result)) {
					AppLogger.log(tag, "runScript() WAIT_FOR_INTERNET onPostExecute", context);
					runScript(currentScript);
				} else {
					AppLogger.log(tag, "else RESULT_OK writeFooterToCSV onPostExecute", context);
					writeFooterToCsv(1);
				}
				break;

			case "write_csv":

				// Moves on to the next script only when the runner has no more counts left for
				// this script.
				if (!hasMoreScripts) {
					executeScripts();
				}
				break;

			case "write_csv_footer":

				AppLogger.log(tag, "stopRecipeExecutor() WRITE_CSV_FOOTER onPostExecute", context);
				stopRecipeExecutor();
				break;

			case "wait_for_iteration_interval":

				executeWorkOrder();
				break;
		}
	}

	@Override
	public void onTaskProgress(String taskName, String result) {

	}

	@Override
	public void onTaskFinish() {

	}

	@Override
	public void onResponse(String requestType, String response) {
		// The check is a substring match on the lowercased response, so {"Result":"SUCCESS"}
		// counts, but a body with a space after the colon does not.
		if (response != null && response.toLowerCase().contains("{\"result\":\"success\"}")) {
			SyncScheduler.getInstance(context).addFlag(true);
		} else {
			SyncScheduler.getInstance(context).addFlag(false);
		}
	}

	@Override
	public String runBackgroundTask(String taskName, String values, Script script, int resultCode) {
		switch (taskName){

			case "write_csv":
				writeCsv(script);
				break;

			case "wait_for_internet":
				return waitForInternet();

			case "write_csv_footer":

				DbController.getInstance(context).getDecryptedGeoBondUserDetails();
				// Code 1 is recorded as Out of Coverage when the network category is NONE, and as
				// Data Off otherwise.
				if (resultCode == 1) {

					FileLogger.logDebug(tag, "No internet", context);
					String networkType = NetworkUtils.getInstance(context).getNetworkCategory();
					if (networkType != null && networkType.equalsIgnoreCase("NONE")){
						sendWoStatus("Out of Coverage");
					} else {
						sendWoStatus("Data Off");
					}
				} else if (resultCode == 3){

					sendWoStatus("TIMEOUT");
				} else if (resultCode == 0){

					// to upload Wpt files
					WebPerformanceCsvManager.getInstance(context).syncWptRecipeFiles(false);

					//to upload Youtube files

					YoutubeAnalyzerManager.getInstance(context).uploadYoutubeData(false);


					AppUtils.getInstance(context).uploadHistoryList(context);
					DbController.getInstance(context).deleteUploadedWorkorderHistory();

					updateTaskStatus();
				}
				break;

			case "wait_for_iteration_interval":

				// Blocks the background task for the work order's waiting period, with capture
				// switched off for that time.
				FileLogger.logDebug(tag, "executeRecipes() going to wait for " + workOrder.getWaitingPeriod() + " seconds", context);
				RecipeCaptureUtil.getInstance(context).setCanCapture(false);
				SyncScheduler.getInstance(context).waitForInterval(workOrder.getWaitingPeriod());
				RecipeCaptureUtil.getInstance(context).setCanCapture(true);
				FileLogger.logDebug(tag, "executeRecipes() wait completed!", context);
				break;
		}
		return null;
	}

	@Override
	public void onScriptCompleted(Script completeScript, TestCompletionCallback callback, boolean hasMoreCount) {
		AppLogger.log(tag, "scriptCompleted() script: " + completeScript.toString() +
				" hasMoreCount: " + hasMoreCount, context);
		repeatCount = 1;
		listener = callback;
		hasMoreScripts = hasMoreCount;
		// With a callback, the run ends right away with footer code 2, and stopRecipeExecutor
		// then hands control to that callback.
		if (callback == null) {
			waitSeconds = (completeScript.getTime() != null) ? completeScript.getTime() : 0;
			new PhaseTask(this, "write_csv", null, completeScript, -1).execute();
		} else {
			writeFooterToCsv(2);
		}
	}

	/**
	 * Records the end time, then runs cleanUp before either invoking the callback or stopping the
	 * service. Exceptions are logged and not thrown further.
	 */
	private void stopRecipeExecutor() {
		AppLogger.log(tag, "stopRecipeExecutor()", context);
		try {

			SessionStore.getInstance(context).setEndTime(System.currentTimeMillis());

			if (listener != null) {
				cleanUp();
				listener.onFinished(listener);
			} else {
				cleanUp();
				if (serviceIntent != null) {
					context.stopService(serviceIntent);
				}
			}
		} catch (Exception e) {
			AppLogger.log(tag, "stopRecipeExecutor() Exception: " + e.getMessage(), context);
		}
	}

	/**
	 * Marks the script's upload status 0, then uploads by the test category of its name; a name
	 * outside every category only gets the status update.
	 */
	private void syncScriptData(Script script) {
		AppLogger.log(tag, "inside syncScriptData Script-->"+script.toString(), context);
		RecipeDatabaseHelper.getInstance(context).updateScriptUploadStatus(0, script.getUniqueWoId());

		if (SyncScheduler.getInstance(context).isGeneralTestType(script.getName())) {

			WebPerformanceCsvManager.getInstance(context).syncWptRecipeFiles(false);
		} else if (SyncScheduler.getInstance(context).isYouTubeTest(script.getName())) {

			YoutubeAnalyzerManager.getInstance(context).uploadYoutubeData(false);
		} else if (SyncScheduler.getInstance(context).isQuickOrFullTest(script.getName())) {

			AppUtils.getInstance(context).uploadHistoryList(context);
			DbController.getInstance(context).deleteUploadedWorkorderHistory();
		} else if (SyncScheduler.getInstance(context).isDownloadOrUpload(script.getName())) {

			AppUtils.getInstance(context).uploadHistoryWorkorder(context);
			DbController.getInstance(context).deleteUploadedWorkorderHistory();
		}
	}

	/**
	 * Returns every stored session value to its start state; called both at start and in cleanUp,
	 * so afterward the stored indexes point to the first recipe and script.
	 */
	private void resetValues() {
		AppLogger.log(tag, "resetValues()", context);
		SessionStore.getInstance(context).setActive(false);
		SessionStore.getInstance(context).setPaused(false);
		SessionStore.getInstance(context).setRecipeName(null);
		SessionStore.getInstance(context).setScriptName(null);
		SessionStore.getInstance(context).setIteration(0);
		SessionStore.getInstance(context).setRecipeIndex(0);
		SessionStore.getInstance(context).setScriptIndex(0);
		SessionStore.getInstance(context).setRepeatIndex(0);
	}

	/**
	 * Releases the shared wake lock in a loop because of its reference counting, and clears
	 * isRunning and the instance so that a later getInstance starts fresh.
	 */
	private void cleanUp(){
		resetValues();
		unregisterReceiver();
		if (wakeLock != null) {
			while (wakeLock.isHeld()) {
				wakeLock.release();
			}
		}
		if (screenOffWakeLock != null && screenOffWakeLock.isHeld()) {
			screenOffWakeLock.release();
		}
		RecipeCaptureUtil.getInstance(context).removeInstance();
		isRunning = false;
		instance = null;
	}

	/**
	 * Fetches a "Small" video URL off the main thread. The thresholds, repeat count and recipe
	 * name are read from the executor when onPostExecute runs. On failure it shows a toast,
	 * finishes the activity if the context is one, and moves to the next script.
	 */
	class VideoUrlTask extends AsyncTask<Void, Void, String> {

		String size, mode;
		Script targetScript;
		TestCallback listener;

		public VideoUrlTask(String size, String mode, Script targetScript, TestCallback listener) {
			this.size = size;
			this.mode = mode;
			this.targetScript = targetScript;
			this.listener = listener;
		}

		@Override
		protected String doInBackground(Void... params) {
			YoutubeAnalyzerManager manager = YoutubeAnalyzerManager.getInstance(context);
			String url = manager.getVideoUrlFromServer(size);
			return url;

		}

		@Override
		protected void onPostExecute(String url) {
			super.onPostExecute(url);
			if (url != null && !"".equalsIgnoreCase(url)) {
				FileLogger.logDebug(tag, "GetVideoUrl: ", context);
				YoutubePreferences.getInstance(context).setYoutubeShortVideo(url);
				VideoTestState.getInstance(context).startVideoTest(listener, targetScript, endTimeThreshold,
						endDate, repeatCount, workOrder, recipeName);
			} else {
				Toast.makeText(context, "Unable to connect server!", Toast.LENGTH_LONG).show();
				if (context instanceof YoutubeAnalyzerActivityExo){
					((YoutubeAnalyzerActivityExo) context).finish();
				}
				executeScripts();
			}
		}
	}

	/**
	 * While a run is active, screen-off takes a fresh full wake lock and adds a hold on the shared
	 * lock, and screen-on releases one hold on the shared lock.
	 */
	public class ScreenStateReceiver2 extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			Log.d(tag, "onReceive():");

			if (intent.getAction().equals(Intent.ACTION_SCREEN_OFF)) {
				AppLogger.log(tag, "ACTION_SCREEN_OFF", context);

				if (isRunning) {
					acquireNewWakeLock();
					acquireWakeLock();
				}

			} else if (intent.getAction().equals(Intent.ACTION_SCREEN_ON)) {
				AppLogger.log(tag, "ACTION_SCREEN_ON", context);

				if (isRunning) {
					releaseWakeLock();
				}
			}
		}
	}

	/**
	 * Called by both startExecution and resumeExecution; each call creates and acquires a new wake
	 * lock and registers a new receiver for screen on and off.
	 */
	private void registerWakeUpReceiver() {
		try {
			AppLogger.log(tag, "registerWakeUpReceiver");
			// This requires the android.Manifest.permission.WAKE_LOCK
			// permission but requesting it in the application manifest
			PowerManager pm = (PowerManager) this.context.getApplicationContext()
					.getSystemService(this.context.POWER_SERVICE);
			wakeLock = pm.newWakeLock(PowerManager.ACQUIRE_CAUSES_WAKEUP
					| PowerManager.FULL_WAKE_LOCK, "TAG");
			wakeLock.acquire();

			IntentFilter intentFilter = new IntentFilter(Intent.ACTION_SCREEN_ON);
			intentFilter.addAction(Intent.ACTION_SCREEN_OFF);
			screenReceiver = new ScreenStateReceiver2();
			context.registerReceiver(screenReceiver, intentFilter);
			this.receiverRegistered = true;
		} catch (Exception e) {
			e.printStackTrace();
			AppLogger.logError(tag, "registerWakeUpReceiver() Exception: " + e.getMessage());
		}
	}

	/**
	 * The flag makes a second call do nothing, and any exception from unregistering is caught and
	 * printed.
	 */
	public void unregisterReceiver() {

		AppLogger.log(tag, "unRegisterReceiver()" + receiverRegistered, context);
		try {

			if (receiverRegistered) {
				context.unregisterReceiver(screenReceiver);
				receiverRegistered = false;
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
