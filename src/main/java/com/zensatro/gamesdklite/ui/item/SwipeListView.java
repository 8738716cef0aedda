package com.zensatro.gamesdklite.ui.item;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.ListView;

import com.zensatro.gamesdklite.R;
import com.zensatro.gamesdklite.util.ScreenUtil;

/**
 * ListView whose row slides left on a horizontal swipe to show its right part (the row lays that
 * part out past its own right edge). A row left more than half open stays open until another row
 * is touched or it is swiped back.
 */
public class SwipeListView extends ListView {
    private final int rightViewWidth;
    private final int touchSlop;
    private float downX, downY;
    private View touchedRow, openRow;
    private boolean swiping;

    public SwipeListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.SwipeListView);
        rightViewWidth = a.getDimensionPixelSize(R.styleable.SwipeListView_rightViewWidth, ScreenUtil.dip2px(context, 80));
        a.recycle();
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public int getRightViewWidth() {
        return rightViewWidth;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
            downX = ev.getX();
            downY = ev.getY();
            swiping = false;
            int pos = pointToPosition((int) downX, (int) downY);
            touchedRow = pos == INVALID_POSITION ? null : getChildAt(pos - getFirstVisiblePosition());
            if (openRow != null && openRow != touchedRow) {
                openRow.scrollTo(0, 0);
                openRow = null;
            }
        } else if (isSwipe(ev)) {
            return true;
        }
        return super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (!isSwipe(ev)) {
            return super.onTouchEvent(ev);
        }
        int start = touchedRow == openRow ? rightViewWidth : 0;
        int x = Math.max(0, Math.min(rightViewWidth, start + (int) (downX - ev.getX())));
        int action = ev.getActionMasked();
        if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
            x = x > rightViewWidth / 2 ? rightViewWidth : 0;
            openRow = x > 0 ? touchedRow : null;
            swiping = false;
        }
        touchedRow.scrollTo(x, 0);
        return true;
    }

    /** True once the finger has moved past the touch slop more sideways than up or down. */
    private boolean isSwipe(MotionEvent ev) {
        if (!swiping && touchedRow != null && ev.getActionMasked() == MotionEvent.ACTION_MOVE) {
            float dx = Math.abs(ev.getX() - downX);
            swiping = dx > touchSlop && dx > Math.abs(ev.getY() - downY);
        }
        return swiping;
    }
}
