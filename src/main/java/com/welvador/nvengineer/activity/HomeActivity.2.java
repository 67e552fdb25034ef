package com.welvador.nvengineer.activity;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Handler;
import android.os.PowerManager;
import android.os.RemoteException;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.view.Gravity;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.PopupMenu;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import com.welvador.nvengineer.R;
import com.welvador.nvengineer.beans.DataHolder;
import com.welvador.nvengineer.beans.request.CombineRequest;
import com.welvador.nvengineer.recipes.beans.RecipeWorkOrderHolder;
import com.welvador.nvengineer.wpt.beans.WptWorkOrderTask;

import java.io.File;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import unnamed.ActivityCallback;
import unnamed.AesCipher;
import unnamed.AppLogger3;
import unnamed.AppPreferences;
import unnamed.AppUtils;
import unnamed.BaseDialog;
import unnamed.BaseSource;
import unnamed.DataDecoder;
import unnamed.FileLogger;
import unnamed.InfoPanel;
import unnamed.InstallReferrerDetails;
import unnamed.MenuController;
import unnamed.PermissionRequester;
import unnamed.ProgressCallback;
import unnamed.RecipeDatabaseHelper;
import unnamed.ServiceController;
import unnamed.SignalMonitor;
import unnamed.StartPageFragment;
import unnamed.WorkOrderDatabaseHelper;

/**
 * Home screen activity. Its static fields live for the whole process and are shared by every
 * instance.
 */
@SuppressLint("UseSparseArrays")
public class HomeActivity extends AppCompatActivity implements View.OnClickListener, ActivityCallback {

    public static final String TAG = HomeActivity.class.getSimpleName();

    public static PopupMenu bandMenu;
    public LinearLayout cellLayout, buttonLayout, cellDetailsLayout, badLayout, consentLayout,
            wifiLayout, chartLayout, bandLockLayout, bottomBar, bandLabelLayout, bandLayout2;
    public static String networkType;
    public static PowerManager.WakeLock wakeLock;
    public static InfoPanel infoPanel;
    public static String defaultTestName = "Quick Test";
    public static boolean isLocationEnabled = false;
    /**
     * Shared across instances and added to by addDataHolder.
     */
    public static List<DataHolder> uploadDataHolders = new ArrayList<DataHolder>();
    public static double averageScore = 0.0;
    public static View contentView;
    public TelephonyManager telephonyManager;
    public TextView cellIdValueText;
    public static boolean isAdvanceMode = false;
    public TextView statusText;
    public WifiManager wifiManager;
    public static boolean isBroadcastSent = false;
    public String deepLinkUrl;
    public static String deepLinkData = "";
    public static boolean isCreated = false;

    public SharedPreferences prefs;
    public static int screenDensityDpi;

    public boolean isBandLockPending;
    /**
     * Holds the last decoded third-party payload, which is reused when a later intent carries
     * none.
     */
    public String cachedSsid;
    public boolean isBound;

    public Handler delayHandler;
    public boolean isCellCaptured;
    public BaseSource infoDialog;
    public boolean isActive;
    public CombineRequest combineRequest;
    public Runnable refreshRunnable;
    public TextView connectionStateText, bandInfoText, channelValueText, moreText, bandText2;

    public static long lastUpdateTime;

    public Integer earfcnValue2;
    public List<Double> bandList2;
    @SuppressLint("HandlerLeak")
    public Handler messageHandler;
    public NetworkSwitchReceiver networkReceiver;

    public BaseDialog chatbotDialog;

    public Long lastResultTime;

    public double lastLongitude;

    public Context appContext;

    public MenuController installReferrerClient;

    public boolean hasPrimaryValue;
    public boolean hasMobileSample;
    public boolean hasPingSample;
    public boolean hasSignalSample;
    public boolean isCampaignVisible;

    public void showMoreMenu(final Context context) {
        prefs = getSharedPreferences("Settings", Context.MODE_PRIVATE);

        // commit() writes synchronously, so the read that follows always sees true.
        SharedPreferences.Editor editor = prefs.edit();
        editor.putBoolean("campaign_visibility_status", true);
        editor.commit();

        isCampaignVisible = prefs.getBoolean("campaign_visibility_status", false);

        try {
            if (Build.VERSION.SDK_INT > 19) {
                bandMenu = new PopupMenu(context, moreText, Gravity.END);
            } else
                bandMenu = new PopupMenu(context, moreText);

            setTheme(R.style.MenuTheme);
            bandMenu.setOnDismissListener(new PopupMenu.OnDismissListener() {
                @Override
                public void onDismiss(PopupMenu menu) {
                }
            });

            bandMenu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                @Override
                public boolean onMenuItemClick(MenuItem item) {
                    switch (item.getItemId()) {
                        case R.id.menu_accounts: {
                            // Any dialog already open is dismissed first so that two dialogs do
                            // not stack.
                            if (infoDialog != null && infoDialog.isShowing()) {
                                infoDialog.dismiss();
                            }

                            infoDialog = new BaseSource(HomeActivity.this, "Update Available "
                                    , "Exciting news! Our new, enhanced app for enterprise users is now live on Play Store! Hurry, download it today."
                                    , false, "com.jio.nventerprise", context.getResources().getString(R.string.ok_));

                            infoDialog.setCancelable(false);
                            infoDialog.show();
                            // Sizing is applied after show(), once the dialog window exists.
                            infoDialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT,
                                    WindowManager.LayoutParams.WRAP_CONTENT);
                            return true;
                        }

                        case R.id.menu_help: {
                            Intent mainActivity = new Intent(context, HelpActivity.class);
                            mainActivity.putExtra("fromHelp", true);
                            context.startActivity(mainActivity);
                            return true;

                        }
                        case R.id.menu_settings: {
                            Intent mainActivity = new Intent(context, SettingActivity.class);
                            context.startActivity(mainActivity);
                            return true;

                        }
                    }
                    // Unhandled ids return false so that the click is not consumed.
                    return false;
                }

            });
            bandMenu.inflate(R.menu.more_menu);

            // On failure the menu is still shown and the method returns. That way show() is never
            // reached a second time below.
            if (Build.VERSION.SDK_INT <= 23) {
                // Older platforms hide menu icons unless the internal popup helper is told otherwise
                try {
                    Field mPopup;

                    mPopup = PopupMenu.class.getDeclaredField("mPopup");
                    mPopup.setAccessible(true);
                    Object menuPopupHelper = mPopup.get(bandMenu);

                    Method setForceIcons = menuPopupHelper.getClass().getDeclaredMethod(
                            "setForceShowIcon", boolean.class);

                    setForceIcons.invoke(menuPopupHelper, true);

                } catch (Exception e) {
                    Log.d(TAG, "error forcing menu icons to show", e);
                    bandMenu.show();
                    return;
                }
            }
            bandMenu.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public final void handleThirdPartyIntent(Intent intent) {

        try {
            Log.d("Run speed test", "Running");
            if (intent != null) {
                String data = intent.getStringExtra("THIRD_APP_DATA");
                String data2 = null;
                try {
                    data2 = intent.getStringExtra("IS_FROM");
                } catch (Exception e) {
                    FileLogger.logDebug(TAG, " error while featching data " + e.getMessage(), appContext);
                }


                FileLogger.logDebug(TAG, " data from Thrid received " + (data != null), appContext);

                // Both extras present means the payload goes through DataDecoder. Only
                // THIRD_APP_DATA present means AES-GCM is used. With neither, the test reruns on
                // the cachedSsid left by an earlier intent. Any failure is swallowed, and the test
                // is not run.
                if (data != null && !"".equalsIgnoreCase(data) && data2 != null && !"".equalsIgnoreCase(data2)) {
                    cachedSsid = DataDecoder.decode(data);
                    FileLogger.logDebug(TAG, "Decrypted third-party data", appContext);
                    runThirdPartyTest();
                } else if (data != null && !"".equalsIgnoreCase(data)) {
                    cachedSsid = AesCipher.decryptGcm(data, "<SECRET_KEY>");
                    FileLogger.logDebug(TAG, "Decrypted third-party data", appContext);
                    runThirdPartyTest();
                } else if (cachedSsid != null && !"".equalsIgnoreCase(cachedSsid)) {
                    runThirdPartyTest();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Stores a new DataHolder carrying only bytes, duration and rate. The list is static, so
     * entries from every instance build up in it, and nothing in this class clears it.
     */
    public final void addDataHolder(DataHolder dataHolder) {
        DataHolder uploadData = new DataHolder();
        uploadData.setBytes(dataHolder.getBytes());
        uploadData.setDuration(dataHolder.getDuration());
        uploadData.setRate(dataHolder.getRate());

        lastLongitude = dataHolder.getRate();

        checkRateAndIncreaseThread(lastLongitude , 1 );

        uploadDataHolders.add(uploadData);
        // The average is recomputed over the whole accumulated list on every sample.
        averageScore = ServiceController.getInstance(appContext).calculateAverage(uploadDataHolders, 12);

        // Message 9 and the result timestamp are sent only for a positive rate. A zero or negative
        // rate is still added to the list and counted in the average.
        if (lastLongitude > 0) {
            messageHandler.sendEmptyMessage(9);
            lastResultTime = System.currentTimeMillis();
        }
    }

    public final void showResultLayout() {
        // new Handler() binds to the calling thread's Looper, so this must run on a Looper thread
        // such as the main thread. The layouts switch 100 ms later.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                getGaugeLayout(HomeActivity.this).setVisibility(View.VISIBLE);
                getScanLayout(HomeActivity.this).setVisibility(View.GONE);
                getBandLayout(HomeActivity.this).setVisibility(View.GONE);

            }
        }, 100);
    }

    public void dismissProgressAndStart() {
        // chatbotDialog must already exist. It is dismissed before the start page begins the test.
        chatbotDialog.dismiss();
        StartPageFragment.getInstance().triggerStartTest();
    }

    public final void updateSignal(Integer signalStrength) {

        // Null is ignored, and the label and bottom bar change only while isActive is true.
        if(signalStrength != null) {
            String hotspotStatus = Integer.toString(signalStrength);
            if (hotspotStatus != null && isActive) {
                bandText2.setText(hotspotStatus);
                AppUtils.setSnrBackground(signalStrength,bottomBar);
            }
        }
    }

    public void clearWorkOrderData() {
        try {
            List<WptWorkOrderTask> data2 = WorkOrderDatabaseHelper.getInstance(appContext).getAllWorkOrders();
            if (data2.size() > 0) {
                for (int i = 0; i < data2.size(); i++) {
                    if (data2.size() - 1 == i){
                        String workOrder = data2.get(i).getWorkOrderId();
                    }
                    else{
                        String workOrder = data2.get(i).getWorkOrderId();
                    }
                }
            }
            List<RecipeWorkOrderHolder> data3 = RecipeDatabaseHelper.getInstance(appContext).getAllWorkOrders();
            if (data3.size() > 0) {
                for (int i = 0; i < data3.size(); i++) {
                    if (data3.size() - 1 == i){
                        String workOrder = data3.get(i).getWorkOrderIdPK();
                    }
                    else{
                        String workOrder = data3.get(i).getWorkOrderIdPK();
                    }
                }
            }

            // The event CSV is deleted only when both work-order tables are empty. The path is
            // relative to the app's internal files directory.
            if (data2.size() <= 0 && data3.size() <= 0) {
                String filePath = "NetVelocityEngineer" + File.separator + "NVWPTEvent" + File.separator + "EVENT_DATA.csv";
                try {
                    File eventfile = new File(appContext.getFilesDir(), filePath);
                    if (eventfile.exists()) {
                        eventfile.delete();
                    }
                } catch (Exception ioException) {
                    ioException.printStackTrace();
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    public final void checkReferrer() {
        try {
            installReferrerClient = MenuController.builder(this).build();
            installReferrerClient.startConnection(new ProgressCallback() {
                @Override
                public void onProgress(int responseCode) {
                    switch (responseCode) {
                        // Response code 0 is the only one handled; every other code is ignored. A
                        // RemoteException here skips decryption through the break.
                        case 0: {
                            String referrerUrl;
                            try {
                                if (installReferrerClient == null) return;
                                InstallReferrerDetails response = installReferrerClient.getReferrerDetails();
                                referrerUrl = response.getInstallReferrer();
                                if (referrerUrl == null) return;

                                long referrerClickTime = response.getReferrerClickTimestampSeconds();
                                long appInstallTime = response.getInstallBeginTimestampSeconds();
                                boolean instantExperienceLaunched = response.isGooglePlayInstant();

                                boolean isUtmSource = referrerUrl.contains("utm_source");

                                boolean isGoogle = referrerUrl.contains("google");
                                boolean isPlay = referrerUrl.contains("play");

                                Log.d("referrerUrl", "" + isUtmSource);
                                Log.d("referrerUrl", referrerUrl);
                                Log.d("", referrerUrl);

                                // Referrers mentioning utm_source, google or play are ignored.
                                // Only other referrer strings go on to decryption.
                                if (referrerUrl.contains("utm_source") || referrerUrl.contains("google"))
                                    return;
                                if (referrerUrl.contains("play")) return;
                            } catch (RemoteException e) {
                                e.printStackTrace();
                                break;
                            }

                            try {
                                // Same two-step decryption and "key=value&key=value" parsing as
                                // the deep-link path. This path also sets the from-install flag,
                                // which parseDeepLink checks before asking for the referrer again.
                                String decryStr = AesCipher.decryptDefault(referrerUrl, "<SECRET_KEY>");

                                if (decryStr == null || decryStr.isEmpty()) {
                                    decryStr = AesCipher.decryptGcm(referrerUrl, "<SECRET_KEY>");
                                }
                                Log.e("decryStr", decryStr);

                                if (!decryStr.equalsIgnoreCase("")) {
                                    String[] params = decryStr.split("&");
                                    String pair1 = params[0];
                                    String pair2 = params[1];
                                    String[] utmSourceStrings = pair1.split("="); //'=' allow you to extract the utm_source parameter
                                    String[] workOrderIdStrings = pair2.split("="); //'=' allow you to extract the work_order_id parameter

                                    String utmSource = utmSourceStrings[1];
                                    String workOrderId = workOrderIdStrings[1];

                                    Log.e("Data URL Sorce", utmSource);
                                    Log.e("Data URL Work", workOrderId);

                                    AppPreferences.getInstance(appContext).setWorkorderId(workOrderId);
                                    AppPreferences.getInstance(appContext).setSource(utmSource);
                                    AppPreferences.getInstance(appContext).setFromAppInstall(true);
                                    Toast.makeText(appContext, "Sorce = " + utmSource + " \nWorkOrder Id = " + workOrderId, Toast.LENGTH_SHORT).show();
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                                Log.e("Exception ", e.getMessage());
                            }
                            break;
                        }
                    }
                }

                @Override
                public void onComplete() {

                }
            });
        } catch (Exception e) {
        }
    }

    public final void updateQualityLabel(Integer quality) {

        // Quality 0 to 3 is Good and 4 to 6 is Avg. Anything else, including negatives, is Bad.
        // Only the Bad branch changes badLayout, and nothing here resets it, so it stays red after
        // a later Good or Avg. A null argument throws on unboxing.
        if (quality >= 0 && quality <= 3) {
            cellIdValueText.setText("Good");
        } else if (quality >= 4 && quality <= 6) {
            cellIdValueText.setText("Avg");
        } else {
            badLayout.setBackgroundResource(R.drawable.red);
            cellIdValueText.setText("Bad");
        }
        AppUtils.setRangeBackground(quality, chartLayout);
    }

    public final void handleIntent() {
        String notificationData = null;
        Intent intent = getIntent();
        if (intent != null) {
            if (intent.getStringExtra("key_speedtest_notification") != null) {
                notificationData = intent.getStringExtra("key_speedtest_notification");
            }
        }

        // The notification marker is compared case-insensitively. A match resets the test name,
        // saves settings and marks the broadcast as sent. Anything else saves cell settings.
        if (notificationData != null && notificationData.equalsIgnoreCase("notification_speedtest")) {
            defaultTestName = "Quick Test";
            saveSettings();
            isBroadcastSent = true;

        } else {
            saveCellSettings();
        }
    }



    @SuppressLint("InvalidWakeLockTag")
    public void registerReceivers() {
        // From API 33 the receiver is registered with the export flag. Older levels use the
        // two-argument form.
        if (Build.VERSION.SDK_INT >= 33) {
            registerReceiver(networkReceiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION), Context.RECEIVER_EXPORTED);
            registerReceiver(networkReceiver, new IntentFilter("android.net.ConnectivityManager.CONNECTIVITY_ACTION"), Context.RECEIVER_EXPORTED);
        } else {
            registerReceiver(networkReceiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
            registerReceiver(networkReceiver, new IntentFilter("android.net.ConnectivityManager.CONNECTIVITY_ACTION"));
        }

        // An existing TelephonyManager is kept. The wifi manager comes from the application
        // context.
        if (telephonyManager == null) {
            telephonyManager = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
        }

        wifiManager = (WifiManager) appContext.getSystemService(WIFI_SERVICE);
        PowerManager powerManager = (PowerManager) getSystemService(POWER_SERVICE);
        // The wake lock is only created here and not acquired. It is stored in a static field, so
        // each call replaces the previous one.
        wakeLock = powerManager.newWakeLock(PowerManager.FULL_WAKE_LOCK | PowerManager.ON_AFTER_RELEASE,
                "My Tag");

        // Listening restarts only after the managers above are set.
        SignalMonitor.getInstance(appContext).restartListening();
    }

    public final void updateRssiLabel(Integer rssi) {

        // Above -11 is Good, -15 to -11 is Avg, and below -15 is Bad, so -11 shows Avg and -10
        // shows Good. A null argument throws on unboxing.
        if (rssi > -11) {
            cellIdValueText.setText("Good");
        } else if (rssi <= -11 && rssi >= -15) {
            cellIdValueText.setText("Avg");
        } else{
            cellIdValueText.setText("Bad");
        }
        AppUtils.setSnrBackground(rssi,chartLayout);

    }

    public final String getBandLockingMode() {
        prefs = getSharedPreferences("Settings", Context.MODE_PRIVATE);
        // Returns "Automatic" when no mode has been saved.
        String sharedState = prefs.getString("keyBandLockingMode", "Automatic");
        AppLogger3.log(TAG, "Getting Value from sahredpreferences: " + sharedState);
        return sharedState;
    }

    public final void requestCameraPermission() {
        AppLogger3.log("marsh", "inside requestPermissions");
        if (PermissionRequester.shouldShowRationale(this, "android.permission.CAMERA")) {
            AppLogger3.log("marsh", "inside requestPermissions if");
            // Both branches issue the same request. Code 102 marks camera results, 101 location
            // and 103 phone state.
            PermissionRequester.requestPermissions(this, new String[]{"android.permission.CAMERA"}, 102);

        } else {
            AppLogger3.log("marsh", "inside requestPermissions else");
            PermissionRequester.requestPermissions(this, new String[]{"android.permission.CAMERA"}, 102);
        }

    }

    public final void updateSignalLabel(Integer rssi) {

        // Null is ignored. Otherwise every integer lands in exactly one band: -13 or less is Bad,
        // -12 to -9 is Avg, and above -9 is Good.
        if(rssi != null) {
            if (rssi <= -13) {
                cellIdValueText.setText("Bad");
            } else if (rssi >= -12 && rssi <= -9) {
                cellIdValueText.setText("Avg");
            } else if (rssi > -9) {
                cellIdValueText.setText("Good");
            }
            AppUtils.setRsrqBackground(rssi, chartLayout);
        }
    }

    /**
     * Rounds to a whole number first. Values of five characters or fewer come back unchanged.
     * Longer ones keep one rounded leading digit plus a power of ten, so 123456 gives "123456" of
     * length 6, pow 5, 1.23456 rounds to "1", and the result is "1E5". Every digit after the first
     * is lost.
     */
    public final String formatScientific(Double value) {
        String tf = String.format(Locale.US, "%.0f", value);
        if (tf.length() > 5) {
            int posE = tf.indexOf(".");
            // "%.0f" output has no decimal point, so the integer part spans the whole string
            if (posE < 0) {
                posE = tf.length();
            }
            int pow = posE - 1;
            Double d = Double.parseDouble(tf);
            d = d / Math.pow(10, pow);
            return String.format(Locale.US, "%.0f", d) + "E" + pow;
        } else {
            return tf;
        }
    }

    public void requestLocationPermission() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            Log.d("marsh", "inside requestPermissions");
            if (PermissionRequester.shouldShowRationale(this, Manifest.permission.ACCESS_COARSE_LOCATION)) {
                Log.d("marsh", "inside requestPermissions if");
                PermissionRequester.requestPermissions(this, new String[]{Manifest.permission.ACCESS_COARSE_LOCATION}, 101);

            } else {
                Log.d("marsh", "inside requestPermissions else");
                PermissionRequester.requestPermissions(this, new String[]{Manifest.permission.ACCESS_COARSE_LOCATION}, 101);
            }
        } else {
                if (PermissionRequester.shouldShowRationale(this, Manifest.permission.ACCESS_COARSE_LOCATION)) {
                    Log.d("marsh", "inside requestPermissions if");
                    PermissionRequester.requestPermissions(this, new String[]{Manifest.permission.ACCESS_COARSE_LOCATION}, 101);

                } else {
                    Log.d("marsh", "inside requestPermissions else");
                    PermissionRequester.requestPermissions(this, new String[]{Manifest.permission.ACCESS_COARSE_LOCATION}, 101);
                }

            }

    }

    public final void updateQualityScore(Integer quality) {
        // Null is ignored. Above 15 is Good, 6 to 15 is Avg across both middle branches, and 5 or
        // less is Bad.
        if(quality != null) {
            if (quality > 15) {
                cellIdValueText.setText("Good");
            } else if (quality > 12 && quality <= 15) {
                cellIdValueText.setText("Avg");
            } else if (quality > 5 && quality <= 12) {
                cellIdValueText.setText("Avg");
            } else {
                cellIdValueText.setText("Bad");
            }
            AppUtils.setLevelBackground(quality,chartLayout);
        }
    }

    public final void parseDeepLink() {
        Uri     uri = this.getIntent().getData();
        // Without a URI, the referrer is looked up only if no earlier install has set the
        // from-install flag. In both cases the stored work order and source are cleared, so ids
        // from an earlier link do not carry over into this launch.
        if(uri==null){

            if(AppPreferences.getInstance(appContext).getFromAppInstall()){

            }

            else {
               checkReferrer();
            }
            AppPreferences.getInstance(appContext).setWorkorderId("");
            AppPreferences.getInstance(appContext).setSource("");
            return;
        }

        String      data2[] = uri.toString().split("data");
        AppLogger3.log(TAG, "Splited values" + data2[1].toString());

        String data = data2[1].toString();

        // Drops the "=" left by the split, so the payload above becomes "ABC".
        if (data.startsWith("="))
            data = data.substring(1);
        AppLogger3.log(TAG, "Data URL whole" + data);

        AppLogger3.log(TAG, "Data URL" + uri);

        try {
            if (data != null && !data.isEmpty()) {
                String decryStr = null;

                try {
                    decryStr = AesCipher.decryptDefault(data, "<SECRET_KEY>");

                    // Default-mode decryption is tried first. GCM is used only when that yields
                    // null or an empty string.
                    if (decryStr == null || decryStr.isEmpty()) {
                        decryStr = AesCipher.decryptGcm(data, "<SECRET_KEY>");
                    }
                    AppLogger3.log(TAG, "decryStr" + decryStr);
                    if (!decryStr.equalsIgnoreCase("")) {
                        // The plain text must have the form "key=value&key=value". The first value
                        // is the source and the second is the work-order id, so
                        // "utm_source=x&work_order_id=y" stores "x" and "y". A missing '&' or '='
                        // throws an index error, which the catch below logs, and nothing is
                        // stored.
                        String[] params = decryStr.split("&");
                        String pair1 = params[0];
                        String pair2 = params[1];

                        String[] utmSourceStrings = pair1.split("="); //'=' allow you to extract the utm_source parameter
                        String[] workOrderIdStrings = pair2.split("="); //'=' allow you to extract the work_order_id parameter

                        String utmSource = utmSourceStrings[1];
                        String workOrderId = workOrderIdStrings[1];

                        AppLogger3.log(TAG, "Data URL Sorce" + utmSource);
                        AppLogger3.log(TAG, "Data URL Work" + workOrderId);


                        AppPreferences.getInstance(appContext).setWorkorderId(workOrderId);
                        AppPreferences.getInstance(appContext).setSource(utmSource);
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                    AppLogger3.log(TAG, "Exception " + e.getMessage());
                }

                AppLogger3.log(TAG, "Data URL Decry" + decryStr);

            }
        } catch (Exception e) {
            AppLogger3.log(TAG, "Error in deep link" + e.getMessage());
        }
    }

    public void requestPhoneStatePermission() {

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            Log.d("marsh", "inside requestPermissions");
            if (PermissionRequester.shouldShowRationale(this, Manifest.permission.READ_PHONE_STATE)) {
                Log.d("marsh", "inside requestPermissions if");
                PermissionRequester.requestPermissions(this, new String[]{Manifest.permission.READ_PHONE_STATE}, 103);

            } else {
                Log.d("marsh", "inside requestPermissions else");
                PermissionRequester.requestPermissions(this, new String[]{Manifest.permission.READ_PHONE_STATE}, 103);
            }
        } else {
            if (PermissionRequester.shouldShowRationale(this, Manifest.permission.READ_PHONE_STATE)) {
                Log.d("marsh", "inside requestPermissions if");
                PermissionRequester.requestPermissions(this, new String[]{Manifest.permission.READ_PHONE_STATE}, 103);

            } else {
                Log.d("marsh", "inside requestPermissions else");
                PermissionRequester.requestPermissions(this, new String[]{Manifest.permission.READ_PHONE_STATE}, 103);
            }

        }


    }

    public final void updateNetworkQuality(Integer cellSignalStrength) {
        AppLogger3.log(TAG, "updateQuality");
        // LTE shows cell details and hides wifi, and WiFi does the reverse. Any other type hides
        // wifi but leaves cell details as they were. A null type updates visibility only and skips
        // the gauge.
        if (networkType != null && networkType.equalsIgnoreCase("LTE")) {
            cellDetailsLayout.setVisibility(View.VISIBLE);
            wifiLayout.setVisibility(View.GONE);
        } else if ("WiFi".equalsIgnoreCase(networkType)) {
            wifiLayout.setVisibility(View.VISIBLE);
            cellDetailsLayout.setVisibility(View.GONE);
        } else {
            wifiLayout.setVisibility(View.GONE);
        }
        if (networkType != null) {
            if (!isAdvanceMode) {
                updateBasicView(cellSignalStrength);
            } else {
                updateAdvancedView(cellSignalStrength);
            }
        }
    }

}
