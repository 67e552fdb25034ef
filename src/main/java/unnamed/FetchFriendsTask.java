/*
 * Loads a saved friends list in the background, then refreshes the friends screen and starts a
 * sync, all through state held on the FriendsScreenManager singleton. onPreExecute sets the
 * activity's location-permission flag, can show a progress dialog, and gives the singleton three
 * new saved lists. If loadFriendsFromPreferences succeeds, doInBackground copies each non-null
 * saved list into its display list. onPostExecute builds the recycler, map, badge and pending
 * list, starts a FriendSearchTask and, unless a search is running, a FriendsSyncTask, then clears
 * the flag.
 */
package unnamed;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;

import com.welvador.nvengineer.socialnetworks.activities.FriendsActivity;

import java.util.ArrayList;

public class FetchFriendsTask extends AsyncTask< Void , Void , Void > {

    /**
     * Assigned in onPreExecute and handed to loadCarrierRank in doInBackground; AsyncTask runs
     * onPreExecute first, so it is set by then.
     */
    public SharedPreferences friendsPrefs;
    public Context appContext;
    public FriendsActivity activity;
    public boolean showProgress;
    public String taskType;

    public FetchFriendsTask(FriendsActivity activity, String taskType, boolean showProgress) {

        this.activity = activity;
        this.taskType = taskType;
        this.showProgress = showProgress;
        appContext = activity.context;
    }

    @Override
    public Void doInBackground(Void... Void) {

        try {
            AppLogger.log("async-test if", "doInBackground executed");

            // The display lists are replaced only when loading reports success; otherwise they
            // keep their previous contents.
            if (FriendsScreenManager.getInstance(appContext).loadFriendsFromPreferences(activity)) {

                if (FriendsScreenManager.getInstance(activity.context).listSavedFamily != null) {
                    FriendsScreenManager.getInstance(activity.context).familyDisplay = FriendsScreenManager.getInstance(activity.context).listSavedFamily;
                }
                if (FriendsScreenManager.getInstance(activity.context).listSavedFriends != null) {
                    FriendsScreenManager.getInstance(activity.context).friendsDisplay = FriendsScreenManager.getInstance(activity.context).listSavedFriends;
                }
                if (FriendsScreenManager.getInstance(activity.context).listSavedPending != null) {
                    FriendsScreenManager.getInstance(activity.context).pendingDisplay = FriendsScreenManager.getInstance(activity.context).listSavedPending;
                }
                // Runs after the lists are copied, using the preferences opened in onPreExecute.
                FriendsScreenManager.getInstance(activity.context).loadCarrierRank(friendsPrefs, activity);

            }

        } catch (OutOfMemoryError e) {

            // OutOfMemoryError is caught too, so any copies made before the failure remain and
            // onPostExecute still runs.
            e.printStackTrace();
        } catch (Exception e) {

            e.printStackTrace();
        }

        return null;
    }

    @Override
    public void onPostExecute(Void result) {

        super.onPostExecute(result);

        try {

            AppLogger.log(activity.logTag, "onPostExecute(): FetchFriendsFromPref");

            FriendsManager.getInstance(activity.context).setupFriendsRecycler
                    (activity.context, FriendsScreenManager.getInstance(activity.context).friendsDisplay, FriendsScreenManager.getInstance(activity.context).familyDisplay,
                            FriendsScreenManager.getInstance(activity.context).friendsRecyclerView);

            FriendsScreenManager.getInstance(appContext).refreshMap(showProgress, activity);

            FriendsScreenManager.getInstance(appContext).updateFriendBadge(activity);

            FriendsScreenManager.getInstance(appContext).updatePendingList(activity);

            FriendsScreenManager.getInstance(appContext).showFriendsView(activity);

            new FriendSearchTask(activity).execute();

            // The serial task type starts the sync with execute, on AsyncTask's default serial
            // executor. Any other value, including null, uses THREAD_POOL_EXECUTOR, so the sync
            // can run alongside other tasks.
            if ((taskType != null) && (taskType.equalsIgnoreCase("FETCHING_FRIENDS_TASK_IN_SERIAL"))) {

                if (!activity.isSearchRunning) {
                    AppLogger.log("async-test if", "onPost1  executed");
                    activity.friendsSyncTask = new FriendsSyncTask(activity, showProgress,null);
                    activity.friendsSyncTask.execute("" + activity.profileHelper.getUserId());
                }
            } else {

                if (!activity.isSearchRunning) {
                    AppLogger.log("async-test if", "onPost1  executed");
                    activity.friendsSyncTask = new FriendsSyncTask(activity, showProgress,null);
                    activity.friendsSyncTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, "" + activity.profileHelper.getUserId());
                }

            }

        } catch (Exception e) {

            e.printStackTrace();
        }

        // Runs even when the refresh above threw, clearing the flag set in onPreExecute.
        activity.isLocationPermissionAsked = false;
    }

    @Override
    public void onPreExecute() {

        try {

            super.onPreExecute();

            AppLogger.log(activity.logTag, "onPreExecute(): FetchFriendsFromPref");
            activity.isLocationPermissionAsked = true;
            friendsPrefs = activity.getSharedPreferences("Friends", Context.MODE_PRIVATE);
            if (showProgress) {

                try {

                    // A dialog that is already showing is reused rather than stacked, and
                    // setCancelable(false) stops the back key from dismissing it.
                    if (activity.progressDialog == null || !activity.progressDialog.isShowing()) {

                        activity.progressDialog = new ProgressDialog(activity.context);
                        activity.progressDialog.setMessage("Fetching friends...");
                        activity.progressDialog.setCancelable(false);
                        activity.progressDialog.show();
                    }

                } catch (Exception ex) {

                    ex.printStackTrace();
                }

            }

            //Allocate lists savedFriends, savedFamily and savedPending
            FriendsScreenManager.getInstance(activity.context).listSavedFriends = new ArrayList<>();
            // The lists are allocated on the UI thread before doInBackground runs, and the
            // background step reads them after loading.
            FriendsScreenManager.getInstance(activity.context).listSavedFamily = new ArrayList<>();
            FriendsScreenManager.getInstance(activity.context).listSavedPending = new ArrayList<>();
        } catch (Exception e) {

            e.printStackTrace();
        }

    }

}
