/*
 * Drives the friend features end to end in Robolectric. A user is logged in the way the login
 * screen would leave him, and a translator's profile is opened. Each tap on its buttons is then
 * checked against the IM client's friend state and the test API server's store. loggedIn and
 * profile are shared helpers that GuideTest also calls, and profile returns only once the header
 * is visible, so clicks never land on a half-loaded screen. The last test stops the API server and
 * restarts it in a finally, so later tests still find it running.
 */
package com.obletro.stb.ui;

import static com.obletro.stb.ui.AccountTest.awaitFinish;
import static com.obletro.stb.ui.AccountTest.awaitToast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.auth.AuthService;
import com.netease.nimlib.sdk.friend.FriendService;
import com.netease.nimlib.sdk.msg.MessageBuilder;
import com.netease.nimlib.sdk.msg.MsgService;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.obletro.stb.AppTestRunner;
import com.obletro.stb.R;
import com.obletro.stb.TestUi;
import com.obletro.stb.entity.UserInfo;
import com.obletro.stb.manager.UserInfoManager;
import com.obletro.stb.ui.wangyi.P2PMessageActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.concurrent.Callable;

import server.ApiServer;
import server.TestAccounts;

/** Friends: adding and deleting a translator from the profile, and the names the IM service gives. */
@RunWith(AppTestRunner.class)
public class FriendTest {

    /** Logged in as LoginActivity leaves it: the session the server gave (with the NIM sig), and NIM. */
    static void loggedIn(String uid) {
        Gson gson = new Gson();
        // Round-tripping the server's login response through Gson maps it field by field onto a
        // UserInfo, so the saved session carries the same values, the IM signature included, that
        // a real login stores.
        UserInfo info = gson.fromJson(gson.toJson(TestAccounts.login(uid)), UserInfo.class);
        // The flag has to be set before saving, since UserInfoManager.isLogin is what the screens
        // check.
        info.setIsLogin(true);
        UserInfoManager.saveUserInfo(info);
        // The IM credentials come from the session just saved, so this call must follow
        // saveUserInfo.
        NIMClient.getService(AuthService.class).login(UserInfoManager.getNimLoginInfo());
    }

    /** The translator's profile, loaded. */
    static TranslatorInfoActivity<?> profile(String uid) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), TranslatorInfoActivity.class);
        intent.putExtra("tag", uid);
        intent.putExtra("type", "0");
        final TranslatorInfoActivity<?> info = Robolectric.buildActivity(TranslatorInfoActivity.class, intent).setup().get();
        // The loop polls until head_wrap is visible, because the profile fills in asynchronously
        // after setup returns.
        TestUi.until(new Callable<Boolean>() {
            public Boolean call() {
                return info.findViewById(R.id.head_wrap).getVisibility() == View.VISIBLE;
            }
        });
        return info;
    }

    private static FriendService friends() {
        return NIMClient.getService(FriendService.class);
    }

    @Test
    public void addsATranslatorAsFriendAndDeletesHim() {
        String me = TestAccounts.phoneUser("13900000001", "secret1");
        String anna = TestAccounts.translator("13900000002", "Anna Li");
        loggedIn(me);
        TranslatorInfoActivity<?> info = profile(anna);
        info.findViewById(R.id.ht_trans_info_add).performClick();
        awaitToast("Friend request sent");
        // Sending a request is not enough; isMyFriend stays false until the reply below is
        // received.
        assertFalse(friends().isMyFriend(anna));

        // This simulates the translator accepting, after which the IM client and the server store
        // must both hold the friendship in both directions.
        friends().receiveAddFriendReply(anna, true);
        assertTrue(friends().isMyFriend(anna));
        assertTrue(ApiServer.store().areFriends(me, anna) && ApiServer.store().areFriends(anna, me));

        // The profile is opened again so it reads the new friend state and shows the delete
        // button.
        info = profile(anna);
        assertEquals(View.VISIBLE, info.findViewById(R.id.delete_friends).getVisibility());
        info.findViewById(R.id.delete_friends).performClick();
        // Deleting takes two taps: the entry in the popup menu, then the positive button of the
        // confirmation dialog.
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.popup_friend_delete).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        awaitFinish(info);
        assertEquals("Friend deleted", TestUi.latestToast());
        assertFalse(friends().isMyFriend(anna));
        // On the server only the translator's side of the pair is checked after deletion.
        assertFalse(ApiServer.store().areFriends(anna, me));
    }

    @Test
    public void sessionsShowThePeersNameOrElseTheAccount() {
        String me = TestAccounts.phoneUser("13900000011", "secret1");
        String bob = TestAccounts.translator("13900000012", "Bob Wu");
        String nameless = TestAccounts.phoneUser("13900000013", "secret1");
        loggedIn(me);
        MsgService messages = NIMClient.getService(MsgService.class);
        // Both messages arrive before HomeActivity is built, so the recent list holds them on
        // first load. This sender has no display name, so his row must fall back to the account
        // id.
        messages.receiveMessage(MessageBuilder.createTextMessage(nameless, SessionTypeEnum.P2P, "hi"));
        messages.receiveMessage(MessageBuilder.createTextMessage(bob, SessionTypeEnum.P2P, "hello"));
        final HomeActivity<?> home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        home.findViewById(R.id.home_tab_2).performClick();
        // The recent list wraps its adapter in a HeaderViewListAdapter, so the wait counts only
        // the wrapped rows and ends at two sessions.
        TestUi.until(new Callable<Boolean>() {
            public Boolean call() {
                ListView list = (ListView) home.findViewById(R.id.list_recent);
                return list != null && list.getAdapter() != null
                        && ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter().getCount() == 2;
            }
        });
        ListView list = (ListView) home.findViewById(R.id.list_recent);
        // A list that was never measured and laid out has no child views, so getChildAt would
        // return null. A 1600-pixel height leaves room for both rows.
        list.measure(0, 0);
        list.layout(0, 0, 480, 1600);
        // Child indices count header views first, so the first session row sits at the header
        // count. The session whose message arrived last is expected at the top.
        int first = list.getHeaderViewsCount();
        assertEquals("Bob Wu", ((TextView) list.getChildAt(first).findViewById(R.id.recent_name)).getText().toString());
        assertEquals(nameless, ((TextView) list.getChildAt(first + 1).findViewById(R.id.recent_name)).getText().toString());

        // Tapping the row starts the chat, and the started intent is then built into a
        // P2PMessageActivity to check its title.
        list.performItemClick(list.getChildAt(first), first, 0);
        Intent chat = shadowOf(home).getNextStartedActivity();
        P2PMessageActivity<?> p2p = Robolectric.buildActivity(P2PMessageActivity.class, chat).setup().get();
        assertEquals("Bob Wu", ((TextView) p2p.findViewById(R.id.chat_name)).getText().toString());
        assertEquals(View.VISIBLE, p2p.findViewById(R.id.imv_userinfo).getVisibility());
    }

    @Test
    public void aRequestThatCantReachTheImServiceShowsANetworkError() throws Exception {
        String me = TestAccounts.phoneUser("13900000021", "secret1");
        String cara = TestAccounts.translator("13900000022", "Cara Xu");
        loggedIn(me);
        TranslatorInfoActivity<?> info = profile(cara);
        // With the API server down the add request fails. The finally restarts it even if the
        // toast never appears.
        ApiServer.stop();
        try {
            info.findViewById(R.id.ht_trans_info_add).performClick();
            awaitToast("Network error, please check your connection");
        } finally {
            ApiServer.start();
        }
        // Because the request never got through, a later acceptance must not make them friends.
        friends().receiveAddFriendReply(cara, true);
        assertFalse(friends().isMyFriend(cara));
    }
}
