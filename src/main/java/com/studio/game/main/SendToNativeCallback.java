/*
 * Logs each message at debug level and echoes it to egretRuntime.a under the name sendToJS with
 * the same prefix, so hi comes back as Get message: hi.
 */
package com.studio.game.main;

import android.util.Log;

import com.zensatro.game.yaoguaizhuangyuanhaoyoukuaibao.MainActivity;

import org.egret.runtime.launcherInterface.INativePlayer;

/**
 * 游戏脚本 sendToNative：回显到 sendToJS。
 */
public class SendToNativeCallback implements INativePlayer.INativeInterface {
    private final MainActivity activity;

    public SendToNativeCallback(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void callback(String message) {
        Log.d("MainActivity", "Get message: " + message);
        activity.egretRuntime.a("sendToJS", "Get message: " + message); // 发送消息，第一个参数是其他端需要监听的名字
    }
}
