package fcmcore.sdk.internal.logic.module.listener;

import android.view.View;

import com.m3839.fcm.sdk.internal.ui.HykbFcmModeActivity;

/** The close button leaves the mode screen as back does. */
public class ModeCloseListener implements View.OnClickListener {
    private final HykbFcmModeActivity activity;

    public ModeCloseListener(HykbFcmModeActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.showRemainingTime();
    }
}
