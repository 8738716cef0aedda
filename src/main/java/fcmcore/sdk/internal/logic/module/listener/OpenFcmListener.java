/*
 * Routes the mode screen's main button using two flags the activity holds: teen mode off starts
 * password setup, on at night ends the game through FcmManager.exitGame, otherwise starts a
 * password change.
 */
package fcmcore.sdk.internal.logic.module.listener;

import android.view.View;

import com.m3839.fcm.sdk.internal.ui.HykbFcmModeActivity;

import fcmcore.sdk.internal.logic.module.manager.FcmManager;

/** The mode screen's main button: "开启青少年模式", "退出游戏" at night, else "修改密码". */
public class OpenFcmListener implements View.OnClickListener {
    private final HykbFcmModeActivity activity;

    public OpenFcmListener(HykbFcmModeActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        FcmManager manager = FcmManager.Holder.INSTANCE;
        // isFcmOpen is checked before isNightMode, so with teen mode off the button starts setup
        // even at night.
        if (!activity.isFcmOpen) {
            manager.showPassword(activity, "set_password", null);
        } else if (activity.isNightMode) {
            manager.exitGame();
        } else {
            manager.showPassword(activity, "modify_password", null);
        }
    }
}
