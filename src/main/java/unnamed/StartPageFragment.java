/*
 * Builds the home start page: it inflates a scroll layout, binds its buttons and counters, and
 * fills them from shared preferences, the history database and a background location lookup. Taps
 * either open other screens or enter the test start flow. That flow checks the network and the
 * launch source, uses two guard flags (startClicked, alertStartClicked) to drop repeated taps, and
 * waits 3 seconds when the tap comes within 5 s of HomeActivity.lastUpdateTime. It then shows a
 * popup for choosing a quick or full test, after which SpeedTestFragment replaces this page. State
 * is shared with HomeActivity through static fields and numbered messages to its uiHandler.
 * onCreate must set context before any view method runs.
 */
package unnamed;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.IntentSender;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.ResultCallback;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.location.LocationSettingsRequest;
import com.google.android.gms.location.LocationSettingsResult;
import com.google.android.gms.location.LocationSettingsStatusCodes;
import com.google.android.gms.maps.SupportMapFragment;
import com.welvador.nvengineer.R;
import com.welvador.nvengineer.activity.CoverageActivity;
import com.welvador.nvengineer.activity.CampaignActivity;
import com.welvador.nvengineer.activity.HistoryCombineActivity;
import com.welvador.nvengineer.activity.HomeActivity;
import com.welvador.nvengineer.activity.SdkFeedbackTemplateNotificationActivity;
import com.welvador.nvengineer.activity.SettingActivity;

import java.util.Date;

/**
 * Acts as its own click listener, so the single onClick switch on view id serves every button that
 * bindViews wires with this.
 */
public class StartPageFragment extends Fragment implements View.OnClickListener {

    public static final String TAG = StartPageFragment.class.getSimpleName();
    /**
     * The one instance handed out by getInstance; because it is static, its fields keep their
     * values between displays of the page.
     */
    public static StartPageFragment instance;
    /**
     * Static, so it points at the view from the latest bindViews call; LocationAddressTask checks
     * it for null before writing the address.
     */
    public static TextView locationText;
    /**
     * Set to the host activity in onCreate. Many methods cast it to HomeActivity or
     * AppCompatActivity, so a host of another type makes those casts throw.
     */
    public Context context;
    /**
     * Guard against repeated start-button taps. The first accepted tap sets it. onResume,
     * resetTest, the popup's dismiss listener and the outer no-network branch of onClick clear it.
     */
    public boolean startClicked = false;
    /**
     * Guard for the start icon inside the test-choice popup, so openTestDialog runs once until a
     * reset clears it.
     */
    public boolean alertStartClicked = false;
    public SharedPreferences settingsPrefs, rateServicePrefs;
    /**
     * Boxed copies of Settings preference values read by loadCampaignStatus; only
     * campaignLoginStatus changes the UI there.
     */
    public Boolean campaignLoginStatus, geoBondUser;
    public LayoutInflater layoutInflater;
    public PopupWindow fallbackPopup, selectTestPopup;
    public boolean campaignVisibility;
    public LinearLayout historyButton, coverageButton, feedbackButton, startTestButton, campaignManagerButton, friendsButton;
    public TextView wifiCountView, count2gView, count3gView, count4gView, count5gView, newSitesView, siteCountView, entriesCountView;
    public TextView wifiLabel, label2g, label3g, label4g, entriesLabel;
    public ImageView locationFlag;
    public LinearLayout progressBarLayout, locationLayout;
    /**
     * True from LocationAddressTask.onPreExecute until its onPostExecute.
     */
    public boolean locationLoading;
    /**
     * Captured from NetworkUtils when each LocationAddressTask starts.
     */
    public Integer networkStatus;
    /**
     * Set by HomeActivity when a notification resets the start page to a quick test.
     */
    public boolean isResetRequested;
    public static boolean isTestInProgress;

    /**
     * Creates the instance on the first call and returns that same object on every later call.
     */
    public static StartPageFragment getInstance() {
        if (instance == null) {
            instance = new StartPageFragment();
        }
        return instance;
    }

    /**
     * Runs only when the device model contains the given token, keyBandChanged is true, and the
     * stored band mode is present and is not Automatic in any letter case. In that case it shows a
     * toast naming the band and writes the flag back to false, so the toast appears again only
     * after the flag is set to true anew.
     */
    public final void showBandLockNotice() {
        if (Build.MODEL.contains("FL7008")) {
            SharedPreferences pref = context.getSharedPreferences("Settings", Context.MODE_PRIVATE);
            boolean bandChanged = pref.getBoolean("keyBandChanged", false);
            String band = pref.getString("keyBandLockingMode", null);
            if (bandChanged && band != null && !band.equalsIgnoreCase("Automatic")) {
                Toast.makeText(context, "Your device is latched to band " + band, Toast.LENGTH_LONG).show();
                SharedPreferences.Editor editor1 = pref.edit();
                editor1.putBoolean("keyBandChanged", false);
                // commit writes synchronously, so the flag is already false on disk when the
                // method returns.
                editor1.commit();
            }
        }
    }

    //evaluate campaign appearance
    public final void loadCampaignStatus() {
        // Re-reads the preferences on each call, from onCreateView and onResume, so a login change
        // made on another screen shows on the next resume.
        settingsPrefs = context.getSharedPreferences("Settings", Context.MODE_PRIVATE);
        campaignLoginStatus = settingsPrefs.getBoolean("campaign_login_status", false);
        geoBondUser = settingsPrefs.getBoolean("geo_bond_user", false);
        campaignVisibility = settingsPrefs.getBoolean("campaign_visibility_status", false);
        if (campaignLoginStatus) {
            campaignManagerButton.setVisibility(View.VISIBLE);
        } else {
            // INVISIBLE rather than GONE keeps the button's space, so the surrounding layout does
            // not shift when campaign login changes.
            campaignManagerButton.setVisibility(View.INVISIBLE);
        }
    }

    // Request location settings via dialog
    public final void requestLocationSettings(Context context) {
        // The client exists only for this check. connect is called, the settings check is queued
        // against the client straight away, and the callback disconnects it once a status arrives.
        GoogleApiClient googleApiClient = new GoogleApiClient.Builder(context)
                .addApi(LocationServices.API)
                .build();
        googleApiClient.connect();
        // Create the location request
        LocationRequest locationRequest = LocationRequest.create();
        // High accuracy with a 10000 ms interval and a 5000 ms fastest interval. The check asks
        // whether the device settings can satisfy such a request; it does not start location
        // updates.
        locationRequest.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);
        locationRequest.setInterval(10000);
        locationRequest.setFastestInterval(5000);

        // Create LocationSettingsRequest object using location request
        LocationSettingsRequest.Builder builder = new LocationSettingsRequest.Builder()
                .addLocationRequest(locationRequest);
        // Marks location as required to continue, which changes the wording of the settings
        // dialog.
        builder.setAlwaysShow(true);

        // Check whether location settings are satisfied
        PendingResult<LocationSettingsResult> result = LocationServices.SettingsApi.checkLocationSettings(googleApiClient, builder.build());
        result.setResultCallback(new ResultCallback<LocationSettingsResult>() {
            @Override
            public void onResult(LocationSettingsResult locationSettingsResult) {
                final Status status = locationSettingsResult.getStatus();
                // Only three status codes have cases; any other code passes through the switch
                // with no action, and the client is still disconnected afterwards.
                switch (status.getStatusCode()) {
                    case LocationSettingsStatusCodes.SUCCESS:
                        AppLogger.logError(TAG, "All location settings are satisfied.");
                        break;
                    case LocationSettingsStatusCodes.RESOLUTION_REQUIRED:
                        AppLogger.logError(TAG, "Location settings are not satisfied. Show the user a dialog to upgrade location settings ");
                        try {
                            // Launches the system dialog from the host activity. Its outcome goes
                            // to that activity's onActivityResult with request code 101, not to
                            // this fragment.
                            status.startResolutionForResult(getActivity(), 101);
                        } catch (IntentSender.SendIntentException e) {
                            AppLogger.logError(TAG, "PendingIntent unable to execute request.");
                        }
                        break;
                    case LocationSettingsStatusCodes.SETTINGS_CHANGE_UNAVAILABLE:
                        AppLogger.logError(TAG, "Location settings are inadequate, and cannot be fixed here. Dialog not created.");
                        break;
                }
                googleApiClient.disconnect();
            }
        });
    }

    /**
     * Acts only on API 19 and below, removing the map fragment with id map_fragment_server before
     * a test starts. If no such fragment is found, the begun transaction is never committed and
     * nothing changes.
     */
    public final void removeMapFragment() {
        if (Build.VERSION.SDK_INT <= 19) {
            androidx.fragment.app.FragmentTransaction ft;
            FragmentManager fm;
            fm = ((AppCompatActivity) context).getSupportFragmentManager();
            ft = fm.beginTransaction();
            SupportMapFragment fragment1 = (SupportMapFragment) fm.findFragmentById(R.id.map_fragment_server);
            if (fragment1 != null) {
                ft.remove(fragment1);
                ft.commit();
            }
        }
    }

    public int getStatusBarHeight() {
        int result = 0;
        // getIdentifier returns 0 for an unknown name. The method then returns 0, and callers add
        // no top padding.
        int resourceId = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        if (resourceId > 0) {
            result = context.getResources().getDimensionPixelSize(resourceId);
        }
        return result;
    }

    /**
     * Every other view method reads the fields filled here, so this must run before applyTypeface,
     * the count updaters and loadCampaignStatus.
     */
    public final void bindViews(ScrollView scrollView) {
        coverageButton = (LinearLayout) scrollView.findViewById(R.id.btn_coverage);//disable coverage during test or during result showing
        // While a result is pending or a test is stopping, coverage, friends and feedback are made
        // unclickable and get no listener, so taps on them do nothing until the page is rebuilt.
        if (HomeActivity.isResultPending || HomeActivity.isTestStopping) {
            coverageButton.setClickable(false);
        } else {
            coverageButton.setOnClickListener(this);
        }
        historyButton = (LinearLayout) scrollView.findViewById(R.id.btn_history);
        historyButton.setOnClickListener(this);
        startTestButton = (LinearLayout) scrollView.findViewById(R.id.btn_start_test);
        startTestButton.setOnClickListener(this);
        friendsButton = (LinearLayout) scrollView.findViewById(R.id.btn_friends);
        // The friends button is hidden outright; its click wiring below only matters if something
        // else makes it visible.
        friendsButton.setVisibility(View.GONE);
        if (HomeActivity.isResultPending || HomeActivity.isTestStopping) { // disable friends button during test or during result showing
            friendsButton.setClickable(false);
        } else {
            friendsButton.setOnClickListener(this);
        }
        feedbackButton = (LinearLayout) scrollView.findViewById(R.id.btn_feedback);
        if (HomeActivity.isResultPending || HomeActivity.isTestStopping) { // disable feedback button during test or during result showing
            feedbackButton.setClickable(false);
        } else {
            feedbackButton.setOnClickListener(this);
        }
        campaignManagerButton = (LinearLayout) scrollView.findViewById(R.id.btn_campaign_manager);
        campaignManagerButton.setOnClickListener(this);
        locationText = (TextView) scrollView.findViewById(R.id.tv_location);
        locationFlag = (ImageView) scrollView.findViewById(R.id.iv_location_flag);
        wifiCountView = (TextView) scrollView.findViewById(R.id.tv_count_wifi);
        count2gView = (TextView) scrollView.findViewById(R.id.tv_count_2g);
        count3gView = (TextView) scrollView.findViewById(R.id.tv_count_3g);
        count4gView = (TextView) scrollView.findViewById(R.id.tv_count_4g);
        count5gView = (TextView) scrollView.findViewById(R.id.tv_count_5g);
        newSitesView = (TextView) scrollView.findViewById(R.id.tv_new_sites);
        wifiLabel = (TextView) scrollView.findViewById(R.id.tvWifi);
        label2g = (TextView) scrollView.findViewById(R.id.tv2g);
        label3g = (TextView) scrollView.findViewById(R.id.tv3g);
        label4g = (TextView) scrollView.findViewById(R.id.tv4g);
        entriesLabel = (TextView) scrollView.findViewById(R.id.tvEntries);
        siteCountView = (TextView) scrollView.findViewById(R.id.tvSiteCount);
        entriesCountView = (TextView) scrollView.findViewById(R.id.tvEntriesCount);
        progressBarLayout = (LinearLayout) scrollView.findViewById(R.id.layout_progress_bar);
        locationLayout = (LinearLayout) scrollView.findViewById(R.id.layout_location);
        // Called only after every text view it styles has been found.
        applyTypeface();
        // Read later by updateFeedbackCount. getActivity is non-null here because this runs from
        // onCreateView.
        rateServicePrefs = getActivity().getSharedPreferences("RateYourService", Context.MODE_PRIVATE);
    }

    public final void showSelectTestPopup() {
        // Builds a new popup on every call and replaces the previous selectTestPopup reference.
        // The popup is focusable and starts full-screen; its width is set to wrap content further
        // down.
        layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View layout = layoutInflater.inflate(R.layout.layout_select_active_test, null);
        selectTestPopup = new PopupWindow(layout, LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT, true);
        LinearLayout actionbarLayout = (LinearLayout) layout.findViewById(R.id.layout_active_test_actionbar);
        setupActionBar(context, actionbarLayout, "Select Test");
        // Below API 19, the release string from HardwareInfo is cut to the characters at indices 8
        // to 10 and parsed as a float. A value under 5.1 gets top padding equal to the status bar
        // height. A string that is too short or not numeric there throws; the exception is caught
        // and logged, and no padding is added.
        if (Build.VERSION.SDK_INT < 19) {
            try {
                AppLogger.log("version", "osVersion : Try");
                String osVersion = HardwareInfo.getInstance(context).getAndroidRelease();
                float ver = Float.parseFloat(osVersion.substring(8, 11));
                AppLogger.log("version", "osVersion : " + osVersion);
                if (ver < 5.1F) {
                    actionbarLayout.setPadding(0, getStatusBarHeight(), 0, 0);
                } else {
                    AppLogger.log("version", "osVersion : Inside Else");
                }
            } catch (Exception e) {
                AppLogger.log("version", "osVersion : Exception");
                e.printStackTrace();
            }
        }
        TextView tv_Heading = (TextView) layout.findViewById(R.id.tv_screen_heading);
        TextView tv_name = (TextView) layout.findViewById(R.id.tv_screen_heading_name);
        ImageView typeIcon = (ImageView) layout.findViewById(R.id.iv_test_type);
        ImageView returnIcon = (ImageView) layout.findViewById(R.id.btn_start_selected_test);
        ImageView jitter = (ImageView) layout.findViewById(R.id.iv_jitter);
        ImageView packetloss = (ImageView) layout.findViewById(R.id.iv_packet_loss);
        ImageView google = (ImageView) layout.findViewById(R.id.iv_google);
        ImageView facebook = (ImageView) layout.findViewById(R.id.iv_facebook);
        ImageView youtube = (ImageView) layout.findViewById(R.id.iv_youtube);
        ImageView quicktest = (ImageView) layout.findViewById(R.id.quick_test_iv);
        ImageView fulltest = (ImageView) layout.findViewById(R.id.full_test_iv);
        // The same version check runs for API levels above 19, so API 19 itself skips both blocks.
        if (Build.VERSION.SDK_INT > 19) {
            try {
                AppLogger.log("version", "osVersion : Try");
                String osVersion = HardwareInfo.getInstance(context).getAndroidRelease();
                float ver = Float.parseFloat(osVersion.substring(8, 11));
                AppLogger.log("version", "osVersion : " + osVersion);
                if (ver < 5.1F) {
                    actionbarLayout.setPadding(0, getStatusBarHeight(), 0, 0);
                } else {
                    AppLogger.log("version", "osVersion : Inside Else");
                }
            } catch (Exception e) {
                AppLogger.log("version", "osVersion : Exception");
                e.printStackTrace();
            }
        }
        selectTestPopup.setWidth(LinearLayout.LayoutParams.WRAP_CONTENT);
        selectTestPopup.setHeight(LinearLayout.LayoutParams.MATCH_PARENT);
        selectTestPopup.setBackgroundDrawable(new BitmapDrawable(null, ""));
        // showAtLocation runs only when context is a live activity; showAsDropDown below is called
        // in either case.
        if (context != null && context instanceof Activity && !((Activity) context).isDestroyed()) {
            selectTestPopup.showAtLocation(layout, Gravity.BOTTOM, 10, 10);
        }
        selectTestPopup.setOutsideTouchable(true);
        selectTestPopup.setContentView(layout);
        selectTestPopup.showAsDropDown(layout, 0, 0);
        selectTestPopup.setTouchable(true);
        // The first icons follow the stored full-test flag. Full test shows jitter, packet loss
        // and the three service icons as enabled; quick test shows them as disabled.
        // HomeActivity.testType gets the matching label.
        if (AppUtils.getInstance(context).isFullTest(context)) {
            HomeActivity.testType = "Full Test";
            typeIcon.setImageResource(R.drawable.active_full_test);
            jitter.setImageResource(R.drawable.active_test_jitter_enable);
            packetloss.setImageResource(R.drawable.active_test_pocket_loss_enable);
            google.setImageResource(R.drawable.active_test_google_enable);
            facebook.setImageResource(R.drawable.active_test_facebook_enable);
            youtube.setImageResource(R.drawable.active_test_youtube_enable);
        } else {
            HomeActivity.testType = "Quick Test";
            typeIcon.setImageResource(R.drawable.active_quick_test);
            jitter.setImageResource(R.drawable.active_test_jitter_disable);
            packetloss.setImageResource(R.drawable.active_test_pocket_loss_disable);
            google.setImageResource(R.drawable.active_test_google_disable);
            facebook.setImageResource(R.drawable.active_test_facebook_disable);
            youtube.setImageResource(R.drawable.active_test_youtube_disable);
        }
        // Choosing quick or full test sets HomeActivity.testType, saves the flag through AppUtils
        // so the next popup opens on the same choice, and swaps the icons to match.
        quicktest.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                HomeActivity.testType = "Quick Test";
                AppUtils.getInstance(context).setFullTestFlag(false, context);
                typeIcon.setImageResource(R.drawable.active_quick_test);
                jitter.setImageResource(R.drawable.active_test_jitter_disable);
                packetloss.setImageResource(R.drawable.active_test_pocket_loss_disable);
                google.setImageResource(R.drawable.active_test_google_disable);
                facebook.setImageResource(R.drawable.active_test_facebook_disable);
                youtube.setImageResource(R.drawable.active_test_youtube_disable);
                AppLogger.log("testtype", "btn_active_test_type TestType : " + HomeActivity.testType);
            }
        });
        fulltest.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                HomeActivity.testType = "Full Test";
                AppUtils.getInstance(context).setFullTestFlag(true, context);
                typeIcon.setImageResource(R.drawable.active_full_test);
                jitter.setImageResource(R.drawable.active_test_jitter_enable);
                packetloss.setImageResource(R.drawable.active_test_pocket_loss_enable);
                google.setImageResource(R.drawable.active_test_google_enable);
                facebook.setImageResource(R.drawable.active_test_facebook_enable);
                youtube.setImageResource(R.drawable.active_test_youtube_enable);
            }
        });
        // Proceeds when the guard is clear and a network is connected. The guard is set first,
        // then the test fragment is opened, then the popup is dismissed, which fires the dismiss
        // listener below. In any other case the guard is cleared and a no-network toast is shown.
        returnIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (!alertStartClicked && (NetworkUtils.getInstance(context).isNetworkConnected())) {
                    AppLogger.log("alertstart", "if start (!isAlertStartButtonClicked && (NetworkUtil.getInstance(mContext).isNetworkConnected())) isAlertStartButtonClicked : " + alertStartClicked);
                    alertStartClicked = true;
                    openTestDialog();
                    if (selectTestPopup != null && selectTestPopup.isShowing()) {
                        selectTestPopup.dismiss();
                    }
                    AppLogger.log("alertstart", "if end (!isAlertStartButtonClicked && (NetworkUtil.getInstance(mContext).isNetworkConnected())) isAlertStartButtonClicked : " + alertStartClicked);
                } else {
                    AppLogger.log("alertstart", "Else start (!isAlertStartButtonClicked && (NetworkUtil.getInstance(mContext).isNetworkConnected())) isAlertStartButtonClicked : " + alertStartClicked);
                    alertStartClicked = false;
                    Toast.makeText(context, "Network Not Available", Toast.LENGTH_LONG).show();
                    AppLogger.log("alertstart", "Else end (!isAlertStartButtonClicked && (NetworkUtil.getInstance(mContext).isNetworkConnected())) isAlertStartButtonClicked : " + alertStartClicked);
                }
            }
        });
        // Tapping the heading or the title closes the popup without starting a test, which goes
        // through the same dismiss listener.
        tv_Heading.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (selectTestPopup != null && selectTestPopup.isShowing()) {
                    selectTestPopup.dismiss();
                }
            }
        });
        tv_name.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (selectTestPopup != null && selectTestPopup.isShowing()) {
                    selectTestPopup.dismiss();
                }
            }
        });
        // Runs on every dismissal. If SpeedTestFragment is not active, both guards are cleared and
        // message 2 is sent to the host's handler, so backing out of the popup leaves the start
        // button usable again.
        selectTestPopup.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                // The returned instance is discarded; only the static isActive flag is read.
                SpeedTestFragment.getInstance();
                if (!SpeedTestFragment.isActive) {
                    startClicked = false;
                    alertStartClicked = false;
                    if(context != null && ((HomeActivity)context).uiHandler != null)
                    ((HomeActivity)context).uiHandler.sendEmptyMessage(2);
                }
            }
        });
    }

    /**
     * Clears both start guards, so the next start tap (or triggerStartTest) goes through.
     */
    public void resetTest() {
        startClicked = false;
        alertStartClicked = false;
    }

    /**
     * Goes through onClick exactly like a user tap, so startClicked blocks it in the same way.
     * bindViews must already have run.
     */
    public void triggerStartTest() {
        startTestButton.performClick();
    }

    /**
     * Inflates the shared action bar into actionbarLayout with the given title, hides the icon and
     * the right-side menu, and returns the title view so the caller can change it. Both the back
     * text and the title hide the keyboard, dismiss fallbackPopup and clear
     * SettingActivity.historyRetentionShowing.
     */
    public TextView setupActionBar(final Context context, LinearLayout actionbarLayout, String title) {
        LinearLayout actionView = (LinearLayout) LayoutInflater.from(context).inflate(R.layout.layout_actionbar, null);
        actionbarLayout.addView(actionView, new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        ImageView iconImage = (ImageView) actionView.findViewById(R.id.img_netvelocity_icon);
        TextView backTextView = (TextView) actionView.findViewById(R.id.tv_screen_heading);
        TextView titleTextView = (TextView) actionView.findViewById(R.id.tv_screen_heading_name);
        LinearLayout rightLayout = (LinearLayout) actionView.findViewById(R.id.layout_more);
        rightLayout.setVisibility(View.GONE);
        backTextView.setVisibility(View.VISIBLE);
        titleTextView.setVisibility(View.VISIBLE);
        titleTextView.setText(title);
        iconImage.setImageResource(R.drawable.icon_green);
        iconImage.setVisibility(View.GONE);
        backTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                AppLogger.log("back", "in side on back click");
                AppUtils.hideSoftKeyboard(context);
                fallbackPopup.dismiss();
                SettingActivity.historyRetentionShowing = false;
            }
        });
        titleTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                AppLogger.log("back", "in side on back click");
                AppUtils.hideSoftKeyboard(context);
                fallbackPopup.dismiss();
                SettingActivity.historyRetentionShowing = false;
            }
        });
        return titleTextView;
    }

    //get number of rate your service entries and update UI accordingly
    public void updateFeedbackCount() {
        AppLogger.log(TAG, "setFeedbackcount() called");
        // A missing key gives 0, so the view shows 0 until entries are recorded. The boxed count
        // is turned into text by concatenating it with an empty string.
        Integer entriesCount = rateServicePrefs.getInt("KeyRateYourServiceEtriesCount", 0);
        entriesCountView.setText(entriesCount + "");
    }

    public final void applyTypeface() {
        // Loads the font from assets on each call and applies it to the counters, labels, location
        // text and site count. entriesLabel and entriesCountView keep their layout font.
        Typeface typeface = Typeface.createFromAsset(context.getAssets(), "fonts/arial_narrow.ttf");
        newSitesView.setTypeface(typeface);
        wifiLabel.setTypeface(typeface);
        label2g.setTypeface(typeface);
        label3g.setTypeface(typeface);
        label4g.setTypeface(typeface);
        wifiCountView.setTypeface(typeface);
        count2gView.setTypeface(typeface);
        count3gView.setTypeface(typeface);
        count4gView.setTypeface(typeface);
        count5gView.setTypeface(typeface);
        locationText.setTypeface(typeface);
        siteCountView.setTypeface(typeface);
    }

    //get history counts for wifi, 2g, 3g, 4g and 5g and set corresponding UI elements
    public final void updateHistoryCounts() {
        AppLogger.log(TAG, "setHistoryCount() called");
        final DbController dbController = DbController.getInstance(context);
        // The query takes the current time in milliseconds and returns an array read by position:
        // index 0 is WiFi, and indexes 1 to 4 are 2G, 3G, 4G and 5G. It therefore needs at least
        // five elements.
        int[] historyCountParams = dbController.getHistoryCountByNetwork(new Date().getTime());
        wifiCountView.setText("" + historyCountParams[0]);
        count2gView.setText("" + historyCountParams[1]);
        count3gView.setText("" + historyCountParams[2]);
        count4gView.setText("" + historyCountParams[3]);
        count5gView.setText("" + historyCountParams[4]);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) { // inflate start page UI
        AppLogger.log(TAG, "Start fragment");
        // Inflated with attachToRoot false; the returned view is attached by the fragment manager.
        ScrollView fragmentView = (ScrollView) inflater.inflate(R.layout.layout_fragment_startpage, container, false);
        // Must come before the three calls below, which write to the views it finds.
        bindViews(fragmentView);
        // get campaign status and evaluate appearance
        loadCampaignStatus();
        updateHistoryCounts();
        updateFeedbackCount();
        return fragmentView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Makes the host's dot-line layout visible each time the host activity is created. The
        // view must exist in the host layout and be a LinearLayout.
        LinearLayout hideLayout = (LinearLayout) getActivity().findViewById(R.id.ll_img_dot_line);
        hideLayout.setVisibility(View.VISIBLE);
    }

    @TargetApi(Build.VERSION_CODES.KITKAT)
    @Override
    public void onClick(View view) {
        Intent intent;
        switch (view.getId()) {
            case R.id.btn_history:
                intent = new Intent(context, HistoryCombineActivity.class);
                intent.putExtra("flag", "SpeedtestFragment");
                startActivity(intent);
                break;
            case R.id.btn_coverage:
                intent = new Intent(context, CoverageActivity.class);
                startActivity(intent);
                break;
            case R.id.btn_start_test:

                // Every start tap clears the chat-bot preference and, on API 19 and below, removes
                // the map fragment, even when the tap is rejected afterwards.
                AppPreferences.getInstance(context).setChatBot(false);
                removeMapFragment();
                if (NetworkUtils.getInstance(context).isNetworkConnected()) {
                    // Taps from the jpw_deeplink source must also use the DriveServer server type
                    // and a WiFi connection; otherwise a toast names the condition that was not
                    // met. All other sources go straight to the guarded start below.
                    if (AppPreferences.getInstance(context).getSource().equalsIgnoreCase("jpw_deeplink")) {
                        if ("DriveServer".equalsIgnoreCase(AppUtils.getInstance(context).getServerType())) {
                            // getNetworkType returns an array; its second element holds the type
                            // name compared here.
                            if ("WiFi".equalsIgnoreCase(NetworkUtils.getInstance(context).getNetworkType()[1])) {
                                // Later taps do nothing until onResume, resetTest or the popup's
                                // dismiss listener clears this guard.
                                if (!startClicked) {
                                    startClicked = true;
                                    AppLogger.log("startbutton", "btn_start_test IF start (!isStartClicked) isStartClicked : " + startClicked);
                                    HomeActivity.isFloatingMenuOpen = true;
                                    if (NetworkUtils.getInstance(context).isNetworkConnected()) {
                                        // A tap within 5 s of the last stop goes through the
                                        // delayed path. For example, with lastUpdateTime at 100000
                                        // ms and a tap at 103000 ms, the gap of 3000 is within
                                        // 5000, so the popup opens after a 3 s wait. The return
                                        // also skips the handler message 3 and the floating-button
                                        // hiding at the end of this block.
                                        if ((System.currentTimeMillis() - HomeActivity.lastUpdateTime) <= 5000) {
                                            startTestWithDelay();
                                            return;
                                        } else {
                                            // The same messages 1 and 4 are sent by
                                            // startTestWithDelay before it opens the popup, so the
                                            // immediate and delayed paths notify the host in the
                                            // same way.
                                            if(context != null && ((HomeActivity)context).uiHandler != null) {
                                                ((HomeActivity)context).uiHandler.sendEmptyMessage(1);
                                                ((HomeActivity)context).uiHandler.sendEmptyMessage(4);
                                            }
                                            showSelectTestPopup();
                                        }
                                    } else {
                                        // Reached only if the network drops between the two
                                        // checks. Message 2 is sent and the floating menu flag is
                                        // cleared, but startClicked stays set, unlike the outer
                                        // no-network branch.
                                        if(context != null && ((HomeActivity)context).uiHandler != null)
                                            ((HomeActivity)context).uiHandler.sendEmptyMessage(2);
                                        HomeActivity.isFloatingMenuOpen = false;
                                        Toast.makeText(context, "Network Not Available", Toast.LENGTH_LONG).show();
                                    }
                                    // Message 3 and the hiding of the floating buttons follow both
                                    // the popup outcome and the inner no-network outcome of this
                                    // branch.
                                    if(context != null && ((HomeActivity)context).uiHandler != null) {
                                        ((HomeActivity)context).uiHandler.sendEmptyMessage(3);
                                        ((HomeActivity)context).setFloatingButtonsVisibility(View.GONE);
                                    }
                                    AppLogger.log("startbutton", "btn_start_test IFf End (!isStartClicked) isStartClicked : " + startClicked);
                                }
                            } else {
                                ToastHelper.show(context, "Please connect with examplenet wifi network");
                            }
                        } else {
                            ToastHelper.show(context, "Please connect with examplenet network");
                        }

                    } else {
                        // Same sequence as the deeplink branch, without the server and WiFi
                        // conditions.
                        if (!startClicked) {
                            startClicked = true;
                            AppLogger.log("startbutton", "btn_start_test IF start (!isStartClicked) isStartClicked : " + startClicked);
                            HomeActivity.isFloatingMenuOpen = true;
                            if (NetworkUtils.getInstance(context).isNetworkConnected()) {
                                // For example, with lastUpdateTime at 100000 ms and a tap at
                                // 106000 ms, the gap of 6000 is over 5000, so the popup opens at
                                // once without the wait.
                                if ((System.currentTimeMillis() - HomeActivity.lastUpdateTime) <= 5000) {
                                    startTestWithDelay();
                                    return;
                                } else {
                                    if(context != null && ((HomeActivity)context).uiHandler != null) {
                                        ((HomeActivity)context).uiHandler.sendEmptyMessage(1);
                                        ((HomeActivity)context).uiHandler.sendEmptyMessage(4);
                                    }
                                    showSelectTestPopup();
                                }
                            } else {
                                if(context != null && ((HomeActivity)context).uiHandler != null)
                                    ((HomeActivity)context).uiHandler.sendEmptyMessage(2);
                                HomeActivity.isFloatingMenuOpen = false;
                                Toast.makeText(context, "Network Not Available", Toast.LENGTH_LONG).show();
                            }
                            if(context != null && ((HomeActivity)context).uiHandler != null) {
                                ((HomeActivity)context).uiHandler.sendEmptyMessage(3);
                                ((HomeActivity)context).setFloatingButtonsVisibility(View.GONE);
                            }
                            AppLogger.log("startbutton", "btn_start_test IFf End (!isStartClicked) isStartClicked : " + startClicked);
                        }

                    }
                } else {
                    // With no network at all, startClicked and the floating menu flag are both
                    // cleared so the button stays usable, and message 2 is sent.
                    AppLogger.log("startbutton", "btn_start_test ELSE Start (!isStartClicked) isStartClicked : " + startClicked);
                    if(context != null && ((HomeActivity)context).uiHandler != null)
                        ((HomeActivity)context).uiHandler.sendEmptyMessage(2);
                    startClicked = false;
                    HomeActivity.isFloatingMenuOpen = false;
                    Toast.makeText(context, "Network Not Available", Toast.LENGTH_LONG).show();
                    AppLogger.log("startbutton", "btn_start_test ELSE End (!isStartClicked) isStartClicked : " + startClicked);
                }
                break;
            case R.id.btn_feedback:
                intent = new Intent(context, SdkFeedbackTemplateNotificationActivity.class);
                startActivity(intent);
                break;
            case R.id.btn_campaign_manager:
                startActivity(new Intent(context, CampaignActivity.class));
                break;
            case R.id.btn_friends:
                // Any exception from the friends flow, including a failed cast of the host, is
                // caught and only printed.
                try {
                    LinearLayout rootLayout = (LinearLayout) getActivity().findViewById(R.id.layout_home_page);
                    if (context != null) {
                        FriendsManager.getInstance(context);
                        FriendsManager.printKeyHash(context);
                        FriendsManager.getInstance(context).openFriendsOrInvite(rootLayout, context, ((HomeActivity) context).callbackManager, ((HomeActivity) context).dataSender);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Captured here because onCreate runs before onCreateView, and onCreateView and everything
        // it calls read this field.
        context = getActivity();
        showBandLockNotice();
        // request location activation if required feature conditions fulfilled
        if (!AppUtils.isLocationModeOn(context) && !HomeActivity.isLocationPromptShown && FeatureFlags.getInstance().isLocationFeatureEnabled() && FeatureFlags.getInstance().isNetworkFeatureEnabled() && FeatureFlags.getInstance().isPermissionFeatureEnabled()) {
            requestLocationSettings(context);
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        AppLogger.log(TAG, "onStart()");
        try {
            // With location on and airplane mode off, the address lookup runs on the shared thread
            // pool rather than the serial AsyncTask queue. Otherwise the flag is hidden and the
            // text cleared.
            if (AppUtils.isLocationModeOn(context) && !AppUtils.isAirplaneModeOn(context))  // set location based on location setting
                new LocationAddressTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
            else {
                locationFlag.setVisibility(View.GONE);
                locationText.setText("");
            }
            AppLogger.log(TAG, "Address :" + HomeActivity.lastCellInfo);
            // Counts are read again on every start, not only when the view is created.
            updateHistoryCounts();
            updateFeedbackCount();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // fetch last known location if not cached yet
    public final void fetchLastLocation() {
        // Called on the main thread from LocationAddressTask.onPostExecute. It only retries when
        // the background lookup left the value null.
        if (HomeActivity.lastLocation == null)
            HomeActivity.lastLocation = LocationProvider.getInstance(context).getLastLocation();
    }

    /**
     * Clears the host's firstSsid and makes the header logo unclickable, then hands the swap to
     * SpeedTestFragment to AppUtils.replaceFragmentWithBackStack.
     */
    public final void openTestDialog() {
        DebugLog.log(TAG, "Active Thread " + Thread.activeCount(), context);
        ((HomeActivity) context).firstSsid = null;
        HomeActivity.headerLogo.setClickable(false);
        AppUtils.replaceFragmentWithBackStack(((AppCompatActivity) context).getSupportFragmentManager(), SpeedTestFragment.getInstance());
    }

    @Override
    public void onResume() {
        super.onResume();
        AppLogger.log(TAG, "onresume called");
        // Both guards are cleared on every resume, so returning from another screen or from the
        // test page re-enables the start button.
        startClicked = false;
        alertStartClicked = false;
        if(context != null && ((HomeActivity)context).uiHandler != null)
            ((HomeActivity)context).uiHandler.sendEmptyMessage(2);
        // A cached address is shown only when it is non-empty. Otherwise the text keeps its
        // current value while the lookup started in onStart may still be running.
        if (AppUtils.isLocationModeOn(context) && !AppUtils.isAirplaneModeOn(context)) {
            if (HomeActivity.lastCellInfo != null && !HomeActivity.lastCellInfo.isEmpty()) {
                locationText.setText(HomeActivity.lastCellInfo);
                locationFlag.setVisibility(View.VISIBLE);
            }
        } else {
            locationText.setText("");
            locationFlag.setVisibility(View.GONE);
        }
        loadCampaignStatus();
    }

    /**
     * Shows a progress dialog that cannot be cancelled, waits 3000 ms on a pool thread, then
     * dismisses the dialog. If a network is still connected, it sends messages 1 and 4 and opens
     * the test popup; if not, it clears the floating menu flag and shows a toast, leaving
     * startClicked set.
     */
    public final void startTestWithDelay() {
        new AsyncTask<Void, Void, Void>() {
            public ProgressDialog progressDialog;

            @Override
            public Void doInBackground(Void... voids) {
                AppLogger.log(TAG, "SPEEDTEST AsyncTask Timer");
                try {
                    // An interrupt ends the wait early and is ignored, so the popup just appears
                    // sooner.
                    Thread.sleep(3000);
                } catch (Exception e) {
                }
                return null;
            }

            @Override
            public void onPostExecute(Void aVoid) {
                if (progressDialog != null && progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }

                if (NetworkUtils.getInstance(context).isNetworkConnected()) {
                    if(context != null && ((HomeActivity)context).uiHandler != null) {
                        ((HomeActivity)context).uiHandler.sendEmptyMessage(1);
                        ((HomeActivity)context).uiHandler.sendEmptyMessage(4);
                    }
                    showSelectTestPopup();
                } else {

                    HomeActivity.isFloatingMenuOpen = false;
                    Toast.makeText(context, "Network Not Available", Toast.LENGTH_LONG).show();
                }
            }

            @Override
            public void onPreExecute() {
                // Created on the main thread before the sleep begins; setCancelable(false) stops
                // back presses from hiding it during the wait.
                progressDialog = new ProgressDialog(context);
                progressDialog.setMessage("Please wait...");
                progressDialog.setCancelable(false);
                progressDialog.show();
            }
        }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    /**
     * Turns the last known location into an address string on a pool thread and shows it. The
     * result passes through the static HomeActivity.lastCellInfo, not through the task's return
     * value.
     */
    public class LocationAddressTask extends AsyncTask<Void, Void, Void> {

        public long startTime;
        public String address;

        @Override
        public void onPreExecute() {
            super.onPreExecute();
            locationLoading = true;
            // The location row stays hidden and the progress row visible until onPostExecute.
            locationLayout.setVisibility(View.GONE);
            progressBarLayout.setVisibility(View.VISIBLE);
            startTime = System.currentTimeMillis();
            networkStatus = NetworkUtils.getInstance(context).getNetworkStatus();
        }

        @Override
        public Void doInBackground(Void... voids) {
            // Overwrites HomeActivity.lastLocation even with null; in that case fetchLastLocation
            // in onPostExecute tries again on the main thread.
            HomeActivity.lastLocation = LocationProvider.getInstance(context).getLastLocation();
            AppLogger.log(TAG, "location" + HomeActivity.lastLocation);
            if (HomeActivity.lastLocation != null) {
                this.address = (AppUtils.getLocationString(context, HomeActivity.lastLocation));
                // A null or empty address leaves the earlier lastCellInfo in place, so the last
                // good address keeps being shown.
                if (address != null && !address.isEmpty()) {
                    HomeActivity.lastCellInfo = address;
                }
            }
            return null;
        }

        @Override
        public void onPostExecute(Void result) {
            super.onPostExecute(result);
            locationLoading = false;
            progressBarLayout.setVisibility(View.GONE);
            fetchLastLocation();
            // If lastCellInfo is still empty, the location row stays hidden, because onPreExecute
            // hid it and only a non-empty value makes it visible again.
            if (locationText != null) {
                if (HomeActivity.lastCellInfo != null && !HomeActivity.lastCellInfo.isEmpty()) {
                    locationText.setText(HomeActivity.lastCellInfo);
                    locationLayout.setVisibility(View.VISIBLE);
                    locationFlag.setVisibility(View.VISIBLE);
                    // The coverage screen's location field is updated as well, unless that field
                    // is null or a search is active there.
                    if (CoverageActivity.locationEditText != null && !CoverageActivity.searchActive)
                        CoverageActivity.locationEditText.setText(HomeActivity.lastCellInfo);
                }
            }
        }
    }
}
