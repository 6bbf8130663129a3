/*
 * Pairs a label for a batch-purchase option with its chapter count. The constructor sets both, and
 * the chainable setters can change either one later.
 */
package com.brimenix.mlreader.bean;

public class PurchaseBatch {
   private String chapterNumDesc;   //批量购买选项说明，
    private int chapterNum;        //章节数

    public PurchaseBatch(String chapterNumDesc, int chapterNum) {
        this.chapterNumDesc = chapterNumDesc;
        this.chapterNum = chapterNum;
    }

    public String getChapterNumDesc() {
        return chapterNumDesc;
    }

    public PurchaseBatch setChapterNumDesc(String chapterNumDesc) {
        this.chapterNumDesc = chapterNumDesc;
        return this;
    }

    public int getChapterNum() {
        return chapterNum;
    }

    public PurchaseBatch setChapterNum(int chapterNum) {
        this.chapterNum = chapterNum;
        return this;
    }
}
