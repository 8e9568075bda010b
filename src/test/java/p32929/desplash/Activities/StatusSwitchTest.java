/*
 * Tests the status switch that turns the wallpaper changer on and off. Turning it on stores the
 * status, starts AppServ and fetches a batch from the photo API server, and the tests read that
 * server's last query. A refused connection or a missing network turns the switch back off. The
 * first test also checks the stored rows against the in-memory photo list, the battery
 * optimization exemption request, and a new fetch after a category or orientation change.
 */
package p32929.desplash.Activities;

import android.app.ActivityManager;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.ConnectivityManager;
import android.provider.Settings;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.util.Collections;
import java.util.Map;

import p32929.desplash.Services.AppServ;
import p32929.desplash.logging.AppConstants;
import p32929.desplash.logging.PrefsHelper;
import p32929.desplash.logging.WallpaperHelper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class StatusSwitchTest extends AppTestBase {

    @Test
    public void turningOnFetchesAndStoresABatch() throws Exception {
        final MainActivity main = launch();
        main.statusSwitch.setChecked(true);
        // The status flag and the service start are checked after one second of main looper time,
        // before the fetch has finished.
        idle(1000);
        assertTrue(PrefsHelper.getBoolean(AppConstants.statusKey, false));
        assertEquals(AppServ.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());

        waitFor(() -> dialogText().contains("New Images Loaded"));
        // The first dialog shown is the loading dialog, and it has been dismissed by the time the
        // loaded dialog appears.
        Dialog loading = ShadowDialog.getShownDialogs().get(0);
        assertTrue(dialogText(loading).contains("Loading..."));
        assertFalse(loading.isShowing());
        // With no category chosen, the fetch asks for 30 featured portrait photos with query
        // random and a non-empty client id.
        Map<String, String> query = api.lastQuery;
        assertFalse(query.get("client_id").isEmpty());
        assertEquals("portrait", query.get("orientation"));
        assertEquals("30", query.get("count"));
        assertEquals("random", query.get("query"));
        assertEquals("1", query.get("featured"));
        assertTrue(PrefsHelper.getBoolean(AppConstants.apiDataLoadedKey, false));
        Cursor rows = WallpaperHelper.database.getAllData();
        assertEquals(30, rows.getCount());
        assertEquals(30, WallpaperHelper.photos.size());
        // Rows come back ordered by ID and match the list by index: column 2 holds the full URL
        // and column 5 the photographer text, since column 0 is the key.
        for (int i = 0; rows.moveToNext(); i++) {
            assertEquals(WallpaperHelper.photos.get(i).getFull(), rows.getString(2));
            assertEquals(WallpaperHelper.photos.get(i).getPhotographer(), rows.getString(5));
        }
        rows.close();

        // OK on the loaded dialog requests the battery optimization exemption for this package.
        // Calling it again with activity checking on runs the path where that settings screen
        // cannot be resolved.
        clickInDialog("OK");
        Intent exemption = shadowOf(main).getNextStartedActivity();
        assertEquals(Settings.ACTION_REQUEST_IGNORE_BATTERY_OPTIMIZATIONS, exemption.getAction());
        assertEquals("package:p32929.desplash", exemption.getDataString());
        shadowOf(app).checkActivities(true);
        main.requestBatteryOptimizationExemption();
        shadowOf(app).checkActivities(false);

        // Changing the category or the orientation while the changer is on starts a new fetch,
        // which shows in the next query's parameters.
        main.categoryIcons[4].performClick();
        waitFor(() -> "nature".equals(api.lastQuery.get("query")));
        main.orientationButtons[1].performClick();
        waitFor(() -> "landscape".equals(api.lastQuery.get("orientation")));
    }

    @Test
    public void anUnreachableServerShowsTheErrorAndTurnsOff() throws Exception {
        // Connecting to port 1 on the loopback address is refused, so the fetch shows an error
        // dialog that names the refusal, and both the switch and the stored status go back to off.
        System.setProperty("api.base.url", "http://127.0.0.1:1");
        MainActivity main = launch();
        main.statusSwitch.setChecked(true);
        waitFor(() -> dialogText().contains("Error"));
        assertTrue(dialogText().contains("Connection refused"));
        idle(1000);
        assertFalse(main.statusSwitch.isChecked());
        assertFalse(PrefsHelper.getBoolean(AppConstants.statusKey, true));
    }

    @Test
    public void noNetworkWarnsAndTurnsOffStoppingTheService() {
        MainActivity main = launch();
        // Clearing the active network and reporting AppServ as running makes turning on warn about
        // the missing connection, switch back off and stop that service.
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        ActivityManager.RunningServiceInfo running = new ActivityManager.RunningServiceInfo();
        running.service = new ComponentName(app, AppServ.class);
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setServices(Collections.singletonList(running));

        main.statusSwitch.setChecked(true);
        idle(1000);
        assertTrue(dialogText().contains("won't work without an active internet connection"));
        idle(1000);
        assertFalse(main.statusSwitch.isChecked());
        assertEquals(AppServ.class.getName(), shadowOf(app).getNextStoppedService().getComponent().getClassName());
    }
}
