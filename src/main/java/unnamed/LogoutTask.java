/*
 * Runs a logout sequence for FriendsActivity around an empty background step. onPreExecute shows a
 * progress dialog. onPostExecute then cancels the activity's running friends tasks, refreshes the
 * friends screen through FriendsScreenManager, dismisses the dialog and marks the FriendsManager
 * session inactive.
 */
package unnamed;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;

import com.welvador.nvengineer.R;
import com.welvador.nvengineer.socialnetworks.activities.FriendsActivity;

public class LogoutTask extends AsyncTask<Void, Void, Void> {

    public FriendsActivity activity;
    public Context context;

    public ProgressDialog progressDialog;

    public LogoutTask(FriendsActivity friendsActivity) {
        this.activity = friendsActivity;
        // Read once here; if it is null, no dialog is created or dismissed.
        context = activity.context;
    }

    @Override
    public Void doInBackground(Void... voids) {
        return null;
    }

    @Override
    public void onPostExecute(Void aVoid) {
        super.onPostExecute(aVoid);

        // An exception in any step is printed and skips the steps after it, including the
        // dismissal and the session update.
        try {
            // Only tasks still RUNNING are cancelled, with interruption allowed; pending or
            // finished ones are left alone.
            if (activity.friendsTask != null && activity.friendsTask.getStatus() == Status.RUNNING) {
                activity.friendsTask.cancel(true);
            }
            if (activity.friendsSyncTask != null && activity.friendsSyncTask.getStatus() == Status.RUNNING) {
                activity.friendsSyncTask.cancel(true);
            }
            FriendsScreenManager.getInstance(context).onResumeFriends(activity);
            if (progressDialog != null && progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
            if (activity.context != null) {
                FriendsManager.getInstance(activity.context).setSessionActive(false);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onPreExecute() {
        super.onPreExecute();
        if (context != null) {
            progressDialog = new ProgressDialog(context);
            progressDialog.setMessage(activity.getString(R.string.logout_message));
            progressDialog.show();
        }
    }
}
