/*
 * Finishing the notice activity is the click's only effect; no saved teen-mode state or lock timer
 * is touched.
 */
package fcmcore.sdk.internal.logic.module.listener;

import android.view.View;

import com.m3839.fcm.sdk.internal.ui.HykbFcmDialogActivity;

/** "我知道了": the notice closes. */
public class DialogKnowListener implements View.OnClickListener {
    private final HykbFcmDialogActivity activity;

    public DialogKnowListener(HykbFcmDialogActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.finish();
    }
}
