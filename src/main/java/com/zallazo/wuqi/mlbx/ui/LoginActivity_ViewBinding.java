/*
 * Connects a LoginActivity to its layout. The constructor fills the user-name and password
 * EditText fields and routes taps on the login button and on the forgot-password and register text
 * views to the single onViewClicked method. unbind clears both fields and all three listeners, and
 * a second unbind throws IllegalStateException.
 */
package com.zallazo.wuqi.mlbx.ui;

import android.support.annotation.UiThread;
import android.view.View;
import android.widget.EditText;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.zallazo.wuqi.mlbx.R;

public class LoginActivity_ViewBinding<T extends LoginActivity> implements Unbinder {
  protected T target;

  private View view2131361907;
  private View view2131361908;
  private View view2131361909;

  @UiThread
  public LoginActivity_ViewBinding(final T target, View source) {
    this.target = target;

    // A findRequired lookup throws if the id is absent; the AsType form also throws if the view
    // has another class. The quoted text names the member in that error.
    target.editTextUsername = Utils.findRequiredViewAsType(source, R.id.editText_username, "field 'editTextUsername'", EditText.class);
    target.editTextPassword = Utils.findRequiredViewAsType(source, R.id.editText_password, "field 'editTextPassword'", EditText.class);
    view2131361907 = Utils.findRequiredView(source, R.id.button_login, "method 'onViewClicked'");
    // The debouncing listener ignores repeat taps until the main looper has run once, so a fast
    // double tap on login reaches onViewClicked only once.
    view2131361907.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view2131361908 = Utils.findRequiredView(source, R.id.textView_forget, "method 'onViewClicked'");
    view2131361908.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view2131361909 = Utils.findRequiredView(source, R.id.textView_reg, "method 'onViewClicked'");
    view2131361909.setOnClickListener(new DebouncingOnClickListener() {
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

    target.editTextUsername = null;
    target.editTextPassword = null;

    view2131361907.setOnClickListener(null);
    view2131361907 = null;

    view2131361908.setOnClickListener(null);
    view2131361908 = null;

    view2131361909.setOnClickListener(null);
    view2131361909 = null;

    this.target = null;
  }
}
