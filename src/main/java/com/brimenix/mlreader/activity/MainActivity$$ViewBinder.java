/*
 * Looks up the two views MainActivity needs from the given source by id, casts them to RadioGroup
 * and LinearLayout, and stores them in the target's fields; unbind later drops both references.
 */
package com.brimenix.mlreader.activity;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.RadioGroup;

import butterknife.ButterKnife;

import com.brimenix.mlreader.R;

public class MainActivity$$ViewBinder<T extends MainActivity> implements ButterKnife.ViewBinder<T> {
    @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
        View view;
        // findRequiredView fails with the quoted field name when the id is absent, instead of
        // leaving the field null.
        view = finder.findRequiredView(source, R.id.group, "field 'mRadioGroup'");
        target.mRadioGroup = (RadioGroup) finder.castView(view, R.id.group, "field 'mRadioGroup'");
        view = finder.findRequiredView(source, R.id.layout_bottom, "field 'layoutBottom'");
        target.layoutBottom = (LinearLayout) finder.castView(view, R.id.layout_bottom, "field 'layoutBottom'");
    }

    @Override public void unbind(T target) {
        target.mRadioGroup = null;
        target.layoutBottom = null;
    }
}
