/*
 * Wraps one private preferences file behind static methods. init must run first, as the
 * application does on start; before that, every call throws NullPointerException on the null
 * field.
 */
package torvidex.com.smart_farm_boundary.constant;

import android.content.Context;
import android.content.SharedPreferences;

public class SharedPreferencesZenvus {
    private static final String PREFERENCES_NAME = "Zenvus_Preference";
    private static SharedPreferences preferences;

    public static void init(Context context) {
        preferences = context.getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE);
    }

    public static void putBoolean(String key, boolean value) {
        // apply writes to disk asynchronously, while reads see the new value at once.
        preferences.edit().putBoolean(key, value).apply();
    }

    public static boolean getBoolean(String key, boolean defValue) {
        return preferences.getBoolean(key, defValue);
    }

    public static String getString(String key, String defValue) {
        return preferences.getString(key, defValue);
    }
}
