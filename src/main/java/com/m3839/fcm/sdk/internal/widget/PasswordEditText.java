/*
 * Numeric EditText that draws its own input boxes: maxLength cells, drawn either as one underline
 * per cell when boxMode is 1 or as a bordered box split by dividers. Each typed character shows as
 * a filled dot. super.onDraw is not called, so the digits themselves are never painted. Sizes are
 * set in dp in the constructor and turned into pixels there. Each onDraw also casts the listener
 * to HykbPasswordActivity and enables the sure button, plus the landscape confirm button, only
 * while the text has reached maxLength.
 */
package com.m3839.fcm.sdk.internal.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.text.InputType;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.EditText;

import com.m3839.fcm.sdk.internal.ui.HykbPasswordActivity;

@SuppressLint("AppCompatCustomView")
public class PasswordEditText extends EditText {

    public int dotColor;
    /**
     * cellWidth and lineLength are recomputed on every onDraw from the current view width.
     */
    public int cellWidth;
    public int lineLength;

    public Paint borderPaint;
    public Paint dividerPaint;
    public Paint dotPaint;
    public Paint linePaint;

    public int borderColor;
    public int borderWidth;
    public int dividerColor;
    public int dividerWidth;
    /**
     * 1 selects underline cells; any other value selects the bordered box with dividers.
     */
    public int boxMode;

    public static final int COLOR_TEXT_DARK = Color.parseColor("#333333");
    public static final int COLOR_BORDER = Color.parseColor("#d1d2d6");
    public static final int COLOR_LINE_GRAY = Color.parseColor("#e5e5e5");

    /**
     * Number of cells drawn; DigitKeyboard also uses it as its input limit.
     */
    public int maxLength;
    public int dotRadius;

    public int lineColor;
    public int lineWidth;

    public OnPasswordFullListener passwordFullListener;

    public PasswordEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        dotColor = COLOR_TEXT_DARK;
        maxLength = 4;
        dotRadius = 4;
        lineWidth = 2;
        lineColor = COLOR_LINE_GRAY;

        borderColor = COLOR_BORDER;
        borderWidth = 1;
        dividerColor = COLOR_BORDER;
        dividerWidth = 1;
        boxMode = 1;

        // Converts the dp defaults into pixels; dpToPx cuts each result down to a whole number.
        this.dotRadius = (int) dpToPx(this.dotRadius);
        this.dividerWidth = (int) dpToPx(this.dividerWidth);
        this.borderWidth = (int) dpToPx(this.borderWidth);
        this.lineWidth = (int) dpToPx(this.lineWidth);

        borderPaint = new Paint();
        borderPaint.setAntiAlias(true);
        borderPaint.setDither(true);
        borderPaint.setStrokeWidth(this.borderWidth);
        borderPaint.setColor(this.borderColor);
        borderPaint.setStyle(Paint.Style.STROKE);

        dividerPaint = new Paint();
        dividerPaint.setAntiAlias(true);
        dividerPaint.setDither(true);
        dividerPaint.setStrokeWidth(this.dividerWidth);
        dividerPaint.setColor(this.dividerColor);

        dotPaint = new Paint();
        dotPaint.setAntiAlias(true);
        dotPaint.setDither(true);
        dotPaint.setStyle(Paint.Style.FILL);
        dotPaint.setColor(this.dotColor);

        linePaint = new Paint();
        linePaint.setAntiAlias(true);
        linePaint.setDither(true);
        linePaint.setColor(this.lineColor);
        linePaint.setStrokeWidth(this.lineWidth);

        // Numeric input type, so any other input route offers digits.
        setInputType(InputType.TYPE_CLASS_NUMBER);
    }

    public final float dpToPx(int dp) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, getResources().getDisplayMetrics());
    }

    @Override
    public void onDraw(Canvas canvas) {
        // Example with width 400 and 3px border and divider: (400 - 6 - 9) / 4 = 96, and
        // lineLength = 96 - 48 = 48, so underline i runs from 24 + 96i to 72 + 96i.
        cellWidth = (this.getWidth() - 2 * borderWidth - dividerWidth * (maxLength - 1)) / maxLength;
        lineLength = cellWidth - borderWidth * 2 * 8;

        // Mode 1 draws an underline per cell, otherwise a box split by dividers
        if (boxMode == 1) {
            for (int i = 0; i < maxLength; i++) {
                canvas.drawLine(
                        borderWidth * 8 + i * cellWidth,
                        getHeight() - borderWidth,
                        borderWidth * 8 + i * cellWidth + lineLength,
                        getHeight() - borderWidth,
                        linePaint);
            }
        } else {
            canvas.drawRect(new RectF(borderWidth, borderWidth, this.getWidth() - borderWidth, getHeight() - borderWidth), borderPaint);
            // Draws maxLength - 1 dividers; with the numbers above, the first sits at x = 3 + 96 =
            // 99.
            for (int i = 0; i < maxLength - 1; i++) {
                canvas.drawLine(
                        borderWidth + (i + 1) * cellWidth + i * dividerWidth,
                        borderWidth,
                        borderWidth + (i + 1) * cellWidth + i * dividerWidth,
                        getHeight() - borderWidth,
                        dividerPaint);
            }
        }

        String text = getText().toString().trim();
        int count = text.length();

        if (boxMode == 1) {
            for (int i = 0; i < count; i++) {
                // The dot sits in the middle of its underline: x = 24 + 96i + 24, so the first dot
                // is at 48.
                canvas.drawCircle(
                        borderWidth * 8 + i * cellWidth + lineLength / 2,
                        getHeight() / 2,
                        dotRadius,
                        dotPaint);
            }
        } else {
            for (int i = 0; i < count; i++) {
                // The dot is centred in its cell: x = 3 + 99i + 48, so the second dot is at 150.
                canvas.drawCircle(
                        borderWidth + i * cellWidth + i * dividerWidth + cellWidth / 2,
                        getHeight() / 2,
                        dotRadius,
                        dotPaint);
            }
        }

        // Because this runs on every redraw, the button state follows each text change that
        // redraws the field; a trimmed length of 4 or more with maxLength 4 enables them.
        if (passwordFullListener != null) {
            if (getText().toString().trim().length() >= maxLength) {
                HykbPasswordActivity hykbPasswordActivity = (HykbPasswordActivity) passwordFullListener;
                hykbPasswordActivity.setSureButtonEnabled(true);
                if (hykbPasswordActivity.orientation == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {
                    hykbPasswordActivity.setConfirmButtonEnabled(true);
                }
            } else {
                HykbPasswordActivity hykbPasswordActivity = (HykbPasswordActivity) passwordFullListener;
                hykbPasswordActivity.setSureButtonEnabled(false);
                if (hykbPasswordActivity.orientation == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {
                    hykbPasswordActivity.setConfirmButtonEnabled(false);
                }
            }
        }
    }

    public void setOnPasswordFullListener(OnPasswordFullListener listener) {
        this.passwordFullListener = listener;
    }

    /**
     * Declares no methods; onDraw casts the listener to HykbPasswordActivity and calls it
     * directly.
     */
    public interface OnPasswordFullListener {
    }
}
