/*
 * Shows and hides a reader panel through its visibility; hide uses GONE, so the hidden panel takes
 * no layout space as well as not being drawn.
 */
package com.brimenix.mlreader.read.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.LinearLayout;

/**
 * 阅读器弹出面板的根布局：show 显示，hide 隐藏（GONE）；面板上的触摸不再传给下面的书页
 */
public class NavigationWindow extends LinearLayout {

    public NavigationWindow(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void show() {
        setVisibility(VISIBLE);
    }

    public void hide() {
        setVisibility(GONE);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Returning true consumes every touch that reaches this layout, including taps on empty
        // areas that no child handles, so none of them falls through.
        return true;
    }
}
