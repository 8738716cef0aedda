/*
 * Holds SDK state shared across the process in a lazily created singleton, and decides at startup
 * which automatic login the host should try. init stores the listener and reads the install
 * channel into GameLoginPack. It then reports a device start, loads the local config and posts
 * AUTO_LOGIN_* events through the listener, based on the agreement flag and the last login way.
 * deviceId supplies the identifier sent with device login events. Other screens read and replace
 * fastLoginItems and gameLoginPack on the shared instance.
 */
package com.zensatro.gamesdklite;

import android.annotation.SuppressLint;
import android.content.Context;
import android.provider.Settings;
import android.util.Log;

import com.zensatro.gamesdkcore.DeviceIdentity;
import com.zensatro.gamesdklite.data.FastLoginItem;
import com.zensatro.gamesdklite.data.GameLoginPack;
import com.zensatro.gamesdklite.data.LocalConfig;
import com.zensatro.gamesdklite.data.LocalConfigEntity;
import com.zensatro.gamesdklite.util.StatisWrapper;
import com.zensatro.gamesdklite.consts.SdkState;
import com.google.gson.JsonObject;
import com.tencent.vasdolly.helper.ChannelReaderUtil;

import java.util.ArrayList;

public class SDKMain {
    private static SDKMain mInstace;
    public String gameResVersion = "unknown";
    public ArrayList<FastLoginItem> fastLoginItems;
    public GameLoginPack gameLoginPack;

    private Listener mListener;

    private Context mainActive = null;
    private String TAG = "SDKMain";
    private LocalConfigEntity config;

    public interface Listener {
        void update(String evt, JsonObject params);
    }

    /**
     * Creates the instance on the first call, and every later call returns that same object, so
     * fields set by one screen are seen by the others.
     */
    public static SDKMain getInstance() {
        if (mInstace == null) {
            mInstace = new SDKMain();
        }
        return mInstace;
    }



    public void setListener(Listener listener) {
        this.mListener = listener;
    }

    /**
     * The listener is set first because every branch below reports through it; a lastWay that
     * matches none of the checks sends no event.
     */
    public void init(Context activity, Listener listener) {
        setListener(listener);
        Log.d(TAG, "init: start");
        try {
            String channel = ChannelReaderUtil.getChannel(activity.getApplicationContext());
            // A missing channel falls back to "U"; any exception here is printed and init goes on
            // with the statistics and config steps.
            if (channel == null) {
                channel = "U";
            }
            Log.d(TAG, "channel: " + channel);
            GameLoginPack.channel = channel;
            Log.d(TAG, "GameLoginPack.channel: " + GameLoginPack.channel);
        } catch (Exception e) {
            e.printStackTrace();
        }

        new StatisWrapper(activity).deviceStart();
        config = LocalConfig.initConfig(activity);
        // On first run the agreement flag is saved as true and a device login is requested at
        // once, skipping all the last-way checks.
        if (!config.isAgree) {
            LocalConfig.setIsAgree(activity, true);
            JsonObject params = new JsonObject();
            params.addProperty("deviceId", deviceId(activity));
            mListener.update(SdkState.AUTO_LOGIN_WITH_DEVICE, params);
            return;
        }

        // An empty lastWay, or the literal "WAY_ACCOUNT", also asks for a device login.
        if (config.lastWay.equals("") || config.lastWay.equals("WAY_ACCOUNT")) {
            JsonObject params = new JsonObject();
            params.addProperty("deviceId", deviceId(activity));
            mListener.update(SdkState.AUTO_LOGIN_WITH_DEVICE, params);
        }
        if (config.lastWay.equals(LocalConfig.WAY_DEVICE)) {
            JsonObject params = new JsonObject();
            params.addProperty("deviceId", deviceId(activity));
            mListener.update(SdkState.AUTO_LOGIN_WITH_DEVICE, params);
        }
        // Only this branch and the Google one return early; the checks above are plain ifs that
        // let later checks run too.
        if (config.lastWay.equals(LocalConfig.WAY_ACCOUNT)) {
            JsonObject params = new JsonObject();
            params.addProperty("account", config.customAccount);
            mListener.update(SdkState.AUTO_LOGIN_WITH_ACCOUNT, params);
            return;
        }
        if (config.lastWay.equals(LocalConfig.WAY_GOOGLE)) {
            JsonObject params = new JsonObject();
            mListener.update(SdkState.AUTO_LOGIN_WITH_GOOGLE, params);
            return;
        }
        if (config.lastWay.equals(LocalConfig.WAY_FACEBOOK)) {
            JsonObject params = new JsonObject();
            mListener.update(SdkState.AUTO_LOGIN_WITH_FACEBOOK, params);
        }
    }


    /**
     * Stores the game's resource version, which stays "unknown" until the host calls this.
     */
    public void syncGameInfo(String gameResVersion) {
        this.gameResVersion = gameResVersion;
    }

// 设备ID
    public String deviceId(Context activity) {
        // Reads ANDROID_ID; a null value or either of the two listed values falls back to
        // DeviceIdentity.getGUID, otherwise ANDROID_ID itself is returned.
        @SuppressLint("HardwareIds")
        String androidID = Settings.Secure.getString(activity.getContentResolver(),Settings.Secure.ANDROID_ID);

        String deviceId;
        if (androidID == null || "0000000000000000".equals(androidID) || "9774d56d682e549c".equals(androidID)) {
            // 无效的 ANDROID_ID 时改用 GUID
            deviceId = DeviceIdentity.getGUID(activity);
        }
        else {
            deviceId = androidID;
        }
        return deviceId;
    }
}
