/*
 * Persists login state across launches through JsonConfig as flat key-value pairs: agreement, last
 * account and email, the device open id, the last login way, bind flags, a login counter and two
 * Google emails. Each login path writes its way under LAST_WAY, so only the latest one is kept.
 * initConfig seeds defaults on first run and returns a LocalConfigEntity snapshot of four of the
 * values.
 */
package com.zensatro.gamesdklite.data;

import android.content.Context;
import android.util.Log;

import com.zensatro.gamesdklite.util.JsonConfig;

public class LocalConfig {
    private static String TAG = "LocalConfig";

    // 储存字段
    private static final String KEY_IS_AGREE = "IS_AGREE";

    private static final String KEY_CUSTOM_ACCOUNT = "CUSTOM_ACCOUNT_V2";
    private static final String KEY_CUSTOM_EMAIL = "CUSTOM_EMAIL";


    private static final String KEY_DEVICE_OPENID = "DEVICE_OPENID";

    private static final String KEY_LAST_WAY = "LAST_WAY";

    private static final String KEY_LOGIN_TIMES = "LOGIN_TIMES";

    private static final String KEY_BINDED_GOOGLE_EMAIL = "BINDED_GOOGLE_EMAIL";
    private static final String KEY_LOGINED_GOOGLE_EMAIL = "LOGINED_GOOGLE_EMAIL";

    private static final String KEY_IS_GOOGLE = "IS_GOOGLE";
    private static final String KEY_IS_FACEBOOK = "IS_FACEBOOK";
    private static final String KEY_IS_ACCOUNT= "IS_ACCOUNT";

    // api字段
    public final static String WAY_FACEBOOK = "WAY_FACEBOOK";
    public final static String WAY_GOOGLE = "WAY_GOOGLE";
    public final static String WAY_ACCOUNT = "WAY_ACCOUNT_V2";
    public final static String WAY_DEVICE = "WAY_DEVICE";
    public final static String WAY_WECHAT = "WAY_WECHAT";

    public static void setIsAgree(Context context, Boolean isAgree) {
        JsonConfig.setBoolean(context, KEY_IS_AGREE, isAgree);
    }

    public static boolean getIsAgree(Context context) {
        return JsonConfig.getBoolean(context, KEY_IS_AGREE);
    }


    /**
     * Writes the same keys and values as setFastLogined, only in a different order.
     */
    public static void setLastAccount(Context context, String account, String email) {
        JsonConfig.setString(context, KEY_CUSTOM_ACCOUNT, account);
        JsonConfig.setString(context, KEY_CUSTOM_EMAIL, email);
        JsonConfig.setString(context, KEY_LAST_WAY, WAY_ACCOUNT );
    }

    /**
     * Records a device login: the way, the three bind flags reported for that device and its open
     * id; the account and email keys are left as they were.
     */
    public static void setDeviceLogined(Context context, Boolean isGoogle, Boolean isFacebook, boolean isAccount, String deviceOpenId) {
        JsonConfig.setString(context, KEY_LAST_WAY, WAY_DEVICE);
        JsonConfig.setBoolean(context, KEY_IS_GOOGLE, isGoogle);
        JsonConfig.setBoolean(context, KEY_IS_FACEBOOK, isFacebook);
        JsonConfig.setBoolean(context, KEY_IS_ACCOUNT, isAccount);
        JsonConfig.setString(context, KEY_DEVICE_OPENID, deviceOpenId);
    }

    public static boolean getDeviceIsGoogle(Context context){
        return JsonConfig.getBoolean(context, KEY_IS_GOOGLE);
    }
    public static boolean getDeviceIsFacebook(Context context){
        return JsonConfig.getBoolean(context, KEY_IS_FACEBOOK);
    }
    public static boolean getDeviceIsAccount(Context context){
        return JsonConfig.getBoolean(context, KEY_IS_ACCOUNT);
    }

    /**
     * Stores the chosen account's email with it, so the email never belongs to an earlier account.
     */
    public static void setFastLogined(Context context, String account, String email) {
        JsonConfig.setString(context, KEY_LAST_WAY, WAY_ACCOUNT );
        JsonConfig.setString(context, KEY_CUSTOM_ACCOUNT, account);
        JsonConfig.setString(context, KEY_CUSTOM_EMAIL, email);
    }

    /**
     * Google, Facebook and WeChat logins record only the way; unlike setDeviceLogined, they leave
     * the bind flags untouched.
     */
    public static void setGoogleLogined(Context context) {
        JsonConfig.setString(context, KEY_LAST_WAY, WAY_GOOGLE);
    }

    public static void setFacebookLogined(Context context) {
        JsonConfig.setString(context, KEY_LAST_WAY, WAY_FACEBOOK);
    }

    public static void setWechatLogined(Context context) {
        JsonConfig.setString(context, KEY_LAST_WAY, WAY_WECHAT);
    }

    /**
     * Reads the counter and writes it back plus one, e.g. a stored 3 becomes 4.
     */
    public static void incLoginTimes(Context context) {
        int times = JsonConfig.getInteger(context, KEY_LOGIN_TIMES);
        JsonConfig.setInteger(context, KEY_LOGIN_TIMES, ++times);
    }




    /**
     * Returns one of the WAY_ values, or the empty string that initConfig seeds before any login.
     */
    public static String getLastWay(Context context) {
        return JsonConfig.getString(context, KEY_LAST_WAY);
    }

    public static String getAccount(Context context) {
        return JsonConfig.getString(context, KEY_CUSTOM_ACCOUNT);
    }

    public static void setEmail(Context context, String email) {
        JsonConfig.setString(context, KEY_CUSTOM_EMAIL, email);
    }

    public static String getEmail(Context context) { return JsonConfig.getString(context, KEY_CUSTOM_EMAIL); }

    public static void setDeviceOpenId(Context context, String deviceOpenId) { JsonConfig.setString(context, KEY_DEVICE_OPENID, deviceOpenId); }

    public static String getDeviceOpenId(Context context){
      return   JsonConfig.getString(context, KEY_DEVICE_OPENID);
    }

    public static void setBindedGoogleEmail(Context context, String email) {
        JsonConfig.setString(context, KEY_BINDED_GOOGLE_EMAIL, email);
    }

    public static String getBindedGoogleEmail(Context context) {
        return JsonConfig.getString(context, KEY_BINDED_GOOGLE_EMAIL);
    }

    public static void setLoginedGoogleEmail(Context context, String email) {
        JsonConfig.setString(context, KEY_LOGINED_GOOGLE_EMAIL, email);
    }

    public static String getLoginedGoogleEmail(Context context) {
        return JsonConfig.getString(context, KEY_LOGINED_GOOGLE_EMAIL);
    }


    /**
     * Seeding happens only when no config exists; an existing one is kept as is and logged in
     * full.
     */
    public static LocalConfigEntity initConfig(Context context) {
        if (!JsonConfig.existsConfig(context)) {
            Log.d(TAG, "initConfig: 配置新初始化。");
            JsonConfig.setBoolean(context, KEY_IS_AGREE, false);
            JsonConfig.setString(context, KEY_CUSTOM_ACCOUNT, "");
            JsonConfig.setString(context, KEY_CUSTOM_EMAIL, "");
            JsonConfig.setString(context, KEY_DEVICE_OPENID, "");
            JsonConfig.setString(context, KEY_LAST_WAY, "");
            // Login times start at zero, so the first incLoginTimes stores 1.
            JsonConfig.setInteger(context, KEY_LOGIN_TIMES, 0);

            JsonConfig.setString(context, KEY_BINDED_GOOGLE_EMAIL, "");
            JsonConfig.setString(context, KEY_LOGINED_GOOGLE_EMAIL, "");
            JsonConfig.setString(context, KEY_IS_GOOGLE, "");
        }else {
            Log.d(TAG, "initConfig: 配置已存在。"+ JsonConfig.getRawString(context));
        }

        // The entity carries only agreement, account, last way and login times; customPwd keeps
        // its constructor default.
        LocalConfigEntity entity = new LocalConfigEntity();

        entity.isAgree =  JsonConfig.getBoolean(context, KEY_IS_AGREE);
        entity.customAccount =  JsonConfig.getString(context, KEY_CUSTOM_ACCOUNT);
        entity.lastWay =  JsonConfig.getString(context, KEY_LAST_WAY);
        entity.loginTimes =  JsonConfig.getInteger(context, KEY_LOGIN_TIMES);

        return entity;
    }


}
