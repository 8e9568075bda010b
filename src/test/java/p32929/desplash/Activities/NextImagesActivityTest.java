/*
 * Tests the list of loaded photos that opens from the main menu once the changer is on and a batch
 * of 30 is stored. openList builds the list from the menu's recorded intent. card scrolls to a
 * position so that its holder exists before the test reads it. saved gives the path where a
 * download is expected, named after the photographer text. The tests cover the card contents,
 * setting a wallpaper with the saved quality and target, a failed load, and downloading alone or
 * together with setting.
 */
package p32929.desplash.Activities;

import android.app.WallpaperManager;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Environment;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowWallpaperManager;

import java.io.File;
import java.util.Arrays;
import java.util.List;

import p32929.desplash.R;
import p32929.desplash.logging.WallpaperHelper;
import p32929.desplash.models.WallpaperItem;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class NextImagesActivityTest extends AppTestBase {

    private NextImagesActivity openList(MainActivity main) {
        menu(main, "Loaded Images");
        return Robolectric.buildActivity(NextImagesActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
    }

    private static View card(NextImagesActivity list, int position) {
        // Scrolling and idling first makes the adapter bind the holder; without that,
        // findViewHolderForAdapterPosition can return null for a position off screen.
        list.recyclerView.scrollToPosition(position);
        idle(100);
        return list.recyclerView.findViewHolderForAdapterPosition(position).itemView;
    }

    private static File saved(WallpaperItem photo) {
        return new File(Environment.getExternalStorageDirectory(), "DeSplash/" + photo.getPhotographer() + " on Unsplash.com.jpg");
    }

    @Test
    public void listsThePhotosWithTheirPicturesAndTitles() throws Exception {
        NextImagesActivity list = openList(turnedOn());
        assertEquals(30, list.adapter.getItemCount());
        View card = card(list, 3);
        // A card title is "beautiful image by" plus the photographer text, and position 3 holds
        // the fourth photographer.
        assertEquals("beautiful image by Photographer 4", ((TextView) card.findViewById(R.id.list_image_title)).getText().toString());
        final ImageView image = card.findViewById(R.id.list_image);
        // Picasso loads the picture on its own thread, so the test waits until the view shows a
        // bitmap of the expected width.
        waitFor(() -> image.getDrawable() instanceof BitmapDrawable && ((BitmapDrawable) image.getDrawable()).getBitmap().getWidth() == 106);
        shadowOf(list).clickMenuItem(android.R.id.home);
        assertTrue(list.isFinishing());
    }

    @Test
    public void setAsWallpaperUsesTheSavedQualityAndScreenOrReportsAFailure() throws Exception {
        MainActivity main = turnedOn();
        // Medium quality and the lock screen, chosen before the list opens, decide the outcome: a
        // bitmap 213 pixels wide on the lock screen, nothing on the home screen, and one "set"
        // notification.
        main.qualityButtons[1].performClick();
        main.setToButtons[1].performClick();
        NextImagesActivity list = openList(main);
        card(list, 0).performClick();
        clickInDialog("Set as Wallpaper");
        final ShadowWallpaperManager wallpapers = shadowOf(WallpaperManager.getInstance(app));
        waitFor(() -> wallpapers.getBitmap(WallpaperManager.FLAG_LOCK) != null);
        assertEquals(213, wallpapers.getBitmap(WallpaperManager.FLAG_LOCK).getWidth());
        assertNull(wallpapers.getBitmap(WallpaperManager.FLAG_SYSTEM));
        assertEquals(Arrays.asList("Knock! knock!: New wallpaper is set"), notifications());

        // Replacing photo 1 with one whose regular URL points at /img/none makes the load fail,
        // which posts the failure notification.
        WallpaperHelper.photos.set(1, new WallpaperItem("", "", api.baseUrl() + "/img/none", "", "", ""));
        card(list, 1).performClick();
        clickInDialog("Set as Wallpaper");
        waitFor(() -> notifications().contains("Failed to load: The new wallpaper"));
    }

    @Test
    public void downloadSavesThePhotoUnderItsOwnTitle() throws Exception {
        NextImagesActivity list = openList(turnedOn());
        card(list, 5).performClick();
        clickInDialog("Download");
        // The file appears asynchronously, so the test waits for it. It then checks that the file
        // is not empty, that the last broadcast is a media scan of that exact file, and that
        // downloading alone leaves the home screen wallpaper unset.
        final File file = saved(WallpaperHelper.photos.get(5));
        waitFor(file::exists);
        assertTrue(file.length() > 0);
        List<Intent> broadcasts = shadowOf(app).getBroadcastIntents();
        Intent scan = broadcasts.get(broadcasts.size() - 1);
        assertEquals(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, scan.getAction());
        assertEquals(Uri.fromFile(file), scan.getData());
        assertEquals(Arrays.asList("Knock! knock!: New wallpaper is downloaded"), notifications());
        ShadowWallpaperManager wallpapers = shadowOf(WallpaperManager.getInstance(app));
        assertNull(wallpapers.getBitmap(WallpaperManager.FLAG_SYSTEM));

        card(list, 6).performClick();
        // Both sets the picture on the home and lock screens and also saves it, with one combined
        // notification.
        clickInDialog("Both");
        waitFor(() -> notifications().contains("Knock! knock!: New wallpaper is set and downloaded"));
        assertTrue(saved(WallpaperHelper.photos.get(6)).exists());
        assertEquals(106, wallpapers.getBitmap(WallpaperManager.FLAG_SYSTEM).getWidth());
        assertEquals(106, wallpapers.getBitmap(WallpaperManager.FLAG_LOCK).getWidth());
    }
}
