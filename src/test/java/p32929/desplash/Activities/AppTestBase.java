package p32929.desplash.Activities;

import android.app.Application;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Looper;
import android.support.v7.view.menu.MenuBuilder;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.firebase.database.FirebaseDatabase;
import com.squareup.picasso.PicassoProvider;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import p32929.desplash.Receivers.LockedUnlockedReceiver;
import p32929.desplash.logging.PrefsHelper;
import p32929.desplash.logging.WallpaperHelper;
import p32929.desplash.logging.WallpaperSettings;
import photoapi.PhotoApiServer;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/**
 * Each test is a new process start: the app's statics are reset as a new process would have them,
 * and the photo API stand-in serves the app's requests.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {

    protected static PhotoApiServer api;
    protected Application app;

    @Before
    public void newProcess() throws Exception {
        // Started once and kept in a static field, so every test in the JVM shares one server.
        // Port 0 lets the system pick a free port.
        if (api == null) {
            api = PhotoApiServer.start(0);
        }
        // Set before any screen starts, so the app's requests go to this server.
        System.setProperty("api.base.url", api.baseUrl());
        app = RuntimeEnvironment.getApplication();
        // Statics survive between tests in one JVM, so each one is put back to its fresh-process
        // value.
        PrefsHelper.prefs = null;
        WallpaperSettings.settingsLoaded = false;
        WallpaperSettings.reportToActivity = true;
        WallpaperHelper.photos = new ArrayList<>();
        LockedUnlockedReceiver.intervalCounter = 1;
        // Clearing the cached FirebaseDatabase instance makes getInstance() build a new one for
        // this test.
        Field database = FirebaseDatabase.class.getDeclaredField("instance");
        database.setAccessible(true);
        database.set(null, null);
        // Registers Picasso's provider under the app's authority, so Picasso has a context before
        // any image loads.
        Robolectric.setupContentProvider(PicassoProvider.class, "p32929.desplash.com.squareup.picasso");
    }

    /** Launches the main screen after the welcome pages were completed once. */
    protected MainActivity launch() {
        // commit() writes synchronously, so the flag is stored before MainActivity checks it.
        app.getSharedPreferences("welcome_screen", Context.MODE_PRIVATE).edit()
                .putBoolean(MyWelcomeActivity.class.getName(), true).commit();
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    /**
     * Moves the main looper's clock forward, running everything posted up to that time.
     */
    public static void idle(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /** Runs the main looper until the condition holds, for the app's network threads. */
    protected static void waitFor(Callable<Boolean> condition) throws Exception {
        // 400 rounds of 100 ms looper time plus 25 ms real sleep: about 40 s of looper time and 10
        // s of real time before failing.
        for (int i = 0; i < 400; i++) {
            idle(100);
            if (condition.call()) {
                return;
            }
            Thread.sleep(25);
        }
        fail("timed out");
    }

    /**
     * Depth-first, so texts come in layout order; the given list is filled and returned.
     */
    protected static List<TextView> texts(View view, List<TextView> found) {
        if (view instanceof TextView) {
            found.add((TextView) view);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                texts(((ViewGroup) view).getChildAt(i), found);
            }
        }
        return found;
    }

    /** All the texts of the latest dialog showing, one a line. */
    protected static String dialogText() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        // With no dialog, or a hidden one, this gives "", so a contains() check fails instead of
        // throwing.
        return dialog != null && dialog.isShowing() ? dialogText(dialog) : "";
    }

    protected static String dialogText(Dialog dialog) {
        StringBuilder text = new StringBuilder();
        for (TextView view : texts(dialog.getWindow().getDecorView(), new ArrayList<TextView>())) {
            text.append(view.getText()).append('\n');
        }
        return text.toString();
    }

    /** Clicks the view showing this label under root. */
    public static void click(View root, String label) {
        for (TextView view : texts(root, new ArrayList<TextView>())) {
            // Matches ignoring case and clicks only the first match.
            if (view.getText().toString().equalsIgnoreCase(label)) {
                view.performClick();
                idle(100);
                return;
            }
        }
        fail("no " + label);
    }

    protected static void clickInDialog(String label) {
        click(ShadowDialog.getLatestDialog().getWindow().getDecorView(), label);
    }

    /** Opens the menu from the three-dots image and chooses the item with this title. */
    protected static void menu(MainActivity main, String title) {
        // The click creates popupMenu, so it has to come before getMenu().
        main.dotsImage.performClick();
        Menu menu = main.popupMenu.getMenu();
        for (int i = 0; i < menu.size(); i++) {
            // There is no break, so every item with this title is performed.
            if (menu.getItem(i).getTitle().toString().equals(title)) {
                ((MenuBuilder) menu).performItemAction(menu.getItem(i), 0);
            }
        }
    }

    /** Launches the main screen and turns the changer on: a batch is fetched and stored. */
    protected MainActivity turnedOn() throws Exception {
        MainActivity main = launch();
        main.statusSwitch.setChecked(true);
        waitFor(() -> dialogText().contains("New Images Loaded"));
        return main;
    }

    /** The title and text of each notification showing. */
    protected List<String> notifications() {
        List<String> shown = new ArrayList<>();
        for (Notification n : shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications()) {
            // A missing title or text appears as "null".
            shown.add(n.extras.getCharSequence(Notification.EXTRA_TITLE) + ": " + n.extras.getCharSequence(Notification.EXTRA_TEXT));
        }
        return shown;
    }
}
