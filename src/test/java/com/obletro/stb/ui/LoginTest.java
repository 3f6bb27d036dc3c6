/*
 * Checks the login screen's paths: account and password, SMS code, and a social identity, plus
 * what a successful login sets up. Each test opens a fresh LoginActivity, fills fields through
 * type, taps tv_login, and then waits. awaitLogin polls UserInfoManager.isLogin, because the
 * request completes asynchronously; type and awaitLogin are reused by other test classes.
 */
package com.obletro.stb.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.widget.EditText;

import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.auth.AuthService;
import com.obletro.stb.AppTestRunner;
import com.obletro.stb.R;
import com.obletro.stb.TestUi;
import com.obletro.stb.manager.HeartBeatService;
import com.obletro.stb.manager.UserInfoManager;
import com.tencent.android.tpush.XGPushManager;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.bean.SHARE_MEDIA;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Callable;

import server.ApiServer;
import server.TestAccounts;

/** Logging in: with account and password, with an SMS code, and what a login sets up. */
@RunWith(AppTestRunner.class)
public class LoginTest {

    /**
     * The text is set directly, with no key events, which is enough for screens that read the
     * field on submit.
     */
    static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    static void awaitLogin() {
        TestUi.until(new Callable<Boolean>() {
            public Boolean call() {
                return UserInfoManager.isLogin();
            }
        });
    }

    private LoginActivity<?> open() {
        return Robolectric.buildActivity(LoginActivity.class).setup().get();
    }

    @Test
    public void accountAndPasswordLogsInAndStartsTheSession() {
        String uid = TestAccounts.phoneUser("13800000001", "secret1");
        LoginActivity<?> login = open();
        // Tapping account_wrap switches to the account and password form. The SMS test skips it
        // and fills the fast-login fields directly.
        login.findViewById(R.id.account_wrap).performClick();
        type(login, R.id.et_login_account, "13800000001");
        type(login, R.id.et_login_password, "secret1");
        login.findViewById(R.id.tv_login).performClick();
        awaitLogin();

        assertEquals(uid, UserInfoManager.getUserInfo().getUid());
        Application app = RuntimeEnvironment.getApplication();
        // IM login, push registered under the account, heartbeat polling, back home.
        assertEquals(uid, NIMClient.getService(AuthService.class).getAccount());
        assertNotEquals(0, XGPushManager.pushNotifaction(app, uid, "t", "c", "{}"));
        // A successful login must start HeartBeatService, read as the application's next started
        // service.
        assertEquals(HeartBeatService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
        Intent home = shadowOf(login).getNextStartedActivity();
        assertEquals(HomeActivity.class.getName(), home.getComponent().getClassName());
        assertTrue(login.isFinishing());
    }

    @Test
    public void wrongPasswordIsRefusedWithTheServersText() {
        TestAccounts.phoneUser("13800000002", "secret2");
        LoginActivity<?> login = open();
        login.findViewById(R.id.account_wrap).performClick();
        type(login, R.id.et_login_account, "13800000002");
        type(login, R.id.et_login_password, "wrong");
        login.findViewById(R.id.tv_login).performClick();
        // The refusal is shown as a toast with the server's own message, which arrives
        // asynchronously and so is polled for.
        TestUi.until(new Callable<Boolean>() {
            public Boolean call() {
                return "Wrong account or password".equals(TestUi.latestToast());
            }
        });
        assertFalse(UserInfoManager.isLogin());
    }

    @Test
    public void emptyAccountIsCaughtBeforeAnyRequest() {
        LoginActivity<?> login = open();
        login.findViewById(R.id.account_wrap).performClick();
        login.findViewById(R.id.tv_login).performClick();
        // The empty field is caught on the main thread before any request, so the toast is already
        // there with no wait, and no session is saved.
        assertEquals(login.getString(R.string.login_hint_tel), TestUi.latestToast());
        assertNull(UserInfoManager.getUserInfo());
    }

    @Test
    public void smsCodeLogsIn() {
        final String uid = TestAccounts.phoneUser("13800000003", "secret3");
        LoginActivity<?> login = open();
        type(login, R.id.fast_mobile, "13800000003");
        login.findViewById(R.id.get_auth_code).performClick();
        // The code is read from the server store once the request has landed, then typed in as a
        // user would.
        TestUi.until(new Callable<Boolean>() {
            public Boolean call() {
                return ApiServer.store().codeFor("13800000003") != null;
            }
        });
        type(login, R.id.fast_auth_code, ApiServer.store().codeFor("13800000003"));
        login.findViewById(R.id.tv_login).performClick();
        awaitLogin();
        assertEquals(uid, UserInfoManager.getUserInfo().getUid());
    }

    @Test
    public void facebookIdentityLogsInAndANoneIsRefused() {
        LoginActivity<?> login = open();
        // No platform identity has been set yet, so this first attempt must fail with error_login
        // and leave the user logged out.
        login.findViewById(R.id.facebook).performClick();
        TestUi.until(new Callable<Boolean>() {
            public Boolean call() {
                return login.getString(R.string.error_login).equals(TestUi.latestToast());
            }
        });
        assertFalse(UserInfoManager.isLogin());

        Map<String, String> identity = new HashMap<String, String>();
        identity.put("id", "fb-1001");
        identity.put("name", "Ada");
        identity.put("profilePictureUri", "http://graph.example/ada.png");
        // Setting an identity makes the next attempt succeed. The finally clears it so later tests
        // don't receive it.
        UMShareAPI.setPlatformInfo(SHARE_MEDIA.FACEBOOK, identity);
        try {
            login.findViewById(R.id.facebook).performClick();
            awaitLogin();
            assertEquals("Ada", UserInfoManager.getUserInfo().getName());
        } finally {
            UMShareAPI.setPlatformInfo(SHARE_MEDIA.FACEBOOK, null);
        }
    }
}
