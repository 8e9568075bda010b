/*
 * Opens one private SharedPreferences file named "Data" on first use and exposes typed getters and
 * setters on it. getPrefs must run at least once before any get or save, because those methods use
 * the static prefs field directly. Writes use apply(), so they update memory at once and reach
 * disk asynchronously.
 */
package p32929.desplash.logging;

import android.content.Context;
import android.content.SharedPreferences;

public class PrefsHelper {

    public static SharedPreferences prefs;
    private static Context appContext;

    public static SharedPreferences getPrefs(Context context) {

        // Only the first call opens the file. Later calls just replace appContext.
        appContext = context;

        if (prefs == null) {
            prefs = context.getSharedPreferences("Data", Context.MODE_PRIVATE);
        }

        return prefs;

    }

    public static void saveInt(String key, int value) {

        // Each save opens and applies its own editor, so a loop such as saveBooleanArray issues
        // one apply per entry.
        prefs.edit().putInt(key, value).apply();

    }

    public static void saveString(String key, String value) {

        prefs.edit().putString(key, value).apply();

    }

    public static void saveBoolean(String key, boolean value) {

        prefs.edit().putBoolean(key, value).apply();

    }

    public static int getInt(String key, int defValue) {

        return prefs.getInt(key, defValue);

    }

    public static String getString(String key, String defValue) {

        return prefs.getString(key, defValue);

    }

    public static boolean getBoolean(String key, boolean defValue) {

        return prefs.getBoolean(key, defValue);

    }

}
