/*
 * Drives the app's screens under Robolectric to check written translation orders (publishing,
 * hiring and paying) and the customer's list of orders, their details and cancelling. Each test
 * seeds accounts and orders through TestAccounts and opens screens through the shared Screens
 * holder. It clicks views, then waits with TestUi.until for answers that arrive asynchronously,
 * and checks both the views and the order fields the server keeps. Helpers are chained in a fixed
 * order (published, then apply, then hired, then a payment) to put an order in the state a test
 * needs before the list is opened.
 */
package com.obletro.stb.ui;

import static com.obletro.stb.ui.AccountTest.awaitFinish;
import static com.obletro.stb.ui.OfflineOrderTest.awaitStatus;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.obletro.stb.AppTestRunner;
import com.obletro.stb.R;
import com.obletro.stb.Screens;
import com.obletro.stb.TestUi;
import com.obletro.stb.entity.OrderInfo;
import com.obletro.stb.manager.HeartBeatService;
import com.obletro.stb.manager.SystemConfigManager;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLooper;

import java.util.Map;
import java.util.concurrent.Callable;

import server.TestAccounts;

/** Written translation orders: publishing one, hiring a translator who applied; my orders and cancelling. */
@RunWith(AppTestRunner.class)
public class WrittenOrderTest {

    /**
     * Every screen a test opens through the helpers is registered here, so close() and
     * closeScreens can find it again.
     */
    private final Screens screens = new Screens();

    @After
    public void closeScreens() {
        // Runs after every test, failed ones included, so screens from one test are not carried
        // into the next.
        screens.close();
    }

    /** Closes a screen: its late answers (every screen gets all answers) reach the others no more. */
    private void close(Activity screen) {
        // Matches by identity; a screen that is not registered is ignored and nothing is thrown.
        for (ActivityController<?> controller : screens.opened) {
            if (controller.get() == screen) {
                // Takes the screen through Android's usual teardown order before its controller is
                // forgotten.
                controller.pause().stop().destroy();
                screens.opened.remove(controller);
                // Returns right after the removal so the loop does not go on over the list it has
                // just changed.
                return;
            }
        }
    }

    /**
     * Waits until the screen has asked to start another activity; peeking leaves the intent queued
     * for the caller's getNextStartedActivity.
     */
    private static void awaitStarted(final Activity screen) {
        TestUi.until(new Callable<Boolean>() {
            public Boolean call() {
                return shadowOf(screen).peekNextStartedActivity() != null;
            }
        });
    }

    /** A written order published as the customer's app does: a certificate, English to Chinese. */
    static String published(String uid) {
        // Posts as the customer and reads data.order_id out of the JSON answer; if the answer has
        // no data object, the get on it throws NullPointerException.
        return (String) ((Map<?, ?>) TestAccounts.post(uid, "WrittenOrder/pushOrder", "title", "Certificate",
                "fromLang", "22", "toLang", "18", "wrType", "5", "label", "2", "endTime", "1900000000",
                "translate", "1", "proofread", "0", "pm", "0", "contact", "Phone: 13800000000").get("data")).get("order_id");
    }

    /** A translator, signed in on another phone, applies for the order with his quote; returns the uid. */
    static String apply(String orderId, String phone, String money) {
        // Each call registers a new translator, so every phone number may be used only once per
        // test; the login gives him the session token that post sends.
        String uid = TestAccounts.translator(phone, "Translator " + phone);
        TestAccounts.login(uid);
        // The application must be answered with msg "0", or the assertion fails before any uid is
        // returned.
        assertEquals("0", TestAccounts.post(uid, "WrittenOrder/checkInOrder", "orderId", orderId, "money", money,
                "wCount", "1000", "items", "Certified").get("msg"));
        return uid;
    }

    /** The form from Home's written tile, with a type and its first area, translation, the deadline and a contact. */
    private OrderWrittenReleaseActivity<?> filledForm() {
        // Always starts from a freshly opened Home, so the form is reached by the tile click.
        HomeActivity<?> home = screens.open(HomeActivity.class, null);
        home.findViewById(R.id.written_trans_wrap).performClick();
        OrderWrittenReleaseActivity<?> form = screens.open(OrderWrittenReleaseActivity.class, shadowOf(home).getNextStartedActivity());
        form.findViewById(R.id.written_type1).performClick();
        ((ViewGroup) form.findViewById(R.id.trans_type_domain)).getChildAt(0).findViewById(R.id.text).performClick();
        form.findViewById(R.id.service_type0).performClick();
        form.findViewById(R.id.complete_time_wrap).performClick();
        // The deadline picker is a popup window, not an activity, so it is reached through the
        // application's latest popup and confirmed with the date it shows.
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
                .findViewById(R.id.date_time_picker).findViewById(R.id.tv_date_ok).performClick();
        form.findViewById(R.id.contact_type_wrap).performClick();
        // The contact screen is started for a result, and the same intent goes back in
        // receiveResult below so the form can match the answer to its request.
        Intent pick = shadowOf(form).getNextStartedActivityForResult().intent;
        ContactTypeActivity<?> contact = screens.open(ContactTypeActivity.class, pick);
        contact.findViewById(R.id.contact_type_wechat).performClick();
        ((EditText) contact.findViewById(R.id.contact_value)).setText("wx-reader");
        contact.findViewById(R.id.navi_right_tv).performClick();
        // Hands the contact screen's result code and intent to the form; this is where the order
        // gets the "WeChat: wx-reader" contact the first test checks.
        shadowOf(form).receiveResult(pick, shadowOf(contact).getResultCode(), shadowOf(contact).getResultIntent());
        // Drops the intents queued so far, so the caller's next getNextStartedActivity sees only
        // what submit starts.
        shadowOf(form).clearNextStartedActivities();
        return form;
    }

    @Test
    public void publishesFromHomeThenHiresTheTranslatorWhoAppliedFromTheListAndPaysHim() {
        // Deposits 1000 for the customer; hiring at a quote of 300 and paying from the balance
        // should leave 1000 - 300 = 700.
        String uid = OfflineOrderTest.customer("13800000601");
        TestAccounts.deposit(uid, "1000");
        OrderWrittenReleaseActivity<?> form = filledForm();
        form.findViewById(R.id.submit).performClick();
        // After submit, the form finishes and starts the translator selection screen, and the new
        // order id travels in its "tag" extra.
        awaitFinish(form);
        Intent next = shadowOf(form).getNextStartedActivity();
        assertEquals(OrderWrittenSelectTransActivity.class.getName(), next.getComponent().getClassName());
        String orderId = next.getStringExtra("tag");
        assertEquals("WeChat: wx-reader", TestAccounts.order(orderId, "contact"));
        assertEquals("5", TestAccounts.order(orderId, "wr_type"));
        assertEquals("1", TestAccounts.order(orderId, "translate"));

        // A second order is published so that Home's count of orders in progress reads 2; only the
        // first order has an applicant.
        String translator = apply(orderId, "13800000602", "300");
        published(uid);
        // Two orders in progress: Home's shortcut leads to the list of them.
        final HomeActivity<?> home = screens.open(HomeActivity.class, null);
        // Home fills in its counter after an answer arrives, so the test polls the text instead of
        // reading it once.
        TestUi.until(new Callable<Boolean>() {
            public Boolean call() {
                return "2".equals(((TextView) home.findViewById(R.id.written_trans_order_amount)).getText().toString());
            }
        });
        home.findViewById(R.id.written_trans_order_wrap).performClick();
        OrderWrittenListActivity<?> list = screens.open(OrderWrittenListActivity.class, shadowOf(home).getNextStartedActivity());
        ListView rows = (ListView) list.findViewById(R.id.list);
        GuideTest.awaitRows(rows, 2);
        // The row view is built through the adapter and clicked directly; the screen it starts is
        // opened next as the selection screen.
        rows.getAdapter().getView(0, null, rows).performClick();

        OrderWrittenSelectTransActivity<?> select = screens.open(OrderWrittenSelectTransActivity.class, shadowOf(list).getNextStartedActivity());
        ListView accepters = (ListView) select.findViewById(R.id.list);
        GuideTest.awaitRows(accepters, 1);
        accepters.getAdapter().getView(0, null, accepters).findViewById(R.id.select).performClick();
        // Selecting a translator asks for confirmation in a dialog, and the selection is sent only
        // from its confirm button.
        TestUi.shownDialogWith(R.id.tv_dialog_confirm).findViewById(R.id.tv_dialog_confirm).performClick();
        // The payment screen is started only after the server answers the selection, hence the
        // wait.
        awaitStarted(select);
        Intent payment = shadowOf(select).getNextStartedActivity();
        assertEquals(OrderPaymentActivity.class.getName(), payment.getComponent().getClassName());
        // After selection the server holds status 105 and the applicant's uid from apply as
        // accept_user.
        assertEquals("105", TestAccounts.order(orderId, "order_status"));
        assertEquals(translator, TestAccounts.order(orderId, "accept_user"));

        final OrderPaymentActivity<?> pay = screens.open(OrderPaymentActivity.class, payment);
        TestUi.until(new Callable<Boolean>() {
            public Boolean call() {
                // The confirm click waits until other_pay_wrap is hidden, which happens once the
                // payment screen has loaded.
                return pay.findViewById(R.id.other_pay_wrap).getVisibility() == View.GONE;
            }
        });
        pay.findViewById(R.id.comfirm).performClick();
        // Polls the server until the order reaches 106, then checks that the 300 quote came out of
        // the 1000.
        awaitStatus(orderId, "106");
        assertEquals("700", TestAccounts.balance(uid));
    }

    @Test
    public void theFormRefusesTheSameLanguageOnBothSidesAndPublishesNothing() {
        // Nothing is deposited, since no order is expected to reach the server.
        String uid = OfflineOrderTest.customer("13800000611");
        OrderWrittenReleaseActivity<?> form = filledForm();
        form.findViewById(R.id.lang_to_wrap).performClick();
        // Answers the target language picker with language 18, and the resulting toast names the
        // same language on both sides.
        shadowOf(form).receiveResult(shadowOf(form).getNextStartedActivityForResult().intent, Activity.RESULT_OK,
                new Intent().putExtra("tag", SystemConfigManager.get().getLanguageById("18")));
        form.findViewById(R.id.submit).performClick();
        String toast = TestUi.latestToast();
        // Only the start and end of the toast are checked; the toast itself is the message if the
        // check fails.
        assertTrue(toast, toast.startsWith("Chinese\u2192Chinese") && toast.endsWith("is not available yet"));
        // ordersOf scans every order on the server, so an empty list means submit sent nothing.
        assertTrue(TestAccounts.ordersOf(uid).isEmpty());
    }

    /** Mine > orders: my orders, on the tab of calls at first. */
    private MyOrderListActivity<?> myOrders() {
        HomeActivity<?> home = screens.open(HomeActivity.class, null);
        home.findViewById(R.id.home_tab_3).performClick();
        // Runs the main looper's queued tasks after the tab click, before the menu entry is
        // clicked.
        ShadowLooper.idleMainLooper();
        home.findViewById(R.id.menu_my_order).performClick();
        // Home is closed before the list opens, so answers meant for it stop reaching a screen
        // that is not under test; its started intent can still be read from its shadow.
        close(home);
        return screens.open(MyOrderListActivity.class, shadowOf(home).getNextStartedActivity());
    }

    /** Opens the tab (0 stays on calls) and the detail screen of its one order; returns that screen's order number. */
    private String detail(MyOrderListActivity<?> list, int tab, Class<? extends Activity> type, int numberId) {
        ListView rows = (ListView) list.findViewById(R.id.listview);
        // Tab 0 stays on the default calls tab, and any other value is the id of the tab view to
        // click.
        if (tab != 0) {
            // Waits for the current tab's rows first, so its load cannot land after the switch.
            awaitSome(rows);
            list.findViewById(tab).performClick();
            assertTrue(list.findViewById(tab).isSelected());
            // Waits for the switch to empty the list before the new tab's rows are awaited below.
            GuideTest.awaitRows(rows, 0);
        }
        // Any answer reaching the open list reloads it, so a late one may add the row twice.
        awaitSome(rows);
        GuideTest.row(rows, 0).performClick();
        Intent intent = shadowOf(list).getNextStartedActivity();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        Activity detail = screens.open(type, intent);
        // The detail screen is closed as soon as it opens; its order number is then read from the
        // views it already shows.
        close(detail);
        return ((TextView) detail.findViewById(numberId)).getText().toString();
    }

    @Test
    public void seesMyOrdersOfEachTypeWithTheirDetailsAndCancelsOne() {
        String uid = OfflineOrderTest.customer("13800000701");
        // One order of each type for the same customer, so each tab holds exactly one row whose
        // detail must show that order's id.
        String call = TestAccounts.placedOrder(uid, "1", "2");
        String accompany = OfflineOrderTest.published(uid);
        String written = published(uid);
        String guide = TestAccounts.placedOrder(uid, "7", "-1");
        MyOrderListActivity<?> list = myOrders();
        assertEquals(call, detail(list, 0, MyOrderCallDetailActivity.class, R.id.call_order_no));
        assertEquals(accompany, detail(list, R.id.accompany_trans_wrap, MyOrderAccompanyDetailActivity.class, R.id.accompany_order_no));
        // The guide detail screen shows its number in the same accompany_order_no view as the
        // accompany one.
        assertEquals(guide, detail(list, R.id.guide_trans_wrap, MyOrderGuideDetailActivity.class, R.id.accompany_order_no));
        assertEquals(written, detail(list, R.id.written_trans_wrap, MyOrderWrittenDetailActivity.class, R.id.order_no));

        final ListView rows = (ListView) list.findViewById(R.id.listview);
        // The list is still on the written tab, so row 0 is the written order, not yet cancelled.
        assertEquals("Posted", text(GuideTest.row(rows, 0), R.id.status));
        GuideTest.row(rows, 0).findViewById(R.id.cancel).performClick();
        TestUi.shownDialogWith(R.id.tv_dialog_confirm).findViewById(R.id.tv_dialog_confirm).performClick();
        // Cancelling sets status "0" on the server; the wait then needs more than one row and
        // "Cancelled" on row 0.
        awaitStatus(written, "0");
        TestUi.until(new Callable<Boolean>() {
            public Boolean call() {
                return rows.getAdapter().getCount() > 1 && "Cancelled".equals(text(GuideTest.row(rows, 0), R.id.status));
            }
        });
    }

    /** The details of the customer's one call, opened from my orders. */
    private Activity callDetail() {
        MyOrderListActivity<?> list = myOrders();
        ListView rows = (ListView) list.findViewById(R.id.listview);
        awaitSome(rows);
        GuideTest.row(rows, 0).performClick();
        return screens.next(list, MyOrderCallDetailActivity.class);
    }

    @Test
    public void ratingAFinishedCallFromItsDetailsTakesTheRateButtonAway() {
        String uid = OfflineOrderTest.customer("13800000703");
        TestAccounts.placedOrder(uid, "1", "2");
        Activity detail = callDetail();
        // The operation button starts the rating screen for a result, with returnResult set so
        // that it reports back.
        detail.findViewById(R.id.operation).performClick();
        ShadowActivity.IntentForResult rating = shadowOf(detail).getNextStartedActivityForResult();
        assertTrue(rating.intent.getBooleanExtra("returnResult", false));
        // An OK result without data is enough for the detail screen to hide the button.
        shadowOf(detail).receiveResult(rating.intent, Activity.RESULT_OK, null);
        assertEquals(View.GONE, detail.findViewById(R.id.operation).getVisibility());
    }

    @Test
    public void theDetailsOfACallStayOpenWhenTheHeartbeatBringsAPayRequest() {
        String uid = OfflineOrderTest.customer("13800000705");
        TestAccounts.deposit(uid, "600");
        TestAccounts.placedOrder(uid, "1", "2");
        OfflineOrderTest.payRequested(uid, "13800000706");
        Activity detail = callDetail();
        // Starts the heartbeat service directly, and its answer brings the pay request set up
        // above, shown as a dialog.
        ServiceController<HeartBeatService> beat = Robolectric.buildService(HeartBeatService.class).create().startCommand(0, 1);
        TestUi.until(new Callable<Boolean>() {
            public Boolean call() {
                return TestUi.shownDialogWith(R.id.tv_dialog_text) != null;
            }
        });
        // The service is destroyed before the check, and the detail screen must not have finished
        // to make room for the dialog.
        beat.destroy();
        assertFalse(detail.isFinishing());
    }

    @Test
    public void aCancelTheServerRefusesIsNotReportedAsDone() {
        String uid = OfflineOrderTest.customer("13800000704");
        OrderInfo order = new OrderInfo();
        // The cancel screen gets an OrderInfo with only the order id set.
        order.setOrder_id(TestAccounts.placedOrder(uid, "1", "0"));
        Activity cancel = screens.open(OrderCancelActivity.class, new Intent().putExtra("tag_order", order));
        cancel.findViewById(R.id.rb_order_cancel_1).performClick();
        cancel.findViewById(R.id.tv_order_cancel_sub).performClick();
        awaitFinish(cancel);
        // The screen still finishes, but with RESULT_CANCELED, so its caller does not treat the
        // order as cancelled.
        assertEquals(Activity.RESULT_CANCELED, shadowOf(cancel).getResultCode());
    }

    private static void awaitSome(final ListView rows) {
        TestUi.until(new Callable<Boolean>() {
            public Boolean call() {
                // The adapter may still be null when polling starts; rows are counted through
                // GuideTest.rows.
                return rows.getAdapter() != null && GuideTest.rows(rows).getCount() > 0;
            }
        });
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    /** A written order of the customer whose quote of 300 he accepted; returns its id. */
    private static String hired(String uid, String translatorPhone) {
        // Publishes a new order, has a new translator apply at 300 and selects him through the
        // API, without opening any screen.
        String orderId = published(uid);
        TestAccounts.post(uid, "WrittenOrder/selectAcceptUser", "orderId", orderId,
                "acceptUser", apply(orderId, translatorPhone, "300"));
        return orderId;
    }

    @Test
    public void cancelIsOfferedUntilTheOrderIsPaidAndRefusedOnceItIs() {
        // 1000 covers both payments of 300 made below: 1000 - 2 × 300 = 400.
        String uid = OfflineOrderTest.customer("13800000711");
        TestAccounts.deposit(uid, "1000");
        // In creation order the four orders are: only published, applied for at 200, hired, and
        // hired then paid.
        published(uid);
        apply(published(uid), "13800000712", "200");
        String hired = hired(uid, "13800000713");
        String paid = hired(uid, "13800000714");
        // Pays as the customer through the API, with cash 300 equal to the hired quote.
        TestAccounts.post(uid, "Pay/payOrderPrev", "orderSn", paid, "type", "0", "pay", "0", "cash", "300");
        MyOrderListActivity<?> list = myOrders();
        list.findViewById(R.id.written_trans_wrap).performClick();
        ListView rows = (ListView) list.findViewById(R.id.listview);
        // All four written orders must be shown before any row is checked.
        GuideTest.awaitRows(rows, 4);
        // Newest first: paid, hired, applied for, published.
        assertEquals(View.GONE, GuideTest.row(rows, 0).findViewById(R.id.cancel).getVisibility());
        for (int i = 1; i < 4; i++) {
            assertEquals(View.VISIBLE, GuideTest.row(rows, i).findViewById(R.id.cancel).getVisibility());
        }

        // Paid meanwhile, on another phone: the row still offers to cancel, the server refuses.
        TestAccounts.post(uid, "Pay/payOrderPrev", "orderSn", hired, "type", "0", "pay", "0", "cash", "300");
        // Row 1 is the hired order that has just been paid, after the list loaded, so its row
        // still offers to cancel.
        GuideTest.row(rows, 1).findViewById(R.id.cancel).performClick();
        TestUi.shownDialogWith(R.id.tv_dialog_confirm).findViewById(R.id.tv_dialog_confirm).performClick();
        // The refusal shows up as this toast, and the order keeps status 106.
        AccountTest.awaitToast("A required parameter is missing");
        assertEquals("106", TestAccounts.order(hired, "order_status"));
    }
}
