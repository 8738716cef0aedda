package com.zensatro.game.yaoguaizhuangyuan;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.zensatro.gamesdklite.util.ToastHelper;

/**
 * 网络变化时提示当前网络状态
 */
public class NetworkChangeReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm.getActiveNetworkInfo();
        if (info != null && info.isAvailable()) {
            ToastHelper.ShowMsg(context, "网络已连接");
        } else {
            ToastHelper.ShowMsg(context, "网络不可用");
        }
    }
}
