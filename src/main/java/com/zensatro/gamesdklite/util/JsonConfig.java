/*
 * Stores key-value settings as one JSON object in localConfig.json in internal storage, through
 * FilesUtil. Each get or set reads and parses the whole file, and each set writes the whole object
 * back. When the file is missing, ensureJson first creates it holding {"init":true}. Getters
 * return false, "" or 0 for a key that is absent or JSON null.
 */
package com.zensatro.gamesdklite.util;

import android.content.Context;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

public class JsonConfig {
    private final static String CONFIG_FILE = "localConfig.json";

    public static boolean existsConfig(Context context) {
        return FilesUtil.checkFileExists(context, CONFIG_FILE);
    }

    public static String getRawString(Context context) {
        return FilesUtil.readTextFile(context, CONFIG_FILE);
    }

    /**
     * readTextFile returns null only when the file is absent; the file is then created with the
     * seed object and read again, so later reads find it.
     */
    private static JsonObject ensureJson(Context context) {
        String json = FilesUtil.readTextFile(context, CONFIG_FILE);
        if (json == null) {
            JsonObject jsonObject = new JsonObject();
            jsonObject.addProperty("init", true);
            FilesUtil.saveToFile(context, CONFIG_FILE, jsonObject.toString());
            json = FilesUtil.readTextFile(context, CONFIG_FILE);
        }
        return new Gson().fromJson(json, JsonObject.class);
    }

    /**
     * Read-modify-write: an existing key is overwritten and all other keys are kept. The return
     * value is saveToFile's result.
     */
    public static boolean setBoolean(Context context, String key, boolean value) {
        JsonObject jsonObject = ensureJson(context);
        jsonObject.addProperty(key, value);
        return FilesUtil.saveToFile(context, CONFIG_FILE, jsonObject.toString());
    }

    /**
     * Missing or null gives false; a value stored as a string "true" also reads as true through
     * getAsBoolean.
     */
    public static boolean getBoolean(Context context, String key) {
        JsonObject jsonObject = ensureJson(context);
        JsonElement jsonElement = jsonObject.get(key);
        boolean v = false;
        if (jsonElement != null && !jsonElement.isJsonNull()) {
            v = jsonElement.getAsBoolean();
        }
        return v;
    }

    public static boolean setString(Context context, String key, String value) {
        JsonObject jsonObject = ensureJson(context);
        jsonObject.addProperty(key, value);
        return FilesUtil.saveToFile(context, CONFIG_FILE, jsonObject.toString());
    }

    /**
     * getAsString also turns stored numbers and booleans into text, for example a value saved with
     * setInteger 5 reads back as "5".
     */
    public static String getString(Context context, String key) {
        JsonObject jsonObject = ensureJson(context);
        JsonElement jsonElement = jsonObject.get(key);
        String v = "";
        if (jsonElement != null && !jsonElement.isJsonNull()) {
            v = jsonElement.getAsString();
        }
        return v;
    }

    public static boolean setInteger(Context context, String key, Integer value) {
        JsonObject jsonObject = ensureJson(context);
        // A null value is stored as JSON null, which getInteger then reads back as 0.
        jsonObject.addProperty(key, value);
        return FilesUtil.saveToFile(context, CONFIG_FILE, jsonObject.toString());
    }

    /**
     * A missing key or a JSON-null value reads as 0.
     */
    public static Integer getInteger(Context context, String key) {
        JsonObject jsonObject = ensureJson(context);
        JsonElement jsonElement = jsonObject.get(key);
        return jsonElement == null || jsonElement.isJsonNull() ? 0 : jsonElement.getAsInt();
    }

}
