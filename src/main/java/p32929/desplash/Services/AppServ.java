/*
 * Keeps the screen-off receiver registered and the wallpaper data loaded while the service lives.
 * Each start command and each task removal registers AppUtils.receiver and reloads the settings,
 * the database and the stored photos. Destroying the service unregisters the receiver.
 * START_STICKY asks the system to recreate the service if it is killed.
 */
package p32929.desplash.Services;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.util.Log;

import p32929.desplash.logging.AppUtils;
import p32929.desplash.logging.WallpaperHelper;

public class AppServ extends Service {

    String tag = getClass().getCanonicalName();

    /**
     * Runs the settings, database setup and photo reload in that fixed order on every start or
     * task removal.
     */
    private void loadAll() {

        Log.d(tag, "loader: ");

        WallpaperHelper.loadSettings(this);
        WallpaperHelper.initDatabase(this);
        WallpaperHelper.loadPhotosFromDb();

    }



    @Override
    public IBinder onBind(Intent intent) {
        Log.d(tag, "onBind");
        // Only started, never bound: returning null refuses binding.
        return null;
    }

    @Override
    public void onDestroy() {
        Log.d(tag, "onDestroy: ");
        super.onDestroy();
        // Unregistering here pairs with the registration in onStartCommand. AppUtils catches the
        // error if the receiver is not registered.
        AppUtils.unregisterScreenReceiver(this);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        Log.d(tag, "onStartCommand");
        AppUtils.registerScreenReceiver(this);
        loadAll();
        return START_STICKY;
    }

    @Override
    public void onTaskRemoved(Intent rootIntent) {
        Log.d(tag, "onTaskRemoved");
        super.onTaskRemoved(rootIntent);
        // Re-registers and reloads when the user swipes the app's task away, so screen-off changes
        // continue.
        AppUtils.registerScreenReceiver(this);
        loadAll();
    }
}
