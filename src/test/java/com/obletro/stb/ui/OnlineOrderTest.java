/*
 * Tests online (call) interpretation orders from both sides. As a customer, it publishes from the
 * release form, waits on the call screen and hangs up or cancels. As a translator, it receives an
 * invitation message and takes or refuses it. Server state is set up and checked through
 * TestAccounts; messages and calls go through the NIM SDK's message, auth and call services. After
 * each message or callback the main looper is idled, so the app's listeners run before the
 * assertions. Order-status polling is borrowed from OfflineOrderTest.
 */
package com.obletro.stb.ui;

import static com.obletro.stb.ui.AccountTest.awaitFinish;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.google.gson.Gson;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.RequestCallback;
import com.netease.nimlib.sdk.auth.AuthService;
import com.netease.nimlib.sdk.avchat.AVChatManager;
import com.netease.nimlib.sdk.msg.MessageBuilder;
import com.netease.nimlib.sdk.msg.MsgService;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.msg.model.CustomMessageConfig;
import com.netease.nimlib.sdk.msg.model.IMMessage;
import com.netease.nimlib.sdk.msg.model.QueryDirectionEnum;
import com.obletro.stb.AppTestRunner;
import com.obletro.stb.MyApplication;
import com.obletro.stb.R;
import com.obletro.stb.Screens;
import com.obletro.stb.TestUi;
import com.obletro.stb.entity.CustomAttachment;
import com.obletro.stb.entity.LanguageInfo;
import com.obletro.stb.entity.OrderInterInfo;
import com.obletro.stb.entity.UserInfo;
import com.obletro.stb.manager.SystemConfigManager;
import com.obletro.stb.manager.UserInfoManager;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;

import server.TestAccounts;

/** Online (phone) interpretation: the customer orders a call, a translator takes it and calls. */
@RunWith(AppTestRunner.class)
public class OnlineOrderTest {

    private final Screens screens = new Screens();

    @After
    public void closeScreens() {
        // Tears down each opened controller itself through pause, stop and destroy, then empties
        // the list so the next test starts with none.
        for (ActivityController<?> screen : screens.opened) {
            screen.pause().stop().destroy();
        }
        screens.opened.clear();
        // Hangs up any call left open, then cancels every queued Volley request (the filter
        // accepts all), so no late answer reaches the next test.
        AVChatManager.getInstance().hangUp(null);
        MyApplication.getInstance().getRequestQueue().cancelAll(new RequestQueue.RequestFilter() {
            public boolean apply(Request<?> request) {
                return true;
            }
        });
    }

    /** Signed in as LoginActivity leaves it (with NIM), as a customer ("1") or a translator ("2"). */
    private static String loggedIn(String uid, String role) {
        Gson gson = new Gson();
        // Serializes the server's login answer and reads it back as UserInfo, so fields map by
        // their JSON names. The role and the signed-in flag are then set on top.
        UserInfo info = gson.fromJson(gson.toJson(TestAccounts.login(uid)), UserInfo.class);
        info.setIsLogin(true);
        info.setRole(role);
        UserInfoManager.saveUserInfo(info);
        // The NIM login reads the credentials just saved, so it must come after saveUserInfo.
        NIMClient.getService(AuthService.class).login(UserInfoManager.getNimLoginInfo());
        return uid;
    }

    private static String customer(String phone) {
        return loggedIn(TestAccounts.phoneUser(phone, "secret1"), "1");
    }

    /** A certified translator, signed in on another phone; returns the uid. */
    private static String translator(String phone, String name) {
        String uid = TestAccounts.translator(phone, name);
        // Logs in on the server only; the device stays signed in as whoever loggedIn last set.
        TestAccounts.login(uid);
        return uid;
    }

    private static void awaitStatus(String orderId, String status) {
        OfflineOrderTest.awaitStatus(orderId, status);
    }

    /** The msgType of each order notice the signed-in account has sent to the peer, oldest first. */
    private static List<Integer> noticesTo(String peer) {
        final List<Integer> types = new ArrayList<Integer>();
        // Reads up to 100 messages newer than an empty anchor message in the P2P session with the
        // peer. Each message must carry a CustomAttachment, or the cast fails.
        NIMClient.getService(MsgService.class).queryMessageListEx(MessageBuilder.createEmptyMessage(peer, SessionTypeEnum.P2P, 0),
                QueryDirectionEnum.QUERY_NEW, 100, true).setCallback(new RequestCallback<List<IMMessage>>() {
            public void onSuccess(List<IMMessage> messages) {
                for (IMMessage message : messages) {
                    types.add(((CustomAttachment) message.getAttachment()).msgType);
                }
            }

            // A failed query adds nothing, so the caller sees an empty list.
            public void onFailed(int code) {
            }

            public void onException(Throwable e) {
            }
        });
        // Runs the callback on the main looper before returning, so the list is already filled.
        shadowOf(Looper.getMainLooper()).idle();
        return types;
    }

    /** The release form screens.opened from the interpretation tile of Home, with the balance loaded. */
    private OrderReleaseActivity<?> releaseForm() {
        HomeActivity<?> home = screens.open(HomeActivity.class, null);
        home.findViewById(R.id.interpretation_wrap).performClick();
        final OrderReleaseActivity<?> form = screens.open(OrderReleaseActivity.class, shadowOf(home).getNextStartedActivity());
        // accountInfo is loaded from the server, and tapping release checks the balance, so
        // callers wait for it first.
        TestUi.until(new Callable<Boolean>() {
            public Boolean call() {
                return form.accountInfo != null;
            }
        });
        return form;
    }

    @Test
    public void ordersACallFromHomeTalksToTheTranslatorWhoTookItAndGoesOnToRateHim() {
        String uid = customer("13800000601");
        // 100 is enough to publish; aLowBalanceLeadsToTheRechargeDialogAndPublishesNothing shows
        // that 3 is not.
        TestAccounts.deposit(uid, "100");
        String translator = translator("13800000602", "Wang");
        OrderReleaseActivity<?> form = releaseForm();
        form.findViewById(R.id.tv_release).performClick();
        awaitFinish(form);
        Intent next = shadowOf(form).getNextStartedActivity();
        assertEquals(OrderCallingActivity.class.getName(), next.getComponent().getClassName());
        // The call screen gets the whole order as a serialized OrderInterInfo, not just its id.
        String orderId = ((OrderInterInfo) next.getSerializableExtra("tag")).order_id;
        assertEquals("-1", TestAccounts.order(orderId, "order_status"));
        assertEquals("22", TestAccounts.order(orderId, "to_lang"));
        // The invitation went to the translator, who takes the order and calls.
        assertEquals(CustomAttachment.TYPE_ORDER_INVITE, (int) noticesTo(translator).get(0));

        final OrderCallingActivity<?> calling = screens.open(OrderCallingActivity.class, next);
        // The translator takes the order on the server first and only then calls; receiveCall must
        // report that the call arrived.
        assertEquals("0", TestAccounts.post(translator, "FanyiOrder/checkInOrder", "orderId", orderId).get("msg"));
        assertTrue(AVChatManager.getInstance().receiveCall(translator));
        // Advances the main looper by 600 ms so work delayed after the incoming call runs.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        awaitStatus(orderId, "102");
        TestUi.until(new Callable<Boolean>() {
            public Boolean call() {
                // The call screen shows the name of the translator who took the order.
                return "Wang".equals(((TextView) calling.findViewById(R.id.order_calling_username)).getText().toString());
            }
        });

        calling.findViewById(R.id.hangup).performClick();
        awaitFinish(calling);
        // Hanging up after a call ends the order with status "2" and moves on to rating, with the
        // order id as "tag".
        Intent appraise = shadowOf(calling).getNextStartedActivity();
        assertEquals(UserAppraiseActivity.class.getName(), appraise.getComponent().getClassName());
        assertEquals(orderId, appraise.getStringExtra("tag"));
        assertEquals("2", TestAccounts.order(orderId, "order_status"));
        assertEquals(translator, TestAccounts.order(orderId, "accept_user"));
    }

    @Test
    public void afterASwapTheLanguagePickedOnTheLeftIsShownThereAndOrderedFrom() {
        String uid = customer("13800000641");
        TestAccounts.deposit(uid, "100");
        translator("13800000642", "Wang");
        OrderReleaseActivity<?> form = releaseForm();
        // Records the from side's text before the swap; after the swap and a pick for the to side,
        // the from side must still show it.
        String chinese = ((TextView) form.findViewById(R.id.tv_release_from)).getText().toString();
        form.findViewById(R.id.iv_release_switch).performClick();
        form.findViewById(R.id.tv_release_to).performClick();
        // Language 25 comes from the loaded config so the result carries a real LanguageInfo.
        LanguageInfo picked = SystemConfigManager.get().getLanguageById("25");
        shadowOf(form).receiveResult(shadowOf(form).getNextStartedActivityForResult().intent, Activity.RESULT_OK,
                new Intent().putExtra("tag", picked));
        assertEquals(picked.getName(form.getResources().getConfiguration()), ((TextView) form.findViewById(R.id.tv_release_to)).getText().toString());
        assertEquals(chinese, ((TextView) form.findViewById(R.id.tv_release_from)).getText().toString());
        form.findViewById(R.id.tv_release).performClick();
        awaitFinish(form);
        String orderId = ((OrderInterInfo) shadowOf(form).getNextStartedActivity().getSerializableExtra("tag")).order_id;
        // After the swap, the language picked for the to view is sent as from_lang, and the
        // unchanged side becomes to_lang.
        assertEquals("25", TestAccounts.order(orderId, "from_lang"));
        assertEquals("18", TestAccounts.order(orderId, "to_lang"));
    }

    @Test
    public void homeShortcutResumesTheCallScreenOfTheOrderInProgress() {
        String uid = customer("13800000611");
        TestAccounts.deposit(uid, "100");
        // Publishes directly on the server so Home finds an order in progress when it opens.
        Map<?, ?> data = (Map<?, ?>) TestAccounts.post(uid, "UserOrder/pushOrder", "fromLang", "18", "toLang", "22",
                "grade", "1").get("data");
        final HomeActivity<?> home = screens.open(HomeActivity.class, null);
        TestUi.until(new Callable<Boolean>() {
            public Boolean call() {
                return home.findViewById(R.id.interpretation_order_wrap).getVisibility() == View.VISIBLE;
            }
        });
        home.findViewById(R.id.interpretation_order_wrap).performClick();
        Intent resume = shadowOf(home).getNextStartedActivity();
        assertEquals(OrderCallingActivity.class.getName(), resume.getComponent().getClassName());
        // The shortcut passes the whole order, and its id must match the one the server returned.
        assertEquals(data.get("order_id"), ((OrderInterInfo) resume.getSerializableExtra("tag")).order_id);
    }

    @Test
    public void aLowBalanceLeadsToTheRechargeDialogAndPublishesNothing() {
        String uid = customer("13800000621");
        // 3 is too little to publish.
        TestAccounts.deposit(uid, "3");
        OrderReleaseActivity<?> form = releaseForm();
        form.findViewById(R.id.tv_release).performClick();
        // Both dialogs are read as fields of the form; confirming the balance dialog opens the
        // recharge dialog.
        assertTrue(form.balanceDialog.isShowing());
        form.balanceDialog.findViewById(R.id.tv_dialog_confirm).performClick();
        assertTrue(form.rechargeDialog.isShowing());
        assertTrue(TestAccounts.ordersOf(uid).isEmpty());
    }

    @Test
    public void cancellingWhileWaitingCancelsTheOrderAndTellsTheInvitedTranslators() {
        String uid = customer("13800000631");
        TestAccounts.deposit(uid, "100");
        String translator = translator("13800000632", "Li");
        OrderReleaseActivity<?> form = releaseForm();
        form.findViewById(R.id.tv_release).performClick();
        awaitFinish(form);
        OrderCallingActivity<?> calling = screens.open(OrderCallingActivity.class, shadowOf(form).getNextStartedActivity());
        // Hanging up before anyone takes the order asks for confirmation; confirming cancels the
        // order.
        calling.findViewById(R.id.hangup).performClick();
        TestUi.shownDialogWith(R.id.tv_dialog_confirm).findViewById(R.id.tv_dialog_confirm).performClick();
        awaitFinish(calling);
        assertEquals("0", TestAccounts.order(TestAccounts.ordersOf(uid).get(0), "order_status"));
        // The translator received the invite and then the cancel, in that order.
        assertEquals(Arrays.asList(CustomAttachment.TYPE_ORDER_INVITE, CustomAttachment.TYPE_ORDER_CANCEL), noticesTo(translator));
    }

    /**
     * The invitation of the customer's new order as it reaches the signed-in translator (the
     * message the customer's app sends), and the call screen NimManager opens for it.
     */
    private OrderCallingActivity<?> invited(String customer) {
        Gson gson = new Gson();
        // Publishes on the server, then delivers the invitation to this device as if the
        // customer's app had sent it.
        Map<?, ?> data = (Map<?, ?>) TestAccounts.post(customer, "UserOrder/pushOrder", "fromLang", "18", "toLang", "22",
                "grade", "1").get("data");
        CustomAttachment invite = new CustomAttachment();
        // Converts the server's order map into OrderInterInfo through Gson, since the attachment
        // carries the typed object.
        invite.orderInterInfo = gson.fromJson(gson.toJson(data.get("order")), OrderInterInfo.class);
        NIMClient.getService(MsgService.class).receiveMessage(MessageBuilder.createCustomMessage(customer, SessionTypeEnum.P2P,
                "invite", invite, new CustomMessageConfig()));
        shadowOf(Looper.getMainLooper()).idle();
        // The app opens the call screen from the application context, so the intent is read from
        // the application's shadow, not from any activity.
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(OrderCallingActivity.class.getName(), intent.getComponent().getClassName());
        return screens.open(OrderCallingActivity.class, intent);
    }

    private static String orderingCustomer(String phone) {
        // Signs the customer in on the server only and funds the order with 100, so the device is
        // free to be signed in as the translator.
        String uid = TestAccounts.phoneUser(phone, "secret1");
        TestAccounts.login(uid);
        TestAccounts.deposit(uid, "100");
        return uid;
    }

    @Test
    public void translatorTakesAnInvitationCallsTheCustomerAndSeesWhatHeEarned() {
        String customer = orderingCustomer("13800000701");
        String translator = loggedIn(TestAccounts.translator("13800000702", "Zhao"), "2");
        final OrderCallingActivity<?> calling = invited(customer);
        String orderId = TestAccounts.ordersOf(customer).get(0);
        // An invited translator sees the take and refuse buttons.
        assertEquals(View.VISIBLE, calling.findViewById(R.id.trans_deal_wrap).getVisibility());
        calling.findViewById(R.id.trans_pick_up).performClick();
        awaitStatus(orderId, "102");
        assertEquals(translator, TestAccounts.order(orderId, "accept_user"));

        calling.findViewById(R.id.hangup).performClick();
        TestUi.until(new Callable<Boolean>() {
            public Boolean call() {
                // Waits for the dialog showing the call time before checking that the order
                // reached status "2".
                return TestUi.shownDialogWith(R.id.tv_order_dialog_time) != null;
            }
        });
        assertEquals("2", TestAccounts.order(orderId, "order_status"));
        TestUi.shownDialogWith(R.id.tv_order_dialog_time).findViewById(R.id.tv_dialog_confirm).performClick();
        assertTrue(calling.isFinishing());
    }

    @Test
    public void aRefusedInvitationIsNotOfferedAgainAndATakenOneClosesTheOtherTranslatorsScreen() {
        final String customer = orderingCustomer("13800000711");
        final String translator = loggedIn(TestAccounts.translator("13800000712", "Sun"), "2");
        OrderCallingActivity<?> calling = invited(customer);
        final String orderId = TestAccounts.ordersOf(customer).get(0);
        // The translator refuses the invitation, which closes the call screen.
        calling.findViewById(R.id.trans_hang_up).performClick();
        assertTrue(calling.isFinishing());
        // Cancelled and offered again by the customer's app, the order goes to the others only.
        TestUi.until(new Callable<Boolean>() {
            public Boolean call() {
                TestAccounts.post(customer, "UserOrder/cancleOrder", "orderId", orderId);
                Map<?, ?> data = (Map<?, ?>) TestAccounts.post(customer, "userOrder/resetOrder", "orderId", orderId).get("data");
                // Each try cancels and resets the order. The loop ends once the server's callUsers
                // list no longer contains the translator's uid.
                return !data.get("callUsers").toString().contains(translator);
            }
        });

        calling = invited(customer);
        CustomAttachment taken = new CustomAttachment();
        // A notice that the order was taken needs only its type; no order data is attached.
        taken.msgType = CustomAttachment.TYPE_ORDER_CHECKED;
        NIMClient.getService(MsgService.class).receiveMessage(MessageBuilder.createCustomMessage(customer, SessionTypeEnum.P2P,
                null, taken, new CustomMessageConfig()));
        shadowOf(Looper.getMainLooper()).idle();
        // The open invitation screen must close and tell the translator the order is already
        // taken.
        assertTrue(calling.isFinishing());
        assertEquals("This order has already been taken.", TestUi.latestToast());
    }
}
