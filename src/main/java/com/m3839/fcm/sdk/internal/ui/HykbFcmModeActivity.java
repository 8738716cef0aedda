/*
 * Shows the youth-mode panel in one of three states chosen from intent extras: mode on (change
 * password or turn it off), mode on at night (exit the game or turn it off, with the blocked hours
 * taken from the FcmManager config), or mode off (an intro with a single turn-on action). Clicks
 * go to ModeCloseListener, OpenFcmListener and CloseFcmListener, each given this activity.
 * Pressing back finishes the screen and, when key_fcm_new was set, shows the remaining play time
 * once through FcmManager.showTip. In night mode the close button is hidden and the back key is
 * held back from the base handling.
 */
package com.m3839.fcm.sdk.internal.ui;

import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import common.ui.base.core.app.activity.BaseActivity;
import common.util.android.helper.AppUtils;

import fcmcore.sdk.internal.logic.module.listener.CloseFcmListener;
import fcmcore.sdk.internal.logic.module.listener.ModeCloseListener;
import fcmcore.sdk.internal.logic.module.listener.OpenFcmListener;
import fcmcore.sdk.internal.logic.module.manager.FcmManager;
import fcmcore.sdk.internal.logic.module.manager.FcmPrefs;
import fcmcore.sdk.internal.logic.module.manager.FcmTimeUtils;

import java.math.RoundingMode;
import java.text.DecimalFormat;

public class HykbFcmModeActivity extends BaseActivity {

    /**
     * Holds 0, the same value as ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE.
     */
    public static final int ORIENTATION_LANDSCAPE = 0;

    public ImageView closeButton;
    public TextView titleView;
    public TextView contentView;
    public TextView openFcmView;
    public TextView closeFcmView;
    public boolean isFcmOpen;
    public boolean isNightMode;
    public boolean isNewFcm;
    /**
     * Read by HykbFcmNewModeActivity once this onCreate has filled it in.
     */
    public boolean closeAllPre;
    /**
     * The saved orientation from FcmPrefs; it chooses the layout variant and turns on the
     * landscape-only margin and size changes.
     */
    public int orientation;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        orientation = (Integer) FcmPrefs.get(this, "key_fcm_orientation",
                ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
        setRequestedOrientation(orientation);

        super.onCreate(savedInstanceState);
        if (orientation == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {
            setContentView(getResources().getIdentifier("hykb_activity_fcm_mode_land", "layout", getPackageName()));
        } else {
            setContentView(getResources().getIdentifier("hykb_activity_fcm_mode", "layout", getPackageName()));
        }

        // Every flag defaults to false, so an intent with no extras shows the mode-off intro with
        // the close button visible.
        this.isFcmOpen = getIntent().getBooleanExtra("key_fcm_is_open", false);
        this.isNightMode = getIntent().getBooleanExtra("key_is_night_mode", false);
        this.isNewFcm = getIntent().getBooleanExtra("key_fcm_new", false);
        this.closeAllPre = getIntent().getBooleanExtra("key_fcm_close_all_pre", false);
        closeButton = findViewById(getResources().getIdentifier("btn_close", "id", getPackageName()));
        titleView = findViewById(getResources().getIdentifier("tv_title", "id", getPackageName()));
        contentView = findViewById(getResources().getIdentifier("tv_content", "id", getPackageName()));
        openFcmView = findViewById(getResources().getIdentifier("tv_open_fcm", "id", getPackageName()));
        closeFcmView = findViewById(getResources().getIdentifier("tv_close_fcm", "id", getPackageName()));
        // Night mode counts only when the mode is on: isNightMode true with isFcmOpen false still
        // falls into the intro branch, although the close button is then hidden below.
        if (isFcmOpen && !isNightMode) {
            titleView.setText("青少年模式开启");
            applyLandscapeMargins();
            contentView.setText("开启青少年模式后，将自动开启时间锁，时间锁为周五、周六、周日及法定节假日"
                    + "20:00-21:00可以进入游戏，其余时间无法进入游戏。");
            openFcmView.setText("修改密码");
            closeFcmView.setText("关闭青少年模式");
            closeFcmView.setVisibility(View.VISIBLE);
        } else if (isFcmOpen) {
            applyLandscapeMargins();
            titleView.setText("夜间模式提醒");
            FcmManager fcmManager = FcmManager.Holder.INSTANCE;
            FcmTimeUtils fcmTimeUtils = FcmTimeUtils.Holder.INSTANCE;
            String startTime = fcmManager.getConfig().startTime;
            // Blank config times fall back to 21:00:00 for the start and 20:00:00 for the end
            // before formatTime shapes them for the message.
            String start = fcmTimeUtils.formatTime(TextUtils.isEmpty(startTime) ? "21:00:00" : startTime);
            String endTime = fcmManager.getConfig().endTime;
            String end = fcmTimeUtils.formatTime(TextUtils.isEmpty(endTime) ? "20:00:00" : endTime);
            contentView.setText(String.format("为呵护青少年健康成长，在青少年模式下，晚上%1$s时至次日早上%2$s时，无法"
                            + "进入游戏。", start, end));
            openFcmView.setText("退出游戏");
            closeFcmView.setText("关闭青少年模式");
            closeFcmView.setVisibility(View.VISIBLE);
        } else {
            titleView.setText("青少年模式");
            contentView.setText("为呵护未成年人健康成长，游戏内特别推出青少年模式，该模式下可限制游戏时长等，请监护人主"
                    + "动选择，并设置监护密码。\n\n开启青少年模式后，将自动开启时间锁，时间锁为周五、周六、周日及"
                    + "法定节假日20:00-21:00可以进入游戏，其余时间无法进入游戏。\n\n开启青少年模式，需先设置独立"
                    + "密码，如忘记密码可通过申诉重置密码。");
            // In landscape the single open button gets a fixed 224 by 40 dp size, centred, with
            // weight 0 so it keeps that size.
            if (orientation == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                        AppUtils.dp2px(this, 224f), AppUtils.dp2px(this, 40f));
                params.gravity = Gravity.CENTER;
                params.weight = 0f;
                openFcmView.setLayoutParams(params);
            }
            openFcmView.setText("开启青少年模式");
            closeFcmView.setVisibility(View.GONE);
        }
        if (isNightMode) {
            closeButton.setVisibility(View.GONE);
        } else {
            closeButton.setVisibility(View.VISIBLE);
        }
        closeButton.setOnClickListener(new ModeCloseListener(this));
        openFcmView.setOnClickListener(new OpenFcmListener(this));
        closeFcmView.setOnClickListener(new CloseFcmListener(this));
    }

    /**
     * Acts only in landscape. It casts the content view's params to LinearLayout.LayoutParams, so
     * in the landscape layouts the content view must sit in a LinearLayout, and it sets 80 dp side
     * margins and a 36 dp top margin.
     */
    public void applyLandscapeMargins() {
        if (orientation == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {
            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) contentView.getLayoutParams();
            params.setMargins(AppUtils.dp2px(this, 80f), AppUtils.dp2px(this, 36f), AppUtils.dp2px(this, 80f), 0);
            contentView.setLayoutParams(params);
        }
    }

    /**
     * Finishes first. Then, only if isNewFcm is set, it shows one tip and clears the flag, so a
     * repeated call shows nothing. Above one hour the tip is in hours: 7200 s divides evenly and
     * gives 2, while 5400 s gives 1.5, with one decimal rounded half up. At 3600 s or less it is
     * in whole minutes by integer division: 3600 gives 60, 150 gives 2, and anything under 60,
     * including 0, shows 1.
     */
    public final void showRemainingTime() {
        finish();
        if (isNewFcm) {
            FcmManager fcmManager = FcmManager.Holder.INSTANCE;
            // 剩余时长，单位为秒
            long remainingTime = FcmTimeUtils.Holder.INSTANCE.getRemainingTime();
            if (remainingTime > 3600L) {
                if (remainingTime % 3600L == 0L) {
                    fcmManager.showTip(String.format("今日剩余游戏时长：%s小时", (remainingTime / 3600L)));
                } else {
                    DecimalFormat df = new DecimalFormat("#.0");
                    df.setRoundingMode(RoundingMode.HALF_UP);
                    fcmManager.showTip(String.format("今日剩余游戏时长：%s小时", df.format(
                            remainingTime / 3600f)));
                }
            } else {
                int showTime = remainingTime < 60 ? 1 : (int) (remainingTime / 60);
                fcmManager.showTip(String.format("今日剩余游戏时长：%s分钟", showTime));
            }
            isNewFcm = false;
        }
    }

    /**
     * In night mode the back key returns false without reaching the base handler, so the default
     * back-key path toward onBackPressed is skipped; other keys, and the back key outside night
     * mode, go through normally.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (isNightMode && event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
            return false;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Back goes to showRemainingTime, which finishes the activity itself; the base onBackPressed
     * is not called.
     */
    @Override
    public void onBackPressed() {
        showRemainingTime();
    }
}
