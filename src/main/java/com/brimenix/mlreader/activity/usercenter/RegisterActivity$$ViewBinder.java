/*
 * Wires RegisterActivity's views and event handlers once its layout exists. bind first runs the
 * parent binder. It then looks up each required view by id, casts it into the matching target
 * field, and routes click and checked-change events back to the activity's onClick and
 * onCheckedChanged. unbind runs the parent unbind and then nulls the same seven fields. Those
 * fields are only usable between bind and unbind.
 */
package com.brimenix.mlreader.activity.usercenter;

import android.view.View;
import android.widget.CompoundButton;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.brimenix.mlreader.R;
import com.brimenix.mlreader.activity.BaseFragmentActivity$$ViewBinder;

public class RegisterActivity$$ViewBinder<T extends RegisterActivity> extends BaseFragmentActivity$$ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    super.bind(finder, target, source);

    View view;
    // findRequiredView fails and names the quoted field when the id is absent from source. A
    // layout that lacks any of these ids therefore stops binding instead of leaving a null field.
    view = finder.findRequiredView(source, R.id.mobile, "field 'mobile'");
    target.mobile = finder.castView(view, R.id.mobile, "field 'mobile'");
    view = finder.findRequiredView(source, R.id.verification_code, "field 'verificationCode'");
    target.verificationCode = finder.castView(view, R.id.verification_code, "field 'verificationCode'");
    view = finder.findRequiredView(source, R.id.password, "field 'password'");
    target.password = finder.castView(view, R.id.password, "field 'password'");
    view = finder.findRequiredView(source, R.id.protocol, "field 'protocalTip' and method 'onClick'");
    target.protocalTip = finder.castView(view, R.id.protocol, "field 'protocalTip'");
    // ButterKnife's debouncing listener filters rapid repeat clicks before calling doClick. A
    // double tap on the protocol text does not reach onClick twice in a row.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(
        View p0
      ) {
        target.onClick(p0);
      }
    });
    // The register, verification-code and protocol views all forward to the same onClick, which
    // tells them apart by view id.
    view = finder.findRequiredView(source, R.id.register, "field 'btnRegister' and method 'onClick'");
    target.btnRegister = finder.castView(view, R.id.register, "field 'btnRegister'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(
        View p0
      ) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.get_verification_code, "field 'btnVerificationCode' and method 'onClick'");
    target.btnVerificationCode = finder.castView(view, R.id.get_verification_code, "field 'btnVerificationCode'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(
        View p0
      ) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.agree_protocol, "field 'agreeProtocal' and method 'onCheckedChanged'");
    target.agreeProtocal = finder.castView(view, R.id.agree_protocol, "field 'agreeProtocal'");
    ((CompoundButton) view).setOnCheckedChangeListener(
      new CompoundButton.OnCheckedChangeListener() {
        @Override public void onCheckedChanged(
          CompoundButton p0,
          boolean p1
        ) {
          target.onCheckedChanged(p0, p1);
        }
      });
    // The password-visibility toggle gets only a listener and no field, so unbind has nothing to
    // clear for it.
    view = finder.findRequiredView(source, R.id.password_visible_set, "method 'onCheckedChanged'");
    ((CompoundButton) view).setOnCheckedChangeListener(
      new CompoundButton.OnCheckedChangeListener() {
        @Override public void onCheckedChanged(
          CompoundButton p0,
          boolean p1
        ) {
          target.onCheckedChanged(p0, p1);
        }
      });
  }

  /**
   * Only the fields are nulled here. Listeners set in bind stay attached to the views.
   */
  @Override public void unbind(T target) {
    super.unbind(target);

    target.mobile = null;
    target.verificationCode = null;
    target.password = null;
    target.protocalTip = null;
    target.btnRegister = null;
    target.btnVerificationCode = null;
    target.agreeProtocal = null;
  }
}
