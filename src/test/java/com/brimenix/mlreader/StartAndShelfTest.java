/*
 * Drives the app's start and bookshelf journeys under Robolectric, with each test starting from
 * Harness.freshInstall and steering the network, the server's shelves and the logged-in user
 * through Harness. Tests launch real activities and click their views, then poll with
 * Harness.waitUntil until asynchronous loads reach the adapters, the GreenDao store or SPUtil
 * preferences, and only then assert. Server shelves are keyed by "d:" plus the device id for a
 * guest and by "m:" plus the member id for a member, and tests compare those sets with the local
 * store. The helpers main, shelf, waitForShelf, shown, device and pull are shared by the shelf
 * tests.
 */
package com.brimenix.mlreader;

import android.app.Activity;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;
import android.widget.RadioButton;

import com.brimenix.mlreader.activity.BasicActivity;
import com.brimenix.mlreader.activity.BookDetailActivity;
import com.brimenix.mlreader.activity.BookTypeSelectActivity;
import com.brimenix.mlreader.activity.LauncherActivity;
import com.brimenix.mlreader.activity.MainActivity;
import com.brimenix.mlreader.activity.SexSelectActivity;
import com.brimenix.mlreader.bean.Book;
import com.brimenix.mlreader.bean.Chapter;
import com.brimenix.mlreader.bean.User;
import com.brimenix.mlreader.helper.BookHelper;
import com.brimenix.mlreader.helper.GreenDaoHelper;
import com.brimenix.mlreader.utils.FileUtil;
import com.brimenix.mlreader.utils.SPUtil;
import com.brimenix.mlreader.utils.TDevice;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.Arrays;
import java.util.HashSet;

import java.util.ArrayList;
import java.util.List;

import bookserver.BookServer;
import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class StartAndShelfTest {

    @Before
    public void setUp() {
        // Called before every test, so each journey starts from what Harness.freshInstall sets up
        // and not from an earlier test's leftovers.
        Harness.freshInstall();
    }

    @Test
    public void j1_firstLaunchOnlineAsksForTheChannelAndLaterLaunchesOpenTheShelf() {
        // An online first launch opens the channel choice and finishes the launcher, so Back
        // cannot return to it. A second launch in the same install goes straight to MainActivity,
        // so the first launch must already have cleared the first-run state.
        Activity first = Robolectric.buildActivity(LauncherActivity.class).setup().get();
        assertEquals(SexSelectActivity.class.getName(), shadowOf(first).getNextStartedActivity().getComponent().getClassName());
        assertTrue(first.isFinishing());
        Activity second = Robolectric.buildActivity(LauncherActivity.class).setup().get();
        assertEquals(MainActivity.class.getName(), shadowOf(second).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void j1_firstLaunchOfflineSkipsTheChannelChoiceForGood() {
        // Offline, the launcher skips the channel choice and also clears the first-install flag,
        // so later launches skip it too.
        Harness.networkDown();
        Activity first = Robolectric.buildActivity(LauncherActivity.class).setup().get();
        assertEquals(MainActivity.class.getName(), shadowOf(first).getNextStartedActivity().getComponent().getClassName());
        assertFalse(SPUtil.isFirstInstall());
    }

    @Test
    public void j2_channelAndCategoriesChosenBringTheirRecommendedBooksToTheShelf() {
        Harness.networkDown();
        Activity early = Robolectric.buildActivity(SexSelectActivity.class).setup().get();
        Harness.click(early.findViewById(R.id.next));
        // A null next intent shows that tapping next offline started nothing.
        assertEquals(null, shadowOf(early).getNextStartedActivity());
        Harness.networkUp(true);
        // Harness.follow turns the launcher's queued intent into the started channel screen,
        // because the install is still first-run.
        final Activity sex = Harness.follow(Robolectric.buildActivity(LauncherActivity.class).setup().get());
        final RecyclerView channels = (RecyclerView) sex.findViewById(R.id.recycle_view);
        Harness.waitUntil("the two channels", new Harness.Condition() {
            @Override
            public boolean holds() {
                return channels.getAdapter().getItemCount() == 2;
            }
        });
        // Row 0 starts checked, and tapping row 1's image rather than its radio button must move
        // the single check to row 1, so the rows behave as one radio group.
        assertTrue(((RadioButton) Harness.row(channels, 0).findViewById(R.id.sex)).isChecked());
        Harness.click(Harness.row(channels, 1).findViewById(R.id.img));
        assertFalse(((RadioButton) Harness.row(channels, 0).findViewById(R.id.sex)).isChecked());
        assertTrue(((RadioButton) Harness.row(channels, 1).findViewById(R.id.sex)).isChecked());
        Harness.click(sex.findViewById(R.id.next));
        // Choosing row 1 and tapping next stores channel 4998.
        assertEquals(4998, SPUtil.getSelectedBookChannel());

        final Activity types = Harness.follow(sex);
        assertTrue(types instanceof BookTypeSelectActivity);
        final RecyclerView categories = (RecyclerView) types.findViewById(R.id.recycle_view);
        Harness.waitUntil("the girls' categories", new Harness.Condition() {
            @Override
            public boolean holds() {
                return categories.getAdapter().getItemCount() == 3;
            }
        });
        // Confirming with no category checked shows the prompt toast and stays on this screen. The
        // rows are CheckBox views, so checking rows 0 and 1 directly selects two categories.
        Harness.click(types.findViewById(R.id.confirm));
        assertEquals("请选择喜欢的书籍类型！", ShadowToast.getTextOfLatestToast());
        ((CheckBox) Harness.row(categories, 0)).setChecked(true);
        ((CheckBox) Harness.row(categories, 1)).setChecked(true);
        Harness.click(types.findViewById(R.id.confirm));

        final Activity main = Harness.follow(types);
        Harness.waitUntil("the recommended books on the shelf", new Harness.Condition() {
            @Override
            public boolean holds() {
                // Both checks are needed: four guest books in the store and four rows in the shelf
                // adapter, because the store can fill before the list refreshes.
                return GreenDaoHelper.getInstance().queryAllBookBeforeLogin().size() == 4
                        && ((RecyclerView) main.findViewById(R.id.bookShelf_recyclerView)).getAdapter().getItemCount() == 4;
            }
        });
        List<Long> ids = new ArrayList<>();
        for (Book book : GreenDaoHelper.getInstance().queryAllBookBeforeLogin()) {
            ids.add(book.getBookId());
            assertEquals(1, book.getType());
        }
        // Every recommended book must have type 1, and comparing sets ignores the order the books
        // arrive in.
        assertEquals(new HashSet<>(Arrays.asList(10005L, 10006L, 10009L, 10011L)), new HashSet<>(ids));
    }

    private static MainActivity main() {
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    private static RecyclerView shelf(Activity main) {
        return (RecyclerView) main.findViewById(R.id.bookShelf_recyclerView);
    }

    private static void waitForShelf(final Activity main, final int books) {
        Harness.waitUntil(books + " books on the shelf", new Harness.Condition() {
            @Override
            public boolean holds() {
                // Needs an exact item count and also view type 0 at position 0, so the count alone
                // does not pass the wait.
                return shelf(main).getAdapter().getItemCount() == books && shelf(main).getAdapter().getItemViewType(0) == 0;
            }
        });
    }

    private static boolean shown(MainActivity main, String tag) {
        Fragment fragment = main.getSupportFragmentManager().findFragmentByTag(tag);
        // Tabs switch by showing and hiding fragments. A tab counts as shown only when its tagged
        // fragment exists, is added and is not hidden.
        return fragment != null && fragment.isAdded() && !fragment.isHidden();
    }

    @Test
    public void j3_tabsSwitchByShowAndHideAndBackGoesToTheShelfLeavesEditModeThenExits() {
        Harness.serverShelf("d:" + TDevice.getDeviceId(), 10001);
        MainActivity main = main();
        waitForShelf(main, 1);
        String[] tags = {"bookcity", "discovery", "account"};
        int[] radios = {R.id.radio_02, R.id.radio_03, R.id.radio_04};
        // radios and tags are parallel arrays. Tapping radios[i] must show tags[i] while the shelf
        // fragment stays hidden.
        for (int i = 0; i < 3; i++) {
            main.findViewById(radios[i]).performClick();
            Harness.waitUntil(tags[i], () -> true);
            assertTrue(shown(main, tags[i]));
            assertFalse(shown(main, "bookshelf"));
        }
        // Turning the device rebuilds the screen on the tab that was open.
        org.robolectric.android.controller.ActivityController<MainActivity> turning = Robolectric.buildActivity(MainActivity.class).setup();
        waitForShelf(turning.get(), 1);
        Harness.waitUntil("the recommendation", () -> ((TextView) turning.get().findViewById(R.id.recommed_book)).getText().length() > 0);
        turning.get().findViewById(R.id.radio_04).performClick();
        // recreate rebuilds the activity the way a configuration change does. The new instance
        // must restore "account" in mLastFragmentTag and show that fragment rather than the shelf.
        MainActivity turned = turning.recreate().get();
        assertEquals("account", turned.getmLastFragmentTag());
        assertTrue(shown(turned, "account"));
        assertFalse(shown(turned, "bookshelf"));
        // Back on the account tab returns to the shelf tab and checks radio_01 instead of
        // finishing.
        main.onBackPressed();
        Harness.waitUntil("the shelf", () -> true);
        assertTrue(((RadioButton) main.findViewById(R.id.radio_01)).isChecked());
        assertTrue(shown(main, "bookshelf"));
        assertFalse(shown(main, "account"));

        // A long press on a shelf row enters edit mode, which shows the edit bar and hides the
        // view with id group.
        Harness.row(shelf(main), 0).performLongClick();
        assertEquals(View.VISIBLE, main.findViewById(R.id.tab_bookshelf_edit).getVisibility());
        assertEquals(View.GONE, main.findViewById(R.id.group).getVisibility());
        // The first Back only leaves edit mode; the second, with nothing left to close, finishes
        // the activity.
        main.onBackPressed();
        assertEquals(View.GONE, main.findViewById(R.id.tab_bookshelf_edit).getVisibility());
        assertFalse(main.isFinishing());
        main.onBackPressed();
        assertTrue(main.isFinishing());
    }

    private static String device() {
        return "d:" + TDevice.getDeviceId();
    }

    /**
     * A pull on the shelf: what PtrFrameLayout does when the header is dragged past the refresh
     * line (its own scroll animation never ends on the paused looper's frozen clock).
     */
    static void pull(MainActivity main) throws Exception {
        // The handler sits in PtrFrameLayout's private mPtrHandler field, so it is read by
        // reflection. If the field is renamed, getDeclaredField throws and the test fails.
        PtrFrameLayout frame = (PtrFrameLayout) main.findViewById(R.id.ptr_custom_frameLayout);
        java.lang.reflect.Field field = PtrFrameLayout.class.getDeclaredField("mPtrHandler");
        field.setAccessible(true);
        PtrHandler handler = (PtrHandler) field.get(frame);
        assertTrue(frame.isEnabled());
        // onRefreshBegin is called only when checkCanDoRefresh agrees, which is the same gate a
        // real drag passes through.
        if (handler.checkCanDoRefresh(frame, frame.getContentView(), frame.getHeaderView())) {
            handler.onRefreshBegin(frame);
        }
    }

    @Test
    public void j4_pullToRefreshSyncsTheGuestShelfShowsTheUpdateBadgeAndTheHeaderClosesForTheDay() throws Exception {
        Harness.serverShelf(device(), 10001, 10002);
        MainActivity main = main();
        waitForShelf(main, 2);
        TextView header = (TextView) main.findViewById(R.id.recommed_book);
        // Waits for the header to take its readers'-pick prefix before the refresh.
        Harness.waitUntil("the readers' pick", () -> header.getText().toString().startsWith("书友都在看:《"));

        // The device added a third book elsewhere, and 10002 got a chapter since it was last read.
        BookServer.ShelfEntry added = new BookServer.ShelfEntry();
        // 10004 appears on the server with the current time, so the pull has a third book to bring
        // down.
        added.addedAt = System.currentTimeMillis();
        Harness.server().shelves.get(device()).put(10004L, added);
        // Putting 10002's addedAt at 0 dates its shelf entry before its new chapter. That makes it
        // the only row expected to show the update badge, named "星海征途" as in j7 and j11.
        Harness.server().shelves.get(device()).get(10002L).addedAt = 0;
        pull(main);
        waitForShelf(main, 3);
        List<String> badges = new ArrayList<>();
        for (int i = 0; i < 3; i++) {
            View row = Harness.row(shelf(main), i);
            if (row.findViewById(R.id.update).getVisibility() == View.VISIBLE) {
                badges.add(((TextView) row.findViewById(R.id.name)).getText().toString());
            }
        }
        assertEquals(Arrays.asList("星海征途"), badges);

        // Closing the header hides the recommend area and records a close count of 1 in SPUtil.
        Harness.click(main.findViewById(R.id.close));
        assertEquals(View.GONE, main.findViewById(R.id.recommend).getVisibility());
        assertEquals(1, SPUtil.getRecommedBookCloseNumber());
    }

    @Test
    public void j4_memberShelfComesFromTheMemberShelfEvenWithAnEmptyGuestShelf() {
        // With a member logged in and the sync reminder on, the shelf comes from the "m:" server
        // shelf. The book is stored only as an after-login book, and the guest store stays empty.
        User user = Harness.loggedInMember();
        SPUtil.saveSyncRemind(true);
        Harness.serverShelf("m:" + user.getMemberId(), 10003);
        MainActivity main = main();
        waitForShelf(main, 1);
        assertEquals(10003, GreenDaoHelper.getInstance().queryAllBookAfterLogin(user).get(0).getBookId());
        assertTrue(GreenDaoHelper.getInstance().queryAllBookBeforeLogin().isEmpty());
    }

    @Test
    public void j5_editModeSelectsAllAndDeletesRowsChapterFilesAndTheServerEntries() throws Exception {
        Harness.serverShelf(device(), 10001, 10005, 10004);
        MainActivity main = main();
        waitForShelf(main, 3);
        // 10005 is the book to delete, so it gets a chapter file and a chapter row, and the test
        // can then check that both go with it.
        Book doomed = GreenDaoHelper.getInstance().queryBookBeforeLogin(10005);
        File chapterFile = FileUtil.getChapterFile("10005", 1);
        assertTrue(FileUtil.writeFiles(chapterFile.getPath(), "第1章\r\n正文"));
        GreenDaoHelper.getInstance().insertChapterContent(new Chapter(10005001L, 10005, 0, 1, 2, 0, 0, "", true, chapterFile.getPath(), "第1章"), null);

        // The long press also selects the pressed row, so the counter starts at one.
        Harness.row(shelf(main), 0).performLongClick();
        TextView count = (TextView) main.findViewById(R.id.num_book_select);
        assertEquals("已选1本", count.getText().toString());
        // Select-all toggles. The first tap selects all three and relabels the button, and the
        // second clears the selection, so delete finds nothing and shows its prompt toast.
        Harness.click(main.findViewById(R.id.all));
        assertEquals("已选3本", count.getText().toString());
        assertEquals("取消全选", ((TextView) main.findViewById(R.id.all)).getText().toString());
        Harness.click(main.findViewById(R.id.all));
        Harness.click(main.findViewById(R.id.delete));
        assertEquals("请选择要删除的书籍", ShadowToast.getTextOfLatestToast());

        // Finds 10005 by equality in the adapter's data, so the test does not depend on the shelf
        // order. In edit mode the tap that follows selects the row instead of opening it.
        int position = ((com.chad.library.adapter.base.BaseQuickAdapter<?>) shelf(main).getAdapter()).getData().indexOf(doomed);
        Harness.click(Harness.row(shelf(main), position));
        assertEquals("已选1本", count.getText().toString());
        Harness.click(main.findViewById(R.id.delete));
        // Confirming in the dialog must remove the row, the server entry, the chapter file and the
        // stored book, and must leave edit mode.
        Harness.click(ShadowDialog.getLatestDialog().findViewById(R.id.btn_delete));
        waitForShelf(main, 2);
        Harness.waitUntil("the server shelf", () -> !Harness.serverShelf(device()).contains(10005L));
        assertFalse(chapterFile.exists());
        assertEquals(null, GreenDaoHelper.getInstance().queryBookBeforeLogin(10005));
        assertEquals(View.GONE, main.findViewById(R.id.tab_bookshelf_edit).getVisibility());
    }

    @Test
    public void j6_afterLoginTheGuestBooksAreOfferedAndUploadedToTheMemberShelf() {
        Harness.serverShelf(device(), 10001, 10005);
        MainActivity main = main();
        waitForShelf(main, 2);
        User user = Harness.loggedInMember();
        SPUtil.saveSyncRemind(true);
        // For a member with the reminder on, leaving the shelf tab and coming back brings up the
        // upload offer. The flag is cleared as soon as the offer shows.
        Harness.click(main.findViewById(R.id.radio_04));
        Harness.click(main.findViewById(R.id.radio_01));
        Harness.waitUntil("the upload offer", () -> ShadowDialog.getLatestDialog() != null
                && Harness.texts(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains("是否将本地书籍同步到云端？"));
        assertFalse(SPUtil.needSyncRemind());
        // Accepting uploads both guest books to the member's server shelf and to the after-login
        // store.
        Harness.clickText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "是");
        Harness.waitUntil("the member shelf", () -> GreenDaoHelper.getInstance().queryAllBookAfterLogin(user).size() == 2);
        assertEquals(new HashSet<>(Arrays.asList(10001L, 10005L)), Harness.serverShelf("m:" + user.getMemberId()));
        waitForShelf(main, 2);
    }

    @Test
    public void j7_aFailedAddAndDeleteAreStoredAndReplayedWhenTheNetworkReturns() {
        Harness.serverShelf(device(), 10001);
        // Both detail screens load while online, and only after that does the network go down.
        Activity detail = Harness.start(BasicActivity.intentOf(RuntimeEnvironment.getApplication(), BookDetailActivity.class, 10002L));
        Harness.waitUntil("the book", () -> "星海征途".equals(((TextView) detail.findViewById(R.id.name)).getText().toString()));
        Activity other = Harness.start(BasicActivity.intentOf(RuntimeEnvironment.getApplication(), BookDetailActivity.class, 10003L));
        Harness.waitUntil("the other book", () -> "都市风云".equals(((TextView) other.findViewById(R.id.name)).getText().toString()));
        Harness.networkDown();
        ((CheckBox) detail.findViewById(R.id.add)).setChecked(true);
        // A failed add is stored as the id "10002" with "1" in the parallel isVipsAddFailed list,
        // while the other screen's checkbox stays unchecked.
        Harness.waitUntil("the failed add", () -> "10002".equals(SPUtil.getBookIds(SPUtil.bookIdsAddFailed)));
        assertEquals("1", SPUtil.getIsVips(SPUtil.isVipsAddFailed));
        assertFalse(((CheckBox) other.findViewById(R.id.add)).isChecked());
        // A download adding some other book leaves the other screen's next tap working.
        com.brimenix.mlreader.utils.BroadcastUtil.send("com.brimenix.mlreader.action_bookshelf_collect", "download", other);
        Harness.waitUntil("the download's add", () -> true);
        ((CheckBox) other.findViewById(R.id.add)).setChecked(true);
        // A second failed add is appended after a comma, giving "10002,10003" and "1,1".
        Harness.waitUntil("the other failed add", () -> "10002,10003".equals(SPUtil.getBookIds(SPUtil.bookIdsAddFailed)));
        assertEquals("1,1", SPUtil.getIsVips(SPUtil.isVipsAddFailed));
        // Deleting 10002 offline stores it among the failed deletes and drops it from the failed
        // adds, leaving only "10003" with its "1".
        BookHelper.deleteFromBookShelf(GreenDaoHelper.getInstance().queryBookBeforeLogin(10002), null, detail);
        Harness.waitUntil("the failed delete", () -> "10002".equals(SPUtil.getBookIds(SPUtil.bookIdsDeleteFailed)));
        assertEquals("10003", SPUtil.getBookIds(SPUtil.bookIdsAddFailed));
        assertEquals("1", SPUtil.getIsVips(SPUtil.isVipsAddFailed));
        assertTrue(((CheckBox) other.findViewById(R.id.add)).isChecked());

        // When the network returns, both lists are replayed and emptied. 10003 reaches the server,
        // and 10002, which never got there, stays absent.
        Harness.networkUp(true);
        Harness.waitUntil("the replays", () -> SPUtil.getBookIds(SPUtil.bookIdsDeleteFailed).isEmpty());
        assertEquals("", SPUtil.getBookIds(SPUtil.bookIdsAddFailed));
        assertEquals(new HashSet<>(Arrays.asList(10001L, 10003L)), Harness.serverShelf(device()));
    }
}
