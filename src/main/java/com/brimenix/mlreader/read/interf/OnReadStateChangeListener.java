/*
 * Callbacks for chapter and page changes, failed chapter loads, center taps and page flips.
 */
package com.brimenix.mlreader.read.interf;

public interface OnReadStateChangeListener {
    void onChapterChanged(int chapterIndex);

    void onPageChanged(int index, int pageNumber);

    void onLoadChapterFailure(int chapterIndex, int activityId);

    void onCenterClick();

    void onFlip();
}
