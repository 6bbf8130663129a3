/*
 * Looks up the popup registered as "DownloadPopup", casts it and calls runDownload; the string
 * must be that popup's id.
 */
package com.brimenix.mlreader.read.act;

class ShowDownloadAction extends BaseAction {
    ShowDownloadAction(MLReaderActivity baseActivity) {
        super(baseActivity);
    }

    @Override
    protected void run(Object... params) {
        DownloadPopup download = (DownloadPopup) baseActivity.getPopupById("DownloadPopup");
        download.runDownload();
    }
}
