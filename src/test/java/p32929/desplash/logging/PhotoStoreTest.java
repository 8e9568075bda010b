/*
 * Checks that WallpaperHelper's photo store round-trips. Three items added to the static photos
 * list are saved, with savePhotosToDb reporting 3. They are read back in the same order with all
 * six fields equal. After deleteAllData, loadPhotosFromDb returns nothing.
 */
package p32929.desplash.logging;

import org.junit.Test;

import java.util.List;

import p32929.desplash.Activities.AppTestBase;
import p32929.desplash.models.WallpaperItem;

import static org.junit.Assert.assertEquals;

public class PhotoStoreTest extends AppTestBase {

    @Test
    public void storedPhotosComeBackInOrderAndDeletingLeavesNone() {
        WallpaperHelper.initDatabase(app);
        for (int i = 1; i <= 3; i++) {
            WallpaperHelper.photos.add(new WallpaperItem("raw" + i, "full" + i, "regular" + i, "small" + i, "title " + i, "" + i));
        }
        List<WallpaperItem> saved = WallpaperHelper.photos;
        assertEquals(3, WallpaperHelper.savePhotosToDb());

        List<WallpaperItem> loaded = WallpaperHelper.loadPhotosFromDb();
        assertEquals(3, loaded.size());
        for (int i = 0; i < 3; i++) {
            WallpaperItem a = saved.get(i), b = loaded.get(i);
            // Joining the six getters in the same order on both sides compares every field in one
            // assertion.
            assertEquals(a.getRaw() + a.getFull() + a.getRegular() + a.getSmall() + a.getPhotographer() + a.getCount(),
                    b.getRaw() + b.getFull() + b.getRegular() + b.getSmall() + b.getPhotographer() + b.getCount());
        }

        WallpaperHelper.database.deleteAllData();
        assertEquals(0, WallpaperHelper.loadPhotosFromDb().size());
    }
}
