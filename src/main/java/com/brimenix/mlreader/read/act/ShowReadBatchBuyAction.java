/*
 * Opens the popup registered as "ReadBatchBuyPopup"; params must hold a PurchaseParam then an
 * Integer purchase type, otherwise the casts or indexing throw.
 */
package com.brimenix.mlreader.read.act;

import com.brimenix.mlreader.bean.PurchaseParam;

class ShowReadBatchBuyAction extends BaseAction {
    ShowReadBatchBuyAction(MLReaderActivity baseActivity) {
        super(baseActivity);
    }

    @Override
    protected void run(Object... params) {
        ReadBatchBuyPopup readBatchBuyPopup = (ReadBatchBuyPopup) baseActivity.getPopupById("ReadBatchBuyPopup");
        PurchaseParam bookInfo = (PurchaseParam) params[0];
        Integer readBuyType = (Integer) params[1];
        readBatchBuyPopup.runBatchBuy(bookInfo, readBuyType);
    }
}
