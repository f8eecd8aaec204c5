/*
 * Base for list fragments that act as their own pull-to-refresh, item-click and load-more
 * listener. The no-argument initData is routed to refreshData, and initData(boolean) is left to
 * subclasses.
 */
package com.zallazo.wuqi.mlbx;

import android.support.v4.widget.SwipeRefreshLayout;
import android.widget.AdapterView;

import com.zallazo.wuqi.mlbx.view.ListViewWithLoadMore;

public abstract class BaseRefreshFragment extends BaseFragment
        implements SwipeRefreshLayout.OnRefreshListener,
        AdapterView.OnItemClickListener, ListViewWithLoadMore.OnListViewMoreListener {

    public abstract void initData(boolean isInit);

    public abstract void refreshData();

    public abstract void refreshMore();

    @Override
    public void initData() {
        refreshData();
    }
}
