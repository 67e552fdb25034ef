/*
 * Drives a live screen of serving-cell and Wi-Fi readings, picking which layouts and update path
 * to use from the current network-type string. onCreate binds the views and checks permissions.
 * With all permissions granted, it starts the location service, registers a connectivity receiver,
 * subscribes to SignalMonitor, and fills the screen once. Otherwise the same start-up runs from
 * onRequestPermissionsResult after a grant. Each signal callback is posted to a main-looper
 * handler, which first refreshes identity fields through updateNetworkParams and then the
 * per-technology signal circles. NetworkSwitcher rewrites the shared networkType field on
 * connectivity changes. A Timer between onResume and onPause keeps re-arming SignalMonitor every
 * second.
 */
package com.welvador.nvengineer.activity;

import android.annotation.TargetApi;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.location.Location;
import android.net.NetworkInfo;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.Parcelable;
import android.util.Log;
import android.util.TypedValue;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.welvador.nvcommonutil.bean.NetworkParamHolder;
import com.welvador.nvcommonutil.bean.SignalParameters;
import com.welvador.nvcommonutil.location.QuickDriveLocationService;
import com.welvador.nvengineer.R;
import com.welvador.nvengineer.beans.NeighbourCellHolder;

import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

import unnamed.ActivityCallback;
import unnamed.AppLogger;
import unnamed.AppPreferences;
import unnamed.AppUtils;
import unnamed.ColorPalette;
import unnamed.FeatureFlags;
import unnamed.NetworkParamHelper;
import unnamed.NetworkUtils;
import unnamed.QuickDriveController;
import unnamed.SignalMonitor;
import unnamed.SignalValueHolder;
import unnamed.WifiHelper;

/**
 * Implements ActivityCallback so SignalMonitor can deliver readings through onSignalChanged, and
 * View.OnClickListener so the metric circles and legend area route taps to onClick.
 */
public class QuickDriveActivity extends AppCompatActivity implements View.OnClickListener, ActivityCallback {
    public final String tag = QuickDriveActivity.class.getSimpleName();

    /*UI Elements*/
    public HorizontalScrollView mobileScrollView, wifiScrollView;
    /**
     * All of these are bound in initViews. The *BgLayout views are the tap targets registered in
     * setClickListeners and the backgrounds the controller colours by value. The
     * rsrp/rsrq/sinr/rssi layouts are the containers that updateLteCircles hides while a value is
     * missing.
     */
    public LinearLayout pciLayout, wifiCirclesLayout, lacHeaderLayout, enbHeaderLayout, cellIdHeaderLayout, circlesLteLayout, circles3gLayout, circles2gLayout, rxLevel2gLayout, rxQuality2gLayout, rxLevel2gBgLayout, rxQuality2gBgLayout, rsrpBgLayout, rsrqBgLayout, sinrBgLayout, rssiBgLayout, wifiRssiLayout, wifiSnrLayout, rscpBgLayout, ecnoBgLayout, signalBarLayout, bandInfoLayout, rsrpLayout, rsrqLayout, sinrLayout, rssiLayout;
    public TextView mccText, mncText, lacText, pciText, enbText, operatorText, bandText, cgiText, cellIdText, lacLabelText, pciLabelText, cgiLabelText, bandInfoText, rxLevel2gText, rxQuality2gText, rxLevelLabelText, rxQualityLabelText, rscpText, ecnoText, rscpLabelText, ecnoLabelText, rsrpText, rsrqText, sinrText, rssiText, rsrpLabelText, rsrqLabelText, sinrLabelText, rssiLabelText, gpsStatusText, networkTypeText;
    public TextView wifiRssiText, wifiSnrText, linkSpeedText;
    public Context context;
    /**
     * Controller singleton fetched in onCreate before initViews, because initViews writes its
     * networkChecked, pendingStop and controlLayout fields. The activity also reads its
     * selectedParam, locationFound, testRunning and dialogShowing state to decide what to colour
     * and when.
     */
    public QuickDriveController cellUiHelper;

    public WifiManager wifiManager;
    public TextView ssidText, bssidText, wifiFrequencyText, connectionStatusText, internalIpText;
    public TextView wifiBandText;
    public String wifiBand = null;
    /**
     * Current network-type label, used in every branch that picks layouts and update paths.
     * updateNetworkParams turns null into "NONE", so the signal methods that call equalsIgnoreCase
     * on it run after that method in both the handler path and the start-up path.
     */
    public String networkType;
    public String networkLabel = null;

    /**
     * Current and previous position. updateLteParams and updateNrParams shift the current pair
     * into the previous pair, then overwrite the current pair only when the service reports a
     * location.
     */
    public Double latitude;
    public Double longitude;
    public Double previousLatitude;
    public Double previousLongitude;
    public Integer cellId;
    /**
     * Starts at 0 rather than null. On 3G/2G, an invalid first cell id therefore falls back to 0
     * and shows "0" in the CGI text. updateNrParams sets it back to null, after which a fallback
     * shows nothing.
     */
    public Integer lastCellId = 0;
    public Integer tac;
    /**
     * Each last* field keeps the most recent valid identifier, so a reading of null, -1 or
     * Integer.MAX_VALUE redisplays the previous value instead of blanking the text.
     */
    public Integer lastTac;
    public Integer lac;
    public Integer lastLac;
    public Integer pci;
    public Integer lastPci;
    public Integer mcc;
    public Integer mnc;
    /**
     * Most recent holder from NetworkParamHelper, replaced on every updateNetworkParams call and
     * read again by saveNetworkRecord.
     */
    public NetworkParamHolder networkParams;

    /**
     * Filled only by WifiMonitor from the connected network's frequency.
     */
    public Integer wifiFrequency = null, wifiChannel = null;
    public Integer pciValue;
    public Integer lastPciValue;

    //Cell Info
    public Long enodeB = null;
    /**
     * Latest serving-cell signal values. Each update method overwrites a field only when the new
     * reading carries that value, so a missing reading keeps the old number and none of these ever
     * returns to null once set.
     */
    public Integer rsrp = null;
    public Integer rsrq = null;
    public Integer rssi = null;
    public Double sinr = null;
    public Integer rscp = null;
    public Integer ecno = null;
    /**
     * True only when the most recent reading carried Ec/No or Rx quality. They are passed to the
     * controller's view updates alongside the possibly older stored value.
     */
    public boolean hasEcno, hasRxQuality;
    public Integer rxLevel = null;
    public Integer rxQuality = null;

    /**
     * Replaced by stopSignalPolling after each cancel, because a cancelled java.util.Timer rejects
     * new tasks and onResume must be able to schedule again.
     */
    public Timer timer = new Timer();
    public ScanResult scanResult;
    public TextView selectedNetworkInfoText;
    /**
     * Neighbour list from the last signal update, rebuilt from scratch by each of the three
     * per-technology update methods.
     */
    public ArrayList<NeighbourCellHolder> neighbourCells = null;

    public FragmentTransaction fragmentTransaction;
    public FragmentManager fragmentManager;

    /**
     * Both receivers are null while unregistered. onDestroy unregisters only the non-null ones.
     */
    public NetworkSwitcher networkSwitcher;
    public WifiMonitor wifiMonitor;
    /**
     * Type seen on the previous NetworkSwitcher run. Its first run seeds it from networkType, so
     * only a real change triggers a screen rebuild.
     */
    public String previousNetworkType;
    /**
     * Message code shared by onSignalChanged and the handler. Messages with any other code are
     * consumed without effect.
     */
    public final int signalMessageWhat = 11;

    /**
     * Runs on the main looper so view updates happen on the UI thread. Identity fields are
     * refreshed on every signal message, including on Wi-Fi. Cellular signal values are skipped on
     * Wi-Fi because WifiMonitor and updateWifiInfo supply those numbers.
     */
    public Handler handler = new Handler(Looper.getMainLooper(), message -> {
        if (message.what == signalMessageWhat) {
            updateNetworkParams();
            if (!"WiFi".equalsIgnoreCase(networkType)) {
                updateSignalParameters((SignalParameters) message.obj);
            }
        }
        return true;
    });

    /**
     * First non-empty operator name seen during this activity's life; set once in
     * updateNetworkParams and never replaced.
     */
    public String initialOperatorName;
    /**
     * Latest operator name, overwritten on every updateNetworkParams call even with null.
     * updateBandInfo reads it.
     */
    public String operatorName;
    /** The saved CSV of the last drive, shown by the result screen. */
    public String fileName;

    /**
     * Connectivity-change receiver that re-reads the network type and rebuilds the screen when it
     * differs from the last run.
     */
    public class NetworkSwitcher extends BroadcastReceiver {
        @Override
        public void onReceive(final Context context, final Intent intent) {
            // A no-argument Handler binds to the looper of the thread running onReceive. The work
            // is delayed 5000 ms, presumably so the type reported by NetworkUtils can settle
            // first.
            Handler handler = new Handler();
            // The try wraps only the scheduling; the runnable runs later, outside it.
            try {
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // The delayed runnable can fire after the activity has been destroyed,
                        // when its views are no longer in use, so it returns early.
                        if (QuickDriveActivity.this.isDestroyed()) {
                            return;
                        }
                        // The broadcast's NetworkInfo is used only for the log line; the type that
                        // drives the screen comes from NetworkUtils below.
                        Parcelable parcelableExtra = intent.getParcelableExtra("networkInfo"); // gives connection details
                        NetworkInfo networkInfo = (NetworkInfo) parcelableExtra;
                        Log.d("network", "Network Type:" + networkInfo.getSubtypeName());
                        if (previousNetworkType == null) {
                            previousNetworkType = networkType;
                        }
                        // NetworkUtils returns an array whose first element is the type label used
                        // throughout this class.
                        networkType = NetworkUtils.getInstance(context).getNetworkType()[0];
                        // The rebuild runs only when the type differs from the previous run,
                        // compared case-insensitively.
                        if (networkType != null && !networkType.equalsIgnoreCase(previousNetworkType)) {
                            Log.d("network", "Prev Network:" + previousNetworkType);
                            Log.d("network", "Current Network:" + networkType);
                            // Text size ladder, repeated in updateNetworkParams: 12sp for the
                            // two-line no-network label, and 22sp below 961 px screen height or
                            // when either HomeActivity flag is set. Otherwise it is 35sp when
                            // pendingStop is true and 26sp when not. Example: height 1200, both
                            // flags false, pendingStop true gives 35sp.
                            if ("NONE".equalsIgnoreCase(networkType) || "No\nNetwork".equalsIgnoreCase(networkType)) {
                                networkTypeText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
                            } else {

                                if (AppUtils.getScreenHeight(QuickDriveActivity.this.context) < 961) {
                                    networkTypeText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 22);
                                } else {
                                    if (HomeActivity.airplaneMode || HomeActivity.isDeviceHdpi) {
                                        networkTypeText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 22);
                                    } else {
                                        if (cellUiHelper.pendingStop) {
                                            networkTypeText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 35);

                                        } else {
                                            networkTypeText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 26);
                                        }
                                    }
                                }
                            }
                            networkTypeText.setText(networkType);
                            updateNetworkParams();
                            applyNetworkTypeVisibility(networkType);
                            // Losing service blanks both the signal values and the cell identity
                            // so stale numbers are not left on screen.
                            if ("NONE".equalsIgnoreCase(networkType) || "No\nNetwork".equalsIgnoreCase(networkType)) {
                                resetSignalTexts();
                                resetCellInfo();
                            }
                        }
                        // Stored on every run, changed or not, so the next broadcast compares
                        // against the latest reading.
                        previousNetworkType = networkType;
                    }
                }, 5000);
            } catch (Exception e) {
                // Failures while scheduling are only logged.
                AppLogger.error("error", "NetworkSwitcher: " + e.getMessage());
            }
        }
    }

    /**
     * Wraps the reading in a message for the main-looper handler, so whatever thread SignalMonitor
     * calls from, the views change on the UI thread.
     */
    @Override
    public void onSignalChanged(SignalParameters signalParameters) {
        Log.e(tag, "NV Quick drive");

        Message message = new Message();
        message.what = signalMessageWhat;
        message.obj = signalParameters;
        handler.sendMessage(message);
    }

    /**
     * This is update network constants.
     */
    public void updateNetworkParams() {
        try {

            // Normalising null to "NONE" here also guarantees a non-null type for the signal
            // methods that run right after this one.
            if (networkType == null) {
                networkType = "NONE";
            }
            networkParams = null;

            // networkChecked holds the dual-SIM preference that initViews copies into the
            // controller.
            networkParams = NetworkParamHelper.getInstance(context).getNetworkParamUsingHiddenApi(networkType, cellUiHelper.networkChecked);
            String operatorName;
            // MCC and MNC change only when the holder reports a non-empty operator name. Otherwise
            // the previous texts stay.
            if (((operatorName = networkParams.getOperatorName()) != null) && (!operatorName.isEmpty())) {
                mcc = networkParams.getMcc();
                mnc = networkParams.getMnc();
                if (networkType != "WiFi") {
                    if (mnc != null) {
                        mncText.setText(String.valueOf(mnc) + "");
                    }
                    if (mcc != null) {
                        mccText.setText(String.valueOf(mcc) + "");
                    }
                } else {
                    mncText.setText("-");
                    mccText.setText("-");
                }
            }

            // GPS status shows "-" without a network. Otherwise it reflects whether the device
            // location mode is on.
            boolean agps = AppUtils.isLocationModeOn(context);
            if (networkType == null || "NONE".equalsIgnoreCase(networkType)) {
                gpsStatusText.setText("-");
            } else {

                if (agps) {
                    gpsStatusText.setText("On");
                } else {
                    gpsStatusText.setText("Off");
                }
            }

            /**
             * Hide unnecessary text for network type rather than network selected.
             */
            applyNetworkTypeVisibility(networkType);


            // The "NONE" type is shown as "No\nNetwork" in the small size. Every other type shows
            // its own label, sized by the same ladder as NetworkSwitcher.
            if ("NONE".equalsIgnoreCase(networkType)) {
                networkTypeText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
                networkTypeText.setText("No\nNetwork");
            } else {
                if (AppUtils.getScreenHeight(context) < 961) {
                    networkTypeText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 22);
                } else {
                    if (HomeActivity.airplaneMode || HomeActivity.isDeviceHdpi) {
                        networkTypeText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 22);
                    } else {
                        if (cellUiHelper.pendingStop) {
                            networkTypeText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 35);

                        } else {
                            networkTypeText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 26);
                        }
                    }
                }
            }
            networkTypeText.setText(networkType);
            // Overwrites the field even with null. The first non-empty name is kept separately in
            // initialOperatorName.
            operatorName = networkParams.getOperatorName();
            this.operatorName = operatorName;
            if (initialOperatorName == null) {
                if (operatorName != null && !operatorName.isEmpty()) {
                    initialOperatorName = operatorName;
                }
            }
            if (networkType != "WiFi") {
                if ((operatorName = this.operatorName) != null && !operatorName.isEmpty()) {
                    operatorText.setText(this.operatorName);
                }
            } else {
                operatorText.setText("-");
            }

            // On Wi-Fi the identity comes from WifiMonitor instead of the holder. Because this
            // method runs on every signal message, the receiver is replaced on each call, and the
            // previous one is unregistered first to avoid stacking registrations. NR and 5G share
            // updateNrParams, and 3G and 2G share updateCellParams.
            if (networkType != null) {
                if ("WiFi".equalsIgnoreCase(networkType)) {
                    IntentFilter filter1 = new IntentFilter("android.net.wifi.WIFI_STATE_CHANGED");
                    // only one wifi receiver may stay registered
                    if (wifiMonitor != null) {
                        context.unregisterReceiver(wifiMonitor);
                    }
                    wifiMonitor = new WifiMonitor();
                    context.registerReceiver(wifiMonitor, filter1);
                } else if (networkParams != null && (((networkType.equalsIgnoreCase("NR") || networkType.equalsIgnoreCase("5G"))))) {
                    updateNrParams(networkParams);
                } else if (networkParams != null && networkType.equalsIgnoreCase("LTE")) {
                    updateLteParams(networkParams);
                } else if ("3G".equalsIgnoreCase(networkType)) {
                    updateCellParams(networkParams);
                } else if ("2G".equalsIgnoreCase(networkType)) {
                    updateCellParams(networkParams);
                }
            }
        } catch (Exception e) {
            Log.e("Network Prob", "Error :" + e.toString());
        }
    }


    /**
     * Current snapshot from the SignalMonitor singleton, used when a message carries no parameters
     * and at start-up.
     */
    public final SignalParameters getSignalParameters() {
        return SignalMonitor.getInstance(context).getSignalParameters();
    }

    /**
     * Copies the reading into the fields for the current type and redraws its circles. A null
     * argument falls back to SignalMonitor's snapshot, and if that is also null nothing changes.
     * NR/5G use the LTE fields and circles. Types other than NR, 5G, LTE, 3G and 2G, such as
     * "NONE", leave the screen alone.
     */
    public void updateSignalParameters(SignalParameters signalParams) {
        if (signalParams == null) {
            signalParams = SignalMonitor.getInstance(context).getSignalParameters();
        }
        if (signalParams != null) {
            AppLogger.debug(tag, "rsrp: check" + signalParams.toString());
            if (networkType.equalsIgnoreCase("NR") || networkType.equalsIgnoreCase("5G")) {
                updateSignalLte(signalParams);
                updateLteCircles();
            } else if (networkType.equalsIgnoreCase("LTE")) {
                updateSignalLte(signalParams);
                updateLteCircles();
            } else if (networkType.equalsIgnoreCase("3G")) {
                updateSignal3g(signalParams);
                updateUmtsCircles();
            } else if (networkType.equalsIgnoreCase("2G")) {
                updateSignal2g(signalParams);
                updateRxLevelAndQuality();
            }
        }
    }


    /**
     * Back is handed to the controller's stop handling instead of the default finish, so ending a
     * drive goes through the same path as the stop action.
     */
    @Override
    public void onBackPressed() {
        cellUiHelper.onStopClicked(context, networkType);
    }

    /**
     * Each circle tap selects its metric for colouring and markers. The legend area opens the
     * controller's legend dialog only with a network and only when no dialog is already flagged as
     * showing; the flag is raised right after opening.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.llBgSignalLteRsrpQuickDrive:
                selectLteMetric("rsrp");
                break;
            case R.id.llBgSignalLteRsrqQuickDrive:
                selectLteMetric("rsrq");
                break;
            case R.id.llBgSignalLteSinrQuickDrive:
                selectLteMetric("sinr");
                break;
            case R.id.llBgSignalLteRssiQuickDrive:
                selectLteMetric("rssi");
                break;
            case R.id.llBgSignal3gRscpQuickDrive:
                selectUmtsMetric("rscp");
                break;
            case R.id.llBgSignal3gEcnoQuickDrive:
                selectUmtsMetric("ecno");
                break;
            case R.id.llBgSignal2gRxLevelQuickDrive:
                selectRxMetric("rxlevel");
                break;
            case R.id.llBgSignal2gRxQualityQuickDrive:
                selectRxMetric("rxquality");
                break;
            case R.id.layout_good_bad_avg:
                if (networkType != null && !(networkType.equalsIgnoreCase("NONE"))) {
                    if (cellUiHelper.dialogShowing == false) {
                        cellUiHelper.showLegendDialog(context, networkType, selectedNetworkInfoText);
                        cellUiHelper.dialogShowing = true;
                    }
                }
                break;

        }
    }

    /**
     * Layout first, then the controller, because initViews writes into it, and then click
     * listeners, which need the bound views. Monitoring starts only when location, phone and
     * storage permissions are all held. Otherwise the controller requests them and start-up
     * resumes in onRequestPermissionsResult.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_qual_icd_quick_drive);
        context = this;
        cellUiHelper = QuickDriveController.getInstance(this);
        this.
                initViews();
        setClickListeners();
        if (FeatureFlags.getInstance().hasLocationPermission() && FeatureFlags.getInstance().hasPhonePermission() && FeatureFlags.getInstance().hasStoragePermission()) {
            // Start-up order: fragment, location service, receivers and listener, then one
            // identity pass, which normalises networkType. Only then comes one signal pass, which
            // calls equalsIgnoreCase on networkType.
            cellUiHelper.showNetworkTestFragment(context, fragmentManager);
            cellUiHelper.startLocationService(context);
            registerNetworkReceivers();
            updateNetworkParams();
            refreshSignalDisplay();
        } else {
            cellUiHelper.requestPermissions(context);
        }
    }

    /**
     * Must run after initViews, since every view here, including the controller's controlLayout,
     * is assigned there.
     */
    public final void setClickListeners() {
        rsrpBgLayout.setOnClickListener(this);
        rsrqBgLayout.setOnClickListener(this);
        sinrBgLayout.setOnClickListener(this);
        rssiBgLayout.setOnClickListener(this);
        rscpBgLayout.setOnClickListener(this);
        ecnoBgLayout.setOnClickListener(this);
        rxLevel2gBgLayout.setOnClickListener(this);
        rxQuality2gBgLayout.setOnClickListener(this);
        cellUiHelper.controlLayout.setOnClickListener(this);
    }

    /**
     * Only request code 101 is handled, and only the first grant result is checked. A grant
     * repeats the onCreate start-up; a denial closes the screen.
     */
    @TargetApi(23)
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == 101) {
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                cellUiHelper.showNetworkTestFragment(context, fragmentManager);
                // Any location service already running is stopped first, so the controller starts
                // a fresh instance.
                context.stopService(new Intent(context, QuickDriveLocationService.class));
                cellUiHelper.startLocationService(context);
                registerNetworkReceivers();
                updateNetworkParams();
                refreshSignalDisplay();
            } else {
                finish();
            }
        }
    }

    /**
     * Tears down in order: signal listener, polling timer, location service, then the two
     * receivers. Any exception is printed and the steps after it are skipped.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        Log.d(tag, "onDestroy()");
        try {
            SignalMonitor.getInstance(context).removeListener(this);
            stopSignalPolling();
            // The service is stopped only when the controller kept its start intent and the
            // service reports itself running. The intent is then cleared so a second stop is not
            // attempted.
            if (cellUiHelper.locationServiceIntent != null && QuickDriveLocationService.isRunning) {
                context.stopService(cellUiHelper.locationServiceIntent);
                cellUiHelper.locationServiceIntent = null;
            }

            if (networkSwitcher != null) {
                unregisterReceiver(networkSwitcher);
                networkSwitcher = null;
            }

            if (wifiMonitor != null) {
                unregisterReceiver(wifiMonitor);
                wifiMonitor = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Polling runs only while the screen is in the foreground.
     */
    @Override
    public void onPause() {
        super.onPause();
        stopSignalPolling();
    }

    @Override
    public void onResume() {
        super.onResume();
        startSignalPolling();
    }

    /**
     * Example: a reading with rxLevel -85 and no Rx quality sets rxLevel to -85, keeps the old
     * rxQuality and sets hasRxQuality to false.
     */
    public final void updateSignal2g(SignalParameters signalParameters) {
        if (signalParameters.getRxLevel() != null) {
            rxLevel = signalParameters.getRxLevel();
        }
        if (signalParameters.getRxQuality() != null) {
            rxQuality = signalParameters.getRxQuality();
            hasRxQuality = true;
        } else {
            hasRxQuality = false;
        }

        // Called for its side effect before the static neighbour lookup; the returned instance is
        // discarded. The same pattern appears in the 3G and LTE updates.
        AppUtils.getInstance(context);
        // The list is cleared and passed in, so the lookup builds a new list rather than extending
        // the previous one.
        neighbourCells = null;
        neighbourCells = AppUtils.getGsmNeighbourCells(networkType, neighbourCells, context);
        AppLogger.debug(tag, "neighBourCellInfo2G: " + neighbourCells);
        AppLogger.debug(tag, "rxLevel:" + rxLevel + " and " + "rxQuality:" + rxQuality);
    }

    /**
     * Same keep-if-missing rule as the 2G update. hasEcno records whether this particular reading
     * carried Ec/No.
     */
    public final void updateSignal3g(SignalParameters signalParameters) {
        if (signalParameters.getRscp() != null) {
            rscp = signalParameters.getRscp();
        }
        if (signalParameters.getEcno() != null) {
            ecno = signalParameters.getEcno();
            hasEcno = true;
        } else {
            hasEcno = false;
        }
        AppUtils.getInstance(context);
        neighbourCells = null;
        neighbourCells = AppUtils.getWcdmaNeighbourCells(networkType, neighbourCells, context);
        AppLogger.debug(tag, "neighBourCellInfo3G: " + neighbourCells);
        AppLogger.debug(tag, "rscp:" + rscp + " and " + "ecno:" + ecno);
    }

    /**
     * All four LTE values follow the keep-if-missing rule. The neighbour lookup takes the serving
     * pci, which updateLteParams or updateNrParams has already set during the same handler
     * message.
     */
    public final void updateSignalLte(SignalParameters signalParameters) {
        if (signalParameters.getRsrp() != null) {
            rsrp = signalParameters.getRsrp();
        }
        if (signalParameters.getRsrq() != null) {
            rsrq = signalParameters.getRsrq();
        }
        if (signalParameters.getRssi() != null) {
            rssi = signalParameters.getRssi();
        }
        if (signalParameters.getSinr() != null) {
            sinr = signalParameters.getSinr();
        }
        AppUtils.getInstance(context);
        neighbourCells = null;
        neighbourCells = AppUtils.getNeighbourCellInfo(networkType, neighbourCells, context, pci);
        AppLogger.debug(tag, "getLteSignalParams: " + neighbourCells);
        AppLogger.debug(tag, "RSRP:" + rsrp + " RSRQ:" + rsrq + " RSSI:" + rssi + " SINR:" + sinr);
    }

    /**
     * Re-arms SignalMonitor once now, then every 1000 ms after a 1000 ms delay on the Timer's
     * background thread. Readings come back through onSignalChanged.
     */
    public final void startSignalPolling() {
        AppLogger.debug(tag, "startSNParamerTimerStart()");
        SignalMonitor.getInstance(context).restartListening();

        TimerTask hourlyTask = new TimerTask() {
            @Override
            public void run() {
                SignalMonitor.getInstance(context).restartListening();
            }
        };
        timer.scheduleAtFixedRate(hourlyTask, 1000, 1000);
    }

    /**
     * cancel plus purge drops all scheduled tasks. A new Timer is then created because a cancelled
     * one cannot schedule again, which lets the next onResume restart polling.
     */
    public final void stopSignalPolling() {
        timer.cancel();
        timer.purge();
        timer = new Timer();
    }

    /**
     * One-shot fill used at start-up. Besides drawing the circles, it sets the caption to each
     * technology's default metric: RSRP for LTE/NR, RSCP for 3G, Rx Level for 2G. It expects
     * networkType to be non-null, which the preceding updateNetworkParams call ensures.
     */
    public final void refreshSignalDisplay() {
        SignalMonitor.getInstance(context).restartListening();
        SignalParameters signalParams = getSignalParameters();
        if (signalParams != null) {
            if (networkType.equalsIgnoreCase("NR") || networkType.equalsIgnoreCase("5G")) {
                selectedNetworkInfoText.setText("RSRP");
                updateSignalLte(signalParams);
                updateLteCircles();
            } else if (networkType.equalsIgnoreCase("LTE")) {
                selectedNetworkInfoText.setText("RSRP");
                updateSignalLte(signalParams);
                updateLteCircles();
            } else if (networkType.equalsIgnoreCase("3G")) {
                selectedNetworkInfoText.setText("RSCP");
                updateSignal3g(signalParams);
                updateUmtsCircles();

            } else if (networkType.equalsIgnoreCase("2G")) {
                selectedNetworkInfoText.setText("Rx Level");
                updateSignal2g(signalParams);
                updateRxLevelAndQuality();
            }
        }
    }

    /**
     * Values are always drawn when present. The header label is coloured only once a metric is
     * selected and a location fix exists, and the last argument is true only for the selected
     * metric.
     */
    public final void updateRxLevelAndQuality() {
        if (rxLevel != null) {
            cellUiHelper.updateRxLevelView(rxLevel, rxLevel2gText, rxLevel2gBgLayout);
            if (cellUiHelper.selectedParam != null && !cellUiHelper.selectedParam.equals("")) {
                if (cellUiHelper.locationFound) {
                    cellUiHelper.colorRxLevelText(rxLevel, rxLevelLabelText, cellUiHelper.selectedParam.equals("rxlevel"));
                }
            }
        }
        if (rxQuality != null) {
            cellUiHelper.updateRxQualityView(rxQuality, rxQuality2gText, rxQuality2gBgLayout, hasRxQuality);
            if (cellUiHelper.selectedParam != null && !cellUiHelper.selectedParam.equals("")) {
                if (cellUiHelper.locationFound) {
                    cellUiHelper.colorRxQualityText(rxQuality, rxQualityLabelText, cellUiHelper.selectedParam.equals("rxquality"));
                }
            }
        }
    }

    /**
     * Ec/No is null only before the first reading that carried it, since the field is never
     * cleared. Until then -121 is passed in its place along with the hasEcno flag.
     */
    public final void updateUmtsCircles() {
        if (rscp != null) {
            cellUiHelper.updateRscpView(rscp, rscpText, rscpBgLayout);
            if (cellUiHelper.selectedParam != null && !cellUiHelper.selectedParam.equals("")) {
                if (cellUiHelper.locationFound) {
                    cellUiHelper.colorRscpText(rscp, rscpLabelText, cellUiHelper.selectedParam.equals("rscp"));
                }
            }
        }
        if (ecno != null) {
            cellUiHelper.updateEcnoView(ecno, ecnoText, ecnoBgLayout, hasEcno);
            if (cellUiHelper.selectedParam != null && !cellUiHelper.selectedParam.equals("")) {
                if (cellUiHelper.locationFound) {
                    cellUiHelper.colorEcnoText(ecno, ecnoLabelText, cellUiHelper.selectedParam.equals("ecno"));
                }
            }
        } else {
            cellUiHelper.updateEcnoView(-121, ecnoText, ecnoBgLayout, hasEcno);
            if (cellUiHelper.selectedParam != null && !cellUiHelper.selectedParam.equals("")) {
                if (cellUiHelper.locationFound) {
                    cellUiHelper.colorEcnoText(-121, ecnoLabelText, cellUiHelper.selectedParam.equals("ecno"));
                }
            }
        }
    }

    /**
     * Each LTE metric's container is hidden while its value is null, which in this class means
     * before its first reading. After that the container stays visible.
     */
    public final void updateLteCircles() {
        if (rsrp != null) {
            rsrpLayout.setVisibility(View.VISIBLE);
            cellUiHelper.updateRsrpView(rsrp, rsrpText, rsrpBgLayout);
            if (cellUiHelper.selectedParam != null && !cellUiHelper.selectedParam.equals("")) {
                if (cellUiHelper.locationFound) {
                    cellUiHelper.colorRsrpText(rsrp, rsrpLabelText, cellUiHelper.selectedParam.equals("rsrp"));
                }
            }
        } else {
            rsrpLayout.setVisibility(View.GONE);
        }
        if (rsrq != null) {
            rsrqLayout.setVisibility(View.VISIBLE);
            cellUiHelper.updateRsrqView(rsrq, rsrqText, rsrqBgLayout);
            if (cellUiHelper.selectedParam != null && !cellUiHelper.selectedParam.equals("")) {
                if (cellUiHelper.locationFound) {
                    cellUiHelper.colorRsrqText(rsrq, rsrqLabelText, cellUiHelper.selectedParam.equals("rsrq"));
                }
            }
        } else {
            rsrqLayout.setVisibility(View.GONE);
        }
        if (rssi != null) {
            rssiLayout.setVisibility(View.VISIBLE);
            cellUiHelper.updateRssiView(rssi, rssiText, rssiBgLayout);
            if (cellUiHelper.selectedParam != null && !cellUiHelper.selectedParam.equals("")) {
                if (cellUiHelper.locationFound) {
                    cellUiHelper.colorRssiText(rssi, rssiLabelText, cellUiHelper.selectedParam.equals("rssi"));
                }
            }
        } else {
            rssiLayout.setVisibility(View.GONE);
        }
        if (sinr != null) {
            sinrLayout.setVisibility(View.VISIBLE);
            cellUiHelper.updateSinrView(sinr, sinrText, sinrBgLayout);
            if (cellUiHelper.selectedParam != null && !cellUiHelper.selectedParam.equals("")) {
                if (cellUiHelper.locationFound) {
                    cellUiHelper.colorSinrText(sinr, sinrLabelText, cellUiHelper.selectedParam.equals("sinr"));
                }
            }
        } else {
            sinrLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Writes one user event with the current time, the last known location (null coordinates when
     * none), the type and MCC/MNC/NCI/cell id. Longitude is passed before latitude. A blank holder
     * replaces a null networkParams so the getters have an object to read from.
     */
    public void saveNetworkRecord(String name, String values) {
        Location location = QuickDriveLocationService.getLastLocation();

        Double latitude = null, longitude = null;
        if (location != null) {
            latitude = location.getLatitude();
            longitude = location.getLongitude();
        }
        if (networkParams == null) {
            networkParams = new NetworkParamHolder();
        }
        AppUtils.getInstance(context).writeUserEvent(name, values, System.currentTimeMillis(), null, longitude, latitude, "", networkType, networkParams.getMcc(), networkParams.getMnc(), networkParams.getNci(), networkParams.getCellId());
    }

    /**
     * Binds every view and also seeds state: the initial networkType, the controller's
     * networkChecked from the dual-SIM preference, and pendingStop from the isTablet boolean
     * resource. The action bar is inflated here but filled by the controller's bindHeader.
     */
    public void initViews() {
        wifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
        fragmentManager = getSupportFragmentManager();
        fragmentTransaction = fragmentManager.beginTransaction();
        networkType = NetworkUtils.getInstance(context).getNetworkType()[0];
        cellUiHelper.networkChecked = AppPreferences.getInstance(context).isPhoneDualSim();
        cellUiHelper.pendingStop = context.getResources().getBoolean(R.bool.isTablet);
        LinearLayout actionBar = (LinearLayout) findViewById(R.id.llActionBarQuickDrive);
        LinearLayout actionBarViews = (LinearLayout) getLayoutInflater().inflate(R.layout.layout_actionbar, null);
        cellUiHelper.bindHeader(context, actionBarViews, actionBar, networkType);
        mobileScrollView = (HorizontalScrollView) findViewById(R.id.hsvNwMobileQuickDrive);
        wifiScrollView = (HorizontalScrollView) findViewById(R.id.hsvNwWifiQuickDrive);
        signalBarLayout = (LinearLayout) findViewById(R.id.ll_network_signal_bar);
        bandInfoLayout = (LinearLayout) findViewById(R.id.llBandInfo);
        pciLayout = (LinearLayout) findViewById(R.id.llNwPci);
        wifiCirclesLayout = (LinearLayout) findViewById(R.id.llWifiCirclesQuickDrive);
        wifiRssiLayout = (LinearLayout) findViewById(R.id.llBgSignalWifiRssiQuickDrive);
        wifiSnrLayout = (LinearLayout) findViewById(R.id.llBgSignalWifiSnrQuickDrive);
        circles2gLayout = (LinearLayout) findViewById(R.id.ll2gCirclesQuickDrive);
        rxLevel2gLayout = (LinearLayout) findViewById(R.id.llSignal2gRxLevelQuickDrive);
        rxLevel2gBgLayout = (LinearLayout) findViewById(R.id.llBgSignal2gRxLevelQuickDrive);
        rxQuality2gLayout = (LinearLayout) findViewById(R.id.llSignal2gRxQualityQuickDrive);
        rxQuality2gBgLayout = (LinearLayout) findViewById(R.id.llBgSignal2gRxQualityQuickDrive);
        circles3gLayout = (LinearLayout) findViewById(R.id.ll3gCirclesQuickDrive);
        rscpBgLayout = (LinearLayout) findViewById(R.id.llBgSignal3gRscpQuickDrive);
        ecnoBgLayout = (LinearLayout) findViewById(R.id.llBgSignal3gEcnoQuickDrive);
        circlesLteLayout = (LinearLayout) findViewById(R.id.llLteCirclesQuickDrive);
        rsrpBgLayout = (LinearLayout) findViewById(R.id.llBgSignalLteRsrpQuickDrive);
        rsrqBgLayout = (LinearLayout) findViewById(R.id.llBgSignalLteRsrqQuickDrive);
        sinrBgLayout = (LinearLayout) findViewById(R.id.llBgSignalLteSinrQuickDrive);
        rssiBgLayout = (LinearLayout) findViewById(R.id.llBgSignalLteRssiQuickDrive);
        cellUiHelper.controlLayout = (LinearLayout) findViewById(R.id.layout_good_bad_avg);
        networkTypeText = (TextView) findViewById(R.id.tvNetworkTypeQuickDrive);
        operatorText = (TextView) findViewById(R.id.tvNwOperatorQuickDrive);
        bandText = (TextView) findViewById(R.id.tvNwBandInfoQuickDrive);
        mccText = (TextView) findViewById(R.id.tvNwMccQuickDrive);
        mncText = (TextView) findViewById(R.id.tvNwMncQuickDrive);
        gpsStatusText = (TextView) findViewById(R.id.tvNwGpsStatusQuickDrive);
        lacLabelText = (TextView) findViewById(R.id.tvNwLacQuickDriveHeader);
        lacText = (TextView) findViewById(R.id.tvNwLacQuickDrive);
        pciLabelText = (TextView) findViewById(R.id.tvPciHeader);
        pciText = (TextView) findViewById(R.id.tvNwPciQuickDrive);
        cellIdText = (TextView) findViewById(R.id.tvNwCellIdQuickDrive);
        wifiRssiText = (TextView) findViewById(R.id.tvSignalWifiRssiQuickDrive);
        wifiSnrText = (TextView) findViewById(R.id.tvSignalWifiSnrQuickDrive);
        linkSpeedText = (TextView) findViewById(R.id.tvSignalWifiLinkSpeedQuickDrive);
        rxLevel2gText = (TextView) findViewById(R.id.tvSignal2gRxLevelQuickDrive);
        rxQuality2gText = (TextView) findViewById(R.id.tvSignal2gRxQualityQuickDrive);
        rxLevelLabelText = (TextView) findViewById(R.id.tvSignal2gRxLevelHeaderQuickDrive);
        rxQualityLabelText = (TextView) findViewById(R.id.tvSignal2gRxQualityHeaderQuickDrive);
        rscpText = (TextView) findViewById(R.id.tvSignal3gRscpQuickDrive);
        ecnoText = (TextView) findViewById(R.id.tvSignal3gEcnoQuickDrive);
        rscpLabelText = (TextView) findViewById(R.id.tvSignal3gRscpHeaderQuickDrive);
        ecnoLabelText = (TextView) findViewById(R.id.tvSignal3gEcnoHeaderQuickDrive);
        rsrpText = (TextView) findViewById(R.id.tvSignalLteRsrpQuickDrive);
        rsrqText = (TextView) findViewById(R.id.tvSignalLteRsrqQuickDrive);
        sinrText = (TextView) findViewById(R.id.tvSignalLteSinrQuickDrive);
        rssiText = (TextView) findViewById(R.id.tvSignalLteRssiQuickDrive);
        rsrpLabelText = (TextView) findViewById(R.id.tvSignalLteRsrpLabelQuickDrive);
        rsrqLabelText = (TextView) findViewById(R.id.tvSignalLteRsrqLabelQuickDrive);
        sinrLabelText = (TextView) findViewById(R.id.tvSignalLteSinrLabelQuickDrive);
        rssiLabelText = (TextView) findViewById(R.id.tvSignalLteRssiLabelQuickDrive);
        rsrpLayout = (LinearLayout) findViewById(R.id.llSignalLteRsrpQuickDrive);
        rsrqLayout = (LinearLayout) findViewById(R.id.llSignalLteRsrqQuickDrive);
        sinrLayout = (LinearLayout) findViewById(R.id.llSignalLteSinrQuickDrive);
        rssiLayout = (LinearLayout) findViewById(R.id.llSignalLteRssiQuickDrive);
        ssidText = (TextView) findViewById(R.id.tvWifiNwSsidQuickDrive);
        bssidText = (TextView) findViewById(R.id.tvWifiBssidQuickDrive);
        wifiFrequencyText = (TextView) findViewById(R.id.tvWifiNwFrequencyQuickDrive);
        internalIpText = (TextView) findViewById(R.id.tvNwInternalIpQuickDrive);
        connectionStatusText = (TextView) findViewById(R.id.tvNwConnectionStatusQuickDrive);
        wifiBandText = (TextView) findViewById(R.id.tv_signal_wifi_band);
        selectedNetworkInfoText = (TextView) findViewById(R.id.tv_selected_network_info);
        cgiText = (TextView) findViewById(R.id.tvNwCgiQuickDrive);
        bandInfoText = (TextView) findViewById(R.id.tvBandInfo);
        cgiLabelText = (TextView) findViewById(R.id.tvQuickCGI);
        enbText = (TextView) findViewById(R.id.tv_nw_enb);
        enbHeaderLayout = (LinearLayout) findViewById(R.id.tv_nw_enb_header);
        lacHeaderLayout = (LinearLayout) findViewById(R.id.llNwLacQuickDriveHeader);
        cellIdHeaderLayout = (LinearLayout) findViewById(R.id.ll_cellid_header);
    }

    /**
     * Creates a new NetworkSwitcher on each call, registers it for connectivity changes, and adds
     * this activity as a SignalMonitor listener. Failures are only logged, so a thrown
     * registration leaves the listener unadded.
     */
    public final void registerNetworkReceivers() {
        IntentFilter intentFilter;
        networkSwitcher = new NetworkSwitcher();
        try {
            intentFilter = new IntentFilter("android.net.conn.CONNECTIVITY_CHANGE");
            context.registerReceiver(networkSwitcher, intentFilter);
            SignalMonitor.getInstance(context).addListener(this);
        } catch (Exception e) {
            Log.e(tag, "Exception :" + e.getMessage());
        }
    }

    /**
     * 3G/2G identity: PSC into the PCI text, cell id into the CGI text, LAC (kept in the tac
     * fields) into the LAC text. Each accepts a value only when it is non-null, not -1 and not
     * Integer.MAX_VALUE, and otherwise redisplays the last valid one. Example: a previous PSC of
     * 312 followed by Integer.MAX_VALUE keeps showing 312 and sets pciValue back to 312.
     */
    public final void updateCellParams(NetworkParamHolder qualNwParamHolder) {
        pciValue = qualNwParamHolder.getPsc();
        if (pciValue != null && pciValue != -1 && pciValue != Integer.MAX_VALUE) {
            lastPciValue = pciValue;
            pciText.setText(String.valueOf(lastPciValue));
        } else {
            pciValue = lastPciValue;
            if (lastPciValue != null) {
                pciText.setText(String.valueOf(lastPciValue));
            }
        }
        cellId = qualNwParamHolder.getCellId();
        if (cellId != null && cellId != -1 && cellId != Integer.MAX_VALUE) {
            lastCellId = cellId;
            cgiText.setText(String.valueOf(lastCellId));
        } else {
            cellId = lastCellId;
            if (lastCellId != null) {
                cgiText.setText(String.valueOf(lastCellId));
            }
        }
        tac = qualNwParamHolder.getLac();
        if (tac != null && tac != -1 && tac != Integer.MAX_VALUE) {
            lastTac = tac;
            lacText.setText(String.valueOf(lastTac));
        } else {
            tac = lastTac;
            if (lastTac != null) {
                lacText.setText(String.valueOf(lastTac));
            }
        }
    }

    /**
     * The selection is always recorded in the controller. Map markers change only while a test
     * runs. Label colours change only with a location fix: all four labels are reset to the
     * default colour, then the chosen one is coloured with the highlight flag and the caption is
     * set. The null and empty check inside each case always passes, because the switch has already
     * matched a non-empty value.
     */
    public final void selectLteMetric(String type) {
        cellUiHelper.selectedParam = type;
        if (cellUiHelper.testRunning) {
            cellUiHelper.updateMarkersForType(type, cellUiHelper.markerValues);
            if (cellUiHelper.locationFound) {
                sinrLabelText.setTextColor(ColorPalette.defaultTextColor);
                rssiLabelText.setTextColor(ColorPalette.defaultTextColor);
                rsrqLabelText.setTextColor(ColorPalette.defaultTextColor);
                rsrpLabelText.setTextColor(ColorPalette.defaultTextColor);
                switch (cellUiHelper.selectedParam) {
                    case "rsrp":
                        selectedNetworkInfoText.setText("RSRP");
                        if (cellUiHelper.selectedParam != null && !cellUiHelper.selectedParam.equals("")) {
                            if (rsrp != null) {
                                cellUiHelper.colorRsrpText(rsrp, rsrpLabelText, cellUiHelper.selectedParam.equals("rsrp"));
                            }
                        }
                        break;
                    case "rsrq":
                        selectedNetworkInfoText.setText("RSRQ");
                        if (cellUiHelper.selectedParam != null && !cellUiHelper.selectedParam.equals("")) {
                            if (rsrq != null) {
                                cellUiHelper.colorRsrqText(rsrq, rsrqLabelText, cellUiHelper.selectedParam.equals("rsrq"));
                            }
                        }
                        break;
                    case "sinr":
                        selectedNetworkInfoText.setText("SINR");
                        if (cellUiHelper.selectedParam != null && !cellUiHelper.selectedParam.equals("")) {
                            if (sinr != null) {
                                cellUiHelper.colorSinrText(sinr, sinrLabelText, cellUiHelper.selectedParam.equals("sinr"));
                            }
                        }
                        break;
                    case "rssi":
                        selectedNetworkInfoText.setText("RSSI");
                        if (cellUiHelper.selectedParam != null && !cellUiHelper.selectedParam.equals("")) {
                            if (rssi != null) {
                                cellUiHelper.colorRssiText(rssi, rssiLabelText, cellUiHelper.selectedParam.equals("rssi"));
                            }
                        }
                        break;
                }

            }

        }
    }

    /**
     * NR identity path. It clears lastCellId, applies the same PCI validity rule as LTE, and
     * shifts the location pair. It then shows NCI-derived CGI and two components from AppUtils,
     * falling back to the stored enodeB and hiding both headers when neither exists.
     */
    public final void updateNrParams(NetworkParamHolder qualNwParamHolder) {
        lastCellId = null;
        pci = qualNwParamHolder.getPci();

        AppLogger.debug(tag, " inside SetLTEPARAMS");
        Location location = QuickDriveLocationService.getLastLocation();
        previousLatitude = latitude;
        previousLongitude = longitude;
        Double latitude = null, longitude = null;
        if (location != null) {
            latitude = location.getLatitude();
            longitude = location.getLongitude();
        }

        if (latitude != null && longitude != null) {
            this.latitude = latitude;
            this.longitude = longitude;
        }
        AppLogger.debug("position", "preLat = " + previousLatitude + " preLong = "
                + previousLongitude + " latitude : " + this.latitude + " longitude "
                + this.longitude);
        if (pci != null && pci != Integer.MAX_VALUE && pci != -1) {
            lastPci = pci;
            pciText.setText(String.valueOf(lastPci));
        } else {
            pci = lastPci;
            if (lastPci != null) {
                pciText.setText(String.valueOf(lastPci));
            }
        }
        Long enodeB = qualNwParamHolder.getNci();
        if (enodeB != null && enodeB.longValue() != Long.MAX_VALUE && enodeB != -1) {
            this.enodeB = enodeB;
            cgiText.setText(String.valueOf(enodeB));
            enbText.setText(AppUtils.getCellIdComponentLong(qualNwParamHolder.getNci(), "EnodeB", networkType));
            cellIdText.setText(AppUtils.getCellIdComponentLong(qualNwParamHolder.getNci(), "CGI", networkType));
        } else if (this.enodeB != null) {
            cgiText.setText(String.valueOf(this.enodeB));
            enbText.setText(AppUtils.getCellIdComponentLong(this.enodeB, "EnodeB", networkType));
            cellIdText.setText(AppUtils.getCellIdComponentLong(this.enodeB, "CGI", networkType));
        } else {
            enbHeaderLayout.setVisibility(View.GONE);
            cellIdHeaderLayout.setVisibility(View.GONE);
        }

        // Unlike the PCI rule, a TAC of -1 is accepted here; only null and Integer.MAX_VALUE fall
        // back. With no TAC ever seen, the LAC header is hidden until updateLteParams shows it
        // again.
        lac = null;
        if (qualNwParamHolder.getTac() != null) {
            lac = qualNwParamHolder.getTac();
        }
        if (lac != null && lac != Integer.MAX_VALUE) {
            lacText.setText(String.valueOf(lac));
            lastLac = lac;
        } else {
            lac = lastLac;
            if (lastLac != null) {
                lacText.setText(String.valueOf(lastLac));
            } else {
                lacHeaderLayout.setVisibility(View.GONE);
            }
        }
        // The band comes straight from the holder here. On LTE it is instead looked up from the
        // cell id in updateBandInfo.
        if (qualNwParamHolder.getBand() != null) {
            bandInfoLayout.setVisibility(View.VISIBLE);
            bandText.setText(qualNwParamHolder.getBand());
        } else {
            bandInfoLayout.setVisibility(View.GONE);
            bandText.setText("-");
        }
    }

    /**
     * LTE identity path. It re-shows the cell-id and LAC headers that the NR path may have hidden,
     * then applies the same validity and fallback rules to PCI, cell id and TAC, with cell id also
     * split into its CGI component.
     */
    public final void updateLteParams(NetworkParamHolder qualNwParamHolder) {
        pci = qualNwParamHolder.getPci();
        cellIdHeaderLayout.setVisibility(View.VISIBLE);
        lacHeaderLayout.setVisibility(View.VISIBLE);

        AppLogger.debug(tag, " inside SetLTEPARAMS");
        Location location = QuickDriveLocationService.getLastLocation();
        previousLatitude = latitude;
        previousLongitude = longitude;
        Double latitude = null, longitude = null;
        if (location != null) {
            latitude = location.getLatitude();
            longitude = location.getLongitude();
        }
        if (latitude != null && longitude != null) {
            this.latitude = latitude;
            this.longitude = longitude;
        }
        AppLogger.debug("position", "preLat = " + previousLatitude + " preLong = "
                + previousLongitude + " latitude : " + this.latitude + " longitude "
                + this.longitude);
        if (pci != null && pci != Integer.MAX_VALUE && pci != -1) {
            lastPci = pci;
            pciText.setText(String.valueOf(lastPci));
        } else {
            pci = lastPci;
            if (lastPci != null) {
                pciText.setText(String.valueOf(lastPci));
            }
        }
        cellId = qualNwParamHolder.getCellId();
        if (cellId != null && cellId != Integer.MAX_VALUE && cellId != -1) {
            lastCellId = cellId;
            cgiText.setText(String.valueOf(lastCellId));
            cellIdText.setText(AppUtils.getCellIdComponentInt(qualNwParamHolder.getCellId(), "CGI", networkType));
        } else {
            cellId = lastCellId;
            if (lastCellId != null) {
                cgiText.setText(String.valueOf(lastCellId));
                cellIdText.setText(AppUtils.getCellIdComponentInt(lastCellId, "CGI", networkType));
            }
        }
        lac = null;
        if (qualNwParamHolder.getTac() != null) {
            lac = qualNwParamHolder.getTac();
        }
        if (lac != null && lac != Integer.MAX_VALUE) {
            lacText.setText(String.valueOf(lac));
            lastLac = lac;
        } else {
            lac = lastLac;
            if (lastLac != null) {
                lacText.setText(String.valueOf(lastLac));
            }
        }

        // Uses cellId after the fallback, so a stored previous cell id still drives the band
        // lookup when the current reading is invalid.
        if (cellId != null && cellId != Integer.MAX_VALUE && cellId != -1) {
            updateBandInfo(cellId);
        }
    }

    /**
     * The band row is shown only when the operator name contains a fixed substring, compared in
     * lower case; for any other operator it is hidden. On LTE the band is looked up from the cell
     * id. "invalid_band" shows "-", and a null result leaves the previous text.
     */
    public final void updateBandInfo(Integer cellId) {
        if(operatorName != null && operatorName.toLowerCase().contains("jio")){
            bandInfoLayout.setVisibility(View.VISIBLE);
            if ("LTE".equalsIgnoreCase(networkType)) {
                if (cellId != null) {
                    String bandNameFromCgi = AppUtils.getInstance(context).getBandFromCgi(cellId);

                    if (bandNameFromCgi != null) {
                        if (bandNameFromCgi.equalsIgnoreCase("invalid_band")) {
                            bandText.setText("-");
                        } else {
                            bandText.setText(bandNameFromCgi);
                        }
                    }
                }
            }
        }else {
            bandInfoLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Same selection pattern as selectLteMetric, for RSCP and Ec/No.
     */
    public final void selectUmtsMetric(String type) {
        cellUiHelper.selectedParam = type;
        if (cellUiHelper.testRunning) {
            cellUiHelper.updateMarkersForType(type, cellUiHelper.markerValues);
            if (cellUiHelper.locationFound) {
                rscpLabelText.setTextColor(ColorPalette.defaultTextColor);
                ecnoLabelText.setTextColor(ColorPalette.defaultTextColor);
                switch (cellUiHelper.selectedParam) {
                    case "rscp":
                        selectedNetworkInfoText.setText("RSCP");
                        if (cellUiHelper.selectedParam != null && !cellUiHelper.selectedParam.equals("")) {
                            if (rscp != null) {
                                cellUiHelper.colorRscpText(rscp, rscpLabelText, cellUiHelper.selectedParam.equals("rscp"));
                            }
                        }
                        break;
                    case "ecno":
                        selectedNetworkInfoText.setText("Ec/No");
                        if (cellUiHelper.selectedParam != null && !cellUiHelper.selectedParam.equals("")) {
                            if (ecno != null) {
                                cellUiHelper.colorEcnoText(ecno, ecnoLabelText, cellUiHelper.selectedParam.equals("ecno"));
                            }
                        }
                        break;
                }

            }

        }
    }

    /**
     * Same selection pattern as selectLteMetric, for Rx level and Rx quality.
     */
    public final void selectRxMetric(String type) {
        cellUiHelper.selectedParam = type;
        if (cellUiHelper.testRunning) {
            cellUiHelper.updateMarkersForType(type, cellUiHelper.markerValues);
            if (cellUiHelper.locationFound) {
                rxLevelLabelText.setTextColor(ColorPalette.defaultTextColor);
                rxQualityLabelText.setTextColor(ColorPalette.defaultTextColor);
                switch (cellUiHelper.selectedParam) {
                    case "rxlevel":
                        selectedNetworkInfoText.setText("Rx Level");
                        if (cellUiHelper.selectedParam != null && !cellUiHelper.selectedParam.equals("")) {
                            if (rxLevel != null) {
                                cellUiHelper.colorRxLevelText(rxLevel, rxLevelLabelText, cellUiHelper.selectedParam.equals("rxlevel"));
                            }
                        }
                        break;
                    case "rxquality":
                        selectedNetworkInfoText.setText("Rx Quality");
                        if (cellUiHelper.selectedParam != null && !cellUiHelper.selectedParam.equals("")) {
                            if (rxQuality != null) {
                                cellUiHelper.colorRxQualityText(rxQuality, rxQualityLabelText, cellUiHelper.selectedParam.equals("rxquality"));
                            }
                        }
                        break;
                }

            }

        }
    }

    /**
     * Wi-Fi state receiver. It does nothing unless Wi-Fi is enabled and connected. It then picks a
     * frequency source, derives band and channel, fills the SSID, BSSID, IP and status texts, and
     * finishes with updateWifiInfo for the signal circles.
     */
    public class WifiMonitor extends BroadcastReceiver {

        @Override
        public void onReceive(Context _context, Intent _intent) {
            boolean isWifiConnected = NetworkUtils.getInstance(context).isConnectedToWifi(context);
            if (wifiManager != null) {
                if (wifiManager.isWifiEnabled()) {
                    if (isWifiConnected) {
                        scanResult = NetworkUtils.getInstance(context).getConnectedScanResult();
                        // Frequency source order: connection info on SDK above 21 when location is
                        // off; otherwise the connected scan result; otherwise connection info.
                        // When none applies, the previous frequency, band and channel are kept.
                        if (Build.VERSION.SDK_INT > 21 && !AppUtils.isLocationEnabled(context) && wifiManager.getConnectionInfo() != null) {
                            wifiFrequency = wifiManager.getConnectionInfo().getFrequency();
                            wifiBand = NetworkUtils.getInstance(context).getWifiBandFromFrequency(wifiManager.getConnectionInfo().getFrequency());
                            wifiChannel = AppUtils.getWifiChannel(wifiManager.getConnectionInfo().getFrequency());
                        } else if (scanResult != null) {
                            wifiFrequency = scanResult.frequency;
                            wifiBand = NetworkUtils.getInstance(context).getWifiBandFromFrequency(scanResult.frequency);
                            wifiChannel = AppUtils.getWifiChannel(scanResult.frequency);
                        } else if (Build.VERSION.SDK_INT >= 21 && wifiManager.getConnectionInfo() != null) {
                            wifiFrequency = wifiManager.getConnectionInfo().getFrequency();
                            wifiBand = NetworkUtils.getInstance(context).getWifiBandFromFrequency(wifiManager.getConnectionInfo().getFrequency());
                            wifiChannel = AppUtils.getWifiChannel(wifiManager.getConnectionInfo().getFrequency());
                        }
                        String internalIp = NetworkUtils.getInstance(context).getIpAddress(true);
                        WifiInfo wifiInfo = wifiManager.getConnectionInfo();
                        String ssid = null;
                        String bssid = null;
                        if (wifiInfo != null) {
                            // Quotes are stripped because WifiInfo reports a UTF-8 SSID wrapped in
                            // double quotes.
                            ssid = wifiManager.getConnectionInfo().getSSID().replaceAll("\"", "");
                            bssid = wifiManager.getConnectionInfo().getBSSID();
                        }
                        boolean isNetworkInternetAccessible = NetworkUtils.getInstance(context).isInternetAvailable();
                        // The detail texts are written only when an SSID was read. Each one also
                        // needs its own non-null value, so missing parts keep their previous text.
                        if (ssid != null) {
                            ssidText.setText("" + ssid);
                            if (bssid != null) {
                                bssidText.setText("" + bssid);
                            }
                            if (wifiFrequency != null) {
                                wifiFrequencyText.setText(wifiFrequency + " MHz");
                            }
                            if (internalIp != null) {
                                internalIpText.setText("" + internalIp);
                            }
                            if (wifiBand != null) {
                                wifiBandText.setText("" + wifiBand);
                            }
                            // The status text reflects whether the internet is reachable, not just
                            // whether the device is associated with the access point.
                            if (isNetworkInternetAccessible) {
                                connectionStatusText.setText("Connected");
                            } else {
                                connectionStatusText.setText("Disconnected");
                            }
                        }

                        updateWifiInfo();
                    }
                }
            }
        }

    }

    /**
     * Acts only when there is no network. It blanks the identity texts and forces the small
     * two-line label; for any other type it does nothing.
     */
    public final void resetCellInfo() {
        if ("No\nNetwork".equalsIgnoreCase(networkType) || "NONE".equalsIgnoreCase(networkType)) {
            operatorText.setText("-");
            networkTypeText.setText("No\nNetwork");
            networkTypeText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
            bandText.setText("-");
            mccText.setText("-");
            mncText.setText("-");
            lacText.setText("-");
            pciText.setText("-");
            cellIdText.setText("-");
            gpsStatusText.setText("-");
        }
    }


    /**
     * Acts only when there is no network. It blanks every cellular signal text without hiding the
     * circle layouts.
     */
    public final void resetSignalTexts() {
        if ("NONE".equalsIgnoreCase(networkType) || "No\nNetwork".equalsIgnoreCase(networkType)) {
            rsrpText.setText("-");
            rsrqText.setText("-");
            sinrText.setText("-");
            rssiText.setText("-");
            rscpText.setText("-");
            ecnoText.setText("-");
            rxLevel2gText.setText("-");
            rxQuality2gText.setText("-");
        }
    }

    /**
     * The parameter shadows the field of the same name. LTE and NR share the LTE circles: NR shows
     * the eNB header and labels NCI/Band, while LTE labels CGI/Frequency. 3G relabels PCI as PSC,
     * 2G hides the PCI row, and Wi-Fi swaps in the Wi-Fi scroll view. "NONE" makes the LTE and 2G
     * circle layouts INVISIBLE, keeping their space. Unrecognised types change nothing.
     */
    public final void applyNetworkTypeVisibility(String networkType) {
        if (networkType != null) {
            if ("LTE".equalsIgnoreCase(networkType)) {
                mobileScrollView.setVisibility(View.VISIBLE);
                wifiScrollView.setVisibility(View.GONE);
                pciLayout.setVisibility(View.VISIBLE);
                wifiCirclesLayout.setVisibility(View.GONE);
                circlesLteLayout.setVisibility(View.VISIBLE);
                circles3gLayout.setVisibility(View.GONE);
                circles2gLayout.setVisibility(View.GONE);
                lacLabelText.setText("TAC");
                pciLabelText.setText("PCI");
                bandInfoText.setText("Frequency");
                enbHeaderLayout.setVisibility(View.GONE);
                cgiLabelText.setText("CGI");

            } else if ("3G".equalsIgnoreCase(networkType)) {
                mobileScrollView.setVisibility(View.VISIBLE);
                wifiScrollView.setVisibility(View.GONE);
                pciLayout.setVisibility(View.VISIBLE);
                wifiCirclesLayout.setVisibility(View.GONE);
                circlesLteLayout.setVisibility(View.GONE);
                circles2gLayout.setVisibility(View.GONE);
                circles3gLayout.setVisibility(View.VISIBLE);
                lacLabelText.setText("LAC");
                pciLabelText.setText("PSC");
                enbHeaderLayout.setVisibility(View.GONE);
            } else if ("2G".equalsIgnoreCase(networkType)) {
                mobileScrollView.setVisibility(View.VISIBLE);
                wifiScrollView.setVisibility(View.GONE);
                pciLayout.setVisibility(View.GONE);
                wifiCirclesLayout.setVisibility(View.GONE);
                circlesLteLayout.setVisibility(View.GONE);
                circles2gLayout.setVisibility(View.VISIBLE);
                circles3gLayout.setVisibility(View.GONE);
                rxLevel2gLayout.setVisibility(View.VISIBLE);
                rxQuality2gLayout.setVisibility(View.VISIBLE);
                lacLabelText.setText("LAC");
                rxLevelLabelText.setText("Rx Level");
                rxQualityLabelText.setText("Rx Quality");
                enbHeaderLayout.setVisibility(View.GONE);
            } else if ("WiFi".equalsIgnoreCase(networkType)) {
                mobileScrollView.setVisibility(View.GONE);
                wifiScrollView.setVisibility(View.VISIBLE);
                wifiCirclesLayout.setVisibility(View.VISIBLE);
                circlesLteLayout.setVisibility(View.GONE);
                circles3gLayout.setVisibility(View.GONE);
                circles2gLayout.setVisibility(View.GONE);
                enbHeaderLayout.setVisibility(View.GONE);
            } else if ("NR".equalsIgnoreCase(networkType) || (networkType.equalsIgnoreCase("5G"))) {
                mobileScrollView.setVisibility(View.VISIBLE);
                wifiScrollView.setVisibility(View.GONE);
                pciLayout.setVisibility(View.VISIBLE);
                wifiCirclesLayout.setVisibility(View.GONE);
                circlesLteLayout.setVisibility(View.VISIBLE);
                circles3gLayout.setVisibility(View.GONE);
                circles2gLayout.setVisibility(View.GONE);
                lacLabelText.setText("TAC");
                pciLabelText.setText("PCI");
                bandInfoText.setText("Band");
                enbHeaderLayout.setVisibility(View.VISIBLE);
                cgiLabelText.setText("NCI");
            } else if ("NONE".equalsIgnoreCase(networkType)) {
                mobileScrollView.setVisibility(View.VISIBLE);
                wifiScrollView.setVisibility(View.GONE);
                wifiCirclesLayout.setVisibility(View.GONE);
                circlesLteLayout.setVisibility(View.INVISIBLE);
                circles3gLayout.setVisibility(View.GONE);
                rxLevel2gLayout.setVisibility(View.GONE);
                rxQuality2gLayout.setVisibility(View.GONE);
                circles2gLayout.setVisibility(View.INVISIBLE);
                enbHeaderLayout.setVisibility(View.GONE);
            }
        }
    }


    /**
     * Shows RSSI only within -120..0 and SNR only within 0..120; an out-of-range value leaves the
     * previous text. Example: -67 is shown and its background coloured, while 5 is ignored. SNR is
     * read from SignalValueHolder only after WifiHelper returns details. Link speed is boxed from
     * an int, so it is always written.
     */
    public final void updateWifiInfo() {
        int wifiSignalStrength = wifiManager.getConnectionInfo().getRssi();
        Integer wifiSnr = null;
        Integer linkSpeed = wifiManager.getConnectionInfo().getLinkSpeed();
        if (new WifiHelper().getWifiDetails(context) != null) {
            if (SignalValueHolder.wifiSnr != null) {
                wifiSnr = SignalValueHolder.wifiSnr.intValue();
            }
        }
        if (wifiSignalStrength >= -120 && wifiSignalStrength <= 0) {
            wifiRssiText.setText(wifiSignalStrength + "");
            AppUtils.setRsrpBackground(wifiSignalStrength, wifiRssiLayout);
        }
        if (wifiSnr != null && wifiSnr >= 0 && wifiSnr <= 120) {
            AppUtils.setLevelBackground(wifiSnr, wifiSnrLayout);
            wifiSnrText.setText(wifiSnr + "");
        }
        if (linkSpeed != null) {
            linkSpeedText.setText(String.valueOf(linkSpeed));
        }
    }

}
