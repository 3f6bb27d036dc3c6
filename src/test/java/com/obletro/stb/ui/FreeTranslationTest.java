/*
 * Robolectric tests of free translation requests that mix UI steps with direct server calls
 * through TestAccounts. A customer publishes a request by text or voice from Home, translators
 * answer through the server API, and the customer picks one answer or cancels. The Screens field
 * opens and follows activities and is closed after each test. Helpers use TestUi.until to wait for
 * asynchronous state such as the language config, list row counts and visibility changes. Results
 * are checked on the server by reading back the customer's orders and their fields.
 */
package com.obletro.stb.ui;

import static com.obletro.stb.ui.AccountTest.awaitFinish;
import static com.obletro.stb.ui.AccountTest.awaitToast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.obletro.stb.AppTestRunner;
import com.obletro.stb.R;
import com.obletro.stb.Screens;
import com.obletro.stb.TestUi;
import com.obletro.stb.manager.AudioPlayerManager;
import com.obletro.stb.manager.SystemConfigManager;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.shadows.ShadowLooper;

import java.util.Map;
import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

import server.TestAccounts;

/** Free translation: asking in text or voice, a translator's answer, picking the best one, cancelling. */
@RunWith(AppTestRunner.class)
public class FreeTranslationTest {

    /**
     * Keeps the activities a test opens or follows, so closeScreens can close them after it.
     */
    private final Screens screens = new Screens();

    @After
    public void closeScreens() {
        screens.close();
    }

    /** Home's free tile, once the languages it starts with are known. */
    private NewFreeTransActivity<?> entry() {
        // The free tile needs the language config, so this waits until language id 18 resolves
        // before Home is opened.
        TestUi.until(new Callable<Boolean>() {
            public Boolean call() {
                return SystemConfigManager.get().getLanguageById("18") != null;
            }
        });
        HomeActivity<?> home = screens.open(HomeActivity.class, null);
        home.findViewById(R.id.free_trans_wrap).performClick();
        return screens.next(home, NewFreeTransActivity.class);
    }

    /** Holds the record button for some seconds. */
    private static void record(OrderFreeReleaseActivity<?> form, int seconds) {
        View hold = form.findViewById(R.id.record_wrap);
        hold.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
        // The hold lasts as long as the looper clock is advanced. In the first test, 4 s yields a
        // file ending "_4.amr", while 2 s is rejected as too short.
        ShadowLooper.idleMainLooper(seconds, TimeUnit.SECONDS);
        hold.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 0, 0, 0));
        ShadowLooper.idleMainLooper();
    }

    /** A translator, signed in on another phone, answers the request; returns the uid. */
    private static String answer(String orderId, String phone, String name, String text) {
        String uid = TestAccounts.translator(phone, name);
        TestAccounts.login(uid);
        // The translator is authorized for four language ids before replying. The reply must come
        // back with msg "0", or the test fails here.
        TestAccounts.post(uid, "ServiceAuth/freeAuth", "lang_1", "18", "lang_2", "22", "lang_3", "25", "lang_4", "28");
        assertEquals("0", TestAccounts.post(uid, "freeOrder/replayOrder", "orderId", orderId, "replayText", text).get("msg"));
        return uid;
    }

    /** The list, once it shows this many rows besides its header and footer. */
    private static ListView awaitRows(Activity screen, int id, final int rows) {
        final ListView list = (ListView) screen.findViewById(id);
        TestUi.until(new Callable<Boolean>() {
            public Boolean call() {
                // Counts only the data rows. A list with one header, one footer and two answers
                // has getCount 4, and 4 - 1 - 1 = 2.
                return list.getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount() == rows;
            }
        });
        return list;
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    /** A text request published as the user's app does, Chinese to English; returns its id. */
    private static String publish(String uid, String text) {
        // The new order's id is read from the response's data map under order_id.
        return (String) ((Map<?, ?>) TestAccounts.post(uid, "FreeOrder/pushOrder", "fromLang", "18", "toLang", "22",
                "text", text).get("data")).get("order_id");
    }

    /** Picks a language in the list that one of the form's language labels opens. */
    private static void pickLanguage(OrderFreeReleaseActivity<?> form, int label, String languageId) {
        form.findViewById(label).performClick();
        // The label starts a language list for a result; the test answers it with the language
        // object for the id under "tag", as that list would.
        Intent list = shadowOf(form).getNextStartedActivityForResult().intent;
        shadowOf(form).receiveResult(list, Activity.RESULT_OK,
                new Intent().putExtra("tag", SystemConfigManager.get().getLanguageById(languageId)));
    }

    @Test
    public void asksByVoiceFromHomeAndPicksTheBestOfTheTranslatorsAnswers() {
        String uid = OfflineOrderTest.customer("13800000601");
        NewFreeTransActivity<?> entry = entry();
        entry.findViewById(R.id.free_voice).performClick();
        OrderFreeReleaseActivity<?> form = screens.next(entry, OrderFreeReleaseActivity.class);
        record(form, 4);
        form.findViewById(R.id.tv_free_trans_sub).performClick();
        awaitFinish(form);
        String orderId = TestAccounts.ordersOf(uid).get(0);
        // The stored voice file name ends with the recording's 4-second length.
        assertTrue(TestAccounts.order(orderId, "translate_voice").endsWith("_4.amr"));
        answer(orderId, "13800000602", "Ann", "Where is the station?");
        answer(orderId, "13800000603", "Bob", "Which way to the station?");

        // Once the form finishes, the user's own request list follows it.
        MyFreeRecordActivity<?> mine = screens.next(form, MyFreeRecordActivity.class);
        ListView list = awaitRows(mine, R.id.list_view, 1);
        View row = list.getAdapter().getView(0, null, list);
        assertEquals("0s / 4s", text(row, R.id.record_time));
        list.performItemClick(row, 0, 0);
        final FreeTransDetailActivity<?> detail = screens.next(mine, FreeTransDetailActivity.class);
        // Waits for both answers; the detail list has one header, so the answers sit at adapter
        // positions 1 and 2.
        ListView answers = awaitRows(detail, R.id.free_trans_detail_listview, 2);
        // Tapping the question's record area plays it, so this waits until the player reports
        // playing.
        detail.findViewById(R.id.record_wrap).performClick();
        TestUi.until(new Callable<Boolean>() {
            public Boolean call() {
                return AudioPlayerManager.get().isPlaying();
            }
        });
        // Position 2 is the second answer, which is Bob's.
        View second = answers.getAdapter().getView(2, null, answers);
        assertEquals("Which way to the station?", text(second, R.id.tv_free_detail_item_content));
        second.findViewById(R.id.tv_free_detail_item_get).performClick();
        // Picking an answer sets the order status to "2" and accept_user to the picking
        // translator's uid.
        OfflineOrderTest.awaitStatus(orderId, "2");
        assertEquals(TestAccounts.uidOfPhone("13800000603"), TestAccounts.order(orderId, "accept_user"));
        // Once an answer is picked, the cancel button is hidden.
        TestUi.until(new Callable<Boolean>() {
            public Boolean call() {
                return detail.findViewById(R.id.free_trans_detail_cancel).getVisibility() == View.GONE;
            }
        });
    }

    @Test
    public void anEmptyTextOrATooShortRecordingIsNotPublished() {
        String uid = OfflineOrderTest.customer("13800000611");
        NewFreeTransActivity<?> entry = entry();
        // A whitespace-only text is refused on the entry screen with a toast.
        LoginTest.type(entry, R.id.free_text, "   ");
        entry.findViewById(R.id.free_text_submit).performClick();
        assertEquals("Please enter the text to translate", TestUi.latestToast());
        entry.findViewById(R.id.free_voice).performClick();
        OrderFreeReleaseActivity<?> form = screens.next(entry, OrderFreeReleaseActivity.class);
        record(form, 2);
        // A 2-second hold is rejected, and submitting without a recording shows its own toast;
        // neither creates an order.
        assertEquals("Recording is too short", TestUi.latestToast());
        form.findViewById(R.id.tv_free_trans_sub).performClick();
        assertEquals("Please record your question first", TestUi.latestToast());
        assertTrue(TestAccounts.ordersOf(uid).isEmpty());
    }

    @Test
    public void aTypedTextNeedsTwoDifferentLanguagesOpenForFreeTranslation() {
        String uid = OfflineOrderTest.customer("13800000621");
        NewFreeTransActivity<?> entry = entry();
        LoginTest.type(entry, R.id.free_text, "Good morning");
        entry.findViewById(R.id.free_text_submit).performClick();
        OrderFreeReleaseActivity<?> form = screens.next(entry, OrderFreeReleaseActivity.class);
        assertEquals("Good morning", text(form.getWindow().getDecorView(), R.id.et_input_write_price_explain));
        // Setting the target to id 18 while the source is already that language is refused
        // locally, with a toast starting "Chinese→Chinese".
        pickLanguage(form, R.id.lang_to, "18");
        form.findViewById(R.id.tv_free_trans_sub).performClick();
        assertTrue(TestUi.latestToast().startsWith("Chinese→Chinese"));
        // A pair of two different languages that the server refuses makes the publish fail with a
        // retry toast.
        pickLanguage(form, R.id.lang_from, "25");
        pickLanguage(form, R.id.lang_to, "28");
        form.findViewById(R.id.tv_free_trans_sub).performClick();
        awaitToast("Publishing failed, please try again");
        // Switching the target to 18 gives a pair the server accepts; the order keeps source 25
        // and the typed text.
        pickLanguage(form, R.id.lang_to, "18");
        form.findViewById(R.id.tv_free_trans_sub).performClick();
        awaitFinish(form);
        String orderId = TestAccounts.ordersOf(uid).get(0);
        assertEquals("25", TestAccounts.order(orderId, "from_lang"));
        assertEquals("Good morning", TestAccounts.order(orderId, "translate_text"));
    }

    @Test
    public void anOpenRequestIsCancelledFromHomesShortcutButOneWithAPickedAnswerNoLonger() {
        String uid = OfflineOrderTest.customer("13800000631");
        String open = publish(uid, "Thank you");
        String done = publish(uid, "Good night");
        String translator = answer(done, "13800000632", "Ann", "Bonne nuit");
        // The second request gets an answer, and that answer is selected through the API, so only
        // the first request stays open.
        TestAccounts.post(uid, "freeOrder/selectAcceptUser", "orderId", done, "acceptUser", translator);
        final HomeActivity<?> home = screens.open(HomeActivity.class, null);
        TestUi.until(new Callable<Boolean>() {
            public Boolean call() {
                return home.findViewById(R.id.free_trans_order_wrap).getVisibility() == View.VISIBLE;
            }
        });
        // Home's shortcut counts only the open request: "1".
        assertEquals("1", text(home.getWindow().getDecorView(), R.id.free_trans_order_amount));
        home.findViewById(R.id.free_trans_order_wrap).performClick();
        MyFreeRecordActivity<?> mine = screens.next(home, MyFreeRecordActivity.class);
        ListView list = awaitRows(mine, R.id.list_view, 1);
        list.getAdapter().getView(0, null, list).findViewById(R.id.free_trans_item_delete).performClick();
        TestUi.shownDialogWith(R.id.tv_dialog_confirm).findViewById(R.id.tv_dialog_confirm).performClick();
        awaitToast("Order cancelled.");
        // Deleting and confirming cancels the open request: its status becomes "0" and the
        // in-progress tab shows its empty view.
        assertEquals("0", TestAccounts.order(open, "order_status"));
        assertEquals(View.VISIBLE, mine.findViewById(R.id.ll_free_trans_progressing_empty).getVisibility());

        // The other tab lists the request with a picked answer, and its delete button is hidden.
        mine.findViewById(R.id.free_trans_tab1).performClick();
        list = awaitRows(mine, R.id.list_view, 1);
        View row = list.getAdapter().getView(0, null, list);
        assertEquals(View.GONE, row.findViewById(R.id.free_trans_item_delete).getVisibility());
        list.performItemClick(row, 0, 0);
        FreeTransDetailActivity<?> detail = screens.next(mine, FreeTransDetailActivity.class);
        ListView answers = awaitRows(detail, R.id.free_trans_detail_listview, 1);
        // The single answer sits at position 1, after the header. Its button reads "Answer
        // accepted" and is disabled, and the detail's cancel button is hidden.
        TextView picked = (TextView) answers.getAdapter().getView(1, null, answers).findViewById(R.id.tv_free_detail_item_get);
        assertEquals("Answer accepted", picked.getText().toString());
        assertFalse(picked.isEnabled());
        assertEquals(View.GONE, detail.findViewById(R.id.free_trans_detail_cancel).getVisibility());
    }
}
