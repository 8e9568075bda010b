/*
 * Checks PermissionHelper.request through the PermissionActivity it starts, with one callback
 * collecting every outcome in order. When both storage permissions are granted, the activity
 * finishes without asking and the callback gets onGranted. When WRITE is denied, only WRITE is
 * requested. A denied result and a cancelled request both report onDenied with just [WRITE].
 */
package p32929.easypermissionlibrary.request;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import p32929.desplash.Activities.AppTestBase;
import p32929.easypermissionlibrary.bitpermission.PermissionActivity;
import p32929.easypermissionlibrary.bitpermission.PermissionCallback;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class PermissionHelperTest extends AppTestBase {

    @Test
    public void reportsGrantedOrJustTheMissingPermission() {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        final List<String> results = new ArrayList<>();
        PermissionCallback callback = new PermissionCallback() {
            @Override
            public void onGranted() {
                results.add("granted");
            }

            @Override
            public void onDenied(ArrayList<String> missing) {
                results.add("denied " + missing);
            }
        };
        String read = Manifest.permission.READ_EXTERNAL_STORAGE, write = Manifest.permission.WRITE_EXTERNAL_STORAGE;
        ArrayList<String> both = new ArrayList<>(Arrays.asList(read, write));

        shadowOf(app).grantPermissions(read, write);
        PermissionHelper.request(both, host, callback);
        // Building the started intent into a PermissionActivity and setting it up runs its
        // onCreate. Finishing at once shows that nothing was asked.
        assertTrue(Robolectric.buildActivity(PermissionActivity.class, shadowOf(host).getNextStartedActivity()).setup().get().isFinishing());

        shadowOf(app).denyPermissions(write);
        PermissionHelper.request(both, host, callback);
        PermissionActivity ask = Robolectric.buildActivity(PermissionActivity.class, shadowOf(host).getNextStartedActivity()).setup().get();
        // The activity asks only for WRITE, because READ is still granted.
        String[] asked = shadowOf(ask).getLastRequestedPermission().requestedPermissions;
        assertArrayEquals(new String[]{write}, asked);
        // The result is delivered by hand, as the system would deliver it, with the asked array
        // and a denial.
        ask.onRequestPermissionsResult(32929, asked, new int[]{PackageManager.PERMISSION_DENIED});
        assertTrue(ask.isFinishing());

        // A cancelled request comes back with empty arrays.
        PermissionHelper.request(both, host, callback);
        ask = Robolectric.buildActivity(PermissionActivity.class, shadowOf(host).getNextStartedActivity()).setup().get();
        // Empty arrays, as for a cancelled request, still report WRITE as missing, which gives the
        // third entry of the list.
        ask.onRequestPermissionsResult(32929, new String[0], new int[0]);

        assertEquals(Arrays.asList("granted", "denied [" + write + "]", "denied [" + write + "]"), results);
    }
}
