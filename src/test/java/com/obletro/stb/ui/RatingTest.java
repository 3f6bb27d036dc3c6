/*
 * Tests what a customer can do after a finished accompany order: rate the translator, file a
 * complaint about the order, and share the rating. Each test builds its own finished order with
 * fresh phone numbers, so no two tests share an account or an order. `details` and `ratingScreen`
 * walk from the order details to the rating screen by replaying the intent the details screen
 * starts, and `complaintScreen` goes on from there. Screen content is not yet shown when setup
 * returns, so checks on the UI poll with TestUi.until. Backend state is then read directly through
 * TestAccounts queries.
 */
package com.obletro.stb.ui;

import static com.obletro.stb.ui.AccountTest.awaitToast;
import static com.obletro.stb.ui.GuideTest.awaitRows;
import static com.obletro.stb.ui.GuideTest.awaitVisible;
import static com.obletro.stb.ui.GuideTest.next;
import static com.obletro.stb.ui.GuideTest.row;
import static com.obletro.stb.ui.GuideTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import com.obletro.stb.AppTestRunner;
import com.obletro.stb.R;
import com.obletro.stb.TestUi;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.bean.SHARE_MEDIA;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;

import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;

import server.TestAccounts;

/** Rating the translator of a finished order, complaining about the order, sharing the rating. */
@RunWith(AppTestRunner.class)
public class RatingTest {

    /**
     * A finished accompany order of a new customer, logged in: paid, and the rest that the
     * translator asked for paid too, as the two apps do.
     */
    static String finished(String phone, String translatorPhone) {
        // Creates a new customer. The deposit gives that customer a balance for the payment made
        // by payRequested and for the remaining payment posted next.
        String uid = OfflineOrderTest.customer(phone);
        TestAccounts.deposit(uid, "800");
        String orderId = OfflineOrderTest.payRequested(uid, translatorPhone);
        // Pays the remainder the translator requested, using the cash field. The assertion below
        // checks the order reached status "2" before any test relies on it, so a setup failure
        // shows up here and not later in the UI.
        TestAccounts.post(uid, "Pay/payOrderLeft", "orderSn", orderId, "type", "0", "pay", "0", "cash", "200");
        assertEquals("2", TestAccounts.order(orderId, "order_status"));
        return orderId;
    }

    /** The order's details, opened with its id, once they show it. */
    private static MyOrderAccompanyDetailActivity<?> details(String orderId) {
        // The "orderId" extra selects which order the details screen loads, and setup() runs the
        // activity through its full start lifecycle.
        final MyOrderAccompanyDetailActivity<?> details = Robolectric.buildActivity(MyOrderAccompanyDetailActivity.class,
                new Intent().putExtra("orderId", orderId)).setup().get();
        // Polls until the status text reads "Completed". Reading the operation button any earlier
        // would see a screen whose order has not loaded yet.
        TestUi.until(new Callable<Boolean>() {
            public Boolean call() {
                return "Completed".equals(text(details.getWindow().getDecorView(), R.id.accompany_order_status));
            }
        });
        return details;
    }

    /** The rating screen that the details of the finished order open, with its panel to rate open. */
    private static UserAppraiseActivity<?> ratingScreen(String orderId) {
        MyOrderAccompanyDetailActivity<?> details = details(orderId);
        // A finished order that has not been rated shows "Rate" on its operation button. The first
        // test shows the same button is GONE once a rating exists.
        assertEquals("Rate", text(details.getWindow().getDecorView(), R.id.operation));
        details.findViewById(R.id.operation).performClick();
        // The details screen starts the rating screen for a result, so the intent is taken from
        // getNextStartedActivityForResult and used to build the rating activity.
        Intent intent = shadowOf(details).getNextStartedActivityForResult().intent;
        assertEquals(UserAppraiseActivity.class.getName(), intent.getComponent().getClassName());
        UserAppraiseActivity<?> rating = Robolectric.buildActivity(UserAppraiseActivity.class, intent).setup().get();
        // Clicking the cover opens the rating panel, so the stars, text field and submit button
        // can be reached.
        rating.findViewById(R.id.rating_cover).performClick();
        return rating;
    }

    /** The complaint screen of the rating screen, once it shows its reasons. */
    private static ComplaintActivity<?> complaintScreen(UserAppraiseActivity<?> rating) {
        rating.findViewById(R.id.complaint).performClick();
        // `next` comes from GuideTest and builds the activity that the rating screen started.
        ComplaintActivity<?> complaint = next(rating, ComplaintActivity.class);
        final ViewGroup reasons = (ViewGroup) complaint.findViewById(R.id.rg_opt);
        // Waits until the four reason checkboxes are present. The tests later pick children at
        // index 0 and 1.
        TestUi.until(new Callable<Boolean>() {
            public Boolean call() {
                return reasons.getChildCount() == 4;
            }
        });
        return complaint;
    }

    /**
     * Polls until a shown dialog contains the given view id, then looks the dialog up again and
     * returns it.
     */
    private static Dialog awaitDialogWith(final int id) {
        TestUi.until(new Callable<Boolean>() {
            public Boolean call() {
                return TestUi.shownDialogWith(id) != null;
            }
        });
        return TestUi.shownDialogWith(id);
    }

    @Test
    public void ratesTheTranslatorOfAFinishedOrderAndSeesTheRatingInHisReviews() {
        String orderId = finished("13700000101", "13700000102");
        final UserAppraiseActivity<?> rating = ratingScreen(orderId);
        // The translator the customer hired (named by his phone).
        TestUi.until(new Callable<Boolean>() {
            public Boolean call() {
                return "13700000102".equals(text(rating.getWindow().getDecorView(), R.id.uname));
            }
        });
        // Selects four stars. The translator's profile later reads "4".
        rating.findViewById(R.id.appraise_rating_four).performClick();
        LoginTest.type(rating, R.id.ev_appraise_content, "Clear and on time");
        rating.findViewById(R.id.tv_sub).performClick();
        awaitToast("Thanks for your review");
        // A successful submit finishes the rating screen with RESULT_OK, which is the result the
        // details screen asked for.
        assertTrue(rating.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(rating).getResultCode());

        // A fresh details screen reloads the order. The operation button is now GONE, so the UI
        // offers no second rating.
        MyOrderAccompanyDetailActivity<?> details = details(orderId);
        assertEquals(View.GONE, details.findViewById(R.id.operation).getVisibility());
        // The head area opens the translator's profile. Its ratings list must hold exactly one
        // row, and that row must carry the typed text.
        details.findViewById(R.id.head_wrap).performClick();
        TranslatorInfoActivity<?> profile = next(details, TranslatorInfoActivity.class);
        awaitVisible(profile, R.id.head_wrap);
        assertEquals("4", text(profile.getWindow().getDecorView(), R.id.rating));
        profile.findViewById(R.id.apprise_wrap).performClick();
        TransMoreAppriseActivity<?> reviews = next(profile, TransMoreAppriseActivity.class);
        ListView list = (ListView) reviews.findViewById(R.id.list_view);
        awaitRows(list, 1);
        assertEquals("Clear and on time", text(row(list, 0), R.id.content));
    }

    @Test
    public void complainsAboutTheOrderWithAReasonFromTheRatingScreen() {
        String orderId = finished("13700000201", "13700000202");
        ComplaintActivity<?> complaint = complaintScreen(ratingScreen(orderId));
        // Takes the second reason. Its label is checked before the click, so a change in the order
        // of reasons fails here.
        CheckBox reason = (CheckBox) ((ViewGroup) complaint.findViewById(R.id.rg_opt)).getChildAt(1);
        assertEquals("The translation was poor", reason.getText().toString());
        reason.performClick();
        complaint.findViewById(R.id.tv_commit).performClick();
        // Submitting shows a confirmation dialog. Confirming it finishes the complaint screen.
        Dialog done = awaitDialogWith(R.id.tv_dialog_confirm);
        assertEquals("Complaint submitted. We will look into it as soon as possible.",
                ((TextView) done.findViewById(R.id.tv_dialog_text)).getText().toString());
        done.findViewById(R.id.tv_dialog_confirm).performClick();
        assertTrue(complaint.isFinishing());
        // The backend holds exactly one complaint for this customer. It records the order id, and
        // its cause is the label of the chosen reason.
        List<Map<String, Object>> made = TestAccounts.complaints(TestAccounts.uidOfPhone("13700000201"));
        assertEquals(1, made.size());
        assertEquals(orderId, made.get(0).get("order_id"));
        assertEquals("The translation was poor", made.get(0).get("cause"));
    }

    @Test
    public void sharesTheRatingOnWeChatMomentsAndTheShareIsReported() {
        String orderId = finished("13700000301", "13700000302");
        // `finished` returns only the order id, so the customer's uid is read back from the order.
        final String uid = TestAccounts.order(orderId, "user_id");
        // Registers a signed-in account for the Moments platform so the share succeeds. The
        // finally block resets it to null so later tests, such as the cancelled-share test, see no
        // platform.
        UMShareAPI.setPlatformInfo(SHARE_MEDIA.WEIXIN_CIRCLE, Collections.singletonMap("openid", "o-301"));
        try {
            UserAppraiseActivity<?> rating = ratingScreen(orderId);
            rating.findViewById(R.id.share).performClick();
            awaitDialogWith(R.id.tv_share).findViewById(R.id.tv_share).performClick();
            awaitToast("Shared successfully.");
            // A successful share finishes the rating screen.
            assertTrue(rating.isFinishing());
            // The share is reported to the backend after the toast appears, so the test polls
            // until exactly one share record exists. The stored flag and shareType are then
            // checked.
            TestUi.until(new Callable<Boolean>() {
                public Boolean call() {
                    return TestAccounts.shares(uid).size() == 1;
                }
            });
            assertEquals("1", TestAccounts.shares(uid).get(0).get("flag"));
            assertEquals("3", TestAccounts.shares(uid).get(0).get("shareType"));
        } finally {
            UMShareAPI.setPlatformInfo(SHARE_MEDIA.WEIXIN_CIRCLE, null);
        }
    }

    @Test
    public void aRatingNeedsStarsAndOnlyTheCustomerRatesAFinishedOrderOnce() {
        String orderId = finished("13700000401", "13700000402");
        String uid = TestAccounts.order(orderId, "user_id");
        UserAppraiseActivity<?> rating = ratingScreen(orderId);
        // Text is typed but no star is chosen. The submit only shows a toast, the screen stays
        // open, and is_comment stays null because no rating was stored.
        LoginTest.type(rating, R.id.ev_appraise_content, "Good");
        rating.findViewById(R.id.tv_sub).performClick();
        assertEquals("Please choose a star rating", TestUi.latestToast());
        assertFalse(rating.isFinishing());
        assertNull(TestAccounts.order(orderId, "is_comment"));

        // Posts to the API directly. Stars "6" gets "100100", the same code returned for an order
        // still open and for a second rating of the same order.
        assertEquals("100100", TestAccounts.post(uid, "Evaluate/evaluateOrder", "orderId", orderId, "stars", "6").get("msg"));
        String translator = TestAccounts.order(orderId, "accept_user");
        // The translator rating his own order gets a different code than the customer's rejected
        // posts.
        assertEquals("105102", TestAccounts.post(translator, "Evaluate/evaluateOrder", "orderId", orderId, "stars", "5").get("msg"));
        String open = OfflineOrderTest.published(uid);
        assertEquals("100100", TestAccounts.post(uid, "Evaluate/evaluateOrder", "orderId", open, "stars", "5").get("msg"));
        // Only the customer's first valid rating of the finished order gets "0". The repeat post
        // below, with other stars, gets "100100" again.
        assertEquals("0", TestAccounts.post(uid, "Evaluate/evaluateOrder", "orderId", orderId, "stars", "5").get("msg"));
        assertEquals("100100", TestAccounts.post(uid, "Evaluate/evaluateOrder", "orderId", orderId, "stars", "3").get("msg"));
    }

    @Test
    public void aComplaintNeedsAReasonOrATextAndATextTakesTheReasonsPlace() {
        String orderId = finished("13700000501", "13700000502");
        String uid = TestAccounts.order(orderId, "user_id");
        ComplaintActivity<?> complaint = complaintScreen(ratingScreen(orderId));
        // Submitting with neither a reason nor text only shows a toast.
        complaint.findViewById(R.id.tv_commit).performClick();
        assertEquals("Please choose a reason or describe the problem.", TestUi.latestToast());
        CheckBox reason = (CheckBox) ((ViewGroup) complaint.findViewById(R.id.rg_opt)).getChildAt(0);
        // A reason is checked and then text is typed. The typed text unchecks the reason, so text
        // takes the reason's place.
        reason.performClick();
        LoginTest.type(complaint, R.id.edit, "He left after an hour");
        assertFalse(reason.isChecked());
        complaint.findViewById(R.id.tv_commit).performClick();
        awaitDialogWith(R.id.tv_dialog_confirm);
        // The single stored complaint has the typed statement and a null cause.
        List<Map<String, Object>> made = TestAccounts.complaints(uid);
        assertEquals(1, made.size());
        assertEquals("He left after an hour", made.get(0).get("statement"));
        assertNull(made.get(0).get("cause"));
    }

    @Test
    public void aShareWithNoPlatformSignedInIsCancelledAndNotReported() {
        String orderId = finished("13700000601", "13700000602");
        UserAppraiseActivity<?> rating = ratingScreen(orderId);
        // No platform info is set in this test, so the share is cancelled. The rating screen stays
        // open and no share is reported.
        rating.findViewById(R.id.share).performClick();
        awaitDialogWith(R.id.tv_share).findViewById(R.id.tv_share).performClick();
        awaitToast("Sharing cancelled.");
        assertFalse(rating.isFinishing());
        assertTrue(TestAccounts.shares(TestAccounts.order(orderId, "user_id")).isEmpty());
    }
}
