package fcmcore.sdk.main.base.internal.listener;

import android.content.pm.ActivityInfo;
import android.view.View;

import com.m3839.fcm.sdk.internal.ui.HykbPasswordActivity;

/** A tap on the password field brings back the digit keyboard that back or "收起" hid. */
public class PasswordEditClickListener implements View.OnClickListener {
    private final HykbPasswordActivity activity;

    public PasswordEditClickListener(HykbPasswordActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.digitKeyboard.setVisibility(View.VISIBLE);
        if (activity.orientation == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {
            activity.keyboardLayout.setVisibility(View.VISIBLE);
        }
    }
}
