/*
 * Process-wide settings and load flags kept in public static fields. WallpaperHelper.loadSettings
 * fills most of them once from saved preferences, and the helpers read and change them directly.
 */
package p32929.desplash.logging;

public class WallpaperSettings {
    public static boolean reportToActivity = true;
    public static int page = 1;
    public static String orientation = "";
    public static String category = "";
    public static String quality = "low";
    public static boolean showPreview = true;
    public static int displayHeight;
    public static int displayWidth;
    public static boolean apiDataLoaded;
    public static int saveTimes;
    public static boolean getNotified;
    public static int maxCount;
    public static int interval;
    public static boolean status;
    public static boolean saveImage;
    public static boolean dbDataLoaded;
    public static boolean settingsLoaded;
}
