/*
 * Collects mobile signal, cell and display-network data for the device's data subscription and
 * pushes parsed signal values to registered ActivityCallback listeners. startListening picks the
 * path by Android version. On Android 12 and above it finds the active SIMs by slot and registers
 * a SimOneCallback and a SimTwoCallback through per-subscription TelephonyManagers. Below that it
 * registers LegacySignalListener objects, each bound to a subscription id by reflection. All
 * handlers write into the same outer fields: signal strengths go through SignalParser into
 * dataSignalParameters, are cloned into signalParameters and broadcast by notifyCallback, cell
 * info fills lastCellInfo, and display info sets networkType. Handlers act only for the
 * subscription held in voiceSubId, and restartListening tears down and rebuilds the registrations
 * when that subscription changes.
 */
package unnamed;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Build;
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
import com.welvador.nvcommonutil.bean.SignalParameters;

import java.lang.reflect.Field;
import java.util.Enumeration;
import java.util.List;
import java.util.Vector;
import java.util.concurrent.Executor;

public class SignalMonitor {

    public final String TAG = SignalMonitor.class.getSimpleName();
    /**
     * signalParameters is the snapshot handed to listeners and returned by getSignalParameters;
     * each update replaces it with a clone of dataSignalParameters, which SignalParser fills in
     * place. callSignalParameters stays null until a CALL_SIM registration and is cleared again by
     * stopListener(CALL_SIM).
     */
    public SignalParameters signalParameters, dataSignalParameters, callSignalParameters;

    /**
     * Obtained once in startListening. Until then stopListener does nothing, and every
     * registration path calls through it, so a registration made before startListening ends in the
     * logged exception.
     */
    public TelephonyManager defaultTelephonyManager;
    /**
     * Android 12 callbacks for the SIMs in slot 0 and slot 1. stopListener(DATA_SIM) unregisters
     * and nulls both, so the next registration builds new ones.
     */
    public SimOneCallback sim1Callback;
    public SimTwoCallback sim2Callback;
    public LegacySignalListener dataLegacyListener; // Used below Android 12
    public LegacySignalListener voiceLegacyListener; // Used below Android 12
    /**
     * Listener for CALL_SIM, built with the slot flag so its events go to the call handlers.
     * stopAllListeners leaves it registered; only stopListener(CALL_SIM) removes it.
     */
    public LegacySignalListener callLegacyListener;
    /**
     * Vector gives synchronized add and remove; notifyCallback walks it with an Enumeration.
     */
    public Vector<ActivityCallback> listeners = new Vector<ActivityCallback>();
    /**
     * Passed unchanged to every SignalParser.parseSignalData call in this class.
     */
    public boolean listenerEnabled = false;
    public Context context;
    /**
     * Shared instance, created lazily by getInstance.
     */
    public static SignalMonitor instance;
    /**
     * startListening sets both dataSubId and voiceSubId to the default data subscription.
     * voiceSubId is the id that every SIM callback filters on, and it is reset on
     * active-data-subscription changes. dataSubId keys the VOICE_SIM registration and callSubId
     * keys the CALL_SIM registration.
     */
    public Integer dataSubId, voiceSubId, callSubId;
    /**
     * Filled from the accepted LTE cell by SimTwoCallback.onCellInfoChanged. A field is
     * overwritten only when a new reading passes its validity check, so earlier values persist
     * otherwise.
     */
    public NetworkParamHolder dataParamHolder = null;

    public NetworkParamHolder voiceParamHolder = null;

    /**
     * Last accepted serving cell. restartListening and every active-data-subscription change clear
     * it, so getCellInfo returns null until a cell of the new operator is accepted.
     */
    public CellInfo lastCellInfo = null;

    /**
     * Last network type taken from display info; -1 until the first accepted display-info event.
     */
    public int networkType = -1;

    /**
     * Index 0 holds the MCC and index 1 the MNC of the data subscription, as integers;
     * isDataOperatorCell compares cells against them.
     */
    public int[] mccMncData = new int[2];

    /**
     * Subscription ids found in slot 0 and slot 1 on Android 12 and above. -1 means no SIM has
     * been found for that slot, and startListening skips registration for it.
     */
    public int sim1SubId = -1, sim2SubId = -1;

    /**
     * Managers scoped to one subscription. They are kept so stopListener unregisters a callback
     * from the manager it was registered on, falling back to the default manager when null.
     */
    public TelephonyManager sim1TelephonyManager, sim2TelephonyManager;

    /**
     * Runs each telephony callback directly on the thread that delivers it instead of posting it
     * to a looper. Handlers therefore update the shared fields and call notifyCallback without a
     * thread switch.
     */
    public Executor directExecutor = new Executor() {
        @Override
        public void execute(Runnable r) {
            r.run();
        }
    };

    /**
     * Keeps the given context for every later system-service, preference and helper lookup;
     * callSignalParameters is left null until CALL_SIM is registered.
     */
    public SignalMonitor(Context context) {
        this.context = context;
        this.dataSignalParameters = new SignalParameters();
        this.signalParameters = new SignalParameters();
        dataParamHolder = new NetworkParamHolder();
        voiceParamHolder = new NetworkParamHolder();
    }

    /**
     * Only the context from the first call is stored; later calls return the same instance and
     * ignore their argument.
     */
    public static SignalMonitor getInstance(Context context) {
        if (instance == null) {
            instance = new SignalMonitor(context);
        }
        return instance;
    }


    /**
     * Each listener receives the same signalParameters object. The try wraps the whole loop, so an
     * exception from one listener stops delivery to the listeners after it, and that exception is
     * only printed.
     */
    public final void notifyCallback() {
        AppLogger.info(TAG, "notifyCallback()");
        try {
            for (Enumeration<ActivityCallback> e = listeners.elements(); e.hasMoreElements(); ) {
                ActivityCallback callback = e.nextElement();
                callback.onSignalParametersChanged(getSignalParameters());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void addListener(ActivityCallback callback) {
        listeners.addElement(callback);
    }

    /**
     * DATA_SIM tears down the legacy data listener and, on Android 12 and above, both SIM
     * callbacks. VOICE_SIM and CALL_SIM only detach their own legacy listener. Nothing happens
     * before startListening has set defaultTelephonyManager, and failures are logged instead of
     * thrown.
     */
    public void stopListener(SimType sim) {
        AppLogger.info(TAG, "stopListener() SIM_TYPE: " + sim);
        try {
            if (null != defaultTelephonyManager) {
                switch (sim) {
                    case DATA_SIM:
                        if (null != dataLegacyListener) {
                            // LISTEN_NONE detaches the listener from all its events; the field is
                            // then nulled so the next init builds a fresh listener.
                            defaultTelephonyManager.listen(dataLegacyListener, PhoneStateListener.LISTEN_NONE);
                            dataLegacyListener = null;
                        }
                        if (sim2Callback != null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                            // The callback is unregistered from the per-subscription manager it
                            // was registered on while that is still held, otherwise from the
                            // default manager.
                            if (sim2TelephonyManager != null) {
                                sim2TelephonyManager.unregisterTelephonyCallback(sim2Callback);
                            } else {
                                defaultTelephonyManager.unregisterTelephonyCallback(sim2Callback);
                            }
                            sim2Callback = null;
                        }

                        if (sim1Callback != null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                            if (sim1TelephonyManager != null) {
                                sim1TelephonyManager.unregisterTelephonyCallback(sim1Callback);
                            } else {
                                defaultTelephonyManager.unregisterTelephonyCallback(sim1Callback);
                            }
                            sim1Callback = null;
                        }
                        break;

                    case VOICE_SIM:
                        if (null != voiceLegacyListener) {
                            defaultTelephonyManager.listen(voiceLegacyListener, PhoneStateListener.LISTEN_NONE);
                            voiceLegacyListener = null;
                        }
                        break;
                    case CALL_SIM:
                        if (null != callLegacyListener) {
                            defaultTelephonyManager.listen(callLegacyListener, PhoneStateListener.LISTEN_NONE);
                            callLegacyListener = null;
                            // Cleared only when a call listener existed, so a later CALL_SIM
                            // registration starts from new parameters.
                            callSignalParameters = null;
                        }
                        break;
                }
            }
        } catch (Exception e) {
            AppLogger.error(TAG, "stopListener() Exception caught, message: " + e.getMessage() + " cause: " + e.getCause());
        } catch (Error e) {
            AppLogger.error(TAG, "stopListener() Error caught, message: " + e.getMessage() + " cause: " + e.getCause());
        }
    }

    /**
     * Stops the voice and data registrations, including both Android 12 SIM callbacks; the
     * CALL_SIM listener keeps running.
     */
    public void stopAllListeners() {
        stopListener(SimType.VOICE_SIM);
        stopListener(SimType.DATA_SIM);
    }

    public void removeListener(ActivityCallback callback) {
        listeners.removeElement(callback);
    }

    /**
     * Requires the stored dual-SIM preference and Android 5.1 (API 22) or later. The context
     * argument is not read; the stored context is used instead.
     */
    public boolean isSupported(Context context) {
        return AppPreferences.getInstance(this.context).isPhoneDualSim() && Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP_MR1;
    }

    /**
     * True when the LTE or NR cell's own MCC and MNC equal mccMncData.
     */
    public boolean isDataOperatorCell(CellInfo cellInfo) {
        String mcc = null, mnc = null;
        if (cellInfo instanceof CellInfoLte) {
            mcc = ((CellInfoLte) cellInfo).getCellIdentity().getMccString();
            mnc = ((CellInfoLte) cellInfo).getCellIdentity().getMncString();
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q && cellInfo instanceof CellInfoNr) {
            mcc = ((CellIdentityNr) ((CellInfoNr) cellInfo).getCellIdentity()).getMccString();
            mnc = ((CellIdentityNr) ((CellInfoNr) cellInfo).getCellIdentity()).getMncString();
        }
        try {
            // Integer.parseInt(null) throws NumberFormatException, so a cell of any other type, or
            // one without an MCC or MNC string, returns false. Parsing drops leading zeros: with
            // mccMncData {234, 5}, an MNC of "05" or of "005" matches.
            return mccMncData != null && Integer.parseInt(mcc) == mccMncData[0] && Integer.parseInt(mnc) == mccMncData[1];
        } catch (NumberFormatException e) {
            return false;
        }
    }

    /**
     * Builds the one-shot callback that the pre-Android-12 paths pass to requestCellInfoUpdate. It
     * returns null below Android 10, where CellInfoCallback is not available.
     */
    public TelephonyManager.CellInfoCallback createCellInfoCallback() {
        TelephonyManager.CellInfoCallback cellInfoCallback = null;
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {

                cellInfoCallback = new TelephonyManager.CellInfoCallback() {
                    @Override
                    public void onCellInfo(List<CellInfo> list) {
                        if (list != null) {
                            for (CellInfo cellInfo : list) {
                                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                                    if (cellInfo instanceof CellInfoLte) {
                                        // A cell is accepted when it is a registered LTE cell
                                        // whose own MCC and MNC equal mccMncData. The first
                                        // accepted cell ends the scan.
                                        if (cellInfo.isRegistered() && isDataOperatorCell(cellInfo)) {
                                            CellInfoLte cellInfoLte = (CellInfoLte) cellInfo;
                                            lastCellInfo = cellInfo;

                                            FileLogger.logDebug("ROBIN: Right", lastCellInfo.toString(), (context));
                                            break;
                                        }
                                    } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                                        // For NR, the first NR cell in the list ends the scan, but
                                        // it is stored only when it is registered and matches
                                        // mccMncData.
                                        if (cellInfo instanceof CellInfoNr) {
                                            if (cellInfo.isRegistered() && isDataOperatorCell(cellInfo)) {
                                                CellInfoNr cellInfoNr = (CellInfoNr) cellInfo;
                                                lastCellInfo = cellInfo;
                                            }
                                            break;
                                        }
                                    }
                                } else {
                                    AppLogger.info(TAG, "inside else CellInfoLte : " + cellInfo.toString());
                                    FileLogger.logDebug(TAG, "inside else CellInfoLte : " + cellInfo.toString(), (context));
                                    if (cellInfo.isRegistered())
                                        break;
                                    lastCellInfo = cellInfo;
                                }

                            }
                        }
                    }
                };
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        return cellInfoCallback;

    }

    /**
     * Returns networkType as last set by a display-info handler, or -1 before any arrives; NR NSA
     * overrides come back as the override value plus 20.
     */
    public int getNetworkType() {
        try {
            if (networkType != -1)
                return networkType;
            else
                return networkType;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return networkType;
    }

    /**
     * Returns the current snapshot object. Each update swaps in a new clone instead of changing
     * this one, so a caller holding an older reference keeps the older values.
     */
    public SignalParameters getSignalParameters() {
        return signalParameters;
    }

    /**
     * Returns the last accepted serving cell, or null before any is accepted or after a restart or
     * data-subscription change.
     */
    public CellInfo getCellInfo() {
        try {
            if (lastCellInfo != null)
                return lastCellInfo;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Android 12 registration for one slot: SIM1 goes to sim1Callback and SIM2 to sim2Callback,
     * each on a TelephonyManager created for subId. An existing callback object is reused, but a
     * new per-subscription manager is created on every call. When isSupported is false or subId is
     * null, registration falls back to the default manager.
     */
    @SuppressLint("MissingPermission")
    public final void initSimSignalListener(Integer subId, SimType simType) {
        AppLogger.info(TAG, "initMultiSimSignalListener() subId: " + subId + " SIM_TYPE: " + simType + " isSim1: ");

        try {
            if (isSupported(context) && null != subId) {
                if (simType == SimType.SIM1) {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                        Log.d("TEST DAYA", "DATA");
                        if (null == sim1Callback) {
                            sim1Callback = new SimOneCallback(subId);
                        }
                        sim1TelephonyManager = defaultTelephonyManager.createForSubscriptionId(subId);
                        // On Android 13 and above, the overload with INCLUDE_LOCATION_DATA_COARSE
                        // is used, which asks for location-sensitive data such as cell identities
                        // at coarse precision.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU)
                            sim1TelephonyManager.registerTelephonyCallback(TelephonyManager.INCLUDE_LOCATION_DATA_COARSE, directExecutor, sim1Callback);
                        else
                            sim1TelephonyManager.registerTelephonyCallback(directExecutor, sim1Callback);
                    }
                } else if (simType == SimType.SIM2) {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                        Log.d("TEST DAYA", "DATA");
                        if (null == sim2Callback) {
                            sim2Callback = new SimTwoCallback(subId);
                        }
                        sim2TelephonyManager = defaultTelephonyManager.createForSubscriptionId(subId);

                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU)
                            sim2TelephonyManager.registerTelephonyCallback(TelephonyManager.INCLUDE_LOCATION_DATA_COARSE, directExecutor, sim2Callback);
                        else
                            sim2TelephonyManager.registerTelephonyCallback(directExecutor, sim2Callback);
                    }
                }
            } else {
                // Fallback when isSupported is false or subId is null: Android 12 and above reuse
                // sim2Callback on the default manager, and older versions use the legacy data
                // listener.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                    Log.d("TEST DAYA", "DATA");
                    if (null == sim2Callback) {
                        sim2Callback = new SimTwoCallback(subId);
                    }
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU)
                        defaultTelephonyManager.registerTelephonyCallback(TelephonyManager.INCLUDE_LOCATION_DATA_COARSE, directExecutor, sim2Callback);
                    else
                        defaultTelephonyManager.registerTelephonyCallback(directExecutor, sim2Callback);
                } else {
                    if (null == dataLegacyListener) {
                        dataLegacyListener = new LegacySignalListener(subId);
                    }
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                        // On Android 10 and above, a single cell-info refresh is requested before
                        // signal listening starts, delivered on the main thread to a freshly built
                        // callback.
                        defaultTelephonyManager.requestCellInfoUpdate(context.getMainExecutor(), createCellInfoCallback());
                        defaultTelephonyManager.listen(dataLegacyListener, PhoneStateListener.LISTEN_SIGNAL_STRENGTHS);
                        defaultTelephonyManager.listen(dataLegacyListener, PhoneStateListener.LISTEN_DISPLAY_INFO_CHANGED);
                    } else {
                        defaultTelephonyManager.listen(dataLegacyListener, PhoneStateListener.LISTEN_SIGNAL_STRENGTHS);
                    }
                }
            }
        } catch (Exception e) {
            AppLogger.error(TAG, "initMultiSimSignalListener() Exception caught, message: " + e.getMessage() + " cause: " + e.getCause());
        } catch (Error e) {
            AppLogger.error(TAG, "initMultiSimSignalListener() Error caught, message: " + e.getMessage() + " cause: " + e.getCause());
        }
    }


    /**
     * Registration used below Android 12 and for named roles: VOICE_SIM, CALL_SIM, and any other
     * type handled as data. Each branch reuses its listener or callback while the stored
     * subscription id matches. Otherwise it detaches the old one, records the new id, builds a
     * replacement and then registers it. Unsupported devices or a null subId take the fallback at
     * the end.
     */
    @SuppressLint("MissingPermission")
    public final void initSignalListener(Integer subId, SimType simType, Boolean isSim1) {
        AppLogger.info(TAG, "initMultiSimSignalListener() subId: " + subId + " SIM_TYPE: " + simType + " isSim1: " + isSim1);

        try {
            if (isSupported(context) && null != subId) {
                if (simType == SimType.VOICE_SIM) {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                        Log.d("TEST DAYA", "DATA");
                        // A new callback is needed when none exists or dataSubId names another
                        // subscription. For example, with dataSubId 3 and subId 4, dataSubId
                        // becomes 4, the old callback is unregistered from the manager it used,
                        // and a new one is built for 4.
                        if (null == sim1Callback || null == dataSubId || dataSubId.intValue() != subId.intValue()) {
                            dataSubId = subId;
                            if (null != sim1Callback)
                                (null != sim1TelephonyManager ? sim1TelephonyManager : defaultTelephonyManager).unregisterTelephonyCallback(sim1Callback);
                            sim1Callback = new SimOneCallback(subId);
                        }
                        // Created fresh on every call, overwriting the previous reference that
                        // stopListener would use to unregister.
                        sim1TelephonyManager = defaultTelephonyManager.createForSubscriptionId(subId);
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU)
                            sim1TelephonyManager.registerTelephonyCallback(TelephonyManager.INCLUDE_LOCATION_DATA_COARSE, directExecutor, sim1Callback);
                        else
                            sim1TelephonyManager.registerTelephonyCallback(directExecutor, sim1Callback);
                    } else {
                        // Legacy voice path, keyed the same way on dataSubId; the old listener is
                        // detached with LISTEN_NONE before the replacement is built.
                        if (null == voiceLegacyListener || null == dataSubId || dataSubId.intValue() != subId.intValue()) {
                            dataSubId = subId;
                            if (null != voiceLegacyListener)
                                defaultTelephonyManager.listen(voiceLegacyListener, PhoneStateListener.LISTEN_NONE);
                            voiceLegacyListener = new LegacySignalListener(subId);
                        }
                        defaultTelephonyManager.listen(voiceLegacyListener, PhoneStateListener.LISTEN_SIGNAL_STRENGTHS);
                        defaultTelephonyManager.listen(voiceLegacyListener, PhoneStateListener.LISTEN_SIGNAL_STRENGTHS | PhoneStateListener.LISTEN_SERVICE_STATE);
                    }
                }
                // This is an else-if of the VOICE_SIM test, so a VOICE_SIM request registers only
                // its own listener above.
                else if (simType == SimType.CALL_SIM) {
                    // Keyed on callSubId; a change of subscription detaches the old call listener
                    // first.
                    if (null == callLegacyListener || null == callSubId || callSubId.intValue() != subId.intValue()) {
                        callSubId = subId;
                        if (null != callLegacyListener)
                            defaultTelephonyManager.listen(callLegacyListener, PhoneStateListener.LISTEN_NONE);
                        // The two-argument constructor sets callSim, which routes this listener's
                        // signal and service events to the call handlers instead of the data
                        // handlers.
                        callLegacyListener = new LegacySignalListener(subId, isSim1);
                    }
                    // Created lazily and kept across re-registrations until
                    // stopListener(CALL_SIM) clears it.
                    if (null == callSignalParameters)
                        callSignalParameters = new SignalParameters();
                    defaultTelephonyManager.listen(callLegacyListener, PhoneStateListener.LISTEN_SIGNAL_STRENGTHS);
                    defaultTelephonyManager.listen(callLegacyListener, PhoneStateListener.LISTEN_SIGNAL_STRENGTHS | PhoneStateListener.LISTEN_SERVICE_STATE);
                } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                    Log.d("TEST DAYA", "DATA");
                    if (null == sim2Callback || null == voiceSubId || voiceSubId.intValue() != subId.intValue()) {
                        voiceSubId = subId;
                        if (null != sim2Callback)
                            (null != sim2TelephonyManager ? sim2TelephonyManager : defaultTelephonyManager).unregisterTelephonyCallback(sim2Callback);
                        sim2Callback = new SimTwoCallback(subId);
                    }
                    sim2TelephonyManager = defaultTelephonyManager.createForSubscriptionId(subId);
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU)
                        sim2TelephonyManager.registerTelephonyCallback(TelephonyManager.INCLUDE_LOCATION_DATA_COARSE, directExecutor, sim2Callback);
                    else
                        sim2TelephonyManager.registerTelephonyCallback(directExecutor, sim2Callback);
                } else {
                    // Legacy data path keyed on voiceSubId; the listener is rebuilt when the
                    // subscription changes.
                    if (null == dataLegacyListener || null == voiceSubId || voiceSubId.intValue() != subId.intValue()) {
                        voiceSubId = subId;
                        if (null != dataLegacyListener)
                            defaultTelephonyManager.listen(dataLegacyListener, PhoneStateListener.LISTEN_NONE);
                        dataLegacyListener = new LegacySignalListener(subId);
                    }
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                        defaultTelephonyManager.requestCellInfoUpdate(context.getMainExecutor(), createCellInfoCallback());
                        defaultTelephonyManager.listen(dataLegacyListener, PhoneStateListener.LISTEN_SIGNAL_STRENGTHS);
                        defaultTelephonyManager.listen(dataLegacyListener, PhoneStateListener.LISTEN_SIGNAL_STRENGTHS | PhoneStateListener.LISTEN_DISPLAY_INFO_CHANGED);
                    } else {
                        defaultTelephonyManager.listen(dataLegacyListener, PhoneStateListener.LISTEN_SIGNAL_STRENGTHS);
                    }
                }
            } else {
                // Reached when isSupported is false or subId is null; here the listener is built
                // or reused without comparing subscription ids.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                    Log.d("TEST DAYA", "DATA");
                    if (null == sim2Callback) {
                        sim2Callback = new SimTwoCallback(subId);
                    }
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU)
                        defaultTelephonyManager.registerTelephonyCallback(TelephonyManager.INCLUDE_LOCATION_DATA_COARSE, directExecutor, sim2Callback);
                    else
                        defaultTelephonyManager.registerTelephonyCallback(directExecutor, sim2Callback);
                } else {
                    if (null == dataLegacyListener) {
                        dataLegacyListener = new LegacySignalListener(subId);
                    }
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                        defaultTelephonyManager.requestCellInfoUpdate(context.getMainExecutor(), createCellInfoCallback());
                        defaultTelephonyManager.listen(dataLegacyListener, PhoneStateListener.LISTEN_SIGNAL_STRENGTHS);
                        defaultTelephonyManager.listen(dataLegacyListener, PhoneStateListener.LISTEN_SIGNAL_STRENGTHS | PhoneStateListener.LISTEN_DISPLAY_INFO_CHANGED);
                    } else {
                        defaultTelephonyManager.listen(dataLegacyListener, PhoneStateListener.LISTEN_SIGNAL_STRENGTHS);
                    }
                }
            }
        } catch (Exception e) {
            AppLogger.error(TAG, "initMultiSimSignalListener() Exception caught, message: " + e.getMessage() + " cause: " + e.getCause());
        } catch (Error e) {
            AppLogger.error(TAG, "initMultiSimSignalListener() Error caught, message: " + e.getMessage() + " cause: " + e.getCause());
        }
    }

    /**
     * PhoneStateListener used below Android 12 and bound to one subscription. A listener built
     * with a slot flag handles call events. One built without it handles data and voice events and
     * sends signal strength to onDataAndVoiceSignal.
     */
    public class LegacySignalListener extends PhoneStateListener {

        /**
         * Stays -1 if the reflective bind fails, and onDataAndVoiceSignal then treats the listener
         * as the data subscription's.
         */
        public int subId = -1;
        public String voiceOperatorName;
        /**
         * Null for data and voice listeners; any non-null value, true or false, marks a call
         * listener.
         */
        public Boolean callSim;
        public Field field;

        public LegacySignalListener(int subId) {
            AppLogger.info(TAG, "MultiSimSignalListener() subId: " + subId);
            setSubId(subId);
        }

        public LegacySignalListener(int subId, boolean isSim1) {
            AppLogger.info(TAG, "MultiSimSignalListener() subId: " + subId + " isSim1: " + isSim1);
            callSim = isSim1;
            setSubId(subId);
        }

        // Binds the listener to a subscription through the hidden mSubId field of PhoneStateListener
        public final void setSubId(int subId) {
            try {
                // getSuperclass() is PhoneStateListener because this class extends it directly,
                // and getDeclaredField finds only fields declared on that class.
                field = this.getClass().getSuperclass().getDeclaredField("mSubId");
                field.setAccessible(true);
                field.set(this, subId);
                // Set only after the reflective write succeeds, so this id matches the id written
                // into the platform field.
                this.subId = subId;
            } catch (Exception e) {
                AppLogger.error(TAG, "MultiSimSignalListener() Exception caught, message: " + e.getMessage() + " cause: " + e.getCause());
            } catch (Error e) {
                AppLogger.error(TAG, "MultiSimSignalListener() Error caught, message: " + e.getMessage() + " cause: " + e.getCause());
            }
        }


        @Override
        public void onServiceStateChanged(ServiceState serviceState) {
            super.onServiceStateChanged(serviceState);
            try {
                AppLogger.info(TAG, "onServiceStateChanged() subId: " + subId + " dataSubId: " + voiceSubId + " voiceSubId: " + dataSubId);
                // Only decides which message is logged; routing happens below through callSim.
                if (subId != -1 && null != dataSubId && subId == dataSubId) {
                    AppLogger.info(TAG, "onServiceStateChanged() This is for voice!");
                } else {
                    AppLogger.info(TAG, "onServiceStateChanged() This is for data!");
                }
                if (null != callSim) {
                    AppLogger.info(TAG, "onServiceStateChanged() This is for call!");
                    onCallServiceState(serviceState);
                } else {
                    AppLogger.info(TAG, "onServiceStateChanged() This is for voice!");
                    onVoiceServiceState(serviceState);
                }
                // When voiceSubId no longer equals the current default data subscription, every
                // registration is rebuilt for the new one. For example, voiceSubId 2 with the
                // default moved to 3 triggers restartListening.
                if (voiceSubId != -1 && voiceSubId != NetworkParamHelper.getInstance(context).getDefaultDataSubId()) {
                    Log.d("ROBIN CHANGE", voiceSubId + " not match");
                    restartListening();
                }
            } catch (Exception e) {
                AppLogger.info(TAG, "onServiceStateChanged() Exception: " + e.getMessage());
            } catch (Error e) {
                AppLogger.info(TAG, "onServiceStateChanged() ERROR: " + e.getMessage());
            }
        }

        @Override
        public void onSignalStrengthsChanged(SignalStrength signalStrength) {
            super.onSignalStrengthsChanged(signalStrength);
            AppLogger.info(TAG, "onSignalStrengthsChanged() subId: " + subId + " dataSubId: " + voiceSubId + " voiceSubId: " + dataSubId);
            try {
                // Data and voice listeners have a null callSim; the call listener, built with the
                // slot flag, goes to onCallSignalStrength.
                if (null == this.callSim) {
                    onDataAndVoiceSignal(signalStrength);
                } else {
                    onCallSignalStrength(signalStrength);
                }
            } catch (Exception e) {
                e.printStackTrace();
                AppLogger.error(TAG, "onSignalStrengthsChanged() Exception caught, message: " + e.getMessage() + " cause: " + e.getCause());
            } catch (Error e) {
                AppLogger.error(TAG, "onSignalStrengthsChanged() Error caught, message: " + e.getMessage() + " cause: " + e.getCause());
            }
        }

        @SuppressLint("WrongConstant")
        @Override
        public void onDisplayInfoChanged(TelephonyDisplayInfo telephonyDisplayInfo) {
            FileLogger.logDebug(TAG, "ROBIN" + telephonyDisplayInfo.toString(), (context));
            // Override handling runs on Android 11 (R) and above. Unlike the SIM callbacks, this
            // listener applies no subId filter.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {

                FileLogger.logDebug(TAG, "Display over network  " + telephonyDisplayInfo.toString(), (context));
                // Only an LTE base type consults the override; any other base type, NR included,
                // is stored as reported.
                if ((telephonyDisplayInfo.getNetworkType() != -1) && telephonyDisplayInfo.getNetworkType() == TelephonyManager.NETWORK_TYPE_LTE) {
                    int catField = telephonyDisplayInfo.getOverrideNetworkType();
                    switch (catField) {
                        case TelephonyDisplayInfo.OVERRIDE_NETWORK_TYPE_NONE:
                        case TelephonyDisplayInfo.OVERRIDE_NETWORK_TYPE_LTE_CA:
                            networkType = telephonyDisplayInfo.getNetworkType();
                            break;
                        case TelephonyDisplayInfo.OVERRIDE_NETWORK_TYPE_NR_NSA_MMWAVE:
                        case TelephonyDisplayInfo.OVERRIDE_NETWORK_TYPE_NR_NSA:
                            // NR NSA overrides are stored as the override value plus 20.
                            // OVERRIDE_NETWORK_TYPE_NR_NSA, value 3, gives 23, and NR_NSA_MMWAVE,
                            // value 4, gives 24. Both differ from the LTE value 13 stored for NONE
                            // or LTE_CA.
                            networkType = telephonyDisplayInfo.getOverrideNetworkType() + 20;
                            FileLogger.logDebug(TAG, "Display over OVERRIDE_NETWORK_TYPE_NR_NSA_MMWAVE" + networkType, (context));
                            break;

                        default:
                            // Other overrides, such as LTE_ADVANCED_PRO, keep the LTE base type.
                            networkType = telephonyDisplayInfo.getNetworkType();
                            FileLogger.logDebug(TAG, "Display over OVERRIDE" + networkType, (context));
                            break;
                    }
                } else {
                    networkType = telephonyDisplayInfo.getNetworkType();
                }

            }
        }

        /**
         * Chooses how to parse by comparing this listener's subId with voiceSubId and dataSubId.
         * When both ids name one subscription, as startListening leaves them, the reading is
         * parsed as DATA_SIM and published. A listener on dataSubId alone parses as VOICE_SIM
         * without publishing. One on voiceSubId alone, or with subId -1, parses as DATA_SIM and
         * publishes.
         */
        public final void onDataAndVoiceSignal(SignalStrength signalStrength) {
            AppLogger.info(TAG, "onSignalStrengthsChangedForDataAndVoice()");
            // With subId 5, voiceSubId 5 and dataSubId 5, this first branch runs. With subId -1 it
            // is skipped, and the last branch takes the event.
            if (subId != -1 && null != voiceSubId && null != dataSubId && voiceSubId.intValue() == dataSubId.intValue()) {
                AppLogger.info(TAG, "onSignalStrengthsChangedForDataAndVoice() data and voice on same!");
                // The parser reads this as the network class (LTE, NR, 3G, 2G), not the operator's name.
                String operatorName = NetworkUtils.getInstance(context).getNetworkType()[0];
                SignalParser.getInstance(context).parseSignalData(dataSignalParameters, signalStrength, SimType.DATA_SIM, operatorName, listenerEnabled);
                try {
                    // Listeners get a clone, so the next parse writes into dataSignalParameters
                    // and not into the object they were handed.
                    signalParameters = (SignalParameters) dataSignalParameters.clone();
                } catch (CloneNotSupportedException e) {
                    e.printStackTrace();
                }
                notifyCallback();
            } else if (subId != -1 && null != dataSubId && subId == dataSubId) {
                AppLogger.info(TAG, "onSignalStrengthsChangedForDataAndVoice() this is for voice!");
                SignalParser.getInstance(context).parseSignalData(dataSignalParameters, signalStrength, SimType.VOICE_SIM, voiceOperatorName, listenerEnabled);
            } else if (subId == -1 || null != voiceSubId && subId == voiceSubId) {
                AppLogger.info(TAG, "onSignalStrengthsChangedForDataAndVoice() this is for data!");
                String operatorName = NetworkUtils.getInstance(context).getNetworkType()[0];
                SignalParser.getInstance(context).parseSignalData(dataSignalParameters, signalStrength, SimType.DATA_SIM, operatorName, listenerEnabled);
                try {
                    signalParameters = (SignalParameters) dataSignalParameters.clone();
                } catch (CloneNotSupportedException e) {
                    e.printStackTrace();
                }
                notifyCallback();
            }
        }

        public final void onVoiceServiceState(ServiceState serviceState) {
        }

        public final void onCallServiceState(ServiceState serviceState) {
        }

        public final void onCallSignalStrength(SignalStrength signalStrength) {
        }

    }

    /**
     * Android 12 callback registered for the subscription in slot 0. Both SIM callbacks share the
     * outer state, so each handler first checks that its subId equals voiceSubId, the current data
     * subscription. Only the data SIM's callback updates the signal, cell and network-type fields.
     */
    public class SimOneCallback extends TelephonyCallback
            implements TelephonyCallback.CellInfoListener,
            TelephonyCallback.DisplayInfoListener, TelephonyCallback.SignalStrengthsListener,
            TelephonyCallback.UserMobileDataStateListener, TelephonyCallback.ActiveDataSubscriptionIdListener, TelephonyCallback.CellLocationListener {

        public int subId = -1;

        public SimOneCallback(int subId) {
            AppLogger.info(TAG, "MultiSimSignalListener() subId: " + subId);
            this.subId = subId;
        }

        public final void dispatchSignalStrength(SignalStrength signalStrength) {
            Log.d(TAG, "onSignalStrengthsChangedForDataAndVoiceDATA()");
            // subId -1 passes; otherwise only the callback on voiceSubId parses, clones and
            // publishes.
            if (subId == -1 || voiceSubId != null && subId == voiceSubId.intValue()) {
                Log.d(TAG, "onSignalStrengthsChangedForDataAndVoiceDATA() this is for data!");
                String operatorName = NetworkUtils.getInstance(context).getNetworkType()[0];
                SignalParser.getInstance(context).parseSignalData(dataSignalParameters, signalStrength, SimType.DATA_SIM, operatorName, listenerEnabled);
                try {
                    signalParameters = (SignalParameters) dataSignalParameters.clone();
                } catch (CloneNotSupportedException e) {
                    e.printStackTrace();
                }
                notifyCallback();
            }
        }

        @Override
        public void onCellLocationChanged(CellLocation cellLocation) {

        }

        @Override
        public void onUserMobileDataStateChanged(boolean enabled) {
        }

        /**
         * Every registered callback receives this event. The parameter shadows the field, so
         * mccMncData is loaded for the new active data subscription, not for this callback's SIM.
         * lastCellInfo is cleared so the old operator's cell is not kept, and voiceSubId moves to
         * the default data subscription, which redirects the subId filters.
         */
        @Override
        public void onActiveDataSubscriptionIdChanged(int subId) {
            Log.d("ROBIN CHange voice", voiceSubId + ", " + subId);
            lastCellInfo = null;
            voiceSubId = NetworkParamHelper.getInstance(context).getDefaultDataSubId();
            mccMncData = NetworkParamHelper.getInstance(context).getSubscriptionMccMnc(subId);
        }

        @SuppressLint("WrongConstant")
        @Override
        public void onDisplayInfoChanged(TelephonyDisplayInfo telephonyDisplayInfo) {
            FileLogger.logDebug(TAG, "ROBIN Sim1 " + telephonyDisplayInfo.toString(), (context));
            // Runs on Android 12 and later and only for the data subscription. The mapping matches
            // the legacy listener's, so LTE with an NR NSA override becomes 23 or 24.
            if (subId != -1 && subId == voiceSubId && Build.VERSION.SDK_INT > Build.VERSION_CODES.R) {

                FileLogger.logDebug(TAG, "dataNetwork over network  " + telephonyDisplayInfo.toString(), (context));
                if ((telephonyDisplayInfo.getNetworkType() != -1) && telephonyDisplayInfo.getNetworkType() == TelephonyManager.NETWORK_TYPE_LTE) {
                    int catField = telephonyDisplayInfo.getOverrideNetworkType();
                    switch (catField) {
                        case TelephonyDisplayInfo.OVERRIDE_NETWORK_TYPE_NONE:
                        case TelephonyDisplayInfo.OVERRIDE_NETWORK_TYPE_LTE_CA:
                            networkType = telephonyDisplayInfo.getNetworkType();
                            break;
                        case TelephonyDisplayInfo.OVERRIDE_NETWORK_TYPE_NR_NSA:
                        case TelephonyDisplayInfo.OVERRIDE_NETWORK_TYPE_NR_NSA_MMWAVE:
                            networkType = telephonyDisplayInfo.getOverrideNetworkType() + 20;
                            FileLogger.logDebug(TAG, "Display over OVERRIDE_NETWORK_TYPE_NR_NSA_MMWAVE" + networkType, (context));
                            break;

                        default:
                            networkType = telephonyDisplayInfo.getNetworkType();
                            FileLogger.logDebug(TAG, "Display over OVERRIDE" + networkType, (context));
                            break;
                    }
                } else {
                    networkType = telephonyDisplayInfo.getNetworkType();
                }

            }

        }

        @Override
        public void onSignalStrengthsChanged(SignalStrength signalStrength) {
            Log.d(TAG, "onSignalStrengthsChanged()DATA subId: " + subId + " dataSubId: " + voiceSubId + " voiceSubId: " + dataSubId);
            try {
                dispatchSignalStrength(signalStrength);
            } catch (Exception e) {
                e.printStackTrace();
                AppLogger.error(TAG, "onSignalStrengthsChanged() Exception caught, message: " + e.getMessage() + " cause: " + e.getCause());
            } catch (Error e) {
                AppLogger.error(TAG, "onSignalStrengthsChanged() Error caught, message: " + e.getMessage() + " cause: " + e.getCause());
            }
        }

        @Override
        public void onCellInfoChanged(List<CellInfo> list) {
            if (list != null) {
                if (subId != -1 && subId == voiceSubId) {
                    for (CellInfo cellInfo : list) {
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {

                            FileLogger.logDebug(TAG, "onCellInfoChanged: mccMncData" + mccMncData.toString(), (context));
                            if (cellInfo instanceof CellInfoLte) {
                                FileLogger.logDebug("ROBIN12346", cellInfo.toString(), (context));
                                if (cellInfo.isRegistered() && isDataOperatorCell(cellInfo)) {
                                    CellInfoLte cellInfoLte = (CellInfoLte) cellInfo;
                                    lastCellInfo = cellInfo;
                                    break;
                                }
                            } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q && cellInfo instanceof CellInfoNr
                                    && cellInfo.isRegistered() && isDataOperatorCell(cellInfo)) {
                                CellInfoNr cellInfoNr = (CellInfoNr) cellInfo;
                                lastCellInfo = cellInfo;
                                break;
                            }
                        } else {
                            AppLogger.info(TAG, "inside else CellInfoLte : " + cellInfo.toString());
                            FileLogger.logDebug(TAG, "inside else CellInfoLte : " + cellInfo.toString(), (context));
                            if (cellInfo.isRegistered())
                                break;
                            lastCellInfo = cellInfo;
                        }

                    }

                }
            }
        }

    }

    /**
     * Same role as SimOneCallback for the slot-1 subscription, and also reused on the fallback
     * paths with the default manager. Its cell-info handler additionally copies the accepted LTE
     * cell's identity into dataParamHolder.
     */
    public class SimTwoCallback extends TelephonyCallback
            implements TelephonyCallback.CellInfoListener,
            TelephonyCallback.DisplayInfoListener, TelephonyCallback.SignalStrengthsListener,
            TelephonyCallback.UserMobileDataStateListener, TelephonyCallback.ActiveDataSubscriptionIdListener, TelephonyCallback.CellLocationListener {

        public int subId = -1;

        public SimTwoCallback(int subId) {
            AppLogger.info(TAG, "MultiSimSignalListener() subId: " + subId);
            this.subId = subId;
        }

        /**
         * Same subscription filter and publish path as SimOneCallback.dispatchSignalStrength.
         */
        public final void dispatchSignalStrength(SignalStrength signalStrength) {
            Log.d(TAG, "onSignalStrengthsChangedForDataAndVoiceDATA()");
            if (subId == -1 || voiceSubId != null && subId == voiceSubId.intValue()) {
                Log.d(TAG, "onSignalStrengthsChangedForDataAndVoiceDATA() this is for data!");
                String operatorName = NetworkUtils.getInstance(context).getNetworkType()[0];
                SignalParser.getInstance(context).parseSignalData(dataSignalParameters, signalStrength, SimType.DATA_SIM, operatorName, listenerEnabled);
                try {
                    signalParameters = (SignalParameters) dataSignalParameters.clone();
                } catch (CloneNotSupportedException e) {
                    e.printStackTrace();
                }
                notifyCallback();
            }
        }

        @Override
        public void onCellLocationChanged(CellLocation cellLocation) {

        }

        @Override
        public void onUserMobileDataStateChanged(boolean enabled) {
        }

        /**
         * Same handling as in SimOneCallback. Whichever callback runs, the result depends only on
         * the new active subscription and the helper's default data subscription.
         */
        @Override
        public void onActiveDataSubscriptionIdChanged(int subId) {
            Log.d("ROBIN CHange data", voiceSubId + ", " + subId);
            lastCellInfo = null;
            voiceSubId = NetworkParamHelper.getInstance(context).getDefaultDataSubId();
            mccMncData = NetworkParamHelper.getInstance(context).getSubscriptionMccMnc(subId);
        }

        @SuppressLint("WrongConstant")
        @Override
        public void onDisplayInfoChanged(TelephonyDisplayInfo telephonyDisplayInfo) {

            FileLogger.logDebug(TAG, "ROBIN" + telephonyDisplayInfo.toString(), (context));
            if (subId != -1 && subId == voiceSubId && Build.VERSION.SDK_INT > Build.VERSION_CODES.R) {
                FileLogger.logDebug(TAG, "dataNetwork over network  " + telephonyDisplayInfo.toString(), (context));
                if ((telephonyDisplayInfo.getNetworkType() != -1) && telephonyDisplayInfo.getNetworkType() == TelephonyManager.NETWORK_TYPE_LTE) {
                    int catField = telephonyDisplayInfo.getOverrideNetworkType();
                    switch (catField) {
                        case TelephonyDisplayInfo.OVERRIDE_NETWORK_TYPE_NONE:
                        case TelephonyDisplayInfo.OVERRIDE_NETWORK_TYPE_LTE_CA:
                            networkType = telephonyDisplayInfo.getNetworkType();
                            break;
                        case TelephonyDisplayInfo.OVERRIDE_NETWORK_TYPE_NR_NSA_MMWAVE:
                        case TelephonyDisplayInfo.OVERRIDE_NETWORK_TYPE_NR_NSA:
                            networkType = telephonyDisplayInfo.getOverrideNetworkType() + 20;
                            FileLogger.logDebug(TAG, "Display over OVERRIDE_NETWORK_TYPE_NR_NSA_MMWAVE" + networkType, (context));
                            break;

                        default:
                            networkType = telephonyDisplayInfo.getNetworkType();
                            FileLogger.logDebug(TAG, "Display over OVERRIDE" + networkType, (context));
                            break;
                    }
                } else {
                    networkType = telephonyDisplayInfo.getNetworkType();
                }

            }

        }

        @Override
        public void onSignalStrengthsChanged(SignalStrength signalStrength) {
            Log.d(TAG, "onSignalStrengthsChanged()DATA subId: " + subId + " dataSubId: " + voiceSubId + " voiceSubId: " + dataSubId);
            try {
                dispatchSignalStrength(signalStrength);
            } catch (Exception e) {
                e.printStackTrace();
                AppLogger.error(TAG, "onSignalStrengthsChanged() Exception caught, message: " + e.getMessage() + " cause: " + e.getCause());
            } catch (Error e) {
                AppLogger.error(TAG, "onSignalStrengthsChanged() Error caught, message: " + e.getMessage() + " cause: " + e.getCause());
            }
        }

        /**
         * Besides storing the accepted LTE cell, copies its PCI, cell id, TAC, MCC and MNC into
         * dataParamHolder and marks it registered. For NR, the first NR cell ends the scan and is
         * stored only if it is registered and matching.
         */
        @Override
        public void onCellInfoChanged(List<CellInfo> list) {
            if (list != null) {
                if (subId != -1 && subId == voiceSubId) {
                    for (CellInfo cellInfo : list) {
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {

                            FileLogger.logDebug(TAG, "onCellInfoChanged: mccMncData" + mccMncData.toString(), (context));
                            if (cellInfo instanceof CellInfoLte) {
                                FileLogger.logDebug("ROBIN12346", cellInfo.toString(), (context));
                                if (cellInfo.isRegistered() && isDataOperatorCell(cellInfo)) {

                                    CellIdentityLte cellIdentityLte = ((CellInfoLte) cellInfo).getCellIdentity();
                                    Integer pci = cellIdentityLte.getPci();
                                    Integer cellId = cellIdentityLte.getCi();
                                    Integer tac = cellIdentityLte.getTac();
                                    Integer mcc = cellIdentityLte.getMcc();
                                    Integer mnc = cellIdentityLte.getMnc();
                                    // PCI is kept only within 1..511: 300 is stored, while 0 is
                                    // skipped and the previous value stays.
                                    if (pci != null && pci >= 1 && pci <= 511) {
                                        dataParamHolder.setPci(pci);
                                    }
                                    // Cell id and TAC skip 0, -1 and Integer.MAX_VALUE, the
                                    // platform's CellInfo.UNAVAILABLE value. For example, a TAC of
                                    // 4660 is stored, but MAX_VALUE is not.
                                    if (cellId != null && cellId != 0 && cellId != -1 && cellId != Integer.MAX_VALUE) {
                                        dataParamHolder.setCellId(cellId);
                                    }
                                    if (tac != null && tac != 0 && tac != Integer.MAX_VALUE && tac != -1) {
                                        dataParamHolder.setTac(tac);
                                    }
                                    if (mcc != null) {
                                        dataParamHolder.setMcc(mcc);
                                    }
                                    if (mnc != null) {
                                        dataParamHolder.setMnc(mnc);
                                    }
                                    // Set on every accepted LTE cell; nothing in this class sets
                                    // it back to false.
                                    dataParamHolder.setRegistered(Boolean.TRUE);
                                    lastCellInfo = cellInfo;
                                    break;
                                }
                            } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                                if (cellInfo instanceof CellInfoNr) {
                                    if (cellInfo.isRegistered() && isDataOperatorCell(cellInfo)) {
                                        CellInfoNr cellInfoNr = (CellInfoNr) cellInfo;
                                        lastCellInfo = cellInfo;
                                    }
                                    break;
                                }
                            }
                        } else {
                            AppLogger.info(TAG, "inside else CellInfoLte : " + cellInfo.toString());
                            FileLogger.logDebug(TAG, "inside else CellInfoLte : " + cellInfo.toString(), (context));
                            if (cellInfo.isRegistered())
                                break;
                            lastCellInfo = cellInfo;
                        }
                    }
                }
            }
        }
    }

    /**
     * Clears lastCellInfo and, on Android 12 and above, unregisters both SIM callbacks so
     * startListening builds new ones for the current slots. Below Android 12 nothing is stopped
     * first; initSignalListener replaces the data listener only if the default data subscription
     * has changed.
     */
    public void restartListening() {
        lastCellInfo = null;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            stopAllListeners();
        }
        startListening(SimType.DATA_SIM, null, null);

    }

    /**
     * Entry point for registration. It resolves the default TelephonyManager and sets dataSubId
     * and voiceSubId to the default data subscription. On Android 12 and above it then ignores
     * simType and the call arguments and registers one callback per active slot; below Android 12
     * it dispatches on simType.
     */
    public final void startListening(SimType simType, Integer callSubId, Boolean callSim1) {
        AppLogger.info(TAG, "listenSignalStrength() SIM_TYPE: " + simType);
        try {
            // The system TelephonyManager is fetched once and reused by every later registration
            // and by stopListener.
            if (null == defaultTelephonyManager)
                defaultTelephonyManager = (TelephonyManager) this.context.getSystemService(Context.TELEPHONY_SERVICE);
            dataSubId = NetworkParamHelper.getInstance(context).getDefaultDataSubId();
            voiceSubId = NetworkParamHelper.getInstance(context).getDefaultDataSubId();
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                SimInfoReader simInfoReader = new SimInfoReader(context);
                List<ActiveNetworkDualSim> activeNetworkDualSimList = simInfoReader.getActiveSims();
                if (activeNetworkDualSimList != null) {
                    for (ActiveNetworkDualSim activeNetworkDualSim : activeNetworkDualSimList) {
                        // Slot index 0 maps to SIM1 and 1 to SIM2. Other slot indexes are ignored,
                        // and a later entry for the same slot overwrites an earlier one.
                        if (activeNetworkDualSim.getSimSlotIndex() == 0) {
                            sim1SubId = activeNetworkDualSim.getSubscriptionId();
                        } else if (activeNetworkDualSim.getSimSlotIndex() == 1) {
                            sim2SubId = activeNetworkDualSim.getSubscriptionId();
                        }
                    }
                }

                // -1 means no SIM has been found for that slot, so the slot is skipped.
                if (sim1SubId != -1) {
                    initSimSignalListener(sim1SubId, SimType.SIM1);
                }
                if (sim2SubId != -1) {
                    initSimSignalListener(sim2SubId, SimType.SIM2);
                }
            } else {
                switch (simType) {
                    case VOICE_SIM:
                        if (null != dataSubId && null != voiceSubId && voiceSubId.intValue() != dataSubId.intValue()) {
                            initSignalListener(dataSubId, simType, null);
                        }
                        break;

                    case DATA_SIM:
                        // The data subscription's MCC and MNC are loaded before registering, so
                        // the cell-info handlers can match cells as soon as events arrive.
                        mccMncData = NetworkParamHelper.getInstance(context).getSubscriptionMccMnc(voiceSubId);
                        initSignalListener(voiceSubId, simType, null);
                        break;

                    case CALL_SIM:
                        // CALL_SIM uses the caller's subscription id and slot flag, not the
                        // default data subscription.
                        initSignalListener(callSubId, simType, callSim1);
                        break;
                }
            }
        } catch (Exception e) {
            AppLogger.error(TAG, "listenSignalStrength() Exception caught, message: " + e.getMessage() + " cause: " + e.getCause());
        } catch (Error e) {
            AppLogger.error(TAG, "listenSignalStrength() Error caught, message: " + e.getMessage() + " cause: " + e.getCause());
        }
    }
}
