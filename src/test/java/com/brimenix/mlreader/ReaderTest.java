package com.brimenix.mlreader;

import android.app.Activity;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.brimenix.mlreader.bean.Book;
import com.brimenix.mlreader.bean.Chapter;
import com.brimenix.mlreader.bean.User;
import com.brimenix.mlreader.helper.GreenDaoHelper;
import com.brimenix.mlreader.read.act.MLReaderActivity;
import com.brimenix.mlreader.read.manager.SettingManager;
import com.brimenix.mlreader.read.tools.ReaderSpUtils;
import com.brimenix.mlreader.read.view.BaseReadView;
import com.brimenix.mlreader.read.view.NormalWidget;
import com.brimenix.mlreader.read.view.OverlappedWidget;
import com.brimenix.mlreader.read.view.PageWidget;
import com.brimenix.mlreader.utils.FileUtil;
import com.brimenix.mlreader.utils.GsonUtil;
import com.brimenix.mlreader.utils.SPUtil;
import com.brimenix.mlreader.utils.TDevice;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class ReaderTest {

    @Before
    public void setUp() {
        Harness.freshInstall();
    }

    static Book book(long bookId, String name) {
        return GsonUtil.defaultGson().fromJson("{\"bookId\":" + bookId + ",\"bookName\":\"" + name + "\",\"isVip\":1}", Book.class);
    }

    /** Puts the book on this device's local shelf, as adding it from the detail page does. */
    static Book onShelf(Book book) {
        book.setBeforeLogin(SPUtil.getUser() == null);
        if (SPUtil.getUser() != null) {
            book.setUserId(SPUtil.getUser().getMemberId());
        }
        GreenDaoHelper.getInstance().insertBook(book);
        return book;
    }

    static MLReaderActivity open(Book book, Chapter chapter) {
        Intent intent = MLReaderActivity.defaultIntent(RuntimeEnvironment.getApplication())
                .putExtra("book", GsonUtil.defaultGson().toJson(book));
        if (chapter != null) {
            intent.putExtra("chapter", GsonUtil.defaultGson().toJson(chapter));
        }
        MLReaderActivity reader = (MLReaderActivity) Harness.start(intent);
        Harness.waitUntil("the first page", () -> reader.findViewById(R.id.reader_loading_layout).getVisibility() == View.GONE
                && progress(book)[2] > 0);
        return reader;
    }

    static int[] progress(Book book) {
        return SettingManager.getInstance().getReadProgress(book.getBookId(), SPUtil.getUser());
    }

    private static MotionEvent event(int action, float x, float y) {
        long now = SystemClock.uptimeMillis();
        return MotionEvent.obtain(now, now, action, x, y, 0);
    }

    /** A tap on the right (forward) or left (back) edge of the page. */
    static void tap(MLReaderActivity reader, boolean forward) {
        BaseReadView page = reader.getPageWidget();
        float x = forward ? page.getWidth() * 0.9f : page.getWidth() * 0.1f;
        page.dispatchTouchEvent(event(MotionEvent.ACTION_DOWN, x, page.getHeight() / 2f));
        page.dispatchTouchEvent(event(MotionEvent.ACTION_UP, x, page.getHeight() / 2f));
        settle(reader);
    }

    /** A drag from the right edge to the left one (a forward turn); released, or taken away (cancelled). */
    static void drag(MLReaderActivity reader, boolean release) {
        BaseReadView page = reader.getPageWidget();
        float y = page.getHeight() / 2f;
        page.dispatchTouchEvent(event(MotionEvent.ACTION_DOWN, page.getWidth() * 0.8f, y));
        page.dispatchTouchEvent(event(MotionEvent.ACTION_MOVE, page.getWidth() * 0.6f, y));
        page.dispatchTouchEvent(event(MotionEvent.ACTION_MOVE, page.getWidth() * 0.3f, y));
        page.dispatchTouchEvent(event(release ? MotionEvent.ACTION_UP : MotionEvent.ACTION_CANCEL, page.getWidth() * 0.3f, y));
        settle(reader);
    }

    /**
     * Waits until the reader has the chapter after the one it shows (fetched or found on disk), so
     * that no answer still on its way lands after the next turn.
     */
    static void settle(MLReaderActivity reader) {
        Harness.waitUntil("the next chapter", () -> reader.getOrderId() == reader.getChapterList().size()
                || reader.getNextChapterInfo().getChapter() != null
                && reader.getNextChapterInfo().getChapter().getOrderId() == reader.getOrderId() + 1);
    }

    /** Turns forward until the next chapter shows. */
    static void turnToNextChapter(MLReaderActivity reader, Book book) {
        int chapter = progress(book)[0];
        for (int i = 0; i < 20 && progress(book)[0] == chapter; i++) {
            tap(reader, true);
        }
        assertEquals(chapter + 1, progress(book)[0]);
    }

    @Test
    public void j13_pagesTurnAcrossChaptersInEachStyleAndTheProgressIsSavedRestoredAndRecorded() {
        Harness.serverShelf("d:" + TDevice.getDeviceId(), 10001);
        Book book = book(10001, "长河落日");
        Class<?>[] styles = {PageWidget.class, OverlappedWidget.class, NormalWidget.class};
        for (int style = 0; style < 3; style++) {
            ReaderSpUtils.getInstance().putInt("flipStyle", style);
            MLReaderActivity reader = open(book, null);
            assertEquals(styles[style], reader.getPageWidget().getClass());
            turnToNextChapter(reader, book);
            int[] p = progress(book);
            tap(reader, false);
            assertEquals(p[0] - 1, progress(book)[0]);
            tap(reader, true);
            assertArrayEquals(p, progress(book));
            tap(reader, true);
            int[] q = progress(book);
            tap(reader, false);
            assertArrayEquals(p, progress(book));

            drag(reader, false);
            tap(reader, true);
            assertArrayEquals("a cancelled drag leaves the page where it was", q, progress(book));
            tap(reader, false);
            drag(reader, true);
            assertArrayEquals(q, progress(book));
            reader.finish();
        }
        int[] saved = progress(book);
        MLReaderActivity again = open(book, null);
        assertEquals(saved[0], again.getOrderId());
        assertArrayEquals(saved, progress(book));
        assertTrue(Harness.server().shelves.get("d:" + TDevice.getDeviceId()).get(10001L).lastReadAt > 0);
    }
}
