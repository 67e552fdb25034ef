/*
 * Screen for setting up and starting a call test: the user enters a phone number, a call duration
 * as hours, minutes and seconds, and a repeat count, then taps the start button. Text watchers
 * parse each time and count field as the user types and flag out-of-range values. On start,
 * validateInputs re-reads every field, and startTest checks the current network before handing the
 * number, duration in milliseconds and count to the CallTestHandler singleton. The static
 * testRunning flag and the start button's label decide whether tapping start, back or the heading
 * opens a stop confirmation or simply closes the screen. Starting needs three runtime permissions;
 * a denial leads either to a settings prompt or to closing the screen.
 */
package com.welvador.nvengineer.activity;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.welvador.nvengineer.R;
import com.welvador.nvengineer.quickdrive.holders.CallTestHandler;

import unnamed.NetworkUtils;
import unnamed.FeatureFlags;
import unnamed.AppLogger;
import unnamed.NetworkParamHelper;
import unnamed.PermissionRequester;

public class CallTestActivity extends Activity implements View.OnClickListener {

    public static final String TAG = CallTestActivity.class.getSimpleName();

    public LinearLayout actionBarLayout;
    public EditText mobileNumberInput;
    public EditText hourInput, minuteInput, secondInput;
    public EditText iterationInput;
    /**
     * Static, so it is shared by every instance of this activity and outlives any one of them;
     * onDestroy clears it only when it still belongs to the instance being destroyed.
     */
    public static Button startButton;

    public String mobileNumber;

    /**
     * These three messages are shared by the typing watchers and by validateInputs, so both show
     * the same wording for the same limit.
     */
    public final String iterationLimitMessage = "Iteration limit should be 1 to 10";
    public final String secondsLimitMessage = "Max limit is 59 seconds";
    public final String minutesLimitMessage = "Max limit is 59 minutes";

    /**
     * Filled by validateInputs from the handler's computeCallDuration and compared against
     * 3600000, one hour in milliseconds.
     */
    public Long callDurationMillis;
    public String callDuration, networkType;
    public Boolean testFlag = false;

    /**
     * Static and shared across instances; the start button, back key and heading taps read it to
     * choose between the stop confirmation and a plain finish, and onDestroy resets it.
     */
    public static boolean testRunning = false;
    public int iteration = 0;
    /**
     * Written both by the watchers as the user types and by validateInputs; startTest zeroes the
     * three time fields first so that a blank field counts as zero.
     */
    public int hour = 0, minute = 0, second = 0;
    public Context context;
    public ContextThemeWrapper dialogContext;
    public AlertDialog dialog;

    public AlertDialog permissionDialog;
    public TextView headingView, headingNameView;
    public String title;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_call_test);
        AppLogger.log(TAG, "onCreate()");
        context = this;
        // Must run before addActionBar, because addActionBar attaches the action bar to the layout
        // that initViews looks up.
        initViews();
        addActionBar(context, actionBarLayout, "Call Test");
        // Holo dialog theme used by the stop confirmation and the permission dialog, so both need
        // onCreate to have run before they are shown.
        dialogContext = new ContextThemeWrapper(context, android.R.style.Theme_Holo_Dialog);
        dialog = new AlertDialog.Builder(this).create();
        // Registers the handler's telephone listener as soon as the screen is created, before the
        // user can start any test.
        CallTestHandler.getInstance(context).registerTelephoneListener();
    }

    @Override
    public void onResume() {
        super.onResume();
        AppLogger.log(TAG, "onResume call");
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        AppLogger.log(TAG, "onDestroy call");
        AppLogger.log(TAG, "stopTest called from onDestroy");
        // Stops any test the handler is running, because the screen that controls it is going
        // away.
        CallTestHandler.getInstance(context).stopTest();
        testRunning = false;
        // Another instance may already have stored its own button in the static field; comparing
        // the button's context with this keeps that newer button intact.
        if (startButton != null && startButton.getContext() == this) {
            startButton = null;
        }
    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        Log.d(TAG, "onNewIntent");
    }


    public final void addSecondWatcher() {
        secondInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

                // matches("") is true only for an empty string, so this repeats the isEmpty test;
                // when the field is cleared, second keeps its previous value.
                if (charSequence != null && !charSequence.toString().isEmpty() && !charSequence.toString().matches("")) {
                    second = Integer.parseInt(charSequence.toString());
                }
                // Typing 75 stores 75 and shows the error; editing it down to 45 stores 45 and
                // clears the error.
                if (second > 59) {
                    secondInput.setError(secondsLimitMessage);
                } else
                    secondInput.setError(null);

            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });
    }

    public final void addMinuteWatcher() {
        minuteInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

                if (charSequence != null && !charSequence.toString().isEmpty() && !charSequence.toString().matches("")) {
                    minute = Integer.parseInt(charSequence.toString());
                }
                // Same rule as for seconds: 60 or more shows the minutes message on the field, 0
                // to 59 clears it.
                if (minute > 59) {
                    minuteInput.setError(minutesLimitMessage);
                } else
                    minuteInput.setError(null);

            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });
    }

    public final void addHourWatcher() {

        hourInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

                if (charSequence != null && !charSequence.toString().isEmpty() && !charSequence.toString().matches("")) {
                    hour = Integer.parseInt(charSequence.toString());
                }
                // Only values above 1 are flagged here, so 1 passes this check; a duration over an
                // hour is caught later, in validateInputs.
                if (hour > 1) {
                    hourInput.setError("Time should not be greater than 1 hour");

                } else
                    hourInput.setError(null);

            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });
    }

    public final void addIterationWatcher() {

        iterationInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                Log.d("devlog", "beforeTextChanged");

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                Log.d("devlog", "onTextChanged");
                if (charSequence != null && !charSequence.toString().isEmpty() && !charSequence.toString().matches("")) {
                    iteration = Integer.parseInt(charSequence.toString());
                }
                // Zero and anything over 10 are both flagged, giving an allowed range of 1 to 10;
                // for example, 12 shows the error and 5 clears it.
                if (iteration == 0 || iteration > 10) {
                    iterationInput.setError(iterationLimitMessage);

                } else
                    iterationInput.setError(null);

            }

            @Override
            public void afterTextChanged(Editable editable) {
                Log.d("devlog", "afterTextChanged");

            }
        });
    }

    /**
     * Returns true only when the number is present, the iteration count and the computed duration
     * are non-zero, the duration is at most one hour, minutes and seconds are each at most 59, and
     * the count is at most 10; otherwise it shows a toast and returns false.
     */
    public final boolean validateInputs() {
        mobileNumber = mobileNumberInput.getText().toString();
        // Blank fields are skipped, so they keep the value already held in the field; startTest
        // sets all three to zero before calling here.
        if (!hourInput.getText().toString().matches("")) {
            hour = Integer.parseInt(hourInput.getText().toString());
        }
        if (!minuteInput.getText().toString().matches("")) {
            minute = Integer.parseInt(minuteInput.getText().toString());
        }
        if (!secondInput.getText().toString().matches("")) {
            second = Integer.parseInt(secondInput.getText().toString());
        }

        // Duration is computed only after all three time parts have been read, so it reflects the
        // current text of every field.
        callDurationMillis = CallTestHandler.getInstance(context).computeCallDuration(hour, minute, second);
        AppLogger.log(TAG, "callDurationInMiliSecond :" + callDurationMillis);
        AppLogger.log(TAG, "Hour : " + hour + " Minute :" + minute + " Second :" + second);
        AppLogger.log(TAG, "mobileNumber : " + mobileNumber + " CallDuration : " + callDuration + " callIteration : " + iteration);
        // The presence checks come first, so a blank number, a zero count or a zero duration gets
        // the generic "enter all fields" toast before any range message.
        if (mobileNumber != null && !mobileNumber.isEmpty() && iteration != 0 && callDurationMillis != 0) {
            // Over one hour, the button label is reset to its start text, which keeps the next tap
            // on the start path, and the keyboard is closed so the toast is visible.
            if (callDurationMillis > 3600000) {
                Toast.makeText(context, "Call duration can not be greater than 1 hour.", Toast.LENGTH_SHORT).show();
                startButton.setText("START TEST");
                hideKeyboard(startButton);
                return false;
            }
            // When both parts are over the limit, only the minutes message is shown; for example,
            // minute 70 and second 80 shows the minutes toast.
            if (minute > 59 || second > 59) {
                Toast.makeText(context, minute > 59 ? minutesLimitMessage : secondsLimitMessage, Toast.LENGTH_SHORT).show();
                return false;
            }
            // Only the upper bound can still fail here, because a zero count was already rejected
            // by the presence checks above.
            if (iteration == 0 || iteration > 10) {
                iterationInput.setError(iterationLimitMessage);
                Toast.makeText(context, "Iteration Max limit should be 10.", Toast.LENGTH_SHORT).show();
                return false;

            }
            return true;
        } else {
            AppLogger.log(TAG, "inside blank field");
            Toast.makeText(context, "Please enter all fields to make a call.", Toast.LENGTH_SHORT).show();
            return false;
        }
    }

    /**
     * Hides the soft keyboard for the window that holds the given view; any failure is printed and
     * ignored, so the caller goes on with its work.
     */
    public final void hideKeyboard(View view) {
        try {
            InputMethodManager keyboard = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
            keyboard.hideSoftInputFromWindow(view.getWindowToken(), 0);
        } catch (NullPointerException e) {
            e.printStackTrace();
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public final void initViews() {
        actionBarLayout = findViewById(R.id.layout_action_bar_calltest);
        mobileNumberInput = findViewById(R.id.et_mobile_number);
        hourInput = findViewById(R.id.et_call_duration_hour);
        minuteInput = findViewById(R.id.et_call_duration_minute);
        secondInput = findViewById(R.id.et_call_duration_second);
        iterationInput = findViewById(R.id.et_call_iteration);
        // This click listener has no effect, because onClick acts only on the start button's id.
        iterationInput.setOnClickListener(this);
        // Watchers are added before any text is entered, so every later edit updates the parsed
        // fields and their error markers.
        addIterationWatcher();
        addSecondWatcher();
        addMinuteWatcher();
        addHourWatcher();
        startButton = findViewById(R.id.btn_start_calltest);
        startButton.setOnClickListener(this);
        headingView = findViewById(R.id.tv_screen_heading);
        headingNameView = findViewById(R.id.tv_screen_heading_name);
    }

    @Override
    public void onClick(View view) {

        if (view.getId() == R.id.btn_start_calltest) {
            // All three grants are needed before anything runs. Otherwise all three are
            // requested.
            if (FeatureFlags.getInstance().isPhoneStateGranted() && FeatureFlags.getInstance().isLocationGranted()
                    && FeatureFlags.getInstance().isCallPermissionGranted()) {
                // The label, not testRunning alone, picks the action: with the start text it
                // starts a test; with any other text it asks for confirmation only while
                // testRunning is set, and otherwise does nothing.
                if (startButton.getText().toString().equalsIgnoreCase("START TEST")) {
                    startTest();
                } else if (testRunning) {
                    confirmStop();
                }
            } else {
                checkPermissions();
            }
        }
    }

    /**
     * Clears the handler's attempt counter and the time fields before validating, so a new run
     * does not carry over values from an earlier attempt.
     */
    public void startTest() {
        CallTestHandler.getInstance(context).callAttempts = 0;
        hour = 0;
        minute = 0;
        second = 0;
        boolean isValid = validateInputs();
        // Marks the coming calls as outgoing on the handler before the network check, so this flag
        // is reset even when the test is then rejected.
        CallTestHandler.getInstance(context).isIncomingCall = false;
        // The first entry of the array from getNetworkType is taken as the current network type,
        // such as "LTE" or "NR"; the operator name is then looked up with the phone's dual-SIM
        // flag.
        networkType = NetworkUtils.getInstance(context).getNetworkType()[0];

        String networkName = NetworkParamHelper.getInstance(context).getNetworkParamUsingHiddenApi(networkType, NetworkParamHelper.getInstance(context).isDualSimPhone()).getOperatorName();
        if (isValid) {
            // Inputs are disabled before the network check and enabled again only on rejection, so
            // they stay locked while an accepted test runs.
            disableInputs();

            // Only Jio 4G/5G data networks are accepted for the call test
            if ((networkType.equalsIgnoreCase("LTE") || networkType.equalsIgnoreCase("NR") || networkType.equalsIgnoreCase("5G")) && !NetworkUtils.getInstance(this).isNetworkRoaming()
                    && (networkName.equalsIgnoreCase("Jio 4g") || networkName.equalsIgnoreCase("Jio 5G"))) {
                // Hands the handler the number, the duration in milliseconds and the repeat count;
                // the test itself then runs inside the handler.
                CallTestHandler.getInstance(context).startTest(mobileNumber, callDurationMillis, iteration);
            } else {
                Toast.makeText(context, "Test can perform only in Jio LTE", Toast.LENGTH_SHORT).show();
                enableInputs();
            }
        }
    }

    /**
     * Both branches request the same three permissions with request code 101, which
     * onRequestPermissionsResult matches; the rationale checks only change what is logged.
     */
    public void checkPermissions() {
        AppLogger.log("marsh", "inside requestPermissions");
        if (!PermissionRequester.shouldShowRationale(this, "android.permission.READ_PHONE_STATE")
                && !PermissionRequester.shouldShowRationale(this, "android.permission.ACCESS_COARSE_LOCATION")) {
            AppLogger.log("marsh", "inside requestPermissions else");
            PermissionRequester.requestPermissions(this, new String[]{"android.permission.READ_PHONE_STATE", "android.permission.ACCESS_COARSE_LOCATION", "android.permission.CALL_PHONE"}, 101);
        } else {
            AppLogger.log("marsh", "inside requestPermissions if");
            PermissionRequester.requestPermissions(this, new String[]{"android.permission.READ_PHONE_STATE", "android.permission.ACCESS_COARSE_LOCATION", "android.permission.CALL_PHONE"}, 101);
        }
    }

    @Override
    @TargetApi(Build.VERSION_CODES.M)
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Answers to other request codes are ignored here.
        if (requestCode == 101) {
            for (int i = 0; i < permissions.length; i++) {
                String permission = permissions[i];
                // Only denied permissions are acted on: if the system would no longer show a
                // rationale, the settings dialog is shown and the method returns; otherwise the
                // activity is finished.
                if (grantResults[i] == PackageManager.PERMISSION_DENIED) {
                    boolean showRationale = shouldShowRequestPermissionRationale(permission);
                    if (!showRationale) {
                        try {
                            showPermissionDialog();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        return;
                    } else {
                        finish();
                    }
                }
            }
        }
    }

    /**
     * Does not call the superclass, so back always goes through confirmStop, which finishes the
     * screen itself when no test is running.
     */
    @Override
    public void onBackPressed() {
        Log.d(TAG, "onBackPressed()");
        confirmStop();
    }

    /**
     * While a test runs, shows a Yes/No dialog and only Yes ends the test through finishTest and
     * closes the screen; with no test running it finishes right away.
     */
    public final void confirmStop() {
        Log.d(TAG, "onBackButtonClicked()");
        if (testRunning) {

            AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(dialogContext);
            alertDialogBuilder.setTitle(" ");
            alertDialogBuilder.setIcon(R.drawable.header_logo_green);
            alertDialogBuilder.setMessage("Do you want to stop test?");
            alertDialogBuilder.setPositiveButton("Yes",
                    new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface arg0, int arg1) {
                            Log.d(TAG, "testrunning check1" + testRunning);
                            // testRunning is checked again when Yes is tapped, because the test
                            // may have ended while the dialog was open.
                            if (testRunning) {
                                startButton.setText("START TEST");
                                AppLogger.log(TAG, "stopTest called from onBackButtonClicked");
                                CallTestHandler.getInstance(context).finishTest();
                                finish();
                            }
                        }
                    });
            alertDialogBuilder.setNegativeButton("No",
                    new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();

                        }
                    });
            alertDialogBuilder.show();
        } else {
            Log.d(TAG, "testrunning else" + testRunning);
            finish();
        }
    }

    public void clearInputs() {
        mobileNumberInput.setText("");
        iterationInput.setText("");
        hourInput.setText("");
        minuteInput.setText("");
        secondInput.setText("");

    }

    /**
     * Inflates the shared action bar into the given layout, hides its "more" area and logo, shows
     * the title, and makes both heading views run the same stop-or-finish choice as the back key;
     * the inflated title view is returned and also stored in headingNameView, replacing the one
     * set by initViews.
     */
    public TextView addActionBar(Context context, LinearLayout layout, String title) {
        // The cast requires that the context passed in is an Activity; onCreate passes this screen
        // itself.
        final Activity activity = ((Activity) context);
        LinearLayout actionBarView;
        actionBarView = (LinearLayout) LayoutInflater.from(context).inflate(R.layout.layout_actionbar, null);
        // FrameLayout parameters are passed while the parent is a LinearLayout; the width fills
        // the parent and the height wraps the bar.
        layout.addView(actionBarView, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT));
        // This local view shadows the headingView field, so the field keeps the view found by
        // initViews.
        TextView headingView = (TextView) actionBarView.findViewById(R.id.tv_screen_heading);
        headingNameView = (TextView) actionBarView.findViewById(R.id.tv_screen_heading_name);
        ImageView headingLogoView = (ImageView) actionBarView.findViewById(R.id.img_netvelocity_icon);
        LinearLayout layoutMore = (LinearLayout) actionBarView.findViewById(R.id.layout_more);
        layoutMore.setVisibility(View.GONE);
        headingView.setVisibility(View.VISIBLE);
        headingNameView.setVisibility(View.VISIBLE);
        headingNameView.setText(title);
        headingLogoView.setImageResource(R.drawable.icon_green);
        headingLogoView.setVisibility(View.GONE);
        headingView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (testRunning) {
                    Log.d("devlog", "setActionBar 1: " + testRunning);
                    confirmStop();

                } else {
                    finish();
                }
            }
        });
        headingNameView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (testRunning) {
                    confirmStop();
                } else {
                    finish();
                }
            }
        });

        return headingNameView;
    }

    /**
     * Locks every entry field while a test is being set up or run; the start button is left
     * enabled so a tap on it can still stop the test.
     */
    public void disableInputs() {
        Log.d("devlog", "setEditableFalse");
        mobileNumberInput.setEnabled(false);
        iterationInput.setEnabled(false);
        hourInput.setEnabled(false);
        minuteInput.setEnabled(false);
        secondInput.setEnabled(false);
    }

    public void enableInputs() {
        Log.d("devlog", "setEditableTrue");
        mobileNumberInput.setEnabled(true);
        iterationInput.setEnabled(true);
        hourInput.setEnabled(true);
        minuteInput.setEnabled(true);
        secondInput.setEnabled(true);
    }

    /**
     * Built as a non-cancelable dialog, so the user must pick Allow, which opens this app's system
     * settings page, or Deny, which closes the screen.
     */
    public void showPermissionDialog() {
        try {
            AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(dialogContext);
            alertDialogBuilder.setTitle(" ");
            alertDialogBuilder.setIcon(R.drawable.header_logo_green);
            alertDialogBuilder.setMessage("NetVelocity needs to access all the Permissions");
            alertDialogBuilder.setCancelable(false);
            alertDialogBuilder.setPositiveButton("Allow",
                    new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface arg0, int arg1) {
                            arg0.dismiss();
                            Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                                    Uri.parse("package:" + getPackageName()));
                            intent.addCategory(Intent.CATEGORY_DEFAULT);
                            // NEW_TASK lets the settings screen start as its own task, separate
                            // from this activity.
                            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

                            // Settings are opened only if this activity has not already been
                            // destroyed by the time Allow is tapped.
                            if (context != null && !((CallTestActivity) context).isDestroyed()) {
                                startActivity(intent);
                            }

                        }
                    });
            alertDialogBuilder.setNegativeButton("Deny",
                    new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                            finish();
                        }
                    });

            permissionDialog = alertDialogBuilder.create();


            // Shown only when not already on screen; any failure while building or showing the
            // dialog is printed and ignored.
            if (permissionDialog != null && !permissionDialog.isShowing())
                permissionDialog.show();
        } catch (Exception e){
            e.printStackTrace();
        }
    }

}
