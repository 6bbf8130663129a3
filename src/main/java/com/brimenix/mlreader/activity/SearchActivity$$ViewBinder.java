/*
 * Looks up the search screen's text field, hot-tag layout, hot-search container and result list by
 * id, casts each to its type and stores it in the target's fields. The back view gets a
 * DebouncingOnClickListener that forwards to target.onClick, so taps in quick succession collapse
 * into one. unbind clears the four field references; the click listener on the back view is left
 * in place.
 */
package com.brimenix.mlreader.activity;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.brimenix.mlreader.R;
import com.brimenix.mlreader.view.ClearEditText;
import com.brimenix.mlreader.view.TagFlowLayout;

public class SearchActivity$$ViewBinder<T extends SearchActivity> implements ButterKnife.ViewBinder<T> {
    @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
        View view;
        view = finder.findRequiredView(source, R.id.content, "field 'content'");
        target.content = (ClearEditText) finder.castView(view, R.id.content, "field 'content'");
        view = finder.findRequiredView(source, R.id.hot, "field 'hotTagLayout'");
        target.hotTagLayout = (TagFlowLayout) finder.castView(view, R.id.hot, "field 'hotTagLayout'");
        view = finder.findRequiredView(source, R.id.layout_hot_search, "field 'layoutHotSearch'");
        target.layoutHotSearch = (LinearLayout) finder.castView(view, R.id.layout_hot_search, "field 'layoutHotSearch'");
        view = finder.findRequiredView(source, R.id.recycle_view, "field 'mRecyclerView'");
        target.mRecyclerView = (RecyclerView) finder.castView(view, R.id.recycle_view, "field 'mRecyclerView'");
        // The back view is looked up only to attach the click handler; no field holds it.
        view = finder.findRequiredView(source, R.id.back, "method 'onClick'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override public void doClick(View p0) {
                target.onClick(p0);
            }
        });
    }

    @Override public void unbind(T target) {
        target.content = null;
        target.hotTagLayout = null;
        target.layoutHotSearch = null;
        target.mRecyclerView = null;
    }
}
