/*
 * On each broadcast it receives, checks connectivity through MainActivity.isNetworkConnected and
 * shows a toast for connected or unavailable, without reading the intent.
 */
package com.zensatro.game.yaoguaizhuangyuan;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.zensatro.gamesdklite.util.ToastHelper;

/**
 * 网络变化时提示当前网络状态
 */
public class NetworkChangeReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        if (MainActivity.isNetworkConnected(context)) {
            ToastHelper.ShowMsg(context, "网络已连接");
        } else {
            ToastHelper.ShowMsg(context, "网络不可用");
        }
    }
}
