/*
 * Attaches the consumption-log screen's views to the activity's fields after the base binder has
 * run. Both month arrows send their taps through debouncing listeners to the activity's single
 * onClick, which tells them apart by view id. unbind clears the same four fields.
 */
package com.brimenix.mlreader.activity.usercenter;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.brimenix.mlreader.R;
import com.brimenix.mlreader.activity.BaseFragmentActivity$$ViewBinder;

public class ConsumptionLogActivity$$ViewBinder<T extends ConsumptionLogActivity> extends BaseFragmentActivity$$ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    super.bind(finder, target, source);

    View view;
    view = finder.findRequiredView(source, R.id.date, "field 'date'");
    target.date = finder.castView(view, R.id.date, "field 'date'");
    // The view with id previousChapter fills the field named previous and is also one of the two
    // views whose taps reach onClick.
    view = finder.findRequiredView(source, R.id.previousChapter, "field 'previous' and method 'onClick'");
    target.previous = finder.castView(view, R.id.previousChapter, "field 'previous'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(View p0) {
          target.onClick(p0);
        }
      });
    view = finder.findRequiredView(source, R.id.next, "field 'next' and method 'onClick'");
    target.next = finder.castView(view, R.id.next, "field 'next'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(View p0) {
          target.onClick(p0);
        }
      });
    view = finder.findRequiredView(source, R.id.recycle_view, "field 'mRecyclerView'");
    target.mRecyclerView = finder.castView(view, R.id.recycle_view, "field 'mRecyclerView'");
  }

  @Override public void unbind(T target) {
    super.unbind(target);

    // Nulling the fields after the base unbind means the activity stops referring to these views.
    target.date = null;
    target.previous = null;
    target.next = null;
    target.mRecyclerView = null;
  }
}
