/*
 * Returns a device id that stays fixed once found: the value saved by SPUtil, else the telephony
 * device id, else a random UUID, which is then saved so later calls return it.
 */
package com.brimenix.mlreader.utils;

import android.content.Context;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.brimenix.mlreader.global.MyApplication;

import java.util.UUID;

public class TDevice {


    public static String getDeviceId() {
        String deviceId;
        if (!TextUtils.isEmpty(SPUtil.getDeviceId())) {
            deviceId = SPUtil.getDeviceId();
        } else {
            TelephonyManager telephonyManager = (TelephonyManager) MyApplication.getContext().getSystemService(Context.TELEPHONY_SERVICE);
            deviceId = telephonyManager.getDeviceId();
            if (TextUtils.isEmpty(deviceId)) {
                deviceId = UUID.randomUUID().toString();
            }
            SPUtil.saveDeviceId(deviceId);
        }
        return deviceId;
    }
}
