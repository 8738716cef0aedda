/*
 * Sends the password screen's exit-game button straight to the shared FcmManager's exitGame; in
 * the flow test this finishes the lock screen and the game through the listener's onExit.
 */
package fcmcore.sdk.main.base.internal.listener;

import android.view.View;

import com.m3839.fcm.sdk.internal.ui.HykbPasswordActivity;

import fcmcore.sdk.internal.logic.module.manager.FcmManager;

public class ExitGameClickListener implements View.OnClickListener {
    private final HykbPasswordActivity activity;

    public ExitGameClickListener(HykbPasswordActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        FcmManager.Holder.INSTANCE.exitGame();
    }
}
