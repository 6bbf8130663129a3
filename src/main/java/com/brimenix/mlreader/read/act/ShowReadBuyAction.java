/*
 * Opens the popup registered as "ReadBuyPopup", passing params in order: a PurchaseParam, a price
 * string and a recharge text; wrong types or fewer than three params throw.
 */
package com.brimenix.mlreader.read.act;

import com.brimenix.mlreader.bean.PurchaseParam;

class ShowReadBuyAction extends BaseAction {
    ShowReadBuyAction(MLReaderActivity baseActivity) {
        super(baseActivity);
    }

    @Override
    protected void run(Object... params) {
        ReadBuyPopup readBuyPopup = (ReadBuyPopup) baseActivity.getPopupById("ReadBuyPopup");
        PurchaseParam bookInfo = (PurchaseParam) params[0];
        String priceStr = (String) params[1];
        String rechargeText = (String) params[2];
        readBuyPopup.runBuy(bookInfo,priceStr,rechargeText);
    }
}
