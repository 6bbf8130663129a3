/*
 * Reads display size and density from the application context, converts between dp and px, reads
 * system brightness on a 0-100 scale and sets the brightness of a single window.
 */
package com.brimenix.mlreader.utils;

import android.app.Activity;
import android.content.Context;
import android.provider.Settings;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;

import com.brimenix.mlreader.global.MyApplication;

/**
 * 屏幕尺寸、单位换算与亮度（亮度按 0-100 计）
 */
public class ScreenUtils {

    private static DisplayMetrics metrics() {
        return MyApplication.getContext().getResources().getDisplayMetrics();
    }

    public static int getScreenWidth() {
        return metrics().widthPixels;
    }

    public static int getScreenHeight() {
        return metrics().heightPixels;
    }

    public static int dpToPxInt(float dp) {
        // Adding 0.5 before the cast rounds to the nearest pixel: 10 dp at density 2.75 gives 28.
        return (int) (dp * metrics().density + 0.5f);
    }

    public static int pxToDpInt(float px) {
        return (int) (px / metrics().density + 0.5f);
    }

    /**
     * 系统亮度（0-255）换算为 0-100
     */
    public static int getScreenBrightness(Context context) {
        int value = Settings.System.getInt(context.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS, 255);
        // Integer arithmetic truncates: 128 gives 50 and 255 gives 100; an unset value counts as
        // 255.
        return value * 100 / 255;
    }

    /**
     * 只调整当前窗口的亮度
     */
    public static void setScreenBrightness(int percent, Activity activity) {
        WindowManager.LayoutParams lp = activity.getWindow().getAttributes();
        // Example: 50 becomes 0.5 on the 0.0 to 1.0 scale of screenBrightness.
        lp.screenBrightness = percent / 100f;
        activity.getWindow().setAttributes(lp);
    }

    public static void hideSoftInput(View view) {
        InputMethodManager imm = (InputMethodManager) view.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            // Flag 0 hides the keyboard without conditions for the view's window.
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }
}
