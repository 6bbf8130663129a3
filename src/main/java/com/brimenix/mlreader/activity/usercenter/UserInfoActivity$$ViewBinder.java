/*
 * Connects UserInfoActivity's views and click handlers for ButterKnife. bind first lets the parent
 * class bind its own views, then finds each required view in source and casts it into the
 * activity's headImg and name fields. It routes clicks on the name and on layout_head to the
 * activity's onClick. unbind clears the same two fields after the parent unbinds.
 */
package com.brimenix.mlreader.activity.usercenter;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.brimenix.mlreader.R;
import com.brimenix.mlreader.activity.BaseFragmentActivity$$ViewBinder;

public class UserInfoActivity$$ViewBinder<T extends com.brimenix.mlreader.activity.usercenter.UserInfoActivity> extends BaseFragmentActivity$$ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    // The parent binding runs first, so inherited views are in place before this class adds its
    // own.
    super.bind(finder, target, source);

    View view;
    // findRequiredView fails with the quoted description if the layout has no view with this id,
    // so the layout and the @Bind fields must stay in step.
    view = finder.findRequiredView(source, R.id.head, "field 'headImg'");
    target.headImg = finder.castView(view, R.id.head, "field 'headImg'");
    view = finder.findRequiredView(source, R.id.name, "field 'name' and method 'onClick'");
    target.name = finder.castView(view, R.id.name, "field 'name'");
    // The debouncing listener keeps a quick burst of taps from reaching onClick more than once, so
    // one tap opens only one editor.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(
        android.view.View p0
      ) {
        target.onClick(p0);
      }
    });
    // layout_head gets a click handler but no field, so unbind has nothing of its own to clear for
    // it.
    view = finder.findRequiredView(source, R.id.layout_head, "method 'onClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(
        android.view.View p0
      ) {
        target.onClick(p0);
      }
    });
  }

  @Override public void unbind(T target) {
    super.unbind(target);

    // Setting the fields to null drops this activity's references to the views once the binding
    // ends.
    target.headImg = null;
    target.name = null;
  }
}
