/*
 * Logs each message given to this handler at error level under the MainActivity tag with the
 * prefix Get @onError, and sends nothing back.
 */
package com.studio.game.main;

import android.util.Log;

import com.zensatro.game.yaoguaizhuangyuanhaoyoukuaibao.MainActivity;

import org.egret.runtime.launcherInterface.INativePlayer;

/**
 * 游戏脚本 @onError：记录日志。
 */
public class ErrorCallback implements INativePlayer.INativeInterface {
    private final MainActivity activity;

    public ErrorCallback(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void callback(String message) {
        Log.e("MainActivity", "Get @onError: " + message);
    }
}
