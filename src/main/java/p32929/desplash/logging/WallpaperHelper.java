/*
 * Fetches a batch of random photos from the Unsplash API, keeps them in the shared photos list and
 * a local SQL table, and turns a chosen entry into the wallpaper, a gallery image or both.
 * fetchRandomPhotos fills photos and the table, and loadPhotosFromDb rebuilds photos from the
 * table. setWallpaper reads photos by index, so one of those two must have run first. initDatabase
 * has to run before any database call, since database starts null. Settings come from
 * WallpaperSettings, which loadSettings fills once from preferences, and results are reported
 * through notifications and an optional ResultCallback.
 */
package p32929.desplash.logging;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.androidnetworking.AndroidNetworking;
import com.androidnetworking.error.ANError;
import com.androidnetworking.interfaces.JSONArrayRequestListener;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.Target;
import com.yarolegovich.lovelydialog.LovelyStandardDialog;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import p32929.desplash.Activities.MainActivity;
import p32929.desplash.R;
import p32929.desplash.callbacks.ResultCallback;
import p32929.desplash.models.WallpaperItem;
import p32929.sql.ColumnDef;
import p32929.sql.SqlBuilder;
import p32929.sql.SqlDatabase;

public class WallpaperHelper {

    public static SqlDatabase database;

    /**
     * Current batch; the count passed to setWallpaper is an index into this list.
     */
    public static ArrayList<WallpaperItem> photos = new ArrayList<>();
    private static ResultCallback callback;
    /**
     * Held in a static field because Picasso keeps only a weak reference to a Target; a local one
     * could be collected before the image arrives.
     */
    static Target bitmapTarget;
    private static FirebaseAnalytics analytics;
    private static String tag = "Lazy";
    /**
     * Set by the latest setWallpaper call and read later, when loadRunnable runs on the main
     * thread.
     */
    static String url = "";
    static Handler handler;
    static Runnable loadRunnable;

    // Inserts every loaded photo into the database and returns how many inserts succeeded
    public static int savePhotosToDb() {
        // Column numbers 1 to 6 follow the RAW to COUNT order declared in initDatabase. Each
        // insert result is kept and then counted; results true, false, true give 2.
        boolean[] inserted = new boolean[photos.size()];

        for (int i = 0; i < photos.size(); i++) {
            WallpaperItem item = photos.get(i);
            inserted[i] = database.addData(1, item.getRaw()).addData(2, item.getFull()).addData(3, item.getRegular()).addData(4, item.getSmall()).addData(5, item.getPhotographer()).addData(6, item.getCount()).insertRow();
        }
        int savedPhotos = 0;
        for (int i = 0; i < inserted.length; i++) {
            if (inserted[i])
                savedPhotos++;
        }
        return savedPhotos;
    }

    public static void setWallpaper(int count, final Context context, final boolean setToWallpaper, final boolean saveToGallery) {
        // count is a zero-based index into photos; a value outside 0..size-1 makes ArrayList.get
        // throw IndexOutOfBoundsException.
        final WallpaperItem item = photos.get(count);

        bitmapTarget = new Target() {
            @Override
            public void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom from) {
                Log.d(tag, "onBitmapLoaded: ");

                if (setToWallpaper) {
                    AppUtils.setAsWallpaper(context, bitmap);
                }

                // Clears any notification already showing before the result notification below is
                // posted.
                NotificationHelper.cancelNotification(context);

                if (saveToGallery) {
                    // The saved file's Uri is broadcast to the media scanner so the image appears
                    // in gallery apps.
                    Uri uri = AppUtils.saveImage(bitmap, item);
                    Intent mediaScanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
                    mediaScanIntent.setData(uri);
                    context.sendBroadcast(mediaScanIntent);
                }

                // Drops any still-queued copy of the load task now that this target has finished.
                handler.removeCallbacks(loadRunnable);
                // At most one notification is posted. The branch order picks the combined message
                // when both flags are set, and nothing is posted when both are false.
                if (saveToGallery && setToWallpaper) {
                    NotificationHelper.showNotificationThenCancel(context, "Knock! knock!", "New wallpaper is set and downloaded", R.mipmap.ic_file_download_black_24dp);
                } else if (saveToGallery) {
                    NotificationHelper.showNotificationThenCancel(context, "Knock! knock!", "New wallpaper is downloaded", R.mipmap.ic_file_download_black_24dp);
                } else if (setToWallpaper) {
                    NotificationHelper.showNotificationThenCancel(context, "Knock! knock!", "New wallpaper is set", R.mipmap.ic_file_download_black_24dp);
                }
            }

            @Override
            public void onPrepareLoad(Drawable placeHolderDrawable) {
                Log.d(tag, "onPrepareLoad: ");
            }

            @Override
            public void onBitmapFailed(Exception e, Drawable errorDrawable) {
                Log.d(tag, "onBitmapFailed: ");
                NotificationHelper.showNotificationThenCancel(context, "Failed to load", "The new wallpaper", R.mipmap.ic_file_download_black_24dp);
                // Pre-increments the shared page and saves the new value, so page 4 becomes 5 and
                // 5 is stored.
                PrefsHelper.saveInt(AppConstants.wallpaperCountKey, ++WallpaperSettings.page);
                handler.removeCallbacks(loadRunnable);
            }
        };

        // Index 0 picks the full URL, 1 the regular and 2 the small; the first true entry wins, so
        // full beats regular when both are selected.
        boolean[] selectedQualities = AppUtils.loadBooleanArray(AppConstants.selectedQualitiesKey, context);

        // Use the URL of the first selected quality
        if (selectedQualities[0]) {
            url = item.getFull();
        } else if (selectedQualities[1]) {
            url = item.getRegular();
        } else if (selectedQualities[2]) {
            url = item.getSmall();
        }

        // One main-looper handler is created lazily and reused across calls, so removeCallbacks in
        // the target works on the same queue the task was posted to.
        if (handler == null) {
            handler = new Handler(Looper.getMainLooper());
        }

        // Picasso's into(Target) must be called on the main thread, so the load is posted to the
        // main-looper handler instead of running on the caller's thread.
        loadRunnable = new Runnable() {
            @Override
            public void run() {
                Picasso.get().load(url).into(bitmapTarget);
            }
        };

        handler.post(loadRunnable);
    }


    public static void initDatabase(Context context) {
        // This column order fixes the indexes used by savePhotosToDb (addData 1 to 6) and
        // loadPhotosFromDb (getString 1 to 6); changing it means changing all three.
        database = SqlDatabase.init(context, "photo_store", null, 1).setTableName("PHOTOS").addColumn(new ColumnDef("RAW", new SqlBuilder().appendText().build())).addColumn(new ColumnDef("FULL", new SqlBuilder().appendText().build())).addColumn(new ColumnDef("REGULAR", new SqlBuilder().appendText().build())).addColumn(new ColumnDef("SMALL", new SqlBuilder().appendText().build())).addColumn(new ColumnDef("PHOTOGRAPHER", new SqlBuilder().appendText().build())).addColumn(new ColumnDef("COUNT", new SqlBuilder().appendText().build())).createTable();
    }

    public static void logAnalytics(Context context, String value) {
        Bundle params = new Bundle();
        params.putString("LOG", value);

        // The event name is the simple class name of the passed context, for example MainActivity,
        // and value is stored under the LOG key.
        getAnalytics(context).logEvent(context.getClass().getSimpleName(), params);
    }

    public static ArrayList<WallpaperItem> loadPhotosFromDb() {

        int c = 0;

        Cursor cursor = WallpaperHelper.database.getAllData();

        // Assigns a fresh list instead of reusing the old one, so code still holding the earlier
        // list keeps its old contents.
        photos = new ArrayList<>();
        photos.clear();

        while (cursor.moveToNext()) {

            c++;

            // Column 0 is skipped; columns 1 to 6 are read in the order savePhotosToDb wrote them.
            String raw = cursor.getString(1);
            String full = cursor.getString(2);
            String regular = cursor.getString(3);
            String small = cursor.getString(4);
            String photographer = cursor.getString(5);
            String cnt = cursor.getString(6);
            photos.add(new WallpaperItem(raw, full, regular, small, photographer, cnt));
        }
        cursor.close();

        Log.d(tag, "getPhotoDataDB: C: " + c);
        // Set even when the table is empty, in which case photos ends up empty.
        WallpaperSettings.dbDataLoaded = true;

        return photos;
    }

    public static void showUnderDevelopmentDialog(Context context) {
        new LovelyStandardDialog(context, LovelyStandardDialog.ButtonLayout.VERTICAL).setTopColorRes(R.color.teal_background).setIcon(R.mipmap.ic_alert_decagram_white_24dp).setTitle("Under development!").setMessage("Please, give us some time to develop this feature. Until then, please enjoy other features of Desplash. Thank you so much for understanding...").setPositiveButton("OK", null).show();
    }

    public static void fetchRandomPhotos() {
        // The assignment sets apiDataLoaded to false and stores that same false before the request
        // starts.
        PrefsHelper.saveBoolean(AppConstants.apiDataLoadedKey, WallpaperSettings.apiDataLoaded = false);

        Log.d(tag, "callUnsplashApi: Category: " + WallpaperSettings.category + " Orientation: " + WallpaperSettings.orientation + " Quality: " + WallpaperSettings.quality);
        photos = new ArrayList<>();
        Log.d(tag, "loadImageAndSetWallpaper: Count: " + WallpaperSettings.page);

        if (WallpaperSettings.page != 1) {
            // A new batch always starts at page 1, and that reset is saved before the request goes
            // out.
            PrefsHelper.saveInt(AppConstants.wallpaperCountKey, WallpaperSettings.page = 1);
        }

        if (WallpaperSettings.reportToActivity) {
            // MainActivity.appContext is cast to ResultCallback here, and both response handlers
            // below use this callback.
            callback = (ResultCallback) MainActivity.appContext;
        }

        // Asks for cycleLength random featured photos filtered by the saved orientation and
        // category. The response arrives asynchronously, so this method returns before photos is
        // filled.
        AndroidNetworking.get("https://api.unsplash.com/photos/random").addQueryParameter("client_id", AppUtils.decodeBase64(AppConstants.secondEncoded)).addQueryParameter("orientation", WallpaperSettings.orientation).addQueryParameter("count", "" + AppConstants.cycleLength).addQueryParameter("query", WallpaperSettings.category).addQueryParameter("featured", "1").build().getAsJSONArray(new JSONArrayRequestListener() {
            @Override
            public void onError(ANError error) {
                Log.d(tag, "onError: " + error.getErrorBody());
                PrefsHelper.saveBoolean(AppConstants.apiDataLoadedKey, WallpaperSettings.apiDataLoaded = false);

                if (WallpaperSettings.reportToActivity) {
                    callback.onResult(error.getErrorBody());
                }
            }

            @Override
            public void onResponse(JSONArray response) {
                Log.d(tag, "onResponse: " + response.toString());

                // Old rows are deleted only once a response has arrived; on error the previous
                // table contents stay in place.
                database.deleteAllData();

                photos.clear();

                for (int i = 0; i < response.length(); i++) {
                    // An entry missing any of these keys, description included, throws
                    // JSONException and is skipped. Later entries keep their position-based count,
                    // so if the second entry fails the stored counts are 1 and 3.
                    try {
                        JSONObject object = response.getJSONObject(i);
                        String raw = object.getJSONObject("urls").getString("raw");
                        String full = object.getJSONObject("urls").getString("full");
                        String regular = object.getJSONObject("urls").getString("regular");
                        String small = object.getJSONObject("urls").getString("small");

                        String photographer = object.getJSONObject("user").getString("name");
                        photographer = object.getString("description") + " by " + photographer;


                        photos.add(new WallpaperItem(raw, full, regular, small, photographer, String.valueOf(i + 1)));
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

                // total can be smaller than photos.size() when some inserts fail.
                int total = savePhotosToDb();

                Log.d(tag, "onResponse: Total: " + total);
                PrefsHelper.saveBoolean(AppConstants.apiDataLoadedKey, WallpaperSettings.apiDataLoaded = true);

                if (WallpaperSettings.reportToActivity) {
                    callback.onComplete();
                }

            }
        });
    }

    private static FirebaseAnalytics getAnalytics(Context context) {
        // The instance is created once and cached; later calls ignore their context and return the
        // cached instance.
        if (context != null && analytics == null) {
            analytics = FirebaseAnalytics.getInstance(context);
        }
        return analytics;
    }

    public static DatabaseReference getFirebaseRef() {
        Log.d(tag, "getFireRef: ");

        return FirebaseDatabase.getInstance().getReference();
    }

    public static void loadSettings(Context context) {

        // Preferences are read only once per process; later calls return at once, so a changed
        // preference is not picked up while settingsLoaded stays true.
        if (!WallpaperSettings.settingsLoaded) {

            PrefsHelper.getPrefs(context);
            // Defaults apply when nothing is saved: page 1, portrait, random category, low
            // quality, preview on, notifications on, saveTimes 7 and interval 1.
            WallpaperSettings.page = PrefsHelper.getInt(AppConstants.wallpaperCountKey, 1);
            WallpaperSettings.status = PrefsHelper.getBoolean(AppConstants.statusKey, false);
            WallpaperSettings.saveImage = PrefsHelper.getBoolean(AppConstants.saveImageKey, false);
            WallpaperSettings.orientation = PrefsHelper.getString(AppConstants.savedOrientationKey, "portrait");
            WallpaperSettings.category = PrefsHelper.getString(AppConstants.savedCategoryKey, "random");
            WallpaperSettings.quality = PrefsHelper.getString(AppConstants.savedQualityKey, "low");
            WallpaperSettings.showPreview = PrefsHelper.getBoolean(AppConstants.loadOrNotKey, true);
            WallpaperSettings.displayHeight = PrefsHelper.getInt(AppConstants.displayHeightKey, 0);
            WallpaperSettings.displayWidth = PrefsHelper.getInt(AppConstants.displayWidthKey, 0);
            WallpaperSettings.apiDataLoaded = PrefsHelper.getBoolean(AppConstants.apiDataLoadedKey, false);
            WallpaperSettings.saveTimes = PrefsHelper.getInt(AppConstants.saveTimesKey, 7);
            WallpaperSettings.getNotified = PrefsHelper.getBoolean(AppConstants.getNotifiedKey, true);
            WallpaperSettings.interval = PrefsHelper.getInt(AppConstants.savedIntervalKey, 1);

            WallpaperSettings.settingsLoaded = true;
        }
    }

}
