package com.welvador.nvengineer.activity;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiManager;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Handler;
import android.telephony.TelephonyManager;
import android.util.TypedValue;
import android.view.ContextThemeWrapper;
import android.view.View;
import android.widget.Button;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.appcompat.app.b;
import com.welvador.nvengineer.beans.NeighbourCellHolder;
import com.welvador.nvengineer.beans.TestHistory;
import com.welvador.nvengineer.customFloatingMenu.FloatingActionButton;
import com.welvador.nvengineer.customFloatingMenu.FloatingActionsMenu;
import java.util.ArrayList;
import java.util.List;
import unnamed.ActivityCallback;
import unnamed.AppLogger;
import unnamed.AppUtils;
import unnamed.HomeDataHolder;
import unnamed.HomeScreenManager;
import unnamed.HomeTestManager;
import unnamed.NetworkUtils;
import unnamed.PassiveSdkController;

/**
 * Suppresses the Android lint suggestion to use SparseArray in place of maps keyed by Integer.
 */
@SuppressLint("UseSparseArrays")
public class HomeActivity extends b implements View.OnClickListener, ActivityCallback
{
    public static boolean isDeviceHdpi;
    public static boolean airplaneMode;
    public static String networkType;
    public static final String TAG = HomeActivity.class.getSimpleName();
    /**
     * Defaults to true for every activity instance, since the field is static.
     */
    public static boolean autoStart = true;
    /**
     * Static, so it is shared across activity instances. WifiMonitor reads it to decide whether to
     * re-read the Wi-Fi frequency and channel.
     */
    public static boolean isTestRunning = false;
    /**
     * Starts as null. It has to be assigned before a connected Wi-Fi broadcast reaches
     * WifiMonitor, which writes to it without a null check.
     */
    public static TestHistory testHistory = null;
    public static boolean isAdvanceMode = false;
    public LinearLayout floatingMenuLayout;
    public Handler delayHandler;
    public Runnable refreshRunnable;
    public LinearLayout cellIdHeaderLayout;
    public LinearLayout bandLayout;
    public TextView statusText;
    public LinearLayout goodLayout;
    public TextView cellIdText;
    public TextView wifiSignalText;
    public FloatingActionsMenu floatingMenu;
    public TextView wifiSpeedText;
    public ContextThemeWrapper themeWrapper;
    public TextView deviceIdText;
    public FloatingActionButton deviceInfoButton;
    public AlertDialog currentDialog;
    public TextView bssidText;
    public ArrayList<Integer> bandList;
    public FloatingActionButton addButton;
    public FloatingActionButton menuButton;
    public TextView linkText;
    public HomeScreenManager screenManager;
    public TextView channelText;
    public TextView cellText;
    public TextView sessionText;
    public Double rateValue;
    public TextView cellIdValueText;
    public TextView operatorLabelText;
    public LinearLayout midLayout;
    public TextView connectionStateText;
    public boolean wifiConnected;
    public TextView carrierText;
    public HomeTestManager testManager;
    public TextView wifiSsidText;
    public LinearLayout badLayout;
    public HomeDataHolder dataHolder;
    public TextView bandText2;
    public LinearLayout bandLayout2;
    public TextView wifiIpText;
    public Integer earfcnValue;
    public TextView wifiFrequencyText;
    public Integer cellIdValue;
    public PopupWindow bandPopup;
    public LinearLayout chartLayout;
    public TextView wifiStateText;
    public Integer bandValue;
    public LinearLayout cellLayoutB;
    public LinearLayout cellLayout;
    public TextView wifiSecurityText;
    public Integer cqiValue;
    public LinearLayout enodeBLayout;
    public TextView bandText3;
    public Integer bandwidthValue;
    public LinearLayout lteLayout;
    public TextView bandText;
    public Integer earfcnValue2;
    public LinearLayout ecioLayout;
    public TextView wifiBandText;
    public Integer bandValue2;
    public LinearLayout downloadLayout;
    public TextView countText;
    public LinearLayout sinrLayout;
    public TextView channelText2;
    public Integer cellIdValue2;
    public LinearLayout bottomLayout;
    public LinearLayout mobileLayout;
    public TextView ipText;
    public LinearLayout gaugeLayoutTwo;
    public LinearLayout bandLabelLayout;
    public TextView imeiText;
    public Integer pciValue;
    public Button allowButton;
    public LinearLayout wifiLayout;
    public TextView dataText;
    public Integer ciValue;
    public LinearLayout uploadLayout;
    public HorizontalScrollView mobileScrollView;
    public LinearLayout gaugeLayout;
    public HorizontalScrollView channelScroll;
    public ImageView bandLockIcon;
    public LinearLayout bandInfoLayout;
    public Context appContext;
    public LinearLayout bandInfoLayout2;
    public LinearLayout signalInfoLayout;
    public TextView networkTypeText;
    public String firstSsid;
    public LinearLayout linkLayout;
    public TextView networkText;
    /**
     * Both coordinates stay at 0.0 until a location is stored.
     */
    public double lastLatitude;
    public LinearLayout cellDetailsLayout;
    public TextView cqiLabel;
    public double lastLongitude;
    public LinearLayout hintLayout;
    public TextView distanceText;
    public LinearLayout consentLayout;
    public TextView bandLabel;
    public LinearLayout chartLayout2;
    public TextView jitterText;
    public NetworkSwitchReceiver networkReceiver;
    public LinearLayout infoBar;
    public TextView bssidValueText;
    public LinearLayout bandLockLayout;
    public TextView frequencyValueText;
    public WifiManager wifiManager;
    public TextView channelValueText;
    public String currentSsid;
    public LinearLayout bandLockMenuLayout;
    public TextView bssidText2;
    public boolean isActive;
    public String currentBssid;
    public LinearLayout advanceModeLayout;
    public ScanResult lastScanResult;
    public String securityType;
    public String channelBand;
    public Integer channelNumber;
    public Integer frequency;
    public Long backPressed;
    public List<Double> rateSamples;
    public TelephonyManager telephonyManager;
    public String operatorName;
    public ArrayList<Double> downloadRates;
    public ArrayList<Double> uploadRates;
    public ArrayList<Double> latencyValues;
    public ArrayList<Integer> rsrpValues;
    public ArrayList<Integer> rsrqValues;
    public ArrayList<Integer> sinrValues;
    public ArrayList<Integer> rssiValues;
    public ArrayList<Integer> cqiValues;
    public ArrayList<Integer> pciValues;
    public ArrayList<Integer> earfcnValues;
    public int signalLevel;
    public int lteLevel;
    public int rssiLevel;
    public int nrCellCount;
    public boolean wifiEnabledFlag;
    public boolean gpsEnabledFlag;
    public ArrayList<NeighbourCellHolder> neighbourCells;
    public boolean cellScanActive;
    public Integer lastCellId;
    public String deepLinkUrlValue;

    /**
     * Static accessors below read or write fields of the given activity instance and add no checks
     * of their own.
     */
    public static TextView getWifiIpText(HomeActivity homeActivity)
    {
        return homeActivity.wifiIpText;
    }

    public static void applySignalLevel(HomeActivity homeActivity, Integer num)
    {
        homeActivity.showSignalLevel(num);
    }

    public static TextView getOperatorLabelText(HomeActivity homeActivity)
    {
        return homeActivity.operatorLabelText;
    }

    public static void applyQualityLevel(HomeActivity homeActivity, Integer num)
    {
        homeActivity.showQualityLevel(num);
    }

    public static TextView getChannelText2(HomeActivity homeActivity)
    {
        return homeActivity.channelText2;
    }

    public static void applyRate(HomeActivity homeActivity, Double rate)
    {
        homeActivity.showRate(rate);
    }

    public static TextView getSessionText(HomeActivity homeActivity)
    {
        return homeActivity.sessionText;
    }

    public static void applyLevelColor(HomeActivity homeActivity, LinearLayout layout, TextView view, Integer num)
    {
        homeActivity.setLevelColor(layout, view, num);
    }

    public static String getDeepLinkUrlValue(HomeActivity homeActivity)
    {
        return homeActivity.deepLinkUrlValue;
    }

    public static TextView getCellIdValueText(HomeActivity homeActivity)
    {
        return homeActivity.cellIdValueText;
    }

    public static String getTag()
    {
        return TAG;
    }

    public static double getLastLatitude(HomeActivity homeActivity)
    {
        return homeActivity.lastLatitude;
    }

    public static TextView getNetworkText(HomeActivity homeActivity)
    {
        return homeActivity.networkText;
    }

    public static double getLastLongitude(HomeActivity homeActivity)
    {
        return homeActivity.lastLongitude;
    }

    public static TextView getNetworkTypeText(HomeActivity homeActivity)
    {
        return homeActivity.networkTypeText;
    }

    public static LinearLayout getConsentLayout(HomeActivity homeActivity)
    {
        return homeActivity.consentLayout;
    }

    public static TextView getCqiLabel(HomeActivity homeActivity)
    {
        return homeActivity.cqiLabel;
    }

    public static LinearLayout getCellDetailsLayout(HomeActivity homeActivity)
    {
        return homeActivity.cellDetailsLayout;
    }

    public static TextView getCountText(HomeActivity homeActivity)
    {
        return homeActivity.countText;
    }

    public static LinearLayout getBandInfoLayout(HomeActivity homeActivity)
    {
        return homeActivity.bandInfoLayout;
    }

    public static TextView getDistanceText(HomeActivity homeActivity)
    {
        return homeActivity.distanceText;
    }

    public static LinearLayout getChartLayout2(HomeActivity homeActivity)
    {
        return homeActivity.chartLayout2;
    }

    public static TextView getLinkText(HomeActivity homeActivity)
    {
        return homeActivity.linkText;
    }

    public static int getLteLevel(HomeActivity homeActivity)
    {
        return homeActivity.lteLevel;
    }

    public static TextView getDeviceIdText(HomeActivity homeActivity)
    {
        return homeActivity.deviceIdText;
    }

    public static Integer getEarfcnValue2(HomeActivity homeActivity)
    {
        return homeActivity.earfcnValue2;
    }

    public static TextView getStatusText(HomeActivity homeActivity)
    {
        return homeActivity.statusText;
    }

    public static FloatingActionsMenu getActionsMenu(HomeActivity homeActivity)
    {
        return homeActivity.floatingMenu;
    }

    public static TextView getWifiSignalText(HomeActivity homeActivity)
    {
        return homeActivity.wifiSignalText;
    }

    public static ImageView getBandLockIcon(HomeActivity homeActivity)
    {
        return homeActivity.bandLockIcon;
    }

    public static TextView getWifiSsidText(HomeActivity homeActivity)
    {
        return homeActivity.wifiSsidText;
    }

    public static boolean isWifiEnabledFlag(HomeActivity homeActivity)
    {
        return homeActivity.wifiEnabledFlag;
    }

    public static TextView getBandText(HomeActivity homeActivity)
    {
        return homeActivity.bandText;
    }

    public static boolean isGpsEnabledFlag(HomeActivity homeActivity)
    {
        return homeActivity.gpsEnabledFlag;
    }

    public static TextView getWifiBandText(HomeActivity homeActivity)
    {
        return homeActivity.wifiBandText;
    }

    public static LinearLayout getMidLayout(HomeActivity homeActivity)
    {
        return homeActivity.midLayout;
    }

    public static TextView getWifiFrequencyText(HomeActivity homeActivity)
    {
        return homeActivity.wifiFrequencyText;
    }

    public static LinearLayout getBadLayout(HomeActivity homeActivity)
    {
        return homeActivity.badLayout;
    }

    public static TextView getWifiSpeedText(HomeActivity homeActivity)
    {
        return homeActivity.wifiSpeedText;
    }

    public static LinearLayout getMobileLayout(HomeActivity homeActivity)
    {
        return homeActivity.mobileLayout;
    }

    public static TextView getWifiSecurityText(HomeActivity homeActivity)
    {
        return homeActivity.wifiSecurityText;
    }

    public static LinearLayout getBandLabelLayout(HomeActivity homeActivity)
    {
        return homeActivity.bandLabelLayout;
    }

    public static TextView getWifiStateText(HomeActivity homeActivity)
    {
        return homeActivity.wifiStateText;
    }

    public static LinearLayout getWifiLayout(HomeActivity homeActivity)
    {
        return homeActivity.wifiLayout;
    }

    public static TextView getJitterText(HomeActivity homeActivity)
    {
        return homeActivity.jitterText;
    }

    public static LinearLayout getDownloadLayout(HomeActivity homeActivity)
    {
        return homeActivity.downloadLayout;
    }

    public static int getRssiLevel(HomeActivity homeActivity)
    {
        return homeActivity.rssiLevel;
    }

    public static LinearLayout getChartLayout(HomeActivity homeActivity)
    {
        return homeActivity.chartLayout;
    }

    public static WifiManager getWifiManager(HomeActivity homeActivity)
    {
        return homeActivity.wifiManager;
    }

    public static LinearLayout getGoodLayout(HomeActivity homeActivity)
    {
        return homeActivity.goodLayout;
    }

    public static void setLteLevel(HomeActivity homeActivity, int i)
    {
        homeActivity.lteLevel = i;
    }

    public static LinearLayout getFloatingMenuLayout(HomeActivity homeActivity)
    {
        return homeActivity.floatingMenuLayout;
    }

    public static void setCiValue(HomeActivity homeActivity, Integer num)
    {
        homeActivity.ciValue = num;
    }

    public static LinearLayout getAdvanceModeLayout(HomeActivity homeActivity)
    {
        return homeActivity.advanceModeLayout;
    }

    /**
     * Despite the method name, the value is stored in lastCellId.
     */
    public static void setPciId(HomeActivity homeActivity, Integer num)
    {
        homeActivity.lastCellId = num;
    }

    public static LinearLayout getBottomLayout(HomeActivity homeActivity)
    {
        return homeActivity.bottomLayout;
    }

    public static void setTelephonyManager(HomeActivity homeActivity, TelephonyManager telephonyManager)
    {
        homeActivity.telephonyManager = telephonyManager;
    }

    public static LinearLayout getGaugeLayoutTwo(HomeActivity homeActivity)
    {
        return homeActivity.gaugeLayoutTwo;
    }

    public static void setRssiLevel(HomeActivity homeActivity, int i)
    {
        homeActivity.rssiLevel = i;
    }

    public static LinearLayout getBandLayout2(HomeActivity homeActivity)
    {
        return homeActivity.bandLayout2;
    }

    public static void refreshCellData(HomeActivity homeActivity)
    {
        homeActivity.updateCellData();
    }

    public static Handler getDelayHandler(HomeActivity homeActivity)
    {
        return homeActivity.delayHandler;
    }

    public static void refreshSignalViews(HomeActivity homeActivity)
    {
        homeActivity.updateSignalViews();
    }

    public static PopupWindow getBandPopup(HomeActivity homeActivity)
    {
        return homeActivity.bandPopup;
    }

    public static void refreshQualityViews(HomeActivity homeActivity)
    {
        homeActivity.updateQualityViews();
    }

    public static boolean isCellScanActive(HomeActivity homeActivity)
    {
        return homeActivity.cellScanActive;
    }

    public static void refreshNeighbourViews(HomeActivity homeActivity)
    {
        homeActivity.updateNeighbourViews();
    }

    public static Integer getCellIdValue2(HomeActivity homeActivity)
    {
        return homeActivity.cellIdValue2;
    }

    public static void displayMessage(HomeActivity homeActivity, String message)
    {
        homeActivity.showMessage(message);
    }

    public static Integer getEarfcnValue(HomeActivity homeActivity)
    {
        return homeActivity.earfcnValue;
    }

    public static void refreshTestViews(HomeActivity homeActivity)
    {
        homeActivity.updateTestViews();
    }

    public static Integer getCellIdValue(HomeActivity homeActivity)
    {
        return homeActivity.cellIdValue;
    }

    public static void refreshLayoutViews(HomeActivity homeActivity)
    {
        homeActivity.updateLayoutViews();
    }

    public static Integer getBandValue(HomeActivity homeActivity)
    {
        return homeActivity.bandValue;
    }

    public static void triggerStartTest(HomeActivity homeActivity)
    {
        homeActivity.startTest();
    }

    public static Runnable getRefreshRunnable(HomeActivity homeActivity)
    {
        return homeActivity.refreshRunnable;
    }

    public static void triggerMenuClick(HomeActivity homeActivity, View view)
    {
        homeActivity.handleMenuClick(view);
    }

    public static Integer getCqiValue(HomeActivity homeActivity)
    {
        return homeActivity.cqiValue;
    }

    public static void triggerStopTest(HomeActivity homeActivity)
    {
        homeActivity.stopTest();
    }

    public static Integer getBandwidthValue(HomeActivity homeActivity)
    {
        return homeActivity.bandwidthValue;
    }

    public static void triggerDeviceInfo(HomeActivity homeActivity)
    {
        homeActivity.showDeviceInfo();
    }

    public static Double getRateValue(HomeActivity homeActivity)
    {
        return homeActivity.rateValue;
    }

    public static void triggerSettings(HomeActivity homeActivity)
    {
        homeActivity.showSettings();
    }

    public static TelephonyManager getTelephonyManager(HomeActivity homeActivity)
    {
        return homeActivity.telephonyManager;
    }

    public static void triggerShare(HomeActivity homeActivity)
    {
        homeActivity.shareResults();
    }

    /**
     * Runs startPassive(true) off the main thread. It returns null, so there is no result to hand
     * back.
     */
    public class BackgroundRefreshTask extends AsyncTask
    {
        public final Context context;

        public BackgroundRefreshTask(Context context)
        {
            this.context = context;
        }

        @Override
        public Object doInBackground(Object[] objects)
        {
            // The controller is looked up with the activity's appContext, not with the context
            // passed to this task.
            PassiveSdkController.getInstance(appContext).startPassive(true);
            return null;
        }
    }

    /**
     * ssid, bssid and ipAddress live on this receiver, so they carry over between broadcasts until
     * replaced.
     */
    public class WifiMonitor extends BroadcastReceiver
    {
        public String ssid = null;
        public String bssid = null;
        public String ipAddress = null;

        /**
         * Shows either the detailed views (advance mode) or the compact ones, then records the
         * same values into testHistory. testHistory must already be non-null here, because it is
         * used without a check.
         */
        public final void refreshDisplay()
        {
            if (isAdvanceMode)
            {
                updateConnectedViews();
            }
            else
            {
                if (channelBand != null)
                {
                    bandText.setText(channelBand);
                }
                // In compact mode the SSID is shown in cqiLabel, not in a Wi-Fi specific view.
                cqiLabel.setText(ssid);
                if (channelNumber != null)
                {
                    getChannelNumberText(HomeActivity.this).setText(String.valueOf(channelNumber));
                }
            }
            if (ipAddress != null)
            {
                testHistory.setInternalIp(ipAddress);
            }
            // bssid is written even when null, while IP, frequency and channel are only written
            // when present, so a missing BSSID clears the stored one.
            testHistory.setBssid(bssid);
            if (frequency != null)
            {
                testHistory.setFrequency(frequency);
            }
            if (channelNumber != null)
            {
                testHistory.setChannel(channelNumber);
            }
            // Only the first SSID seen is kept. Later network changes do not overwrite firstSsid.
            if (firstSsid == null)
            {
                firstSsid = ssid;
            }
        }

        /**
         * SSID, BSSID and IP are always overwritten, even with null. Frequency and band keep their
         * previous text when the new value is missing.
         */
        public final void updateConnectedViews()
        {
            wifiSsidText.setText(ssid);
            getWifiBssidText(HomeActivity.this).setText(bssid);
            wifiIpText.setText(ipAddress);
            if (frequency != null)
            {
                wifiFrequencyText.setText(frequency + " MHz");
            }
            if (channelBand != null)
            {
                wifiBandText.setText(channelBand);
            }
            if (wifiConnected)
            {
                wifiStateText.setText("Connected");
            }
            else
            {
                wifiStateText.setText("Disconnected");
            }
        }

        /**
         * Fills frequency, channelBand and channelNumber from the live connection info or from the
         * matching scan result, depending on API level and whether location is enabled.
         */
        public final void retrieve()
        {
            lastScanResult = NetworkUtils.getInstance(appContext).getConnectedScanResult();
            int sdkInt = Build.VERSION.SDK_INT;
            // The check is strictly greater than 21. With location off on API 22 and up, the
            // frequency comes from the live connection info and the scan result is not used. On
            // API 21 exactly, the scan result is tried first even with location off.
            if (sdkInt > 21 && !AppUtils.isLocationEnabled(appContext) && wifiManager.getConnectionInfo() != null)
            {
                frequency = wifiManager.getConnectionInfo().getFrequency();
                channelBand = NetworkUtils.getInstance(appContext).getBandName(wifiManager.getConnectionInfo().getFrequency());
                channelNumber = AppUtils.getWifiChannel(wifiManager.getConnectionInfo().getFrequency());
            }
            else
            {
                if (lastScanResult != null)
                {
                    frequency = lastScanResult.frequency;
                    channelBand = NetworkUtils.getInstance(appContext).getBandName(lastScanResult.frequency);
                    channelNumber = AppUtils.getWifiChannel(lastScanResult.frequency);
                    // securityType is only updated on this path. The connection-info paths leave
                    // the previous value in place, and that value is later copied into
                    // testHistory.
                    securityType = NetworkUtils.getInstance(appContext).getSecurityType(lastScanResult);
                }
                else if (sdkInt >= 21 && wifiManager.getConnectionInfo() != null)
                {
                    frequency = wifiManager.getConnectionInfo().getFrequency();
                    channelBand = NetworkUtils.getInstance(appContext).getBandName(wifiManager.getConnectionInfo().getFrequency());
                    channelNumber = AppUtils.getWifiChannel(wifiManager.getConnectionInfo().getFrequency());
                }
            }
        }

        @Override
        public void onReceive(Context context, Intent intent)
        {
            // Nothing at all happens when wifiEnabledFlag is false, not even clearing the views.
            if (wifiEnabledFlag)
            {
                refreshDownloadStats(HomeActivity.this);
                boolean isConnected = NetworkUtils.getInstance(appContext).isWifiConnected(appContext);
                if (wifiManager != null && wifiManager.isWifiEnabled() && isConnected)
                {
                    networkText.setText("Network");
                    // While a test runs, frequency, band and channel are left frozen so the values
                    // recorded for the test do not shift mid-run. SSID, BSSID and IP below are
                    // still refreshed.
                    if (!isTestRunning)
                    {
                        retrieve();
                    }
                    // The IP is fetched on every connected broadcast, including while a test is
                    // running.
                    ipAddress = NetworkUtils.getInstance(appContext).getIpAddress(true);
                    if (wifiManager.getConnectionInfo() != null)
                    {
                        ssid = wifiManager.getConnectionInfo().getSSID();
                        // getSSID() wraps UTF-8 names in double quotes, so "\"Home\"" becomes Home
                        // before it is shown or stored.
                        ssid = ssid.replaceAll("\"", "");
                        bssid = wifiManager.getConnectionInfo().getBSSID();
                    }
                    wifiConnected = NetworkUtils.getInstance(appContext).isConnected();

                    // ssid stays null only if connection info has been null on every broadcast so
                    // far. Once set, it keeps its last value even when a later call returns no
                    // connection info.
                    if (ssid != null)
                    {
                        refreshDisplay();
                    }
                    else
                    {
                        cqiLabel.setText("-");
                    }
                    // These are copied even when null, unlike the testHistory write just below,
                    // which skips a null SSID.
                    currentSsid = ssid;
                    currentBssid = bssid;
                    if (currentSsid != null)
                    {
                        testHistory.setSsid(currentSsid);
                    }
                    if (securityType != null)
                    {
                        testHistory.setSecurityType(securityType);
                    }
                    refreshLteStats(HomeActivity.this);
                    refreshCellData(HomeActivity.this);
                }
                else
                {
                    // Only the advance-mode views are reset to "-". In compact mode the last shown
                    // Wi-Fi values stay on screen.
                    AppLogger.log(getTag(), "You are NOT connected to WIFI");
                    if (isAdvanceMode)
                    {
                        getWifiBssidText(HomeActivity.this).setText("-");
                        wifiFrequencyText.setText("-");
                        wifiIpText.setText("-");
                        wifiStateText.setText("-");
                        wifiSignalText.setText("-");
                        wifiSpeedText.setText("-");
                        wifiSecurityText.setText("-");
                        // The same constant is passed to both background setters, so both
                        // advance-mode views show the same level when Wi-Fi is down.
                        AppUtils.setLevelBackground(-121, chartLayout2);
                        AppUtils.setRsrpBackground(-121, downloadLayout);
                    }
                }
            }
        }
    }

    public class NetworkSwitchReceiver extends BroadcastReceiver
    {
        public NetworkSwitchReceiver()
        {
        }

        /**
         * Each broadcast posts its own delayed runnable and none is ever cancelled, so several
         * quick network changes lead to several refreshes, each 5 seconds after its own broadcast.
         */
        @Override
        public void onReceive(final Context context, Intent intent)
        {
            // A Handler built with no arguments uses the looper of the calling thread. For a
            // receiver registered in the usual way that is the main thread, which is what lets
            // run() touch the views.
            final Handler handler = new Handler();
            try
            {
                // Waits for the new connection to settle before updating the views
                handler.postDelayed(new Runnable()
                {
                    @Override
                    public void run()
                    {
                        refreshDownloadStats(HomeActivity.this);
                        // The match is case-insensitive. This branch only switches to the Wi-Fi
                        // layout. Nothing here makes the mobile layout visible for other network
                        // types.
                        if ("WiFi".equalsIgnoreCase(networkType))
                        {
                            mobileLayout.setVisibility(View.GONE);
                            wifiLayout.setVisibility(View.VISIBLE);
                        }
                        // A null networkType is handled the same as "None" and falls into the
                        // no-network branch.
                        if (networkType != null && !networkType.equalsIgnoreCase("None"))
                        {
                            // Text size picks: screen height under 961 gives 22sp. A taller screen
                            // gives 35sp with the GPS flag set and 26sp without it, unless
                            // airplane mode or an hdpi device forces 22sp.
                            if (AppUtils.getScreenHeight(appContext) < 961)
                            {
                                networkTypeText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 22);
                            }
                            else if (!airplaneMode && !isDeviceHdpi)
                            {
                                if (gpsEnabledFlag)
                                    networkTypeText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 35);
                                else networkTypeText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 26);
                            }
                            else
                            {
                                networkTypeText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 22);
                            }

                            // The service is fetched lazily, so the field is non-null before the
                            // three refresh calls that follow.
                            if (telephonyManager == null)
                                setTelephonyManager(HomeActivity.this, (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE));
                            refreshNetworkParams();
                            dispatchSignalParams(null);
                            calculateSignalParameter();
                        }
                        else
                        {
                            // The upload and NR stats are only refreshed in advance mode, where
                            // those views are in use.
                            if (isAdvanceMode)
                            {
                                refreshUploadStats(HomeActivity.this);
                                refreshNrStats(HomeActivity.this);
                            }
                            // The two-line label is paired with the small 12sp size set below.
                            networkTypeText.setText("No\nNetwork");
                            cqiLabel.setText("-");
                            networkTypeText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
                            // INVISIBLE rather than GONE keeps the band label's space in the
                            // layout, so the surrounding views do not shift.
                            bandLabelLayout.setVisibility(View.INVISIBLE);
                            mobileLayout.setVisibility(View.GONE);
                            chartLayout.setVisibility(View.GONE);
                            wifiLayout.setVisibility(View.GONE);
                        }
                    }
                }, 5 * 1000);
            }
            catch (Exception e)
            {
                AppLogger.log("error", "NetworkSwitcher: " + e.getMessage());
            }
        }
    }
}
