/*
 * Binds the recycle_view id into the target's mRecyclerView after the parent binding, and unbind
 * clears that field again.
 */
package com.brimenix.mlreader.activity.usercenter;

import android.view.View;

import butterknife.ButterKnife;

import com.brimenix.mlreader.R;
import com.brimenix.mlreader.activity.BaseFragmentActivity$$ViewBinder;

public class SubscribeActivity$$ViewBinder<T extends SubscribeActivity> extends BaseFragmentActivity$$ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    super.bind(finder, target, source);

    View view;
    view = finder.findRequiredView(source, R.id.recycle_view, "field 'mRecyclerView'");
    target.mRecyclerView = finder.castView(view, R.id.recycle_view, "field 'mRecyclerView'");
  }

  @Override public void unbind(T target) {
    super.unbind(target);

    target.mRecyclerView = null;
  }
}
