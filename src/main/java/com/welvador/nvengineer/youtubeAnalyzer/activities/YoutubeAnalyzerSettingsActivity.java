/*
 * Lets the user choose a daily start time, a start and end date, an iteration count and a set of
 * video resolutions, then checks them, stores them through YoutubePreferences and schedules the
 * analyzer alarm. onCreate calls initViews, which binds the views and routes widget clicks to
 * onClick. It then builds an action bar with a Save button, hides resolution boxes according to
 * screen density and the tablet flag, and loads the stored settings into the widgets. The String
 * fields startTime, startDate, endDate, iterations and resolutions hold the working values; the
 * pickers and the Save handler read and write them, and only Save writes them back to preferences.
 * Dates are kept as "dd-MM-yyyy" and the time as 24-hour "HH:mm", while the screen shows a 12-hour
 * time with AM/PM.
 */
package com.welvador.nvengineer.youtubeAnalyzer.activities;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.content.Context;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.CheckBox;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.TimePicker;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.welvador.nvengineer.R;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

import unnamed.AppLogger;
import unnamed.AppUtils;
import unnamed.YoutubeAnalyzerManager;
import unnamed.YoutubePreferences;

/**
 * Youtube analyzer settings activity
 */
public class YoutubeAnalyzerSettingsActivity extends AppCompatActivity implements View.OnClickListener {

    /**
     * The activity itself, assigned in onCreate before initViews runs; every helper and listener
     * uses it for preferences, toasts and dialogs.
     */
    private Context context;
    /**
     * Working values. startTime is 24-hour "HH:mm", both dates are "dd-MM-yyyy", iterations is a
     * digit string, and resolutions is a comma-separated list that may begin with "default". They
     * are null until loadSettings reads preferences, and populateViews replaces any null with a
     * default.
     */
    private String startTime, startDate, endDate, iterations, resolutions;
    private LinearLayout startTimeLayout, actionBarLayout;
    private EditText iterationsEditText;
    private TextView startHoursText, startMinutesText, startAmPmText, startDateText, endDateText;
    private CheckBox allCheckBox, autoCheckBox, x144CheckBox, x240CheckBox, x360CheckBox, x480CheckBox, x720CheckBox, x1080CheckBox;
    /**
     * Read from the R.bool.isTablet resource in initViews before adjustCheckBoxVisibility runs.
     * That method uses it to hide the 1080 box, and populateViews uses it to pick which list
     * counts as "all resolutions".
     */
    private boolean isTablet;
    /**
     * Filled lazily by adjustCheckBoxVisibility and cached; populateViews and onClick read it to
     * decide which boxes must be ticked for All to count as complete.
     */
    private DeviceDensity deviceDensity;

    /**
     * Device type enum
     */
    public enum DeviceDensity {
        /**
         * Density buckets that detectDeviceDensity maps DisplayMetrics.densityDpi onto; each one
         * decides which resolution boxes stay visible.
         */
        HDPI, MDPI, XHDPI, XXHDPI, XXXHDPI
    }

    /**
     * method to detect device density
     *
     * @return - Device Density
     */
    @SuppressLint("InlinedApi")
    public DeviceDensity detectDeviceDensity(Context context) {
        // Each flag is set only on an exact match with a DisplayMetrics constant. A density
        // between buckets, such as 400 dpi, sets no flag and falls through to the final else. Only
        // one flag can be true, because each compares against a different constant.
        boolean deviceHdpi = false;
        boolean deviceMdpi = false;
        boolean deviceXHdpi = false;
        boolean deviceXXHdpi = false;
        boolean deviceXXXHdpi = false;

        if (context.getResources().getDisplayMetrics().densityDpi == DisplayMetrics.DENSITY_HIGH)
            deviceHdpi = true;
        if (context.getResources().getDisplayMetrics().densityDpi == DisplayMetrics.DENSITY_XHIGH)
            deviceXHdpi = true;
        if (context.getResources().getDisplayMetrics().densityDpi == DisplayMetrics.DENSITY_XXHIGH)
            deviceXXHdpi = true;
        if (context.getResources().getDisplayMetrics().densityDpi == DisplayMetrics.DENSITY_XXXHIGH)
            deviceXXXHdpi = true;
        if (context.getResources().getDisplayMetrics().densityDpi == DisplayMetrics.DENSITY_MEDIUM)
            deviceMdpi = true;

        int displayDensity = context.getResources().getDisplayMetrics().densityDpi;

        // The branch order does not matter for the result, since at most one flag is set. Example:
        // densityDpi equal to DENSITY_HIGH sets deviceHdpi and returns HDPI.
        if (deviceHdpi) {
            AppLogger.debug("Youtube", "DEVICE_TYPE : " + "deviceHdpi");
            return DeviceDensity.HDPI;
        } else if (deviceXHdpi) {
            AppLogger.debug("Youtube", "DEVICE_TYPE : " + "deviceXHdpi");
            return DeviceDensity.XHDPI;
        } else if (deviceXXHdpi) {
            AppLogger.debug("Youtube", "DEVICE_TYPE : " + "deviceXXHdpi");
            return DeviceDensity.XXHDPI;
        } else if (deviceXXXHdpi) {
            AppLogger.debug("Youtube", "DEVICE_TYPE : " + "deviceXXXHdpi");
            return DeviceDensity.XXXHDPI;
        } else if (deviceMdpi) {
            AppLogger.debug("Youtube", "DEVICE_TYPE : " + "deviceMdpi");
            return DeviceDensity.MDPI;
        } else {
            // Any unmatched density is treated as XXHDPI. That leaves both the 720 and 1080 boxes
            // visible, unless the tablet flag hides 1080.
            AppLogger.debug("Youtube", "DEVICE_TYPE : " + "Unknown");
            return DeviceDensity.XXHDPI;
        }
    }

    /**
     * method to set up the custom action bar
     */
    private void setupActionBar() {
        // Needs context and actionBarLayout to be set already, so it must run after onCreate
        // assigns context and after bindViews. initViews calls it in that order.
        addActionBar(context, actionBarLayout, "Settings");
    }

    /**
     * setup keyboard hiding code
     */
    private void setupKeyboardHiding() {

        // The manager is held in a final local so the touch listener below can reuse it without
        // looking it up again.
        try {

            final InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);

            // Hide the keyboard when Activity is started
            if (getCurrentFocus() != null)
                inputMethodManager.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0);


            // Touching the iterations field asks for the soft keyboard explicitly. Returning false
            // lets the EditText still handle the touch, so focus and cursor placement work as
            // usual.
            iterationsEditText.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    inputMethodManager.showSoftInput(iterationsEditText, InputMethodManager.SHOW_IMPLICIT);
                    return false;
                }
            });

        } catch (Exception e) {
            // Any Exception or Error is only printed. If it is thrown before the listener is set,
            // the field simply has no touch listener.
            e.printStackTrace();
        } catch (Error e) {
            e.printStackTrace();
        }
    }///END METHOD

    /**
     * method to bind views
     */
    private void bindViews() {
        // Every lookup must find its view. A missing id would leave a null, and the first call on
        // it would throw inside initViews, whose catch would skip all later setup steps.
        actionBarLayout = findViewById(R.id.llActionBar);
        startTimeLayout = findViewById(R.id.llStartTime);
        startHoursText = findViewById(R.id.tvStartTimeHrs);
        startMinutesText = findViewById(R.id.tvStartTimeMins);
        startAmPmText = findViewById(R.id.tvStartTimeAmPm);
        startDateText = findViewById(R.id.tvStartDate);
        endDateText = findViewById(R.id.tvEndDate);
        iterationsEditText = findViewById(R.id.etIterations);
        allCheckBox = findViewById(R.id.chckbxAll);
        autoCheckBox = findViewById(R.id.chckbxAuto);
        x144CheckBox = findViewById(R.id.chckbx144);
        x240CheckBox = findViewById(R.id.chckbx240);
        x360CheckBox = findViewById(R.id.chckbx360);
        x480CheckBox = findViewById(R.id.chckbx480);
        x720CheckBox = findViewById(R.id.chckbx720);
        x1080CheckBox = findViewById(R.id.chckbx1080);
        // Giving focus to the action bar container keeps it off the iterations EditText at start,
        // so the keyboard does not open. setupKeyboardHiding then hides any keyboard that is
        // already showing.
        actionBarLayout.requestFocus();
        setupKeyboardHiding();
    }///END METHOD

    /**
     * method checks if the saved end date at the saved start time is past
     *
     * @return - true if past
     */
    private boolean isStartDateTimePast() {
        // Joins the stored end date and the stored start time into "dd-MM-yyyy,HH:mm" and returns
        // true only when that moment is before now. loadSettings uses the result to decide whether
        // to reset the stored schedule.
        try {
            boolean startDateTimeIsPast = false;

            YoutubePreferences youtubePreferenceInstance = YoutubePreferences.getInstance(context);
            String startTime = youtubePreferenceInstance.getVideoStartTime();
            String endDate = youtubePreferenceInstance.getVideoEndDate();
            SimpleDateFormat sdf = new SimpleDateFormat("dd-MM-yyyy,HH:mm");

            try {
                // If either preference is null, string concatenation produces "null" text that
                // fails to parse. The catch then returns false, so nothing is reset.
                Date configEndDate = sdf.parse(endDate + "," + startTime);
                Date currentDate = new Date();
                if (configEndDate.before(currentDate)) {
                    startDateTimeIsPast = true;
                }
            } catch (Exception pe) {
                pe.printStackTrace();
                startDateTimeIsPast = false;
            }
            // The outer catches only matter if getting the preferences fails; any failure there
            // also yields false.
            return startDateTimeIsPast;

        } catch (Exception e) {
            e.printStackTrace();
        } catch (Error e) {
            e.printStackTrace();
        }
        return false;
    }////END METHOD

    /**
     * method to initialize views
     */
    private void initViews() {
        // The order is required. bindViews must come before anything that touches views. isTablet
        // must be read before adjustCheckBoxVisibility. Visibility must be settled before
        // loadSettings reaches populateViews, which compares stored resolutions against the
        // visible boxes.
        try {
            isTablet = getResources().getBoolean(R.bool.isTablet);
            bindViews();
            setClickListeners();
            setupActionBar();
            adjustCheckBoxVisibility();
            loadSettings();
        } catch (Exception e) {
            e.printStackTrace();
        } catch (Error e) {
            e.printStackTrace();
        }
    }///END METHOD

    /**
     * method to create action bar programatically
     */
    public TextView addActionBar(Context context, LinearLayout llBuddyContainer, String buddyName) {

        // Inflates the shared action bar layout into the given container, shows the heading, and
        // relabels the "more" text as Save. The back arrow and the title close the screen, and
        // Save gets the validation and storing logic. Returns the title TextView, or null if
        // anything throws. The cast requires context to be an Activity.
        try {
            final Activity activity = (Activity) context;

            // The view is inflated without a parent and then added with explicit params: full
            // width, and height that wraps its content.
            LinearLayout llActionBar = (LinearLayout) LayoutInflater.from(context).inflate(R.layout.layout_actionbar, null);
            android.widget.FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            llBuddyContainer.addView(llActionBar, params);
            LinearLayout llMore;
            final TextView tvVideoMessage;
            final TextView tvBackArrow;
            ImageView imgViewNetvelocity;

            tvBackArrow = (TextView) llActionBar.findViewById(R.id.tv_screen_heading);
            final TextView tvBuddyName = (TextView) llActionBar.findViewById(R.id.tv_screen_heading_name);
            llMore = (LinearLayout) llActionBar.findViewById(R.id.layout_more);
            tvVideoMessage = (TextView) llActionBar.findViewById(R.id.text_more);
            imgViewNetvelocity = (ImageView) llActionBar.findViewById(R.id.img_netvelocity_icon);
            // The app icon is hidden on this screen, while the back arrow, title and Save area are
            // made visible.
            imgViewNetvelocity.setVisibility(View.GONE);
            llMore.setVisibility(View.VISIBLE);
            tvBackArrow.setVisibility(View.VISIBLE);
            tvBuddyName.setVisibility(View.VISIBLE);
            tvBuddyName.setText(buddyName);
            tvVideoMessage.setText("Save");


            // Both the back arrow and the title hide the keyboard and finish without saving.
            // Preferences are written only from Save, so any unsaved edits are dropped.
            tvBackArrow.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    AppUtils.getInstance(context);
                    AppUtils.hideSoftKeyboard(context);
                    activity.finish();
                }
            });

            tvBuddyName.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    AppUtils.getInstance(context);
                    AppUtils.hideSoftKeyboard(context);
                    activity.finish();
                }
            });

            // Save validates in order: iteration range, then at least one resolution, then a start
            // moment in the future, then a start date no later than the end date. The first
            // failure shows a toast and stops. Only when every check passes are the five values
            // stored, the alarm scheduled and the screen closed.
            tvVideoMessage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    SimpleDateFormat sdf = null;
                    Date dateStart = new Date();
                    Date dateEnd = new Date();

                    // An empty field keeps the iterations value already held, either the loaded
                    // one or the default "01", instead of clearing it.
                    if (iterationsEditText.getText().toString() != null && !iterationsEditText.getText().toString().equalsIgnoreCase("")) {

                        iterations = iterationsEditText.getText().toString();
                    }////END IF

                    // Accepted range is 1 to 50 inclusive. "01" parses to 1 and passes, while "0"
                    // or "51" shows the toast and nothing is saved.
                    if (iterations == null || Integer.parseInt(iterations) < 1 || Integer.parseInt(iterations) > 50) {

                        Toast.makeText(YoutubeAnalyzerSettingsActivity.this.context, "Iterations must be between 1 to 50", Toast.LENGTH_SHORT).show();
                    } else {

                        // The result is assigned to the field, replacing the placeholder "default"
                        // that populateViews may have set; an empty string means no box is ticked.
                        resolutions = buildResolutionString();
                        if (resolutions == null || resolutions.equalsIgnoreCase("")) {
                            Toast.makeText(YoutubeAnalyzerSettingsActivity.this.context, "You must select atleast one resolution", Toast.LENGTH_SHORT).show();
                        } else {


                            // The calendar starts at the current moment. If startDate or startTime
                            // is null it keeps that value, and the after(now) check below then
                            // fails.
                            Calendar calendar = Calendar.getInstance();

                            // Dates are parsed at midnight, then the start calendar gets the hour
                            // and minute from "HH:mm". Example: startTime "14:30" sets HOUR_OF_DAY
                            // to 14 and MINUTE to 30 on the start day, with seconds at zero from
                            // the midnight parse.
                            if (startDate != null && startTime != null) {
                                sdf = new SimpleDateFormat("dd-MM-yyyy");
                                String[] hhMmParts = startTime.split(":");
                                try {
                                    dateStart = sdf.parse(startDate);
                                    dateEnd = sdf.parse(endDate);
                                    calendar.setTime(dateStart);
                                    calendar.set(Calendar.HOUR_OF_DAY, Integer.parseInt(hhMmParts[0]));
                                    calendar.set(Calendar.MINUTE, Integer.parseInt(hhMmParts[1]));
                                } catch (ParseException e) {
                                    e.printStackTrace();
                                }
                            }


                            // The start moment must be strictly later than the current moment.
                            if (calendar.getTime().after(new Date())) {

                                // Both dates are midnight values, so equal days pass and a
                                // single-day window is allowed.
                                if (dateStart.compareTo(dateEnd) <= 0) {

                                    // Removes the single leading comma that buildResolutionString
                                    // leaves when auto is unticked. Example: ",240,480" becomes
                                    // "240,480". A comma has no special meaning in a regex, so
                                    // replaceFirst matches it literally.
                                    if (resolutions.startsWith(",")) {
                                        resolutions = resolutions.replaceFirst(",", "");
                                    }

                                    // All five values are written to preferences before
                                    // scheduleYoutubeAlarm is called.
                                    YoutubePreferences youtubePreferenceInstance = YoutubePreferences.getInstance(YoutubeAnalyzerSettingsActivity.this.context);
                                    youtubePreferenceInstance.setVideoStartTime(startTime);
                                    youtubePreferenceInstance.setVideoStartDate(startDate);
                                    youtubePreferenceInstance.setVideoEndDate(endDate);
                                    youtubePreferenceInstance.setVideoIterations(iterations);
                                    youtubePreferenceInstance.setVideoResolutions(resolutions);

                                    YoutubeAnalyzerManager.getInstance(YoutubeAnalyzerSettingsActivity.this.context).scheduleYoutubeAlarm();

                                    Toast.makeText(YoutubeAnalyzerSettingsActivity.this.context, "Configuration Saved Successfully", Toast.LENGTH_SHORT).show();
                                    finish();
                                } else {

                                    Toast.makeText(YoutubeAnalyzerSettingsActivity.this.context, "Please select a valid start and end date", Toast.LENGTH_SHORT).show();
                                }
                            } else {

                                Toast.makeText(YoutubeAnalyzerSettingsActivity.this.context, "Selected start date and time is past.", Toast.LENGTH_SHORT).show();
                            }
                        }
                    }
                }
            });
            // Returns the title view; setupActionBar does not use the return value.
            return tvBuddyName;
        } catch (Exception e) {
            e.printStackTrace();
        } catch (Error e) {
            e.printStackTrace();
        }//catch
        return null;
    }

    /**
     * load the previous settings if any
     */
    private void loadSettings() {
        // If the stored end date at the stored start time has already passed, resetDefaults runs
        // first, so the fields are read from whatever resetDefaults leaves.
        try {
            YoutubePreferences youtubePreferenceInstance = YoutubePreferences.getInstance(context);

            if (isStartDateTimePast()) {
                youtubePreferenceInstance.resetDefaults();
            }

            // Copies the stored values into the working fields; populateViews turns any null into
            // a default and shows them.
            startTime = youtubePreferenceInstance.getVideoStartTime();
            startDate = youtubePreferenceInstance.getVideoStartDate();
            endDate = youtubePreferenceInstance.getVideoEndDate();
            iterations = youtubePreferenceInstance.getVideoIterations();
            resolutions = youtubePreferenceInstance.getVideoResolutions();

            populateViews();
        } catch (Exception e) {
            e.printStackTrace();
        } catch (Error e) {
            e.printStackTrace();
        }
    }////END METHOD

    /**
     * populates view as per the previous configuration
     */
    private void populateViews() {
        // Converts the 24-hour startTime for the 12-hour display. Examples: "15:45" shows 03:45
        // PM, "12:30" shows 12:30 PM, and "00:05" shows 00:05 AM, because hour 0 is not changed.
        try {

            if (startTime != null) {
                String[] startHHMM = startTime.split(":");
                int hour = Integer.parseInt(startHHMM[0]);
                int minute = Integer.parseInt(startHHMM[1]);
                if (hour >= 12) {
                    if (hour != 12) {
                        hour -= 12;
                    }
                    startAmPmText.setText("PM");
                } else {
                    startAmPmText.setText("AM");
                }
                startHoursText.setText("" + String.format("%02d", hour));
                startMinutesText.setText("" + String.format("%02d", minute));
            } else {
                // With no stored time, the display and the field both default to midnight,
                // "00:00".
                startHoursText.setText("" + String.format("%02d", 0));
                startMinutesText.setText("" + String.format("%02d", 0));
                startAmPmText.setText("AM");
                startTime = "00:00";
            }

            if (startDate != null) {
                startDateText.setText(startDate);
            } else {
                // A missing date defaults to today, in the same "dd-MM-yyyy" form the date picker
                // writes.
                SimpleDateFormat sdf = new SimpleDateFormat("dd-MM-yyyy");
                startDateText.setText(sdf.format(new Date()));
                startDate = sdf.format(new Date());
            }

            if (endDate != null) {
                endDateText.setText(endDate);
            } else {
                SimpleDateFormat sdf = new SimpleDateFormat("dd-MM-yyyy");
                endDateText.setText(sdf.format(new Date()));
                endDate = sdf.format(new Date());
            }

            if (iterations != null) {
                iterationsEditText.setText(iterations);
            } else {
                // The default of "01" parses to 1, which passes the 1-to-50 check on Save.
                iterationsEditText.setText("" + String.format("%02d", 1));
                iterations = "01";
            }

            // First decides whether the stored list means "all". If so, All and every visible box
            // are ticked. Otherwise each comma-separated part ticks its matching box, and boxes it
            // does not name keep their layout state.
            if (resolutions != null) {

                // Tablets keep the list 144 to 720, which fits adjustCheckBoxVisibility always
                // hiding 1080 on tablets. Phones use the density: HDPI stops at 480, XHDPI at 720,
                // and every other density includes 1080.
                String allResolutions = "144,240,360,480,720";

                if (!isTablet) {

                    if (deviceDensity == DeviceDensity.HDPI) {

                        allResolutions = "144,240,360,480";
                    } else if (deviceDensity == DeviceDensity.XHDPI) {

                        allResolutions = "144,240,360,480,720";
                    } else {

                        allResolutions = "144,240,360,480,720,1080";
                    }
                }

                // The second comparison builds the list from the boxes that are visible now. This
                // is the exact string buildResolutionString returns when All is ticked. Example:
                // on an XHDPI phone with 1080 hidden, both sides are "144,240,360,480,720".
                if (resolutions.equalsIgnoreCase(allResolutions) || resolutions.equalsIgnoreCase("144,240,360,480" + (x720CheckBox.getVisibility() != View.GONE ? ",720" : "") + (x1080CheckBox.getVisibility() != View.GONE ? ",1080" : ""))) {

                    allCheckBox.setChecked(true);
                    autoCheckBox.setChecked(false);
                    x144CheckBox.setChecked(true);
                    x240CheckBox.setChecked(true);
                    x360CheckBox.setChecked(true);
                    x480CheckBox.setChecked(true);
                    // Hidden boxes are forced unticked, so they never add their value when the
                    // list is rebuilt on Save.
                    if (x720CheckBox.getVisibility() != View.GONE) {
                        x720CheckBox.setChecked(true);
                    } else {
                        x720CheckBox.setChecked(false);
                    }

                    if (x1080CheckBox.getVisibility() != View.GONE) {
                        x1080CheckBox.setChecked(true);
                    } else {
                        x1080CheckBox.setChecked(false);
                    }
                } else {

                    // "default" ticks auto. Empty parts, such as the one before a leading comma,
                    // and unrecognised values match no case and are ignored.
                    String[] parts = resolutions.split(",");
                    for (String resolution : parts) {
                        switch (resolution) {
                            case "default":
                                autoCheckBox.setChecked(true);
                                break;
                            case "144":
                                x144CheckBox.setChecked(true);
                                break;
                            case "240":
                                x240CheckBox.setChecked(true);
                                break;
                            case "360":
                                x360CheckBox.setChecked(true);
                                break;
                            case "480":
                                x480CheckBox.setChecked(true);
                                break;
                            case "720":
                                // A stored 720 or 1080 on a device where that box is hidden leaves
                                // the box unticked, so it drops out on the next Save.
                                if (x720CheckBox.getVisibility() != View.GONE) {
                                    x720CheckBox.setChecked(true);
                                } else {
                                    x720CheckBox.setChecked(false);
                                }
                                break;
                            case "1080":
                                if (x1080CheckBox.getVisibility() != View.GONE) {
                                    x1080CheckBox.setChecked(true);
                                } else {
                                    x1080CheckBox.setChecked(false);
                                }
                                break;
                        }
                    }
                }
            } else {
                // With nothing stored, the field is set to "default" while auto is left unticked
                // and 144 is ticked. Save rebuilds the string from the boxes, so a Save without
                // changes stores "144".
                resolutions = "default";
                autoCheckBox.setChecked(false);
                x144CheckBox.setChecked(true);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } catch (Error e) {
            e.printStackTrace();
        }
    }

    /**
     * sets the click listeners
     */
    private void setClickListeners() {
        // Every picker trigger and checkbox goes through this activity's onClick; the action bar
        // views get their own listeners in addActionBar.
        startTimeLayout.setOnClickListener(this);
        startDateText.setOnClickListener(this);
        endDateText.setOnClickListener(this);
        allCheckBox.setOnClickListener(this);
        autoCheckBox.setOnClickListener(this);
        x144CheckBox.setOnClickListener(this);
        x240CheckBox.setOnClickListener(this);
        x360CheckBox.setOnClickListener(this);
        x480CheckBox.setOnClickListener(this);
        x720CheckBox.setOnClickListener(this);
        x1080CheckBox.setOnClickListener(this);
    }///END METHOD


    /**
     * method to handle the device density, tablet or mobile and makes adjustments to checkbox visibility
     */
    public void adjustCheckBoxVisibility() {

        // Density is detected only once and then reused from the field.
        if (deviceDensity == null) {

            deviceDensity = detectDeviceDensity(context);
        }

        // Tablets always lose the 1080 box; the switch below may also hide 720 for HDPI and MDPI.
        if (isTablet) {

            x1080CheckBox.setVisibility(View.GONE);
        }

        // HDPI and MDPI hide 720 and 1080, XHDPI hides 1080, and XXHDPI and XXXHDPI hide nothing
        // more. Example: a phone at XXHDPI shows all six resolution boxes.
        switch (deviceDensity) {

            case HDPI:

                x720CheckBox.setVisibility(View.GONE);
                x1080CheckBox.setVisibility(View.GONE);
                break;

            case XHDPI:

                x1080CheckBox.setVisibility(View.GONE);
                break;

            case MDPI:
                x720CheckBox.setVisibility(View.GONE);
                x1080CheckBox.setVisibility(View.GONE);
                break;

            case XXHDPI:
                break;
            case XXXHDPI:
                break;
        }
    }

    /**
     * Dispatches by view id. The time row and date texts open pickers seeded with the current
     * working values; checkbox clicks keep All consistent with the single boxes. A CheckBox
     * toggles its own state before the click listener runs, so isChecked already reflects the new
     * state.
     */
    @Override
    public void onClick(View v) {

        switch (v.getId()) {
            case R.id.llStartTime:

                // The picker callback writes startTime and the three time texts; nothing is saved
                // until Save.
                showTimePicker(startTime);
                break;

            case R.id.tvStartDate:

                // The same picker serves both dates; the TextView passed in tells the callback
                // which field to update.
                showDatePicker(startDate, startDateText);
                break;

            case R.id.tvEndDate:

                showDatePicker(endDate, endDateText);
                break;

            // Ticking All ticks 144 to 480 plus whichever of 720 and 1080 are visible, and unticks
            // auto. Unticking All clears every box, auto included.
            case R.id.chckbxAll:
                if (allCheckBox.isChecked()) {
                    autoCheckBox.setChecked(false);
                    x144CheckBox.setChecked(true);
                    x240CheckBox.setChecked(true);
                    x360CheckBox.setChecked(true);
                    x480CheckBox.setChecked(true);
                    if (x720CheckBox.getVisibility() != View.GONE) {
                        x720CheckBox.setChecked(true);
                    } else {
                        x720CheckBox.setChecked(false);
                    }

                    if (x1080CheckBox.getVisibility() != View.GONE) {
                        x1080CheckBox.setChecked(true);
                    } else {
                        x1080CheckBox.setChecked(false);
                    }
                } else {
                    autoCheckBox.setChecked(false);
                    x144CheckBox.setChecked(false);
                    x240CheckBox.setChecked(false);
                    x360CheckBox.setChecked(false);
                    x480CheckBox.setChecked(false);
                    x720CheckBox.setChecked(false);
                    x1080CheckBox.setChecked(false);
                }
                break;

            case R.id.chckbxAuto:
                // This pattern repeats for every resolution box. While All is ticked, clicking a
                // box leaves that box unticked and clears All. All is ticked again only when auto
                // and every resolution that is visible for the density are ticked. HDPI needs up
                // to 480, XHDPI up to 720, and every other density up to 1080 where those boxes are shown.
                if (allCheckBox.isChecked()) {

                    autoCheckBox.setChecked(false);
                    allCheckBox.setChecked(false);
                }

                if (deviceDensity == DeviceDensity.HDPI) {
                    if (autoCheckBox.isChecked() && x144CheckBox.isChecked() && x480CheckBox.isChecked() && x240CheckBox.isChecked() && x360CheckBox.isChecked()) {
                        allCheckBox.setChecked(true);
                    }
                } else if (deviceDensity == DeviceDensity.XHDPI) {
                    if (autoCheckBox.isChecked() && x144CheckBox.isChecked() && x720CheckBox.isChecked() && x480CheckBox.isChecked() && x240CheckBox.isChecked() && x360CheckBox.isChecked()) {
                        allCheckBox.setChecked(true);
                    }
                } else {

                    if (autoCheckBox.isChecked() && x144CheckBox.isChecked() && (x720CheckBox.isChecked() || x720CheckBox.getVisibility() == View.GONE) && x480CheckBox.isChecked() && x240CheckBox.isChecked() && x360CheckBox.isChecked() && (x1080CheckBox.isChecked() || x1080CheckBox.getVisibility() == View.GONE)) {
                        allCheckBox.setChecked(true);
                    }
                }
                break;

            case R.id.chckbx144:
                if (allCheckBox.isChecked()) {

                    x144CheckBox.setChecked(false);
                    allCheckBox.setChecked(false);
                }

                if (deviceDensity == DeviceDensity.HDPI) {
                    if (autoCheckBox.isChecked() && x144CheckBox.isChecked() && x480CheckBox.isChecked() && x240CheckBox.isChecked() && x360CheckBox.isChecked()) {
                        allCheckBox.setChecked(true);
                    }
                } else if (deviceDensity == DeviceDensity.XHDPI) {
                    if (autoCheckBox.isChecked() && x144CheckBox.isChecked() && x720CheckBox.isChecked() && x480CheckBox.isChecked() && x240CheckBox.isChecked() && x360CheckBox.isChecked()) {
                        allCheckBox.setChecked(true);
                    }
                } else {

                    if (autoCheckBox.isChecked() && x144CheckBox.isChecked() && (x720CheckBox.isChecked() || x720CheckBox.getVisibility() == View.GONE) && x480CheckBox.isChecked() && x240CheckBox.isChecked() && x360CheckBox.isChecked() && (x1080CheckBox.isChecked() || x1080CheckBox.getVisibility() == View.GONE)) {
                        allCheckBox.setChecked(true);
                    }
                }
                break;

            case R.id.chckbx240:
                if (allCheckBox.isChecked()) {

                    x240CheckBox.setChecked(false);
                    allCheckBox.setChecked(false);
                }

                if (deviceDensity == DeviceDensity.HDPI) {
                    if (autoCheckBox.isChecked() && x144CheckBox.isChecked() && x480CheckBox.isChecked() && x240CheckBox.isChecked() && x360CheckBox.isChecked()) {
                        allCheckBox.setChecked(true);
                    }
                } else if (deviceDensity == DeviceDensity.XHDPI) {
                    if (autoCheckBox.isChecked() && x144CheckBox.isChecked() && x720CheckBox.isChecked() && x480CheckBox.isChecked() && x240CheckBox.isChecked() && x360CheckBox.isChecked()) {
                        allCheckBox.setChecked(true);
                    }
                } else {

                    if (autoCheckBox.isChecked() && x144CheckBox.isChecked() && (x720CheckBox.isChecked() || x720CheckBox.getVisibility() == View.GONE) && x480CheckBox.isChecked() && x240CheckBox.isChecked() && x360CheckBox.isChecked() && (x1080CheckBox.isChecked() || x1080CheckBox.getVisibility() == View.GONE)) {
                        allCheckBox.setChecked(true);
                    }
                }
                break;

            case R.id.chckbx360:
                if (allCheckBox.isChecked()) {

                    x360CheckBox.setChecked(false);
                    allCheckBox.setChecked(false);
                }

                if (deviceDensity == DeviceDensity.HDPI) {
                    if (autoCheckBox.isChecked() && x144CheckBox.isChecked() && x480CheckBox.isChecked() && x240CheckBox.isChecked() && x360CheckBox.isChecked()) {
                        allCheckBox.setChecked(true);
                    }
                } else if (deviceDensity == DeviceDensity.XHDPI) {
                    if (autoCheckBox.isChecked() && x144CheckBox.isChecked() && x720CheckBox.isChecked() && x480CheckBox.isChecked() && x240CheckBox.isChecked() && x360CheckBox.isChecked()) {
                        allCheckBox.setChecked(true);
                    }
                } else {

                    if (autoCheckBox.isChecked() && x144CheckBox.isChecked() && (x720CheckBox.isChecked() || x720CheckBox.getVisibility() == View.GONE) && x480CheckBox.isChecked() && x240CheckBox.isChecked() && x360CheckBox.isChecked() && (x1080CheckBox.isChecked() || x1080CheckBox.getVisibility() == View.GONE)) {
                        allCheckBox.setChecked(true);
                    }
                }
                break;

            case R.id.chckbx480:
                if (allCheckBox.isChecked()) {

                    x480CheckBox.setChecked(false);
                    allCheckBox.setChecked(false);
                }

                if (deviceDensity == DeviceDensity.HDPI) {
                    if (autoCheckBox.isChecked() && x144CheckBox.isChecked() && x480CheckBox.isChecked() && x240CheckBox.isChecked() && x360CheckBox.isChecked()) {
                        allCheckBox.setChecked(true);
                    }
                } else if (deviceDensity == DeviceDensity.XHDPI) {
                    if (autoCheckBox.isChecked() && x144CheckBox.isChecked() && x720CheckBox.isChecked() && x480CheckBox.isChecked() && x240CheckBox.isChecked() && x360CheckBox.isChecked()) {
                        allCheckBox.setChecked(true);
                    }
                } else {

                    if (autoCheckBox.isChecked() && x144CheckBox.isChecked() && (x720CheckBox.isChecked() || x720CheckBox.getVisibility() == View.GONE) && x480CheckBox.isChecked() && x240CheckBox.isChecked() && x360CheckBox.isChecked() && (x1080CheckBox.isChecked() || x1080CheckBox.getVisibility() == View.GONE)) {
                        allCheckBox.setChecked(true);
                    }
                }
                break;

            // The 720 box is hidden for HDPI and MDPI, so only the XHDPI rule and the general rule
            // can apply here.
            case R.id.chckbx720:
                if (allCheckBox.isChecked()) {

                    x720CheckBox.setChecked(false);
                    allCheckBox.setChecked(false);
                }

                if (deviceDensity == DeviceDensity.XHDPI) {
                    if (autoCheckBox.isChecked() && x144CheckBox.isChecked() && x720CheckBox.isChecked() && x480CheckBox.isChecked() && x240CheckBox.isChecked() && x360CheckBox.isChecked()) {
                        allCheckBox.setChecked(true);
                    }
                } else {

                    if (autoCheckBox.isChecked() && x144CheckBox.isChecked() && (x720CheckBox.isChecked() || x720CheckBox.getVisibility() == View.GONE) && x480CheckBox.isChecked() && x240CheckBox.isChecked() && x360CheckBox.isChecked() && (x1080CheckBox.isChecked() || x1080CheckBox.getVisibility() == View.GONE)) {
                        allCheckBox.setChecked(true);
                    }
                }
                break;

            // The 1080 box is visible only on phones at XXHDPI or XXXHDPI, where 720 is also
            // visible. So the check requires every box, both 720 and 1080 included, with no
            // visibility tests.
            case R.id.chckbx1080:
                if (allCheckBox.isChecked()) {

                    x1080CheckBox.setChecked(false);
                    allCheckBox.setChecked(false);
                }

                if (autoCheckBox.isChecked() && x144CheckBox.isChecked() && x720CheckBox.isChecked() && x480CheckBox.isChecked() && x240CheckBox.isChecked() && x360CheckBox.isChecked() && x1080CheckBox.isChecked()) {
                    allCheckBox.setChecked(true);
                }
                break;
        }
    }

    /**
     * method to shows date picker
     */
    private void showDatePicker(String initialDate, final TextView textView) {
        // Seeds the dialog from the given "dd-MM-yyyy" date, falling back to today when the value
        // is null or cannot be parsed. On selection, the month is converted from zero-based.
        // Example: dayOfMonth 5 and monthOfYear 2 give "05-03-" followed by the year.
        try {
            final Calendar calendar = Calendar.getInstance();
            if (initialDate != null) {
                SimpleDateFormat sdf = new SimpleDateFormat("dd-MM-yyyy");
                try {
                    Date date = sdf.parse(initialDate);
                    calendar.setTime(date);
                } catch (ParseException e) {
                    e.printStackTrace();
                    calendar.setTime(new Date());
                }
            }
            DatePickerDialog datePickerDialog = new DatePickerDialog(context, new DatePickerDialog.OnDateSetListener() {
                @Override
                public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {

                    // The view id picks the field to update: the start date text writes startDate,
                    // and any other view writes endDate.
                    if (textView.getId() == R.id.tvStartDate) {
                        startDate = String.format("%02d", dayOfMonth) + "-" + String.format("%02d", monthOfYear + 1) + "-" + year;
                    } else {
                        endDate = String.format("%02d", dayOfMonth) + "-" + String.format("%02d", monthOfYear + 1) + "-" + year;
                    }
                    textView.setText(String.format("%02d", dayOfMonth) + "-" + String.format("%02d", monthOfYear + 1) + "-" + year);
                }
            }, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH));
            // Days before today are disabled in the picker, while today stays selectable.
            datePickerDialog.getDatePicker().setMinDate(System.currentTimeMillis());
            datePickerDialog.setTitle("Select Date");
            // The dialog cannot be dismissed with Back or by touching outside it; only its own
            // buttons close it.
            datePickerDialog.setCancelable(false);
            datePickerDialog.show();
        } catch (Exception e) {
            e.printStackTrace();
        } catch (Error e) {
            e.printStackTrace();
        }
    }////END METHOD


    /**
     * method to show TimePicker
     */
    private void showTimePicker(String initialTime) {
        // A null time opens the dialog at 0:00. Otherwise "HH:mm" is parsed and only the hour and
        // minute are read, with the current time used if parsing fails.
        try {
            int hour = 00;
            int minute = 00;
            if (initialTime != null) {
                SimpleDateFormat sdf = new SimpleDateFormat("HH:mm");
                Calendar calendar = Calendar.getInstance();
                try {
                    Date date = sdf.parse(initialTime);
                    calendar.setTime(date);
                } catch (ParseException e) {
                    e.printStackTrace();
                    calendar.setTime(new Date());
                }
                hour = calendar.get(Calendar.HOUR_OF_DAY);
                minute = calendar.get(Calendar.MINUTE);
            }

            TimePickerDialog mTimePicker;
            // The last argument, false, opens the dialog in 12-hour mode to match the AM/PM
            // display; the callback still receives a 24-hour hourOfDay.
            mTimePicker = new TimePickerDialog(context, new TimePickerDialog.OnTimeSetListener() {
                @Override
                public void onTimeSet(TimePicker timePicker, int hourOfDay, int minute) {
                    // startTime is stored in 24-hour form before hourOfDay is changed for display.
                    // Example: 21:07 stores "21:07" and shows 09, 07 and PM.
                    startTime = String.format("%02d", hourOfDay) + ":" + String.format("%02d", minute);
                    if (hourOfDay >= 12) {
                        if (hourOfDay != 12) {
                            hourOfDay -= 12;
                        }
                        startAmPmText.setText("PM");
                    } else {
                        startAmPmText.setText("AM");
                    }
                    startHoursText.setText("" + String.format("%02d", hourOfDay));
                    startMinutesText.setText("" + String.format("%02d", minute));
                }
            }, hour, minute, false);
            mTimePicker.setCancelable(false);
            mTimePicker.show();
        } catch (Exception e) {
            e.printStackTrace();
        } catch (Error e) {
            e.printStackTrace();
        }
    }///END METHOD

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_youtube_settings);
        // context must be assigned before initViews, because every setup step and listener passes
        // it on.
        context = YoutubeAnalyzerSettingsActivity.this;
        initViews();
    }

    /**
     * build the youtube resolutions string
     *
     * @return - resolution string
     */
    private String buildResolutionString() {
        // When All is ticked this returns 144 to 480 plus whichever of 720 and 1080 are visible.
        // Otherwise each ticked resolution adds a comma-prefixed value after an
        // optional "default". For example, auto, 240 and 480 give "default,240,480", while 240 and
        // 480 alone give ",240,480". The leading comma is stripped on Save. With nothing ticked
        // the result is "".
        try {
            if (allCheckBox.isChecked()) {
                // This matches the second comparison in populateViews, so a list saved with All
                // ticked ticks All again when the screen reopens on the same device.
                return "144,240,360,480" + (x720CheckBox.getVisibility() != View.GONE ? ",720" : "") + (x1080CheckBox.getVisibility() != View.GONE ? ",1080" : "");
            } else {
                StringBuilder resolutions = new StringBuilder();
                if (autoCheckBox.isChecked()) {
                    resolutions.append("default");
                }
                if (x144CheckBox.isChecked()) {
                    resolutions.append(",144");
                }
                if (x240CheckBox.isChecked()) {
                    resolutions.append(",240");
                }
                if (x360CheckBox.isChecked()) {
                    resolutions.append(",360");
                }
                if (x480CheckBox.isChecked()) {
                    resolutions.append(",480");
                }
                // Hidden 720 and 1080 boxes are set unticked wherever this activity ticks boxes in
                // bulk, so their values are appended only when the box is visible and ticked.
                if (x720CheckBox.isChecked()) {
                    resolutions.append(",720");
                }
                if (x1080CheckBox.isChecked()) {
                    resolutions.append(",1080");
                }
                return resolutions.toString();
            }
        } catch (Exception e) {
            e.printStackTrace();
        } catch (Error e) {
            e.printStackTrace();
        }
        // Null is returned only when an exception is thrown; Save treats it like an empty string
        // and shows the resolution toast.
        return null;
    }
}///END CLASS
