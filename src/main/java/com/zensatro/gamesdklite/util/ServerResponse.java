/*
 * Holds a parsed reply and its integer code; a body lacking code throws.
 */
package com.zensatro.gamesdklite.util;

import com.google.gson.JsonObject;

public class ServerResponse {
    public JsonObject body;
    public int code;

    public ServerResponse(JsonObject json) {
        body = json;

        code = json.get("code").getAsInt();
    }
}
