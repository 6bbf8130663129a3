/*
 * Binds ReaderStylesActivity's recycleView to the view with id recycle_view after the parent
 * binder runs, and sets it back to null on unbind; findRequiredView throws, naming field
 * 'recycleView', if the layout lacks that id.
 */
package com.brimenix.mlreader.read.act;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.ButterKnife;

import com.brimenix.mlreader.R;
import com.brimenix.mlreader.activity.BaseFragmentActivity$$ViewBinder;

public class ReaderStylesActivity$$ViewBinder<T extends ReaderStylesActivity> extends BaseFragmentActivity$$ViewBinder<T> {
    @Override
    public void bind(ButterKnife.Finder finder, T target, Object source) {
        super.bind(finder, target, source);
        View view = finder.<View>findRequiredView(source, R.id.recycle_view, "field 'recycleView'");
        target.recycleView = finder.castView(view, R.id.recycle_view, "field 'recycleView'");
    }
    @Override
    public void unbind(T target) {
        super.unbind(target);
        target.recycleView = null;
    }
}
