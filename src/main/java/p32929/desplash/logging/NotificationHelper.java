/*
 * Posts one high-importance notification with a fixed ID. One method posts only when the user's
 * notify setting is on; the other always posts and removes it three seconds later. Both show
 * methods store the system NotificationManager in a shared static field, and cancelNotification
 * works only through that field, so it does nothing until one of them has run. From Android O on,
 * each call creates the same channel again before building, and because every post reuses one ID a
 * new notification replaces the previous one.
 */
package p32929.desplash.logging;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.support.v4.app.NotificationCompat;

public class NotificationHelper {

    static NotificationManager notificationManager;
    static String channelId = "channel-01";
    static String channelName = "Channel Name";
    static NotificationCompat.Builder builder;
    /**
     * Every post uses this ID, so posting again replaces the visible notification instead of
     * stacking a second one.
     */
    private static int NOTIFICATION_ID = 100;

    /**
     * Clears every notification this app has posted, not only ones from this class; the context
     * argument is not used.
     */
    public static void cancelNotification(Context context) {
        if (notificationManager != null)
            notificationManager.cancelAll();
    }

    public static void showNotification(Context context, String title, String contentText, int iconId) {

        // getNotified acts as the switch for this method; showNotificationThenCancel posts
        // whatever it is set to.
        if (WallpaperSettings.getNotified) {
            notificationManager = (NotificationManager) context.getSystemService(context.NOTIFICATION_SERVICE);

            // Notification channels exist only from Android O on; older versions ignore the
            // channel ID given to the builder.
            if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {

                int importance = NotificationManager.IMPORTANCE_HIGH;
                NotificationChannel mChannel = new NotificationChannel(channelId, channelName, importance);

                notificationManager.createNotificationChannel(mChannel);

                builder = new NotificationCompat.Builder(context, channelId)
                        .setSmallIcon(iconId)
                        .setContentTitle(title)
                        .setContentText(contentText);

            } else {
                builder = new NotificationCompat.Builder(context, channelId)
                        .setSmallIcon(iconId)
                        .setContentTitle(title)
                        .setContentText(contentText);
            }

            notificationManager.notify(NOTIFICATION_ID, builder.build());
        }

    }

    public static void showNotificationThenCancel(final Context context, String title, String contentText, int iconId) {

        notificationManager = (NotificationManager) context.getSystemService(context.NOTIFICATION_SERVICE);

        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {

            int importance = NotificationManager.IMPORTANCE_HIGH;
            NotificationChannel mChannel = new NotificationChannel(channelId, channelName, importance);

            notificationManager.createNotificationChannel(mChannel);

            builder = new NotificationCompat.Builder(context, channelId)
                    .setSmallIcon(iconId)
                    .setContentTitle(title)
                    .setContentText(contentText);

        } else {
            builder = new NotificationCompat.Builder(context, channelId)
                    .setSmallIcon(iconId)
                    .setContentTitle(title)
                    .setContentText(contentText);
        }

        notificationManager.notify(NOTIFICATION_ID, builder.build());

        // new Handler() binds to the calling thread's Looper, so this must be called on a thread
        // that has one, such as the main thread. After 3000 ms every app notification is cleared,
        // including any posted in between.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                cancelNotification(context);
            }
        }, 3000);
    }

}
