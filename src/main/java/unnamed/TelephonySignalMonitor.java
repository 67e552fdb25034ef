/*
 * Tracks mobile signal strength, cell info and the displayed network type for each subscription,
 * and keeps the results in shared fields of one monitor object. On API 31 and above,
 * startListening reads the active SIM slots and registers a TelephonyCallback for slot 0 and for
 * slot 1 through TelephonyManagers created for each subscription. Below API 31 it registers
 * PhoneStateListener objects through listenForSubId. Each callback compares its own subId with
 * dataSubId and voiceSubId to decide whether a reading is stored as data or voice, then hands it
 * to SignalCapture with the current CellInfo and a network type name. Data readings call
 * notifyListeners, which passes dataSignalParams to every registered SignalListener, and the reset
 * methods clear dataCellInfo, unregister where the API allows, and start again.
 */
package unnamed;

import android.content.Context;
import android.os.Build;
import android.os.Looper;
import android.telephony.CellIdentityLte;
import android.telephony.CellIdentityNr;
import android.telephony.CellInfo;
import android.telephony.CellInfoLte;
import android.telephony.CellInfoNr;
import android.telephony.CellLocation;
import android.telephony.PhoneStateListener;
import android.telephony.ServiceState;
import android.telephony.SignalStrength;
import android.telephony.TelephonyCallback;
import android.telephony.TelephonyDisplayInfo;
import android.telephony.TelephonyManager;
import android.util.Log;

import com.welvador.nvcommonutil.bean.ActiveNetworkDualSim;
import com.welvador.nvcommonutil.bean.NetworkParamHolder;
import com.welvador.passivesdk.holders.SdkSignalParameters;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;
import java.util.Vector;
import java.util.concurrent.Executor;

public class TelephonySignalMonitor {
    public final String TAG = TelephonySignalMonitor.class.getSimpleName();
    /**
     * Passed to every singleton lookup and used to get the telephony system service; it is the
     * context given to the first constructor call.
     */
    public Context context = null;
    /**
     * Default TelephonyManager, obtained lazily by startListening; stopListening returns early
     * while it is null, and every per-subscription manager is derived from it with
     * createForSubscriptionId.
     */
    public TelephonyManager telephonyManager = null;
    /**
     * Legacy listeners for the voice, data and call paths; stopListening passes LISTEN_NONE for
     * the matching one and then sets the field to null, so the next start builds a new object.
     */
    public PhoneSignalListener voiceListener = null;
    public PhoneSignalListener dataListener = null;
    public PhoneSignalListener callListener = null;
    /**
     * Single parameter object that both data and voice captures write into;
     * getDataSignalParameters and notifyListeners hand out this same instance rather than a copy.
     */
    public SdkSignalParameters dataSignalParams = null;
    /**
     * Replaced by a clone of dataSignalParams after each capture taken on a subscription that is
     * data but not voice, or on an unscoped listener.
     */
    public SdkSignalParameters dataSignalSnapshot = null;
    /**
     * Stays null until listenForSubId runs for CALL_SIM, and stopListening(CALL_SIM) sets it back
     * to null, so getSignalParameters can return null on dual-SIM devices.
     */
    public SdkSignalParameters callSignalParameters = null;
    public NetworkParamHolder dataParams = null;
    public NetworkParamHolder voiceParams = null;
    /**
     * Cell passed to data captures; set by the cell-info callbacks and cleared by the reset
     * methods and by a change of active data subscription.
     */
    public CellInfo dataCellInfo = null;
    /**
     * Set only by the callback from createCellInfoCallback, when a registered cell's MCC and MNC
     * match operatorMccMnc.
     */
    public CellInfo voiceCellInfo = null;
    public ArrayList cellInfoList = null;
    /**
     * Stays -1 until a display-info callback for the data subscription, or any PhoneSignalListener
     * display callback, writes a value.
     */
    public int displayNetworkType = -1;
    /**
     * Voice technology name written by updateServiceState and by display-info callbacks for
     * subscriptions other than the data one; voice captures use it and fall back to the stored
     * voice network type when it is null.
     */
    public String technology = null;
    /**
     * MCC and MNC of the voice subscription as one string, compared case-insensitively with the
     * cell identity's MCC string followed by its MNC string.
     */
    public String operatorMccMnc = null;
    /**
     * Vector of SignalListener objects; Vector methods are synchronized, and notifyListeners walks
     * it through an Enumeration.
     */
    public Vector listeners = new Vector();
    /**
     * TelephonyCallback objects for slot 0 and slot 1; initMultiSimListener reuses an existing
     * one, and stopListening(DATA_SIM) unregisters them and sets both fields to null.
     */
    public SubscriptionSignalListener sim1Callback = null;
    public SecondSimSignalListener sim2Callback = null;
    /**
     * voiceSubId is derived from dataSubId.
     */
    public Integer callSubId = null;
    /**
     * Default data subscription; refreshed by startListening and
     * onActiveDataSubscriptionIdChanged, and also overwritten by listenForSubId for data requests.
     */
    public Integer dataSubId = null;
    /**
     * When this equals dataSubId, the first branch of each handleSignalStrength records any
     * reading as data, so no voice capture happens.
     */
    public Integer voiceSubId = null;
    /**
     * Display code of the last display-info event from a subscription that is not the data one; it
     * is looked up through getNetworkTypesForCode to get technology.
     */
    public int networkTypeCode;
    /**
     * Holds the monitor made by the first getInstance call; objects made with the public
     * constructor are separate and do not share their fields with it.
     */
    public static TelephonySignalMonitor instance = null;
    /**
     * Operator code as two ints, MCC then MNC. It is filled when the data subscription changes and
     * compared numerically with the MCC and MNC of the cell identity.
     */
    public int[] mccMnc = new int[2];
    /**
     * Subscription ids found for slot 0 and slot 1 of the active SIM list; -1 means no id has been
     * seen, and startListening only overwrites them, never setting them back to -1.
     */
    public int sim1SubId = -1;
    public int sim2SubId = -1;
    /**
     * Per-subscription managers; the TelephonyCallbacks are registered and unregistered through
     * them, and listenForSubId also uses sim1Manager for voice and sim2Manager for data.
     */
    public TelephonyManager sim1Manager;
    public TelephonyManager sim2Manager;

    /**
     * Runs each callback directly on the thread that calls execute, so the callback code runs on
     * the thread that delivers the event, with no handoff.
     */
    public final Executor executor = runnable -> runnable.run();

    /**
     * Builds the callback for requestCellInfoUpdate. It scans the list for the first registered
     * LTE cell, or NR cell on API 29+. If that cell's MCC plus MNC equals operatorMccMnc, it
     * becomes voiceCellInfo and a voice capture runs; otherwise it becomes dataCellInfo, a data
     * capture runs and listeners are notified. Either way the scan ends at that cell, and
     * isDataSim only appears in log text. If building the callback throws, null is returned.
     */
    public TelephonyManager.CellInfoCallback createCellInfoCallback(boolean isDataSim) {
        try {
            return new TelephonyManager.CellInfoCallback() {
                @Override
                public void onCellInfo(List cellInfo) {
                    if (cellInfo != null) {
                        SdkLogger.e("ALEX", cellInfo.toString() + ", " + isDataSim, context);
                        // Recomputed on every callback, so the match below uses the operator of
                        // the current voice subscription.
                        operatorMccMnc = NetworkParamProvider.getInstance(context).getMCCMNCBySubscription(voiceSubId);
                        for (Object cellInfo2 : cellInfo) {
                            // On API 17 and above only LTE and NR cells are examined; below it the
                            // generic branch at the bottom is used.
                            if (Build.VERSION.SDK_INT >= 17) {
                                if (cellInfo2 instanceof CellInfoLte) {
                                    // Unregistered LTE cells are skipped and the loop goes on; a
                                    // registered one ends the scan at the return below even when
                                    // its identity is null.
                                    if (((CellInfoLte) cellInfo2).isRegistered()) {
                                        CellIdentityLte cellIdentityLte = ((CellInfoLte) cellInfo2).getCellIdentity();
                                        if (cellIdentityLte != null) {
                                            String cellIdentityLteMccString = cellIdentityLte.getMccString();
                                            String cellIdentityLteMncString = cellIdentityLte.getMncString();
                                            if (operatorMccMnc != null && cellIdentityLteMccString != null && cellIdentityLteMncString != null) {
                                                // Example: a cell with MCC "404" and MNC "45" gives
                                                // "40445", which matches an operatorMccMnc of
                                                // "40445" and is recorded as the voice cell.
                                                if (operatorMccMnc.equalsIgnoreCase(cellIdentityLteMccString + cellIdentityLteMncString)) {
                                                    SdkLogger.e("ALEX LTE", "" + operatorMccMnc + ", " + isDataSim, context);
                                                    voiceCellInfo = (CellInfoLte) cellInfo2;
                                                    // technology is preferred; the stored voice network
                                                    // type is used only when no technology has been set
                                                    // yet.
                                                    String call = technology;
                                                    if (call == null) {
                                                        call = PassiveSdkManager.getInstance(context).getVoiceNetworkType();
                                                    }
                                                    // No SignalStrength is passed here, only the voice
                                                    // cell and the type name; the return stops the scan,
                                                    // and no listeners are notified for voice captures.
                                                    SignalCapture.getInstance(context).captureSignal(dataSignalParams, null, SimType.VOICE_SIM, call, voiceCellInfo);
                                                    return;
                                                }
                                            }
                                            // Reached when the operator is unknown, a string is
                                            // missing or the codes differ; the cell is then
                                            // treated as the data cell.
                                            SdkLogger.e("ALEX", "data parseSignal LTE, " + isDataSim, context);
                                            dataCellInfo = (CellInfoLte) cellInfo2;
                                            String serviceCategory = NetworkInfoCollector.getInstance(context).getNetworkTypeNameOrDefault();
                                            SignalCapture.getInstance(context).captureSignal(dataSignalParams, null, SimType.DATA_SIM, serviceCategory, dataCellInfo);
                                            notifyListeners();
                                        }
                                        return;
                                    }
                                } else if (Build.VERSION.SDK_INT >= 29 && cellInfo2 instanceof CellInfoNr && ((CellInfoNr) cellInfo2).isRegistered()) {
                                    CellIdentityNr cellIdentityNr = null;
                                    // On API 29 the identity stays null, so a registered NR cell
                                    // ends the scan at the return below without any capture.
                                    if (Build.VERSION.SDK_INT >= 30) {
                                        cellIdentityNr = (CellIdentityNr) ((CellInfoNr) cellInfo2).getCellIdentity();
                                    }
                                    if (cellIdentityNr != null) {
                                        String cellIdentityNrMccString = cellIdentityNr.getMccString();
                                        String cellIdentityNrMncString = cellIdentityNr.getMncString();
                                        if (operatorMccMnc != null && cellIdentityNrMccString != null && cellIdentityNrMncString != null) {
                                            if (operatorMccMnc.equalsIgnoreCase(cellIdentityNrMccString + cellIdentityNrMncString)) {
                                                SdkLogger.e("ALEX NR", "" + operatorMccMnc + ", " + isDataSim, context);
                                                voiceCellInfo = (CellInfoNr) cellInfo2;
                                                String call = technology;
                                                if (call == null) {
                                                    call = PassiveSdkManager.getInstance(context).getVoiceNetworkType();
                                                }
                                                SignalCapture.getInstance(context).captureSignal(dataSignalParams, null, SimType.VOICE_SIM, call, voiceCellInfo);
                                                return;
                                            }
                                        }
                                        SdkLogger.e("ALEX", "data parseSignal NR, " + isDataSim, context);
                                        dataCellInfo = (CellInfoNr) cellInfo2;
                                        String serviceCategory = NetworkInfoCollector.getInstance(context).getNetworkTypeNameOrDefault();
                                        SignalCapture.getInstance(context).captureSignal(dataSignalParams, null, SimType.DATA_SIM, serviceCategory, dataCellInfo);
                                        notifyListeners();
                                    }
                                    return;
                                }
                            } else {
                                SdkLogger.d(TAG, "inside else CellInfoLte : " + cellInfo2.toString());
                                SdkLogger.e(TAG, "inside else CellInfoLte : " + cellInfo2.toString(), context);
                                if (((CellInfo) cellInfo2).isRegistered()) {
                                    return;
                                } else {
                                    dataCellInfo = (CellInfo) cellInfo2;
                                }
                            }
                        }
                    }
                }
            };
        } catch (Exception ex) {
            ex.printStackTrace();
            return null;
        }
    }

    /**
     * Creates the monitor on the first call; later calls ignore their context argument and return
     * the same object.
     */
    public static TelephonySignalMonitor getInstance(Context context) {
        if (instance == null) {
            instance = new TelephonySignalMonitor(context);
        }
        return instance;
    }

    /**
     * Creates the data parameter objects at once; callSignalParameters is created later, by
     * listenForSubId for CALL_SIM.
     */
    public TelephonySignalMonitor(Context context) {
        this.context = context;
        dataSignalParams = new SdkSignalParameters();
        dataSignalSnapshot = new SdkSignalParameters();
        dataParams = new NetworkParamHolder();
        voiceParams = new NetworkParamHolder();
    }

    /**
     * Returns signal parameters based on dual sim support
     * if dualsim is supported, signal parameters will be obtained based on call sim subscription
     *
     * returns getDataSignalParameters() if dual sim is not supported
     */
    public SdkSignalParameters getSignalParameters() {
        // On dual-SIM devices the call parameters are returned, which are null until call
        // listening starts; otherwise the shared data parameters are returned.
        boolean isDualSimSupported = CapturePassiveData.getInstance().isDualSimSupported(context);
        if (isDualSimSupported) {
            return callSignalParameters;
        } else {
            return getDataSignalParameters();
        }
    }

    /**
     * Stops listening to signal changes for the given sim slot.
     *
     * @param simSlot
     */
    public void stopListening(SimType simSlot) {
        // Does nothing until startListening has set telephonyManager. Exceptions and Errors are
        // swallowed, so a failure part way leaves the remaining fields as they were.
        try {
            if (telephonyManager == null)
                return;

            switch (simSlot) {
                case VOICE_SIM:
                    if (voiceListener != null) {
                        // LISTEN_NONE removes every event for this listener; the field is then
                        // cleared so a later start creates a new listener.
                        telephonyManager.listen(voiceListener, PhoneStateListener.LISTEN_NONE);
                        voiceListener = null;
                    }
                    break;

                case DATA_SIM:
                    if (dataListener != null) {
                        telephonyManager.listen(dataListener, PhoneStateListener.LISTEN_NONE);
                        dataListener = null;
                    }
                    // Unregisters through the manager the callback was registered on when it is
                    // known, falling back to the default manager; this only applies on API 31 and
                    // above.
                    if (sim2Callback != null && Build.VERSION.SDK_INT >= 31) {
                        if (sim2Manager != null) {
                            sim2Manager.unregisterTelephonyCallback(sim2Callback);
                        } else if (telephonyManager != null) {
                            telephonyManager.unregisterTelephonyCallback(sim2Callback);
                        }
                        sim2Callback = null;
                    }
                    if (sim1Callback != null && Build.VERSION.SDK_INT >= 31) {
                        if (sim1Manager != null) {
                            sim1Manager.unregisterTelephonyCallback(sim1Callback);
                        } else if (telephonyManager != null) {
                            telephonyManager.unregisterTelephonyCallback(sim1Callback);
                        }
                        sim1Callback = null;
                    }
                    break;
                // The call parameters are cleared only when a call listener existed.
                case CALL_SIM:
                    if (callListener != null) {
                        telephonyManager.listen(callListener, PhoneStateListener.LISTEN_NONE);
                        callListener = null;
                        callSignalParameters = null;
                    }
                    break;
            }

        } catch (Exception | Error ex) {
        }
    }

    /**
     * startListening into respective sim slots for signal strength changes
     * @param simSlot sim slot for subscription is corresponding
     */
    public void startListening(SimType simSlot, Integer timestamp, Boolean callFlag) {
        // Gets the telephony service lazily and refreshes dataSubId and voiceSubId on each call.
        // On API 31+ simSlot is not used: both slots get TelephonyCallbacks. Below 31 only
        // VOICE_SIM and DATA_SIM start listening, and other slot values do nothing. Exceptions and
        // Errors are swallowed.
        try {
            if (telephonyManager == null)
                telephonyManager = (TelephonyManager) (context.getSystemService(Context.TELEPHONY_SERVICE));

            // Read on every call, so a change of default data subscription since the last start is
            // picked up here.
            dataSubId = NetworkParamProvider.getInstance(context).getDefaultDataSubId();

            voiceSubId = NetworkParamProvider.getInstance(context).getVoiceSubId(dataSubId);

            //check for Multisim support
            DualSimHelper dualSimHelper = new DualSimHelper(context);
            // The active SIM list is read on every call; a null list on API 31+ leaves sim1SubId
            // and sim2SubId as they were.
            List<ActiveNetworkDualSim> subscriptionInfosList = dualSimHelper.getActiveSims();
            if (Build.VERSION.SDK_INT >= 31) {
                if (subscriptionInfosList != null) {
                    // Slot 0 fills sim1SubId and slot 1 fills sim2SubId; entries for any other
                    // slot number are ignored.
                    for (ActiveNetworkDualSim subscriptionInfo : subscriptionInfosList) {
                        if (subscriptionInfo.getSlotno() == 0) {
                            sim1SubId = subscriptionInfo.getSubId();
                        } else if (subscriptionInfo.getSlotno() == 1) {
                            sim2SubId = subscriptionInfo.getSubId();
                        }
                    }
                }

                // Each slot with a known id gets its callback; a slot still at -1 is skipped.
                if (sim1SubId != -1) {
                    initMultiSimListener(sim1SubId, SimType.SIM1);
                }

                if (sim2SubId != -1) {
                    initMultiSimListener(sim2SubId, SimType.SIM2);
                }
            } else {
                switch (simSlot) {
                    case VOICE_SIM:
                        listenForSubId(voiceSubId, simSlot, null);
                        break;

                    case DATA_SIM:
                        listenForSubId(dataSubId, simSlot, null);
                        break;
                }
            }

        } catch (Exception | Error ex) {
        }
    }

    /**
     * Registers the telephony callback for the given SIM slot on its subscription.
     *
     * @param subId
     * @param SIM_TYPE
     */
    public final void initMultiSimListener(Integer subId, SimType SIM_TYPE) {
        // Registers the slot's TelephonyCallback on a manager for subId, and does this only on API
        // 31+. Both branches of the dual-SIM check register in the same way. In the second branch
        // subId may be null, and unboxing it then throws; that exception is caught and logged
        // below.
        SdkLogger.d(TAG, "initMultiSimSignalListener() subId: " + subId + " SIM_TYPE: " + SIM_TYPE + " isSim1: ");

        try {
            boolean isDualSimSupported = CapturePassiveData.getInstance().isDualSimSupported(context);
            if (isDualSimSupported && subId != null) {
                if (SIM_TYPE == SimType.SIM1) {
                    if (Build.VERSION.SDK_INT >= 31) {
                        Log.d("TEST DAYA", "DATA");
                        // An existing callback is reused and keeps the subId it was built with,
                        // even when a different subId is passed now.
                        if (sim1Callback == null)
                            sim1Callback = new SubscriptionSignalListener(subId);
                        // A new manager is made on every call; stopListening unregisters through
                        // the most recent one.
                        sim1Manager = telephonyManager.createForSubscriptionId(subId);
                        // From API 33 the overload with INCLUDE_LOCATION_DATA_COARSE is used,
                        // which asks for location data in callbacks to be coarse; API 31 and 32
                        // use the two-argument form.
                        if (Build.VERSION.SDK_INT >= 33) {
                            sim1Manager.registerTelephonyCallback(TelephonyManager.INCLUDE_LOCATION_DATA_COARSE, executor, sim1Callback);
                        } else {
                            sim1Manager.registerTelephonyCallback(executor, sim1Callback);
                        }
                    }
                } else if (SIM_TYPE == SimType.SIM2) {
                    if (Build.VERSION.SDK_INT >= 31) {
                        Log.d("TEST DAYA", "DATA");
                        if (sim2Callback == null)
                            sim2Callback = new SecondSimSignalListener(subId);
                        sim2Manager = telephonyManager.createForSubscriptionId(subId);
                        if (Build.VERSION.SDK_INT >= 33) {
                            sim2Manager.registerTelephonyCallback(TelephonyManager.INCLUDE_LOCATION_DATA_COARSE, executor, sim2Callback);
                        } else {
                            sim2Manager.registerTelephonyCallback(executor, sim2Callback);
                        }
                    }
                }
            } else {
                if (SIM_TYPE == SimType.SIM1) {
                    if (Build.VERSION.SDK_INT >= 31) {
                        Log.d("TEST DAYA", "DATA");
                        if (sim1Callback == null)
                            sim1Callback = new SubscriptionSignalListener(subId);
                        sim1Manager = telephonyManager.createForSubscriptionId(subId);
                        if (Build.VERSION.SDK_INT >= 33) {
                            sim1Manager.registerTelephonyCallback(TelephonyManager.INCLUDE_LOCATION_DATA_COARSE, executor, sim1Callback);
                        } else {
                            sim1Manager.registerTelephonyCallback(executor, sim1Callback);
                        }
                    }
                } else if (SIM_TYPE == SimType.SIM2) {
                    if (Build.VERSION.SDK_INT >= 31) {
                        Log.d("TEST DAYA", "DATA");
                        if (sim2Callback == null)
                            sim2Callback = new SecondSimSignalListener(subId);
                        sim2Manager = telephonyManager.createForSubscriptionId(subId);
                        if (Build.VERSION.SDK_INT >= 33) {
                            sim2Manager.registerTelephonyCallback(TelephonyManager.INCLUDE_LOCATION_DATA_COARSE, executor, sim2Callback);
                        } else {
                            sim2Manager.registerTelephonyCallback(executor, sim2Callback);
                        }
                    }
                }
            }

        } catch (Exception ex) {
            // Failures are logged and not rethrown, so a failed registration for one slot does not
            // stop startListening from trying the other slot.
            SdkLogger.i(TAG, "initMultiSimSignalListener() Exception caught, message: " + ex.getMessage() + " cause: " + ex.getCause());

        } catch (Error err) {
            SdkLogger.i(TAG, "initMultiSimSignalListener() Error caught, message: " + err.getMessage() + " cause: " + err.getCause());
        }
    }

    /**
     * handles listener registrations for provided "subId". Note that data received is associated
     * with this <code>subId</code> and is placed as such in parameters
     *
     * @param subId
     */
    public final void listenForSubId(final Integer subId, final SimType SIM_TYPE, final Boolean callFlag) {
        // Legacy registration path. When dual SIM is supported and subId is non-null, VOICE_SIM,
        // CALL_SIM and every other slot type each get a listener bound to subId. Otherwise a
        // single listener with subId -1 is registered on the default manager, and all of its
        // readings go to the last data branch of handleSignalStrength.
        try {
            boolean isDualSimSupported = CapturePassiveData.getInstance().isDualSimSupported(context);
            if (isDualSimSupported && subId != null) {
                SdkLogger.e(TAG, "Is comming inside check sub ID" + subId, context);
                if (SIM_TYPE == SimType.VOICE_SIM) {

                    SdkLogger.e(TAG, "Enetring into voice sim   sim type " + SIM_TYPE, context);
                    SdkLogger.e(TAG, "voiceSubId and subId check   voice sub id =" + voiceSubId + "    sub id  =" + subId, context);

                    // A new voice listener is made when none exists or when the subscription
                    // changed; voiceSubId is then updated to subId.
                    if (voiceListener == null || voiceSubId == null || voiceSubId.intValue() != subId.intValue()) {
                        voiceSubId = subId;
                        // With subId -1 no listener is made, and the block below is skipped
                        // because voiceSubId is now -1.
                        if (subId != -1) {
                            // Above API 26 a manager scoped to the subscription is used; at 26 and
                            // below, PhoneSignalListener binds itself to the subscription through
                            // reflection instead.
                            if (Build.VERSION.SDK_INT > 26) {
                                sim1Manager = telephonyManager.createForSubscriptionId(subId);
                                SdkLogger.e(TAG, "tm manager inside OO " + sim2Manager, context);
                            }
                            voiceListener = new PhoneSignalListener(subId);
                        }
                    }

                    if (voiceSubId != -1) {
                        if (Build.VERSION.SDK_INT > 26) {

                            // listen replaces the listener's event set, so after the second call
                            // the listener gets both signal strength and service state events.
                            sim1Manager.listen(voiceListener, PhoneStateListener.LISTEN_SIGNAL_STRENGTHS);
                            if (Build.VERSION.SDK_INT >= 29) {
                                // On API 29+ a one-off cell-info request is also made, with the
                                // callback built for the voice side and run on the main executor.
                                sim1Manager.requestCellInfoUpdate(context.getMainExecutor(), createCellInfoCallback(false));
                            }
                            sim1Manager.listen(voiceListener, PhoneStateListener.LISTEN_SIGNAL_STRENGTHS | PhoneStateListener.LISTEN_SERVICE_STATE);
                        } else {
                            telephonyManager.listen(voiceListener, PhoneStateListener.LISTEN_SIGNAL_STRENGTHS);
                            telephonyManager.listen(voiceListener, PhoneStateListener.LISTEN_SIGNAL_STRENGTHS | PhoneStateListener.LISTEN_SERVICE_STATE);
                        }
                    }
                }

                // This is a separate if, so a VOICE_SIM request also reaches the chain below,
                // where the else-if excludes it.
                if (SIM_TYPE == SimType.CALL_SIM) {
                    SdkLogger.e(TAG, "Comming inside call sim  ", context);
                    SdkLogger.e(TAG, "Comming inside callSubId  " + callSubId, context);
                    SdkLogger.e(TAG, "Comming inside subId  " + subId, context);

                    // A null callFlag fails unboxing in this constructor call, and the catch at
                    // the end of the method then ends the call.
                    if (callListener == null || callSubId == null || callSubId.intValue() != subId.intValue()) {
                        callSubId = subId;
                        callListener = new PhoneSignalListener(subId, callFlag);
                    }

                    // Created once and kept, so readings from later call listeners are added to
                    // the same object.
                    if (callSignalParameters == null)
                        callSignalParameters = new SdkSignalParameters();

                    // Held in a local only; stopListening later unregisters callListener through
                    // the default manager.
                    TelephonyManager callManager = telephonyManager;
                    if (Build.VERSION.SDK_INT > 26) {
                        callManager = telephonyManager.createForSubscriptionId(subId);
                    }
                    callManager.listen(callListener, PhoneStateListener.LISTEN_SIGNAL_STRENGTHS);
                    callManager.listen(callListener, PhoneStateListener.LISTEN_SIGNAL_STRENGTHS | PhoneStateListener.LISTEN_SERVICE_STATE);


                } else if (SIM_TYPE != SimType.VOICE_SIM) {
                    // Requests other than CALL_SIM and VOICE_SIM reach this branch and set
                    // dataSubId and the data listener from their subId. The data listener is
                    // replaced only when it is missing
                    // or bound to another subscription.
                    if (dataListener == null || dataSubId == null || dataSubId.intValue() != subId.intValue()) {
                        dataSubId = subId;
                        dataListener = new PhoneSignalListener(subId);
                    }

                    // On API 29+ sim2Manager is replaced by a manager for the data subscription,
                    // the same field the slot 1 TelephonyCallback path uses.
                    if (Build.VERSION.SDK_INT >= 29) {
                        sim2Manager = telephonyManager.createForSubscriptionId(subId);
                        sim2Manager.requestCellInfoUpdate(context.getMainExecutor(), createCellInfoCallback(true));

                        sim2Manager.listen(dataListener, PhoneStateListener.LISTEN_SIGNAL_STRENGTHS);
                        // The second listen replaces the first mask, adding the 1048576 flag to
                        // the signal strength event.
                        sim2Manager.listen(dataListener, PhoneStateListener.LISTEN_SIGNAL_STRENGTHS | 1048576);
                    } else {
                        // Below API 29 the default manager is used and only signal strength events
                        // are requested.
                        telephonyManager.listen(dataListener, PhoneStateListener.LISTEN_SIGNAL_STRENGTHS);
                    }
                }
            } else {
                // Either dual SIM is not supported or subId is null; an existing data listener is
                // reused and re-registered.
                SdkLogger.e(TAG, "Is comming inside check in else sub ID" + subId, context);
                if (dataListener == null)
                    dataListener = new PhoneSignalListener();
                telephonyManager.listen(dataListener, PhoneStateListener.LISTEN_SIGNAL_STRENGTHS);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } catch (Error e) {

        }
    }

    /**
     * Duplicates are allowed, so a listener added twice is notified twice; removeListener removes
     * only the first occurrence.
     */
    public void addListener(SignalListener listener) {
        listeners.addElement(listener);
    }

    /**
     * Returns the field in both paths; -1 means no display-info event has set it yet.
     */
    public int getDisplayNetworkType() {
        try {
            if (displayNetworkType != -1)
                return displayNetworkType;
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return displayNetworkType;
    }

    public void removeListener(SignalListener listener) {
        listeners.removeElement(listener);
    }

    public SdkSignalParameters getDataSignalParameters() {
        return dataSignalParams;
    }

    /**
     * Returns the cell last chosen for data captures, or null after a reset or a data subscription
     * change.
     */
    public CellInfo getDataCellInfo() {
        try {
            if (dataCellInfo != null) {
                return dataCellInfo;
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return null;
    }

    /**
     * Returns the cell chosen by the cell-info request callback, or null if none has matched the
     * voice operator.
     */
    public CellInfo getVoiceCellInfo() {
        try {
            if (voiceCellInfo != null) {
                return voiceCellInfo;
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return null;
    }

    /**
     * True only for an LTE cell, or an NR cell on API 29+, whose MCC and MNC parse to the two
     * numbers in mccMnc. The comparison is numeric, so MNC "05" and "5" both equal 5. A null
     * array, a missing string or a non-numeric string gives false.
     */
    private boolean matchesDataOperator(Object cellInfo) {
        String mcc = null;
        String mnc = null;
        if (cellInfo instanceof CellInfoLte) {
            CellIdentityLte identity = ((CellInfoLte) cellInfo).getCellIdentity();
            if (identity != null) {
                mcc = identity.getMccString();
                mnc = identity.getMncString();
            }
        } else if (Build.VERSION.SDK_INT >= 29 && cellInfo instanceof CellInfoNr) {
            CellIdentityNr identity = (CellIdentityNr) ((CellInfoNr) cellInfo).getCellIdentity();
            if (identity != null) {
                mcc = identity.getMccString();
                mnc = identity.getMncString();
            }
        }
        if (mccMnc == null || mcc == null || mnc == null)
            return false;
        try {
            return Integer.parseInt(mcc) == mccMnc[0] && Integer.parseInt(mnc) == mccMnc[1];
        } catch (NumberFormatException ex) {
            return false;
        }
    }

    /**
     * Clears the data cell before restarting. On API 31+ voice and data listening are stopped
     * first so that the callbacks are rebuilt; below 31 nothing is stopped, and listenForSubId
     * keeps the existing data listener when the subscription is unchanged.
     */
    public void resetDataListening() {
        dataCellInfo = null;
        if (Build.VERSION.SDK_INT >= 31) {
            stopAllListening();
        }
        startListening(SimType.DATA_SIM, null, null);
    }

    /**
     * On API 31+ both startListening calls ignore the slot, so the second call registers the
     * callbacks made by the first one again, on new managers.
     */
    public void resetAllListening() {
        dataCellInfo = null;
        if (Build.VERSION.SDK_INT >= 31) {
            stopAllListening();
        }
        startListening(SimType.VOICE_SIM, null, null);
        startListening(SimType.DATA_SIM, null, null);
    }

    /**
     * TelephonyCallback for slot 0 on API 31 and above. It keeps dataCellInfo, displayNetworkType
     * and technology up to date and turns signal strength events into data or voice captures.
     * subId is fixed when the callback is built.
     */
    public class SubscriptionSignalListener extends TelephonyCallback implements TelephonyCallback.SignalStrengthsListener,
            TelephonyCallback.UserMobileDataStateListener, TelephonyCallback.ActiveDataSubscriptionIdListener, TelephonyCallback.CellInfoListener, TelephonyCallback.DisplayInfoListener {
        public int subId = -1;

        public SubscriptionSignalListener(int subId) {

            SdkLogger.d(TAG, "MultiSimSignalListener() subId: " + subId);
            this.subId = subId;
        }

        @Override
        public void onCellInfoChanged(List<CellInfo> list) {

            // The comparison unboxes dataSubId, so the scan needs it to be non-null; only the
            // callback whose subscription is the data one updates dataCellInfo.
            if (list != null && subId != -1 && subId == dataSubId) {

                for (Object cellInfo : list) {

                    // On API 17+ only registered LTE or NR cells that match the operator are
                    // taken, and the first such cell ends the loop.
                    if (Build.VERSION.SDK_INT >= 17) {
                        SdkLogger.e(TAG, "onCellInfoChanged: mccMncData" + mccMnc.toString(), context);
                        if (cellInfo instanceof CellInfoLte) {
                            SdkLogger.e("ALEX12346", cellInfo.toString(), context);
                            if (((CellInfoLte) cellInfo).isRegistered()) {
                                // A cell matches when its identity's MCC and MNC equal both
                                // numbers; for {310, 260}, MCC 310 and MNC 260. Registered cells
                                // that do not match leave dataCellInfo
                                // as it was, and the scan continues.
                                if (matchesDataOperator(cellInfo)) {
                                    dataCellInfo = (CellInfoLte) cellInfo;
                                    break;
                                }
                            }
                        } else if (Build.VERSION.SDK_INT >= 29 && cellInfo instanceof CellInfoNr) {
                            if (((CellInfoNr) cellInfo).isRegistered()) {
                                if (matchesDataOperator(cellInfo)) {
                                    CellInfoNr cellInfoNr = (CellInfoNr) cellInfo;
                                    dataCellInfo = (CellInfoNr) cellInfo;
                                    break;
                                }
                            }
                        }
                    } else {
                        SdkLogger.e(TAG, "inside else CellInfoLte : " + cellInfo.toString(), context);
                        if (((CellInfo) cellInfo).isRegistered())
                            break;
                        else {
                            dataCellInfo = (CellInfo) cellInfo;
                        }
                    }
                }
            }
        }

        @Override
        public void onUserMobileDataStateChanged(boolean enabled) {

        }

        @Override
        public void onActiveDataSubscriptionIdChanged(int subId) {

            dataCellInfo = null;
            dataSubId = NetworkParamProvider.getInstance(context).getDefaultDataSubId();
            voiceSubId = NetworkParamProvider.getInstance(context).getVoiceSubId(dataSubId);
            // Refreshes the operator numbers that matchesDataOperator compares against.
            mccMnc = NetworkParamProvider.getInstance(context).getMccMncArray(dataSubId);
        }

        /**
         * Branches are tried in order. If data and voice are the same subscription, any callback
         * with a valid subId records data. Otherwise a callback on the voice subscription records
         * voice, and one on the data subscription records data and takes a snapshot. For example,
         * with dataSubId 2 and voiceSubId 3, subId 3 records voice, subId 2 records data and subId
         * 5 records nothing.
         */
        public final void handleSignalStrength(SignalStrength sstrength) {

            Log.d(TAG, "onSignalStrengthsChangedForDataAndVoiceDATA()");

            String nw_type = "";
            // This first test does not compare subId itself, so when the two subscriptions are the
            // same, both slot callbacks record their readings as data.
            if (subId != -1 && dataSubId != null && voiceSubId != null && dataSubId.intValue() == voiceSubId.intValue()) {
                nw_type = NetworkInfoCollector.getInstance(context).getNetworkTypeNameOrDefault();
                SignalCapture.getInstance(context).captureSignal(dataSignalParams, sstrength, SimType.DATA_SIM, nw_type, dataCellInfo);
                notifyListeners();
            } else if (subId != -1 && voiceSubId != null && subId == voiceSubId) {
                nw_type = technology;
                if (nw_type == null) {
                    nw_type = PassiveSdkManager.getInstance(context).getVoiceNetworkType();
                }
                SignalCapture.getInstance(context).captureSignal(dataSignalParams, sstrength, SimType.VOICE_SIM, nw_type, voiceCellInfo);
                SdkLogger.e(TAG, "signalParameters voice" + dataSignalParams.toString(), context);
            } else if (subId != -1 && dataSubId != null && subId == dataSubId) {
                nw_type = NetworkInfoCollector.getInstance(context).getNetworkTypeNameOrDefault();
                SignalCapture.getInstance(context).captureSignal(dataSignalParams, sstrength, SimType.DATA_SIM, nw_type, dataCellInfo);
                try {
                    // If cloning fails, the previous snapshot is kept and only the stack trace is
                    // printed.
                    dataSignalSnapshot = (SdkSignalParameters) dataSignalParams.clone();
                } catch (CloneNotSupportedException e) {
                    e.printStackTrace();
                }
                SdkLogger.e(TAG, "signalParameters data" + dataSignalParams.toString(), context);
                notifyListeners();
            } else if (subId == -1) {
                nw_type = NetworkInfoCollector.getInstance(context).getNetworkTypeNameOrDefault();
                SignalCapture.getInstance(context).captureSignal(dataSignalParams, sstrength, SimType.DATA_SIM, nw_type, dataCellInfo);
                try {
                    dataSignalSnapshot = (SdkSignalParameters) dataSignalParams.clone();
                } catch (CloneNotSupportedException e) {
                    e.printStackTrace();
                }
                SdkLogger.e(TAG, "signalParameters data" + dataSignalParams.toString(), context);
                notifyListeners();
            }
        }

        @Override
        public void onSignalStrengthsChanged(SignalStrength sstrength) {

            Log.d(TAG, "onSignalStrengthsChanged()" + "DATA subId: " + subId + " dataSubId: " + dataSubId + " voiceSubId: " + voiceSubId);
            try {
                handleSignalStrength(sstrength);

            } catch (Exception ex) {
                ex.printStackTrace();
                SdkLogger.i(TAG, "onSignalStrengthsChanged() Exception caught, message: " + ex.getMessage() + " cause: " + ex.getCause());
            } catch (Error err) {
                SdkLogger.i(TAG, "onSignalStrengthsChanged() Error caught, message: " + err.getMessage() + " cause: " + err.getCause());
            }
        }

        @Override
        public void onDisplayInfoChanged(TelephonyDisplayInfo telephonyDisplayInfo) {
            SdkLogger.e(TAG, "ALEX Sim1 " + telephonyDisplayInfo.toString(), context);

            if (Build.VERSION.SDK_INT >= 30) {
                int display = -1;

                SdkLogger.e(TAG, "dataNetwork over network  " + telephonyDisplayInfo.toString(), context);
                if (telephonyDisplayInfo.getNetworkType() != -1 && telephonyDisplayInfo.getNetworkType() == TelephonyManager.NETWORK_TYPE_LTE) {
                    switch (telephonyDisplayInfo.getOverrideNetworkType()) {
                        case TelephonyDisplayInfo.OVERRIDE_NETWORK_TYPE_NONE:
                        case TelephonyDisplayInfo.OVERRIDE_NETWORK_TYPE_LTE_CA:
                            display = telephonyDisplayInfo.getNetworkType();
                            break;
                        case TelephonyDisplayInfo.OVERRIDE_NETWORK_TYPE_NR_NSA:
                        case TelephonyDisplayInfo.OVERRIDE_NETWORK_TYPE_NR_NSA_MMWAVE:
                            // For an override code k the stored value is 20 + k, which keeps it
                            // apart from the plain network type values used in the other cases.
                            display = (20 + telephonyDisplayInfo.getOverrideNetworkType());
                            SdkLogger.e(TAG, "Display over OVERRIDE_NETWORK_TYPE_NR_NSA_MMWAVE" + displayNetworkType, context);
                            break;
                        default:
                            display = telephonyDisplayInfo.getNetworkType();
                            SdkLogger.e(TAG, "Display over OVERRIDE" + displayNetworkType, context);
                            break;
                    }
                } else {
                    display = telephonyDisplayInfo.getNetworkType();
                }

                // This unboxes dataSubId, so a null value throws here before any field is written.
                if (subId != -1 && subId == dataSubId) {
                    displayNetworkType = display;
                } else {
                    networkTypeCode = display;
                    String[] subTechTypes = NetworkInfoCollector.getInstance(context).getNetworkTypesForCode(networkTypeCode);
                    if (subTechTypes != null) {
                        // Only the first entry is used; if it is null, technology becomes null,
                        // nothing is saved, and voice captures fall back to the stored voice type.
                        technology = subTechTypes[0] != null ? subTechTypes[0] : null;
                        if (technology != null) {
                            PassiveSdkManager.getInstance(context).saveVoiceNetworkType(technology);
                            PassiveSdkManager.getInstance(context).saveVoiceNetworkSubtype(technology);
                        }
                    }
                }
            }
        }

    }

    /**
     * TelephonyCallback for slot 1 on API 31 and above, matching the slot 0 callback with three
     * differences. The NR branch stops the cell scan at the first NR cell. The first signal branch
     * needs this subId to equal both the data and voice subscriptions. Readings on an unknown
     * subscription are dropped.
     */
    public class SecondSimSignalListener extends TelephonyCallback implements TelephonyCallback.SignalStrengthsListener,
            TelephonyCallback.UserMobileDataStateListener, TelephonyCallback.ActiveDataSubscriptionIdListener, TelephonyCallback.CellInfoListener, TelephonyCallback.DisplayInfoListener, TelephonyCallback.CellLocationListener {
        public int subId = -1;

        public SecondSimSignalListener(int subId) {
            SdkLogger.d(TAG, "MultiSimSignalListener() subId: " + subId);

            this.subId = subId;
        }

        @Override
        public void onCellInfoChanged(List<CellInfo> list) {

            // As for slot 0, dataSubId is unboxed, and only the callback on the data subscription
            // updates dataCellInfo.
            if (list != null && subId != -1 && subId == dataSubId) {

                for (Object cellInfo : list) {
                    if (Build.VERSION.SDK_INT >= 17) {
                        SdkLogger.e(TAG, "onCellInfoChanged: mccMncData" + mccMnc.toString(), context);
                        if (cellInfo instanceof CellInfoLte) {
                            SdkLogger.e("ALEX12346", cellInfo.toString(), context);
                            if (((CellInfoLte) cellInfo).isRegistered()) {
                                if (matchesDataOperator(cellInfo)) {
                                    dataCellInfo = (CellInfoLte) cellInfo;
                                    break;
                                }
                            }
                        } else if (Build.VERSION.SDK_INT >= 29 && cellInfo instanceof CellInfoNr) {
                            if (((CellInfoNr) cellInfo).isRegistered()) {
                                if (matchesDataOperator(cellInfo)) {
                                    CellInfoNr cellInfoNr = (CellInfoNr) cellInfo;
                                    dataCellInfo = (CellInfoNr) cellInfo;
                                }
                            }
                            // This break runs for any NR cell on API 29+, so cells after the first
                            // NR cell are never examined, whether or not that cell matched.
                            break;
                        }
                    } else {
                        SdkLogger.d(TAG, "inside else CellInfoLte : " + cellInfo.toString());
                        SdkLogger.e(TAG, "inside else CellInfoLte : " + cellInfo.toString(), context);
                        if (((CellInfo) cellInfo).isRegistered())
                            break;
                        else {
                            dataCellInfo = (CellInfo) cellInfo;
                        }
                    }
                }
            }
        }

        /**
         * Declared through the listener interface but takes no action.
         */
        @Override
        public void onUserMobileDataStateChanged(boolean enabled) {

        }

        @Override
        public void onActiveDataSubscriptionIdChanged(int subId) {

            dataCellInfo = null;
            dataSubId = NetworkParamProvider.getInstance(context).getDefaultDataSubId();
            voiceSubId = NetworkParamProvider.getInstance(context).getVoiceSubId(dataSubId);
            mccMnc = NetworkParamProvider.getInstance(context).getMccMncArray(dataSubId);
        }

        /**
         * With dataSubId 2 and voiceSubId 2, only subId 2 takes the first branch; with dataSubId 2
         * and voiceSubId 3, subId 3 records voice and subId 2 records data plus a snapshot. No
         * branch handles subId -1.
         */
        public final void handleSignalStrength(SignalStrength sstrength) {

            Log.d(TAG, "onSignalStrengthsChangedForDataAndVoiceDATA()");

            String nw_type = "";
            if (subId != -1 && dataSubId != null && voiceSubId != null && subId == dataSubId && subId == voiceSubId) {
                nw_type = NetworkInfoCollector.getInstance(context).getNetworkTypeNameOrDefault();
                SignalCapture.getInstance(context).captureSignal(dataSignalParams, sstrength, SimType.DATA_SIM, nw_type, dataCellInfo);
                notifyListeners();
            } else if (subId != -1 && voiceSubId != null && subId == voiceSubId) {
                nw_type = technology;
                if (nw_type == null) {
                    nw_type = PassiveSdkManager.getInstance(context).getVoiceNetworkType();
                }
                SignalCapture.getInstance(context).captureSignal(dataSignalParams, sstrength, SimType.VOICE_SIM, nw_type, voiceCellInfo);
                SdkLogger.e(TAG, "signalParameters voice" + dataSignalParams.toString(), context);
            } else if (subId != -1 && dataSubId != null && subId == dataSubId) {
                nw_type = NetworkInfoCollector.getInstance(context).getNetworkTypeNameOrDefault();
                SignalCapture.getInstance(context).captureSignal(dataSignalParams, sstrength, SimType.DATA_SIM, nw_type, dataCellInfo);
                try {
                    dataSignalSnapshot = (SdkSignalParameters) dataSignalParams.clone();
                } catch (CloneNotSupportedException e) {
                    e.printStackTrace();
                }
                SdkLogger.e(TAG, "signalParameters data" + dataSignalParams.toString(), context);
                notifyListeners();
            }
        }

        @Override
        public void onSignalStrengthsChanged(SignalStrength sstrength) {

            Log.d(TAG, "onSignalStrengthsChanged()" + "DATA subId: " + subId + " dataSubId: " + dataSubId + " voiceSubId: " + voiceSubId);

            try {
                handleSignalStrength(sstrength);

            } catch (Exception ex) {
                ex.printStackTrace();
                SdkLogger.i(TAG, "onSignalStrengthsChanged() Exception caught, message: " + ex.getMessage() + " cause: " + ex.getCause());

            } catch (Error err) {
                SdkLogger.i(TAG, "onSignalStrengthsChanged() Error caught, message: " + err.getMessage() + " cause: " + err.getCause());
            }
        }

        @Override
        public void onCellLocationChanged(CellLocation location) {

        }

        @Override
        public void onDisplayInfoChanged(TelephonyDisplayInfo telephonyDisplayInfo) {
            SdkLogger.e(TAG, "ALEX" + telephonyDisplayInfo.toString(), context);

            if (Build.VERSION.SDK_INT >= 30) {
                int display = -1;

                SdkLogger.e(TAG, "dataNetwork over network  " + telephonyDisplayInfo.toString(), context);
                if (telephonyDisplayInfo.getNetworkType() != -1 && telephonyDisplayInfo.getNetworkType() == TelephonyManager.NETWORK_TYPE_LTE) {
                    switch (telephonyDisplayInfo.getOverrideNetworkType()) {
                        case TelephonyDisplayInfo.OVERRIDE_NETWORK_TYPE_NONE:
                        case TelephonyDisplayInfo.OVERRIDE_NETWORK_TYPE_LTE_CA:
                            display = telephonyDisplayInfo.getNetworkType();
                            break;
                        case TelephonyDisplayInfo.OVERRIDE_NETWORK_TYPE_NR_NSA:
                        case TelephonyDisplayInfo.OVERRIDE_NETWORK_TYPE_NR_NSA_MMWAVE:
                            display = (20 + telephonyDisplayInfo.getOverrideNetworkType());
                            SdkLogger.e(TAG, "Display over OVERRIDE_NETWORK_TYPE_NR_NSA_MMWAVE" + displayNetworkType, context);
                            break;
                        default:
                            display = telephonyDisplayInfo.getNetworkType();
                            SdkLogger.e(TAG, "Display over OVERRIDE" + displayNetworkType, context);
                            break;
                    }
                } else {
                    display = telephonyDisplayInfo.getNetworkType();
                }

                if (subId != -1 && subId == dataSubId) {
                    displayNetworkType = display;
                } else {
                    networkTypeCode = display;
                    String[] subTechTypes = NetworkInfoCollector.getInstance(context).getNetworkTypesForCode(networkTypeCode);
                    if (subTechTypes != null) {
                        technology = subTechTypes[0] != null ? subTechTypes[0] : null;
                        if (technology != null) {
                            PassiveSdkManager.getInstance(context).saveVoiceNetworkType(technology);
                            PassiveSdkManager.getInstance(context).saveVoiceNetworkSubtype(technology);
                        }
                    }
                }
            }
        }
    }

    /**
     * Legacy listener used below API 31 and for call listening. Signal events are handled on a new
     * thread. callFlag null means the data and voice path; true or false marks a call listener
     * whose technology is saved under the SIM1 or SIM2 keys. subId -1 means the listener is not
     * bound to a subscription.
     */
    public class PhoneSignalListener extends PhoneStateListener {
        public int subId = -1;
        /**
         * Reflection handle for the parent's mSubId field; it is set only at API 26 and below.
         */
        public Field subIdField = null;
        /**
         * Latest reading, kept in a field and read later by the worker thread.
         */
        public SignalStrength signalStrength;
        public ServiceState serviceState;
        public Boolean callFlag;
        public String callTechnology;

        /**
         * Above API 26 the subscription is fixed by registering on a scoped manager, so reflection
         * is used only at 26 and below.
         */
        public PhoneSignalListener(int subId) {
            super();

            this.subId = subId;

            if (Build.VERSION.SDK_INT <= 26) {
                setSubIdField(subId);

            }
        }

        /**
         * Writes subId into the mSubId field declared by the superclass of the runtime class.
         * subId is updated only after the write succeeds, and any failure is swallowed.
         */
        public final void setSubIdField(int subId) {
            try {
                Class<?> parentClass = this.getClass().getSuperclass();

                this.subIdField = parentClass.getDeclaredField("mSubId");
                subIdField.setAccessible(true);
                subIdField.set(this, subId);
                this.subId = subId;


            } catch (Exception ex) {
            } catch (Error err) {
            }
        }

        /**
         * Unbound listener; all its signal readings go to the last data branch of
         * handleSignalStrength.
         */
        public PhoneSignalListener() {
            super();

            this.subId = -1;
        }

        /**
         * subId becomes the argument only through setSubIdField, so above API 26 a call listener
         * keeps subId -1.
         */
        public PhoneSignalListener(int subId, boolean callFlag) {
            super();

            this.subId = -1;
            this.callFlag = callFlag;

            if (Build.VERSION.SDK_INT <= 26) {
                setSubIdField(subId);

            }
        }

        /**
         * Handles display info changes
         *
         * @param telephonyDisplayInfo
         */
        @Override
        public void onDisplayInfoChanged(TelephonyDisplayInfo telephonyDisplayInfo) {

            super.onDisplayInfoChanged(telephonyDisplayInfo);

            if (Build.VERSION.SDK_INT >= 30) {
                SdkLogger.e(TAG, "Display over network  " + telephonyDisplayInfo.toString(), context);
                if (telephonyDisplayInfo.getNetworkType() != -1 && telephonyDisplayInfo.getNetworkType() == TelephonyManager.NETWORK_TYPE_LTE) {
                    switch (telephonyDisplayInfo.getOverrideNetworkType()) {
                        case TelephonyDisplayInfo.OVERRIDE_NETWORK_TYPE_NONE:
                        case TelephonyDisplayInfo.OVERRIDE_NETWORK_TYPE_LTE_CA:
                            displayNetworkType = telephonyDisplayInfo.getNetworkType();
                            break;
                        case TelephonyDisplayInfo.OVERRIDE_NETWORK_TYPE_NR_NSA:
                        case TelephonyDisplayInfo.OVERRIDE_NETWORK_TYPE_NR_NSA_MMWAVE:
                            displayNetworkType = (20 + telephonyDisplayInfo.getOverrideNetworkType());
                            SdkLogger.e(TAG, "Display over OVERRIDE_NETWORK_TYPE_NR_NSA_MMWAVE" + displayNetworkType, context);
                            break;
                        default:
                            displayNetworkType = telephonyDisplayInfo.getNetworkType();
                            SdkLogger.e(TAG, "Display over OVERRIDE" + displayNetworkType, context);
                            break;
                    }
                } else {
                    displayNetworkType = telephonyDisplayInfo.getNetworkType();
                }

                if (CapturePassiveData.getInstance().isProfileCaptureDue(context)) {
                    SdkLocationTracker.getInstance(context).requestLocationUpdate();

                    String nw_type = NetworkInfoCollector.getInstance(context).getCurrentNetworkType();
                    CapturePassiveData.getInstance().onScreenOn(context, nw_type);
                }
            }
        }

        @Override
        public void onSignalStrengthsChanged(SignalStrength sstrength) {
            super.onSignalStrengthsChanged(sstrength);

            if (CapturePassiveData.getInstance().isAbleToSignalStrengthChange(context)) {
                signalStrength = sstrength;

                try {
                    Thread signalStrengthListner = new Thread(new Runnable() {
                        @Override
                        public void run() {
                            // Each worker is a new thread, so prepare runs once on it.
                            Looper.prepare();

                            // callFlag null sends the reading to the shared data or voice
                            // handling; any value sends it to the call parameters.
                            if (callFlag == null) {
                                SdkLogger.e(TAG, "signal changes for dataandvoice", context);
                                handleSignalStrength(signalStrength);
                            } else {
                                SdkLogger.e(TAG, "signal changes for call", context);
                                updateCallSignal(signalStrength);
                            }
                        }
                    });
                    signalStrengthListner.start();
                } catch (Exception ex) {
                    ex.printStackTrace();
                } catch (Error err) {

                }
            }
        }

        @Override
        public void onServiceStateChanged(ServiceState state) {
            super.onServiceStateChanged(state);
            serviceState = state;

            Thread signalListenerThread = new Thread(new Runnable() {
                @Override
                public void run() {
                    try {
                        SdkLogger.trace(TAG, "Inside Thread for Service State");
                        boolean valid = PassiveSdkManager.getInstance(context).hasLocationAndPhonePermission();
                        if (valid) {
                            if (subId != -1 && voiceSubId != null)
                                voiceSubId.intValue();

                            // Call listeners save per-SIM technology; data and voice listeners
                            // update the voice technology.
                            if (callFlag != null) {
                                updateTechnology(serviceState);
                            } else {
                                updateServiceState(serviceState);
                            }

                            Integer defaultDataSubId = NetworkParamProvider.getInstance(context).getDefaultDataSubId();
                            // listenForSubId keeps the existing data listener when the
                            // subscription is unchanged, but still calls listen again.
                            listenForSubId(defaultDataSubId, SimType.DATA_SIM, null);
                        }
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    } catch (Error err) {

                    }
                }
            });
            // runs on the calling thread
            signalListenerThread.run();
        }

        /**
         * Runs only when callFlag is non-null, so the unboxing here succeeds. "NONE" is saved
         * first and stays if no types are returned; otherwise the first entry is saved as the type
         * and the second as the subtype.
         */
        public final void updateTechnology(ServiceState serviceState) {
            String subtechnology_call;
            if (callFlag) {
                PassiveSdkManager.getInstance(context).saveSim1NetworkType("NONE");
                String[] call_NetWorkType = NetworkInfoCollector.getInstance(context).getServiceStateNetworkTypes(serviceState);
                if (call_NetWorkType != null) {
                    callTechnology = call_NetWorkType[0];
                    subtechnology_call = call_NetWorkType[1];
                    PassiveSdkManager.getInstance(context).saveSim1NetworkType(callTechnology);
                    PassiveSdkManager.getInstance(context).saveSim1NetworkSubtype(subtechnology_call);
                }
            } else {
                PassiveSdkManager.getInstance(context).saveSim2NetworkType("NONE");
                String[] call_NetWorkType = NetworkInfoCollector.getInstance(context).getServiceStateNetworkTypes(serviceState);
                if (call_NetWorkType != null) {
                    callTechnology = call_NetWorkType[0];
                    subtechnology_call = call_NetWorkType[1];
                    PassiveSdkManager.getInstance(context).saveSim2NetworkType(callTechnology);
                    PassiveSdkManager.getInstance(context).saveSim2NetworkSubtype(subtechnology_call);
                }
            }
        }

        /**
         * handles signal changes for call
         *
         * @param ss
         */
        public final synchronized void updateCallSignal(SignalStrength ss) {
            if (callTechnology == null && callFlag != null)
                callTechnology = PassiveSdkManager.getInstance(context).getNetworkType(callFlag);

            if (callTechnology != null)
                SignalCapture.getInstance(context).captureSignal(callSignalParameters, ss, SimType.DATA_SIM, callTechnology, null);
        }

        /**
         * Handles changes in signal strength and saves to the according subscription Id
         *
         * @param sstrength
         */
        public final synchronized void handleSignalStrength(SignalStrength sstrength) {

            String nw_type = "";

            if (subId != -1 && dataSubId != null && voiceSubId != null && dataSubId.intValue() == voiceSubId.intValue()) {
                nw_type = NetworkInfoCollector.getInstance(context).getNetworkTypeNameOrDefault();
                SignalCapture.getInstance(context).captureSignal(dataSignalParams, sstrength, SimType.DATA_SIM, nw_type, dataCellInfo);
                notifyListeners();
            } else if (subId != -1 && voiceSubId != null && subId == voiceSubId) {
                nw_type = technology;
                if (nw_type == null) {
                    nw_type = PassiveSdkManager.getInstance(context).getVoiceNetworkType();
                }
                SignalCapture.getInstance(context).captureSignal(dataSignalParams, sstrength, SimType.VOICE_SIM, nw_type, voiceCellInfo);
                SdkLogger.e(TAG, "signalParameters voice" + dataSignalParams.toString(), context);
                // voiceSubId is kept after a voice capture, so later events on this listener also
                // take the voice branch.
            } else if (subId != -1 && dataSubId != null && subId == dataSubId) {

                nw_type = NetworkInfoCollector.getInstance(context).getNetworkTypeNameOrDefault();
                SignalCapture.getInstance(context).captureSignal(dataSignalParams, sstrength, SimType.DATA_SIM, nw_type, dataCellInfo);
                try {
                    dataSignalSnapshot = (SdkSignalParameters) dataSignalParams.clone();
                } catch (CloneNotSupportedException e) {
                    e.printStackTrace();
                }
                SdkLogger.e(TAG, "signalParameters data" + dataSignalParams.toString(), context);
                notifyListeners();
            } else if (subId == -1) {
                nw_type = NetworkInfoCollector.getInstance(context).getNetworkTypeNameOrDefault();
                SignalCapture.getInstance(context).captureSignal(dataSignalParams, sstrength, SimType.DATA_SIM, nw_type, dataCellInfo);
                try {
                    dataSignalSnapshot = (SdkSignalParameters) dataSignalParams.clone();
                } catch (CloneNotSupportedException e) {
                    e.printStackTrace();
                }
                SdkLogger.e(TAG, "signalParameters data" + dataSignalParams.toString(), context);
                notifyListeners();
            }
        }

        /**
         * Handles change in service state. Update technology and sub technology only for voice sim.
         *
         * @param serviceState
         */
        public final void updateServiceState(ServiceState serviceState) {
            Integer data_subId = NetworkParamProvider.getInstance(context).getDefaultDataSubId();

            Integer voiceSubId = NetworkParamProvider.getInstance(context).getVoiceSubId(data_subId);
            if (voiceSubId != null && data_subId != null && data_subId.intValue() != voiceSubId.intValue()) {
                operatorMccMnc = NetworkParamProvider.getInstance(context).getMCCMNCBySubscription(voiceSubId);
                // The operator of the serving network, compared with the voice subscription's
                // operator; if either is null nothing is saved.
                String mccmnc = serviceState.getOperatorNumeric();
                SdkLogger.d(TAG, "onServiceStateChanged()" + " onServiceStateChanged =" + serviceState.getOperatorNumeric() + ", " + operatorMccMnc);

                if (mccmnc != null && operatorMccMnc != null) {
                    SdkLogger.e(TAG, "onServiceStateChanged " + mccmnc.equalsIgnoreCase(operatorMccMnc), context);
                    if (mccmnc.equalsIgnoreCase(operatorMccMnc)) {
                        // The state is matched by text: LTE is checked first, so a state whose
                        // text names both LTE and NR identities gives "LTE".
                        if (serviceState.toString().contains("CellIdentityLte"))
                            technology = "LTE";
                        else if (serviceState.toString().contains("CellIdentityNr"))
                            technology = "NR";
                        else if (serviceState.toString().contains("CellIdentityWcdma"))
                            technology = "3G";
                        else if (serviceState.toString().contains("CellIdentityGsm"))
                            technology = "2G";

                    } else {
                        // When the codes differ, the state's text is searched for the voice
                        // operator string, and technology is set only if it is found.
                        if (serviceState.toString().contains(operatorMccMnc)) {

                            SdkLogger.e(TAG, "onServiceStateChanged contains true ", context);
                            if (serviceState.toString().contains("CellIdentityLte"))
                                technology = "LTE";
                            else if (serviceState.toString().contains("CellIdentityNr"))
                                technology = "NR";
                            else if (serviceState.toString().contains("CellIdentityWcdma"))
                                technology = "3G";
                            else if (serviceState.toString().contains("CellIdentityGsm"))
                                technology = "2G";

                        }
                        SdkLogger.e(TAG, "onServiceStateChanged false ", context);
                    }
                    // The same name is saved as both the voice type and the voice subtype.
                    if (technology != null) {
                        PassiveSdkManager.getInstance(context).saveVoiceNetworkType(technology);
                        PassiveSdkManager.getInstance(context).saveVoiceNetworkSubtype(technology);
                    }
                }
            } else {
                PassiveSdkManager.getInstance(context).saveVoiceNetworkType("NONE");
            }
        }
    }

    /**
     * Every listener gets the same dataSignalParams object. The catch is outside the loop, so an
     * exception from one listener skips the listeners after it.
     */
    public final void notifyListeners() {
        try {
            Enumeration elements = listeners.elements();

            while (elements.hasMoreElements()) {
                SignalListener listener = (SignalListener) elements.nextElement();
                listener.onSignalParameters(getDataSignalParameters());
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Stops voice and data listening only; a call listener stays registered.
     */
    public void stopAllListening() {
        stopListening(SimType.VOICE_SIM);
        stopListening(SimType.DATA_SIM);
    }
}
