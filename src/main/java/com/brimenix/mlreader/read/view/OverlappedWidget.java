/*
 * Slides pages horizontally. calcCornerXY picks the direction from the half of the screen the
 * touch starts in, setBitmaps takes the two page images and turns on dragging, and calcPoints
 * turns touch_down into a clamped offset while dragging lasts. slideTo hands the rest of the
 * motion to mScroller, computeScroll feeds the scroller position back into offset, and the draw
 * hooks paint the moving page at offset with a shadow at its right edge.
 */
package com.brimenix.mlreader.read.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Shader;

import com.brimenix.mlreader.bean.Book;
import com.brimenix.mlreader.bean.Chapter;
import com.brimenix.mlreader.read.interf.OnReadStateChangeListener;

import java.util.List;

/**
 * 简约翻页：向后翻时当前页滑出露出下一页，向前翻时上一页滑入盖住当前页。
 * offset 为页面的水平位移：向后翻在 [-宽, 0]，向前翻在 [0, 宽]。
 */
public class OverlappedWidget extends BaseReadView {

    private static final int SHADOW_WIDTH = 20;

    /**
     * True when the touch started right of centre: the current page then moves left to uncover
     * mNextPageBitmap.
     */
    private boolean forward;
    /**
     * calcPoints follows the finger only while this is true; slideTo clears it so that only the
     * scroller moves offset.
     */
    private boolean dragging;
    private float offset;
    private final Paint shadowPaint = new Paint();

    public OverlappedWidget(Context context, Book book, List<Chapter> chaptersList, OnReadStateChangeListener listener) {
        super(context, book, chaptersList, listener);
    }

    @Override
    protected void calcCornerXY(float x, float y) {
        // With a width of 1080, a touch at x 700 sets forward; one at x 540 or less does not.
        forward = x > mScreenWidth / 2;
        dragging = false;
        offset = 0;
    }

    @Override
    protected void setBitmaps(Bitmap curPageBitmap, Bitmap nextPageBitmap) {
        mCurPageBitmap = curPageBitmap;
        mNextPageBitmap = nextPageBitmap;
        dragging = true;
    }

    /**
     * While the finger is down the page follows the drag distance.
     */
    @Override
    protected void calcPoints() {
        if (dragging) {
            // Going forward with width 1080, a touch_down of -300 gives offset -300 and one of 200
            // gives 0; going back the range is [0, 1080].
            offset = forward ? Math.max(-mScreenWidth, Math.min(0, touch_down)) : Math.min(mScreenWidth, Math.max(0, touch_down));
        }
    }

    @Override
    protected void drawCurrentPageArea(Canvas canvas) {
        if (forward) {
            canvas.drawBitmap(mNextPageBitmap, 0, 0, null);
            canvas.drawBitmap(mCurPageBitmap, offset, 0, null);
        } else {
            canvas.drawBitmap(mCurPageBitmap, 0, 0, null);
        }
    }

    @Override
    protected void drawNextPageAreaAndShadow(Canvas canvas) {
        if (!forward && offset > 0) {
            // The incoming page starts fully left of the screen; at offset 400 of width 1080 its
            // right edge sits at x 400, where the shadow begins.
            canvas.drawBitmap(mNextPageBitmap, offset - mScreenWidth, 0, null);
            drawEdgeShadow(canvas, offset);
        }
    }

    @Override
    protected void drawCurrentPageShadow(Canvas canvas) {
        if (forward && offset < 0) {
            // offset + width is the moving page's right edge: at offset -300 of width 1080 the
            // shadow starts at x 780.
            drawEdgeShadow(canvas, offset + mScreenWidth);
        }
    }

    /**
     * The moving page's right edge casts a shadow on the page beneath.
     */
    private void drawEdgeShadow(Canvas canvas, float edge) {
        // A new gradient on each call, because the edge moves every frame; it fades from
        // translucent black to transparent over SHADOW_WIDTH pixels.
        shadowPaint.setShader(new LinearGradient(edge, 0, edge + SHADOW_WIDTH, 0, 0x44000000, 0x00000000, Shader.TileMode.CLAMP));
        canvas.drawRect(edge, 0, edge + SHADOW_WIDTH, mScreenHeight, shadowPaint);
    }

    @Override
    protected void drawCurrentBackArea(Canvas canvas) {
    }

    @Override
    protected void startAnimation() {
        slideTo(forward ? -mScreenWidth : mScreenWidth);
    }

    @Override
    protected void restoreAnimation() {
        slideTo(0);
    }

    private void slideTo(int target) {
        // calcPoints runs first so the slide starts from the finger's last position rather than an
        // older offset.
        calcPoints();
        dragging = false;
        // The scroller runs from offset to target in 400 ms; the int casts drop fractions of a
        // pixel.
        mScroller.startScroll((int) offset, 0, (int) (target - offset), 0, 400);
        postInvalidate();
    }

    @Override
    protected void abortAnimation() {
        if (!mScroller.isFinished()) {
            mScroller.abortAnimation();
            // Jumps to where the slide would have ended, so the page lands in its final place
            // instead of stopping midway.
            offset = mScroller.getFinalX();
        }
    }

    @Override
    public void computeScroll() {
        if (mScroller.computeScrollOffset()) {
            mTouch.x = mScroller.getCurrX();
            offset = mTouch.x;
            postInvalidate();
        }
    }

    @Override
    public void setTheme(int token) {
        setBgBitmap(token);
        if (isPrepared) {
            pagefactory.onDraw(mCurrentPageCanvas);
            pagefactory.onDraw(mNextPageCanvas);
            postInvalidate();
        }
    }
}
