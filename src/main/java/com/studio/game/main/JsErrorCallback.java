/*
 * Logs a JavaScript error report at error level, then echoes it to egretRuntime.a under the same
 * name, @onJSError.
 */
package com.studio.game.main;

import android.util.Log;

import com.zensatro.game.yaoguaizhuangyuanhaoyoukuaibao.MainActivity;

import org.egret.runtime.launcherInterface.INativePlayer;

/**
 * 游戏脚本 @onJSError：记录日志并把错误信息发回。
 */
public class JsErrorCallback implements INativePlayer.INativeInterface {
    private final MainActivity activity;

    public JsErrorCallback(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void callback(String message) {
        Log.e("MainActivity", "Get @onJSError: " + message);
        // The prefix is joined with no space, so the message x goes out as *bok* @onJSErrorx.
        activity.egretRuntime.a("@onJSError", "*bok* @onJSError" + message); // 发送js的错误信息
    }
}
