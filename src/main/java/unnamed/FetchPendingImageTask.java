package unnamed;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.os.Build;
import android.text.Html;

import com.welvador.nvengineer.socialnetworks.activities.FriendsActivity;

import java.io.InputStream;

/**
 * Downloads a friend's image and stores it Base64 under PENDING_IMAGE in the "Friends"
 * preferences. It then attaches the image to the matching pending entry and refreshes the list and
 * badge.
 */
public class FetchPendingImageTask extends AsyncTask<String, String, String>
{

    public Context         context;
    public FriendsActivity activity;
    public Bitmap profileBitmap;
    public Friend friend;

    public FetchPendingImageTask(FriendsActivity activity,Friend friend)
    {
        this.activity = activity;
        this.friend = friend;
        this.context = this.activity.context;
    }

    @Override
    public void onPreExecute()
    {
        super.onPreExecute();

    }

    @Override
    public String doInBackground(String... params)
    {
        AppLogger.log(activity.logTag,"doInBackground() FetchingPendingImage");
        try
        {

            SharedPreferences prefs            = activity.context.getSharedPreferences("Friends", Context.MODE_PRIVATE);
            try
            {

                // Without a friend or an image URL nothing is downloaded, profileBitmap stays null
                // and nothing is stored.
                if(this.friend!=null && null!=this.friend.getImageUrl()){
                    ServerClient client       = new ServerClient(activity.context);
                    // Html.fromHtml turns entities such as &amp; back into plain characters before
                    // fetching.
                    InputStream imageStream   = client.fetchBitmapStream(Html.fromHtml(friend.getImageUrl()).toString());
                    try {
                        profileBitmap             = BitmapFactory.decodeStream(imageStream);
                    } finally {
                        if (imageStream != null) imageStream.close();
                    }
                }else{
                    AppLogger.log(activity.logTag,"image url is null");
                }


                if (profileBitmap != null)
                {
                    SharedPreferences.Editor editor = prefs.edit();
                    editor.putString("PENDING_IMAGE", AppUtils.encodeBitmapToBase64(profileBitmap));
                    // commit writes synchronously, which runs here on the background thread.
                    editor.commit();
                }
            }
            catch (Exception e)
            {
               AppLogger.logError(activity.logTag,"FetchImgFromHttp " +"Error In doInBackground(): " + android.util.Log.getStackTraceString(e));
            }
        }
        catch (Exception exc)
        {
            exc.printStackTrace();
        }
        return null;
    }

    @SuppressLint("NewApi")
    @Override
    public void onPostExecute(String result)
    {
        super.onPostExecute(result);
        AppLogger.log(activity.logTag,"onPostExecute() FetchingPendingImage");
        try
        {
            if (profileBitmap != null)
            {
                double size = 0;
                if (Build.VERSION.SDK_INT >= 19)
                    size = profileBitmap.getAllocationByteCount() / 1024;
                else
                    size = profileBitmap.getByteCount() / 1024;

                AppLogger.log(activity.logTag,"Size of ownerProfilePic: " + size + " KB");
            }


            String encodedOwnerPic = AppUtils.encodeBitmapToBase64(profileBitmap);
            // indexOf gives -1 when friend is not in pendingDisplay; such a friend is skipped and
            // the refresh calls still run.
            if(FriendsScreenManager.getInstance(activity.context).pendingDisplay!=null  && FriendsScreenManager.getInstance(activity.context).pendingDisplay.size() > 0 && FriendsScreenManager.getInstance(activity.context).pendingDisplay.indexOf(friend) >= 0 && FriendsScreenManager.getInstance(activity.context).pendingDisplay.get(FriendsScreenManager.getInstance(activity.context).pendingDisplay.indexOf(friend)) != null){
                FriendsScreenManager.getInstance(activity.context).pendingDisplay.get(FriendsScreenManager.getInstance(activity.context).pendingDisplay.indexOf(friend)).setEncodedPic(encodedOwnerPic);

            }

            // The list and badge refresh even when no image was fetched.
            FriendsScreenManager.getInstance(context).updatePendingList(activity);
            FriendsScreenManager.getInstance(context).updateFriendBadge(activity);

        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }
}
