// Stands in for the pull-to-refresh library's com.pulltolist.pulltorefresh.pullableview.Pullable, which no registry here serves.
package com.pulltolist.pulltorefresh.pullableview;

/**
 * 能放进 PullToRefreshLayout 里拉动的内容
 */
public interface Pullable {
    /** 已在顶部，可以下拉刷新 */
    boolean canPullDown();

    /** 已在底部，可以上拉加载 */
    boolean canPullUp();
}
