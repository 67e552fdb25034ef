/*
 * Decides whether a passive network capture should run for a named trigger string and, if it
 * should, starts sensors and queues a CaptureTask on AsyncTask's serial executor. Entry points
 * such as onScreenOn and scheduleDelayedCapture lead to capturePassiveData. That method asks
 * shouldCapture to run a fixed chain of gates: start eligibility, screen state, international
 * roaming, passive profile, significant movement and lost network. Records built by
 * buildAndDispatch are dispatched only when isNetworkParamChanged reports a new cell. Shared state
 * is one lazily created singleton plus two static timestamps that limit captures and
 * signal-strength updates to one per 60 seconds each. Nearly every method swallows exceptions and
 * errors, returning false or doing nothing.
 */
package unnamed;

import android.content.Context;
import android.location.Location;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Handler;

import com.welvador.passivesdk.holders.SdkNetworkParamHolder;
import com.welvador.passivesdk.holders.SdkSignalParameters;
import com.welvador.passivesdk.service.GlobalService;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class CapturePassiveData {
    /**
     * Lazily created on the first getInstance call; most methods reach other members through
     * getInstance rather than this.
     */
    public static CapturePassiveData instance;
    public static String logTag = "com.welvador.t0";
    /**
     * Zero means nothing has been recorded yet, which lets the first isCaptureIntervalElapsed call
     * pass; being static, it is shared across the process.
     */
    public static long lastCaptureTime = 0; // Last time data was captured
    /**
     * Same zero-means-none rule, read and stamped only by isSignalStrengthIntervalElapsed.
     */
    public static long lastSignalTime = 0; // Last time Signal added/updated

    public static CapturePassiveData getInstance() {
        if (instance == null) instance = new CapturePassiveData();
        return instance;
    }

    /**
     * Called when the screen is turned on; captures with the "Screen On capturing" trigger.
     */
    public void onScreenOn(Context context, String networkState) {
        try {
            long currentTime = System.currentTimeMillis();
            // Capture is attempted first, and the periodic checks below then reuse the same
            // currentTime, so both see one timestamp.
            CapturePassiveData.getInstance().capturePassiveData(context, "Screen On capturing", false, currentTime, networkState);
            PassiveSdkManager.getInstance(context);
            String applicationName = PassiveSdkManager.getAppName(context);
            // For three specific app names, compared ignoring case, the periodic checks always
            // run. For any other app, or a null name, they run only once the device id has been
            // captured.
            if (applicationName != null && (applicationName.equalsIgnoreCase("netvelocity") || applicationName.equalsIgnoreCase("netvelocity enterprise")
                    || applicationName.equalsIgnoreCase("JCP On The Go"))) {
                PassiveSdkManager.getInstance(context).runPeriodicChecks(currentTime);
            } else {
                if (PassiveSettings.getInstance(context).isDeviceIdCaptured()) {
                    PassiveSdkManager.getInstance(context).runPeriodicChecks(currentTime);
                }
            }
            // Runs after both branches, but it is skipped if any earlier step threw, because the
            // catch below swallows everything silently.
            PassiveSettings.getInstance(context).setReceiverRegister(false);
        } catch (Exception | Error e) {
        }
    }

    /**
     * Captures passive data for the given trigger when the capture conditions allow it.
     */
    synchronized public void capturePassiveData(Context context, String trigger, Boolean isImmediate, Long triggerTime, String networkState) {
        // Synchronized on the instance, so concurrent triggers pass through the gates one at a
        // time. The outer try catches only Error, while the inner one handles Exception.
        try {
            try {
                // The location is read before updateLocation is called, so shouldCapture and the
                // queued task both get the value held at this moment.
                Location location = SdkLocationTracker.getInstance(context).getLocation();
                SdkLocationTracker.getInstance(context).updateLocation(context);
                if (CapturePassiveData.getInstance().shouldCapture(context, trigger, networkState, triggerTime, location)) {
                    // RSRP Threshold triggers skip starting the barometer and registering sensors;
                    // every other trigger that passes the gates starts them before the task is
                    // queued.
                    if (!trigger.equalsIgnoreCase("RSRP Threshold")) {
                        BarometerReader.getInstance(context).start(context);
                        SensorHub.getInstance(context).registerAllSensorsAndServices();
                    }
                    SdkLogger.d(logTag, "Service Util: " + BarometerReader.sensorRegistered);
                    // Only the screen-on trigger stamps the last passive capture time, which
                    // isProfileCaptureDue later compares against its interval.
                    if (trigger.equalsIgnoreCase("Screen On capturing"))
                        PassiveSettings.getInstance(context).setLastPassiveCaptureTime(triggerTime);
                    executeCaptureTask(context, trigger, triggerTime, networkState, location);
                } else {
                    // Any refusal from a gate stops location updates instead of queuing a task.
                    SdkLocationTracker.getInstance(context).stopUpdates();
                }
            } catch (Exception e) {
                try {
                    // After an exception the sensors are unregistered, so a failed attempt does
                    // not leave them registered; a failure here is ignored.
                    SensorHub.getInstance(context).unregisterAllSensorsAndServices("CapturePassiveData onPostExecute");
                } catch (Exception e1) {
                }
            }
        } catch (Error e) {
        }
    }

    /**
     * Handles the case where the passive profile is off.
     */
    public final void postCaptureUpdate(Context context, String trigger, Long triggerTime, String networkState, Location location) {
        // While the flag is false, one capture is queued, with pauseSignalMonitor called first.
        // Setting the flag to true afterwards makes later calls skip this block.
        if (!PassiveSettings.getInstance(context).isPassiveOffRowCaptured()) {
            getInstance().pauseSignalMonitor(context);
            executeCaptureTask(context, trigger, triggerTime, networkState, location);
            PassiveSettings.getInstance(context).setPassiveOffRowCaptured(true);
        }
        // Runs whether or not a capture was queued, followed by periodic checks at the current
        // time and a charger-status reset.
        getInstance().resumeSignalMonitor(context);
        PassiveSdkManager.getInstance(context).runPeriodicChecks(System.currentTimeMillis());

        PassiveSdkManager.getInstance(context).resetChargerStatus();
    }


    public void buildAndDispatch(Context context, String trigger, Long triggerTime, String networkState, Location location, SdkSignalParameters calulateStrength) {
        try {
            // The network params and the record are built from the same triggerTime, networkState
            // and trigger, so they describe one moment.
            SdkNetworkParamHolder networkParams = ParamFactory.createNetworkParams(context, triggerTime, networkState, trigger);
            NetworkReporter record = ParamFactory.createRecord(context, triggerTime, networkState, location, trigger);
            // A null record is dropped silently. A null networkParams is still attached to the
            // record, but it stops the dispatch.
            if (record != null) {
                record.networkParams = networkParams;
                // Dispatch happens only when isNetworkParamChanged is true: an unchanged cell, or
                // 50 or more counted RSRP captures, sends nothing. Neighbour params are keyed on
                // the new holder's getPci value, and signal params are attached only on this path.
                if (networkParams != null && isNetworkParamChanged(networkParams, context)) {
                    record.neighbourParams = ParamFactory.createNeighbourParams(context, networkState, networkParams.getPci());
                    record.signalParams = calulateStrength;
                    CapturePassiveData.getInstance().dispatchRecord(context, networkState, trigger, record);
                }
            }
        } catch (Exception | Error e) {
        }
    }

    public void dispatchRecord(Context context, String networkState, String trigger, NetworkReporter record) {
        try {
            // The location is refreshed even when the record is dropped on the next line.
            SdkLocationTracker.getInstance(context).updateLocation(context);
            // Nothing is written once GlobalService.isStopped is set or when the record is null.
            if (GlobalService.isStopped || record == null) return;
            record.processAndWrite(context, trigger, networkState);
        } catch (Exception | Error e) {
        }
    }

    // Captures again after a delay of 6s
    public void scheduleDelayedCapture(final Context context, final boolean isDualSim) {
        try {
            // Location updates start now, so they run during the 6 s wait before the capture.
            SdkLocationTracker.getInstance(context).startUpdates();
            // new Handler() binds to the calling thread's Looper, so this must be called from a
            // thread that has one. Otherwise the constructor throws, and the catch ends the method
            // silently.
            Handler handler = new Handler();
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    try {
                        String networkState = NetworkInfoCollector.getInstance(context).getNetworkState();
                        // On dual-SIM devices, the state read after the delay is also stored as
                        // the network type before onScreenOn runs.
                        if (isDualSim) {
                            PassiveSettings.getInstance(context).setNetworkType(networkState);
                        }
                        CapturePassiveData.getInstance().onScreenOn(context, networkState);
                    } catch (Exception e) {
                    }
                }
            }, 6000);
        } catch (Exception | Error e) {
        }
    }

    //Allow capture only in 60 sec interval
    public boolean isCaptureIntervalElapsed(long currentTime) {
        // Example: lastCaptureTime 100000 and currentTime 130000 give a 30000 ms gap, under 60000,
        // so the call returns false and the stamp stays. At 160000 the gap equals 60000, so it
        // returns true and stores 160000. A refused call never moves the window.
        if (lastCaptureTime != 0 && (currentTime - lastCaptureTime) < 60 * 1000)
            return false;
        lastCaptureTime = currentTime;
        return true;
    }


    public boolean isDualSimSupported(Context context) {
        //isDualSim will be true for the devices supporting dual sims.
        boolean isDualSim = PassiveSettings.getInstance(context).isDualSim();
        SdkLogger.e(logTag, "isDualSim check " + isDualSim, context);
        // Both the stored dual-SIM flag and API level 22 (LOLLIPOP_MR1) or higher are required.
        return (isDualSim && Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP_MR1);
    }

    /**
     * Stores the capturing time and returns whether the location moved significantly.
     */
    public final boolean saveLocationCapture(Context context, long capturingTime, Location location) {
        boolean isLocationChanged = PassiveSdkManager.hasMovedSignificantly(context, location, capturingTime);
        // The capturing time is stored whether or not the device moved; only a move resets charger
        // status.
        PassiveSettings.getInstance(context).setPreviousCapturingTime(capturingTime);
        if (isLocationChanged) {
            PassiveSdkManager.getInstance(context).resetChargerStatus();
            return true;
        } else return false;
    }


    public boolean shouldCapture(Context context, String trigger, String networkState, long triggerTime, Location location) {
        // Gates run in order and the first refusal wins, and several refusals also reset charger
        // status. Because the catch falls through to return true, an exception in any gate lets
        // the capture proceed.
        try {
            if (!DeviceIdFileManager.getInstance(context).isEligibleToStart()) {
                PassiveSdkManager.getInstance(context).resetChargerStatus();
                return false;
            }
            /*when screen is off or lock screen check and trigger condition check*/
            if (shouldSkipScreenOff(context, trigger))
                return false;

            if (isCaptureBlocked(context, networkState))
                return false;

            // With the passive profile off, postCaptureUpdate may queue one capture by itself.
            // This path then returns false, so capturePassiveData does not queue a second one.
            if (!PassiveSettings.getInstance(context).isPassiveProfile()) {
                postCaptureUpdate(context, trigger, triggerTime, networkState, location);
                return false;
            }

            // A significant move makes saveLocationCapture return true, which refuses the capture;
            // only a device that has not moved goes on.
            if (saveLocationCapture(context, triggerTime, location))
                return false;

            // A Network Switch Last Parameter trigger with network state NONE is refused. Both
            // comparisons here are case-sensitive.
            if ((trigger.equals("Network Switch Last Parameter")) && (networkState.equals("NONE"))) {
                PassiveSdkManager.getInstance(context).resetChargerStatus();
                return false;
            }
        } catch (Exception | Error e) {
        }
        return true;
    }

    //Condition for network change
    synchronized public boolean isNetworkParamChanged(SdkNetworkParamHolder newNetworkParamHolder, Context context) {
        try {
            // A change can be reported only while fewer than 50 RSRP captures have been counted;
            // at 50 or more the method returns false. Example: a stored cell id "1234" and a new
            // getCellId of 1234 compare equal as strings, giving false. No stored id gives true,
            // even when the holder is null.
            if (PassiveSettings.getInstance(context).getRsrpCapturingCount() < 50) {
                String newCellSignalStr;
                if (newNetworkParamHolder != null)
                    newCellSignalStr = String.valueOf(newNetworkParamHolder.getCellId());
                else
                    newCellSignalStr = null;
                // read the old cell signal
                String oldcellSignalStr = PassiveSettings.getInstance(context).getRsrpCapturingCellId();
                if (oldcellSignalStr == null)
                    return true;
                return newCellSignalStr != null && !newCellSignalStr.equals(oldcellSignalStr);
            }
        } catch (Exception | Error e) {

        }
        return false;
    }

    //Call event trigger handle
    public boolean isCallEvent(String trigger) {
        // Matches the four call start and end trigger names, ignoring case; a null trigger gives
        // false.
        if ("Call Incoming - Start".equalsIgnoreCase(trigger) ||
                "Call Incoming - End".equalsIgnoreCase(trigger) ||
                "Call Outgoing - Start".equalsIgnoreCase(trigger) ||
                "Call Outgoing - End".equalsIgnoreCase(trigger))
            return true;
        else
            return false;
    }

    /**
     * This method will call the capture task
     * AsyncTask - SerialExecutor
     *
     * @param context
     * @param trigger
     * @param triggerTime
     * @param networkState
     */
    public void executeCaptureTask(Context context, String trigger, Long triggerTime, String networkState, Location location) {
        boolean isDual = PassiveSettings.getInstance(context).isDualSim();
        // SERIAL_EXECUTOR runs the tasks queued here one after another in submission order, so two
        // CaptureTasks never run at once.
        new CaptureTask(context, triggerTime, networkState, trigger, location).executeOnExecutor(AsyncTask.SERIAL_EXECUTOR);
    }

    public boolean isSignalStrengthIntervalElapsed(long currentTime) {
        // Same 60 s rule as isCaptureIntervalElapsed, but on its own timestamp, so signal updates
        // and captures never use up each other's window.
        if (CapturePassiveData.lastSignalTime != 0 && (currentTime - CapturePassiveData.lastSignalTime) < 60 * 1000)
            return false;
        CapturePassiveData.lastSignalTime = currentTime;
        return true;
    }

    synchronized public boolean isProfileCaptureDue(Context context) {
        boolean isProfileCaptureTime = false;
        try {
            long interval, lastPassiveTime;
            long currentTime = System.currentTimeMillis();
            // When collection is allowed, the Nbh frequency applies, with a 15 s fallback;
            // otherwise the general capturing frequency applies, with a 15 min fallback. Both
            // values are seconds strings, trimmed and multiplied by 1000.
            if (PassiveSdkManager.getInstance(context).isCollectionAllowed()) {
                if (PassiveSettings.getInstance(context).getNbhCapturingFrequency() != null) {
                    try {
                        lastPassiveTime = PassiveSettings.getInstance(context).getLastPassiveCaptureTime();
                        // Example: " 30 " trims to 30 and gives an interval of 30000 ms. A
                        // non-numeric value throws NumberFormatException and falls back to 15000.
                        interval = Integer.parseInt(PassiveSettings.getInstance(context).getNbhCapturingFrequency().trim()) * 1000;
                    } catch (NumberFormatException e) {
                        SdkLogger.log(logTag, e.getMessage() + "  cause" + e.getCause());
                        interval = 15 * 1000; // 15s interval
                        lastPassiveTime = PassiveSettings.getInstance(context).getLastPassiveCaptureTime();
                    } catch (Exception e) {
                        SdkLogger.log(logTag, e.getMessage() + "  cause" + e.getCause());
                        interval = 15 * 1000; // 15s interval
                        lastPassiveTime = PassiveSettings.getInstance(context).getLastPassiveCaptureTime();
                    }
                } else {
                    interval = 15 * 1000; // 15s interval
                    lastPassiveTime = PassiveSettings.getInstance(context).getLastPassiveCaptureTime();
                }
            } else {
                if (PassiveSettings.getInstance(context).getCapturingFrequency() != null) {
                    try {
                        lastPassiveTime = PassiveSettings.getInstance(context).getLastPassiveCaptureTime();
                        interval = Integer.parseInt(PassiveSettings.getInstance(context).getCapturingFrequency().trim()) * 1000;
                    } catch (NumberFormatException e) {
                        SdkLogger.e(logTag, e.getMessage() + "  cause" + e.getCause(), context);
                        interval = 15 * 60 * 1000; // 15min interval
                        lastPassiveTime = PassiveSettings.getInstance(context).getLastPassiveCaptureTime();
                    } catch (Exception e) {
                        SdkLogger.log(logTag, e.getMessage() + "  cause" + e.getCause());
                        interval = 15 * 60 * 1000; // 15min interval
                        lastPassiveTime = PassiveSettings.getInstance(context).getLastPassiveCaptureTime();
                    }
                } else {
                    interval = 15 * 60 * 1000; // 15min interval
                    lastPassiveTime = PassiveSettings.getInstance(context).getLastPassiveCaptureTime();
                }
            }
            // This check stamps lastCaptureTime whenever it passes, even if the interval test then
            // gives false; when it refuses, the result stays false. Example: a last passive time
            // of 1000000, an interval of 900000 and now 1950000 give 1950000 >= 1900000, so the
            // capture is due.
            if (isCaptureIntervalElapsed(currentTime))
                isProfileCaptureTime = (currentTime >= (lastPassiveTime + interval));
        } catch (Exception | Error e) {

        }
        return isProfileCaptureTime;
    }


    public final boolean shouldSkipScreenOff(Context context, String trigger) {
        try {
            // With the screen on, nothing is skipped. With it off, only the Notification capturing
            // trigger proceeds. Every other trigger is skipped, and charger status is also reset
            // unless the trigger is Network Switch, Network Switch Last Parameter, Airplane Mode
            // or No Coverage.
            if (!PassiveSdkManager.getInstance(context).isScreenOn()) {
                if (trigger.equals("Notification capturing")) {
                    SdkLogger.trace(logTag, "Screen Off capture returning true for condition " + trigger + " ");
                } else {
                    SdkLogger.e(logTag, "isScreenOff true", context);
                    if (!trigger.equalsIgnoreCase("Network Switch") && !trigger.equals("Network Switch Last Parameter") && !trigger.equals("Airplane Mode") && !trigger.equals("No Coverage"))
                        PassiveSdkManager.getInstance(context).resetChargerStatus();
                    return true;
                }
            }
        } catch (Exception | Error er) {

        }
        return false;
    }

    //Charger event handle
    public boolean isChargerEvent(String trigger) {
        // Compares ignoring case; the call is made on trigger itself, so a null trigger throws
        // NullPointerException.
        if (trigger.equalsIgnoreCase("Charger Connected") || trigger.equalsIgnoreCase("Charger Disconnected"))
            return true;
        else
            return false;
    }

    synchronized public boolean isAbleToSignalStrengthChange(Context context) {
        boolean chargerEvents = false;
        try {
            long currentTime = System.currentTimeMillis();
            // Checking the interval also stamps lastSignalTime when it passes, so the first caller
            // in each 60 s window gets true and later callers get false.
            chargerEvents = isSignalStrengthIntervalElapsed(currentTime);
        } catch (Exception | Error e) {
            //Exception return as false
            SdkLogger.d(logTag, "isAbleToSignalStrengthChange() Exception: " + e.getMessage());
        }
        return chargerEvents;
    }

    public final boolean isCaptureBlocked(Context context, String networkState) {
        try {
            // International roaming blocks the capture and resets charger status; any exception
            // lets the capture through.
            if (PassiveSettings.getInstance(context).isInternationRoaming()) {
                PassiveSdkManager.getInstance(context).resetChargerStatus();
                return true;
            }
        } catch (Exception | Error er) {

        }
        return false;
    }

    public boolean isTriggerEvent(String trigger) {
        // True for every trigger except Network Switch Last Parameter, RSRP Threshold and the four
        // call triggers. The first two are compared case-sensitively and the call names ignoring
        // case.
        if ((!trigger.equals("Network Switch Last Parameter") && !trigger.equals("RSRP Threshold") && !isCallEvent(trigger)))
            return true;
        else
            return false;
    }

    public boolean isProfileCaptureNeeded(Context context) {
        String lastProfileCaptureTime = PassiveSettings.getInstance(context).getLastProfileRequestedTime();
        SdkLogger.log(logTag, "LastProfileCapture time " + lastProfileCaptureTime);
        // A missing stored date, or one that fails to parse below, means a capture is needed.
        if (lastProfileCaptureTime == null) return true;
        // The pattern uses the default locale, so the stored month abbreviation must match that
        // locale to parse.
        DateFormat sdf = new SimpleDateFormat("dd-MMM-yyyy");
        Date lastCaptureDate = null;
        try {
            lastCaptureDate = sdf.parse(lastProfileCaptureTime);
        } catch (ParseException e) {
            return true;
        }
        Calendar lastCaptureDay = Calendar.getInstance();
        lastCaptureDay.setTime(lastCaptureDate);
        Calendar currentDate = Calendar.getInstance();
        SdkLogger.log(logTag, "DAte TOday " + currentDate);
        long difference = currentDate.getTimeInMillis() - lastCaptureDay.getTimeInMillis();
        // A parsed date falls at midnight, so dayCount is 1 or more only once a full 24 h has
        // passed since then. Example: 30 hours later, 108000000 / 86400000 = 1, so the method
        // returns true.
        long dayCount = difference / (24 * 60 * 60 * 1000);
        return dayCount > 0;
    }

    public void pauseSignalMonitor(Context context) {
        try {
            // Delegates to resetAllListening and swallows any failure; postCaptureUpdate calls it
            // before queuing its single capture.
            TelephonySignalMonitor.getInstance(context).resetAllListening();
        } catch (Exception | Error e) {
        }
    }

    public void resumeSignalMonitor(Context context) {
        try {
            // Delegates to stopAllListening and swallows any failure; postCaptureUpdate calls it
            // on every pass, after any capture has been queued.
            TelephonySignalMonitor.getInstance(context).stopAllListening();
        } catch (Exception | Error e) {
        }
    }

}
