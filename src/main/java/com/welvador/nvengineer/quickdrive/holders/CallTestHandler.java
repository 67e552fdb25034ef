/*
 * Runs a repeated outgoing voice-call test and logs one CSV row per call. startTest dials through
 * an ACTION_CALL intent. The per-SIM call-state listeners then stamp the start time at OFFHOOK and
 * post message 0, delayed by the planned duration, which hangs up through disconnectCall. At IDLE
 * they stamp the end time, and manageWriteFile fills csvVoiceCallData from network, signal,
 * location and call-log data and appends it to a file under getFilesDir(). It then posts message 1
 * to redial after two seconds, until callAttempts reaches totalCalls. The flags, timestamps and
 * counters are instance fields shared by every path, and the Context must be a CallTestActivity,
 * whose static testRunning and startButton also drive the flow.
 */
package com.welvador.nvengineer.quickdrive.holders;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.location.Location;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.provider.CallLog;
import android.telephony.PhoneStateListener;
import android.telephony.ServiceState;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.widget.Toast;

import com.android.internal.telephony.ITelephony;
import com.welvador.nvcommonutil.bean.NetworkParamHolder;
import com.welvador.nvcommonutil.bean.SignalParameters;
import com.welvador.nvengineer.MyApplication;
import com.welvador.nvengineer.activity.CallTestActivity;
import com.welvador.nvengineer.driveutils.NetworkSwitcher;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.TimeZone;
import java.util.concurrent.TimeUnit;

import unnamed.AppLogger;
import unnamed.AppUtils;
import unnamed.HardwareInfo;
import unnamed.FeatureFlags;
import unnamed.LocationProvider;
import unnamed.NetworkParamHelper;
import unnamed.NetworkUtils;
import unnamed.SignalMonitor;
import unnamed.SimInfoReader;

/**
 * Class used to handle the functionality of getting user mobile number and method to handle user
 * call duration time and also includes registering telephony listener.
 * Write a data in CSV file.
 */
public class CallTestHandler implements  CallTestNetworkHandling {

    /**
     * A single row object is reused for every call; each round overwrites its fields through
     * setters, so any field a round does not set (network fields when the holder is null, signal
     * values when none are available, call type above one hour) keeps the previous row's value.
     */
    public CsvVoiceCallTest csvVoiceCallData = new CsvVoiceCallTest();
    /**
     * Number of calls to place in one test; initiateCall and handleRedialEnd both stop dialing
     * once callAttempts reaches it.
     */
    public int totalCalls;
    private String UserMobileNumber;
    /**
     * Planned talk time in milliseconds, set by startTest; it is the delay of the hang-up message
     * and the threshold in isCallCompleted.
     */
    private Long userCallDuration;
    /**
     * Lazily created singleton; the Context given on the first getInstance call is kept, and later
     * Context arguments are ignored.
     */
    private static CallTestHandler _instance;
    private Context mContext;
    private static final String TAG = "CallTestHandler";
    private String networkType;
    public double latitude;
    public double longitude;
    private MyApplication mApplication;
    public LocationProvider locationProvider;
    /**
     * Incremented by initiateCall each time it actually dials, before the intent is started.
     */
    public int callAttempts = 0;
    /**
     * Wall-clock milliseconds stamped at OFFHOOK; with callEndTime (stamped at IDLE) it gives the
     * measured span used for call success and completion.
     */
    public long callStartTime = 0;
    public long callEndTime = 0;
    /**
     * Text label of the latest service state seen by the listener in registerServiceStateListener;
     * it is only logged.
     */
    private String phoneState;
    /**
     * Null until registerServiceStateListener first runs, so it doubles as the guard that keeps
     * the service-state listener from being registered twice.
     */
    private TelephonyManager tmanager;
    private PhoneListener phoneListener;
    /**
     * Fetched and used for listen only while null, so the SIM 1 call-state listener is attached at
     * most once per instance.
     */
    private TelephonyManager telephonyManager;
    private TelephonyManager voiceTmanager;
    private Sim1TelephonyListener sim1telephonyListener;
    private Sim2TelephonyListener sim2telephonyListener;

    /**
     * Same one-time guard as telephonyManager, but for the SIM 2 listener.
     */
    private TelephonyManager voicetelephonyManager;
    private CallTestActivity callTestActivity;
    /**
     * Set at RINGING and cleared by every initiateCall; an OFFHOOK seen while it is true means the
     * user answered an incoming call, and the test is stopped.
     */
    public boolean isIncomingCall = false;
    private boolean isDualSim;
    /**
     * Stays false until the first handled call-state callback. Registering a listener delivers the
     * current state right away, so that first IDLE does not write a row.
     */
    private boolean isFirstTime = false;
    private String directory = Environment.getExternalStorageDirectory() + File.separator
            + "NetVelocityEngineer" + File.separator;

    /**
     * Subscription ids of the two SIM slots; -1 means no subscription was read for that slot.
     */
    private Integer sim2SubId =-1 ,sim1SubId =-1 ;
    /**
     * True from initiateCall until a stop path clears it; both listeners ignore every call-state
     * callback while it is false, so calls outside a test run are not handled.
     */
    private boolean isCallByNV =false;

    /**
     * Handler object to manage end call, redial and
     * end total time message events.
     */
    public Handler messageHandler = new Handler(Looper.getMainLooper(), new Handler.Callback() {

        @Override
        public boolean handleMessage(Message msg) {

            // Message codes: 0 hangs up at the end of the planned duration (posted at OFFHOOK and
            // removed at IDLE), 1 is the redial posted by scheduleRedial, 2 also hangs up, 4 hangs
            // up and then dials again, and 5 dials. Only 0 and 1 are posted from this class.
            switch (msg.what) {
                case 1:
                    AppLogger.debug("voice-call", "handler REDIAL_CALL_MSG");
                    handleRedialEnd();
                    break;

                case 2:
                    AppLogger.debug("voice-call", "handler END_TOTAL_TIME_MSG");
                    endCall(true);
                    break;

                case 0:

                    AppLogger.debug(TAG, "handler END_CALL_MSG");
                    endCall(true);
                    break;

                case 4:
                    // Disconnect the current call, then dial again like message 5.
                    disconnectCall();

                case 5:

                    // Dials the stored number again; initiateCall only dials while callAttempts is
                    // below totalCalls, so this counts as one attempt.
                    initiateCall(UserMobileNumber);
                    break;

                default:
                    return false;
            }
            // Returning false from a Handler.Callback lets Handler.handleMessage run as well; on
            // this plain Handler that method does nothing.
            return false;
        }
    });

    /**
     * Casts the Context to CallTestActivity, so any other Context type throws ClassCastException
     * here. It also registers this object with NetworkSwitcher as a CallTestNetworkHandling
     * listener.
     */
    public CallTestHandler(Context mContext) {

        this.mContext = mContext;
        this.callTestActivity = (CallTestActivity) mContext;
        NetworkSwitcher.register(this);
    }
    /**
     * Not synchronized; creation is safe only while every caller runs on one thread, such as the
     * main thread used by messageHandler and the listeners.
     */
    public static CallTestHandler getInstance(Context context) {
        if (_instance == null){
            AppLogger.debug(TAG, "getInstance new instance");
            _instance = new CallTestHandler(context);
        }

        return _instance;
    }

    /**
     * This method is called before initiating the call . It will register telephony
     * listener for Sim1 and Sim2.
     */
    public void registerTelephoneListener() {

        // Local variable that shadows the isDualSim field, which is left unchanged.
        boolean isDualSim = NetworkParamHelper.getInstance(mContext).isDualSimPhone();

        try {

            // On a dual-SIM phone below API 22 neither branch registers a listener, so no
            // call-state events reach this class.
            if (isDualSim) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP_MR1) {
                    Integer[] subIds = new SimInfoReader(mContext).getSubscriptionIds();
                    // Takes the first two subscription ids as SIM 1 and SIM 2; a slot reported as
                    // -1 gets no listener.
                    if (subIds != null && subIds.length > 0) {
                        sim1SubId = subIds[0];
                        sim2SubId = subIds[1];
                        AppLogger.debug(TAG, "sim1Id && sim2Id: " + sim1SubId + " : " + sim2SubId);
                        if (sim1SubId != -1) {
                            registerSim1TelephoneListener(isDualSim,sim1SubId);
                        }
                        if (sim2SubId != -1) {
                            registerSim2TelephoneListener(sim2SubId);
                        }
                    }
                }
            } else {
                // Single-SIM phones use the no-argument listener, which follows the default
                // subscription.
                registerSim1TelephoneListener(false, -1);
            }
        } catch (Exception e) {
            AppLogger.error(TAG, "Exception: registerTelephoneListener() :" + e.getMessage());
        } catch (Error e) {
            AppLogger.error(TAG, "Error: registerTelephoneListener() :" + e.getMessage());
        }
    }
    /**
     * Stores the test parameters, then dials. The network type is sampled after the dial intent is
     * started, and captureParameterForVoiceCallData later writes this value into every row of the
     * round.
     */
    public void startTest(String mobileNumber, Long callDuration, Integer attempt) {

        this.UserMobileNumber = mobileNumber;
        this.userCallDuration = callDuration;
        this.totalCalls = attempt;
        initiateCall(UserMobileNumber);
        AppLogger.debug(TAG, "callDuration :" + userCallDuration);

        networkType = NetworkUtils.getInstance(mContext).getNetworkType()[0];
        SignalMonitor.getInstance(mContext).restartListening();
    }

    /**
     * Clears all pending messages after hanging up, so a queued hang-up (0) or redial (1) cannot
     * fire once the test is stopped. Clearing isCallByNV makes the listeners ignore the IDLE that
     * follows. callAttempts, testFlag and title are left as they are.
     */
    public void stopTest() {
        AppLogger.debug(TAG, "stopTest Called");

        CallTestActivity.testRunning = false;
        CallTestActivity.startButton.setText("START TEST");
        endCall(true);
        messageHandler.removeCallbacksAndMessages(null);
        ((CallTestActivity)mContext).enableInputs();
        isCallByNV=false;
        ((CallTestActivity)mContext).clearInputs();

    }
    /**
     * Writes the row for the current call first. manageWriteFile may post a redial message, and
     * the stopTest that follows removes it, so this order ends the test after the row is written.
     */
    public void finishTest() {

        if(CallTestActivity.testRunning){
            manageWriteFile();
        }
        stopTest();

    }
    /**
     * Runs the same stop steps as stopTest except the hang-up, which the OFFHOOK handler has
     * already done before calling this. Any redial posted by manageWriteFile is removed by
     * removeCallbacksAndMessages.
     */
    public void stopTestFromOffHook() {
        AppLogger.debug(TAG, "stopTestfromOffHook Called");

        if(CallTestActivity.testRunning){
            manageWriteFile();
        }

        Toast.makeText(mContext, "Test is Stopped deu to incoming call.",
                Toast.LENGTH_SHORT).show();

        CallTestActivity.testRunning = false;
        CallTestActivity.startButton.setText("START TEST");
        messageHandler.removeCallbacksAndMessages(null);
        ((CallTestActivity)mContext).enableInputs();
        isCallByNV=false;
        ((CallTestActivity)mContext).clearInputs();

    }
    /**
     * This method is used to get the call Duration from second, minute and hour.
     * @param hour
     * @param minute
     * @param sec
     */
    public Long computeCallDuration(int hour, int minute, int sec) {

        // Adds the three parts in milliseconds; for example, 0 h, 1 min and 30 s give 0 + 60,000 +
        // 30,000 = 90,000.
        long milliseconds = ((long) (hour * 60 * 60 * 1000)) + (minute * 60 * 1000) + sec * 1000;

        AppLogger.debug(TAG, "callDuration :" + milliseconds);

        return milliseconds;
    }

    /**
     * Collects network, device, location and signal parameters into the
     * CsvVoiceCallTest object.
     */
    private void captureParameterForVoiceCallData(NetworkParamHolder holder, String networkType) {

        // Read once at the start, so the row gets the signal values current when the call ended,
        // not when it started.
        SignalParameters signalParameters = SignalMonitor.getInstance(mContext).getSignalParameters();

        // For Handling Network Parameter.
        if (holder != null) {

            // Writes the type captured in startTest (this.networkType), not the networkType
            // argument.
            csvVoiceCallData.setNetworkType(this.networkType);
            csvVoiceCallData.setOperatorName(holder.getOperatorName());
            csvVoiceCallData.setCellId(holder.getCellId());
            csvVoiceCallData.setMcc(holder.getMcc());
            csvVoiceCallData.setMnc(holder.getMnc());
            csvVoiceCallData.setTac(holder.getTac());
            csvVoiceCallData.setPci(holder.getPci());
        }

        csvVoiceCallData.setImei(HardwareInfo.getInstance(mContext).getImei());
        csvVoiceCallData.setImsi(HardwareInfo.getInstance(mContext).getSubscriberId());

        // For Handling Location.
        mApplication = (MyApplication) mContext.getApplicationContext();
        locationProvider = mApplication.getNetworkInfo();
        Location location = locationProvider.getLastLocation();
        if (location != null) {
            latitude = location.getLatitude();
            longitude = location.getLongitude();
            csvVoiceCallData.setLatitude(latitude);
            csvVoiceCallData.setLongitude(longitude);
        } else {
            csvVoiceCallData.setLatitude(null);
            csvVoiceCallData.setLongitude(null);
            AppLogger.debug("location", "Location Not Available!");
        }

        // For Handling SignalParameters.
        if (signalParameters != null) {
            // When no signal parameters are available these setters are skipped and the previous
            // row's values stay in the object.
            csvVoiceCallData.setRsrp(signalParameters.getRsrp());
            csvVoiceCallData.setRsrq(signalParameters.getRsrq());
            csvVoiceCallData.setRssi(signalParameters.getRssi());
            csvVoiceCallData.setSinr(signalParameters.getSinr());
        }

        csvVoiceCallData.setVersionName(AppUtils.getInstance(mContext).getVersionName());
    }

    /**
     * It accepts the call duration in milliseconds
     * and converts it into HH:MM:SS standard.

     * @return string
     */
    private String covertSecToHHMMSS(Long callduration) {

        // Formats the duration as a time of day in UTC starting from the epoch. For example,
        // 125,000 ms gives "00:02:05"; HH wraps at 24 hours, so only spans under a day come out
        // right.
        TimeZone tz = TimeZone.getTimeZone("UTC");
        SimpleDateFormat df = new SimpleDateFormat("HH:mm:ss");
        df.setTimeZone(tz);
        String time = df.format(new Date(callduration));
        System.out.println(time);
        return time;
    }

    /**
     * This method used to get Call Duration and date form Android Call Logs.
     */
    private void getCallDetails() {

        try {

            // Sorting newest first with "limit 1" appended to the sort order makes the provider
            // return only the latest call-log entry, so the loop below runs at most once.
            Cursor managedCursor = mContext.getContentResolver().query(CallLog.Calls.CONTENT_URI, null, null, null, "date DESC limit 1;");
            new CallLog.Calls();
            int number = managedCursor.getColumnIndex(CallLog.Calls.NUMBER);
            int date = managedCursor.getColumnIndex(CallLog.Calls.DATE);
            int duration = managedCursor.getColumnIndex(CallLog.Calls.DURATION);
            managedCursor.getColumnIndex(CallLog.Calls.getLastOutgoingCall(mContext));
            while (managedCursor.moveToNext()) {

                managedCursor.getString(number);
                String callDate = managedCursor.getString(date);
                // The DATE column holds epoch milliseconds as text; only the day part is written
                // to the row.
                Date callDayTime = new Date(Long.valueOf(callDate));
                String callDuration = (managedCursor.getString(duration));
                AppLogger.debug(TAG, "callDuration 1 :" + callDuration);
                SimpleDateFormat df = new SimpleDateFormat("dd-MMM-yy");
                String dateString = df.format(callDayTime);
                SimpleDateFormat tf = new SimpleDateFormat("hh:mm:ss aa");
                // Start and end times come from the listener's OFFHOOK and IDLE timestamps, not
                // from the log entry, and are formatted on a 12-hour clock.
                String startTime = tf.format(callStartTime);
                String endTime = tf.format(callEndTime);
                // The DURATION column is in seconds and is multiplied by 1000 for the formatter.
                // For example, "45" becomes 45,000 ms, which gives "00:00:45".
                Long availableCallDuration = Long.parseLong(callDuration);
                String actualCallDuration = covertSecToHHMMSS(availableCallDuration * 1000);
                AppLogger.debug(TAG, "actualCallDuration 2 :" + actualCallDuration);
                // Planned duration comes from userCallDuration in milliseconds; 90,000 gives
                // "00:01:30".
                String plannedCallDuration = formatDuration(String.valueOf(userCallDuration));

                csvVoiceCallData.setDate(dateString);
                csvVoiceCallData.setStartTime(startTime);
                csvVoiceCallData.setEndTime(endTime);
                csvVoiceCallData.setMobileNumber(UserMobileNumber);
                csvVoiceCallData.setActualCallDuration(actualCallDuration);
                csvVoiceCallData.setPlannedCallDuration(plannedCallDuration);

                AppLogger.debug(TAG,"userCallDuration 3 :" + actualCallDuration);

                // Up to 10 minutes (600,000 ms) is Short and up to one hour (3,600,000 ms) is
                // Long. Above an hour no type is set, and the row keeps the previous value.
                if (userCallDuration == 0 || userCallDuration <= 600000) {
                    // if CallDuration is zero or less than Or Equals to 10 minutes then it consider as Short Call.
                    csvVoiceCallData.setCallType("Short Call");
                } else if ((userCallDuration > 600000) && (userCallDuration <= 3600000)) {
                    // If CallDuration is between 10minutes to 60minutes then it consider as Long call.
                    csvVoiceCallData.setCallType("Long Call");
                }
                // A call is marked successful only if the log reports talk time and the
                // OFFHOOK-to-IDLE span is strictly longer than it. For example, 30 s logged and a
                // 32,000 ms span give Yes. A logged 0 always gives No.
                long callingTime = (callEndTime - callStartTime);
                if(availableCallDuration > 0 && callingTime > TimeUnit.SECONDS.toMillis(availableCallDuration)) {
                    // if call is Successful then it will set call_success attribute as "Yes" otherwise "No"
                    csvVoiceCallData.setCallSuccess("Yes");
                } else {
                    csvVoiceCallData.setCallSuccess("No");
                }//If call is successfully done then it will set call_termination_reason as "Normal"
                // Compares the measured span with the planned duration, so a call hung up by the
                // planned-duration message normally counts as Normal, and one that ended earlier
                // counts as Drop.
                if (isCallCompleted()) {
                    csvVoiceCallData.setCallTerminationReason("Normal");
                } else {
                    // If call is not completed successfully then it will set call_termination_reason as "Drop"
                    csvVoiceCallData.setCallTerminationReason("Drop");
                }
            }
            managedCursor.close();
            AppLogger.debug(TAG,"Call Logs :-");
        } catch (Exception e) {
            AppLogger.error(TAG, "Exception: getCallDetails() :" + e.getMessage());
        } catch (Error e) {
            AppLogger.error(TAG, "Error: getCallDetails() :" + e.getMessage());
        }
    }

    /**
     * This method is used to set isIncomingCall flag as true.
     */
    private void methodForRingingMode() {
        try {
            AppLogger.debug(TAG, "CALL_STATE_RINGING");
            // Read by the next OFFHOOK callback; initiateCall clears it before every dial.
            isIncomingCall = true;
        } catch (Exception e) {
            AppLogger.error(TAG, "Exception: methodForRingingMode() :" + e.getMessage());
        } catch (Error e) {
            AppLogger.error(TAG, "Error: methodForRingingMode() :" + e.getMessage());
        }
    }

    /**
     * This method is used for create and update csv file using csvString.
     */
    public void writeCsvFile() {

        try {
            // One row per call, built from whatever csvVoiceCallData holds at this moment.
            String csvString = csvVoiceCallData.toCsvRow();
            AppLogger.debug(TAG, "CSV : " + csvVoiceCallData.toString());
            // Calling writeCallingDataToCsvFile() method to write csv file.
            writeCallingDataToCsvFile(csvString);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Synchronized on this instance so two rows cannot interleave in the file. It returns 0L on
     * every path that returns, and its own catch covers Exception, so the declared IOException
     * never reaches the caller.
     */
    public synchronized Long writeCallingDataToCsvFile(String epsRow) throws IOException {
        AppLogger.debug(TAG, "writeCallingDataToCsvFile()");

        try {

            // Without the flag the row is dropped and only a log line is written.
            if (FeatureFlags.getInstance().hasStoragePermission()) {

                String SD_ROOT_PATH = mContext.getFilesDir().toString();

                // All files go under the app's internal files directory in this fixed subfolder
                // name.
                File NV_DIRECTORY = new File(SD_ROOT_PATH, "NetVelocityEngineer/Voice_CallTset");
                if (!NV_DIRECTORY.exists()) {
                    NV_DIRECTORY.mkdirs();
                }

                // testFlag false marks the first row of a test: a file name is made from the
                // current milliseconds and testFlag is set, so later rows append to the same file.
                // handleRedialEnd resets both fields when the test completes.
                if (((CallTestActivity) mContext).testFlag.equals(false)) {
                    ((CallTestActivity) mContext).title = "CALLTEST_DATA_" + System.currentTimeMillis() + ".csv";
                    ((CallTestActivity) mContext).testFlag = true;

                }
                File NV_FILE = new File(NV_DIRECTORY, ((CallTestActivity) mContext).title);

                AppLogger.debug(TAG, "file Path :" + NV_FILE.getPath());
                // mkdirs above normally creates both folders already; this branch only adds them
                // when the top folder is missing, then creates the empty file.
                if (!NV_FILE.exists()) {

                    File fullNvEngineerDir = new File(mContext.getFilesDir(),
                            "NetVelocityEngineer");
                    if (!fullNvEngineerDir.exists()) {
                        fullNvEngineerDir.mkdir();
                        File fullVoiceDir = new File(fullNvEngineerDir,
                                "Voice_CallTset");
                        fullVoiceDir.mkdir();
                    }
                    NV_FILE.createNewFile();
                }

                // Opened in append mode, so each call adds exactly one newline-terminated row. The
                // writer uses the platform default charset.
                FileOutputStream fileOutputStream = new FileOutputStream(NV_FILE, true);
                OutputStreamWriter outputStreamWriter = new OutputStreamWriter(fileOutputStream);
                outputStreamWriter.write(epsRow + "\n");
                outputStreamWriter.flush();
                outputStreamWriter.close();
                fileOutputStream.close();
            } else {
                AppLogger.debug(TAG, "writeRecipeDataToCsvFile() storage permission is not granted!");
            }

        } catch (Exception e) {
            AppLogger.error(TAG, "Exception: writePassiveDataToFile() :" + e.getMessage());
        } catch (Error e) {
            AppLogger.error(TAG, "Error: writePassiveDataToFile() :" + e.getMessage());
        }
        return 0L;
    }

    /**
     * Entry point of the CallTestNetworkHandling callback; it re-checks the network and stops the
     * test when it is no longer LTE or NR.
     */
    @Override
    public void onCallTestFinished() {
        handleNetworkSwitchDuringCall();

    }

    /**
     * This method is used to end off-going and on-going calls.
     *
     * @return False
     */
    public boolean endCall(boolean needToCallDisconnect) {
        // Always returns false. With false as the argument it only logs, and with true it
        // delegates to disconnectCall, which handles its own failures.
        try {

            AppLogger.debug(TAG, "call End");

            if (needToCallDisconnect) {
                disconnectCall();
            }

            AppLogger.debug(TAG, "inside loop");

        } catch (Exception e) {
            e.printStackTrace();
        }

        return false;
    }

    /**
     * This method is used to get the call duration time in HH:MM:SS format.
     * @param sDuration
     * @return string
     */
    public String formatDuration(String sDuration) {
        // Splits milliseconds into hours, the remaining minutes and the remaining seconds. For
        // example, "3725000" is 3,725 s, which gives "01:02:05". Text that is not a number,
        // including "null", throws NumberFormatException to the caller.
        Long duration = Long.parseLong(sDuration);
        String hms = String.format("%02d:%02d:%02d", TimeUnit.MILLISECONDS.toHours(duration),
                TimeUnit.MILLISECONDS.toMinutes(duration) - TimeUnit.HOURS.toMinutes(TimeUnit.MILLISECONDS.toHours(duration)),
                TimeUnit.MILLISECONDS.toSeconds(duration) - TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS.toMinutes(duration)));
        System.out.println(hms);
        AppLogger.debug(TAG, "Duration in HH:MM:SS : " + hms);
        return hms;
    }

    /**
     * This method is used to disconnect the call through the hidden ITelephony interface.
     */
    public void disconnectCall() {

        try {
            AppLogger.debug(TAG, "doDisconnect : ");

            TelephonyManager telephonyManager = (TelephonyManager)
                    mContext.getSystemService(Context.TELEPHONY_SERVICE);
            // getITelephony is not public, so it is reached by reflection on the runtime class.
            // Any failure is caught and only printed, and the call stays up. From Android 10 the
            // hidden interface has no endCall (NoSuchMethodError); the call then ends by itself.
            Class telephonyManagerClass = Class.forName(telephonyManager.getClass().getName());
            Method getITelephonyMethod = telephonyManagerClass.getDeclaredMethod("getITelephony");
            getITelephonyMethod.setAccessible(true);
            ITelephony telephonyService = (ITelephony) getITelephonyMethod.invoke(telephonyManager);
            // Ends the current call; the IDLE callback that follows records the end time and
            // writes the row.
            telephonyService.endCall();
        } catch (Exception | LinkageError e) {
            e.printStackTrace();
        }
    }

    /**
     * This method is used to stop the test when network is switched between 4G to below 4G.
     */
    public void handleNetworkSwitchDuringCall() {
        AppLogger.debug("networkSwitch", "handleNetworkSwitchDuringCall");
        // Takes the first element of the type array as the current radio technology name.
        String currentNetwork = NetworkUtils.getInstance(mContext).getNetworkType()[0];
        if (CallTestActivity.testRunning && currentNetwork != null) {
            // Any type other than LTE or NR ends the test, and finishTest writes a row for the
            // call in progress first. A null type skips the check.
            if (!currentNetwork.equalsIgnoreCase("LTE") && !currentNetwork.equalsIgnoreCase("NR")) {
                AppLogger.debug(TAG,"stopTest called from handleNetworkSwitchDuringCall");
                getInstance(mContext).finishTest();
                CallTestActivity.startButton.setText("START TEST");
                Toast.makeText(mContext, "Test is Stopped deu to network Switch.",
                        Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * This method used to initiate the call.
     * @param mNumber
     * @return false if an exception occurred, otherwise true.
     */
    public boolean initiateCall(String mNumber) {
        // Sets the flags and the UI to the running state even when no dial happens (attempts used
        // up or a null number) and still returns true then. A missing dialer activity returns
        // false without logging. Any other exception, such as a SecurityException when ACTION_CALL
        // lacks the call permission, is printed and returns false.
        try {
            isCallByNV=true;
            isIncomingCall = false;
            CallTestActivity.startButton.setText("STOP TEST");
            ((CallTestActivity)mContext).disableInputs();
            CallTestActivity.testRunning = true;

            AppLogger.debug(TAG, "initiateCall isTestRunning: " + CallTestActivity.testRunning);

            // The counter goes up before the intent is started, so a dial that fails still uses up
            // an attempt.
            if (callAttempts < totalCalls) {
                callAttempts++;
                Intent callIntent;
                AppLogger.debug(TAG, "initiateCall()");
                callIntent = new Intent(Intent.ACTION_CALL);
                if (mNumber != null) {
                    AppLogger.debug(TAG, "NO :" + mNumber);
                    callIntent.setData(Uri.parse("tel:" + mNumber));
                    mContext.startActivity(callIntent);
                    return true;
                }
            }
            return true;

        } catch (ActivityNotFoundException ex) {
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * This method is used to check call is completed or not.
     * @return true if call is completed
     */
    public boolean isCallCompleted() {

        // For example, a planned 60,000 ms with start 1,000,000 and end 1,061,500 gives 61,500 ≥
        // 60,000, so true; an exact match also counts as completed.
        long callDuration = callEndTime - callStartTime;
        AppLogger.debug(TAG, "Start :" + callStartTime + "end :" + callEndTime + "userCallDu :" + userCallDuration);
        AppLogger.debug(TAG, "Difference b/w calls :" + callDuration);
        if (callDuration >= userCallDuration) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * This method is go inside if current network is 4G
     * get network details using parameters.
     * access the getCallDetails() and writeCsvFile() method
     * schedule the redial.
     * else stop the test.
     */
    public void manageWriteFile() {
        // The type is read again here, so the redial decision uses the network at the end of the
        // call. Parameters, call-log details and the CSV write run in that order because the row
        // must be filled before it is written.
        String networkType = NetworkUtils.getInstance(mContext).getNetworkType()[0];
        boolean isDualSim = NetworkParamHelper.getInstance(mContext).isDualSimPhone();
        NetworkParamHolder holder = NetworkParamHelper.getInstance(mContext).getNetworkParamUsingHiddenApi(networkType,isDualSim);
        captureParameterForVoiceCallData(holder, networkType);
        getCallDetails();
        writeCsvFile();
        // Only LTE, NR or 5G networks continue with a redial; any other type ends the test after
        // this row.
        if (holder.getNetworkType().equalsIgnoreCase("LTE") || (holder.getNetworkType().equalsIgnoreCase("NR")) || holder.getNetworkType().equalsIgnoreCase("5G")) {
            scheduleRedial();
        } else {
            AppLogger.debug(TAG,"stopTest called from manageWriteFile");
            stopTest();
        }
    }

    /**
     * This method is called by
     * redial time expired handler.
     * get back to CallTestActivity.
     */
    public void handleRedialEnd() {

        // For example, with totalCalls = 3, the third row leaves callAttempts at 3, so 3 < 3 is
        // false and the test finishes. Otherwise startTest dials again with the same parameters
        // and re-samples the network type.
        try {
            AppLogger.debug(TAG, "redialEnd REDIAL_CALL_MSG");
            if (callAttempts < totalCalls) {
                startTest(UserMobileNumber, userCallDuration, totalCalls);
            } else {

                ((CallTestActivity) mContext).testFlag = false;
                ((CallTestActivity) mContext).title = null;
                // Resetting testFlag and title above makes the next test write to a new file.
                // callAttempts is not reset here.
                CallTestActivity.startButton.setText("START TEST");

                CallTestActivity.testRunning = false;
                ((CallTestActivity)mContext).enableInputs();
                isCallByNV=false;

            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Schedule the redial
     */
    public void scheduleRedial() {

        try {
            AppLogger.debug(TAG, "redialStart REDIAL_CALL_MSG");
            // Message 1 reaches handleRedialEnd 2,000 ms after the row is written, which leaves a
            // two-second gap between calls.
            messageHandler.sendEmptyMessageDelayed(1, 2000L);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * This method is used to register Service State Listener which calls when Network of service state change.
     */
    public void registerServiceStateListener() {

        // The null check on tmanager makes this register once per instance, even though both SIM
        // register methods call it.
        try{
            if(tmanager==null){
            tmanager = (TelephonyManager)mContext.getSystemService(Context.TELEPHONY_SERVICE);
            phoneListener = new PhoneListener();
            tmanager.listen(new PhoneStateListener(){

                @Override
                public void onServiceStateChanged(ServiceState serviceState) {
                    super.onServiceStateChanged(serviceState);

                    // Values 0 to 3 are the ServiceState constants IN_SERVICE, OUT_OF_SERVICE,
                    // EMERGENCY_ONLY and POWER_OFF. Each of them re-attaches phoneListener for
                    // call-state events; an unknown value only logs.
                    switch(serviceState.getState()) {
                        case 0:
                            phoneState = "STATE_IN_SERVICE";
                            tmanager.listen(phoneListener, PhoneStateListener.LISTEN_CALL_STATE);
                            AppLogger.debug(TAG, phoneState);
                            break;
                        case 1:
                            phoneState = "STATE_OUT_OF_SERVICE";
                            tmanager.listen(phoneListener, PhoneStateListener.LISTEN_CALL_STATE);
                            AppLogger.debug(TAG, phoneState);
                            break;
                        case 2:
                            phoneState = "STATE_EMERGENCY_ONLY";
                            tmanager.listen(phoneListener, PhoneStateListener.LISTEN_CALL_STATE);
                            AppLogger.debug(TAG, phoneState);
                            break;
                        case 3:
                            phoneState = "STATE_POWER_OFF";
                            tmanager.listen(phoneListener, PhoneStateListener.LISTEN_CALL_STATE);
                            AppLogger.debug(TAG, phoneState);
                            break;
                        default:
                            phoneState = "Unknown";
                            AppLogger.debug(TAG, phoneState);

                    }

                }
            },PhoneStateListener.LISTEN_SERVICE_STATE);
        }

        } catch (Exception e){
            AppLogger.error(TAG, "Exception: registerServiceState() :" + e.getMessage());
        } catch (Error e){
            AppLogger.error(TAG, "Error: registerServiceState() :" + e.getMessage());
        }
    }
    public class PhoneListener extends PhoneStateListener {
        private Context mContext = null;
        private String TAG = null;

    }

    /**
     * Call-state listener that can be tied to one subscription by writing the hidden mSubId field
     * of PhoneStateListener through reflection. Its callbacks read and change the outer instance's
     * shared flags and timestamps.
     */
    public class Sim1TelephonyListener extends PhoneStateListener {
        public Field subIdField;
        public int subId = -1;

        /**
         * Leaves the listener on the default subscription and subId at -1;
         * registerSim1TelephoneListener uses this form on single-SIM phones.
         */
        public Sim1TelephonyListener() {


        }
        public Sim1TelephonyListener(Integer simId) {
            try {
                AppLogger.debug(TAG, "Sim1TelephonyListener =" + simId);
                if (simId != null) {

                    // The superclass is PhoneStateListener itself. If the field cannot be set, the
                    // exception is logged and subId stays -1.
                    subIdField = getClass().getSuperclass().getDeclaredField("mSubId");
                    subIdField.setAccessible(true);
                    subIdField.set(this, simId);
                    subId = simId;

                }


            } catch (NoSuchFieldException e) {
                AppLogger.debug(TAG, "Sim1TelephonyListener Exception =" + e.getMessage());
                e.printStackTrace();
            } catch (IllegalAccessException e) {
                AppLogger.debug(TAG, "Sim1TelephonyListener Exception =" + e.getMessage());
                e.printStackTrace();
            } catch (IllegalArgumentException e) {
                AppLogger.debug(TAG, "Sim1TelephonyListener Exception =" + e.getMessage());
                e.printStackTrace();
            } catch (Exception e) {
                AppLogger.error(TAG, "Exception: Sim1TelephonyListener() :" + e.getMessage());
            } catch (Error e) {
                AppLogger.error(TAG, "Error: Sim1TelephonyListener() :" + e.getMessage());
            }
        }

        @Override
        public void onCallStateChanged(int state, String incomingNumber) {
            super.onCallStateChanged(state, incomingNumber);
            AppLogger.debug(TAG, "onCallStateChanged called ");
            try {
                // Dual-SIM phones look up the operator by this listener's subId; single-SIM phones
                // read it from the network parameters of the current type.
                boolean isDualSim = NetworkParamHelper.getInstance(mContext).isDualSimPhone();
                String operatorName;
                if(isDualSim) {
                    operatorName = NetworkParamHelper.getInstance(mContext).getOperatorNameForSub(subId);
                } else {
                    String networkType = NetworkUtils.getInstance(mContext).getNetworkType()[0];
                    NetworkParamHolder holder = NetworkParamHelper.getInstance(mContext).getNetworkParamUsingHiddenApi(networkType,isDualSim);
                      operatorName =holder.getOperatorName();
                }
                // Only calls started through initiateCall are handled; all other states are
                // ignored.
                Log.d(TAG, "call By NetVelocity :" +isCallByNV);
                if(isCallByNV){
                    Log.d(TAG, "operator name 1:" +operatorName);
                    // The operator name must match one of these two strings, ignoring case; for
                    // any other operator the first handled callback stops the test.
                    if(operatorName.equalsIgnoreCase("Jio 4g")||operatorName.equalsIgnoreCase("Jio 5G")){
                        switch (state) {
                            case TelephonyManager.CALL_STATE_IDLE:
                                // IDLE stamps the end time and removes the pending hang-up
                                // message, so it cannot fire after a call the other side already
                                // ended. A row is written only while a test runs and after the
                                // first handled callback.
                                callEndTime = System.currentTimeMillis();
                                messageHandler.removeMessages(0);

                                AppLogger.debug(TAG, "CALL_STATE_IDLE called ");

                                if (CallTestActivity.testRunning && isFirstTime) {

                                    manageWriteFile();
                                }
                                break;
                            case TelephonyManager.CALL_STATE_OFFHOOK:
                                AppLogger.debug(TAG, "CALL_STATE_OFFHOOK called ");
                                // For an outgoing call OFFHOOK arrives when dialing starts, so the
                                // planned-duration timer and the measured span include ringing
                                // time.
                                callStartTime = System.currentTimeMillis();

                                // End the call once the planned duration has passed.
                                messageHandler.sendEmptyMessageDelayed(0,
                                        userCallDuration);
                                AppLogger.debug(TAG, "isIncomingCall " + isIncomingCall);
                                // RINGING came first, so this OFFHOOK means the user answered an
                                // incoming call: the call is hung up and the test stops with a row
                                // written.
                                if (isIncomingCall) {
                                    endCall(true);
                                    stopTestFromOffHook();
                                }
                                break;

                            case TelephonyManager.CALL_STATE_RINGING:
                                AppLogger.debug(TAG, "CALL_STATE_RINGING called ");
                                methodForRingingMode();
                                break;
                        }
                        // Set after any handled state, so only the first callback of the instance
                        // is excluded from writing rows.
                        isFirstTime = true;
                    }else{
                        Toast.makeText(mContext, "Test can perform only in Jio LTE",
                                Toast.LENGTH_LONG).show();
                        AppLogger.debug(TAG,"stopTest called from onCallStateChanged");
                        stopTest();

                    }
                }


            } catch (Exception e) {
                AppLogger.error(TAG, "Exception: onCallStateChanged() :" + e.getMessage());
            } catch (Error e) {
                AppLogger.error(TAG, "Error: onCallStateChanged() :" + e.getMessage());
            }
        }
    }

    /**
     * Same call-state handling as Sim1TelephonyListener, but it always resolves the operator by
     * subscription and has no default-subscription form.
     */
    public class Sim2TelephonyListener extends android.telephony.PhoneStateListener {
        public Field subIdField;
        public int subId = -1;
        public Sim2TelephonyListener(Integer simId) {

            try {
                AppLogger.debug(TAG, "Sim2TelephonyListener =" + simId);
                if (simId != null) {

                    // If the hidden field cannot be set, subId stays -1 and the operator lookup
                    // below uses -1.
                    subIdField = getClass().getSuperclass().getDeclaredField("mSubId");
                    subIdField.setAccessible(true);
                    subIdField.set(this, simId);

                    subId = simId;
                }

            } catch (NoSuchFieldException e) {
                AppLogger.debug(TAG, "Sim2TelephonyListener Exception =" + e.getMessage());
                e.printStackTrace();
            } catch (IllegalAccessException e) {
                AppLogger.debug(TAG, "Sim2TelephonyListener Exception =" + e.getMessage());
                e.printStackTrace();
            } catch (IllegalArgumentException e) {
                AppLogger.debug(TAG, "Sim2TelephonyListener Exception =" + e.getMessage());
                e.printStackTrace();
            } catch (Exception e) {
                AppLogger.error(TAG, "Exception: Sim2TelephonyListener() :" + e.getMessage());
            } catch (Error e) {
                AppLogger.error(TAG, "Error: Sim2TelephonyListener() :" + e.getMessage());
            }
        }

        @Override
        public void onCallStateChanged(int state, String incomingNumber) {
            super.onCallStateChanged(state, incomingNumber);
            AppLogger.debug(TAG, "onCallStateChanged called ");
            try {
                String operatorName = NetworkParamHelper.getInstance(mContext).getOperatorNameForSub(subId);

                Log.d(TAG, "operator name 2:" +operatorName);
                Log.d(TAG, "call By NetVelocity :" +isCallByNV);
                if(isCallByNV){

                    if(operatorName.equalsIgnoreCase("Jio 4g")||operatorName.equalsIgnoreCase("Jio 5G")){
                        switch (state) {
                            // Same IDLE handling as in Sim1TelephonyListener: stamp the end time,
                            // cancel the pending hang-up message and, after the first callback,
                            // write the row.
                            case TelephonyManager.CALL_STATE_IDLE:
                                callEndTime = System.currentTimeMillis();
                                messageHandler.removeMessages(0);
                                AppLogger.debug(TAG, "CALL_STATE_IDLE called ");

                                if (CallTestActivity.testRunning && isFirstTime) {

                                   manageWriteFile();

                                }

                                break;
                            case TelephonyManager.CALL_STATE_OFFHOOK:
                                AppLogger.debug(TAG, "CALL_STATE_OFFHOOK called ");
                                // Same OFFHOOK handling as in Sim1TelephonyListener; the start
                                // time includes ringing time.
                                callStartTime = System.currentTimeMillis();
                                // End the call once the planned duration has passed.
                                messageHandler.sendEmptyMessageDelayed(0,
                                        userCallDuration);
                                AppLogger.debug(TAG, "isIncomingCall " + isIncomingCall);
                                if (isIncomingCall) {
                                    endCall(true);
                                    stopTestFromOffHook();
                                }
                                break;

                            case TelephonyManager.CALL_STATE_RINGING:
                                AppLogger.debug(TAG, "CALL_STATE_RINGING called ");
                                methodForRingingMode();
                                break;
                        }
                        // Both listeners write the same flag, so the first callback of either one
                        // clears it for both.
                        isFirstTime = true;

                    } else {
                        Toast.makeText(mContext, "Test can perform only in Jio LTE",
                                Toast.LENGTH_LONG).show();
                        AppLogger.debug(TAG,"stopTest called from Sim2TelephonyListener");
                        stopTest();

                    }
                }

            } catch (Exception e) {
                AppLogger.error(TAG, "Exception: onCallStateChanged() :" + e.getMessage());
            } catch (Error e) {
                AppLogger.error(TAG, "Error: onCallStateChanged() :" + e.getMessage());
            }
        }
    }
    /**
     * This method is used to register telephone listener for Sim1.
     */
    public void registerSim1TelephoneListener(boolean isDualSim, Integer simId) {
        try {
            AppLogger.debug(TAG, "registerSim1TelephoneListener sim1telephonyListener:" + sim1telephonyListener + " telephonyManager : " + telephonyManager);
            //Calling telephony state listener to get operator name and current call state
            if (sim1telephonyListener == null) {

                if (isDualSim) {
                    if (simId != -1) {
                        sim1telephonyListener = new Sim1TelephonyListener(simId);
                    }
                } else {
                    sim1telephonyListener = new Sim1TelephonyListener();

                }


            }
            // telephonyManager is fetched once, so listen runs only on the first call of this
            // method; a listener created on a later call is not attached.
            if (telephonyManager == null) {
                telephonyManager = (TelephonyManager) mContext.getSystemService(Context.TELEPHONY_SERVICE);
                telephonyManager.listen(sim1telephonyListener, PhoneStateListener.LISTEN_CALL_STATE);
            }
            // Service-state registration rides on this method and is itself guarded against
            // repeats.
            registerServiceStateListener();
        } catch (Exception e) {
            AppLogger.error(TAG, "Exception: registerSim1TelephoneListener() :" + e.getMessage());
        } catch (Error e) {
            AppLogger.error(TAG, "Error: registerSim1TelephoneListener() :" + e.getMessage());
        }
    }
    /**
     * This methos is used to register telephone listener for Sim2.
     */
    public void registerSim2TelephoneListener(Integer simId) {
        try {
            AppLogger.debug(TAG, "registerSim2TelephoneListener sim1telephonyListener:" + sim1telephonyListener + " telephonyManager : " + telephonyManager);

            //Calling telephony state listener to get operator name and current call state
            if (sim2telephonyListener == null) {
                // A -1 subscription leaves sim2telephonyListener null, so the listen call below
                // receives no listener object.
                if(simId!=-1){
                    sim2telephonyListener = new Sim2TelephonyListener(simId);
                }

            }

            if (voiceTmanager==null) {
                voiceTmanager = (TelephonyManager) mContext.getSystemService(Context.TELEPHONY_SERVICE);

            }
            // voicetelephonyManager is fetched once, so the SIM 2 listener is attached only on the
            // first call of this method.
            if (voicetelephonyManager == null) {
                voicetelephonyManager = (TelephonyManager) mContext.getSystemService(Context.TELEPHONY_SERVICE);
                voicetelephonyManager.listen(sim2telephonyListener, PhoneStateListener.LISTEN_CALL_STATE);
            }
            registerServiceStateListener();
        } catch (Exception e) {
            AppLogger.error(TAG, "Exception: registerSim2TelephoneListener() :" + e.getMessage());
        } catch (Error e) {
            AppLogger.error(TAG, "Error: registerSim2TelephoneListener() :" + e.getMessage());
        }
    }




}
