package fcmcore.sdk.internal.logic.module.manager;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The anti-addiction module's saved state, in one SharedPreferences file: teen mode on or off,
 * its password, the game's config and the screens' orientation (key_fcm_orientation).
 */
public class FcmPrefs {

    public static final String NAME = "fcm_prefs";

    /** The stored value of the default's type (Integer, Boolean or String), else the default. */
    public static Object get(Context context, String key, Object defaultValue) {
        SharedPreferences sp = context.getSharedPreferences(NAME, Context.MODE_PRIVATE);
        if (defaultValue instanceof Integer) {
            return sp.getInt(key, (Integer) defaultValue);
        }
        if (defaultValue instanceof Boolean) {
            return sp.getBoolean(key, (Boolean) defaultValue);
        }
        return sp.getString(key, (String) defaultValue);
    }

    public static void put(Context context, String key, Object value) {
        SharedPreferences.Editor edit = context.getSharedPreferences(NAME, Context.MODE_PRIVATE).edit();
        if (value instanceof Integer) {
            edit.putInt(key, (Integer) value);
        } else if (value instanceof Boolean) {
            edit.putBoolean(key, (Boolean) value);
        } else {
            edit.putString(key, (String) value);
        }
        edit.commit();
    }
}
