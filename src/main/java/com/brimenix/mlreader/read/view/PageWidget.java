/*
 * Draws a curled page as three regions split by one fold line. calcCornerXY picks the screen
 * corner nearest the touch start; calcPoints then uses that corner and mTouch to find the fold. It
 * clips the screen into the part that stays flat (keptPath) and the part lifted off (liftedPath),
 * and mirrors the lifted part across the fold into backPath. The draw hooks fill these regions
 * with the current page, the next page and the faded mirrored current page, with shadows on both
 * sides of the fold. startAnimation and restoreAnimation move mTouch with mScroller through
 * computeScroll.
 */
package com.brimenix.mlreader.read.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Bitmap;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.LinearGradient;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Shader;

import com.brimenix.mlreader.bean.Book;
import com.brimenix.mlreader.bean.Chapter;
import com.brimenix.mlreader.read.interf.OnReadStateChangeListener;

import java.util.List;

/**
 * 仿真翻页：页角沿触摸点折起。折线是页角与触摸点连线的垂直平分线；折起部分露出下一页，
 * 其背面（当前页的镜像，淡化）翻到折线另一侧。
 */
public class PageWidget extends BaseReadView {

    private static final int SHADOW_WIDTH = 30;

    /**
     * The lifted corner: each coordinate is either 0 or the full screen width or height.
     */
    private float cornerX;
    private float cornerY;
    /**
     * The fold line: a point on it and its unit normal, which points from the corner to the touch.
     */
    private float foldX;
    private float foldY;
    private float normalX;
    private float normalY;
    /**
     * False when the touch is within one pixel of the corner; the draw hooks then show only the
     * flat current page.
     */
    private boolean folded;

    private final Path keptPath = new Path();
    private final Path liftedPath = new Path();
    private final Path backPath = new Path();
    private final Matrix mirror = new Matrix();
    private final Paint backPaint = new Paint(Paint.FILTER_BITMAP_FLAG);
    private final Paint shadowPaint = new Paint();

    public PageWidget(Context context, Book book, List<Chapter> chaptersList, OnReadStateChangeListener listener) {
        super(context, book, chaptersList, listener);
        // Scales each colour channel to 0.3 and adds a fixed offset, with alpha left as is, so the
        // back of the page is drawn pale.
        ColorMatrix faded = new ColorMatrix(new float[]{
                0.3f, 0, 0, 0, 178,
                0, 0.3f, 0, 0, 178,
                0, 0, 0.3f, 0, 178,
                0, 0, 0, 1, 0});
        backPaint.setColorFilter(new ColorMatrixColorFilter(faded));
    }

    @Override
    protected void calcCornerXY(float x, float y) {
        // A touch at or left of centre lifts a left corner; one at or above centre lifts a top
        // corner.
        cornerX = x <= mScreenWidth / 2 ? 0 : mScreenWidth;
        cornerY = y <= mScreenHeight / 2 ? 0 : mScreenHeight;
    }

    @Override
    protected void calcPoints() {
        float dx = mTouch.x - cornerX;
        float dy = mTouch.y - cornerY;
        float length = (float) Math.hypot(dx, dy);
        // At one pixel or less, dividing by length would give an unstable normal, so the page is
        // treated as flat.
        folded = length > 1;
        if (!folded) {
            return;
        }
        normalX = dx / length;
        normalY = dy / length;
        // The midpoint of corner and touch lies on the fold. Example: on a 1000 by 2000 screen
        // with corner (1000, 2000) and touch (600, 1700), length is 500, the normal is (-0.8,
        // -0.6) and the fold point is (800, 1850).
        foldX = (mTouch.x + cornerX) / 2;
        foldY = (mTouch.y + cornerY) / 2;
        clipPage(keptPath, 1);
        clipPage(liftedPath, -1);
        // mirror reflects a point across the fold: p minus twice its signed distance times the
        // normal, that is (I - 2nnᵀ)p + 2(n·fold)n, with d holding 2(n·fold).
        float d = 2 * (foldX * normalX + foldY * normalY);
        mirror.setValues(new float[]{
                1 - 2 * normalX * normalX, -2 * normalX * normalY, d * normalX,
                -2 * normalX * normalY, 1 - 2 * normalY * normalY, d * normalY,
                0, 0, 1});
        // The reflected lifted area is where the back of the page lands, on the kept side of the
        // fold.
        liftedPath.transform(mirror, backPath);
    }

    /**
     * The part of the page on one side of the fold line: side 1 is the touch side, -1 the corner's.
     */
    private void clipPage(Path out, int side) {
        // Walks the screen corners clockwise, keeps each corner on the chosen side and adds the
        // crossing point wherever an edge passes the fold, giving the convex part of the rectangle
        // on that side.
        float[][] corners = {{0, 0}, {mScreenWidth, 0}, {mScreenWidth, mScreenHeight}, {0, mScreenHeight}};
        out.reset();
        boolean first = true;
        for (int i = 0; i < 4; i++) {
            float[] a = corners[i];
            float[] b = corners[(i + 1) % 4];
            float da = side * distance(a);
            float db = side * distance(b);
            if (da >= 0) {
                first = lineTo(out, a[0], a[1], first);
            }
            // A negative product means the two ends lie on opposite sides; t is the fraction along
            // the edge where the distance is zero, so distances 1 and -3 give t 0.25.
            if (da * db < 0) {
                float t = da / (da - db);
                first = lineTo(out, a[0] + t * (b[0] - a[0]), a[1] + t * (b[1] - a[1]), first);
            }
        }
        out.close();
    }

    private float distance(float[] p) {
        // Signed distance along the normal: in the example above the corner (1000, 2000) gives
        // -250 and (0, 0) gives 1750, so the corner's side is negative.
        return (p[0] - foldX) * normalX + (p[1] - foldY) * normalY;
    }

    /**
     * Starts the path at the first point and draws lines after that; the returned false becomes
     * the caller's new first flag.
     */
    private static boolean lineTo(Path path, float x, float y, boolean first) {
        if (first) {
            path.moveTo(x, y);
        } else {
            path.lineTo(x, y);
        }
        return false;
    }

    @Override
    protected void drawCurrentPageArea(Canvas canvas) {
        canvas.save();
        if (folded) {
            canvas.clipPath(keptPath);
        }
        canvas.drawBitmap(mCurPageBitmap, 0, 0, null);
        canvas.restore();
    }

    @Override
    protected void drawNextPageAreaAndShadow(Canvas canvas) {
        if (!folded) {
            return;
        }
        canvas.save();
        canvas.clipPath(liftedPath);
        canvas.drawBitmap(mNextPageBitmap, 0, 0, null);
        // Side -1 makes the shadow fade from the fold into the lifted area.
        drawFoldShadow(canvas, -1);
        canvas.restore();
    }

    @Override
    protected void drawCurrentPageShadow(Canvas canvas) {
        if (!folded) {
            return;
        }
        canvas.save();
        canvas.clipPath(keptPath);
        drawFoldShadow(canvas, 1);
        canvas.restore();
    }

    /**
     * A shadow that fades out from the fold line towards one side of it.
     */
    private void drawFoldShadow(Canvas canvas, int side) {
        // The gradient runs along the normal for SHADOW_WIDTH pixels and CLAMP keeps it
        // transparent beyond that; the caller's clip cuts the full-screen rect down to one region.
        shadowPaint.setShader(new LinearGradient(foldX, foldY,
                foldX + side * normalX * SHADOW_WIDTH, foldY + side * normalY * SHADOW_WIDTH,
                0x44000000, 0x00000000, Shader.TileMode.CLAMP));
        canvas.drawRect(0, 0, mScreenWidth, mScreenHeight, shadowPaint);
    }

    @Override
    protected void drawCurrentBackArea(Canvas canvas) {
        if (!folded) {
            return;
        }
        canvas.save();
        canvas.clipPath(backPath);
        // The clip is set before concat, so it stays in screen coordinates; concat then draws each
        // page pixel at its mirrored position.
        canvas.concat(mirror);
        canvas.drawBitmap(mCurPageBitmap, 0, 0, backPaint);
        canvas.restore();
    }

    @Override
    protected void setBitmaps(Bitmap curPageBitmap, Bitmap nextPageBitmap) {
        mCurPageBitmap = curPageBitmap;
        mNextPageBitmap = nextPageBitmap;
    }

    /**
     * Carries the touch on until the fold has passed the far edge: the whole page is turned.
     */
    @Override
    protected void startAnimation() {
        // The touch goes one screen width past the far edge, so the fold, halfway between touch
        // and corner, reaches that edge: with width 1000 and cornerX 1000, targetX -1000 puts the
        // fold at x 0.
        float targetX = cornerX > 0 ? -mScreenWidth : 2 * mScreenWidth;
        scrollTouchTo(targetX, cornerY);
    }

    /**
     * Takes the touch back to the corner: the page lies flat again.
     */
    @Override
    protected void restoreAnimation() {
        // Back at the corner, length drops to zero and calcPoints reports no fold.
        scrollTouchTo(cornerX, cornerY);
    }

    private void scrollTouchTo(float x, float y) {
        // A 500 ms scroll from the current touch; the int casts drop fractions of a pixel.
        mScroller.startScroll((int) mTouch.x, (int) mTouch.y, (int) (x - mTouch.x), (int) (y - mTouch.y), 500);
        postInvalidate();
    }

    @Override
    protected void abortAnimation() {
        if (!mScroller.isFinished()) {
            mScroller.abortAnimation();
        }
    }

    @Override
    public void computeScroll() {
        if (mScroller.computeScrollOffset()) {
            mTouch.x = mScroller.getCurrX();
            mTouch.y = mScroller.getCurrY();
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
