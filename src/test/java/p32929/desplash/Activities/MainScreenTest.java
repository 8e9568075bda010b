/*
 * Tests the main screen as a user meets it: the welcome pages on a first launch, category and
 * option choices that survive a relaunch, the settings dialog, the popup menu items and Back, the
 * line showing the automatic saves left, and the update notice driven by a versionCode value in
 * Firebase Realtime Database. Each test starts a fresh process through the base class, and all but
 * the first launch with the welcome pages already marked as completed.
 */
package p32929.desplash.Activities;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.view.KeyEvent;

import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import p32929.desplash.R;
import p32929.desplash.logging.AppConstants;
import p32929.desplash.logging.AppUtils;
import p32929.desplash.logging.PrefsHelper;
import p32929.desplash.logging.WallpaperSettings;
import p32929.easypermissionlibrary.bitpermission.PermissionActivity;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class MainScreenTest extends AppTestBase {

    @Test
    public void firstLaunchOpensThePagesThenHowToUse() {
        // No welcome flag is stored yet, so the first launch opens the welcome pages for result
        // with request code 1.
        MainActivity left = Robolectric.buildActivity(MainActivity.class).setup().get();
        ShadowActivity.IntentForResult pages = shadowOf(left).getNextStartedActivityForResult();
        assertEquals(1, pages.requestCode);
        MyWelcomeActivity welcome = Robolectric.buildActivity(MyWelcomeActivity.class, pages.intent).setup().get();
        // Backing out of the welcome pages sends their result code back, and the main screen then
        // finishes instead of staying open.
        welcome.onBackPressed();
        shadowOf(left).receiveResult(pages.intent, shadowOf(welcome).getResultCode(), null);
        assertTrue(left.isFinishing());

        // The welcome flag is still unset, so the pages open again; clicking through the four
        // buttons ends with RESULT_OK.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        pages = shadowOf(main).getNextStartedActivityForResult();
        welcome = Robolectric.buildActivity(MyWelcomeActivity.class, pages.intent).setup().get();
        for (String button : new String[]{"Next", "Next", "Next", "Done"}) {
            click(welcome.getWindow().getDecorView(), button);
        }
        assertEquals(Activity.RESULT_OK, shadowOf(welcome).getResultCode());
        shadowOf(main).receiveResult(pages.intent, Activity.RESULT_OK, null);
        // After RESULT_OK the main screen shows the how-to dialog; the test idles the looper
        // before reading the dialog text.
        idle(300);
        assertTrue(dialogText().contains("How to use DeSplash\n" + main.getString(R.string.howto2)));

        // Completing the pages once is remembered, so a third launch starts no activity for
        // result.
        MainActivity again = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertNull(shadowOf(again).getNextStartedActivityForResult());
    }

    @Test
    public void choicesAreSavedAndComeBackOnTheNextLaunch() {
        MainActivity main = launch();
        // Choosing the third category makes its icon fully opaque, dims the others and colours its
        // text with the accent colour; the choice is stored by name, in this case buildings.
        main.categoryTexts[2].performClick();
        assertEquals(1f, main.categoryIcons[2].getAlpha(), 0);
        assertTrue(main.categoryIcons[0].getAlpha() < 1f);
        assertEquals(main.getResources().getColor(R.color.colorAccent), main.categoryTexts[2].getCurrentTextColor());
        assertEquals(main.getResources().getColor(R.color.secondary_text), main.categoryTexts[0].getCurrentTextColor());
        assertEquals("buildings", PrefsHelper.getString(AppConstants.savedCategoryKey, ""));
        // The orientation, target and quality buttons each store their label. The target is also
        // stored as a boolean array with only the chosen index set, here index 1 of 3.
        main.orientationButtons[2].performClick();
        assertEquals("squarish", PrefsHelper.getString(AppConstants.savedOrientationKey, ""));
        main.setToButtons[1].performClick();
        assertEquals("lock screen", PrefsHelper.getString(AppConstants.setToWhatKey, ""));
        assertArrayEquals(new boolean[]{false, true, false}, AppUtils.loadBooleanArray(AppConstants.setToWhatKey, main));
        main.qualityButtons[1].performClick();
        assertEquals("medium", PrefsHelper.getString(AppConstants.savedQualityKey, ""));
        // Choosing medium quality also opens a dialog warning that higher quality can take longer.
        assertTrue(dialogText().contains("Higher quality images may take more time"));

        // A new launch reads the stored values back and restores each selection.
        MainActivity next = launch();
        assertEquals(1f, next.categoryIcons[2].getAlpha(), 0);
        assertTrue(next.orientationButtons[2].isChecked());
        assertTrue(next.qualityButtons[1].isChecked());
        assertTrue(next.setToButtons[1].isChecked());
    }

    @Test
    public void settingsDialogSavesTheIntervalAndTheSwitches() {
        MainActivity main = launch();
        // The third interval button means every 10 locks, and the description text changes at
        // once; the test checks WallpaperSettings and the preferences for 10 only after OK is
        // pressed.
        menu(main, "Settings");
        main.intervalButtons[2].performClick();
        assertEquals("Every 10 times the device locks", main.whenChangesText.getText().toString());
        clickInDialog("OK");
        assertEquals(10, WallpaperSettings.interval);
        assertEquals(10, PrefsHelper.getInt(AppConstants.savedIntervalKey, 0));

        // Reopening Settings from the on-screen item shows the stored interval still selected
        // along with its text.
        click(main.getWindow().getDecorView(), "Settings");
        assertTrue(main.intervalButtons[2].isChecked());
        assertEquals("Every 10 times the device locks", main.whenChangesText.getText().toString());
        // Turning notifications off is stored as false, and turning saving on starts the
        // permission request activity that the next lines build.
        main.notifySwitch.setChecked(false);
        main.saveSwitch.setChecked(true);
        idle(1000);
        assertFalse(WallpaperSettings.getNotified);
        assertFalse(PrefsHelper.getBoolean(AppConstants.getNotifiedKey, true));

        PermissionActivity ask = Robolectric.buildActivity(PermissionActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
        // Answering -1 (PackageManager.PERMISSION_DENIED) for both requested permissions makes the
        // app show a toast, switch saving back off and store false.
        ask.onRequestPermissionsResult(32929, shadowOf(ask).getLastRequestedPermission().requestedPermissions, new int[]{-1, -1});
        idle(1000);
        assertEquals("Permission is needed to save the image", ShadowToast.getTextOfLatestToast());
        assertFalse(main.saveSwitch.isChecked());
        assertFalse(PrefsHelper.getBoolean(AppConstants.saveImageKey, true));
    }

    @Test
    public void menuItemsAndBackOpenTheirScreens() {
        MainActivity main = launch();
        // The hardware menu key opens the same six-item popup that the dots image opens.
        main.onKeyUp(KeyEvent.KEYCODE_MENU, new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_MENU));
        assertEquals(6, main.popupMenu.getMenu().size());
        menu(main, "How to use");
        assertTrue(dialogText().contains("How to use DeSplash"));
        menu(main, "Remove Ads");
        assertTrue(dialogText().contains("Under development!"));
        menu(main, "Help us translate");
        // Help us translate starts a chooser that wraps an ACTION_SEND intent. With activity
        // checking on and no mail app able to handle it, the same item shows a toast instead.
        // Checking is turned off again so that later starts are only recorded.
        Intent chooser = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getAction());
        shadowOf(app).checkActivities(true);
        menu(main, "Help us translate");
        assertEquals("There are no email clients installed.", ShadowToast.getTextOfLatestToast());
        shadowOf(app).checkActivities(false);
        // Loaded Images is refused with a toast while the changer has not been turned on.
        menu(main, "Loaded Images");
        assertEquals("Please turn on Desplash first.", ShadowToast.getTextOfLatestToast());

        menu(main, "About");
        Intent about = shadowOf(main).getNextStartedActivity();
        // The about screen is built from the recorded intent; click fails the test unless a view
        // shows the expected version label.
        AboutActivity screen = Robolectric.buildActivity(AboutActivity.class, about).setup().get();
        click(screen.getWindow().getDecorView(), "Version 1.0");
        // Back finishes the main screen, and another AboutActivity start is recorded after the one
        // the test already consumed.
        main.onBackPressed();
        assertTrue(main.isFinishing());
        assertEquals(AboutActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void saveCountLineShowsTheSavesLeft() {
        MainActivity main = launch();
        // A first launch shows seven automatic saves left. Setting the stored count to 0 makes the
        // next launch show 0 and switch the line to the red colour.
        assertEquals("Next 7 image(s) will be saved automatically", main.leftRewardsText.getText().toString());
        PrefsHelper.saveInt(AppConstants.saveTimesKey, 0);
        main = launch();
        assertEquals("Next 0 image(s) will be saved automatically", main.leftRewardsText.getText().toString());
        assertEquals(main.getResources().getColor(R.color.figma_red), main.leftRewardsText.getCurrentTextColor());
    }

    @Test
    public void aNewerPublishedVersionAsksForTheUpdate() {
        // The screen listens to versionCode in the database: 1 brings no notice, 2 shows the
        // update dialog, and its Update button opens the market link.
        launch();
        DatabaseReference version = FirebaseDatabase.getInstance().getReference().child("versionCode");
        version.setValue(1);
        assertFalse(dialogText().contains("Notice!!"));
        version.setValue(2);
        assertTrue(dialogText().contains("Notice!!\nPlease update Desplash"));
        clickInDialog("Update");
        assertEquals("market://details?id=p32929.desplash", shadowOf(app).getNextStartedActivity().getDataString());

        // With activity checking on and only an http viewer registered, the market link cannot be
        // resolved, so Update falls back to the store's web page.
        ComponentName browser = new ComponentName("org.example.browser", "org.example.browser.Main");
        shadowOf(app.getPackageManager()).addActivityIfNotPresent(browser);
        IntentFilter web = new IntentFilter(Intent.ACTION_VIEW);
        web.addCategory(Intent.CATEGORY_DEFAULT);
        web.addDataScheme("http");
        shadowOf(app.getPackageManager()).addIntentFilterForActivity(browser, web);
        shadowOf(app).checkActivities(true);
        version.setValue(3);
        clickInDialog("Update");
        assertEquals("http://play.google.com/store/apps/details?id=p32929.desplash", shadowOf(app).getNextStartedActivity().getDataString());
    }
}
