/*
 * Butter Knife binder for BaseWebView. bind finds the network_error and webview views in source,
 * stores them in the target's fields, and wires a click on the error view to netWorkError. unbind
 * clears both fields again.
 */
package com.brimenix.mlreader.frag;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.brimenix.mlreader.R;

public class BaseWebView$$ViewBinder<T extends BaseWebView> implements ButterKnife.ViewBinder<T> {
    @Override
    public void bind(final ButterKnife.Finder finder, final T target, Object source) {
        View view;
        // findRequiredView fails with this description if the id is missing, so any layout the
        // target inflates must contain both views.
        view = finder.findRequiredView(source, R.id.network_error, "field 'networkError' and method 'netWorkError'");
        target.networkError = finder.castView(view, R.id.network_error, "field 'networkError'");
        // Butter Knife's debouncing listener ignores a second click that comes in immediately
        // after the first.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.netWorkError();
            }
        });
        view = finder.findRequiredView(source, R.id.webview, "field 'webView'");
        target.webView = finder.castView(view, R.id.webview, "field 'webView'");
    }

    @Override
    public void unbind(T target) {
        // Clears the view references only; the click listener stays attached to the view itself.
        target.networkError = null;
        target.webView = null;
    }
}
