/*
 * Foreground Android service that runs a scheduled recipe work order when an alarm starts it,
 * reading the order's schedule from string extras named by the work order id. A fresh start first
 * runs a background task that asks the server for cancelled tasks, removes those work orders and
 * alarms and uploads unsent failure statuses. Only after that task finishes does
 * startRecipeExecutor run, while a redelivered intent skips straight to resuming.
 * startRecipeExecutor checks the end window, then starts the test, interrupts whichever runner is
 * busy so it calls onTestCompleted back, or deletes the task and cancels its alarm. onStartCommand
 * sets appContext, lastIntent and the schedule fields, which every later step reads, so it must
 * run first.
 */
package com.welvador.nvengineer.recipes.services;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.Messenger;
import android.os.Process;
import android.util.Log;

import androidx.core.app.NotificationCompat;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.welvador.nvengineer.R;
import com.welvador.nvengineer.holders.GeoBondUserDetails;
import com.welvador.nvengineer.recipes.beans.RecipeWorkOrderHolder;
import com.welvador.nvengineer.recipes.beans.RecipeWorkOrderStatus;
import com.welvador.nvengineer.recipes.beans.Script;
import com.welvador.nvengineer.recipes.receiver.RecipeWorkorderAlarmReceiver;
import com.welvador.nvengineer.utils.UserSession;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import unnamed.ActiveProbeTest;
import unnamed.AppLogger;
import unnamed.CallTestManager;
import unnamed.DataUsageHelper;
import unnamed.DeviceInfoHelper;
import unnamed.RecipeDatabaseHelper;
import unnamed.RecipeExecutor;
import unnamed.TestCompletionCallback;
import unnamed.ServerConfig;
import unnamed.SyncScheduler;
import unnamed.ThroughputTest;
import unnamed.VideoTestState;
import unnamed.WorkOrderUtil;
import unnamed.WptManager;
import unnamed.WptTestService;

/**
 * Foreground service that runs recipe work orders from alarm intents. It implements
 * TestCompletionCallback so that a runner it interrupts can call back and have the next test
 * start.
 */
public class RecipeWorkorderService extends Service implements
		TestCompletionCallback {

	public String logTag = RecipeWorkorderService.class.getSimpleName();
/*
 * using messenger binding with script id.
 */
	public Messenger messenger = new Messenger(new ScriptMessageHandler());
	/**
	 * Parsed from the "workOrderId" extra; it stays 0 when parsing fails before it, and both the
	 * start and resume paths stop the service when it is 0.
	 */
	public int workOrderId;
	public int startHour;
	/**
	 * Treated as milliseconds: endDate is added to a 15 minute millisecond margin in the window
	 * check of startRecipeExecutor.
	 */
	public Long startDate;
	public Long endDate;
	public int waitingPeriod;
	public int startMinute;
	public int taskId;
	/**
	 * Intent from the latest onStartCommand, reused later by CancelWorkOrderTask.onPostExecute and
	 * onTestCompleted, which have no intent of their own.
	 */
	public Intent lastIntent;
	public Context appContext;
	/**
	 * Set only by calculateDelayTime, so for a work order with no duration it keeps its earlier
	 * value (0 on a fresh instance) when passed to the executor.
	 */
	public long durationDelay;
	/**
	 * Wall-clock time of the latest onStartCommand, the base for calculateDelayTime.
	 */
	public long serviceStartTime;
	public boolean notDeleted;
	/**
	 * Posts the ongoing notification that keeps the service in the foreground; it is called from
	 * onCreate and again before each start or resume.
	 */
	public final void startForegroundNotification() {
		AppLogger.logWithContext(logTag,"foreground service started", appContext);
		Intent notificationIntent = new Intent();
		notificationIntent.setAction("com.welvador.recipeWorkorderservice.action.main");
		notificationIntent.setPackage(getPackageName());
		notificationIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
				| Intent.FLAG_ACTIVITY_CLEAR_TASK);
		PendingIntent pendingIntent;
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
			pendingIntent = PendingIntent.getActivity
					(this, 0, notificationIntent, PendingIntent.FLAG_IMMUTABLE);
		} else {
			pendingIntent = PendingIntent.getActivity
					(this, 0, notificationIntent, PendingIntent.FLAG_IMMUTABLE);
		}

		Intent previousIntent = new Intent(this, RecipeWorkorderService.class);
		previousIntent.setAction("com.welvador.recipeWorkorderservice.action.main");

		Bitmap icon = BitmapFactory.decodeResource(getResources(),
				R.drawable.logo_icon_green_notification);

		NotificationCompat.Builder builder = new NotificationCompat.Builder(this, "my_channel_01")
				.setContentTitle(getResources().getString(R.string.app_name))
				.setContentText("Recipe WorkOrder Test in progress...")
				.setSmallIcon(R.drawable.about_netvelocity_logo)
				.setLargeIcon(Bitmap.createScaledBitmap(icon, 128, 128, false))
				.setContentIntent(pendingIntent).setPriority(NotificationCompat.PRIORITY_MAX).setAutoCancel(true);
		builder.setOngoing(true);
		Notification notification = builder.build();
		// On Android O and later a notification must use an existing channel, so "my_channel_01"
		// is registered here; registering the same id again changes no importance setting.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
			NotificationChannel notificationChannel = new NotificationChannel("my_channel_01", "channel",
					NotificationManager.IMPORTANCE_HIGH);
			NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
			notificationManager.createNotificationChannel(notificationChannel);
		}

		// Uses the fixed id 432, so each repeated call replaces the same notification rather than
		// adding another.
		startForeground(432, notification);

	}

	/**
	 * Rebuilds a PendingIntent for this service with request code alarmType, which must match the
	 * one the alarm was set with for AlarmManager.cancel to find it; callers pass the task id. The
	 * service then stops itself.
	 */
	public final void cancelTaskServicesAlarm (Context context, int alarmType) {
		Log.d(logTag, "cancelTaskServicesAlarm alarm "+alarmType);
		AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
		Intent intent = new Intent(context, RecipeWorkorderService.class);
		PendingIntent pendingIntent;
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
			 pendingIntent = PendingIntent.getService(context, alarmType,intent, PendingIntent.FLAG_IMMUTABLE );
		} else {
			 pendingIntent = PendingIntent.getService(context, alarmType,intent, 0);
		}
		alarmManager.cancel(pendingIntent);
		pendingIntent.cancel();
		stopSelf();

	}


	/**
	 * Every extra is a string keyed by a name plus the work order id; for id "7" it reads
	 * "taskId7", "startdate7" and so on. A missing or malformed value throws, is logged, and
	 * leaves that field and all later ones with their previous values.
	 */
	public final void readIntentData(Intent intent) {
		AppLogger.logWithContext(logTag,"getIntentData", appContext);
		try {
			workOrderId = Integer.parseInt(intent.getStringExtra("workOrderId"));
			taskId = Integer.parseInt(intent.getStringExtra("taskId" + workOrderId));
			startDate = Long.valueOf(intent.getStringExtra("startdate" + workOrderId));
			endDate = Long.valueOf(intent.getStringExtra("enddate" + workOrderId));
			waitingPeriod = Integer.parseInt(intent.getStringExtra("Waiting Period" + workOrderId));
			startHour = Integer.valueOf(intent.getStringExtra("start_time" + workOrderId));
			startMinute = Integer.valueOf(intent.getStringExtra("minuts" + workOrderId));
			startTimeInSec = Long.valueOf(intent.getStringExtra("startTime" + workOrderId));
			AppLogger.logWithContext(logTag,"WorkOrderId : " + workOrderId + " taskId : " + taskId + " startDate " + startDate + " endDate :" + endDate + " hour :" + startHour
					+ "minuts : " +  startMinute + " waiting period :"  + waitingPeriod + " startTime in Sec " + startTimeInSec + " !isDelete"+notDeleted, appContext);
		} catch (Exception e) {
			AppLogger.logWithContext(logTag, "Exception : " + e.getMessage(), appContext);
		}
	}

	/**
	 * Called by a runner that startRecipeExecutor interrupted; a non-null callback starts the work
	 * order from lastIntent, so the new alarm's test runs once the old one has stopped.
	 */
	@Override
	public void onTestCompleted(TestCompletionCallback callback) {
		AppLogger.logWithContext(logTag,"testCompleted :" + callback, appContext);
		if (callback != null){
			startTest(lastIntent);
		}

	}

	/**
	 * Runs on the thread pool from onStartCommand and always hands control to startRecipeExecutor
	 * when it finishes, whatever the server result.
	 */
	public class CancelWorkOrderTask extends AsyncTask<String, String, String>{

		public String responseBody;
		@Override
		public String doInBackground(String... params)  {
			try {

			String deviceId = DeviceInfoHelper.getInstance(appContext).getDeviceImei();// For Device Imei
			long modifiedTime =RecipeDatabaseHelper.getInstance(appContext).getMaxModifiedTime();// get workorder Modified time
				AppLogger.log(logTag, "device imei :" + deviceId + " modifiedTime :"+modifiedTime+"Logic Status : "+ UserSession.getInstance(appContext).isUserLoggedIn());
				// The request path ends with the device IMEI and the largest modified time stored
				// locally.
				String url = ServerConfig.primaryHost + ServerConfig.cancelWorkOrderPath + deviceId + "/" +
						modifiedTime;
				GeoBondUserDetails userDetails = UserSession.getInstance(appContext).getUserDetails();
				// Without logged-in details that have a schedule configuration and a user id,
				// nothing is sent and responseBody stays null, so no work order is removed.
				if (userDetails!=null && userDetails.getScheduleConfiguration() !=null && userDetails.getUserId() !=null){
					AppLogger.log(logTag, "userDetails " +userDetails.toString());
					if (DataUsageHelper.getInstance(appContext).isNetworkAvailable()) {
						String accessToken = UserSession.getInstance(appContext).getAccessTokenStatus();
						// A token status of "200" counts as valid; any other value triggers a
						// refresh and a reload of the user details so the following requests carry
						// them.
						if (accessToken != null && accessToken.equalsIgnoreCase(String.valueOf(200))) {
						} else {
							UserSession.refreshAccessToken(401);
							userDetails = UserSession.getInstance(appContext).getUserDetails();
							AppLogger.log(logTag, "getJsonByOID  inside Access Token ");
						}
						this.responseBody = new unnamed.RecipeApiClient(appContext).sendGetRequest(url, null, userDetails);
						AppLogger.log(logTag, "response: "+ this.responseBody);
						// A body holding either 500 marker gets exactly one retry with freshly
						// loaded details; a retry body still holding "HTTP Status 500" is dropped
						// to null so it is never parsed.
						if (this.responseBody !=null && (this.responseBody.contains("HTTP Status 500") || this.responseBody.contains("HTTP Status [500]"))) {
							userDetails = UserSession.getInstance(appContext).getUserDetails();
							if (userDetails!=null && userDetails.getScheduleConfiguration() !=null && userDetails.getUserId() !=null){
								AppLogger.log(logTag, "userDetails is: " +userDetails.toString());
								this.responseBody = new unnamed.RecipeApiClient(appContext).sendGetRequest(url, null, userDetails);
								if (this.responseBody != null && this.responseBody.contains("HTTP Status 500")) {
									this.responseBody = null;
								}
								AppLogger.log(logTag, "response is:  " + this.responseBody);
							}
						}
						AppLogger.log(logTag, "Going for next:  ");
							accessToken = UserSession.getInstance(appContext).getAccessTokenStatus();
							if (accessToken != null && accessToken.equalsIgnoreCase(String.valueOf(200))) {
							} else {
								UserSession.refreshAccessToken(401);
								userDetails = UserSession.getInstance(appContext).getUserDetails();
								AppLogger.log(logTag, "saveRecipeFailureStatus  inside Access Token ");
							}
							// Sends each stored status whose sync status is 0, one request per
							// row; the first 500 result ends the loop, leaving the remaining rows
							// unsent in this run.
							List<RecipeWorkOrderStatus> recipeFailureStatusList = RecipeDatabaseHelper.getInstance(appContext).getStatusesBySyncStatus(0);
							int status = 0;
							for (RecipeWorkOrderStatus recipeWorkOrderStatus : recipeFailureStatusList) {
								AppLogger.log(logTag, "" + recipeWorkOrderStatus.toString());
								status = new unnamed.RecipeApiClient(appContext).saveRecipeFailureStatus(recipeWorkOrderStatus.getTaskId(), recipeWorkOrderStatus.getReason(), userDetails);
								AppLogger.log(logTag, "saveRecipeFailureStatus   " + status);
								if (status == 500) {
									break;
								}
							}
						}else {
						AppLogger.log(logTag, "Please connect to internet");
					}
					// The body is read as a JSON array of task ids; for "[12,15]" the alarms of
					// tasks 12 and 15 are cancelled, and each one's work order row is deleted only
					// when a non-zero work order id is found for it.
					if (this.responseBody != null &&
							(!this.responseBody.contains("HTTP Status 500") && !this.responseBody.contains("HTTP Status [500]"))) {
						Type type = new TypeToken<ArrayList<Integer>>() {
						}.getType();
						Gson gson = new Gson();
						List<Integer> failedTaskId = gson.fromJson(this.responseBody, type);
						AppLogger.log(logTag, "response: " + failedTaskId.size());
						if (failedTaskId.size() > 0) {
							for (int i = 0; i < failedTaskId.size(); i++) {
								AppLogger.log(logTag, "response: " + failedTaskId.get(i));
								WorkOrderUtil.getInstance(appContext).cancelBroadcastAlarm(appContext, failedTaskId.get(i), RecipeWorkorderAlarmReceiver.class);
								int wOiD = RecipeDatabaseHelper.getInstance(appContext).getWorkOrderIdByTaskId(failedTaskId.get(i));
								long rowUpadted = 0;
								if (wOiD != 0) {
									rowUpadted = RecipeDatabaseHelper.getInstance(appContext).deleteWorkOrderByTaskId(failedTaskId.get(i) + "");
								}
								AppLogger.log(logTag, "woid :" + wOiD + " rowUpdated : " + rowUpadted);
							}
						}
					}
				}else {
					AppLogger.log(logTag, "to get cancel task need to login");
				}
			} catch (Exception e) {
				// Any exception ends the work early, but onPostExecute still runs and starts the
				// executor.
				e.printStackTrace();
			}
			return responseBody;
		}

		@Override
		public void onPostExecute(String responseBody) {
			super.onPostExecute(responseBody);
			AppLogger.log(logTag,"onPostExecute getCancelWorkOrder");
			RecipeWorkorderService.this.startRecipeExecutor(lastIntent);
		}
	}

	/**
	 * Calculate delay time using elapse real time of phone checking durationDelay value
	 * @param recipeWorkOrderHolder
	 */
	public final void calculateDelayTime(RecipeWorkOrderHolder recipeWorkOrderHolder) {
		// The scheduled time is the SyncScheduler day-start value plus the order's start seconds
		// in milliseconds, and durationDelay works out to now minus that time. Example: scheduled
		// 10:00:00, service started 10:00:05, now 10:00:08 gives startTimeDiff 5000 and
		// durationDelay 3000 + 5000 = 8000 ms.
		try {

			Long currentElapseRealTime = SyncScheduler.getInstance(appContext).toDayStartMillis(System.currentTimeMillis());
			Long alarmStartTime_realtime = SyncScheduler.getInstance(appContext).secondsToMillis(recipeWorkOrderHolder.getStartTime());
			Long currentTime_realtime = currentElapseRealTime + alarmStartTime_realtime;

			Long startTimeDiff = serviceStartTime - currentTime_realtime;

			durationDelay = System.currentTimeMillis() - serviceStartTime + startTimeDiff;
			Log.d(logTag,"calculateDelayTime: serviceStartTime "+serviceStartTime+" startTimeDiff: "+startTimeDiff
					+" durationDelay "+durationDelay);

		} catch (Exception e) {
			AppLogger.logWithContext(logTag, "Exception :" + e.getMessage(), appContext);
		}
	}

	/**
	 * Receives messages sent through the bound Messenger. Code 1 carries a "scriptId" long; the
	 * script is loaded and reported to RecipeExecutor as completed, and other codes get the
	 * default handling.
	 */
	public class ScriptMessageHandler extends Handler{
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
				case 1:
					Bundle bundle = msg.getData();
					long scriptId = bundle.getLong("scriptId");
					AppLogger.logWithContext(logTag, "ScriptId--->"+scriptId, appContext);
					Script scriptObj =RecipeDatabaseHelper.getInstance(RecipeWorkorderService.this).getScriptById(scriptId);
					RecipeExecutor.getInstance(RecipeWorkorderService.this).onScriptCompleted(scriptObj, null,false);
					break;
				default:
					super.handleMessage(msg);
					break;
			}
		}
	}
	
	/**
	 * Start time of day in seconds from the "startTime" extra; while it is null,
	 * startRecipeExecutor takes its cancel branch.
	 */
	public Long startTimeInSec;
	@Override
	public IBinder onBind(Intent intent) {
		AppLogger.logWithContext(logTag,"Binding Done ", appContext);
		return messenger.getBinder();
	}

	@Override
	public void onCreate() {
		AppLogger.logWithContext(logTag,"onCreate()", appContext);
		startForegroundNotification();
		super.onCreate();
	}
	
	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		AppLogger.log(logTag,"onStartCommand() intent: "+intent + " startTime :"+System.currentTimeMillis());
		AppLogger.log(logTag,"onStartCommand() isTestRunning : "+RecipeExecutor.isRunning);
		AppLogger.log(logTag,"onStartCommand() flags: "+flags);
		AppLogger.log(logTag,"isWptServiceRunning : "+SyncScheduler.getInstance(this).isServiceRunning(WptTestService.class));
		serviceStartTime = System.currentTimeMillis();
		lastIntent = intent;
		appContext = RecipeWorkorderService.this;
		if (intent!=null){
			try {
				readIntentData(intent);
			} catch (Exception e) {
			}
		}
		if (SyncScheduler.getInstance(this).isServiceRunning(WptTestService.class)){
			AppLogger.log(logTag,"RecipeWorkOrderService Can't Invoke because WPTWorkOrderService is Running :"
					+ SyncScheduler.getInstance(this).isServiceRunning(WptTestService.class));
			stopSelf();
		}else {
			if ((flags & START_FLAG_REDELIVERY) != 0) {
				resumeRecipeExecutor(intent);
			} else {
				new CancelWorkOrderTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
			}
		}
		return START_REDELIVER_INTENT;
	}

	/**
	 * Resumes only with a non-zero work order id, no recipe already running and a logged-in user;
	 * otherwise the service stops.
	 */
	public final void resumeRecipeExecutor(Intent intent) {
		AppLogger.logWithContext(logTag,"resumeRecipeExecutor()", appContext);
		if (workOrderId != 0 && !RecipeExecutor.isRunning && UserSession.getInstance(this).isUserLoggedIn()) {
			startForegroundNotification();
			RecipeWorkOrderHolder recipeWorkOrderHolder = RecipeDatabaseHelper.getInstance(this).getWorkOrderById((long)workOrderId);
			// A null primary key means the work order row is gone from the database.
			if (recipeWorkOrderHolder.getWorkOrderIdPK() != null ) {
				AppLogger.logWithContext(logTag, recipeWorkOrderHolder.toString(), appContext);
				RecipeExecutor.getInstance(this).resumeExecution(recipeWorkOrderHolder, intent);
			} else {
				// workorder cancelled so kill service
				stopSelf();
			}
		} else {
			AppLogger.logWithContext(logTag, "WorkOrderId :" +workOrderId + "isTestRunning " + RecipeExecutor.isRunning + " userLogin :"+UserSession.getInstance(this).isUserLoggedIn(), appContext);
			stopSelf();
		}
	}

	/**
	 * The window ends 15 minutes after endDate plus the start seconds. Example: startTimeInSec
	 * 36000 gives endDate + 900000 + 36000000 ms, so with endDate at midnight the deadline is
	 * 10:15 that day.
	 */
	public final void startRecipeExecutor(Intent startIntent){
		AppLogger.log(logTag,"startRecipeExecutor()");
		AppLogger.log(logTag,"CurrentTime :"+(System.currentTimeMillis())+ " endTime :"+ (startTimeInSec != null ? (endDate + (15*60*1000))+startTimeInSec*1000 : null) + " !isDelete" + notDeleted);
		if (startTimeInSec != null && System.currentTimeMillis() <= (endDate + (15*60*1000))+startTimeInSec*1000) {
			if (workOrderId != 0 && !RecipeExecutor.isRunning && UserSession.getInstance(this).isUserLoggedIn()) {
				startTest(startIntent);
			} else if (workOrderId!=0 && RecipeExecutor.isRunning && UserSession.getInstance(this).isUserLoggedIn()){
				AppLogger.log(logTag,"Overlap alarm WPT:"+WptManager.isRunning+" ActiveProb : "+ActiveProbeTest.isTestRunning+" DLULTest : "
						+ThroughputTest.isTestRunning);
				if (WptManager.isRunning){
					WptManager.getInstance(this).handleNextAlarm(this);
				}else if (ActiveProbeTest.isTestRunning){
					ActiveProbeTest.getInstance(this).stopTestExecution("next_alarm_invoked",this);
				}else if (ThroughputTest.isTestRunning){
					ThroughputTest.getInstance(this).stopTestExecution("next_alarm_invoked", this);
				}else if (VideoTestState.active){
					try {
						LocalBroadcastManager localBroadCast = LocalBroadcastManager.getInstance(this);
						// The video test is asked to close by local broadcast, with this service
						// attached under "callback" as for the other runners.
						Intent intent = new Intent("com.nve.recipe.video.action.close");
						intent.putExtra("callback", this);
						localBroadCast.sendBroadcast(intent);
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
				else if (CallTestManager.isTestRunning){
					CallTestManager.getInstance(this).stopTest("next_alarm_invoked", this);
				}
			}else{
				// No work order id or no logged-in user, so there is nothing to run.
				AppLogger.logWithContext(logTag, "WorkOrderId :" +workOrderId + "isTestRunning " + RecipeExecutor.isRunning + " userLogin :"+UserSession.getInstance(this).isUserLoggedIn(), appContext);
				stopSelf();
			}
		}else{
			// workorder cancelled or removed so kill the service and stop the alarm
			AppLogger.log(logTag, "Going To cancel alarm");
			int woid = RecipeDatabaseHelper.getInstance(appContext).getWorkOrderIdByTaskId(taskId);
			long rowUpadted = RecipeDatabaseHelper.getInstance(appContext).deleteWorkOrderByTaskId(taskId+"");
			AppLogger.log(logTag,"woid :"+woid+ " rowUpdated : "+rowUpadted);
			cancelTaskServicesAlarm(this, taskId);
		}
	}


	/**
	 * Reloads the work order so a row deleted by the cancel sync stops the service instead of
	 * running.
	 */
	public final void startTest(Intent startIntent){
		AppLogger.logWithContext(logTag,"inside startTest", appContext);
		startForegroundNotification();
		RecipeWorkOrderHolder recipeWorkOrderHolder = RecipeDatabaseHelper.getInstance(this).getWorkOrderById((long)workOrderId);
		if (recipeWorkOrderHolder.getWorkOrderIdPK() != null) {
			AppLogger.log(logTag, recipeWorkOrderHolder.toString());
			// Only a non-null, non-zero duration recomputes durationDelay before it is passed to
			// the executor.
			if (recipeWorkOrderHolder.getDuration() != null && recipeWorkOrderHolder.getDuration() != 0){
				calculateDelayTime(recipeWorkOrderHolder);
			}
			RecipeExecutor.getInstance(this).startExecution(recipeWorkOrderHolder, startIntent, durationDelay);
		}else{
			AppLogger.log(logTag, "service stopped due to Cancelled work order");
			stopSelf();
		}
	}

	@Override
	public boolean onUnbind(Intent intent) {
		// Returning false means onRebind is never called for later binds.
		return false;
	}

	@Override
	public void onDestroy() {
		AppLogger.log(logTag, "onDestroy()");
		super.onDestroy();
		// After removing the notification the whole process is ended, which also ends every other
		// component running in it.
		stopForeground(true);
		Process.killProcess(Process.myPid());
	}
	
	
}
