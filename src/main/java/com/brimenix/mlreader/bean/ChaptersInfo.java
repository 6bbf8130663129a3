/*
 * Pairs a Chapter with an AppError, so one value can carry either the loaded chapter or the error
 * from loading it. Neither constructor checks which of the two is set, and the empty constructor
 * leaves both null, so callers test each one before use.
 */
package com.brimenix.mlreader.bean;

import com.brimenix.mlreader.http.AppError;

public class ChaptersInfo {
    private Chapter chapter;        //章节信息
    private AppError error;         //错误信息

    public ChaptersInfo(Chapter chapter, AppError error) {
        this.chapter = chapter;
        this.error = error;
    }

    public ChaptersInfo() {

    }

    public Chapter getChapter() {
        return chapter;
    }

    public void setChapter(Chapter chapter) {
        this.chapter = chapter;
    }

    public AppError getError() {
        return error;
    }

    public void setError(AppError error) {
        this.error = error;
    }

    @Override
    public String toString() {
        return "ChaptersInfo{" +
                "chapter=" + chapter +
                ", error=" + error +
                '}';
    }
}
