/*
 * Connects ForgetPasswordActivity to its layout. The constructor looks up the name, email and
 * phone fields and the confirm button in source, failing if any is missing or has the wrong type,
 * and sends debounced clicks to onViewClicked. unbind clears the three fields and the click
 * listener and drops the target. A second call throws IllegalStateException.
 */
package com.zallazo.wuqi.mlbx.activity;

import android.support.annotation.UiThread;
import android.view.View;
import android.widget.EditText;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.zallazo.wuqi.mlbx.R;

public class ForgetPasswordActivity_ViewBinding<T extends ForgetPasswordActivity> implements Unbinder {
  protected T target;

  /**
   * Kept so unbind can detach the click listener from the confirm button.
   */
  private View view2131230755;

  @UiThread
  public ForgetPasswordActivity_ViewBinding(final T target, View source) {
    this.target = target;

    target.editTextUname = Utils.findRequiredViewAsType(source, R.id.editText_uname, "field 'editTextUname'", EditText.class);
    target.editTextEmail = Utils.findRequiredViewAsType(source, R.id.editText_email, "field 'editTextEmail'", EditText.class);
    target.editTextPhone = Utils.findRequiredViewAsType(source, R.id.editText_phone, "field 'editTextPhone'", EditText.class);
    view2131230755 = Utils.findRequiredView(source, R.id.button_confirm, "method 'onViewClicked'");
    view2131230755.setOnClickListener(new DebouncingOnClickListener() {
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

    target.editTextUname = null;
    target.editTextEmail = null;
    target.editTextPhone = null;

    view2131230755.setOnClickListener(null);
    view2131230755 = null;

    this.target = null;
  }
}
