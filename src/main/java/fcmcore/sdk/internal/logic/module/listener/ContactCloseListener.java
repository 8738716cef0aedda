/*
 * Closes the contact screen on a click by finishing the activity it was built with; nothing else
 * changes.
 */
package fcmcore.sdk.internal.logic.module.listener;

import android.view.View;

import com.m3839.fcm.sdk.internal.ui.HykbContactActivity;

public class ContactCloseListener implements View.OnClickListener {
    private final HykbContactActivity activity;

    public ContactCloseListener(HykbContactActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.finish();
    }
}
