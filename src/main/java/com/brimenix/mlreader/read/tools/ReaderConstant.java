/*
 * Holds the reading module's shared constants: storage directories, intent extra keys and
 * broadcast actions, request codes, layout sizes, and font-size and line-spacing ranges. Most
 * members are compile-time constants that callers inline. The two directory paths and MODEL are
 * computed when the class initializes.
 */
package com.brimenix.mlreader.read.tools;

import android.content.Intent;
import android.os.Build;

import com.brimenix.mlreader.bean.Chapter;
import com.brimenix.mlreader.global.MyApplication;
import com.brimenix.mlreader.utils.GsonUtil;

/**
 * 阅读模块常量
 */

public class ReaderConstant {
    /**
     * Reading BASE_PATH, FONT_PATH or MODEL, or calling putChapterExtra, initializes this class,
     * which calls MyApplication.getContext(), so that context must already exist; inlined int and
     * String literals do not trigger this. BASE_PATH is not final and can be reassigned.
     */
    public static String BASE_PATH = FileUtils.createRootPath(MyApplication.getContext()) + "/MLReader/book/"; //书本路径
    public static final String FONT_PATH = FileUtils.createRootPath(MyApplication.getContext()) + "/MLReader/fonts/";
    public static final int SUCCESSFUL_CODE = -33;
    public static final String READER_STYLE = "reader_style";
    /**
     * FontUtil treats this as the no-custom-font path and uses it as the cache key when a null
     * path is looked up.
     */
    public static final String TYPEFACE_PATH_DEFAULT = "";

    public static final int READER_STYLE_FONTDISTACE = 98;
    public static final int READER_STYLE_PAGETURNING = 99;

    public static final String MODEL = Build.MODEL;
    public static final String ISNIGHT = "isNight";

    public static class Name {
        /**
         * BOOK carries the book JSON built by DownloadUtil, and CHAPTER carries the chapter JSON
         * written by putChapterExtra.
         */
        public static final String BOOK = "book";
        public static final String CHAPTER = "chapter";
        public static final String DOWNLOAD_ERROR_CODE = "download_error_code";
        public static final String DOWNLOAD_ERROR_MSG = "download_error_msg";
        public static final String CHAPTER_CUR = "chapter_cur";
        public static final String CHAPTER_PRE = "chapter_pre";
        public static final String CHAPTER_NEXT = "chapter_next";
    }

    /**
     * These chapter-type codes are a separate set from LOADING_PRE and LOADING_NEXT below, which
     * use other values.
     */
    public static final int CHAPTER_PRE = 222;//章节类型是上一章
    public static final int CHAPTER_NEXT = 333;//章节类型是下一章
    public static final int CHAPTER_CUR = 444;//章节类型是当前章
    public static final int LOADING_PRE = 0;//章节加载数据类型是上一章
    public static final int LOADING_NEXT = 1;//章节加载数据类型是下一章
    public static final int USER_VIP = 1;
    public static final int AUTO_SUBSCRIBE = 1;//自动订阅
    public static final int NO_AUTO_SUBSCRIBE = 0;//不是自动订阅
    public static final int PURCHASE_MORE = 1;//批量购买
    public static final int PURCHASE_SINGLE = 0;//单章购买
    public static final int RESULT_OK = 88;
    public static final int VIP0_READER = 0;

    public static final int REQUEST_OPEN_CATALOG = 1100;
    public static final int REQUEST_OPEN_FONT = 1101;
    public static final int REQUEST_SETTING_MORE= 1102;

    public static class IntentAction {
        public static final String VIEW = "android.mlreader.action.VIEW";
        public static final String LOADING_CHAPTER_FAILURE = "android.mlreader.action.loading_chapter_failure";
        public static final String CHAPTER_GET_FINISH = "android.mlreader.action.chapter_get_finish";
        public static final String CHAPTER_GET_START = "android.mlreader.action.chapter_get_start";
        public static final String BOOK_INFO_LOAD_FINISH = "android.mlreader.action.BOOK_INFO_LOAD_FINISH";
        public static final String BOOK_NO_DATA = "android.mlreader.action.book_no_data";
        public static final String FLIP_STYLE_REFRESH = "android.mlreader.action.flip_style_refresh";

        public static final int SET_REQUEST_CODE_FONT = 1111;
        public static final int SET_REQUEST_CODE_PAGE = 1112;
        public static final int SET_RESULT_CODE_FONT = 0;
        public static final int SET_RESULT_CODE_PAGE = 1;
        public static final String LINESPACE="com.brimenix.mlreader.linespace";
        public static final String TYPEFACE="com.brimenix.mlreader.typeface";
    }

    //文件来源
    public static class Book {
        /**
         * Inside this class the simple name Book means this nested class of source codes, not the
         * bean Book.
         */
        public final static int OTHER = 0;//其他来源
        public final static int RECOMMEND = 1;//运营推荐
        public final static int NATIVE = 2;//本地
    }

    /**
     * LINESPACE_DEFAULT lies inside the 5 to 15 range of LINESPACE_MIN and LINESPACE_MAX; the
     * FONT_SIZE values below form a 12 to 30 range with a default of 16.
     */
    public final static int LINESPACE_MIN = 5;
    public final static int LINESPACE_DEFAULT = 12;
    public final static int LINESPACE_MAX = 15;

    public final static int BATTERY_WIDTH = 20;
    public final static int BATTERY_HEIGHT = 10;
    public final static int BATTERY_BORDER = 1;
    public final static int TEXT_SIZE_HEADER = 12;//阅读器页头文字大小
    public final static int TEXT_SIZE_FOOTER = 12;//阅读器页脚文字大小


    public static final int FONT_SIZE_MIN = 12;
    public static final int FONT_SIZE_DEFAULT = 16;
    public static final int FONT_SIZE_MAX = 30;

    public final static int HEADER_HEIGHT = 30;//阅读器页头高度
    public final static int FOOTER_HEIGHT = 30;//阅读器页脚高度
    public final static int MARGIN_WIDTH = 15; // 左右与边缘的距离
    public final static int MARGIN_HEIGHT = 40; // 上下与边缘的距离
    public final static int PARAGRAPH_SPACE = 20; // 首行和段间距

    public static void putChapterExtra(Intent intent, Chapter bean) {
        // The chapter travels as Gson JSON, so the receiver must parse this extra back into a
        // Chapter.
        intent.putExtra(Name.CHAPTER, GsonUtil.defaultGson().toJson(bean));
    }
    //翻页动画样式
    public static final String FLIP_STYLE = "flipStyle";
    public final static int FLIP_STYLE_M = 0;//覆盖类型
    public final static int FLIP_STYLE_S = 1;//平行移动类型
    public final static int FLIP_STYLE_W = 2;//模拟翻书类型

    //字体改变的样式
    public static final String FONT_STYLE = "fontStyle";
    /**
     * Despite the FLIP_STYLE prefix, these values go with the FONT_STYLE key. They reuse 0 to 2
     * like FLIP_STYLE_M, S and W, so a stored number only means something together with its key.
     */
    public final static int FLIP_STYLE_F = 0;//非跳跃式，无动画，对字号改变不进行优化
    public final static int FLIP_STYLE_Y = 1;//非跳跃式，有动画，，对字号改变不进行优化
    public final static int FLIP_STYLE_J = 2;//跳跃式，不带动画，对字号间距进行优化

    public static final String IS_AUTO_SUBSCRIBE = "isAutoSubscribe";
}
