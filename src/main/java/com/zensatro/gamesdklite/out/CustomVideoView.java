/*
 * Sizes a video view so its height follows a fixed 720 by 1620 source ratio, scaled by the width
 * and height the parent offers. Width is kept as offered, and each step of the calculation is
 * logged under the Constraints tag.
 */
package com.zensatro.gamesdklite.out;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.widget.VideoView;

public class CustomVideoView extends VideoView {
    public CustomVideoView(Context context) {
        super(context);
    }

    public CustomVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CustomVideoView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // With 0 as the preferred size, an UNSPECIFIED spec measures as 0, while AT_MOST and
        // EXACTLY specs give their spec size.
        int width = getDefaultSize(0, widthMeasureSpec);
        int height = getDefaultSize(0, heightMeasureSpec);

        double originWH = (720 / 1620.0); //视频原始宽高比
        double curWH = (width/(double) height); //当前显示宽高比

        // Because curWH is width/height, this simplifies to width * 1620 / 720. For example, width
        // 1080 and height 1920 give curWH 0.5625 and a measured height of 2430, which can exceed
        // the height offered. With a zero height, 0 * Infinity is NaN, and the int cast turns it
        // into 0.
        int videoHeight = (int)(height * 1.0 * curWH / originWH);

        Log.d("Constraints", "onMeasure: width " + width);
        Log.d("Constraints", "onMeasure: height " + height);
        Log.d("Constraints", "onMeasure: originWH " + originWH);
        Log.d("Constraints", "onMeasure: curWH " + curWH);
        Log.d("Constraints", "onMeasure: targetHeight " + videoHeight);

        setMeasuredDimension(width, videoHeight);
    }

}
