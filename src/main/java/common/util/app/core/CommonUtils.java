package common.util.app.core;

import android.content.Context;
import android.os.SystemClock;
import android.widget.EditText;

import common.util.android.helper.AppUtils;

public class CommonUtils {

    /** Time of the last accepted action; 0 means none yet (the password screen resets it on destroy). */
    public static long lastActionTime;

    public static int dp2px(Context context, float dp) {
        return AppUtils.dp2px(context, dp);
    }

    /** Taps keep the field from opening the system keyboard; digits come from DigitKeyboard. */
    public static void disableSoftInput(EditText editText) {
        editText.setShowSoftInputOnFocus(false);
    }

    /** True for an action within 500 ms of the last accepted one, so a double tap acts once. */
    public static boolean isFastClick() {
        long now = SystemClock.elapsedRealtime();
        if (lastActionTime != 0L && now - lastActionTime < 500L) {
            return true;
        }
        lastActionTime = now;
        return false;
    }
}
