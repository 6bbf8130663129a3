/*
 * Action that finds the SettingPopup on the reader activity and calls runSetting, ignoring every
 * parameter.
 */
package com.brimenix.mlreader.read.act;

class ShowSettingAction extends BaseAction {

    ShowSettingAction(MLReaderActivity baseActivity) {
        super(baseActivity);
    }

    @Override
    protected void run(Object... params) {
        SettingPopup setting = (SettingPopup) baseActivity.getPopupById("SettingPopup");
        setting.runSetting();
    }
}
