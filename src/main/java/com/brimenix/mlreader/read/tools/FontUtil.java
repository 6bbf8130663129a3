/*
 * Maps a font path to a file in the font directory and hands out Typeface objects. Each face is
 * cached in a static map keyed by the path plus a title marker, so repeated lookups reuse one
 * instance. When the font file is missing, it falls back to the system default face, bold for
 * titles and normal for body text.
 */
package com.brimenix.mlreader.read.tools;

import android.graphics.Typeface;

import com.brimenix.mlreader.utils.FileUtil;

import java.util.HashMap;
import java.util.Map;

/**
 * 字体工具类
 */

public class FontUtil {
    private static Map<String, Typeface> typeFaceMap = new HashMap<String, Typeface>();

    //根据字体url获取字体本地存储路径
    public static String getFontPath(String fontUrl) {
        // Keeps only the text after the last slash, so "fonts/kai.ttf" maps to FONT_PATH +
        // "kai.ttf". With no slash the whole string is used, and a null argument throws.
        return ReaderConstant.FONT_PATH + fontUrl.substring(fontUrl.lastIndexOf("/") + 1);
    }

    //根据字体url获取Typeface，避免重复创建影响内存
    public static Typeface getTypeFace(String typeFacePath, boolean isTitle) {
        // Titles and body text are kept apart, as their fallbacks differ.
        String key = isTitle ? typeFacePath + "#title" : typeFacePath;
        if (typeFaceMap.containsKey(key)) {
            return typeFaceMap.get(key);
        }
        Typeface tf;
        if (typeFacePath != null && typeFacePath != ReaderConstant.TYPEFACE_PATH_DEFAULT && isFontFileExists(typeFacePath)) {
            tf = Typeface.createFromFile(getFontPath(typeFacePath));
            typeFaceMap.put(key, tf);
        } else {
            if (isTitle) {
                tf = Typeface.defaultFromStyle(Typeface.BOLD);
            }else{
                tf = Typeface.defaultFromStyle(Typeface.NORMAL);
            }
            if (typeFacePath == null) {
                typeFaceMap.put(isTitle ? ReaderConstant.TYPEFACE_PATH_DEFAULT + "#title" : ReaderConstant.TYPEFACE_PATH_DEFAULT, tf);
            } else {
                typeFaceMap.put(key, tf);
            }
        }
        return tf;
    }

    public static boolean isFontFileExists(String typeFacePath) {
        String fontSavePath = getFontPath(typeFacePath);
        return FileUtil.isFileExist(fontSavePath);
    }


}
