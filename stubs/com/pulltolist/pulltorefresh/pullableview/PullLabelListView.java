// Stands in for the pull-to-refresh library's com.pulltolist.pulltorefresh.pullableview.PullLabelListView, which no registry here serves.
package com.pulltolist.pulltorefresh.pullableview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ListView;

/**
 * 可在 PullToRefreshLayout 里下拉刷新、上拉加载的 ListView
 */
public class PullLabelListView extends ListView implements Pullable {
    private boolean canPullUp = true;

    public PullLabelListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * 是否允许上拉加载更多
     */
    public void setCanPullUp(boolean canPullUp) {
        this.canPullUp = canPullUp;
    }

    @Override
    public boolean canPullDown() {
        if (getCount() == 0 || getChildCount() == 0) {
            return true;
        }
        View first = getChildAt(0);
        return getFirstVisiblePosition() == 0 && first.getTop() >= getPaddingTop();
    }

    @Override
    public boolean canPullUp() {
        if (!canPullUp) {
            return false;
        }
        if (getCount() == 0 || getChildCount() == 0) {
            return true;
        }
        View last = getChildAt(getChildCount() - 1);
        return getLastVisiblePosition() == getCount() - 1 && last.getBottom() <= getHeight() - getPaddingBottom();
    }
}
