/*
 * Robolectric UI tests of chat that start each test logged in to both the app and the IM through
 * setUp. Peer messages and notifications are injected through the IM MsgService as if the server
 * delivered them. Tests then drive HomeActivity's Messages tab, or a P2PMessageActivity built
 * directly, and assert on rows freshly drawn by list adapters. The list helpers separate the raw
 * ListView adapter, whose positions include header views, from the wrapped session adapter, whose
 * index 0 is the first session. After each click or injected event, the main looper is idled so
 * posted UI work runs before the assertions.
 */
package com.obletro.stb.ui;

import static com.obletro.stb.ui.LoginTest.type;
import static com.obletro.stb.ui.RegisterTest.next;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;
import android.widget.HeaderViewListAdapter;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.auth.AuthService;
import com.netease.nimlib.sdk.msg.MessageBuilder;
import com.netease.nimlib.sdk.msg.MsgService;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.msg.model.CustomNotification;
import com.obletro.stb.AppTestRunner;
import com.obletro.stb.R;
import com.obletro.stb.TestUi;
import com.obletro.stb.entity.UserInfo;
import com.obletro.stb.manager.AudioPlayerManager;
import com.obletro.stb.manager.UserInfoManager;
import com.obletro.stb.ui.wangyi.P2PMessageActivity;
import com.obletro.stb.ui.wangyi.activity.PhotoPreviewActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileOutputStream;
import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

import server.TestAccounts;

/** Chat: the Messages tab's sessions, and text, picture and voice messages in a session. */
@RunWith(AppTestRunner.class)
public class ChatTest {

    /**
     * Second account the tests chat with, created in setUp after the login. It is used as the
     * message sender, the notification session id and the chat's account extra.
     */
    private String peer;

    /** Logged in to the app and, with the session's sig, to the IM, as a login leaves it. */
    @Before
    public void setUp() {
        Gson gson = new Gson();
        // Serializes the login response and parses it back as UserInfo, so the server's fields map
        // onto the app's entity by their JSON names.
        UserInfo me = gson.fromJson(gson.toJson(TestAccounts.login(TestAccounts.phoneUser(null, "secret1"))), UserInfo.class);
        me.setIsLogin(true);
        UserInfoManager.saveUserInfo(me);
        // The IM login info is derived from the user saved on the line above, so saveUserInfo must
        // run first.
        NIMClient.getService(AuthService.class).login(UserInfoManager.getNimLoginInfo());
        peer = TestAccounts.phoneUser(null, "secret1");
    }

    /** The peer sends a text, as the IM server would deliver it. */
    private void peerSays(String text) {
        // Builds a P2P text message with the peer as the session and hands it to receiveMessage,
        // so it reaches the recent sessions the way a server delivery would.
        NIMClient.getService(MsgService.class).receiveMessage(MessageBuilder.createTextMessage(peer, SessionTypeEnum.P2P, text));
    }

    /** Home's Messages tab, once it lists the sessions. */
    private static ListView messagesTab(final HomeActivity<?> home, final int sessions) {
        // The tab's list loads asynchronously, so this waits until the list and its adapter exist
        // and the session count matches. An expected count of 0 makes the wait itself the check
        // that no session exists.
        home.findViewById(R.id.home_tab_2).performClick();
        TestUi.until(new Callable<Boolean>() {
            public Boolean call() {
                ListView list = (ListView) home.findViewById(R.id.list_recent);
                return list != null && list.getAdapter() != null && sessions(list).getCount() == sessions;
            }
        });
        return (ListView) home.findViewById(R.id.list_recent);
    }

    /** The sessions of the tab's list, without its header and footer. */
    private static ListAdapter sessions(ListView list) {
        // Unwraps the header/footer adapter, so index 0 here is the first session and not a
        // header.
        return ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
    }

    /** A session's row, drawn by the list's adapter. */
    private static View session(ListView list, int index) {
        // Passing no convertView draws a new row from the adapter's current data. Callers re-fetch
        // rows after each change instead of keeping old views.
        return sessions(list).getView(index, null, list);
    }

    /** A row of a list, drawn by its adapter. */
    private static View row(ListView list, int position) {
        // Unlike session(), positions here count header views as well, as the message lists use
        // them.
        return list.getAdapter().getView(position, null, list);
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private P2PMessageActivity<?> openSession(HomeActivity<?> home, ListView list) {
        // performItemClick takes a position in the full list, so the first session sits after the
        // headers. With one header, session 0 is position 1.
        int position = list.getHeaderViewsCount();
        list.performItemClick(session(list, 0), position, position);
        // Takes the P2PMessageActivity that home started in response to the click.
        P2PMessageActivity<?> chat = next(home, P2PMessageActivity.class);
        ShadowLooper.idleMainLooper();
        return chat;
    }

    private P2PMessageActivity<?> chatWithPeer() {
        // Opens the chat directly with the extras a launch passes: the peer's account and a
        // display name.
        Intent intent = new Intent().putExtra("account", peer).putExtra("targetName", "Bo");
        P2PMessageActivity<?> chat = Robolectric.buildActivity(P2PMessageActivity.class, intent).setup().get();
        ShadowLooper.idleMainLooper();
        return chat;
    }

    private static ListView messages(Activity chat) {
        return (ListView) chat.findViewById(R.id.message_list);
    }

    @Test
    public void aSessionOfTheMessagesTabOpensTheChatWhereATextIsSent() {
        // Sent before Home is built, so the tab's first load already lists one session.
        peerSays("Hello");
        HomeActivity<?> home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        ListView list = messagesTab(home, 1);
        assertEquals("Hello", text(session(list, 0), R.id.recent_content));
        P2PMessageActivity<?> chat = openSession(home, list);
        CustomNotification typing = new CustomNotification();
        typing.setSessionId(peer);
        // The chat turns a custom notification from the peer with this JSON content into the
        // typing toast asserted below.
        typing.setContent("{\"id\":1}");
        NIMClient.getService(MsgService.class).receiveCustomNotification(typing);
        ShadowLooper.idleMainLooper();
        assertEquals("The other person is typing…", TestUi.latestToast());
        type(chat, R.id.message_input, "Hi, Bo");
        chat.findViewById(R.id.message_send).performClick();
        ShadowLooper.idleMainLooper();
        // The peer's "Hello" is row 0, so the sent text is row 1, and the input must have been
        // cleared.
        assertEquals(2, messages(chat).getAdapter().getCount());
        assertEquals("Hi, Bo", text(row(messages(chat), 1), R.id.msg_text));
        assertEquals("", text(chat, R.id.message_input));
    }

    @Test
    public void aPhotoIsTakenPreviewedAndSent() throws Exception {
        P2PMessageActivity<?> chat = chatWithPeer();
        ((LinearLayout) chat.findViewById(R.id.message_actions)).getChildAt(0).performClick();
        // Tapping the first action starts the camera for a result, and its EXTRA_OUTPUT URI names
        // the file the chat will read.
        Intent camera = shadowOf(chat).getNextStartedActivityForResult().intent;
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
        File photo = new File(((Uri) camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath());
        // The output directory may not exist yet, so it is created before a 64×48 JPEG is written
        // there in place of a real camera shot.
        photo.getParentFile().mkdirs();
        FileOutputStream out = new FileOutputStream(photo);
        Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        out.close();
        // RESULT_OK with null data, as a camera returns when it was given EXTRA_OUTPUT. The chat
        // then starts the preview for a result.
        shadowOf(chat).receiveResult(camera, Activity.RESULT_OK, null);
        Intent preview = shadowOf(chat).getNextStartedActivityForResult().intent;
        // Robolectric does not route results between activities, so the preview is built from the
        // chat's intent and its result intent is handed back to the chat by hand.
        PhotoPreviewActivity shown = Robolectric.buildActivity(PhotoPreviewActivity.class, preview).setup().get();
        shown.findViewById(R.id.preview_send).performClick();
        shadowOf(chat).receiveResult(preview, Activity.RESULT_OK, shadowOf(shown).getResultIntent());
        ShadowLooper.idleMainLooper();
        assertEquals(1, messages(chat).getAdapter().getCount());
        // The single row is the picture message, identified by its image view.
        assertNotNull(row(messages(chat), 0).findViewById(R.id.msg_image));
    }

    @Test
    public void aHeldTalkButtonSendsAVoiceThatPlays() {
        P2PMessageActivity<?> chat = chatWithPeer();
        View talk = chat.findViewById(R.id.message_record);
        // obtain(downTime, eventTime, action, x, y, metaState) at the origin. ACTION_DOWN on the
        // talk button starts recording.
        talk.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
        // Advancing the looper clock 2 seconds before releasing makes the voice last 2 s, which
        // the label then shows as "Voice, 2 s".
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        talk.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 0, 0, 0));
        ShadowLooper.idleMainLooper();
        assertEquals(1, messages(chat).getAdapter().getCount());
        View voice = row(messages(chat), 0);
        assertEquals("Voice, 2 s", text(voice, R.id.msg_audio));
        voice.findViewById(R.id.msg_audio).performClick();
        ShadowLooper.idleMainLooper();
        assertTrue(AudioPlayerManager.get().isPlaying());
        // The row is redrawn so the label reflects playback state rather than the earlier view.
        assertEquals("Playing, 2 s", text(row(messages(chat), 0), R.id.msg_audio));
        // Advancing 3 s outlasts the 2 s clip, so the label going back to "Voice" shows that the
        // end of playback resets the row.
        ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
        assertEquals("Voice, 2 s", text(row(messages(chat), 0), R.id.msg_audio));
    }

    @Test
    public void theChatButtonOfAProfileOpensTheChatWithThatUser() {
        final TranslatorInfoActivity<?> profile = Robolectric.buildActivity(TranslatorInfoActivity.class,
                new Intent().putExtra("tag", peer).putExtra("type", "0")).setup().get();
        // The profile loads asynchronously; a visible header means it is ready to click.
        TestUi.until(new Callable<Boolean>() {
            public Boolean call() {
                return profile.findViewById(R.id.head_wrap).getVisibility() == View.VISIBLE;
            }
        });
        profile.findViewById(R.id.ht_trans_info_chat).performClick();
        P2PMessageActivity<?> chat = next(profile, P2PMessageActivity.class);
        assertEquals(peer, chat.getIntent().getStringExtra("account"));
    }

    @Test
    public void unreadCountsRiseOnReceivedMessagesAndClearWhenTheSessionIsOpened() {
        // One message arrives before the tab opens and one after, so the row's badge must update
        // live to "2".
        peerSays("One");
        HomeActivity<?> home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        ListView list = messagesTab(home, 1);
        peerSays("Two");
        ShadowLooper.idleMainLooper();
        assertEquals("2", text(session(list, 0), R.id.recent_unread));
        assertEquals(2, NIMClient.getService(MsgService.class).getTotalUnreadCount());
        openSession(home, list);
        // After opening the session, a redrawn row hides its badge and the IM total drops to 0.
        assertEquals(View.GONE, session(list, 0).findViewById(R.id.recent_unread).getVisibility());
        assertEquals(0, NIMClient.getService(MsgService.class).getTotalUnreadCount());
    }

    @Test
    public void anEmptyMessageIsNotSent() {
        P2PMessageActivity<?> chat = chatWithPeer();
        // Whitespace only, which the send button must treat as empty.
        type(chat, R.id.message_input, "   ");
        chat.findViewById(R.id.message_send).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals(0, messages(chat).getAdapter().getCount());
        HomeActivity<?> home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        // Waiting for 0 sessions is the check that the blank send created no session.
        messagesTab(home, 0);
    }

    @Test
    public void deletingASessionRemovesItAndItsMessages() {
        peerSays("Hello");
        HomeActivity<?> home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        ListView list = messagesTab(home, 1);
        session(list, 0).findViewById(R.id.recent_delete).performClick();
        // Delete asks for confirmation first, so the shown dialog's confirm button is clicked.
        TestUi.shownDialogWith(R.id.tv_dialog_confirm).findViewById(R.id.tv_dialog_confirm).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals(0, sessions(list).getCount());
        // Reopening the chat with the peer shows no rows, so deleting the session also removed its
        // message history.
        assertEquals(0, messages(chatWithPeer()).getAdapter().getCount());
    }
}
