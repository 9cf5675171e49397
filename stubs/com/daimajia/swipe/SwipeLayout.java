/*
 * Stand-in for com.daimajia.swipe.SwipeLayout (the swipe library is not served): a FrameLayout whose
 * last child is the surface and whose earlier children are the bottom views. A horizontal drag
 * further than a quarter of the width opens it, uncovering the bottom views; listeners hear of it.
 */
package com.daimajia.swipe;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.List;

public class SwipeLayout extends FrameLayout {

    public interface SwipeListener {
        void onOpen(SwipeLayout layout);

        void onClose(SwipeLayout layout);
    }

    private final List<SwipeListener> listeners = new ArrayList<>();
    private boolean open;
    private float downX;

    public SwipeLayout(Context context) {
        super(context);
    }

    public SwipeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void addSwipeListener(SwipeListener listener) {
        listeners.add(listener);
    }

    public boolean isOpen() {
        return open;
    }

    public void open() {
        if (open) return;
        open = true;
        showBottom(true);
        for (SwipeListener l : new ArrayList<>(listeners)) l.onOpen(this);
    }

    /**
     * Like the library's smooth close, the row closes once the current event is over: a listener
     * that closes rows while an open is being told hears of the close after every listener has
     * heard of the open.
     */
    public void close() {
        if (!open) return;
        new Handler(Looper.getMainLooper()).post(() -> {
            if (!open) return;
            open = false;
            showBottom(false);
            for (SwipeListener l : new ArrayList<>(listeners)) l.onClose(this);
        });
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        showBottom(false);
    }

    private void showBottom(boolean visible) {
        for (int i = 0; i < getChildCount() - 1; i++) {
            getChildAt(i).setVisibility(visible ? View.VISIBLE : View.INVISIBLE);
        }
        if (getChildCount() > 0) {
            getChildAt(getChildCount() - 1).setVisibility(visible ? View.INVISIBLE : View.VISIBLE);
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) downX = ev.getX();
        return ev.getActionMasked() == MotionEvent.ACTION_MOVE && Math.abs(ev.getX() - downX) > getWidth() / 4f;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) downX = ev.getX();
        if (ev.getActionMasked() == MotionEvent.ACTION_MOVE || ev.getActionMasked() == MotionEvent.ACTION_UP) {
            // Unlike the library, where the surface follows the finger and settles on release,
            // this stub flips open or closed at once when a drag passes a quarter of the width,
            // with no animation.
            if (Math.abs(ev.getX() - downX) > getWidth() / 4f) {
                if (open) close(); else open();
                downX = ev.getX();
            }
        }
        return true;
    }
}
