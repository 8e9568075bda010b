/*
 * Shared static values: the cycle length that paces photo batches, the preference key names used
 * through PrefsHelper, and three encoded strings.
 */
package p32929.desplash.logging;

public class AppConstants {

    /**
     * Pages per batch. LockedUnlockedReceiver fetches new photos whenever page % 30 == 0, for
     * example at a page of 30 or 60.
     */
    public static int cycleLength = 30;

    public static String statusKey = "statusSP";
    public static String saveImageKey = "saveImageSP";

    /**
     * The selected_* keys are base names for AppUtils' boolean arrays, which store
     * "selected_qualities_size", "selected_qualities_0" and so on.
     */
    public static String selectedCategoriesKey = "selected_categories";
    public static String savedCategoryKey = "saved_category";
    public static String selectedOrientationsKey = "selected_orientations";
    public static String savedOrientationKey = "saved_orientation";
    public static String selectedQualitiesKey = "selected_qualities";
    public static String savedQualityKey = "saved_quality";

    /**
     * Holds WallpaperSettings.page, which the receiver advances after each load attempt and resets
     * to 1 at each cycle boundary.
     */
    public static String wallpaperCountKey = "photoWallpaperCount";
    public static String loadOrNotKey = "loadOrNot";

    public static String displayHeightKey = "displayH";
    public static String displayWidthKey = "displayW";
    public static String apiDataLoadedKey = "apiDataLoaded";

    public static String saveTimesKey = "saveTimes";

    public static String getNotifiedKey = "getNotified";
    /**
     * Base key for the home/lock/both flags that setAsWallpaper reads.
     */
    public static String setToWhatKey = "set_to_what";

    public static String radioIntervalBoolsKey = "radio_button_interval_bools";
    public static String savedIntervalKey = "saved_interval";

    public static String firstEncoded = "Yjc4YzI2YzZkZmVhYmZiNjI1MTBmYzA1MTYzZjRmNjBlZGQ5ZGZmMjI1NTk5ZjBhNWVkYWFhZWQ2ZDgxMDgxNg==";
    public static String secondEncoded = "MzkyMjkwYjNlYjQyM2Q0NzcyNjZiZWNlODI0NzU5N2M1MmIzMDE2YmYzMjRmOWJhY2M4ZTdkNjViNzg2ODdiZA==";
    public static String thirdEncoded = "ZWNlNGZhNWVmYmU3NmJjZWMyNmJmOTgyZDdiN2VmOGIyN2JkODBkODMyZGJlOGE0MGJkOTU0NDQ4ZmM0MzIwYQ==";

}
