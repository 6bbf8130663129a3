/*
 * Binds the nickname screen's save button and name field after the base activity's bindings,
 * routing save taps to onClick with the tapped view. unbind clears the base fields first and then
 * these two.
 */
package com.brimenix.mlreader.activity.usercenter;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.brimenix.mlreader.R;
import com.brimenix.mlreader.activity.BaseFragmentActivity$$ViewBinder;

public class ModifyNameActivity$$ViewBinder<T extends com.brimenix.mlreader.activity.usercenter.ModifyNameActivity> extends BaseFragmentActivity$$ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    super.bind(finder, target, source);

    View view;
    // One lookup serves both the btnSave field and the click listener, which is why the
    // description names both a field and a method.
    view = finder.findRequiredView(source, R.id.btn_save, "field 'btnSave' and method 'onClick'");
    target.btnSave = finder.castView(view, R.id.btn_save, "field 'btnSave'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(
        android.view.View p0
      ) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.name, "field 'name'");
    target.name = finder.castView(view, R.id.name, "field 'name'");
  }

  @Override
  public void unbind(T target) {
    super.unbind(target);

    target.btnSave = null;
    target.name = null;
  }
}
