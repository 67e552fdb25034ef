/*
 * Checks runtime permissions and, when they are missing, shows a dialog that can't be cancelled
 * and that either sends the user to the app's system settings page or closes the app. One shared
 * instance lives in a static field and is built from the first Context given. dialogBuilder also
 * works as a guard: while it is non-null a dialog is taken to be open and further requests do
 * nothing, and each button resets it. A static flag on IPToolActivity is set when the user goes to
 * settings and cleared on deny.
 */
package unnamed;

import androidx.core.content.ContextCompat;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;
import android.util.Log;

import com.welvador.nvengineer.R;
import com.welvador.nvengineer.iptool.IPToolActivity;

public class PermissionHelper {

    public static PermissionHelper instance;
    public String tag = PermissionHelper.class.getSimpleName();
    public Context context;
    public AlertDialog.Builder dialogBuilder;

    public PermissionHelper(Context context) {
        this.context = context;
    }

    /**
     * Later calls ignore their argument and return the instance built from the first context.
     */
    public static PermissionHelper getInstance(Context context) {
        if (instance == null) {
            instance = new PermissionHelper(context);
        }
        return instance;
    }

    public void openAppSettings(Activity activity) {
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, Uri.parse("package:" + activity.getPackageName()));
        intent.addCategory(Intent.CATEGORY_DEFAULT);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        activity.startActivity(intent);
        // Only IPToolActivity gets its pending flag set; other activities just open the settings
        // page.
        if (activity instanceof IPToolActivity) {
            AppLogger.debug(tag, "onResume gotoAppSetting ");
            IPToolActivity.permissionCheckPending = true;
        }
    }

    public boolean hasPermissions(Context context, String... permissions) {
        // Below API 23, with a null context or with a null array, every permission counts as
        // granted; an empty array also returns true.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && context != null && permissions != null) {
            for (String permission : permissions) {
                if (ContextCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED) {
                    return false;
                }
            }
        }
        return true;
    }

    public void showPermissionDialog(final Activity activity) {
        // Non-null means an earlier dialog is still unanswered, so a second dialog is not stacked
        // on top of it.
        if (dialogBuilder != null){
            return;
        }
        Log.d("onChanged", "showCustomPermissionDialog(): " + AppConfig.getInstance(context).hasNoServers());
        dialogBuilder = new AlertDialog.Builder(activity, AlertDialog.THEME_HOLO_DARK);
        dialogBuilder.setTitle("Network Performance Test");
        dialogBuilder.setIcon(R.drawable.icon_extip);
        dialogBuilder.setMessage("Network Performance Test needs to access all the Permissions");
        // Not cancelable, so the user can only leave through the two buttons, and both of them
        // reset dialogBuilder.
        dialogBuilder.setCancelable(false);
        dialogBuilder.setPositiveButton("Allow", new DialogInterface.OnClickListener() {
            @Override public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                dialogBuilder = null;
                openAppSettings(activity);
            }
        });
        dialogBuilder.setNegativeButton("Deny", new DialogInterface.OnClickListener() {
            @Override public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                dialogBuilder = null;
                if (activity instanceof IPToolActivity) {
                    IPToolActivity.permissionCheckPending = false;
                }
                WorkOrderLog.getInstance(context).logEvent("WorkOrder", " WorkOrder permissions denied", "WorkOrder permissions denied at fetching workOrder");
                // Denying closes this activity and the activities below it in the task that share
                // its affinity.
                activity.finishAffinity();
            }
        });
        dialogBuilder.show();

    }
}
