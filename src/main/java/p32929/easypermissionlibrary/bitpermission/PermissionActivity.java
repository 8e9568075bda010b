/*
 * Runs a runtime permission request inside a helper activity and reports the outcome through a
 * static PermissionCallback. start stores the callback and launches the given intent, which should
 * carry the permission names under the LIST extra. onCreate reads those names and requests only
 * the ones not yet granted. When the system answers, or at once if nothing is missing,
 * notifyResult calls onGranted or onDenied with the still-missing list, clears the callback and
 * finishes without an animation.
 */
package p32929.easypermissionlibrary.bitpermission;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.view.WindowManager;

import java.util.ArrayList;

public class PermissionActivity extends AppCompatActivity {

    /**
     * Static so that start can hand it to the activity instance the system creates; calling start
     * again before the first request finishes replaces it.
     */
    private static PermissionCallback callback;
    private ArrayList<String> permissions;
    private final int requestCode = 32929;

    private static ArrayList<String> getMissingPermissions(Context context, String... permissions) {

        ArrayList<String> missingPermissions = new ArrayList<>();
        for (String permission : permissions) {
            if (isDenied(context, permission)) {
                missingPermissions.add(permission);
            }
        }

        return missingPermissions;
    }

    public static void start(Context context, Intent intent, PermissionCallback callback) {
        PermissionActivity.callback = callback;
        context.startActivity(intent);
    }

    private void notifyResult(ArrayList<String> missingPermissions) {
        if (missingPermissions != null && !missingPermissions.isEmpty()) {
            if (callback != null) {
                callback.onDenied(missingPermissions);
            }
        } else {
            if (callback != null) {
                callback.onGranted();
            }
        }

        // Cleared after reporting, so each callback is called at most once.
        callback = null;
        finish();
    }

    public static boolean isDenied(Context context, String permission) {
        return ContextCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED;
    }

    private void requestMissingPermissions() {

        ArrayList<String> missingPermissions = new ArrayList<>();
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(this, permission) != PackageManager.PERMISSION_GRANTED) {
                missingPermissions.add(permission);
            }
        }
        if (missingPermissions.size() > 0) {
            ActivityCompat.requestPermissions(this, missingPermissions.toArray(new String[missingPermissions.size()]), requestCode);
        } else {
            // Nothing is missing, so success is reported right away.
            notifyResult(missingPermissions);
        }
    }

    @Override
    public void finish() {
        super.finish();

        overridePendingTransition(0, 0);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        overridePendingTransition(0, 0);
        // Touches pass through this window and both transitions are turned off, so the activity
        // stays out of the user's way while the system dialog is shown.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);

        if (getIntent() != null && getIntent().hasExtra("LIST")) {
            permissions = getIntent().getStringArrayListExtra("LIST");
        }

        requestMissingPermissions();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {

        if (requestCode == this.requestCode) {
            // The missing list is rebuilt by checking each requested permission again rather than
            // from grantResults, so a permission granted elsewhere in the meantime counts as
            // granted.
            notifyResult(getMissingPermissions(this, this.permissions.toArray(new String[0])));
        }
    }
}
