/*
 * Answers a request for login info: when SDKMain holds a login pack, it is turned into text by the
 * base package's gameLoginPack2String and handed to egretRuntime.a as onAppLogin.
 */
package com.studio.game.main;

import com.zensatro.gamesdklite.SDKMain;
import com.zensatro.gamesdklite.data.GameLoginPack;

import com.zensatro.game.yaoguaizhuangyuanhaoyoukuaibao.MainActivity;

import org.egret.runtime.launcherInterface.INativePlayer;

/**
 * 游戏脚本 getUserLoginInfo：已登录时以 onAppLogin 回复账户信息。
 */
public class UserLoginInfoCallback implements INativePlayer.INativeInterface {
    private final MainActivity activity;

    public UserLoginInfoCallback(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void callback(String message) {
        System.out.println("获取登录信息");
        GameLoginPack pack = SDKMain.getInstance().gameLoginPack;
        // Before login the pack is null and no reply at all is sent, so the asker gets no answer
        // rather than an empty login.
        if (pack != null) {
            activity.egretRuntime.a("onAppLogin", com.zensatro.game.yaoguaizhuangyuan.MainActivity.gameLoginPack2String(pack));
            System.out.println("获取登录信息成功");
        }
    }
}
