/*
 * Fills a PingfenFragment's list, pull-to-refresh layout and empty-state layout from its view.
 * Each view must exist under its id and have the stated type. There are no click bindings, so
 * unbind only nulls those three fields.
 */
package com.zallazo.wuqi.mlbx.fragment;

import android.support.annotation.UiThread;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.zallazo.wuqi.mlbx.R;

public class PingfenFragment_ViewBinding<T extends PingfenFragment> implements Unbinder {
  protected T target;

  @UiThread
  public PingfenFragment_ViewBinding(final T target, View source) {
    this.target = target;

    target.listView = Utils.findRequiredViewAsType(source, R.id.listView, "field 'listView'", ListView.class);
    target.swipeRefreshLayout = Utils.findRequiredViewAsType(source, R.id.swipeRefreshLayout, "field 'swipeRefreshLayout'", SwipeRefreshLayout.class);
    target.linearLayoutEmpty = Utils.findRequiredViewAsType(source, R.id.linearLayout_empty, "field 'linearLayoutEmpty'", LinearLayout.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    // target also serves as the "already unbound" flag, because it is set to null at the end of
    // the method.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.listView = null;
    target.swipeRefreshLayout = null;
    target.linearLayoutEmpty = null;

    this.target = null;
  }
}
