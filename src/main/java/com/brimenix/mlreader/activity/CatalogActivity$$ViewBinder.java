/*
 * Binds CatalogActivity's chapter-count text, section spinner, chapter list and loading layout to
 * their fields by view id, after the parent binder has bound the fields of BaseFragmentActivity.
 * unbind also calls the parent first and then clears these four fields. Every lookup is required,
 * so a layout missing one of these ids fails during bind instead of leaving a null field.
 */
package com.brimenix.mlreader.activity;

import android.support.v7.widget.AppCompatSpinner;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.brimenix.mlreader.R;
import com.brimenix.mlreader.view.MyLoadingLayout;

public class CatalogActivity$$ViewBinder<T extends com.brimenix.mlreader.activity.CatalogActivity> extends BaseFragmentActivity$$ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    // Inherited fields are bound first, before this class's own.
    super.bind(finder, target, source);
    View view;
    view = finder.findRequiredView(source, R.id.catalog_sum, "field 'sum'");
    target.sum = finder.castView(view, R.id.catalog_sum, "field 'sum'");
    view = finder.findRequiredView(source, R.id.spinner, "field 'spinner'");
    target.spinner = finder.castView(view, R.id.spinner, "field 'spinner'");
    view = finder.findRequiredView(source, R.id.recycle_view, "field 'mRecyclerView'");
    target.mRecyclerView = finder.castView(view, R.id.recycle_view, "field 'mRecyclerView'");
    view = finder.findRequiredView(source, R.id.catalog_loading_layout, "field 'myLoadingLayout'");
    target.myLoadingLayout = finder.castView(view, R.id.catalog_loading_layout, "field 'myLoadingLayout'");
  }

  @Override
  public void unbind(T target) {
    super.unbind(target);
    target.sum = null;
    target.spinner = null;
    target.mRecyclerView = null;
    target.myLoadingLayout = null;
  }
}
