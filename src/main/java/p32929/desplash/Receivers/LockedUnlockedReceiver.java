/*
 * Changes the wallpaper after a set number of screen-off events, and starts AppServ after boot.
 * onReceive counts screen-offs against WallpaperSettings.interval. When the count is reached,
 * loadImageAndSetWallpaper either starts a new photo batch at a cycle boundary or picks a photo
 * and a URL size; startLoading then posts a Picasso load to the main looper. bitmapTarget applies
 * the wallpaper, optionally saves the file, and advances the persisted page counter. The context
 * field is set in onReceive, and the target's callbacks depend on it, so it must be set before any
 * load starts.
 */
package p32929.desplash.Receivers;

import android.Manifest;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.squareup.picasso.Picasso;
import com.squareup.picasso.Target;

import java.io.IOException;
import java.util.ArrayList;

import p32929.desplash.R;
import p32929.desplash.Services.AppServ;
import p32929.desplash.models.WallpaperItem;
import p32929.desplash.logging.AppConstants;
import p32929.desplash.logging.AppUtils;
import p32929.desplash.logging.NotificationHelper;
import p32929.desplash.logging.PrefsHelper;
import p32929.desplash.logging.WallpaperHelper;
import p32929.desplash.logging.WallpaperSettings;

public class LockedUnlockedReceiver extends BroadcastReceiver {

    Context context;

    /**
     * Static, so the count survives across receiver instances in the same process. It starts at 1
     * so that the current event is included in the comparison.
     */
    public static int intervalCounter = 1;


    String tag = getClass().getCanonicalName();

    /**
     * Set in loadImageAndSetWallpaper and read later by the posted runnable. If no quality flag is
     * true, it keeps the previous URL.
     */
    String imageUrl = "";

    WallpaperItem currentImage;

    Handler handler;
    Runnable loadRunnable;

    /**
     * Receives the result of the Picasso request started in startLoading. Every outcome ends by
     * removing the posted runnable from the handler.
     */
    Target bitmapTarget = new Target() {
        @Override
        public void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom from) {

            Log.d(tag, "onBitmapLoaded: ");

            //WallpaperChanger is setting
            AppUtils.setAsWallpaper(context, bitmap);
            // Clears the "Loading..." notification that onPrepareLoad posted.
            NotificationHelper.cancelNotification(context);

            ArrayList<String> permissionList = new ArrayList<>();
            permissionList.add(Manifest.permission.READ_EXTERNAL_STORAGE);
            permissionList.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);

            //Downloading the image
            if (WallpaperSettings.saveImage) {
                // Pre-decrement, so the stored value already counts this save: a saveTimes of 5
                // becomes 4, and 4 is persisted. The scan broadcast carries the Uri that saveImage
                // returns, so media apps can pick up the new JPEG.
                PrefsHelper.saveInt(AppConstants.saveTimesKey, --WallpaperSettings.saveTimes);
                Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, AppUtils.saveImage(bitmap, currentImage));
                context.sendBroadcast(intent);
            }

            //Incrementing the page
            PrefsHelper.saveInt(AppConstants.wallpaperCountKey, ++WallpaperSettings.page);

            //Removing callbacks of runnable
            handler.removeCallbacks(loadRunnable);

        }

        @Override
        public void onPrepareLoad(Drawable errorDrawable) {
            NotificationHelper.showNotification(context, "Loading...", "The new wallpaper", R.mipmap.ic_file_download_black_24dp);
            Log.d(tag, "onPrepareLoad: ");
        }

        @Override
        public void onBitmapFailed(Exception e, Drawable errorDrawable) {

            Log.d(tag, "onBitmapFailed: ");
            NotificationHelper.showNotification(context, "Failed to load", "The new wallpaper", R.mipmap.ic_file_download_black_24dp);

            //Incrementing the page
            PrefsHelper.saveInt(AppConstants.wallpaperCountKey, ++WallpaperSettings.page);

            handler.removeCallbacks(loadRunnable);

        }
    };




    /**
     * Either starts a new cycle or loads one wallpaper. With cycleLength 30, a page of 30 (or 0)
     * gives 30 % 30 == 0: the settings are logged, fetchRandomPhotos runs and the page resets to
     * 1, and no wallpaper is applied on that screen-off. A page of 7 loads a photo.
     */
    private void loadImageAndSetWallpaper() throws IOException {

        Log.d(tag, "loadImageAndSetWallpaper: Count: " + WallpaperSettings.page);

        //Once the counter reaches a multiple of 30 images, a new batch of images is fetched
        if (WallpaperSettings.page % AppConstants.cycleLength == 0) {

            WallpaperHelper.logAnalytics(context, "Status: " + WallpaperSettings.status + " Category: " + WallpaperSettings.category + " Orientation: " + WallpaperSettings.orientation+" Quality: "+WallpaperSettings.quality+" Save image: "+WallpaperSettings.saveImage);

            WallpaperHelper.fetchRandomPhotos();
            // The assignment inside the call sets the in-memory page and persists 1 in one step,
            // so the next change reads index 1 of the new batch.
            PrefsHelper.saveInt(AppConstants.wallpaperCountKey, WallpaperSettings.page = 1);

        } else {

            // When the photo at page is flagged, the one after it is used; at the last index the
            // photo at page is used again.
            boolean b = WallpaperHelper.photos.get(WallpaperSettings.page).isLoaded()
                    && WallpaperSettings.page + 1 < WallpaperHelper.photos.size();

            if (b) {
                currentImage = WallpaperHelper.photos.get(WallpaperSettings.page + 1);

            } else {
                currentImage = WallpaperHelper.photos.get(WallpaperSettings.page);

            }

            // The flags are checked in the order full, regular, small, and the first true flag
            // wins. For example, {false, true, true} selects getRegular().
            boolean[] ar = AppUtils.loadBooleanArray(AppConstants.selectedQualitiesKey, context);

            if (ar[0]) {
                imageUrl = currentImage.getFull();
            } else if (ar[1]) {
                imageUrl = currentImage.getRegular();
            } else if (ar[2]) {
                imageUrl = currentImage.getSmall();
            }

            Log.d(tag, "loadImageAndSetWallpaper: Count: " + WallpaperSettings.page + " URLSTRING: " + imageUrl);

            startLoading();

        }

    }


    /**
     * Sends the download to the main thread, where Picasso's into() is run. The handler is created
     * once and reused. Each call replaces loadRunnable, so the removeCallbacks calls in
     * bitmapTarget act on the latest runnable.
     */
    private void startLoading() {

        // The flag is set before the download finishes. That photo therefore counts as flagged in
        // later selection checks even if the load then fails.
        currentImage.setLoaded(true);

        if (handler == null) {
            handler = new Handler(Looper.getMainLooper());
        }

        loadRunnable = new Runnable() {
            @Override
            public void run() {

                Picasso.get()
                        .load(imageUrl)
                        .into(bitmapTarget);
            }
        };

        handler.post(loadRunnable);

    }



    @Override
    public void onReceive(Context myContext, Intent intent) {


        Log.d(tag, "onReceive: " + intent.getAction());

        // Kept so that bitmapTarget and startLoading, which run later, can reach it.
        context = myContext;

        // Opens the static preferences that the later saveInt calls in this class write through.
        PrefsHelper.getPrefs(context);

        if (intent.getAction().equals(Intent.ACTION_SCREEN_OFF)) {

            // Nothing is counted unless API data has been loaded and the status switch is on.
            if (WallpaperSettings.apiDataLoaded && WallpaperSettings.status) {

                if (AppUtils.isNetworkConnected(context)) {


                    WallpaperSettings.reportToActivity = false;

                    Log.d(tag, "onReceive: Count: "+intervalCounter+" Interval: "+WallpaperSettings.interval);

                    // interval acts as the number of screen-offs between changes: with 3, changes
                    // happen on every third.
                    if (intervalCounter >= WallpaperSettings.interval) {

                        // Resetting to 1 before loading means the next change again needs a full
                        // interval of screen-offs.
                        intervalCounter = 1;

                        try {

                            loadImageAndSetWallpaper();

                        } catch (IOException e) {
                            e.printStackTrace();
                        }

                    } else {
                        intervalCounter++;
                    }


                } else {
                    // Without a network the counter is left unchanged, so this screen-off does not
                    // count toward the interval.
                    NotificationHelper.showNotification(context, "Please turn on", "Your internet connection", R.mipmap.ic_file_download_black_24dp);
                }

            }
        }


        // After a normal or locked (direct) boot completes, starting AppServ registers the
        // screen-off receiver again and reloads the wallpaper data.
        if (intent.getAction().equals(Intent.ACTION_BOOT_COMPLETED) || intent.getAction().equals(Intent.ACTION_LOCKED_BOOT_COMPLETED)) {
            context.startService(new Intent(context, AppServ.class));
        }


    }
}
