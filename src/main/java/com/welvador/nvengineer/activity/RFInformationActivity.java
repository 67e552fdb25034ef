/*
 * Shows live radio details for the current connection: operator, MCC/MNC, cell identity, PCI or
 * PSC, TAC or LAC, band, signal readings with coloured plates and Wi-Fi link data, plus a
 * neighbour-cell list in a two-page pager. Data arrives two ways: SignalMonitor calls
 * onSignalChanged while the screen is resumed, and an inner broadcast receiver reacts to Wi-Fi
 * state and RSSI changes. Each cellular update runs updateCellInfo, which first refreshes the
 * static networkType, then dispatchSignal, which stores the newest values in fields and posts a
 * message that uiHandler turns into text and backgrounds. The networkType string selects every
 * branch, and the value fields and lastPci carry state between the signal callback, the handler
 * and the neighbour reader. bindViews must run in onCreate before any update method, because most
 * of them use the bound views without null checks.
 */
package com.welvador.nvengineer.activity;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.location.LocationManager;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.welvador.nvcommonutil.bean.NetworkParamHolder;
import com.welvador.nvcommonutil.bean.SignalParameters;
import com.welvador.nvengineer.R;
import com.welvador.nvengineer.beans.CellInfoNeighbour;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Timer;
import java.util.TimerTask;

import unnamed.ActivityCallback;
import unnamed.AppLogger;
import unnamed.AppPreferences;
import unnamed.AppUtils;
import unnamed.BaseActivity;
import unnamed.DataHolderFactory;
import unnamed.FeatureFlags;
import unnamed.NeighbourCellAdapter;
import unnamed.NeighbourCellReader;
import unnamed.NetworkParamHelper;
import unnamed.NetworkUtils;
import unnamed.PermissionRequester;
import unnamed.RfPagerAdapter;
import unnamed.RfSignalViewHelper;
import unnamed.SignalMonitor;
import unnamed.SignalValueHolder;
import unnamed.WifiHelper;

/**
 * Registered with SignalMonitor as an ActivityCallback only between onResume and onPause, so
 * onSignalChanged runs only in that window; the Wi-Fi receiver stays registered from onCreate to
 * onDestroy and relies on isResumed instead.
 */
public class RFInformationActivity extends BaseActivity implements ActivityCallback {
    /**
     * Assigned on every updateNetworkType call from the second element of
     * NetworkUtils.getCarrierInfo(). Being static, it keeps its last value after this screen
     * closes.
     */
    public static String carrierInfo;
    public static String appName = "NetVelocity";
    /**
     * Set in onCreate and cleared in onDestroy, so getInstance returns null before creation and
     * after destruction.
     */
    public static RFInformationActivity instance;
    /**
     * Timer period in milliseconds for startWifiPolling. With 1000, SignalMonitor.restartListening
     * runs once a second while resumed.
     */
    public static int refreshPeriod = 1000;
    public Timer pollTimer = null;
    public String className = RFInformationActivity.class.getSimpleName();
    /**
     * Obtained once in onCreate. Both WifiMonitor and updateWifiSignal read it, and
     * updateWifiSignal calls getConnectionInfo on it without a null check.
     */
    public WifiManager wifiManager;
    public Context context;
    public TextView operatorText;
    public TextView mccText;
    public TextView mncText;
    public TextView cgiText;
    public TextView wifiSsidText;
    public TextView wifiBssidText;
    public TextView connectionStatusText;
    public TextView internalIpText;
    public TextView wifiFrequencyText;
    public TextView pciText;
    public TextView cgiHeaderText;
    public TextView heading_NAME;
    public TextView bandInfoText;
    public TextView enbText;
    public TextView cellIdText;
    public TextView lacText;
    public TextView gpsStatusText;
    public TextView lacHeaderText;
    public TextView pciHeaderText;
    /**
     * Registered in onCreate for network-state and RSSI-change broadcasts and unregistered in
     * onDestroy, so it keeps receiving while paused; its onReceive does nothing unless isResumed
     * is true.
     */
    public WifiMonitor wifiMonitor;
    public TelephonyManager telephonyManager = null;
    public ImageButton leftIndicator;
    public ImageButton rightIndicator;
    public ViewPager pager;
    /**
     * Starts true, becomes false in onPause, onStop and onDestroy, and true again in onResume.
     * Only WifiMonitor reads it.
     */
    public boolean isResumed = true;

    /**
     * Static, so the last activity created holds the reference. Both bindViews and setupActionBar
     * assign it.
     */
    public static LinearLayout action_bar_container;
    public ImageView netvelocityIcon;
    /**
     * Static network type written only by updateNetworkType. The code compares it
     * case-insensitively against "2G", "3G", "LTE", "NR", "5G", "WiFi" and "None". A failed lookup
     * keeps the previous value, which can come from an earlier instance because the field is
     * static.
     */
    public static String networkType;
    public HorizontalScrollView mobile_layout;
    public HorizontalScrollView wifi_layout;

    public TextView wifiRssiText;

    public TextView wifiBandText;
    public LinearLayout bandInfoLayout;


    public TextView wifiLinkSpeedText;
    public TextView wifiSnrText;

    public TextView lteRssiText;
    public TextView lteRsrpText;
    public TextView lteSinrText;
    public TextView lteRsrqText;
    public TextView rscpText;
    public TextView ecNoText;
    public TextView rxLevelText;
    public TextView rxQualityText;

    public LinearLayout lteRssiBg;
    public LinearLayout lteRsrpBg;
    public LinearLayout lteSinrBg;
    public LinearLayout lteRsrqBg;
    public LinearLayout lteRssiLayout;

    public LinearLayout wifiRssiBg;
    public LinearLayout wifiSnrBg;
    /**
     * Set by updateWifiSignal just before it calls updateRssiIndicator, where it decides whether a
     * Wi-Fi RSSI plate is coloured.
     */
    public boolean wifiRssiAvailable;
    /**
     * Set by updateWifiSignal from the 0 to 120 SNR range check; updateWifiSnr writes nothing
     * while it is false.
     */
    public boolean wifiSnrAvailable;

    public LinearLayout rscpBg;
    public LinearLayout ecNoBg;

    public LinearLayout rxLevelBg;
    public LinearLayout rxQualityBg;
    /**
     * Set by applyTwoGSignal from whether RxQuality is present. While it is false, updateRxQuality
     * skips the text and the background.
     */
    public boolean rxQualityAvailable;
    /**
     * Set by applyThreeGSignal from whether EcNo, not RSCP, is present. It gates updateEcNo.
     */
    public boolean rscpAvailable;

    public LinearLayout enbHeaderLayout;
    public LinearLayout cellIdLayout;
    public LinearLayout pciLayout;
    public LinearLayout tacHeaderLayout;
    public LinearLayout pagerLayout;
    public LinearLayout lteRsrpLayout;

    public LinearLayout wifi_circles;
    public LinearLayout g2_circles;
    public LinearLayout g3_circles;
    public LinearLayout lte_circles;
    /**
     * Holds the last non-null operator name from updateCellInfo. When Wi-Fi is connected,
     * WifiMonitor overwrites it with the SSID. The LTE and NR band rows show only when this name
     * contains a fixed substring.
     */
    public String operatorName;
    /**
     * Read from a resource boolean in onCreate. It only chooses the largest network-type text
     * size: 35 dip instead of 26.
     */
    public boolean isTablet = false;
    /**
     * Read from AppPreferences in onCreate and passed to the hidden-API parameter lookup in
     * updateCellInfo.
     */
    public boolean isDualSim;



    /**
     * Returns null whenever no instance is between onCreate and onDestroy.
     */
    public static RFInformationActivity getInstance() {
        return instance;
    }

    /**
     * Replaced wholesale on each read by NeighbourCellReader. It starts null, so the adapter
     * construction in onCreate is skipped on a fresh instance.
     */
    public ArrayList<CellInfoNeighbour> neighbourList = null;
    /**
     * Passed into every RfSignalViewHelper.getInstance call and into the pager adapter. It stays
     * null until updateNeighbourList creates it after a non-empty read.
     */
    public NeighbourCellAdapter cellAdapter;
    /**
     * Owned by startWifiPolling and stopWifiPolling. It is set to null after cancel, because a
     * cancelled Timer cannot accept new tasks.
     */
    public Timer refreshTimer;
    /**
     * Last Wi-Fi SNR as a whole number. It keeps its previous value, 0 at first, when no fresh SNR
     * is available.
     */
    public int snrValue = 0;
    public int counter = 0;

    /**
     * Binds views and the Wi-Fi receiver, then either loads data at once or asks for permissions.
     * The branch depends on both FeatureFlags being on.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_rf_information);
        context = this;
        instance=this;
        // Only fills the field if it is still empty; onResume repeats the same check.
        if (telephonyManager == null) {
            telephonyManager = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
        }
        // The filter covers connection-state and RSSI-change broadcasts, so WifiMonitor refreshes
        // on both joins and signal movements.
        wifiMonitor = new WifiMonitor();
        IntentFilter wifiFilter = new IntentFilter(WifiManager.NETWORK_STATE_CHANGED_ACTION);
        wifiFilter.addAction(WifiManager.RSSI_CHANGED_ACTION);
        registerReceiver(wifiMonitor, wifiFilter);
        wifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);

        // Only builds an adapter when a list already exists; otherwise cellAdapter stays null and
        // the pager adapter below receives null.
        if (neighbourList != null) {
            cellAdapter = new NeighbourCellAdapter(context, R.layout.layout_item_rf_information, neighbourList);
        }

        pager = (ViewPager) findViewById(R.id.fragment_container_rf);
        RfPagerAdapter adapter = new RfPagerAdapter(getSupportFragmentManager(), 1,
                cellAdapter, context);
        pager.setAdapter(adapter);

        // Must come before bindViews is used for sizing, since updateNetworkType and
        // updateCellInfo read isTablet to choose the text size.
        isTablet = getResources().getBoolean(R.bool.isTablet);
        isDualSim = AppPreferences.getInstance(context).isPhoneDualSim();
        // Must precede every setText: setupActionBar, called inside bindViews, is what assigns
        // heading_NAME, used on the next line.
        bindViews();
        heading_NAME.setText("Neighbour List");

        // Both flags must be on for the immediate load; onResume registers the listener when
        // either one is on.
        if (FeatureFlags.getInstance().isTelephonyEnabled() && FeatureFlags.getInstance().isSignalEnabled()) {
            // lastPci is still null here, so the reader gets no serving PCI on the first pass, and
            // updateNeighbourList later removes the first entry itself.
            neighbourList = NeighbourCellReader.getInstance(context).getNeighbourCellInfoLte(networkType, lastPci);
            updateCellInfo();
            // Passing null makes dispatchSignal pull the latest SignalParameters from
            // SignalMonitor rather than wait for a callback.
            dispatchSignal(null);
            requestUiRefresh();

        } else {
            // If all three permissions are already granted, nothing is requested and the screen
            // fills only when onSignalChanged first fires.
            requestPhonePermissions();
        }
    }

    /**
     * Requests all three permissions together as soon as any one is missing. Request code 101 is
     * the one onRequestPermissionsResult checks.
     */
    public void requestPhonePermissions() {
        if (PermissionRequester.isPermissionMissing(this, Manifest.permission.READ_PHONE_STATE)
                || PermissionRequester.isPermissionMissing(this, Manifest.permission.ACCESS_COARSE_LOCATION)
                || PermissionRequester.isPermissionMissing(this, Manifest.permission.READ_CALL_LOG)) {
            PermissionRequester.requestPermissions(this, new String[]{
                    Manifest.permission.READ_PHONE_STATE,
                    Manifest.permission.ACCESS_COARSE_LOCATION,
                    Manifest.permission.READ_CALL_LOG}, 101);
        }
    }

    /**
     * Stops the timer and detaches the receiver. unregisterReceiver throws
     * IllegalArgumentException for a receiver that is not registered, so the catch keeps onDestroy
     * from failing in that case.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();

        stopWifiPolling();
        isResumed = false;
        try {
            if (wifiMonitor != null)
                unregisterReceiver(wifiMonitor);
        } catch (Exception e) {
            e.printStackTrace();
        }
        instance=null;
    }

    /**
     * Removes the SignalMonitor listener so onSignalChanged stops, and cancels the restart timer.
     * onResume sets both up again.
     */
    @Override
    public void onPause() {
        super.onPause();
        isResumed = false;
        SignalMonitor.getInstance(context).removeListener(this);
        stopWifiPolling();
    }

    /**
     * Only the first result is checked, which is READ_PHONE_STATE because results follow request
     * order. On grant it runs the same four-step load as onCreate; on denial the activity closes.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        if (requestCode == 101) {
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                neighbourList = NeighbourCellReader.getInstance(context).getNeighbourCellInfoLte(networkType, lastPci);
                updateCellInfo();
                dispatchSignal(null);
                requestUiRefresh();
            } else {
                finish();
            }
        }
    }

    /**
     * Each resume registers the listener again and builds a fresh timer, because onPause has
     * cancelled and cleared the old one.
     */
    @Override
    public void onResume() {
        super.onResume();
        isResumed = true;

        if (telephonyManager == null) {
            telephonyManager = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
        }
        if (FeatureFlags.getInstance().isTelephonyEnabled() || FeatureFlags.getInstance().isSignalEnabled()) {
            SignalMonitor.getInstance(context).addListener(this);
            startWifiPolling();
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        isResumed = false;
    }

    /**
     * Refreshes networkType and the layout, then fills the identity rows for LTE, NR/5G, 3G or 2G,
     * then sizes the network-type text. Values that are null, or Integer.MAX_VALUE /
     * Long.MAX_VALUE, are skipped, and their views keep the text they had.
     */
    @SuppressLint("NewApi")
    public void updateCellInfo() {
        // Comes from the active network name, not networkType, and is read only by the Wi-Fi
        // else-if below.
        String netWorkType = NetworkUtils.getInstance(context).getActiveNetworkName();
        // Must run before anything else here: every branch below reads the static networkType it
        // refreshes, and updateNetworkLayout uses it to choose the visible layout.
        updateNetworkType();
        updateNetworkLayout();
        NetworkParamHolder networkParameters = null;
        // Parameters are fetched only for cellular types. For WiFi networkParameters stays null,
        // which skips the whole per-technology block further down.
        if (networkType != null && !networkType.equalsIgnoreCase("WiFi")) {

            networkParameters = NetworkParamHelper.getInstance(context)
                    .getNetworkParamUsingHiddenApi(networkType, isDualSim);

            // A null name keeps the previous operatorName, so a brief gap in the reading does not
            // blank the row.
            if(networkParameters.getOperatorName() != null){
                operatorName = networkParameters.getOperatorName();
            }
            operatorText.setText(operatorName);

            // A null or empty name dashes out all identity and LTE signal rows through
            // resetSignalViews and skips MCC and MNC.
            if (operatorName == null || operatorName.isEmpty()) {
                operatorText.setText("-");
                resetSignalViews();
            } else {

                // A missing MCC or MNC is shown as 0, not as a dash.
                int mcc = networkParameters.getMcc() != null ? networkParameters.getMcc() : 0;
                int mnc = networkParameters.getMnc() != null ? networkParameters.getMnc() : 0;
                if (operatorName != null) {
                    operatorText.setText(operatorName);
                }
                mccText.setText(String.valueOf(mcc));
                mncText.setText(String.valueOf(mnc));
                operatorText.setText(String.valueOf(operatorName));
            }
        } else if (netWorkType.equalsIgnoreCase("Wifi")) {

        }

        // Only reached for cellular types, since WiFi leaves networkParameters null. "None" still
        // reaches here if the lookup returned parameters.
        if (networkParameters != null) {
            if (isGpsEnabled()) {
                gpsStatusText.setText("On");
            } else {
                gpsStatusText.setText("Off");
            }

            // LTE shows every identity row and labels them CGI, PCI and Frequency. The 5G branch
            // later relabels the band header as Band.
            if (networkType.equalsIgnoreCase("LTE")) {
                cellIdLayout.setVisibility(View.VISIBLE);
                bandInfoLayout.setVisibility(View.VISIBLE);

                pciLayout.setVisibility(View.VISIBLE);
                enbHeaderLayout.setVisibility(View.VISIBLE);
                cgiHeaderText.setText("CGI");

                pciHeaderText.setText("PCI");
                bandHeaderText.setText("Frequency");

                // lastPci is updated only when a PCI is present, so it keeps the last known
                // serving PCI for the neighbour reader.
                Integer cellId = null;
                Integer pci = null;
                if (networkParameters.getPci() != null) {
                    pci = networkParameters.getPci();
                    lastPci = pci;
                }
                if (networkParameters.getCellId() != null) {
                    cellId = networkParameters.getCellId();
                    /*--Fetch Band From CGI For Jio-*/
                    if (networkType.equalsIgnoreCase("LTE")) {
                        if (operatorName != null) {
                            if (operatorName.toLowerCase().contains("jio")) {
                                if (AppUtils.getInstance(context).getBandFromCgi(cellId) != null) {
                                    AppUtils.getInstance(context).getBandFromCgi(cellId);
                                }
                            }
                        }
                    }
                }
                // With no TAC, the TAC row keeps whatever text it showed before.
                if (networkParameters.getTac() != null) {
                    Integer lac = networkParameters.getTac();
                    lacHeaderText.setText("TAC");
                    lacText.setText(String.valueOf(networkParameters.getTac()));
                }

                // Integer.MAX_VALUE is treated as "cell ID unavailable"; in that case the CGI, eNB
                // and cell-ID texts are left unchanged.
                if (cellId != null) {
                    if (Integer.MAX_VALUE != cellId) {
                        if (cgiText != null) {
                            cgiText.setText("" + cellId);
                            if (networkParameters.getCellId() != null) {
                                if (Integer.MAX_VALUE != networkParameters.getCellId()) {
                                    cgiText.setText("" + String.valueOf(networkParameters.getCellId()));
                                    // AppUtils splits the same cell ID into the eNB part and the
                                    // cell part, chosen by the "EnodeB" and "CGI" labels together
                                    // with the network type.
                                    enbText.setText(AppUtils.getCellIdComponentInt(networkParameters.getCellId(), "EnodeB", networkType));
                                    cellIdText.setText(AppUtils.getCellIdComponentInt(networkParameters.getCellId(), "CGI", networkType));
                                }

                            }

                            // The band row stays visible only when the operator name contains the
                            // fixed substring. The band comes from a lookup on the cell ID;
                            // "invalid_band" is shown as "-", and a null band leaves the old text.
                            if(networkType.equalsIgnoreCase("LTE")){
                                if (operatorName != null) {
                                    if (operatorName.toLowerCase().contains("jio")) {
                                        if (networkParameters.getCellId() != null) {
                                            String band = AppUtils.getInstance(context).getBandFromCgi(networkParameters.getCellId());
                                            if(band != null){
                                                if(!band.equalsIgnoreCase("invalid_band")){
                                                    this.bandInfoText.setText(band);
                                                } else{
                                                    this.bandInfoText.setText("-");
                                                }

                                            }
                                        }
                                    }else{
                                        bandInfoLayout.setVisibility(View.GONE);
                                    }
                                }else{
                                    bandInfoLayout.setVisibility(View.GONE);
                                }
                            }else{
                                bandInfoLayout.setVisibility(View.GONE);
                            }

                            // The helper mirrors some values onto its own views. Those views can
                            // be null, so each one is checked before use; the same pattern repeats
                            // throughout the class.
                            if (RfSignalViewHelper.getInstance(context, cellAdapter).cgiValue != null) {
                                RfSignalViewHelper.getInstance(context, cellAdapter).cgiValue.setText(String.valueOf(cellId));
                            }
                        }
                    }
                }
                // The label is set on every pass, even when no PCI was read.
                if (RfSignalViewHelper.getInstance(context, cellAdapter).pciLabel != null) {
                    RfSignalViewHelper.getInstance(context, cellAdapter).pciLabel.setText("PCI");
                }
                // A PCI of Integer.MAX_VALUE is treated as unavailable, and the last shown PCI
                // stays in place.
                if(pci != null){
                    if(Integer.MAX_VALUE != pci){
                        pciText.setText(String.valueOf(pci));
                        if (RfSignalViewHelper.getInstance(context, cellAdapter).pciValue != null) {
                            RfSignalViewHelper.getInstance(context, cellAdapter).pciValue.setText(String.valueOf(pci));
                        }
                    }
                }



            } else if (networkType.equalsIgnoreCase("NR") || networkType.equalsIgnoreCase("5G")) {

                // Only this branch touches tacHeaderLayout, showing it here and hiding it below
                // when TAC is missing; other types leave it as they found it.
                tacHeaderLayout.setVisibility(View.VISIBLE);
                cellIdLayout.setVisibility(View.VISIBLE);
                bandInfoLayout.setVisibility(View.VISIBLE);

                pciLayout.setVisibility(View.VISIBLE);
                enbHeaderLayout.setVisibility(View.VISIBLE);

                pciHeaderText.setText("PCI");
                bandHeaderText.setText("Band");
                // NR uses the 64-bit NCI, so the ID here is a Long and its unavailable marker is
                // Long.MAX_VALUE.
                Long cellId = null;
                Integer pci = null;
                if (networkParameters.getPci() != null) {
                    pci = networkParameters.getPci();
                    lastPci = pci;
                }
                if (networkParameters.getNci() != null) {
                    cellId = networkParameters.getNci();
                }
                /*----Jio Condition to show Band---*/
                if (networkType.equalsIgnoreCase("NR")) {
                    if (operatorName != null) {
                        if (operatorName.toLowerCase().contains("jio")) {
                            if (networkParameters.getBand() != null) {
                                String band = networkParameters.getBand();
                                bandInfoLayout.setVisibility(View.VISIBLE);
                                bandInfoText.setText(band);
                            }else{
                                bandInfoLayout.setVisibility(View.GONE);
                                bandInfoText.setText("-");
                            }
                        }else{
                            bandInfoLayout.setVisibility(View.GONE);
                            bandInfoText.setText("-");
                        }
                    }else{
                        bandInfoLayout.setVisibility(View.GONE);
                        bandInfoText.setText("-");
                    }
                }else{
                    bandInfoLayout.setVisibility(View.GONE);
                    bandInfoText.setText("-");
                }

                // A missing TAC hides the whole TAC header row instead of leaving old text, which
                // is how this branch differs from LTE.
                if (networkParameters.getTac() != null) {
                    Integer tac = networkParameters.getTac();
                    lacHeaderText.setText("TAC");
                    lacText.setText(String.valueOf(networkParameters.getTac()));
                }else{
                    tacHeaderLayout.setVisibility(View.GONE);
                }

                // For NR the ID is the long NCI, and Long.MAX_VALUE marks it unavailable. When
                // there is no usable NCI, the cell-ID and gNB rows are hidden instead of showing
                // old text.
                if (cellId != null && Long.MAX_VALUE != cellId && cgiText != null) {
                    cgiText.setText("" + cellId);
                    if (networkParameters.getNci() != null && Long.MAX_VALUE != networkParameters.getNci()) {
                        cgiText.setText("" + networkParameters.getNci());
                        enbText.setText(AppUtils.getCellIdComponentLong(networkParameters.getNci(), "EnodeB", networkType));
                        cellIdText.setText(AppUtils.getCellIdComponentLong(networkParameters.getNci(), "CGI", networkType));
                    }else{
                        cellIdLayout.setVisibility(View.GONE);
                        enbHeaderLayout.setVisibility(View.GONE);
                    }
                    if (RfSignalViewHelper.getInstance(context, cellAdapter).cgiValue != null) {
                        RfSignalViewHelper.getInstance(context, cellAdapter).cgiValue.setText(String.valueOf(cellId));
                    }
                }else{
                    cellIdLayout.setVisibility(View.GONE);
                    enbHeaderLayout.setVisibility(View.GONE);
                }
                if (RfSignalViewHelper.getInstance(context, cellAdapter).pciLabel != null) {
                    RfSignalViewHelper.getInstance(context, cellAdapter).pciLabel.setText("PCI");
                }
                if(pci != null){
                    if(Integer.MAX_VALUE != pci){
                        pciText.setText(String.valueOf(pci));
                        if (RfSignalViewHelper.getInstance(context, cellAdapter).pciValue != null) {
                            RfSignalViewHelper.getInstance(context, cellAdapter).pciValue.setText(String.valueOf(pci));
                        }
                    }
                }


            } else if ("3G".equalsIgnoreCase(networkType)) {
                pciHeaderText.setText("PSC");
                pciLayout.setVisibility(View.VISIBLE);
                cellIdLayout.setVisibility(View.GONE);
                bandInfoLayout.setVisibility(View.GONE);
                enbHeaderLayout.setVisibility(View.GONE);
                cgiHeaderText.setText("Cell ID");

                Integer cellId = null;
                Integer pci = null;
                if (networkParameters.getPsc() != null) {
                    pci = networkParameters.getPsc();
                }

                if (networkParameters.getLac() != null) {
                    Integer lac = networkParameters.getLac();
                    lacHeaderText.setText("LAC");
                    lacText.setText("" + lac);
                }

                if (networkParameters.getCellId() != null) {
                    cellId = networkParameters.getCellId();
                }

                if (cellId != null) {
                    if (Integer.MAX_VALUE != cellId) {
                        if (cgiText != null) {
                            cgiText.setText("" + cellId);
                            if (RfSignalViewHelper.getInstance(context, cellAdapter).cgiValue != null) {
                                RfSignalViewHelper.getInstance(context, cellAdapter).cgiValue.setText(String.valueOf(cellId));
                            }
                        }
                    }
                }
                // This first write shows "-" when no PSC was read. The block below replaces it
                // with the PSC unless the PSC equals Integer.MAX_VALUE.
                if (pciText != null) {
                    pciText.setText(pci != null ? String.valueOf(pci) : "-");
                }
                if (RfSignalViewHelper.getInstance(context, cellAdapter).pciLabel != null) {
                    RfSignalViewHelper.getInstance(context, cellAdapter).pciLabel.setText("PSC");
                }
                if(pci != null){
                    if(Integer.MAX_VALUE != pci){
                        pciText.setText(String.valueOf(pci));
                        if (RfSignalViewHelper.getInstance(context, cellAdapter).pciValue != null) {
                            RfSignalViewHelper.getInstance(context, cellAdapter).pciValue.setText(String.valueOf(pci));
                        }
                    }
                }

            } else if ("2G".equalsIgnoreCase(networkType)) {
                pciHeaderText.setText("PSC");
                cellIdLayout.setVisibility(View.GONE);
                pciLayout.setVisibility(View.GONE);
                bandInfoLayout.setVisibility(View.GONE);
                enbHeaderLayout.setVisibility(View.GONE);
                cgiHeaderText.setText("Cell ID");

                Integer lac = null;
                Integer cellId = null;

                if (networkParameters.getLac() != null) {
                    lac = networkParameters.getLac();
                }

                if (networkParameters.getCellId() != null) {
                    cellId = networkParameters.getCellId();
                }

                if (networkParameters.getLac() != null) {
                    Integer Lac = networkParameters.getLac();
                    lacHeaderText.setText("LAC");
                    lacText.setText("" + Lac);
                }
                // Runs even without a LAC, so the header switches to LAC when changing from LTE or
                // NR, which use TAC.
                lacHeaderText.setText("LAC");

                if (RfSignalViewHelper.getInstance(context, cellAdapter).pciLabel != null) {
                    RfSignalViewHelper.getInstance(context, cellAdapter).pciLabel.setText("BCCH");
                }

                if (cellId != null) {
                    if (Integer.MAX_VALUE != cellId) {
                        if (cgiText != null) {
                            cgiText.setText("" + cellId);
                            if (RfSignalViewHelper.getInstance(context, cellAdapter).cgiValue != null) {
                                RfSignalViewHelper.getInstance(context, cellAdapter).cgiValue.setText(String.valueOf(cellId));
                            }
                        }
                    }
                }
            }
        }

        // Sizing rules: "None" gets 12 dip on two lines; screens shorter than 961 px get 22;
        // airplane mode or an hdpi device, both read from HomeActivity, also get 22; other tablets
        // get 35 and other phones 26. A phone 1920 px tall with neither HomeActivity flag set
        // takes the last branch and gets 26. The text itself is set in updateNetworkType.
        if (networkType.equalsIgnoreCase("None")) {
            networkTypeText.setText("No\nNetwork");
            networkTypeText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12);
        } else {
            if (AppUtils.getScreenHeight(context) < 961) {
                networkTypeText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 22);
            } else {
                if (HomeActivity.airplaneMode || HomeActivity.isDeviceHdpi) {
                    networkTypeText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 22);
                } else {
                    if (isTablet) {
                        networkTypeText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 35);
                    } else {
                        networkTypeText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 26);
                    }
                }
            }
        }
    }

    /**
     * Routes a reading to the apply method for the current networkType. "5G", "WiFi" and "None"
     * match no branch, so no signal values are applied for them.
     */
    public void dispatchSignal(SignalParameters signalParameter) {
        SignalParameters signalParameters = signalParameter;
        // Null means "use the latest reading", which is how onCreate and the permission result
        // call it.
        if (signalParameters == null) {
            signalParameters = SignalMonitor.getInstance(context).getSignalParameters();
        }
        if (signalParameters != null) {
            AppLogger.log(className, "rsrp: " + signalParameters.toString());

            if ("2G".equalsIgnoreCase(networkType)) {
                applyTwoGSignal(signalParameters);
            } else if ("3G".equalsIgnoreCase(networkType)) {
                applyThreeGSignal(signalParameters);
            } else if ("LTE".equalsIgnoreCase(networkType)) {
                applyLteSignal(signalParameters);
            } else if ("NR".equalsIgnoreCase(networkType)) {
                applyNrSignal(signalParameters);
            }
        }
    }

    /**
     * Writes RxLevel and RxQuality text at once, stores them in fields, and posts message 5. The
     * handler then repaints the same values with their background colours on uiHandler's thread.
     */
    public final void applyTwoGSignal(SignalParameters signalParameters) {

        if (RfSignalViewHelper.getInstance(context, cellAdapter).primaryLabel != null) {
            RfSignalViewHelper.getInstance(context, cellAdapter).primaryLabel.setText("RxLevel");
        }
        if (RfSignalViewHelper.getInstance(context, cellAdapter).secondaryLabel != null) {
            RfSignalViewHelper.getInstance(context, cellAdapter).secondaryLabel.setText("RxQuality");
        }
        // A null RxLevel leaves rxLevelValue as it was, so the handler repaints the previous
        // level.
        if (signalParameters.getRxLevel() != null) {
            rxLevelValue = signalParameters.getRxLevel();
            rxLevelText.setText("" + signalParameters.getRxLevel());
            if (RfSignalViewHelper.getInstance(context, cellAdapter).primaryValue != null) {
                RfSignalViewHelper.getInstance(context, cellAdapter).primaryValue.setText("" + signalParameters.getRxLevel());
            }
        }
        if (signalParameters.getRxQuality() != null) {
            rxQualityAvailable = true;
            rxQualityValue = signalParameters.getRxQuality();
            rxQualityText.setText("" + signalParameters.getRxQuality());
            if (RfSignalViewHelper.getInstance(context, cellAdapter).secondaryValue != null) {
                RfSignalViewHelper.getInstance(context, cellAdapter).secondaryValue.setText("" + signalParameters.getRxQuality());
            }
        } else {
            rxQualityAvailable = false;
        }

        uiHandler.sendEmptyMessage(5);
    }

    /**
     * Same pattern as 2G with RSCP and EcNo, posting message 4. rscpAvailable follows EcNo and
     * gates the later EcNo repaint.
     */
    public final void applyThreeGSignal(SignalParameters signalParameters) {
        if (RfSignalViewHelper.getInstance(context, cellAdapter).primaryLabel != null) {
            RfSignalViewHelper.getInstance(context, cellAdapter).primaryLabel.setText("RSCP");
        }
        if (RfSignalViewHelper.getInstance(context, cellAdapter).secondaryLabel != null) {
            RfSignalViewHelper.getInstance(context, cellAdapter).secondaryLabel.setText("EcNo");
        }
        if (signalParameters.getRscp() != null) {
            rscpValue = signalParameters.getRscp();
            rscpText.setText("" + signalParameters.getRscp());
            if (RfSignalViewHelper.getInstance(context, cellAdapter).primaryValue != null) {
                RfSignalViewHelper.getInstance(context, cellAdapter).primaryValue.setText("" + signalParameters.getRscp());
            }
        }
        if (signalParameters.getEcNo() != null) {
            Integer ecno = signalParameters.getEcNo();
            rscpAvailable = true;
            ecNoValue = ecno;
            ecNoText.setText("" + ecno);
            if (RfSignalViewHelper.getInstance(context, cellAdapter).secondaryValue != null) {
                RfSignalViewHelper.getInstance(context, cellAdapter).secondaryValue.setText("" + ecno);
            }
        } else {
            rscpAvailable = false;
        }
        uiHandler.sendEmptyMessage(4);
    }

    /**
     * NR shows the same rows as LTE. A null reading hides its row, while the stored field keeps
     * its last value for the handler. SINR text is not written here; updateSinr formats it through
     * message 1.
     */
    public final void applyNrSignal(SignalParameters signalParameters) {
        Integer rsrp = signalParameters.getRsrp();
        Integer rsrq = signalParameters.getRsrq();
        Integer rssi = signalParameters.getRssi();
        Double sinr = signalParameters.getSinr();

        if (RfSignalViewHelper.getInstance(context, cellAdapter).primaryLabel != null) {
            RfSignalViewHelper.getInstance(context, cellAdapter).primaryLabel.setText("RSRP");
        }
        if (RfSignalViewHelper.getInstance(context, cellAdapter).secondaryLabel != null) {
            RfSignalViewHelper.getInstance(context, cellAdapter).secondaryLabel.setText("SINR");
        }
        if (signalParameters.getRsrp() != null) {
            lteRsrpLayout.setVisibility(View.VISIBLE);
            rsrpValue = rsrp;
            lteRsrpText.setText("" + rsrp);
            if (RfSignalViewHelper.getInstance(context, cellAdapter).primaryValue != null) {
                RfSignalViewHelper.getInstance(context, cellAdapter).primaryValue.setText("" + rsrp);
            }
        }else{
            lteRsrpLayout.setVisibility(View.GONE);
        }
        if (signalParameters.getRsrq() != null) {
            lteRsrqLayout.setVisibility(View.VISIBLE);
            rsrqValue = rsrq;
            lteRsrqText.setText("" + rsrq);
        }else{
            lteRsrqLayout.setVisibility(View.GONE);
        }
        if (signalParameters.getRssi() != null) {
            lteRssiLayout.setVisibility(View.VISIBLE);
            rssiValue = rssi;
            lteRssiText.setText("" + rssi);
        }else{
            lteRssiLayout.setVisibility(View.GONE);
        }
        if (signalParameters.getSinr() != null) {
            lteSinrLayout.setVisibility(View.VISIBLE);
            sinrValue = sinr;
            if (RfSignalViewHelper.getInstance(context, cellAdapter).secondaryValue != null) {
                RfSignalViewHelper.getInstance(context, cellAdapter).secondaryValue.setText("" + sinr);
            }
        }else{
            lteSinrLayout.setVisibility(View.GONE);
        }

        Log.d("RF", "rsrp:" + rsrp + " and " + rsrq + " and " + rssi + " and sinr" + sinr);
        uiHandler.sendEmptyMessage(1);
    }

    /**
     * Same body as applyNrSignal. Each present value is stored for the handler's message 1 pass,
     * which writes the text and colours the RSRP, RSSI, SINR and RSRQ plates.
     */
    public final void applyLteSignal(SignalParameters signalParameters) {
        Integer rsrp = signalParameters.getRsrp();
        Integer rsrq = signalParameters.getRsrq();
        Integer rssi = signalParameters.getRssi();
        Double sinr = signalParameters.getSinr();

        if (RfSignalViewHelper.getInstance(context, cellAdapter).primaryLabel != null) {
            RfSignalViewHelper.getInstance(context, cellAdapter).primaryLabel.setText("RSRP");
        }
        if (RfSignalViewHelper.getInstance(context, cellAdapter).secondaryLabel != null) {
            RfSignalViewHelper.getInstance(context, cellAdapter).secondaryLabel.setText("SINR");
        }
        // Calls getRsrp again instead of testing the local copy; the result is the same, and a
        // null hides the RSRP row.
        if (signalParameters.getRsrp() != null) {
            lteRsrpLayout.setVisibility(View.VISIBLE);
            rsrpValue = rsrp;
            lteRsrpText.setText("" + rsrp);
            if (RfSignalViewHelper.getInstance(context, cellAdapter).primaryValue != null) {
                RfSignalViewHelper.getInstance(context, cellAdapter).primaryValue.setText("" + rsrp);
            }
        }else{
            lteRsrpLayout.setVisibility(View.GONE);
        }
        if (signalParameters.getRsrq() != null) {
            lteRsrqLayout.setVisibility(View.VISIBLE);
            rsrqValue = rsrq;
            lteRsrqText.setText("" + rsrq);
        }else{
            lteRsrqLayout.setVisibility(View.GONE);
        }
        if (signalParameters.getRssi() != null) {
            lteRssiLayout.setVisibility(View.VISIBLE);
            rssiValue = rssi;
            lteRssiText.setText("" + rssi);
        }else{
            lteRssiLayout.setVisibility(View.GONE);
        }
        if (signalParameters.getSinr() != null) {
            lteSinrLayout.setVisibility(View.VISIBLE);
            sinrValue = sinr;
            if (RfSignalViewHelper.getInstance(context, cellAdapter).secondaryValue != null) {
                RfSignalViewHelper.getInstance(context, cellAdapter).secondaryValue.setText("" + sinr);
            }
        }else{
            lteSinrLayout.setVisibility(View.GONE);
        }

        Log.d("RF", "rsrp:" + rsrp + " and " + rsrq + " and " + rssi + " and sinr" + sinr);
        uiHandler.sendEmptyMessage(1);
    }


    /**
     * Checks only the GPS provider, so network-based location alone reports "Off".
     */
    public boolean isGpsEnabled() {
        LocationManager manager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
        boolean gps_enabled = manager.isProviderEnabled(LocationManager.GPS_PROVIDER);

        return gps_enabled;
    }

    /**
     * Refreshes the static networkType and carrierInfo. Shows or hides the helper's Wi-Fi labels
     * and circles depending on whether the type is WiFi, then sets the network-type text with the
     * same sizing rules as updateCellInfo.
     */
    public final void updateNetworkType() {
        try {
            // Any exception, including an empty array, keeps the previous type instead of clearing
            // it.
            networkType = NetworkUtils.getInstance(context).getNetworkType()[0];
        } catch (Exception e) {
            // the previous network type is kept
        }

        carrierInfo = NetworkUtils.getInstance(context).getCarrierInfo()[1];

        // On WiFi the helper's Wi-Fi link, SNR and circle views are hidden, and on every other
        // type they are shown; each is null-checked first.
        if ("WiFi"
                .equalsIgnoreCase(networkType)) {
            if (RfSignalViewHelper.getInstance(context, cellAdapter).wifiLinkLabel != null) {
                RfSignalViewHelper.getInstance(context, cellAdapter).wifiLinkLabel.setVisibility(View.GONE);
            }
            if (RfSignalViewHelper.getInstance(context, cellAdapter).wifiSnrLabel != null) {
                RfSignalViewHelper.getInstance(context, cellAdapter).wifiSnrLabel.setVisibility(View.GONE);
            }
            if (RfSignalViewHelper.getInstance(context, cellAdapter).wifiCircles != null) {
                RfSignalViewHelper.getInstance(context, cellAdapter).wifiCircles.setVisibility(View.GONE);
            }
        } else {
            if (RfSignalViewHelper.getInstance(context, cellAdapter).wifiLinkLabel != null) {
                RfSignalViewHelper.getInstance(context, cellAdapter).wifiLinkLabel.setVisibility(View.VISIBLE);
            }
            if (RfSignalViewHelper.getInstance(context, cellAdapter).wifiSnrLabel != null) {
                RfSignalViewHelper.getInstance(context, cellAdapter).wifiSnrLabel.setVisibility(View.VISIBLE);
            }
            if (RfSignalViewHelper.getInstance(context, cellAdapter).wifiCircles != null) {
                RfSignalViewHelper.getInstance(context, cellAdapter).wifiCircles.setVisibility(View.VISIBLE);
            }
        }
        // "None" is shown as "No Network" on two lines; any other type is shown as it is.
        if (networkType.equalsIgnoreCase("None")) {
            networkTypeText.setText("No\nNetwork");
            networkTypeText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12);
        } else {
            networkTypeText.setText(networkType);
            if (AppUtils.getScreenHeight(context) < 961) {
                networkTypeText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 22);
            } else {
                if (HomeActivity.airplaneMode || HomeActivity.isDeviceHdpi) {
                    networkTypeText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 22);
                } else {
                    if (isTablet) {
                        networkTypeText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 35);
                    } else {
                        networkTypeText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 26);
                    }

                }
            }
        }
    }

    /**
     * Shows the mobile or Wi-Fi scroll layout and exactly one set of signal circles for the type.
     * NR and 5G reuse the LTE circles but relabel the headers NCI and gNB. A null or unknown type
     * changes nothing.
     */
    public final void updateNetworkLayout() {
        if (networkType != null) {
            if (networkType.equalsIgnoreCase("2G")) {
                mobile_layout.setVisibility(View.VISIBLE);
                wifi_layout.setVisibility(View.GONE);

                g2_circles.setVisibility(View.VISIBLE);
                g3_circles.setVisibility(View.GONE);
                lte_circles.setVisibility(View.GONE);
                wifi_circles.setVisibility(View.GONE);
            } else if (networkType.equalsIgnoreCase("3G")) {
                mobile_layout.setVisibility(View.VISIBLE);
                wifi_layout.setVisibility(View.GONE);

                g2_circles.setVisibility(View.GONE);
                g3_circles.setVisibility(View.VISIBLE);
                lte_circles.setVisibility(View.GONE);
                wifi_circles.setVisibility(View.GONE);
            } else if (networkType.equalsIgnoreCase("LTE")) {
                mobile_layout.setVisibility(View.VISIBLE);
                wifi_layout.setVisibility(View.GONE);

                g2_circles.setVisibility(View.GONE);
                g3_circles.setVisibility(View.GONE);
                lte_circles.setVisibility(View.VISIBLE);
                wifi_circles.setVisibility(View.GONE);

                cgiHeaderText.setText("CGI");
                enbLabelText.setText("eNB");
            } else if (networkType.equalsIgnoreCase("NR") || networkType.equalsIgnoreCase("5G")) {
                mobile_layout.setVisibility(View.VISIBLE);
                wifi_layout.setVisibility(View.GONE);

                g2_circles.setVisibility(View.GONE);
                g3_circles.setVisibility(View.GONE);
                lte_circles.setVisibility(View.VISIBLE);
                wifi_circles.setVisibility(View.GONE);
                cgiHeaderText.setText("NCI");
                enbLabelText.setText("gNB");
            } else if (networkType.equalsIgnoreCase(("Wifi"))) {
                wifi_layout.setVisibility(View.VISIBLE);
                mobile_layout.setVisibility(View.GONE);

                g2_circles.setVisibility(View.GONE);
                g3_circles.setVisibility(View.GONE);
                lte_circles.setVisibility(View.GONE);
                wifi_circles.setVisibility(View.VISIBLE);
            } else if (networkType.equalsIgnoreCase(("NONE"))) {
                mobile_layout.setVisibility(View.VISIBLE);
                wifi_layout.setVisibility(View.GONE);
                g2_circles.setVisibility(View.INVISIBLE);
                g3_circles.setVisibility(View.GONE);
                lte_circles.setVisibility(View.GONE);
                wifi_circles.setVisibility(View.GONE);

            }
        }
    }

    /**
     * Calls SignalMonitor.restartListening once at once, then again every refreshPeriod ms on the
     * Timer's background thread. With a zero delay the first scheduled run follows almost at once.
     * Calling this twice without stopWifiPolling puts two tasks on the same timer.
     */
    public void startWifiPolling() {

        if (refreshTimer == null) {
            refreshTimer = new Timer();
        }
        final int period = refreshPeriod;

        SignalMonitor.getInstance(context).restartListening();

        refreshTimer.scheduleAtFixedRate(new TimerTask() {

            @Override
            public void run() {

                SignalMonitor.getInstance(context).restartListening();

            }
        }, 0L, period);
    }

    /**
     * purge removes the cancelled tasks, and setting the field to null makes the next start create
     * a new Timer, since a cancelled Timer rejects new tasks with IllegalStateException.
     */
    public void stopWifiPolling() {
        if (refreshTimer != null) {
            refreshTimer.cancel();
            refreshTimer.purge();
            refreshTimer = null;

        }
    }

    /**
     * Wired to the left indicator button in bindViews; page 0 of the pager.
     */
    public void showFirstPage() {
        pager.setCurrentItem(0);
    }

    /**
     * Wired to the right indicator button; page 1 of the pager.
     */
    public void showSecondPage() {
        pager.setCurrentItem(1);
    }

    /**
     * Inflates the shared action bar into the container and wires it up. Tapping the heading text
     * or the title closes the screen after hiding the soft keyboard. The icon is hidden but still
     * has a click listener that opens AboutActivity.
     */
    public final void setupActionBar() {
        action_bar_container = (LinearLayout) findViewById(R.id.layout_rf_action_bar);
        LayoutInflater inflater = getLayoutInflater();
        LinearLayout action_bar = (LinearLayout) inflater.inflate(R.layout.layout_actionbar, null);
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        action_bar_container.addView(action_bar, layoutParams);

        netvelocityIcon = (ImageView) action_bar.findViewById(R.id.img_netvelocity_icon);
        TextView mTextView1 = (TextView) findViewById(R.id.tv_screen_heading);

        heading_NAME = ((TextView) findViewById(R.id.tv_screen_heading_name));
        TextView mTextView2 = (TextView) findViewById(R.id.text_more);

        mTextView1.setVisibility(View.VISIBLE);
        heading_NAME.setVisibility(View.VISIBLE);
        mTextView2.setVisibility(View.GONE);
        netvelocityIcon.setVisibility(View.GONE);

        netvelocityIcon.setImageResource(R.drawable.icon_green);

        mTextView1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AppUtils.getInstance(context).hideSoftKeyboard(context);
                finish();
            }
        });

        heading_NAME.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AppUtils.getInstance(context).hideSoftKeyboard(context);
                finish();
            }
        });

        netvelocityIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i1 = new Intent(context, AboutActivity.class);
                context.startActivity(i1);
            }
        });
    }

    /**
     * Set in bindViews and written by both updateNetworkType and updateCellInfo.
     */
    public TextView networkTypeText;

    /**
     * Looks up every view once. The action bar goes first because it assigns heading_NAME, which
     * onCreate uses right after this returns. Views missing from the layout stay null.
     */
    public final void bindViews() {

        action_bar_container = (LinearLayout) findViewById(R.id.layout_rf_action_bar);
        setupActionBar();

        networkTypeText = (TextView) findViewById(R.id.tv_network_type);
        leftIndicator = (ImageButton) findViewById(R.id.indicator_page1);
        rightIndicator = (ImageButton) findViewById(R.id.indicator_page2);

        operatorText = (TextView) findViewById(R.id.tv_nw_operator);
        mccText = (TextView) findViewById(R.id.tv_nw_mcc);
        mncText = (TextView) findViewById(R.id.tv_nw_mnc);
        cgiText = (TextView) findViewById(R.id.tv_nw_cgi);
        pciText = (TextView) findViewById(R.id.tv_pci);
        wifiSsidText = (TextView) findViewById(R.id.tv_wifi_nw_ssid);
        wifiBssidText = (TextView) findViewById(R.id.tv_wifi_bssid);
        connectionStatusText = (TextView) findViewById(R.id.tv_nw_connection_status);
        internalIpText = (TextView) findViewById(R.id.tv_nw_internal_ip);
        wifiFrequencyText = (TextView) findViewById(R.id.tv_wifi_nw_frequency);
        connectionStatusText = (TextView) findViewById(R.id.tv_nw_connection_status);

        wifiBandText = (TextView) findViewById(R.id.tv_signal_wifi_band);

        mobile_layout = (HorizontalScrollView) findViewById(R.id.layout_nw_mobile);
        wifi_layout = (HorizontalScrollView) findViewById(R.id.layout_nw_wifi);

        cgiHeaderText = (TextView) findViewById(R.id.tv_nw_cgi_header);

        lteRssiText = (TextView) findViewById(R.id.tv_signal_lte_rssi);

        lteRsrpText = (TextView) findViewById(R.id.tv_signal_lte_rsrp);
        lteSinrText = (TextView) findViewById(R.id.tv_signal_lte_sinr);
        lteRsrqText = (TextView) findViewById(R.id.tv_signal_lte_rsrq);

        rscpText = (TextView) findViewById(R.id.tv_signal_3g_rscp);
        ecNoText = (TextView) findViewById(R.id.tv_signal_3g_ecno);
        rxLevelText = (TextView) findViewById(R.id.tv_signal_2g_rxlevel);
        rxQualityText = (TextView) findViewById(R.id.tv_signal_2g_rxquality);

        wifiRssiText = (TextView) findViewById(R.id.tv_signal_wifi_rssi);
        wifiLinkSpeedText = (TextView) findViewById(R.id.tv_signal_wifi_linkspeed);
        wifiSnrText = (TextView) findViewById(R.id.tv_signal_wifi_snr);

        wifi_circles = (LinearLayout) findViewById(R.id.layout_wifi_circles);
        g2_circles = (LinearLayout) findViewById(R.id.layout_2g_circles);
        g3_circles = (LinearLayout) findViewById(R.id.layout_3g_circles);
        lte_circles = (LinearLayout) findViewById(R.id.layout_lte_circles);

        lteRssiBg = (LinearLayout) findViewById(R.id.bg_signal_lte_rssi);
        lteRsrpBg = (LinearLayout) findViewById(R.id.bg_signal_lte_rsrp);
        lteSinrBg = (LinearLayout) findViewById(R.id.bg_signal_lte_sinr);
        lteRsrqBg = (LinearLayout) findViewById(R.id.bg_signal_lte_rsrq);

        wifiRssiBg = (LinearLayout) findViewById(R.id.bg_signal_wifi_rssi);
        wifiSnrBg = (LinearLayout) findViewById(R.id.bg_signal_wifi_snr);

        rscpBg = (LinearLayout) findViewById(R.id.bg_signal_3g_rscp);
        ecNoBg = (LinearLayout) findViewById(R.id.bg_signal_3g_ecno);
        rxLevelBg = (LinearLayout) findViewById(R.id.bg_signal_2g_rxlevel);
        rxQualityBg = (LinearLayout) findViewById(R.id.bg_signal_2g_rxquality);

        // The indicators only switch pages; they do not reload any data.
        leftIndicator.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showFirstPage();

            }
        });
        rightIndicator.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showSecondPage();
            }
        });

        bandInfoText = (TextView) findViewById(R.id.tv_band_info);
        enbText = (TextView) findViewById(R.id.tv_nw_enb);
        cellIdText = (TextView) findViewById(R.id.tv_nw_cell_id);
        lacText = (TextView) findViewById(R.id.tv_nw_lac);
        gpsStatusText = (TextView) findViewById(R.id.tv_nw_gps_status);
        pciLayout = (LinearLayout) findViewById(R.id.layout_nw_pci);
        bandInfoLayout = (LinearLayout) findViewById(R.id.lnr_band_info);
        enbHeaderLayout = (LinearLayout) findViewById(R.id.tv_nw_enb_header);
        cellIdLayout = (LinearLayout) findViewById(R.id.layout_nw_cell_id);
        lacHeaderText = (TextView) findViewById(R.id.tv_nw_lac_header);
        pciHeaderText = (TextView) findViewById(R.id.tv_nw_pci_header);
        enbLabelText = (TextView) findViewById(R.id.tv_enb_home);
        tacHeaderLayout = (LinearLayout) findViewById(R.id.ll_tac_header);
        bandHeaderText = (TextView) findViewById(R.id.lnr_band_name);
        pagerLayout = (LinearLayout) findViewById(R.id.rfInformationPager);

        lteRsrpLayout = (LinearLayout) findViewById(R.id.layout_signal_lte_rsrp);
        lteRsrqLayout = (LinearLayout) findViewById(R.id.layout_signal_lte_rsrq);
        lteSinrLayout = (LinearLayout) findViewById(R.id.layout_signal_lte_sinr);
        lteRssiLayout = (LinearLayout) findViewById(R.id.layout_signal_lte_rssi);



    }

    public LinearLayout lteRsrqLayout;
    public LinearLayout lteSinrLayout;

    public TextView bandHeaderText;
    /**
     * Last serving PCI seen on LTE or NR. It is not cleared when the type changes to 3G or 2G,
     * where updateNeighbourList ignores it.
     */
    public Integer lastPci = null;

    /**
     * Puts "-" in the identity rows and LTE signal rows and paints every LTE plate red. It is used
     * when no operator name is known. The 3G, 2G and Wi-Fi rows keep their text.
     */
    public final void resetSignalViews() {

        if (RfSignalViewHelper.getInstance(context, cellAdapter).cgiValue != null) {
            RfSignalViewHelper.getInstance(context, cellAdapter).cgiValue.setText("-");
        }
        if (RfSignalViewHelper.getInstance(context, cellAdapter).pciValue != null) {
            RfSignalViewHelper.getInstance(context, cellAdapter).pciValue.setText("-");
        }
        if (RfSignalViewHelper.getInstance(context, cellAdapter).primaryValue != null) {
            RfSignalViewHelper.getInstance(context, cellAdapter).primaryValue.setText("-");
        }
        if (RfSignalViewHelper.getInstance(context, cellAdapter).secondaryValue != null) {
            RfSignalViewHelper.getInstance(context, cellAdapter).secondaryValue.setText("-");
        }
        pciText.setText("-");
        cgiText.setText("-");
        operatorText.setText("-");
        mccText.setText("-");
        mncText.setText("-");

        lteRsrpText.setText("-");
        lteRsrqText.setText("-");
        lteRssiText.setText("-");
        lteSinrText.setText("-");

        lteRsrpBg.setBackgroundResource(R.drawable.red);
        lteRsrqBg.setBackgroundResource(R.drawable.red);
        lteRssiBg.setBackgroundResource(R.drawable.red);
        lteSinrBg.setBackgroundResource(R.drawable.red);

        bandInfoText.setText("-");
        enbText.setText("-");
        cellIdText.setText("-");
        lacText.setText("-");
        gpsStatusText.setText("-");
    }

    /**
     * Created with the no-argument constructor, so it uses the looper of the thread that builds
     * the activity, the main thread, and every view write below runs there. Codes: 1 for LTE/NR
     * signal, 2 for the neighbour list, 3 for cell info, 4 for 3G signal, 5 for 2G signal.
     */
    public Handler uiHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    // Uses the fields last stored by applyLteSignal or applyNrSignal; a null field
                    // leaves that row and its plate as they were.
                    updateRssiIndicator(lteRsrpBg, lteRsrpText, rsrpValue);
                    updateLteRssi(rssiValue);

                    updateSinr(sinrValue);
                    updateLteRsrq(rsrqValue);

                    break;
                case 2:

                    updateNeighbourList();
                    break;

                case 3:

                    // Runs updateCellInfo a second time after dispatch, on the handler's thread,
                    // so lastPci is current before message 2 reads neighbours.
                    updateCellInfo();
                    logLocation();

                    break;

                case 4:

                    updateRssiIndicator(rscpBg, rscpText, rscpValue);
                    updateEcNo(ecNoValue);

                    break;

                case 5:

                    updateRssiIndicator(rxLevelBg, rxLevelText, rxLevelValue);
                    updateRxQuality(rxQualityValue);

                    break;
            }
        }
    };
    /**
     * Last readings stored by the apply methods and read only by uiHandler. They are never reset,
     * so a missing reading repaints the previous value.
     */
    public Integer rsrpValue;
    public Integer rssiValue;
    public Double sinrValue;
    public Integer rsrqValue;
    public Integer rscpValue;
    public Integer ecNoValue;
    public Integer rxLevelValue;
    public Integer rxQualityValue;

    public TextView enbLabelText;


    /**
     * Rounds the two speed holders to two decimals with Locale.US, so the formatted string uses a
     * dot that Double.parseDouble accepts. Any failure, such as a missing holder, is printed and
     * ignored.
     */
    public final void logLocation() {
        try {
            double cspeed = DataHolderFactory.getInstance().getSpeedHolder().getValue();
            double gspeedLoc = DataHolderFactory.getInstance().getGpsSpeedHolder().getValue();
            Locale locale = Locale.US;
            Double.parseDouble(String.format(locale, "%.2f", Double.valueOf(cspeed)));
            Double.parseDouble(String.format(locale, "%.2f", Double.valueOf(gspeedLoc)));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Queues message 3, cell info, before message 2, the neighbour list. Messages on one handler
     * without delay run in order, so the neighbour read sees the lastPci that cell info just set.
     */
    public final void requestUiRefresh() {
        uiHandler.sendEmptyMessage(3);
        try {
            Log.d("rfActivity", "handler");
            uiHandler.sendEmptyMessage(2);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Repaints EcNo and its plate only while rscpAvailable is true, meaning the last 3G reading
     * carried an EcNo.
     */
    public final void updateEcNo(Integer value) {

        if (value != null) {
            String ecNo = null;
            ecNo = Integer.toString(value);
            if (ecNo != null) {
                if (rscpAvailable) {
                    ecNoText.setText(ecNo);
                    if (RfSignalViewHelper.getInstance(context, cellAdapter).secondaryValue != null) {
                        RfSignalViewHelper.getInstance(context, cellAdapter).secondaryValue.setText("" + ecNo);
                    }
                    AppUtils.setEcNoBackground(value, ecNoBg);

                }
            }
        }
    }

    /**
     * Runs on message 2 for cellular types. It empties the list and adapter, reads neighbours with
     * the reader that matches the type, drops the serving cell when needed, and refills the
     * adapter. An empty result leaves the adapter empty, and any exception is printed and
     * swallowed.
     */
    public final void updateNeighbourList() {
        try {
            if (networkType != null && !networkType.equalsIgnoreCase("WiFi")) {
                if (neighbourList != null) {
                    if (cellAdapter != null) {
                        // Clears only when both list and adapter exist, so the adapter is not
                        // emptied on the first pass while neighbourList is still null.
                        neighbourList.clear();
                        cellAdapter.clear();
                    }
                }

                if (networkType != null && networkType.equalsIgnoreCase("LTE")) {
                    neighbourList = NeighbourCellReader.getInstance(context).getNeighbourCellInfoLte(networkType, lastPci);
                } else if (networkType != null && (networkType.equalsIgnoreCase("NR")
                        || networkType.equalsIgnoreCase("5G"))) {
                    neighbourList = NeighbourCellReader.getInstance(context).getNeighbourCellInfoLte(networkType, lastPci);
                } else if (networkType != null && networkType.equalsIgnoreCase("3G")) {
                    neighbourList = NeighbourCellReader.getInstance(context).getNeighbourCellInfoWcdma(networkType);
                } else if (networkType != null && networkType.equalsIgnoreCase("2G")) {
                    neighbourList = NeighbourCellReader.getInstance(context).getNeighbourCellInfoGsm(networkType);
                }
                // Example: a 3G read of [serving, A, B] loses its first entry, and the adapter
                // shows A and B. An LTE read with a known lastPci is kept whole.
                if (neighbourList != null && neighbourList.size() > 0) {
                    // the first entry is the serving cell, unless the LTE/NR reader already left it out by its PCI
                    if (lastPci == null || "3G".equalsIgnoreCase(networkType) || "2G".equalsIgnoreCase(networkType)) {
                        neighbourList.remove(0);
                    }
                    if (cellAdapter != null) {
                        Log.d("rfActivity", "updateAdapter");
                        RfSignalViewHelper.getInstance(context, cellAdapter).refresh();
                        cellAdapter.addAll(neighbourList);
                        cellAdapter.notifyDataSetChanged();
                    } else {
                        // The new adapter starts with an empty list and is given to the helper
                        // through getInstance before being filled.
                        Log.d("rfActivity", "updateAdapter else");
                        cellAdapter = new NeighbourCellAdapter(
                                context,
                                R.layout.layout_item_rf_information,
                                new ArrayList<CellInfoNeighbour>());
                        RfSignalViewHelper.getInstance(context, cellAdapter).refresh();
                        cellAdapter.addAll(neighbourList);
                        cellAdapter.notifyDataSetChanged();
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Plain RSSI text is used up to five characters. Longer values, such as -123456, which has
     * seven, go through formatCompactValue and show as "-1E5". The plate colour comes from
     * AppUtils.setRssiBackground either way.
     */
    public final void updateLteRssi(Integer value) {

        if (value != null) {
            String lteRssi = null;
            lteRssi = Integer.toString(value);

            if (lteRssi != null) {
                if (lteRssi.length() > 5) {
                    lteRssiText.setText(formatCompactValue(Double.parseDouble(Integer
                            .toString(value))));
                } else {
                    lteRssiText.setText(String.valueOf(value));
                }
                AppUtils.setRssiBackground(value, lteRssiBg);
            }
        }
    }

    /**
     * Writes the RSRQ and colours its plate; a null value leaves both unchanged.
     */
    public final void updateLteRsrq(Integer value) {

        if (value != null) {
            String lteRsrq = null;
            lteRsrq = Integer.toString(value);

            if (lteRsrq != null) {
                lteRsrqText.setText(lteRsrq);
                AppUtils.setRsrqBackground(value, lteRsrqBg);
            }
        }
    }

    /**
     * Writes RxQuality only while rxQualityAvailable is true, so a reading without RxQuality does
     * not repaint the old value.
     */
    public final void updateRxQuality(Integer value) {

        if (value != null) {
            String rxQuality = null;
            rxQuality = Integer.toString(value);

            if (rxQuality != null) {
                if (rxQualityAvailable) {
                    rxQualityText.setText(rxQuality);
                    AppUtils.setRangeBackground(value, rxQualityBg);
                }
            }
        }
    }

    /**
     * Rounds to one decimal first. A negative value whose integer part has three characters goes
     * through formatCompactValue, which rounds it to a whole number: -12.34 becomes -12.3, the
     * split gives "-12", and the text shown is "-12". A value like 5.46 shows as "5.5". The
     * helper's secondary slot gets the same text.
     */
    public final void updateSinr(Double value) {

        if (value != null) {
            value = Double.parseDouble(String.format(Locale.US, "%.1f", value));
            String SINR = "" + value;
            if (SINR != null) {
                String[] splitted = SINR.split("\\.");

                if (value < 0 && splitted[0].length() == 3) {
                    lteSinrText.setText(formatCompactValue(value));
                    if (RfSignalViewHelper.getInstance(context, cellAdapter).secondaryValue != null) {
                        RfSignalViewHelper.getInstance(context, cellAdapter).secondaryValue.setText(formatCompactValue(value));
                    }
                } else {
                    lteSinrText.setText("" + value);
                    if (RfSignalViewHelper.getInstance(context, cellAdapter).secondaryValue != null) {
                        RfSignalViewHelper.getInstance(context, cellAdapter).secondaryValue.setText("" + value);
                    }
                }
                AppUtils.setSinrBackground(value, lteSinrBg);
            }
        }
    }

    /**
     * Writes the value into the given text view and the helper's primary slot, then picks the
     * plate colour rule from networkType: RxLevel for 2G, RSCP for 3G, RSRP for LTE, NR and 5G. On
     * Wi-Fi the plate is coloured only when wifiRssiAvailable is true. A null value changes
     * nothing.
     */
    public final void updateRssiIndicator(LinearLayout plate, TextView view,
                                          Integer value) {
        String values = null;
        if (value != null) {
            values = Integer.toString(value);
        }
        if (values != null) {
            view.setText(values);
            if (RfSignalViewHelper.getInstance(context, cellAdapter).primaryValue != null) {
                RfSignalViewHelper.getInstance(context, cellAdapter).primaryValue.setText("" + value);
            }
        }

        if (networkType != null && value != null) {
            if (networkType.equalsIgnoreCase("2G")) {
                AppUtils.setRxLevelBackground(value, plate);
            } else if (networkType.equalsIgnoreCase("3G")) {
                AppUtils.setRscpBackground(value, plate);
            } else if (networkType.equalsIgnoreCase("LTE")) {
                AppUtils.setRsrpBackground(value, plate);
            } else if (networkType.equalsIgnoreCase("NR")) {
                AppUtils.setRsrpBackground(value, plate);
            } else if (networkType.equalsIgnoreCase("5G")) {
                AppUtils.setRsrpBackground(value, plate);
            } else if (networkType.equalsIgnoreCase("Wifi")) {
                if (values != null) {
                    if (wifiRssiAvailable) {
                        view.setText(values);
                        AppUtils.setWifiRssiBackground(value, plate);
                    }
                }
            }
        }
    }

    /**
     * Posts to the UI thread, so it can be called from any thread. context is this activity, which
     * makes the cast to Activity valid.
     */
    public void showWifiNotSupported() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                AppUtils.getInstance(context).showDialog((Activity) context,
                        "This feature is not supported on WiFi", true);
            }
        });
    }

    /**
     * Shows the link speed as a bare number with no unit; a null leaves the old text.
     */
    public final void updateWifiLinkSpeed(Integer value) {

        if (value != null) {
            String linkSpeed = String.valueOf(value);

            if (linkSpeed != null) {
                wifiLinkSpeedText.setText(String.valueOf(value));
            }
        }
    }

    /**
     * Writes the SNR and colours its plate only while wifiSnrAvailable is true, as set by
     * updateWifiSignal's 0 to 120 range check.
     */
    public final void updateWifiSnr(Integer value) {

        if (value != null) {
            String snr = null;
            snr = Integer.toString(value);

            if (snr != null) {
                if (wifiSnrAvailable) {
                    AppUtils.setLevelBackground(value, wifiSnrBg);
                    wifiSnrText.setText("" + snr);
                }
            }
        }
    }

    /**
     * The order matters: updateCellInfo refreshes networkType, so dispatchSignal then picks the
     * apply method for the current type, and requestUiRefresh queues the cell-info and neighbour
     * passes after the signal message already posted.
     */
    @Override
    public void onSignalChanged(SignalParameters signalParameters) {
        updateCellInfo();
        dispatchSignal(signalParameters);
        requestUiRefresh();
    }

    /**
     * While resumed, refreshes the type and layout on each Wi-Fi broadcast. If Wi-Fi is on and
     * connected, it fills SSID, BSSID, IP, frequency, band and status, then the RSSI, link speed
     * and SNR rows; otherwise it dashes out the Wi-Fi rows.
     */
    public class WifiMonitor extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (isResumed) {
                updateNetworkType();
                updateNetworkLayout();
                // Uses the receiver's Context argument, which shadows the activity field inside
                // this method.
                boolean connected = NetworkUtils.getInstance(context).isWifiActive(context);
                if (wifiManager != null && wifiManager.isWifiEnabled() && connected) {
                    /*---Wifi Parameters--*/
                    String band = NetworkUtils.getInstance(context).getWifiBand();
                    String internalIp = NetworkUtils.getInstance(context).getInternalIp(true);
                    int frequency = 0;
                    WifiInfo connectionInfo = wifiManager.getConnectionInfo();
                    String ssid = null;
                    String bssid = null;
                    if (connectionInfo != null) {
                        ssid = wifiManager.getConnectionInfo().getSSID();
                        // WifiInfo.getSSID returns the name wrapped in double quotes when it is
                        // valid UTF-8, so every quote character is removed for display.
                        ssid = ssid.replaceAll("\"", "");
                        bssid = wifiManager.getConnectionInfo().getBSSID();
                    }
                    // The frequency comes from the scan entry whose BSSID matches the connected
                    // one. With no match it stays 0 and shows as "0 MHz".
                    List<ScanResult> scanResultList = wifiManager.getScanResults();
                    if (scanResultList != null) {
                        for (ScanResult result : scanResultList) {
                            if (bssid != null && result.BSSID != null
                                    && bssid.equalsIgnoreCase(result.BSSID)) {
                                frequency = result.frequency;

                                AppUtils.getNearestServerFrequency(frequency);
                            }
                        }
                    }

                    boolean networkIsAvailable = NetworkUtils.getInstance(context).isConnected();

                    // With no connection info the identity rows keep their old text, but
                    // operatorName still becomes null below.
                    if (ssid != null) {
                        wifiSsidText.setText(ssid);
                        wifiBssidText.setText(bssid);
                        internalIpText.setText(internalIp);

                        wifiFrequencyText.setText(String.valueOf(frequency) + " MHz");

                        if (band != null) {
                            wifiBandText.setText(band);
                        }

                        if (networkIsAvailable) {
                            connectionStatusText.setText("Connected");
                        } else {
                            connectionStatusText.setText("Disconnected");
                        }
                    }
                    operatorName = ssid;
                    NetworkUtils.getInstance(context).updateNetworkState(context);

                    updateWifiSignal();
                } else {
                    // The SSID and band texts are not cleared here, and the SNR plate gets the
                    // colour AppUtils.setLevelBackground gives for -121.
                    Log.e(className, "You are NOT connected to WIFI");
                    wifiBssidText.setText("-");
                    wifiFrequencyText.setText("-");
                    internalIpText.setText("-");
                    connectionStatusText.setText("-");

                    wifiRssiText.setText("-");
                    wifiLinkSpeedText.setText("-");
                    wifiSnrText.setText("-");
                    AppUtils.setLevelBackground(-121, wifiSnrBg);
                }
            }
        }
    }

    /**
     * Formats the value with no decimals and, when the result has more than five characters,
     * writes it as the leading digit plus a power of ten. Example: -123456 gives "-123456", seven
     * characters; the exponent is 6 digits minus 1 = 5; -123456 / 10^5 = -1.23456 rounds to "-1",
     * giving "-1E5". Example: 99999 has five characters and is returned as "99999".
     */
    public final String formatCompactValue(Double value) {
        String compact = String.format(Locale.US, "%.0f", value);

        if (compact.length() > 5) {
            // With "%.0f" a finite value has no decimal point, so the exponent is the number of
            // digits with the minus sign removed, before the decrement below.
            int power = compact.indexOf(".") >= 0 ? compact.indexOf(".") : compact.replace("-", "").length();
            power--;

            double pow = Math.pow(10.0D, power);

            Double rounded = Double.valueOf(compact);
            double val = rounded.doubleValue() / pow;
            compact = String.format(Locale.US, "%.0f", val) + "E" + power;

        } else {
            return compact;
        }

        return compact;
    }

    /**
     * Reads RSSI and link speed from the current connection and the SNR from SignalValueHolder,
     * then repaints the three Wi-Fi rows. Callers must ensure Wi-Fi is connected, since
     * getConnectionInfo is used here without a null check.
     */
    public final void updateWifiSignal() {

        int rssi = wifiManager.getConnectionInfo().getRssi();
        Integer linkSpeed = wifiManager.getConnectionInfo().getLinkSpeed();

        WifiHelper wifiHelper = new WifiHelper();
        // The SNR is refreshed only when WifiHelper returns info and the holder has a value. It is
        // truncated by intValue, so 34.8 becomes 34; otherwise the previous snrValue is reused.
        if (wifiHelper.getWifiInfo(context) != null) {
            Double wifiSnr = SignalValueHolder.wifiSnr;
            if (wifiSnr != null) {
                snrValue = wifiSnr.intValue();
            }
        }

        // RSSI from -120 to 0 is treated as usable. Outside that range, for example 5, the text is
        // still written but the plate is not coloured, because updateRssiIndicator checks
        // wifiRssiAvailable.
        if (rssi >= -120 && rssi <= 0) {
            wifiRssiAvailable = true;
            updateRssiIndicator(wifiRssiBg, wifiRssiText, rssi);
        } else {
            wifiRssiAvailable = false;
            updateRssiIndicator(wifiRssiBg, wifiRssiText, rssi);
        }
        updateWifiLinkSpeed(linkSpeed);

        int snr = snrValue;
        // SNR from 0 to 120 is written and coloured. Outside that range, for example -3,
        // updateWifiSnr leaves both the text and the plate unchanged.
        if (snr >= 0 && snr <= 120) {
            wifiSnrAvailable = true;
            updateWifiSnr(snr);
        } else {
            wifiSnrAvailable = false;
            updateWifiSnr(snr);
        }
    }

}
