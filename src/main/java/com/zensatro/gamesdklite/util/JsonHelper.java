/*
 * Reads from a Gson JsonObject without null checks at the call site: a missing key and a JSON-null
 * value both count as absent and give the caller's default.
 */
package com.zensatro.gamesdklite.util;

import com.google.gson.JsonObject;

public class JsonHelper
{
    public static String getString(JsonObject json, String key, String dv)
    {
        if (json.get(key) != null && !json.get(key).isJsonNull())
        {
            return json.get(key).getAsString();
        }
        return dv;
    }

    public static int getInt(JsonObject json, String key, int dv)
    {
        if (json.get(key) != null && !json.get(key).isJsonNull())
        {
            return json.get(key).getAsInt();
        }
        return dv;
    }

    public static boolean hasValue(JsonObject json, String key)
    {
        if (json.get(key) != null && !json.get(key).isJsonNull())
        {
            return true;
        }
        return false;
    }
    /**
     * Also true when the value is an empty string, for example {"k":""}.
     */
    public static boolean isNullOrEmpty(JsonObject json, String key)
    {
        return getString(json,key,"").equals("");
    }
}
