/*
 * Robolectric tests of the account flows: the account tab, login and logout, token expiry,
 * registration, password reset and change, profile edits, settings, recharge, and the recharge,
 * consumption and subscription lists. Each test sets member data directly on the BookServer from
 * Harness.server(), such as balances, tokens, orders and consumption times. It then drives the
 * screens through their views and checks views, toasts, dialogs, the user saved by SPUtil and the
 * server's records. The static helpers accountTab, accountTabOf and registered are
 * package-visible, so other tests in the package can reuse them.
 */
package com.brimenix.mlreader;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import com.brimenix.mlreader.activity.MainActivity;
import com.brimenix.mlreader.activity.usercenter.LoginActivity;
import com.brimenix.mlreader.activity.usercenter.RegisterActivity;
import com.brimenix.mlreader.bean.User;
import com.brimenix.mlreader.utils.GsonUtil;
import com.brimenix.mlreader.utils.SPUtil;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import bookserver.BookServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class AccountTest {

    /**
     * JUnit runs this before every test method, so each test begins from what Harness.freshInstall
     * sets up.
     */
    @Before
    public void setUp() {
        Harness.freshInstall();
    }

    /**
     * Reads a view's text. The id must resolve to a TextView or the cast fails.
     */
    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /**
     * Writes the text straight into the field instead of typing it key by key.
     */
    private static void type(Activity activity, int id, String text) {
        ((TextView) activity.findViewById(id)).setText(text);
    }

    static MainActivity accountTab() {
        // setup() takes the activity through create, start, resume and visible before radio_04,
        // which these tests treat as the account tab, is clicked.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        Harness.click(main.findViewById(R.id.radio_04));
        return main;
    }

    /** The tab once its own getUserInfo answer, which saves the member again, has landed (a balance of 7 marks it). */
    static MainActivity accountTabOf(User user) {
        // The balance is set before the tab opens, so the tab can only show 7 after reading the
        // member back from the server.
        Harness.server().membersByMobile.get(user.getMobile()).balance = 7;
        MainActivity main = accountTab();
        Harness.waitUntil("the member's balance", () -> "7书币".equals(text(main, R.id.balance)));
        return main;
    }

    /** A member the stand-in knows, not logged in on this device. */
    static String registered(String password) {
        String mobile = Harness.newMobile();
        // A register code is requested first, because the register call must carry the code the
        // server recorded for this number.
        Harness.post("verificationCode/get", "mobile", mobile, "origin", "register");
        Harness.post("register", "mobile", mobile, "code", Harness.server().lastCode(mobile), "password", password,
                "application", "Android", "channel", "test");
        return mobile;
    }

    @Test
    public void j19_theAccountTabShowsTheGuestThenTheMembersNameAndBalance() {
        MainActivity guest = accountTab();
        assertEquals("游客", text(guest, R.id.name));
        assertEquals("登录后查看", text(guest, R.id.balance));
        assertEquals(android.view.View.VISIBLE, guest.findViewById(R.id.login).getVisibility());
        guest.finish();

        User user = Harness.loggedInMember();
        // The balance is set after login but before the tab opens, so the 300 shown can only come
        // from the tab's own request.
        Harness.server().membersByMobile.get(user.getMobile()).balance = 300;
        MainActivity member = accountTab();
        Harness.waitUntil("the balance", () -> "300书币".equals(text(member, R.id.balance)));
        assertEquals(user.getMemberName(), text(member, R.id.name));
        assertEquals(android.view.View.VISIBLE, member.findViewById(R.id.exit).getVisibility());
        // The fetched balance is also expected in the saved user, checked with a zero delta.
        assertEquals(300, SPUtil.getUser().getOtherCurrency(), 0);
    }

    @Test
    public void j20_loginRejectsAWrongPasswordOffersToRegisterAnUnknownNumberAndLogsInAndOut() {
        // Registers without logging in, so the tab starts as a guest.
        String mobile = registered("secret1");
        MainActivity main = accountTab();
        Harness.click(main.findViewById(R.id.login));
        Activity login = Harness.startForResult(main);

        // The tests expect this number to be unknown to the server, so the login answers with the
        // register offer and not a password error.
        type(login, R.id.mobile, "13700000000");
        type(login, R.id.password, "secret1");
        Harness.click(login.findViewById(R.id.login));
        Harness.waitUntil("the register offer", () -> ShadowDialog.getLatestDialog() != null
                && Harness.texts(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains("客官，您还没注册！"));
        Harness.clickText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "立即注册");
        Intent register = Harness.nextForResult(login).intent;
        assertEquals(RegisterActivity.class.getName(), register.getComponent().getClassName());
        // The number travels as a JSON-encoded string in the data_0 extra, so it is decoded with
        // Gson and not read raw.
        assertEquals("13700000000", GsonUtil.defaultGson().fromJson(register.getStringExtra("data_0"), String.class));

        type(login, R.id.mobile, mobile);
        type(login, R.id.password, "wrong12");
        Harness.click(login.findViewById(R.id.login));
        Harness.waitUntil("the wrong password", () -> "密码错误！客官您再想想？".equals(ShadowToast.getTextOfLatestToast()));
        type(login, R.id.password, "secret1");
        Harness.click(login.findViewById(R.id.login));
        Harness.waitUntil("the login", login::isFinishing);
        Harness.returnResult(login);
        assertEquals(mobile, SPUtil.getUser().getMobile());
        assertEquals(android.view.View.VISIBLE, main.findViewById(R.id.exit).getVisibility());
        // The freshly registered member has no coins yet, so the tab is expected to show the
        // no-balance text.
        assertEquals("暂无书币", text(main, R.id.balance));

        Harness.click(main.findViewById(R.id.exit));
        Harness.clickText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "确认");
        // Confirming exit is expected to clear the saved user and turn the tab back to the guest
        // view.
        assertNull(SPUtil.getUser());
        assertEquals("游客", text(main, R.id.name));
    }

    @Test
    public void j20_aRefreshTokenTheServerNoLongerKnowsLogsTheMemberOut() {
        User user = Harness.loggedInMember();
        MainActivity main = accountTabOf(user);
        // Emptying the server's access tokens and saving a refresh token it never issued leaves no
        // valid credential, so the next request's refresh is expected to fail.
        Harness.server().accessTokens.clear();
        user.setRefresh_token("forgotten");
        SPUtil.saveUser(user);
        // Leaving the tab and coming back makes it load again with the broken credentials.
        Harness.click(main.findViewById(R.id.radio_01));
        Harness.click(main.findViewById(R.id.radio_04));
        Harness.waitUntil("the forced logout", () -> SPUtil.getUser() == null);
        Harness.waitUntil("the guest view", () -> "游客".equals(text(main, R.id.name)));
    }

    private static String loginAnswer(String mobile, String password) {
        // Logs in through the API and not the screen, and returns the raw answer. Callers only
        // look for substrings such as access_token in it.
        return Harness.post("login", "username", mobile, "password", password, "grant_type", "password");
    }

    @Test
    public void j21_registerWithTheSmsCodeLogsTheNewMemberIn() {
        Activity register = Harness.start(new Intent(org.robolectric.RuntimeEnvironment.getApplication(), RegisterActivity.class));
        type(register, R.id.mobile, "1234");
        Harness.click(register.findViewById(R.id.get_verification_code));
        // This is asserted without waiting, so the short number is expected to be refused before
        // any request goes out.
        assertEquals("请输入正确的手机号", ShadowToast.getTextOfLatestToast());
        String mobile = Harness.newMobile();
        type(register, R.id.mobile, mobile);
        Harness.click(register.findViewById(R.id.get_verification_code));
        Harness.waitUntil("the code", () -> Harness.server().lastCode(mobile) != null);
        // The button label ends with s once the resend countdown is running.
        Harness.waitUntil("the countdown", () -> text(register, R.id.get_verification_code).endsWith("s"));

        // Picks whichever of 0000 and 1111 differs from the real code, so the first attempt is
        // always wrong.
        type(register, R.id.verification_code, "0000".equals(Harness.server().lastCode(mobile)) ? "1111" : "0000");
        type(register, R.id.password, "reader1");
        Harness.click(register.findViewById(R.id.register));
        Harness.waitUntil("the wrong code", () -> "验证码错误".equals(ShadowToast.getTextOfLatestToast()));
        type(register, R.id.verification_code, Harness.server().lastCode(mobile));
        Harness.click(register.findViewById(R.id.register));
        Harness.waitUntil("the new member", register::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(register).getResultCode());
        assertEquals(mobile, SPUtil.getUser().getMobile());
        // A new registration is expected to leave the sync reminder flag set.
        assertTrue(SPUtil.needSyncRemind());
    }

    /**
     * On the SMS-code screen: asks for a code, types the one the SMS brings, goes on to the
     * password screen and sets the new password (first mistyping the repeat), up to the success
     * dialog. Returns the password screen.
     */
    private static Activity newPasswordBySms(Activity code, String mobile, String password) {
        // The registration code is noted first, and waiting for lastCode to differ from it makes
        // sure the code typed is the fresh one. Objects.equals also copes with a null earlier
        // code.
        String registrationCode = Harness.server().lastCode(mobile);
        Harness.click(code.findViewById(R.id.get_verification_code));
        Harness.waitUntil("the code", () -> !java.util.Objects.equals(registrationCode, Harness.server().lastCode(mobile)));
        type(code, R.id.verification_code, Harness.server().lastCode(mobile));
        Harness.click(code.findViewById(R.id.next));
        Activity set = Harness.startForResult(code);
        type(set, R.id.password, password);
        // A repeat that differs by one character must be refused on the spot, which the next
        // assert checks without waiting.
        type(set, R.id.repassword, password + "x");
        Harness.click(set.findViewById(R.id.commit));
        assertEquals(set.getString(R.string.tip_password_inconsistant), ShadowToast.getTextOfLatestToast());
        type(set, R.id.repassword, password);
        Harness.click(set.findViewById(R.id.commit));
        Harness.waitUntil("the new password", () -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        return set;
    }

    @Test
    public void j22_aForgottenPasswordIsReplacedAfterTheSmsCode() {
        String mobile = registered("oldpass1");
        Activity forget = Harness.start(new Intent(org.robolectric.RuntimeEnvironment.getApplication(),
                com.brimenix.mlreader.activity.usercenter.PasswordForgetActivity.class));
        type(forget, R.id.mobile, mobile);
        assertEquals(13, text(forget, R.id.mobile).length());
        Harness.click(forget.findViewById(R.id.get_verification_code));
        // Asking for a code moves to the SMS-code screen, which is opened for a result.
        Activity code = Harness.startForResult(forget);
        assertEquals("找回密码", text(code, R.id.title));
        Activity set = newPasswordBySms(code, mobile, "newpass1");
        // Taking the dialog button and handing the results back down the chain is expected to
        // finish the forget screen as well.
        Harness.clickText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), set.getString(R.string.set_password_not_fromModify_desc));
        Harness.returnResult(set);
        Harness.returnResult(code);
        assertTrue(forget.isFinishing());
        // The new password must yield a token, while the old one's answer is expected to contain
        // 104.
        assertTrue(loginAnswer(mobile, "newpass1").contains("access_token"));
        assertTrue(loginAnswer(mobile, "oldpass1").contains("104"));
    }

    @Test
    public void j23_accountSecurityShowsTheMaskedNumberAndChangesThePassword() {
        User user = Harness.loggedInMember();
        Activity security = Harness.start(new Intent(org.robolectric.RuntimeEnvironment.getApplication(),
                com.brimenix.mlreader.activity.usercenter.AccountSecurityActivity.class));
        String mobile = user.getMobile();
        // Masking keeps the first three characters and everything from index 7 on. An 11-character
        // number therefore shows three characters, four stars, then its last four.
        assertEquals(mobile.substring(0, 3) + "****" + mobile.substring(7), text(security, R.id.mobile));
        Harness.click(security.findViewById(R.id.modify_password));
        Activity code = Harness.follow(security);
        assertEquals("修改密码", text(code, R.id.title));
        // Same SMS steps as the reset, but here the success dialog must say that the password was
        // changed.
        newPasswordBySms(code, mobile, "changed1");
        assertTrue(Harness.texts(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains("密码修改成功"));
        assertTrue(loginAnswer(mobile, "changed1").contains("access_token"));
    }

    @Test
    public void j24_theMemberChangesNicknameRefusingATakenOneAndAvatar() {
        // Registers and logs in a second member through the API only to learn the name the server
        // gave it. The rename then tries to reuse that name.
        String taken = GsonUtil.defaultGson().fromJson(loginAnswer(registered("other12"), "other12"), User.class).getMemberName();
        User user = Harness.loggedInMember();
        MainActivity main = accountTabOf(user);
        Harness.click(main.findViewById(R.id.name));
        Activity info = Harness.startForResult(main);
        Harness.click(info.findViewById(R.id.name));
        Activity rename = Harness.startForResult(info);
        type(rename, R.id.name, taken);
        Harness.click(rename.findViewById(R.id.btn_save));
        // The taken name must be refused with tip_nickname before a free name is accepted.
        Harness.waitUntil("the refusal", () -> rename.getString(R.string.tip_nickname).equals(ShadowToast.getTextOfLatestToast()));
        type(rename, R.id.name, "读书的猫");
        Harness.click(rename.findViewById(R.id.btn_save));
        Harness.waitUntil("the new name", rename::isFinishing);
        Harness.returnResult(rename);
        assertEquals("读书的猫", text(info, R.id.name));

        Harness.click(info.findViewById(R.id.layout_head));
        Activity avatars = Harness.startForResult(info);
        android.support.v7.widget.RecyclerView grid = (android.support.v7.widget.RecyclerView) avatars.findViewById(R.id.recycle_view);
        // Picks the avatar at index 2, and headUrls[2] is what both the saved user and the server
        // record must end up with.
        Harness.click(Harness.row(grid, 2));
        Harness.click(avatars.findViewById(R.id.save));
        Harness.waitUntil("the new avatar", avatars::isFinishing);
        Harness.returnResult(avatars);
        assertEquals(com.brimenix.mlreader.global.Constant.Api.headUrls[2], SPUtil.getUser().getAvatarImage());
        assertEquals(com.brimenix.mlreader.global.Constant.Api.headUrls[2], Harness.server().membersByMobile.get(user.getMobile()).avatarImage);
        assertEquals("读书的猫", Harness.server().membersByMobile.get(user.getMobile()).memberName);
        // Finishing info and returning its result is expected to carry the new name back to the
        // account tab.
        info.finish();
        Harness.returnResult(info);
        assertEquals("读书的猫", text(main, R.id.name));
    }

    @Test
    public void j25_otherSettingsSwitchTheWifiTipClearTheCacheAndOpenHelpAboutAndTheStore() throws Exception {
        // A 4096-byte file in the cache dir makes the cache size non-zero, so it shows in KB.
        // After clearing, the file must be gone.
        java.io.File cached = new java.io.File(org.robolectric.RuntimeEnvironment.getApplication().getCacheDir(), "page.tmp");
        java.nio.file.Files.write(cached.toPath(), new byte[4096]);
        Activity settings = Harness.start(new Intent(org.robolectric.RuntimeEnvironment.getApplication(),
                com.brimenix.mlreader.activity.usercenter.OtherSettingActivity.class));
        android.widget.CheckBox tip = (android.widget.CheckBox) settings.findViewById(R.id.checkbox);
        assertTrue(tip.isChecked());
        tip.setChecked(false);
        // Unchecking is expected to save the setting at once, with no confirm step.
        assertEquals(false, SPUtil.isDownloadNeedTipWithoutWifi());
        assertTrue(text(settings, R.id.cache_size).endsWith("KB"));
        Harness.click(settings.findViewById(R.id.clear_cache));
        assertEquals("0K", text(settings, R.id.cache_size));
        assertEquals(false, cached.exists());

        Harness.click(settings.findViewById(R.id.help));
        Activity help = Harness.follow(settings);
        assertEquals("帮助中心", text(help, R.id.title));
        assertEquals(com.brimenix.mlreader.global.Constant.Api.HELP,
                shadowOf((android.webkit.WebView) help.findViewById(R.id.webview)).getLastLoadedUrl());
        Harness.click(settings.findViewById(R.id.about));
        Activity about = Harness.follow(settings);
        assertEquals("MLReader 1.0.0", text(about, R.id.version));
        Harness.click(settings.findViewById(R.id.grade));
        // Rating must start an activity whose data is the market URI for the app's package.
        assertEquals("market://details?id=com.brimenix.mlreader", shadowOf(settings).getNextStartedActivity().getDataString());
    }

    private static Object confirmPay(Activity web, double price, long coins) throws Exception {
        // Calls the page's JavaScript bridge the way the recharge page would. It looks up the
        // object registered as WebJSBridge on the WebView shadow and invokes its
        // ConfirmPay(double, long) by reflection. setAccessible lets the call through when the
        // bridge class is not public.
        Object bridge = shadowOf((android.webkit.WebView) web.findViewById(R.id.webview)).getJavascriptInterface("WebJSBridge");
        java.lang.reflect.Method pay = bridge.getClass().getMethod("ConfirmPay", double.class, long.class);
        pay.setAccessible(true);
        return pay.invoke(bridge, price, coins);
    }

    @Test
    public void j26_rechargeFromTheAccountTabEndsUnpaidUntilACashierTakesThePayment() throws Exception {
        User user = Harness.loggedInMember();
        MainActivity main = accountTabOf(user);
        Harness.click(main.findViewById(R.id.recharge));
        Activity web = Harness.startForResult(main);
        assertEquals("充值中心", text(web, R.id.title));
        // An amount of 7.0 for 700 coins must be refused by the app.
        confirmPay(web, 7.0, 700);
        Harness.waitUntil("the refused amount", () -> "充值金额不正确".equals(ShadowToast.getTextOfLatestToast()));
        // With no cashier installed, the payment ends unpaid and the recharge page stays open.
        confirmPay(web, 30.0, 3000);
        Harness.waitUntil("the unpaid end", () -> "支付失败".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(false, web.isFinishing());

        // From here on the cashier takes the payment and marks the order paid on the server.
        com.alipay.sdk.app.PayingCashier.install(Harness.server());
        confirmPay(web, 30.0, 3000);
        Harness.waitUntil("the payment", web::isFinishing);
        assertEquals("30.0", shadowOf(web).getResultIntent().getStringExtra("price"));
        Harness.returnResult(web);
        assertEquals("30.0书币", text(main, R.id.balance));
        // The server balance is the marker 7 plus the 3000 coins bought, which gives 3007.
        assertEquals(3007, Harness.server().membersByMobile.get(user.getMobile()).balance, 0);
    }

    private static Activity screen(Class<? extends Activity> cls) {
        return Harness.start(new Intent(org.robolectric.RuntimeEnvironment.getApplication(), cls));
    }

    private static android.support.v7.widget.RecyclerView list(Activity activity) {
        return (android.support.v7.widget.RecyclerView) activity.findViewById(R.id.recycle_view);
    }

    private static String emptyTip(Activity activity) {
        android.view.View empty = ((com.chad.library.adapter.base.BaseQuickAdapter<?>) list(activity).getAdapter()).getEmptyView();
        // Returns null while the adapter has no empty view yet, so waitUntil can poll before the
        // screen has settled on an empty list.
        return empty == null ? null : ((TextView) empty.findViewById(R.id.tip)).getText().toString();
    }

    /** The member buys a chapter as the reader does, auto-subscribing the book or not. */
    private static void buy(User user, long bookId, int orderId, int autoSubscribe) {
        // chapterId is bookId * 1000 + orderId, so book 10003 chapter 6 gives 10003006. Each call
        // buys one chapter.
        Harness.postAs(user, "chapter/purchase", "memberId", "" + user.getMemberId(), "bookId", "" + bookId,
                "chapterId", "" + (bookId * 1000 + orderId), "orderId", "" + orderId, "chaptersCount", "1",
                "purchaseType", "0", "isAutomaticallySubscribe", "" + autoSubscribe, "application", "Android",
                "phoneModel", "test", "channel", "test");
    }

    @Test
    public void j27_theRechargeLogListsPaidRechargesAndOffersToRechargeWhenThereAreNone() {
        User user = Harness.loggedInMember();
        Activity none = screen(com.brimenix.mlreader.activity.usercenter.ReChargeLogActivity.class);
        // With no recharges, the list shows its empty view, whose button leads to the recharge
        // center.
        Harness.waitUntil("the empty log", () -> "您还没有充过值\n现在充值可以看到超多好书！".equals(emptyTip(none)));
        android.view.View button = ((com.chad.library.adapter.base.BaseQuickAdapter<?>) list(none).getAdapter()).getEmptyView().findViewById(R.id.empty_button);
        Harness.click(button);
        assertEquals("充值中心", shadowOf(none).getNextStartedActivity().getStringExtra("title"));

        for (String[] pack : new String[][]{{"6.0", "600"}, {"50.0", "5000"}}) {
            Harness.postAs(user, "recharge/aliPay", "chargeMoney", pack[0], "currency", pack[1],
                    "memberId", "" + user.getMemberId(), "application", "Android", "channel", "test");
            // Each recharge adds an order at the end of the orders list, and that newest order is
            // then marked paid so it counts in the log.
            Harness.server().orderPaid(Harness.server().orders.get(Harness.server().orders.size() - 1).orderNo);
        }
        Activity log = screen(com.brimenix.mlreader.activity.usercenter.ReChargeLogActivity.class);
        Harness.waitUntil("the recharges", () -> ((com.chad.library.adapter.base.BaseQuickAdapter<?>) list(log).getAdapter()).getData().size() == 2);
        // The log lists the newest first, so the 5000-coin recharge, made second, is in row 0.
        assertEquals("5000 书币", ((TextView) Harness.row(list(log), 0).findViewById(R.id.amount)).getText().toString());
        assertEquals("600 书币", ((TextView) Harness.row(list(log), 1).findViewById(R.id.amount)).getText().toString());
        assertEquals(android.view.View.VISIBLE, log.findViewById(R.id.recharge_successful).getVisibility());
    }

    @Test
    @SuppressWarnings("unchecked")
    public void j28_theConsumptionLogShowsOneMonthAtATimeBackToTheFirstPurchase() {
        User user = Harness.loggedInMember();
        // Enough balance for both single-chapter purchases.
        Harness.server().membersByMobile.get(user.getMobile()).balance = 100;
        buy(user, 10003, 6, 0);
        buy(user, 10004, 4, 0);
        // Second from last is the 10003 purchase, and moving it 40 days back puts it before the
        // current month. 40L keeps the product a long: 40 * 24 * 3600 * 1000 is 3,456,000,000,
        // which is past the int maximum.
        BookServer.Consumption first = Harness.server().consumptions.get(Harness.server().consumptions.size() - 2);
        first.at -= 40L * 24 * 3600 * 1000;
        Activity log = screen(com.brimenix.mlreader.activity.usercenter.ConsumptionLogActivity.class);
        android.support.v7.widget.RecyclerView rows = list(log);
        Harness.waitUntil("this month", () -> ((com.chad.library.adapter.base.BaseQuickAdapter<?>) rows.getAdapter()).getData().size() == 1);
        assertEquals("时间的尽头", ((TextView) Harness.row(rows, 0).findViewById(R.id.book_name)).getText().toString());
        assertEquals("单章订阅", ((TextView) Harness.row(rows, 0).findViewById(R.id.subscribe_mode)).getText().toString());
        // On the current month there is no later month to move to.
        assertEquals(false, log.findViewById(R.id.next).isEnabled());
        String thisMonth = text(log, R.id.date);

        Harness.click(log.findViewById(R.id.previousChapter));
        Harness.waitUntil("the month before", () -> ((com.chad.library.adapter.base.BaseQuickAdapter<com.brimenix.mlreader.bean.ConsumptionInfo>) rows.getAdapter()).getData().size() == 1
                && ((com.chad.library.adapter.base.BaseQuickAdapter<com.brimenix.mlreader.bean.ConsumptionInfo>) rows.getAdapter()).getItem(0).getDetail().getBookId() == 10003);
        assertTrue(!thisMonth.equals(text(log, R.id.date)));
        Harness.row(rows, 0);
        // Disabled once the month of the first purchase is reached.
        assertEquals(false, log.findViewById(R.id.previousChapter).isEnabled());
        Harness.click(log.findViewById(R.id.next));
        Harness.waitUntil("this month again", () -> thisMonth.equals(text(log, R.id.date)));
    }

    @Test
    public void j29_autoSubscriptionsAreListedAndCancelledOneByOne() {
        User user = Harness.loggedInMember();
        Harness.server().membersByMobile.get(user.getMobile()).balance = 100;
        // Both purchases pass 1, so each book is auto-subscribed.
        buy(user, 10003, 6, 1);
        buy(user, 10002, 11, 1);
        Activity subscriptions = screen(com.brimenix.mlreader.activity.usercenter.SubscribeActivity.class);
        com.chad.library.adapter.base.BaseQuickAdapter<?> books = (com.chad.library.adapter.base.BaseQuickAdapter<?>) list(subscriptions).getAdapter();
        Harness.waitUntil("the subscriptions", () -> books.getData().size() == 2);
        assertEquals("星海征途", ((TextView) Harness.row(list(subscriptions), 0).findViewById(R.id.name)).getText().toString());
        // Deletes the top row twice. left is copied into a final local so the lambda can check the
        // expected count, first 1 and then 0.
        for (int left = 1; left >= 0; left--) {
            android.view.View delete = Harness.row(list(subscriptions), 0).findViewById(R.id.smMenuViewRight);
            assertEquals("删除", ((TextView) delete).getText().toString());
            Harness.click(delete);
            final int remaining = left;
            Harness.waitUntil("the cancel", () -> books.getData().size() == remaining);
            assertEquals("取消成功", ShadowToast.getTextOfLatestToast());
        }
        Harness.waitUntil("the empty list", () -> "您还没有自动订阅的书籍".equals(emptyTip(subscriptions)));
    }

    @Test
    public void j30_anExpiredAccessTokenIsRefreshedAndTheCallReplayed() {
        User user = Harness.loggedInMember();
        Harness.server().membersByMobile.get(user.getMobile()).balance = 250;
        // An expiresAt of 0 marks the member's token as expired before the tab loads.
        Harness.server().accessTokens.get(user.getAccess_token()).expiresAt = 0;
        MainActivity main = accountTab();
        // The balance can only show if the expired call was refreshed and replayed.
        Harness.waitUntil("the balance", () -> "250书币".equals(text(main, R.id.balance)));
        boolean refreshed = false;
        // A refresh is proven by any token for this member whose expiry is still in the future.
        for (BookServer.Token token : Harness.server().accessTokens.values()) {
            refreshed |= token.memberId == user.getMemberId() && token.expiresAt > System.currentTimeMillis();
        }
        assertTrue("a new access token was issued", refreshed);
    }
}
