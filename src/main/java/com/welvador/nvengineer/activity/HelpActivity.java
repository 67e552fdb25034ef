/*
 * Activity that shows one of two screens, chosen by the boolean "fromHelp" intent extra: a help
 * menu with about, FAQ and suggestion entries, or an advanced settings screen with on/off switches
 * and three passive-capture fields (capture interval, distance and upload frequency). Switch
 * states persist in the "Settings" preferences file, while the capture fields are read from
 * ExternalConfigPrefs and written back through it, or directly into the
 * "PREFERENCE_EXTERNAL_CONFIG" file. Text watchers, editor Done actions and a number-picker dialog
 * check the fields and show popups that reset bad values to defaults. Picker and Done actions also
 * post a what=0 message to messageHandler, which runs showDataValidation. On back, any field that
 * differs from the stored config is saved and passive capture is stopped and started again through
 * PassiveSdkController. initViews must run before any method that touches views, and prefs is only
 * assigned on the settings screen.
 */
package com.welvador.nvengineer.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.telephony.PhoneStateListener;
import android.telephony.ServiceState;
import android.telephony.TelephonyManager;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.ContextThemeWrapper;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.welvador.nvengineer.R;
import com.welvador.nvengineer.beans.ExternalConfig;
import com.welvador.nvengineer.driveutils.number_picker.NumberPicker;

import java.lang.reflect.Field;

import unnamed.AppUtils;
import unnamed.AppLogger;
import unnamed.ExternalConfigPrefs;
import unnamed.PassiveSdkController;

/**
 * Implements View.OnClickListener so that one onClick method can handle every switch image,
 * checkbox and help entry that initViews registers with this.
 */
public class HelpActivity extends Activity implements View.OnClickListener {

	/**
	 * Static so that getLogTag can return it to the anonymous listeners and the inner roaming
	 * listener.
	 */
	public static final String logTag = HelpActivity.class.getSimpleName();
	/**
	 * Assigned at the start of initViews. It stays null until then, so ExternalConfigPrefs
	 * lookups, dialogs and system-service calls must come after initViews.
	 */
	public Context context;

	public LinearLayout actionBarLayout;

	public LinearLayout advanceModeLayout;
	public LinearLayout passiveMonitoringLayout;
	public LinearLayout audioAlertLayout;
	public LinearLayout bandLockingLayout;
	public LinearLayout callFeedbackLayout;

	public LinearLayout passiveOptionsLayout;
	public LinearLayout passiveLine1Layout;
	public LinearLayout passiveLine2Layout;
	public LinearLayout passiveLine3Layout;

	public TextView passiveTimeView;
	public EditText distanceEdit;
	public EditText uploadTimeEdit;

	public TextView uploadUnitText;
	public LinearLayout passiveDistanceLayout;

	/**
	 * The four switch flags track the on/off images. The restore methods set advance mode, audio
	 * alert and call feedback from prefs. bandLockingOn is never restored, so it starts false on
	 * every launch.
	 */
	public boolean advanceModeOn;
	public boolean callFeedbackOn;
	public boolean audioAlertOn;
	public boolean bandLockingOn;

	// switch images toggled on and off when clicked
	public ImageView advanceModeImage;
	public ImageView callFeedbackImage;
	public ImageView bandLockingImage;

	public ImageView passiveMonitoringImage;
	public ImageView audioAlertImage;

	/**
	 * The "Settings" preferences file. It is only assigned in onCreate on the settings screen, so
	 * on the help screen it stays null and every save and restore method would fail there.
	 */
	public SharedPreferences prefs;

	public LinearLayout advancedSubOptions;
	public CheckBox option1Box;
	public CheckBox option2Box;
	public CheckBox option3Box;
	public CheckBox dataCollectionBox;

	/**
	 * Read from the "fromHelp" extra, defaulting to false. It decides which half of the layout
	 * initViews wires up and whether onCreate loads preferences.
	 */
	public boolean openedFromHelp;
	/**
	 * These three keys are written directly into the "PREFERENCE_EXTERNAL_CONFIG" file by
	 * applyDefaultPassiveSettings and resetPassiveValues.
	 */
	private static final String KEY_PASSIVE_SYNC_FREQUENCY = "PASSIVE_SYNC_FREQUENCY ";
	private static final String KEY_MIN_TIME_TO_CAPTURE_PASSIVE_DATA = "MIN_TIME_TO_CAPTURE_PASSIVE_DATA";
	private static final String KEY_MIN_DISTANCE_TO_CAPTURE_PASSIVE = "MIN_DISTANCE_TO_CAPTURE_PASSIVE";

	/**
	 * Shared by every validation popup. Each new popup replaces this reference, so onStop can only
	 * dismiss the most recently created one.
	 */
	public Dialog popupDialog = null;
	/**
	 * Boxed values filled by loadPreferences. They stay null on the help screen, where they are
	 * never unboxed. onDataOptionChecked keeps each one in step with its checkbox and passes all
	 * of them to savePassiveSettings together.
	 */
	public Boolean passiveMonitoringEnabled;
	public Boolean batteryLessDisabled;
	public Boolean roamingDisabled;
	public Boolean wifiSyncEnabled;
	public Boolean dataCollectionDisabled;

	public RadioGroup blockingModesGroup;
	/**
	 * While this is true, sendBandLockBroadcast does nothing. Within this class the flag is only
	 * read.
	 */
	public boolean bandLockBlocked = true;
	/**
	 * Whether this screen has started capture. It starts false on each launch whatever
	 * "passive_monitoring" holds. startPassive and onBackPressed set it true, and stopPassive sets
	 * it false. togglePassiveMonitoring uses it to choose between the turn-off dialog and starting
	 * capture.
	 */
	public boolean passiveRunning = false;
	/**
	 * The telephony manager and the roaming listener are created lazily by startPassive and
	 * registered at most once. onDestroy unregisters the listener.
	 */
	public TelephonyManager tmanager = null;
	private RoamingStateListener roamingListener = null;
	/**
	 * This flag is only read. It chooses between sliding the whole options block and sliding its
	 * three lines with staggered 300 ms delays.
	 */
	public boolean linesAnimated = false;
	/**
	 * showTimePicker reassigns both colon views every time it builds a dialog.
	 */
	public TextView colon1Text;
	public TextView colon2Text;
	/**
	 * Set true only when the user clicks the data collection checkbox. checkPassiveExpiry shows
	 * its capture popup only when this is true, so the call made during onCreate never pops it up.
	 */
	public boolean dataCollectionClicked2=false;

	/**
	 * Handles what=0 messages by running showDataValidation on the main thread after the current
	 * event finishes. The picker Set button and the Done actions post these with a token in the
	 * bundle. Any other what value is ignored.
	 */
	public Handler messageHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {

			case 0:
				showDataValidation(msg);
				break;

			default:
				break;
			}
		}

	};
	/**
	 * checkPassiveExpiry dims and disables this label together with the three capture fields.
	 */
	public TextView distanceText;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_help);

		// When the extra is absent, the default false selects the advanced settings screen.
		openedFromHelp = getIntent().getBooleanExtra("fromHelp", false);

		// initViews has to run first: loadPreferences and the restore methods below write to the
		// checkboxes and images it looks up.
		initViews();

		if (!openedFromHelp) {

			// prefs is assigned only here, and only after initViews has built the settings views
			// that use it.
			prefs = getSharedPreferences("Settings", Context.MODE_PRIVATE);
			loadPreferences();

			// This unboxing is safe because loadPreferences has just filled the field. A checked
			// data collection option shows the sub-options block.
			if (dataCollectionDisabled) {
				advancedSubOptions.setVisibility(View.VISIBLE);
			} else {
				advancedSubOptions.setVisibility(View.GONE);
			}
			restoreAdvanceModeState();
			// dataCollectionClicked2 was reset to false in initViews, so this call only sets
			// whether the capture fields are enabled and never shows the popup.
			checkPassiveExpiry();

			restoreAudioState();
			restoreCallFeedbackState();
		}
	}

	/**
	 * Passes the activity context, the action bar layout and the screen title to
	 * AppUtils.setupActionBar.
	 */
	public final void handleActionBar(String title) {
		AppLogger.log(logTag, "handleActionBar()");

		AppUtils.setupActionBar(context, actionBarLayout, title);
	}

	/**
	 * The capture fields, their labels and the action bar are looked up before the mode branch, so
	 * they exist on both screens. Mode-specific views are only looked up inside their own branch
	 * and stay null otherwise.
	 */
	public final void initViews() {

		context = HelpActivity.this;

		passiveTimeView = (TextView) findViewById(R.id.ed_passive_time_interval);
		distanceEdit = (EditText) findViewById(R.id.ed_passive_distance);
		// move the cursor to the end of the text when focused
		distanceEdit.setOnFocusChangeListener(new View.OnFocusChangeListener() {

			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				// Puts the cursor after the existing text when the field gains focus, so typing
				// adds to the value instead of starting in the middle of it.
				if (hasFocus) {
					distanceEdit.setSelection(distanceEdit.getText().length());
				}
			}
		});

		distanceText=(TextView)findViewById(R.id.tv_passive_dist);
		uploadUnitText = (TextView) findViewById(R.id.tv_passive_up_unit);
		uploadTimeEdit = (EditText) findViewById(R.id.tv_passive_upload_time);
		uploadTimeEdit.setOnFocusChangeListener(new View.OnFocusChangeListener() {

			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if (hasFocus) {
					uploadTimeEdit.setSelection(uploadTimeEdit.getText().length());
				}
			}
		});
		passiveDistanceLayout = (LinearLayout) findViewById(R.id.linear_passive_distance);

		// The watchers are attached before loadPassiveValues sets the field text. Loading stored
		// values therefore runs the same range checks as typing, and an out-of-range stored value
		// can pop a dialog at startup.
		setupTextWatchers();

		advancedSubOptions = (LinearLayout) findViewById(R.id.linear_advance_sub_options);

		actionBarLayout = (LinearLayout) findViewById(R.id.layout_action_bar_help);

		// The title is chosen per mode and passed to handleActionBar after the branch.
		String title = "";
		if (openedFromHelp) {
			aboutLayout = (LinearLayout) findViewById(R.id.btn_about_help);
			faqLayout = (LinearLayout) findViewById(R.id.btn_faq);
			suggestionLayout = (LinearLayout) findViewById(R.id.btn_suggetion);
			feedbackLayout=(LinearLayout)findViewById(R.id.btn_feedback);

			aboutLayout.setOnClickListener(this);
			faqLayout.setOnClickListener(this);
			suggestionLayout.setOnClickListener(this);
			feedbackLayout.setOnClickListener(this);

			aboutLayout.setVisibility(View.VISIBLE);
			faqLayout.setVisibility(View.VISIBLE);
			suggestionLayout.setVisibility(View.VISIBLE);

			// On the help screen the feedback entry stays hidden, so only the about, FAQ and
			// suggestion entries can be tapped.
			feedbackLayout.setVisibility(View.GONE);

			title = "Help & Feedback";

		} else {

			advanceModeLayout = (LinearLayout) findViewById(R.id.btn_advanced_mode);
			passiveMonitoringLayout = (LinearLayout) findViewById(R.id.btn_passive_monitoring);
			audioAlertLayout = (LinearLayout) findViewById(R.id.btn_audio_alert);
			bandLockingLayout = (LinearLayout) findViewById(R.id.btn_band_locking);
			callFeedbackLayout = (LinearLayout) findViewById(R.id.btn_call_feedback);

			advanceModeImage = (ImageView) findViewById(R.id.img_advance_mode);
			callFeedbackImage = (ImageView) findViewById(R.id.img_call_feedback);
			bandLockingImage = (ImageView) findViewById(R.id.img_blocking_mode);

			callFeedbackImage.setOnClickListener(this);
			bandLockingImage.setOnClickListener(this);
			advanceModeImage.setOnClickListener(this);

			passiveMonitoringImage = (ImageView) findViewById(R.id.img_passive_monitoring);
			audioAlertImage = (ImageView) findViewById(R.id.img_audio_alert);

			audioAlertImage.setOnClickListener(this);
			passiveMonitoringImage.setOnClickListener(this);

			passiveOptionsLayout = (LinearLayout) findViewById(R.id.layout_passive_options);
			passiveLine1Layout = (LinearLayout) findViewById(R.id.layout_passive_line1);
			passiveLine2Layout = (LinearLayout) findViewById(R.id.layout_passive_line2);
			passiveLine3Layout = (LinearLayout) findViewById(R.id.layout_passive_line3);

			bandLockingOptionsLayout = (LinearLayout) findViewById(R.id.layout_band_locking);

			option1Box = (CheckBox) findViewById(R.id.cbOption1);
			option2Box = (CheckBox) findViewById(R.id.cbOption2);
			option3Box = (CheckBox) findViewById(R.id.cbOption3);
			dataCollectionBox = (CheckBox) findViewById(R.id.cb_data_collection);

			dataCollectionBox.setOnClickListener(this);

			option3Box.setOnClickListener(this);
			option2Box.setOnClickListener(this);
			option1Box.setOnClickListener(this);
			blockingModesGroup = (RadioGroup) findViewById(R.id.blocking_modes);

			// For each radio choice, this saves the band label (saveBandLockingMode also sets
			// keyBandChanged) and passes a fixed byte list to sendBandLockBroadcast. Ids that are
			// not listed do nothing.
			blockingModesGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
				@Override
				public void onCheckedChanged(RadioGroup group, int checkedId) {

					switch (checkedId) {

						case R.id.automatic:
							saveBandLockingMode("Automatic");
							Log.d(getLogTag(), "changeBand() and selectedBand:Automatic");
							sendBandLockBroadcast(new byte[] { (byte) 3, (byte) 40 });
							break;

						case R.id.eight_hundred_mhz:
							sendBandLockBroadcast(new byte[] { (byte) 5 });
							saveBandLockingMode("850 Mhz");
							Log.d(getLogTag(), "changeBand() and selectedBand:850 Mhz");

							break;

						case R.id.eighteen_hundred_mhz:
							sendBandLockBroadcast(new byte[] { (byte) 3 });
							saveBandLockingMode("1800 Mhz");
							Log.d(getLogTag(), "changeBand() and selectedBand:1800 Mhz");
							break;

						case R.id.twenty_three_hundred_mhz:
							sendBandLockBroadcast(new byte[] { (byte) 40 });
							saveBandLockingMode("2300 Mhz");
							Log.d(getLogTag(), "changeBand() and selectedBand:2300 Mhz");
							break;

						default:
							break;
					}
				}
			});
			advanceModeLayout.setVisibility(View.VISIBLE);
			callFeedbackLayout.setVisibility(View.VISIBLE);
			passiveOptionsLayout.setVisibility(View.VISIBLE);
			audioAlertLayout.setVisibility(View.VISIBLE);
			// Cleared so that the checkPassiveExpiry call in onCreate runs without its popup.
			dataCollectionClicked2=false;
			title = "Advanced Settings";

		}

		handleActionBar(title);

		// The capture-interval text opens the three-column h:mm:ss picker, and the chosen value is
		// written back into this same view.
		passiveTimeView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				showTimePicker(passiveTimeView, "Set Time", "passiveTimeInterval");
			}
		});
		// Tapping the unit label moves focus to the upload field, asks for the soft keyboard and
		// recolors the field's text.
		uploadUnitText.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Log.d(getLogTag(), "linearPassiveDistance Clicked");
				uploadTimeEdit.requestFocus();
				InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
				imm.showSoftInput(uploadTimeEdit, InputMethodManager.SHOW_IMPLICIT);
				uploadTimeEdit.setTextColor(Color.parseColor("#33b5e5"));
			}
		});

		// The whole distance row acts as a larger tap target for the distance field, with the same
		// focus, keyboard and color steps.
		passiveDistanceLayout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Log.d(getLogTag(), "linearPassiveDistance Clicked");
				distanceEdit.requestFocus();
				InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
				imm.showSoftInput(distanceEdit, InputMethodManager.SHOW_IMPLICIT);
				distanceEdit.setTextColor(Color.parseColor("#33b5e5"));
			}
		});
		// On Done, a blank upload field shows a popup whose OK button fills in "24". A non-blank
		// field instead posts a what=0 message with the "passiveUploadTime" token so that
		// showDataValidation can compare it with the interval. Returning false lets the default
		// Done handling still run.
		uploadTimeEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {

			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				if (actionId == EditorInfo.IME_ACTION_DONE) {
					if (uploadTimeEdit.getText().toString().trim().isEmpty()
							|| "".equalsIgnoreCase(uploadTimeEdit.getText().toString())) {
						// A fresh dialog is created on every Done, and it replaces whatever
						// popupDialog held before.
						popupDialog = new Dialog(context);

						popupDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
						popupDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
						popupDialog.setCanceledOnTouchOutside(false);

						popupDialog.setContentView(R.layout.layout_passive_view_validation);

						Button btnOk = (Button) popupDialog.findViewById(R.id.bt_distance_val);

						btnOk.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								if (uploadTimeEdit != null) {
									uploadTimeEdit.setText("24");
									uploadTimeEdit.setSelection(uploadTimeEdit.getText().toString().length());
								}
								if (popupDialog.isShowing()) {
									popupDialog.dismiss();
								}
							}
						});

						popupDialog.show();
					} else {
						InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
						imm.showSoftInput(uploadTimeEdit, InputMethodManager.SHOW_IMPLICIT);

						Message msg = new Message();
						Bundle data = new Bundle();

						data.putString("KEY_PASSIVE_TIME_PICKER_TOKEN", "passiveUploadTime");

						msg.what = 0;
						msg.setData(data);

						messageHandler.sendMessage(msg);

					}

				}
				return false;
			}
		});

		// Done on the distance field follows the same pattern. A blank value gets a popup whose OK
		// button fills in "5", and otherwise it posts the same validation message as the upload
		// field.
		distanceEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {

			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				if (actionId == EditorInfo.IME_ACTION_DONE) {
					if (distanceEdit.getText().toString().trim().isEmpty()
							|| "".equalsIgnoreCase(distanceEdit.getText().toString())) {

						popupDialog = new Dialog(context);

						popupDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
						popupDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
						popupDialog.setCanceledOnTouchOutside(false);

						popupDialog.setContentView(R.layout.layout_passive_view_validation);

						Button btnOk = (Button) popupDialog.findViewById(R.id.bt_distance_val);

						btnOk.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								if (distanceEdit != null) {
									distanceEdit.setText("5");
									distanceEdit.setSelection((distanceEdit.getText().toString().length()));
								}
								if (popupDialog.isShowing()) {
									popupDialog.dismiss();
								}
							}
						});

						popupDialog.show();
					} else {
						InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
						imm.showSoftInput(distanceEdit, InputMethodManager.SHOW_IMPLICIT);

						Message msg = new Message();
						Bundle data = new Bundle();

						data.putString("KEY_PASSIVE_TIME_PICKER_TOKEN", "passiveUploadTime");

						msg.what = 0;
						msg.setData(data);

						messageHandler.sendMessage(msg);

					}

				}
				return false;
			}
		});

		// Same focus, keyboard and color steps as the unit label, used when the field itself is
		// tapped.
		uploadTimeEdit.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				uploadTimeEdit.requestFocus();
				InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
				imm.showSoftInput(uploadTimeEdit, InputMethodManager.SHOW_IMPLICIT);
				uploadTimeEdit.setTextColor(Color.parseColor("#33b5e5"));
			}
		});
	}

	/**
	 * handling the on click event
	 **/
	@Override
	public void onClick(View view) {

		// One dispatch for both screens. The help entries are only registered on the help screen,
		// and the switches and checkboxes only on the settings screen, so each screen reaches only
		// its own cases.
		switch (view.getId()) {
		case R.id.img_call_feedback:
			Log.d("CallFeedBack", " value " + callFeedbackOn);
			toggleCallFeedback();
			break;
		case R.id.img_blocking_mode:
			toggleBandLocking();
			break;

		case R.id.img_advance_mode:
			toggleAdvanceMode();
			break;

		case R.id.btn_about_help:
			startActivity(new Intent(context, AboutActivity.class));
			break;
		case R.id.btn_faq:
			startActivity(new Intent(context, FaqActivity.class));
			break;
		case R.id.btn_suggetion:
			AppUtils.sendFeedbackEmail(context);
			break;

		case R.id.img_passive_monitoring:
			togglePassiveMonitoring();
			break;

		case R.id.img_audio_alert:
			toggleAudioAlert();
			break;

		case R.id.cbOption1:
			onDataOptionChecked(option1Box);
			break;
		case R.id.cbOption2:
			onDataOptionChecked(option2Box);
			break;
		case R.id.cbOption3:
			onDataOptionChecked(option3Box);
			break;
		// The order matters here. onDataOptionChecked updates and saves dataCollectionDisabled
		// first. checkPassiveExpiry then syncs the checkbox and the enabled state of the fields.
		// Last, applyDefaultPassiveSettings writes defaults only if the box ended up unchecked
		// with the fields enabled.
		case R.id.cb_data_collection:
			dataCollectionClicked2=true;
			onDataOptionChecked(dataCollectionBox);
			checkPassiveExpiry();
			applyDefaultPassiveSettings();
			break;
		}
	}

	/**
	 * Runs only when the data collection box is unchecked and all three fields are enabled. It
	 * writes a one-hour interval (3600000 ms), distance 5 and frequency 24, and shows them as
	 * "1:00:00", "5" and "24". In any other case nothing changes.
	 */
	public final void applyDefaultPassiveSettings() {
		SharedPreferences sharedPreferences = getSharedPreferences("PREFERENCE_EXTERNAL_CONFIG",
				Context.MODE_PRIVATE);
		final SharedPreferences.Editor externalConfigEditor = sharedPreferences.edit();
		if(!dataCollectionBox.isChecked()&&distanceEdit.isEnabled()&&passiveTimeView.isEnabled()&&uploadTimeEdit.isEnabled()){
			externalConfigEditor.putLong(KEY_MIN_TIME_TO_CAPTURE_PASSIVE_DATA, 3600000L);
			externalConfigEditor.putInt(KEY_MIN_DISTANCE_TO_CAPTURE_PASSIVE,5);
			externalConfigEditor.putLong(KEY_PASSIVE_SYNC_FREQUENCY, 24L);
			// commit writes synchronously, so the new values are on disk before the fields are
			// updated.
			externalConfigEditor.commit();

			passiveTimeView.setText(formatMillisToTime(3600000L));
			distanceEdit.setText("5");
			uploadTimeEdit.setText("24");
		}
	}

	/**
	 * Same defaults as applyDefaultPassiveSettings, but with no conditions. It also sets
	 * PASSIVE_SYSTEM_TIME to 0, which makes checkPassiveExpiry skip its in-window branch, since
	 * that branch needs a non-zero system time.
	 */
	public final void resetPassiveValues() {
		SharedPreferences sharedPreferences = context.getSharedPreferences("PREFERENCE_EXTERNAL_CONFIG",
				Context.MODE_PRIVATE);
		final SharedPreferences.Editor externalConfigEditor = sharedPreferences.edit();
		externalConfigEditor.putLong("PASSIVE_SYSTEM_TIME", 0L);
		externalConfigEditor.putLong(KEY_PASSIVE_SYNC_FREQUENCY, 24L);
		externalConfigEditor.putLong(KEY_MIN_TIME_TO_CAPTURE_PASSIVE_DATA, 3600000L);
		externalConfigEditor.putInt(KEY_MIN_DISTANCE_TO_CAPTURE_PASSIVE, 5);
		externalConfigEditor.commit();

		// Reads the values straight back from the same file, with 0 as the fallback, to log what
		// was committed.
		Log.d(logTag, "KEY_PASSIVE_SYNC_FREQUENCY:" + sharedPreferences.getLong(KEY_PASSIVE_SYNC_FREQUENCY, 0));
		Log.d(logTag,
				"KEY_MIN_TIME_TO_CAPTURE_PASSIVE_DATA:" + sharedPreferences.getLong(KEY_MIN_TIME_TO_CAPTURE_PASSIVE_DATA, 0));

		Log.d(logTag, "KEY_MIN_DISTANCE_TO_CAPTURE_PASSIVE:"
				+ sharedPreferences.getInt(KEY_MIN_DISTANCE_TO_CAPTURE_PASSIVE, 0));

		// Logs the system time as ExternalConfigPrefs reports it, next to the values read directly
		// from the file.
		AppLogger.log(logTag, "System_time:"
				+ ExternalConfigPrefs.getInstance(context).getPassiveSystemTime());
		// Makes the fields match the reset values. setText also runs the text watchers, and these
		// values are inside their ranges.
		passiveTimeView.setText(formatMillisToTime(3600000L));
		distanceEdit.setText("5");
		uploadTimeEdit.setText("24");
	}

	/**
	 * toggle advance mode
	 **/

	public final void toggleAdvanceMode() {
		// Flips the flag and the image. It also sets the static HomeActivity.isAdvanceMode, so
		// that screen sees the change without reading prefs, and then persists the new state.
		if (!advanceModeOn) {
			advanceModeImage.setBackgroundResource(R.drawable.setting_on);
			advanceModeOn = true;
			HomeActivity.isAdvanceMode=true;
		} else {
			advanceModeImage.setBackgroundResource(R.drawable.setting_off);
			advanceModeOn = false;
			HomeActivity.isAdvanceMode=false;
		}
		saveAdvanceMode(advanceModeOn);
		
	}

	/**
	 * Each save method commits a single key synchronously through prefs, so they can only be used
	 * on the settings screen.
	 */
	public final void saveAdvanceMode(boolean value) {
		SharedPreferences.Editor prefsEditor = prefs.edit();
		prefsEditor.putBoolean("keyAdvanceMode", value);
		prefsEditor.commit();
	}

	public final void saveCallFeedbackMode(boolean value) {
		SharedPreferences.Editor prefsEditor = prefs.edit();
		prefsEditor.putBoolean("keyCallFeedbackMode", value);
		prefsEditor.commit();
	}

	/**
	 * Besides the band label, this marks keyBandChanged true. Turning band locking off later
	 * clears the label but leaves keyBandChanged set.
	 */
	public final void saveBandLockingMode(String band) {
		SharedPreferences.Editor prefsEditor = prefs.edit();
		prefsEditor.putString("keyBandLockingMode", band);
		prefsEditor.putBoolean("keyBandChanged", true);
		prefsEditor.commit();
	}

	public final void saveAudioMode(boolean value) {
		SharedPreferences.Editor prefsEditor = prefs.edit();
		prefsEditor.putBoolean("keyAudioMode", value);
		prefsEditor.commit();
	}

	/**
	 * passiveOn is written under both "passive_monitoring" and "on_off". The if/else stores the
	 * same value as passing passiveOn directly.
	 */
	public final void savePassiveSettings(boolean passiveOn, boolean batteryLess, boolean roaming, boolean wifiSync,
			boolean dataCollection) {
		SharedPreferences.Editor prefsEditor = prefs.edit();
		if (passiveOn) {
			prefsEditor.putBoolean("passive_monitoring", true);
		} else {
			prefsEditor.putBoolean("passive_monitoring", false);
		}
		prefsEditor.putBoolean("on_off", passiveOn);
		prefsEditor.putBoolean("dissable_passive_battery_less", batteryLess);
		prefsEditor.putBoolean("disable_passive_on_roaming", roaming);
		prefsEditor.putBoolean("store_passive_data_sync_on_wifi", wifiSync);
		prefsEditor.putBoolean("dissable_passive_data_collection", dataCollection);
		prefsEditor.commit();
	}

	/**
	 * The restore defaults are off for advance mode and audio alert and on for call feedback. Each
	 * one sets its flag and its image together so that the next toggle flips from the right state.
	 */
	public final void restoreAdvanceModeState() {
		boolean state = prefs.getBoolean("keyAdvanceMode", false);
		advanceModeOn = state;
		if (state) {
			advanceModeImage.setBackgroundResource(R.drawable.setting_on);
		} else {
			advanceModeImage.setBackgroundResource(R.drawable.setting_off);
		}
	}

	public final void restoreAudioState() {
		boolean state = prefs.getBoolean("keyAudioMode", false);
		audioAlertOn = state;
		if (state) {
			audioAlertImage.setBackgroundResource(R.drawable.setting_on);
		} else {
			audioAlertImage.setBackgroundResource(R.drawable.setting_off);
		}
	}

	public final void restoreCallFeedbackState() {
		/* Call feedback is on by default */
		boolean state = prefs.getBoolean("keyCallFeedbackMode", true);
		callFeedbackOn = state;
		if (state) {
			callFeedbackImage.setBackgroundResource(R.drawable.setting_on);
		} else {
			callFeedbackImage.setBackgroundResource(R.drawable.setting_off);
		}
	}

	/**
	 * toggle band locking
	 **/
	public final void toggleBandLocking() {
		// Turning locking on only shows the band options and writes nothing. Turning it off hides
		// them and calls putString with null, which removes keyBandLockingMode from the file.
		if (!bandLockingOn) {
			bandLockingImage.setBackgroundResource(R.drawable.setting_on);
			bandLockingOptionsLayout.setVisibility(View.VISIBLE);
			bandLockingOn = true;
		} else {
			bandLockingImage.setBackgroundResource(R.drawable.setting_off);
			bandLockingOptionsLayout.setVisibility(View.GONE);
			SharedPreferences.Editor prefsEditor = prefs.edit();
			prefsEditor.putString("keyBandLockingMode", null);
			prefsEditor.commit();
			bandLockingOn = false;
		}

	}

	/**
	 * toggle call feedback
	 **/
	public final void toggleCallFeedback() {
		// Switching call feedback off also cancels a notification through AppUtils before the new
		// state is persisted. Switching it on only updates the image.
		Log.d("CallFeedBack"," value "+callFeedbackOn);
		if (callFeedbackOn) {
			AppUtils.getInstance(context).cancelNotification();
			callFeedbackImage.setBackgroundResource(R.drawable.setting_off);
			callFeedbackOn = false;
		} else {
			callFeedbackImage.setBackgroundResource(R.drawable.setting_on);
			callFeedbackOn = true;
		}
		saveCallFeedbackMode(callFeedbackOn);
	}

	/**
	 * toggle passive monitoring
	 **/
	public void togglePassiveMonitoring() {
		// While capture is running, turning it off needs the confirmation dialog. Otherwise the
		// sub-options are shown or hidden to match dataCollectionDisabled, and capture starts.
		if (passiveRunning) {
			showPassiveOffDialog(context,
					"Passive monitoring helps us improve your network experience. Would you still like to turn it off?");
		} else {

			if (dataCollectionDisabled) {
				advancedSubOptions.setVisibility(View.VISIBLE);
			} else {
				advancedSubOptions.setVisibility(View.GONE);
			}

			passiveMonitoringImage.setBackgroundResource(R.drawable.setting_on);

			if (!passiveRunning) {
				startPassive();
			}
		}

	}

	/**
	 * The dialog uses a Holo dialog theme wrapper and cannot be cancelled with back, so the user
	 * must press Continue or Cancel.
	 */
	public final void showPassiveOffDialog(Context context, String message) {

		Context dialogContext = new ContextThemeWrapper(context, android.R.style.Theme_Holo_Dialog);

		AlertDialog.Builder builder = new AlertDialog.Builder(dialogContext);

		builder.setMessage(message);
		builder.setIcon(R.drawable.header_logo_green);

		builder.setTitle(" ");
		builder.setCancelable(false);
		builder.setPositiveButton("Continue", new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {

				// Continue resets the stored capture values, stops capture, clears every option
				// flag and turns the image off. setChecked does not trigger the checkboxes' click
				// listeners, so onDataOptionChecked and savePassiveSettings do not run here.
				resetPassiveValues();
				stopPassive();
				passiveMonitoringEnabled = false;
				batteryLessDisabled = false;
				roamingDisabled = false;
				wifiSyncEnabled = false;
				dataCollectionDisabled = false;
				passiveMonitoringImage.setBackgroundResource(R.drawable.setting_off);

				option1Box.setChecked(false);
				option2Box.setChecked(false);
				option3Box.setChecked(false);
				dataCollectionBox.setChecked(false);

				dialog.dismiss();

			}
		});

		builder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				// Cancel leaves capture running and only hides the sub-options when data
				// collection is off.
				if (!dataCollectionDisabled)
					advancedSubOptions.setVisibility(View.GONE);
				dialog.dismiss();

			}
		});
		builder.show();
	}

	/**
	 * Splits on colons: "1:05:00" gives ["1","05","00"]. Callers read indexes 0 to 2, so the text
	 * must contain two colons or an ArrayIndexOutOfBoundsException follows.
	 */
	public final String[] splitTime(String time) {
		String[] timeArray = time.split(":");
		return timeArray;

	}

	/**
	 * Code For Passive monitoring radio button (On/Off)
	 **/
	public final void startPassive() {

		Log.d(logTag, "Passive on");
		// Shows the options and slides them to x=0 over 600 ms, either as one block or as three
		// lines with staggered delays.
		passiveOptionsLayout.setVisibility(View.VISIBLE);
		if (!linesAnimated) {
			passiveOptionsLayout.animate().x(0).setDuration(600);
		} else {
			passiveLine1Layout.animate().x(0).setDuration(600);
			passiveLine2Layout.animate().x(0).setDuration(600).setStartDelay(300);
			passiveLine3Layout.animate().x(0).setDuration(600).setStartDelay(600);
		}

		Log.d(logTag, "tmanager" + tmanager);
		// The roaming listener is created and registered only once per activity. Later calls skip
		// this because roamingListener is no longer null.
		if (tmanager == null) {
			tmanager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
		}
		if (tmanager != null && roamingListener == null) {
			roamingListener = new RoamingStateListener();
			tmanager.listen(roamingListener, PhoneStateListener.LISTEN_SERVICE_STATE);
		}

		Log.d(logTag, "is passive on ?" + passiveRunning);
		// The guard keeps the SDK from being started twice. When onDataOptionChecked calls this
		// while capture is running, only the view and listener steps take effect.
		if (!passiveRunning) {
			passiveRunning = true;
			PassiveSdkController.getInstance(context).startPassive(true);
			SharedPreferences.Editor prefsEditor = prefs.edit();
			prefsEditor.putBoolean("passive_monitoring", true);
			prefsEditor.commit();
		}
	}

	/**
	 * Code For Passive monitoring Switch
	 **/

	public final void stopPassive() {
		Log.d(logTag, "is passive on ?" + passiveRunning);
		Log.d(logTag, "Passive off");
		// Slides the options left by their own width so they move off screen. The SDK stop and the
		// "passive_monitoring" false write happen whether or not capture was running.
		if (!linesAnimated) {
			passiveOptionsLayout.animate().x(-(passiveOptionsLayout.getWidth())).setDuration(600);
		} else {
			passiveLine1Layout.animate().x(-(passiveOptionsLayout.getWidth())).setDuration(600);
			passiveLine2Layout.animate().x(-(passiveOptionsLayout.getWidth())).setDuration(600)
					.setStartDelay(300);
			passiveLine3Layout.animate().x(-(passiveOptionsLayout.getWidth())).setDuration(600)
					.setStartDelay(600);

		}
		PassiveSdkController.getInstance(context).stopPassive();
		SharedPreferences.Editor prefsEditor = prefs.edit();
		prefsEditor.putBoolean("passive_monitoring", false);
		prefsEditor.commit();
		passiveRunning = false;
		prefsEditor.commit();
	}

	/**
	 * Maps the clicked box id to its flag, and the data collection box also shows or hides the
	 * sub-options. All five values are then saved together, with passiveRunning as the on/off
	 * value.
	 */
	public final void onDataOptionChecked(View v) {
		CheckBox box = (CheckBox) v;
		if (v.getId() == R.id.cbOption1) {
			batteryLessDisabled = box.isChecked();
		} else if (v.getId() == R.id.cbOption2) {
			roamingDisabled = box.isChecked();
		} else if (v.getId() == R.id.cbOption3) {
			wifiSyncEnabled = box.isChecked();
		} else if (v.getId() == R.id.cb_data_collection) {
			dataCollectionDisabled = box.isChecked();
			if (dataCollectionDisabled) {
				advancedSubOptions.setVisibility(View.VISIBLE);
			} else {
				advancedSubOptions.setVisibility(View.GONE);
			}
		}

		savePassiveSettings(passiveRunning, batteryLessDisabled, roamingDisabled, wifiSyncEnabled, dataCollectionDisabled);
		// If any option is set, the passive image is switched on. startPassive only runs when
		// capture is already running, and then its start guard skips the SDK call.
		if (batteryLessDisabled || roamingDisabled || wifiSyncEnabled || dataCollectionDisabled) {
			AppLogger.log(logTag, "passiveON " + passiveRunning);
			if (passiveRunning) {
				startPassive();
			}

			passiveMonitoringImage.setBackgroundResource(R.drawable.setting_on);
		}

	}

	/**
	 * Default values: monitoring on and every option off. passiveMonitoringEnabled is only stored
	 * in a field, so passiveRunning still starts false. The checkboxes are synced before
	 * loadPassiveValues fills the fields.
	 */
	public final void loadPreferences() {

		passiveMonitoringEnabled = prefs.getBoolean("passive_monitoring", true);
		batteryLessDisabled = prefs.getBoolean("dissable_passive_battery_less", false);
		roamingDisabled = prefs.getBoolean("disable_passive_on_roaming", false);
		wifiSyncEnabled = prefs.getBoolean("store_passive_data_sync_on_wifi", false);
		dataCollectionDisabled = prefs.getBoolean("dissable_passive_data_collection", false);
		option1Box.setChecked(batteryLessDisabled);
		option2Box.setChecked(roamingDisabled);
		option3Box.setChecked(wifiSyncEnabled);
		dataCollectionBox.setChecked(dataCollectionDisabled);

		loadPassiveValues();
	}

	/**
	 * Method for Time Picker dialog
	 **/

	public final void showTimePicker(final TextView timeView, String title, final String token) {
		// Any exception while building the dialog is caught here, for example a capture-interval
		// text that will not parse. In that case the dialog is never shown.
		try {
			Context context = new ContextThemeWrapper(HelpActivity.this, R.style.SampleTheme_Light);

			final Dialog dialog1 = new Dialog(context);

			dialog1.requestWindowFeature(Window.FEATURE_NO_TITLE);
			dialog1.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

			dialog1.getWindow().setBackgroundDrawableResource(R.drawable.time_picker_dialog);
			dialog1.setCanceledOnTouchOutside(false);
			dialog1.setContentView(R.layout.layout_passive_number_picker);

			final com.welvador.nvengineer.driveutils.number_picker.NumberPicker np1 = (NumberPicker) dialog1
					.findViewById(R.id.numberPicker);
			final NumberPicker np2 = (NumberPicker) dialog1.findViewById(R.id.numberPicker2);
			final NumberPicker np3 = (NumberPicker) dialog1.findViewById(R.id.numberPicker3);

			final ImageView np1UpArrow = (ImageView) dialog1.findViewById(R.id.np1_upper_arrow);
			final ImageView np2UpArrow = (ImageView) dialog1.findViewById(R.id.np2_upper_arrow);
			final ImageView np3UpArrow = (ImageView) dialog1.findViewById(R.id.np3_upper_arrow);
			final ImageView np1DownArrow = (ImageView) dialog1.findViewById(R.id.np1_down_arrow);
			final ImageView np2DownArrow = (ImageView) dialog1.findViewById(R.id.np2_down_arrow);
			final ImageView np3DownArrow = (ImageView) dialog1.findViewById(R.id.np3_down_arrow);

			final TextView setButton = (TextView) dialog1.findViewById(R.id.setbtn);
			TextView cancelButton = (TextView) dialog1.findViewById(R.id.cancelbtn);
			TextView npTitle = (TextView) dialog1.findViewById(R.id.np_title);
			colon1Text = (TextView) dialog1.findViewById(R.id.tv_colon1);
			colon2Text = (TextView) dialog1.findViewById(R.id.tv_colon2);

			npTitle.setText(title);

			// The interval token shows hours 0–12 with minutes and seconds 0–59. The upload token
			// hides the hour and second columns and limits the middle column to 1–24.
			if (token.equalsIgnoreCase("passiveTimeInterval")) {
				np1.setVisibility(View.VISIBLE);
				np1.setEnabled(true);
				np1UpArrow.setEnabled(true);
				np1.setVisibility(View.VISIBLE);
				np1DownArrow.setEnabled(true);
				np1DownArrow.setVisibility(View.VISIBLE);
				colon1Text.setVisibility(View.VISIBLE);
				np1.setMaxValue(12);
				np1.setMinValue(00);
				np1.setFocusable(true);
				np1.setFocusableInTouchMode(true);

				np2.setMaxValue(59);
				np2.setFocusable(true);
				np2.setFocusableInTouchMode(true);
				np3.setVisibility(View.VISIBLE);
				np3.setEnabled(true);
				np3UpArrow.setEnabled(true);
				np3UpArrow.setVisibility(View.VISIBLE);
				np3DownArrow.setEnabled(true);
				np3DownArrow.setVisibility(View.VISIBLE);
				np3.setMaxValue(59);
				np3.setMinValue(00);
				np3.setFocusable(true);
				np3.setFocusableInTouchMode(true);
				colon2Text.setVisibility(View.VISIBLE);

			} else if (token.equalsIgnoreCase("passiveUploadTime")) {

				np1.setVisibility(View.GONE);
				np1.setEnabled(false);
				np1UpArrow.setEnabled(false);
				np1UpArrow.setVisibility(View.GONE);
				np1.setVisibility(View.GONE);
				np1DownArrow.setEnabled(false);
				np1DownArrow.setVisibility(View.GONE);
				colon1Text.setVisibility(View.GONE);
				np2.setMaxValue(24);
				np2.setMinValue(1);
				np2.setFocusable(true);
				np2.setFocusableInTouchMode(true);

				np3.setEnabled(false);
				np3.setVisibility(View.GONE);
				np3UpArrow.setEnabled(false);
				np3UpArrow.setVisibility(View.GONE);
				np3DownArrow.setEnabled(false);
				np3DownArrow.setVisibility(View.GONE);
				colon2Text.setVisibility(View.GONE);

			}

			// The starting values always come from passiveTimeView, whichever view the result will
			// be written to. For "1:05:00" the three columns start at 1, 5 and 0.
			String[] oldPassiveSettings = splitTime(passiveTimeView.getText().toString());
			np1.setValue(Integer.parseInt(oldPassiveSettings[0]));
			np2.setValue(Integer.parseInt(oldPassiveSettings[1]));
			np3.setValue(Integer.parseInt(oldPassiveSettings[2]));

			// Each up arrow subtracts 1 and each down arrow adds 1. After every change, Set is
			// disabled and drawn at half opacity when the visible values reach zero. The np1 and
			// np2 down arrows check only those two columns.
			np1UpArrow.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					np1.setValue(np1.getValue() - 1);

					if (np1.getValue() == 0 && np2.getValue() == 0 && np3.getValue() == 0) {
						setButton.setEnabled(false);
						setButton.setClickable(false);
						setButton.setAlpha((float) .5);
					} else {
						setButton.setEnabled(true);
						setButton.setClickable(true);
						setButton.setAlpha((float) 1);

					}

				}
			});

			np2UpArrow.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					np2.setValue(np2.getValue() - 1);
					if (np1.getValue() == 0 && np2.getValue() == 0 && np3.getValue() == 0) {
						setButton.setEnabled(false);
						setButton.setClickable(false);
						setButton.setAlpha((float) .5);
					} else {
						setButton.setEnabled(true);
						setButton.setClickable(true);
						setButton.setAlpha((float) 1);

					}

				}
			});

			np3UpArrow.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					np3.setValue(np3.getValue() - 1);
					if (np1.getValue() == 0 && np2.getValue() == 0 && np3.getValue() == 0) {
						setButton.setEnabled(false);
						setButton.setClickable(false);
						setButton.setAlpha((float) .5);
					} else {
						setButton.setEnabled(true);
						setButton.setClickable(true);
						setButton.setAlpha((float) 1);

					}

				}
			});

			np1DownArrow.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {

					np1.setValue(np1.getValue() + 1);
					if (np1.getValue() == 0 && np2.getValue() == 0) {
						setButton.setEnabled(false);
						setButton.setClickable(false);
						setButton.setAlpha((float) .5);
					} else {
						setButton.setEnabled(true);
						setButton.setClickable(true);
						setButton.setAlpha((float) 1);

					}
				}
			});

			np2DownArrow.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {

					np2.setValue(np2.getValue() + 1);
					if (np1.getValue() == 0 && np2.getValue() == 0) {
						setButton.setEnabled(false);
						setButton.setClickable(false);
						setButton.setAlpha((float) .5);
					} else {
						setButton.setEnabled(true);
						setButton.setClickable(true);
						setButton.setAlpha((float) 1);

					}
				}
			});

			np3DownArrow.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {

					np3.setValue(np3.getValue() + 1);
					if (np1.getValue() == 0 && np2.getValue() == 0 && np3.getValue() == 0) {
						setButton.setEnabled(false);
						setButton.setClickable(false);
						setButton.setAlpha((float) .5);
					} else {
						setButton.setEnabled(true);
						setButton.setClickable(true);
						setButton.setAlpha((float) 1);

					}
				}
			});

			// Wrapping is turned off so values stop at their limits. setPickerTextColor forces the
			// wheel text to black on every picker.
			np1.setWrapSelectorWheel(false);
			setPickerTextColor(np1, Color.BLACK);
			np3.setWrapSelectorWheel(false);
			setPickerTextColor(np3, Color.BLACK);
			np2.setWrapSelectorWheel(false);
			setPickerTextColor(np2, Color.BLACK);
			np1.setOnTouchListener(new View.OnTouchListener() {
				@Override
				public boolean onTouch(View v, MotionEvent event) {
					setPickerTextColor(np1, Color.BLACK);
					return false;
				}
			});

			// Set is blocked whenever the hour is 0 and the minutes are below 5. For example,
			// 0:04:59 is rejected and 0:05:00 is accepted.
			np2.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
				@Override
				public void onValueChange(NumberPicker numberPicker, int oldVal, int newVal) {
					if (np1.getValue() == 0 && np2.getValue() < 5) {
						setButton.setEnabled(false);
						setButton.setClickable(false);
						setButton.setAlpha((float) .5);
					} else {
						setButton.setEnabled(true);
						setButton.setClickable(true);
						setButton.setAlpha((float) 1);

					}

					setPickerTextColor(np2, Color.BLACK);
				}
			});

			// At hour 0, minutes are limited to at least 5. At hour 12, the minute and second
			// maximums become 0, so 12:00:00 is the top value. Any other hour restores the 0–59
			// ranges.
			np1.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {

				@Override
				public void onValueChange(NumberPicker picker, int oldVal, int newVal) {

					if (np1.getValue() == 0) {
						np2.setMinValue(5);
						np2.setWrapSelectorWheel(false);
					} else if (np1.getValue() == 12) {
						np2.setWrapSelectorWheel(false);
						np3.setWrapSelectorWheel(false);
						np2.setMaxValue(0);
						np3.setMaxValue(0);
					} else {

						np2.setMinValue(0);
						np2.setMaxValue(59);
						np3.setMaxValue(59);
						np2.setWrapSelectorWheel(false);
						np3.setWrapSelectorWheel(false);

					}

					if (np1.getValue() == 0 && np2.getValue() == 0) {
						setButton.setEnabled(false);
						setButton.setClickable(false);
						setButton.setAlpha((float) .5);
					} else {
						setButton.setEnabled(true);
						setButton.setClickable(true);
						setButton.setAlpha((float) 1);

					}
					setPickerTextColor(np2, Color.BLACK);
				}
			});

			// Uses the same five-minute minimum rule as the minute column.
			np3.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
				@Override
				public void onValueChange(NumberPicker np3, int oldVal, int newVal) {
					if (np1.getValue() == 0 && np2.getValue() < 5) {
						setButton.setEnabled(false);
						setButton.setClickable(false);
						setButton.setAlpha((float) .5);
					} else {
						setButton.setEnabled(true);
						setButton.setClickable(true);
						setButton.setAlpha((float) 1);

					}
					setPickerTextColor(np3, Color.BLACK);
				}
			});

			// The Set and Cancel listeners are attached after show(). Clicks arrive later on the
			// same thread, so they still reach them.
			dialog1.show();

			setButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {

					// Hours are not padded, while minutes and seconds are padded to two digits.
					// Values 1, 5 and 0 become "1", "05" and "00", which matches
					// formatMillisToTime.
					String hr = "" + np1.getValue();
					String min = ((np2.getValue() < 10) ? "0" : "") + np2.getValue();
					String sec = ((np3.getValue() >= 10) ? "" : "0") + np3.getValue();

					// A blank distance is filled with "5" whenever Set is pressed, whichever field
					// the picker is for.
					if (distanceEdit.getText().toString() == null || distanceEdit.getText().toString() == ""
							|| distanceEdit.getText().toString().isEmpty()) {
						distanceEdit.setText("5");
					}
					// For the upload token, only the middle column is written, padded to two
					// digits (7 becomes "07"). The dialog closes, and the validation message is
					// posted with the same token.
					if (token.equalsIgnoreCase("passiveUploadTime")) {
						if (min != null) {
							timeView.setTextColor(Color.parseColor("#33b5e5"));
							timeView.setText(min);
							dialog1.dismiss();

							Message msg = new Message();
							Bundle data = new Bundle();

							data.putString("KEY_PASSIVE_TIME_PICKER_TOKEN", token);

							msg.what = 0;
							msg.setData(data);

							messageHandler.sendMessage(msg);

						}

					} else if (token.equalsIgnoreCase("passiveTimeInterval")) {
						if (hr != null || min != null || sec != null) {
							if (hr == null) {
								hr = "";
							}

							// For the interval token, the joined h:mm:ss text is written, the
							// dialog closes, and validation is posted.
							timeView.setTextColor(Color.parseColor("#33b5e5"));
							timeView.setText(hr + ":" + min + ":" + sec);
							dialog1.dismiss();

							Message msg = new Message();
							Bundle data = new Bundle();

							data.putString("KEY_PASSIVE_TIME_PICKER_TOKEN", token);

							msg.what = 0;
							msg.setData(data);

							messageHandler.sendMessage(msg);

						}

					}

				}
			});

			cancelButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					dialog1.dismiss();
				}
			});

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Uses reflection to look up the declared field mSelectorWheelPaint on the picker's own class,
	 * since getDeclaredField does not search superclasses. It returns true after recoloring the
	 * paint and the first EditText child. It returns false if there is no EditText child or every
	 * lookup fails.
	 */
	public static boolean setPickerTextColor(NumberPicker picker, final int color) {

		try {
			final int count = picker.getChildCount();
			for (int i = 0; i < count; i++) {
				View child = picker.getChildAt(i);
				if (child instanceof EditText) {
					try {
						Field selectorWheelPaintField = picker.getClass().getDeclaredField("mSelectorWheelPaint");
						selectorWheelPaintField.setAccessible(true);
						((Paint) selectorWheelPaintField.get(picker)).setColor(color);
						((EditText) child).setTextColor(color);
						picker.invalidate();
						return true;
					} catch (NoSuchFieldException e) {
						e.printStackTrace();
					} catch (IllegalAccessException e) {
						e.printStackTrace();
					} catch (IllegalArgumentException e) {
						e.printStackTrace();
					}
				}

			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return false;
	}

	// Saves the passive capture settings entered on screen
	public final void saveConfig() {
		// Values are parsed from the screen into an ExternalConfig: the interval as milliseconds,
		// the distance as an int and the upload value as a long. The config is only saved inside
		// the upload branch, so a blank upload field saves nothing. Text that will not parse
		// throws, and the catch skips everything after it.
		try {
			ExternalConfig externalConfig = new ExternalConfig();
			if (passiveTimeView.getText().toString() != null && passiveTimeView.getText().toString() != ""
					&& !passiveTimeView.getText().toString().isEmpty()) {
				long savedTime = parseTimeToMillis(passiveTimeView.getText().toString());
				externalConfig.setMinTimeToCapturePassiveData(savedTime);
			}

			if (distanceEdit.getText().toString() != null && distanceEdit.getText().toString() != ""
					&& !distanceEdit.getText().toString().isEmpty()) {
				int savedDist = Integer.parseInt(distanceEdit.getText().toString());
				externalConfig.setMinDistanceToCapturePassiveData(savedDist);

			}

			if (uploadTimeEdit.getText().toString() != null && uploadTimeEdit.getText().toString() != ""
					&& !uploadTimeEdit.getText().toString().isEmpty()) {

				long syncFreq = Integer.parseInt(uploadTimeEdit.getText().toString());
				externalConfig.setPassiveSyncFrequency(syncFreq * 1L);
				ExternalConfigPrefs.getInstance(context).saveConfig(externalConfig);
			}

			
			// passive_counts is reset to 0 in prefs after the save attempt.
			SharedPreferences.Editor editor = prefs.edit();
			editor.putInt("passive_counts", 0);
			editor.commit();

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public final void checkPassiveExpiry() {

		// The window end is the stored system time plus the capture interval. For a system time T
		// and an interval of 3600000, a current time of T+1800000 gives hr = -1800000, which is
		// still inside the window.
		long next24Hour = ExternalConfigPrefs.getInstance(context).getPassiveSystemTime()
				+ ExternalConfigPrefs.getInstance(context).getMinTimeToCapturePassiveData();

		long currentHr = System.currentTimeMillis();

		Log.d(logTag, "currentHr:" + currentHr + " expiryTimeHr:" + next24Hour);
		long hr = currentHr - next24Hour;
		try {
			// Inside the window, and only when a system time has been recorded (non-zero), the
			// fields are locked. After the window ends, a checked box unlocks them. With an
			// unchecked box and an ended window, nothing changes.
			if (hr < 0
					&& (ExternalConfigPrefs.getInstance(context).getPassiveSystemTime()) != 0) {

				popupDialog = new Dialog(this.context);

				popupDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
				popupDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

				popupDialog.setCanceledOnTouchOutside(false);

				popupDialog.setContentView(R.layout.layout_passive_capture_validation);

				Button btnOk = (Button) popupDialog.findViewById(R.id.bt_capture_valid);

				btnOk
						.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								// OK only closes the popup while the data collection box is
								// checked.
								if (popupDialog.isShowing() && dataCollectionBox.isChecked()) {
									popupDialog.dismiss();
								}
							}
						});
				// Brings the checkbox back in line with the stored flag before it decides the
				// locking.
				dataCollectionBox.setChecked(dataCollectionDisabled);
				if(dataCollectionBox.isChecked()) {
					if (dataCollectionClicked2) {
						popupDialog.show();
					}
					advancedSubOptions.setVisibility(View.VISIBLE);

					// Fields are disabled and drawn at 0.5 opacity so the capture settings cannot
					// be edited until the window ends.
					distanceEdit.setEnabled(false);
					passiveTimeView.setEnabled(false);
					uploadTimeEdit.setEnabled(false);
					distanceText.setEnabled(false);
					passiveDistanceLayout.setClickable(false);
					uploadUnitText.setEnabled(false);

					uploadTimeEdit.setAlpha((float) 0.50);
					uploadUnitText.setAlpha((float) 0.50);
					distanceText.setAlpha((float) 0.50);
					distanceEdit.setAlpha((float) 0.50);
					passiveTimeView.setAlpha((float) 0.50);
				}

			} else if (dataCollectionBox.isChecked()) {
				advancedSubOptions.setVisibility(View.VISIBLE);
				
				distanceEdit.setEnabled(true);
				passiveTimeView.setEnabled(true);
				uploadTimeEdit.setEnabled(true);
				distanceText.setEnabled(true);
				passiveDistanceLayout.setClickable(true);
				uploadUnitText.setEnabled(true);

				uploadTimeEdit.setAlpha((float) 1);
				distanceText.setAlpha((float) 1);
				uploadUnitText.setAlpha((float) 1);
				distanceEdit.setAlpha((float) 1);
				passiveTimeView.setAlpha((float) 1);
				
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	public final void showDataValidation(Message msg) {

		// The interval is converted to decimal hours: "1:30:00" gives 1 + 30/60 + 0 = 1.5.
		double totalHours = 0;
		if (passiveTimeView.getText().toString() != null && passiveTimeView.getText().toString() != ""
				&& !passiveTimeView.getText().toString().isEmpty()) {
			String[] timeTokens = splitTime(passiveTimeView.getText().toString());
			totalHours += Integer.parseInt(timeTokens[0])
					+ Integer.parseInt(timeTokens[1]) / 60.0 + Integer.parseInt(timeTokens[2]) / 3600.0;
		}

		int datasyncMinutes = 0;
		if (uploadTimeEdit.getText().toString() != null && uploadTimeEdit.getText().toString() != ""
				&& !uploadTimeEdit.getText().toString().isEmpty()) {
			datasyncMinutes =Integer.parseInt(uploadTimeEdit.getText().toString());
		}

		// If the upload value is less than or equal to the interval in hours, a popup is shown
		// whose OK button resets the upload field to "24" and the interval to "1:00:00". For
		// example, interval 1:30:00 with upload 1 gives 1 ≤ 1.5, so the popup appears. Both token
		// branches reset the same way.
		if (datasyncMinutes <= totalHours) {
			try {

				// Read when the popup is built. A message without the token would leave this null
				// and make the OK handler throw.
				final String token = msg.getData().getString("KEY_PASSIVE_TIME_PICKER_TOKEN");

				popupDialog = new Dialog(this.context);

				popupDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
				popupDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
				popupDialog.setCanceledOnTouchOutside(false);

				popupDialog.setContentView(R.layout.layout_passive_data_validation);

				Button btnOk = (Button) popupDialog.findViewById(R.id.bt_data_val);

				btnOk.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						if (token.equalsIgnoreCase("passiveTimeInterval")) {
							if (uploadTimeEdit != null) {
								uploadTimeEdit.setText("24");
							}
							if (passiveTimeView != null) {
								passiveTimeView.setText(formatMillisToTime(3600000L));
							}
							if (popupDialog.isShowing()) {
								popupDialog.dismiss();
							}

						} else if (token.equalsIgnoreCase("passiveUploadTime")) {

							if (uploadTimeEdit != null) {
								uploadTimeEdit.setText("24");
							}
							if (passiveTimeView != null) {
								passiveTimeView.setText(formatMillisToTime(3600000L));
							}
							if (popupDialog.isShowing()) {
								popupDialog.dismiss();
							}

						}

					}
				});

				popupDialog.show();

			} catch (Exception e) {
				e.printStackTrace();
			}
		}

	}

	/**
	 * For example, "1:05:00" gives 3600000 + 300000 + 0 = 3900000. The products are computed in
	 * int. The picker's maximum of 12 hours is 43200000, which fits in an int.
	 */
	public final long parseTimeToMillis(String time) {
		// converts an h:mm:ss string into milliseconds
		long millis = 0l;
		String[] values = splitTime(time);
		millis = Integer.parseInt(values[0]) * 60 * 60 * 1000;
		millis += Integer.parseInt(values[1]) * 60 * 1000;
		millis += Integer.parseInt(values[2]) * 1000;
		return millis;
	}

	/**
	 * For example, 3900000 gives hr 1, min 65 % 60 = 5 and sec 0, which is "1:05:00". Hours do not
	 * wrap, so 90000000 gives "25:00:00".
	 */
	public final String formatMillisToTime(long timeValue) {
		// formats milliseconds as h:mm:ss
		StringBuilder sb = new StringBuilder();
		int hr = (int) Math.floor(timeValue / 3600000L);
		int min = (int) Math.floor((timeValue / 60000L) % 60);
		long sec = (timeValue / 1000) % 60;
		sb.append(hr).append(":");
		sb.append((min < 10 ? "0" : "")).append(min).append(":");
		sb.append((sec >= 10 ? "" : "0")).append(sec);
		return sb.toString();
	}

	/**
	 * Each non-blank field is compared with the value ExternalConfigPrefs holds, and any mismatch
	 * returns true. Non-numeric text throws to the caller.
	 */
	public final boolean hasPassiveChanged() {
		boolean isDataChanged = false;

		if (passiveTimeView.getText().toString() != null && passiveTimeView.getText().toString() != ""
				&& !passiveTimeView.getText().toString().isEmpty()) {
			long newTime = parseTimeToMillis(passiveTimeView.getText().toString());
			if (ExternalConfigPrefs.getInstance(context).getMinTimeToCapturePassiveData() != newTime) {
				isDataChanged = true;
			}
		}

		if (distanceEdit.getText().toString() != null && distanceEdit.getText().toString() != ""
				&& !distanceEdit.getText().toString().isEmpty()) {
			int savedDist = Integer.parseInt(distanceEdit.getText().toString());
			if (ExternalConfigPrefs.getInstance(context).getMinDistanceToCapturePassive() != savedDist) {
				isDataChanged = true;
			}
		}

		if (uploadTimeEdit.getText().toString() != null && uploadTimeEdit.getText().toString() != ""
				&& !uploadTimeEdit.getText().toString().isEmpty()) {
			int savedFreq = Integer.parseInt(uploadTimeEdit.getText().toString());
			if (ExternalConfigPrefs.getInstance(context).getPassiveSyncFrequency() != savedFreq) {
				isDataChanged = true;
			}
		}

		return isDataChanged;
	}

	@Override
	public void onBackPressed() {
		// super.onBackPressed finishes the activity first. The code below still runs on this
		// instance before it goes away.
		super.onBackPressed();

		try {
			// Check if passive monitoring changed and restart passive service
			boolean isChanged = hasPassiveChanged();
			Log.d("pref", "" + isChanged);
			// Saves the changed values, then stops and starts capture, and records that capture is
			// running.
			if (isChanged) {
				saveConfig();
				// restart passive service
				PassiveSdkController.getInstance(context).stopPassive();
				PassiveSdkController.getInstance(context).startPassive(true);
				passiveRunning = true;

			}

		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * Static accessor, so the anonymous listeners and the inner roaming listener can log under the
	 * same tag.
	 */
	public static String getLogTag() {
		return logTag;
	}

	@Override
	public void onResume() {
		super.onResume();
		// suggestionLayout is only looked up on the help screen, so the keyboard is only hidden
		// there.
		if (suggestionLayout != null) {
			hideKeyboard(suggestionLayout);
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// LISTEN_NONE unregisters the roaming listener. Setting the reference to null means a
		// later startPassive would register a new one.
		if (tmanager != null && roamingListener != null) {
			tmanager.listen(roamingListener, PhoneStateListener.LISTEN_NONE);
			roamingListener = null;
		}

	}

	@Override
	public void onStop() {
		super.onStop();

		// Dismissed here so a popup is not left attached to a stopped activity. Only the most
		// recent popupDialog is covered.
		if (popupDialog != null && popupDialog.isShowing()) {
			popupDialog.dismiss();
		}

	}

	/**
	 * Hides the soft keyboard for the window that holds the given view. Failures are printed and
	 * otherwise ignored.
	 */
	public final void hideKeyboard(View view) {
		try {

			InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(view.getWindowToken(), 0);

		} catch (NullPointerException npe) {
			npe.printStackTrace();
		} catch (IllegalArgumentException iae) {
			iae.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Registered by startPassive. When roaming with disable_passive_on_roaming set, capture stops
	 * and that flag is kept. Roaming without that flag set takes the second branch and starts
	 * capture.
	 */
	public class RoamingStateListener extends PhoneStateListener {

		@Override
		public void onServiceStateChanged(ServiceState serviceState) {

			// prefs is read on every state change, so the latest roaming checkbox value applies
			// without registering again. States that are not roaming do nothing. Neither branch
			// changes passiveRunning.
			Log.d(getLogTag(), "Inside service");
			Log.d(getLogTag(),
					"flags " + serviceState.getRoaming() + " "
							+ prefs.getBoolean("disable_passive_on_roaming", false));
			if (serviceState.getRoaming() && prefs.getBoolean("disable_passive_on_roaming", false)) {
				Log.d(getLogTag(), "Is roaming: ?" + serviceState.getRoaming());

				PassiveSdkController.getInstance(context).stopPassive();
				SharedPreferences.Editor prefsEditor = prefs.edit();
				prefsEditor.putBoolean("passive_monitoring", false);
				prefsEditor.commit();

			} else if (serviceState.getRoaming()
					&& !prefs.getBoolean("disable_passive_on_roaming", false)) {

				final SharedPreferences.Editor prefsEditor = prefs.edit();
				prefsEditor.putBoolean("passive_monitoring", true);
				prefsEditor.commit();
				Log.d(getLogTag(), "capturing started");
				PassiveSdkController.getInstance(context).startPassive(true);

			}
		}

	}

	public final void setupTextWatchers() {

		distanceEdit.addTextChangedListener(new TextWatcher() {
			@Override
			public void afterTextChanged(Editable s) {
				// Distance must be 0 to 50. An empty field counts as 0 and passes. Text that is
				// not a number becomes Integer.MAX_VALUE so that it fails the range check.
				int distanceLevelValue = 0;

				if (!distanceEdit.getText().toString().isEmpty()) {
					try {
						distanceLevelValue = Integer.parseInt(distanceEdit.getText().toString());
					} catch (NumberFormatException e) {
						distanceLevelValue = Integer.MAX_VALUE;
					}
				}

				try {

					// For example, typing "51" shows the popup, and its OK button sets "5". That
					// setText runs this watcher again, and 5 passes.
					if (distanceLevelValue < 0 || distanceLevelValue > 50) {
						popupDialog = new Dialog(context);

						popupDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
						popupDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
						popupDialog.setCanceledOnTouchOutside(false);
						popupDialog.setContentView(R.layout.layout_passive_call_validation);

						Button btnOk = (Button) popupDialog.findViewById(R.id.bt_distance_val);

						btnOk.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View v) {

								if (distanceEdit != null) {
									distanceEdit.setText("5");
									distanceEdit.setSelection(distanceEdit.getText().toString().length());
								}

								if (popupDialog.isShowing()) {
									popupDialog.dismiss();
								}
							}
						});
						popupDialog.show();
					}

				}

				catch (Exception e) {
					e.printStackTrace();
				}

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}
		});

		uploadTimeEdit.addTextChangedListener(new TextWatcher() {
			@Override
			public void afterTextChanged(Editable s) {

				// Upload frequency must be 1 to 24. An empty field counts as 0 and fails the
				// check, but the popup is only shown when the text is non-empty, so clearing the
				// field stays quiet.
				int Frequency = 0;

				if (!uploadTimeEdit.getText().toString().isEmpty()) {
					try {
						Frequency = Integer.parseInt(uploadTimeEdit.getText().toString());
					} catch (NumberFormatException e) {
						Frequency = Integer.MAX_VALUE;
					}
				}
				try {
					// The check runs on each keystroke: typing "25" passes at "2" and fails at
					// "25". OK replaces a non-empty value with "24" and moves the cursor to the
					// end.
					if (Frequency < 1 || Frequency > 24) {
						popupDialog = new Dialog(context);

						popupDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
						popupDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
						popupDialog.setCanceledOnTouchOutside(false);
						popupDialog.setContentView(R.layout.layout_passive_sync_validation);

						Button btnOk = (Button) popupDialog.findViewById(R.id.bt_distance_val);

						btnOk.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View v) {

								if (uploadTimeEdit != null && !uploadTimeEdit.getText().toString().isEmpty()
										&& !uploadTimeEdit.getText().toString().equals("")) {
									uploadTimeEdit.setText("24");
								}

								uploadTimeEdit.setSelection(uploadTimeEdit.getText().toString().length());

								if (popupDialog.isShowing()) {
									popupDialog.dismiss();
								}
							}
						});

						if (!uploadTimeEdit.getText().toString().isEmpty()
								&& !uploadTimeEdit.getText().toString().equals("")) {
							popupDialog.show();
						}
					}
				}

				catch (Exception e) {
					e.printStackTrace();
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}
		});

	}

	/**
	 * Fills the three fields from ExternalConfigPrefs, with the interval formatted as h:mm:ss.
	 * Each setText runs the text watchers, so out-of-range stored values show their popups.
	 */
	public final void loadPassiveValues() {

		try {
			String time = formatMillisToTime(ExternalConfigPrefs.getInstance(context).getMinTimeToCapturePassiveData());
			passiveTimeView.setText(time);
			Log.d(logTag, " ExternalConfigHandler.getInstance(context).getPassiveSyncFrequency() : "
					+ ExternalConfigPrefs.getInstance(context).getPassiveSyncFrequency());
			if (uploadTimeEdit != null) {
				uploadTimeEdit.setText(ExternalConfigPrefs.getInstance(context).getPassiveSyncFrequency() + "");
			}

			if (distanceEdit != null) {
				distanceEdit.setText(ExternalConfigPrefs.getInstance(context).getMinDistanceToCapturePassive() + "");
			}

		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * Flips the audio alert flag and its image, then persists the new state through saveAudioMode.
	 */
	public final void toggleAudioAlert() {

		if (!audioAlertOn) {
			audioAlertImage.setBackgroundResource(R.drawable.setting_on);
			audioAlertOn = true;
		} else {
			audioAlertImage.setBackgroundResource(R.drawable.setting_off);
			audioAlertOn = false;
		}

		saveAudioMode(audioAlertOn);
	}

	/**
	 * These are looked up in only one mode: band locking options on the settings screen, and the
	 * four entries on the help screen. In the other mode they stay null.
	 */
	public LinearLayout bandLockingOptionsLayout;
	public LinearLayout faqLayout;
	public LinearLayout aboutLayout;
	public LinearLayout feedbackLayout;
	public LinearLayout suggestionLayout;

	// send a sticky broadcast asking to lock the LTE bands
	public void sendBandLockBroadcast(byte[] params) {

		// When not blocked, sends a sticky broadcast for the current user that carries the byte
		// list under "band_list". It then shows a dialog that can only be closed with its Ok
		// button.
		if (!bandLockBlocked) {
			IntentFilter intentFilter = new IntentFilter("lte.band.preference.setting");
			Intent intent = new Intent("lte.band.preference.setting");
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			Bundle b = new Bundle();
			b.putByteArray("band_list", params);
			intent.putExtras(b);
			/* Sending Broadcast to receivers */
			sendStickyBroadcastAsUser(intent, android.os.Process.myUserHandle());

			Log.d(logTag, "Band Locked successfully");
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setCancelable(false);
			builder.setMessage("Please Reboot your Phone");

			builder.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
				}
			});
			
			builder.show();
		}

	}
}
