/*
 * Runs a feedback screen where the user rates voice, data and coverage service on three star bars,
 * ticks problem boxes in a detail panel that opens for any nonzero rating below five, adds a
 * comment, and uploads the result. onCreate sets up signal listening, reads the operator name and
 * wires the views. The rating listeners and onClick move the screen between its overview, detail
 * and comment states, and onBackPressed steps back through them in reverse. Submitting builds an
 * SdkFeedback from the collector singleton and the widgets, serialises it with Gson, and hands it
 * to FeedbackSubmitTask. That task encrypts and posts the report, and stores it locally when the
 * upload does not succeed.
 */
package com.welvador.nvengineer.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.welvador.nvengineer.R;
import com.welvador.nvengineer.beans.SdkFeedback;

import java.util.Date;

import unnamed.AesGcmHelper;
import unnamed.AppLogger;
import unnamed.AppUtils;
import unnamed.FeedbackDbHelper;
import unnamed.NetworkParamHelper;
import unnamed.NetworkUtils;
import unnamed.SdkFeedbackCollector;
import unnamed.ServerClient;
import unnamed.ServerConfig;

/**
 * Acts as its own click listener for the done button, the sync text and every problem row, so all
 * taps go through onClick.
 */
public class SdkFeedbackTemplateNotificationActivity extends Activity implements View.OnClickListener {

    /**
     * Tag used for this screen's AppLogger and Log output.
     */
    private String logTag = "TEMPLATE";
    private Context context;
    private String operatorName, networkLabel;
    private TelephonyManager telephonyManager;
    private TextView rateTextView, doneAndSyncText;
    private LinearLayout netVelocityLogoLayout, voiceSubFeatureLayout, dataSubFeatureLayout, coverageSubFeatureLayout, childOneLayout, childTwoLayout;
    private LinearLayout voiceBaseLayout, dataBaseLayout, coverageBaseLayout, unableCallLayout, callDropLayout, poorCallLayout, muteLayout, oneWayAudioLayout;
    private LinearLayout unableToConnectLayout, slowSpeedLayout,poorCoverageIndoorLayout,poorCoverageOutdoorLayout ,doneFeedbackLayout, dataCoverageBaseLayout;
    private RatingBar voiceRatingBar, dataRatingBar, coverageRatingBar;
    private CheckBox unableCallCheckBox, callDropCheckBox, poorCallCheckBox, muteCheckBox, oneWayAudioCheckBox, slowSpeedCheckBox,poorCoverageIndoorCheckBox,poorCoverageOutdoorCheckBox ,unableToConnectCheckBox;
    private Button doneButton;
    private SdkFeedbackCollector.SignalStrengthListener phoneStateListener;
    private InputMethodManager inputMethodManager;
    private SharedPreferences preferences;
    private SharedPreferences.Editor preferencesEditor;
    private SdkFeedback feedback;
    private FeedbackSubmitTask feedbackTask;
    /**
     * Number of submissions, persisted in the "RateYourService" preferences. It is loaded in
     * onCreate and incremented and committed after each submit.
     */
    private Integer entriesCount;
    private EditText commentField;
    /**
     * Last stored rating per category, where 0 means not rated. Only these values, not the bars,
     * are read by submitFeedback.
     */
    private float voiceRating, dataRating, coverageRating;
    /**
     * Each flag is true for 1500 ms after its bar's listener acts, while the other two bars are
     * read-only. They are boxed Booleans, so comparisons unbox them.
     */
    private Boolean voiceBusy = false, dataBusy = false, coverageBusy = false;
    /**
     * Guards the sync text against starting a second upload. It is cleared by the done button and
     * in onDestroy.
     */
    private boolean submitting = false;
    /**
     * True while the comment screen (childTwoLayout) is shown; onBackPressed reads it to decide
     * which state to return to.
     */
    private boolean subScreenShown = false;


    /**
     * Builds a new collector listener on every call but registers it only while telephonyManager
     * is still null, so only the first call starts listening. context must already be set, which
     * onCreate does first. onDestroy unregisters phoneStateListener with LISTEN_NONE.
     */
    public void startPhoneStateListening() {
        phoneStateListener = SdkFeedbackCollector.getInstance(context).new SignalStrengthListener();
        if (telephonyManager == null) {
            telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            telephonyManager.listen(phoneStateListener, PhoneStateListener.LISTEN_SIGNAL_STRENGTHS);
        }
    }


    /**
     * Fills operatorName from NetworkUtils and, when a name was found, fills networkLabel from
     * NetworkParamHelper. Both branches store the same non-null name, so "NONE" is kept as well;
     * initWidgets then treats "NONE" as no operator. Any exception or error is only logged and
     * leaves operatorName as it was, possibly null.
     */
    private void initOperatorName() {
        try {
            if (NetworkUtils.getInstance(context).getNetworkOperatorName() != null && !(NetworkUtils.getInstance(context).getNetworkOperatorName().equalsIgnoreCase("NONE"))) {
                operatorName = NetworkUtils.getInstance(context).getNetworkOperatorName();
            } else if (NetworkUtils.getInstance(context).getNetworkOperatorName() != null) {
                operatorName = NetworkUtils.getInstance(context).getNetworkOperatorName();
            }
        } catch (Exception e) {
            AppLogger.logDebug(logTag, "Exception: initOperatorName() :" + e.getMessage());
        } catch (Error  e) {
            AppLogger.logDebug(logTag, "Error: initOperatorName() :" + e.getMessage());
        }

        // The dual-SIM flag is read even when no operator name was found, but it is only used by
        // the lookup below.
        boolean isDualSimDevice = NetworkParamHelper.getInstance(context).isDualSimPhone();

        // Without an operator name, networkLabel stays null, and initWidgets then leaves the title
        // text from the layout untouched.
        if (operatorName != null) {
            networkLabel = NetworkParamHelper.getInstance(context).getNetworkParamUsingHiddenApi(operatorName, isDualSimDevice).getNetworkName();
        }
    }


    /**
     * Looks up every view, sets the title, attaches click listeners, then collapses the detail
     * panels and attaches the rating listeners. It must run after initOperatorName because the
     * title uses operatorName and networkLabel. A failure part way through is only logged, which
     * leaves the later fields null.
     */
    private void initWidgets() {
        try {

            // Ratings start at zero. If the user never touches a bar, submitFeedback sends zero
            // for that category and all of its problem flags as false.
            voiceRating = 0;
            dataRating = 0;
            coverageRating = 0;
            inputMethodManager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
            doneFeedbackLayout = findViewById(R.id.layout_done_feedback);
            doneButton = findViewById(R.id.btn_done_feedback);
            doneButton.setOnClickListener(this);
            voiceRatingBar = findViewById(R.id.ratingBar_voice);
            dataRatingBar = findViewById(R.id.ratingBar_data);
            coverageRatingBar = findViewById(R.id.ratingBar_coverage);
            netVelocityLogoLayout = findViewById(R.id.layout_netvelocity_logo);
            voiceSubFeatureLayout = findViewById(R.id.layout_voice_sub_feature);
            childOneLayout = findViewById(R.id.layout_child1);
            childTwoLayout = findViewById(R.id.layout_child2);
            dataSubFeatureLayout = findViewById(R.id.layout_data_sub_feature);
            coverageSubFeatureLayout = findViewById(R.id.layout_coverage_sub_feature);
            dataCoverageBaseLayout = findViewById(R.id.layout_data_coverage_base);
            voiceBaseLayout = findViewById(R.id.layout_voice_base);
            dataBaseLayout = findViewById(R.id.layout_data_base);
            coverageBaseLayout = findViewById(R.id.layout_coverage_base);
            rateTextView = findViewById(R.id.tv_rate);

            // Examples: operatorName "wifi" gives the generic title. Operator "X" with label "Y"
            // gives "Rate your Y Experience". "NONE" or an empty label gives the generic title. A
            // null operator or label leaves the layout's own text.
            if ("wifi".equalsIgnoreCase(operatorName))
                rateTextView.setText("Rate your Experience");
            else if (operatorName != null && networkLabel != null) {
                if (!operatorName.equalsIgnoreCase("NONE") && !networkLabel.isEmpty())
                    rateTextView.setText("Rate your " + networkLabel + " Experience");
                else
                    rateTextView.setText("Rate your Experience");
            }


            doneAndSyncText = findViewById(R.id.tv_done_and_sync);
            doneAndSyncText.setOnClickListener(this);
            commentField = findViewById(R.id.et_comment);
            unableCallLayout = findViewById(R.id.layout_feedback_template_unable_call);
            unableCallLayout.setOnClickListener(this);
            callDropLayout = findViewById(R.id.layout_feedback_template_call_drop);
            callDropLayout.setOnClickListener(this);
            poorCallLayout = findViewById(R.id.layout_feedback_template_poor_call);
            poorCallLayout.setOnClickListener(this);
            muteLayout = findViewById(R.id.layout_feedback_template_mute);
            muteLayout.setOnClickListener(this);
            oneWayAudioLayout = findViewById(R.id.layout_feedback_template_one_way_audio);
            oneWayAudioLayout.setOnClickListener(this);
            unableToConnectLayout = findViewById(R.id.layout_feedback_template_unable_to_connect);
            unableToConnectLayout.setOnClickListener(this);
            slowSpeedLayout = findViewById(R.id.layout_feedback_template_slow_speed);
            slowSpeedLayout.setOnClickListener(this);
            poorCoverageIndoorLayout = findViewById(R.id.layout_feedback_template_poor_coverage_indoor);
            poorCoverageIndoorLayout.setOnClickListener(this);
            poorCoverageOutdoorLayout = findViewById(R.id.layout_feedback_template_poor_coverage_outdoor);
            poorCoverageOutdoorLayout.setOnClickListener(this);
            unableCallCheckBox = findViewById(R.id.cb_feedback_template_unable_call);
            callDropCheckBox = findViewById(R.id.cb_feedback_template_call_drop);
            poorCallCheckBox = findViewById(R.id.cb_feedback_template_poor_call);
            muteCheckBox = findViewById(R.id.cb_feedback_template_mute);
            oneWayAudioCheckBox = findViewById(R.id.cb_feedback_template_one_way_audio);
            unableToConnectCheckBox = findViewById(R.id.cb_feedback_template_unable_to_connect);
            slowSpeedCheckBox = findViewById(R.id.cb_feedback_template_slow_speed);
            poorCoverageIndoorCheckBox = findViewById(R.id.cb_feedback_template_poor_coverage_indoor);
            poorCoverageOutdoorCheckBox = findViewById(R.id.cb_feedback_template_poor_coverage_outdoor);

            // Both calls need the views found above, so they stay at the end of the method.
            hideSubLayouts();
            setRatingListeners();

        } catch (Exception e) {
            AppLogger.logDebug(logTag, "Exception: initWidget() :" + e.getMessage());

        } catch (Error e) {
            AppLogger.logDebug(logTag, "Error: initWidget() :" + e.getMessage());
        }
    }


    /**
     * Gives the three bars the same logic. A change is acted on only when neither other bar is
     * busy; it then marks its own bar busy and makes the other two read-only for 1500 ms, so two
     * detail panels cannot open at once. A nonzero rating below five opens the matching panel.
     * Five unticks that category's boxes. Zero unticks them and resets the stored rating to 0.
     */
    private void setRatingListeners() {
        try {

            voiceRatingBar.setOnRatingBarChangeListener(new RatingBar.OnRatingBarChangeListener() {
                @Override
                public void onRatingChanged(RatingBar ratingBar, float rating, boolean fromUser) {
                    // A change arriving while data or coverage is busy does nothing here, not even
                    // storing the rating.
                    if (!dataBusy && !coverageBusy) {
                        voiceBusy = true;
                        dataRatingBar.setIsIndicator(true);
                        coverageRatingBar.setIsIndicator(true);
                        // Example: 3 stars stores 3.0 and opens the voice panel. 5 stars stores
                        // 5.0 and unticks all five voice boxes. 0 stores 0. submitFeedback reads
                        // the boxes only for values strictly between 0 and 5.
                        if (rating != 0) {
                            voiceRating = rating;

                            if (rating < 5) {
                                Log.d("templeate", "starCount_voice" + voiceRating);
                                // showVoiceFeedback also makes this bar read-only. The delayed
                                // task below unlocks only the other two bars, so the voice bar
                                // stays locked until resetLayout.
                                showVoiceFeedback(ratingBar);
                            } else {
                                unableCallCheckBox.setChecked(false);
                                callDropCheckBox.setChecked(false);
                                poorCallCheckBox.setChecked(false);
                                muteCheckBox.setChecked(false);
                                oneWayAudioCheckBox.setChecked(false);
                            }
                        } else {
                            clearVoiceChecks();
                            voiceRating = 0;
                        }

                        // The Handler is created on the UI thread where the listener runs, so the
                        // unlock also runs there after 1500 ms. Nothing cancels it, so it fires
                        // even if resetLayout ran in the meantime.
                        Handler handler = new Handler();
                        handler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                voiceBusy = false;
                                dataRatingBar.setIsIndicator(false);
                                coverageRatingBar.setIsIndicator(false);
                            }
                        }, 1500);


                    }
                }
            });


            // Same pattern as the voice listener, applied to the data bar and its two boxes. After
            // showDataFeedback the data bar stays locked in the same way.
            dataRatingBar.setOnRatingBarChangeListener(new RatingBar.OnRatingBarChangeListener() {
                @Override
                public void onRatingChanged(RatingBar ratingBar, float rating, boolean fromUser) {
                    if (!voiceBusy && !coverageBusy) {
                        dataBusy = true;
                        voiceRatingBar.setIsIndicator(true);
                        coverageRatingBar.setIsIndicator(true);
                        if (rating != 0) {
                            dataRating = rating;

                            if (rating < 5) {
                                showDataFeedback(ratingBar);

                                Log.d("templeate", "starCount_data" + dataRating);
                            } else {
                                unableToConnectCheckBox.setChecked(false);
                                slowSpeedCheckBox.setChecked(false);
                            }
                        } else {
                            dataRating = 0;
                            clearDataChecks();
                        }

                        Handler handler = new Handler();
                        handler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                dataBusy = false;
                                voiceRatingBar.setIsIndicator(false);
                                coverageRatingBar.setIsIndicator(false);
                            }
                        }, 1500);


                    }
                }
            });
            // Same pattern again, applied to the coverage bar and its indoor and outdoor boxes.
            coverageRatingBar.setOnRatingBarChangeListener(new RatingBar.OnRatingBarChangeListener() {
                @Override
                public void onRatingChanged(RatingBar ratingBar, float rating, boolean fromUser) {
                    if (!voiceBusy && !dataBusy) {
                        coverageBusy = true;
                        voiceRatingBar.setIsIndicator(true);
                        dataRatingBar.setIsIndicator(true);
                        if (rating != 0) {
                            coverageRating = rating;
                            if (rating < 5) {
                                showCoverageFeedback(ratingBar);


                                Log.d("templeate", "starCount_coverage" + coverageRating);
                            } else {
                                poorCoverageIndoorCheckBox.setChecked(false);
                                poorCoverageOutdoorCheckBox.setChecked(false);
                            }
                        } else {
                            coverageRating = 0;
                            clearCoverageChecks();
                        }

                        Handler handler = new Handler();
                        handler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                coverageBusy = false;
                                voiceRatingBar.setIsIndicator(false);
                                dataRatingBar.setIsIndicator(false);
                            }
                        }, 1500);


                    }
                }
            });


        } catch (Exception e) {
            // A failure while attaching listeners is only logged; bars set up before it keep their
            // listeners.
            AppLogger.logDebug(logTag, "Exception: getLocation() :" + e.getMessage());
        } catch (Error e) {
            AppLogger.logDebug(logTag, "Error: getLocation() :" + e.getMessage());
        }
    }


    /**
     * Switches to the voice detail state. It moves the bar down with 20 px of top padding, locks
     * it, hides the logo, shows the voice problem panel and hides the block holding the data and
     * coverage rows. The three animations start together, and the "#99000000" background gives the
     * done area a translucent black backdrop. resetLayout undoes each of these changes.
     */
    public void showVoiceFeedback(RatingBar ratingBar) {
        voiceRatingBar.setPadding(0, 20, 0, 0);
        ratingBar.setFocusable(false);
        ratingBar.setIsIndicator(true);
        netVelocityLogoLayout.setVisibility(View.GONE);
        voiceSubFeatureLayout.setVisibility(View.VISIBLE);
        dataCoverageBaseLayout.setVisibility(View.GONE);
        final Animation slideUpAnimation = AnimationUtils.loadAnimation(context, R.anim.feedback_slide_up);
        final Animation fadeInAnimation = AnimationUtils.loadAnimation(context, R.anim.feedback_fade_in);
        final Animation slideDownAnimation = AnimationUtils.loadAnimation(context, R.anim.feedback_slide_down);
        voiceBaseLayout.startAnimation(slideUpAnimation);
        voiceSubFeatureLayout.startAnimation(fadeInAnimation);
        dataCoverageBaseLayout.startAnimation(slideDownAnimation);
        dataCoverageBaseLayout.setVisibility(View.GONE);
        doneFeedbackLayout.setBackgroundColor(Color.parseColor("#99000000"));

    }


    /**
     * Data detail state: hides the voice row and voice panel, shows the data panel, slides the
     * data row up, and hides the coverage row after starting its slide-down. The data bar is
     * locked as in showVoiceFeedback.
     */
    public void showDataFeedback(RatingBar ratingBar) {
        dataRatingBar.setPadding(0, 20, 0, 0);
        ratingBar.setFocusable(false);
        ratingBar.setIsIndicator(true);
        netVelocityLogoLayout.setVisibility(View.GONE);
        voiceSubFeatureLayout.setVisibility(View.GONE);
        dataSubFeatureLayout.setVisibility(View.VISIBLE);
        final Animation slideUpAnimation = AnimationUtils.loadAnimation(context, R.anim.feedback_data_slide_up);
        final Animation fadeInAnimation = AnimationUtils.loadAnimation(context, R.anim.feedback_data_fade_in);
        final Animation slideDownAnimation = AnimationUtils.loadAnimation(context, R.anim.feedback_coverage_slide_down);
        voiceBaseLayout.setVisibility(View.GONE);
        dataBaseLayout.startAnimation(slideUpAnimation);
        dataSubFeatureLayout.startAnimation(fadeInAnimation);
        coverageBaseLayout.startAnimation(slideDownAnimation);

        coverageBaseLayout.setVisibility(View.GONE);
        doneFeedbackLayout.setBackgroundColor(Color.parseColor("#99000000"));

    }

    /**
     * Coverage detail state: hides the voice and data rows and panels, keeps the coverage row
     * visible, slides it up and fades in the coverage panel. Unlike the other two states, no row
     * is animated out here.
     */
    public void showCoverageFeedback(RatingBar ratingBar) {
        coverageRatingBar.setPadding(0, 20, 0, 0);
        ratingBar.setFocusable(false);
        ratingBar.setIsIndicator(true);
        netVelocityLogoLayout.setVisibility(View.GONE);
        voiceSubFeatureLayout.setVisibility(View.GONE);
        dataSubFeatureLayout.setVisibility(View.GONE);
        coverageSubFeatureLayout.setVisibility(View.VISIBLE);
        final Animation slideUpAnimation = AnimationUtils.loadAnimation(context, R.anim.feedback_coverage_slide_up);
        final Animation fadeInAnimation = AnimationUtils.loadAnimation(context, R.anim.feedback_data_fade_in);
        voiceBaseLayout.setVisibility(View.GONE);
        dataBaseLayout.setVisibility(View.GONE);
        coverageBaseLayout.setVisibility(View.VISIBLE);
        coverageBaseLayout.startAnimation(slideUpAnimation);
        coverageSubFeatureLayout.startAnimation(fadeInAnimation);
        doneFeedbackLayout.setBackgroundColor(Color.parseColor("#99000000"));
    }


    /**
     * Called from initWidgets so the screen opens in the overview state that onClick and
     * onBackPressed test for.
     */
    private void hideSubLayouts() {
        voiceSubFeatureLayout.setVisibility(View.GONE);
        dataSubFeatureLayout.setVisibility(View.GONE);
        coverageSubFeatureLayout.setVisibility(View.GONE);
    }


    /**
     * Builds the report and starts the upload. Signal values, location, address, battery data and
     * the current time in milliseconds come from the SdkFeedbackCollector singleton; the ratings,
     * boxes and comment come from this screen. Box flags are copied only when their category's
     * rating is nonzero and below five; otherwise every flag in that category is sent as false.
     * The object is serialised with Gson and posted to primaryHost plus feedbackPath.
     */
    public void submitFeedback() {
        // The new object is replaced by whatever captureSignalParameters returns. The result is
        // kept in the field because onPostExecute stores this same object when the upload fails.
        feedback = new SdkFeedback();
        feedback = SdkFeedbackCollector.getInstance(context).captureSignalParameters(feedback);
        feedback.setLatitude(SdkFeedbackCollector.getInstance(context).latitude);
        feedback.setLongitude(SdkFeedbackCollector.getInstance(context).longitude);
        feedback.setWhereHappened(SdkFeedbackCollector.getInstance(context).address);
        feedback.setWhenHappened(new Date().getTime());
        // setHandsetInfo is not passed the report, while addBatteryInfo is.
        SdkFeedbackCollector.getInstance(context).setHandsetInfo();
        SdkFeedbackCollector.getInstance(context).addBatteryInfo(feedback);
        feedback.setStarRating(voiceRating);
        feedback.setStarRatingData(dataRating);
        feedback.setStarRatingCoverage(coverageRating);
        // Example: voiceRating 3 with only call drop ticked sends voiceCallDrop true and the other
        // four flags false. voiceRating 0 or 5 sends all five as false, whatever the boxes show.
        if (voiceRating != 0 && voiceRating < 5) {
            if (unableCallCheckBox.isChecked())
                feedback.setVoiceUnableToMakeCall(true);
            else
                feedback.setVoiceUnableToMakeCall(false);
            if (callDropCheckBox.isChecked()) feedback.setVoiceCallDrop(true);
            else feedback.setVoiceCallDrop(false);
            if (poorCallCheckBox.isChecked()) feedback.setVoicePoorAudio(true);
            else feedback.setVoicePoorAudio(false);
            if (muteCheckBox.isChecked()) feedback.setVoiceMute(true);
            else feedback.setVoiceMute(false);
            if (oneWayAudioCheckBox.isChecked()) feedback.setVoiceOneWayAudio(true);
            else feedback.setVoiceOneWayAudio(false);
        } else {
            feedback.setVoiceUnableToMakeCall(false);
            feedback.setVoiceCallDrop(false);
            feedback.setVoicePoorAudio(false);
            feedback.setVoiceMute(false);
            feedback.setVoiceOneWayAudio(false);
        }
        if (dataRating != 0 && dataRating < 5) {
            if (unableToConnectCheckBox.isChecked())
                feedback.setDataUnableToConnect(true);
            else
                feedback.setDataUnableToConnect(false);
            if (slowSpeedCheckBox.isChecked()) feedback.setDataSlowSpeed(true);
            else feedback.setDataSlowSpeed(false);
        } else {
            feedback.setDataUnableToConnect(false);
            feedback.setDataSlowSpeed(false);
        }
        if (coverageRating != 0 && coverageRating < 5) {
            if (poorCoverageIndoorCheckBox.isChecked()) feedback.setCoveragePoorCoverageIndoor(true);
            else feedback.setCoveragePoorCoverageIndoor(false);
            if (poorCoverageOutdoorCheckBox.isChecked()) feedback.setCoveragePoorCoverageOutdoor(true);
            else feedback.setCoveragePoorCoverageOutdoor(false);
        } else {
            feedback.setCoveragePoorCoverageIndoor(false);
            feedback.setCoveragePoorCoverageOutdoor(false);
        }
        // Appending an empty string turns the Editable into a plain String for the notes.
        if (commentField.getText() != null) feedback.setNotes(commentField.getText() + "");
        Gson gson = new Gson();
        String jsonFeedback = gson.toJson(feedback);
        AppLogger.logInfo("feedback", "Feedback Json built");
        // The URL is read from ServerConfig at submit time, so a changed host applies to the next
        // submit.
        final String URL_POST_FEEDBACK = ServerConfig.primaryHost + ServerConfig.feedbackPath;
        AppLogger.logInfo("feedback", "URL_POST_FEEDBACK : " + URL_POST_FEEDBACK);
        postFeedback(URL_POST_FEEDBACK, jsonFeedback);


    }


    /**
     * Returns to the overview state. It first clears animations so views drop their animated
     * positions, then removes the 20 px padding and the backdrop ("#00000000" is fully
     * transparent). It shows the logo and all three rows, hides the panels, and unlocks and
     * refocuses every bar. Ratings and ticked boxes are kept.
     */
    public void resetLayout() {
        dataCoverageBaseLayout.clearAnimation();
        dataSubFeatureLayout.clearAnimation();
        coverageSubFeatureLayout.clearAnimation();
        voiceSubFeatureLayout.clearAnimation();
        voiceBaseLayout.clearAnimation();
        dataBaseLayout.clearAnimation();
        coverageBaseLayout.clearAnimation();
        voiceRatingBar.setPadding(0, 0, 0, 0);
        dataRatingBar.setPadding(0, 0, 0, 0);
        coverageRatingBar.setPadding(0, 0, 0, 0);
        doneFeedbackLayout.setBackgroundColor(Color.parseColor("#00000000"));
        netVelocityLogoLayout.setVisibility(View.VISIBLE);
        voiceBaseLayout.setVisibility(View.VISIBLE);
        voiceSubFeatureLayout.setVisibility(View.GONE);
        dataCoverageBaseLayout.setVisibility(View.VISIBLE);
        dataBaseLayout.setVisibility(View.VISIBLE);
        dataSubFeatureLayout.setVisibility(View.GONE);
        coverageBaseLayout.setVisibility(View.VISIBLE);
        coverageSubFeatureLayout.setVisibility(View.GONE);
        voiceRatingBar.setFocusable(true);
        voiceRatingBar.setIsIndicator(false);
        dataRatingBar.setFocusable(true);
        dataRatingBar.setIsIndicator(false);
        coverageRatingBar.setFocusable(true);
        coverageRatingBar.setIsIndicator(false);
    }

    /**
     * Passes the URL as params[0] and the JSON as params[1]. An AsyncTask instance runs only once,
     * so each submit builds a new task.
     */
    public void postFeedback(String postUrl, String postData) {
        Log.d(logTag, "postUrl: " + postUrl);
        try {
            Log.d("feedback", "feedback json ready for upload");
            feedbackTask = new FeedbackSubmitTask();
            feedbackTask.execute(postUrl, postData);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Runs the upload off the UI thread, between a blocking progress dialog and result handling
     * back on the UI thread. The result is the server response, or null when the encryption check
     * fails or the request throws.
     */
    private class FeedbackSubmitTask extends AsyncTask<String, String, String> {
        ProgressDialog progressDialog;

        @Override
        protected String doInBackground(String... params) {
            String response = null;
            // The JSON is encrypted and checked with isEncodedStringDecodable; an undecodable
            // result is replaced by a new encryption. After five re-encryptions the task returns
            // null without testing the last one, and onPostExecute treats that as a failed upload.
            String encodedString = unnamed.AesGcmHelper.encrypt(params[1]);
            int count = 0;

            while (!AppUtils.getInstance(context).isEncodedStringDecodable(encodedString)) {
                encodedString = unnamed.AesGcmHelper.encrypt(params[1]);
                count++;

                if (count >= 5)
                    return response;
            }

            // Wrapping the encrypted text in double quotes makes the request body a single JSON
            // string value.
            String replacedString = "\"" + encodedString + "\"";

            try {
                // uploadJsonByOid receives null as its third argument. Any exception is printed
                // and leaves response null.
                response = new ServerClient(context).uploadJsonByOid(params[0], replacedString, null);
            } catch (Exception e) {
                e.printStackTrace();
            }

            if (response == null)
                return response;

            Log.d("feedback", "feedback response" + response);
            return response;
        }

        @SuppressLint("ShowToast")
        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);
            // The dialog is dismissed first so it does not outlive the task.
            if (progressDialog != null && progressDialog.isShowing()) {
                progressDialog.cancel();
            }

            // Only a body equal to {"result":"success"}, ignoring case, counts as delivered. Any
            // other body, or null, stores the report through FeedbackDbHelper after recording the
            // Wi-Fi network type name. In every case the user sees the same thank-you toast and
            // the activity finishes.
            if (s != null) {
                if (s.equalsIgnoreCase("{\"result\":\"success\"}")) {
                    onSubmitSuccess();
                } else {
                    feedback.setNetworkTypeWhenWifi(NetworkUtils.getInstance(context).getWifiNetworkTypeName());
                    FeedbackDbHelper.getInstance(context).insertFeedback(feedback);
                }
            }
            else {
                // Upload failed: keep the feedback locally
                feedback.setNetworkTypeWhenWifi(NetworkUtils.getInstance(context).getWifiNetworkTypeName());
                FeedbackDbHelper.getInstance(context).insertFeedback(feedback);
            }
            Log.d("count", "entriesCount :" + entriesCount);
            Toast.makeText(context, "Thank you for your feedback", Toast.LENGTH_LONG).show();
            finish();

        }

        @Override
        protected void onPreExecute() {
            // The non-cancelable dialog keeps the user on this screen until onPostExecute runs.
            super.onPreExecute();
            progressDialog = new ProgressDialog(context);
            progressDialog.setMessage("Submitting feedback...");
            progressDialog.setCancelable(false);
            progressDialog.show();
        }
    }


    /**
     * Reached only when the server answers with the success body.
     */
    private void onSubmitSuccess() {
    }


    /**
     * Unticks the five voice boxes; called when the voice rating returns to zero.
     */
    private void clearVoiceChecks() {
        unableCallCheckBox.setChecked(false);
        callDropCheckBox.setChecked(false);
        poorCallCheckBox.setChecked(false);
        muteCheckBox.setChecked(false);
        oneWayAudioCheckBox.setChecked(false);
    }

    /**
     * Unticks the two data boxes when the data rating returns to zero.
     */
    private void clearDataChecks() {
        unableToConnectCheckBox.setChecked(false);
        slowSpeedCheckBox.setChecked(false);
    }
    /**
     * Unticks the two coverage boxes when the coverage rating returns to zero.
     */
    private void clearCoverageChecks() {
        poorCoverageIndoorCheckBox.setChecked(false);
        poorCoverageOutdoorCheckBox.setChecked(false);
    }


    /**
     * Back walks the states in reverse. From the comment screen it returns to the rating view and
     * empties the comment. From a detail panel it resets to the overview. Only from the overview
     * does it close the activity.
     */
    @Override
    public void onBackPressed() {
        try {
            if (subScreenShown) {
                if (childOneLayout != null && childTwoLayout != null && commentField != null) {

                    childTwoLayout.setVisibility(View.GONE);
                    childOneLayout.setVisibility(View.VISIBLE);
                    commentField.setText("");
                    subScreenShown = false;
                }
            } else {
                if (voiceSubFeatureLayout.getVisibility() == View.VISIBLE || dataSubFeatureLayout.getVisibility() == View.VISIBLE || coverageSubFeatureLayout.getVisibility() == View.VISIBLE)
                    resetLayout();

                else
                    super.onBackPressed();
            }
        } catch (Exception e) {
            AppLogger.logDebug(logTag, "Exception: onBackPressed() :" + e.getMessage());
        } catch (Error  e) {
            AppLogger.logDebug(logTag, "Error: onBackPressed() :" + e.getMessage());
        }
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_feedback_template);
        context = this;
        preferences = getSharedPreferences("RateYourService", Context.MODE_PRIVATE);
        // entriesCount counts submissions across launches. If nothing is stored yet, it starts at
        // 0.
        entriesCount = preferences.getInt("KeyRateYourServiceEtriesCount", 0);
        preferencesEditor = preferences.edit();

        // Order matters: context is set before anything uses it, location and signal listening
        // begin before the views are built, and initOperatorName runs before initWidgets because
        // the title uses its results.
        SdkFeedbackCollector.getInstance(context).updateLocation();
        startPhoneStateListening();
        initOperatorName();
        initWidgets();
    }


    @Override
    public void onDestroy() {
        super.onDestroy();

        try {
            submitting = false;

            // Stops signal callbacks. The null checks cover an onCreate that failed before a
            // listener was registered.
            if (telephonyManager != null && phoneStateListener != null) {
                telephonyManager.listen(phoneStateListener, PhoneStateListener.LISTEN_NONE);
            }

        } catch (Exception e) {
            AppLogger.logDebug(logTag, "Exception: onDestroy() :" + e.getMessage());
        } catch (Error e) {
            AppLogger.logDebug(logTag, "Error: onDestroy() :" + e.getMessage());
        }
    }


    @Override
    protected void onPause() {
        super.onPause();

        try {
            // Hides the soft keyboard, which the done button may have forced open with
            // SHOW_FORCED.
            if (inputMethodManager != null && commentField != null)
                inputMethodManager.hideSoftInputFromWindow(commentField.getWindowToken(), 0);

        } catch (Exception e) {
            AppLogger.logDebug(logTag, "Exception: onPause() :" + e.getMessage());
        } catch (Error e) {
            AppLogger.logDebug(logTag, "Error: onPause() :" + e.getMessage());
        }
    }


    /**
     * Dispatches taps by view id. The done button and the voice rows do nothing while voiceBusy is
     * set; the data and coverage rows toggle their boxes at any time.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_done_feedback:

                 if (voiceBusy == false) {
                    // This condition matches only the overview state, with all three rows visible
                    // and no panel open. There, the button forces the keyboard up and switches to
                    // the comment screen; in any detail state it resets to the overview instead.
                    if (voiceBaseLayout.getVisibility() == View.VISIBLE && dataBaseLayout.getVisibility() == View.VISIBLE && coverageBaseLayout.getVisibility() == View.VISIBLE && voiceSubFeatureLayout.getVisibility() == View.GONE && dataSubFeatureLayout.getVisibility() == View.GONE && coverageSubFeatureLayout.getVisibility() == View.GONE) {
                        inputMethodManager.toggleSoftInput(InputMethodManager.SHOW_FORCED, 0);
                        childOneLayout.setVisibility(View.GONE);
                        childTwoLayout.setVisibility(View.VISIBLE);
                        subScreenShown = true;

                    } else
                        resetLayout();
                }

                // Clears the guard so a later tap on the sync text can submit.
                submitting = false;

                break;
            case R.id.tv_done_and_sync:
                // The guard stops a second tap from starting another upload while one is pending.
                // If voiceBusy is set, submitting still becomes true and no upload starts until
                // the done button clears it.
                if (!submitting) {
                    submitting = true;
                    if (voiceBusy == false) {

                        inputMethodManager.hideSoftInputFromWindow(commentField.getWindowToken(), 0);
                        submitFeedback();
                        // The counter is incremented as soon as the upload starts, before its
                        // outcome is known, and commit writes it synchronously.
                        entriesCount += 1;
                        preferencesEditor.putInt("KeyRateYourServiceEtriesCount", entriesCount);
                        preferencesEditor.commit();


                    }
                }
                break;

            // Each row tap flips its checkbox; the rows carry the click listener, not the boxes.
            case R.id.layout_feedback_template_unable_call:
                if (voiceBusy == false) {
                    if (unableCallCheckBox.isChecked())
                        unableCallCheckBox.setChecked(false);
                    else
                        unableCallCheckBox.setChecked(true);
                }
                break;
            case R.id.layout_feedback_template_call_drop:
                if (voiceBusy == false) {
                    if (callDropCheckBox.isChecked())
                        callDropCheckBox.setChecked(false);
                    else
                        callDropCheckBox.setChecked(true);
                }
                break;
            case R.id.layout_feedback_template_poor_call:
                if (voiceBusy == false) {
                    if (poorCallCheckBox.isChecked())
                        poorCallCheckBox.setChecked(false);
                    else
                        poorCallCheckBox.setChecked(true);
                }
                break;
            case R.id.layout_feedback_template_mute:
                if (voiceBusy == false) {
                    if (muteCheckBox.isChecked())
                        muteCheckBox.setChecked(false);
                    else
                        muteCheckBox.setChecked(true);
                }
                break;
            case R.id.layout_feedback_template_one_way_audio:
                if (voiceBusy == false) {
                    if (oneWayAudioCheckBox.isChecked())
                        oneWayAudioCheckBox.setChecked(false);
                    else
                        oneWayAudioCheckBox.setChecked(true);
                }
                break;
            // Data and coverage rows are not gated by any busy flag.
            case R.id.layout_feedback_template_unable_to_connect:
                if (unableToConnectCheckBox.isChecked())
                    unableToConnectCheckBox.setChecked(false);
                else
                    unableToConnectCheckBox.setChecked(true);
                break;
            case R.id.layout_feedback_template_slow_speed:
                if (slowSpeedCheckBox.isChecked())
                    slowSpeedCheckBox.setChecked(false);
                else
                    slowSpeedCheckBox.setChecked(true);
                break;
            case R.id.layout_feedback_template_poor_coverage_indoor:
                if (poorCoverageIndoorCheckBox.isChecked())
                    poorCoverageIndoorCheckBox.setChecked(false);
                else
                    poorCoverageIndoorCheckBox.setChecked(true);
                break;
            case R.id.layout_feedback_template_poor_coverage_outdoor:
                if (poorCoverageOutdoorCheckBox.isChecked())
                    poorCoverageOutdoorCheckBox.setChecked(false);
                else
                    poorCoverageOutdoorCheckBox.setChecked(true);
                break;


        }

    }
}
