/*
 * Connects a MainActivity to its layout. The constructor fills the radio group field and routes
 * taps on the add and map buttons to onViewClicked, which tells them apart by view id. unbind
 * clears the field and both listeners. A missing id makes the lookup throw, with the quoted field
 * or method name in the message, and a second unbind throws IllegalStateException.
 */
package com.zallazo.wuqi.mlbx.activity;

import android.support.annotation.UiThread;
import android.view.View;
import android.widget.RadioGroup;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.zallazo.wuqi.mlbx.R;

public class MainActivity_ViewBinding<T extends MainActivity> implements Unbinder {
  protected T target;

  private View view2131361911;
  private View view2131361910;

  @UiThread
  public MainActivity_ViewBinding(final T target, View source) {
    this.target = target;

    target.radioGroup = Utils.findRequiredViewAsType(source, R.id.radioGroup, "field 'radioGroup'", RadioGroup.class);
    view2131361911 = Utils.findRequiredView(source, R.id.button_add, "method 'onViewClicked'");
    // A debouncing listener ignores further taps until the main looper has run once, so one fast
    // double tap calls onViewClicked only once.
    view2131361911.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view2131361910 = Utils.findRequiredView(source, R.id.button_map, "method 'onViewClicked'");
    view2131361910.setOnClickListener(new DebouncingOnClickListener() {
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

    target.radioGroup = null;

    view2131361911.setOnClickListener(null);
    view2131361911 = null;

    view2131361910.setOnClickListener(null);
    view2131361910 = null;

    this.target = null;
  }
}
