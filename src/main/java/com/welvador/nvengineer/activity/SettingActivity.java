/*
 * Runs a settings screen whose switches and checkboxes are backed by the private "Settings" shared
 * preferences file. Each stored flag is shown as an on/off drawable or a checkbox, and a click
 * writes the flipped value back. onCreate reads preferences and the network type, binds every view
 * in initViews, then paints the icons; after that every click goes through the single onClick
 * switch to a toggle, a dialog or another activity. Campaign login, logout and device registration
 * run as AsyncTasks whose onPostExecute updates the same preferences and views. Static fields here
 * and in other screens (server selection, home screen, popup holder) carry state between screens.
 */
package com.welvador.nvengineer.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.ContentProviderClient;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.database.Cursor;
import android.location.Location;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.PowerManager;
import android.provider.Settings;
import android.speech.RecognizerIntent;
import android.telephony.TelephonyManager;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.ContextThemeWrapper;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.inputmethod.InputMethodManager;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.welvador.nvengineer.MyApplication;
import com.welvador.nvengineer.R;
import com.welvador.nvengineer.beans.LoginResponseHolder;
import com.welvador.nvengineer.holders.GeoBondUserDetails;
import com.welvador.nvengineer.wifianalyzer.utils.WifiAnalyzerSettingActivity;

import java.io.IOException;
import java.util.ArrayList;

import unnamed.AppConstants;
import unnamed.AppLogger;
import unnamed.AppPreferences;
import unnamed.AppUtils;
import unnamed.ContextStringTask;
import unnamed.DbController;
import unnamed.DefaultLocationDialog;
import unnamed.HardwareInfo;
import unnamed.LocationProvider;
import unnamed.NetworkUtils;
import unnamed.PassiveSdkController;
import unnamed.PopupHolder;
import unnamed.ServerApiClient;
import unnamed.ServerClient;
import unnamed.ServerConfig;
import unnamed.SpeedTest;
import unnamed.ToastHelper;
import unnamed.UrlConstants;

public class SettingActivity extends Activity implements OnClickListener, AppConstants {

    public static final String TAG = SettingActivity.class.getSimpleName();
    /**
     * Error text set on a credential field when its text is empty after trimming.
     */
    public final String requiredFieldMessage = "Required field";
    /**
     * Request code that onActivityResult compares against to pick out speech recognition replies.
     */
    public final int speechRequestCode = 100;
    /**
     * Static, so it is shared with other code in the app; while it is true, onBackPressed does not
     * leave the screen and shows a wait message instead.
     */
    public static boolean ftpSaving = false;
    /**
     * Static flag that onBackPressed checks together with PopupHolder.popupWindow, so back closes
     * that popup instead of finishing; onBackPressed clears it after dismissing.
     */
    public static boolean popupShowing;
    public static boolean secondaryFlag;
    /**
     * Set when the history retention popup opens and cleared by onBackPressed, so repeated taps on
     * that row don't open a second popup while one is showing.
     */
    public static boolean historyRetentionShowing = false;
    public Context context;
    public LinearLayout campaignCredentialHeaderLayout, advancedSettingLayout, advancedModeLayout, callFeedbackLayout, audioAlertLayout, lsmrTestServerButtonLayout, passiveMonitoringLayout, createWorkorderLayout, speedTestThreadLayout, screenAlertPermissionLayout, backgroundPermissionLayout, serverSelectionLayout, campaignCredentialsSettingLayout, campaignCredentialsLayout, actionBarLayout, helpLayout, historyRetentionLayout, lsmrTestServerLayout, passiveOptionsLayout, wifiAnalyzerLayout;
    public ImageView saveCampaignButton, editCampaignButton, advanceModeImage, callFeedbackImage, audioAlertImage, advanceModeSwitch, passiveMonitoringSwitch, lsmrTestServerImage;
    public TextView historyRetentionText, defaultLocationText, serverNameText, serverOptionText;
    public View blackLineView;
    public EditText userNameEdit, passwordEdit;
    public InputMethodManager inputMethodManager;
    public PopupWindow popupWindow;
    public SharedPreferences prefs;
    public Editor prefsEditor;
    public TelephonyManager telephonyManager = null;
    public MyApplication app = null;
    /**
     * In-memory copies of stored flags. The toggles re-read preferences rather than trusting these
     * fields, except lsmrEnabled, which resetLsmrTestServer flips directly.
     */
    public boolean advanceMode, callFeedbackMode, audioMode, campaignVisible, pendingFlag = false, oidUserChecked = false, secondaryPendingFlag = false, lsmrEnabled = false;
    /**
     * pendingTaskCount is filled by loadPendingTaskCount and used once by showLogoutConfirmation;
     * loginUserId is taken from the server's login reply in LoginTask.
     */
    public int loginUserId, pendingTaskCount, overlayPermissionRequestCode = 101;
    public boolean campaignLoggedIn = false;
    public CheckBox registerDeviceCheck, oidUserCheck, eightThreadCheck, passiveOption1Check, passiveOption2Check, passiveOption3Check;
    public String networkType;
    /**
     * Read in initViews from keys without the "_setting_" part; the passive options on screen come
     * from the "_setting_" keys instead.
     */
    public Boolean passiveMonitoring, passiveBatteryLess, passiveOnRoaming, passiveDataSyncOnWifi;
    /**
     * Boxed state that drives updatePassiveOptions; loadPassivePreferences or a toggle must set
     * these before that method runs, because unboxing a null throws.
     */
    public Boolean passiveOnOff, batteryLessSetting, roamingSetting, wifiSetting;
    /**
     * Holo dialog theme wrapper, used as the context for the logout AlertDialog so that dialog
     * gets the Holo look.
     */
    public ContextThemeWrapper loadingDialog;

    public SettingActivity() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(com.welvador.nvengineer.R.layout.layout_setting);
        AppLogger.log(TAG, "onCreate()");

        // context must be set first, because the preference reads, initViews and every toggle
        // below use it.
        context = this;
        loadingDialog = new ContextThemeWrapper(SettingActivity.this, android.R.style.Theme_Holo_Dialog);
        app = (MyApplication) context.getApplicationContext();

        // Every setting on this screen is read from and written to this one private preferences
        // file.
        prefs = context.getSharedPreferences("Settings", Context.MODE_PRIVATE);
        campaignVisible = prefs.getBoolean("campaign_visibility_status", false);

        campaignLoggedIn = prefs.getBoolean("campaign_login_status", false);

        // Only the first element of the network type array is kept; initViews compares it with
        // "NR" when deciding whether to show the speed test thread row.
        networkType = NetworkUtils.getInstance(context).getNetworkType()[0];

        // Views must be bound before refreshView, loadPassivePreferences and the icon updates,
        // which all call methods on them. campaignLoggedIn and networkType must already be set
        // because initViews uses them to decide visibility.
        initViews();

        refreshView();
        loadPassivePreferences();

        // Call feedback defaults to on when it was never saved and audio alerts default to off;
        // the update calls below paint the icons from these values.
        callFeedbackMode = prefs.getBoolean("keyCallFeedbackMode", true);
        audioMode = prefs.getBoolean("keyAudioMode", false);

        updateAdvanceModeIcon();
        updateCallFeedbackIcon();
        updateAudioAlertIcon();

        updateLsmrIcon();

        // When the screen is opened with fromNotification set, the notification retry counter is
        // reset and saved, and the campaign credentials block switches between shown and hidden.
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            boolean fromNotification = extras.getBoolean("fromNotification");
            if (fromNotification) {
                AppUtils.totalNotificationRetryCount = 0;
                AppUtils.getInstance(context).saveTotalNotification(context);
                if (campaignCredentialsLayout.getVisibility() == View.GONE) {
                    campaignCredentialsLayout.setVisibility(View.VISIBLE);
                } else {
                    campaignCredentialsLayout.setVisibility(View.GONE);
                }
            }

        }
        // Analytics event queued on the serial executor; any exception is swallowed, so a failure
        // here can't stop the screen from opening.
        try {
            if (AppUtils.getInstance(context).shouldTrackNptEvents()) {
                ContextStringTask task = new ContextStringTask(context, "NPT Battery Settings Screen");
                task.executeOnExecutor(AsyncTask.SERIAL_EXECUTOR);
            }
        } catch (Exception ex) {
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        AppLogger.log(TAG, "onDestroy()");
        // Dismissing a popup that is still showing keeps it from outliving the activity window.
        if (popupWindow != null && popupWindow.isShowing()) {
            popupWindow.dismiss();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Read again on every resume. The server labels below come from static fields of
        // ServerSelectionActivity, which are also read fresh here each time.
        campaignVisible = prefs.getBoolean("campaign_visibility_status", false);
        // Auto mode shows the SpeedTest network name. Manual mode shows the chosen server's
        // location, or the fixed "Mumbai" label when the list, the index or the location is null.
        if ((ServerSelectionActivity.autoMode)) {
            serverNameText.setText(SpeedTest.networkName);
            serverOptionText.setText("Auto");
        } else {
            if ((ServerSelectionActivity.serverList != null) && (ServerSelectionActivity.selectedIndex != null) && (ServerSelectionActivity.serverList.get(ServerSelectionActivity.selectedIndex).getLocation() != null)) {
                serverNameText.setText(ServerSelectionActivity.serverList.get(ServerSelectionActivity.selectedIndex).getLocation());
            } else {
                serverNameText.setText("Mumbai");
            }
            serverOptionText.setText("Manual");
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        // Hides any open keyboard when the screen stops so it doesn't stay up over the next
        // screen.
        AppUtils.hideSoftKeyboard(context);
    }

    public void requestBatteryOptimizationExemption() {

        try {

            // The event is recorded first, so it is sent even when the exemption is already
            // granted.
            ContextStringTask sh = new ContextStringTask(context, "NPT Battery Optimization");
            sh.executeOnExecutor(AsyncTask.SERIAL_EXECUTOR);

            // isIgnoringBatteryOptimizations and the request action exist only from API 23; on
            // older versions only the event above is sent.
            if (Build.VERSION.SDK_INT >= 23) {
                String packageName = context.getPackageName();
                PowerManager pm = (PowerManager) context.getSystemService(Context.POWER_SERVICE);

                if (!pm.isIgnoringBatteryOptimizations(packageName)) {
                    Intent intent = new Intent();
                    intent.setAction(Settings.ACTION_REQUEST_IGNORE_BATTERY_OPTIMIZATIONS);
                    // NEW_TASK is added because the launch goes through context, which here is
                    // this activity.
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    // The package: URI tells the system dialog which app the exemption is for.
                    intent.setData(Uri.parse("package:" + packageName));
                    context.startActivity(intent);

                } else {
                    ToastHelper.show(context, "Battery optimization already disabled.");
                }


            }
        } catch (Exception e) {
            // Failures, such as no activity handling the request action, are only printed.
            e.printStackTrace();
        }

    }

    public void requestOverlayPermission() {

        // Called from onClick only on Android 10 and later, which also meets the API 23
        // requirement of canDrawOverlays.
        ContextStringTask sh = new ContextStringTask(context, "NPT Screen Alert Permission");
        sh.executeOnExecutor(AsyncTask.SERIAL_EXECUTOR);

        // check if we already  have permission to draw over other apps
        AppLogger.log(TAG, "checkDrawOverlayPermission Package Name: " + getApplicationContext().getPackageName());
        // The current grant is only logged; the overlay settings page opens whether or not the
        // permission is already held.
        Boolean result = Settings.canDrawOverlays(context);
        AppLogger.log(TAG, "Requesting Permission" + result);

        Intent intent = new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, Uri.parse("package:" + getApplicationContext().getPackageName()));
        startActivityForResult(intent, overlayPermissionRequestCode);

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent resultIntent) {
        super.onActivityResult(requestCode, resultCode, resultIntent);
        // Acts only on a successful speech reply that carries data.
        if (requestCode == speechRequestCode && resultCode == RESULT_OK && resultIntent != null) {

            // EXTRA_RESULTS lists matches best first, so entry 0 is copied into
            // DefaultLocationDialog's static search field and searched on the thread pool. That
            // dialog's searchText must already exist when this reply arrives.
            ArrayList<String> groupResults = resultIntent.getStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS);
            DefaultLocationDialog.searchText.setText(groupResults.get(0));
            new DefaultLocationDialog.SearchTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, groupResults.get(0));

        }
    }

    @Override
    public void onBackPressed() {
        // Checked in priority order: this screen's popup, then the FTP saving lock, then the
        // shared PopupHolder popup; the screen closes only when none applies. For example, with
        // ftpSaving true and no popup open, back only shows a toast.
        if (popupWindow != null && popupWindow.isShowing()) {
            popupWindow.dismiss();
        } else if (SettingActivity.ftpSaving) {
            Toast.makeText(context, "Please wait while FTP details are saving", Toast.LENGTH_SHORT).show();
        } else if (SettingActivity.popupShowing) {
            if (PopupHolder.popupWindow != null) {
                PopupHolder.popupWindow.dismiss();
                // Both static flags are cleared so the history retention row can open its popup
                // again.
                SettingActivity.popupShowing = false;
                SettingActivity.historyRetentionShowing = false;
            }

        } else {
            super.onBackPressed();
        }
    }

    @Override
    public void onClick(View view) {
        // A row and the switch image inside it map to the same action, so tapping either one
        // toggles the setting once.
        switch (view.getId()) {
            case com.welvador.nvengineer.R.id.btn_audio_alert:
                toggleAudioAlert();
                break;
            case com.welvador.nvengineer.R.id.img_audio_alert_setting:
                toggleAudioAlert();
                break;
            case com.welvador.nvengineer.R.id.btn_advanced_mode_setting:
                toggleAdvanceMode();
                break;
            case com.welvador.nvengineer.R.id.img_advance_mode_setting:
                toggleAdvanceMode();
                break;
            case com.welvador.nvengineer.R.id.img_call_feedback_setting:
                toggleCallFeedback();
                break;
            case com.welvador.nvengineer.R.id.btn_save_camapaign_details:
                saveCampaignDetails();
                break;
            case com.welvador.nvengineer.R.id.btn_edit_camapaign_details:
                // Login state comes from preferences, not from campaignLoggedIn, which is captured
                // only in onCreate and is not refreshed after a login or logout on this screen.
                boolean isLoggedIn = prefs.getBoolean("campaign_login_status", false);
                int userId = DbController.getInstance(context).getUser().getUserId();
                if (isLoggedIn) {
                    // The pending task count is loaded synchronously before the dialog is built,
                    // so the warning text already reflects it.
                    loadPendingTaskCount(userId);
                    showLogoutConfirmation();
                } else {
                    enableCampaignEditing();
                }

                break;
            case com.welvador.nvengineer.R.id.layout_help:
                openHelp(true);
                break;
            case com.welvador.nvengineer.R.id.btn_advanced_setting:
                openHelp(false);
                break;
            case com.welvador.nvengineer.R.id.layout_history_retention:
                AppLogger.log(TAG, "historyRetention clicked...");
                AppUtils.getInstance(context).writeUserEvent("Setting", "History retention", System.currentTimeMillis(), null, null, null, AppUtils.getInstance(context).getEanNumber(), networkType, null, null, null, null);
                // This guard stops repeated taps from stacking popups; onBackPressed resets it.
                if (!historyRetentionShowing) {
                    historyRetentionShowing = true;
                    PopupHolder popupHolder = new PopupHolder(context);
                    popupHolder.show(historyRetentionText, true);
                }
                break;
            case com.welvador.nvengineer.R.id.tv_default_location:
                AppLogger.log(TAG, "defaultLocation cliked...");
                DefaultLocationDialog defaultLocation = new DefaultLocationDialog(context);
                defaultLocation.show(defaultLocationText);
                break;
            case com.welvador.nvengineer.R.id.serverSelectionLayout:
                openServerSelection();
                break;
            case com.welvador.nvengineer.R.id.img_passive_monitoring:
                togglePassiveMonitoring();
                break;
            case com.welvador.nvengineer.R.id.cbOption1:
                onPassiveOptionChanged(passiveOption1Check);
                break;
            case com.welvador.nvengineer.R.id.cbOption2:
                onPassiveOptionChanged(passiveOption2Check);
                break;
            case com.welvador.nvengineer.R.id.cbOption3:
                onPassiveOptionChanged(passiveOption3Check);
                break;
            case com.welvador.nvengineer.R.id.img_lsmr_test_server_setting:
                resetLsmrTestServer();
                break;
            case com.welvador.nvengineer.R.id.btn_lsmr_test_server:
                resetLsmrTestServer();
                break;
            case com.welvador.nvengineer.R.id.btn_passive_monitoring:
                togglePassiveMonitoring();
                break;
            case com.welvador.nvengineer.R.id.cb_select_eight_thread:
                toggleEightThreadSetting();
                break;
            case com.welvador.nvengineer.R.id.layout_select_speed_test_thread:
                startActivity(new Intent(context, UdpTestActivity.class));
                break;
            case com.welvador.nvengineer.R.id.layout_screen_alert_permission:
                // The screen alert permission is requested only on Android 10 and later; older
                // versions show a message instead.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                    requestOverlayPermission();
                } else {
                    Toast.makeText(context, "Not Required for devices below Android 10", Toast.LENGTH_LONG).show();
                }
                break;
            case com.welvador.nvengineer.R.id.layout_screen_run_background_permission:
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    requestBatteryOptimizationExemption();
                }
                break;
            // Tapping a credential field attaches the blank-field watcher for that field.
            case R.id.et_campaign_user_name:
                addUserNameValidation();
                break;
            case R.id.et_campaign_password:
                addPasswordValidation();
                break;
            case R.id.check_oid_user:
                updateOidUserChecked();
                break;

            case R.id.cb_register_device:
                // The click has already toggled the box, so registration starts only when the box
                // has just become checked; unchecking does nothing.
                if (registerDeviceCheck.isChecked()) {
                    registerDevice();
                }
                break;
            case R.id.llWifiAnalayzer:
                startActivity(new Intent(context, WifiAnalyzerSettingActivity.class));
                break;
            default:
                break;


        }

    }

    public final void updateOidUserChecked() {
        // Copies the checkbox state into oidUserChecked; LoginTask reads it to choose the login
        // source and onPostExecute to store geo_bond_user.
        if (!oidUserCheck.isChecked()) {
            oidUserChecked = false;
        } else {
            oidUserChecked = true;
        }
    }

    public final void showLogoutConfirmation() {
        // The dialog is not cancelable, so the user has to choose Yes or No.
        AlertDialog.Builder builder = new AlertDialog.Builder(loadingDialog);

        builder.setTitle("Confirmation");
        // The count is set back to zero after it is shown. loadPendingTaskCount leaves the field
        // unchanged when its query finds no rows, so a later prompt doesn't repeat an old warning.
        if (pendingTaskCount > 0) {
            builder.setMessage("\"Assigned Task are pending to be executed\" Are you sure you want to logout?");
            pendingTaskCount = 0;
        } else {
            builder.setMessage("Are you sure you want to logout?");
        }
        builder.setCancelable(false);
        // Yes starts LogoutTask; No only closes the dialog.
        builder.setPositiveButton("Yes", (dialog, which) -> performLogout());
        builder.setNegativeButton("No", (dialog, which) -> {//no implementation
        });
        builder.show();


    }

    public final void performLogout() {
        LogoutTask logoutTask = new LogoutTask();
        logoutTask.execute();

    }

    public final void addPasswordValidation() {

        // Checks the field on every text change: text that is empty after trimming, such as three
        // spaces, shows the required-field error, and any other text clears it.
        passwordEdit.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {
                String password = passwordEdit.getText().toString();

                if (passwordEdit.getText() != null && password.trim().equals("")) {
                    passwordEdit.setError(requiredFieldMessage);
                } else {
                    passwordEdit.setError(null);
                }
            }

            @Override
            public void beforeTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {

            }

            @Override
            public void afterTextChanged(Editable arg0) {

            }
        });

    }

    public final void addUserNameValidation() {

        // Same rule as the password watcher, applied to the user name field.
        userNameEdit.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {
                String username = userNameEdit.getText().toString();

                if (userNameEdit.getText() != null && username.trim().equals("")) {
                    userNameEdit.setError(requiredFieldMessage);
                } else {
                    userNameEdit.setError(null);
                }
            }

            @Override
            public void beforeTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {

            }

            @Override
            public void afterTextChanged(Editable arg0) {

            }
        });

    }

    public final void togglePassiveMonitoring() {

        Editor editor = prefs.edit();

        // The stored value decides the new state, and it defaults to on when never saved, so the
        // toggle follows preferences rather than the field.
        passiveOnOff = prefs.getBoolean("passive_on_off", true);
        if (passiveOnOff) {
            Log.d("setPassivePreferences", " passive " + passiveOnOff);
            // Turning off also clears the three sub-options, both in preferences and in the
            // fields, so turning on again starts with all of them unchecked.
            editor.putBoolean("passive_on_off", false);
            editor.putBoolean("dissable_passive_setting_battery_less", false);
            editor.putBoolean("disable_passive_setting_on_roaming", false);
            editor.putBoolean("store_passive_setting_data_sync_on_wifi", false);

            passiveOnOff = false;
            batteryLessSetting = false;
            roamingSetting = false;
            wifiSetting = false;

            // commit writes synchronously, so the stored state is final before the SDK is stopped.
            editor.commit();
            PassiveSdkController.getInstance(context).stopPassive();
        } else {
            Log.d("setPassivePreferences", " passive else" + passiveOnOff);
            // Turning on sets only the master flag; the sub-options keep whatever values are
            // stored.
            editor.putBoolean("passive_on_off", true);
            editor.commit();
            passiveOnOff = true;
            PassiveSdkController.getInstance(context).startPassive(true);
        }

        // Repaints the switch and the option checkboxes from the updated fields.
        updatePassiveOptions();

    }

    public final void updatePassiveOptions() {
        // On, the options block is shown and each sub-setting is copied into its checkbox. Off,
        // the block is hidden and all three boxes are unchecked; the stored sub-settings are not
        // touched.
        if (passiveOnOff) {
            passiveMonitoringSwitch.setBackgroundResource(com.welvador.nvengineer.R.drawable.setting_on_new);
            passiveOptionsLayout.setVisibility(View.VISIBLE);
            if (batteryLessSetting) {
                passiveOption1Check.setChecked(true);
            } else {
                passiveOption1Check.setChecked(false);
            }
            if (roamingSetting) {
                passiveOption2Check.setChecked(true);
            } else {
                passiveOption2Check.setChecked(false);
            }
            if (wifiSetting) {
                passiveOption3Check.setChecked(true);
            } else {
                passiveOption3Check.setChecked(false);
            }
        } else {
            passiveMonitoringSwitch.setBackgroundResource(com.welvador.nvengineer.R.drawable.setting_off_new);
            passiveOptionsLayout.setVisibility(View.GONE);
            passiveOption1Check.setChecked(false);
            passiveOption2Check.setChecked(false);
            passiveOption3Check.setChecked(false);
        }
    }

    public final void toggleEightThreadSetting() {
        // When the stored count is already 8, only the checkbox is unchecked and the count stays
        // as it is. Otherwise 8 is stored and the box is checked; for example, a stored 4 becomes
        // 8 with a checked box.
        int numberOfThreads = AppPreferences.getInstance(context).getThreadCount();
        if (numberOfThreads == 8) {
            eightThreadCheck.setChecked(false);
        } else {
            AppPreferences.getInstance(context).setThreadCount(8);
            eightThreadCheck.setChecked(true);
        }
    }

    public final void refreshView() {
        updateActionBar();
        // Paints advanceModeSwitch, a different view from the advanceModeImage that the toggle
        // updates, from the stored flag.
        boolean isAdvanceMode = prefs.getBoolean("keyAdvanceMode", false);
        if (isAdvanceMode) {
            advanceModeSwitch.setBackgroundResource(com.welvador.nvengineer.R.drawable.setting_on_new);
        } else {
            advanceModeSwitch.setBackgroundResource(com.welvador.nvengineer.R.drawable.setting_off_new);
        }
        // With nothing saved, the texts show the defaults "Don't Delete" and "Auto Detect".
        String historyText = prefs.getString("keyHistoryRetention", "Don't Delete");
        historyRetentionText.setText(historyText);

        String defaultLocation = prefs.getString("keyDefaultLocation", "Auto Detect");
        defaultLocationText.setText(defaultLocation);
    }

    public final void resetLsmrTestServer() {

        // Every tap first puts server selection back into auto mode and clears the two cached
        // emulator flags, and only then flips the LSMR setting.
        AppUtils.getInstance(context).resetServerSelection();

        serverNameText.setText(SpeedTest.networkName);
        ServerSelectionActivity.autoMode = true;
        serverNameText.setText(SpeedTest.networkName);
        serverOptionText.setText("Auto");
        AppUtils.isEmulatorCached = Boolean.FALSE;
        AppUtils.isEmulatorFlag = Boolean.FALSE;

        // Flips from the field rather than from preferences, so it depends on updateLsmrIcon
        // having loaded lsmrEnabled in onCreate. The new value is saved through
        // AppUtils.setLsmrOnOff.
        if (lsmrEnabled) {
            Log.d("setLSMRPreferences", " lsmr else" + lsmrEnabled);
            lsmrTestServerImage.setBackgroundResource(R.drawable.setting_off_new);
            AppUtils.getInstance(context).setLsmrOnOff(false);
            lsmrEnabled = false;
        } else {
            Log.d("setPassivePreferences", " lsmr if " + lsmrEnabled);
            lsmrTestServerImage.setBackgroundResource(R.drawable.setting_on_new);
            AppUtils.getInstance(context).setLsmrOnOff(true);
            lsmrEnabled = true;
        }
    }

    public final void openServerSelection() {

        // With location mode off, a settings prompt is shown and nothing else happens; with it on,
        // the last known location is read from LocationProvider.
        if (!AppUtils.isLocationModeOn(context)) {
            AppUtils.showSettingsDialog(context, "NetVelocity needs access to your location. Please turn on location access.", "Gps");
        } else {
            LocationProvider.getInstance(context);

            Location location = LocationProvider.getInstance(context).getLocation();

            // Boxed so the event below can carry nulls when no location is known.
            Double latitude = null, longitude = null;
            if (location != null) {
                latitude = location.getLatitude();
                longitude = location.getLongitude();
            }
            // The event is written even without a location. The selection screen opens only when a
            // location exists, with its latitude and longitude passed as extras.
            AppUtils.getInstance(context).writeUserEvent("Setting", "Manual server", System.currentTimeMillis(), null, longitude, latitude, AppUtils.getInstance(context).getEanNumber(), networkType, null, null, null, null);
            if (location != null) {
                Intent serverSelectionIntent = new Intent(context, ServerSelectionActivity.class);
                serverSelectionIntent.putExtra("Latitude", location.getLatitude());
                serverSelectionIntent.putExtra("Longitude", location.getLongitude());
                startActivity(serverSelectionIntent);

            } else {
                Toast.makeText(context, "Location not found.", Toast.LENGTH_SHORT).show();
            }

        }

    }

    public final void openHelp(boolean fromHelp) {
        Intent helpActivity = new Intent(context, HelpActivity.class);
        // Both the help row (true) and the advanced setting row (false) open HelpActivity; this
        // extra tells them apart.
        helpActivity.putExtra("fromHelp", fromHelp);
        startActivity(helpActivity);

    }

    public final void updateActionBar() {
        AppLogger.log(TAG, "handleActionBar()");
        AppUtils.setupActionBar(context, actionBarLayout, "Settings");
    }

    public final void toggleAdvanceMode() {
        AppLogger.log("isAdvanceMode1", advanceMode + "");
        // The stored value, not the field, decides the new state. The result is copied into
        // HomeActivity's static flag and then saved; for example, stored false gives the on icon,
        // true in HomeActivity and true saved.
        advanceMode = prefs.getBoolean("keyAdvanceMode", false);
        if (!advanceMode) {
            AppLogger.log("isAdvanceMode2", advanceMode + "");
            advanceModeImage.setBackgroundResource(com.welvador.nvengineer.R.drawable.setting_on_new);
            advanceMode = true;
            HomeActivity.isAdvanceMode = true;
        } else {
            AppLogger.log("isAdvanceMode3", advanceMode + "");
            advanceModeImage.setBackgroundResource(com.welvador.nvengineer.R.drawable.setting_off_new);
            advanceMode = false;
            HomeActivity.isAdvanceMode = false;
        }
        AppLogger.log("isAdvanceMode4", advanceMode + "");
        saveAdvanceMode(advanceMode);
    }

    public final void toggleAudioAlert() {
        // Reads the stored value, flips it, broadcasts the new state through sendAudioAlertStatus
        // and then saves it.
        audioMode = prefs.getBoolean("keyAudioMode", false);
        if (!audioMode) {
            audioAlertImage.setBackgroundResource(com.welvador.nvengineer.R.drawable.setting_on_new);
            audioMode = true;
        } else {
            audioAlertImage.setBackgroundResource(com.welvador.nvengineer.R.drawable.setting_off_new);
            audioMode = false;
        }
        sendAudioAlertStatus(context, audioMode);
        saveAudioMode(audioMode);
    }

    public final void toggleCallFeedback() {
        AppLogger.log("CallFeedBack", " value " + callFeedbackMode);
        // Defaults to on when never saved, the same default as onCreate. Turning it off also calls
        // AppUtils.cancelNotification before saving.
        boolean callFeedBack = prefs.getBoolean("keyCallFeedbackMode", true);
        AppLogger.log("CallFeedBack 2", callFeedBack + "");
        if (callFeedBack) {
            AppUtils.getInstance(context).cancelNotification();
            callFeedBack = false;
            callFeedbackImage.setBackgroundResource(com.welvador.nvengineer.R.drawable.setting_off_new);
        } else {
            callFeedBack = true;
            callFeedbackImage.setBackgroundResource(com.welvador.nvengineer.R.drawable.setting_on_new);
        }
        saveCallFeedbackMode(callFeedBack);
    }

    public final void initViews() {
        // Binds each view and registers this activity as its click listener; onClick then tells
        // the views apart by id.
        audioAlertImage = findViewById(com.welvador.nvengineer.R.id.img_audio_alert_setting);
        audioAlertImage.setOnClickListener(this);

        advanceModeImage = findViewById(com.welvador.nvengineer.R.id.img_advance_mode_setting);
        advanceModeImage.setOnClickListener(this);


        callFeedbackImage = findViewById(com.welvador.nvengineer.R.id.img_call_feedback_setting);
        callFeedbackImage.setOnClickListener(this);


        inputMethodManager = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);

        blackLineView = findViewById(com.welvador.nvengineer.R.id.view_black_line);
        // This screen always hides the divider line.
        blackLineView.setVisibility(View.GONE);

        campaignCredentialHeaderLayout = findViewById(com.welvador.nvengineer.R.id.layout_campaign_credential_header);
        advancedSettingLayout = findViewById(com.welvador.nvengineer.R.id.btn_advanced_setting);
        advancedSettingLayout.setOnClickListener(this);
        userNameEdit = findViewById(com.welvador.nvengineer.R.id.et_campaign_user_name);
        passwordEdit = findViewById(com.welvador.nvengineer.R.id.et_campaign_password);
        oidUserCheck = findViewById(R.id.check_oid_user);
        registerDeviceCheck = findViewById(R.id.cb_register_device);
        eightThreadCheck = findViewById(R.id.cb_select_eight_thread);
        registerDeviceCheck.setOnClickListener(this);
        eightThreadCheck.setOnClickListener(this);
        oidUserCheck.setOnClickListener(this);
        userNameEdit.setOnClickListener(this);
        passwordEdit.setOnClickListener(this);
        saveCampaignButton = findViewById(com.welvador.nvengineer.R.id.btn_save_camapaign_details);
        editCampaignButton = findViewById(com.welvador.nvengineer.R.id.btn_edit_camapaign_details);
        saveCampaignButton.setOnClickListener(this);
        editCampaignButton.setOnClickListener(this);
        advancedModeLayout = findViewById(com.welvador.nvengineer.R.id.btn_advanced_mode_setting);
        callFeedbackLayout = findViewById(com.welvador.nvengineer.R.id.btn_call_feedback);
        audioAlertLayout = findViewById(com.welvador.nvengineer.R.id.btn_audio_alert);
        lsmrTestServerButtonLayout = findViewById(com.welvador.nvengineer.R.id.btn_lsmr_test_server);
        passiveMonitoringLayout = findViewById(com.welvador.nvengineer.R.id.btn_passive_monitoring);
        createWorkorderLayout = findViewById(com.welvador.nvengineer.R.id.layout_create_workorder_device);
        // This screen always hides the work order row.
        createWorkorderLayout.setVisibility(View.GONE);

        speedTestThreadLayout = findViewById(com.welvador.nvengineer.R.id.layout_select_speed_test_thread);

        speedTestThreadLayout.setOnClickListener(this);
        screenAlertPermissionLayout = findViewById(R.id.layout_screen_alert_permission);
        backgroundPermissionLayout = findViewById(R.id.layout_screen_run_background_permission);

        // Logged in: both permission rows are shown, and the speed test thread row is shown only
        // when the network type is "NR", otherwise it keeps its layout visibility. Logged out: the
        // permission rows are hidden and the thread row is shown.
        if (campaignLoggedIn) {
            screenAlertPermissionLayout.setVisibility(View.VISIBLE);
            backgroundPermissionLayout.setVisibility(View.VISIBLE);
            if ("NR".equalsIgnoreCase(networkType)) {
                speedTestThreadLayout.setVisibility(View.VISIBLE);
            }
        } else {
            screenAlertPermissionLayout.setVisibility(View.GONE);
            backgroundPermissionLayout.setVisibility(View.GONE);
            speedTestThreadLayout.setVisibility(View.VISIBLE);
        }

        advancedModeLayout.setOnClickListener(this);
        callFeedbackLayout.setOnClickListener(this);
        audioAlertLayout.setOnClickListener(this);
        lsmrTestServerButtonLayout.setOnClickListener(this);
        passiveMonitoringLayout.setOnClickListener(this);
        screenAlertPermissionLayout.setOnClickListener(this);
        backgroundPermissionLayout.setOnClickListener(this);

        serverSelectionLayout = findViewById(R.id.serverSelectionLayout);

        serverSelectionLayout.setOnClickListener(this);
        serverNameText = findViewById(R.id.serverNameTextView);
        serverOptionText = findViewById(R.id.serverOptionTextView);

        campaignCredentialsSettingLayout = findViewById(com.welvador.nvengineer.R.id.layout_campaign_credentials_setting);
        campaignCredentialsLayout = findViewById(com.welvador.nvengineer.R.id.layout_campaign_credentials);

        actionBarLayout = findViewById(com.welvador.nvengineer.R.id.layout_action_bar_settings);

        helpLayout = findViewById(com.welvador.nvengineer.R.id.layout_help);
        helpLayout.setOnClickListener(this);
        advanceModeSwitch = findViewById(com.welvador.nvengineer.R.id.switch_advance_mode);
        historyRetentionLayout = findViewById(com.welvador.nvengineer.R.id.layout_history_retention);
        historyRetentionText = findViewById(com.welvador.nvengineer.R.id.tv_history_retention);

        campaignCredentialsSettingLayout.setOnClickListener(this);
        historyRetentionLayout.setOnClickListener(this);

        defaultLocationText = findViewById(com.welvador.nvengineer.R.id.tv_default_location);
        defaultLocationText.setOnClickListener(this);

        passiveMonitoringSwitch = findViewById(R.id.img_passive_monitoring);
        passiveMonitoringSwitch.setOnClickListener(this);

        // These four flags use keys without "_setting_"; the passive options on screen are loaded
        // from the "_setting_" keys in loadPassivePreferences.
        passiveMonitoring = prefs.getBoolean("passive_monitoring", false);

        passiveBatteryLess = prefs.getBoolean("dissable_passive_battery_less", false);
        passiveOnRoaming = prefs.getBoolean("disable_passive_on_roaming", false);
        passiveDataSyncOnWifi = prefs.getBoolean("store_passive_data_sync_on_wifi", false);

        passiveOption1Check = findViewById(R.id.cbOption1);
        passiveOption2Check = findViewById(R.id.cbOption2);
        passiveOption3Check = findViewById(R.id.cbOption3);

        passiveOptionsLayout = findViewById(R.id.layout_passive_options);

        passiveOption3Check.setOnClickListener(this);
        passiveOption2Check.setOnClickListener(this);
        passiveOption1Check.setOnClickListener(this);

        lsmrTestServerImage = findViewById(R.id.img_lsmr_test_server_setting);
        lsmrTestServerImage.setOnClickListener(this);

        // Same id as lsmrTestServerButtonLayout; updateLsmrIcon hides this row when none of its
        // conditions hold.
        lsmrTestServerLayout = findViewById(R.id.btn_lsmr_test_server);

        wifiAnalyzerLayout = findViewById(R.id.llWifiAnalayzer);
        wifiAnalyzerLayout.setOnClickListener(this);

    }

    public final void onPassiveOptionChanged(View view) {
        // The CheckBox has already toggled when the click arrives, so isChecked is the new value.
        // Only the field for the clicked id changes, then all three boxes are repainted and saved.
        CheckBox checkBox = (CheckBox) view;
        if (view.getId() == R.id.cbOption1) {
            batteryLessSetting = checkBox.isChecked();
        } else if (view.getId() == R.id.cbOption2) {
            roamingSetting = checkBox.isChecked();
        } else if (view.getId() == R.id.cbOption3) {
            wifiSetting = checkBox.isChecked();
        }
        updatePassiveOptions();
        // All three values are saved together so preferences always match the fields; for example,
        // ticking option 2 while 1 and 3 are off stores false, true, false.
        savePassiveSettings(batteryLessSetting, roamingSetting, wifiSetting);
    }

    public final void savePassiveSettings(boolean batteryLess, boolean onRoaming, boolean onWifi) {

        Editor editor = prefs.edit();

        Log.d("Global", "isDPBL : " + batteryLess + "     isDPOR : " + onRoaming + "       isSPDSOW" + onWifi);
        // These are the same "_setting_" keys that loadPassivePreferences reads and
        // togglePassiveMonitoring clears.
        editor.putBoolean("dissable_passive_setting_battery_less", batteryLess);
        editor.putBoolean("disable_passive_setting_on_roaming", onRoaming);
        editor.putBoolean("store_passive_setting_data_sync_on_wifi", onWifi);

        editor.commit();
    }

    public final void loadPassivePreferences() {

        // The master switch defaults to on and the sub-options to off, so with nothing stored the
        // options block is shown with all boxes unchecked.
        passiveOnOff = prefs.getBoolean("passive_on_off", true);

        roamingSetting = prefs.getBoolean("disable_passive_setting_on_roaming", false);
        wifiSetting = prefs.getBoolean("store_passive_setting_data_sync_on_wifi", false);
        batteryLessSetting = prefs.getBoolean("dissable_passive_setting_battery_less", false);

        Log.d("checkPassive", "values passive_onOff " + passiveOnOff + " onRoaming_setting " + roamingSetting + " onWifi_setting " + wifiSetting + " batteryLess_setting " + batteryLessSetting);
        updatePassiveOptions();
    }

    /**
     * Registers this device with the server.
     */
    public final void registerDevice() {

        // The shared flag is cleared first; RegisterDeviceTask sets it back to true only when the
        // server accepts the registration id.
        AppUtils.getInstance(context).setRegIdShared(false, context);
        RegisterDeviceTask registerDeviceTask = new RegisterDeviceTask();
        registerDeviceTask.execute();
    }

    public final void loadPendingTaskCount(int userId) {
        // Counts come from a content provider found by its authority string. The client is null
        // when no provider has that authority; the finally block checks for null before releasing
        // it.
        ContentProviderClient mCProviderClient = this.getContentResolver().acquireContentProviderClient("com.welvador.nvtraiqos.db.provider.TraiQosContentProvider");

        Cursor cursor = null;
        try {
            // Asks for the count column of rows whose user_id matches. The loop keeps the last
            // row's value, no rows leave pendingTaskCount unchanged, and any exception is ignored
            // with the same result.
            cursor = mCProviderClient.query(Uri.parse("content://com.welvador.nvtraiqos.db.provider.TraiQosContentProvider/taskCounter"), new String[]{"count"}, "user_id=?", new String[]{userId + ""}, null);
            while (cursor.moveToNext()) {
                pendingTaskCount = cursor.getInt(cursor.getColumnIndex("count"));
                AppLogger.log(TAG, "accessContentProvider tasksCount : " + pendingTaskCount);
            }
        } catch (Exception e) {
        } finally {
            // Cursor and client are released in finally whether or not the query worked.
            if (cursor != null) {
                cursor.close();
            }
            if (mCProviderClient != null) {
                mCProviderClient.release();
            }
        }
    }


    public class LoginTask extends AsyncTask<Void, Void, Void> {

        /**
         * Logs in with the typed credentials in two steps on a background thread, an OID login and
         * then a JCP request with the returned tokens. onPostExecute applies the outcome to
         * preferences and views on the UI thread.
         */
        public String password, username;
        public ProgressDialog progressDialog;
        /**
         * Stays null when the OID call throws or returns nothing; onPostExecute reads that as a
         * connection failure.
         */
        public String oidResponse = null;
        /**
         * Set only after a valid OID reply and a JCP call that didn't throw.
         */
        public String loginResponse;
        public String loginSource = null;
        public boolean isValidUser = false;

        public LoginTask(String username, String password) {
            this.username = username;
            this.password = password;
        }

        @Override
        public void onPreExecute() {
            super.onPreExecute();
            // The non-cancelable progress dialog keeps the user on the screen until onPostExecute
            // dismisses it.
            progressDialog = new ProgressDialog(SettingActivity.this);
            progressDialog.setCancelable(false);
            progressDialog.setMessage("Logging in...");
            progressDialog.show();
        }

        @Override
        public Void doInBackground(Void... arg0) {
            try {
                // A checked OID box selects "BOND", otherwise "RIL" is used; the same value is
                // stored on the saved user.
                if (!oidUserChecked) {
                    loginSource = "RIL";
                } else {
                    loginSource = "BOND";
                }
                try {
                    oidResponse = AppUtils.getInstance(context).loginToOidServer(username, password, loginSource);
                } catch (IOException e) {
                    e.printStackTrace();
                }
                AppLogger.log(TAG, "Response from OID received:" + (oidResponse != null));

                // A non-null reply counts as valid only when it contains none of "errors",
                // "invalid_grant" or "Authentication Required".
                if ((oidResponse != null) && !(oidResponse.contains("errors") || oidResponse.contains("invalid_grant") || oidResponse.contains("Authentication Required"))) {

                    isValidUser = true;

                    GeoBondUserDetails user = new Gson().fromJson(oidResponse, GeoBondUserDetails.class);
                    user.setPassword(password);
                    user.setLoginSource(loginSource);

                    // Only the part before the first '@' is kept, so "name@domain" is stored as
                    // "name".
                    if (user.getUserInfo().getUserName() != null) {
                        String emailSplit[] = user.getUserInfo().getUserName().split("@");
                        user.getUserInfo().setUserName(emailSplit[0].trim());
                    }

                    AppLogger.log(TAG, "UserName From serverEmail : " + user.getUserInfo().getUserName());

                    // The user is saved before the JCP call, so onPostExecute can read it back
                    // through getGeoBondUserDetails and update its ids.
                    DbController.getInstance(context).saveUser(user);

                    try {
                        loginResponse = AppUtils.getInstance(context).sendJcpRequest(user.getUserInfo().getUserId(), user.getAccessToken(), user.getRefreshToken(), user.getUserInfo().getUserName());
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                } else {
                    isValidUser = false;
                }

            } catch (Exception e) {
                // Other errors are only logged, and the flags keep the values they had reached.
                // For example, if the JSON parse throws after isValidUser was set, isValidUser is
                // true and loginResponse is null.
                AppLogger.log(TAG, "Error in connecting to server :" + e.getMessage());
            }
            return null;
        }

        @Override
        public void onPostExecute(Void response) {
            super.onPostExecute(response);
            if (progressDialog.isShowing()) {
                progressDialog.dismiss();
            }

            AppLogger.log(TAG, "response from JCP:" + loginResponse + " and isValidUser:" + isValidUser);
            // Failures are checked in order: no OID reply, rejected credentials, no JCP reply, and
            // each one clears the password field and its error. For example, an accepted OID login
            // whose JCP call threw reaches the third branch.
            if (oidResponse == null) {
                passwordEdit.setText("");
                passwordEdit.setError(null);
                Toast.makeText(context, "Unable to connect server!", Toast.LENGTH_SHORT).show();
            } else if (!isValidUser) {
                passwordEdit.setText("");
                passwordEdit.setError(null);
                Toast.makeText(context, "Credentials are not valid", Toast.LENGTH_SHORT).show();
            } else if (loginResponse == null) {
                passwordEdit.setText("");
                passwordEdit.setError(null);
                Toast.makeText(context, "Unable to connect server!", Toast.LENGTH_SHORT).show();
            } else {

                if (isValidUser && loginResponse != null) {
                    LoginResponseHolder loginResponseHolder = AppUtils.parseLoginResponse(loginResponse);
                    if (loginResponseHolder != null) {
                        // Only a result equal to "success", ignoring case, logs in. It updates the
                        // stored user with the server's ids, sets campaign_login_status and stores
                        // whether the OID route was used.
                        if ((loginResponseHolder.getResult() != null) && loginResponseHolder.getResult().equalsIgnoreCase("success")) {
                            GeoBondUserDetails geoBondUserDetails = DbController.getInstance(context).getGeoBondUserDetails();
                            DbController.getInstance(context).updateUserId(loginResponseHolder, geoBondUserDetails.getUserInfo().getUserId());
                            loginUserId = loginResponseHolder.getUserid();

                            prefsEditor = prefs.edit();
                            prefsEditor.putBoolean("campaign_login_status", true);
                            if (oidUserChecked)
                                prefsEditor.putBoolean("geo_bond_user", true);
                            else
                                prefsEditor.putBoolean("geo_bond_user", false);
                            prefsEditor.commit();

                            // Hides the credential block, then runs the AppUtils login hook and
                            // the NV_LOGIN push notification processing.
                            campaignCredentialsLayout.setVisibility(View.GONE);
                            String title = "Login Successfully!";
                            AppUtils.getInstance(context).onCampaignLogin();
                            Toast.makeText(context, title, Toast.LENGTH_SHORT).show();
                            AppUtils.getInstance(context).processPushNotification(context, "NV_LOGIN");
                        } else {
                            Toast.makeText(context, "Failed to login", Toast.LENGTH_SHORT).show();
                        }
                    } else {
                        passwordEdit.setText("");
                        passwordEdit.setError(null);
                        Toast.makeText(context, "Failed to login", Toast.LENGTH_LONG).show();
                    }
                }

            }
        }
    }

    public class LogoutTask extends AsyncTask<Void, Void, String> {

        /**
         * Logs out behind a progress dialog; the reply is built locally in doInBackground, and
         * onPostExecute clears the login state when that reply contains the success body.
         */
        public ProgressDialog progressDialog;
        public String responseText = null;
        public boolean isLoggedOut = false;

        @Override
        public void onPreExecute() {
            super.onPreExecute();
            progressDialog = new ProgressDialog(context);
            progressDialog.setMessage("Logging out...");
            progressDialog.setCancelable(false);
            progressDialog.show();
        }

        @Override
        public String doInBackground(Void... arg0) {
            // A fixed success body, so onPostExecute always takes its success branch.
            responseText = "{\"result\":\"" + "success" + "\"}";
            return responseText;

        }

        @Override
        public void onPostExecute(String response) {
            super.onPostExecute(response);
            if (progressDialog != null && progressDialog.isShowing()) {
                progressDialog.dismiss();
            }

            String msg = "Problem in logout, try again later";
            if (response != null && response.contains("{\"result\":\"" + "success" + "\"}")) {
                // Clears the login and OID flags, sets the four stored modification times to 0 and
                // sets campaign_visibility_status to true for the next login.
                Editor edtr = prefs.edit();
                edtr.putBoolean("campaign_login_status", false);
                edtr.putBoolean("geo_bond_user", false);

                edtr.putLong("modified_time_geo_bond_drive", 0);
                edtr.putLong("modified_time_in_building", 0);
                edtr.putLong("modified_time_geo_bond_stationary", 0);
                edtr.putLong("trai_modified_time", 0);
                edtr.putBoolean("campaign_visibility_status", true);

                if (oidUserCheck != null)
                    oidUserCheck.setChecked(false);
                oidUserChecked = false;
                // Stored users are deleted, then the preference changes are committed.
                DbController.getInstance(context).deleteUsers();
                edtr.commit();
                // The registration id is marked unshared and the notification retry counter is
                // reset; then the credential fields are emptied and re-enabled for a new login.
                AppUtils.getInstance(context).setRegIdShared(false, context);

                AppUtils.totalNotificationRetryCount = 0;
                AppUtils.getInstance(context).saveTotalNotification(context);

                enableCampaignEditing();
                msg = "Logged out successfully";
            }
            Toast.makeText(context, msg, Toast.LENGTH_LONG).show();
        }

    }

    // Class for Registering the Device
    public class RegisterDeviceTask extends AsyncTask<Void, Void, String> {

        public ProgressDialog progressDialog;

        @Override
        public void onPreExecute() {
            super.onPreExecute();
            // Non-cancelable dialog shown while registration runs, dismissed in onPostExecute.
            progressDialog = new ProgressDialog(context);
            progressDialog.setMessage("Please wait");
            progressDialog.setTitle("Registering Device");
            progressDialog.setCancelable(false);
            progressDialog.show();
        }

        @Override
        public String doInBackground(Void... voids) {
            String response = null;
            String deviceInfoJson;
            String shareRegIdResponse = null;

            // Two server steps run in order. First the registration id is shared along with device
            // state built for NV_LOGIN; only when that reply equals the success body, ignoring
            // case, is the device registered with the stored user and the IMEI.
            String regId = AppUtils.getInstance(context).getRegistrationId(context);
            // A null registration id skips sharing, which leaves shareRegIdResponse null, the
            // shared flag false and the result null.
            if (regId != null) {
                AppUtils.getInstance(context).storeRegistrationId(context, regId);
                deviceInfoJson = AppUtils.getInstance(context).buildDeviceStateJson(context, regId, "NV_LOGIN", true);
                if (deviceInfoJson != null) {
                    ServerClient client = new ServerClient(context);
                    shareRegIdResponse = client.shareRegId(ServerConfig.serverUrl + ServerConfig.registrationPath, regId, deviceInfoJson, "NV_LOGIN");
                }
            }
            AppLogger.log("DeviceRegistration", "RegisterOnGCMServer() From: NV_LOGIN");
            if (shareRegIdResponse != null && shareRegIdResponse.equalsIgnoreCase("{\"result\":\"success\"}")) {
                AppUtils.getInstance(context).setRegIdShared(true, context);

                GeoBondUserDetails details = DbController.getInstance(context).getDecryptedGeoBondUserDetails();
                ServerApiClient apiClient = new ServerApiClient(context);
                String shareResponse = apiClient.registerHsiDevice(details, HardwareInfo.getInstance(context).getImei(), 0);

                // The second reply becomes the task result; a null here makes onPostExecute report
                // failure.
                if (shareResponse != null) {
                    response = shareResponse;
                }
            } else {
                AppUtils.getInstance(context).setRegIdShared(false, context);
            }

            return response;
        }

        @Override
        public void onPostExecute(String response) {
            String msg;
            super.onPostExecute(response);
            if (progressDialog != null && progressDialog.isShowing()) {
                progressDialog.dismiss();
            }

            // On success the checkbox stays checked and becomes unclickable, so registration can't
            // be started again from it.
            if (response != null && response.equalsIgnoreCase("{\"result\":\"success\"}")) {

                registerDeviceCheck.setChecked(true);
                registerDeviceCheck.setClickable(false);
                msg = "Device Registered Successfully";
                Toast.makeText(context, msg, Toast.LENGTH_LONG).show();
                String baseUrl = ServerConfig.primaryHost;

                String ApiUrl = UrlConstants.apiUrl;


            } else {
                msg = "Device Not Registered";
                Toast.makeText(context, msg, Toast.LENGTH_LONG).show();
            }
        }

    }

    public void sendAudioAlertStatus(Context context, boolean isEnabled) {
        AppLogger.log(TAG, "STATUS IS " + isEnabled);
        Log.d("CheckAudioFlag", " value is : " + isEnabled);
        // Sends an implicit broadcast with the flag in extra AUDIO_ALERT_STATUS;
        // FLAG_INCLUDE_STOPPED_PACKAGES lets receivers in stopped packages get it as well.
        Intent intent = new Intent();
        intent.putExtra("AUDIO_ALERT_STATUS", isEnabled);
        intent.setAction("com.welvador.nvgeobonddrive.getAudioAlertStatus");
        intent.addFlags(Intent.FLAG_INCLUDE_STOPPED_PACKAGES);
        context.sendBroadcast(intent);
    }

    public final void saveAdvanceMode(boolean advanceMode) {
        // commit writes synchronously, so the toggle's next read of this key sees the new value.
        Editor editor = prefs.edit();
        editor.putBoolean("keyAdvanceMode", advanceMode);
        editor.commit();
    }

    public final void saveAudioMode(boolean audioMode) {
        Editor editor = prefs.edit();
        editor.putBoolean("keyAudioMode", audioMode);
        editor.commit();
    }

    public final void saveCallFeedbackMode(boolean callFeedBackMode) {
        Editor editor = prefs.edit();
        editor.putBoolean("keyCallFeedbackMode", callFeedBackMode);
        editor.commit();
    }


    public final void updateCallFeedbackIcon() {
        // Paints from the field set in onCreate; later toggles repaint the image themselves.
        if (callFeedbackMode) {
            callFeedbackImage.setBackgroundResource(com.welvador.nvengineer.R.drawable.setting_on_new);
        } else {
            callFeedbackImage.setBackgroundResource(com.welvador.nvengineer.R.drawable.setting_off_new);
        }
    }

    public final void updateAdvanceModeIcon() {
        // Reads the stored flag directly, so the icon matches preferences even though the
        // advanceMode field isn't loaded in onCreate.
        boolean isAdvanceMode = prefs.getBoolean("keyAdvanceMode", false);
        if (isAdvanceMode) {
            advanceModeImage.setBackgroundResource(com.welvador.nvengineer.R.drawable.setting_on_new);
        } else {
            advanceModeImage.setBackgroundResource(com.welvador.nvengineer.R.drawable.setting_off_new);
        }
    }

    public final void updateAudioAlertIcon() {
        if (audioMode) {
            audioAlertImage.setBackgroundResource(com.welvador.nvengineer.R.drawable.setting_on_new);
        } else {
            audioAlertImage.setBackgroundResource(com.welvador.nvengineer.R.drawable.setting_off_new);
        }
    }

    public final void updateLsmrIcon() {
        // The LSMR row is shown only when the campaign is logged in or a test is stopping or has a
        // pending result. Only then is lsmrEnabled loaded from AppUtils; otherwise the row is
        // hidden and the field stays false.
        if (AppUtils.getInstance(context).isCampaignLoggedIn(context) || HomeActivity.isTestStopping || HomeActivity.isResultPending) {
            lsmrEnabled = AppUtils.getInstance(context).isLsmrEnabled();
            if (lsmrEnabled) {
                lsmrTestServerImage.setBackgroundResource(R.drawable.setting_on_new);
            } else {
                lsmrTestServerImage.setBackgroundResource(R.drawable.setting_off_new);
            }
        } else {
            lsmrTestServerLayout.setVisibility(View.GONE);
        }
    }

    /* Clears and enables the campaign credential fields */
    public final void enableCampaignEditing() {
        // Swaps the edit button for the save button and empties both fields; called after logout
        // and when editing starts while logged out.
        editCampaignButton.setVisibility(View.GONE);
        saveCampaignButton.setVisibility(View.VISIBLE);
        userNameEdit.setText("");
        passwordEdit.setText("");
        userNameEdit.setEnabled(true);
        passwordEdit.setEnabled(true);
    }

    public final void saveCampaignDetails() {

        // Keeps only the text before the first '@'. Split with -1 always returns at least one
        // element, so index 0 always exists: "user@site" becomes "user", while "@site" becomes
        // empty and counts as missing.
        String username = userNameEdit.getText().toString().split("@", -1)[0];
        AppLogger.log(TAG, "username " + username);
        String password = passwordEdit.getText().toString();
        if (!username.isEmpty() && !password.isEmpty()) {
            // Login starts only when a network is connected; the keyboard is hidden in both cases.
            if (AppUtils.isNetworkConnected(context)) {
                LoginTask loginTask = new LoginTask(username, password);
                loginTask.execute();
            } else {
                Toast.makeText(context, "Please connect to internet", Toast.LENGTH_LONG).show();
            }

            inputMethodManager.hideSoftInputFromWindow(userNameEdit.getWindowToken(), 0);
        } else {
            // Only the first blank field gets an error. For example, "@site" as user name with a
            // password typed passes both trimmed checks here, so both errors are cleared.
            if (userNameEdit.getText() != null && userNameEdit.getText().toString().trim().equals("")) {
                userNameEdit.setError("Required field");
            } else if (passwordEdit.getText() != null && passwordEdit.getText().toString().trim().equals("")) {
                passwordEdit.setError("Required field");
            } else {
                userNameEdit.setError(null);
                passwordEdit.setError(null);
            }
        }

    }
}
