/*
 * Adapts the support library's refresh callback to this package's OnRefreshListener.
 * setOnRefreshListener wraps the given listener in a SwipeRefreshLayout listener that forwards
 * each onRefresh. The gesture and the spinner are SwipeRefreshLayout's own behaviour.
 */
package com.obletro.stb.view.materiallayout;

import android.content.Context;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.AttributeSet;

/**
 * Pull-to-refresh around a list: a SwipeRefreshLayout whose listener is this package's own
 * OnRefreshListener.
 */
public class PullRefreshLayout extends SwipeRefreshLayout {

    public interface OnRefreshListener {
        void onRefresh();
    }

    public PullRefreshLayout(Context context) {
        super(context);
    }

    public PullRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnRefreshListener(final OnRefreshListener listener) {
        super.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                listener.onRefresh();
            }
        });
    }
}
