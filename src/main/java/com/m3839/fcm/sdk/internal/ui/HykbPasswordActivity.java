/*
 * Shows a password or notice screen whose text and controls depend on an action string, and which
 * can be built in a landscape or a non-landscape layout. start() packs the action, texts and
 * password into intent extras, and onCreate reads them back. onCreate also picks the layout from
 * an orientation stored in FcmPrefs and shows or hides views for that action. DigitKeyboard and
 * PasswordEditText hold this activity as their listener, cast it back and use its public fields.
 * Keys typed on the digit keyboard go into passwordEditText, and in landscape also into
 * dialogPasswordEdit. Each redraw of the password field turns the sure and confirm buttons on or
 * off.
 */
package com.m3839.fcm.sdk.internal.ui;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.m3839.fcm.sdk.internal.widget.DigitKeyboard;
import com.m3839.fcm.sdk.internal.widget.PasswordEditText;

import common.ui.base.core.app.activity.BaseActivity;
import common.util.app.core.CommonUtils;
import fcmcore.sdk.internal.logic.module.manager.FcmPrefs;
import fcmcore.sdk.main.base.internal.listener.CloseClickListener;
import fcmcore.sdk.main.base.internal.listener.ConfirmClickListener;
import fcmcore.sdk.main.base.internal.listener.ExitGameClickListener;
import fcmcore.sdk.main.base.internal.listener.ForgotPasswordClickListener;
import fcmcore.sdk.main.base.internal.listener.PasswordEditClickListener;
import fcmcore.sdk.main.base.internal.listener.SureClickListener;

import java.util.Objects;

public class HykbPasswordActivity extends BaseActivity implements DigitKeyboard.DigitKeyboardListener, PasswordEditText.OnPasswordFullListener {

    /**
     * Action code from the intent; onCreate and onKeyDown compare it with values such as
     * continue_fcm, night_mode, set_password and close_fcm.
     */
    public String action;
    public String title;
    public String content;
    public String buttonText;
    public String password;

    public ImageView closeButton;
    public TextView titleView;
    public TextView contentView;
    public TextView sureButton;
    public TextView exitGameButton;
    public TextView getPasswordButton;

    public PasswordEditText passwordEditText;
    public DigitKeyboard digitKeyboard;
    public LinearLayout keyboardLayout;
    public EditText dialogPasswordEdit;
    public TextView confirmButton;
    /**
     * Orientation read from FcmPrefs in onCreate; this activity and both widgets test it against
     * SCREEN_ORIENTATION_LANDSCAPE to reach the landscape-only views.
     */
    public int orientation;

    /**
     * Passes all five values as extras under keys that onCreate reads back by the same names.
     */
    public static void start(Activity activity, String action, String title, String content, String buttonText, String password) {
        Intent intent = new Intent(activity, HykbPasswordActivity.class);
        intent.putExtra("key_action", action);
        intent.putExtra("key_title", title);
        intent.putExtra("key_content", content);
        intent.putExtra("key_button_text", buttonText);
        intent.putExtra("key_password", password);
        activity.startActivity(intent);
    }

    public void setSureButtonEnabled(boolean enable) {
        sureButton.setEnabled(enable);
        // The drawable is looked up by name in the host package at run time rather than through a
        // generated R class.
        sureButton.setBackgroundResource(enable ? getResources().getIdentifier("hykb_bg_open_button", "drawable",  getPackageName()) : getResources().getIdentifier("hykb_bg_disable_button", "drawable",  getPackageName()));
    }

    public void setConfirmButtonEnabled(boolean enable) {
        // confirmButton is only looked up in landscape, so it stays null in the other layout.
        if (confirmButton == null) return;
        confirmButton.setEnabled(enable);
        confirmButton.setBackgroundResource(enable 
            ? getResources().getIdentifier("hykb_bg_keyboard_confirm_button_press", "drawable",  getPackageName())
            : getResources().getIdentifier("hykb_bg_keyboard_confirm_button_normal", "drawable",  getPackageName()));
    }

    /**
     * Clears only the landscape mirror field; passwordEditText keeps its text.
     */
    public void clearDialogPassword() {
        if (dialogPasswordEdit != null && orientation == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {
            dialogPasswordEdit.setText("");
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The stored orientation is applied before super.onCreate and before any layout is set;
        // with no stored value it falls back to SCREEN_ORIENTATION_UNSPECIFIED.
        orientation = (int) FcmPrefs.get(this, "key_fcm_orientation", ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
        setRequestedOrientation(orientation);
        super.onCreate(savedInstanceState);
        if (orientation == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {
            setContentView(getResources().getIdentifier("hykb_activity_password_land", "layout",  getPackageName()));
        } else {
            setContentView(getResources().getIdentifier("hykb_activity_password", "layout",  getPackageName()));
        }

        Intent intent = getIntent();
        action = intent.getStringExtra("key_action");
        title = intent.getStringExtra("key_title");
        content = intent.getStringExtra("key_content");
        buttonText = intent.getStringExtra("key_button_text");
        password = intent.getStringExtra("key_password");

        closeButton = findViewById(getResources().getIdentifier("btn_close", "id",  getPackageName()));
        titleView = findViewById(getResources().getIdentifier("tv_title", "id",  getPackageName()));
        contentView = findViewById(getResources().getIdentifier("tv_content", "id",  getPackageName()));
        sureButton = findViewById(getResources().getIdentifier("btn_sure", "id",  getPackageName()));
        exitGameButton = findViewById(getResources().getIdentifier("tv_exit_game", "id",  getPackageName()));
        getPasswordButton = findViewById(getResources().getIdentifier("tv_get_password", "id",  getPackageName()));
        passwordEditText = findViewById(getResources().getIdentifier("et_password", "id",  getPackageName()));
        digitKeyboard = findViewById(getResources().getIdentifier("custom_key_board", "id",  getPackageName()));

        // These three views exist only in the landscape layout; in the other layout they stay
        // null, which is why later code checks for null or for landscape before using them.
        if (orientation == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {
            keyboardLayout = findViewById(getResources().getIdentifier("ll_keyboard", "id",  getPackageName()));
            dialogPasswordEdit = findViewById(getResources().getIdentifier("et_dialog_password", "id",  getPackageName()));
            confirmButton = findViewById(getResources().getIdentifier("tv_confirm", "id",  getPackageName()));
            if (confirmButton != null) {
                confirmButton.setText("确认");
            }
        }

        titleView.setText(title);
        contentView.setText(content);
        sureButton.setText(buttonText);
        exitGameButton.setText("退出游戏");

        // continue_fcm shows the exit button and hides all password input, so that screen can only
        // be left through its buttons.
        if ("continue_fcm".equals(action)) {
            exitGameButton.setVisibility(View.VISIBLE);
            if (keyboardLayout != null) keyboardLayout.setVisibility(View.GONE);
            if (passwordEditText != null) passwordEditText.setVisibility(View.GONE);
            if (digitKeyboard != null) digitKeyboard.setVisibility(View.GONE);

            // In landscape the find-password link is given full width and right alignment with a
            // 14dp top margin.
            if (orientation == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {
                LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                layoutParams.gravity = Gravity.RIGHT;
                layoutParams.topMargin = CommonUtils.dp2px(this, 14.0F);
                getPasswordButton.setLayoutParams(layoutParams);
                getPasswordButton.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);
            }
        } else {
            exitGameButton.setVisibility(View.GONE);
            if (keyboardLayout != null) keyboardLayout.setVisibility(View.VISIBLE);
            if (passwordEditText != null) passwordEditText.setVisibility(View.VISIBLE);
            if (digitKeyboard != null) digitKeyboard.setVisibility(View.VISIBLE);
        }

        // For these six actions the landscape sure button gets a fixed 240x40dp size, and weight 0
        // stops the row from stretching it.
        if ("set_password".equals(action) || "confirm_password".equals(action) || "modify_password".equals(action) || "set_new_password".equals(action) || "confirm_new_password".equals(action) || "close_fcm".equals(action)) {
            if (orientation == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {
                LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(CommonUtils.dp2px(this, 240.0F), CommonUtils.dp2px(this, 40.0F));
                layoutParams.gravity = Gravity.CENTER;
                layoutParams.weight = 0;
                sureButton.setLayoutParams(layoutParams);
            }
        }

        // The four set and confirm actions hide the find-password link; every other action shows
        // it.
        if ("set_password".equals(action) || "confirm_password".equals(action) || "set_new_password".equals(action) || "confirm_new_password".equals(action)) {
            getPasswordButton.setVisibility(View.GONE);
        } else {
            getPasswordButton.setVisibility(View.VISIBLE);
            SpannableString spannableString = new SpannableString("忘记了？找回密码");
            // The span covers characters 4 to 8 (end exclusive) of the 8-character string, so only
            // its last four characters are clickable.
            spannableString.setSpan(new LinkSpan(new ForgotPasswordClickListener(this)),
                    4, 8,
                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            getPasswordButton.setText(spannableString);
            // Without LinkMovementMethod the TextView does not pass taps on to the ClickableSpan.
            getPasswordButton.setMovementMethod(LinkMovementMethod.getInstance());
        }

        // Both widgets cast their listener to HykbPasswordActivity, so it has to be this activity.
        digitKeyboard.setOnDigitKeyboardClickListener(this);
        passwordEditText.setOnPasswordFullListener(this);

        // The close button is hidden in the same two actions where onKeyDown keeps back from
        // leaving.
        if ("continue_fcm".equals(action) || "night_mode".equals(action)) {
            closeButton.setVisibility(View.GONE);
        } else {
            closeButton.setVisibility(View.VISIBLE);
        }

        closeButton.setOnClickListener(new CloseClickListener(this));
        sureButton.setOnClickListener(new SureClickListener(this));
        exitGameButton.setOnClickListener(new ExitGameClickListener(this));

        // The field takes no focus and the soft keyboard is turned off, so text arrives only
        // through the digit keyboard; taps go to PasswordEditClickListener.
        passwordEditText.setEnabled(true);
        passwordEditText.setFocusable(false);
        passwordEditText.setFocusableInTouchMode(false);
        passwordEditText.setClickable(true);
        passwordEditText.setOnClickListener(new PasswordEditClickListener(this));
        CommonUtils.disableSoftInput(passwordEditText);

        // The landscape layout must contain et_dialog_password, because this block uses the field
        // without a null check.
        if (orientation == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {
            dialogPasswordEdit.setEnabled(true);
            dialogPasswordEdit.setFocusable(false);
            dialogPasswordEdit.setFocusableInTouchMode(false);
            CommonUtils.disableSoftInput(dialogPasswordEdit);
        }

        if (orientation == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE && confirmButton != null) {
            confirmButton.setOnClickListener(new ConfirmClickListener(this));
        }
    }

    @Override
    public void onDestroy() {
        // Resets the shared CommonUtils.lastActionTime to 0 when this screen is destroyed.
        CommonUtils.lastActionTime = 0L;
        super.onDestroy();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        DigitKeyboard keyboard = this.digitKeyboard;
        // Throws NullPointerException if the layout had no custom_key_board view.
        Objects.requireNonNull(keyboard);
        boolean dismissDigitKeyboard;
        // Back counts as closing the keyboard only when a non-null event is KEYCODE_BACK and the
        // keyboard is on screen.
        if (event == null || event.getKeyCode() != KeyEvent.KEYCODE_BACK || !keyboard.isShown()) {
            dismissDigitKeyboard = false;
        } else {
            // Back closes the visible digit keyboard first
            keyboard.setVisibility(View.GONE);
            if (this.orientation == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {
                // INVISIBLE hides the landscape keyboard container but keeps its space in the
                // layout.
                this.keyboardLayout.setVisibility(View.INVISIBLE);
            }
            dismissDigitKeyboard = true;
        }
        // Example: in night_mode with the keyboard already hidden, back makes this true, so the
        // method returns false without calling super.
        boolean backFromFcm = ("continue_fcm".equals(action) || "night_mode".equals(action)) && event.getKeyCode() == KeyEvent.KEYCODE_BACK;

        if (dismissDigitKeyboard) {
            return true;
        }
        if (!backFromFcm) {
            return super.onKeyDown(keyCode, event);
        }
        // Back is not passed on in these modes, so the screen cannot be left with it
        return false;
    }

    /**
     * Clickable text span that hands taps to a View.OnClickListener; it is used for the
     * find-password link.
     */
    public static class LinkSpan extends ClickableSpan {
        public final View.OnClickListener listener;

        public LinkSpan(View.OnClickListener listener) {
            this.listener = listener;
        }

        @Override
        public void onClick(View widget) {
            listener.onClick(widget);
        }

        @Override
        public void updateDrawState(TextPaint ds) {
            // super sets the link colour and an underline; both are then replaced with an
            // un-underlined green.
            super.updateDrawState(ds);
            ds.setUnderlineText(false);
            ds.setColor(Color.parseColor("#23c268"));
        }
    }
}
