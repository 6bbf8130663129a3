/*
 * Connects the head-icon screen's layout to its activity. bind looks up each required view by id
 * in the source, casts it into the matching target field, and wires the save and back buttons to
 * the activity's methods. unbind clears those view fields again. bind must run after the layout is
 * set, because findRequiredView fails when an id is absent.
 */
package com.brimenix.mlreader.activity.usercenter;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.brimenix.mlreader.R;

public class ModifyHeadIconActivity$$ViewBinder<T extends com.brimenix.mlreader.activity.usercenter.ModifyHeadIconActivity> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // The quoted description only feeds the error that is raised when the view is missing or has
    // the wrong type.
    view = finder.findRequiredView(source, R.id.status_bar, "field 'statusBar'");
    target.statusBar = finder.castView(view, R.id.status_bar, "field 'statusBar'");
    view = finder.findRequiredView(source, R.id.headImg, "field 'avatar'");
    target.avatar = finder.castView(view, R.id.headImg, "field 'avatar'");
    view = finder.findRequiredView(source, R.id.recycle_view, "field 'mRecyclerView'");
    target.mRecyclerView = finder.castView(view, R.id.recycle_view, "field 'mRecyclerView'");
    view = finder.findRequiredView(source, R.id.modify_head_loading_layout, "field 'myLoadingLayout'");
    target.myLoadingLayout = finder.castView(view, R.id.modify_head_loading_layout, "field 'myLoadingLayout'");
    view = finder.findRequiredView(source, R.id.save, "method 'save'");
    // A debouncing listener keeps a rapid burst of taps from calling target.save() several times
    // at once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(
        android.view.View p0
      ) {
        target.save();
      }
    });
    view = finder.findRequiredView(source, R.id.back, "method 'onBackPress'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(
        android.view.View p0
      ) {
        target.onBackPress();
      }
    });
  }

  @Override
  public void unbind(T target) {
    // Only the view fields are cleared; the click listeners set in bind stay attached to their
    // views.
    target.statusBar = null;
    target.avatar = null;
    target.mRecyclerView = null;
    target.myLoadingLayout = null;
  }
}
