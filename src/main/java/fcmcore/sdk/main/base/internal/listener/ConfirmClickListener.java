package fcmcore.sdk.main.base.internal.listener;

import android.view.View;

import com.m3839.fcm.sdk.internal.ui.HykbPasswordActivity;

/** Landscape keyboard's "确认": the keyboard panel hides and the entry is submitted as by the sure button. */
public class ConfirmClickListener implements View.OnClickListener {
    private final HykbPasswordActivity activity;

    public ConfirmClickListener(HykbPasswordActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.digitKeyboard.setVisibility(View.GONE);
        activity.keyboardLayout.setVisibility(View.INVISIBLE);
        activity.sureButton.performClick();
    }
}
