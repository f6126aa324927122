/*
 * Makes a WebView act as a nested-scrolling child, so a parent such as a collapsing layout can
 * take part of each vertical drag. onTouchEvent turns each move into a pre-scroll offer to the
 * parent, lets the WebView handle the adjusted event, then offers the leftover distance.
 * lastTouchY and scrollOffset carry state across one gesture and are reset on ACTION_DOWN. Every
 * NestedScrollingChild method forwards to a helper built in the constructor.
 */
package com.baidu.duer.view.webview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.webkit.WebView;

import androidx.core.view.MotionEventCompat;
import androidx.core.view.NestedScrollingChild;
import androidx.core.view.NestedScrollingChildHelper;
import androidx.core.view.ViewCompat;

public class NestedWebView extends WebView implements NestedScrollingChild {

    private int lastTouchY;
    /**
     * Total shift of this view in the window during the current gesture. It is added to each
     * event's y so the WebView sees steady coordinates while the view itself moves.
     */
    private int scrollOffset;
    /**
     * Reused output arrays; only index 1, the vertical value, is read.
     */
    private final int[] offsetInWindow = new int[2];
    private final int[] consumed = new int[2];
    private NestedScrollingChildHelper nestedScrollingHelper;

    public NestedWebView(Context context) {
        this(context,null);
    }

    public NestedWebView(Context context, AttributeSet attrs) {
        this(context, attrs, android.R.attr.webViewStyle);
    }

    public NestedWebView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // The helper must exist before the next line, since setNestedScrollingEnabled forwards to
        // it.
        nestedScrollingHelper = new NestedScrollingChildHelper(this);
        setNestedScrollingEnabled(true);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        boolean returnValue = false;
        // Works on a copy so that offsetLocation never changes the caller's event.
        MotionEvent event = MotionEvent.obtain(ev);
        final int action = MotionEventCompat.getActionMasked(event);
        if (action == MotionEvent.ACTION_DOWN) {
            scrollOffset = 0;
        }
        // Raw view-local y, read before the offset is applied; it feeds lastTouchY.
        int eventY = (int) event.getY();
        event.offsetLocation(0, scrollOffset);
        switch (action) {
            case MotionEvent.ACTION_MOVE:
                // Positive when the finger moves up, for example lastTouchY 500 and eventY 480
                // give 20.
                int deltaY = lastTouchY - eventY;
                // A nested scroll starts on upward drags, or on downward drags only when the page
                // is at its top, so the parent can pull down.
                if (deltaY > 0) {
                    startNestedScroll(ViewCompat.SCROLL_AXIS_VERTICAL);
                } else if (getScrollY() == 0) {
                    startNestedScroll(ViewCompat.SCROLL_AXIS_VERTICAL);
                }
                // The parent may consume first. If it takes all 20 and shifts the view by -20,
                // deltaY becomes 0 and lastTouchY becomes 480+20=500.
                if (dispatchNestedPreScroll(0, deltaY, consumed, offsetInWindow)) {
                    deltaY -= consumed[1];
                    lastTouchY = eventY - offsetInWindow[1];
                    event.offsetLocation(0, -offsetInWindow[1]);
                    scrollOffset += offsetInWindow[1];
                }
                returnValue = super.onTouchEvent(event);
                // Reports the pre-scroll window offset as consumed and the remaining deltaY as
                // unconsumed, then applies any new shift.
                if (dispatchNestedScroll(0, offsetInWindow[1], 0, deltaY, offsetInWindow)) {
                    event.offsetLocation(0, offsetInWindow[1]);
                    scrollOffset += offsetInWindow[1];
                    lastTouchY -= offsetInWindow[1];
                }
                break;
            case MotionEvent.ACTION_DOWN:
                returnValue = super.onTouchEvent(event);
                lastTouchY = eventY;
                break;
            // Any ending or extra-pointer action ends the nested scroll after the WebView handles
            // it.
            case MotionEvent.ACTION_POINTER_DOWN:
            case MotionEvent.ACTION_POINTER_UP:
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                returnValue = super.onTouchEvent(event);
                stopNestedScroll();
                break;
        }
        return returnValue;
    }

    // Nested Scroll implements
    @Override
    public void setNestedScrollingEnabled(boolean enabled) {
        nestedScrollingHelper.setNestedScrollingEnabled(enabled);
    }

    @Override
    public boolean isNestedScrollingEnabled() {
        return nestedScrollingHelper.isNestedScrollingEnabled();
    }

    @Override
    public boolean startNestedScroll(int axes) {
        return nestedScrollingHelper.startNestedScroll(axes);
    }

    @Override
    public void stopNestedScroll() {
        nestedScrollingHelper.stopNestedScroll();
    }

    @Override
    public boolean hasNestedScrollingParent() {
        return nestedScrollingHelper.hasNestedScrollingParent();
    }

    @Override
    public boolean dispatchNestedScroll(int dxConsumed, int dyConsumed, int dxUnconsumed, int dyUnconsumed,
                                        int[] offsetInWindow) {
        return nestedScrollingHelper.dispatchNestedScroll(dxConsumed, dyConsumed, dxUnconsumed, dyUnconsumed,
                offsetInWindow);
    }

    @Override
    public boolean dispatchNestedPreScroll(int dx, int dy, int[] consumed, int[] offsetInWindow) {
        return nestedScrollingHelper.dispatchNestedPreScroll(dx, dy, consumed, offsetInWindow);
    }

    @Override
    public boolean dispatchNestedFling(float velocityX, float velocityY, boolean consumed) {
        return nestedScrollingHelper.dispatchNestedFling(velocityX, velocityY, consumed);
    }

    @Override
    public boolean dispatchNestedPreFling(float velocityX, float velocityY) {
        return nestedScrollingHelper.dispatchNestedPreFling(velocityX, velocityY);
    }
}
