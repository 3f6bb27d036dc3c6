package com.obletro.stb.ui;

import android.support.v4.widget.SwipeRefreshLayout;

import com.obletro.stb.view.PullListView;

/**
 * Base of the paged list screens: a pull-to-refresh layout around a load-more list, and the page
 * the subclass asks for next (starts at 1).
 */
public abstract class AbsListViewBaseActivity<T> extends BaseActivity<T> {

    protected PullListView mListView;
    protected SwipeRefreshLayout mPullToRefreshLayout;
    protected short curPage = 1;
}
