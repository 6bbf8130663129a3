/*
 * Action that finds the ReadRechargePopup on the reader activity and hands its first two
 * parameters to runRecharge.
 */
package com.brimenix.mlreader.read.act;

class ShowReadRechargeAction extends BaseAction {

    ShowReadRechargeAction(MLReaderActivity baseActivity) {
        super(baseActivity);
    }

    @Override
    protected void run(Object... params) {
        ReadRechargePopup readRecharge = (ReadRechargePopup) baseActivity.getPopupById("ReadRechargePopup");
        // Both parameters must be Strings.
        readRecharge.runRecharge((String) params[0], (String) params[1]);
    }
}
