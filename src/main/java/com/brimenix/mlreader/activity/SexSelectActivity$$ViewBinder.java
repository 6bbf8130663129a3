/*
 * Connects SexSelectActivity's layout to its fields. bind looks up three required views by id,
 * casts them into the activity's fields and sends taps on the next button to the activity's
 * onClick. unbind clears the same three fields, so it pairs with an earlier bind and lets the
 * views be released.
 */
package com.brimenix.mlreader.activity;

import android.support.v4.widget.Space;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.brimenix.mlreader.R;

public class SexSelectActivity$$ViewBinder<T extends SexSelectActivity> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.recycle_view, "field 'mRecyclerView'");
    target.mRecyclerView = finder.castView(view, R.id.recycle_view, "field 'mRecyclerView'");
    view = finder.findRequiredView(source, R.id.status_bar, "field 'statusBar'");
    target.statusBar = finder.castView(view, R.id.status_bar, "field 'statusBar'");
    view = finder.findRequiredView(source, R.id.next, "field 'btnNext' and method 'onClick'");
    target.btnNext = finder.castView(view, R.id.next, "field 'btnNext'");
    // Only the next button gets a listener. The debouncing wrapper suppresses rapid repeat taps,
    // so onClick is not started twice from one burst of taps.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  @Override
  public void unbind(T target) {
    target.mRecyclerView = null;
    target.statusBar = null;
    target.btnNext = null;
  }
}
