/*
 * Binds PasswordSetActivity's two password fields and its commit button to views found by id after
 * the base binder has run. Clicks on the button go to target.commit(). unbind clears the same
 * three fields after the base class clears its own.
 */
package com.brimenix.mlreader.activity.usercenter;

import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.brimenix.mlreader.R;
import com.brimenix.mlreader.activity.BaseFragmentActivity$$ViewBinder;
import com.brimenix.mlreader.view.ClearEditText;

public class PasswordSetActivity$$ViewBinder<T extends com.brimenix.mlreader.activity.usercenter.PasswordSetActivity> extends BaseFragmentActivity$$ViewBinder<T> {
    @Override
    public void bind(ButterKnife.Finder finder, final T target, Object source) {
        // The parent binder runs first so views declared on the base activity are bound before
        // this subclass's fields.
        super.bind(finder, target, source);

        View view;
        view = finder.findRequiredView(source, R.id.password, "field 'password'");
        target.password = finder.castView(view, R.id.password, "field 'password'");
        view = finder.findRequiredView(source, R.id.repassword, "field 'repassword'");
        target.repassword = finder.castView(view, R.id.repassword, "field 'repassword'");
        view = finder.findRequiredView(source, R.id.commit, "field 'commit' and method 'commit'");
        target.commit = finder.castView(view, R.id.commit, "field 'commit'");
        // target is final so this listener can reach it, and the debouncing base class drops rapid
        // repeat taps before doClick runs.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override public void doClick(View p0) {
                target.commit();
            }
        });
    }

    @Override
    public void unbind(T target) {
        super.unbind(target);

        target.password = null;
        target.repassword = null;
        target.commit = null;
    }
}
