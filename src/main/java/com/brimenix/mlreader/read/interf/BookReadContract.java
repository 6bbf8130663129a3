/*
 * Contract between a presenter that fetches a book's catalog and chapter text and a view that
 * receives the catalog, each chapter with its error status, and network failures.
 */
package com.brimenix.mlreader.read.interf;

import com.brimenix.mlreader.bean.Chapter;
import com.brimenix.mlreader.http.AppError;

import java.util.List;

public interface BookReadContract {
    interface Presenter<T> {
        void getBookToc(long bookId);
        void getChapterRead(Chapter chapter, int from, boolean showDialog, boolean loadingPreChapter, boolean isFirstEnter);
    }

    interface View {
        void showBookToc(List<Chapter> chapterList);

        void showChapterRead(Chapter chapterRead, int currentChapter, AppError result);

        // 网络异常
        void netError(int activityId);
    }
}
