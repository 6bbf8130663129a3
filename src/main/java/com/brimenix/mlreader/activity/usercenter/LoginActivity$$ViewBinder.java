/*
 * Attaches the login screen's mobile field, password field and login button to the activity after
 * the base binder has run. Taps on login, register and forgot-password each go through a
 * debouncing listener to the activity's single onClick, which tells them apart by view id. The
 * password-visibility toggle forwards its checked state to onCheckedChanged. Register and
 * forgot-password are bound only for their clicks, so unbind clears just the three fields.
 */
package com.brimenix.mlreader.activity.usercenter;

import android.view.View;
import android.widget.CompoundButton;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.brimenix.mlreader.R;
import com.brimenix.mlreader.activity.BaseFragmentActivity$$ViewBinder;

public class LoginActivity$$ViewBinder<T extends LoginActivity> extends BaseFragmentActivity$$ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    super.bind(finder, target, source);

    View view;
    view = finder.findRequiredView(source, R.id.password, "field 'password'");
    target.password = finder.castView(view, R.id.password, "field 'password'");
    view = finder.findRequiredView(source, R.id.mobile, "field 'mobile'");
    target.mobile = finder.castView(view, R.id.mobile, "field 'mobile'");
    view = finder.findRequiredView(source, R.id.login, "field 'btnLogin' and method 'onClick'");
    target.btnLogin = finder.castView(view, R.id.login, "field 'btnLogin'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(View p0) {
          target.onClick(p0);
        }
      });
    // The cast requires the password_visible_set view to be a CompoundButton; any other type makes
    // bind throw a ClassCastException.
    view = finder.findRequiredView(source, R.id.password_visible_set, "method 'onCheckedChanged'");
    ((CompoundButton) view).setOnCheckedChangeListener(
      new CompoundButton.OnCheckedChangeListener() {
        @Override public void onCheckedChanged(CompoundButton p0, boolean p1) {
          target.onCheckedChanged(p0, p1);
        }
      });
    view = finder.findRequiredView(source, R.id.register, "method 'onClick'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(View p0) {
          target.onClick(p0);
        }
      });
    view = finder.findRequiredView(source, R.id.password_forget, "method 'onClick'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(View p0) {
          target.onClick(p0);
        }
      });
  }

  /**
   * Only the three bound fields are cleared here; the listener-only views were never stored on the
   * activity.
   */
  @Override public void unbind(T target) {
    super.unbind(target);

    target.password = null;
    target.mobile = null;
    target.btnLogin = null;
  }
}
