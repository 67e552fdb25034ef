/*
 * Shows the stored result of one web performance test run, loaded from a local history database by
 * the id in the launching intent. onCreate reads the extras first (intentFrom, wptScript,
 * historyId, history), then binds the views, and only when a history was found fills the screen.
 * The first web test result's network type picks the visible panels, and the URL rows feed a list
 * adapter. A freshly finished run is then uploaded or saved for later sync. Share writes and sends
 * a CSV; restart and back return result code 101 to the caller, and the networkType field links
 * setNetworkTypeText to the NR/5G checks in showLteParams.
 */
package com.welvador.nvengineer.iptool.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.util.TypedValue;
import android.view.View;
import android.widget.Button;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.FileProvider;

import com.welvador.nvengineer.R;
import com.welvador.nvengineer.recipes.beans.DefaultUrls;
import com.welvador.nvengineer.recipes.beans.WebTestResult;
import com.welvador.nvengineer.wpt.beans.AdHocTestHistory;
import com.welvador.nvengineer.wpt.beans.WptScript;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import unnamed.AdHocHistoryDatabase;
import unnamed.AdHocPrefs;
import unnamed.AdHocTestCsvManager;
import unnamed.AppLogger;
import unnamed.AppUtils;
import unnamed.DebugLog;
import unnamed.NetworkUtils;
import unnamed.PermissionRequester;
import unnamed.WptTestService;
import unnamed.UrlTestAdapter;
import unnamed.WorkOrderUtil;
import unnamed.WptUtils;

/**
 * Implements View.OnClickListener so the four action images share one onClick that dispatches on
 * view id. The auto-start exit button gets its own anonymous listener instead.
 */
public class AdHocTestResultActivity extends Activity implements View.OnClickListener {

    /**
     * Set to this activity in onCreate before any helper call, and passed to every singleton
     * getInstance and to the list adapter.
     */
    public Context context;
    public static String TAG = AdHocTestResultActivity.class.getSimpleName();
    /**
     * Read from the launching intent as a parcelable and put unchanged into the result intent of
     * finishWithRestart, so the caller receives the same script back.
     */
    public WptScript wptScript;
    /**
     * Stays null when the intent has no usable id or the database lookup returns nothing; onCreate
     * then skips all filling of the screen, but the buttons are still bound.
     */
    public AdHocTestHistory history = null;
    public ImageView imgShare;
    public ImageView imgDownload;
    public ImageView imgHistory;
    public ImageView imgRestart;
    /**
     * Value of the "IntentFrom" extra. "AdHocTestHistoryAdapterIntent" selects the history title
     * and hides the download, restart and history controls. "AdHocTestHistoryResultIntent"
     * triggers the upload-or-save step at the end of onCreate.
     */
    public String intentFrom;
    /**
     * Boxed so that null can mean the extra was never read; -1 is the fallback getIntExtra returns
     * when the extra is absent.
     */
    public Integer historyId;
    /**
     * One row per web test result, numbered from 1, built once in onCreate and handed to
     * UrlTestAdapter.
     */
    public ArrayList<DefaultUrls> urls = new ArrayList<>();
    /**
     * Written only by setNetworkTypeText from the first result's network type and read by
     * showLteParams. It is separate from the local variable of the same name in startTest.
     */
    public String networkType;


    public TextView tvBandName;
    public TextView tvNetworkType;
    public TextView tvNwOperator;
    public TextView tvNwBand;
    public TextView tvNwPci;
    public TextView tvCgi;
    public TextView tvEnb;
    public TextView tvCellId;
    public TextView tvNwMcc;
    public TextView tvNwMnc;
    public TextView tvLacTacHeader;
    public TextView tvLacTac;
    public TextView tvGpsStatus;
    public TextView tvNwCgi;
    // FOR WIFI NETWORK
    public TextView tvSignalWifiBand;
    public TextView tvSignalWifiLinkSpeed;
    public TextView tvWifiSsid;
    public TextView tvWifiFrequency;
    public TextView tvWifiBssid;
    public TextView tvSignalWifiRssi;
    public TextView tvSignalWifiSnr;
    public TextView tvInternalIp;
    public TextView tvConnectionStatus;
    // FOR LTE NETWORK
    public TextView tvSignalLteRssi;
    public TextView tvSignalLteRsrp;
    public TextView tvSignalLteSinr;
    public TextView tvSignalLteRsrq;
    // FOR 3G NETWORK
    public TextView tvSignal3gRscp;
    public TextView tvSignal3gEcno;
    // FOR 2G NETWORK
    public TextView tvSignal2gRxLevel;
    public TextView tvSignal2gRxQuality;



    /**
     * Only one of these two scroll rows is meant to be visible at a time; updateViewVisibility
     * picks which one for each recognised network type.
     */
    public HorizontalScrollView scrollNwWifi;
    public HorizontalScrollView scrollNwMobile;
    // FOR WIFI NETWORK
    public LinearLayout layoutWifiCircles;
    public LinearLayout bgSignalWifiSnr;
    public LinearLayout bgSignalWifiRssi;
    // FOR 2G NETWORK
    public LinearLayout layout2gCircles;
    public LinearLayout bgSignal2gRxLevel;
    public LinearLayout bgSignal2gRxQuality;
    // FOR 3G NETWORK
    public LinearLayout layout3gCircles;
    public LinearLayout bgSignal3gEcno;
    public LinearLayout bgSignal3gRscp;
    // FOR LTE NETWORK
    public LinearLayout layoutLteCircles;
    public LinearLayout bgSignalLteRssi;
    public LinearLayout bgSignalLteRsrq;
    public LinearLayout bgSignalLteRsrp;
    public LinearLayout bgSignalLteSinr;


    public ListView listTestRunning;
    /**
     * Read from a boolean resource so the network type text is sized 35dp on tablets and 22dp
     * otherwise.
     */
    public boolean isTablet = false;
    public LinearLayout layoutTacHeader;
    public LinearLayout layoutCellInfo;
    public LinearLayout layoutEnbHeader;
    public LinearLayout layoutSignalLteRsrp;
    public LinearLayout layoutSignalLteRsrq;
    public LinearLayout layoutSignalLteRssi;
    public LinearLayout layoutSignalLteSinr;
    /**
     * Bound and filled only when AdHocTestActivity.autoStartTest is set; otherwise these fields
     * stay null.
     */
    public TextView tvMinDl, tvMaxDl, tvMinUl, tvMaxUl, tvDl, tvLatency, tvUl;
    public TextView tvTestStatus;
    public TextView tvTestDuration;
    public TextView tvUrl;
    public LinearLayout layoutHistory;
    public LinearLayout layoutRestart;
    public LinearLayout layoutShare;
    public TextView tvEnbNew;
    public LinearLayout layoutBandInfo;
    /**
     * Bound only in auto-start mode; its listener is separate from this activity's onClick.
     */
    public Button btnExit;


    /**
     * SetTextI18n is suppressed because counts, ratios and units are built by string
     * concatenation.
     */
    @SuppressLint("SetTextI18n")
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_adhoc_test_result);
        context = this;
        AppUtils.getInstance(this).checkProfileStatus();
        // Extras must be read before initViews, which branches on intentFrom and dereferences it.
        readIntentExtras(getIntent());
        initViews();
        // Everything in this block needs a loaded history. The network panels also read element 0
        // of its result list, so they rely on that list being non-empty.
        if (history != null) {
            DebugLog.log(TAG, "adHocTestHistory" + history.toString(), context);
            showNetworkParams();
            updateNetworkSpecificParams();
            // Copies each WebTestResult into a DefaultUrls row with a 1-based serial number, so
            // three results become rows 1, 2 and 3 in the same order.
            for (int i = 0; i < history.getWebTestResultList().size(); i++) {
                DefaultUrls defaultUrls = new DefaultUrls();
                defaultUrls.setSerialNumber(i + 1);
                defaultUrls.setUrl(history.getWebTestResultList().get(i).getWebUrl());
                defaultUrls.setFirstByteTime(history.getWebTestResultList().get(i).getFirstByteResponseTime());
                defaultUrls.setStatus(history.getWebTestResultList().get(i).getResultStatus());
                defaultUrls.setTotalByteTime(history.getWebTestResultList().get(i).getTotalResponseTime());
                defaultUrls.setDnsTime(history.getWebTestResultList().get(i).getDnsResolveTime());
                urls.add(defaultUrls);
            }
            // The header shows the url label followed by the row count in brackets, e.g. the label
            // plus "(3)" for three results.
            tvUrl.setText(getString(R.string.text_url) + "(" + urls.size() + ")");
            final UrlTestAdapter busListAdapter = new UrlTestAdapter(context, urls);
            listTestRunning.setAdapter(busListAdapter);

            // Duration is written only when both timestamps are stored; otherwise the layout's
            // default text remains.
            if (history.getStartedOn() != null && history.getEndedOn() != null) {
                tvTestDuration.setText(WorkOrderUtil.getInstance(context).formatElapsedTime(history.getStartedOn(), history.getEndedOn()));
            }

            // Shows passed over total, e.g. "4/5" when four of five URLs passed; if either count
            // is null the view keeps its default text.
            if (history.getTotalUrlCount() != null && history.getPassedUrlCount() != null) {
                tvTestStatus.setText(history.getPassedUrlCount() + "/" + history.getTotalUrlCount());
            }
            // Only a run opened through the result intent is uploaded or saved here. Opening from
            // the history list never reaches this step.
            if (intentFrom.equalsIgnoreCase("AdHocTestHistoryResultIntent")) {
                // While WptTestService is reported running, the history is saved for later sync
                // instead of uploaded.
                if (WptUtils.getInstance(context).isServiceRunningOrLog(WptTestService.class) ||
                        WptUtils.getInstance(context).isServiceRunningOrLog(WptTestService.class)) {
                    saveHistoryState(context, historyId, history);
                } else {
                    // An upload is attempted only when no service run is reported and the device
                    // is connected; offline, the run is saved the same way as above.
                    if (NetworkUtils.getInstance(context).isConnected()) {
                        AdHocTestCsvManager.getInstance(context).uploadTestResult(context, true, history, historyId);
                    } else {
                        saveHistoryState(context, historyId, history);
                    }
                }

            }


        }
    }

    /**
     * Asks only for the permissions in the required list that getDeniedPermissions reports as
     * denied, using request code 1, which onRequestPermissionsResult checks. If nothing is denied,
     * no request is made.
     */
    public final void requestMissingPermissions() {
        ArrayList<String> ret = AppUtils.getInstance(context).getRequiredPermissions();
        List<String> deniedPerms = AppUtils.getInstance(context).getDeniedPermissions(ret);
        String[] array = deniedPerms.toArray(new String[deniedPerms.size()]);
        if (array == null || array.length == 0)
            return;
        PermissionRequester.requestPermissions(this, array, 1);
    }

    /**
     * Nothing is read when the intent is null or lacks "IntentFrom", which leaves intentFrom,
     * historyId and history null.
     */
    public final void readIntentExtras(Intent intent) {
        if (intent != null && intent.getStringExtra("IntentFrom") != null) {
            intentFrom = intent.getStringExtra("IntentFrom");
            wptScript = intent.getParcelableExtra("wptScript");
            // Both known sources read the same id extra; any other source leaves historyId null,
            // so no database lookup happens.
            if (intentFrom.equalsIgnoreCase("AdHocTestHistoryAdapterIntent")) {
                historyId = intent.getIntExtra("AdHocTestHistoryId", -1);
            } else if (intentFrom.equalsIgnoreCase("AdHocTestHistoryResultIntent")) {
                historyId = intent.getIntExtra("AdHocTestHistoryId", -1);
            }
            // Guards against both an unread id (null) and a missing extra (-1). The lookup may
            // still return null, which onCreate checks before filling anything.
            if (historyId != null && historyId != -1) {
                history = AdHocHistoryDatabase.getInstance(context).getHistoryById(historyId);
                DebugLog.log(TAG, "adHocTestHistory" + history, context);
            }
        }
    }


    /**
     * Binds every view and applies the visibility rules for the source and for auto-start mode. It
     * must run after readIntentExtras, because intentFrom is dereferenced here without a null
     * check.
     */
    public final void initViews() {
        isTablet = getResources().getBoolean(R.bool.isTablet);
        LinearLayout layout_action_bar = findViewById(R.id.layout_adhoc_action_bar);
        // Opening from the history list gets the history title; any other source gets the result
        // title.
        if (intentFrom.equalsIgnoreCase("AdHocTestHistoryAdapterIntent")) {
            AppUtils.setupActionBar(context, layout_action_bar, "Web Performance Test History");
        } else {
            AppUtils.setupActionBar(context, layout_action_bar, "Web Performance Test Result");
        }
        // set all view with IDs
        // FOR ALL NETWORKS
        tvNetworkType = findViewById(R.id.web_tv_network_type);
        tvNwOperator = findViewById(R.id.web_tv_nw_operator);
        tvNwBand = findViewById(R.id.web_tv_nw_band);
        tvNwPci = findViewById(R.id.web_tv_nw_pci);
        tvCgi = findViewById(R.id.tv_cgi);
        tvEnb = findViewById(R.id.tv_enb);
        tvCellId = findViewById(R.id.tv_cell_id);
        tvNwMcc = findViewById(R.id.web_tv_nw_mcc);
        tvNwMnc = findViewById(R.id.web_tv_nw_mnc);
        tvLacTacHeader = findViewById(R.id.tv_lac_tac_header);
        tvLacTac = findViewById(R.id.tv_lac_tac);
        tvGpsStatus = findViewById(R.id.tv_gps_status);
        scrollNwMobile = findViewById(R.id.web_layout_nw_mobile);
        scrollNwWifi = findViewById(R.id.web_layout_nw_wifi);
        tvSignalLteRssi = findViewById(R.id.web_tv_signal_lte_rssi);
        tvSignalLteRsrp = findViewById(R.id.web_tv_signal_lte_rsrp);
        tvSignalLteSinr = findViewById(R.id.web_tv_signal_lte_sinr);
        tvSignalLteRsrq = findViewById(R.id.web_tv_signal_lte_rsrq);
        tvSignal3gRscp = findViewById(R.id.web_tv_signal_3g_rscp);
        tvSignal3gEcno = findViewById(R.id.web_tv_signal_3g_ecno);
        tvSignal2gRxLevel = findViewById(R.id.web_tv_signal_2g_rxlevel);
        tvSignal2gRxQuality = findViewById(R.id.web_tv_signal_2g_rxquality);
        tvSignalWifiRssi = findViewById(R.id.web_tv_signal_wifi_rssi);
        tvSignalWifiSnr = findViewById(R.id.web_tv_signal_wifi_snr);
        tvSignalWifiBand = findViewById(R.id.web_tv_signal_wifi_band);
        tvSignalWifiLinkSpeed = findViewById(R.id.web_tv_signal_wifi_linkspeed);
        tvWifiSsid = findViewById(R.id.web_tv_wifi_nw_ssid);
        tvWifiBssid = findViewById(R.id.web_tv_wifi_bssid);
        tvWifiFrequency = findViewById(R.id.web_tv_wifi_nw_frequency);
        tvInternalIp = findViewById(R.id.web_tv_nw_internal_ip);
        tvConnectionStatus = findViewById(R.id.web_tv_nw_connection_status);
        layoutWifiCircles = findViewById(R.id.web_layout_wifi_circles);
        layout2gCircles = findViewById(R.id.web_layout_2g_circles);
        layout3gCircles = findViewById(R.id.web_layout_3g_circles);
        layoutLteCircles = findViewById(R.id.web_layout_lte_circles);
        bgSignalLteRssi = findViewById(R.id.web_bg_signal_lte_rssi);
        bgSignalLteRsrp = findViewById(R.id.web_bg_signal_lte_rsrp);
        bgSignalLteSinr = findViewById(R.id.web_bg_signal_lte_sinr);
        bgSignalLteRsrq = findViewById(R.id.web_bg_signal_lte_rsrq);
        bgSignal3gRscp = findViewById(R.id.web_bg_signal_3g_rscp);
        bgSignal3gEcno = findViewById(R.id.web_bg_signal_3g_ecno);
        bgSignal2gRxLevel = findViewById(R.id.web_bg_signal_2g_rxlevel);
        bgSignal2gRxQuality = findViewById(R.id.web_bg_signal_2g_rxquality);
        bgSignalWifiSnr = findViewById(R.id.web_bg_signal_wifi_snr);
        bgSignalWifiRssi = findViewById(R.id.web_bg_signal_wifi_rssi);
        listTestRunning = (ListView) findViewById(R.id.lvTestRunning);
        tvTestStatus = findViewById(R.id.tv_test_status);
        tvTestDuration = findViewById(R.id.tv_test_duration);
        tvUrl = (TextView) findViewById(R.id.url);
        imgShare = findViewById(R.id.btnShare);
        imgDownload = findViewById(R.id.btnDownload);
        imgHistory = findViewById(R.id.btnHistroy);
        imgRestart = findViewById(R.id.btnRestart);
        layoutHistory = findViewById(R.id.ll_histroy);
        layoutRestart = findViewById(R.id.ll_restart);
        layoutShare = findViewById(R.id.ll_share);

        // Viewed from the history list, download, restart and history are hidden while share stays
        // available.
        if (intentFrom.equalsIgnoreCase("AdHocTestHistoryAdapterIntent")) {
            imgDownload.setVisibility(View.GONE);
            layoutRestart.setVisibility(View.GONE);
            layoutHistory.setVisibility(View.GONE);
        }

        // All four images route to this activity's onClick, which dispatches on the view id.
        imgShare.setOnClickListener(this);
        imgDownload.setOnClickListener(this);
        imgHistory.setOnClickListener(this);
        imgRestart.setOnClickListener(this);

        // In auto-start mode the top band and button row are replaced by a summary band and a
        // single exit button, filled from static values cached on AdHocTestActivity.
        if (AdHocTestActivity.autoStartTest){
            tvMinDl =  findViewById(R.id.tv_mindl);
            tvMaxDl = findViewById(R.id.tv_maxdl);
            tvMinUl = findViewById(R.id.tv_minul);
            tvMaxUl = findViewById(R.id.tv_maxul);
            tvDl = findViewById(R.id.tv_dl);
            tvLatency = findViewById(R.id.tv_latency);
            tvUl = findViewById(R.id.tv_ul);

            LinearLayout layout_tv_band= findViewById(R.id.ll_tv_band);
            LinearLayout layout_top_band= findViewById(R.id.ll_top_band);
            LinearLayout layout_exit= findViewById(R.id.ll_exit);
            LinearLayout layout_btns= findViewById(R.id.ll_btns);
            btnExit =  findViewById(R.id.btn_exit);

            layout_tv_band.setVisibility(View.VISIBLE);
            layout_top_band.setVisibility(View.GONE);
            layout_btns.setVisibility(View.GONE);
            layout_exit.setVisibility(View.VISIBLE);

            // The first four values get an " Mbps" suffix; the last three are shown exactly as
            // cached.
            tvMinDl.setText(AdHocTestActivity.cachedBssid+" Mbps");
            tvMaxDl.setText(AdHocTestActivity.cachedCgiLabel+" Mbps");
            tvMinUl.setText(AdHocTestActivity.signalLabelA+" Mbps");
            tvMaxUl.setText(AdHocTestActivity.cachedSsid+" Mbps");
            tvDl.setText(AdHocTestActivity.cachedTacLabel);
            tvLatency.setText(AdHocTestActivity.signalLabelB);
            tvUl.setText(AdHocTestActivity.cachedBandLabel);

            // Exit asks the system to stop the background processes of the two named packages,
            // then finishes without calling setResult.
            btnExit.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    killBackgroundApps("com.welvador.nvengineer");
                    killBackgroundApps("com.jio.iptest");
                    finish();
                }
            });
        }


        // These lookups run on every launch, after the auto-start block; showLteParams relies on
        // them being bound.
        tvEnbNew = findViewById(R.id.tv_enb_new);
        tvBandName = findViewById(R.id.tv_band_name);
        tvNwCgi = findViewById(R.id.tv_nw_cgi);
        layoutTacHeader = findViewById(R.id.ll_tac_header);
        layoutCellInfo = findViewById(R.id.ll_cell_info);
        layoutEnbHeader = findViewById(R.id.ll_enb_header);
        layoutSignalLteRsrp = findViewById(R.id.web_layout_signal_lte_rsrp);
        layoutSignalLteRsrq = findViewById(R.id.web_layout_signal_lte_rsrq);
        layoutSignalLteSinr = findViewById(R.id.web_layout_signal_lte_sinr);
        layoutSignalLteRssi = findViewById(R.id.web_layout_signal_lte_rssi);
        layoutBandInfo = findViewById(R.id.ll_band_info);
    }

    /**
     * Walks all installed applications and calls killBackgroundProcesses only for the one whose
     * package name equals the argument. System apps and this app's own package are skipped, so
     * passing this app's package kills nothing, and a package that is not installed is a no-op.
     */
    public void killBackgroundApps(String packageName2Kill){
        Log.d(TAG,"APP KILLER");

        List<ApplicationInfo> packages;
        PackageManager pm;
        pm = getPackageManager();
        //get a list of installed apps.
        packages = pm.getInstalledApplications(0);

        ActivityManager mActivityManager = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
        String myPackage = getApplicationContext().getPackageName();

        for (ApplicationInfo packageInfo : packages) {
            // FLAG_SYSTEM is bit 0, so comparing the masked value with 1 tests exactly that bit.
            if ((packageInfo.flags & ApplicationInfo.FLAG_SYSTEM) == 1) continue;
            if (packageInfo.packageName.equals(myPackage)) continue;
            //code for killing the process
            if(packageInfo.packageName.equals(packageName2Kill)){
                // killBackgroundProcesses needs the KILL_BACKGROUND_PROCESSES permission and only
                // affects processes the system treats as background.
                mActivityManager.killBackgroundProcesses(packageInfo.packageName);
            }
        }
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btnShare:
                handleShareClick();
                break;
            // Opening history disables share, download and restart until onResume re-enables them,
            // so taps during the transition have no effect.
            case R.id.btnHistroy:
                Intent intentHistory = new Intent(this, AdHocHistoryActivity.class);
                startActivity(intentHistory);
                imgShare.setClickable(false);
                imgDownload.setClickable(false);
                imgRestart.setClickable(false);
                break;
            // When hasNoServers() returns true the restart checks run. Otherwise the missing
            // permissions are requested, and the answer arrives in onRequestPermissionsResult.
            case R.id.btnRestart:
                if (AppUtils.getInstance(context).hasNoServers()) {
                    startTest();
                } else {
                    requestMissingPermissions();
                }
                break;
        }
    }

    /**
     * Restart needs three things: no WptTestService run reported, a connected device, and element
     * 0 of getNetworkType() equal to LTE, WiFi, LAN, NR or 5G (case-insensitive). Each failing
     * check shows its own toast instead, e.g. a "3G" connection gets the Wifi/LTE/NR message.
     */
    public final void startTest() {
        if (!WptUtils.getInstance(context).isServiceRunningOrLog(WptTestService.class) && !WptUtils.getInstance(context).isServiceRunningOrLog(WptTestService.class)) {
            if (NetworkUtils.getInstance(context).isConnected()) {
                String networkType = NetworkUtils.getInstance(context).getNetworkType()[0];
                if ("LTE".equalsIgnoreCase(networkType) ||
                        "WiFi".equalsIgnoreCase(networkType) ||
                        "LAN".equalsIgnoreCase(networkType) ||
                        "NR".equalsIgnoreCase(networkType) ||
                        "5G".equalsIgnoreCase(networkType)
                ) {
                    // finishWithRestart closes this activity; the clickable changes after it only
                    // matter while the screen is closing.
                    finishWithRestart(true, networkType);
                    imgShare.setClickable(false);
                    imgDownload.setClickable(false);
                    imgHistory.setClickable(false);
                } else {
                    Toast.makeText(context, "Test start only in Wifi, LTE or NR network", Toast.LENGTH_SHORT).show();
                }

            } else
                Toast.makeText(this, "No Network", Toast.LENGTH_SHORT).show();
        } else
            Toast.makeText(context, "WorkOrder test is already running please try after some time", Toast.LENGTH_SHORT).show();
    }

    /**
     * Restart and back press both return code 101, and the caller tells them apart by the
     * "restartTest" boolean. The network type is the one that passed startTest's check, or null
     * from back.
     */
    public final void finishWithRestart(boolean restart, String networkType) {
        Intent returnIntent = new Intent();
        returnIntent.putExtra("restartTest", restart);
        returnIntent.putExtra("restartTestNetwork", networkType);
        returnIntent.putExtra("wptScript", wptScript);
        setResult(101, returnIntent);
        finish();
    }


    /**
     * Delegates directly to shareResultFile with no extra checks.
     */
    public final void handleShareClick() {
        shareResultFile();
    }

    /**
     * Regenerates the CSV from the loaded history through rewriteCsvFile, using the first result's
     * network type, and shares the returned path through the app's FileProvider authority. A null
     * history or an empty result list raises inside the try block and is logged instead of shown.
     */
    public void shareResultFile() {
        try {
            String SavePath = context.getFilesDir().toString();
            AdHocTestCsvManager.getInstance(context);
            String csvMainFileName = AdHocTestCsvManager.rewriteCsvFile(
                    history.getWebTestResultList(),
                    history.getStartedOn(),
                    history.getWebTestResultList().get(0).getNetworkType(),
                    true, historyId);

            File newFile = new File(csvMainFileName);
            // If the returned path is not an existing file, a toast replaces the chooser.
            if (newFile.exists()) {
                Uri uri = null;
                // The authority string must match a provider declared for the app, or
                // getUriForFile throws IllegalArgumentException.
                uri = FileProvider.getUriForFile(context, "com.welvador.nvengineer.provider", newFile);

                Intent shareIntent = new Intent();
                shareIntent.setAction(Intent.ACTION_SEND);
                shareIntent.setType("text/csv");
                // The read grant lets the receiving app open the content URI without needing
                // storage permissions.
                shareIntent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                shareIntent.putExtra(Intent.EXTRA_STREAM, uri);
                startActivity(Intent.createChooser(shareIntent, "Share zip file using"));
            } else {
                Toast.makeText(context, "File Not Available", Toast.LENGTH_SHORT).show();
            }
        } catch (Exception e) {
            AppLogger.logInfo("error", e.getMessage().toString());
        }
    }

    /**
     * Back does not simply finish; it returns code 101 with restartTest false, so the caller
     * always gets an explicit no-restart result from this path.
     */
    @Override
    public void onBackPressed() {
        finishWithRestart(false, null);
    }

    /**
     * Runs on first display and on every return, e.g. from the history screen, re-enabling the
     * images disabled by onClick or startTest.
     */
    @Override
    public void onResume() {
        Log.d(TAG, "onResume() START");
        super.onResume();
        enableButtons();
        Log.d(TAG, "onResume() END");
    }


    public final void enableButtons() {
        imgShare.setClickable(true);
        imgDownload.setClickable(true);
        imgHistory.setClickable(true);
        imgRestart.setClickable(true);
    }

    /**
     * Picks the panel from the first result's network type. LTE, NR and 5G fill the mobile panel
     * through showLteParams, and WiFi fills the Wi-Fi panel. 2G, 3G and other types only get
     * visibility changes, and exceptions such as an empty list are logged.
     */
    public void showNetworkParams() {
        Log.d(TAG, "setNetworkParamsOnUI() START");
        try {

            if (history.getWebTestResultList().get(0).getNetworkType() != null) {
                // For "5G", updateViewVisibility matches no branch, so the layout's default
                // visibility stays while showLteParams still fills the mobile fields.
                updateViewVisibility(history.getWebTestResultList().get(0).getNetworkType());

                if ("LTE".equalsIgnoreCase(history.getWebTestResultList().get(0).getNetworkType())) {
                    showLteParams();
                } else if ("NR".equalsIgnoreCase(history.getWebTestResultList().get(0).getNetworkType())) {
                    showLteParams();
                } else if ("5G".equalsIgnoreCase(history.getWebTestResultList().get(0).getNetworkType())) {
                    showLteParams();
                } else if ("WiFi".equalsIgnoreCase(history.getWebTestResultList().get(0).getNetworkType())) {
                    showWifiParams();
                }

            }
        } catch (Exception e) {
            AppLogger.logError(TAG, "setNetworkParamsOnUI() Exception: " + e.getMessage());
        }
        Log.d(TAG, "setNetworkParamsOnUI() END");
    }

    /**
     * Each recognised type shows one scroll row and one circle layout and hides the other circle
     * layouts. Null or unrecognised types, including "5G", leave every visibility untouched.
     */
    public final void updateViewVisibility(String networkType) {
        Log.d(TAG, "setViewVisibilityByNetworkType() START");
        if (networkType != null) {
            try {
                if (networkType.equalsIgnoreCase("2G")) {
                    scrollNwMobile.setVisibility(View.VISIBLE);
                    scrollNwWifi.setVisibility(View.GONE);
                    layout2gCircles.setVisibility(View.VISIBLE);
                    layout3gCircles.setVisibility(View.GONE);
                    layoutLteCircles.setVisibility(View.GONE);
                    layoutWifiCircles.setVisibility(View.GONE);
                } else if (networkType.equalsIgnoreCase("3G")) {
                    scrollNwMobile.setVisibility(View.VISIBLE);
                    scrollNwWifi.setVisibility(View.GONE);
                    layout2gCircles.setVisibility(View.GONE);
                    layout3gCircles.setVisibility(View.VISIBLE);
                    layoutLteCircles.setVisibility(View.GONE);
                    layoutWifiCircles.setVisibility(View.GONE);
                } else if (networkType.equalsIgnoreCase("LTE") || networkType.equalsIgnoreCase("NR"))
                 {
                    scrollNwMobile.setVisibility(View.VISIBLE);
                    scrollNwWifi.setVisibility(View.GONE);
                    layout2gCircles.setVisibility(View.GONE);
                    layout3gCircles.setVisibility(View.GONE);
                    layoutLteCircles.setVisibility(View.VISIBLE);
                    layoutWifiCircles.setVisibility(View.GONE);
                } else if (networkType.equalsIgnoreCase("WiFi")) {
                    scrollNwWifi.setVisibility(View.VISIBLE);
                    scrollNwMobile.setVisibility(View.GONE);
                    layout2gCircles.setVisibility(View.GONE);
                    layout3gCircles.setVisibility(View.GONE);
                    layoutLteCircles.setVisibility(View.GONE);
                    layoutWifiCircles.setVisibility(View.VISIBLE);
                }
                else if (networkType.equalsIgnoreCase("NONE")) {
                    scrollNwMobile.setVisibility(View.VISIBLE);
                    scrollNwWifi.setVisibility(View.GONE);
                    // INVISIBLE instead of GONE keeps the 2G circles' space in the row while
                    // showing no values.
                    layout2gCircles.setVisibility(View.INVISIBLE);
                    layout3gCircles.setVisibility(View.GONE);
                    layoutLteCircles.setVisibility(View.GONE);
                    layoutWifiCircles.setVisibility(View.GONE);
                }
            } catch (Exception e) {
                AppLogger.logError(TAG, "setViewVisibilityByNetworkType() Exception: " + e.getMessage());
            }
        }
        Log.d(TAG, "setViewVisibilityByNetworkType() END");
    }

    /**
     * Fills the mobile panel from the first result. setNetworkTypeText must come first, because
     * the NR/5G checks below read the networkType field it sets.
     */
    public final void showLteParams() {
        Log.d(TAG, "setLTENetworkParamsOnUI() START");
        try {

            if (isTablet) {
                setNetworkTypeText(history.getWebTestResultList().get(0).getNetworkType(),35);
            } else {
                setNetworkTypeText(history.getWebTestResultList().get(0).getNetworkType(),22);
            }
            tvLacTacHeader.setText("TAC");

            // NR or 5G relabels the fields as Band, gNB and NCI; any other type keeps Frequency,
            // eNB and CGI.
            if (networkType != null && (networkType.equalsIgnoreCase("NR") || networkType.equalsIgnoreCase("5G"))) {
                tvBandName.setText("Band");
                tvEnbNew.setText("gNB");
                tvNwCgi.setText("NCI");
            } else {
                tvBandName.setText("Frequency");
                tvEnbNew.setText("eNB");
                tvNwCgi.setText("CGI");
            }

            if (history.getWebTestResultList().get(0).getOperatorName() != null) {
                tvNwOperator.setText(history.getWebTestResultList().get(0).getOperatorName());
            }
            if (history.getWebTestResultList().get(0).getBandInfo() != null) {
                tvNwBand.setText(history.getWebTestResultList().get(0).getBandInfo());
            }
            if (history.getWebTestResultList().get(0).getMcc() != null) {
                tvNwMcc.setText("" + history.getWebTestResultList().get(0).getMcc());
            }
            if (history.getWebTestResultList().get(0).getMnc() != null) {
                tvNwMnc.setText("" + history.getWebTestResultList().get(0).getMnc());
            }
            // The TAC row is shown only when a TAC is stored, and hidden otherwise.
            if (history.getWebTestResultList().get(0).getTac() != null) {
                layoutTacHeader.setVisibility(View.VISIBLE);
                tvLacTac.setText("" + history.getWebTestResultList().get(0).getTac());
            } else {
                layoutTacHeader.setVisibility(View.GONE);
            }

            if (history.getWebTestResultList().get(0).getPci() != null) {
                tvNwPci.setText("" + history.getWebTestResultList().get(0).getPci());
            }
            // Only "NR" uses the long NCI through getCellIdComponentLong. "5G" and LTE take the
            // int cell id path, so a 5G result without a cell id hides the cell rows even if an
            // NCI exists.
            if ("NR".equalsIgnoreCase(networkType)) {
                if (history.getWebTestResultList().get(0).getNci() != null) {
                    // The NR branch makes the cell rows visible explicitly; the other branch only
                    // hides them and otherwise keeps the layout's default visibility.
                    layoutCellInfo.setVisibility(View.VISIBLE);
                    layoutEnbHeader.setVisibility(View.VISIBLE);
                    tvCgi.setText("" + history.getWebTestResultList().get(0).getNci());
                    tvEnb.setText(AppUtils.getCellIdComponentLong(history.getWebTestResultList().get(0).getNci(), "EnodeB", networkType));
                    tvCellId.setText(AppUtils.getCellIdComponentLong(history.getWebTestResultList().get(0).getNci(), "CGI", networkType));
                } else {
                    layoutCellInfo.setVisibility(View.GONE);
                    layoutEnbHeader.setVisibility(View.GONE);
                }

            } else {
                if (history.getWebTestResultList().get(0).getCellId() != null) {
                    tvCgi.setText("" + history.getWebTestResultList().get(0).getCellId());
                    tvEnb.setText(AppUtils.getCellIdComponentInt(history.getWebTestResultList().get(0).getCellId(), "EnodeB", networkType));
                    tvCellId.setText(AppUtils.getCellIdComponentInt(history.getWebTestResultList().get(0).getCellId(), "CGI", networkType));
                } else {
                    layoutCellInfo.setVisibility(View.GONE);
                    layoutEnbHeader.setVisibility(View.GONE);
                }
            }
            // For NR or 5G the band row is hidden when no band info is stored; for LTE its
            // visibility is left as the layout sets it.
            if (networkType != null && (networkType.equalsIgnoreCase("NR") || networkType.equalsIgnoreCase("5G"))) {
                if (history.getWebTestResultList().get(0).getBandInfo() != null) {
                    layoutBandInfo.setVisibility(View.VISIBLE);
                    tvNwBand.setText(history.getWebTestResultList().get(0).getBandInfo());
                } else {
                    layoutBandInfo.setVisibility(View.GONE);
                }
            }
            // GPS status comes from the history itself, not from the first web test result.
            if (history.getGpsStatus() != null) {
                tvGpsStatus.setText(history.getGpsStatus());
            }
        } catch (Exception e) {
            e.printStackTrace();
            AppLogger.logError(TAG, "setLTENetworkParamsOnUI() Exception: " + e);
        }

        Log.d(TAG, "setLTENetworkParamsOnUI() END");
    }

    /**
     * Fills the Wi-Fi panel from the first result's fields. Each view keeps its layout text when
     * its field is null.
     */
    public final void showWifiParams() {
        Log.d(TAG, "setWifiNetworkParamsOnUI() START");
        try {
            if (isTablet) {
                setNetworkTypeText(history.getWebTestResultList().get(0).getNetworkType(),35);
            } else {
                setNetworkTypeText(history.getWebTestResultList().get(0).getNetworkType(),22);
            }
            tvLacTacHeader.setText("TAC");
            if (history.getWebTestResultList().get(0).getWifiBand() != null) {
                tvSignalWifiBand.setText(history.getWebTestResultList().get(0).getWifiBand());
            }
            if (history.getWebTestResultList().get(0).getWifiLinkSpeed() != null) {
                tvSignalWifiLinkSpeed.setText(history.getWebTestResultList().get(0).getWifiLinkSpeed());
            }
            if (history.getWebTestResultList().get(0).getWifiNetwork() != null) {
                tvWifiSsid.setText("" + history.getWebTestResultList().get(0).getWifiNetwork());
            }
            if (history.getWebTestResultList().get(0).getFrequency() != null) {
                tvWifiFrequency.setText("" + history.getWebTestResultList().get(0).getFrequency());
            }
            if (history.getWebTestResultList().get(0).getWifiInternalIp() != null) {
                tvInternalIp.setText("" + history.getWebTestResultList().get(0).getWifiInternalIp());
            }
            if (history.getWebTestResultList().get(0).getWifiConnectionStatus() != null) {
                tvConnectionStatus.setText("" + history.getWebTestResultList().get(0).getWifiConnectionStatus());
            }
            if (history.getWebTestResultList().get(0).getWifiBSSID() != null) {
                tvWifiBssid.setText("" + history.getWebTestResultList().get(0).getWifiBSSID());
            }

        } catch (Exception e) {
            e.printStackTrace();
            AppLogger.logError(TAG, "setWifiNetworkParamsOnUI() Exception: " + e);
        }

        Log.d(TAG, "setWifiNetworkParamsOnUI() END");
    }
    /**
     * The size is in density-independent pixels, so 22 or 35 scales with screen density. Storing
     * the type here is what later NR/5G checks in showLteParams depend on.
     */
    public final void setNetworkTypeText(String networkType,float textSize) {
        tvNetworkType.setTextSize(TypedValue.COMPLEX_UNIT_DIP,textSize);
        tvNetworkType.setText(networkType);
        this.networkType = networkType;
    }

    /**
     * Fills averaged signal values by the first result's type: LTE and NR go to the LTE
     * indicators, and 3G, 2G and WiFi to their own; 5G and other types fill nothing. It needs a
     * non-empty result list, since get(0) here is outside any try block.
     */
    public final void updateNetworkSpecificParams() {
        if (history.getWebTestResultList().get(0).getNetworkType() != null) {
            if (history.getWebTestResultList().get(0).getNetworkType().equalsIgnoreCase("LTE")
                    || history.getWebTestResultList().get(0).getNetworkType().equalsIgnoreCase("NR")) {
                updateSignalLteParams();
            }else if (history.getWebTestResultList().get(0).getNetworkType().equalsIgnoreCase("3G")) {
                updateSignal3gParams();
            }  else if (history.getWebTestResultList().get(0).getNetworkType().equalsIgnoreCase("2G")) {
                updateSignal2gParams();
            } else if (history.getWebTestResultList().get(0).getNetworkType().equalsIgnoreCase("WiFi")) {
                updateSignalWifiParams();
            }
        }
    }
    /**
     * 2G RxLevel is drawn with the RSRP-style view helper and RxQuality with the generic value
     * helper; each is skipped when its average is null.
     */
    public final void updateSignal2gParams() {
        Log.d(TAG, "update2GParams() START");
        try {
            if (history.getFinalAvgRxLevel() != null) {
                AppUtils.setRsrpView(history.getFinalAvgRxLevel(), tvSignal2gRxLevel, bgSignal2gRxLevel);
            }
            if (history.getFinalAvgRxquality() != null) {
                AppUtils.setValueView(history.getFinalAvgRxquality(), tvSignal2gRxQuality, bgSignal2gRxQuality, true);
            }
        } catch (Exception e) {
            AppLogger.logError(TAG, "update2GParams() Exception: " + e.getMessage());
        }
        Log.d(TAG, "update2GParams() END");
    }

    /**
     * When no Ec/No average exists, -121 is passed with the flag false, so the helper still sets
     * the Ec/No view instead of leaving it untouched.
     */
    public final void updateSignal3gParams() {
        Log.d(TAG, "update3GParams() START");
        try {
            if (history.getFinalAvgRscp() != null) {
                AppUtils.setRscpView(history.getFinalAvgRscp(), tvSignal3gRscp, bgSignal3gRscp);
            }
            if (history.getFinalAvgEcNo() != null) {
                AppUtils.setSignalStrengthView(history.getFinalAvgEcNo(), tvSignal3gEcno, bgSignal3gEcno, true);
            } else {
                AppUtils.setSignalStrengthView(-121, tvSignal3gEcno, bgSignal3gEcno, false);
            }
        } catch (Exception e) {
            AppLogger.logError(TAG, "update3GParams() Exception: " + e.getMessage());
        }
        Log.d(TAG, "update3GParams() END");
    }

    /**
     * RSRQ, RSRP, RSSI and SINR are each handled alone: a row and its indicator show when its
     * average exists, and the row hides otherwise. For example, a run with only RSRP shows a
     * single row.
     */
    public final void updateSignalLteParams() {
        Log.d(TAG, "updateLteParams() START");
        try {
            DebugLog.log(TAG, "adHocTestHistory.getFinalAvgRsrq() " + history.getFinalAvgRsrq(), context);
            if (history.getFinalAvgRsrq() != null) {
                layoutSignalLteRsrq.setVisibility(View.VISIBLE);
                AppUtils.setRsrqIndicator(history.getFinalAvgRsrq(), tvSignalLteRsrq, bgSignalLteRsrq);
            } else {
                layoutSignalLteRsrq.setVisibility(View.GONE);
            }
            DebugLog.log(TAG, "adHocTestHistory.getFinalAvgRsrp() " + history.getFinalAvgRsrp(), context);
            if (history.getFinalAvgRsrp() != null) {
                layoutSignalLteRsrp.setVisibility(View.VISIBLE);
                AppUtils.setSignalBackground(history.getFinalAvgRsrp(), tvSignalLteRsrp, bgSignalLteRsrp);
            } else {
                layoutSignalLteRsrp.setVisibility(View.GONE);
            }
            DebugLog.log(TAG, "adHocTestHistory.getFinalAvgRssi() " + history.getFinalAvgRssi(), context);
            if (history.getFinalAvgRssi() != null) {
                layoutSignalLteRssi.setVisibility(View.VISIBLE);
                AppUtils.setRssiIndicator(history.getFinalAvgRssi(), tvSignalLteRssi, bgSignalLteRssi);
            } else {
                layoutSignalLteRssi.setVisibility(View.GONE);
            }
            DebugLog.log(TAG, "adHocTestHistory.getFinalAvgSinr() " + history.getFinalAvgSinr(), context);
            if (history.getFinalAvgSinr() != null) {
                layoutSignalLteSinr.setVisibility(View.VISIBLE);
                AppUtils.setSinrIndicator(history.getFinalAvgSinr(), tvSignalLteSinr, bgSignalLteSinr);
            } else {
                layoutSignalLteSinr.setVisibility(View.GONE);
            }

        } catch (Exception e) {
            AppLogger.logError(TAG, "updateLteParams() Exception: " + e.getMessage());
        }

        Log.d(TAG, "updateLteParams() END");
    }

    /**
     * Colours each background through a helper, then writes the raw number. The RSSI reuses the
     * RSRP background helper.
     */
    public final void updateSignalWifiParams() {
        Log.d(TAG, "updateWifiParams() START");
        try {
            if (history.getWifiFinalAvgSnr() != null) {
                AppUtils.setLevelBackground(history.getWifiFinalAvgSnr(), bgSignalWifiSnr);
                tvSignalWifiSnr.setText("" + history.getWifiFinalAvgSnr());
            }
            if (history.getWifiFinalAvgRssi() != null) {
                AppUtils.setRsrpBackground(history.getWifiFinalAvgRssi(), bgSignalWifiRssi);
                tvSignalWifiRssi.setText("" + history.getWifiFinalAvgRssi());
            }
        } catch (Exception e) {
            AppLogger.logError(TAG, "updateWifiParams() Exception: " + e.getMessage());
        }

        Log.d(TAG, "updateWifiParams() END");
    }


    /**
     * Stores the given history id for a later sync, removing the pending sync file of the
     * previous one, and writes the CSV file of the given history.
     */
    public final void saveHistoryState(Context context, Integer historyId, AdHocTestHistory adHocTestHistory) {
        // -1 in the prefs means no earlier id is stored. Otherwise that id's pending sync file is
        // removed if present, since the prefs hold only one id.
        if (AdHocPrefs.getInstance(context).getHistoryId() != -1) {
            Integer previousHistoryId = AdHocPrefs.getInstance(context).getHistoryId();
            if (AdHocTestCsvManager.getInstance(context).isCsvSyncFilePresent(previousHistoryId)) {
                AdHocTestCsvManager.deleteAdHocCsvFileForSync(previousHistoryId);
            }
        }

        // The new id is stored before the null checks below, so it is recorded even when no CSV
        // gets written.
        AdHocPrefs.getInstance(context).setHistoryId(historyId);
        if (adHocTestHistory != null && historyId != null) {
            AdHocTestCsvManager.getInstance(context);
            // Passes false where shareResultFile passes true to rewriteCsvFile. The first result
            // supplies the network type, so the list must be non-empty.
            String catchPath = AdHocTestCsvManager.writeCsvFile(adHocTestHistory.getWebTestResultList(), adHocTestHistory.getStartedOn(), adHocTestHistory.getWebTestResultList().get(0).getNetworkType(),
                    false, historyId);
            if (catchPath != null) {
                AppLogger.logInfo(TAG, "file path = " + catchPath);
            }
        }
    }


    /*
     * Handles the result of the permission request made from the restart button and shows
     * the custom permission dialog when permissions are still missing.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
        // The base call runs first; only request code 1, used by requestMissingPermissions, is
        // handled after it.
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        Log.d("onChanged", "onRequestPermissionsResult(): " + AppUtils.getInstance(context).hasNoServers());
        if (requestCode == 1) {
            // An empty grantResults array, as on a cancelled request, always brings up the dialog.
            // Otherwise the dialog appears only while hasNoServers() is false, the same check the
            // restart button uses.
            if (grantResults.length > 0) {
                if (!AppUtils.getInstance(context).hasNoServers()) {
                    Log.d("onChanged", "showCustomPermissionDialog() from one permission deny from result page: " + AppUtils.getInstance(context).hasNoServers());
                    AppUtils.getInstance(context).showPermissionDialog(this);
                }

            } else {
                Log.d("onChanged", "showCustomPermissionDialog() from all permission deny from result page: " + AppUtils.getInstance(context).hasNoServers());
                AppUtils.getInstance(context).showPermissionDialog(this);
            }

        }
    }
}
