/*
 * Turns pages with no motion. A touch start clears the turned flag, startAnimation sets it and
 * restoreAnimation clears it, and each redraw fills the whole screen from either the next or the
 * current page bitmap. The point, shadow, back-area and abort hooks have nothing to compute, draw
 * or stop, so they are empty.
 */
package com.brimenix.mlreader.read.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;

import com.brimenix.mlreader.bean.Book;
import com.brimenix.mlreader.bean.Chapter;
import com.brimenix.mlreader.read.interf.OnReadStateChangeListener;

import java.util.List;

/**
 * 无动画翻页：手指抬起时直接换成下一页（或上一页），取消时留在当前页
 */
public class NormalWidget extends BaseReadView {

    /**
     * Chooses which bitmap fills the screen: set by startAnimation, cleared by calcCornerXY and
     * restoreAnimation.
     */
    private boolean turned;

    public NormalWidget(Context context, Book book, List<Chapter> chaptersList, OnReadStateChangeListener listener) {
        super(context, book, chaptersList, listener);
    }

    @Override
    protected void calcCornerXY(float x, float y) {
        // A new touch always starts on the current page, whatever the last gesture ended with.
        turned = false;
    }

    @Override
    protected void calcPoints() {
    }

    @Override
    protected void drawCurrentPageArea(Canvas canvas) {
        canvas.drawBitmap(turned ? mNextPageBitmap : mCurPageBitmap, 0, 0, null);
    }

    @Override
    protected void drawNextPageAreaAndShadow(Canvas canvas) {
    }

    @Override
    protected void drawCurrentPageShadow(Canvas canvas) {
    }

    @Override
    protected void drawCurrentBackArea(Canvas canvas) {
    }

    @Override
    protected void setBitmaps(Bitmap curPageBitmap, Bitmap nextPageBitmap) {
        mCurPageBitmap = curPageBitmap;
        mNextPageBitmap = nextPageBitmap;
    }

    @Override
    protected void startAnimation() {
        turned = true;
        postInvalidate();
    }

    @Override
    protected void restoreAnimation() {
        turned = false;
        postInvalidate();
    }

    @Override
    protected void abortAnimation() {
    }

    @Override
    public void setTheme(int token) {
        setBgBitmap(token);
        // Both page canvases are re-rendered with the new background only once isPrepared is set;
        // before that only the background is changed.
        if (isPrepared) {
            pagefactory.onDraw(mCurrentPageCanvas);
            pagefactory.onDraw(mNextPageCanvas);
            postInvalidate();
        }
    }
}
