/*
 * Drives the store side of the app under Robolectric: the book-city and discovery WebView tabs of
 * MainActivity, search, book detail and the chapter catalogue. Each test starts from
 * Harness.freshInstall and acts through views, the WebView's JavaScript interface or Robolectric's
 * WebView shadow. It then polls with Harness.waitUntil and checks started intents, toasts,
 * adapters and SPUtil preferences. Started screens are read back as queued intents, so their class
 * and extras are checked without running them, and offline cases switch Harness's network state
 * mid-test.
 */
package com.brimenix.mlreader;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v7.widget.AppCompatSpinner;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.webkit.WebView;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.brimenix.mlreader.activity.BasicActivity;
import com.brimenix.mlreader.activity.BookDetailActivity;
import com.brimenix.mlreader.activity.CatalogActivity;
import com.brimenix.mlreader.activity.MainActivity;
import com.brimenix.mlreader.activity.SearchActivity;
import com.brimenix.mlreader.bean.Book;
import com.brimenix.mlreader.global.Constant;
import com.brimenix.mlreader.helper.GreenDaoHelper;
import com.brimenix.mlreader.read.act.MLReaderActivity;
import com.brimenix.mlreader.utils.FileUtil;
import com.brimenix.mlreader.utils.GsonUtil;
import com.brimenix.mlreader.utils.SPUtil;
import com.brimenix.mlreader.utils.TDevice;
import com.brimenix.mlreader.view.TagFlowLayout;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class StoreTest {

    @Before
    public void setUp() {
        Harness.freshInstall();
    }

    private static Intent nextStarted(Activity from) {
        // The shadow returns started intents in order and removes each one it returns, so
        // consecutive calls see consecutive launches, and null means nothing was started.
        return shadowOf(from).getNextStartedActivity();
    }

    private static WebView tab(MainActivity main, int radio, String tag) {
        Harness.click(main.findViewById(radio));
        // The tagged fragment must exist once the radio is tapped, or getView is called on null.
        Fragment fragment = main.getSupportFragmentManager().findFragmentByTag(tag);
        return (WebView) fragment.getView().findViewById(R.id.webview);
    }

    private static Object bridge(WebView web, String method, Object... args) throws Exception {
        // Calls the first public method with that name on the object registered as "WebJSBridge".
        // Overloads are not told apart, and arguments that do not fit the method make invoke
        // throw.
        Object bridge = shadowOf(web).getJavascriptInterface("WebJSBridge");
        for (java.lang.reflect.Method m : bridge.getClass().getMethods()) {
            if (m.getName().equals(method)) {
                m.setAccessible(true);
                return m.invoke(bridge, args);
            }
        }
        throw new AssertionError("no " + method);
    }

    /** A page load in the tab's WebView, with the client callbacks a real load makes. */
    private static void load(WebView web, String url) {
        web.loadUrl(url);
        // Adds the URL to the shadow's history, as a real load would, so the WebView has an entry
        // to go back from.
        shadowOf(web).pushEntryToHistory(url);
        Harness.waitUntil(url, () -> true);
    }

    @Test
    public void j8_bookCityLoadsTheSavedChannelAndItsPageOpensBooksSearchAndSwitchesChannel() throws Exception {
        SPUtil.saveSelectedBookChannel(4998);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        WebView web = tab(main, R.id.radio_02, "bookcity");
        // The saved channel 4998 ends the book-city URL that the tab loads.
        assertEquals(Constant.Api.BOOK_SELECT_URL + 4998, shadowOf(web).getLastLoadedUrl());

        bridge(web, "openBookIntroduce", 10003L);
        Intent detail = nextStarted(main);
        assertEquals(BookDetailActivity.class.getName(), detail.getComponent().getClassName());
        // The book id reaches BookDetailActivity as the string "10003" under data_0.
        assertEquals("10003", detail.getStringExtra("data_0"));
        bridge(web, "openSearch");
        assertEquals(SearchActivity.class.getName(), nextStarted(main).getComponent().getClassName());

        // Turns on client callbacks so the loads below reach the WebView client that saves the
        // channel.
        shadowOf(web).performSuccessfulPageLoadClientCallbacks();
        load(web, Constant.Api.BOOK_SELECT_URL + 4997);
        assertEquals(4997, SPUtil.getSelectedBookChannel());
        // With "4998&from=find", the number before the ampersand is what gets stored.
        load(web, Constant.Api.BOOK_SELECT_URL + "4998&from=find");
        assertEquals(4998, SPUtil.getSelectedBookChannel());
    }

    @Test
    public void j8_offlineTheBookCityShowsTheRetryViewUntilTheNetworkReturns() {
        Harness.networkDown();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        WebView web = tab(main, R.id.radio_02, "bookcity");
        View retry = ((View) web.getParent()).findViewById(R.id.network_error);
        // Offline, the tab hides its WebView and shows the network_error view from the same
        // parent.
        assertEquals(View.VISIBLE, retry.getVisibility());
        assertEquals(View.GONE, web.getVisibility());
        // Offline, a retry only toasts. Back online, the same tap shows the WebView and loads
        // channel 4997, which is used when none has been saved after a fresh install.
        Harness.click(retry);
        assertEquals("请检查网络连接", ShadowToast.getTextOfLatestToast());
        Harness.networkUp(true);
        Harness.click(retry);
        assertEquals(View.VISIBLE, web.getVisibility());
        assertEquals(Constant.Api.BOOK_SELECT_URL + 4997, shadowOf(web).getLastLoadedUrl());
    }

    @Test
    public void j9_discoveryShowsTheTabBarOnItsHomePageOnlyAndBackGoesBackInItsHistory() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        WebView web = tab(main, R.id.radio_03, "discovery");
        View bar = main.findViewById(R.id.layout_bottom);
        shadowOf(web).performSuccessfulPageLoadClientCallbacks();
        // The bottom bar shows on the discovery home page for 4997 and hides on other pages under
        // FIND_BASEURL, here the rank page.
        load(web, Constant.Api.FIND_URL + 4997);
        assertEquals(View.VISIBLE, bar.getVisibility());
        load(web, Constant.Api.FIND_BASEURL + "/rank.html");
        assertEquals(View.GONE, bar.getVisibility());

        // With history to go back to, Back calls goBack once and stays on the discovery tab.
        main.onBackPressed();
        assertEquals(1, shadowOf(web).getGoBackInvocations());
        assertFalse(main.getSupportFragmentManager().findFragmentByTag("discovery").isHidden());
    }

    private static void search(Activity search, String text) {
        TextView field = (TextView) search.findViewById(R.id.content);
        field.setText(text);
        // Fires the field's editor action as the keyboard's search key would.
        field.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
    }

    private static String tip(Activity search) {
        RecyclerView list = (RecyclerView) search.findViewById(R.id.recycle_view);
        // Reads the tip of the empty view that BaseQuickAdapter shows when there are no results.
        View empty = ((com.chad.library.adapter.base.BaseQuickAdapter<?>) list.getAdapter()).getEmptyView();
        return ((TextView) empty.findViewById(R.id.tip)).getText().toString();
    }

    @Test
    @SuppressWarnings("unchecked")
    public void j10_searchOffersHotWordsPagesThroughResultsAndOpensOne() {
        Activity search = Robolectric.buildActivity(SearchActivity.class).setup().get();
        TagFlowLayout hot = (TagFlowLayout) search.findViewById(R.id.hot);
        Harness.waitUntil("the hot words", () -> hot.getChildCount() > 0);

        // Empty and whitespace-only queries get two different toasts. A query with no match fills
        // the tip and hides the hot-word area.
        search(search, "");
        assertEquals("请输入要搜索的内容！", ShadowToast.getTextOfLatestToast());
        search(search, "   ");
        assertEquals("请正确输入要搜索的内容！", ShadowToast.getTextOfLatestToast());
        search(search, "没有这本书");
        Harness.waitUntil("no result", () -> "没有搜索到符合条件的书籍...".equals(tip(search)));
        assertEquals(View.GONE, search.findViewById(R.id.layout_hot_search).getVisibility());

        RecyclerView list = (RecyclerView) search.findViewById(R.id.recycle_view);
        search(search, "星");
        Harness.waitUntil("the first page", () -> list.getAdapter().getItemCount() == 6);
        // A page that fails offline ends loading, and the next search pages again.
        Harness.networkDown();
        // Scrolling to the last position asks for the next page. Offline that load fails and the
        // count drops from 6 to 5, and a fresh search after reconnecting loads the first page
        // again.
        list.scrollToPosition(5);
        Harness.waitUntil("the failed page", () -> list.getAdapter().getItemCount() == 5);
        Harness.networkUp(true);
        search(search, "星");
        Harness.waitUntil("the first page", () -> list.getAdapter().getItemCount() == 6);
        // Binding row 5, the last one, loads the second page until the data holds six books.
        Harness.row(list, 5);
        com.chad.library.adapter.base.BaseQuickAdapter<Book> books = (com.chad.library.adapter.base.BaseQuickAdapter<Book>) list.getAdapter();
        Harness.waitUntil("the second page", () -> books.getData().size() == 6);
        Harness.click(Harness.row(list, 0));
        Intent detail = nextStarted(search);
        assertEquals(BookDetailActivity.class.getName(), detail.getComponent().getClassName());
        // The tapped result's id reaches the detail screen as a string under data_0.
        assertEquals(String.valueOf(books.getItem(0).getBookId()), detail.getStringExtra("data_0"));
        search(search, "没有这本书");
        Harness.waitUntil("no result", () -> "没有搜索到符合条件的书籍...".equals(tip(search)));
        // After a search with no match, the empty view is the list's only child.
        assertEquals(1, list.getChildCount());

        Harness.clickText(hot, "星海征途");
        assertEquals("星海征途", ((TextView) search.findViewById(R.id.content)).getText().toString());

        Harness.networkDown();
        search(search, "星");
        // Offline, the network tip appears at once with no wait.
        assertEquals("请检查网络连接", tip(search));
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void j11_detailShowsTheBookWithABlurredHeaderExpandsTheIntroAndAddsReadsAndListsIt() {
        Activity detail = Harness.start(BasicActivity.intentOf(RuntimeEnvironment.getApplication(), BookDetailActivity.class, 10002L));
        Harness.waitUntil("the book", () -> "星海征途".equals(text(detail, R.id.name)));
        assertEquals("玄幻 | 顾北辰 | ", text(detail, R.id.author));
        assertEquals("0.05元/千字", text(detail, R.id.price));
        assertTrue(text(detail, R.id.chapter_name).startsWith("最新章节：第120章"));
        // The intro ends with one marker until it is tapped and with the other after.
        assertTrue(text(detail, R.id.intro).endsWith("【展开】"));
        Harness.click(detail.findViewById(R.id.intro));
        assertTrue(text(detail, R.id.intro).endsWith("【收起】"));
        // The blurred header arrives asynchronously, so the wait is for a drawable on bg_head.
        Harness.waitUntil("the blurred header", () -> ((ImageView) detail.findViewById(R.id.bg_head)).getDrawable() != null);

        CheckBox add = (CheckBox) detail.findViewById(R.id.add);
        // Checking add puts 10002 on the guest server shelf and in the guest store and relabels
        // the checkbox. Unchecking takes it off the server shelf.
        add.setChecked(true);
        Harness.waitUntil("the server shelf", () -> Harness.serverShelf("d:" + TDevice.getDeviceId()).contains(10002L));
        assertEquals("已成功加入书架", ShadowToast.getTextOfLatestToast());
        assertEquals("取消收藏", add.getText().toString());
        assertNotNull(GreenDaoHelper.getInstance().queryBookBeforeLogin(10002));
        add.setChecked(false);
        Harness.waitUntil("removed", () -> !Harness.serverShelf("d:" + TDevice.getDeviceId()).contains(10002L));
        assertEquals("已取消收藏", ShadowToast.getTextOfLatestToast());

        Harness.click(detail.findViewById(R.id.read_free));
        Intent read = nextStarted(detail);
        assertEquals(MLReaderActivity.class.getName(), read.getComponent().getClassName());
        assertEquals(10002, MLReaderActivity.getCBookExtra(read).getBookId());
        Harness.click(detail.findViewById(R.id.catalog));
        Intent catalog = nextStarted(detail);
        // The catalogue receives "bookDetail" under from and the book as JSON under data_0.
        assertEquals("bookDetail", catalog.getStringExtra("from"));
        assertEquals(10002, GsonUtil.defaultGson().fromJson(catalog.getStringExtra("data_0"), Book.class).getBookId());
    }

    private static Activity catalog(Book book) {
        // Opens the catalogue for a book as the detail screen would, tagged with from set to
        // "bookDetail".
        Intent intent = BasicActivity.intentOf(RuntimeEnvironment.getApplication(), CatalogActivity.class, book).putExtra("from", "bookDetail");
        return Harness.start(intent);
    }

    @Test
    public void j12_catalogueListsRangesMarksDownloadedChaptersOpensOneAndWorksOffline() throws Exception {
        Book book = GsonUtil.defaultGson().fromJson("{\"bookId\":10002,\"bookName\":\"星海征途\"}", Book.class);
        book.setBeforeLogin(true);
        GreenDaoHelper.getInstance().insertBook(book);
        // A minimal guest book is stored and chapter 2's file is written, so exactly that chapter
        // counts as downloaded.
        FileUtil.writeFiles(FileUtil.getChapterFile("10002", 2).getPath(), "第2章\r\n正文已经下载到本地");

        Activity catalog = catalog(book);
        Harness.waitUntil("the chapters", () -> "共120章".equals(text(catalog, R.id.catalog_sum)));
        AppCompatSpinner ranges = (AppCompatSpinner) catalog.findViewById(R.id.spinner);
        // Item 1 covers 101-120 of 120 chapters, so items cover blocks of 100 and the last one
        // stops at the total.
        assertEquals("101-120章", ranges.getAdapter().getItem(1));
        RecyclerView list = (RecyclerView) catalog.findViewById(R.id.recycle_view);
        TextView first = (TextView) Harness.row(list, 0).findViewById(R.id.name);
        TextView downloaded = (TextView) Harness.row(list, 1).findViewById(R.id.name);
        // Rows are zero-based and chapters one-based. Row 1 is the downloaded chapter 2 and gets
        // read_text_and_btn, while row 0 gets chapter_un_download.
        assertEquals(catalog.getResources().getColor(R.color.read_text_and_btn), downloaded.getCurrentTextColor());
        assertEquals(catalog.getResources().getColor(R.color.chapter_un_download), first.getCurrentTextColor());
        assertEquals("免费", ((TextView) Harness.row(list, 0).findViewById(R.id.fee_desc)).getText().toString());
        assertEquals("", ((TextView) Harness.row(list, 10).findViewById(R.id.fee_desc)).getText().toString());

        Harness.click(Harness.row(list, 10));
        Intent read = nextStarted(catalog);
        // Row 10 is chapter order 11.
        assertEquals(11, MLReaderActivity.getChapterExtra(read).getOrderId());

        Harness.networkDown();
        Activity offline = catalog(book);
        // Offline, the total is there at once. An undownloaded chapter gives the network toast,
        // while the downloaded chapter 2 still opens.
        assertEquals("共120章", text(offline, R.id.catalog_sum));
        RecyclerView cached = (RecyclerView) offline.findViewById(R.id.recycle_view);
        Harness.click(Harness.row(cached, 0));
        assertEquals("请检查网络连接", ShadowToast.getTextOfLatestToast());
        Harness.click(Harness.row(cached, 1));
        assertEquals(2, MLReaderActivity.getChapterExtra(nextStarted(offline)).getOrderId());
    }
}
