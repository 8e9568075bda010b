/*
 * Receives one permission request's outcome: all granted, or the denied names.
 */
package p32929.easypermissionlibrary.bitpermission;

import java.util.ArrayList;

public interface PermissionCallback {
    void onGranted();

    void onDenied(ArrayList<String> missing);
}
