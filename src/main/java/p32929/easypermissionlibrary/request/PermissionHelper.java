/*
 * Casts the context to Activity, builds a PermissionRequest with the given permissions and
 * callback, then calls request; a context that is not an Activity throws ClassCastException.
 */
package p32929.easypermissionlibrary.request;

import android.app.Activity;
import android.content.Context;

import java.util.ArrayList;

import p32929.easypermissionlibrary.bitpermission.PermissionCallback;
import p32929.easypermissionlibrary.bitpermission.PermissionRequest;

public class PermissionHelper {

    public static void request(ArrayList<String> permissions, Context context, PermissionCallback callback) {
        PermissionRequest.with((Activity) context).setCallback(callback).setPermissions(permissions).build().request();
    }
}
