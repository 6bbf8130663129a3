/*
 * Describes a book being downloaded: its id, name, txt file size, cover URL, the number of
 * chapters available, the number of chapters to download and the chapter list itself. Every setter
 * returns this so a download record can be built in one chain. Chapter counts are kept as long,
 * although one of their setters takes an int.
 */
package com.brimenix.mlreader.bean;

import java.util.List;

/**
 * 图书下载信息
 */
public class DownloadBook {
    private long bookId;        //图书id
    private String bookName;    //图书名
    private double txtSize;     //txt文件大小
    private String covers;  //图书封面图url路径
    private long chapterNumAvailable;        //最新章节数
    /**
     * Held apart from chapterArr, and nothing here keeps this count equal to chapterArr.size().
     */
    private long chapters; //下载章节总数
    /**
     * Null until setChapterArr is called, so callers check it before iterating.
     */
    private List<Chapter> chapterArr;      //章节内容

    public String getCovers() {
        return covers;
    }

    public DownloadBook setCovers(String covers) {
        this.covers = covers;
        return this;
    }

    public long getChapterNumAvailable() {
        return chapterNumAvailable;
    }

    /**
     * Takes an int and widens it into the long field, so values above 2147483647 cannot be set
     * this way, although the getter returns a long.
     */
    public DownloadBook setChapterNumAvailable(int chapterNumAvailable) {
        this.chapterNumAvailable = chapterNumAvailable;
        return this;
    }

    public long getBookId() {
        return bookId;
    }

    public DownloadBook setBookId(long bookId) {
        this.bookId = bookId;
        return this;
    }

    public String getBookName() {
        return bookName;
    }

    public DownloadBook setBookName(String bookName) {
        this.bookName = bookName;
        return this;
    }

    public double getTxtSize() {
        return txtSize;
    }

    public DownloadBook setTxtSize(double txtSize) {
        this.txtSize = txtSize;
        return this;
    }

    public long getChapters() {
        return chapters;
    }

    public DownloadBook setChapters(long chapters) {
        this.chapters = chapters;
        return this;
    }

    public List<Chapter> getChapterArr() {
        return chapterArr;
    }

    /**
     * Stores the caller's list reference as is, so later changes to that list show through
     * getChapterArr.
     */
    public DownloadBook setChapterArr(List<Chapter> chapterArr) {
        this.chapterArr = chapterArr;
        return this;
    }

    /**
     * chapterArr is appended through List.toString, which calls each Chapter's toString, so the
     * text grows with the number of chapters.
     */
    @Override
    public String toString() {
        return "DownloadBook{" +
                "bookId=" + bookId +
                ", bookName='" + bookName + '\'' +
                ", txtSize=" + txtSize +
                ", covers='" + covers + '\'' +
                ", chapterNumAvailable=" + chapterNumAvailable +
                ", chapters=" + chapters +
                ", chapterArr=" + chapterArr +
                '}';
    }
}
