package p32929.desplash.logging;

/**
 * Process-wide settings; most of them are filled from preferences by WallpaperHelper.loadSettings.
 */
public class WallpaperSettings {
    /**
     * When true, fetch results are reported to MainActivity through ResultCallback.
     */
    public static boolean featuredOnly = true;
    public static int page = 1;
    public static String orientation = "";
    public static String category = "";
    public static String quality = "low";
    public static boolean showPreview = true;
    public static int minWidth;
    public static int minHeight;
    public static boolean fetching;
    public static int interval;
    public static boolean autoRefresh;
    public static int maxCount;
    public static int sortOrder;
    public static boolean downloadEnabled;
    public static boolean setWallpaperEnabled;
    public static boolean notifyEnabled;
    public static boolean settingsLoaded;
}
