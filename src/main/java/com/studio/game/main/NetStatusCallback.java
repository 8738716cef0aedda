/*
 * Answers a network check: logs the request, reads connectivity through the base package's
 * MainActivity.isNetworkConnected, opens the network error dialog when offline, and replies with a
 * JSON result flag through egretRuntime.a.
 */
package com.studio.game.main;

import android.util.Log;

import com.zensatro.game.yaoguaizhuangyuanhaoyoukuaibao.MainActivity;

import org.egret.runtime.launcherInterface.INativePlayer;
import org.json.JSONObject;

/**
 * 游戏脚本 onGameCallGetNetStatus：以 onAppInitNetworkCallback 回复是否有网络；无网络时弹出一次网络错误弹窗。
 */
public class NetStatusCallback implements INativePlayer.INativeInterface {
    private final MainActivity activity;

    public NetStatusCallback(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void callback(String message) {
        try {
            Log.d("MainActivity", "*bok* Native get message-chkNet: " + message);
            boolean netWorkConnected = com.zensatro.game.yaoguaizhuangyuan.MainActivity.isNetworkConnected(activity);
            // While activity.errorShown is true, repeated offline checks open no further dialog,
            // and the reply is still sent.
            if (!netWorkConnected && !activity.errorShown) {
                MainActivity.showNetworkErrorDialog(activity);
            }
            JSONObject jsonObject = new JSONObject();
            // Offline gives {"result":false}, which is sent even when the dialog has just opened.
            jsonObject.put("result", netWorkConnected);
            activity.egretRuntime.a("onAppInitNetworkCallback", jsonObject.toString());
        } catch (Exception e) {
            // Any failure, including from JSON or the dialog, is printed, and then no reply is
            // sent for this request.
            e.printStackTrace();
        }
    }
}
