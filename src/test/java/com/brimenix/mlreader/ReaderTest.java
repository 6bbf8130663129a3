package com.brimenix.mlreader;

import android.app.Activity;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.support.v7.widget.RecyclerView;
import android.webkit.WebView;
import android.widget.CheckBox;
import android.widget.SeekBar;
import android.widget.TextView;

import com.brimenix.mlreader.activity.MainActivity;
import com.brimenix.mlreader.activity.usercenter.WebViewActivity;
import com.brimenix.mlreader.bean.Book;
import com.brimenix.mlreader.bean.Chapter;
import com.brimenix.mlreader.bean.Font;
import com.brimenix.mlreader.bean.User;
import com.brimenix.mlreader.helper.GreenDaoHelper;
import com.brimenix.mlreader.read.BookDownloadService;
import com.brimenix.mlreader.read.act.MLReaderActivity;
import com.brimenix.mlreader.read.manager.SettingManager;
import com.brimenix.mlreader.read.tools.FontUtil;
import com.brimenix.mlreader.read.tools.ReaderSpUtils;
import com.brimenix.mlreader.read.view.BaseReadView;
import com.brimenix.mlreader.read.view.NormalWidget;
import com.brimenix.mlreader.read.view.OverlappedWidget;
import com.brimenix.mlreader.read.view.PageWidget;
import com.brimenix.mlreader.utils.FileUtil;
import com.brimenix.mlreader.utils.GsonUtil;
import com.brimenix.mlreader.utils.ScreenUtils;
import com.brimenix.mlreader.utils.SPUtil;
import com.brimenix.mlreader.utils.TDevice;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;

import static org.junit.Assert.assertArrayEquals;
import bookserver.BookServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ReaderTest {

    @Before
    public void setUp() {
        Harness.freshInstall();
    }

    /**
     * The name is pasted into the JSON unquoted-escaped, so it must not contain a double quote or
     * a backslash; isVip is always 1.
     */
    static Book book(long bookId, String name) {
        return GsonUtil.defaultGson().fromJson("{\"bookId\":" + bookId + ",\"bookName\":\"" + name + "\",\"isVip\":1}", Book.class);
    }

    /** Puts the book on this device's local shelf, as adding it from the detail page does. */
    static Book onShelf(Book book) {
        // beforeLogin is true only when no user is saved, and the member id is copied only for a
        // signed-in user, so a guest's book carries no user id.
        book.setBeforeLogin(SPUtil.getUser() == null);
        if (SPUtil.getUser() != null) {
            book.setUserId(SPUtil.getUser().getMemberId());
        }
        GreenDaoHelper.getInstance().insertBook(book);
        return book;
    }

    static MLReaderActivity open(Book book, Chapter chapter) {
        // Without a chapter extra the reader picks its own starting point, which is how the reopen
        // in the first test checks restored progress.
        Intent intent = MLReaderActivity.defaultIntent(RuntimeEnvironment.getApplication())
                .putExtra("book", GsonUtil.defaultGson().toJson(book));
        if (chapter != null) {
            intent.putExtra("chapter", GsonUtil.defaultGson().toJson(chapter));
        }
        MLReaderActivity reader = (MLReaderActivity) Harness.start(intent);
        // Both conditions are needed: the loading overlay must be gone and a positive third
        // progress value must have been saved, which happens only once a page has been laid out.
        Harness.waitUntil("the first page", () -> reader.findViewById(R.id.reader_loading_layout).getVisibility() == View.GONE
                && progress(book)[2] > 0);
        return reader;
    }

    static int[] progress(Book book) {
        // Looked up with the saved user, which is null for a guest, so the same book can have a
        // different entry after logging in.
        return SettingManager.getInstance().getReadProgress(book.getBookId(), SPUtil.getUser());
    }

    private static MotionEvent event(int action, float x, float y) {
        long now = SystemClock.uptimeMillis();
        // The down time and event time are the same instant and meta state is 0, which is enough
        // for the widgets' touch handling.
        return MotionEvent.obtain(now, now, action, x, y, 0);
    }

    /** A tap on the right (forward) or left (back) edge of the page. */
    static void tap(MLReaderActivity reader, boolean forward) {
        BaseReadView page = reader.getPageWidget();
        // On a 720-wide page this is x 648 for forward and x 72 for back, at half the height, with
        // no move between down and up.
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
        // On a 720-wide page the finger goes 576, 432, 216; the cancelled variant ends at 216 with
        // ACTION_CANCEL instead of ACTION_UP.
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
        // Because && binds tighter than ||, this means either the last chapter is shown (order id
        // equals the list size), or the next-chapter slot holds exactly order id plus one.
        Harness.waitUntil("the next chapter", () -> reader.getOrderId() == reader.getChapterList().size()
                || reader.getNextChapterInfo().getChapter() != null
                && reader.getNextChapterInfo().getChapter().getOrderId() == reader.getOrderId() + 1);
    }

    /** Turns forward until the next chapter shows. */
    static void turnToNextChapter(MLReaderActivity reader, Book book) {
        int chapter = progress(book)[0];
        // Stops at the first tap that changes the chapter; a chapter longer than 20 pages would
        // leave the loop and fail the assert below.
        for (int i = 0; i < 20 && progress(book)[0] == chapter; i++) {
            tap(reader, true);
        }
        assertEquals(chapter + 1, progress(book)[0]);
    }

    @Test
    public void j13_pagesTurnAcrossChaptersInEachStyleAndTheProgressIsSavedRestoredAndRecorded() {
        // The guest's server shelf ("d:" + device id) must already hold the book, so that the
        // reader's last-read report has an entry to update.
        Harness.serverShelf("d:" + TDevice.getDeviceId(), 10001);
        Book book = book(10001, "长河落日");
        // flipStyle 0, 1 and 2 are expected to give these three widgets in this order.
        Class<?>[] styles = {PageWidget.class, OverlappedWidget.class, NormalWidget.class};
        for (int style = 0; style < 3; style++) {
            ReaderSpUtils.getInstance().putInt("flipStyle", style);
            MLReaderActivity reader = open(book, null);
            assertEquals(styles[style], reader.getPageWidget().getClass());
            turnToNextChapter(reader, book);
            // p is the first page of the new chapter; one tap back must go to the previous chapter
            // and one forward must return exactly to p.
            int[] p = progress(book);
            tap(reader, false);
            assertEquals(p[0] - 1, progress(book)[0]);
            tap(reader, true);
            assertArrayEquals(p, progress(book));
            tap(reader, true);
            // q is the page after p; tapping back from q restores p.
            int[] q = progress(book);
            tap(reader, false);
            assertArrayEquals(p, progress(book));

            // From p, a cancelled drag must not turn, so a single forward tap afterwards must give
            // q; a released drag from p must also give q.
            drag(reader, false);
            tap(reader, true);
            assertArrayEquals("a cancelled drag leaves the page where it was", q, progress(book));
            tap(reader, false);
            drag(reader, true);
            assertArrayEquals(q, progress(book));
            reader.finish();
        }
        // Whatever the last style run ended on is read back on a reopen without a chapter extra,
        // and the server entry must carry a nonzero last-read time.
        int[] saved = progress(book);
        MLReaderActivity again = open(book, null);
        assertEquals(saved[0], again.getOrderId());
        assertArrayEquals(saved, progress(book));
        assertTrue(Harness.server().shelves.get("d:" + TDevice.getDeviceId()).get(10001L).lastReadAt > 0);
    }

    static Chapter chapter(long bookId, int orderId) {
        // The chapter id is bookId * 1000 + orderId, e.g. book 10003, order 5 gives 10003005,
        // which is the format the download record is checked against.
        return GsonUtil.defaultGson().fromJson("{\"chapterId\":" + (bookId * 1000 + orderId) + ",\"bookId\":" + bookId
                + ",\"orderId\":" + orderId + ",\"isVip\":0}", Chapter.class);
    }

    private static Object field(Object target, Class<?> owner, String name) throws Exception {
        // Looks the field up on owner rather than on target's runtime class, so fields declared in
        // a superclass such as BaseReadView can be read.
        java.lang.reflect.Field f = owner.getDeclaredField(name);
        f.setAccessible(true);
        return f.get(target);
    }

    @Test
    public void j13_opensAtAChosenChapterWithBatteryInTheFooterThenOfflineFromTheChapterFile() throws Exception {
        Book book = onShelf(book(10005, "春风十里"));
        MLReaderActivity reader = open(book, chapter(10005, 4));
        // Opening with chapter 4 must start at that chapter's beginning: order 4, second entry 0.
        assertEquals(4, progress(book)[0]);
        assertEquals(0, progress(book)[1]);
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED).putExtra("level", 57));
        // The always-true condition just idles the main looper once, so the battery receiver runs
        // before the footer's value is read.
        Harness.waitUntil("the battery", () -> true);
        Object pages = field(reader.getPageWidget(), BaseReadView.class, "pagefactory");
        // The page factory's class is taken at runtime, since only BaseReadView's field is named
        // here.
        assertEquals(57, field(pages, pages.getClass(), "battery"));
        reader.finish();

        Harness.networkDown();
        MLReaderActivity offline = open(book, chapter(10005, 4));
        assertEquals(6, offline.getChapterList().size());
        assertEquals(4, offline.getOrderId());
        assertEquals(-33, offline.getCurrentChapterInfo().getError().getStatusCode());
    }

    /** A tap in the middle of the page, which opens the navigation panel. */
    static View navigation(MLReaderActivity reader) {
        BaseReadView page = reader.getPageWidget();
        page.dispatchTouchEvent(event(MotionEvent.ACTION_DOWN, page.getWidth() / 2f, page.getHeight() / 2f));
        page.dispatchTouchEvent(event(MotionEvent.ACTION_UP, page.getWidth() / 2f, page.getHeight() / 2f));
        // The panel may not be in the hierarchy until first shown, hence the null check before the
        // visibility check.
        Harness.waitUntil("the navigation panel", () -> reader.findViewById(R.id.navigation_panel) != null
                && reader.findViewById(R.id.navigation_panel).getVisibility() == View.VISIBLE);
        return reader.findViewById(R.id.navigation_panel);
    }

    @Test
    public void j14_theNavigationPanelMovesBetweenChaptersOpensTheCatalogueAndSwitchesNight() {
        Book book = onShelf(book(10001, "长河落日"));
        MLReaderActivity reader = open(book, null);
        settle(reader);
        // Chapter 6 is written straight to its chapter file, so moving there must not need the
        // server; the first line is the title.
        FileUtil.writeFiles(FileUtil.getChapterFile("10001", 6).getPath(), "第6章\r\n这一章已经下载到本地了");

        View panel = navigation(reader);
        Harness.click(panel.findViewById(R.id.previousChapter));
        // The reader starts on the first chapter, so the previous-chapter button can only toast.
        assertEquals("没有上一章啦", ShadowToast.getTextOfLatestToast());
        SeekBar slider = (SeekBar) panel.findViewById(R.id.navigation_slider);
        assertEquals(7, slider.getMax());
        // Slider position 5 leads to order id 6, so positions are order ids minus one.
        slider.setProgress(5);
        // setProgress alone does not fire onStopTrackingTouch, so the listener is called as a
        // finger lift would call it.
        shadowOf(slider).getOnSeekBarChangeListener().onStopTrackingTouch(slider);
        Harness.waitUntil("chapter 6 from disk", () -> progress(book)[0] == 6);

        Harness.click(panel.findViewById(R.id.previousChapter));
        Harness.waitUntil("chapter 5", () -> progress(book)[0] == 5);
        Harness.click(panel.findViewById(R.id.nextChapter));
        Harness.waitUntil("chapter 6", () -> progress(book)[0] == 6);

        TextView night = (TextView) panel.findViewById(R.id.night_or_day);
        Harness.click(night);
        assertTrue(ReaderSpUtils.getInstance().getBoolean("isNight", false));
        assertEquals("白天", night.getText().toString());
        // Night mode is checked in three places: the saved flag, the toggle's text, and the root
        // background colour.
        assertEquals(reader.getResources().getColor(R.color.read_bg_night),
                ((ColorDrawable) reader.findViewById(R.id.rlBookReadRoot).getBackground()).getColor());
        Harness.click(night);
        assertEquals("夜间", night.getText().toString());

        Harness.click(panel.findViewById(R.id.btn_catalog));
        Intent catalog = Harness.nextForResult(reader).intent;
        // The catalogue is started for a result with the current chapter's order id, 6 after the
        // moves above.
        assertEquals(6, catalog.getIntExtra("item_orderId", 0));
        navigation(reader);
        // Back is tapped on a freshly opened panel and must finish the reader.
        Harness.click(panel.findViewById(R.id.btn_back));
        assertTrue(reader.isFinishing());
    }

    @Test
    @SuppressWarnings("unchecked")
    public void j15_settingsChangeBrightnessFontSizeBackgroundFontLineSpacingAndPageTurning() {
        Book book = onShelf(book(10001, "长河落日"));
        MLReaderActivity reader = open(book, null);
        Harness.click(navigation(reader).findViewById(R.id.btn_setting));
        View panel = reader.findViewById(R.id.setting_panel);
        assertEquals(View.VISIBLE, panel.getVisibility());

        TextView size = (TextView) panel.findViewById(R.id.font_size);
        assertEquals("16", size.getText().toString());
        Harness.click(panel.findViewById(R.id.font_increase));
        Harness.click(panel.findViewById(R.id.font_increase));
        // Two increases move 16 to 20, so each step is 2; the saved size is in pixels, converted
        // from 20 dp.
        assertEquals("20", size.getText().toString());
        assertEquals(ScreenUtils.dpToPxInt(20), SettingManager.getInstance().getReadFontSize());
        SeekBar brightness = (SeekBar) panel.findViewById(R.id.seekbar);
        brightness.setProgress(30);
        Harness.click(panel.findViewById(R.id.brightness_increase));
        // One increase from 30 gives 32, and the window brightness is that value over 100, 0.32.
        assertEquals(32, brightness.getProgress());
        assertEquals(32, SettingManager.getInstance().getReadBrightness());
        assertEquals(0.32f, reader.getWindow().getAttributes().screenBrightness, 0.001f);
        Harness.click(panel.findViewById(R.id.radio_03));
        // The third theme button saves readTheme 2, so themes are counted from zero.
        assertEquals(2, ReaderSpUtils.getInstance().getInt("readTheme", 0));
        assertEquals(reader.getResources().getColor(R.color.read_bg_03),
                ((ColorDrawable) reader.findViewById(R.id.rlBookReadRoot).getBackground()).getColor());

        Harness.click(panel.findViewById(R.id.name));
        Activity fonts = Harness.follow(reader);
        RecyclerView list = (RecyclerView) fonts.findViewById(R.id.recycle_view);
        Harness.waitUntil("the fonts", () -> list.getAdapter().getItemCount() == 3);
        Harness.click(Harness.row(list, 1));
        String url = ((com.chad.library.adapter.base.BaseQuickAdapter<Font>) list.getAdapter()).getItem(1).getFontUrl();
        Harness.waitUntil("the font", () -> url.equals(SettingManager.getInstance().getTypeFacePath()));
        assertTrue(FontUtil.isFontFileExists(url));

        Harness.click(navigation(reader).findViewById(R.id.btn_setting));
        Harness.click(panel.findViewById(R.id.more));
        // Settings and the page-turn screen are both started for a result, so each is taken from
        // the caller's recorded starts and started by hand.
        Activity more = Harness.start(Harness.nextForResult(reader).intent);
        RecyclerView rows = (RecyclerView) more.findViewById(R.id.recycle_view);
        Harness.click(Harness.row(rows, 1));
        Activity styles = Harness.start(Harness.nextForResult(more).intent);
        Harness.click(Harness.row((RecyclerView) styles.findViewById(R.id.recycle_view), 2));
        styles.finish();
        // The styles screen is only finished and no result is handed back, so the reader must
        // switch widgets on its own; style 2 is NormalWidget, as in the first test.
        Harness.waitUntil("the new page-turn style", () -> reader.getPageWidget() instanceof NormalWidget);
        assertEquals(2, ReaderSpUtils.getInstance().getInt("flipStyle", 0));
        Harness.waitUntil("the page again", () -> reader.getPageWidget().isPrepared);
    }

    @Test
    @SuppressWarnings("unchecked")
    public void j16_downloadSavesTheReadableChaptersAddsTheBookAndReportsProgressToShelfAndReader() {
        // A mobile connection is announced, and the main screen is built first so its shelf is
        // live when the download finishes.
        Harness.networkUp(false);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        Book book = book(10003, "都市风云");
        MLReaderActivity reader = open(book, null);
        Harness.click(navigation(reader).findViewById(R.id.btn_download));
        View panel = reader.findViewById(R.id.download_panel);
        // The panel must report 5 downloadable chapters out of 60.
        Harness.waitUntil("the download info", () -> "可下载的章节：5".equals(((TextView) panel.findViewById(R.id.chapter_total_available)).getText().toString()));
        assertEquals("章节总数：60", ((TextView) panel.findViewById(R.id.chapter_total)).getText().toString());
        Harness.click(panel.findViewById(R.id.btn_start_download));
        Harness.clickText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "确认");

        Intent service = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        // Robolectric does not run started services, so the recorded intent is used to create the
        // download service and deliver one start command.
        Robolectric.buildService(BookDownloadService.class, service).create().startCommand(0, 1);
        Harness.waitUntil("the finished download", () -> "下载成功".equals(ShadowToast.getTextOfLatestToast()));
        // Only chapters 1 to 5 may have files; chapter 6 must not.
        for (int order = 1; order <= 6; order++) {
            assertEquals(order <= 5, FileUtil.isFileExist(FileUtil.getBookPath("10003", order)));
        }
        Harness.waitUntil("the server shelf", () -> Harness.serverShelf("d:" + TDevice.getDeviceId()).contains(10003L));
        Harness.waitUntil("the download record", () -> !Harness.server().downloadRecords.isEmpty());
        // The latest download record must list exactly the ids of orders 1 to 5, built as in
        // chapter().
        assertEquals("10003001,10003002,10003003,10003004,10003005", Harness.server().downloadRecords.get(
                Harness.server().downloadRecords.size() - 1).get("chapterIds"));
        RecyclerView shelf = (RecyclerView) main.findViewById(R.id.bookShelf_recyclerView);
        Harness.waitUntil("the book on the shelf", () -> !((com.chad.library.adapter.base.BaseQuickAdapter<Book>) shelf.getAdapter()).getData().isEmpty());
        Book onShelf = ((com.chad.library.adapter.base.BaseQuickAdapter<Book>) shelf.getAdapter()).getItem(0);
        assertEquals(10003, onShelf.getBookId());
        // The main screen's shelf must show the book with progress 100 and the finished state
        // text.
        assertEquals(100, onShelf.getDownloadProgress());
        assertEquals("已完成", onShelf.getDownloadState());
    }

    /** Opens the reader at a chapter and waits until that chapter's state (readable or not) is known. */
    static MLReaderActivity openAt(Book book, int orderId) {
        Intent intent = MLReaderActivity.defaultIntent(RuntimeEnvironment.getApplication())
                .putExtra("book", GsonUtil.defaultGson().toJson(book))
                .putExtra("chapter", GsonUtil.defaultGson().toJson(chapter(book.getBookId(), orderId)));
        MLReaderActivity reader = (MLReaderActivity) Harness.start(intent);
        Harness.waitUntil("chapter " + orderId, () -> reader.findViewById(R.id.reader_loading_layout).getVisibility() == View.GONE
                && reader.getCurrentChapterInfo().getError() != null);
        return reader;
    }

    static boolean shown(MLReaderActivity reader, int panel) {
        // Null-safe, because the panels may not be in the hierarchy yet.
        return reader.findViewById(panel) != null && reader.findViewById(panel).getVisibility() == View.VISIBLE;
    }

    static void setBalance(User user, double coins) {
        Harness.server().membersByMobile.get(user.getMobile()).balance = coins;
    }

    @Test
    public void j17_aPaidChapterAsksAGuestToLogInAndAMemberWithoutEnoughCoinsToRecharge() throws Exception {
        Book book = book(10003, "都市风云");
        // Chapter 6 of book 10003 is the first one the download test could not save; a guest gets
        // a login panel with a price of 10.
        MLReaderActivity guest = openAt(book, 6);
        assertEquals(109, guest.getCurrentChapterInfo().getError().getStatusCode());
        assertTrue(shown(guest, R.id.login_panel));
        assertEquals("本章需要10书币，登陆后订阅。", ((TextView) guest.findViewById(R.id.price)).getText().toString());
        Harness.click(guest.findViewById(R.id.close));
        assertFalse(shown(guest, R.id.login_panel));
        // The broadcast redraws the page, which must bring back the login panel that close hid.
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent("android.mlreader.action.flip_style_refresh"));
        Harness.waitUntil("the tip page again", () -> shown(guest, R.id.login_panel));
        Harness.click(guest.findViewById(R.id.login));
        ShadowActivity.IntentForResult login = Harness.nextForResult(guest);
        // Login is started for a result with request code 98 and a "from" extra the login screen
        // can check.
        assertEquals(98, login.requestCode);
        assertEquals("loginFromSubscribe", login.intent.getStringExtra("from"));
        guest.finish();

        // A freshly registered member has no coins set by this test; the dialog's button leads to
        // WebViewActivity started with request code 105.
        User user = Harness.loggedInMember();
        MLReaderActivity broke = openAt(book, 6);
        assertEquals(404, broke.getCurrentChapterInfo().getError().getStatusCode());
        Harness.clickText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "去充值中心");
        ShadowActivity.IntentForResult recharge = Harness.nextForResult(broke);
        assertEquals(105, recharge.requestCode);
        assertEquals(WebViewActivity.class.getName(), recharge.intent.getComponent().getClassName());
        broke.finish();

        setBalance(user, 5);
        MLReaderActivity short5 = openAt(book, 6);
        assertEquals(505, short5.getCurrentChapterInfo().getError().getStatusCode());
        assertTrue(shown(short5, R.id.buy_recharge));
        WebView page = (WebView) short5.findViewById(R.id.ml_reCharge);
        String url = shadowOf(page).getLastLoadedUrl();
        // The balance page URL carries the chapter price 10 and the balance 5 set just above.
        assertTrue(url, url.endsWith("readingPageBalance.html?perPrice=10&balance=5"));
        shadowOf(page).performSuccessfulPageLoadClientCallbacks();
        page.loadUrl(url);
        Harness.waitUntil("the page", () -> true);
        // The shadow WebView runs no page script, so the registered bridge object's
        // ConfirmPay(double, long) is called by reflection instead.
        Object bridge = shadowOf(page).getJavascriptInterface("WebJSBridge");
        java.lang.reflect.Method pay = bridge.getClass().getMethod("ConfirmPay", double.class, long.class);
        pay.setAccessible(true);
        pay.invoke(bridge, 6.0, 600L);
        Harness.waitUntil("the payment's end", () -> "支付失败".equals(ShadowToast.getTextOfLatestToast()));
        // The failed payment must leave the newest order unpaid and the balance at 5.
        BookServer.RechargeOrder order = Harness.server().orders.get(Harness.server().orders.size() - 1);
        assertFalse(order.paid);
        assertEquals(5, Harness.server().membersByMobile.get(user.getMobile()).balance, 0);
    }

    @Test
    public void j17_aMemberWithEnoughCoinsBuysOneChapterThenABatch() {
        Book book = book(10003, "都市风云");
        User user = Harness.loggedInMember();
        setBalance(user, 1000);
        MLReaderActivity reader = openAt(book, 6);
        assertEquals(501, reader.getCurrentChapterInfo().getError().getStatusCode());
        assertTrue(shown(reader, R.id.buy_panel));
        assertEquals("本章需要10书币，你有1000书币。", ((TextView) reader.findViewById(R.id.buy_desc)).getText().toString());
        ((CheckBox) reader.findViewById(R.id.checkbox)).setChecked(false);
        Harness.click(reader.findViewById(R.id.bt_confirm_buy));
        Harness.waitUntil("the bought chapter", () -> reader.getCurrentChapterInfo().getError().getStatusCode() == -33);
        // 1000 minus the price of 10 leaves 990, and the reader must then be on chapter 6 with a
        // page laid out.
        assertEquals(990, Harness.server().membersByMobile.get(user.getMobile()).balance, 0);
        assertEquals(6, progress(book)[0]);
        assertTrue(progress(book)[2] > 0);
        reader.finish();

        MLReaderActivity next = openAt(book, 7);
        assertEquals(501, next.getCurrentChapterInfo().getError().getStatusCode());
        RecyclerView options = (RecyclerView) next.findViewById(R.id.recycle_view);
        // Chapter 7 offers three buy options; the first must open the batch panel.
        assertEquals(3, options.getAdapter().getItemCount());
        Harness.click(Harness.row(options, 0).findViewById(R.id.content));
        // The wait includes the description row, so the chapter count is read only once it is
        // shown.
        Harness.waitUntil("the batch", () -> next.findViewById(R.id.buy_batch_panel) != null
                && next.findViewById(R.id.buy_batch_panel).getVisibility() == View.VISIBLE
                && next.findViewById(R.id.buy_batch_panel).findViewById(R.id.ll_desc).getVisibility() == View.VISIBLE);
        View batch = next.findViewById(R.id.buy_batch_panel);
        assertEquals("10章", ((TextView) batch.findViewById(R.id.popup_batch_chapters)).getText().toString());
        Harness.click(batch.findViewById(R.id.batch_buy));
        Harness.waitUntil("the bought batch", () -> next.getCurrentChapterInfo().getError().getStatusCode() == -33);
        // Ten chapters at 10 coins each take 100, from 990 to 890.
        assertEquals(890, Harness.server().membersByMobile.get(user.getMobile()).balance, 0);
        assertEquals(7, progress(book)[0]);
    }

    @Test
    public void j18_leavingWithABookNotOnTheShelfOffersToAddIt() {
        Book book = book(10005, "春风十里");
        MLReaderActivity declined = open(book, null);
        declined.onBackPressed();
        // Cancelling the add-to-shelf dialog still finishes the reader, and no local guest book is
        // stored.
        Harness.clickText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "取消");
        assertTrue(declined.isFinishing());
        assertEquals(null, GreenDaoHelper.getInstance().queryBookBeforeLogin(10005));

        MLReaderActivity reader = open(book, null);
        reader.onBackPressed();
        assertTrue(Harness.texts(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains("将此书加入书架？"));
        Harness.clickText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "确认");
        assertTrue(reader.isFinishing());
        // Confirming stores the book locally as a guest book and adds it to the device's server
        // shelf.
        assertEquals("春风十里", GreenDaoHelper.getInstance().queryBookBeforeLogin(10005).getBookName());
        Harness.waitUntil("the server shelf", () -> Harness.serverShelf("d:" + TDevice.getDeviceId()).contains(10005L));
    }
}
