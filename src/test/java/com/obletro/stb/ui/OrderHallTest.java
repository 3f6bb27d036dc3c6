/*
 * Drives the translator's home screen under Robolectric against the test server behind
 * TestAccounts. Each test first sets up orders and a certified, signed-in translator by posting to
 * the server, then opens HomeActivity (or the older TranslatorOrderActivity) and taps through the
 * hall's tabs, rows and dialogs. Rows are found by title, and each customer's order is titled with
 * his own phone number, so every test's order is distinct. Tab contents arrive asynchronously, so
 * helpers poll with TestUi.until before touching a row. Results are checked both on screen
 * (toasts, rows) and on the server (order status, accepters, heartbeat, bills).
 */
package com.obletro.stb.ui;

import static com.obletro.stb.ui.AccountTest.awaitToast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.EditText;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.obletro.stb.AppTestRunner;
import com.obletro.stb.IntentKey;
import com.obletro.stb.MyApplication;
import com.obletro.stb.R;
import com.obletro.stb.Screens;
import com.obletro.stb.TestUi;
import com.obletro.stb.entity.CheckInOrderInfo;
import com.obletro.stb.entity.OrderInterInfo;
import com.obletro.stb.entity.UserInfo;
import com.obletro.stb.manager.UserInfoManager;
import com.tencent.android.tpush.XGPushManager;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;

import server.TestAccounts;

/** The translator's order hall (take an order, withdraw) and settlement (ask for the rest). */
@RunWith(AppTestRunner.class)
public class OrderHallTest {

    /**
     * Holds every controller opened through home() or screens.open, so closeScreens can close them
     * after each test.
     */
    private final Screens screens = new Screens();

    @After
    public void closeScreens() {
        screens.close();
    }

    /** A translator certified for accompany, written and guide orders, signed in on this phone. */
    static String translator(String phone) {
        String uid = TestAccounts.translator(phone, "Tom");
        // Certifies the uid on the server for each of the three service codes before the app-side
        // sign-in below.
        for (String service : new String[] {"serviceAc", "serviceTr", "serviceTo"}) {
            TestAccounts.certify(uid, service);
        }
        UserInfo info = AccountTest.loggedIn(uid);
        // The role fields are set to "2" on the locally held user info and saved back through
        // UserInfoManager, so the app opens with this role whatever the sign-in returned.
        info.setRole("2");
        info.setAuthRole("2");
        UserInfoManager.saveUserInfo(info);
        return uid;
    }

    /** A customer on another phone who published an accompany order titled with his phone; returns the order. */
    private static String customersOrder(String phone) {
        // Logs the customer in through TestAccounts only. The tests call this before translator(),
        // whose AccountTest.loggedIn then sets the app's signed-in user.
        String customer = TestAccounts.phoneUser(phone, "secret1");
        TestAccounts.login(customer);
        return published(customer, phone);
    }

    /** An order as OfflineOrderTest.published, titled so that its row can be found in the hall. */
    private static String published(String customer, String title) {
        // Every field but the title is fixed. The order id is read from the "order_id" entry of
        // the answer's "data" map, and the title is what row() later matches.
        return (String) ((Map<?, ?>) TestAccounts.post(customer, "OfflineOrder/pushOrder", "title", title,
                "fromLang", "22", "toLang", "18", "startTime", "1900000000", "serviceTime", "172800.0",
                "destination", "1001", "areas", "1", "sex", "0", "offType", "1", "car", "-1").get("data")).get("order_id");
    }

    private HomeActivity<?> home() {
        // setup() takes the activity through create, start and resume, so the hall is already
        // loading when this returns; the controller is recorded for closing.
        ActivityController<HomeActivity> controller = Robolectric.buildActivity(HomeActivity.class).setup();
        screens.opened.add(controller);
        return controller.get();
    }

    static ListAdapter rows(HomeActivity<?> home) {
        // The list has header views, so its adapter is a HeaderViewListAdapter. The wrapped
        // adapter's position 0 holds the row with the tab buttons, and later positions hold
        // orders.
        return ((HeaderViewListAdapter) list(home).getAdapter()).getWrappedAdapter();
    }

    static ListView list(HomeActivity<?> home) {
        return (ListView) home.findViewById(R.id.listview);
    }

    /** The hall's tab (its view's id), once it shows the order with this title: its row. */
    private static View tab(final HomeActivity<?> home, int tab, final String title) {
        // Row 0 is inflated afresh (null convertView) only to reach and click the tab button
        // inside it.
        rows(home).getView(0, null, list(home)).findViewById(tab).performClick();
        TestUi.until(new Callable<Boolean>() {
            public Boolean call() {
                return row(home, title) != null;
            }
        });
        // Looked up again rather than kept from the poll, because each getView call inflates a new
        // view.
        return row(home, title);
    }

    private static View accompanyTab(HomeActivity<?> home, String title) {
        return tab(home, R.id.accompany_trans_wrap, title);
    }

    private static View row(HomeActivity<?> home, String title) {
        // Starts at 1 to skip the tab-button row. rows(home) is fetched anew on every pass, and
        // null is returned when no title matches.
        for (int i = 1; i < rows(home).getCount(); i++) {
            View row = rows(home).getView(i, null, list(home));
            // The free tab's placeholder row has no title (nor a view once the tab changed).
            if (row != null && row.findViewById(R.id.title) != null
                    && title.equals(((TextView) row.findViewById(R.id.title)).getText().toString())) {
                return row;
            }
        }
        return null;
    }

    /** Taps accept on the order and offers this price a day for eight hours. */
    private static void accept(View row, String price) {
        // The accept dialog is found by its confirm button's id, and the price is typed with hours
        // fixed at 8 before confirming.
        row.findViewById(R.id.accept).performClick();
        android.app.Dialog dialog = TestUi.shownDialogWith(R.id.comfrim);
        ((EditText) dialog.findViewById(R.id.trans_manual_price)).setText(price);
        ((EditText) dialog.findViewById(R.id.trans_manual_time)).setText("8");
        dialog.findViewById(R.id.comfrim).performClick();
    }

    @Test
    public void theHallShowsACustomersOrderWhichTheTranslatorTakes() {
        // The order is published before the translator signs in, so the hall that home() loads
        // already lists it.
        String orderId = customersOrder("13800001301");
        String uid = translator("13800001302");
        HomeActivity<?> home = home();
        accept(accompanyTab(home, "13800001301"), "300");
        awaitToast(home.getString(R.string.user_home_order_offline_dialog_hint));
        assertEquals("104", TestAccounts.order(orderId, "order_status"));
        // getAccepterUsers is posted as the order's owner, whose uid is read from the order
        // itself; the first accepter must be this translator.
        Map<?, ?> seen = (Map<?, ?>) TestAccounts.post(TestAccounts.order(orderId, "user_id"),
                "OfflineOrder/getAccepterUsers", "orderId", orderId).get("data");
        assertEquals(uid, ((Map<?, ?>) ((List<?>) seen.get("accepters")).get(0)).get("accept_user"));
    }

    @Test
    public void anOfferWithCentsIsSentAsTyped() {
        String orderId = customersOrder("13800001303");
        String uid = translator("13800001304");
        HomeActivity<?> home = home();
        // A price with a decimal part, 300.5, still goes through the dialog, and the accepter list
        // then holds exactly this translator.
        accept(accompanyTab(home, "13800001303"), "300.5");
        awaitToast(home.getString(R.string.user_home_order_offline_dialog_hint));
        assertEquals(java.util.Arrays.asList(uid), TestAccounts.accepters(orderId));
    }

    @Test
    public void theGuideTabsRowsStayDrawnWhileTheFreeTabLoads() {
        String customer = TestAccounts.phoneUser("13800001305", "secret1");
        TestAccounts.login(customer);
        TestAccounts.post(customer, "TourOrder/pushOrder", "title", "13800001305", "fromLang", "22", "startTime", "1900000000",
                "serviceTime", "172800.0", "destination", "1001", "sex", "0", "car", "-1", "peopleNum", "2", "name", "Zhang Wei", "phone", "13912345678");
        String uid = translator("13800001306");
        // Registers the translator for the free tab's languages before the hall opens.
        TestAccounts.post(uid, "ServiceAuth/freeAuth", "lang_1", "18", "lang_2", "22");
        HomeActivity<?> home = home();
        tab(home, R.id.guide_trans_wrap, "13800001305");
        // Switches to the free tab as soon as the guide row is found. The assertion below runs
        // without waiting, so it checks the list before the free tab's answer arrives.
        rows(home).getView(0, null, list(home)).findViewById(R.id.free_trans_wrap).performClick();
        // The list draws the rows it holds again before the free tab's answer comes.
        assertTrue(row(home, "13800001305") != null);
    }

    @Test
    public void aTranslatorWithdrawsHisRegistrationFromTheHall() {
        String orderId = customersOrder("13800001311");
        String uid = translator("13800001312");
        // Registers on the order through the server first, so the hall's accept button reads
        // cancel_reg and a tap withdraws through the confirm dialog.
        assertEquals("0", TestAccounts.post(uid, "FanyiOrder/checkInOrder", "orderId", orderId, "dailyWage", "300").get("msg"));
        HomeActivity<?> home = home();
        View accept = accompanyTab(home, "13800001311").findViewById(R.id.accept);
        assertEquals(home.getString(R.string.cancel_reg), ((TextView) accept).getText().toString());
        accept.performClick();
        TestUi.shownDialogWith(R.id.tv_dialog_confirm).findViewById(R.id.tv_dialog_confirm).performClick();
        awaitToast(home.getString(R.string.order_cancel_register_success));
        // Withdrawing the only registration leaves the order at status "-1" with no accepters.
        assertEquals("-1", TestAccounts.order(orderId, "order_status"));
        assertTrue(TestAccounts.accepters(orderId).isEmpty());
    }

    @Test
    public void anOrderWhoseCustomerPickedATranslatorLeavesTheHallAndCantBeTakenOrWithdrawn() {
        String taken = customersOrder("13800001321");
        String customer = TestAccounts.order(taken, "user_id");
        String other = TestAccounts.translator("13800001322", "Ann");
        TestAccounts.login(other);
        TestAccounts.post(other, "FanyiOrder/checkInOrder", "orderId", taken, "dailyWage", "300");
        // The customer picks the other translator for this order. A second order from the same
        // customer, titled "open", is the one left for this translator to accept.
        TestAccounts.post(customer, "OfflineOrder/selectAcceptUser", "orderId", taken, "acceptUser", other);
        String open = published(customer, "open");
        String uid = translator("13800001323");
        HomeActivity<?> home = home();
        accept(accompanyTab(home, "open"), "280");
        // Checked once the accompany tab has shown the "open" row, so the picked order's absence
        // is not just an unloaded list.
        assertNull(row(home, "13800001321"));
        awaitToast(home.getString(R.string.user_home_order_offline_dialog_hint));
        assertEquals("104", TestAccounts.order(open, "order_status"));
        assertEquals(java.util.Arrays.asList(other), TestAccounts.accepters(taken));
        // 105103: the order is taken.
        assertEquals("105103", TestAccounts.post(uid, "FanyiOrder/checkInOrder", "orderId", taken, "dailyWage", "250").get("msg"));
        // The picked translator also gets 105103 when withdrawing, and the order ends at status
        // "105".
        assertEquals("105103", TestAccounts.post(other, "offlineOrder/cancleReg", "orderId", taken).get("msg"));
        assertEquals("105", TestAccounts.order(taken, "order_status"));
    }

    @Test
    public void anOrderPushSwitchesTheHallToItsTab() {
        customersOrder("13800001331");
        String uid = translator("13800001332");
        // Opens push for the translator's uid, then delivers an order-tagged push to the app. The
        // test passes once the row appears, with no tab tapped by hand.
        MyApplication.getInstance().xgManager.openPush(uid);
        final HomeActivity<?> home = home();
        XGPushManager.pushNotifaction(MyApplication.getInstance(), uid, "Order", "A new order",
                "{\"tag\":\"order\",\"orderType\":\"3\"}");
        TestUi.until(new Callable<Boolean>() {
            public Boolean call() {
                return row(home, "13800001331") != null;
            }
        });
    }

    /** The customer picks the translator who took the order and pays it (600) from the balance. */
    private static void pickAndPay(String orderId, String translator) {
        // The 1000 deposit covers the 600 paid in cash from the balance. After the pick and the
        // payment, the order must be at status "106".
        String customer = TestAccounts.order(orderId, "user_id");
        TestAccounts.deposit(customer, "1000");
        TestAccounts.post(customer, "OfflineOrder/selectAcceptUser", "orderId", orderId, "acceptUser", translator);
        TestAccounts.post(customer, "Pay/payOffline", "orderSn", orderId, "type", "0", "pay", "0", "cash", "600");
        assertEquals("106", TestAccounts.order(orderId, "order_status"));
    }

    /** From the settlement tab, asks for this amount (in the dialog's field of this id) for the first order to settle. */
    private static void askForTheRest(final HomeActivity<?> home, final int field, String amount) {
        // home_tab_1 switches the home screen to the settlement tab.
        home.findViewById(R.id.home_tab_1).performClick();
        TestUi.until(new Callable<Boolean>() {
            public Boolean call() {
                // The hall's list has the same id: wait for the settlement tab's rows.
                ListView bills = (ListView) home.findViewById(R.id.list_view);
                // The wait needs a first row with a settlement button, so the hall's rows or an
                // empty list don't end it.
                return bills != null && bills.getAdapter().getCount() > 0
                        && bills.getAdapter().getView(0, null, bills).findViewById(R.id.settlement) != null;
            }
        });
        ListView bills = (ListView) home.findViewById(R.id.list_view);
        // Which dialog opens depends on the order, so the caller names the amount field:
        // other_money for accompany orders, left_money for written ones.
        bills.getAdapter().getView(0, null, bills).findViewById(R.id.settlement).performClick();
        TestUi.until(new Callable<Boolean>() {
            public Boolean call() {
                return TestUi.shownDialogWith(field) != null;
            }
        });
        android.app.Dialog dialog = TestUi.shownDialogWith(field);
        ((EditText) dialog.findViewById(field)).setText(amount);
        dialog.findViewById(R.id.confirm).performClick();
        // The off_trans_take_pay2 toast marks that the request was sent.
        awaitToast(home.getString(R.string.off_trans_take_pay2));
    }

    @Test
    public void theTranslatorAsksForTheRestOfAPaidOrderAndTheCustomersHeartbeatBringsIt() {
        String orderId = customersOrder("13800001341");
        String uid = translator("13800001342");
        TestAccounts.post(uid, "FanyiOrder/checkInOrder", "orderId", orderId, "dailyWage", "300");
        pickAndPay(orderId, uid);
        askForTheRest(home(), R.id.other_money, "200");
        // The customer's heartbeat carries the request under launchPay, with this order's id and
        // the 200 asked for.
        Map<?, ?> heartbeat = (Map<?, ?>) TestAccounts.post(TestAccounts.order(orderId, "user_id"), "User/heartbeat").get("data");
        Map<?, ?> invite = (Map<?, ?>) heartbeat.get("launchPay");
        assertEquals(orderId, invite.get("orderId"));
        assertEquals("200", invite.get("otherMoney"));
    }

    @Test
    public void onlyThePaidOrdersATranslatorServesAreToSettleAndOnlyHeAsksForTheRest() {
        String paid = customersOrder("13800001351");
        String unpaid = customersOrder("13800001352");
        String uid = translator("13800001353");
        String other = TestAccounts.translator("13800001354", "Ann");
        TestAccounts.login(other);
        // Both translators register on the paid order, and only uid on the unpaid one. uid is then
        // picked on both, but only the first is paid.
        TestAccounts.post(uid, "FanyiOrder/checkInOrder", "orderId", paid, "dailyWage", "300");
        TestAccounts.post(other, "FanyiOrder/checkInOrder", "orderId", paid, "dailyWage", "320");
        TestAccounts.post(uid, "FanyiOrder/checkInOrder", "orderId", unpaid, "dailyWage", "300");
        pickAndPay(paid, uid);
        TestAccounts.post(TestAccounts.order(unpaid, "user_id"), "OfflineOrder/selectAcceptUser", "orderId", unpaid, "acceptUser", uid);
        // uid's bills list exactly the paid order, and the translator who registered without being
        // picked has none.
        List<?> bills = (List<?>) TestAccounts.post(uid, "order/getBillingOrders").get("data");
        assertEquals(1, bills.size());
        assertEquals(paid, ((Map<?, ?>) bills.get(0)).get("order_id"));
        assertTrue(((List<?>) TestAccounts.post(other, "order/getBillingOrders").get("data")).isEmpty());
        // Both requests are refused with 100100: one from a translator who was not picked, and one
        // on an order that was picked but not paid.
        assertEquals("100100", TestAccounts.post(other, "OfflineOrder/launchPayInvite", "orderId", paid, "otherMoney", "50").get("msg"));
        assertEquals("100100", TestAccounts.post(uid, "OfflineOrder/launchPayInvite", "orderId", unpaid, "otherMoney", "50").get("msg"));
    }

    @Test
    public void aGuideTakesATourOrderFromTheHallAndAsksForTheRestOnceItIsPaid() {
        String customer = TestAccounts.phoneUser("13800001361", "secret1");
        TestAccounts.login(customer);
        TestAccounts.deposit(customer, "1000");
        String orderId = (String) ((Map<?, ?>) TestAccounts.post(customer, "TourOrder/pushOrder", "title", "13800001361",
                "fromLang", "22", "startTime", "1900000000", "serviceTime", "172800.0", "destination", "1001",
                "sex", "0", "car", "-1", "peopleNum", "2", "name", "Zhang Wei", "phone", "13912345678").get("data")).get("order_id");
        String uid = translator("13800001362");
        HomeActivity<?> home = home();
        accept(tab(home, R.id.guide_trans_wrap, "13800001361"), "500");
        awaitToast(home.getString(R.string.user_home_order_offline_dialog_hint));
        TestAccounts.post(customer, "TourOrder/selectAcceptUser", "orderId", orderId, "acceptUser", uid);
        // The full 1000 deposit is paid in cash through payOrderPrev. The order is then at "106",
        // and the guide's request for 80 more is answered with "0" and reaches the customer's pay
        // invite.
        TestAccounts.post(customer, "Pay/payOrderPrev", "orderSn", orderId, "type", "0", "pay", "0", "cash", "1000");
        assertEquals("106", TestAccounts.order(orderId, "order_status"));
        assertEquals("0", TestAccounts.post(uid, "TourOrder/launchPayInvite", "orderId", orderId, "otherMoney", "80").get("msg"));
        assertEquals("7", TestAccounts.payInvite(customer).get("orderType"));
    }

    @Test
    public void aWrittenOrderIsTakenFromTheHallAtTheTranslatorsPriceAndSettledOncePaid() {
        String customer = TestAccounts.phoneUser("13800001371", "secret1");
        TestAccounts.login(customer);
        // The 300 deposit matches both the template price set below and the cash paid later.
        TestAccounts.deposit(customer, "300");
        String orderId = WrittenOrderTest.published(customer);
        String uid = translator("13800001372");
        // Sets the translator's written price template. The accept dialog is expected to prefill
        // its price with 300, and this is polled for because the price may arrive after the dialog
        // shows.
        TestAccounts.post(uid, "ServiceAuth/setTemplateTr", "trCost", "300", "trNum", "1000", "trDesc", "Certified");
        HomeActivity<?> home = home();
        // tab() looks for the written order's row by the title "Certificate".
        tab(home, R.id.written_trans_wrap, "Certificate").findViewById(R.id.accept).performClick();
        final android.app.Dialog dialog = TestUi.shownDialogWith(R.id.char_num);
        TestUi.until(new Callable<Boolean>() {
            public Boolean call() {
                return "300".equals(((EditText) dialog.findViewById(R.id.price)).getText().toString());
            }
        });
        ((EditText) dialog.findViewById(R.id.char_num)).setText("1000");
        // Only the character count is typed; the price stays as prefilled.
        dialog.findViewById(R.id.comfrim).performClick();
        awaitToast(home.getString(R.string.user_home_order_offline_dialog_hint));
        assertEquals(java.util.Arrays.asList(uid), TestAccounts.accepters(orderId));
        TestAccounts.post(customer, "WrittenOrder/selectAcceptUser", "orderId", orderId, "acceptUser", uid);
        TestAccounts.post(customer, "Pay/payOrderPrev", "orderSn", orderId, "type", "0", "pay", "0", "cash", "300");
        // 105103: the order is taken; a hired translator no longer withdraws.
        assertEquals("105103", TestAccounts.post(uid, "WrittenOrder/cancleReg", "orderId", orderId).get("msg"));
        // A written order's settlement dialog uses left_money. The resulting invite must carry
        // orderType "5" and otherMoney "50".
        askForTheRest(home, R.id.left_money, "50");
        assertEquals("5", TestAccounts.payInvite(customer).get("orderType"));
        assertEquals("50", TestAccounts.payInvite(customer).get("otherMoney"));
    }

    /** The ids of the orders of this type the hall lists to the translator. */
    private static List<Object> hall(String uid, String type) {
        // Reads one type's hall straight from the server at offset 0 and keeps only the order ids,
        // in the order received.
        List<Object> ids = new ArrayList<Object>();
        for (Object order : (List<?>) TestAccounts.post(uid, "Order/getCanAcceptOrder", "orderType", type, "start", "0").get("data")) {
            ids.add(((Map<?, ?>) order).get("order_id"));
        }
        return ids;
    }

    private static Object posted(String customer, String endpoint, String... params) {
        // Posts the name-value pairs to the endpoint as the customer and returns the new order's
        // id from the answer's data map.
        return ((Map<?, ?>) TestAccounts.post(customer, endpoint, params).get("data")).get("order_id");
    }

    @Test
    public void theHallListsFreeRequestsInHisFreeLanguagesAndCallsNotMeantForSomeoneElse() {
        String customer = TestAccounts.phoneUser("13800001381", "secret1");
        TestAccounts.login(customer);
        TestAccounts.deposit(customer, "100");
        String uid = translator("13800001382");
        String other = TestAccounts.translator("13800001383", "Ann");
        // Of the two free requests, only the one in these registered languages is expected in the
        // hall. Of the two calls, only the one without inviteUser is expected.
        TestAccounts.post(uid, "ServiceAuth/freeAuth", "lang_1", "18", "lang_2", "22");
        Object english = posted(customer, "FreeOrder/pushOrder", "fromLang", "18", "toLang", "22", "text", "你好");
        posted(customer, "FreeOrder/pushOrder", "fromLang", "18", "toLang", "25", "text", "你好");
        Object call = posted(customer, "UserOrder/pushOrder", "fromLang", "18", "toLang", "22", "grade", "1");
        posted(customer, "UserOrder/pushOrder", "fromLang", "18", "toLang", "22", "grade", "1", "inviteUser", other);
        assertEquals(java.util.Arrays.asList(english), hall(uid, "6"));
        assertEquals(java.util.Arrays.asList(call), hall(uid, "1"));
        // The customer's own hall of type "1" is empty, even though he published calls.
        assertEquals("[]", String.valueOf(hall(customer, "1")));
    }

    @Test
    public void theOlderHallKeepsEachTabsOrderTypeWhenItIsRecreated() {
        translator("13800001401");
        ActivityController<TranslatorOrderActivity> hall = Robolectric.buildActivity(TranslatorOrderActivity.class).setup();
        screens.opened.add(hall);
        // recreate() destroys and rebuilds the activity, so the fragments read below are the
        // rebuilt ones and each must still carry its ORDER_TYPE argument.
        hall.recreate();
        List<String> types = new ArrayList<String>();
        for (Fragment page : hall.get().getSupportFragmentManager().getFragments()) {
            types.add(page.getArguments().getString(IntentKey.ORDER_TYPE));
        }
        // Sorted so the check does not depend on the fragment manager's order; exactly two pages,
        // with types 1 and 3, are expected.
        Collections.sort(types);
        assertEquals("[1, 3]", types.toString());
    }

    @Test
    public void theOlderHallsTalkTabShowsATalkOrderWhoseLabelsThisPhoneHasNot() {
        String customer = TestAccounts.phoneUser("13800001404", "secret1");
        TestAccounts.login(customer);
        TestAccounts.post(customer, "ChatOrder/pushOrder", "labels", "1");
        translator("13800001405");
        ActivityController<TranslatorOrderActivity> hall = Robolectric.buildActivity(TranslatorOrderActivity.class).setup();
        screens.opened.add(hall);
        hall.get().findViewById(R.id.talk_trans_wrap).performClick();
        // Runs pending main-looper work so the talk tab's page is added before the fragments are
        // scanned.
        ShadowLooper.idleMainLooper();
        Fragment talk = null;
        for (Fragment page : hall.get().getSupportFragmentManager().getFragments()) {
            // The talk page is the one whose ORDER_TYPE argument is "4".
            if ("4".equals(page.getArguments().getString(IntentKey.ORDER_TYPE))) {
                talk = page;
            }
        }
        final ListView rows = (ListView) talk.getView().findViewById(R.id.fragment_list_pull_listview);
        // Waits for one row, then checks that its language label reads "Talk".
        GuideTest.awaitRows(rows, 1);
        assertEquals("Talk", ((TextView) GuideTest.row(rows, 0).findViewById(R.id.tv_order_item_lang)).getText().toString());
    }

    @Test
    public void theRoundButtonEndsTheRingingOfACallTakenInTheOlderHall() {
        translator("13800001402");
        // The order is built locally rather than published, and reaches OrderReadyTransActivity as
        // the "tag" extra.
        CheckInOrderInfo order = new CheckInOrderInfo();
        order.setOrderType("1");
        order.setPrice("15");
        order.setPhone("13800001403");
        order.setFromLang("18");
        order.setToLang("22");
        OrderReadyTransActivity<?> ringing = screens.open(OrderReadyTransActivity.class,
                new Intent().putExtra("tag", order).putExtra("tag_action ", false));
        // Tapping the round start button must finish the ringing screen.
        ringing.findViewById(R.id.iv_order_start_trans).performClick();
        assertTrue(ringing.isFinishing());
    }

    @Test
    public void anOnlineCallTakenInTheHallCallsTheCustomerAsAnInvitationDoes() {
        String customer = TestAccounts.phoneUser("13800001391", "secret1");
        TestAccounts.login(customer);
        TestAccounts.deposit(customer, "100");
        Object call = posted(customer, "UserOrder/pushOrder", "fromLang", "18", "toLang", "22", "grade", "1");
        translator("13800001392");
        final HomeActivity<?> home = home();
        // Switches the hall to the tab reached through real_trans_wrap.
        rows(home).getView(0, null, list(home)).findViewById(R.id.real_trans_wrap).performClick();
        TestUi.until(new Callable<Boolean>() {
            public Boolean call() {
                // Until the tab's answer comes, the rows are another tab's (no view for this one).
                View row = rows(home).getCount() > 1 ? rows(home).getView(1, null, list(home)) : null;
                return row != null && row.findViewById(R.id.lang) != null;
            }
        });
        // Accepting starts the next activity. The test waits for it before screens.next opens it
        // as OrderCallingActivity, carrying the call in its "tag" extra.
        rows(home).getView(1, null, list(home)).findViewById(R.id.accept).performClick();
        TestUi.until(new Callable<Boolean>() {
            public Boolean call() {
                return shadowOf(home).peekNextStartedActivity() != null;
            }
        });
        OrderCallingActivity<?> calling = screens.next(home, OrderCallingActivity.class);
        assertEquals(call, ((OrderInterInfo) calling.getIntent().getSerializableExtra("tag")).order_id);
        // The call's status is "101" once taken, "102" after pick-up and "2" after hang-up; the
        // last two are awaited on the server.
        assertEquals("101", TestAccounts.order((String) call, "order_status"));
        calling.findViewById(R.id.trans_pick_up).performClick();
        OfflineOrderTest.awaitStatus((String) call, "102");
        calling.findViewById(R.id.hangup).performClick();
        OfflineOrderTest.awaitStatus((String) call, "2");
    }
}
