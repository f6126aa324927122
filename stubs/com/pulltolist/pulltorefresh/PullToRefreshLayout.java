// Stands in for the pull-to-refresh library's com.pulltolist.pulltorefresh.PullToRefreshLayout, which no registry here serves: a plain version without animation.
package com.pulltolist.pulltorefresh;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.pulltolist.pulltorefresh.pullableview.Pullable;

/**
 * 包住一个 Pullable 内容（如 PullLabelListView）：在顶部下拉超过一定距离松手即刷新，在底部上拉即加载更多。
 * 刷新中内容下移、露出顶部的提示文字，refreshFinish 后收回；加载中露出底部的提示，loadMoreCompleted 后收回
 */
public class PullToRefreshLayout extends RelativeLayout {

    public interface OnPullableRefreshListener {
        void onRefresh(PullToRefreshLayout pullToRefreshLayout);

        void onLoadMore(PullToRefreshLayout pullToRefreshLayout);
    }

    public static final int SUCCEED = 0;

    private static final int INIT = 0;
    private static final int PULLING = 1;
    private static final int REFRESHING = 2;
    private static final int LOADING = 3;
    private static final int DONE = 4;

    /** 刷新结果显示多久再收回（毫秒） */
    private static final long SHOW_RESULT_TIME = 800;

    private OnPullableRefreshListener listener;
    private int state = INIT;
    private View content;
    private final TextView header;
    private final TextView footer;
    private final float refreshDist;
    private final int touchSlop;
    private float downY;
    /** 大于 0 为下拉距离，小于 0 为上拉距离 */
    private float pullY = 0;

    public PullToRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        refreshDist = 60 * context.getResources().getDisplayMetrics().density;
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        header = tip(context);
        footer = tip(context);
    }

    private static TextView tip(Context context) {
        TextView tv = new TextView(context);
        tv.setGravity(Gravity.CENTER);
        tv.setTextColor(Color.GRAY);
        tv.setVisibility(View.GONE);
        return tv;
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        for (int i = 0; i < getChildCount(); i++) {
            if (getChildAt(i) instanceof Pullable) {
                content = getChildAt(i);
                break;
            }
        }
        if (content == null && getChildCount() > 0) {
            content = getChildAt(0);
        }
        LayoutParams lpHeader = new LayoutParams(LayoutParams.MATCH_PARENT, (int) refreshDist);
        lpHeader.addRule(ALIGN_PARENT_TOP);
        addView(header, lpHeader);
        LayoutParams lpFooter = new LayoutParams(LayoutParams.MATCH_PARENT, (int) refreshDist);
        lpFooter.addRule(ALIGN_PARENT_BOTTOM);
        addView(footer, lpFooter);
    }

    public void setOnRefreshListener(OnPullableRefreshListener listener) {
        this.listener = listener;
    }

    /**
     * 刷新结束：result 为 SUCCEED 或失败，msg 为要显示的结果（null 时用默认文字）。不在刷新中时什么也不做
     */
    public void refreshFinish(int result, String msg) {
        if (state != REFRESHING) {
            return;
        }
        state = DONE;
        header.setText(msg != null ? msg : (result == SUCCEED ? "刷新成功" : "刷新失败"));
        postDelayed(new Runnable() {
            @Override
            public void run() {
                reset();
            }
        }, SHOW_RESULT_TIME);
    }

    /**
     * 加载更多结束
     */
    public void loadMoreCompleted() {
        if (state == LOADING) {
            reset();
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (state != INIT && state != PULLING) {
            return false;
        }
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downY = ev.getY();
                break;
            case MotionEvent.ACTION_MOVE:
                float dy = ev.getY() - downY;
                if (dy > touchSlop && canPullDown()) {
                    state = PULLING;
                    return true;
                }
                if (dy < -touchSlop && canPullUp()) {
                    state = PULLING;
                    return true;
                }
                break;
        }
        return false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (state == INIT) {
            // 内容没接手的触摸（如空白处）：按下时记下位置，移动够远再开始拉
            if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
                downY = ev.getY();
                return true;
            }
            if (ev.getActionMasked() != MotionEvent.ACTION_MOVE || !onInterceptTouchEvent(ev)) {
                return true;
            }
        } else if (state != PULLING) {
            return super.onTouchEvent(ev);
        }
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_MOVE:
                // 拉动距离为手指移动的一半，有阻力感
                float dy = (ev.getY() - downY) / 2;
                setPull(dy > 0 && canPullDown() ? dy : (dy < 0 && canPullUp() ? dy : 0));
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (pullY >= refreshDist) {
                    state = REFRESHING;
                    setPull(refreshDist);
                    header.setText("正在刷新...");
                    if (listener != null) {
                        listener.onRefresh(this);
                    }
                } else if (-pullY >= refreshDist) {
                    state = LOADING;
                    setPull(-refreshDist);
                    footer.setText("正在加载...");
                    if (listener != null) {
                        listener.onLoadMore(this);
                    }
                } else {
                    reset();
                }
                return true;
        }
        return true;
    }

    private boolean canPullDown() {
        return content instanceof Pullable ? ((Pullable) content).canPullDown() : content != null;
    }

    private boolean canPullUp() {
        return content instanceof Pullable && ((Pullable) content).canPullUp();
    }

    private void setPull(float y) {
        pullY = y;
        if (content != null) {
            content.setTranslationY(y);
        }
        header.setVisibility(y > 0 ? View.VISIBLE : View.GONE);
        footer.setVisibility(y < 0 ? View.VISIBLE : View.GONE);
        if (state == PULLING) {
            header.setText(y >= refreshDist ? "释放立即刷新" : "下拉刷新");
            footer.setText(-y >= refreshDist ? "释放立即加载" : "上拉加载更多");
        }
    }

    private void reset() {
        state = INIT;
        setPull(0);
    }
}
