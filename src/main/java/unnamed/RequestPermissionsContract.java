/*
 * Turns a permission array into a request Intent, and turns the returned Intent back into a map
 * from each permission to whether it was granted. getSynchronousResult checks each permission up
 * front and returns a ready map only when every one is already granted. A null or empty array
 * gives an empty map, and any denied permission gives null. parseResult pairs the permission and
 * grant-result arrays by index. It returns an empty map for a non-OK result code, a null intent or
 * either array missing.
 */
package unnamed;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

/**
 * A {@link ResultContract} that requests a set of permissions and maps each permission to
 * whether it was granted.
 */
public final class RequestPermissionsContract extends ResultContract<String[],
        Map<String, Boolean>> {

    static final String EXTRA_PERMISSIONS =
            "androidx.activity.result.contract.extra.PERMISSIONS";

    static final String EXTRA_PERMISSION_GRANT_RESULTS =
            "androidx.activity.result.contract.extra.PERMISSION_GRANT_RESULTS";

    static final String ACTION_REQUEST_PERMISSIONS =
            "androidx.activity.result.contract.action.REQUEST_PERMISSIONS";

    /**
     * Builds a request permission intent
     * @param input an array of permissions
     * @return an intent
     */
    public static Intent buildRequestIntent(String[] input) {
        // The permissions are stored under EXTRA_PERMISSIONS, the same key parseResult reads back.
        return new Intent(ACTION_REQUEST_PERMISSIONS)
                .putExtra(EXTRA_PERMISSIONS, input);
    }

    @Override
    public Intent createIntent(Context context, String[] input) {
        return buildRequestIntent(input);
    }

    @Override
    public SynchronousResult<Map<String, Boolean>> getSynchronousResult(
            Context context,
            String[] input
    ) {
        if (input == null || input.length == 0) {
            return new SynchronousResult<>(Collections.emptyMap());
        }
        boolean allGranted = true;
        // Every permission gets an entry, but the map is returned only when all are granted, so a
        // returned map holds true for each input.
        Map<String, Boolean> result = new SimpleMap<>();
        for (String input1 : input) {
            int permissionCheckResult = PermissionHelper
                    .checkSelfPermission(context, input1);
            boolean granted = permissionCheckResult
                    == PackageManager.PERMISSION_GRANTED;
            result.put(input1, granted);

            if (!granted) {
                allGranted = false;
            }
        }
        if (allGranted) {
            return new SynchronousResult<>(result);
        }
        return null;
    }

    @Override
    public Map<String, Boolean> parseResult(int resultCode, Intent intent) {
        if (resultCode != Activity.RESULT_OK) {
            return Collections.emptyMap();
        }
        if (intent == null) {
            return Collections.emptyMap();
        }
        String[] permissions =
                intent.getStringArrayExtra(EXTRA_PERMISSIONS);
        int[] grantResults =
                intent.getIntArrayExtra(EXTRA_PERMISSION_GRANT_RESULTS);
        if (grantResults == null || permissions == null) {
            return Collections.emptyMap();
        }
        Map<String, Boolean> result = new HashMap<>();
        // Example: permissions {A, B} with grants {PERMISSION_GRANTED, PERMISSION_DENIED} give
        // {A=true, B=false}; a repeated permission keeps its last result.
        for (int i = 0, size = permissions.length; i < size; i++) {
            result.put(permissions[i],
                    grantResults[i] == PackageManager.PERMISSION_GRANTED);
        }

        return result;
    }
}
