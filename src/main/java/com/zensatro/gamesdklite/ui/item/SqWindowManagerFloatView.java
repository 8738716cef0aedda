/*
 * A draggable icon added as a panel window through the activity's WindowManager. show places it at
 * the right edge at 70% height and starts a daemon thread that, after IDLE_HIDE_MS without
 * touches, posts hide to the main thread. Touches drag it once past touchSlop and snap it to the
 * nearer edge on release, and a touch that never moved becomes a click. The flags shared by the
 * two threads are volatile, and detached ends the thread.
 */
package com.zensatro.gamesdklite.ui.item;

import android.app.Activity;
import android.graphics.PixelFormat;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.zensatro.gamesdklite.util.ScreenUtil;

/**
 * 可拖动的悬浮图标：加在当前 Activity 的窗口上（TYPE_APPLICATION_PANEL），松手后贴边，
 * 闲置几秒后缩进屏幕边缘一半；未移动的点按视为点击。
 */
public class SqWindowManagerFloatView extends FrameLayout {
    private static final long IDLE_HIDE_MS = 3000;

    public WindowManager windowManager;
    public WindowManager.LayoutParams layoutParams;
    public int screenWidth;
    public int screenHeight;
    public int viewWidth;
    public int viewHeight;
    /**
     * isMoving and isHidden are written on the main thread and read by the idle thread.
     */
    public volatile boolean isMoving = false;
    public volatile boolean isHidden = false;

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final int touchSlop;
    /**
     * This holds the time of the last touch or snap, which the idle thread compares with now.
     */
    private volatile long lastActiveTime = System.currentTimeMillis();
    /**
     * It is set by dismiss or by detaching, and the idle thread loops until it sees it true.
     */
    private volatile boolean detached = false;
    private float downRawX, downRawY;
    private int downX, downY;

    public SqWindowManagerFloatView(Activity activity, int drawableRes) {
        super(activity);
        windowManager = activity.getWindowManager();
        screenWidth = ScreenUtil.getScreenPxWidth(activity);
        screenHeight = ScreenUtil.getScreenPxHeight(activity);
        // The icon is a 48 dp square.
        viewWidth = ScreenUtil.dip2px(activity, 48);
        viewHeight = viewWidth;
        touchSlop = ViewConfiguration.get(activity).getScaledTouchSlop();

        ImageView icon = new ImageView(activity);
        icon.setImageResource(drawableRes);
        addView(icon, new LayoutParams(viewWidth, viewHeight));
    }

    public void show() {
        // The params are built once and kept, so a later show reuses the last position.
        if (layoutParams == null) {
            layoutParams = new WindowManager.LayoutParams(
                    WindowManager.LayoutParams.WRAP_CONTENT,
                    WindowManager.LayoutParams.WRAP_CONTENT,
                    WindowManager.LayoutParams.TYPE_APPLICATION_PANEL,
                    WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
                            | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL
                            | WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS,
                    PixelFormat.RGBA_8888);
            // TOP|LEFT gravity makes x and y plain offsets from the top-left, which hide, the snap
            // and the drag code all rely on.
            layoutParams.gravity = Gravity.TOP | Gravity.LEFT;
            // The icon starts flush with the right edge: on a 1080 px screen with a 144 px icon, x
            // is 936, and y is 1344 on a 1920 px height.
            layoutParams.x = screenWidth - viewWidth;
            layoutParams.y = (int) (screenHeight * 0.7);
        }
        // Adding only when not attached keeps a repeated show from adding the view twice or
        // starting a second idle thread.
        if (getParent() == null) {
            windowManager.addView(this, layoutParams);
            startHideThread();
        }
    }

    /**
     * 缩进所在一侧的屏幕边缘，只露出一半
     */
    public void hide() {
        // This does nothing before show or after removal.
        if (layoutParams == null || getParent() == null) {
            return;
        }
        isHidden = true;
        // Half the icon goes past the nearer edge: a 144 px icon on a 1080 px screen gets x -72 on
        // the left or 1008 on the right.
        layoutParams.x = onLeftSide() ? -viewWidth / 2 : screenWidth - viewWidth / 2;
        windowManager.updateViewLayout(this, layoutParams);
    }

    /**
     * 贴到最近的一侧边缘并完整显示，重新开始闲置计时
     */
    public void resetPosition() {
        if (layoutParams == null || getParent() == null) {
            return;
        }
        isHidden = false;
        lastActiveTime = System.currentTimeMillis();
        // y is clamped to the range 0 to screenHeight minus viewHeight, so an icon dragged off the
        // top or bottom comes back fully on screen.
        layoutParams.x = onLeftSide() ? 0 : screenWidth - viewWidth;
        layoutParams.y = Math.max(0, Math.min(layoutParams.y, screenHeight - viewHeight));
        windowManager.updateViewLayout(this, layoutParams);
    }

    public void dismiss() {
        detached = true;
        if (getParent() != null) {
            // The view detaches at once, and onDetachedFromWindow sets detached as well.
            windowManager.removeViewImmediate(this);
        }
    }

    /**
     * 启动闲置检测线程：不拖动、不点按超过 IDLE_HIDE_MS 就缩进边缘，移出窗口后结束
     */
    public void startHideThread() {
        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                while (!detached) {
                    try {
                        // The check runs every 500 ms, so hiding can lag the idle timeout by up to
                        // half a second plus the post delay.
                        Thread.sleep(500);
                    } catch (InterruptedException e) {
                        return;
                    }
                    if (!isMoving && !isHidden && System.currentTimeMillis() - lastActiveTime >= IDLE_HIDE_MS) {
                        // hide changes the window layout, so it runs on the main thread, and the
                        // flags are checked again there because a touch may arrive in between.
                        mainHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                if (!detached && !isMoving && !isHidden) {
                                    hide();
                                }
                            }
                        });
                    }
                }
            }
        }, "FloatViewThread");
        // As a daemon, the sleeping thread does not keep the JVM alive.
        thread.setDaemon(true);
        thread.start();
    }

    private boolean onLeftSide() {
        // This compares the icon's center with the screen's center: x 400 with a 144 px icon gives
        // 472, which is below 540 on a 1080 px screen, so the icon is on the left.
        return layoutParams.x + viewWidth / 2 < screenWidth / 2;
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Detaching by any path, not only dismiss, ends the idle thread.
        detached = true;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Every touch event, whatever its action, restarts the idle timer.
        lastActiveTime = System.currentTimeMillis();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // A touch on a tucked icon first brings it fully back, and only then is the start
                // position recorded.
                if (isHidden) {
                    resetPosition();
                }
                downRawX = event.getRawX();
                downRawY = event.getRawY();
                // This is read after the possible reset, so a drag starts from the restored x.
                downX = layoutParams.x;
                downY = layoutParams.y;
                isMoving = false;
                break;
            case MotionEvent.ACTION_MOVE:
                float dx = event.getRawX() - downRawX;
                float dy = event.getRawY() - downRawY;
                // Movement within touchSlop on both axes still counts as a tap. Once past it, the
                // drag stays on until up or cancel.
                if (!isMoving && (Math.abs(dx) > touchSlop || Math.abs(dy) > touchSlop)) {
                    isMoving = true;
                }
                if (isMoving) {
                    // Raw screen deltas are added to the start position, and the int cast drops
                    // the fractions.
                    layoutParams.x = downX + (int) dx;
                    layoutParams.y = downY + (int) dy;
                    windowManager.updateViewLayout(this, layoutParams);
                }
                break;
            case MotionEvent.ACTION_UP:
                if (isMoving) {
                    isMoving = false;
                    resetPosition();
                } else {
                    // A release without a drag counts as a click and runs any click listener.
                    performClick();
                }
                break;
            case MotionEvent.ACTION_CANCEL:
                // A cancelled gesture snaps to an edge like a finished drag, even when it never
                // moved.
                isMoving = false;
                resetPosition();
                break;
        }
        // Every event is consumed, so the rest of the gesture keeps coming to this view.
        return true;
    }
}
