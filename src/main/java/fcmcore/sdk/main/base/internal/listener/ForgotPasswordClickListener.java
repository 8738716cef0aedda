package fcmcore.sdk.main.base.internal.listener;

import android.content.Intent;
import android.view.View;

import com.m3839.fcm.sdk.internal.ui.HykbContactActivity;
import com.m3839.fcm.sdk.internal.ui.HykbPasswordActivity;

/** "找回密码": the contact screen that says how to reset the password by mail. */
public class ForgotPasswordClickListener implements View.OnClickListener {
    private final HykbPasswordActivity activity;

    public ForgotPasswordClickListener(HykbPasswordActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.startActivity(new Intent(activity, HykbContactActivity.class));
    }
}
