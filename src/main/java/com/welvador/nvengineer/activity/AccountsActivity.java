/*
 * Runs an account screen where a user logs in with a username and password and later logs out. The
 * logged-in state lives in the "Settings" shared preferences, and the user record lives in
 * DbController. Logging in runs LoginTask off the main thread: it authenticates against the OID
 * server, stores the parsed user, then sends a JCP request; a "success" result sets the preference
 * flag, locks the form and finishes the activity. Logging out runs LogoutTask, which sends a
 * logout request, notifies three companion components, then clears preferences, the stored user,
 * scheduled work and alarms. On each resume, updateLoginState redraws the form from the preference
 * flag.
 */
package com.welvador.nvengineer.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.ComponentName;
import android.content.ContentProviderClient;
import android.content.ContentResolver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.ContextThemeWrapper;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.work.WorkManager;

import com.google.gson.Gson;
import com.welvador.nvengineer.MyApplication;
import com.welvador.nvengineer.R;
import com.welvador.nvengineer.beans.LoginResponseHolder;
import com.welvador.nvengineer.beans.UserDetails;
import com.welvador.nvengineer.holders.GeoBondUserDetails;
import com.welvador.nvengineer.wpt.receiver.FixTimeAlarmReciver;

import java.io.IOException;
import java.net.URLEncoder;

import unnamed.ServerConfig;
import unnamed.DebugLog;
import unnamed.NetworkUtils;
import unnamed.AlarmIds;
import unnamed.AppUtils;
import unnamed.ServerConfigManager;
import unnamed.DbController;
import unnamed.WorkOrderUtil;
import unnamed.AppPreferences;
import unnamed.AppLogger;
import unnamed.SyncScheduler;
import unnamed.ContextStringTask;

/**
 * The activity is its own View.OnClickListener, so a single onClick dispatches by view id for all
 * five views registered in initViews.
 */
public class AccountsActivity extends Activity implements View.OnClickListener {
    public static final String TAG = AccountsActivity.class.getSimpleName();
    /**
     * Set in onCreate and cleared in onDestroy, so this static is null whenever no instance is
     * alive.
     */
    public static AccountsActivity instance = null;
    /**
     * Static, so the value last read in checkTraiNotificationLaunch stays visible across instances
     * until the next read.
     */
    public static boolean launchFromTraiNotification;
    public InputMethodManager inputMethodManager;
    public EditText usernameField;
    public EditText passwordField;
    public Button loginButton;
    public Button logoutButton;
    public CheckBox oidUserCheckBox;
    /**
     * Filled by loadPendingTaskCount just before the logout dialog, then reset to zero by
     * showLogoutConfirmation once the warning text has been chosen.
     */
    public int pendingTaskCount;
    /**
     * Holds this activity; the static getContext helper hands it to the inner tasks and dialog
     * listeners.
     */
    public Context context;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_accounts);
        context = this;
        instance = this;
        application = (MyApplication) getApplicationContext();
        // prefs must be assigned before checkTraiNotificationLaunch and onResume run, because both
        // read "campaign_login_status" through it.
        prefs = context.getSharedPreferences("Settings", MODE_PRIVATE);
        PreferenceManager.getDefaultSharedPreferences(this);
        initViews();
        // The TRAI extra is examined only when HomeActivity.isLocationPromptShown is true;
        // otherwise the form is still refreshed later by onResume.
        if (HomeActivity.isLocationPromptShown)
            checkTraiNotificationLaunch();
        Intent intent = getIntent();
        Bundle bundle = intent.getExtras();
        // This check is independent of the TRAI check above, so one intent carrying both extras
        // can reach both logout paths; an intent with no extras reaches neither.
        if (bundle != null) {
            boolean isLaunchedFromWPTNotification = bundle.getBoolean("launchFromWptNotification", false);
            if (isLaunchedFromWPTNotification) {
                checkWptLaunch();
            }else{
                AppLogger.info(TAG,"Not launch from WPT logout");
            }
        }

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        AppLogger.info(TAG, "onDestroy()");
        instance = null;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Redraws the form from the preference flag on every resume, so coming back to the screen
        // after a login or logout shows the current state.
        updateLoginState();
    }

    public final void initViews() {
        // Reads context before the next line assigns it, so initViews relies on onCreate having
        // already set context to this.
        inputMethodManager = (InputMethodManager) context.getSystemService(INPUT_METHOD_SERVICE);
        context = this;
        LinearLayout actionbarLayout = findViewById(R.id.accounts_actiona_bar);
        AppUtils.setupActionBar(context, actionbarLayout, "Accounts");

        usernameField = findViewById(R.id.et_campaign_user_name);
        passwordField = findViewById(R.id.et_campaign_password);
        oidUserCheckBox = findViewById(R.id.check_oid_user);
        loginButton = findViewById(R.id.btn_login);
        logoutButton = findViewById(R.id.btn_logout);

        // Each click on a text field attaches one more TextWatcher, so repeated clicks stack
        // watchers that all run the same blank check.
        usernameField.setOnClickListener(this);
        passwordField.setOnClickListener(this);
        oidUserCheckBox.setOnClickListener(this);
        loginButton.setOnClickListener(this);
        logoutButton.setOnClickListener(this);
    }

    /**
     * If launched from a TRAI notification while logged in, hit automatic logout; otherwise refresh the login state
     */
    public void checkTraiNotificationLaunch() {
        // Login state here comes from the preference flag, whereas checkWptLaunch asks
        // AppUtils.isCampaignLoggedIn instead.
        boolean loggedIn = prefs.getBoolean("campaign_login_status", false);
        try {
            Bundle bundle = getIntent().getExtras();
            // With no extras nothing happens here; the later onResume call to updateLoginState
            // still refreshes the form.
            if (bundle != null) {
                launchFromTraiNotification = bundle.getBoolean("launchFromTraiNotification", false);
                AppLogger.info(TAG, "launchFromTraiNotification: " + launchFromTraiNotification);
                if (launchFromTraiNotification && loggedIn) {
                    // A null reason makes LogoutTask send the request without a reason; a manual
                    // logout from a fresh instance sends the default "Manually logout".
                    logoutReason = null ;
                    AppLogger.info(TAG,"hit Automatic logout");
                    startLogoutTask();
                } else{
                    updateLoginState();
                }
            }
        } catch (Exception e) {
            AppLogger.info(TAG, "Exception: " + e.getMessage());
        }
    }

    /**
     * Hit automatic logout when launched from a WPT notification while logged in
     */
    public void checkWptLaunch(){

        // Unlike the TRAI path, this check does not read any intent extra; onCreate calls it only
        // after confirming launchFromWptNotification is true.
        boolean loggedIn = AppUtils.getInstance(context).isCampaignLoggedIn();
        try{
            if (loggedIn) {
                logoutReason = null ;
                AppLogger.info(TAG,"hit Automatic logout");
                startLogoutTask();
            } else {
                updateLoginState();
            }
        }catch (Exception e) {
            AppLogger.info(TAG, "Exception: " + e.getMessage());
        }
    }
    public MyApplication application = null;

    /**
     * start and execute logout task to perform logout activity
     */
    public final void startLogoutTask() {
        // A new task is created on every call because an AsyncTask instance can be executed only
        // once.
        new LogoutTask().execute();
    }

    public SharedPreferences prefs;
    /**
     * Sent URL-encoded with the logout request; the automatic logout paths set it to null before
     * starting the task.
     */
    public String logoutReason = "Manually logout";

    /**
     * Logout Task execute the network request and provide the user to logout from the application
     */
    public class LogoutTask extends AsyncTask<Void, Void, String> {

        public ProgressDialog progressDialog;
        public String responseResult = null;
        public boolean isLogoutDone = false;

        @Override
        public void onPreExecute() {
            super.onPreExecute();
            // A non-cancelable dialog blocks the screen until onPostExecute dismisses it.
            progressDialog = new ProgressDialog(getContext(AccountsActivity.this));
            progressDialog.setMessage("Logging out...");
            progressDialog.setCancelable(false);
            progressDialog.show();
        }

        @Override
        public String doInBackground(Void... params) {
            // With no stored user, the server request is skipped, but the three companion
            // notifications below are still sent.
            if (DbController.getInstance(getContext(AccountsActivity.this)).getUser() != null) {
                userId = DbController.getInstance(getContext(AccountsActivity.this)).getUser().getUserId();
                try {
                    // A user id of zero is treated as having no server account, so no request is
                    // made.
                    if (userId != 0) {
                        AppLogger.info(TAG, "user id " + userId);
                        String response = null;
                        if (logoutReason != null) {
                            // The reason is URL-encoded as UTF-8, so "Manually logout" goes out as
                            // "Manually+logout".
                            response = AppUtils.getInstance(getContext(AccountsActivity.this)).sendLogoutRequest(String.valueOf(userId), (URLEncoder.encode(logoutReason, "UTF-8")));
                        } else {
                            response = AppUtils.getInstance(getContext(AccountsActivity.this)).sendLogoutRequest(String.valueOf(userId), null);
                        }
                        // The server response is only logged and is not parsed, so it has no
                        // effect on the outcome.
                        if (response != null) {
                            AppLogger.info(TAG, "Response is for logout " + response);
                        }
                    }

                } catch (IOException e) {
                    Log.d(TAG, "Error in connecting to server " + ":" + e.getMessage());
                }
            }
            // These notifications run before onPostExecute deletes the stored user, so each can
            // still read the user details and tokens from DbController.
            broadcastTraiQosLogin(getContext(AccountsActivity.this), "logout");
            broadcastWebPerformanceLogin(getContext(AccountsActivity.this), "logout");
            broadcastGeoBondDriveLogin(getContext(AccountsActivity.this), "logout");
            // Whenever this method returns normally, it yields this fixed success JSON, so the
            // local cleanup in onPostExecute runs whether or not the server request worked.
            responseResult = "{\"result\":\"success\"}";

            return responseResult;


        }

        @Override
        public void onPostExecute(String result) {
            super.onPostExecute(result);
            try {
                // The progress dialog is dismissed first, so it closes even if a later step
                // throws.
                if (progressDialog != null && progressDialog.isShowing())
                    progressDialog.dismiss();
                String message = "Problem in logout, try again later";
                // A null result, or one without the success JSON, skips all cleanup and shows the
                // default failure message instead.
                if (result != null && result.contains("{\"result\":\"success\"}")) {
                    // One editor is used throughout: the first commit writes the flags and times,
                    // and the second commit writes the later removal of "lsmr_on_off".
                    SharedPreferences.Editor editor = prefs.edit();
                    editor.putBoolean("campaign_login_status", false);
                    editor.putBoolean("geo_bond_user", false);
                    // clear stored GeoBondDrive/IBD/GeoBondStationary preferences
                    editor.putLong("modified_time_geo_bond_drive", 0);
                    editor.putLong("modified_time_in_building", 0);
                    editor.putLong("modified_time_geo_bond_stationary", 0);
                    editor.putLong("trai_modified_time", 0);
                    // Logging out marks the campaign as visible again, in addition to clearing the
                    // login flags.
                    editor.putBoolean("campaign_visibility_status", true);
                    // Unchecking the box and clearing geoBondUser make the next LoginTask default
                    // to the "RIL" user type.
                    if (getCheckBox(AccountsActivity.this) != null) {
                        getCheckBox(AccountsActivity.this).setChecked(false);
                    }
                    setGeoBondUser(AccountsActivity.this, false);
                    // The stored users are deleted only after the notifications in doInBackground
                    // have read them.
                    DbController.getInstance(getContext(AccountsActivity.this)).deleteUsers();
                    editor.commit();
                    AppUtils.getInstance(getContext(AccountsActivity.this)).setRegIdShared(false, getContext(AccountsActivity.this));
                    // The counter is zeroed before saveTotalNotification, so the persisted value
                    // is zero.
                    AppUtils.totalNotificationRetryCount = 0;
                    AppUtils.getInstance(getContext(AccountsActivity.this)).saveTotalNotification(getContext(AccountsActivity.this));
                    message = "Logged out successfully";
                    Log.d(TAG, "  message ." + message);
                    // Resets the form directly to its logged-out layout, the same layout
                    // updateLoginState shows when the flag is false.
                    resetLoginFieldsFor(AccountsActivity.this);

                    editor.remove("lsmr_on_off");
                    editor.commit();
                    AppUtils.getInstance(getContext(AccountsActivity.this)).resetServerSelection();
                    // Cancels queued downloads by tag, so no work scheduled for the logged-out
                    // user keeps running.
                    WorkManager.getInstance().cancelAllWorkByTag("wptDownload");
                    WorkManager.getInstance().cancelAllWorkByTag("recipeDownload");
                    // Both fixed-time alarms are cancelled against the same receiver class, then
                    // the sync job with id 200 is cancelled.
                    WorkOrderUtil.getInstance(getContext(AccountsActivity.this)).cancelBroadcastAlarm(getContext(AccountsActivity.this), AlarmIds.primaryAlarmId, FixTimeAlarmReciver.class);
                    WorkOrderUtil.getInstance(getContext(AccountsActivity.this)).cancelBroadcastAlarm(getContext(AccountsActivity.this), AlarmIds.secondaryAlarmId, FixTimeAlarmReciver.class);
                    SyncScheduler.getInstance(getContext(AccountsActivity.this)).cancelJobById(getContext(AccountsActivity.this),200);

                }
                // Shows either "Logged out successfully" or the default failure message, whichever
                // was set above.
                Toast.makeText(getContext(AccountsActivity.this), message, Toast.LENGTH_LONG).show();
            } catch (NoClassDefFoundError ex) {
                // Errors are printed and swallowed; steps after the failing one, including the
                // toast, do not run.
                ex.printStackTrace();
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    }

    /**
     * Mirrors the checkbox and decides the login type in LoginTask: true sends "BOND", false sends
     * "RIL".
     */
    public boolean geoBondUser = false;

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.check_oid_user:
                onOidCheckChanged();
                break;
            case R.id.et_campaign_user_name:
                addUsernameWatcher();
                break;
            case R.id.et_campaign_password:
                addPasswordWatcher();
                break;
            case R.id.layout_campaign_credentials_setting:
                updateLoginState();
                break;
            case R.id.btn_login:
                try {
                    // The labelled task goes on the serial executor, and any failure to start it
                    // is ignored so the login still proceeds.
                    new ContextStringTask(context, "User Login").executeOnExecutor(AsyncTask.SERIAL_EXECUTOR);
                } catch (Exception exception) {

                }
                // Runs whether or not the task above could be started.
                performLogin();
                break;
            case R.id.btn_logout:
                try {
                    new ContextStringTask(context, "User Log out").executeOnExecutor(AsyncTask.SERIAL_EXECUTOR);
                } catch (Exception exception) {

                }
                // The confirmation dialog appears only when the preference flag says logged in;
                // otherwise the form is simply reset to its logged-out layout.
                boolean isLoggedIn = prefs.getBoolean("campaign_login_status", false);
                UserDetails userDetails = DbController.getInstance(context).getUser();
                if (isLoggedIn) {
                    if (userDetails != null) {
                        userId = userDetails.getUserId();
                        // The count is loaded on the main thread before the dialog is built, so
                        // the dialog text can reflect pending tasks.
                        loadPendingTaskCount(userId);
                    }
                    showLogoutConfirmation();
                } else {
                    resetLoginFields();
                }
                break;
            default:
                break;
        }
    }

    /**
     * Restores the editable logged-out form and unlocks the checkbox, matching the logged-out
     * branch of updateLoginState.
     */
    public final void resetLoginFields() {
        logoutButton.setVisibility(View.GONE);
        loginButton.setVisibility(View.VISIBLE);
        usernameField.setText("");
        passwordField.setText("");
        usernameField.setEnabled(true);
        passwordField.setEnabled(true);
        usernameField.setError(null);
        passwordField.setError(null);
        oidUserCheckBox.setClickable(true);
    }

    /**
     * Only updates the field; the value takes effect at the next login, when LoginTask reads it.
     */
    public final void onOidCheckChanged() {
        if (oidUserCheckBox.isChecked()) {
            geoBondUser = true;
        } else {
            geoBondUser = false;
        }
    }

    public final void showLogoutConfirmation() {
        ContextThemeWrapper builder = new ContextThemeWrapper(context, android.R.style.Theme_Holo_Dialog);
        AlertDialog.Builder dialog = new AlertDialog.Builder(builder);
        dialog.setTitle("Confirmation");
        // For example, a count of 3 adds the pending-task warning; the count is then reset, so a
        // later dialog shows the plain text unless the count is loaded again.
        if (pendingTaskCount > 0) {
            dialog.setMessage("\"Assigned Task are pending to be executed\" Are you sure you want to logout?");
            pendingTaskCount = 0;
        } else {
            dialog.setMessage("Are you sure you want to logout?");
        }
        dialog.setCancelable(false);
        dialog.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Without a network, tapping Yes starts no logout, so the user stays logged in and
                // the form is unchanged.
                if (!NetworkUtils.getInstance(getContext(AccountsActivity.this)).isNetworkAvailable()) {
                    Toast.makeText(getContext(AccountsActivity.this), "Network Not Available", Toast.LENGTH_SHORT).show();
                } else {
                    triggerLogout(AccountsActivity.this);
                }

            }
        });
        dialog.setNegativeButton("No", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {

            }
        });
        dialog.show();
    }

    public final void loadPendingTaskCount(int userId) {
        ContentResolver cr = getContentResolver();
        // acquireContentProviderClient returns null when no provider has that authority; the query
        // then throws, the empty catch absorbs it, and pendingTaskCount keeps its previous value.
        ContentProviderClient cpc = cr.acquireContentProviderClient("com.welvador.nvtraiqos.db.provider.TraiQosContentProvider");
        Cursor pendingTaskCursor = null;
        try {
            Uri uri = Uri.parse("content://com.welvador.nvtraiqos.db.provider.TraiQosContentProvider/taskCounter");
            pendingTaskCursor = cpc.query(uri, new String[]
                            {"count"},
                    "user_id=?", new String[]
                            {"" + userId}, null);
            // Each row overwrites the count, so the last row wins: rows holding 2 then 5 leave 5,
            // and no rows leave the value unchanged.
            while (pendingTaskCursor.moveToNext()) {
                pendingTaskCount = pendingTaskCursor.getInt(pendingTaskCursor.getColumnIndex("count"));
                AppLogger.info(TAG, "accessContentProvider tasksCount : " + pendingTaskCount);
            }
        } catch (Exception e) {
        } finally {
            // The cursor and the provider client are released on every path, including after the
            // exception above.
            if (pendingTaskCursor != null) {
                pendingTaskCursor.close();
            }
            if (cpc != null) {
                cpc.release();
            }
        }
    }

    public final String requiredFieldMessage = "Required field";

    /**
     * On each edit, a blank or whitespace-only password shows the required-field error, for
     * example "  " trims to "" and is flagged; any other text clears the error.
     */
    public final void addPasswordWatcher() {
        passwordField.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                String passwordContent = getPasswordField(AccountsActivity.this).getText().toString();
                if (getPasswordField(AccountsActivity.this).getText() != null && passwordContent.trim().equals(""))
                    getPasswordField(AccountsActivity.this).setError(requiredFieldMessage);
                else getPasswordField(AccountsActivity.this).setError(null);
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }

    /**
     * These static helpers give the inner tasks and dialog listeners access to the activity's
     * fields and methods through an explicit instance.
     */
    public static CheckBox getCheckBox(AccountsActivity accounts) {
        return accounts.oidUserCheckBox;
    }

    public static Context getContext(AccountsActivity accounts) {
        return accounts.context;
    }

    public static void setGeoBondUser(AccountsActivity accounts, boolean geoBondUser) {
        accounts.geoBondUser = geoBondUser;
    }

    public static void triggerLogout(AccountsActivity accounts) {
        accounts.startLogoutTask();
    }

    public static void resetLoginFieldsFor(AccountsActivity accounts) {
        accounts.resetLoginFields();
    }

    /**
     * Same check as the password watcher: whitespace-only input shows the required-field error,
     * and other text clears it.
     */
    public final void addUsernameWatcher() {
        usernameField.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                String usernameContent = getUsernameField(AccountsActivity.this).getText().toString();
                if (getUsernameField(AccountsActivity.this).getText() != null && usernameContent.trim().equals(""))
                    getUsernameField(AccountsActivity.this).setError(requiredFieldMessage);
                else getUsernameField(AccountsActivity.this).setError(null);
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }

    /**
     * Written by the logout click, by LogoutTask before its request, and by LoginTask from a
     * successful JCP response.
     */
    public int userId;

    public static EditText getUsernameField(AccountsActivity accounts) {
        return accounts.usernameField;
    }

    public static EditText getPasswordField(AccountsActivity accounts) {
        return accounts.passwordField;
    }

    public final void performLogin() {
        String username, password;
        username = usernameField.getText().toString();
        // Limit -1 keeps empty trailing parts, and element 0 always exists, so "user1@x" becomes
        // "user1", "user1" stays "user1", and "@x" becomes "".
        String asd[] = username.split("@", -1);
        username = asd[0];
        AppLogger.info(TAG, "username " + username);
        password = passwordField.getText().toString();

        // Only emptiness is tested here, so a whitespace-only password still passes to LoginTask.
        if (!username.isEmpty() && !password.isEmpty()) {

            if (AppUtils.isNetworkConnected(context)) {
                new LoginTask(username, password).execute();

            } else {
                Toast.makeText(context, "Please connect to internet", Toast.LENGTH_LONG).show();
            }
            // The keyboard is hidden whether or not a network was available.
            inputMethodManager.hideSoftInputFromWindow(usernameField.getWindowToken(), 0);

        } else {
            // Only the first blank field gets an error, so with both fields blank only the
            // username is flagged. Input like "@x" is not blank, but reduces to an empty name, so
            // it falls through to clearing both errors.
            if (usernameField.getText() != null && usernameField.getText().toString().trim().equals(""))
                usernameField.setError(requiredFieldMessage);
            else if (passwordField.getText() != null && passwordField.getText().toString().trim().equals(""))
                passwordField.setError(requiredFieldMessage);
            else {
                usernameField.setError(null);
                passwordField.setError(null);
            }
        }
    }

    public static boolean isGeoBondUser(AccountsActivity accounts) {
        return accounts.geoBondUser;
    }

    public static SharedPreferences getPrefs(AccountsActivity accounts) {
        return accounts.prefs;
    }

    /**
     * Login task execute login request and wait for the response
     */
    public class LoginTask extends AsyncTask<Void, Void, Void> {
        /**
         * To show the progress while the credentials are validated
         */
        public ProgressDialog progressDialog;

        /**
         * Responses of the OID and JCP servers, the entered credentials and the user type
         */
        public String oidResponse = null, jcpResponse, userName, password, userType = null;
        /**
         * Response is True in the case of valid credentials are entered
         */
        public boolean isValidUser = false;

        /**
         * @param userName : Credential entered while filling the Login form
         * @param password : Credential entered while filling the Login form
         */
        public LoginTask(String userName, String password) {
            this.userName = userName;
            this.password = password;
        }

        @Override
        public void onPreExecute() {
            super.onPreExecute();

            // The dialog stays non-cancelable until onPostExecute dismisses it, so the form cannot
            // be resubmitted mid-request.
            progressDialog = new ProgressDialog(AccountsActivity.this);
            progressDialog.setCancelable(false);
            progressDialog.setMessage("Logging in...");
            progressDialog.show();
        }

        @Override
        public Void doInBackground(Void... params) {
            try {
                // The user type is fixed from geoBondUser at the start of the background run, so
                // ticking the box during the request has no effect.
                if (!isGeoBondUser(AccountsActivity.this)) {
                    userType = "RIL";

                } else {
                    userType = "BOND";
                }

                try {
                    // An IOException leaves oidResponse null, which onPostExecute reports as
                    // "Unable to connect server!".
                    oidResponse = AppUtils.getInstance(getContext(AccountsActivity.this)).loginToOidServer(userName, password, userType);
                } catch (IOException e) {
                    e.printStackTrace();
                }
                AppLogger.info(TAG, "Response from OID:" + (oidResponse != null ? "received" : "null"));
                if (oidResponse != null) {
                    // Failure is detected only by these substrings; any other response is treated
                    // as valid and parsed with Gson.
                    if (oidResponse.contains("errors") || oidResponse.contains("invalid_grant") || oidResponse.contains("Authentication Required")) {
                        isValidUser = false;
                    } else {
                        isValidUser = true;
                        Gson gson = new Gson();
                        GeoBondUserDetails geoBondUserDetails = gson.fromJson(oidResponse, GeoBondUserDetails.class);
                        // For "BOND" the stored user name is cut at the first "@" and trimmed, so
                        // "user1@x" becomes "user1"; for "RIL" both the id and the user are set
                        // from the checksum.
                        if (userType.equalsIgnoreCase("BOND")) {
                            geoBondUserDetails.getUserDetails().setUserId(geoBondUserDetails.getUserDetails().getUserId());
                            if (geoBondUserDetails.getUserDetails().getUser() != null) {
                                String[] userNameArray = geoBondUserDetails.getUserDetails().getUser().split("@");
                                geoBondUserDetails.getUserDetails().setUser(userNameArray[0].trim());
                            }

                        } else {
                            geoBondUserDetails.getUserDetails().setUserId(geoBondUserDetails.getUserDetails().getCheckSum());
                            geoBondUserDetails.getUserDetails().setUser(geoBondUserDetails.getUserDetails().getCheckSum());
                        }
                        // Password and type are attached before saveUser, so the stored record
                        // carries them; the logout notifications later read the password from it.
                        geoBondUserDetails.setPassword(password);
                        geoBondUserDetails.setUserType(userType);
                        DebugLog.log(TAG, "UserName" + " From serverEmail : " + geoBondUserDetails.getUserDetails().getUser(), getContext(AccountsActivity.this));

                        // The user is saved before the JCP request, so if that request fails the
                        // record stays stored while the preference flag remains false.
                        DbController.getInstance(getContext(AccountsActivity.this)).saveUser(geoBondUserDetails);

                        try {
                            // An IOException leaves jcpResponse null, which onPostExecute reports
                            // as a connection failure.
                            jcpResponse = AppUtils.getInstance(getContext(AccountsActivity.this)).sendJcpRequest(geoBondUserDetails.getUserDetails().getUserName(), geoBondUserDetails.getAccessToken(), geoBondUserDetails.getUserType(), geoBondUserDetails.getUserDetails().getUser());
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                } else {
                    isValidUser = false;
                }
            } catch (Exception e) {
                // Fields keep whatever was set before the exception; for example, if parsing fails
                // after isValidUser became true, jcpResponse stays null and the connection-failure
                // toast is shown.
                AppLogger.info(TAG, "Error in connecting to server " + ":" + e.getMessage());
            }

            return null;
        }

        @Override
        public void onPostExecute(Void aVoid) {
            Log.d(TAG, "1Login successfully");
            super.onPostExecute(aVoid);
            try {
                if (progressDialog.isShowing()) progressDialog.dismiss();

                AppLogger.info(TAG, "response from JCP:" + jcpResponse + " and isValidUser:" + isValidUser);
                // Checks run in order: no OID response, rejected credentials, no JCP response,
                // then parsing; each failure clears the password field and shows a toast.
                if (oidResponse == null) {
                    getPasswordField(AccountsActivity.this).setText("");
                    getPasswordField(AccountsActivity.this).setError(null);
                    Toast.makeText(getContext(AccountsActivity.this), "Unable to connect server!",
                            Toast.LENGTH_SHORT).show();
                } else if (!isValidUser) {
                    getPasswordField(AccountsActivity.this).setText("");
                    getPasswordField(AccountsActivity.this).setError(null);
                    Toast.makeText(getContext(AccountsActivity.this), "Credentials are not valid",
                            Toast.LENGTH_SHORT).show();

                } else if (jcpResponse == null) {

                    getPasswordField(AccountsActivity.this).setText("");
                    getPasswordField(AccountsActivity.this).setError(null);
                    Toast.makeText(getContext(AccountsActivity.this), "Unable to connect server!",
                            Toast.LENGTH_SHORT).show();
                } else if (isValidUser && jcpResponse != null) {
                    // Login completes only when the parsed result equals "success", ignoring case;
                    // any other result leaves the form editable.
                    LoginResponseHolder response = AppUtils.parseLoginResponse(jcpResponse);
                    if (response != null) {
                        if (response.getResult() != null && response.getResult().equalsIgnoreCase("success")) {

                            GeoBondUserDetails geoBondUserDetails = DbController.getInstance(getContext(AccountsActivity.this)).getGeoBondUserDetails();
                            // The stored user is reloaded and updated with the server-assigned id,
                            // keyed by its user name.
                            DbController.getInstance(getContext(AccountsActivity.this)).updateUserId(response, geoBondUserDetails.getUserDetails().getUserName());
                            userId = response.getUserid();
                            SharedPreferences.Editor editor = getPrefs(AccountsActivity.this).edit();
                            editor.putBoolean("campaign_login_status", true);
                            // Recording the checkbox state lets updateLoginState tick the box
                            // again on later visits.
                            if (isGeoBondUser(AccountsActivity.this)) {
                                editor.putBoolean("geo_bond_user", true);
                            } else {
                                editor.putBoolean("geo_bond_user", false);
                            }
                            editor.commit();
                            getCheckBox(AccountsActivity.this).setClickable(false);
                            loginButton.setVisibility(View.GONE);
                            logoutButton.setVisibility(View.VISIBLE);
                            getUsernameField(AccountsActivity.this).setEnabled(false);
                            getPasswordField(AccountsActivity.this).setEnabled(false);
                            Toast.makeText(getContext(AccountsActivity.this), "Login Successfully!",
                                    Toast.LENGTH_SHORT).show();
                            Log.d(TAG, "Login successfully");
                            try {
                                // A second labelled "User Login" task is queued here, after the
                                // server confirmed the login.
                                new ContextStringTask(getContext(AccountsActivity.this), "User Login").executeOnExecutor(AsyncTask.SERIAL_EXECUTOR);
                            } catch (Exception exception) {

                            }
                            AppPreferences appPreferences = AppPreferences.getInstance(getContext(AccountsActivity.this));
                            appPreferences.setLoginStatusUrl(true);
                            // Announces the configured base URLs to the receiver action named
                            // here, now that the login status URL flag is set.
                            ServerConfigManager.getInstance(getContext(AccountsActivity.this)).broadcastBaseUrls("com.welvador.passivesdk.receiver.serverConfig", true);
                            // The activity finishes in both branches; the network check only
                            // decides whether a toast is shown first.
                            if (!NetworkUtils.getInstance(getContext(AccountsActivity.this)).isConnected()) {
                                Toast.makeText(getContext(AccountsActivity.this), "Network Not Available", Toast.LENGTH_SHORT).show();
                                finish();
                            } else finish();
                        } else {
                            Toast.makeText(getContext(AccountsActivity.this), "Failed to login", Toast.LENGTH_SHORT).show();
                        }
                    } else {
                        getPasswordField(AccountsActivity.this).setText("");
                        getPasswordField(AccountsActivity.this).setError(null);
                        Toast.makeText(getContext(AccountsActivity.this), "Failed to login",
                                Toast.LENGTH_LONG).show();
                    }
                }
            } catch (NoClassDefFoundError ex) {
            }
        }
    }

    public void updateLoginState() {

        // Every form state is derived from this preference flag, so a login with a stored user but
        // no flag still shows the logged-out form.
        boolean isLoggedIn = prefs.getBoolean("campaign_login_status", false);
        usernameField.setError(null);
        passwordField.setError(null);
        if (isLoggedIn) {
            UserDetails userDetails = new UserDetails();
            userDetails = DbController.getInstance(context).getUser();

            if (userDetails != null) {
                // The password field shows the stored checksum rather than the typed password, and
                // both fields are then disabled.
                usernameField.setText(userDetails.getUser());
                passwordField.setText(userDetails.getCheckSum());
            }

            usernameField.setEnabled(false);
            passwordField.setEnabled(false);
            loginButton.setVisibility(View.GONE);
            logoutButton.setVisibility(View.VISIBLE);
            if (prefs.getBoolean("geo_bond_user", false)) {
                oidUserCheckBox.setChecked(true);
            } else {
                oidUserCheckBox.setChecked(false);
            }
            // The checkbox is locked while logged in, so the user type cannot change until logout.
            oidUserCheckBox.setClickable(false);
        } else {
            oidUserCheckBox.setClickable(true);
            usernameField.setText("");
            passwordField.setText("");
            usernameField.setError(null);
            passwordField.setError(null);
            usernameField.setEnabled(true);
            passwordField.setEnabled(true);
            loginButton.setVisibility(View.VISIBLE);
            logoutButton.setVisibility(View.GONE);
        }
    }

    /**
     * Notifies the TRAI QoS package by starting its service, and only if that package is
     * installed. The "user_detail" bundle is always attached and is empty when no user is stored.
     * A "logout" status, ignoring case, goes under the "logout" extra; any other status goes under
     * "login".
     */
    public void broadcastTraiQosLogin(final Context context, String status) {
        GeoBondUserDetails geoBondUserDetails = DbController.getInstance(context).getDecryptedGeoBondUserDetails();
        AppLogger.info(TAG, "STATUS IS " + status);
        Intent intent = new Intent();
        if (geoBondUserDetails != null) {
            AppLogger.info(TAG, "Broadcast Sent context getapp " + context.getApplicationContext() + ", context  " + context);
            intent.putExtra("user_id", String.valueOf(geoBondUserDetails.getUserId()));
            intent.putExtra("accessToken", geoBondUserDetails.getAccessToken());
            intent.putExtra("refreshToken", geoBondUserDetails.getRefreshToken());
        }
        final Bundle bundle = new Bundle();
        if (geoBondUserDetails != null) {
            bundle.putInt("userId", geoBondUserDetails.getUserId());
            bundle.putString("user_password_key", geoBondUserDetails.getPassword());
            bundle.putString("userName", geoBondUserDetails.getUserDetails().getUserName());
            bundle.putString("userType", geoBondUserDetails.getUserType());
            bundle.putString("refreshToken", geoBondUserDetails.getRefreshToken());
            bundle.putString("accessToken", geoBondUserDetails.getAccessToken());
            bundle.putLong("trai_modified_time", geoBondUserDetails.getModifiedTime());
            bundle.putString("deviceID", AppUtils.getInstance(context).getStoredRegistrationId(context));
        }
        intent.putExtra("user_detail", bundle);
        if (status.equalsIgnoreCase("logout")) {
            intent.putExtra("logout", status);
        } else {
            intent.putExtra("login", status);
        }
        intent.setAction("com.welvador.nvtraiqos.getRegulatoryReportingTaskLoginLogout");
        // FLAG_INCLUDE_STOPPED_PACKAGES lets the intent reach the package even if it has never
        // been launched or was force-stopped.
        intent.addFlags(Intent.FLAG_INCLUDE_STOPPED_PACKAGES);

        try {
            if (AppUtils.isPackageInstalled("com.welvador.nvtraiqos", context)) {
                intent.setComponent(new ComponentName("com.welvador.nvtraiqos", "com.welvador.nvtraiqos.services.NotifyDataService"));
                // From Android O on, starting a service from the background must go through
                // startForegroundService.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    context.startForegroundService(intent);
                } else {
                    context.startService(intent);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            AppLogger.info(TAG, "getRegulatoryReprotingTaskLoginLogout() " + e.getMessage());
        }

    }

    /**
     * Sends an explicit broadcast to the web-performance receiver. When a user is stored, it
     * carries tokens, server endpoints and client credentials from ServerConfig, plus the user
     * details bundle; unlike the TRAI method, the bundle is omitted entirely when no user is
     * stored.
     */
    public void broadcastWebPerformanceLogin(final Context context, String status) {
        GeoBondUserDetails geoBondUserDetails = DbController.getInstance(context).getDecryptedGeoBondUserDetails();
        AppLogger.info(TAG, "STATUS IS " + status);
        Intent intent = new Intent();
        if (geoBondUserDetails != null) {
            AppLogger.info(TAG, "Broadcast Sent context getapp " + context.getApplicationContext() + ", context  " + context);
            intent.putExtra("user_id", String.valueOf(geoBondUserDetails.getUserId()));
            intent.putExtra("accessToken", geoBondUserDetails.getAccessToken());
            intent.putExtra("refreshToken", geoBondUserDetails.getRefreshToken());
            // Falls back to getUserName with a fixed domain suffix when no user value is stored;
            // if the user details object is null, no name is sent.
            if (geoBondUserDetails.getUserDetails() != null && geoBondUserDetails.getUserDetails().getUser() != null) {
                intent.putExtra("user_name", geoBondUserDetails.getUserDetails().getUser());
            } else {
                if (geoBondUserDetails.getUserDetails() != null) {
                    intent.putExtra("user_name", geoBondUserDetails.getUserDetails().getUserName() + "@corp.example");
                }
            }
            final String primaryHost = ServerConfig.primaryHost;
            final String secondaryHost = ServerConfig.oidLoginUrl;
            final String userNameWpt = ServerConfig.clientId;
            final String passwordWpt = ServerConfig.clientSecret;
            final String uploadBaseUrl = ServerConfig.combinedHost;
            final String headerTokenForesight = ServerConfig.tokenKey;
            final String cqHeader = ServerConfig.cqHeaderToken;
            intent.putExtra("base_url_upload", uploadBaseUrl);
            intent.putExtra("login_url_key", primaryHost);
            intent.putExtra("login_url_key_oid", secondaryHost);
            intent.putExtra("client_id", userNameWpt);
            intent.putExtra("client_secret", passwordWpt);
            intent.putExtra("token_key", headerTokenForesight);
            intent.putExtra("cq_header_token_foresight", cqHeader);
            intent.putExtra("KeyWptApkName", AppUtils.getInstance(context).getIpToolApkName());
            intent.putExtra("keyIpToolLaunchFromNv", true);
            intent.putExtra("deviceID", AppUtils.getInstance(context).getStoredRegistrationId(context));
            boolean isPreProd = false ;
            // isPreProd is always sent as false.
            intent.putExtra("isPreProd", isPreProd);
            final Bundle bundle = new Bundle();
            bundle.putInt("userId", geoBondUserDetails.getUserId());
            bundle.putString("user_password_key", geoBondUserDetails.getPassword());
            bundle.putString("userName", geoBondUserDetails.getUserDetails().getUserName());
            bundle.putString("userType", geoBondUserDetails.getUserType());
            bundle.putString("refreshToken", geoBondUserDetails.getRefreshToken());
            bundle.putString("accessToken", geoBondUserDetails.getAccessToken());
            bundle.putLong("trai_modified_time", geoBondUserDetails.getModifiedTime());
            bundle.putString("deviceID", AppUtils.getInstance(context).getStoredRegistrationId(context));
            intent.putExtra("user_detail", bundle);


        }
        if (status.equalsIgnoreCase("logout")) {
            intent.putExtra("logout", status);
        } else {
            intent.putExtra("login", status);
        }
        intent.setAction("com.welvador.webPerformance.getWebPerformanceTaskLoginLogout");
        // setFlags replaces any earlier flags, so the stopped-packages flag must be added after
        // it.
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
        intent.addFlags(Intent.FLAG_INCLUDE_STOPPED_PACKAGES);

        try {
            // With an explicit component, only that receiver class in that package gets the
            // broadcast.
            intent.setComponent(new ComponentName("com.jio.nptest", "com.jio.nptest.wpt.receiver.NotifyToAssignTask"));

        } catch (Exception e) {
            e.printStackTrace();
            AppLogger.info(TAG, "getRegulatoryReprotingTaskLoginLogout() " + e.getMessage());
        }
        context.sendBroadcast(intent);
    }

    /**
     * Sends only the user id, tokens and status. setPackage restricts the broadcast to the
     * GeoBondDrive package, and the stopped-packages flag lets it arrive even when that app is
     * stopped.
     */
    public void broadcastGeoBondDriveLogin(final Context context, String status) {
        GeoBondUserDetails geoBondUserDetails = DbController.getInstance(context).getDecryptedGeoBondUserDetails();
        AppLogger.info(TAG, "STATUS IS " + status);
        Intent intent = new Intent();
        if (geoBondUserDetails != null) {
            AppLogger.info(TAG, "Broadcast Sent context get app " + context.getApplicationContext() + ", context  " + context);
            intent.putExtra("user_id", String.valueOf(geoBondUserDetails.getUserId()));
            intent.putExtra("accessToken", geoBondUserDetails.getAccessToken());
            intent.putExtra("refreshToken", geoBondUserDetails.getRefreshToken());
        }
        if (status.equalsIgnoreCase("logout")) {
            intent.putExtra("logout", status);
        } else {
            intent.putExtra("login", status);
        }
        intent.setAction("com.welvador.nvgeobonddrive.getGeoBondDriveLoginLogout");
        intent.addFlags(Intent.FLAG_INCLUDE_STOPPED_PACKAGES);
        intent.setPackage("com.welvador.nvgeobonddrive");
        context.sendBroadcast(intent);
    }

}
