/*
 * Shows a welcome or bind reminder in a PopupWindow near the top. The view is measured at its
 * natural size, scaled from its top-left corner, wrapped in a frame sized to the unscaled view,
 * shown, and dismissed after SHOW_MS.
 */
package com.zensatro.gamesdklite.ui.item;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.zensatro.gamesdklite.R;

/**
 * 登录后在屏幕顶部短暂显示的提示条，布局按 720 设计宽度，由 scale 缩放到当前屏幕
 */
public class PopUpView {
    /**
     * The popup disappears 2 seconds after it is shown, tapped or not.
     */
    private static final long SHOW_MS = 2000;

    public interface Callback {
        void onClick();
    }

    public static void popWelcome(LayoutInflater inflater, float scale, String account) {
        View view = inflater.inflate(R.layout.popup_welcome, null);
        TextView text = view.findViewById(R.id.popup_welcome_account);
        text.setText(account);
        pop(inflater, view, scale);
    }

    /**
     * 游客账号提醒绑定账号，点按后关闭并回调
     */
    public static void popAlarm(LayoutInflater inflater, float scale, final Callback callback) {
        View view = inflater.inflate(R.layout.popup_alarm, null);
        final PopupWindow popup = pop(inflater, view, scale);
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The popup is closed before the callback runs.
                popup.dismiss();
                callback.onClick();
            }
        });
    }

    private static PopupWindow pop(LayoutInflater inflater, View view, float scale) {
        // The inflater's context is cast, so it must be an Activity; an application context fails
        // with ClassCastException.
        Activity activity = (Activity) inflater.getContext();
        // UNSPECIFIED lets the layout report its own size, and width and height keep that unscaled
        // size.
        view.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
        int width = view.getMeasuredWidth();
        int height = view.getMeasuredHeight();
        // A 0,0 pivot shrinks the view toward its top-left corner, so the drawn view lines up with
        // the smaller popup.
        view.setPivotX(0);
        view.setPivotY(0);
        view.setScaleX(scale);
        view.setScaleY(scale);
        FrameLayout box = new FrameLayout(activity);
        // The frame gives the view its full unscaled size, and the scale only changes how it is
        // drawn.
        box.addView(view, new FrameLayout.LayoutParams(width, height));

        // The popup uses the scaled size, truncated: a width of 600 at scale 0.5 gives 300 px.
        final PopupWindow popup = new PopupWindow(box, (int) (width * scale), (int) (height * scale));
        // It is placed top-center, 80 design pixels down, which at scale 0.5 is 40 px.
        popup.showAtLocation(activity.getWindow().getDecorView(), Gravity.TOP | Gravity.CENTER_HORIZONTAL, 0, (int) (80 * scale));
        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
            @Override
            public void run() {
                popup.dismiss();
            }
        }, SHOW_MS);
        return popup;
    }
}
