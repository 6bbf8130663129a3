/*
 * Looks up the popup registered as "NavigationPopup", casts it and calls runNavigation; the string
 * must be that popup's id.
 */
package com.brimenix.mlreader.read.act;

class ShowNavigationAction extends BaseAction {
    ShowNavigationAction(MLReaderActivity baseActivity) {
        super(baseActivity);
    }

    @Override
    protected void run(Object... params) {
        NavigationPopup nav = (NavigationPopup) baseActivity.getPopupById("NavigationPopup");
        nav.runNavigation();
    }
}
