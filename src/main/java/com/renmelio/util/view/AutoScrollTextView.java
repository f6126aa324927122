package com.renmelio.util.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.WindowManager;
import android.widget.TextView;

/**
 * 单行走马灯文字：文字比控件宽时从右向左循环滚动
 */
public class AutoScrollTextView extends TextView {
    /** 每帧移动的像素 */
    private static final float STEP = 1.5f;

    private String text = "";
    private float textLength = 0f;
    private float viewWidth = 0f;
    /** 文字左端相对控件左端的位置 */
    private float offset = 0f;
    private boolean isStarting = false;

    public AutoScrollTextView(Context context) {
        super(context);
    }

    public AutoScrollTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AutoScrollTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * setText 之后调用：量出文字宽度；控件还没排版（宽为 0）时用屏幕宽度
     */
    public void init(WindowManager windowManager) {
        text = getText() == null ? "" : getText().toString();
        textLength = getPaint().measureText(text);
        viewWidth = getWidth();
        if (viewWidth == 0 && windowManager != null) {
            viewWidth = windowManager.getDefaultDisplay().getWidth();
        }
        offset = 0f;
        isStarting = false;
    }

    /**
     * 开始滚动（文字放得下时不滚）
     */
    public void startScroll() {
        isStarting = textLength > viewWidth;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (!isStarting) {
            super.onDraw(canvas);
            return;
        }
        Paint paint = getPaint();
        paint.setColor(getCurrentTextColor());
        Paint.FontMetrics fm = paint.getFontMetrics();
        float y = (getHeight() - fm.ascent - fm.descent) / 2f;
        canvas.drawText(text, getPaddingLeft() + offset, y, paint);
        offset -= STEP;
        // 整段文字移出左边后，从右边重新进来
        if (offset < -textLength) {
            offset = getWidth() > 0 ? getWidth() : viewWidth;
        }
        postInvalidateOnAnimation();
    }
}
