/*
 * Tests system messages: pushed notices, the Messages tab header that shows the latest one and the
 * unread count, and MyMessageActivity, which lists a user's messages, marks them read and opens a
 * notice's page in NormalWebViewActivity. `pushUser` creates and logs in an account and opens
 * pushes for it. `push` delivers one message and idles the looper so handling completes. Rows are
 * read through the adapter wrapped inside the ListView's header adapter.
 */
package com.obletro.stb.ui;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.TextView;

import com.obletro.stb.AppTestRunner;
import com.obletro.stb.MyApplication;
import com.obletro.stb.R;
import com.obletro.stb.TestUi;
import com.obletro.stb.entity.MessageInfo;
import com.obletro.stb.view.HeadNavigation;
import com.tencent.android.tpush.XGPushManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;

import server.TestAccounts;

/** System messages: pushed notices listed under the Messages tab's header, read on a web page. */
@RunWith(AppTestRunner.class)
public class SystemMessageTest {

    /** A logged-in user whose device is registered for pushes, as after a login. */
    private static String pushUser(String phone) {
        // Creates the account and makes it the logged-in user. It then registers the device for
        // pushes to that uid, and idles the looper so the registration completes.
        String uid = TestAccounts.phoneUser(phone, "secret1");
        AccountTest.loggedIn(uid);
        MyApplication.getInstance().xgManager.openPush(uid);
        ShadowLooper.idleMainLooper();
        return uid;
    }

    /** The backend sends a push to the user's account. */
    private static void push(String uid, String content, String customContent) {
        // The custom content is JSON with a "tag" and an optional "data" URL. The tests show that
        // only a "notice" with data gets a detail link.
        XGPushManager.pushNotifaction(MyApplication.getInstance(), uid, "Notice", content, customContent);
        ShadowLooper.idleMainLooper();
    }

    private static ActivityController<HomeActivity> messagesTab() {
        ActivityController<HomeActivity> controller = Robolectric.buildActivity(HomeActivity.class).setup();
        // Tab index 2 is Messages, whose header shows the latest system message.
        controller.get().findViewById(R.id.home_tab_2).performClick();
        ShadowLooper.idleMainLooper();
        return controller;
    }

    private static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    private static MyMessageActivity<?> openFromHeader(HomeActivity<?> home) {
        ((View) home.findViewById(R.id.fg_recent_system_msg_content).getParent()).performClick();
        Intent next = shadowOf(home).getNextStartedActivity();
        assertEquals(MyMessageActivity.class.getName(), next.getComponent().getClassName());
        return (MyMessageActivity<?>) Robolectric.buildActivity(MyMessageActivity.class, next).setup().get();
    }

    private static ListAdapter rows(MyMessageActivity<?> list) {
        // The ListView's adapter is a HeaderViewListAdapter that includes header rows. Unwrapping
        // it counts only message rows and indexes them from 0.
        return ((HeaderViewListAdapter) list.mListView.getAdapter()).getWrappedAdapter();
    }

    private static View row(MyMessageActivity<?> list, int position) {
        // Passing a null convertView inflates and binds a new row on each call, so the row
        // reflects the adapter's current data.
        return rows(list).getView(position, null, list.mListView);
    }

    @Test
    public void headerLeadsToTheNoticeAndItsPage() {
        String uid = pushUser("13700000101");
        push(uid, "Holiday hours", "{\"tag\":\"notice\",\"data\":\"http://api.example/notice/1\"}");
        HomeActivity<?> home = messagesTab().get();
        // The header shows the content of the pushed notice.
        assertEquals("Holiday hours", text(home.getWindow().getDecorView(), R.id.fg_recent_system_msg_content));

        MyMessageActivity<?> list = openFromHeader(home);
        View notice = row(list, 0);
        assertEquals("Holiday hours", text(notice, R.id.tv_message_content));
        // The detail link opens the web page screen with its title and the notice's URL.
        notice.findViewById(R.id.tv_message_detail).performClick();
        Intent web = shadowOf(list).getNextStartedActivity();
        assertEquals(NormalWebViewActivity.class.getName(), web.getComponent().getClassName());

        NormalWebViewActivity<?> page = (NormalWebViewActivity<?>) Robolectric.buildActivity(NormalWebViewActivity.class, web).setup().get();
        assertEquals("Message details", ((HeadNavigation) page.findViewById(R.id.head_webview)).getCenterText().getText().toString());
        assertEquals("http://api.example/notice/1", shadowOf((WebView) page.findViewById(R.id.webView)).getLastLoadedUrl());
    }

    @Test
    public void openingTheListMarksEveryMessageReadAndClearsTheHeaderCount() {
        String uid = pushUser("13700000102");
        push(uid, "First", "{\"tag\":\"notice\",\"data\":\"http://api.example/notice/1\"}");
        push(uid, "Second", "{\"tag\":\"notice\",\"data\":\"http://api.example/notice/2\"}");
        ActivityController<HomeActivity> controller = messagesTab();
        HomeActivity<?> home = controller.get();
        // Two unread pushes show "2" in the header count.
        assertEquals("2", text(home.getWindow().getDecorView(), R.id.fg_recent_system_msg_num));

        MyMessageActivity<?> list = openFromHeader(home);
        // the first page was read before the flags were written
        assertEquals(View.VISIBLE, row(list, 0).findViewById(R.id.iv_msg_hint).getVisibility());
        // The list sets RESULT_OK once it has marked the messages read. Pausing and resuming home
        // makes it reload the header, which hides the count.
        assertEquals(Activity.RESULT_OK, shadowOf(list).getResultCode());
        controller.pause().resume();
        ShadowLooper.idleMainLooper();
        assertEquals(View.GONE, home.findViewById(R.id.fg_recent_system_msg_num).getVisibility());

        MyMessageActivity<?> again = openFromHeader(home);
        // A reopened list shows the same message without the unread hint.
        assertEquals(View.GONE, row(again, 0).findViewById(R.id.iv_msg_hint).getVisibility());
    }

    @Test
    public void listsOnlyTheUsersOwnMessagesAndLinksOnlyNotices() {
        String other = pushUser("13700000103");
        // The first user's message must not appear in the second user's list.
        push(other, "Not yours", "{\"tag\":\"notice\",\"data\":\"http://api.example/notice/3\"}");
        String uid = pushUser("13700000104");
        push(uid, "Your language is verified", "{\"tag\":\"verifyLang\"}");
        push(uid, "No page", "{\"tag\":\"notice\"}");

        MyMessageActivity<?> list = Robolectric.buildActivity(MyMessageActivity.class).setup().get();
        // Both of this user's messages are listed. The verifyLang message and the notice without
        // data both lack a detail link.
        assertEquals(2, rows(list).getCount());
        for (int i = 0; i < 2; i++) {
            assertEquals(View.GONE, row(list, i).findViewById(R.id.tv_message_detail).getVisibility());
        }
    }

    @Test
    public void aUserWithoutMessagesSeesTheEmptyViewAndNoResult() {
        pushUser("13700000105");
        MyMessageActivity<?> list = Robolectric.buildActivity(MyMessageActivity.class).setup().get();
        // With no messages, the empty view replaces the pull-to-refresh list, and the result stays
        // RESULT_CANCELED.
        assertEquals(View.VISIBLE, list.findViewById(R.id.ll_message_detail_none).getVisibility());
        assertEquals(View.GONE, list.findViewById(R.id.message_pull_to_refresh).getVisibility());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(list).getResultCode());
    }

    @Test
    public void pagesOfTwentyNewestFirstUntilNoMoreData() throws Exception {
        String uid = pushUser("13700000106");
        List<MessageInfo> stored = new ArrayList<MessageInfo>();
        // Stores 21 already-read messages directly, with seconds 1 to 21, so "Message 21" has the
        // latest time.
        for (int i = 1; i <= 21; i++) {
            MessageInfo info = new MessageInfo();
            info.setId("m" + i);
            info.setUid(uid);
            info.setTime(String.format("2024-05-01 10:00:%02d", i));
            info.setSn_content("Message " + i);
            info.setIsRead("1");
            stored.add(info);
        }
        MyApplication.getInstance().dbHelper.saveOrUpdateAll(stored);

        MyMessageActivity<?> list = Robolectric.buildActivity(MyMessageActivity.class).setup().get();
        // The first page holds the 20 newest, newest first. One onLoad adds the last one, "Message
        // 1", at index 20. A further onLoad adds nothing and shows "No more data".
        assertEquals(20, rows(list).getCount());
        assertEquals("Message 21", text(row(list, 0), R.id.tv_message_content));
        list.onLoad();
        assertEquals(21, rows(list).getCount());
        assertEquals("Message 1", text(row(list, 20), R.id.tv_message_content));
        list.onLoad();
        assertEquals(21, rows(list).getCount());
        assertEquals("No more data", TestUi.latestToast());
    }
}
