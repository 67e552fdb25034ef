/*
 * Shows the outcome of one video streaming test, or of a stored test, from values passed as intent
 * extras. onCreate runs a fixed order: bindViews looks up every view and sets context,
 * setClickListeners wires the panels and buttons, and readIntentExtras copies and normalizes the
 * extras into fields. Then addActionBar builds the title bar from called_for, and showResults
 * fills the views. The networkType value picks RSRP/SINR labels and colors for LTE and NR, or
 * RSSI/SNR for WiFi. A chat-bot mode read from AppPreferences hides the action buttons, closes the
 * screen after a delay or on back, and sets HomeActivity.deepLinkData before closing.
 */
package com.welvador.nvengineer.youtubeAnalyzer.activities;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.welvador.nvengineer.R;
import com.welvador.nvengineer.activity.HistoryCombineActivity;
import com.welvador.nvengineer.activity.HomeActivity;

import unnamed.AnalyzerTags;
import unnamed.AppPreferences;
import unnamed.AppUtils;
import unnamed.YoutubeAnalyzerManager;

/**
 * Activity to display the result of a video streaming test
 * Shows speed, quality, signal metrics and allows viewing history
 */
public class VideoResultActivity extends AppCompatActivity implements View.OnClickListener {

    /**
     * Set to this activity in bindViews; inflateActionBar and getActivityContext read it, so
     * bindViews must run before either.
     */
    public Context context;

    // Layout references
    public LinearLayout actionBarLayout, goodBadAvgLayout, signalTypeLayout,
            qualityTypeLayout, addressLayout, historyLayout, restartLayout, shareLayout;

    /**
     * networkInfoText names the metric currently chosen: it starts with the signal label, and
     * onClick switches it to the signal or quality header.
     */
    public TextView networkInfoText, dlSpeedText, bufferingText, stallingView,
            freezingRatioView, signalHeaderView, signalValueView, signalUnitView,
            qualityHeaderView, qualityValueView, qualityUnitView, networkTypeView,
            bandOrCellIdHeaderView, bandOrCellIdView, loadTimeView, resolutionView,
            headerView, addressView, latitudeView, longitudeView, durationView, playbackView;

    public ImageButton historyButton, restartButton, shareButton;

    // Test result data
    public Double dlSpeed, latitude, longitude;
    /**
     * Filled by readIntentExtras from int extras that default to 0 when absent, so they are not
     * null after that call.
     */
    public Integer stalling, freezingRatio;
    /**
     * These come straight from extras and may be null; only signalValue and qualityValue are
     * normalized, to "-", when missing.
     */
    public String buffering, signalValue, qualityValue, networkType,
            bandOrCellId, loadTime, resolution, calledFor, address, testDuration, testPlayback;

    /**
     * Parse data from intent extras
     */
    public final void readIntentExtras(Intent intent) {
        // called_for is both the action bar title and the mode switch. "Video Test Result" and
        // "Video Test History" decide the history button and auto-close. showResults and onCreate
        // call methods on it, so the caller must supply it.
        calledFor = intent.getStringExtra("called_for");
        dlSpeed = intent.getDoubleExtra("dl_speed", 0.0);
        // The extra key is spelled "buffring" and must match the sender's key exactly.
        buffering = intent.getStringExtra("buffring");
        stalling = intent.getIntExtra("stalling", 0);
        signalValue = intent.getStringExtra("signal_value");
        freezingRatio = intent.getIntExtra("freezing_ratio", 0);
        networkType = intent.getStringExtra("network_type");
        bandOrCellId = intent.getStringExtra("band_or_cell_id");
        testDuration = intent.getStringExtra("test_duration");
        testPlayback = intent.getStringExtra("test_playback");
        loadTime = intent.getStringExtra("load_time");
        resolution = intent.getStringExtra("resolution");
        latitude = intent.getDoubleExtra("latitude", 0.0);
        longitude = intent.getDoubleExtra("longitude", 0.0);

        if ("LTE".equalsIgnoreCase(networkType)) {
            qualityValue = intent.getStringExtra("quality_value");
        } else if ("NR".equalsIgnoreCase(networkType)) {
            qualityValue = intent.getStringExtra("quality_value");
        } else {
            qualityValue = intent.getStringExtra("quality_value");
        }

        // Missing, empty or literal "null" values become "-". The label setters check for that
        // marker before parsing, so any other text must be numeric or their parse calls throw
        // NumberFormatException.
        if (qualityValue == null || qualityValue.equalsIgnoreCase("null") || qualityValue.isEmpty()) {
            qualityValue = "-";
        }

        if (signalValue == null || signalValue.equalsIgnoreCase("null") || signalValue.isEmpty()) {
            signalValue = "-";
        }

        address = intent.getStringExtra("address");
    }

    /**
     * Set up action bar
     */
    public final void addActionBar() {
        // Needs context from bindViews and calledFor from readIntentExtras, so onCreate calls it
        // after both.
        inflateActionBar(actionBarLayout, calledFor);
    }

    /**
     * Initialize all view references
     */
    public final void bindViews() {
        context = this;
        actionBarLayout = findViewById(R.id.ll_video_result_action_bar);
        goodBadAvgLayout = findViewById(R.id.ll_video_result_good_bad_avg);
        signalTypeLayout = findViewById(R.id.ll_video_result_signal_type);
        qualityTypeLayout = findViewById(R.id.ll_video_result_quality_type);
        addressLayout = findViewById(R.id.ll_video_result_address);

        networkInfoText = findViewById(R.id.tv_video_result_network_info);
        dlSpeedText = findViewById(R.id.tv_video_result_dl_speed);
        bufferingText = findViewById(R.id.tv_video_result_buffring);
        stallingView = findViewById(R.id.tv_video_result_stalling);
        freezingRatioView = findViewById(R.id.tv_video_result_freezing_ratio_value);
        signalHeaderView = findViewById(R.id.tv_video_result_signal_header);
        signalValueView = findViewById(R.id.tv_video_result_signal_value);
        signalUnitView = findViewById(R.id.tv_video_result_signal_unit);
        qualityHeaderView = findViewById(R.id.tv_video_result_quality_header);
        qualityValueView = findViewById(R.id.tv_video_result_quality_value);
        qualityUnitView = findViewById(R.id.tv_video_result_quality_unit);
        networkTypeView = findViewById(R.id.tv_video_result_network_type);
        bandOrCellIdHeaderView = findViewById(R.id.tv_video_result_band_or_cell_id_header);
        bandOrCellIdView = findViewById(R.id.tv_video_result_band_or_cell_id);
        loadTimeView = findViewById(R.id.tv_video_result_load_time);
        resolutionView = findViewById(R.id.tv_video_result_resolution);
        headerView = findViewById(R.id.tv_video_result_header);
        addressView = findViewById(R.id.tv_video_result_address);
        latitudeView = findViewById(R.id.tv_video_result_lat);
        longitudeView = findViewById(R.id.tv_video_result_long);

        historyButton = findViewById(R.id.ib_video_result_history);
        restartButton = findViewById(R.id.ib_video_result_restart);
        shareButton = findViewById(R.id.ib_video_result_share);

        historyLayout = findViewById(R.id.ll_video_result_history);
        restartLayout = findViewById(R.id.ll_video_result_restart);
        shareLayout = findViewById(R.id.ll_video_result_share);

        durationView = findViewById(R.id.tv_video_result_duration);
        playbackView = findViewById(R.id.tv_video_result_playback);

        // Chat-bot mode hides history, restart and share. showResults later hides restart and
        // share in every mode and may change history again.
        if (!AppPreferences.getInstance(context).isChatBot()) {
            historyLayout.setVisibility(View.VISIBLE);
            restartLayout.setVisibility(View.VISIBLE);
            shareLayout.setVisibility(View.VISIBLE);
        } else {
            historyLayout.setVisibility(View.GONE);
            restartLayout.setVisibility(View.GONE);
            shareLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Inflate a custom action bar layout with a title
     */
    public void inflateActionBar(LinearLayout layout, String calledFor) {
        // Everything below is wrapped so that any Exception or Error is printed and swallowed. A
        // view missing from layout_actionbar therefore leaves the bar partly built instead of
        // crashing onCreate.
        try {
            LayoutInflater inflater = LayoutInflater.from(context);
            // Inflated without a parent, so the params passed to addView set its size: full width
            // and wrap-content height.
            LinearLayout toolbarLayout = (LinearLayout) inflater.inflate(R.layout.layout_actionbar, null);
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT
            );
            layout.addView(toolbarLayout, params);

            TextView backHeading = toolbarLayout.findViewById(R.id.tv_screen_heading);
            TextView backHeading1 = toolbarLayout.findViewById(R.id.tv_screen_heading_name);
            LinearLayout layoutMore = toolbarLayout.findViewById(R.id.layout_more);
            ImageView headerImage = toolbarLayout.findViewById(R.id.img_netvelocity_icon);

            // Hide unused header elements
            headerImage.setVisibility(View.GONE);
            backHeading.setVisibility(View.VISIBLE);
            backHeading1.setVisibility(View.VISIBLE);
            layoutMore.setVisibility(View.GONE);
            // The called_for text becomes the visible title, e.g. "Video Test Result".
            backHeading1.setText(calledFor);

            // Both heading views close the screen after hiding the soft keyboard. They reach the
            // context through getActivityContext.
            backHeading.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    AppUtils.getInstance(getActivityContext(VideoResultActivity.this));
                    AppUtils.hideSoftKeyboard(getActivityContext(VideoResultActivity.this));
                    finish();
                }
            });

            backHeading1.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    AppUtils.getInstance(getActivityContext(VideoResultActivity.this));
                    AppUtils.hideSoftKeyboard(getActivityContext(VideoResultActivity.this));
                    finish();
                }
            });

        } catch (Exception e) {
            e.printStackTrace();
        } catch (Error e) {
            e.printStackTrace();
        }
    }

    /**
     * Attach click listeners to all clickable views
     */
    public final void setClickListeners() {
        // All of these share this activity's onClick, which tells them apart by view id.
        goodBadAvgLayout.setOnClickListener(this);
        signalTypeLayout.setOnClickListener(this);
        qualityTypeLayout.setOnClickListener(this);
        historyButton.setOnClickListener(this);
        restartButton.setOnClickListener(this);
        shareButton.setOnClickListener(this);
    }

    /**
     * Set labels based on network type
     */
    public final void applyNetworkLabels() {
        // Matches case-insensitively. Any other type, including null, keeps the layout's default
        // headers and applies no color.
        if ("LTE".equalsIgnoreCase(networkType)) {
            setLteLabels();
        } else if ("WiFi".equalsIgnoreCase(networkType)) {
            setWifiLabels();
        } else if ("NR".equalsIgnoreCase(networkType)) {
            setNrLabels();
        }
    }

    /**
     * Set UI labels and colors for NR network
     */
    public final void setNrLabels() {
        // Both labels start as "rsrp", so networkInfoText first names the signal metric.
        networkInfoText.setText("rsrp");
        signalHeaderView.setText("rsrp");
        qualityHeaderView.setText("sinr");
        networkTypeView.setText("NR");
        bandOrCellIdHeaderView.setText("CELL ID : ");

        // "-" means no reading. Otherwise RSRP must be integer text, e.g. "-95", while SINR is
        // parsed as a double and may carry a fraction, e.g. "12.5".
        if (!signalValue.equalsIgnoreCase("-")) {
            AppUtils.updateRsrpViews(Integer.parseInt(signalValue), signalValueView, signalUnitView);
        }

        if (!qualityValue.equalsIgnoreCase("-")) {
            AppUtils.setSinrTextColor(Double.parseDouble(qualityValue), qualityValueView, qualityUnitView);
        }
    }

    /**
     * Set UI labels and colors for LTE network
     */
    public final void setLteLabels() {
        networkInfoText.setText("rsrp");
        signalHeaderView.setText("rsrp");
        qualityHeaderView.setText("sinr");
        // Same steps as setNrLabels apart from this network label.
        networkTypeView.setText("LTE");
        bandOrCellIdHeaderView.setText("CELL ID : ");

        if (!signalValue.equalsIgnoreCase("-")) {
            AppUtils.updateRsrpViews(Integer.parseInt(signalValue), signalValueView, signalUnitView);
        }

        if (!qualityValue.equalsIgnoreCase("-")) {
            AppUtils.setSinrTextColor(Double.parseDouble(qualityValue), qualityValueView, qualityUnitView);
        }
    }

    /**
     * Set UI labels and colors for WiFi network
     */
    public final void setWifiLabels() {
        networkInfoText.setText("rssi");
        signalHeaderView.setText("rssi");
        qualityHeaderView.setText("SNR");
        networkTypeView.setText("WiFi");
        bandOrCellIdHeaderView.setText("Band : ");

        // WiFi parses both signal and quality as integers, so an SNR such as "25.5" throws here,
        // unlike the SINR path.
        if (!signalValue.equalsIgnoreCase("-")) {
            AppUtils.setRssiColorTiers(Integer.parseInt(signalValue), signalValueView, signalUnitView);
        }

        if (!qualityValue.equalsIgnoreCase("-")) {
            AppUtils.setSnrTextColor(Integer.parseInt(qualityValue), qualityValueView, qualityUnitView);
        }
    }

    /**
     * Display all result data on screen
     */
    public final void showResults() {
        // Runs first so headers and colors are in place. The lines below then set the value text,
        // replacing any text those AppUtils calls wrote.
        applyNetworkLabels();

        // Formats with two decimals in the default locale, e.g. 3.14159 becomes "3.14", with a
        // comma separator in some locales.
        dlSpeedText.setText("" + String.format("%.2f", dlSpeed));
        bufferingText.setText("" + buffering);
        stallingView.setText("" + stalling);
        signalValueView.setText("" + signalValue);
        qualityValueView.setText("" + qualityValue);
        freezingRatioView.setText("" + freezingRatio);
        // Overwrites the label set by applyNetworkLabels with the raw extra. String concatenation
        // turns a null type into "null".
        networkTypeView.setText("" + networkType);
        durationView.setText(testDuration);
        playbackView.setText(testPlayback);

        // Band or Cell ID
        if (networkType != null && networkType.equalsIgnoreCase("WiFi")) {
            // For WiFi the field holds a band, e.g. "5" is shown as "5 GHz". Other types hold a
            // cell identity, which is decoded below.
            bandOrCellIdView.setText(bandOrCellId + " GHz");
        } else {
            try {
                // NR identities are parsed as long, but the other path parses int. Text that is
                // not a number, or that exceeds the int range on that path, raises
                // NumberFormatException and is shown as "-".
                if (networkType != null && "NR".equalsIgnoreCase(networkType)) {
                    if (bandOrCellId != null && !"null".equalsIgnoreCase(bandOrCellId)) {
                        bandOrCellIdView.setText("" + AppUtils.getCellIdComponentLong(Long.valueOf(bandOrCellId), "CGI", networkType));
                    } else {
                        bandOrCellIdView.setText("-");
                    }
                } else {
                    if (bandOrCellId != null && !"null".equalsIgnoreCase(bandOrCellId)) {
                        bandOrCellIdView.setText("" + AppUtils.getCellIdComponentInt(Integer.valueOf(bandOrCellId), "CGI", networkType));
                    } else {
                        bandOrCellIdView.setText("-");
                    }
                }
            } catch (NumberFormatException ex) {
                ex.printStackTrace();
                bandOrCellIdView.setText("-");
            }
        }

        loadTimeView.setText("" + loadTime);
        resolutionView.setText(resolution);

        // Update location info
        YoutubeAnalyzerManager.getInstance(context).updateLocationViews(addressLayout, headerView, addressView, latitudeView, longitudeView, latitude, longitude, address);

        // Restart and share stay hidden in every mode, and only history is toggled below. For any
        // other called_for, history keeps the visibility bindViews gave it.
        shareLayout.setVisibility(View.GONE);
        restartLayout.setVisibility(View.GONE);

        if (calledFor.equals("Video Test Result")) {
            if (!AppPreferences.getInstance(context).isChatBot()) {
                historyLayout.setVisibility(View.VISIBLE);
            }
        } else if (calledFor.equals("Video Test History")) {
            historyLayout.setVisibility(View.GONE);
        }
    }

    /**
     * For Chat Bot - finish activity after 7 second delay
     */
    public final void scheduleFinish() {
        if (AppPreferences.getInstance(context).isChatBot()) {
            // The Handler binds to the calling thread's looper, which is the main thread when
            // called from onCreate. finish then runs there after 7 * 1000 = 7000 ms.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    // Sets the shared static HomeActivity.deepLinkData before closing; back press
                    // sets the same string.
                    HomeActivity.deepLinkData = getResources().getString(R.string.completing_the_test);
                    finish();
                }
            }, 7 * 1000);
        }
    }

    @Override
    public void onBackPressed() {
        // Both branches finish; chat-bot mode also sets HomeActivity.deepLinkData first.
        if (AppPreferences.getInstance(context).isChatBot()) {
            HomeActivity.deepLinkData = getResources().getString(R.string.completing_the_test);
            finish();
        } else {
            finish();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_video_result_good_bad_avg:
                // Passes networkInfoText, whose text the next two cases switch between the signal
                // and quality headers.
                YoutubeAnalyzerManager.getInstance(context).showGoodBadAvgDialog(context, networkType, networkInfoText);
                break;
            case R.id.ll_video_result_signal_type:
                // Copies the header text, e.g. "rsrp" for LTE or "rssi" for WiFi.
                networkInfoText.setText(signalHeaderView.getText().toString());
                break;
            case R.id.ll_video_result_quality_type:
                networkInfoText.setText(qualityHeaderView.getText().toString());
                break;
            case R.id.ib_video_result_history:
                // Open history activity
                Intent intent = new Intent(context, HistoryCombineActivity.class);
                intent.putExtra("flag", AnalyzerTags.videoResultTag);
                // In chat-bot mode this screen is finished before history opens, so going back
                // from history does not return here. finish only schedules closing, so
                // startActivity still runs.
                if (AppPreferences.getInstance(context).isChatBot()) {
                    finish();
                }
                startActivity(intent);
                break;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_video_result);

        bindViews();
        setClickListeners();
        // Must follow bindViews, which sets context, and precede addActionBar and showResults,
        // which read calledFor and the value fields.
        readIntentExtras(getIntent());
        addActionBar();
        showResults();

        // For ChatBot, auto-close after delay
        if (!calledFor.equalsIgnoreCase("Video Test History")) {
            // History views never auto-close; result views do so only in chat-bot mode.
            scheduleFinish();
        }
    }

    /**
     * Returns the context field, which is null until bindViews has run.
     */
    public static Context getActivityContext(VideoResultActivity activity) {
        return activity.context;
    }
}
