/*
 * Holds one entry of the device's history-account list. parseFrom turns each element of the body's
 * list array into an item, taking the nickname and bind flags from the entry's uinfo object when
 * there is one.
 */
package com.zensatro.gamesdklite.data;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.zensatro.gamesdklite.util.JsonHelper;

import java.util.ArrayList;

public class FastLoginItem {
    public String id;  // accountId;
    public String account;
    // fast用它判断是否设备
    public String device_id;

    // 是否绑定三方
    public boolean isBindGoogle;
    public boolean isBindFacebook;

    // 作为显示用的昵称 (若有UInfo为Nickname，否则用Account);
    public String nickname;
    public String head_img;

    // 判断是否设备（若为null，也属设备);
    public boolean isDevice() {
        return this.device_id == null;
    }

    public static ArrayList<FastLoginItem> parseFrom(JsonObject body) {
        ArrayList<FastLoginItem> list = new ArrayList<>();

        // Expects a "list" array, and each entry must carry id and account; device_id may be null.
        JsonArray arr = body.getAsJsonArray("list");
        for (JsonElement item : arr) {
            FastLoginItem fastLoginItem = new FastLoginItem();
            JsonObject entry = item.getAsJsonObject();
            // get returns null for a missing key, so an entry without id or account throws here
            // and the whole parse fails.
            fastLoginItem.id = entry.get("id").getAsString();
            fastLoginItem.account = entry.get("account").getAsString();
            fastLoginItem.device_id = JsonHelper.getString(entry, "device_id", null);
            // Entries whose uinfo is JSON null or missing show their account as the nickname.
            JsonObject uinfo = entry.get("uinfo") instanceof JsonObject ? entry.getAsJsonObject("uinfo") : null;
            if (uinfo != null) {
                // When uinfo is an object it must hold nickname; a missing key throws.
                fastLoginItem.nickname = uinfo.get("nickname").getAsString();
                // True only when the key exists and is not JSON null, e.g. "google_id": null gives
                // false.
                fastLoginItem.isBindGoogle = uinfo.get("google_id") != null && !uinfo.get("google_id").isJsonNull();
                fastLoginItem.isBindFacebook = uinfo.get("fb_id") != null && !uinfo.get("fb_id").isJsonNull();
            } else {
                // Without uinfo both bind flags keep their default of false.
                fastLoginItem.nickname = entry.get("account").getAsString();
            }

            list.add(fastLoginItem);
        }
        return list;
    }
}
