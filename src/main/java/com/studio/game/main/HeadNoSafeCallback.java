/*
 * Ignores the incoming message, reads the status bar height through ScreenUtil and hands it as
 * text to egretRuntime.a under the name onHeadHeight.
 */
package com.studio.game.main;

import com.zensatro.gamesdklite.util.ScreenUtil;

import com.zensatro.game.yaoguaizhuangyuanhaoyoukuaibao.MainActivity;

import org.egret.runtime.launcherInterface.INativePlayer;

/**
 * 游戏脚本 getHeadNoSafe：以 onHeadHeight 回复没有安全区域的顶部高度（状态栏高度）。
 */
public class HeadNoSafeCallback implements INativePlayer.INativeInterface {
    private final MainActivity activity;

    public HeadNoSafeCallback(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void callback(String message) {
        // The value is held as a double, so Double.toString always writes a decimal point, and 24
        // goes out as 24.0.
        double height = ScreenUtil.getStatusBarHeight(activity, 1);
        activity.egretRuntime.a("onHeadHeight", Double.toString(height));
    }
}
