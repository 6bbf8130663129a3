/*
 * Holds at most one header view and one footer view. Each add call replaces the earlier view
 * instead of adding another, and the getters return null until one is set.
 */
package com.brimenix.mlreader.bean;

import android.view.View;

public class HeaderAndFooterWrapper
{
    private View mHeaderView;
    private View mFooterView;

    public View getHeaderView() {
        return mHeaderView;
    }

    public View getFooterView() {
        return mFooterView;
    }

    public void addHeaderView(View headerView)
    {
        mHeaderView = headerView;
    }

    public void addFooterView(View footerView)
    {
        mFooterView = footerView;
    }
}
