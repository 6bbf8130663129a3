/*
 * Binds ReChargeLogActivity's list and its header text view by id after the base binder runs, and
 * clears both fields in unbind. If a view is missing, findRequiredView fails with the quoted field
 * name.
 */
package com.brimenix.mlreader.activity.usercenter;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.brimenix.mlreader.R;
import com.brimenix.mlreader.activity.BaseFragmentActivity$$ViewBinder;

public class ReChargeLogActivity$$ViewBinder<T extends com.brimenix.mlreader.activity.usercenter.ReChargeLogActivity> extends BaseFragmentActivity$$ViewBinder<T> {
    @Override
    public void bind(ButterKnife.Finder finder, T target, Object source) {
        super.bind(finder, target, source);

        View view;
        view = finder.findRequiredView(source, R.id.recycle_view, "field 'mRecyclerView'");
        target.mRecyclerView = finder.castView(view, R.id.recycle_view, "field 'mRecyclerView'");
        view = finder.findRequiredView(source, R.id.recharge_successful, "field 'recharge_successful'");
        target.recharge_successful = finder.castView(view, R.id.recharge_successful, "field 'recharge_successful'");
    }

    @Override
    public void unbind(T target) {
        super.unbind(target);

        // Both fields are cleared after the base unbind, so the activity holds no views once it is
        // unbound.
        target.mRecyclerView = null;
        target.recharge_successful = null;
    }
}
