/*
 * Extends the base activity binder with AccountSecurityActivity's own views. After the superclass
 * binds its views, bind fills mobile and bindStatus and sends taps on bind_status and
 * modify_password to the same onClick through debouncing listeners. unbind lets the superclass
 * clean up first, then clears the two fields.
 */
package com.brimenix.mlreader.activity.usercenter;

import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.brimenix.mlreader.R;
import com.brimenix.mlreader.activity.BaseFragmentActivity$$ViewBinder;

public class AccountSecurityActivity$$ViewBinder<T extends AccountSecurityActivity> extends BaseFragmentActivity$$ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    super.bind(finder, target, source);

    View view;
    view = finder.findRequiredView(source, R.id.mobile, "field 'mobile'");
    target.mobile = finder.castView(view, R.id.mobile, "field 'mobile'");
    view = finder.findRequiredView(source, R.id.bind_status, "field 'bindStatus' and method 'onClick'");
    target.bindStatus = finder.castView(view, R.id.bind_status, "field 'bindStatus'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // Bound for its click only, so no field is assigned here or cleared in unbind.
    view = finder.findRequiredView(source, R.id.modify_password, "method 'onClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  @Override
  public void unbind(T target) {
    super.unbind(target);

    target.mobile = null;
    target.bindStatus = null;
  }
}
