/*
 * Describes one font by id, name and URL. It is Serializable so it can be passed in an Intent or
 * Bundle. Setters return this for chaining, and toString lists all three fields.
 */
package com.brimenix.mlreader.bean;

import java.io.Serializable;

public class Font implements Serializable {

    /**
     * The capitalised field names stay as they are, and the setters assign them without this
     * because the parameter names differ.
     */
    private int FontId;
    private String FontName;
    private String FontUrl;

    public int getFontId() {
        return FontId;
    }

    public Font setFontId(int fontId) {
        FontId = fontId;
        return this;
    }

    public String getFontName() {
        return FontName;
    }

    public Font setFontName(String fontName) {
        FontName = fontName;
        return this;
    }

    public String getFontUrl() {
        return FontUrl;
    }

    public Font setFontUrl(String fontUrl) {
        FontUrl = fontUrl;
        return this;
    }

    @Override
    public String toString() {
        return "Font{" +
                "FontId=" + FontId +
                ", FontName='" + FontName + '\'' +
                ", FontUrl='" + FontUrl + '\'' +
                '}';
    }
}
