package com.obletro.stb.ui;

import static com.obletro.stb.ui.AccountTest.awaitFinish;
import static com.obletro.stb.ui.AccountTest.awaitToast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.obletro.stb.AppTestRunner;
import com.obletro.stb.MyApplication;
import com.obletro.stb.R;
import com.obletro.stb.TestUi;
import com.obletro.stb.manager.AudioPlayerManager;
import com.obletro.stb.manager.SystemConfigManager;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

import server.TestAccounts;

/** Free translation: asking in text or voice, a translator's answer, picking the best one, cancelling. */
@RunWith(AppTestRunner.class)
public class FreeTranslationTest {

    private final List<ActivityController<?>> opened = new ArrayList<ActivityController<?>>();

    @After
    public void closeScreens() {
        for (ActivityController<?> screen : opened) {
            screen.pause().stop().destroy();
        }
        opened.clear();
        MyApplication.getInstance().getRequestQueue().cancelAll(new RequestQueue.RequestFilter() {
            public boolean apply(Request<?> request) {
                return true;
            }
        });
    }

    private <A extends Activity> A open(Class<A> type, Intent intent) {
        ActivityController<A> controller = Robolectric.buildActivity(type, intent).setup();
        opened.add(controller);
        return controller.get();
    }

    private <A extends Activity> A next(Activity from, Class<A> expected) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(expected.getName(), intent.getComponent().getClassName());
        return open(expected, intent);
    }

    /** Home's free tile, once the languages it starts with are known. */
    private NewFreeTransActivity<?> entry() {
        TestUi.until(new Callable<Boolean>() {
            public Boolean call() {
                return SystemConfigManager.get().getLanguageById("18") != null;
            }
        });
        HomeActivity<?> home = open(HomeActivity.class, null);
        home.findViewById(R.id.free_trans_wrap).performClick();
        return next(home, NewFreeTransActivity.class);
    }

    /** Holds the record button for some seconds. */
    private static void record(OrderFreeReleaseActivity<?> form, int seconds) {
        View hold = form.findViewById(R.id.record_wrap);
        hold.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
        ShadowLooper.idleMainLooper(seconds, TimeUnit.SECONDS);
        hold.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 0, 0, 0));
        ShadowLooper.idleMainLooper();
    }

    /** A translator, signed in on another phone, answers the request; returns the uid. */
    static String answer(String orderId, String phone, String name, String text) {
        String uid = TestAccounts.translator(phone, name);
        TestAccounts.login(uid);
        assertEquals("0", TestAccounts.post(uid, "freeOrder/replayOrder", "orderId", orderId, "replayText", text).get("msg"));
        return uid;
    }

    /** The list, once it shows this many rows besides its header and footer. */
    private static ListView awaitRows(Activity screen, int id, final int rows) {
        final ListView list = (ListView) screen.findViewById(id);
        TestUi.until(new Callable<Boolean>() {
            public Boolean call() {
                return list.getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount() == rows;
            }
        });
        return list;
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    @Test
    public void asksByVoiceFromHomeAndPicksTheBestOfTheTranslatorsAnswers() {
        String uid = OfflineOrderTest.customer("13800000601");
        NewFreeTransActivity<?> entry = entry();
        entry.findViewById(R.id.free_voice).performClick();
        OrderFreeReleaseActivity<?> form = next(entry, OrderFreeReleaseActivity.class);
        record(form, 4);
        form.findViewById(R.id.tv_free_trans_sub).performClick();
        awaitFinish(form);
        String orderId = TestAccounts.ordersOf(uid).get(0);
        assertTrue(TestAccounts.order(orderId, "translate_voice").endsWith("_4.amr"));
        answer(orderId, "13800000602", "Ann", "Where is the station?");
        answer(orderId, "13800000603", "Bob", "Which way to the station?");

        MyFreeRecordActivity<?> mine = next(form, MyFreeRecordActivity.class);
        ListView list = awaitRows(mine, R.id.list_view, 1);
        View row = list.getAdapter().getView(0, null, list);
        assertEquals("0s / 4s", text(row, R.id.record_time));
        list.performItemClick(row, 0, 0);
        final FreeTransDetailActivity<?> detail = next(mine, FreeTransDetailActivity.class);
        ListView answers = awaitRows(detail, R.id.free_trans_detail_listview, 2);
        detail.findViewById(R.id.record_wrap).performClick();
        TestUi.until(new Callable<Boolean>() {
            public Boolean call() {
                return AudioPlayerManager.get().isPlaying();
            }
        });
        View second = answers.getAdapter().getView(2, null, answers);
        assertEquals("Which way to the station?", text(second, R.id.tv_free_detail_item_content));
        second.findViewById(R.id.tv_free_detail_item_get).performClick();
        OfflineOrderTest.awaitStatus(orderId, "2");
        assertEquals(TestAccounts.uidOfPhone("13800000603"), TestAccounts.order(orderId, "accept_user"));
        assertEquals(View.GONE, detail.findViewById(R.id.free_trans_detail_cancel).getVisibility());
    }
}
