/*
 * Maps integer theme ids to reader colors. setReaderTheme paints a view's background and the page
 * widget's text color, and getThemeDrawable renders the same background color into a full-screen
 * bitmap. Both methods switch on the same ids, so a new theme constant needs a case in each
 * method.
 */
package com.brimenix.mlreader.read.manager;

import android.content.Context;
import android.graphics.Bitmap;
import android.support.v4.content.ContextCompat;
import android.view.View;

import com.brimenix.mlreader.R;
import com.brimenix.mlreader.global.MyApplication;
import com.brimenix.mlreader.read.view.BaseReadView;
import com.brimenix.mlreader.utils.ScreenUtils;

/**
 * 类描述：主题的管理类
 */

public class ThemeManager {

    /**
     * 默认
     */
    public static final int DAY = -1;

    /**
     * Ids 0 to 5 are the six day backgrounds and NIGHT is 6. These are the values SettingManager
     * saves and returns as the read theme.
     */
    public static final int READ_BG_01 = 0;

    public static final int READ_BG_02 = 1;

    public static final int READ_BG_03 = 2;

    public static final int READ_BG_04 = 3;

    public static final int READ_BG_05 = 4;

    public static final int READ_BG_06 = 5;

    public static final int NIGHT = 6;

    /**
     * Background colors are resolved through the application context and text colors through the
     * widget's own context. The first four backgrounds share text color 01, while 05, 06 and night
     * share text color 05. An id with no case, such as DAY, changes neither view.
     */
    public static void setReaderTheme(int theme, View view, BaseReadView mPageWidget) {
        switch (theme) {
            case READ_BG_01:
                view.setBackgroundColor(ContextCompat.getColor(MyApplication.getContext(), R.color.read_bg_01));
                mPageWidget.setTextColor(ContextCompat.getColor(mPageWidget.getContext(), R.color.read_textColor_01));
                break;

            case READ_BG_02:
                view.setBackgroundColor(ContextCompat.getColor(MyApplication.getContext(), R.color.read_bg_02));
                mPageWidget.setTextColor(ContextCompat.getColor(mPageWidget.getContext(), R.color.read_textColor_01));
                break;

            case READ_BG_03:
                view.setBackgroundColor(ContextCompat.getColor(MyApplication.getContext(), R.color.read_bg_03));
                mPageWidget.setTextColor(ContextCompat.getColor(mPageWidget.getContext(), R.color.read_textColor_01));
                break;

            case READ_BG_04:
                view.setBackgroundColor(ContextCompat.getColor(MyApplication.getContext(), R.color.read_bg_04));
                mPageWidget.setTextColor(ContextCompat.getColor(mPageWidget.getContext(), R.color.read_textColor_01));
                break;

            case READ_BG_05:
                view.setBackgroundColor(ContextCompat.getColor(MyApplication.getContext(), R.color.read_bg_05));
                mPageWidget.setTextColor(ContextCompat.getColor(mPageWidget.getContext(), R.color.read_textColor_05));
                break;

            case READ_BG_06:
                view.setBackgroundColor(ContextCompat.getColor(MyApplication.getContext(), R.color.read_bg_06));
                mPageWidget.setTextColor(ContextCompat.getColor(mPageWidget.getContext(), R.color.read_textColor_05));
                break;

            // Night has its own background but reuses text color 05.
            case NIGHT:
                view.setBackgroundColor(ContextCompat.getColor(MyApplication.getContext(), R.color.read_bg_night));
                mPageWidget.setTextColor(ContextCompat.getColor(mPageWidget.getContext(), R.color.read_textColor_05));
                break;

        }
    }

    /**
     * Each call allocates a new screen-sized ARGB_8888 bitmap at 4 bytes per pixel, which the
     * caller owns. On a 1080 by 1920 screen that is 1080 × 1920 × 4 = 8,294,400 bytes, about 8.3
     * MB.
     */
    public static Bitmap getThemeDrawable(int theme) {
        Context mContext = MyApplication.getContext();
        Bitmap bmp = Bitmap.createBitmap(ScreenUtils.getScreenWidth(), ScreenUtils.getScreenHeight(), Bitmap.Config.ARGB_8888);
        // eraseColor fills every pixel with the theme background. An id without a case, such as
        // DAY, returns the bitmap without any fill.
        switch (theme) {
            case READ_BG_01:
                bmp.eraseColor(ContextCompat.getColor(mContext, R.color.read_bg_01));
                break;

            case READ_BG_02:
                bmp.eraseColor(ContextCompat.getColor(mContext, R.color.read_bg_02));
                break;

            case READ_BG_03:
                bmp.eraseColor(ContextCompat.getColor(mContext, R.color.read_bg_03));
                break;

            case READ_BG_04:
                bmp.eraseColor(ContextCompat.getColor(mContext, R.color.read_bg_04));
                break;

            case READ_BG_05:
                bmp.eraseColor(ContextCompat.getColor(mContext, R.color.read_bg_05));
                break;

            case READ_BG_06:
                bmp.eraseColor(ContextCompat.getColor(mContext, R.color.read_bg_06));
                break;

            case NIGHT:
                bmp.eraseColor(ContextCompat.getColor(mContext, R.color.read_bg_night));
                break;
        }
        return bmp;
    }

}
