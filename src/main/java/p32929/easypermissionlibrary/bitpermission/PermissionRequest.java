/*
 * Collects an activity, a callback and a permission list through chained setters, then hands them
 * to PermissionActivity. The list travels inside the intent under the "LIST" extra, while the
 * callback is passed directly to PermissionActivity.start together with that intent. The setters
 * can be called in any order, but request() has to come last; build() returns the same object
 * unchanged.
 */
package p32929.easypermissionlibrary.bitpermission;

import android.app.Activity;
import android.content.Intent;

import java.util.ArrayList;

/**
 * Builder for one permission request; request() starts PermissionActivity with the list.
 */
public class PermissionRequest {

    private Activity activity;
    private PermissionCallback callback;
    private ArrayList<String> permissions;

    private PermissionRequest(Activity activity) {
        this.activity = activity;
    }

    public static PermissionRequest with(Activity activity) {
        return new PermissionRequest(activity);
    }

    public PermissionRequest setCallback(PermissionCallback callback) {
        this.callback = callback;
        return this;
    }

    public PermissionRequest setPermissions(ArrayList<String> permissions) {
        this.permissions = permissions;
        return this;
    }

    public PermissionRequest build() {
        return this;
    }

    public void request() {
        Intent intent = new Intent(activity, PermissionActivity.class);
        intent.putStringArrayListExtra("LIST", permissions);
        PermissionActivity.start(activity, intent, callback);
    }
}
