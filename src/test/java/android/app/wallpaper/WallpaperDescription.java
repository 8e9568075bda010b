package android.app.wallpaper;

/**
 * Empty: Robolectric 4.18.1's ShadowWallpaperManager refers to this API 36 class, absent on SDK 35.
 */
public class WallpaperDescription {
}
