/*
 * Covers the account jobs: binding a phone with an SMS code, changing, resetting and setting a
 * password, logging out, being logged out when the token is refused on a screen or by the
 * heartbeat, and telling the server a new language. loggedIn() opens a session on the server,
 * saves its token as the app's user and logs into NIM, so screens start as they would after a
 * login. SMS and mail codes are read back from ApiServer.store() once awaitCode sees them. The
 * await helpers poll through TestUi.until while the app's requests complete. Each outcome is
 * checked both on the screens and in the server's records through TestAccounts.
 */
package com.obletro.stb.ui;

import static com.obletro.stb.ui.LoginTest.type;
import static com.obletro.stb.ui.RegisterTest.next;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.auth.AuthService;
import com.obletro.stb.AppTestRunner;
import com.obletro.stb.R;
import com.obletro.stb.TestUi;
import com.obletro.stb.entity.UserInfo;
import com.obletro.stb.manager.HeartBeatService;
import com.obletro.stb.manager.UserInfoManager;
import com.tencent.android.tpush.XGPushManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

import java.util.Map;
import java.util.concurrent.Callable;

import server.ApiServer;
import server.TestAccounts;

/** The account jobs of a logged-in user, and recovering a forgotten password. */
@RunWith(AppTestRunner.class)
public class AccountTest {

    /** The app holds the session the server gave, as after a login. */
    static UserInfo loggedIn(String uid) {
        Map<String, Object> session = TestAccounts.login(uid);
        UserInfo info = new UserInfo();
        info.setUid(uid);
        info.setToken((String) session.get("token"));
        // Each user logged in here has role "1".
        info.setRole("1");
        info.setIsLogin(true);
        UserInfoManager.saveUserInfo(info);
        // NIM logs in with the info UserInfoManager builds from the user just saved, so this must
        // follow saveUserInfo; the logout tests later check getAccount to see that the NIM login
        // ended.
        NIMClient.getService(AuthService.class).login(UserInfoManager.getNimLoginInfo());
        return info;
    }

    static void awaitToast(final String text) {
        // Only the latest toast is compared, and it must match exactly; if another toast follows,
        // the wait times out after 15 seconds.
        TestUi.until(new Callable<Boolean>() {
            public Boolean call() {
                return text.equals(TestUi.latestToast());
            }
        });
    }

    static void awaitFinish(final Activity activity) {
        TestUi.until(new Callable<Boolean>() {
            public Boolean call() {
                return activity.isFinishing();
            }
        });
    }

    static void awaitCode(final String target) {
        TestUi.until(new Callable<Boolean>() {
            public Boolean call() {
                // The server stores a code per phone number or email address once the app has
                // asked for one, so the test can read it and type it back.
                return ApiServer.store().codeFor(target) != null;
            }
        });
    }

    @Test
    public void bindsAPhoneWithItsSmsCode() {
        // Made with no phone, so this account has a phone to bind.
        String uid = TestAccounts.phoneUser(null, "secret1");
        loggedIn(uid);
        BindPhoneActivity<?> bind = Robolectric.buildActivity(BindPhoneActivity.class).setup().get();
        type(bind, R.id.phone, "13700000001");
        bind.findViewById(R.id.get_auth_code).performClick();
        awaitCode("13700000001");
        type(bind, R.id.sms_code, ApiServer.store().codeFor("13700000001"));
        bind.findViewById(R.id.bind).performClick();
        awaitFinish(bind);
        // The screen finishes with RESULT_OK, and the server now maps the new phone to this uid.
        assertEquals(Activity.RESULT_OK, shadowOf(bind).getResultCode());
        assertEquals(uid, TestAccounts.uidOfPhone("13700000001"));
    }

    @Test
    public void changesThePasswordAndRefusesAWrongOldOne() {
        String uid = TestAccounts.phoneUser("13700000002", "secret1");
        loggedIn(uid);
        PasswordChangeActivity<?> change = Robolectric.buildActivity(PasswordChangeActivity.class).setup().get();
        type(change, R.id.et_password_old, "wrong1");
        type(change, R.id.et_password_new, "secret2");
        type(change, R.id.et_password_again_new, "secret2");
        change.findViewById(R.id.tv_pwd_sub).performClick();
        // The wrong old password only shows a toast: the stored password stays secret1 and the
        // screen stays open, so its fields can be reused.
        awaitToast("The old password is wrong");
        assertEquals("secret1", TestAccounts.password(uid));

        // Only the old password field changes; the new and repeated fields still hold secret2.
        type(change, R.id.et_password_old, "secret1");
        change.findViewById(R.id.tv_pwd_sub).performClick();
        awaitFinish(change);
        assertEquals("secret2", TestAccounts.password(uid));
    }

    @Test
    public void forgottenPasswordIsResetWithAnSmsCode() {
        String uid = TestAccounts.phoneUser("13700000003", "secret1");
        LoginActivity<?> login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        // The forget-password link on the login screen leads to ForgetPasswordActivity.
        login.findViewById(R.id.tv_login_forget_pwd).performClick();
        ForgetPasswordActivity<?> forget = next(login, ForgetPasswordActivity.class);
        type(forget, R.id.et_forget_account, "13700000003");
        forget.findViewById(R.id.tv_forget_get_code).performClick();
        awaitCode("13700000003");
        type(forget, R.id.et_forget_sms_code, ApiServer.store().codeFor("13700000003"));
        type(forget, R.id.new_pass, "secret9");
        forget.findViewById(R.id.tv_forget_next).performClick();
        awaitFinish(forget);
        // After the reset the screen starts the login screen and finishes.
        assertEquals(LoginActivity.class.getName(), shadowOf(forget).getNextStartedActivity().getComponent().getClassName());
        assertEquals("secret9", TestAccounts.password(uid));
    }

    @Test
    public void forgottenPasswordOfAnEmailAccountIsMailed() {
        String uid = TestAccounts.emailUser("ada@example.org", "secret1");
        ForgetPasswordActivity<?> forget = Robolectric.buildActivity(ForgetPasswordActivity.class).setup().get();
        // The switch shows the email route, with the email_account field and its own next button.
        forget.findViewById(R.id.switch_forget).performClick();
        type(forget, R.id.email_account, "ada@example.org");
        forget.findViewById(R.id.tv_forget_next_email).performClick();
        awaitCode("ada@example.org");
        // For an email account, the code the server mails is the new password itself.
        assertEquals(ApiServer.store().codeFor("ada@example.org"), TestAccounts.password(uid));
    }

    @Test
    public void passwordSettingSetsTheNewPasswordAndGoesHome() {
        String uid = TestAccounts.phoneUser("13700000004", "secret1");
        loggedIn(uid);
        PasswordSettingActivity<?> setting = Robolectric.buildActivity(PasswordSettingActivity.class).setup().get();
        type(setting, R.id.et_password, "secret7");
        type(setting, R.id.et_password_again, "secret7");
        setting.findViewById(R.id.tv_pwd_sub).performClick();
        awaitFinish(setting);
        assertEquals("secret7", TestAccounts.password(uid));
        // Setting the password starts the home screen, not login.
        assertEquals(HomeActivity.class.getName(), shadowOf(setting).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void logoutEndsTheSessionEverywhere() {
        String uid = TestAccounts.phoneUser("13700000005", "secret1");
        final UserInfo user = loggedIn(uid);
        SettingActivity<?> setting = Robolectric.buildActivity(SettingActivity.class).setup().get();
        setting.findViewById(R.id.tv_setting_loginout).performClick();
        awaitFinish(setting);
        assertNull(UserInfoManager.getUserInfo());
        assertNull(NIMClient.getService(AuthService.class).getAccount());
        // After logout a push to this uid returns 0, so the app no longer takes its pushes.
        assertEquals(0, XGPushManager.pushNotifaction(setting, uid, "t", "c", "{}"));
        // The server's session for the uid is gone too.
        assertNull(TestAccounts.session(uid));
        // Logout stops the heartbeat service before it starts the login screen.
        assertEquals(HeartBeatService.class.getName(), shadowOf(setting).getNextStoppedService().getComponent().getClassName());
        assertEquals(LoginActivity.class.getName(), shadowOf(setting).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void aRefusedTokenForcesALogoutFromAnyScreen() {
        String uid = TestAccounts.phoneUser("13700000006", "secret1");
        loggedIn(uid);
        // The session ends on the server (e.g. a login on another phone).
        TestAccounts.endSession(uid);
        // Opening a screen that asks the server with the ended session gets the refusal, and that
        // clears the login.
        final UserInfoActivity<?> profile = Robolectric.buildActivity(UserInfoActivity.class).setup().get();
        TestUi.until(new Callable<Boolean>() {
            public Boolean call() {
                return !UserInfoManager.isLogin();
            }
        });
        // Home under the login screen (the most recent start comes first).
        assertEquals(LoginActivity.class.getName(), shadowOf(profile).getNextStartedActivity().getComponent().getClassName());
        // The second start read is the home screen.
        assertEquals(HomeActivity.class.getName(), shadowOf(profile).getNextStartedActivity().getComponent().getClassName());
        assertNull(NIMClient.getService(AuthService.class).getAccount());
    }

    @Test
    public void aTokenRefusedOnTheHeartbeatLogsOut() {
        String uid = TestAccounts.phoneUser("13700000007", "secret1");
        loggedIn(uid);
        // Home is built first, as at a normal start, before the heartbeat runs.
        Robolectric.buildActivity(HomeActivity.class).setup();
        TestAccounts.endSession(uid);
        // startCommand with flags 0 and start id 1 runs the service once; its request with the
        // ended session is refused, and that logs the user out.
        Robolectric.buildService(HeartBeatService.class).create().startCommand(0, 1);
        TestUi.until(new Callable<Boolean>() {
            public Boolean call() {
                return !UserInfoManager.isLogin();
            }
        });
        assertNull(NIMClient.getService(AuthService.class).getAccount());
    }

    @Test
    public void aLocaleChangeWhileLoggedInTellsTheServerTheLanguage() {
        final String uid = TestAccounts.phoneUser("13700000008", "secret1");
        loggedIn(uid);
        Robolectric.buildActivity(HomeActivity.class).setup();
        ServiceController<HeartBeatService> beat = Robolectric.buildService(HeartBeatService.class).create().startCommand(0, 1);
        // Changing the qualifiers to zh-rCN and then broadcasting ACTION_LOCALE_CHANGED is how the
        // app learns of the new locale.
        RuntimeEnvironment.setQualifiers("zh-rCN");
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent(Intent.ACTION_LOCALE_CHANGED));
        TestUi.until(new Callable<Boolean>() {
            public Boolean call() {
                // Reads the user's info from the server on each poll until its lang is "18".
                return "18".equals(((Map<?, ?>) TestAccounts.post(uid, "User/getUserInfo").get("data")).get("lang"));
            }
        });
        // The heartbeat service is destroyed so it stops running after this test.
        beat.destroy();
    }
}
