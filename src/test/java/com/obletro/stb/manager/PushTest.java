/*
 * Delivers XG pushes through XGPushManager.pushNotifaction and checks what the app does with them:
 * the message it stores in its local database, the screen each notification opens for each tag and
 * role, and the channel's sound and vibration after the notification settings change. push()
 * clears the notifications already shown, delivers one push and returns the first notification
 * shown, or null. tap() fires that notification's content intent and returns the intent of the
 * activity it started, and open() builds that activity from the intent. Before each test a new
 * XGManager is installed on the current app. Users are created on the server through TestAccounts
 * and become logged in either through the login screen or by saving the session with
 * UserInfoManager.
 */
package com.obletro.stb.manager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.widget.EditText;

import com.obletro.stb.AppTestRunner;
import com.obletro.stb.MyApplication;
import com.obletro.stb.R;
import com.obletro.stb.TestUi;
import com.obletro.stb.entity.MessageInfo;
import com.obletro.stb.entity.UserInfo;
import com.obletro.stb.server.MessageServer;
import com.obletro.stb.ui.HomeActivity;
import com.obletro.stb.ui.LoginActivity;
import com.obletro.stb.ui.MoneyDetailActivity;
import com.obletro.stb.ui.MyMessageActivity;
import com.obletro.stb.ui.MyOrderListActivity;
import com.obletro.stb.ui.OrderGuideSelectTransActivity;
import com.obletro.stb.ui.OrderOfflineSelectTransActivity;
import com.obletro.stb.ui.OrderWrittenSelectTransActivity;
import com.obletro.stb.ui.ServiceTypeActivity;
import com.obletro.stb.ui.SettingNotifActivity;
import com.obletro.stb.ui.TransMoreAppriseActivity;
import com.obletro.stb.view.HeadNavigation;
import com.tencent.android.tpush.XGPushManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;

import server.TestAccounts;

/** Push notifications (XG): what a delivered push stores and which screen its notification opens. */
@RunWith(AppTestRunner.class)
public class PushTest {

    /** XGManager is one per process, and each test here runs a new app: it gets its own. */
    @Before
    public void newPushManager() {
        MyApplication app = (MyApplication) RuntimeEnvironment.getApplication();
        // Clearing the static instance makes getInstance build a manager for this test's
        // application rather than return one made for an app from an earlier test.
        XGManager.pushManager = null;
        app.xgManager = XGManager.getInstance(app);
    }

    /** The notification the push shows, or null if it shows none. */
    static Notification push(String uid, String customContent) {
        Application app = RuntimeEnvironment.getApplication();
        NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // Clearing first means get(0) below can only be this push's notification, and an empty
        // list means this push showed none.
        nm.cancelAll();
        // A zero return counts as the push being refused; the logout test in AccountTest expects 0
        // once the user has logged out.
        assertNotEquals(0, XGPushManager.pushNotifaction(app, uid, "Title", "Content", customContent));
        // Runs the work posted to the main looper, so the notification is posted before the list
        // is read.
        ShadowLooper.idleMainLooper();
        List<Notification> shown = shadowOf(nm).getAllNotifications();
        return shown.isEmpty() ? null : shown.get(0);
    }

    /** Taps the notification: the intent of the screen it starts. */
    static Intent tap(Notification notification) throws Exception {
        notification.contentIntent.send();
        // Robolectric merges the extras of an updated PendingIntent, a device replaces them.
        notification.contentIntent.cancel();
        // getNextStartedActivity also takes the intent off the queue, so each tap reads only the
        // start it caused.
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    @SuppressWarnings("unchecked")
    static <A extends Activity> A open(Intent intent) throws Exception {
        // The class comes from the intent's component name, and the intent goes to buildActivity
        // so the screen sees its extras; the unchecked cast relies on the caller's A matching that
        // class.
        Class<A> screen = (Class<A>) Class.forName(intent.getComponent().getClassName());
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    @Test
    public void aPushToALoggedInUserIsStoredAndItsNotificationOpensItsScreen() throws Exception {
        String uid = TestAccounts.phoneUser("13900000001", "secret1");
        // Logs in through the login screen's account fields, as a user would.
        LoginActivity<?> login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        login.findViewById(R.id.account_wrap).performClick();
        ((EditText) login.findViewById(R.id.et_login_account)).setText("13900000001");
        ((EditText) login.findViewById(R.id.et_login_password)).setText("secret1");
        login.findViewById(R.id.tv_login).performClick();
        // The login answer arrives asynchronously, so the test waits until UserInfoManager reports
        // a logged-in user.
        TestUi.until(new Callable<Boolean>() {
            public Boolean call() {
                return UserInfoManager.isLogin();
            }
        });
        // Builds the screen the login started, so the push arrives with the app in the state a
        // real login leaves it in.
        open(shadowOf(login).getNextStartedActivity());

        // A withdrawSuc push both stores a message and shows a notification.
        Notification notification = push(uid, "{\"tag\":\"withdrawSuc\"}");
        MyApplication app = (MyApplication) RuntimeEnvironment.getApplication();
        // Reads this uid's unread messages straight from the app's local database, using the app's
        // own queue and database helper, so the check sees what the push handler wrote.
        List<MessageInfo> unread = new MessageServer(app, app.requestQueue, app.dbHelper).getUnreadMessageListByDb(uid);
        assertEquals(1, unread.size());
        assertEquals("withdrawSuc", unread.get(0).getTag());
        // The stored content is the content argument the push was delivered with.
        assertEquals("Content", unread.get(0).getSn_content());

        // Tapping opens the money detail screen, and its header title shows which records it
        // lists.
        MoneyDetailActivity<?> detail = open(tap(notification));
        assertEquals("Withdrawal records",
                ((HeadNavigation) detail.findViewById(R.id.head_money_detail)).getCenterText().getText().toString());
    }

    @Test
    public void eachTagOpensItsScreen() throws Exception {
        String uid = TestAccounts.phoneUser("13900000002", "secret1");
        // Gets a session token from the server and saves it as a logged-in user, skipping the
        // login screen.
        Map<String, Object> session = TestAccounts.login(uid);
        UserInfo user = new UserInfo();
        user.setUid(uid);
        user.setToken((String) session.get("token"));
        user.setIsLogin(true);
        UserInfoManager.saveUserInfo(user);
        // As at a start with a kept login.
        ((MyApplication) RuntimeEnvironment.getApplication()).xgManager.initPush();
        // role, custom content, screen (null: no notification), an extra it carries
        Object[][] table = {
            {"1", "{\"tag\":\"notice\"}", MyMessageActivity.class, null, null},
            {"1", "{\"tag\":\"notice\",\"orderId\":\"31\",\"orderType\":\"3\"}", OrderOfflineSelectTransActivity.class, "tag", "31"},
            {"1", "{\"tag\":\"notice\",\"orderId\":\"32\",\"orderType\":\"5\"}", OrderWrittenSelectTransActivity.class, "tag", "32"},
            {"1", "{\"tag\":\"notice\",\"orderId\":\"33\",\"orderType\":\"7\"}", OrderGuideSelectTransActivity.class, "tag", "33"},
            {"2", "{\"tag\":\"notice\",\"orderId\":\"34\",\"orderType\":\"5\"}", MyOrderListActivity.class, "tag", "5"},
            {"2", "{\"tag\":\"order\",\"orderType\":\"3\"}", HomeActivity.class, "orderType", "3"},
            {"2", "{\"tag\":\"verifyLang\"}", ServiceTypeActivity.class, null, null},
            {"2", "{\"tag\":\"withdrawFaild\"}", MoneyDetailActivity.class, "tag", "Withdrawal records"},
            {"2", "{\"tag\":\"commentNotice\"}", TransMoreAppriseActivity.class, "userId", uid},
            {"1", "{\"tag\":\"newVersion\"}", HomeActivity.class, null, null},
            {"1", "{\"orderId\":\"35\"}", HomeActivity.class, null, null},
            {"1", "{\"tag\":\"hideOrder\"}", null, null, null},
        };
        // For each row: save the role, deliver the custom content, then either expect no
        // notification (screen null) or tap it and check the started class, the named extra if
        // there is one, and that the screen stays open.
        for (Object[] row : table) {
            // The role is saved before each push because the screen depends on it: the same notice
            // with orderType 5 opens the written order screen for role 1 but the order list for
            // role 2.
            user.setRole((String) row[0]);
            UserInfoManager.saveUserInfo(user);
            Notification notification = push(uid, (String) row[1]);
            if (row[2] == null) {
                assertNull(notification);
                continue;
            }
            Intent intent = tap(notification);
            // The custom content is the assertion message, so a failing row names itself.
            assertEquals((String) row[1], ((Class<?>) row[2]).getName(), intent.getComponent().getClassName());
            if (row[3] != null) {
                // Extras are compared as strings: for withdrawFaild the tag extra is the header
                // title text, and for commentNotice the userId extra is the uid itself.
                assertEquals(row[4], intent.getStringExtra((String) row[3]));
            }
            // Building each screen from its intent checks that it accepts these extras without
            // finishing at once.
            assertFalse(open(intent).isFinishing());
        }
    }

    @Test
    public void soundAndVibrationFollowTheNotificationSettings() throws Exception {
        String uid = TestAccounts.phoneUser("13900000003", "secret1");
        Map<String, Object> session = TestAccounts.login(uid);
        UserInfo user = new UserInfo();
        user.setUid(uid);
        user.setToken((String) session.get("token"));
        user.setRole("1");
        user.setIsLogin(true);
        UserInfoManager.saveUserInfo(user);
        ((MyApplication) RuntimeEnvironment.getApplication()).xgManager.initPush();
        NotificationManager nm = (NotificationManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.NOTIFICATION_SERVICE);

        // Each check reads the channel of the notification just shown, since on Android O and
        // later sound and vibration are properties of the channel.
        NotificationChannel channel = nm.getNotificationChannel(push(uid, "{\"tag\":\"notice\"}").getChannelId());
        assertNotNull(channel.getSound());
        assertTrue(channel.shouldVibrate());

        SettingNotifActivity<?> settings = Robolectric.buildActivity(SettingNotifActivity.class).setup().get();
        // Turning the voice setting off removes the sound from the next push's channel but leaves
        // vibration on.
        settings.findViewById(R.id.cb_setting_notif_voice).performClick();
        channel = nm.getNotificationChannel(push(uid, "{\"tag\":\"notice\"}").getChannelId());
        assertNull(channel.getSound());
        assertTrue(channel.shouldVibrate());

        // Turning vibration off as well leaves neither; initPush ran only once, before either
        // change, so the settings are applied when each push is shown.
        settings.findViewById(R.id.cb_setting_notif_vibrate).performClick();
        channel = nm.getNotificationChannel(push(uid, "{\"tag\":\"notice\"}").getChannelId());
        assertNull(channel.getSound());
        assertFalse(channel.shouldVibrate());
    }
}
