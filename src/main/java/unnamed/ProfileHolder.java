package unnamed;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
import android.widget.ImageView;

import java.io.InputStream;

/**
 * Picks a new profile picture: showPicOptions offers the camera or the gallery, the activity hands
 * the result to handleActivityResult, which keeps the picture as Base64 (getPath, as the upload
 * reads it) and shows it. When the upload has finished (onNotify, through CallbackRegistry) that
 * picture is shown in the profile image view.
 */
public class ProfileHolder implements Listener {
    public static final int REQUEST_CAMERA = 1;
    public static final int REQUEST_GALLERY = 2;
    private final Context context;
    private ImageView profileImageView;
    private String path;

    public ProfileHolder(Context context, View anchor, int index) {
        this.context = context;
    }

    public void setProfileImageView(ImageView profileImageView) {
        this.profileImageView = profileImageView;
    }

    public String getPath() {
        return path;
    }

    public void showPicOptions() {
        new AlertDialog.Builder(context)
                .setTitle("Profile picture")
                .setItems(new String[]{"Camera", "Gallery"}, (dialog, which) -> {
                    Intent intent = which == 0 ? new Intent(MediaStore.ACTION_IMAGE_CAPTURE)
                            : new Intent(Intent.ACTION_GET_CONTENT).setType("image/*");
                    ((Activity) context).startActivityForResult(intent, which == 0 ? REQUEST_CAMERA : REQUEST_GALLERY);
                })
                .show();
    }

    public void handleActivityResult(int requestCode, int resultCode, Intent data, int imagePosition) {
        path = null;
        if (resultCode != Activity.RESULT_OK || data == null) {
            return;
        }
        try {
            Bitmap bitmap = null;
            if (requestCode == REQUEST_CAMERA && data.getExtras() != null) {
                bitmap = (Bitmap) data.getExtras().get("data");
            } else if (requestCode == REQUEST_GALLERY && data.getData() != null) {
                Uri uri = data.getData();
                try (InputStream in = context.getContentResolver().openInputStream(uri)) {
                    bitmap = BitmapFactory.decodeStream(in);
                }
            }
            if (bitmap == null) {
                return;
            }
            path = AppUtils.encodeBitmapToBase64(bitmap);
            if (profileImageView != null) {
                profileImageView.setImageBitmap(bitmap);
            }
        } catch (Exception e) {
            AppLogger.e("ProfileHolder", "handleActivityResult() " + e.getMessage());
        }
    }

    @Override
    public void onNotify() {
        if (path != null && profileImageView != null) {
            profileImageView.setImageBitmap(AppUtils.decodeBase64Bitmap(path));
        }
    }
}
