/*
 * Wires the toolbar and title views of a BaseFragmentActivity into its fields, and clears both
 * fields again on unbind.
 */
package com.brimenix.mlreader.activity;

import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.brimenix.mlreader.R;

public class BaseFragmentActivity$$ViewBinder<T extends com.brimenix.mlreader.activity.BaseFragmentActivity> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView fails with the given field description when the id is missing from the
    // layout, so both views must exist.
    view = finder.findRequiredView(source, R.id.toolbar, "field 'toolbar'");
    target.toolbar = finder.castView(view, R.id.toolbar, "field 'toolbar'");
    view = finder.findRequiredView(source, R.id.title, "field 'title'");
    target.title = finder.castView(view, R.id.title, "field 'title'");
  }

  @Override
  public void unbind(T target) {
    target.toolbar = null;
    target.title = null;
  }
}
