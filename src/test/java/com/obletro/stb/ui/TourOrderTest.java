/*
 * Drives booking a tour guide end to end on Robolectric screens against the test backend, checking
 * the backend's order records after each step. A customer fills the release form in one of two
 * ways: from a guide's profile, which sends an invitation to that guide alone, or from the Guide
 * tab, which sends an order open to all. The guide's side and the customer's side are played in
 * turn. beatUntilDialog signs one user in, opens a screen and starts HeartBeatService, and the
 * invitation or the answer then shows as a dialog. The fields screens and beat hold the open
 * activities and the running service, and closeScreens clears both before the other user takes
 * over.
 */
package com.obletro.stb.ui;

import static com.obletro.stb.ui.AccountTest.awaitFinish;
import static com.obletro.stb.ui.GuideTest.awaitRows;
import static com.obletro.stb.ui.GuideTest.clickRow;
import static com.obletro.stb.ui.GuideTest.row;
import static com.obletro.stb.ui.GuideTest.rows;
import static com.obletro.stb.ui.GuideTest.text;
import static com.obletro.stb.ui.OfflineOrderTest.awaitStatus;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.obletro.stb.AppTestRunner;
import com.obletro.stb.R;
import com.obletro.stb.Screens;
import com.obletro.stb.TestUi;
import com.obletro.stb.entity.result.GuideInnerInfo;
import com.obletro.stb.manager.HeartBeatService;
import com.obletro.stb.manager.SystemConfigManager;
import com.obletro.stb.ui.fragment.home.GuideFragment;
import com.obletro.stb.view.dialog.GuideOrderInviteDialog;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLooper;

import java.lang.reflect.Field;
import java.util.Map;
import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

import server.TestAccounts;

/** Booking a tour guide: publishing or inviting one, his answer by the heartbeat, picking him. */
@RunWith(AppTestRunner.class)
public class TourOrderTest {

    /**
     * Collects every activity the tests open, so that closeScreens can close all of them after
     * each test or before switching users.
     */
    private final Screens screens = new Screens();
    /**
     * Controller of the heartbeat for the user signed in now, or null when none runs;
     * beatUntilDialog sets it and closeScreens destroys it.
     */
    private ServiceController<HeartBeatService> beat;

    /** Stops the heartbeat, closes the screens screens.opened so far and drops the answers still to come. */
    @After
    public void closeScreens() {
        // The null check is needed because beatUntilDialog also calls closeScreens, often before
        // any heartbeat has been started.
        if (beat != null) {
            beat.destroy();
            beat = null;
        }
        // Screens are closed after the service, so the heartbeat cannot raise a dialog on an
        // activity that is already closing.
        screens.close();
    }

    /**
     * Opens home and taps the Guide tab; idling the main looper lets the tab's fragment commit
     * before inGuideTab looks up its views.
     */
    private HomeActivity<?> guideTab() {
        HomeActivity<?> home = screens.open(HomeActivity.class, null);
        home.findViewById(R.id.home_tab_1).performClick();
        ShadowLooper.idleMainLooper();
        return home;
    }

    /** A view of the Guide tab (the other tabs' heads have the same ids). */
    private static View inGuideTab(HomeActivity<?> home, int id) {
        // Searching inside GuideFragment's own view avoids matching another tab's head; this
        // throws a NullPointerException if the Guide fragment was never added, so guideTab must
        // come first.
        return home.getSupportFragmentManager().findFragmentByTag(GuideFragment.class.getName()).getView().findViewById(id);
    }

    private static void awaitShown(final View view) {
        // Polls the view's visibility; the fourth test uses it before tapping the orders button.
        TestUi.until(new Callable<Boolean>() {
            public Boolean call() {
                return view.getVisibility() == View.VISIBLE;
            }
        });
    }

    /** Fills the form: a city, English, the start (now), two days, one person, the contact. */
    private static void fillIn(OrderGuideReleaseActivity<?> form) {
        // Each picker row starts an activity for result; the test answers that request itself with
        // the value under the "tag" extra, the way the picker would return it.
        ShadowActivity shadow = shadowOf(form);
        form.findViewById(R.id.rl_guide_city).performClick();
        shadow.receiveResult(shadow.getNextStartedActivityForResult().intent, Activity.RESULT_OK,
                new Intent().putExtra("tag", SystemConfigManager.get().getCityById("1001")));
        form.findViewById(R.id.rl_guide_select_language).performClick();
        shadow.receiveResult(shadow.getNextStartedActivityForResult().intent, Activity.RESULT_OK,
                new Intent().putExtra("tag", SystemConfigManager.get().getLanguageById("22")));
        // Confirming the date-time popup at once keeps the picker's initial value.
        form.findViewById(R.id.rl_guide_time).performClick();
        popup().findViewById(R.id.date_time_picker).findViewById(R.id.tv_date_ok).performClick();
        // Sets the number of days to 2; the first test then expects 2 × 500 = 1000 as the price.
        form.findViewById(R.id.rl_guide_day).performClick();
        ((NumberPicker) popup().findViewById(R.id.date_num)).setValue(2);
        popup().findViewById(R.id.confirm).performClick();
        // The scroll picker is confirmed as it opens, which leaves the first value in place; the
        // first test later reads people_num "1" from it.
        form.findViewById(R.id.rl_guide_domain).performClick();
        popup().findViewById(R.id.scoller_picker).findViewById(R.id.tv_date_ok).performClick();
        // The contact name given here is the one the guide's invitation dialog shows later.
        form.findViewById(R.id.rl_guide_lease_name).performClick();
        shadow.receiveResult(shadow.getNextStartedActivityForResult().intent, Activity.RESULT_OK,
                new Intent().putExtra("tag", "Zhang Wei"));
        form.findViewById(R.id.rl_guide_lease_phone).performClick();
        shadow.receiveResult(shadow.getNextStartedActivityForResult().intent, Activity.RESULT_OK,
                new Intent().putExtra("tag", "13912345678"));
    }

    private static View popup() {
        // Reads the latest popup window the application has shown at the moment of the call, so
        // each call after a click sees the popup that click opened.
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
    }

    /**
     * The app signed in as uid on a screen (the guide order list), with its heartbeat running until
     * the dialog with viewId shows; returns the screen.
     */
    private Activity beatUntilDialog(String uid, final int viewId) {
        // Drops the previous user's screens and heartbeat first, so only the new user's session
        // polls the backend.
        closeScreens();
        AccountTest.loggedIn(uid);
        Activity screen = screens.open(OrderGuideListActivity.class, null);
        // Clears the activities the list starts itself, so that a later peekNextStartedActivity
        // sees only what the dialog starts.
        shadowOf(screen).clearNextStartedActivities();
        // Creates the service and delivers one start command, with flags 0 and start id 1.
        beat = Robolectric.buildService(HeartBeatService.class).create().startCommand(0, 1);
        TestUi.until(new Callable<Boolean>() {
            public Boolean call() {
                return TestUi.shownDialogWith(viewId) != null;
            }
        });
        return screen;
    }

    /** The invitation the guide's heartbeat brings, once it shows the order and his prices. */
    private static Dialog inviteDialog() throws Exception {
        // The dialog is found by its accept button; the wait then checks the private
        // updatePriceInfo field, read by reflection, as well as the name label. Both are filled in
        // only after the order and the prices have loaded. Renaming that field makes
        // getDeclaredField throw NoSuchFieldException.
        final Dialog dialog = TestUi.shownDialogWith(R.id.accept);
        final Field prices = GuideOrderInviteDialog.class.getDeclaredField("updatePriceInfo");
        prices.setAccessible(true);
        TestUi.until(new Callable<Boolean>() {
            public Boolean call() throws Exception {
                return prices.get(dialog) != null && ((TextView) dialog.findViewById(R.id.name)).getText().length() > 0;
            }
        });
        return dialog;
    }

    /** An order for two days in Beijing that the user sends to the guide alone, as the form does. */
    private static String invite(String uid, String guide) {
        // Posts the order straight to the backend, without the form. serviceTime 172800 seconds is
        // 2 × 86400, that is two days, and inviteUser addresses the order to that guide. The
        // response's data map must hold order_id, or the casts fail.
        return (String) ((Map<?, ?>) TestAccounts.post(uid, "TourOrder/pushOrder", "title", "Beijing", "fromLang", "22",
                "startTime", "1900000000", "serviceTime", "172800.0", "destination", "1001", "inviteUser", guide,
                "sex", "0", "car", "-1", "peopleNum", "2", "name", "Zhang Wei", "phone", "13912345678").get("data")).get("order_id");
    }

    @Test
    public void invitesAGuideFromHisProfileWhoAcceptsAndIsPicked() throws Exception {
        // The customer and the guide Wang are created before home opens, so the guide list can
        // contain Wang.
        String me = OfflineOrderTest.customer("13900011001");
        final String wang = TestAccounts.guide("13900011002", "Wang Fang", "1001", "18,22", "500");
        HomeActivity<?> home = guideTab();
        final ListView guides = (ListView) home.findViewById(R.id.home_guide_list_listview);
        // A one-element array lets the anonymous Callable store the index it finds. It stays -1
        // until Wang's row loads, and when several rows match, the last one wins.
        final int[] at = {-1};
        TestUi.until(new Callable<Boolean>() {
            public Boolean call() {
                // rows(guides) is read again on each poll because the adapter fills in as the list
                // loads.
                for (int i = 0; i < rows(guides).getCount(); i++) {
                    if (wang.equals(((GuideInnerInfo) rows(guides).getItem(i)).userId)) {
                        at[0] = i;
                    }
                }
                return at[0] >= 0;
            }
        });
        clickRow(guides, at[0]);
        // Opens the profile from the intent the row click started.
        final TranslatorInfoActivity<?> profile = screens.open(TranslatorInfoActivity.class,
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
        GuideTest.awaitVisible(profile, R.id.head_wrap);
        profile.findViewById(R.id.ht_trans_info_push).performClick();
        popup().findViewById(R.id.guide_invite).performClick();
        // The popup's invite entry starts the release form; the profile's started intent is
        // replayed to open it.
        OrderGuideReleaseActivity<?> form = screens.open(OrderGuideReleaseActivity.class, shadowOf(profile).getNextStartedActivity());
        // When the order comes from a profile, the sex row is hidden.
        assertEquals(View.GONE, form.findViewById(R.id.rl_guide_tag_sex).getVisibility());
        fillIn(form);
        form.findViewById(R.id.tv_guide_sub).performClick();
        TestUi.until(new Callable<Boolean>() {
            public Boolean call() {
                return TestUi.shownDialogWith(R.id.tv_dialog_text) != null;
            }
        });
        assertEquals("Your order has been sent to Wang Fang, please wait for the reply",
                ((TextView) TestUi.shownDialogWith(R.id.tv_dialog_text).findViewById(R.id.tv_dialog_text)).getText().toString());
        // Advancing the main looper by 3 seconds lets the delayed close after the success dialog
        // finish the form.
        ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
        assertTrue(form.isFinishing());
        String orderId = TestAccounts.ordersOf(me).get(0);
        // is_passive "1" here, while the order for all in the third test gets "0"; this is how the
        // two kinds of order differ in the backend.
        assertEquals("1", TestAccounts.order(orderId, "is_passive"));
        assertEquals("1", TestAccounts.order(orderId, "people_num"));

        // The guide's heartbeat brings the invitation dialog, which shows the customer's name and
        // the one person chosen in fillIn.
        beatUntilDialog(wang, R.id.accept);
        Dialog invitation = inviteDialog();
        assertEquals("Zhang Wei", text(invitation.getWindow().getDecorView(), R.id.name));
        assertEquals("1 people", text(invitation.getWindow().getDecorView(), R.id.peple_num));
        invitation.findViewById(R.id.accept).performClick();
        // Accepting moves the order to status "104" in the backend.
        awaitStatus(orderId, "104");

        // Back on the customer's side, the heartbeat brings the acceptance message.
        final Activity screen = beatUntilDialog(me, R.id.tv_dialog_text);
        Dialog answer = TestUi.shownDialogWith(R.id.tv_dialog_text);
        assertEquals("Wang Fang accepted your invitation, please pay for the order",
                ((TextView) answer.findViewById(R.id.tv_dialog_text)).getText().toString());
        answer.findViewById(R.id.tv_dialog_confirm).performClick();
        TestUi.until(new Callable<Boolean>() {
            public Boolean call() {
                // peekNextStartedActivity leaves the intent in place, so getNextStartedActivity
                // below can still take it.
                return shadowOf(screen).peekNextStartedActivity() != null;
            }
        });
        // After confirming, the backend holds no pending invitation notice for the customer, so
        // the message is not shown again.
        assertNull(TestAccounts.tourInvite(me));
        OrderGuideSelectTransActivity<?> select = screens.open(OrderGuideSelectTransActivity.class, shadowOf(screen).getNextStartedActivity());
        ListView list = (ListView) select.findViewById(R.id.list);
        awaitRows(list, 1);
        assertEquals("Wang Fang", text(row(list, 0), R.id.name));
        // The second tap confirms the pick; the selection screen then finishes and starts the
        // payment screen.
        row(list, 0).findViewById(R.id.select).performClick();
        TestUi.shownDialogWith(R.id.tv_dialog_confirm).findViewById(R.id.tv_dialog_confirm).performClick();
        awaitFinish(select);
        Intent payment = shadowOf(select).getNextStartedActivity();
        assertEquals(OrderPaymentActivity.class.getName(), payment.getComponent().getClassName());
        // Two days at 500 a day.
        assertEquals("1000", payment.getStringExtra("orderMoney"));
        // After the pick, the order is at status "105" and its accept_user is Wang.
        assertEquals("105", TestAccounts.order(orderId, "order_status"));
        assertEquals(wang, TestAccounts.order(orderId, "accept_user"));
    }

    @Test
    public void aRefusedInvitationCancelsTheOrderAndTheUserIsToldOnce() throws Exception {
        // The order comes from invite() rather than the form, so this test starts on the guide's
        // side.
        final String me = OfflineOrderTest.customer("13900012001");
        String li = TestAccounts.guide("13900012002", "Li Na", "1001", "22", "400");
        String orderId = invite(me, li);

        beatUntilDialog(li, R.id.refuse);
        inviteDialog().findViewById(R.id.refuse).performClick();
        // Refusing sets the order's status to "0".
        awaitStatus(orderId, "0");

        beatUntilDialog(me, R.id.tv_dialog_text);
        Dialog answer = TestUi.shownDialogWith(R.id.tv_dialog_text);
        assertEquals("Li Na declined your invitation", ((TextView) answer.findViewById(R.id.tv_dialog_text)).getText().toString());
        answer.findViewById(R.id.tv_dialog_confirm).performClick();
        // Confirming the refusal message clears the customer's pending invitation notice, which is
        // what makes the user be told only once.
        TestUi.until(new Callable<Boolean>() {
            public Boolean call() {
                return TestAccounts.tourInvite(me) == null;
            }
        });
    }

    @Test
    public void theFormRefusesAnOrderWithoutALanguageAndAnOrderForAllWaitsOnTheSelectionScreen() {
        String me = OfflineOrderTest.customer("13900013001");
        HomeActivity<?> home = guideTab();
        // The Guide tab's right head button opens the release form for an order to all.
        inGuideTab(home, R.id.navi_right_tv).performClick();
        OrderGuideReleaseActivity<?> form = screens.open(OrderGuideReleaseActivity.class, shadowOf(home).getNextStartedActivity());
        ShadowActivity shadow = shadowOf(form);
        form.findViewById(R.id.rl_guide_city).performClick();
        shadow.receiveResult(shadow.getNextStartedActivityForResult().intent, Activity.RESULT_OK,
                new Intent().putExtra("tag", SystemConfigManager.get().getCityById("1001")));
        // With only a city filled in, the first missing field reported is the language, and no
        // order reaches the backend.
        form.findViewById(R.id.tv_guide_sub).performClick();
        assertEquals("Please fill in: Translation language", TestUi.latestToast());
        assertTrue(TestAccounts.ordersOf(me).isEmpty());

        fillIn(form);
        // The third sex option is stored as "2" on the order.
        form.findViewById(R.id.rb_sex_3).performClick();
        form.findViewById(R.id.tv_guide_sub).performClick();
        // On submit, the form finishes and starts the selection screen, passing the new order's id
        // under "tag".
        awaitFinish(form);
        Intent next = shadowOf(form).getNextStartedActivity();
        String orderId = next.getStringExtra("tag");
        assertEquals("0", TestAccounts.order(orderId, "is_passive"));
        assertEquals("2", TestAccounts.order(orderId, "sex"));
        final OrderGuideSelectTransActivity<?> select = screens.open(OrderGuideSelectTransActivity.class, next);
        // No guide has answered yet, so the selection screen shows its empty view; the order info
        // line starts with the city picked as 1001.
        GuideTest.awaitVisible(select, R.id.empty_view);
        assertTrue(text(select.getWindow().getDecorView(), R.id.order_info).startsWith("China-Beijing"));
    }

    @Test
    public void theGuideTabsOrdersButtonLeadsToTheOnlyOrderOrToTheListOfThem() {
        String me = OfflineOrderTest.customer("13900014001");
        // With a single order, the left head button leads straight to that order's selection
        // screen.
        String first = invite(me, TestAccounts.guide("13900014002", "Zhou Min", "1001", "22", "300"));
        HomeActivity<?> home = guideTab();
        awaitShown(inGuideTab(home, R.id.navi_left_tv));
        inGuideTab(home, R.id.navi_left_tv).performClick();
        Intent select = shadowOf(home).getNextStartedActivity();
        assertEquals(OrderGuideSelectTransActivity.class.getName(), select.getComponent().getClassName());
        assertEquals(first, select.getStringExtra("tag"));

        String second = invite(me, TestAccounts.guide("13900014003", "Sun Li", "1001", "22", "300"));
        // Home is reopened so that the Guide tab loads again and sees both orders.
        closeScreens();
        home = guideTab();
        awaitShown(inGuideTab(home, R.id.navi_left_tv));
        inGuideTab(home, R.id.navi_left_tv).performClick();
        OrderGuideListActivity<?> orders = screens.open(OrderGuideListActivity.class, shadowOf(home).getNextStartedActivity());
        ListView list = (ListView) orders.findViewById(R.id.list);
        awaitRows(list, 2);
        // invite() titles both orders "Beijing"; the row at index 1 is the one that carries the
        // second order's id.
        assertEquals("Beijing", text(row(list, 1), R.id.title));
        row(list, 1).performClick();
        assertEquals(second, shadowOf(orders).getNextStartedActivity().getStringExtra("tag"));
    }
}
