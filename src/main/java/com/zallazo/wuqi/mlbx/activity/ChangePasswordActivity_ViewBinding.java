/*
 * Connects ChangePasswordActivity to its layout. The constructor looks up both password fields and
 * the confirm button in source, failing if any is missing or has the wrong type, and sends
 * debounced clicks to onViewClicked. unbind clears the fields and the listener. A second call
 * throws IllegalStateException.
 */
package com.zallazo.wuqi.mlbx.activity;

import android.support.annotation.UiThread;
import android.view.View;
import android.widget.EditText;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.zallazo.wuqi.mlbx.R;

public class ChangePasswordActivity_ViewBinding<T extends ChangePasswordActivity> implements Unbinder {
  protected T target;

  /**
   * Kept so unbind can remove the click listener from the button.
   */
  private View view2131230755;

  @UiThread
  public ChangePasswordActivity_ViewBinding(final T target, View source) {
    this.target = target;

    target.editTextInputPassword = Utils.findRequiredViewAsType(source, R.id.editText_input_password, "field 'editTextInputPassword'", EditText.class);
    target.editTextPasswordAgain = Utils.findRequiredViewAsType(source, R.id.editText_password_again, "field 'editTextPasswordAgain'", EditText.class);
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

    target.editTextInputPassword = null;
    target.editTextPasswordAgain = null;

    view2131230755.setOnClickListener(null);
    view2131230755 = null;

    this.target = null;
  }
}
