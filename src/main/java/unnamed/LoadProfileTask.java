package unnamed;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;

import java.io.InputStream;

import com.welvador.nvengineer.socialnetworks.activities.FriendsActivity;

/**
 * Loads the user's own picture for the manage popup: the saved picture, else the picture at the
 * profile's address (then saved), and shows it round in the popup's owner picture.
 */
public class LoadProfileTask extends AsyncTask<Void, Void, Bitmap> {
    public FriendsActivity activity;

    public LoadProfileTask(FriendsActivity activity) {
        this.activity = activity;
    }

    @Override
    public Bitmap doInBackground(Void... params) {
        try {
            Bitmap picture = FriendsManager.getInstance(activity.context).getOwnerPic();
            SocialUser profile = activity.profileHelper;
            if (picture == null && profile != null && profile.getProfilePic() != null) {
                InputStream in = new ServerClient(activity.context).fetchBitmapStream(profile.getProfilePic());
                try {
                    picture = BitmapFactory.decodeStream(in);
                } finally {
                    if (in != null) {
                        in.close();
                    }
                }
                if (picture != null) {
                    FriendsManager.getInstance(activity.context).saveOwnerPic(picture);
                }
            }
            return picture;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    @Override
    public void onPostExecute(Bitmap picture) {
        if (picture != null) {
            activity.userPicBitmap = picture;
            if (activity.ownerPicView != null) {
                activity.ownerPicView.setImageBitmap(AppUtils.createCircularBitmap(picture.getWidth(), picture.getHeight(), picture));
            }
        }
    }
}
