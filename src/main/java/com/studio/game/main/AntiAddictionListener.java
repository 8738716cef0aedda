package com.studio.game.main;

import android.util.Log;

import com.zensatro.game.yaoguaizhuangyuanhaoyoukuaibao.MainActivity;

import fcmcore.sdk.internal.logic.module.manager.FcmListener;

/** The variant's answer to the anti-addiction core: a refused init is logged, exit game ends the game. */
public class AntiAddictionListener implements FcmListener {
    private final MainActivity activity;

    public AntiAddictionListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onFailed(int code, String message) {
        Log.e("AntiAddiction", code + ": " + message);
    }

    @Override
    public void onExit() {
        activity.finish();
    }
}
