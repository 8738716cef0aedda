/*
 * Holds the logged-in session: the token, open id, sign and timestamp from the server, plus the
 * profile and bind flags read from uinfo. The two-argument constructor takes a full login body;
 * the other wraps separately given user info in a body so both paths fill the profile through
 * updateUInfo. updateUInfo can be called again later to refresh the profile without touching the
 * session fields.
 */
package com.zensatro.gamesdklite.data;

import android.util.Log;

import com.zensatro.gamesdklite.util.JsonHelper;
import com.google.gson.JsonObject;

public class GameLoginPack {
    /**
     * Static and shared, copied into channelId at construction, so changing it affects only packs
     * built afterwards.
     */
    public static String channel = "1";

    public String way; // 登陆方式

    /* API 通用字段 */
    public String channelId; // 渠道ID.

    public int timestamp;
    public String token;
    public String openId;
    public String sign;

    public String account;
    public String email;
    public String nickname;
    public int sex;
    public String country;
    public String head_img;
    public String motto;

    public boolean isBindAccount;
    public boolean isBindGoogle;
    public boolean isBindFacebook;

    public boolean isDevice;
    public boolean isTemp;

    public int newsUnread = 0;

    public boolean isBindEmail;
    public boolean isBindWechat;

    public GameLoginPack(String openId, String sign, int timestamp, String token, JsonObject userInfo, boolean isTemp) {
        this.openId = openId;
        this.sign = sign;
        this.timestamp = timestamp;
        this.token = token;
        this.channelId = channel;
        JsonObject body = new JsonObject();
        // Gson stores a null userInfo as JSON null, which updateUInfo logs and skips, leaving the
        // profile at its defaults.
        body.add("uinfo", userInfo);
        updateUInfo(body);
        // Set after updateUInfo so the caller's value replaces the one derived from the bind
        // flags.
        this.isTemp = isTemp;
    }

    public GameLoginPack(String way, JsonObject body) {
        this.way = way;
        // Each of token, openid, sign and timestamp must be present; for a missing key get returns
        // null and this constructor throws.
        this.token = body.get("token").getAsString();
        this.openId = body.get("openid").getAsString();
        this.sign = body.get("sign").getAsString();
        this.timestamp = body.get("timestamp").getAsInt();
        this.channelId = channel;

        updateUInfo(body);
    }

    public void updateUInfo(JsonObject body) {
        JsonObject uinfo = body.get("uinfo") instanceof JsonObject ? body.getAsJsonObject("uinfo") : null;
        // On a missing or non-object uinfo, every profile field keeps its previous value.
        if(uinfo == null || uinfo.isJsonNull()) {
            Log.e("GameLoginPack", "updateUInfo: uinfo is null.");
            return;
        }

        isBindGoogle = JsonHelper.hasValue(uinfo, "google_id");
        isBindFacebook = JsonHelper.hasValue(uinfo, "fb_id");
        isBindWechat = JsonHelper.hasValue(uinfo, "weChat_id");
        isBindAccount = JsonHelper.hasValue(uinfo, "uid");

        account = JsonHelper.getString(uinfo, "account", "");
        email = JsonHelper.getString(uinfo, "email", "");
        // Any non-empty email counts as bound; a missing email becomes "" and gives false.
        isBindEmail = !email.equals("");

        nickname = JsonHelper.getString(uinfo, "nickname", "");
        head_img = JsonHelper.getString(uinfo, "head_img", "");
        sex = JsonHelper.getInt(uinfo, "sex", 0);
        country = JsonHelper.getString(uinfo, "country", "");
        motto = JsonHelper.getString(uinfo, "motto", "");

        // Temporary means no bind at all, e.g. a uinfo holding only uid gives isBindAccount true
        // and isTemp false.
        isTemp = !isBindWechat && !isBindGoogle && !isBindFacebook && !isBindAccount;
    }

    public void updateUnreadCount(int unread){
        newsUnread = unread;
    }

    public String toString() {
        return "channel: " + channelId + ",\n" +
                "openId：" + openId + ",\n" +
                "account：" + account + ",\n" +
                "nickname：" + nickname + ",\n" +
                "sign：" + sign + ",\n" +
                "timestamp：" + timestamp + ",\n" +
                "email：" + email + ",\n" +
                "sex：" + sex + ",\n" +
                "country：" + country + ",\n" +
                "way：" + way + ",\n" +
                "isBindAccount：" + isBindAccount + ",\n" +
                "isBindEmail：" + isBindEmail + ",\n" +
                "isBindGoogle：" + isBindGoogle + ",\n" +
                "isBindFacebook：" + isBindFacebook + ",\n";
    }
}
