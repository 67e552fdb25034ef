package unnamed;

import android.os.AsyncTask;

import com.welvador.nvengineer.socialnetworks.activities.FriendsActivity;

/**
 * Fetches the user's friends, family and friend requests from the server (the argument is the
 * user's netvelocity id). The answer goes through FriendsScreenManager.handleFriendsResponse; the
 * list, the map, the badge and the pending list are then shown again and the lists saved.
 */
public class FriendsSyncTask extends AsyncTask<String, Void, String> {
    public static final String FRIENDS_URL = ServerConfig.primaryHost + "/rest/Friends/getFriends/";
    public FriendsActivity activity;
    public boolean showProgress;
    public String comparisionJson;

    public FriendsSyncTask(FriendsActivity activity, boolean showProgress, String comparisionJson) {
        this.activity = activity;
        this.showProgress = showProgress;
        this.comparisionJson = comparisionJson;
    }

    @Override
    public void onPreExecute() {
        activity.isFetchInProgress = true;
    }

    @Override
    public String doInBackground(String... params) {
        try {
            return new ServerClient(activity.context).getFriendsJson(FRIENDS_URL, params[0]);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    @Override
    public void onPostExecute(String response) {
        activity.isFetchInProgress = false;
        FriendsManager.getInstance(activity.context).dismissDialogSafely(activity.progressDialog, activity.context);
        try {
            FriendsScreenManager manager = FriendsScreenManager.getInstance(activity.context);
            manager.handleFriendsResponse(response, comparisionJson, activity);
            if (response != null && !response.isEmpty()) {
                FriendsManager.getInstance(activity.context).setupFriendsRecycler(activity.context,
                        manager.friendsDisplay, manager.familyDisplay, manager.friendsRecyclerView);
                manager.refreshMap(showProgress, activity);
                manager.updateFriendBadge(activity);
                manager.updatePendingList(activity);
                manager.saveListInPreference(activity);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
