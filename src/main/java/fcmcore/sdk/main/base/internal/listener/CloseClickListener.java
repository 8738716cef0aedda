/*
 * Click handler that closes the password screen by finishing it, dropping the password step in
 * progress without touching saved state.
 */
package fcmcore.sdk.main.base.internal.listener;

import android.view.View;

import com.m3839.fcm.sdk.internal.ui.HykbPasswordActivity;

public class CloseClickListener implements View.OnClickListener {
    private final HykbPasswordActivity activity;

    public CloseClickListener(HykbPasswordActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.finish();
    }
}
