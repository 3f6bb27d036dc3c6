package com.obletro.stb;

import android.app.Dialog;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.RequestQueue;

import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.List;
import java.util.concurrent.Callable;

/** Helpers for driving the app's screens in tests. */
public final class TestUi {

    private TestUi() {
    }

    /** Runs the main looper until the app's network answers bring the condition about. */
    public static void until(Callable<Boolean> condition) {
        long end = System.currentTimeMillis() + 15000;
        try {
            while (!condition.call()) {
                if (System.currentTimeMillis() > end) {
                    throw new AssertionError("timed out waiting");
                }
                ShadowLooper.idleMainLooper();
                Thread.sleep(20);
            }
        } catch (AssertionError e) {
            throw e;
        } catch (Exception e) {
            throw new AssertionError(e);
        }
        ShadowLooper.idleMainLooper();
    }

    /**
     * Closes the screens a test opened and drops the answers still to come: the screens stop
     * polling, and nothing of a test (a refused session) reaches the next one's screens.
     */
    public static void closeScreens(List<ActivityController<?>> opened) {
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

    /** The text of the latest toast: ToastHelper shows its messages in its own view. */
    public static String latestToast() {
        Toast toast = ShadowToast.getLatestToast();
        if (toast == null) {
            return null;
        }
        TextView text = (TextView) toast.getView().findViewById(R.id.msg);
        return text == null ? ShadowToast.getTextOfLatestToast() : text.getText().toString();
    }

    /** The dialog on screen that holds this view (e.g. a confirm button), or null. */
    public static Dialog shownDialogWith(int viewId) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        return dialog != null && dialog.isShowing() && dialog.findViewById(viewId) != null ? dialog : null;
    }
}
