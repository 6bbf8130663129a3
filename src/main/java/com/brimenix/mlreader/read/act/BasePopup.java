/*
 * Base for reader popup panels. setPanelInfo stores the activity and the root layout; show_ then
 * has the subclass build its panel into that root before showing the NavigationWindow, and hide_
 * only hides the window. setPanelInfo must run before show_, or createPanel receives a null root.
 */
package com.brimenix.mlreader.read.act;

import android.widget.RelativeLayout;

import com.brimenix.mlreader.read.base.BaseReaderActivity;
import com.brimenix.mlreader.read.view.NavigationWindow;

public abstract class BasePopup extends BaseReaderActivity.PopupPanel {
    protected volatile MLReaderActivity mlReaderActivity;
    protected volatile NavigationWindow myWindow;
    private volatile RelativeLayout myRoot;

    protected BasePopup(MLReaderActivity mlReaderActivity) {
        super(mlReaderActivity);
        this.mlReaderActivity = mlReaderActivity;
    }

    @Override
    protected void hide_() {
        if (myWindow != null) {
            myWindow.hide();
        }
    }

    @Override
    protected void show_() {
        if (mlReaderActivity != null) {
            createPanel(myRoot);
        }
        if (myWindow != null) {
            myWindow.show();
        }
    }

    public void setPanelInfo(final MLReaderActivity mlReaderActivity, RelativeLayout root) {
        this.mlReaderActivity = mlReaderActivity;
        myRoot = root;
    }

    protected abstract void createPanel(RelativeLayout root);

    /**
     * Does nothing by default; subclasses override it to redraw their panel.
     */
    protected void refresh() {
    }
}
