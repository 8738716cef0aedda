/*
 * Button handlers for the network error dialog: sure opens the system settings screen and leaves
 * the game running, while cancel calls egretRuntime.b and then finishes the activity.
 */
package com.studio.game.main;

import android.content.Intent;
import android.provider.Settings;

import com.zensatro.game.yaoguaizhuangyuan.DialogButtonListener;
import com.zensatro.game.yaoguaizhuangyuanhaoyoukuaibao.MainActivity;

/**
 * 网络错误弹窗的按钮：前往设置 / 退出游戏。
 */
public class NetworkErrorCallback implements DialogButtonListener {
    private final MainActivity activity;

    public NetworkErrorCallback(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void sure() {
        // 进入网络设置页面重新连接
        activity.startActivity(new Intent(Settings.ACTION_SETTINGS));
    }

    @Override
    public void cancel() {
        // This runs before finish, while the activity is still alive.
        activity.egretRuntime.b();
        activity.finish();
    }
}
