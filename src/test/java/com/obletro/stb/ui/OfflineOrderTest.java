/*
 * Drives the accompany-interpreter order screens under Robolectric against the test server reached
 * through TestAccounts. Each test signs a customer in and sets up orders, translators and payments
 * with direct server posts wherever that part of the UI is not under test. It then opens screens
 * through the shared Screens helper, taps views, and waits with TestUi.until until a view or the
 * server reaches the expected state. Each test uses its own phone numbers, so its accounts and
 * orders never mix with another test's. The package-visible static helpers (customer, take,
 * published, payRequested, awaitStatus) are reused by OnlineOrderTest.
 */
package com.obletro.stb.ui;

import static com.obletro.stb.ui.AccountTest.awaitFinish;
import static com.obletro.stb.ui.AccountTest.awaitToast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.NumberPicker;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.obletro.stb.AppTestRunner;
import com.obletro.stb.R;
import com.obletro.stb.Screens;
import com.obletro.stb.TestUi;
import com.obletro.stb.manager.HeartBeatService;
import com.obletro.stb.manager.SystemConfigManager;
import com.obletro.stb.manager.UserInfoManager;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowActivity;

import java.util.Map;
import java.util.concurrent.Callable;

import server.TestAccounts;

/** Booking an accompany interpreter: publishing, picking one who took the order, paying. */
@RunWith(AppTestRunner.class)
public class OfflineOrderTest {

    /**
     * Holds every activity a test opens, so closeScreens can shut them all after the test; JUnit
     * makes a new instance, and so a new Screens, for each test.
     */
    private final Screens screens = new Screens();

    /**
     * Closes the screens a test screens.opened and drops the answers still to come: the screens stop
     * polling, and nothing of a test (a refused session) reaches the next one's screens.
     */
    @After
    public void closeScreens() {
        screens.close();
    }

    /**
     * Registers a phone account on the test server and makes it the app's signed-in user, so
     * screens opened afterwards act for it.
     */
    static String customer(String phone) {
        String uid = TestAccounts.phoneUser(phone, "secret1");
        AccountTest.loggedIn(uid);
        return uid;
    }

    /**
     * A translator, signed in on another phone, takes the order at this price per day, with
     * lodging provided by the customer ("1") or not; returns the uid.
     */
    static String take(String orderId, String phone, String dailyWage, String accommodation) {
        // The translator logs in on the server only, so the device stays signed in as the
        // customer.
        String uid = TestAccounts.phoneUser(phone, "secret1");
        TestAccounts.login(uid);
        Map<String, Object> answer = TestAccounts.post(uid, "FanyiOrder/checkInOrder", "orderId", orderId,
                "dailyWage", dailyWage, "accommodation", accommodation, "diningFee", "0");
        // The test treats msg "0" as an accepted check-in, so a refused take fails here rather
        // than later on a screen.
        assertEquals("0", answer.get("msg"));
        return uid;
    }

    /**
     * An order of the customer in service, paid (600) from the balance, whose translator then asks
     * for 200 more, all as the two apps do.
     */
    static String payRequested(String uid, String translatorPhone) {
        String orderId = published(uid);
        // 300 a day over the two days that published() asks for gives the 600 paid from the
        // balance below.
        String translator = take(orderId, translatorPhone, "300", "0");
        // The customer picks this translator on the server directly, skipping the select screen.
        TestAccounts.post(uid, "OfflineOrder/selectAcceptUser", "orderId", orderId, "acceptUser", translator);
        TestAccounts.post(uid, "Pay/payOffline", "orderSn", orderId, "type", "0", "pay", "0", "cash", "600");
        // The 200 asked for here is the amount the heartbeat pop-up later offers to the customer
        // (payFromPopUp checks it as "200.0").
        TestAccounts.post(translator, "OfflineOrder/launchPayInvite", "orderId", orderId, "otherMoney", "200");
        // The payment tests start from status "1";
        // whatTheBalanceCannotCoverGoesToABillingServiceAndStaysUnpaid checks that it stays "1"
        // while the 200 is unpaid.
        assertEquals("1", TestAccounts.order(orderId, "order_status"));
        return orderId;
    }

    /** An order published as the customer's app does, for two days from Beijing, English to Chinese. */
    static String published(String uid) {
        // A serviceTime of 172800.0 seconds is 48 hours, the two days that the payment arithmetic
        // in these tests relies on. Destination 1001 is the same city that releaseForm picks.
        return (String) ((Map<?, ?>) TestAccounts.post(uid, "OfflineOrder/pushOrder", "title", "Beijing",
                "fromLang", "22", "toLang", "18", "startTime", "1900000000", "serviceTime", "172800.0",
                "destination", "1001", "areas", "1", "sex", "0", "offType", "1", "car", "-1").get("data")).get("order_id");
    }

    /**
     * Polls the server through TestUi.until until the order's status equals the given string;
     * status.equals keeps waiting on a null answer instead of throwing.
     */
    static void awaitStatus(final String orderId, final String status) {
        TestUi.until(new Callable<Boolean>() {
            public Boolean call() {
                return status.equals(TestAccounts.order(orderId, "order_status"));
            }
        });
    }

    /**
     * fillIn reads this right after each tap, so each call sees the picker that tap opened.
     */
    private static PopupWindow popup() {
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
    }

    private OrderOfflineReleaseActivity<?> releaseForm() {
        // Opens Home, taps the accompany tile and opens the form it started. It then answers the
        // form's city request with city 1001 instead of running CityActivity.
        HomeActivity<?> home = screens.open(HomeActivity.class, null);
        home.findViewById(R.id.accompany_wrap).performClick();
        OrderOfflineReleaseActivity<?> form = screens.open(OrderOfflineReleaseActivity.class, shadowOf(home).getNextStartedActivity());
        form.findViewById(R.id.rl_offline_city).performClick();
        ShadowActivity.IntentForResult city = shadowOf(form).getNextStartedActivityForResult();
        assertEquals(CityActivity.class.getName(), city.intent.getComponent().getClassName());
        // City data reaches SystemConfigManager asynchronously, and the result must carry a real
        // city object, so the code waits for it before building the answer.
        TestUi.until(new Callable<Boolean>() {
            public Boolean call() {
                return SystemConfigManager.get().getCityById("1001") != null;
            }
        });
        shadowOf(form).receiveResult(city.intent, Activity.RESULT_OK,
                new Intent().putExtra("tag", SystemConfigManager.get().getCityById("1001")));
        return form;
    }

    /** Picks the type and its first area, the start (now) and two days in the form's pickers. */
    private static void fillIn(OrderOfflineReleaseActivity<?> form) {
        form.findViewById(R.id.accompany_type0).performClick();
        ((ViewGroup) form.findViewById(R.id.trans_type_domain)).getChildAt(0).findViewById(R.id.text).performClick();
        form.findViewById(R.id.rl_offline_time).performClick();
        // Confirms the date-time picker unchanged, so the start stays at the picker's initial
        // value.
        popup().getContentView().findViewById(R.id.date_time_picker).findViewById(R.id.tv_date_ok).performClick();
        form.findViewById(R.id.rl_offline_day).performClick();
        ((NumberPicker) popup().getContentView().findViewById(R.id.date_num)).setValue(2);
        popup().getContentView().findViewById(R.id.confirm).performClick();
    }

    private OrderOfflineSelectTransActivity<?> selectScreen(Intent intent) {
        // Waits for at least one row of those who took the order, because pickFirst reads row 0.
        final OrderOfflineSelectTransActivity<?> screen = screens.open(OrderOfflineSelectTransActivity.class, intent);
        TestUi.until(new Callable<Boolean>() {
            public Boolean call() {
                return list(screen).getAdapter().getCount() > 0;
            }
        });
        return screen;
    }

    private static ListView list(Activity screen) {
        return (ListView) screen.findViewById(R.id.order_offline_select_list);
    }

    /** Taps "select" on the first one who took the order and confirms the price. */
    private static void pickFirst(OrderOfflineSelectTransActivity<?> screen) {
        ListView list = list(screen);
        // Builds row 0 through the adapter instead of taking a laid-out child of the ListView,
        // then taps its accept button.
        list.getAdapter().getView(0, null, list).findViewById(R.id.tv_trans_accept).performClick();
        // Finds the confirm dialog by its confirm button, then taps that button.
        TestUi.shownDialogWith(R.id.tv_dialog_confirm).findViewById(R.id.tv_dialog_confirm).performClick();
    }

    @Test
    public void booksAnInterpreterFromHomePicksTheOneWhoTookItAndPaysFromTheBalance() {
        String uid = customer("13800000301");
        // 1000 less 600 (two days at 300) leaves the 400 checked at the end.
        TestAccounts.deposit(uid, "1000");
        OrderOfflineReleaseActivity<?> form = releaseForm();
        fillIn(form);
        form.findViewById(R.id.tv_offline_sub).performClick();
        // The form finishes after publishing, and the intent it started carries the new order id
        // as "tag".
        awaitFinish(form);
        Intent next = shadowOf(form).getNextStartedActivity();
        assertEquals(OrderOfflineSelectTransActivity.class.getName(), next.getComponent().getClassName());
        String orderId = next.getStringExtra("tag");
        // A freshly published order reads status "-1" before anyone is picked.
        assertEquals("-1", TestAccounts.order(orderId, "order_status"));
        assertEquals("1001", TestAccounts.order(orderId, "destination"));
        assertEquals("172800", TestAccounts.order(orderId, "call_time"));

        // Accommodation "1" means lodging is provided, which must not change the 600 charged.
        take(orderId, "13800000302", "300", "1");
        OrderOfflineSelectTransActivity<?> screen = selectScreen(next);
        pickFirst(screen);
        // After the pick, the 1000 balance covers the order, so it is paid at once and reaches
        // "106".
        awaitStatus(orderId, "106");
        assertEquals(TestAccounts.uidOfPhone("13800000302"), TestAccounts.order(orderId, "accept_user"));
        // Two days at 300 a day; lodging provided adds nothing.
        assertEquals("400", TestAccounts.balance(uid));
    }

    @Test
    public void theFormRefusesAnOrderWithoutItsTypeAndPublishesNothing() {
        String uid = customer("13800000311");
        OrderOfflineReleaseActivity<?> form = releaseForm();
        // Submits with only the city set, so the form must stop at the missing interpreting type
        // without any request to publish.
        form.findViewById(R.id.tv_offline_sub).performClick();
        assertEquals("Please fill in: Interpreting type", TestUi.latestToast());
        assertTrue(TestAccounts.ordersOf(uid).isEmpty());
    }

    @Test
    public void aLowBalanceGoesToPaymentWhereABillingServiceLeavesTheOrderUnpaidAndTheBalancePaysIt() {
        String uid = customer("13800000321");
        // 100 is below the 600 due, so picking sends the customer to the payment screen instead of
        // paying.
        TestAccounts.deposit(uid, "100");
        String orderId = published(uid);
        take(orderId, "13800000322", "300", "0");
        final OrderOfflineSelectTransActivity<?> screen = selectScreen(new Intent().putExtra("tag", orderId));
        pickFirst(screen);
        // The payment screen is started for a result, so this peeks without consuming it, and the
        // next line takes it.
        TestUi.until(new Callable<Boolean>() {
            public Boolean call() {
                return shadowOf(screen).peekNextStartedActivityForResult() != null;
            }
        });
        Intent payment = shadowOf(screen).getNextStartedActivityForResult().intent;
        assertEquals(OrderPaymentStateActivity.class.getName(), payment.getComponent().getClassName());

        OrderPaymentStateActivity<?> pay = paymentScreen(payment);
        // With Alipay not yet chosen and the balance short, the first tap only shows a toast.
        pay.findViewById(R.id.tv_pay_sub).performClick();
        assertEquals("Your balance is not enough. Please choose a payment method.", TestUi.latestToast());
        pay.findViewById(R.id.ll_recharge_alipay).performClick();
        pay.findViewById(R.id.tv_pay_sub).performClick();
        // The billing-service payment ends cancelled, which must leave the status at "105" and the
        // 100 untouched.
        awaitToast("Payment cancelled.");
        assertEquals("105", TestAccounts.order(orderId, "order_status"));
        assertEquals("100", TestAccounts.balance(uid));

        // 100 + 500 = 600 covers the order exactly, so a fresh payment screen on the same intent
        // pays from the balance, returns RESULT_OK and leaves 0.
        TestAccounts.deposit(uid, "500");
        pay = paymentScreen(payment);
        pay.findViewById(R.id.tv_pay_sub).performClick();
        awaitFinish(pay);
        assertEquals(Activity.RESULT_OK, shadowOf(pay).getResultCode());
        assertEquals("106", TestAccounts.order(orderId, "order_status"));
        assertEquals("0", TestAccounts.balance(uid));
    }

    private OrderPaymentStateActivity<?> paymentScreen(Intent intent) {
        // tv_order_need stays empty until the screen has loaded what the order needs, so callers
        // tap only after it shows text.
        final OrderPaymentStateActivity<?> pay = screens.open(OrderPaymentStateActivity.class, intent);
        TestUi.until(new Callable<Boolean>() {
            public Boolean call() {
                return ((TextView) pay.findViewById(R.id.tv_order_need)).getText().length() > 0;
            }
        });
        return pay;
    }

    @Test
    public void selectionScreenShowsAnErrorAnswerAndLogsOutOnARefusedToken() {
        String uid = customer("13800000331");
        // The server knows no order with id PY1, so the screen must show the server's error answer
        // as a toast.
        screens.open(OrderOfflineSelectTransActivity.class, new Intent().putExtra("tag", "PY1"));
        awaitToast("The order does not exist");
        // Closes the first screen before the session ends, so only the second screen runs into the
        // refused token.
        closeScreens();

        // With the session ended on the server, the screen's next request is refused. The app must
        // then sign out and start LoginActivity.
        TestAccounts.endSession(uid);
        OrderOfflineSelectTransActivity<?> screen = screens.open(OrderOfflineSelectTransActivity.class, new Intent().putExtra("tag", "PY1"));
        TestUi.until(new Callable<Boolean>() {
            public Boolean call() {
                return !UserInfoManager.isLogin();
            }
        });
        assertEquals(LoginActivity.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
    }

    /** The pay invite the heartbeat brings, on any screen, confirmed in its pop-up: the payment screen it opens. */
    private OrderPaymentActivity<?> payFromPopUp() {
        // Any screen would do; the list screen is used here so the activity the pop-up starts can
        // be read from its shadow.
        final OrderOfflineListActivity<?> screen = screens.open(OrderOfflineListActivity.class, null);
        // One start command makes the heartbeat fetch the pending pay invite and show the pop-up.
        // The service is destroyed after the tap so it fetches no more invites.
        ServiceController<HeartBeatService> beat = Robolectric.buildService(HeartBeatService.class).create().startCommand(0, 1);
        TestUi.until(new Callable<Boolean>() {
            public Boolean call() {
                return TestUi.shownDialogWith(R.id.tv_dialog_text) != null;
            }
        });
        Dialog popUp = TestUi.shownDialogWith(R.id.tv_dialog_text);
        assertTrue(((TextView) popUp.findViewById(R.id.tv_dialog_text)).getText().toString().contains("has asked you to pay"));
        popUp.findViewById(R.id.tv_dialog_confirm).performClick();
        beat.destroy();
        TestUi.until(new Callable<Boolean>() {
            public Boolean call() {
                return shadowOf(screen).peekNextStartedActivity() != null;
            }
        });
        Intent payment = shadowOf(screen).getNextStartedActivity();
        assertEquals(OrderPaymentActivity.class.getName(), payment.getComponent().getClassName());
        // moneyType 1 and orderMoney "200.0" describe the extra 200. The My Orders path sends the
        // same amount as "200".
        assertEquals(1, payment.getIntExtra("moneyType", 0));
        assertEquals("200.0", payment.getStringExtra("orderMoney"));
        return screens.open(OrderPaymentActivity.class, payment);
    }

    @Test
    public void paysWhatTheTranslatorAskedForFromThePopUpWithACouponAndTheBalance() {
        String uid = customer("13800000401");
        TestAccounts.deposit(uid, "1000");
        // The coupon is worth 50, as the later check of the order's coupon field shows.
        TestAccounts.coupon(uid, "50", "3", "-1");
        String orderId = payRequested(uid, "13800000402");
        final OrderPaymentActivity<?> pay = payFromPopUp();
        // The invite shown in the pop-up is no longer pending on the server.
        assertNull(TestAccounts.payInvite(uid));

        pay.findViewById(R.id.menu_my_coupons).performClick();
        // The coupon list sits in a pop-up window and fills asynchronously, so the test waits for
        // a row before clicking it.
        final ListView coupons = (ListView) popup().getContentView().findViewById(R.id.coupons_list_pop);
        TestUi.until(new Callable<Boolean>() {
            public Boolean call() {
                return coupons.getAdapter().getCount() > 0;
            }
        });
        shadowOf(coupons).performItemClick(0);
        paysInFull(pay, orderId);
        // 400 left after the order's 600; 200 less the coupon's 50.
        assertEquals("250", TestAccounts.balance(uid));
        assertEquals("50", TestAccounts.order(orderId, "coupon"));
    }

    @Test
    public void answeringOnePayInviteKeepsTheOtherForALaterHeartbeat() {
        String uid = customer("13800000421");
        // 2000 covers both orders at 600 each.
        TestAccounts.deposit(uid, "2000");
        payRequested(uid, "13800000422");
        String second = payRequested(uid, "13800000423");
        // One heartbeat shows one invite. Confirming the first order's invite must leave the
        // second order's invite pending on the server.
        payFromPopUp();
        assertEquals(second, TestAccounts.payInvite(uid).get("orderId"));
    }

    @Test
    public void paysTheRestWithItsExtrasFromMyOrdersAsFromThePopUp() {
        String uid = customer("13800000431");
        // 800 - 600 leaves exactly the 200 asked for, so paying it leaves 0.
        TestAccounts.deposit(uid, "800");
        String orderId = payRequested(uid, "13800000432");
        MyOrderListActivity<?> orders = screens.open(MyOrderListActivity.class, null);
        // Switches My Orders to the accompany-order list.
        orders.findViewById(R.id.accompany_trans_wrap).performClick();
        final ListView rows = (ListView) orders.findViewById(R.id.listview);
        TestUi.until(new Callable<Boolean>() {
            public Boolean call() {
                // Waits until the single row shows its operation button before tapping it.
                return GuideTest.rows(rows).getCount() == 1
                        && GuideTest.row(rows, 0).findViewById(R.id.operation).getVisibility() == View.VISIBLE;
            }
        });
        GuideTest.row(rows, 0).findViewById(R.id.operation).performClick();
        OrderPaymentActivity<?> pay = screens.next(orders, OrderPaymentActivity.class);
        // The My Orders path passes the amount as "200", not the pop-up's "200.0".
        assertEquals("200", pay.getIntent().getStringExtra("orderMoney"));
        paysInFull(pay, orderId);
        assertEquals("0", TestAccounts.balance(uid));
    }

    /** Once the balance (and a coupon) cover what is due, leaving nothing for a payment service, pays it: the order is finished. */
    private static void paysInFull(final OrderPaymentActivity<?> pay, String orderId) {
        // other_pay_wrap is hidden once the balance, with any coupon, covers the amount due.
        // Confirming before that would choose a payment service.
        TestUi.until(new Callable<Boolean>() {
            public Boolean call() {
                return pay.findViewById(R.id.other_pay_wrap).getVisibility() == View.GONE;
            }
        });
        pay.findViewById(R.id.comfirm).performClick();
        awaitFinish(pay);
        // Status "2" is also what the online tests expect for a finished order.
        assertEquals("2", TestAccounts.order(orderId, "order_status"));
    }

    @Test
    public void whatTheBalanceCannotCoverGoesToABillingServiceAndStaysUnpaid() {
        String uid = customer("13800000411");
        // 700 - 600 leaves 100, short of the 200 asked, so the other payment choices must show.
        TestAccounts.deposit(uid, "700");
        String orderId = payRequested(uid, "13800000412");
        final OrderPaymentActivity<?> pay = payFromPopUp();
        // The balance text is filled only after the screen loads the account, and the visibility
        // check below depends on it.
        TestUi.until(new Callable<Boolean>() {
            public Boolean call() {
                return ((TextView) pay.findViewById(R.id.tv_order_balance)).getText().length() > 0;
            }
        });
        assertEquals(View.VISIBLE, pay.findViewById(R.id.other_pay_wrap).getVisibility());
        pay.findViewById(R.id.ll_recharge_alipay).performClick();
        pay.findViewById(R.id.comfirm).performClick();
        awaitToast("Payment cancelled.");
        // The cancelled payment changes nothing: the status stays "1" and the 100 is not taken.
        assertEquals("1", TestAccounts.order(orderId, "order_status"));
        assertEquals("100", TestAccounts.balance(uid));
    }

    private static View shortcut(final HomeActivity<?> home, final String count) {
        // Waits until Home shows the accompany-order shortcut with exactly the given count, then
        // returns it for tapping.
        TestUi.until(new Callable<Boolean>() {
            public Boolean call() {
                return home.findViewById(R.id.accompany_order_wrap).getVisibility() == View.VISIBLE
                        && count.equals(((TextView) home.findViewById(R.id.accompany_order_amount)).getText().toString());
            }
        });
        return home.findViewById(R.id.accompany_order_wrap);
    }

    @Test
    public void homeShortcutLeadsToTheOrderInProgressOrToTheListOfThem() {
        String uid = customer("13800000501");
        String first = published(uid);
        HomeActivity<?> home = screens.open(HomeActivity.class, null);
        // With one order in progress, the shortcut opens that order's select screen directly.
        shortcut(home, "1").performClick();
        Intent select = shadowOf(home).getNextStartedActivity();
        assertEquals(OrderOfflineSelectTransActivity.class.getName(), select.getComponent().getClassName());
        assertEquals(first, select.getStringExtra("tag"));

        String second = published(uid);
        home = screens.open(HomeActivity.class, null);
        shortcut(home, "2").performClick();
        // With two orders, the shortcut opens the list instead. Row 1 must be the later order.
        final OrderOfflineListActivity<?> list = screens.open(OrderOfflineListActivity.class, shadowOf(home).getNextStartedActivity());
        final ListView rows = (ListView) list.findViewById(R.id.home_order_offline_list);
        TestUi.until(new Callable<Boolean>() {
            public Boolean call() {
                return rows.getAdapter().getCount() == 2;
            }
        });
        rows.getAdapter().getView(1, null, rows).performClick();
        assertEquals(second, shadowOf(list).getNextStartedActivity().getStringExtra("tag"));
    }

    @Test
    public void aPaidOrderLeavesTheShortcut() {
        String uid = customer("13800000511");
        TestAccounts.deposit(uid, "600");
        String orderId = published(uid);
        String translator = take(orderId, "13800000512", "300", "0");
        TestAccounts.post(uid, "OfflineOrder/selectAcceptUser", "orderId", orderId, "acceptUser", translator);
        // Once a translator is selected but not yet paid, the order still counts on the shortcut.
        shortcut(screens.open(HomeActivity.class, null), "1");
        // After the full 600 is paid, a newly opened Home must hide the shortcut.
        TestAccounts.post(uid, "Pay/payOffline", "orderSn", orderId, "type", "0", "pay", "0", "cash", "600");
        final HomeActivity<?> home = screens.open(HomeActivity.class, null);
        TestUi.until(new Callable<Boolean>() {
            public Boolean call() {
                return home.findViewById(R.id.accompany_order_wrap).getVisibility() == View.GONE;
            }
        });
    }
}
