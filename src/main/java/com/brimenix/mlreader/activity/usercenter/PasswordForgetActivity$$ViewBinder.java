/*
 * Binds PasswordForgetActivity's mobile field and get-verification-code button, and sends
 * debounced button clicks straight to getVerificationCode. unbind nulls both fields.
 */
package com.brimenix.mlreader.activity.usercenter;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.brimenix.mlreader.R;

public class PasswordForgetActivity$$ViewBinder<T extends com.brimenix.mlreader.activity.usercenter.PasswordForgetActivity> extends com.brimenix.mlreader.activity.BaseFragmentActivity$$ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    // The base binder runs first so inherited views are bound too.
    super.bind(finder, target, source);

    View view;
    view = finder.findRequiredView(source, R.id.mobile, "field 'mobile'");
    target.mobile = finder.castView(view, R.id.mobile, "field 'mobile'");
    view = finder.findRequiredView(source, R.id.get_verification_code, "field 'btnGetVerificationCode' and method 'getVerificationCode'");
    target.btnGetVerificationCode = finder.castView(view, R.id.get_verification_code, "field 'btnGetVerificationCode'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          View p0
        ) {
          target.getVerificationCode();
        }
      });
  }

  @Override public void unbind(T target) {
    super.unbind(target);

    // Clears both fields; the click listener stays attached to the button.
    target.mobile = null;
    target.btnGetVerificationCode = null;
  }
}
