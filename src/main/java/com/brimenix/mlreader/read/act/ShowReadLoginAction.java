/*
 * Action that finds the ReadLoginPopup on the reader activity and passes its first parameter to
 * runLogin.
 */
package com.brimenix.mlreader.read.act;

class ShowReadLoginAction extends BaseAction {

    ShowReadLoginAction(MLReaderActivity baseActivity) {
        super(baseActivity);
    }

    @Override
    protected void run(Object... params) {
        ReadLoginPopup readLogin = (ReadLoginPopup) baseActivity.getPopupById("ReadLoginPopup");
        // params[0] must be a String.
        readLogin.runLogin((String) params[0]);
    }
}
