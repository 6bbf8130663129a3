/*
 * Abstract page-turning view for a book reader that keeps two full-screen bitmaps, one for the
 * current page and one for the page being turned to, which PageFactory draws into. The turn
 * animation and its geometry are left to subclasses through abstract hooks, called in a fixed
 * order from onDraw. onTouchEvent sorts each gesture into a tap, a drag or a long press using
 * pending flags and posted runnables. A tap or drag asks PageFactory for the previous or next
 * page, draws it into the next-page bitmap and hands both bitmaps to setBitmaps. On release the
 * turn either finishes through startAnimation or is rolled back through cancelPage and
 * restoreAnimation.
 */
package com.brimenix.mlreader.read.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.PointF;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.Scroller;

import com.brimenix.mlreader.bean.Book;
import com.brimenix.mlreader.bean.Chapter;
import com.brimenix.mlreader.global.Constant;
import com.brimenix.mlreader.global.MyApplication;
import com.brimenix.mlreader.helper.BookHelper;
import com.brimenix.mlreader.http.AppError;
import com.brimenix.mlreader.read.act.MLReaderActivity;
import com.brimenix.mlreader.read.interf.OnReadStateChangeListener;
import com.brimenix.mlreader.read.manager.SettingManager;
import com.brimenix.mlreader.read.manager.ThemeManager;
import com.brimenix.mlreader.read.tools.PageFactory;
import com.brimenix.mlreader.utils.SPUtil;
import com.brimenix.mlreader.utils.ScreenUtils;
import com.brimenix.mlreader.utils.TLog;
import com.brimenix.mlreader.utils.Toast;

import java.util.List;

public abstract class BaseReadView extends View {
    protected PageFactory pagefactory = null;
    /**
     * Set once init has opened the book; after that init does nothing, and the setters redraw
     * pages only while this is true.
     */
    public boolean isPrepared = false;
    public boolean showAnimation;
    /**
     * Horizontal drag distance used by subclasses. It is zeroed on each down, tap and cancel, and
     * set in onFingerMove.
     */
    public float touch_down;
    /**
     * Set when the finger moves back to or past where the drag started. Only ACTION_DOWN clears
     * it, and while it is set, release calls cancelPage instead of finishing the turn.
     */
    public boolean cancel = false;
    /**
     * True when the down point lies in the middle third of the width; a tap there calls
     * onCenterClick instead of turning a page.
     */
    public boolean center = false;
    protected int mScreenWidth;
    protected int mScreenHeight;
    protected PointF mTouch = new PointF();
    /**
     * In the reverse cases onFingerMove rewrites actiondownX, so actiondownP is what keeps the
     * original down x as the fixed reference for cancel checks.
     */
    protected float actiondownX;
    protected float actiondownP;
    protected float actiondownY;
    protected Book book;
    protected OnReadStateChangeListener listener;
    /**
     * Both bitmaps are full-screen ARGB_8888 and are drawn through the matching canvases; the
     * next-page bitmap holds the page being turned to.
     */
    protected Bitmap mCurPageBitmap;
    protected Bitmap mNextPageBitmap;
    protected Canvas mCurrentPageCanvas;
    protected Canvas mNextPageCanvas;
    Scroller mScroller;
    public boolean loadingSuccess = false;
    private Context mContext;
    /**
     * Set by LongClickRunnable when performLongClick returns true, so later moves and the release
     * go to the long-press handlers.
     */
    private volatile boolean myLongClickPerformed;
    /**
     * True from the down until the first move past the touch slop or the release, meaning the
     * gesture is not yet classified.
     */
    private volatile boolean myPendingPress;
    private volatile LongClickRunnable myPendingLongClickRunnable;
    private boolean myScreenIsTouched;
    /**
     * Set when a down arrives while a short-click runnable is still pending; movement beyond the
     * touch slop clears it.
     */
    private volatile boolean myPendingDoubleTap;
    private volatile ShortClickRunnable myPendingShortClickRunnable;
    /**
     * reversePrePage marks a rightward drag that starts in the right half, and reverseNextPage a
     * leftward drag that starts in the left half. movePrePage marks any rightward drag;
     * onFingerMove uses all three to map the finger to mTouch.x.
     */
    private boolean reverseNextPage;
    private boolean reversePrePage;
    private boolean movePrePage;

    /**
     * Both page bitmaps are sized from the screen, so each costs width*height*4 bytes, for example
     * 1080x1920 gives 8,294,400 bytes. The listener is also handed to PageFactory.
     */
    public BaseReadView(Context context, Book book, List<Chapter> chaptersList, OnReadStateChangeListener listener) {
        super(context);
        this.mContext = context;
        this.listener = listener;
        this.book = book;
        mScreenWidth = ScreenUtils.getScreenWidth();
        mScreenHeight = ScreenUtils.getScreenHeight();
        mCurPageBitmap = Bitmap.createBitmap(mScreenWidth, mScreenHeight, Bitmap.Config.ARGB_8888);
        mNextPageBitmap = Bitmap.createBitmap(mScreenWidth, mScreenHeight, Bitmap.Config.ARGB_8888);
        mCurrentPageCanvas = new Canvas(mCurPageBitmap);
        mNextPageCanvas = new Canvas(mNextPageBitmap);
        mScroller = new Scroller(getContext());
        pagefactory = new PageFactory(getContext(), book, chaptersList);
        pagefactory.setOnReadStateChangeListener(listener);
    }

    /**
     * When flag is true this opens chapter orderId at position 0,0. Otherwise post must hold at
     * least three ints: the chapter, then the two position values passed to openBook. Being
     * synchronized and guarded by isPrepared, it takes effect only once.
     */
    public synchronized void init(Chapter chaptersDatas,
                                  int orderId, boolean flag, AppError error, int[] post) {
        if (!isPrepared) {
            int[] pos = new int[3];
            if (flag) {
                pos[0] = orderId;
                pos[1] = 0;
                pos[2] = 0;

            } else {
                pos[0] = post[0];
                pos[1] = post[1];
                pos[2] = post[2];
            }
            ((MLReaderActivity) mContext).setOrderId(pos[0]);
            pagefactory.openBook(pos[0], new int[]{pos[1], pos[2]}, error, true, chaptersDatas);
            TLog.e("阅读记录的章节：" + pos[0]);
            pagefactory.onDraw(mCurrentPageCanvas);
            listener.onChapterChanged(pos[0]);
            // Records the read through BookHelper before the first invalidate, then marks the view
            // prepared.
            BookHelper.readRecord(String.valueOf(book.getIsVip()), book.getBookId() + "", SPUtil.getUser(), Constant.ADD_READRECORD);
            postInvalidate();
            isPrepared = true;
        }
    }

    /**
     * Clears the drag distance and moves the touch point back to its rest corner, so the subclass
     * geometry shows a flat page.
     */
    public void setTouchDown() {
        touch_down = 0;
        resetTouchPoint();
    }

    /**
     * Reuses one runnable and delays it by twice the system long-press timeout, for example 1000
     * ms when the timeout is 500 ms. The caller sets myPendingPress after this clears it.
     */
    private void postLongClickRunnable() {
        myLongClickPerformed = false;
        myPendingPress = false;
        if (myPendingLongClickRunnable == null) {
            myPendingLongClickRunnable = new LongClickRunnable();
        }
        postDelayed(myPendingLongClickRunnable, ViewConfiguration.getLongPressTimeout() * 2);
    }

    /**
     * Returns false only when a tap or the first drag move ends the gesture at once, because there
     * was no page, no sideways motion, a load failure or a center tap; otherwise it returns true
     * to keep receiving the gesture.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        final float x = event.getX();
        final float y = event.getY();
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // A down while a short click is still pending is a second tap, so the pending
                // single tap is dropped and marked as a double tap instead of starting a long
                // press.
                if (myPendingShortClickRunnable != null) {
                    removeCallbacks(myPendingShortClickRunnable);
                    myPendingShortClickRunnable = null;
                    myPendingDoubleTap = true;
                } else {
                    postLongClickRunnable();
                    myPendingPress = true;
                }
                myScreenIsTouched = true;
                showAnimation = false;
                center = false;
                cancel = false;
                loadingSuccess = false;
                mTouch.x = x;
                mTouch.y = y;
                actiondownX = x;
                actiondownP = x;
                actiondownY = y;
                touch_down = 0f;
                // Redraws the current page into its bitmap so it matches PageFactory's state
                // before any turn begins.
                pagefactory.onDraw(mCurrentPageCanvas);
                // Integer bounds: with a width of 1080, an x strictly between 360 and 720 sets
                // center.
                if (actiondownX > mScreenWidth / 3 && actiondownX < mScreenWidth * 2 / 3) {
                    center = true;
                    break;
                } else {
                    center = false;
                }
                break;
            case MotionEvent.ACTION_MOVE:
                // Movement counts only once either axis passes the scaled touch slop; for example,
                // with a slop of 16 px a 10 px wobble keeps the gesture pending.
                final int slop = ViewConfiguration.get(getContext()).getScaledTouchSlop();
                final boolean isAMove =
                        Math.abs(actiondownX - x) > slop ||
                                Math.abs(actiondownY - y) > slop;
                if (isAMove) {
                    myPendingDoubleTap = false;
                }
                if (myLongClickPerformed) {
                    onFingerMoveAfterLongPress(x, y);
                } else {
                    // The first move past the slop turns a pending press into a drag. The pending
                    // runnables are removed and onFingerPress picks the direction and loads the
                    // page.
                    if (myPendingPress) {
                        if (isAMove) {
                            if (myPendingShortClickRunnable != null) {
                                removeCallbacks(myPendingShortClickRunnable);
                                myPendingShortClickRunnable = null;
                            }
                            if (myPendingLongClickRunnable != null) {
                                removeCallbacks(myPendingLongClickRunnable);
                            }
                            myPendingPress = false;
                            if (onFingerPress(x, y)) {
                                myPendingDoubleTap = false;
                                myPendingPress = false;
                                myScreenIsTouched = false;
                                return false;
                            } else {
                                touch_down = 0f;
                            }
                        }
                    }
                    // Runs for every move once the gesture is a drag, including the move that
                    // classified it.
                    if (!myPendingPress) {
                        onFingerMove(x, y);
                    }
                }
                break;
            case MotionEvent.ACTION_UP:
                // Release is checked in order: double tap, then long press, then a tap or the end
                // of a drag.
                if (myPendingDoubleTap) {
                    onFingerDoubleTap(x, y);
                } else if (myLongClickPerformed) {
                    onFingerReleaseAfterLongPress(x, y);
                } else {
                    if (myPendingLongClickRunnable != null) {
                        removeCallbacks(myPendingLongClickRunnable);
                        myPendingLongClickRunnable = null;
                    }
                    // A press that is still pending never moved past the slop, so it is a tap.
                    // isDoubleTapSupported returns false, so the tap is handled at once through
                    // onFingerSingleTap.
                    if (myPendingPress) {
                        if (isDoubleTapSupported()) {
                            if (myPendingShortClickRunnable == null) {
                                myPendingShortClickRunnable = new ShortClickRunnable();
                            }
                            postDelayed(myPendingShortClickRunnable, ViewConfiguration.getDoubleTapTimeout());
                        } else {
                            if (onFingerSingleTap(x, y)) {
                                myPendingDoubleTap = false;
                                myPendingPress = false;
                                myScreenIsTouched = false;
                                return false;
                            } else {
                                // The tap turned a page, so the animation starts from the release
                                // x. When a new chapter was loaded, the read window is shown as
                                // well.
                                touch_down = 0f;
                                mTouch.x = x;
                                startAnimation();
                                postInvalidate();
                                if (loadingSuccess) {
                                    ((MLReaderActivity) mContext).showReadWindow();
                                }
                            }
                        }
                    } else {
                        onFingerRelease(x, y);
                    }
                }
                // Per-gesture flags are cleared after every release, so the next down starts
                // unclassified.
                myPendingDoubleTap = false;
                myPendingPress = false;
                myScreenIsTouched = false;
                break;
            case MotionEvent.ACTION_CANCEL:
                // Clears all gesture state and pending callbacks, then rolls back any half-started
                // turn.
                myPendingDoubleTap = false;
                myPendingPress = false;
                myScreenIsTouched = false;
                myLongClickPerformed = false;
                if (myPendingShortClickRunnable != null) {
                    removeCallbacks(myPendingShortClickRunnable);
                    myPendingShortClickRunnable = null;
                }
                if (myPendingLongClickRunnable != null) {
                    removeCallbacks(myPendingLongClickRunnable);
                    myPendingLongClickRunnable = null;
                }
                onFingerEventCancelled();
                break;
        }

        return true;
    }

    /**
     * Returns true when nothing should animate: a center tap, no page in that direction, or a load
     * failure. A down left of the middle goes to the previous page, otherwise to the next. On
     * success it draws the target page into the next bitmap, then calls onFlip and setBitmaps.
     */
    private boolean onFingerSingleTap(float x, float y) {
        boolean fingerOver = false;
        if (center) {
            resetTouchPoint();
            listener.onCenterClick();
            fingerOver = true;
        } else {
            fingerOver = false;
            calcCornerXY(actiondownX, actiondownY);
            if (actiondownX < mScreenWidth / 2) {
                BookStatus status = pagefactory.prePage();
                if (status == BookStatus.NO_PRE_PAGE) {
                    Toast.showSingleToast("已经是第一页了");
                    fingerOver = true;
                } else if (status == BookStatus.LOAD_SUCCESS) {
                    showAnimation = true;
                    abortAnimation();
                    pagefactory.onDraw(mNextPageCanvas);
                } else if (status == BookStatus.LOAD_CHAPTER_SECCESS) {
                    abortAnimation();
                    pagefactory.onDraw(mNextPageCanvas);
                    loadingSuccess = true;
                } else {
                    fingerOver = true;
                }
            } else if (actiondownX >= mScreenWidth / 2) {
                BookStatus status = pagefactory.nextPage();
                if (status == BookStatus.NO_NEXT_PAGE) {
                    Toast.showSingleToast("已经是最后一页了");
                    // At the last page, the book detail is shown through the application handler
                    // 500 ms after the toast.
                    MyApplication.getHandler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            ((MLReaderActivity) mContext).showBookDetail();
                        }
                    }, 500);
                    fingerOver = true;

                } else if (status == BookStatus.LOAD_SUCCESS) {
                    showAnimation = true;
                    abortAnimation();
                    pagefactory.onDraw(mNextPageCanvas);
                } else if (status == BookStatus.LOAD_CHAPTER_SECCESS) {
                    showAnimation = true;
                    abortAnimation();
                    pagefactory.onDraw(mNextPageCanvas);
                    loadingSuccess = true;
                } else {
                    fingerOver = true;
                }
            }
            if (!fingerOver) {
                listener.onFlip();
                setBitmaps(mCurPageBitmap, mNextPageBitmap);
            }
        }
        return fingerOver;
    }

    /**
     * The direction comes from the sign of actiondownX - x. For example, a down at 900 on a
     * 1080-wide screen moved to 950 gives -50, so it turns to the previous page; because 900 > 540
     * it is reversed, with a corner x of 900-1080 = -180.
     */
    private boolean onFingerPress(float x, float y) {
        boolean fingerOver = false;
        reversePrePage = false;
        reverseNextPage = false;
        movePrePage = false;
        if (actiondownX - x < 0) {
            if (actiondownX > mScreenWidth / 2) {
                reversePrePage = true;
                calcCornerXY(actiondownX - mScreenWidth, actiondownY);
            } else {
                calcCornerXY(actiondownX, actiondownY);
            }
            movePrePage = true;
            BookStatus status = pagefactory.prePage();
            if (status == BookStatus.NO_PRE_PAGE) {
                Toast.showSingleToast("已经是第一页了");
                fingerOver = true;
            } else if (status == BookStatus.LOAD_SUCCESS) {
                showAnimation = true;
                abortAnimation();
                pagefactory.onDraw(mNextPageCanvas);
            } else if (status == BookStatus.LOAD_CHAPTER_SECCESS) {
                abortAnimation();
                pagefactory.onDraw(mNextPageCanvas);
                loadingSuccess = true;
            } else {
                fingerOver = true;
            }
        } else if (actiondownX - x > 0) {
            if (actiondownX < mScreenWidth / 2) {
                reverseNextPage = true;
                // A leftward drag from the left half shifts the corner by a full width, for
                // example a down at 200 gives a corner x of 1280.
                calcCornerXY(actiondownX + mScreenWidth, actiondownY);
            } else {
                calcCornerXY(actiondownX, actiondownY);
            }
            BookStatus status = pagefactory.nextPage();
            if (status == BookStatus.NO_NEXT_PAGE) {
                Toast.showSingleToast("已经是最后一页了");
                // Unlike the tap path, the book detail here appears after 1000 ms.
                MyApplication.getHandler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        ((MLReaderActivity) mContext).showBookDetail();
                    }
                }, 1000);
                fingerOver = true;
            } else if (status == BookStatus.LOAD_SUCCESS) {
                abortAnimation();
                pagefactory.onDraw(mNextPageCanvas);
            } else if (status == BookStatus.LOAD_CHAPTER_SECCESS) {
                abortAnimation();
                pagefactory.onDraw(mNextPageCanvas);
                loadingSuccess = true;
            } else {
                fingerOver = true;
            }
        } else {
            // A drag with no sideways movement turns no page.
            fingerOver = true;
        }
        // showAnimation is set only when a page was loaded, so onFingerMove and onFingerRelease
        // ignore drags that turned nothing.
        if (!fingerOver) {
            showAnimation = true;
            listener.onFlip();
            setBitmaps(mCurPageBitmap, mNextPageBitmap);
        }
        return fingerOver;
    }

    /**
     * Maps the finger onto mTouch.x for the subclass. In the reversePrePage case, a down at 900
     * with the finger at 1000 gives mTouch.x 100, and actiondownX becomes 900-540 = 360. Moving
     * back to or past the down x sets cancel and pins mTouch.x there.
     */
    private void onFingerMove(float x, float y) {
        if (showAnimation) {
            if (reversePrePage) {
                if (x <= actiondownP) {
                    cancel = true;
                    mTouch.x = actiondownP;
                } else {
                    touch_down = x - actiondownP;
                    actiondownX = actiondownP - mScreenWidth / 2;
                    mTouch.x = touch_down;
                }
            } else if (reverseNextPage) {
                if (x >= actiondownP) {
                    cancel = true;
                    mTouch.x = actiondownP;
                } else {
                    // For example, a down at 200 with the finger at 150 gives touch_down -50,
                    // mTouch.x 1030 and actiondownX 740 on a 1080-wide screen.
                    touch_down = x - actiondownP;
                    actiondownX = actiondownP + mScreenWidth / 2;
                    mTouch.x = mScreenWidth + touch_down;
                }
            } else {
                TLog.e("xxxxP:" + x + ",actiondownP:" + actiondownP);
                // && binds tighter than ||, so cancel is set when a previous-page drag is at or
                // left of its start, or a next-page drag is at or right of its start.
                if (movePrePage && x <= actiondownP || !movePrePage && x >= actiondownP) {
                    cancel = true;
                    mTouch.x = actiondownP;
                } else {
                    mTouch.x = x;
                }
                touch_down = mTouch.x - actiondownX;
            }
            mTouch.y = y;
            postInvalidate();
        }
    }

    private void onFingerDoubleTap(float x, float y) {
    }

    private void onFingerReleaseAfterLongPress(float x, float y) {
    }

    /**
     * Finishes the turn when it was started and not cancelled. When cancelled, it rolls
     * PageFactory back and restores the animation. A drag that never started a turn does neither.
     */
    private void onFingerRelease(float x, float y) {
        if (!cancel && showAnimation) {
            startAnimation();
            postInvalidate();
        } else if (cancel) {
            touch_down = 0f;
            pagefactory.cancelPage();
            restoreAnimation();
            postInvalidate();
        }
        if (loadingSuccess) {
            ((MLReaderActivity) mContext).showReadWindow();
        }
    }

    private boolean isDoubleTapSupported() {
        return false;
    }

    private void onFingerMoveAfterLongPress(float x, float y) {
    }

    /**
     * Rolls PageFactory back to the page shown before the gesture and lets the subclass reset its
     * animation.
     */
    private void onFingerEventCancelled() {
        pagefactory.cancelPage();
        restoreAnimation();
        postInvalidate();
    }

    protected abstract void startAnimation();

    protected abstract void abortAnimation();

    protected abstract void restoreAnimation();

    protected abstract void calcPoints();

    protected abstract void drawCurrentPageArea(Canvas canvas);

    protected abstract void drawCurrentPageShadow(Canvas canvas);

    protected abstract void drawCurrentBackArea(Canvas canvas);

    protected abstract void drawNextPageAreaAndShadow(Canvas canvas);

    protected abstract void setBitmaps(Bitmap mCurPageBitmap,
                                       Bitmap mNextPageBitmap);

    protected abstract void calcCornerXY(float x, float y);

    /**
     * calcPoints must run first; each later draw paints over the earlier ones, ending with the
     * back area of the current page.
     */
    @Override
    protected void onDraw(Canvas canvas) {
        calcPoints();
        drawCurrentPageArea(canvas);
        drawNextPageAreaAndShadow(canvas);
        drawCurrentPageShadow(canvas);
        drawCurrentBackArea(canvas);
    }

    /**
     * Puts the touch point at (0.1, 0.1) and recomputes the corner from it.
     */
    protected void resetTouchPoint() {
        mTouch.x = 0.1f;
        mTouch.y = 0.1f;
        calcCornerXY(mTouch.x, mTouch.y);
    }

    /**
     * Opens the chapter at its start and redraws both bitmaps; unlike the setters, it does not
     * check isPrepared.
     */
    public void jumpToChapter(Chapter chaptersDatas, int index, AppError error) {
        resetTouchPoint();
        pagefactory.openBook(index, new int[]{0, 0}, error, true, chaptersDatas);
        pagefactory.onDraw(mCurrentPageCanvas);
        pagefactory.onDraw(mNextPageCanvas);
        listener.onChapterChanged(index);
        postInvalidate();
    }

    public void setBgBitmap(int pos) {
        pagefactory.setBgBitmap(ThemeManager.getThemeDrawable(pos));
    }

    /**
     * The size always reaches PageFactory, but redrawing and saving through SettingManager happen
     * only after init.
     */
    public synchronized void setFontSize(int fontSize) {
        resetTouchPoint();
        pagefactory.setTextSize(fontSize);
        if (isPrepared) {
            pagefactory.onDraw(mCurrentPageCanvas);
            pagefactory.onDraw(mNextPageCanvas);
            SettingManager.getInstance().saveFontSize(fontSize);
            postInvalidate();
        }
    }

    public synchronized void setLineSpace(int space) {
        resetTouchPoint();
        pagefactory.setLineSpace(space);
        if (isPrepared) {
            pagefactory.onDraw(mCurrentPageCanvas);
            pagefactory.onDraw(mNextPageCanvas);
            postInvalidate();
        }
    }

    public synchronized void setTypeFace(String typeFace) {
        resetTouchPoint();
        pagefactory.setTypeFace(typeFace);
        TLog.e("setTypeFace isPrepared " + isPrepared);
        if (isPrepared) {
            pagefactory.onDraw(mCurrentPageCanvas);
            pagefactory.onDraw(mNextPageCanvas);
            postInvalidate();
        }
    }

    public synchronized void setTextColor(int color) {
        resetTouchPoint();
        pagefactory.setTextColor(color);
        if (isPrepared) {
            pagefactory.onDraw(mCurrentPageCanvas);
            pagefactory.onDraw(mNextPageCanvas);
            postInvalidate();
        }
    }

    public void setBattery(int num) {
        pagefactory.setBattery(num);
    }

    public void setTime(String time) {
        pagefactory.setTime(time);
    }

    /**
     * Steps back using the given chapter data and error, then redraws both bitmaps; before init it
     * only resets the touch point.
     */
    public void showLoadingPreChapter(Chapter chaptersDatas, AppError currentError) {
        resetTouchPoint();
        if (isPrepared) {
            BookStatus status = pagefactory.prePage(chaptersDatas, currentError);
            if (status == BookStatus.NO_PRE_PAGE) {
                Toast.showSingleToast("已经是第一页了");
            } else {
                pagefactory.onDraw(mCurrentPageCanvas);
                pagefactory.onDraw(mNextPageCanvas);
                setBitmaps(mCurPageBitmap, mNextPageBitmap);
                postInvalidate();
            }
        }
    }

    public abstract void setTheme(int token);

    /**
     * Runs the tap logic with the down coordinates, then clears the pending press and itself.
     */
    private class ShortClickRunnable implements Runnable {
        public void run() {
            onFingerSingleTap(actiondownX, actiondownY);
            myPendingPress = false;
            myPendingShortClickRunnable = null;
        }
    }

    /**
     * Marks the long press only when performLongClick reports it was handled.
     */
    private class LongClickRunnable implements Runnable {
        public void run() {
            if (performLongClick()) {
                myLongClickPerformed = true;
            }
        }
    }
}
