/*
 * Runs the app's first launch under Robolectric and saves pictures of it. The app is pointed at a
 * local photo API server through the api.base.url system property. The test builds whichever
 * activity the package's launch intent names, clicks through the welcome pages and feeds their
 * result code back to that activity. screenshot draws a screen's decor view into a bitmap and
 * writes it as a PNG; the qualifiers fix the screen at 360 by 640 dp at xhdpi.
 */
package p32929.desplash;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;

import com.squareup.picasso.PicassoProvider;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

import p32929.desplash.Activities.AppTestBase;
import p32929.desplash.Activities.MyWelcomeActivity;
import photoapi.PhotoApiServer;

import static org.robolectric.Shadows.shadowOf;

/**
 * The start: Robolectric hosts the app. Starts the photo API stand-in, launches the launcher
 * activity as Android would, goes through the welcome pages of a first launch and writes a PNG of
 * each screen under target/screens/. Run by `mvn test -Dtest=AppLauncher`.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class AppLauncher {

    @Test
    public void start() throws Exception {
        PhotoApiServer api = PhotoApiServer.start(0);
        System.setProperty("api.base.url", api.baseUrl());
        System.out.println("Photo API stand-in: " + api.baseUrl());
        // Picasso's content provider is registered by hand under its authority, so the app's image
        // loading has a provider to start from under Robolectric.
        Robolectric.setupContentProvider(PicassoProvider.class, "p32929.desplash.com.squareup.picasso");

        Intent launch = RuntimeEnvironment.getApplication().getPackageManager().getLaunchIntentForPackage("p32929.desplash");
        ActivityController<? extends Activity> main = Robolectric.buildActivity(
                Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class), launch).setup();

        // On a first launch the launch activity opens the welcome pages for result; the same
        // intent is used both to build that screen and to deliver its result code.
        Intent pages = shadowOf(main.get()).getNextStartedActivityForResult().intent;
        ActivityController<MyWelcomeActivity> welcome = Robolectric.buildActivity(MyWelcomeActivity.class, pages).setup();
        screenshot(welcome.get(), "welcome");
        for (String button : new String[]{"Next", "Next", "Next", "Done"}) {
            AppTestBase.click(welcome.get().getWindow().getDecorView(), button);
        }
        shadowOf(main.get()).receiveResult(pages, shadowOf(welcome.get()).getResultCode(), null);
        screenshot(main.get(), "main");
        api.stop();
    }

    static void screenshot(Activity activity, String name) throws Exception {
        // Idling the main looper first lets pending layout and posted work finish, so the decor
        // view has a size before the bitmap is created from that size.
        shadowOf(Looper.getMainLooper()).idle();
        View decor = activity.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
        decor.draw(new Canvas(bitmap));
        File file = new File("target/screens/" + name + ".png");
        // Creates the screens folder if it is missing; an existing file with the same name is
        // overwritten.
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screen: " + file.getAbsolutePath());
    }
}
