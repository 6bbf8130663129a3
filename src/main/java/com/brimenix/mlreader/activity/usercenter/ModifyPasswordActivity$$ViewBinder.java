/*
 * Binds ModifyPasswordActivity's views through a ButterKnife Finder. Each required view is looked
 * up by id and cast into the matching activity field. The next and get-verification-code buttons
 * both get click listeners that forward to the activity's single onClick, which tells them apart
 * by view id. unbind clears the same five fields.
 */
package com.brimenix.mlreader.activity.usercenter;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.brimenix.mlreader.R;

public class ModifyPasswordActivity$$ViewBinder<T extends com.brimenix.mlreader.activity.usercenter.ModifyPasswordActivity> extends com.brimenix.mlreader.activity.BaseFragmentActivity$$ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    // Runs the base binder first so views belonging to BaseFragmentActivity are bound before this
    // activity's own.
    super.bind(finder, target, source);

    View view;
    view = finder.findRequiredView(source, R.id.mobile, "field 'mobile'");
    target.mobile = finder.castView(view, R.id.mobile, "field 'mobile'");
    view = finder.findRequiredView(source, R.id.verification_code, "field 'verificationCode'");
    target.verificationCode = finder.castView(view, R.id.verification_code, "field 'verificationCode'");
    view = finder.findRequiredView(source, R.id.next, "field 'next' and method 'onClick'");
    target.next = finder.castView(view, R.id.next, "field 'next'");
    // DebouncingOnClickListener ignores further clicks until the main thread has re-enabled it, so
    // a quick double tap reaches onClick once.
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          View p0
        ) {
          target.onClick(p0);
        }
      });
    view = finder.findRequiredView(source, R.id.layout_mobile, "field 'layoutMobile'");
    target.layoutMobile = finder.castView(view, R.id.layout_mobile, "field 'layoutMobile'");
    view = finder.findRequiredView(source, R.id.get_verification_code, "field 'btnVerificationCode' and method 'onClick'");
    target.btnVerificationCode = finder.castView(view, R.id.get_verification_code, "field 'btnVerificationCode'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          View p0
        ) {
          target.onClick(p0);
        }
      });
  }

  @Override public void unbind(T target) {
    super.unbind(target);

    // Only the fields are cleared; the click listeners stay attached to the views.
    target.mobile = null;
    target.verificationCode = null;
    target.next = null;
    target.layoutMobile = null;
    target.btnVerificationCode = null;
  }
}
