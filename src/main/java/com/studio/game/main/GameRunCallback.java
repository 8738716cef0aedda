/*
 * Logs each message given to this handler at debug level under the MainActivity tag with a *bok*
 * prefix, and sends nothing back.
 */
package com.studio.game.main;

import android.util.Log;

import com.zensatro.game.yaoguaizhuangyuanhaoyoukuaibao.MainActivity;

import org.egret.runtime.launcherInterface.INativePlayer;

/**
 * 游戏脚本 onGameRun：记录日志。
 */
public class GameRunCallback implements INativePlayer.INativeInterface {
    private final MainActivity activity;

    public GameRunCallback(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void callback(String message) {
        Log.d("MainActivity", "*bok* Native get message: " + message);
    }
}
