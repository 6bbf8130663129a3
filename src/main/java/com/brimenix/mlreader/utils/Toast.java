/*
 * Shows centered toasts through one shared android Toast, created on first use and then reused
 * with its text and duration replaced, so each call updates that toast rather than making another.
 */
package com.brimenix.mlreader.utils;

import android.view.Gravity;

import com.brimenix.mlreader.global.MyApplication;

public class Toast {

    private static android.widget.Toast mToast = null;

    public static void showSingleToast(String string) {
        getSingleToast(string, android.widget.Toast.LENGTH_SHORT).show();
    }

    public static android.widget.Toast getSingleToast(String text, int duration) {

        if (mToast == null) {
            mToast = android.widget.Toast.makeText(MyApplication.getContext(), text, duration);
        } else {
            mToast.setText(text);
            mToast.setDuration(duration);
        }
        mToast.setGravity(Gravity.CENTER, 0, 0);
        return mToast;
    }

    public static void cancelSingleToast() {
        if (mToast != null) {
            // The instance is kept after cancel, so the next call reuses it.
            mToast.cancel();
        }
    }
}
