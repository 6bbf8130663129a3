/*
 * Carries one laid-out line of paged text: its string, the Paint to draw it with, the y coordinate
 * where drawing starts, and flags for paragraph and chapter boundaries. Every setter returns this,
 * so a line can be built in one chained expression. The class itself does no measuring or drawing.
 */
package com.brimenix.mlreader.bean;

import android.graphics.Paint;

/**
 * 分页文字每一行的信息对象
 */
public class TextLine {
    private String content;
    /**
     * Held by reference, so lines given the same Paint object share it, and a later change to that
     * Paint shows in all of them.
     */
    private Paint paint;
    private boolean isParagraphBegin; //是否段落开始
    /**
     * Set independently of isParagraphBegin, so a one-line paragraph can have both flags true.
     */
    private boolean isParagraphEnd;
    private boolean isChapterBegin;   //是否章节开始
    private float posY;               //画笔起始点

    public float getPosY() {
        return posY;
    }

    public TextLine setPosY(float posY) {
        this.posY = posY;
        return this;
    }

    public boolean isParagraphEnd() {
        return isParagraphEnd;
    }

    public TextLine setParagraphEnd(boolean paragraphEnd) {
        isParagraphEnd = paragraphEnd;
        return this;
    }

    public Paint getPaint() {
        return paint;
    }

    public TextLine setPaint(Paint paint) {
        this.paint = paint;
        return this;
    }

    public boolean isChapterBegin() {
        return isChapterBegin;
    }

    public TextLine setChapterBegin(boolean chapterBegin) {
        isChapterBegin = chapterBegin;
        return this;
    }

    public String getContent() {
        return content;
    }

    public TextLine setContent(String content) {
        this.content = content;
        return this;
    }

    public boolean isParagraphBegin() {
        return isParagraphBegin;
    }

    public TextLine setParagraphBegin(boolean paragraphBegin) {
        isParagraphBegin = paragraphBegin;
        return this;
    }
}
