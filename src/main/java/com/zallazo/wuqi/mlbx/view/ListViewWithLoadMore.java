/*
 * Extends ListView so that when a scroll comes to rest with the last row showing, it adds a
 * non-selectable footer holding a progress bar and asks a registered listener for more rows.
 * Loading only happens while the hasMore flag is set, and the caller keeps that flag current
 * through setHasMore. The footer stays until hideMoreView or setHasMore(false) removes it.
 */
package com.zallazo.wuqi.mlbx.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.ProgressBar;

import com.zallazo.wuqi.mlbx.R;

/**
 * Description: <带有下滑更多加载的ListView>
 */
public class ListViewWithLoadMore extends ListView {

    /* 更多View */
    private View moreView = null;

    private ProgressBar progressBar_more = null;

    /* 是否有可加载更多 */
    private boolean hasMore = false;

    /* 下滑更多的监听接口 */
    private OnListViewMoreListener onListViewMoreListener = null;

    public ListViewWithLoadMore(Context context) {
        super(context);
        initMoreView(context);
    }

    public ListViewWithLoadMore(Context context, AttributeSet attrs) {
        super(context, attrs);
        initMoreView(context);
    }

    public ListViewWithLoadMore(Context context, AttributeSet attrs,
                                int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initMoreView(context);
    }

    /**
     * Every constructor ends here, so one footer view is inflated per list and reused by each show
     * and hide. A ListView holds a single scroll listener, so a later setOnScrollListener call by
     * a caller would replace this one and end the load-more trigger.
     */
    private void initMoreView(Context context) {
        moreView = View.inflate(context, R.layout.view_more, null);
        progressBar_more = moreView.findViewById(R.id.progressBar_more);

        setOnScrollListener(new AbsListView.OnScrollListener() {

            @Override
            public void onScrollStateChanged(AbsListView absListView, int scrollState) {
                // 当滚动状态改变触发该方法
                // 下滑停止时的
                if (scrollState == SCROLL_STATE_IDLE) {
                    // 如果：当前显示的item为最后一item，则执行加载更多
                    if (getLastVisiblePosition() == getCount() - 1 && hasMore && onListViewMoreListener != null) {
                        showMoreView();
                        onListViewMoreListener.onMore();
                    }
                }
            }

            @Override
            public void onScroll(AbsListView absListView, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

            }
        });
    }

    /**
     * 方法：展示更多view
     */
    public void showMoreView() {
        // This check keeps repeated triggers from adding the same view twice, but it also skips
        // adding the footer when any other footer is present.
        if (getFooterViewsCount() == 0) {
            addFooterView(moreView, null, false);
        }
    }

    /**
     * 方法：隐藏更多view
     */
    public void hideMoreView() {
        removeFooterView(moreView);
    }

    /**
     * 方法:获取是否有更多内容
     */
    public boolean isHasMore() {
        return hasMore;
    }

    /**
     * 方法:设置是否有更多内容
     */
    public void setHasMore(boolean hasMore) {
        // The footer is removed before the flag changes. Passing true leaves the footer as it is,
        // so it shows again only on the next scroll that meets the conditions.
        if (!hasMore) {
            // 如果没有更多，就把moreView隐藏
            hideMoreView();
        }
        this.hasMore = hasMore;
    }

    /**
     * 方法：获取下滑接口对象
     */
    public OnListViewMoreListener getOnListViewMoreListener() {
        return onListViewMoreListener;
    }

    /**
     * 方法：设置下滑更多接口对象
     * 参数1：下滑更多接口对象
     */
    public void setOnListViewMoreListener(
            OnListViewMoreListener onListViewMoreListener) {
        this.onListViewMoreListener = onListViewMoreListener;
    }

    /**
     * 接口：下滑更多的监听接口 来通知外部调用者
     */
    public interface OnListViewMoreListener {
        void onMore();
    }

}
