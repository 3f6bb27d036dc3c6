package com.obletro.stb.ui.wangyi.listview;

import android.view.View;
import android.widget.ListView;

/**
 * Helpers for the chat lists.
 */
public class ListViewUtil {

    /**
     * Scrolls to the last row. Posted, so rows added right after this call are included.
     */
    public static void scrollToBottom(final ListView listView) {
        listView.post(new Runnable() {
            @Override
            public void run() {
                if (listView.getAdapter() != null) {
                    listView.setSelection(listView.getAdapter().getCount() - 1);
                }
            }
        });
    }

    /**
     * The tag (view holder) of the row showing adapter item index, or null when that row is not
     * on screen.
     */
    public static Object getViewHolderByIndex(ListView listView, int index) {
        int childIndex = index + listView.getHeaderViewsCount() - listView.getFirstVisiblePosition();
        if (childIndex < 0 || childIndex >= listView.getChildCount()) {
            return null;
        }
        View child = listView.getChildAt(childIndex);
        return child.getTag();
    }
}
