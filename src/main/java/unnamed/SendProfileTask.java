/*
 * Sends a profile JSON string to the server on a background thread, stores the raw reply, and
 * parses it into a UserProfile unless it reports an existing association. A non-cancelable
 * progress dialog is shown before the request and dismissed afterwards. The caller name given at
 * construction picks the result path: from the friends screen it updates stored profile images and
 * hands the profile to the friends screen manager, and from the home screen it opens the friends
 * screen. On failure from the home screen it calls facebookLogout, shows a toast, deletes the
 * stored profile and marks the session inactive.
 */
package unnamed;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.widget.Toast;

import com.google.gson.Gson;
import com.welvador.nvengineer.activity.HomeActivity;
import com.welvador.nvengineer.socialnetworks.activities.FriendsActivity;
import com.welvador.nvengineer.socialnetworks.beans.SocialNetwork;

public class SendProfileTask extends AsyncTask<String, String, String> {

    public static final String TAG = SendProfileTask.class.getSimpleName();
    public String sourceName = null;
    public SocialNetwork socialNetwork;

    public Context context;
    public ProgressDialog progressDialog;

    public String requestJson;
    /**
     * Static, so it keeps the last parsed profile after the task; doInBackground clears it before
     * each request.
     */
    public static UserProfile userResponse;

    /**
     * A null context means no dialog is created, no dialog is dismissed and openFriendsActivity
     * does nothing.
     */
    public SendProfileTask(SocialNetwork type, Context cont, String callFrom) {
        this.sourceName = callFrom;
        this.socialNetwork = type;
        this.context = cont;
        if (context != null)
            progressDialog = new ProgressDialog(context);
    }

    @Override
    public void onPreExecute() {
        super.onPreExecute();
        AppLogger.debug(TAG, "SendMyProfileToServer: onPreExecute()");
        if (progressDialog != null) {
            progressDialog.setMessage("Fetching Data...");
            progressDialog.show();
            // Made non-cancelable so the dialog stays until onPostExecute dismisses it.
            progressDialog.setCancelable(false);

        }
    }

    @Override
    public String doInBackground(String... param) {
        AppLogger.debug(TAG, "SendMyProfileToServer: doInBackground()");
        String response = null;
        // Cleared first so a failed or unparsed request leaves null rather than an earlier run's
        // profile.
        userResponse = null;
        try {
            requestJson = param[0];
            AppLogger.info(TAG, "requested_json : " + requestJson);
            // Strips line feeds and carriage returns, so a multi-line JSON request is sent as one
            // line.
            String trimmedJson = requestJson.replace("\n", "").replace("\r", "");
            AppLogger.debug(TAG, "Encrypted profile= " + trimmedJson);

            try {
                response = new ServerClient(context).setMyProfile(trimmedJson);
            } catch (Exception e1) {
                e1.printStackTrace();
                response = null;
            }
            if (response != null) {
                FriendsManager.getInstance(context).saveNvUserProfile(response);

            } else {
                // The save still runs on failure, but with null in place of a reply.
                FriendsManager.getInstance(context).saveNvUserProfile(null);
            }
            AppLogger.debug(TAG, "netVelocityUser response: " + response);
            // An "User already associated" response is saved but not parsed, so userResponse stays
            // null.
            if (response != null && !response.contains("User already associated")) {
                Gson gson = new Gson();
                // A parse failure is caught by the outer catch, leaving userResponse null and
                // response unchanged.
                userResponse = gson.fromJson(response, UserProfile.class);

            }

        } catch (Exception e) {
            e.printStackTrace();
        }

        // Returns the raw response either way; onPostExecute decides success from the static
        // userResponse, not from this value.
        if (response == null)
            return null;
        else
            return response;
    }

    @Override
    public void onPostExecute(String response) {
        super.onPostExecute(response);
        AppLogger.debug(TAG, "SendMyProfileToServer: onPostExecute(): response" + response);
        try {
            // Dismissal happens first, so the dialog closes whichever branch follows.
            if (context != null)
                FriendsManager.getInstance(context).dismissDialogSafely(progressDialog, context);

            // Success means a non-empty id parsed by this task.
            if (userResponse != null && userResponse.getId() != null && !userResponse.getId().isEmpty()) {
                if (sourceName != null
                        && sourceName.equalsIgnoreCase(FriendsActivity.class.getSimpleName())) {
                    if (userResponse != null) {
                        DbController.getInstance(context).updateMyProfileImages(userResponse.getImageUrl(), userResponse.getThumbnailUrl());

                    }

                    // The cast requires the context to be a FriendsActivity whenever the source
                    // name matches; otherwise the exception is swallowed by the catch below.
                    FriendsScreenManager.getInstance(context).handleProfileResponse(false, userResponse,
                            socialNetwork, sourceName,
                            (FriendsActivity) context);

                } else if (sourceName != null
                        && sourceName.equalsIgnoreCase(HomeActivity.class.getSimpleName())) {
                    openFriendsActivity(sourceName);
                }
                // The session is marked active only on this success path.
                FriendsManager.getInstance(context).setSessionActive(true);

            } else {
                AppLogger.debug(TAG, "invalidResponse from : " + sourceName);
                // Failures from any source other than the home screen are only logged, with no
                // logout or profile deletion.
                if (sourceName != null
                        && sourceName.equalsIgnoreCase(HomeActivity.class.getSimpleName())) {
                    FriendsManager.getInstance(context).facebookLogout();
                    Toast.makeText(context, "Profile could not be created due to server problem.",
                            Toast.LENGTH_LONG).show();
                    DbController.getInstance(context).deleteMyProfile();
                    FriendsManager.getInstance(context).setSessionActive(false);
                }

            }

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    public final void openFriendsActivity(String source) {
        if (context != null) {
            Intent friendsActivity = new Intent(context, FriendsActivity.class);
            // The receiving activity must read these exact key strings, spelled as they stand
            // here.
            friendsActivity.putExtra("FRINDS_SOCIAL_NETWORK", socialNetwork);
            friendsActivity.putExtra("FRIENDS_FROM", source);
            context.startActivity(friendsActivity);
        }

    }

}
