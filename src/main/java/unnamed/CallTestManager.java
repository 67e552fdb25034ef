/*
 * Runs a repeated outgoing voice-call test and records one result per call. startTest reads the
 * count, duration, redial time and deadline from a Script, checks network category, roaming and
 * operator name, then startPassiveTest dials through ACTION_CALL. Per-SIM PhoneStateListener
 * subclasses follow the call: off-hook records the start time and queues END_CALL_MSG on
 * messageHandler after the configured duration, and idle records the end time and leads to
 * finishCallTest. finishCallTest fills a CallTestResultHolder from network parameters, the call
 * log, the battery and neighbour cells, reports through TestCallback, and either queues
 * REDIAL_CALL_MSG, which bumps the count and dials again, or tears down.
 * registerTelephoneListeners has to run before dialing so call-state changes reach the listeners,
 * and stopTest or a network switch reported by NetworkSwitcher aborts the run.
 */
package unnamed;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.location.Location;
import android.net.Uri;
import android.os.BatteryManager;
import android.os.Build;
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
import com.google.gson.Gson;
import com.welvador.nvcommonutil.bean.NetworkParamHolder;
import com.welvador.nvengineer.MyApplication;
import com.welvador.nvengineer.beans.NeighbourCellHolder;
import com.welvador.nvengineer.beans.NeighbourCellList;
import com.welvador.nvengineer.driveutils.NetworkSwitcher;
import com.welvador.nvengineer.quickdrive.holders.CallTestNetworkHandling;
import com.welvador.nvengineer.recipes.beans.CallTestResultHolder;
import com.welvador.nvengineer.recipes.beans.RecipeSignalParamHolder;
import com.welvador.nvengineer.recipes.beans.Script;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.TimeZone;
import java.util.concurrent.TimeUnit;

/**
 * Singleton that holds all per-run state in instance fields, apart from isTestRunning and
 * neighbourCellList. It implements CallTestNetworkHandling so NetworkSwitcher can reach
 * onCallTestFinished.
 */
public class CallTestManager implements CallTestNetworkHandling {

    /**
     * Most log lines use this tag; some use their own literal tags instead.
     */
    private static final String TAG = "kb1";

    /**
     * Created lazily by getInstance and set to null by clearInstance.
     */
    private static CallTestManager instance;
    /**
     * Only the context passed to the first getInstance call is kept; contexts passed to later
     * calls are ignored while the instance lives.
     */
    private Context context;
    /**
     * Both are created anew on each dual-SIM dial in initiateCall, and they are cancelled on
     * off-hook, on a SIM2 operator mismatch and in stopTest.
     */
    private Handler timeoutHandler;
    private Runnable timeoutRunnable;

    // Constants
    private static final int END_CALL_MSG = 0;
    /**
     * Codes read by messageHandler: END_CALL_MSG and END_TOTAL_TIME_MSG both end the call,
     * REDIAL_CALL_MSG dials the next iteration, and DO_DISCONNECT_MESSAGE disconnects and then
     * falls into the RECONNECT_CALL branch.
     */
    private static final int REDIAL_CALL_MSG = 1;
    private static final int END_TOTAL_TIME_MSG = 2;
    private static final int DO_DISCONNECT_MESSAGE = 4;
    private static final int RECONNECT_CALL = 5;

    /**
     * Static, so clearInstance() does not reset it; only initiateCall, finishCallTest, onRedialCall,
     * stopTest and stopTestFromOffHook change it.
     */
    public static boolean isTestRunning;
    /**
     * Compared with maxTestExecutions using <=, so with a start value of 1 and a count of 3, calls
     * are placed at 1, 2 and 3, and onRedialCall stops once the value reaches 4.
     */
    private int currentTestCount;
    /**
     * Set from System.currentTimeMillis() on off-hook and idle; their difference drives
     * isCallLongEnough and the exceeded flag in readCallLog.
     */
    private long callStartTime = 0, callEndTime = 0;
    /**
     * Becomes true on off-hook; the 60-second dual-SIM timer checks it and stops the test while it
     * is still false.
     */
    private boolean userInteracted = false;
    /**
     * phoneNumber is overwritten in startTest, and callType takes the script name, which
     * readCallLog stores as the test type.
     */
    private String phoneNumber, callType = "Short Call";
    private boolean dualSim;
    /**
     * Taken from script.getCount(); it is the inclusive upper bound for currentTestCount.
     */
    private long maxTestExecutions;
    /**
     * callDurationMillis is userCallDuration times 1000; nextRedialTime is an epoch time in
     * milliseconds that is compared with now plus the call duration.
     */
    private Long callDurationMillis, nextRedialTime;//This is in millis
    private Long userCallDuration;//This is in seconds
    /**
     * Created once in startTest and refilled by every finishCallTest, so each iteration writes
     * into the same object.
     */
    private CallTestResultHolder resultHolder;
    private TestCallback testListener;
    /**
     * Created in startTest; stopTest and stopTestFromOffHook clear it, so startTest has to run
     * before either of them.
     */
    private List<CallTestResultHolder> testResults;
    private TelephonyManager telephonyManager;
    /**
     * -1 marks a slot with no usable subscription; registerTelephoneListeners fills both values
     * from SimInfoReader.
     */
    private Integer sim1Id = -1, sim2Id = -1;
    /**
     * Each flag turns true at the end of the first callback its listener gets while callInProgress
     * is set, and nothing shown resets it. Until then, idle does not finish a test and an operator
     * mismatch does not stop one.
     */
    private boolean sim1Active = false, sim2Active = false;
    private double latitude, longitude;
    /**
     * Reset in initiateCall and set by handleRinging. An off-hook that follows a ringing state is
     * handed to stopTestFromOffHook instead of being timed.
     */
    private boolean ringing = false;
    /**
     * Fetched from the MyApplication object in fillResultHolder and used for the call's location
     * fix.
     */
    private LocationProvider locationProvider;
    private MyApplication app;
    /**
     * sim1Telephony and sim2Telephony double as once-only guards: listen is called only when the
     * field is still null.
     */
    private TelephonyManager sim2Telephony;
    private TelephonyManager sim1Telephony;
    private Sim1Listener sim1Listener;
    private Sim2Listener sim2Listener;
    /**
     * Cache read by captureNeighbourCells, which queries again only while this is null. stopTest
     * resets it.
     */
    private ArrayList<NeighbourCellHolder> neighbourCells = null;
    /**
     * PCI from the last fillResultHolder call. It is passed to the LTE neighbour lookup, which
     * runs after fillResultHolder in finishCallTest.
     */
    private Integer lastCellId = null;
    /**
     * Both SIM listeners ignore every call-state event while this is false, so only calls dialed
     * through initiateCall are followed.
     */
    private boolean callInProgress = false;
    /**
     * Epoch milliseconds; finishCallTest redials on the time rule only while now is before this
     * value.
     */
    private Long deadline;
    private Script script;
    /**
     * Static, so it outlives clearInstance; it is replaced whenever a non-empty neighbour list is
     * captured.
     */
    private static NeighbourCellList neighbourCellList;
    /**
     * Network category taken once in startTest; captureNeighbourCells uses it to pick the lookup
     * type, even if the network changed since.
     */
    private String networkCategory;
    /**
     * Loaded in startPassiveTest; setBatteryInfo reads the charger flag from it, so a run must go
     * through startPassiveTest first.
     */
    private SharedPreferences settings;
    /**
     * Used for service-state and idle registration and as the TelephonyManager passed to the
     * neighbour-cell lookups.
     */
    private TelephonyManager serviceStateTelephony;
    /**
     * Instance of a PhoneStateListener subclass with no overrides; each handled service-state
     * change registers it for call-state events.
     */
    private IdleStateListener idleListener;
    /**
     * Kept so the next registerServiceStateListener call can unregister it before it builds a new
     * one.
     */
    private PhoneStateListener serviceStateListener;
    private String serviceStateName;
    /**
     * Constructor for CallTestManager
     */
    private CallTestManager(Context context) {
        // Field initializers, including messageHandler, have already run by the time this body
        // executes.
        this.context = context;
        // Registration happens once per constructed object, and clearInstance does not undo it, so
        // every object built after a clear is registered as well.
        NetworkSwitcher.register(this);
    }

    /**
     * Singleton instance getter method
     *
     * @return CallTestManager instance
     */
    public static CallTestManager getInstance(Context context) {
        // Not synchronized; the lazy creation assumes getInstance is called from a single thread.
        if (instance == null) {
            instance = new CallTestManager(context);
        }
        return instance;

    }

    /**
     * Method to initiate the call to given phone number
     *
     * @param callback resultCallBack
     */
    public boolean initiateCall(TestCompletionCallback callback) {
        try {

            // Signal capture is paused while the call is up; a SIM listener switches it back on at
            // idle.
            RecipeCaptureUtil.getInstance(context).setCanCapture(false);
            // Per-call flags are reset before dialing so events from an earlier call do not carry
            // over.
            callInProgress = true;
            userInteracted = false;
            ringing = false;
            isTestRunning = true;
            AppLogger.info(TAG, "initiateCall isTestRunning: " + isTestRunning);

            // Past the last iteration nothing is dialed. For example, with a maximum of 3 and a
            // count of 4, the listener gets a success flag of true and the method still returns
            // true.
            if (currentTestCount <= maxTestExecutions) {
                AppLogger.info(TAG, "initiateCall()");

                Intent intent = new Intent(Intent.ACTION_CALL);

                // With a null number nothing is dialed, yet the method still returns true.
                if (phoneNumber != null) {
                    AppLogger.info(TAG, "NO :" + phoneNumber);
                    intent.setData(Uri.parse("tel:" + phoneNumber));
                    // FLAG_ACTIVITY_NEW_TASK lets startActivity work from a non-Activity context
                    // such as the application context.
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    context.startActivity(intent);
                    AppLogger.info(TAG, "isDualSimPhone : " + dualSim);
                    // The 60-second timer is armed only on dual-SIM phones. If no off-hook has set
                    // userInteracted by then, stopTest ends the run with the reason "User not
                    // interact".
                    if (dualSim) {
                        AppLogger.info(TAG, "isUserInteract" + isTestRunning);
                        //Stop the test after 1 min if the user does not interact
                        AppLogger.info(TAG, "handler called");
                        // new Handler() binds to the calling thread's Looper, so this path needs a
                        // thread with a Looper, such as the main thread reached through
                        // messageHandler.
                        timeoutHandler = new Handler();
                        timeoutRunnable = new Runnable() {
                            @Override
                            public void run() {
                                if (!userInteracted) {
                                    AppLogger.info(TAG, "Skip because user not Interact");
                                    stopTest("User not interact", null);
                                }
                            }
                        };
                        // Delay the execution by 1 minute (60000 milliseconds)
                        timeoutHandler.postDelayed(timeoutRunnable, 60 * 1000);
                    }

                }

            } else {

                // testListener is only assigned in startTest, so initiateCall depends on startTest
                // having run first.
                testListener.notifyTestResult(script, callback, true);

            }
            // true means an ACTION_CALL intent was started or the run was already complete; it
            // does not mean the call connected.
            return true;
        } catch (ActivityNotFoundException activityException) {
            // No activity handles ACTION_CALL; the run flags are cleared and a failure is
            // reported.
            isTestRunning = false;
            callInProgress = false;
            testListener.notifyTestResult(script, callback, false);
            return false;
        } catch (Exception e) {
            e.printStackTrace();
            // Any other failure, such as a SecurityException from startActivity, is handled the
            // same way as a missing dialer.
            isTestRunning = false;
            callInProgress = false;
            testListener.notifyTestResult(script, callback, false);
            return false;

        }
    }

    /**
     * Checks if the call was long enough to perform further test.
     *
     * @return true if the call was long enough, false otherwise
     */
    public boolean isCallLongEnough() {
        // Measured off-hook to idle time. For example, start 10,000, end 40,500 and a 30 s script
        // give 30,500 >= 30,000, so true. callDurationMillis has to be set by startTest first, or
        // unboxing it fails.
        long callDuration = callEndTime - callStartTime;
        AppLogger.info(TAG, "Start :" + callStartTime + "end :" + callEndTime + "userCallDu :" + userCallDuration);
        AppLogger.info(TAG, "Difference b/w calls :" + callDuration);
        AppLogger.info(TAG, "callDurationInMili :" + callDurationMillis);
        return callDuration >= callDurationMillis;
    }

    /**
     * Runs after a call goes idle. It builds and reports one result, then decides whether to
     * schedule another dial or end the run.
     */
    public void finishCallTest(TestCompletionCallback callback) {

        // The network type is read again at finish time rather than reused from startTest, so the
        // stored parameters describe the network at hang-up.
        String networkCategory = NetworkUtils.getInstance(context).getNetworkType()[0];
        boolean dualSim = NetworkParamHelper.getInstance(context).isDualSimPhone();
        NetworkParamHolder nph = NetworkParamHelper.getInstance(context).getNetworkParamUsingHiddenApi(networkCategory, dualSim);
        // Order matters: network and location fields first, then the call-log fields, which need
        // callStartTime and callEndTime, then battery, then neighbour cells, which use the
        // lastCellId just set.
        fillResultHolder(RecipeCaptureUtil.getInstance(context).getRecipeParams(), nph);
        readCallLog();
        setBatteryInfo();
        captureNeighbourCells();
        Log.d("dana", "testHistory :" + resultHolder.toString());

        // Every iteration reports a success flag of true and empties the list except the one where
        // the count equals the maximum. With a maximum of 3, iterations 1 and 2 report and clear,
        // and iteration 3 leaves its result in the list.
        testResults.add(resultHolder);
        if (currentTestCount != maxTestExecutions) {
            testListener.notifyTestResult(script, callback, true);
            testResults.clear();
        }

        // Only LTE or NR at finish time lets the run continue; any other type goes to stopTest.
        if (nph.getNetworkType().equalsIgnoreCase("LTE") || nph.getNetworkType().equalsIgnoreCase("NR")) {
            AppLogger.info(TAG, "currentTestExecutionCount :" + currentTestCount + "maxTestExecutionCount :" + maxTestExecutions);
            // A redial is scheduled when nextRedialTime is null or zero, or when it lies beyond
            // now plus the call duration and now is before the deadline. Example: now 1,000,000,
            // duration 30,000, nextRedialTime 1,050,000 and deadline 2,000,000 give a redial. The
            // count limit is checked later, in onRedialCall.
            if (nextRedialTime == null || nextRedialTime.intValue() == 0 || ((nextRedialTime > (System.currentTimeMillis() + callDurationMillis)) && deadline != null && System.currentTimeMillis() < deadline)) {
                Log.d(TAG, "inside redialStart");
                scheduleRedial();

            } else {
                // Ending the run tears down listeners and drops the singleton, clears the flags
                // and reports false.
                clearInstance();
                isTestRunning = false;
                callInProgress = false;
                testListener.notifyTestResult(script, callback, false);

            }
        } else {
            AppLogger.info(TAG, "stopTest called from manageWriteFile");

            stopTest("Not LTE", null);


        }

    }

    /**
     * Ringing is the state for an incoming call, so the flag lets the SIM listeners stop the run
     * if that call is answered.
     */
    private void handleRinging() {
        try {

            AppLogger.info(TAG, "CALL_STATE_RINGING");
            ringing = true;
        } catch (Exception e) {
            AppLogger.warning(TAG, "Exception: methodForRingingMode() :" + e.getMessage());
        } catch (Error e) {
            AppLogger.warning(TAG, "Error: methodForRingingMode() :" + e.getMessage());
        }


    }


    /**
     * Redials the call until the max count is reached
     */
    public void onRedialCall(TestCompletionCallback callback) {
        try {
            // Incremented before the check. For example, with a maximum of 3, a count of 3 becomes
            // 4 here and the run ends.
            currentTestCount++;
            AppLogger.info(TAG, "redialEnd REDIAL_CALL_MSG" + "currentTestExecutionCount "
                    + currentTestCount + " maxTestExecutionCount " + maxTestExecutions);
            if (currentTestCount <= maxTestExecutions) {
                // startPassiveTest saves the new count to SessionStore and dials again.
                startPassiveTest();
                return;
            } else {
                isTestRunning = false;
                callInProgress = false;
                Log.d(TAG, "redialEnd :" + callInProgress);
                // When reached from messageHandler the callback is null, and the listener gets
                // only the script and the final flag.
                testListener.notifyTestResult(script, callback, false);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Schedules a redial after 2 seconds
     */
    public void scheduleRedial() {
        try {
            // Cleared so the next call's 60-second timer starts from a clean state.
            userInteracted = false;

            AppLogger.info(TAG, "redialStart REDIAL_CALL_MSG");
            // The message goes to messageHandler on the main looper, where REDIAL_CALL_MSG calls
            // onRedialCall about 2 s later. stopTest removes it if it is still pending.
            messageHandler.sendEmptyMessageDelayed(REDIAL_CALL_MSG, 2 * 1000);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Registers a listener for service state changes
     */
    public void registerServiceStateListener() {
        try {
            // Fetched once and reused for every later service-state registration.
            if (serviceStateTelephony == null) {
                serviceStateTelephony = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            }

            // A new listener is created and registered on every call, replacing the one
            // registered before.
            if (idleListener == null) {
                // Only the first call creates the idle listener; every later call reuses it.
                idleListener = new IdleStateListener();
            }
            // The previous service-state listener is detached first, so only one is active at a
            // time.
            if (serviceStateListener != null) {
                serviceStateTelephony.listen(serviceStateListener, PhoneStateListener.LISTEN_NONE);
            }
            serviceStateListener = new PhoneStateListener() {
                @Override
                public void onServiceStateChanged(ServiceState serviceState) {
                    super.onServiceStateChanged(serviceState);

                    // In all four known states the idle listener is registered again for
                    // call-state events; registering the same listener again replaces its event
                    // mask rather than adding a second one. For an unknown state only the name is
                    // recorded.
                    switch (serviceState.getState()) {
                        case ServiceState.STATE_IN_SERVICE:
                            serviceStateName = "STATE_IN_SERVICE";
                            serviceStateTelephony.listen(idleListener, PhoneStateListener.LISTEN_CALL_STATE);
                            AppLogger.info(TAG, serviceStateName);
                            break;
                        case ServiceState.STATE_OUT_OF_SERVICE:
                            serviceStateName = "STATE_OUT_OF_SERVICE";
                            serviceStateTelephony.listen(idleListener, PhoneStateListener.LISTEN_CALL_STATE);
                            AppLogger.info(TAG, serviceStateName);
                            break;
                        case ServiceState.STATE_EMERGENCY_ONLY:
                            serviceStateName = "STATE_EMERGENCY_ONLY";
                            serviceStateTelephony.listen(idleListener, PhoneStateListener.LISTEN_CALL_STATE);
                            AppLogger.info(TAG, serviceStateName);
                            break;
                        case ServiceState.STATE_POWER_OFF:
                            serviceStateName = "STATE_POWER_OFF";
                            serviceStateTelephony.listen(idleListener, PhoneStateListener.LISTEN_CALL_STATE);
                            AppLogger.info(TAG, serviceStateName);
                            break;
                        default:
                            serviceStateName = "Unknown";
                            AppLogger.info(TAG, serviceStateName);
                            break;
                    }
                }
            };

            // Register the service state listener
            serviceStateTelephony.listen(serviceStateListener, PhoneStateListener.LISTEN_SERVICE_STATE);
        } catch (Exception e) {
            AppLogger.warning(TAG, "Exception: registerServiceState() :" + e.getMessage());
        } catch (Error e) {
            AppLogger.warning(TAG, "Error: registerServiceState() :" + e.getMessage());
        }
    }

    /**
     * This is used to initiate PhoneStateListener for sim1
     */
    public void registerSim1Listener(boolean isDual, Integer subsid) {
        try {
            AppLogger.info(TAG, "registerSim1TelephoneListener sim1telephonyListener:" + sim1Listener + " telephonyManager : " + sim1Telephony);
            // Created once. In dual mode a subscription id of -1 leaves it null, while single-SIM
            // mode uses the constructor that takes no id.
            if (sim1Listener == null) {
                if (isDual) {
                    if (subsid != -1)
                        sim1Listener = new Sim1Listener(subsid);
                } else
                    sim1Listener = new Sim1Listener();
            }

            // TelephonyManager lookup and listen happen only on the first call, so a listener
            // created on a later call is never registered here.
            if (sim1Telephony == null) {
                sim1Telephony = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
                // Register the PhoneStateListener for Sim1
                sim1Telephony.listen(sim1Listener, PhoneStateListener.LISTEN_CALL_STATE);
            }
            // Service-state registration runs on every call and replaces the previous listener.
            registerServiceStateListener();
        } catch (Exception e) {
            AppLogger.warning(TAG, "Exception: registerSim1TelephoneListener() :" + e.getMessage());
        } catch (Error e) {
            AppLogger.warning(TAG, "Error: registerSim1TelephoneListener() :" + e.getMessage());
        }
    }

    /**
     * This is used to initiate PhoneStateListener for sim2
     */
    public void registerSim2Listener(Integer subsid) {
        try {
            AppLogger.info(TAG, "registerSim2TelephoneListener sim1telephonyListener:" + sim1Listener + " telephonyManager : " + sim1Telephony);
            // Created once, and only for a real subscription id; -1 leaves it null.
            if (sim2Listener == null && subsid != -1) {
                sim2Listener = new Sim2Listener(subsid);
            }

            if (telephonyManager == null) {
                telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            }

            // Same once-only guard as SIM1: listen is called only the first time this field is
            // filled.
            if (sim2Telephony == null) {
                sim2Telephony = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
                // Register PhoneStateListener for Sim2
                sim2Telephony.listen(sim2Listener, PhoneStateListener.LISTEN_CALL_STATE);
            }

            // registerServiceStateListener runs again, so after both SIM registrations the
            // listener from this call is the one left active.
            registerServiceStateListener();
        } catch (Exception e) {
            AppLogger.warning(TAG, "Exception: registerSim2TelephoneListener() :" + e.getMessage());
        } catch (Error e) {
            AppLogger.warning(TAG, "Error: registerSim2TelephoneListener() :" + e.getMessage());
        }
    }

    /**
     * This is used to initiate PhoneStateListener for both sims
     */
    public void registerTelephoneListeners() {

        // Dual-SIM status is read at call time; single-SIM devices get one listener with no
        // subscription id.
        boolean isDualSim = NetworkParamHelper.getInstance(context).isDualSimPhone();
        try {
            if (isDualSim) {
                // Per-subscription ids are read only on API 22 and higher; on older dual-SIM
                // devices no call-state listener is registered.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP_MR1) {
                    SimInfoReader simInfoReader = new SimInfoReader(context);
                    Integer[] subId = simInfoReader.getSimSubIds();
                    // The code reads two entries from a non-empty array; a -1 in either slot skips
                    // that SIM's registration.
                    if (subId != null && subId.length > 0) {
                        sim1Id = subId[0];
                        sim2Id = subId[1];
                        AppLogger.info(TAG, "sim1Id && sim2Id: " + sim1Id + " : " + sim2Id);
                        if (sim1Id != -1)
                            registerSim1Listener(true, sim1Id);
                        if (sim2Id != -1)
                            registerSim2Listener(sim2Id);
                    }
                }
            } else {
                // Single-SIM mode: the listener without an id reads the operator from general
                // network parameters rather than from a subscription.
                registerSim1Listener(false, -1);
            }
        } catch (Exception e) {
            AppLogger.warning(TAG, "Exception: registerTelephoneListener() :" + e.getMessage());
        } catch (Error e) {
            AppLogger.warning(TAG, "Error: registerTelephoneListener() :" + e.getMessage());
        }
    }

    /**
     * The static reference is dropped and this object's phone-state listeners are unregistered.
     * Its NetworkSwitcher registration stays in place, and the next getInstance() builds and
     * registers a new object.
     */
    public void clearInstance() {
        // Pending messageHandler messages are not removed here, so a queued END_CALL_MSG or
        // REDIAL_CALL_MSG still runs on this object after the clear.
        instance = null;
        // Both listeners registered through serviceStateTelephony are detached so this object
        // stops reacting to service and call-state changes.
        if (serviceStateTelephony != null) {
            if (serviceStateListener != null)
                serviceStateTelephony.listen(serviceStateListener, PhoneStateListener.LISTEN_NONE);
            if (idleListener != null)
                serviceStateTelephony.listen(idleListener, PhoneStateListener.LISTEN_NONE);
        }
        // Each SIM listener is detached only if both its manager and its listener were created.
        if (sim1Telephony != null && sim1Listener != null)
            sim1Telephony.listen(sim1Listener, PhoneStateListener.LISTEN_NONE);
        if (sim2Telephony != null && sim2Listener != null)
            sim2Telephony.listen(sim2Listener, PhoneStateListener.LISTEN_NONE);
    }

    /**
     * Handler for processing messages received on the phone state handler.
     */
    private Handler messageHandler = new Handler(Looper.getMainLooper(), new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            // The handler runs on the main looper, so every branch, including the dials, runs on
            // the main thread. Returning false also lets the Handler's own handleMessage run, and
            // the base version does nothing.
            switch (msg.what) {

                // Posted on off-hook after callDurationMillis, so the call is hung up once the
                // script's duration has passed.
                case END_CALL_MSG:
                    AppLogger.info(TAG, "handler END_CALL_MSG");
                    endCall(true);
                    break;

                case REDIAL_CALL_MSG:
                    AppLogger.info("voice-call", "handler REDIAL_CALL_MSG");
                    // Redial driven by scheduleRedial; no completion callback is available from
                    // here.
                    onRedialCall(null);
                    break;
                case END_TOTAL_TIME_MSG:
                    AppLogger.info("voice-call", "handler END_TOTAL_TIME_MSG");
                    endCall(true);
                    break;

                case DO_DISCONNECT_MESSAGE:
                    // No break, so after the disconnect the RECONNECT_CALL branch places a new
                    // call.
                    disconnectCall();
                    // falls through to place the call again

                case RECONNECT_CALL:
                    initiateCall(null);
                    break;


            }
            return false;
        }
    });

    private void setBatteryInfo() {
        try {
            // Reads settings, which startPassiveTest loads, so this must run after a run has
            // started; the key defaults to false.
            boolean isCharging = settings.getBoolean("charger_connected", false);
            resultHolder.setChargerConnected(isCharging);
            IntentFilter ifilter = new IntentFilter(Intent.ACTION_BATTERY_CHANGED);
            // Registering a null receiver for ACTION_BATTERY_CHANGED returns the current sticky
            // intent without registering anything.
            Intent batteryStatus = context.registerReceiver(null, ifilter);
            int level = -1;
            if (batteryStatus != null) {
                // The raw level extra is stored without dividing by EXTRA_SCALE; for example, 87
                // is stored as "87%". A null intent leaves the level unset.
                level = batteryStatus.getIntExtra(BatteryManager.EXTRA_LEVEL, -1);
                String stringValue = level + "%";
                resultHolder.setBatteryLevel(stringValue);
            }

            if (BatteryReader.getInstance().getVoltage(batteryStatus) != null) {
                // The reader's value is divided by 1000 and labelled in volts; for example, 3850
                // becomes "3.85 V".
                resultHolder.setVoltage(((float) BatteryReader.getInstance().getVoltage(batteryStatus)) / 1000f + " V");
            }

            if (BatteryReader.getInstance().getTemperature(batteryStatus) != null) {
                // The temperature is appended with a " C" suffix exactly as the reader returns it,
                // with no further scaling here.
                String current = BatteryReader.getInstance().getTemperature(batteryStatus) + " C";
                resultHolder.setTemperature(current);
            }
            resultHolder.setLevel(BatteryReader.getInstance().getLevel(batteryStatus));
        } catch (Exception e) {
            e.printStackTrace();
            AppLogger.error(TAG, "setBatteryInfo() Exception:" + e.getMessage());
        } catch (Error e) {
            e.printStackTrace();
            AppLogger.error(TAG, "setBatteryInfo() Error:" + e.getMessage());
        }
    }

    public void startPassiveTest() {

            AppLogger.info(TAG, "startPassiveSpeedTest() currentTestExecutionCount: " + currentTestCount);
            // The count is saved in SessionStore before dialing so other components can read the
            // current iteration.
            SessionStore.getInstance(context).setCurrentTestExecutionCount(currentTestCount);
        // Settings are loaded before the dial so setBatteryInfo can read them when this call
        // finishes.
        settings = context.getSharedPreferences("Settings", Context.MODE_PRIVATE);
        initiateCall(null);
        AppLogger.info(TAG, "callDuration :" + userCallDuration);

    }

    /**
     * Entry point for a run. It copies the script's parameters into fields, resets the result
     * holders and dials only if the checks below pass.
     */
    public void startTest(TestCallback testListener, Script script, Long nextRedialTime, Long dline, int currentCount) {
        AppLogger.info(TAG, "Call testType: " + script.getName());
        this.script = script;
        callType = script.getName();

        maxTestExecutions = script.getCount();
        this.testListener = testListener;

        this.nextRedialTime = nextRedialTime;

        this.deadline = dline;
        // The caller may resume partway through the run; for example, a count of 2 with a script
        // count of 3 places two more calls.
        currentTestCount = currentCount;
        //This is in seconds
        userCallDuration = script.getDuration();
        //converting from seconds to millis
        callDurationMillis = userCallDuration * 1000L;
        // Fixed dial number; any number set before this is overwritten.
        phoneNumber = "55555";
        dualSim = NetworkParamHelper.getInstance(context).isDualSimPhone();
        // A fresh list and a fresh holder per startTest call; later iterations reuse this same
        // holder.
        testResults = new ArrayList<>();
        resultHolder = new CallTestResultHolder();
        networkCategory = NetworkUtils.getInstance(context).getNetworkType()[0];
        NetworkParamHelper instance = NetworkParamHelper.getInstance(context);
        // Network parameters are read here only to get the operator name for the check below.
        NetworkParamHolder networkParamHolder = instance.getNetworkParamUsingHiddenApi(networkCategory, dualSim);
        String serviceproviderName = networkParamHolder.getOperatorName();

        // A resume count already past the maximum reports failure without dialing.
        if (currentTestCount > maxTestExecutions) {
            testListener.notifyTestResult(script, null, false);
        } else if ((!networkCategory.equalsIgnoreCase("LTE") && !networkCategory.equalsIgnoreCase("NR")) || NetworkUtils.getInstance(context).isNetworkRoaming() || ((!serviceproviderName.equalsIgnoreCase("Jio 4g") && !serviceproviderName.equalsIgnoreCase("Jio 5G")))) {

            Toast.makeText(context, "Test can perform only in Jio LTE", Toast.LENGTH_SHORT).show();

            testListener.notifyTestResult(script, null, false);


        } else {
            startPassiveTest();
        }
    }


    public void stopTest(String reason, TestCompletionCallback callback) {

        AppLogger.info(TAG, "stopTest Called");


        // The call is hung up first, then all queued handler work is dropped so no END_CALL_MSG or
        // redial fires afterwards.
        endCall(true);
        AppLogger.info("stopTest", "else :false");
        AppLogger.info(TAG, "reason :" + reason);
        isTestRunning = false;
        userInteracted = false;
            // A null token removes every pending message and callback on messageHandler, including
            // REDIAL_CALL_MSG.
            messageHandler.removeCallbacksAndMessages(null);
            testResults.clear();
        // Clearing the cache makes the next run's finishCallTest query neighbour cells again.
        neighbourCells = null;
        callInProgress=false;
        // Cancels the 60-second dual-SIM timer so it cannot call stopTest a second time.
        if (timeoutHandler != null && timeoutRunnable != null)
            timeoutHandler.removeCallbacks(timeoutRunnable);

        // Always reports failure, whatever the reason string.
        testListener.notifyTestResult(script, callback, false);



    }

    /**
     * Reached when an off-hook follows a ringing state. The call itself is not ended here; only
     * the run state is reset.
     */
    public void stopTestFromOffHook(final TestCompletionCallback callback) {

            AppLogger.info(TAG, "stopTestfromOffHook Called");

        isTestRunning = false;
            messageHandler.removeCallbacksAndMessages(null);
            testResults.clear();
        callInProgress=false;
        // Reports true while the count is within the maximum and false otherwise. Unlike stopTest,
        // neighbour cells and the dual-SIM timer are left as they are.
        if (currentTestCount <= maxTestExecutions) {
            AppLogger.info("stopTestfromOffHook", "if : true");

            testListener.notifyTestResult(script, callback, true);
        } else {
            AppLogger.info("stopTestfromOffHook", "else :false");

            testListener.notifyTestResult(script, callback, false);
        }

    }

    //Network switch callback of CallTestNetworkHandling
    @Override
    public void onCallTestFinished() {
        AppLogger.info("networkSwitch", "callTestNeworkSwitch");
        // NetworkSwitcher calls this on a network change; checkNetworkSwitch decides whether the
        // running test has to stop.
        checkNetworkSwitch();
    }

    /**
     * Always returns false. With false as the argument it only logs, and only true calls
     * disconnectCall.
     */
    public boolean endCall(boolean formUser) {

        try {
                AppLogger.info(TAG, "call End");


            if (formUser) {
                    disconnectCall();
                }
                AppLogger.info(TAG, "inside loop");

        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    private void captureNeighbourCells() {
        AppLogger.info(TAG, "captureNeighbourCellInfo() isTestRunning: " + isTestRunning);

        try {
            Log.d("neighbourCellJson", "Try");


            String networkCategory = this.networkCategory;
            // Nothing is captured on WiFi or while the stored category is null.
            if (networkCategory != null && !networkCategory.equalsIgnoreCase("WiFi")) {

                // Only the first finish of a run queries cells; later iterations reuse the cache
                // and leave the holder's earlier JSON in place.
                if (neighbourCells == null) {
                    Log.d("neighbourCellJson", "  if (networkCategory != null && !networkCategory.equalsIgnoreCase(\"WiFi\"))");
                    if (networkCategory != null && networkCategory.equalsIgnoreCase("LTE")) {
                        AppLogger.info("neighbourCellJson", "LTE");
                        // The LTE lookup also receives lastCellId, which fillResultHolder sets
                        // just before in finishCallTest.
                        neighbourCells = AppUtils.getInstance(context).getNeighbourCellInfo(this.networkCategory, serviceStateTelephony, context, lastCellId);
                    } else if (networkCategory != null && networkCategory.equalsIgnoreCase("3G")) {
                        AppLogger.info("neighbourCellJson", "3G");

                        neighbourCells = AppUtils.getWcdmaNeighbourCells(this.networkCategory, serviceStateTelephony, context);

                    } else if (networkCategory != null && networkCategory.equalsIgnoreCase("2G")) {
                        AppLogger.info("neighbourCellJson", "2G");

                        neighbourCells = AppUtils.getGsmNeighbourCells(this.networkCategory, serviceStateTelephony, context);

                    }
                    if (neighbourCells != null && neighbourCells.size() > 0) {
                        AppLogger.info("neighbourCellJson", "if (neighbourCellHolderList != null && neighbourCellHolderList.size() > 0)");

                        neighbourCellList = new NeighbourCellList();
                        neighbourCellList.setNeighbourCellHolders(neighbourCells);
                        if (resultHolder != null) {
                            // Every comma in the serialized list becomes an underscore, so the
                            // stored text has no commas and is no longer standard JSON.
                            String json = new Gson().toJson(neighbourCellList).replace(",", "_");
                            if (json != null) {
                                resultHolder.setNeighbourCellJson(json);
                                Log.d("neighbourCellJson", "neighbourCellJson json : " + json);
                            }
                        }

                    }
                }
            }
        } catch (Exception e) {
            AppLogger.error(TAG, "captureNeighbourCellInfo: Exception" + e.getMessage());
        } catch (Error e) {
            AppLogger.error(TAG, "captureNeighbourCellInfo: Error" + e.getMessage());
        }
    }


    private void fillResultHolder(final RecipeSignalParamHolder holder, NetworkParamHolder nph) {
        // Category read fresh here, used only to decide whether a band is looked up.
        String networkType = NetworkUtils.getInstance(context).getNetworkType()[0];

        // Every network field is copied only when non-null, so a missing value keeps whatever the
        // reused holder held before.
        if (nph != null) {
            if (nph.getNetworkType() != null) {
                resultHolder.setNetworkType(nph.getNetworkType());
            }
            if (nph.getOperatorName() != null) {
                resultHolder.setOperatorName(nph.getOperatorName());
            }
            if (nph.getCgi() != null) {
                resultHolder.setCgi(nph.getCgi());
            }
            if (nph.getMcc() != null) {
                resultHolder.setMcc(nph.getMcc());
            }
            if (nph.getMnc() != null) {
                resultHolder.setMnc(nph.getMnc());
            }
            if (nph.getTac() != null) {
                resultHolder.setTac(nph.getTac());
            }
            // Integer.MAX_VALUE is the platform's unavailable value for cell fields, so such a PCI
            // is neither stored nor used as lastCellId.
            if (nph.getPci() != null && Integer.MAX_VALUE != nph.getPci()) {
                resultHolder.setPci(nph.getPci());
                lastCellId = nph.getPci();
            }

            if (networkType != null && (networkType.equalsIgnoreCase("LTE") || networkType.equalsIgnoreCase("NR"))) {
                // A band is derived from the CGI only on LTE or NR when the lower-cased operator
                // name contains the substring checked here.
                if (nph.getCgi() != null && nph.getOperatorName() != null && nph.getOperatorName().toLowerCase().contains("jio")) {
                    resultHolder.setBand(AppUtils.getInstance(context).getBandFromCgi(nph.getCgi()));
                }

            }
        }
        resultHolder.setImei(HardwareInfo.getInstance(context).getImei());
        resultHolder.setImsi(HardwareInfo.getInstance(context).getSubscriberId());

        // The application context must be MyApplication, or the cast throws.
        app = (MyApplication) context.getApplicationContext();
        locationProvider = app.getNetworkInfo();
        final Location location = locationProvider.getLocation();
        if (location != null) {
            latitude = location.getLatitude();
            longitude = location.getLongitude();

            resultHolder.setLatitude(latitude);
            resultHolder.setLongitude(longitude);
            resultHolder.setGpsAccuracy(location.getAccuracy());
        } else {
            // Without a fix the coordinates are stored as null, and GPS accuracy is left
            // unchanged.
            resultHolder.setLatitude(null);
            resultHolder.setLongitude(null);

            AppLogger.info("location", "Location Not Available!");
        }
        // Averages come from RecipeCaptureUtil, which finishCallTest passes in; a null holder
        // leaves them unchanged.
        if (holder != null) {
            resultHolder.setAvgRsrp(holder.getAvgRsrp());
            resultHolder.setAvgRsrq(holder.getAvgRsrq());
            resultHolder.setAvgRssi(holder.getAvgRssi());
            resultHolder.setAvgSinr(holder.getAvgSinr());
        }
        String appVersion = AppUtils.getInstance(context).getAppVersionName();
        resultHolder.setAppVersion(appVersion);
        // Signal strength is read twice, with the roaming flag true and then false, and stored in
        // separate fields.
        int roaming = NetworkUtils.getInstance(context).getSignalStrength(true);
        resultHolder.setSignalStrengthRoaming(roaming);

        int noRoaming = NetworkUtils.getInstance(context).getSignalStrength(false);
        resultHolder.setSignalStrengthNonRoaming(noRoaming);
        boolean isLocationModeOn = AppUtils.isLocationModeOn(context);
        if (isLocationModeOn) {
            resultHolder.setGpsStatus("On");
        } else
            resultHolder.setGpsStatus("Off");

    }


    // Method to format milliseconds to HH:MM:SS
    public String formatDuration(String durationMillis) {
        // The string must be a decimal number of milliseconds, or Long.parseLong throws
        // NumberFormatException.
        Long milliseconds = Long.parseLong(durationMillis);
        // Hours are not wrapped and minutes and seconds are remainders; for example, 3,723,000 ms
        // gives "01:02:03" and 90,000,000 ms gives "25:00:00".
        String hms = String.format("%02d:%02d:%02d",
                TimeUnit.MILLISECONDS.toHours(milliseconds),
                TimeUnit.MILLISECONDS.toMinutes(milliseconds) - TimeUnit.HOURS.toMinutes(TimeUnit.MILLISECONDS.toHours(milliseconds)),
                TimeUnit.MILLISECONDS.toSeconds(milliseconds) - TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS.toMinutes(milliseconds))
        );

        System.out.println(hms);
        AppLogger.info(TAG, "Duration in HH:MM:SS : " + hms);
        return hms;
    }

    // Method to format milliseconds to HH:MM:SS
    private String formatTimeUtc(Long millis) {
        // Convert milliseconds to HH:MM:SS format using UTC timezone
        TimeZone timeZone = TimeZone.getTimeZone("UTC"); // Use UTC timezone
        // The milliseconds are formatted as a clock time, so results wrap every 24 h: 125,000
        // gives "00:02:05", while 90,000,000 gives "01:00:00".
        SimpleDateFormat sdf = new SimpleDateFormat("HH:mm:ss");
        // UTC keeps the local zone offset from shifting the hours.
        sdf.setTimeZone(timeZone); // Set timezone to UTC

        String formattedDuration = sdf.format(new Date(millis));
        System.out.println(formattedDuration);
        return formattedDuration;
    }

    public void disconnectCall() {
        try {
            AppLogger.info(TAG, "doDisconnect : ");
            // getITelephony is a hidden TelephonyManager method, so it is looked up and invoked by
            // reflection.
            TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            // This resolves the runtime class of tm, so getDeclaredMethod finds the method only if
            // that class itself declares it.
            Class c = Class.forName(tm.getClass().getName());
            Method m = c.getDeclaredMethod("getITelephony");
            m.setAccessible(true);
            ITelephony telephonyService = (ITelephony) m.invoke(tm);
            // Any failure, such as a missing method or a denied endCall, is caught and printed,
            // and the call stays up.
            telephonyService.endCall();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Reads the latest call log entry and fills the result holder with its date and duration.
     */
    private void readCallLog() {
        try {
            // The sort clause carries a LIMIT, so the provider returns only the newest call-log
            // row. A null cursor throws inside the try, and the call fields stay unset.
            Cursor managedCursor = context.getContentResolver().query(CallLog.Calls.CONTENT_URI, null, null, null, "date DESC limit 1;");
            new CallLog.Calls();
            int number = managedCursor.getColumnIndex(CallLog.Calls.NUMBER);
            int date = managedCursor.getColumnIndex(CallLog.Calls.DATE);
            int duration = managedCursor.getColumnIndex(CallLog.Calls.DURATION);
            int index = managedCursor.getColumnIndex(CallLog.Calls.getLastOutgoingCall(context));

            while (managedCursor.moveToNext()) {
                String phNumber = managedCursor.getString(number);
                String callDate = managedCursor.getString(date);
                // DATE is epoch milliseconds stored as text, which is turned into a Date for day
                // formatting.
                Date callDayTime = new Date(Long.valueOf(callDate));
                String callDuration = managedCursor.getString(duration);
                AppLogger.info(TAG, "callDuration 1 :" + callDuration);
                SimpleDateFormat formatter = new SimpleDateFormat("dd-MMM-yy");
                String dateString = formatter.format(callDayTime);
                Long callDurationSeconds = Long.parseLong(callDuration);
                // DURATION is whole seconds; for example, 95 s becomes 95,000 ms and "00:01:35".
                String actualCallDuration = formatTimeUtc(callDurationSeconds * 1000L);
                AppLogger.info(TAG, "actualCallDuration 2 :" + actualCallDuration);
                // The configured duration is formatted in the same way; for example, 30 s becomes
                // "00:00:30".
                String formattedDuration = formatDuration(String.valueOf(userCallDuration * 1000));

                resultHolder.setDate(dateString);
                // The stored number is the dialed phoneNumber, not the number in the log row.
                resultHolder.setMobileNumber(phoneNumber);
                resultHolder.setActualCallDuration(actualCallDuration);
                resultHolder.setUserCallDuration(formattedDuration);
                AppLogger.info(TAG, "userCallDuration 3 :" + actualCallDuration);
                long diffCallTime = callEndTime - callStartTime;
                // "Yes" when the measured off-hook to idle time is longer than the logged
                // duration; for example, a logged 30 s against a measured 32,400 ms gives "Yes". A
                // zero logged duration always gives "No".
                if (callDurationSeconds > 0 && diffCallTime > TimeUnit.SECONDS.toMillis(callDurationSeconds)) {
                    resultHolder.setCallDurationExceeded("Yes");
                } else {
                    resultHolder.setCallDurationExceeded("No");
                }

                // "Normal" when the measured time reached the configured duration, "Drop"
                // otherwise.
                if (isCallLongEnough()) {
                    resultHolder.setCallStatus("Normal");
                } else {
                    resultHolder.setCallStatus("Drop");
                }

                resultHolder.setTestType(callType);
                resultHolder.setCurrentTestCount(currentTestCount);
                resultHolder.setTestStartTime(callStartTime);
                resultHolder.setTestEndTime(callEndTime);
            }
            managedCursor.close();
            AppLogger.info(TAG, "Call Logs :-");

        } catch (Exception e) {
            AppLogger.warning(TAG, "Exception: getCallDetails() :" + e.getMessage());
        } catch (Error e) {
            AppLogger.warning(TAG, "Error: getCallDetails() :" + e.getMessage());
        }

    }

    /***
     * Handle the network switch event when call is initiated.
     */
    public void checkNetworkSwitch() {
        AppLogger.info("networkSwitch", "handleNetworkSwitchDuringCall");
        String currentNetwork = NetworkUtils.getInstance(context).getNetworkType()[0];
        // Stops only a running test, and only when the category is known and is neither LTE nor
        // NR.
        if (isTestRunning && currentNetwork != null && !(currentNetwork.equalsIgnoreCase("LTE") || currentNetwork.equalsIgnoreCase("NR"))) {
            AppLogger.info(TAG, "stopTest called from handleNetworkSwitchDuringCall");
            stopTest("Network Switch", null);
            // The toast is shown after stopTest has reported the failure.
            Toast.makeText(context,"Test is Stopped deu to network Switch.",Toast.LENGTH_SHORT).show();
        }
    }

    // PhoneStateListener for Sim1 and Sim 2 Separately

    public class Sim1Listener extends PhoneStateListener {
        /**
         * Stays -1 unless the id-taking constructor succeeds; the dual-SIM operator lookup uses
         * it.
         */
        int subId = -1;
        Field subIdField;

        @Override
        public void onCallStateChanged(int state, String phoneNumber) {
            super.onCallStateChanged(state, phoneNumber);
            AppLogger.info(TAG, "onCallStateChanged called ");

            try {

                // Dual-SIM status decides the source of the operator name: per subscription for
                // dual SIM, otherwise general network parameters.
                boolean dualSim = NetworkParamHelper.getInstance(context).isDualSimPhone();

                String operatorName;
                if (dualSim) {
                    operatorName = NetworkParamHelper.getInstance(context).getOperatorNameForSub(subId);
                } else {
                    String networkCategory = NetworkUtils.getInstance(context).getNetworkType()[0];
                    NetworkParamHelper networkParamHelper = NetworkParamHelper.getInstance(context);
                    NetworkParamHolder networkParamHolder = networkParamHelper.getNetworkParamUsingHiddenApi(networkCategory, dualSim);
                    operatorName = networkParamHolder.getOperatorName();
                }

                Log.d(TAG, "call By NetVelocity :" + callInProgress);

                // Events outside a dialed call are ignored entirely, and sim1Active is not
                // touched.
                if (callInProgress) {
                    AppLogger.info(TAG, "operator name 1:" + operatorName);
                    // Only the two accepted operator names, compared case-insensitively, let the
                    // state switch run.
                    if ((operatorName.equalsIgnoreCase("Jio 4g") || operatorName.equalsIgnoreCase("Jio 5G"))) {
                        switch (state) {
                            case TelephonyManager.CALL_STATE_RINGING:
                                AppLogger.info(TAG, "CALL_STATE_RINGING called ");
                                handleRinging();
                                break;
                            case TelephonyManager.CALL_STATE_OFFHOOK:
                                // Off-hook counts as user interaction, which cancels the 60 s
                                // timeout set in initiateCall.
                                userInteracted = true;
                                if (timeoutHandler != null && timeoutRunnable != null)
                                    timeoutHandler.removeCallbacks(timeoutRunnable);
                                AppLogger.info(TAG, "CALL_STATE_OFFHOOK called ");
                                // The call is timed from off-hook, and END_CALL_MSG hangs up after
                                // the script's duration.
                                callStartTime = System.currentTimeMillis();
                                AppLogger.info(TAG, "OFFHOOK callDuration " + userCallDuration);
                                messageHandler.sendEmptyMessageDelayed(END_CALL_MSG, callDurationMillis);
                                // Ringing before off-hook means an incoming call was answered, so
                                // the run is stopped instead of timed.
                                if (ringing) {
                                    stopTestFromOffHook(null);
                                }
                                break;

                            case TelephonyManager.CALL_STATE_IDLE:
                                callEndTime = System.currentTimeMillis();
                                AppLogger.info(TAG, "CALL_STATE_IDLE called ");
                                // Idle finishes the test only during a run and after this
                                // listener's first in-progress callback.
                                if (isTestRunning && sim1Active) {
                                    RecipeCaptureUtil.getInstance(context).setCanCapture(true);
                                    Log.d("dana", "Set CanCapture(true)");
                                    SignalMonitor.getInstance(context).restartListening();
                                    Log.d("dana", "listen SignalStrength");
                                    // Finish the test after a short delay
                                    new Handler().postDelayed(new Runnable() {
                                        @Override
                                        public void run() {
                                            finishCallTest(null);
                                        }
                                    }, 500L);
                                }
                                break;
                        }
                    } else {
                        Toast.makeText(context, "Test can perform only in Jio LTE", Toast.LENGTH_LONG).show();
                        AppLogger.info(TAG, "stopTest called from onCallStateChanged");
                        // A mismatch on the first in-progress callback only shows the toast,
                        // because sim1Active is still false at that point.
                        if (sim1Active) {

                            stopTest("Not LTE in sim1", null);

                        }
                    }
                    // Set at the end of every in-progress callback; the first one finds it false.
                    sim1Active = true;
                }

            } catch (Exception e) {
                AppLogger.warning(TAG, "Exception: onCallStateChanged() :" + e.getMessage());
            } catch (Error e) {
                AppLogger.warning(TAG, "Error: onCallStateChanged() :" + e.getMessage());
            }

        }

        /**
         * Used for single-SIM devices; no subscription is set and subId stays -1.
         */
        public Sim1Listener() {
        }

        public Sim1Listener(Integer subsid) {
            try {
                AppLogger.info(TAG, "Sim1TelephonyListener =" + subsid);

                if (subsid != null) {
                    // mSubId is read and written by reflection on PhoneStateListener, so that
                    // subscription's id is assigned to the listener.
                    subIdField = this.getClass().getSuperclass().getDeclaredField("mSubId");
                    subIdField.setAccessible(true);
                    subIdField.set(this, subsid);
                    // subId is assigned only after the reflective write succeeds; a failure leaves
                    // it at -1.
                    subId = subsid;
                }
            } catch (NoSuchFieldException e) {
                AppLogger.info(TAG, "Sim1TelephonyListener Exception =" + e.getMessage());
                e.printStackTrace();
            } catch (IllegalAccessException e) {
                AppLogger.info(TAG, "Sim1TelephonyListener Exception =" + e.getMessage());
                e.printStackTrace();
            } catch (IllegalArgumentException e) {
                AppLogger.info(TAG, "Sim1TelephonyListener Exception =" + e.getMessage());
                e.printStackTrace();
            } catch (Exception e) {
                AppLogger.warning(TAG, "Exception: Sim1TelephonyListener() :" + e.getMessage());
            } catch (Error e) {
                AppLogger.warning(TAG, "Error: Sim1TelephonyListener() :" + e.getMessage());
            }

        }
    }

    public class Sim2Listener extends PhoneStateListener {
        int subId = -1;
        Field subIdField;

        @Override
        public void onCallStateChanged(int state, String incomingNumber) {
            super.onCallStateChanged(state, incomingNumber);
            AppLogger.info(TAG, "onCallStateChanged called ");

            try {
                String operatorName;
                // This listener always looks up the operator by subscription id.
                operatorName =NetworkParamHelper.getInstance(context).getOperatorNameForSub(subId);

                AppLogger.info(TAG, "operator name 2:" + operatorName);

                Log.d(TAG, "call By NetVelocity :" + callInProgress);

                if (callInProgress) {
                    // Same accepted operator names as SIM1.
                    if ((operatorName.equalsIgnoreCase("Jio 4g") || operatorName.equalsIgnoreCase("Jio 5G"))) {
                        switch (state) {
                            case TelephonyManager.CALL_STATE_RINGING:
                                AppLogger.info(TAG, "CALL_STATE_RINGING called ");
                                handleRinging();
                                break;
                            case TelephonyManager.CALL_STATE_OFFHOOK:
                                AppLogger.info(TAG, "CALL_STATE_OFFHOOK called ");
                                callStartTime = System.currentTimeMillis();
                                AppLogger.info(TAG, "OFFHOOK callDuration " + userCallDuration);
                                messageHandler.sendEmptyMessageDelayed(END_CALL_MSG, callDurationMillis);
                                // Off-hook counts as interaction and cancels the 60-second timer,
                                // as in Sim1Listener.
                                userInteracted = true;
                                if (timeoutHandler != null && timeoutRunnable != null)
                                    timeoutHandler.removeCallbacks(timeoutRunnable);
                                AppLogger.info(TAG, "CALL_STATE_OFFHOOK called ");
                                callStartTime = System.currentTimeMillis();

                                AppLogger.info(TAG, "OFFHOOK callDuration " + userCallDuration);
                                messageHandler.sendEmptyMessageDelayed(END_CALL_MSG, callDurationMillis);
                                if (ringing) {
                                    stopTestFromOffHook(null);
                                }
                                break;

                            case TelephonyManager.CALL_STATE_IDLE:
                                callEndTime = System.currentTimeMillis();
                                AppLogger.info(TAG, "CALL_STATE_IDLE called ");
                                // Unlike Sim1Listener, finishCallTest runs at once, with no delay
                                // and no SignalMonitor restart.
                                if (isTestRunning && sim2Active) {

                                    RecipeCaptureUtil.getInstance(context).setCanCapture(true);


                                    finishCallTest(null);
                                }
                                break;
                        }
                    } else {
                        Toast.makeText(context, "Test can perform only Jio LTE", Toast.LENGTH_LONG).show();
                        AppLogger.info(TAG, "stopTest called from Sim2TelephonyListener");
                        // On a mismatch the interaction flag is set and the timer cancelled before
                        // the run is stopped.
                        userInteracted = true;
                        if (timeoutHandler != null && timeoutRunnable != null)
                            timeoutHandler.removeCallbacks(timeoutRunnable);
                        Log.d(TAG, "callByRe" + callInProgress);


                        // The first in-progress callback only shows the toast, because sim2Active
                        // is still false.
                        if (sim2Active) {
                            stopTest("Not LTE in sim 2", null);
                        }
                    }

                    // Set at the end of every in-progress callback, as with SIM1.
                    sim2Active = true;
                }
            } catch (Exception e) {
                AppLogger.warning(TAG, "Exception: onCallStateChanged() :" + e.getMessage());
            } catch (Error e) {
                AppLogger.warning(TAG, "Error: onCallStateChanged() :" + e.getMessage());
            }

        }

        public Sim2Listener(Integer subsid) {
            try {
                AppLogger.info(TAG, "Sim2TelephonyListener =" + subsid);

                if (subsid != null) {
                    // Same reflective subscription assignment as Sim1Listener; a failure leaves
                    // subId at -1.
                    subIdField = this.getClass().getSuperclass().getDeclaredField("mSubId");
                    subIdField.setAccessible(true);
                    subIdField.set(this, subsid);
                    subId = subsid;
                }
            } catch (NoSuchFieldException e) {
                AppLogger.info(TAG, "Sim2TelephonyListener Exception =" + e.getMessage());
                e.printStackTrace();
            } catch (IllegalAccessException e) {
                AppLogger.info(TAG, "Sim2TelephonyListener Exception =" + e.getMessage());
                e.printStackTrace();
            } catch (IllegalArgumentException e) {
                AppLogger.info(TAG, "Sim2TelephonyListener Exception =" + e.getMessage());
                e.printStackTrace();
            } catch (Exception e) {
                AppLogger.warning(TAG, "Exception: Sim2TelephonyListener() :" + e.getMessage());
            } catch (Error e) {
                AppLogger.warning(TAG, "Error: Sim2TelephonyListener() :" + e.getMessage());
            }

        }
    }

    /**
     * Has no overrides, so the call-state events it receives after registerServiceStateListener
     * registers it do nothing.
     */
    private class IdleStateListener extends PhoneStateListener {

    }


}
