/*
 * A pull-to-refresh container that installs the library's classic header when it is built. The
 * header is set as the visible header and also registered as a UI handler, so it follows the pull
 * and refresh states.
 */
package com.brimenix.mlreader.view;

import android.content.Context;
import android.util.AttributeSet;

import in.srain.cube.views.ptr.PtrClassicDefaultHeader;
import in.srain.cube.views.ptr.PtrFrameLayout;

/**
 * 下拉刷新布局，自带默认头部
 */
public class PtrCustomFrameLayout extends PtrFrameLayout {

    public PtrCustomFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        PtrClassicDefaultHeader header = new PtrClassicDefaultHeader(context);
        setHeaderView(header);
        addPtrUIHandler(header);
    }
}
