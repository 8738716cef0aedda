/*
 * When the splash video completes, hides it, sets up WinMgr with a bridge that remembers the last
 * login pack, starts the SDK with a listener that passes each state to WinMgr, then calls
 * MainActivity.loadRuntime.
 */
package com.studio.game.main;

import android.media.MediaPlayer;

import com.google.gson.JsonObject;
import com.zensatro.game.yaoguaizhuangyuanhaoyoukuaibao.MainActivity;
import com.zensatro.gamesdklite.SDKMain;
import com.zensatro.gamesdklite.data.GameLoginPack;
import com.zensatro.gamesdklite.out.SplashHelper;
import com.zensatro.gamesdklite.ui.WinMgr;

/**
 * 开屏视频结束：隐藏开屏，启动 SDK（登录），再加载游戏运行时。
 */
public class SplashCallback implements MediaPlayer.OnCompletionListener {
    private final MainActivity activity;
    /**
     * This is the last pack the bridge saw. It stays null until the first login, so the first
     * login never reloads the runtime.
     */
    private GameLoginPack pack;

    public SplashCallback(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onCompletion(MediaPlayer mediaPlayer) {
        SplashHelper.hideSplashVideo(activity);

        WinMgr.getInstance().init(activity);
        WinMgr.getInstance().setBridge(new WinMgr.Bridge() {
            @Override
            public void loginGame(GameLoginPack pack, boolean isFirstLogin) {
                MainActivity.floatEnabled = true;
                // Packs are compared by their toString text, so a later login whose text differs
                // calls loadRuntime again, and an identical repeat login does not.
                if (SplashCallback.this.pack != null && !SplashCallback.this.pack.toString().equals(pack.toString())) {
                    // 登录信息变化时重新启动游戏
                    MainActivity.loadRuntime(activity);
                }
                SplashCallback.this.pack = pack;
                System.out.println("登录成功");
            }
        });

        SDKMain.getInstance().init(activity, new SDKMain.Listener() {
            @Override
            public void update(String state, JsonObject jsonObject) {
                WinMgr.getInstance().handleSdkState(state, jsonObject);
            }
        });

        // The runtime load does not wait for the login; UserLoginInfoCallback replies only once
        // SDKMain holds a pack.
        MainActivity.loadRuntime(activity);
    }
}
