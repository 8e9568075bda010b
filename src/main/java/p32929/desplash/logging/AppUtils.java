/*
 * Static helpers shared by the service, the receiver and the screens. They start and stop AppServ,
 * register one shared screen-off receiver, save bitmaps to external storage, apply wallpapers,
 * store boolean arrays in preferences, check the network, and check versions through a Firebase
 * child listener. Static state here includes one Handler, one receiver instance, a cached
 * WallpaperManager and the runnable pending in scheduleTask. The array helpers call
 * PrefsHelper.getPrefs first, so the preferences exist before any read or write.
 */
package p32929.desplash.logging;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.WallpaperManager;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.util.Base64;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;

import com.google.firebase.database.ChildEventListener;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.yarolegovich.lovelydialog.LovelyStandardDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;

import p32929.desplash.R;
import p32929.desplash.Receivers.LockedUnlockedReceiver;
import p32929.desplash.Services.AppServ;
import p32929.desplash.models.WallpaperItem;

public class AppUtils {

    /**
     * new Handler() binds to the looper of the thread that first loads this class.
     */
    public static Handler handler = new Handler();

    /**
     * One shared instance, so unregisterScreenReceiver removes the same object that
     * registerScreenReceiver added.
     */
    public static LockedUnlockedReceiver receiver = new LockedUnlockedReceiver();

    private static String tag = "Methods";

    private static WallpaperManager wallpaperManager;

    private static Runnable pendingRunnable;

    private static int retryCount = 0;

    /**
     * Decodes the text as Base64 with DEFAULT flags, then reads the bytes as UTF-8. It returns an
     * empty string only if UTF-8 is unsupported, and malformed input throws
     * IllegalArgumentException from Base64.decode.
     */
    public static String decodeBase64(String str) {

        byte[] data = Base64.decode(str, Base64.DEFAULT);
        String text = "";
        try {
            text = new String(data, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return text;

    }

    /**
     * Debounces: each call cancels the previously pending callback before scheduling the new one,
     * so only the latest one runs. The delay is truncated to milliseconds, so 1.5 s becomes 1500
     * ms.
     */
    public static void scheduleTask(double tSec, Runnable callback) {
        handler.removeCallbacks(pendingRunnable);
        pendingRunnable = callback;
        handler.postDelayed(callback, (long) (tSec * 1000));
    }

    public static void startServiceIfNeeded(Context context) {

        if (!isServiceRunning(AppServ.class, context)) {
            Log.d(tag, "startService: Service started");
            context.startService(new Intent(context, AppServ.class));
        } else {
            Log.d(tag, "startService: Already service running");
        }

    }

    public static void stopServiceIfRunning(Context context) {

        if (isServiceRunning(AppServ.class, context)) {
            context.stopService(new Intent(context, AppServ.class));
            Log.d(tag, "stopService: Service stopped");
        }

    }

    /**
     * Compares the fully qualified class name with each running service. The Integer.MAX_VALUE
     * limit keeps the list from being cut off.
     */
    private static boolean isServiceRunning(Class<?> serviceClass, Context context) {

        ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        for (ActivityManager.RunningServiceInfo service : manager.getRunningServices(Integer.MAX_VALUE)) {
            if (serviceClass.getName().equals(service.service.getClassName())) {
                return true;
            }
        }
        return false;
    }

    /**
     * Only ACTION_SCREEN_OFF is added to the filter. A registration failure is caught and logged,
     * so the calling service keeps starting.
     */
    public static void registerScreenReceiver(Context context) {

        Log.d(tag, "startReceiver: Receiver starting");

        IntentFilter filter = new IntentFilter(); // Create a new IntentFilter object
        filter.addAction(Intent.ACTION_SCREEN_OFF); // Add our desired events

        try {
            context.registerReceiver(receiver, filter); // Register a receiver with our filter
        } catch (Exception e) {
            e.printStackTrace();
        }


    }

    /**
     * Unregistering a receiver that is not registered throws IllegalArgumentException. Catching it
     * lets onDestroy finish.
     */
    public static void unregisterScreenReceiver(Context context) {

        try {
            context.unregisterReceiver(receiver);
            Log.d(tag, "stopReceiver: Receiver stopped");
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Compares the installed versionCode with the remote one. For example, local 12 and remote 13
     * shows a non-cancelable dialog whose Update button opens the store, while remote 12 shows
     * nothing.
     */
    private static void checkForUpdate(Context context, int code) {

        PackageInfo pInfo = null;
        try {
            pInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        int localVersionCode = pInfo.versionCode;

        if (localVersionCode < code) {

            LovelyStandardDialog dialog = new LovelyStandardDialog(context, LovelyStandardDialog.ButtonLayout.VERTICAL)
                    .setTopColorRes(R.color.figma_red)
                    .setIcon(R.mipmap.ic_alert_decagram_white_24dp)
                    .setTitle("Notice!!")
                    .setCancelable(false)
                    .setMessage("Please update Desplash");

            dialog.setPositiveButton("Update", new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    openPlayStore(context);
                }
            }).show();

        }

    }

    /**
     * Writes a JPEG at quality 90 into the DeSplash folder under the external storage root, named
     * after the photographer. Slashes become underscores so the name cannot create subfolders:
     * "A/B" gives "A_B on Unsplash.com.jpg". The Uri is returned even when the write fails.
     */
    public static Uri saveImage(Bitmap finalBitmap, WallpaperItem photo) {

        Log.d(tag, "saveImage: Saving");

        String root = Environment.getExternalStorageDirectory().toString();

        File myDir = new File(root + "/DeSplash");

        // The result of mkdirs is ignored, so an already existing folder is fine.
        myDir.mkdirs();

        String fname = (photo.getPhotographer() + " on Unsplash.com.jpg")
                .replace('/', '_')
                .replace('\\', '_');


        Log.d(tag, "saveImage: FileName: " + fname);

        File file = new File(myDir, fname);

        Log.i(tag, "" + file);

        // A photo by the same photographer replaces the earlier file.
        if (file.exists()) file.delete();

        // try-with-resources closes the stream after both success and failure.
        try (FileOutputStream out = new FileOutputStream(file)) {
            finalBitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
            out.flush();
            Log.d(tag, "saveImage: Saved");

        } catch (Exception e) {
            e.printStackTrace();
            Log.d(tag, "saveImage: Not Saved");
        }

        return Uri.fromFile(file);

    }

    /**
     * Reads the set_to_what flags: index 0 targets the home screen (FLAG_SYSTEM), index 1 the lock
     * screen (FLAG_LOCK), and anything else both screens. On API N and above, setBitmap is given a
     * null crop (the whole bitmap) and allowBackup true. Below N, home and both fall back to the
     * plain setBitmap, and lock-only does nothing.
     */
    public static void setAsWallpaper(Context context, Bitmap bitmap) {

        Log.d(tag, "setAsWallpaper: WallpaperChanger setting");

        boolean[] ar = loadBooleanArray(AppConstants.setToWhatKey, context);
        wallpaperManager = WallpaperManager.getInstance(context.getApplicationContext());

        if (ar[0]) {

            try {

                if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.N) {
                    wallpaperManager.setBitmap(bitmap, null, true, WallpaperManager.FLAG_SYSTEM);
                } else {
                    wallpaperManager.setBitmap(bitmap);
                }

                Log.d(tag, "setAsWallpaper: WallpaperChanger is set HS");

            } catch (IOException e) {
                e.printStackTrace();
            }

        } else if (ar[1]) {

            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.N) {
                try {

                    if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.N) {
                        wallpaperManager.setBitmap(bitmap, null, true, WallpaperManager.FLAG_LOCK);
                    } else {
                        wallpaperManager.setBitmap(bitmap);
                    }
                    Log.d(tag, "setAsWallpaper: WallpaperChanger is set LS");

                } catch (IOException e) {
                    e.printStackTrace();
                }
            }

        } else {

            try {

                if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.N) {
                    // The lock screen is set first, then the home screen. In this branch any
                    // exception is caught, not only IOException.
                    wallpaperManager.setBitmap(bitmap, null, true, WallpaperManager.FLAG_LOCK);
                    wallpaperManager.setBitmap(bitmap, null, true, WallpaperManager.FLAG_SYSTEM);
                } else {
                    wallpaperManager.setBitmap(bitmap);
                }

                Log.d(tag, "setAsWallpaper: WallpaperChanger is set BS");

            } catch (Exception e) {
                e.printStackTrace();
            }
        }

    }

    /**
     * Tries the market: scheme first and falls back to the web store page if no app handles it.
     * The flags open the store as a separate document task that is kept out of history. The
     * fallback intent carries none of these flags.
     */
    private static void openPlayStore( Context context) {
        Uri uri = Uri.parse("market://details?id=" + context.getPackageName());
        Intent goToMarket = new Intent(Intent.ACTION_VIEW, uri);
        goToMarket.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY |
                Intent.FLAG_ACTIVITY_NEW_DOCUMENT |
                Intent.FLAG_ACTIVITY_MULTIPLE_TASK);
        try {
            context.startActivity(goToMarket);
        } catch (ActivityNotFoundException e) {
            context.startActivity(new Intent(Intent.ACTION_VIEW,
                    Uri.parse("http://play.google.com/store/apps/details?id=" + context.getPackageName())));
        }
    }

    /**
     * Reads the length from key + "_size" and each item from key + "_" + i. A missing size gives
     * an empty array, and missing items read as false. For example, "set_to_what" with size 3
     * reads set_to_what_0 through set_to_what_2.
     */
    public static boolean[] loadBooleanArray(String key, Context context) {
        PrefsHelper.getPrefs(context);
        int size = PrefsHelper.getInt(key + "_size", 0);
        boolean array[] = new boolean[size];
        for (int i = 0; i < size; i++)
            array[i] = PrefsHelper.getBoolean(key + "_" + i, false);
        return array;
    }

    /**
     * Writes the size first, then each item. Saving a shorter array leaves the old higher-index
     * entries stored, but loadBooleanArray never reads past the stored size.
     */
    public static void saveBooleanArray(boolean[] array, String key, Context context) {
        PrefsHelper.getPrefs(context);
        PrefsHelper.saveInt(key + "_size", array.length);
        for (int i = 0; i < array.length; i++) {
            PrefsHelper.saveBoolean(key + "_" + i, array[i]);
        }
    }

    /**
     * The context must be an Activity, or the cast throws ClassCastException.
     */
    public static DisplayMetrics getDisplayMetrics(Context context) {

        DisplayMetrics displayMetrics = new DisplayMetrics();
        ((Activity) context).getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        return displayMetrics;
    }

    /**
     * Returns true only when there is an active network and it reports connected.
     */
    public static boolean isNetworkConnected(Context appContext) {

        ConnectivityManager cm = (ConnectivityManager)
                appContext.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo netInfo = cm.getActiveNetworkInfo();
        return netInfo != null && netInfo.isConnected();
    }

    /**
     * Each added or changed child under the Firebase reference is parsed as an int version code
     * and passed to checkForUpdate. Firebase also fires onChildAdded for the children that exist
     * when the listener attaches. A non-numeric value throws NumberFormatException.
     */
    public static void listenForUpdates( Context context) throws PackageManager.NameNotFoundException {

        WallpaperHelper.getFirebaseRef().addChildEventListener(new ChildEventListener() {
            @Override
            public void onChildAdded(DataSnapshot dataSnapshot, String s) {
                Log.d(tag, "onChildAdded: "+dataSnapshot.getValue());
                int remoteVersionCode = Integer.parseInt(String.valueOf(dataSnapshot.getValue()));

                checkForUpdate(context, remoteVersionCode);
            }

            @Override
            public void onChildChanged(DataSnapshot dataSnapshot, String s) {
                Log.d(tag, "onChildChanged: "+dataSnapshot.getValue());
                int remoteVersionCode = Integer.parseInt(String.valueOf(dataSnapshot.getValue()));

                checkForUpdate(context, remoteVersionCode);
            }

            @Override
            public void onChildRemoved(DataSnapshot dataSnapshot) {
                Log.d(tag, "onChildRemoved: "+dataSnapshot.getValue());
            }

            @Override
            public void onChildMoved(DataSnapshot dataSnapshot, String s) {
                Log.d(tag, "onChildMoved: "+dataSnapshot.getValue());
            }

            @Override
            public void onCancelled(DatabaseError databaseError) {
                Log.d(tag, "onCancelled: "+databaseError.getMessage());
            }
        });

    }

    public static void noOp(Context context) {

    }

}
