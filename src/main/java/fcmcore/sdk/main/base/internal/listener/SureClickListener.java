/*
 * Routes the password screen's one confirm button through the shared FcmManager according to the
 * screen's action string. The entry is the password field's text, trimmed. activity.password holds
 * the first entry, carried to a confirmation screen so the second entry can be compared with it. A
 * mismatch and a wrong password share one refusal path.
 */
package fcmcore.sdk.main.base.internal.listener;

import android.view.View;

import com.m3839.fcm.sdk.internal.ui.HykbPasswordActivity;

import common.util.app.core.CommonUtils;
import fcmcore.sdk.internal.logic.module.manager.FcmManager;

/**
 * The password screen's button, by action: a new password goes to its confirmation, a
 * confirmation must match it, the other actions check the saved password. continue_fcm has no
 * entry: it leads to closing teen mode.
 */
public class SureClickListener implements View.OnClickListener {
    private final HykbPasswordActivity activity;

    public SureClickListener(HykbPasswordActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // When CommonUtils reports a fast click the press is dropped before any action runs, so
        // one press does not open two screens or submit twice.
        if (CommonUtils.isFastClick()) {
            return;
        }
        FcmManager manager = FcmManager.Holder.INSTANCE;
        String action = activity.action;
        String input = activity.passwordEditText.getText().toString().trim();
        if ("continue_fcm".equals(action)) {
            manager.showPassword(activity, "close_fcm", null);
        } else if ("set_password".equals(action) || "set_new_password".equals(action)) {
            // set_password leads to confirm_password and set_new_password leads to
            // confirm_new_password. The typed entry goes along as the value the next screen must
            // match, and this screen then closes.
            manager.showPassword(activity, "set_password".equals(action) ? "confirm_password" : "confirm_new_password", input);
            activity.finish();
        } else if ("confirm_password".equals(action) || "confirm_new_password".equals(action)) {
            // Compared with the entry passed from the set screen. For example, 1234 then 1243 is
            // refused, while 1234 then 1234 goes on.
            if (!input.equals(activity.password)) {
                refuse(manager, "两次输入的密码不一致，请重新输入");
            } else if ("confirm_password".equals(action)) {
                manager.openTeenMode(activity, input);
            } else {
                manager.savePassword(activity, input);
                manager.showTip("密码修改成功");
                activity.finish();
            }
        } else if (!manager.checkPassword(activity, input)) {
            refuse(manager, "密码错误，请重新输入");
        } else if ("modify_password".equals(action)) {
            manager.showPassword(activity, "set_new_password", null);
            activity.finish();
        } else if ("close_fcm".equals(action) || "night_mode".equals(action)) {
            manager.closeTeenMode(activity);
        }
    }

    /**
     * Used for both refusals: a tip says why, and the field and the dialog password are cleared so
     * the whole entry is typed again.
     */
    private void refuse(FcmManager manager, String message) {
        manager.showTip(message);
        activity.passwordEditText.setText("");
        activity.clearDialogPassword();
    }
}
