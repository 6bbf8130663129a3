/*
 * Binds the reader activity's layout views to its fields and clears them again. bind looks up each
 * of the seven views in source through the finder, casts it, and stores it on the target. unbind
 * sets the same seven fields back to null.
 */
package com.brimenix.mlreader.read.act;

import android.support.v4.widget.Space;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.brimenix.mlreader.R;
import com.brimenix.mlreader.view.MyLoadingLayout;

public class MLReaderActivity$$ViewBinder<T extends MLReaderActivity> implements ButterKnife.ViewBinder<T> {
    @Override
    public void bind(final ButterKnife.Finder finder, final T target, Object source) {
        View view;
        // findRequiredView fails if the layout has no view with this id, so every field here must
        // exist in the inflated layout. The quoted string only names the field in the error
        // message; the id lookup uses R.id alone.
        view = finder.findRequiredView(source, R.id.flReadWidget, "field 'flReadWidget'");
        target.flReadWidget = finder.castView(view, R.id.flReadWidget, "field 'flReadWidget'");
        view = finder.findRequiredView(source, R.id.rlBookReadRoot, "field 'rlBookReadRoot'");
        target.rlBookReadRoot = finder.castView(view, R.id.rlBookReadRoot, "field 'rlBookReadRoot'");
        view = finder.findRequiredView(source, R.id.reader_loading_layout, "field 'myLoadingLayout'");
        target.myLoadingLayout = finder.castView(view, R.id.reader_loading_layout, "field 'myLoadingLayout'");
        view = finder.findRequiredView(source, R.id.btn_back, "field 'btnBack'");
        target.btnBack = finder.castView(view, R.id.btn_back, "field 'btnBack'");
        view = finder.findRequiredView(source, R.id.header, "field 'headerNoNetwork'");
        target.headerNoNetwork = finder.castView(view, R.id.header, "field 'headerNoNetwork'");
        view = finder.findRequiredView(source, R.id.status_bar_no_network, "field 'statusBarNoNetwork'");
        target.statusBarNoNetwork = finder.castView(view, R.id.status_bar_no_network, "field 'statusBarNoNetwork'");
        view = finder.findRequiredView(source, R.id.title_no_network, "field 'title'");
        target.title = finder.castView(view, R.id.title_no_network, "field 'title'");
    }

    @Override
    public void unbind(T target) {
        // Unbinding nulls every field that bind set, so any code that runs after unbind has to
        // handle null views.
        target.flReadWidget = null;
        target.rlBookReadRoot = null;
        target.myLoadingLayout = null;
        target.btnBack = null;
        target.headerNoNetwork = null;
        target.statusBarNoNetwork = null;
        target.title = null;
    }
}
