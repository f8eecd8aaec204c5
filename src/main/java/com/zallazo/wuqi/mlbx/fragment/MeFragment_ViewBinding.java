/*
 * Connects a MeFragment to its view. The constructor fills textViewUsername and routes taps on the
 * change-password and more rows to onViewClicked through debouncing listeners. unbind clears the
 * field and both listeners, and it can run only once. A lookup throws, with the quoted member
 * name, when an id is missing from the layout.
 */
package com.zallazo.wuqi.mlbx.fragment;

import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.zallazo.wuqi.mlbx.R;

public class MeFragment_ViewBinding<T extends MeFragment> implements Unbinder {
  protected T target;

  private View view2131361967;
  private View view2131361968;

  @UiThread
  public MeFragment_ViewBinding(final T target, View source) {
    this.target = target;

    target.textViewUsername = Utils.findRequiredViewAsType(source, R.id.textView_username, "field 'textViewUsername'", TextView.class);
    view2131361967 = Utils.findRequiredView(source, R.id.textView_change_password, "method 'onViewClicked'");
    view2131361967.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view2131361968 = Utils.findRequiredView(source, R.id.textView_more, "method 'onViewClicked'");
    view2131361968.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
  }

  @Override
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    // Nulling the field and both listeners drops the links between the view tree and the fragment,
    // so neither keeps the other reachable after unbind.
    target.textViewUsername = null;

    view2131361967.setOnClickListener(null);
    view2131361967 = null;

    view2131361968.setOnClickListener(null);
    view2131361968 = null;

    this.target = null;
  }
}
