/*
 * Tests the screen-off wallpaper rotation under Robolectric. AppServ registers AppUtils.receiver
 * for ACTION_SCREEN_OFF and unregisters it when destroyed, and the stored batch of 30 photos comes
 * back after a restart. Each screen off advances the page at the set interval, can save the image,
 * and triggers a new fetch after page 30. Nothing changes while the status is off or the API data
 * is not loaded, and a missing network gives a warning notification. The tests share static state
 * on WallpaperSettings and WallpaperHelper, and they set those fields directly to steer the
 * receiver.
 */
package p32929.desplash.Receivers;

import android.app.WallpaperManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.ConnectivityManager;
import android.os.Environment;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowWallpaperManager;

import java.io.File;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import p32929.desplash.Activities.AppTestBase;
import p32929.desplash.Services.AppServ;
import p32929.desplash.logging.AppConstants;
import p32929.desplash.logging.AppUtils;
import p32929.desplash.logging.PrefsHelper;
import p32929.desplash.logging.WallpaperHelper;
import p32929.desplash.logging.WallpaperSettings;
import p32929.desplash.models.WallpaperItem;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class BackgroundChangerTest extends AppTestBase {

    /**
     * True only when the registered receiver is the very object in AppUtils.receiver (an identity
     * check) and its filter holds ACTION_SCREEN_OFF, so another receiver on the same action does
     * not count.
     */
    private boolean registered() {
        for (ShadowApplication.Wrapper wrapper : shadowOf(app).getRegisteredReceivers()) {
            if (wrapper.broadcastReceiver == AppUtils.receiver && wrapper.intentFilter.hasAction(Intent.ACTION_SCREEN_OFF)) {
                return true;
            }
        }
        return false;
    }

    private ServiceController<AppServ> startService() {
        // Calls create and then startCommand with flags 0 and start id 1, so onCreate runs before
        // onStartCommand as on a device.
        return Robolectric.buildService(AppServ.class).create().startCommand(0, 1);
    }

    private void screenOff() {
        app.sendBroadcast(new Intent(Intent.ACTION_SCREEN_OFF));
        idle(100);
    }

    @Test
    public void serviceRegistersTheReceiverAndLoadsTheStoredBatchAfterARestart() throws Exception {
        turnedOn();
        // Keeps the list fetched before the restart so its small URLs can be compared, index by
        // index, with the list AppServ loads from the store.
        List<WallpaperItem> fetched = WallpaperHelper.photos;
        newProcess();
        ServiceController<AppServ> service = startService();
        assertTrue(registered());
        assertEquals(30, WallpaperHelper.photos.size());
        for (int i = 0; i < 30; i++) {
            assertEquals(fetched.get(i).getSmall(), WallpaperHelper.photos.get(i).getSmall());
        }
        service.destroy();
        assertFalse(registered());
    }

    @Test
    public void everyNthScreenOffSetsTheNextPhotoAndEveryThirtiethFetchesAgain() throws Exception {
        turnedOn();
        startService();
        screenOff();
        // The change finishes asynchronously, so the test waits for it: the first screen off moves
        // the page from 1 to 2 and marks photo index 1 as loaded.
        waitFor(() -> WallpaperSettings.page == 2);
        assertTrue(WallpaperHelper.photos.get(1).isLoaded());
        ShadowWallpaperManager wallpapers = shadowOf(WallpaperManager.getInstance(app));
        // Both the system and the lock wallpaper receive the same 106-pixel-wide bitmap.
        assertEquals(106, wallpapers.getBitmap(WallpaperManager.FLAG_SYSTEM).getWidth());
        assertEquals(106, wallpapers.getBitmap(WallpaperManager.FLAG_LOCK).getWidth());

        WallpaperHelper.photos.get(2).setLoaded(true);
        screenOff();
        waitFor(() -> WallpaperSettings.page == 3);
        assertTrue(WallpaperHelper.photos.get(3).isLoaded());

        // With interval 3, the next two screen offs leave the page at 3 and the third one moves it
        // to 4, so the page changes on every third screen off.
        WallpaperSettings.interval = 3;
        WallpaperSettings.saveImage = true;
        screenOff();
        screenOff();
        idle(1000);
        assertEquals(3, WallpaperSettings.page);
        screenOff();
        waitFor(() -> WallpaperSettings.page == 4);
        // With saveImage on, the photo for the new page is written to DeSplash/<photographer> on
        // Unsplash.com.jpg in external storage.
        assertTrue(new File(Environment.getExternalStorageDirectory(), "DeSplash/" + WallpaperHelper.photos.get(4).getPhotographer() + " on Unsplash.com.jpg").exists());
        // The default of 7 is not the expected 6, so a missing key fails this check.
        assertEquals(6, PrefsHelper.getInt(AppConstants.saveTimesKey, 7));

        WallpaperSettings.interval = 1;
        // With interval 1, the next screen off takes page 29 to 30, the last index of the batch.
        WallpaperSettings.page = 29;
        WallpaperHelper.photos.get(29).setLoaded(true);
        screenOff();
        waitFor(() -> WallpaperSettings.page == 30);
        WallpaperSettings.page = 30;
        // The reference is captured so that a new fetch shows up as lastQuery becoming a different
        // object.
        final Map<String, String> before = api.lastQuery;
        screenOff();
        // A screen off at page 30 sends a new API query and refills the list with 30 photos, and
        // the wallpaper count then reads 1.
        waitFor(() -> api.lastQuery != before && WallpaperHelper.photos.size() == 30);
        assertEquals(1, PrefsHelper.getInt(AppConstants.wallpaperCountKey, 0));
    }

    @Test
    public void screenOffChangesNothingWhenOffOrEmptyAndWarnsWithoutNetwork() {
        // Calls launch without turnedOn, so the status starts off. The first screen off happens
        // with the status off, and the second with the status on but apiDataLoaded still false.
        // Neither one may move the page from 1 or set a system wallpaper.
        launch();
        startService();
        screenOff();
        WallpaperSettings.status = true;
        screenOff();
        idle(1000);
        assertEquals(1, WallpaperSettings.page);
        assertNull(shadowOf(WallpaperManager.getInstance(app)).getBitmap(WallpaperManager.FLAG_SYSTEM));

        WallpaperSettings.apiDataLoaded = true;
        // A null active network makes the device look offline to ConnectivityManager.
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        screenOff();
        assertEquals(Arrays.asList("Please turn on: Your internet connection"), notifications());
    }

    @Test
    public void bootStartsTheService() throws Exception {
        Intent boot = new Intent(Intent.ACTION_BOOT_COMPLETED);
        List<ResolveInfo> receivers = app.getPackageManager().queryBroadcastReceivers(boot, 0);
        // The manifest must declare exactly one receiver for BOOT_COMPLETED. It is built by
        // reflection from the resolved class name and handed the boot intent directly, and the
        // next started service must then be AppServ.
        assertEquals(1, receivers.size());
        ((BroadcastReceiver) Class.forName(receivers.get(0).activityInfo.name).newInstance()).onReceive(app, boot);
        assertEquals(AppServ.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
    }
}
