/*
 * Click handler that opens the password screen through FcmManager.showPassword, picking the action
 * string from the activity's isNightMode flag.
 */
package fcmcore.sdk.internal.logic.module.listener;

import android.view.View;

import com.m3839.fcm.sdk.internal.ui.HykbFcmModeActivity;

import fcmcore.sdk.internal.logic.module.manager.FcmManager;

/** "关闭青少年模式": the password screen, one that can't be left at night. */
public class CloseFcmListener implements View.OnClickListener {
    private final HykbFcmModeActivity activity;

    public CloseFcmListener(HykbFcmModeActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // Both actions hit showPassword's default branch, so the texts are the same; only the
        // action string passed on differs.
        FcmManager.Holder.INSTANCE.showPassword(activity, activity.isNightMode ? "night_mode" : "close_fcm", null);
    }
}
