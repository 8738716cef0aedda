/*
 * Shows a youth-mode notice with two actions, handled by DialogTimeLockListener and
 * DialogKnowListener. On API 26 with a translucent or floating window theme, it clears the
 * manifest orientation through reflection before the base onCreate and ignores later orientation
 * requests, because that platform release rejects fixed orientations for such activities. The
 * layout variant follows the static AppUtils.screenOrientation rather than saved prefs, and key
 * presses bypass the base handling.
 */
package com.m3839.fcm.sdk.internal.ui;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.content.res.TypedArray;
import android.os.Build;
import android.os.Bundle;
import android.view.KeyEvent;
import android.widget.TextView;

import common.ui.base.core.app.activity.BaseActivity;
import common.util.android.helper.AppUtils;

import fcmcore.sdk.internal.logic.module.listener.DialogKnowListener;
import fcmcore.sdk.internal.logic.module.listener.DialogTimeLockListener;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

public class HykbFcmDialogActivity extends BaseActivity {

    public TextView contentView;
    public TextView fcmView;
    public TextView knowView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // 8.0系统透明主题Activity清除预设屏幕方向
        if (Build.VERSION.SDK_INT == Build.VERSION_CODES.O) {
            // mActivityInfo is a non-public Activity field reached by reflection; it is changed
            // before super.onCreate so the cleared value is already in place during the base
            // setup, and on failure the trace is printed and startup continues.
            if (isTranslucentWindow()) {
                try {
                    Field field = Activity.class.getDeclaredField("mActivityInfo");
                    field.setAccessible(true);
                    ActivityInfo activityInfo = (ActivityInfo) field.get(this);
                    // 清除预设屏幕方向数据，取默认值
                    activityInfo.screenOrientation = ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED;
                    field.setAccessible(false);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        super.onCreate(savedInstanceState);
        // Only a value equal to SCREEN_ORIENTATION_LANDSCAPE picks the landscape layout; every
        // other value, including unspecified, gets the portrait one.
        if (AppUtils.screenOrientation == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {
            setContentView(getResources().getIdentifier("hykb_activity_fcm_dialog_land", "layout", getPackageName()));
        } else {
            setContentView(getResources().getIdentifier("hykb_activity_fcm_dialog", "layout", getPackageName()));
        }

        contentView = findViewById(getResources().getIdentifier("tv_content", "id", getPackageName()));
        contentView.setText("为呵护未成年人健康成长，游戏内特别推出青少年模式，该模式下仅周五、周六、周日及法定节假日20:00-21:00可以进入游戏，请监护人主动选择，并设置监护密码。");
        fcmView = findViewById(getResources().getIdentifier("tv_fcm", "id", getPackageName()));
        fcmView.setText("进入青少年模式（监护人选择）>");
        knowView = findViewById(getResources().getIdentifier("tv_know", "id", getPackageName()));
        knowView.setText("我知道了");
        fcmView.setOnClickListener(new DialogTimeLockListener(this));
        knowView.setOnClickListener(new DialogKnowListener(this));
    }

    /**
     * Returns false for every key without calling the base handler, so Activity's default key
     * handling, including back-key tracking, is skipped here.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        return false;
    }

    /**
     * Uses the same test as onCreate: on API 26 with a translucent window every request is
     * dropped, including ones made later by the base class or listeners.
     */
    @Override
    public void setRequestedOrientation(int requestedOrientation) {
        if (Build.VERSION.SDK_INT == Build.VERSION_CODES.O && isTranslucentWindow()) {
            // 忽略透明主题Activity的方向设置
        } else {
            super.setRequestedOrientation(requestedOrientation);
        }
    }

    /**
     * Reads the hidden R.styleable.Window array, resolves it against the current theme, and passes
     * the result to the hidden static ActivityInfo.isTranslucentOrFloating; any reflection failure
     * prints the trace and returns false, which leaves the orientation workaround off.
     */
    public final boolean isTranslucentWindow() {
        boolean result = false;
        try {
            Class<?> styleableClz = Class.forName("com.android.internal.R$styleable");
            Field windowField = styleableClz.getField("Window");
            int[] styleable = (int[]) windowField.get(null);
            TypedArray typedArray = obtainStyledAttributes(styleable);
            Method method = ActivityInfo.class.getMethod("isTranslucentOrFloating", TypedArray.class);
            method.setAccessible(true);
            result = (Boolean) method.invoke(null, typedArray);
            method.setAccessible(false);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }
}
