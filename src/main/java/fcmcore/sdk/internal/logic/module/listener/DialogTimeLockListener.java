package fcmcore.sdk.internal.logic.module.listener;

import android.content.Intent;
import android.view.View;

import com.m3839.fcm.sdk.internal.ui.HykbFcmDialogActivity;
import com.m3839.fcm.sdk.internal.ui.HykbFcmModeActivity;

/** "进入青少年模式": the notice gives way to the mode screen with teen mode off. */
public class DialogTimeLockListener implements View.OnClickListener {
    private final HykbFcmDialogActivity activity;

    public DialogTimeLockListener(HykbFcmDialogActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.startActivity(new Intent(activity, HykbFcmModeActivity.class));
        activity.finish();
    }
}
