package unnamed;

import android.os.AsyncTask;

import com.google.gson.Gson;
import com.welvador.nvengineer.socialnetworks.activities.FriendsActivity;

/**
 * Fetches the user's own profile from the server (the argument is the user's netvelocity id),
 * saves it and takes its last test result as the user's own result.
 */
public class FetchUserTask extends AsyncTask<String, Void, String> {
    public static final String USER_URL = ServerConfig.primaryHost + "/rest/User/getUser/";
    public FriendsActivity activity;

    public FetchUserTask(FriendsActivity activity) {
        this.activity = activity;
    }

    @Override
    public String doInBackground(String... params) {
        try {
            return new ServerClient(activity.context).getFriendsJson(USER_URL, params[0]);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    @Override
    public void onPostExecute(String response) {
        if (response == null || response.isEmpty()) {
            return;
        }
        try {
            UserProfile profile = new Gson().fromJson(response, UserProfile.class);
            FriendsManager.getInstance(activity.context).saveNvUserProfile(response);
            DbController.getInstance(activity.context).updateMyProfile(profile);
            FriendsScreenManager.getInstance(activity.context).updateLastTest(profile.getLastTestResult(), activity);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
