package unnamed;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;

/**
 * Explains why location is needed all the time and, on Allow, asks for background location.
 */
public class BackgroundLocationDialog extends AlertDialog {

    public static final int REQUEST_BACKGROUND_LOCATION = 104;

    public BackgroundLocationDialog(final Activity activity) {
        super(activity);
        setMessage("Allow location access all the time, so that signal data keeps its location while the app is in the background.");
        setButton(BUTTON_POSITIVE, "Allow", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                activity.requestPermissions(new String[]{Manifest.permission.ACCESS_BACKGROUND_LOCATION},
                        REQUEST_BACKGROUND_LOCATION);
            }
        });
        setButton(BUTTON_NEGATIVE, "Cancel", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
    }
}
