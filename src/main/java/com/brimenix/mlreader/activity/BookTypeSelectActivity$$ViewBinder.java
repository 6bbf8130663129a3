/*
 * Connects BookTypeSelectActivity's views to its fields and its click handler. bind finds each
 * required view in source by id and casts it into the target field. It then puts a debouncing
 * listener on the confirm view that forwards clicks to onClick. unbind clears the two view fields
 * again.
 */
package com.brimenix.mlreader.activity;

import android.support.v4.widget.Space;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.brimenix.mlreader.R;

public class BookTypeSelectActivity$$ViewBinder<T extends com.brimenix.mlreader.activity.BookTypeSelectActivity> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.status_bar, "field 'statusBar'");
    target.statusBar = finder.castView(view, R.id.status_bar, "field 'statusBar'");
    view = finder.findRequiredView(source, R.id.recycle_view, "field 'mRecyclerView'");
    target.mRecyclerView = finder.castView(view, R.id.recycle_view, "field 'mRecyclerView'");
    view = finder.findRequiredView(source, R.id.confirm, "method 'onClick'");
    // The debouncing listener filters out rapid repeated taps before forwarding to onClick.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  @Override
  public void unbind(T target) {
    // Only the fields are cleared; the listener set on the confirm view stays attached to it.
    target.statusBar = null;
    target.mRecyclerView = null;
  }
}
