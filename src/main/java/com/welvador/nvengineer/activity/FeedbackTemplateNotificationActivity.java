/*
 * Shows a feedback screen where the user rates voice, data and coverage on three star bars, and a
 * rating below five opens a panel of problem checkboxes for that category. onCreate reads the last
 * known location and starts a background address lookup, restarts signal listening, reads the
 * operator name and connection type, then wires the views. The three rating listeners share busy
 * flags, so only one bar reacts at a time and the other two are locked for 1.5 seconds. Tapping
 * "done and sync" builds a Feedback bean from signal, device, battery, location, rating and
 * checkbox state, serializes it with Gson and uploads it encrypted on a background task. Unless
 * the server answers with the exact success body, the bean is stored through DbController, and the
 * activity finishes in either case.
 */
package com.welvador.nvengineer.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Color;
import android.location.Location;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.view.View;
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
import com.welvador.nvengineer.beans.Feedback;

import java.util.Date;

import unnamed.AppLogger;
import unnamed.AppUtils;
import unnamed.AesGcmHelper;
import unnamed.CaptureHelper;
import unnamed.DbController;
import unnamed.HardwareInfo;
import unnamed.LocationProvider;
import unnamed.NetworkUtils;
import unnamed.ServerClient;
import unnamed.ServerConfig;
import unnamed.SignalMonitor;

public class FeedbackTemplateNotificationActivity extends Activity implements
		View.OnClickListener {

	public TelephonyManager telephonyManager;

	public RatingBar voiceRatingBar, dataRatingBar, coverageRatingBar;
	public LinearLayout netvelocityLogoLayout, voiceSubFeatureLayout,
			dataSubFeatureLayout, coverageSubFeatureLayout,
			dataCoverageBaseLayout, voiceBaseLayout, dataBaseLayout,
			coverageBaseLayout;
	public LinearLayout unableCallLayout, callDropLayout, poorCallLayout,
			muteLayout, oneWayAudioLayout, unableToConnectLayout, slowSpeedLayout,
			poorCoverageIndoorLayout, poorCoverageOutdoorLayout;
	public CheckBox unableCallCheckBox, callDropCheckBox, poorCallCheckBox,
			muteCheckBox, oneWayAudioCheckBox, unableToConnectCheckBox,
			slowSpeedCheckBox, poorCoverageIndoorCheckBox,
			poorCoverageOutdoorCheckBox;

	public Context context;

	public InputMethodManager inputMethodManager;

	/**
	 * Star counts copied from the rating bars and read by submitFeedback. A value of 0 means the
	 * category has not been rated.
	 */
	public float voiceRating, dataRating, coverageRating;
	/**
	 * The done button hides child1Layout and shows child2Layout once the overview state is
	 * reached; see onClick.
	 */
	public LinearLayout child1Layout, child2Layout;
	public Feedback feedback;
	public Button doneButton;
	public LinearLayout doneLayout;
	public EditText commentInput;
	public TextView doneAndSyncText, rateTextView;
	/**
	 * networkName feeds the title text. simOperatorName is the first element of one of the
	 * NetworkUtils network-type arrays and is used only to choose the title wording.
	 */
	public String networkName, simOperatorName;
	/**
	 * address is written by AddressFetchTask on a worker thread, so it may still be null when
	 * submitFeedback reads it.
	 */
	public String connectionType, address;
	public String logTag = "TEMPLATE";
	/**
	 * These stay null when no last location exists, and they are passed into the Feedback bean as
	 * they are.
	 */
	public Double latitude, longitude;

	/**
	 * A listener sets its own flag and clears it 1500 ms later. While any flag is true, the other
	 * listeners ignore changes. voiceBusy also blocks the done button, the voice checkbox rows and
	 * submission.
	 */
	public Boolean voiceBusy = false, dataBusy = false, coverageBusy = false;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_feedback_template);

		context = this;

		// Order matters: context must be set before these helpers use it, and initViews must run
		// after loadNetworkInfo because the title reads connectionType, networkName and
		// simOperatorName.
		fetchLocationAddress();
		initTelephony();
		loadNetworkInfo();
		initViews();
	}

	/**
	 * Takes coordinates from the provider's last location and starts the address lookup only when
	 * coordinates were found. THREAD_POOL_EXECUTOR lets the lookup run in parallel with the upload
	 * task, which uses the default serial execute.
	 */
	public final void fetchLocationAddress() {
		Location lastLocation = LocationProvider.getInstance(context)
				.getLastLocation();
		if (lastLocation != null) {
			latitude = lastLocation.getLatitude();
			longitude = lastLocation.getLongitude();
		}

		AppLogger.logDebug(logTag, "inside getAddress" + latitude + " "
				+ longitude);

		if (latitude != null || longitude != null) {
			AppLogger.logDebug(logTag, "inside getAddress");
			AddressFetchTask task = new AddressFetchTask();
			task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	public void initTelephony() {
		// Signal listening is restarted so the later captureSignalParameters call has current
		// readings. The TelephonyManager is fetched only on first use.
		SignalMonitor.getInstance(context).restartListening();
		if (null == telephonyManager)
			telephonyManager = (TelephonyManager) context
					.getSystemService(Context.TELEPHONY_SERVICE);
	}

	/**
	 * Uses the first entry of getNetworkTypeForFeedback unless it is null or "NONE", and otherwise
	 * falls back to the first entry of the dual-SIM array. If either call throws, simOperatorName
	 * keeps its previous value, which is null on first load.
	 */
	public final void loadNetworkInfo() {
		networkName = NetworkUtils.getInstance(context).getOperatorName();
		connectionType = NetworkUtils.getInstance(context).getConnectionType();
		try {
			if (NetworkUtils.getInstance(context).getNetworkTypeForFeedback()[0] != null
					&& !NetworkUtils.getInstance(context).getNetworkTypeForFeedback()[0]
							.equalsIgnoreCase("NONE")) {
				simOperatorName = NetworkUtils.getInstance(context)
						.getNetworkTypeForFeedback()[0];
			}
			else if (NetworkUtils.getInstance(context).getNetworkTypeForDualSimFeedback()[0] != null) {
				simOperatorName = NetworkUtils.getInstance(context).getNetworkTypeForDualSimFeedback()[0];
			}
		} catch (Exception e) {
		}
	}

	public final void initViews() {
		// All ratings start at 0 (unrated), so every problem flag is sent as false until a bar is
		// set below five.
		voiceRating = 0;
		dataRating = 0;
		coverageRating = 0;
		inputMethodManager = (InputMethodManager) this
				.getSystemService(Context.INPUT_METHOD_SERVICE);
		doneLayout = (LinearLayout) findViewById(R.id.layout_done_feedback);
		doneButton = (Button) findViewById(R.id.btn_done_feedback);
		doneButton.setOnClickListener(this);
		voiceRatingBar = (RatingBar) findViewById(R.id.ratingBar_voice);
		dataRatingBar = (RatingBar) findViewById(R.id.ratingBar_data);
		coverageRatingBar = (RatingBar) findViewById(R.id.ratingBar_coverage);
		netvelocityLogoLayout = (LinearLayout) findViewById(R.id.layout_netvelocity_logo);
		voiceSubFeatureLayout = (LinearLayout) findViewById(R.id.layout_voice_sub_feature);
		child1Layout = (LinearLayout) findViewById(R.id.layout_child1);
		child2Layout = (LinearLayout) findViewById(R.id.layout_child2);
		dataSubFeatureLayout = (LinearLayout) findViewById(R.id.layout_data_sub_feature);
		coverageSubFeatureLayout = (LinearLayout) findViewById(R.id.layout_coverage_sub_feature);
		dataCoverageBaseLayout = (LinearLayout) findViewById(R.id.layout_data_coverage_base);
		voiceBaseLayout = (LinearLayout) findViewById(R.id.layout_voice_base);
		dataBaseLayout = (LinearLayout) findViewById(R.id.layout_data_base);
		coverageBaseLayout = (LinearLayout) findViewById(R.id.layout_coverage_base);
		rateTextView = (TextView) findViewById(R.id.tv_rate);

		// On wifi the title is always generic. On cellular, for example networkName "Net1" with
		// simOperatorName "LTE" gives "Rate your Net1 Experience". If either value is null, the
		// text stays as the layout defines it.
		if (connectionType.equalsIgnoreCase("wifi")) {
			rateTextView.setText("Rate your Experience");
		} else {
			if (simOperatorName != null && networkName != null) {
				if (simOperatorName.equalsIgnoreCase("NONE")
						|| networkName.isEmpty()) {
					rateTextView.setText("Rate your Experience");
				} else {
					rateTextView.setText("Rate your " + networkName
							+ " Experience");
				}
			}
		}

		doneAndSyncText = (TextView) findViewById(R.id.tv_done_and_sync);
		doneAndSyncText.setOnClickListener(this);
		commentInput = (EditText) findViewById(R.id.et_comment);

		// Each checkbox row's whole layout is the click target, and onClick toggles the matching
		// checkbox.
		unableCallLayout = (LinearLayout) findViewById(R.id.layout_feedback_template_unable_call);
		unableCallLayout.setOnClickListener(this);
		callDropLayout = (LinearLayout) findViewById(R.id.layout_feedback_template_call_drop);
		callDropLayout.setOnClickListener(this);
		poorCallLayout = (LinearLayout) findViewById(R.id.layout_feedback_template_poor_call);
		poorCallLayout.setOnClickListener(this);
		muteLayout = (LinearLayout) findViewById(R.id.layout_feedback_template_mute);
		muteLayout.setOnClickListener(this);
		oneWayAudioLayout = (LinearLayout) findViewById(R.id.layout_feedback_template_one_way_audio);
		oneWayAudioLayout.setOnClickListener(this);
		unableToConnectLayout = (LinearLayout) findViewById(R.id.layout_feedback_template_unable_to_connect);
		unableToConnectLayout.setOnClickListener(this);
		slowSpeedLayout = (LinearLayout) findViewById(R.id.layout_feedback_template_slow_speed);
		slowSpeedLayout.setOnClickListener(this);
		poorCoverageIndoorLayout = (LinearLayout) findViewById(R.id.layout_feedback_template_poor_coverage_indoor);
		poorCoverageIndoorLayout.setOnClickListener(this);
		poorCoverageOutdoorLayout = (LinearLayout) findViewById(R.id.layout_feedback_template_poor_coverage_outdoor);
		poorCoverageOutdoorLayout.setOnClickListener(this);

		unableCallCheckBox = (CheckBox) findViewById(R.id.cb_feedback_template_unable_call);
		callDropCheckBox = (CheckBox) findViewById(R.id.cb_feedback_template_call_drop);
		poorCallCheckBox = (CheckBox) findViewById(R.id.cb_feedback_template_poor_call);
		muteCheckBox = (CheckBox) findViewById(R.id.cb_feedback_template_mute);
		oneWayAudioCheckBox = (CheckBox) findViewById(R.id.cb_feedback_template_one_way_audio);
		unableToConnectCheckBox = (CheckBox) findViewById(R.id.cb_feedback_template_unable_to_connect);
		slowSpeedCheckBox = (CheckBox) findViewById(R.id.cb_feedback_template_slow_speed);
		poorCoverageIndoorCheckBox = (CheckBox) findViewById(R.id.cb_feedback_template_poor_coverage_indoor);
		poorCoverageOutdoorCheckBox = (CheckBox) findViewById(R.id.cb_feedback_template_poor_coverage_outdoor);

		// All three problem panels start hidden, which matches the overview state the done button
		// checks for.
		hideSubFeatures();
		
		// A failure here is only logged, which leaves the bars without listeners and every rating
		// at 0.
		try {
			setupRatingListeners();
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * Locks the rated bar as indicator-only so it cannot change while its panel is open. It hides
	 * the voice and data rows, shows the coverage row and panel with slide-up and fade-in
	 * animations, and darkens the done area with a translucent black. resetRatingViews reverses
	 * every one of these changes.
	 */
	public void showCoverageSubFeature(RatingBar ratingBar) {

		coverageRatingBar.setPadding(0, 20, 0, 0);
		ratingBar.setFocusable(false);
		ratingBar.setIsIndicator(true);
		netvelocityLogoLayout.setVisibility(View.GONE);
		voiceSubFeatureLayout.setVisibility(View.GONE);
		dataSubFeatureLayout.setVisibility(View.GONE);
		coverageSubFeatureLayout.setVisibility(View.VISIBLE);
		voiceBaseLayout.setVisibility(View.GONE);
		dataBaseLayout.setVisibility(View.GONE);
		coverageBaseLayout.setVisibility(View.VISIBLE);
		coverageBaseLayout.startAnimation(AnimationUtils.loadAnimation(context,
				R.anim.feedback_coverage_slide_up));
		coverageSubFeatureLayout.startAnimation(AnimationUtils.loadAnimation(
				context, R.anim.feedback_data_fade_in));
		doneLayout.setBackgroundColor(Color.parseColor("#99000000"));

	}

	/**
	 * Same pattern for data: the voice row is hidden and the coverage row slides down and is
	 * removed, so only the data row and its panel remain.
	 */
	public void showDataSubFeature(RatingBar ratingBar) {

		dataRatingBar.setPadding(0, 20, 0, 0);
		ratingBar.setFocusable(false);
		ratingBar.setIsIndicator(true);
		netvelocityLogoLayout.setVisibility(View.GONE);
		voiceSubFeatureLayout.setVisibility(View.GONE);
		dataSubFeatureLayout.setVisibility(View.VISIBLE);
		voiceBaseLayout.setVisibility(View.GONE);
		dataBaseLayout.startAnimation(AnimationUtils.loadAnimation(context,
				R.anim.feedback_data_slide_up));
		dataSubFeatureLayout.startAnimation(AnimationUtils.loadAnimation(
				context, R.anim.feedback_data_fade_in));
		coverageBaseLayout.startAnimation(AnimationUtils.loadAnimation(context,
				R.anim.feedback_coverage_slide_down));
		coverageBaseLayout.setVisibility(View.GONE);
		doneLayout.setBackgroundColor(Color.parseColor("#99000000"));

	}

	/**
	 * Voice sits above a shared data-and-coverage container, so hiding that one container removes
	 * both lower rows at once.
	 */
	public void showVoiceSubFeature(RatingBar ratingBar) {

		voiceRatingBar.setPadding(0, 20, 0, 0);
		ratingBar.setFocusable(false);
		ratingBar.setIsIndicator(true);
		netvelocityLogoLayout.setVisibility(View.GONE);
		voiceSubFeatureLayout.setVisibility(View.VISIBLE);
		dataCoverageBaseLayout.setVisibility(View.GONE);
		voiceBaseLayout.startAnimation(AnimationUtils.loadAnimation(context,
				R.anim.feedback_slide_up));
		voiceSubFeatureLayout.startAnimation(AnimationUtils.loadAnimation(
				context, R.anim.feedback_fade_in));
		dataCoverageBaseLayout.startAnimation(AnimationUtils.loadAnimation(
				context, R.anim.feedback_slide_down));
		dataCoverageBaseLayout.setVisibility(View.GONE);
		doneLayout.setBackgroundColor(Color.parseColor("#99000000"));

	}

	/**
	 * Called when the coverage rating drops to 0, so stale indoor and outdoor choices are not
	 * kept.
	 */
	public final void resetIndoorOutdoorBoxes() {

		poorCoverageIndoorCheckBox.setChecked(false);
		poorCoverageOutdoorCheckBox.setChecked(false);

	}

	/**
	 * Called when the data rating drops to 0.
	 */
	public final void clearConnectionChecks() {

		unableToConnectCheckBox.setChecked(false);
		slowSpeedCheckBox.setChecked(false);

	}

	/**
	 * Only hides the panels. Checkbox states are kept.
	 */
	public final void hideSubFeatures() {

		voiceSubFeatureLayout.setVisibility(View.GONE);
		dataSubFeatureLayout.setVisibility(View.GONE);
		coverageSubFeatureLayout.setVisibility(View.GONE);

	}

	/**
	 * Called when the voice rating drops to 0.
	 */
	public final void clearVoiceChecks() {

		unableCallCheckBox.setChecked(false);
		callDropCheckBox.setChecked(false);
		poorCallCheckBox.setChecked(false);
		muteCheckBox.setChecked(false);
		oneWayAudioCheckBox.setChecked(false);

	}

	// Nothing to do after a successful upload.
	public final void onSubmitComplete() {

		return;

	}

	/**
	 * Requires feedback to be non-null, so it must run after submitFeedback creates the bean. The
	 * network type is set only when the first array entry is non-null. The feedback type is a
	 * fixed label for this screen.
	 */
	public final void populateFeedbackMetadata() {

		feedback.setImsi(HardwareInfo.getInstance(context).getSubscriberId());
		feedback.setImei(HardwareInfo.getInstance(context).getImei());
		feedback.setModel(HardwareInfo.getInstance(context).getModel());
		feedback.setDeviceOS(HardwareInfo.getInstance(context)
				.getAndroidRelease());
		feedback.setMake(HardwareInfo.getInstance(context).getManufacturer());

		String networkType = NetworkUtils.getInstance(context)
				.getNetworkType()[0];
		if (null != networkType)
			feedback.setNetworkType(networkType);
		feedback.setLatitude(latitude);
		feedback.setLongitude(longitude);
		feedback.setFeedbackType("Feedback Template Notification");
	}

	/**
	 * The bean returned by captureSignalParameters replaces the field, and the later steps fill
	 * that returned object. The timestamp is in epoch milliseconds. Each category's problem flags
	 * come from its checkboxes only when its rating is strictly between 0 and 5. For example,
	 * voice 3 with call-drop checked sends voiceCallDrop true, while voice 5 or 0 sends every
	 * voice flag false whatever is checked.
	 */
	public void submitFeedback() {

		this.feedback = new Feedback();
		// purpose: populate feedback parameters
		feedback = CaptureHelper.getInstance(context).captureSignalParameters(
				feedback);

		feedback.setLatitude(latitude);
		feedback.setLongitude(longitude);
		feedback.setWhereHappened(address);

		// feedback specific properties
		feedback.setWhenHappened(new Date().getTime());

		populateFeedbackMetadata();

		CaptureHelper.getInstance(context).addBatteryDetails(feedback);

		feedback.setStarRating(voiceRating);
		feedback.setStarRatingData(dataRating);
		feedback.setStarRatingCoverage(coverageRating);

		if (voiceRating != 0 && voiceRating < 5) {
			if (unableCallCheckBox.isChecked()) {
				feedback.setVoiceUnableToMakeCall(true);
			} else {
				feedback.setVoiceUnableToMakeCall(false);
			}
			if (callDropCheckBox.isChecked()) {
				feedback.setVoiceCallDrop(true);
			} else {
				feedback.setVoiceCallDrop(false);
			}
			if (poorCallCheckBox.isChecked()) {
				feedback.setVoicePoorAudio(true);
			} else {
				feedback.setVoicePoorAudio(false);
			}
			if (muteCheckBox.isChecked()) {
				feedback.setVoiceMute(true);
			} else {
				feedback.setVoiceMute(false);
			}
			if (oneWayAudioCheckBox.isChecked()) {
				feedback.setVoiceOneWayAudio(true);
			} else {
				feedback.setVoiceOneWayAudio(false);
			}
		} else {
			feedback.setVoiceUnableToMakeCall(false);
			feedback.setVoiceCallDrop(false);
			feedback.setVoicePoorAudio(false);
			feedback.setVoiceMute(false);
			feedback.setVoiceOneWayAudio(false);
		}

		if (dataRating != 0 && dataRating < 5) {
			if (unableToConnectCheckBox.isChecked()) {
				feedback.setDataUnableToConnect(true);
			} else {
				feedback.setDataUnableToConnect(false);
			}
			if (slowSpeedCheckBox.isChecked()) {
				feedback.setDataSlowSpeed(true);
			} else {
				feedback.setDataSlowSpeed(false);
			}
		} else {
			feedback.setDataUnableToConnect(false);
			feedback.setDataSlowSpeed(false);
		}

		if (coverageRating != 0 && coverageRating < 5) {
			if (poorCoverageIndoorCheckBox.isChecked()) {
				feedback.setCoveragePoorCoverageIndoor(true);
			} else {
				feedback.setCoveragePoorCoverageIndoor(false);
			}
			if (poorCoverageOutdoorCheckBox.isChecked()) {
				feedback.setCoveragePoorCoverageOutdoor(true);
			} else {
				feedback.setCoveragePoorCoverageOutdoor(false);
			}
		} else {
			feedback.setCoveragePoorCoverageIndoor(false);
			feedback.setCoveragePoorCoverageOutdoor(false);
		}

		// Concatenating with an empty string turns the Editable into a plain String.
		if (commentInput.getText() != null)
			feedback.setNotes("" + commentInput.getText());

		String feedbackJson = new Gson().toJson(feedback);

		Log.d("feedback", "Feedback Json built");

		// The endpoint is built from two ServerConfig values, and the JSON is passed unencrypted
		// to postFeedback, which hands it to FeedbackUploadTask.
		String postUrl = ServerConfig.primaryHost + ServerConfig.configFa;

		postFeedback(postUrl, feedbackJson);

	}

	/**
	 * The task's parameters are positional: index 0 is the URL and index 1 is the JSON. An
	 * exception thrown while starting the task is only logged, and in that case the activity stays
	 * open.
	 */
	public void postFeedback(String url, String jsonString) {
		Log.d(logTag, "postUrl: " + url);
		try {
			Log.d("feedback", "feedback json ready for upload");
			FeedbackUploadTask task = new FeedbackUploadTask();
			task.execute(url, jsonString);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// The done button acts only in the overview state, with all three rows visible and no
		// panel open. There it forces the keyboard up and swaps to the comment view. With a panel
		// open, it returns to the overview instead.
		case R.id.btn_done_feedback:
			if (!voiceBusy) {
				if (voiceBaseLayout.getVisibility() == View.VISIBLE
						&& dataBaseLayout.getVisibility() == View.VISIBLE
						&& coverageBaseLayout.getVisibility() == View.VISIBLE
						&& voiceSubFeatureLayout.getVisibility() == View.GONE
						&& dataSubFeatureLayout.getVisibility() == View.GONE
						&& coverageSubFeatureLayout.getVisibility() == View.GONE) {
					inputMethodManager.toggleSoftInput(
							InputMethodManager.SHOW_FORCED, 0);
					child1Layout.setVisibility(View.GONE);
					child2Layout.setVisibility(View.VISIBLE);
				} else {
					resetRatingViews();
				}
			}
			break;
		// The voice rows ignore taps while voiceBusy is set.
		case R.id.layout_feedback_template_unable_call:
			if (!voiceBusy) {
				if (unableCallCheckBox.isChecked()) {
					unableCallCheckBox.setChecked(false);
				} else {
					unableCallCheckBox.setChecked(true);
				}
			}
			break;
		case R.id.layout_feedback_template_call_drop:
			if (!voiceBusy) {
				if (callDropCheckBox.isChecked()) {
					callDropCheckBox.setChecked(false);
				} else {
					callDropCheckBox.setChecked(true);
				}
			}
			break;

		case R.id.layout_feedback_template_poor_call:
			if (!voiceBusy) {
				if (poorCallCheckBox.isChecked()) {
					poorCallCheckBox.setChecked(false);
				} else {
					poorCallCheckBox.setChecked(true);
				}
			}
			break;
		case R.id.layout_feedback_template_mute:
			if (!voiceBusy) {
				if (muteCheckBox.isChecked()) {
					muteCheckBox.setChecked(false);
				} else {
					muteCheckBox.setChecked(true);
				}
			}
			break;

		case R.id.layout_feedback_template_one_way_audio:
			if (!voiceBusy) {
				if (oneWayAudioCheckBox.isChecked()) {
					oneWayAudioCheckBox.setChecked(false);
				} else {
					oneWayAudioCheckBox.setChecked(true);
				}
			}
			break;

		// The data and coverage rows toggle even while a rating listener is busy.
		case R.id.layout_feedback_template_unable_to_connect:
			if (unableToConnectCheckBox.isChecked()) {
				unableToConnectCheckBox.setChecked(false);
			} else {
				unableToConnectCheckBox.setChecked(true);
			}
			break;
			
		case R.id.layout_feedback_template_slow_speed:
			if (slowSpeedCheckBox.isChecked()) {
				slowSpeedCheckBox.setChecked(false);
			} else {
				slowSpeedCheckBox.setChecked(true);
			}
			break;
			
		case R.id.layout_feedback_template_poor_coverage_indoor:
			if (poorCoverageIndoorCheckBox.isChecked()) {
				poorCoverageIndoorCheckBox.setChecked(false);
			} else {
				poorCoverageIndoorCheckBox.setChecked(true);
			}
			break;
			
		case R.id.layout_feedback_template_poor_coverage_outdoor:
			if (poorCoverageOutdoorCheckBox.isChecked()) {
				poorCoverageOutdoorCheckBox.setChecked(false);
			} else {
				poorCoverageOutdoorCheckBox.setChecked(true);
			}
			break;

		// The keyboard is hidden before submitting so it does not stay over the progress dialog.
		case R.id.tv_done_and_sync:
			if (!voiceBusy) {
				inputMethodManager.hideSoftInputFromWindow(
						commentInput.getWindowToken(), 0);
				submitFeedback();
			}
			break;

		default:
			break;
		}

	}

	/**
	 * Cancels any running slide or fade before restoring the visibilities, so no view is left
	 * drawn at an animated offset. It clears padding, makes the done area transparent, shows every
	 * row and unlocks all bars. Ratings and checkboxes are kept, so a later submit still sends
	 * them.
	 */
	public void resetRatingViews() {

		dataCoverageBaseLayout.clearAnimation();
		voiceSubFeatureLayout.clearAnimation();
		dataSubFeatureLayout.clearAnimation();
		coverageSubFeatureLayout.clearAnimation();
		voiceBaseLayout.clearAnimation();
		dataBaseLayout.clearAnimation();
		coverageBaseLayout.clearAnimation();

		voiceRatingBar.setPadding(0, 0, 0, 0);
		dataRatingBar.setPadding(0, 0, 0, 0);
		coverageRatingBar.setPadding(0, 0, 0, 0);

		doneLayout.setBackgroundColor(Color.parseColor("#00000000"));
		netvelocityLogoLayout.setVisibility(View.VISIBLE);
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
	 * Encrypts and posts the JSON, then finishes the activity after the response is handled.
	 */
	public class FeedbackUploadTask extends AsyncTask<String, String, String> {

		public ProgressDialog progressDialog;

		@Override
		public void onPreExecute() {
			AppLogger.logDebug(logTag, "onPreExecute(): uploadJsonTask");

			super.onPreExecute();
			// The dialog is not cancelable, so the user cannot dismiss it while the upload runs.
			progressDialog = new ProgressDialog(context);
			progressDialog.setMessage("Submitting feedback...");
			progressDialog.setCancelable(false);
			progressDialog.show();

		}

		@Override
		public String doInBackground(String... urls) {
			AppLogger.logDebug(logTag, "doInBackground(): uploadJsonTask");

			String responseString = null;

			// url
			String url = urls[0];

			// Purpose: Encrypting feedback json.
			String encodedString = AesGcmHelper.encrypt(urls[1]);

			// The string is re-encrypted until AppUtils reports it as decodable. After the fifth
			// re-encryption retryCount reaches 5 and null is returned, which sends onPostExecute
			// down the save-locally path.
			int retryCount = 0;
			while (!AppUtils.getInstance(context).isEncodedStringDecodable(
					encodedString)) {
				encodedString = AesGcmHelper.encrypt(urls[1]);
				retryCount += 1;
				if (retryCount >= 5) {
					return null;
				}
			}

			// Purpose: Adding quotes "" into encoded string.
			String jsonString = "\"" + encodedString + "\"";

			// client
			try {
				ServerClient client = new ServerClient(context);
				responseString = client.uploadJsonByOid(url, jsonString, null);
			} catch (Exception pe) {
				pe.printStackTrace();
			}

			if (responseString == null)
				return null;
			else
				Log.d("feedback", "feedback response" + responseString);
			return responseString;
		}

		@SuppressLint("ShowToast")
		@Override
		public void onPostExecute(String response) {

			AppLogger.logDebug(logTag, "uploadJsonTask(): reponse:" + response);
			super.onPostExecute(response);

			if (progressDialog != null && progressDialog.isShowing()) {
				progressDialog.dismiss();
			}

			if (response != null
					&& response.equalsIgnoreCase("{\"result\":\"success\"}")) {
				onSubmitComplete();
			} else {
				feedback.setNetworkTypeWhenWifi(NetworkUtils.getInstance(
						context).getWifiNetworkTypeName());

				DbController.getInstance(context).insertFeedback(feedback);
			}
			Toast.makeText(context, "Thank you for your feedback",
					Toast.LENGTH_LONG).show();
			FeedbackTemplateNotificationActivity.this.finish();
		}
	}

	@Override
	public void onPause() {
		super.onPause();
		if (inputMethodManager != null && commentInput != null) {
			inputMethodManager.hideSoftInputFromWindow(
					commentInput.getWindowToken(), 0);
		}
	}

	/**
	 * All three listeners follow the same pattern. For example, setting voice to 3 sets voiceBusy,
	 * locks the data and coverage bars, stores 3 and opens the voice panel. After 1500 ms the flag
	 * clears and those two bars unlock. A full 5 clears that category's checkboxes without opening
	 * a panel, and 0 clears them and resets the rating.
	 */
	public final void setupRatingListeners() {

		voiceRatingBar.setOnRatingBarChangeListener(new RatingBar.OnRatingBarChangeListener() {
			@Override
			public void onRatingChanged(final RatingBar ratingBar, float starCount, boolean fromUser) {

				if (!(dataBusy || coverageBusy)) {
					voiceBusy = true;
					dataRatingBar.setIsIndicator(true);
					coverageRatingBar.setIsIndicator(true);

					if (starCount != 0) {
						voiceRating = starCount;
						if (starCount < 5) {
							// On touch, show the checkbox's, and animate the
							// layout
							Log.d("templeate", "starCount_voice" + voiceRating);
							showVoiceSubFeature(ratingBar);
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
					// The Handler is created inside a UI-thread callback, so the runnable runs on
					// the main thread. It unlocks only the other two bars. The rated bar stays
					// indicator-only until resetRatingViews.
					new Handler().postDelayed(new Runnable() {
						@Override
						public void run() {
							voiceBusy = false;
							dataRatingBar.setIsIndicator(false);
							coverageRatingBar.setIsIndicator(false);
						}
					}, 1500L);
				}
			}
		});

		dataRatingBar.setOnRatingBarChangeListener(new RatingBar.OnRatingBarChangeListener() {
			@Override
			public void onRatingChanged(final RatingBar ratingBar, float starCount, boolean fromUser) {

				// Skipped entirely while voice or coverage is busy, so dataRating is left
				// unchanged.
				if (!(voiceBusy || coverageBusy)) {
					dataBusy = true;
					voiceRatingBar.setIsIndicator(true);
					coverageRatingBar.setIsIndicator(true);

					if (starCount != 0) {
						dataRating = starCount;
						if (starCount < 5) {
							// On touch, show the checkbox and animate the layout
							showDataSubFeature(ratingBar);
							Log.d("templeate", "starCount_data" + dataRating);
						} else {
							unableToConnectCheckBox.setChecked(false);
							slowSpeedCheckBox.setChecked(false);
						}

					} else {
						dataRating = 0;
						clearConnectionChecks();
					}
					new Handler().postDelayed(new Runnable() {
						@Override
						public void run() {
							dataBusy = false;
							voiceRatingBar.setIsIndicator(false);
							coverageRatingBar.setIsIndicator(false);
						}
					}, 1500L);
				}

			}
		});

		coverageRatingBar.setOnRatingBarChangeListener(new RatingBar.OnRatingBarChangeListener() {
			@Override
			public void onRatingChanged(final RatingBar ratingBar, float starCount, boolean fromUser) {

				// Skipped entirely while voice or data is busy, so coverageRating is left
				// unchanged.
				if (!(voiceBusy || dataBusy)) {
					coverageBusy = true;
					voiceRatingBar.setIsIndicator(true);
					dataRatingBar.setIsIndicator(true);

					if (starCount != 0) {
						coverageRating = starCount;
						if (starCount < 5) {
							// On touch, show the checkbox and animate the layout
							showCoverageSubFeature(ratingBar);
							Log.d("templeate", "starCount_coverage" + coverageRating);
						} else {
							poorCoverageIndoorCheckBox.setChecked(false);
							poorCoverageOutdoorCheckBox.setChecked(false);
						}

					} else {
						coverageRating = 0;
						resetIndoorOutdoorBoxes();
					}
					new Handler().postDelayed(new Runnable() {
						@Override
						public void run() {
							coverageBusy = false;
							voiceRatingBar.setIsIndicator(false);
							dataRatingBar.setIsIndicator(false);
						}
					}, 1500L);
				}

			}
		});
	}

	/**
	 * Writes the address field straight from the worker thread and returns nothing, so no UI is
	 * updated when the lookup completes. A submit made before it finishes sends whatever address
	 * holds at that moment.
	 */
	public class AddressFetchTask extends AsyncTask<String, String, String> {

		@Override
		public String doInBackground(String... params) {

			address = AppUtils.fetchAddressFromGoogle(context, latitude, longitude);

			AppLogger.logDebug(logTag, "current address:" + address);

			return null;
		}
	}

}
