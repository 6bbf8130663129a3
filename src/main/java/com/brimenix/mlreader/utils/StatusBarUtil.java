/*
 * Colours an activity's status bar on Android 4.4 (KitKat) and later through SystemBarTintManager,
 * and shows or hides a given view by the same version check, so both follow the same rule.
 */
package com.brimenix.mlreader.utils;

import android.app.Activity;
import android.os.Build;
import android.view.View;

import com.brimenix.mlreader.R;
import com.readystatesoftware.systembartint.SystemBarTintManager;

public class StatusBarUtil {
    public static void setStatusBarColor(Activity activity) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            SystemBarTintManager tintManager = new SystemBarTintManager(activity);
            tintManager.setStatusBarTintEnabled(true);
            tintManager.setStatusBarTintResource(R.color.cyan);
        }
    }

    public static void setStatusBarVisible(View view) {
        // Below KitKat the view is set to GONE, so it also takes no layout space.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT)
            view.setVisibility(View.VISIBLE);
        else
            view.setVisibility(View.GONE);
    }
}
