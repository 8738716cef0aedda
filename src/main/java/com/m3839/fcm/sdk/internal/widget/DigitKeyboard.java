/*
 * Custom numeric keypad that fills itself from the hykb_digit_keyboard layout and registers itself
 * as the click handler of every leaf view in it. A tapped TextView with text adds that text to the
 * activity's passwordEditText, up to its maxLength, and in landscape copies the result to
 * dialogPasswordEdit. A TextView that is empty or reads "收起" hides the keypad instead. A tapped
 * ImageView deletes the last character from both fields. The listener has to be a
 * HykbPasswordActivity, because it is cast to that class to reach those fields.
 */
package com.m3839.fcm.sdk.internal.widget;

import android.content.Context;
import android.content.pm.ActivityInfo;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.m3839.fcm.sdk.internal.ui.HykbPasswordActivity;

public class DigitKeyboard extends LinearLayout implements View.OnClickListener {
    /**
     * Set through setOnDigitKeyboardClickListener and later cast to HykbPasswordActivity.
     */
    public DigitKeyboardListener listener;

    /**
     * Declares no methods; it only marks the listener type, and the real calls go through the
     * cast.
     */
    public interface DigitKeyboardListener {
    }

    public DigitKeyboard(Context context, AttributeSet attrs) {
        super(context, attrs, 0);
        inflate(context, context.getResources().getIdentifier("hykb_digit_keyboard", "layout",  context.getPackageName()), this);
        setChildViewOnclick(this);
    }

    /**
     * Walks the view tree recursively, so only leaf views get this listener, and container groups
     * never receive clicks from it.
     */
    private void setChildViewOnclick(ViewGroup group) {
        int childCount = group.getChildCount();
        for (int i = 0; i < childCount; i++) {
            View childView = group.getChildAt(i);
            if (childView instanceof ViewGroup) {
                setChildViewOnclick((ViewGroup) childView);
            } else {
                childView.setOnClickListener(this);
            }
        }
    }

    @Override
    public void onClick(View v) {
        if (v instanceof TextView) {
            TextView clickedTextView = (TextView) v;
            String strData = clickedTextView.getText().toString();

            // Empty text, or the "收起" key, takes the else branch that hides the keypad instead of
            // typing.
            if (!TextUtils.isEmpty(strData) && !"收起".equals(strData)) {
                if (listener != null) {
                    HykbPasswordActivity hykbPasswordActivity = (HykbPasswordActivity) listener;
                    PasswordEditText passwordEditText = hykbPasswordActivity.passwordEditText;
                    String current = passwordEditText.getText().toString().trim();
                    // Appends only while the trimmed length is under maxLength: with a limit of 4,
                    // "12" plus "3" gives "123", and taps at "1234" are ignored.
                    if (current.length() < passwordEditText.maxLength) {
                        passwordEditText.setText(current + strData);
                    }
                    if (hykbPasswordActivity.dialogPasswordEdit != null && hykbPasswordActivity.orientation == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {
                        // Copies the whole main text, so the landscape field always matches it
                        // after a key press.
                        hykbPasswordActivity.dialogPasswordEdit.setText(passwordEditText.getText().toString());
                    }
                }
            } else {
                this.setVisibility(View.GONE);
                HykbPasswordActivity hykbPasswordActivity = (HykbPasswordActivity) listener;
                if (hykbPasswordActivity.orientation == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {
                    // INVISIBLE keeps the container's space in the layout while hiding it.
                    hykbPasswordActivity.keyboardLayout.setVisibility(View.INVISIBLE);
                }
            }
        } else if (v instanceof ImageView) {
            if (listener != null) {
                HykbPasswordActivity hykbPasswordActivity = (HykbPasswordActivity) listener;
                EditText passwordEditText = hykbPasswordActivity.passwordEditText;
                String strData = passwordEditText.getText().toString().trim();
                // Removes one trailing character, so "123" becomes "12"; an empty field stays
                // empty.
                if (!TextUtils.isEmpty(strData)) {
                    passwordEditText.setText(strData.substring(0, strData.length() - 1));
                }
                // The landscape mirror is shortened separately from its own trimmed text.
                if (hykbPasswordActivity.orientation == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {
                    EditText dialogPwdEt = hykbPasswordActivity.dialogPasswordEdit;
                    String dialogData = dialogPwdEt.getText().toString().trim();
                    if (!TextUtils.isEmpty(dialogData)) {
                        dialogPwdEt.setText(dialogData.substring(0, dialogData.length() - 1));
                    }
                }
            }
        }
    }

    public void setOnDigitKeyboardClickListener(DigitKeyboardListener listener) {
        this.listener = listener;
    }
}
