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

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class AccountTest {

    @Before
    public void setUp() {
        Harness.freshInstall();
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static void type(Activity activity, int id, String text) {
        ((TextView) activity.findViewById(id)).setText(text);
    }

    static MainActivity accountTab() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        Harness.click(main.findViewById(R.id.radio_04));
        return main;
    }

    /** A member the stand-in knows, not logged in on this device. */
    static String registered(String password) {
        String mobile = Harness.newMobile();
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
        Harness.server().membersByMobile.get(user.getMobile()).balance = 300;
        MainActivity member = accountTab();
        Harness.waitUntil("the balance", () -> "300书币".equals(text(member, R.id.balance)));
        assertEquals(user.getMemberName(), text(member, R.id.name));
        assertEquals(android.view.View.VISIBLE, member.findViewById(R.id.exit).getVisibility());
        assertEquals(300, SPUtil.getUser().getOtherCurrency(), 0);
    }

    @Test
    public void j20_loginRejectsAWrongPasswordOffersToRegisterAnUnknownNumberAndLogsInAndOut() {
        String mobile = registered("secret1");
        MainActivity main = accountTab();
        Harness.click(main.findViewById(R.id.login));
        Activity login = Harness.startForResult(main);

        type(login, R.id.mobile, "13700000000");
        type(login, R.id.password, "secret1");
        Harness.click(login.findViewById(R.id.login));
        Harness.waitUntil("the register offer", () -> ShadowDialog.getLatestDialog() != null
                && Harness.texts(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains("客官，您还没注册！"));
        Harness.clickText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "立即注册");
        Intent register = shadowOf(login).getNextStartedActivityForResult().intent;
        assertEquals(RegisterActivity.class.getName(), register.getComponent().getClassName());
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
        assertEquals("暂无书币", text(main, R.id.balance));

        Harness.click(main.findViewById(R.id.exit));
        Harness.clickText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "确认");
        assertNull(SPUtil.getUser());
        assertEquals("游客", text(main, R.id.name));
    }

    @Test
    public void j20_aRefreshTokenTheServerNoLongerKnowsLogsTheMemberOut() {
        User user = Harness.loggedInMember();
        MainActivity main = accountTab();
        Harness.waitUntil("the member", () -> user.getMemberName().equals(text(main, R.id.name)));
        Harness.server().accessTokens.clear();
        user.setRefresh_token("forgotten");
        SPUtil.saveUser(user);
        Harness.click(main.findViewById(R.id.radio_01));
        Harness.click(main.findViewById(R.id.radio_04));
        Harness.waitUntil("the forced logout", () -> SPUtil.getUser() == null);
        Harness.waitUntil("the guest view", () -> "游客".equals(text(main, R.id.name)));
    }

    private static String loginAnswer(String mobile, String password) {
        return Harness.post("login", "username", mobile, "password", password, "grant_type", "password");
    }

    @Test
    public void j21_registerWithTheSmsCodeLogsTheNewMemberIn() {
        Activity register = Harness.start(new Intent(org.robolectric.RuntimeEnvironment.getApplication(), RegisterActivity.class));
        type(register, R.id.mobile, "1234");
        Harness.click(register.findViewById(R.id.get_verification_code));
        assertEquals("请输入正确的手机号", ShadowToast.getTextOfLatestToast());
        String mobile = Harness.newMobile();
        type(register, R.id.mobile, mobile);
        Harness.click(register.findViewById(R.id.get_verification_code));
        Harness.waitUntil("the code", () -> Harness.server().lastCode(mobile) != null);
        Harness.waitUntil("the countdown", () -> text(register, R.id.get_verification_code).endsWith("s"));

        type(register, R.id.verification_code, "0000".equals(Harness.server().lastCode(mobile)) ? "1111" : "0000");
        type(register, R.id.password, "reader1");
        Harness.click(register.findViewById(R.id.register));
        Harness.waitUntil("the wrong code", () -> "验证码错误".equals(ShadowToast.getTextOfLatestToast()));
        type(register, R.id.verification_code, Harness.server().lastCode(mobile));
        Harness.click(register.findViewById(R.id.register));
        Harness.waitUntil("the new member", register::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(register).getResultCode());
        assertEquals(mobile, SPUtil.getUser().getMobile());
        assertTrue(SPUtil.needSyncRemind());
    }

    @Test
    public void j22_aForgottenPasswordIsReplacedAfterTheSmsCode() {
        String mobile = registered("oldpass1");
        Activity forget = Harness.start(new Intent(org.robolectric.RuntimeEnvironment.getApplication(),
                com.brimenix.mlreader.activity.usercenter.PasswordForgetActivity.class));
        type(forget, R.id.mobile, mobile);
        assertEquals(13, text(forget, R.id.mobile).length());
        Harness.click(forget.findViewById(R.id.get_verification_code));
        Harness.waitUntil("the number checked", () -> shadowOf(forget).peekNextStartedActivityForResult() != null);
        Activity code = Harness.startForResult(forget);
        assertEquals("找回密码", text(code, R.id.title));
        Harness.click(code.findViewById(R.id.get_verification_code));
        Harness.waitUntil("the code", () -> Harness.server().lastCode(mobile) != null);
        type(code, R.id.verification_code, Harness.server().lastCode(mobile));
        Harness.click(code.findViewById(R.id.next));
        Harness.waitUntil("the code checked", () -> shadowOf(code).peekNextStartedActivityForResult() != null);
        Activity set = Harness.startForResult(code);
        type(set, R.id.password, "newpass1");
        type(set, R.id.repassword, "newpass2");
        Harness.click(set.findViewById(R.id.commit));
        assertEquals(set.getString(R.string.tip_password_inconsistant), ShadowToast.getTextOfLatestToast());
        type(set, R.id.repassword, "newpass1");
        Harness.click(set.findViewById(R.id.commit));
        Harness.waitUntil("the new password", () -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        Harness.clickText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), set.getString(R.string.set_password_not_fromModify_desc));
        Harness.returnResult(set);
        Harness.returnResult(code);
        assertTrue(forget.isFinishing());
        assertTrue(loginAnswer(mobile, "newpass1").contains("access_token"));
        assertTrue(loginAnswer(mobile, "oldpass1").contains("104"));
    }

    @Test
    public void j23_accountSecurityShowsTheMaskedNumberAndChangesThePassword() {
        User user = Harness.loggedInMember();
        Activity security = Harness.start(new Intent(org.robolectric.RuntimeEnvironment.getApplication(),
                com.brimenix.mlreader.activity.usercenter.AccountSecurityActivity.class));
        String mobile = user.getMobile();
        assertEquals(mobile.substring(0, 3) + "****" + mobile.substring(7), text(security, R.id.mobile));
        Harness.click(security.findViewById(R.id.modify_password));
        Activity code = Harness.follow(security);
        assertEquals("修改密码", text(code, R.id.title));
        Harness.click(code.findViewById(R.id.get_verification_code));
        Harness.waitUntil("the code", () -> Harness.server().lastCode(mobile) != null);
        type(code, R.id.verification_code, Harness.server().lastCode(mobile));
        Harness.click(code.findViewById(R.id.next));
        Harness.waitUntil("the code checked", () -> shadowOf(code).peekNextStartedActivityForResult() != null);
        Activity set = Harness.startForResult(code);
        type(set, R.id.password, "changed1");
        type(set, R.id.repassword, "changed1");
        Harness.click(set.findViewById(R.id.commit));
        Harness.waitUntil("the change", () -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        assertTrue(Harness.texts(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains("密码修改成功"));
        assertTrue(loginAnswer(mobile, "changed1").contains("access_token"));
    }
}
