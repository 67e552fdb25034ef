package com.welvador.nvengineer.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatTextView;
import com.welvador.nvcommonutil.bean.NetworkParamHolder;
import com.welvador.nvengineer.R;
import com.welvador.nvengineer.beans.DataHolder;
import com.welvador.nvengineer.beans.NeighbourCellHolder;
import com.welvador.nvengineer.beans.request.CombineRequest;
import com.welvador.nvengineer.customFloatingMenu.FloatingActionButton;
import com.welvador.nvengineer.customFloatingMenu.FloatingActionsMenu;
import com.welvador.nvengineer.holders.GeoBondUserDetails;
import com.welvador.nvengineer.holders.SignalParamListHolder;
import com.welvador.nvengineer.holders.TransferRateHolder;
import com.welvador.nvengineer.odcp.ODCPNetworkTypeSelect;
import com.welvador.passivesdk.receiver.GlobalRemoteReceiver;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import unnamed.ActivityCallback;
import unnamed.AppLogger3;
import unnamed.AppPreferences;
import unnamed.AppUtils;
import unnamed.DbController;
import unnamed.MenuController;
import unnamed.ResultFragment;
import unnamed.ServerConfig;
import unnamed.ServiceController;
import unnamed.SettingsStore;
import unnamed.SpeedTest;
import unnamed.SpeedTestFragment;

@SuppressLint("UseSparseArrays")
public class HomeActivity extends AppCompatActivity implements View.OnClickListener, ActivityCallback {

    public static SettingsStore infoPanel;
    public static boolean airplaneMode;
    public static boolean isChargerConnected;
    public static boolean isBandLockPending;
    public static String networkType;
    public static ImageView imgNetVelocityIcon;
    public static final String TAG = HomeActivity.class.getSimpleName();
    public static String testType = "Quick Test";
    public static boolean autoStart = true;
    public static boolean isTestRunning = false;
    public static boolean isQuickTest = false;
    public static boolean isFullTest = false;
    public static boolean isLocationEnabled = false;
    public static List<DataHolder> dataHolderList = new ArrayList<>();
    public static List<DataHolder> uploadDataHolders = new ArrayList<>();
    public static double averageDownload = 0;
    public static double averageScore = 0;
    public static double averageLatency = 0;
    public static boolean isAdvanceMode = false;
    public static boolean isFloatingMenuOpen = false;
    public static boolean isPopupShow = false;
    public static boolean isBluetoothEnabled = false;

    public boolean isCellCaptured;
    public Handler delayHandler;
    public LinearLayout frequencyLayout;
    public Runnable refreshRunnable;
    public LinearLayout cellLayoutB;
    public CombineRequest combineRequest;
    public LinearLayout enbLayout;
    public LinearLayout timingAdvanceLayout;
    public boolean hasPingSample;
    public boolean gpsEnabledFlag;
    public TextView cgiLabel;
    public LinearLayout consentLayout;
    public TextView sinrText;
    public AppCompatTextView nextTextView;
    public TextView bssidText;
    public TextView statusText;
    public FloatingActionsMenu floatingMenu;
    public TextView countText;
    public FloatingActionButton deviceInfoButton;
    public FloatingActionButton fabSecondary;
    public FloatingActionButton floatingButtonA;
    public FloatingActionButton addButton;
    public TextView jitterText;
    public MenuController installReferrerClient;
    public PopupWindow popupWindow;
    public LinearLayout headerInfoBar;
    public Integer cqiValue;
    public Integer nrDefault;
    public LinearLayout infoBar;
    public LinearLayout actionLayout;
    public LinearLayout signalValueLayout;
    public LinearLayout wifiDetailLayout;
    public LinearLayout badLayout;
    public LinearLayout cgiLayout;
    public Context appContext;
    public LinearLayout bandLabelLayout;
    public LinearLayout bandLockMenuLayout;
    public String firstSsid;
    public double averageRate;
    public double lastLongitude;
    public LinearLayout chartLayout;
    public TextView distanceText;
    public TextView mainText;
    public TextView signalValueText;
    public TextView elapsedText;
    public LinearLayout audioLayout;
    public TextView eventText;
    public LinearLayout detailsLayout;
    public TextView cqiHeaderText;
    public LinearLayout layoutNetVelocityIcon;
    public TextView signalUnitText;
    public LinearLayout layoutMore;
    public boolean isActive;
    public boolean hasSecondaryValue;
    public Map<String, Integer> paramIndexMap;
    public SignalParamListHolder signalParamList;
    public long testStartTime;
    public long testEndTime;
    public long phaseStartTime;
    public long phaseEndTime;
    public boolean isNrHolderPending;
    public boolean isLteHolderPending;
    public List<Double> fiveGRateHistory;
    public ArrayList<Double> rsrpHistory;
    public ArrayList<Integer> bandHistory;
    public ArrayList<Integer> cellIdHistory;
    public Integer lastSignalValue;
    public int lteSampleCount;
    public int downloadSampleCount;
    public int nrCellCount;
    public int cqiMin;
    public int sampleIndex;
    public List<Double> bandList2;
    public boolean isWeakMarker;
    public Handler uiHandler;
    public ArrayList<NeighbourCellHolder> neighbourCells;
    @SuppressLint("HandlerLeak")
    public Handler messageHandler;
    public String cachedSsid;

    public final void applyIntentData() {

        Intent intent = getIntent();
        handleThirdPartyIntent(intent);

        String workOrderId = intent.getStringExtra("WorkOrderID");
        String sourceApp = intent.getStringExtra("SourceApp");
        String customerAddress = intent.getStringExtra("CustomerAddress");
        String technicianId = intent.getStringExtra("TechnicianID");
        String customerId = intent.getStringExtra("CustomerID");

        if (workOrderId != null) {

            AppLogger3.debug(TAG, "Jpw intent data    -----Work Order Id = " + workOrderId
                    + "Cust Address =" + customerAddress + "Sorce App =" + sourceApp + "Technician Id = " + technicianId + "Customer ID = " + customerId);

            AppPreferences.getInstance(appContext).setWorkOrderId(workOrderId);
            AppPreferences.getInstance(appContext).setSourceApp(sourceApp);
            AppPreferences.getInstance(appContext).setCustomerAddress(customerAddress);
            AppPreferences.getInstance(appContext).setCustomerId(customerId);
            AppPreferences.getInstance(appContext).setTechnicianId(technicianId);
        } else if (combineRequest == null || "".equalsIgnoreCase(combineRequest.getIsFrom())) {
            AppPreferences.getInstance(appContext).setWorkOrderId("");
            AppPreferences.getInstance(appContext).setSourceApp("");
            AppPreferences.getInstance(appContext).setCustomerAddress("");
            AppPreferences.getInstance(appContext).setCustomerId("");
            AppPreferences.getInstance(appContext).setTechnicianId("");
        } else {
            if (combineRequest.getIsFrom().equalsIgnoreCase("JPW Air Fiber")) {
                if (AppUtils.getInstance(appContext).isCampaignLoggedIn())
                    launchOdcpSelect();
                else
                    openAccountActivity();
            } else
                startSpeedTest();
        }
    }

    public void resetTestState() {
        isTestRunning = false;

        try {
            SpeedTest.getInstance(appContext).setRunning(false);
            SpeedTest.getInstance(appContext).setUploadRunning(false);
            SpeedTest.getInstance(appContext).stop();
        } catch (Exception e) {
            e.printStackTrace();
        }

        uploadDataHolders.clear();
        dataHolderList.clear();
        bandList2.clear();
        fiveGRateHistory.clear();

        isQuickTest = false;
        isFullTest = false;
        isNrHolderPending = false;
        isLteHolderPending = false;

        lteSampleCount = 0;
        downloadSampleCount = 0;
        cqiMin = 0;
        nrCellCount = 0;
        averageRate = 0;
        lastLongitude = 0;
        averageDownload = 0;
        averageScore = 0;
        averageLatency = 0;
        testStartTime = 0;
        phaseStartTime = 0;
        testEndTime = 0;
        phaseEndTime = 0;
        appContext.getSharedPreferences("latlongPreference", Context.MODE_PRIVATE).edit().clear().apply();
        neighbourCells = null;
    }

    public final void updateNetworkLabel(Integer rssi) {
        signalUnitText.setVisibility(View.GONE);
        signalValueText.setTextSize(11);
        if (networkType.equalsIgnoreCase("2G")
                || networkType.equalsIgnoreCase("3G")) {
            if (networkType.equalsIgnoreCase("2G") && hasSecondaryValue && rssi != null) {
                updateQualityLabel(rssi);
            } else if (networkType.equalsIgnoreCase("3G") && isActive && rssi != null) {
                updateRssiLabel(rssi);
            }
        } else if (networkType.equalsIgnoreCase("LTE")
                || networkType.equalsIgnoreCase("NR")) {
            updateSignalLabel(rssi);
        } else if (networkType.equalsIgnoreCase("WiFi")) {
            updateQualityScore(rssi);
        }

    }

    public final int getLocationMode() {
        int locationMode = 0;
        try {

            locationMode = Settings.Secure.getInt(getContentResolver(), Settings.Secure.LOCATION_MODE);

        } catch (Settings.SettingNotFoundException e) {
            e.printStackTrace();
        }

        return locationMode;
    }

    public final void showRootDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(appContext);
        builder.setTitle("Alert Root Detected");
        builder.setIcon(R.drawable.header_logo_green);
        builder.setMessage("App can't be run on rooted devices");

        builder.setCancelable(false);
        builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                try {
                    dialog.dismiss();
                    System.exit(0);
                } catch (Exception e) {
                    e.printStackTrace();
                } catch (Error e) {
                    e.printStackTrace();
                }
            }
        });

        if (!((Activity) appContext).isFinishing()) {
            try {
                builder.show();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

    }

    public final void updateCellValue(Integer rssi) {
        signalUnitText.setVisibility(View.VISIBLE);
        if (networkType.equalsIgnoreCase("2G")
                || networkType.equalsIgnoreCase("3G")) {

            if (networkType.equalsIgnoreCase("2G") && hasSecondaryValue && rssi != null) {
                signalValueText.setText(rssi + "");
                AppUtils.setRangeBackground(rssi, signalValueLayout);
            } else if (networkType.equalsIgnoreCase("3G") && isActive && rssi != null) {
                signalValueText.setText(rssi + "");
                AppUtils.setSnrBackground(rssi, signalValueLayout);
            }
        } else if (networkType.equalsIgnoreCase("LTE")
                || networkType.equalsIgnoreCase("NR")) {
            if (rssi != null) {
                signalValueText.setText(rssi + "");
                AppUtils.setRssiBackground(rssi, signalValueLayout);
            }
        } else if (networkType.equalsIgnoreCase("WiFi")) {
            if (rssi != null) {
                AppUtils.setLevelBackground(rssi, signalValueLayout);
            }
        }

    }

    public final TransferRateHolder calculateTransferRate(List<DataHolder> list) {
        TransferRateHolder transferRate = null;
        if (list != null && list.size() > 0) {
            transferRate = ServiceController.getInstance(appContext).calculateTransferRate(list, isWifiNetwork());
            if (transferRate == null || transferRate.getAvg() == 0) {
                clearSessionData();
                SpeedTestFragment.getInstance().resetSpeedoViews();
                messageHandler.sendEmptyMessage(10);
                transferRate = null;
            }
        }

        return transferRate;
    }

    public final void openAccountActivity() {
        Intent intent = new Intent(HomeActivity.this, AccountsActivity.class);
        startActivity(intent);
    }

    public final void updateCgiLabel(Integer cgi) {
        if (cgi != null) {
            frequencyLayout.setVisibility(View.VISIBLE);
            if (Integer.toString(cgi).length() > 5) {
                cgiLabel.setText(formatScientific(Double.parseDouble(Integer.toString(cgi))));
            } else {
                cgiLabel.setText(String.valueOf(cgi));
            }
            AppUtils.setRsrpBackground(cgi, cgiLayout);
        } else
            frequencyLayout.setVisibility(View.GONE);
    }

    public String getStringOrDefault(String key, HashMap<String, Object> dataPanel) {

        String channelValue = infoPanel.getString(key);

        if (TextUtils.isEmpty(channelValue)) {
            channelValue = (String) dataPanel.get(key);
        }
        return channelValue;
    }

    public final void launchOdcpSelect() {
        Intent intent = new Intent(HomeActivity.this, ODCPNetworkTypeSelect.class);
        intent.putExtra("data", "fromAirfiber");
        startActivity(intent);
    }

    public final void updateBssidLabel(Integer bssid) {
        if (bssid != null) {
            enbLayout.setVisibility(View.VISIBLE);
            String strEenB = Integer.toString(bssid);
            if (strEenB != null) {
                bssidText.setText(strEenB);
                AppUtils.setRssiBackground(bssid, bandLockMenuLayout);
            }
        } else {
            enbLayout.setVisibility(View.GONE);
        }
    }

    @SuppressLint("InflateParams")
    public final void initActionBar() {
        actionLayout = findViewById(R.id.layout_action_bar_main);
        LinearLayout.LayoutParams params;
        LinearLayout linearLayoutContainer = (LinearLayout) getLayoutInflater().inflate(R.layout.layout_actionbar, null);
        params = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        actionLayout.addView(linearLayoutContainer, params);

        infoBar = (LinearLayout) findViewById(R.id.logo_icon);
        imgNetVelocityIcon = findViewById(R.id.img_netvelocity_icon);
        imgNetVelocityIcon.setImageResource(R.drawable.header_logo_green);

        eventText = (TextView) findViewById(R.id.text_more);
        mainText = (TextView) findViewById(R.id.tv_screen_heading);
        elapsedText = (TextView) findViewById(R.id.tv_screen_heading_name);

        mainText.setVisibility(View.GONE);
        imgNetVelocityIcon.setVisibility(View.VISIBLE);
        elapsedText.setVisibility(View.GONE);

        layoutNetVelocityIcon = (LinearLayout) findViewById(R.id.layout_netvelocity_icon);
        layoutNetVelocityIcon.setGravity(Gravity.CENTER);
        layoutNetVelocityIcon.setVisibility(View.VISIBLE);

        layoutMore = (LinearLayout) findViewById(R.id.layout_more);
        layoutMore.setVisibility(View.VISIBLE);
        layoutMore.setGravity(Gravity.RIGHT);

        mainText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onViewClicked(HomeActivity.this, mainText);
                resetCellViews(HomeActivity.this);
            }
        });

        elapsedText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onViewClicked(HomeActivity.this, mainText);
                resetCellViews(HomeActivity.this);
            }
        });

        imgNetVelocityIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!isTestRunning) {
                    if (!ResultFragment.getInstance().isResultVisible && !getActionsMenu(HomeActivity.this).isExpanded()) {
                        Intent aboutActivity = new Intent(appContext, AboutActivity.class);
                        startActivity(aboutActivity);
                    }
                }
            }
        });
        eventText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!isTestRunning) {
                    if (!ResultFragment.getInstance().isResultVisible && !getActionsMenu(HomeActivity.this).isExpanded()) {
                        showMoreMenu(appContext);
                    }
                }
            }
        });

    }

    public final void startSpeedTest() {
        AppLogger3.debug("Data URL", "Start Speed Test");
        if (!AppUtils.isNetworkConnected(appContext)) {
            sendResultBroadcast("Network Not Available");
            return;
        }
        if (isTestRunning)
            return;

        delayHandler.postDelayed(refreshRunnable = new Runnable() {
            @Override
            public void run() {
                if (combineRequest.getTest().isFullTest()) {
                    HomeActivity.testType = "Full Test";
                } else if (combineRequest.getTest().isQuickTest()) {
                    HomeActivity.testType = "Quick Test";
                }

                firstSsid = null;
                delayHandler.removeCallbacks(refreshRunnable);
                updateInfoPanel(HomeActivity.this);
            }
        }, 2000L);

    }

    public final void updateJitterLabel(Integer jitter) {
        if (jitter != null) {
            String jitterStr = Integer.toString(jitter);
            if (jitterStr != null) {
                if (hasSecondaryValue) {
                    jitterText.setText(jitterStr);
                    AppUtils.setRangeBackground(jitter, badLayout);
                }
            }
        }
    }

    public final void trackBandCount(NetworkParamHolder signalHolder) {

        if (signalHolder == null || signalHolder.getParamFlag() == null)
            return;

        // The upper bits hold the parameter type, the lowest 8 bits the band.
        String bandFlag = Integer.toBinaryString(signalHolder.getParamFlag());
        if (bandFlag.length() > 8) {
            String paramType = bandFlag.substring(0, bandFlag.length() - 8);
            String paramBand = bandFlag.substring(bandFlag.length() - 8);
            Integer bandCountKey = Integer.parseInt(paramBand, 2);
            String typeKeyBandMask = Integer.parseInt(paramType, 2) + "_" + bandCountKey;

            if (paramIndexMap != null) {
                if (!paramIndexMap.containsKey(typeKeyBandMask))
                    paramIndexMap.put(typeKeyBandMask, 1);
                else {
                    int bandCount = paramIndexMap.get(typeKeyBandMask) + 1;
                    paramIndexMap.put(typeKeyBandMask, bandCount);
                }
            }
        }
    }

    public final void saveWorkOrder() {
        AppPreferences.getInstance(appContext).setThirdAppData(cachedSsid);
        combineRequest = AppUtils.getInstance(appContext).loadCombineRequest();
    }

    public final void updateSinrLabel(Double sinr) {

        if (sinr != null) {
            cellLayoutB.setVisibility(View.VISIBLE);
            try {
                String strSINR = String.format(Locale.US, "%.2f", sinr);
                sinr = Double.parseDouble(strSINR);
            } catch (Exception e) {
                e.printStackTrace();
            }
            if (sinr != null) {
                AppLogger3.debug("SINR", "test :" + sinr);
                String arraySINR[] = (sinr + "").split("\\.");
                if (sinr < 0 && arraySINR[0].length() == 3) {
                    String value = formatScientific(sinr);
                    sinrText.setText(value);
                } else
                    sinrText.setText(sinr + "");
                AppUtils.setSignalBackground(sinr, bandLabelLayout);
            }
        } else
            cellLayoutB.setVisibility(View.GONE);

    }

    public final void hideFloatingButtons() {
        if (floatingMenu != null) {
            floatingMenu.setVisibility(View.GONE);
        }
        isFloatingMenuOpen = true;

        if (addButton != null) {
            addButton.setVisibility(View.GONE);
        }
    }

    public final void sendRemoteBroadcast(String action) {
        Intent broadCastIntent = new Intent(appContext, GlobalRemoteReceiver.class);
        broadCastIntent.setAction(action);
        sendBroadcast(broadCastIntent);
    }

    public final void updateValueView(LinearLayout linearLayout, TextView textView, Integer value) {
        if (value != null) {
            timingAdvanceLayout.setVisibility(View.VISIBLE);
            String strTa = Integer.toString(value);
            if (isAdvanceMode) {
                cqiHeaderText.setVisibility(View.VISIBLE);
                if (strTa != null) {
                    textView.setText(strTa);
                }
                if (networkType != null) {
                    if (networkType.equalsIgnoreCase("2G")) {
                        AppUtils.set2gSignalBackground(value, linearLayout);
                    } else if (networkType.equalsIgnoreCase("3G")) {
                        AppUtils.setDbmBackground(value, linearLayout);
                    } else if (networkType.equalsIgnoreCase("LTE")) {
                        AppUtils.setLteSignalBackground(value, linearLayout);
                    } else if (networkType.equalsIgnoreCase("NR")) {
                        AppUtils.setLteSignalBackground(value, linearLayout);
                    } else if (networkType.equalsIgnoreCase("WiFi")) {
                        if (strTa != null && hasPingSample) {
                            textView.setText(strTa);
                            AppUtils.setWifiBackground(value, linearLayout);
                        }
                    }
                }
            } else {
                cqiHeaderText.setVisibility(View.GONE);
                textView.setTextSize(11);
                if (networkType != null) {
                    if (networkType.equalsIgnoreCase("2G")) {
                        AppUtils.setQualityLabel(value, linearLayout, textView);
                    } else if (networkType.equalsIgnoreCase("3G")) {
                        AppUtils.setDbmLabel(value, linearLayout, textView);
                    } else if (networkType.equalsIgnoreCase("LTE")) {
                        AppUtils.setQualityLabelView(value, linearLayout, textView);
                    } else if (networkType.equalsIgnoreCase("NR")) {
                        AppUtils.setQualityLabelView(value, linearLayout, textView);
                    } else if (networkType.equalsIgnoreCase("WiFi")) {
                        if (strTa != null && hasPingSample) {
                            AppUtils.setLabelAndBackground(value, linearLayout, textView);
                        }
                    }
                }
            }
        } else {
            timingAdvanceLayout.setVisibility(View.GONE);
        }
    }

    /*
     * Hide Key Board
     * @Param View: to get view Token
     * */
    public final void hideKeyboard(View view) {
        try {
            InputMethodManager inputMethodManager = (InputMethodManager) appContext.getSystemService(Context.INPUT_METHOD_SERVICE);
            inputMethodManager.hideSoftInputFromWindow(view.getWindowToken(), 0);
        } catch (NullPointerException e) {
            e.printStackTrace();
        } catch (IllegalArgumentException e1) {
            e1.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public final void launchIpTool() {
        Intent ipToolDeciderIntent = new Intent(Intent.ACTION_VIEW);
        ipToolDeciderIntent.setComponent(new ComponentName("com.jio.nptest",
                "com.jio.nptest.IPToolActivity"));
        ipToolDeciderIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

        if (floatingMenu != null && floatingMenu.isExpanded()) {
            collapseFloatingMenu();
            floatingMenu.collapse();
            setFloatingButtonsVisibility(View.GONE);
        }
        String loginUrl = ServerConfig.primaryHost;
        String loginUrlOid = ServerConfig.oidLoginUrl;

        String clientId = ServerConfig.clientId;
        String clientSecret = ServerConfig.clientSecret;

        String baseUrlUpload = ServerConfig.combinedHost;
        String tokenKey = ServerConfig.tokenKey;
        String cqHeaderToken = ServerConfig.cqHeaderToken;

        GeoBondUserDetails details = DbController.getInstance(appContext).getDecryptedGeoBondUserDetails();
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setComponent(new ComponentName(
                "com.jio.nptest",
                "com.jio.nptest.IPToolActivity"));
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

        if (details != null) {
            intent.putExtra("user_id", String.valueOf(details.getUserId()));
            intent.putExtra("user_name", details.getUserInfo().getUserName() + "@company.example");

            Bundle bundle = new Bundle();
            bundle.putInt("userId", details.getUserId());
            bundle.putString("user_password_key", details.getPassword());
            bundle.putString("userName", details.getUserInfo().getUserName());
            bundle.putString("userType", details.getUserType());
            bundle.putString("refreshToken", details.getRefreshToken());
            bundle.putString("accessToken", details.getAccessToken());
            bundle.putLong("trai_modified_time", details.getModifiedTime());
            bundle.putString("deviceID", AppUtils.getInstance(appContext).getRegistrationId2(appContext));
            intent.putExtra("user_detail", bundle);
        }

        intent.putExtra("base_url_upload", baseUrlUpload);
        intent.putExtra("login_url_key", loginUrl);
        intent.putExtra("login_url_key_oid", loginUrlOid);
        intent.putExtra("client_id", clientId);
        intent.putExtra("client_secret", clientSecret);
        intent.putExtra("token_key", tokenKey);
        intent.putExtra("cq_header_token_foresight", cqHeaderToken);
        intent.putExtra("KeyWptApkName", AppUtils.getInstance(appContext).getIpToolApkName());
        intent.putExtra("keyIpToolLaunchFromNv", true);
        intent.putExtra("deviceID", AppUtils.getInstance(appContext).getRegistrationId2(appContext));
        intent.putExtra("isPreProd", false);
        try {
            appContext.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            // IP tool app is not installed
        }
    }

    public final void updateCountText(Integer count) {
        if (count != null) {
            countText.setText(String.valueOf(count));
        }
    }

    public final void flushSignalLists() {
        try {
            if (bandHistory != null && bandHistory.size() != 0) {
                this.cqiValue = AppUtils.averageInteger(bandHistory);
                signalParamList.setBandAverage(cqiValue);
            }

            if (cellIdHistory != null && cellIdHistory.size() != 0) {
                this.nrDefault = AppUtils.averageInteger(cellIdHistory);
                signalParamList.setCellIdAverage(nrDefault);
            }
            bandHistory.clear();
            cellIdHistory.clear();
            if (networkType != null && !"WiFi".equalsIgnoreCase(networkType)) {
                messageHandler.sendEmptyMessage(5);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
