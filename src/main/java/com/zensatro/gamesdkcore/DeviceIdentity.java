package com.zensatro.gamesdkcore;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.UUID;

/**
 * A random id made once and kept in the app's preferences.
 */
public class DeviceIdentity {
    public static String getGUID(Context context) {
        SharedPreferences sp = context.getSharedPreferences("device_identity", Context.MODE_PRIVATE);
        String guid = sp.getString("guid", null);
        if (guid == null) {
            guid = UUID.randomUUID().toString();
            sp.edit().putString("guid", guid).commit();
        }
        return guid;
    }
}
