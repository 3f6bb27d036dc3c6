package com.obletro.stb.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;

/**
 * ListView that asks for the next page when it is scrolled to its last row: a loading footer is
 * shown and ILoadingMoreListener.onLoad() is called once, until loadingComplete() is called.
 */
public class PullListView extends ListView implements AbsListView.OnScrollListener {

    private ILoadingMoreListener listener;
    private View footerContent;
    /**
     * false turns load more off (no footer and no onLoad), e.g. when the last page came back empty
     */
    private boolean showFooter = true;
    private boolean isLoading;

    public PullListView(Context context) {
        this(context, null);
    }

    public PullListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The footer is added before any setAdapter call, as old platforms require.
        LinearLayout footer = new LinearLayout(context);
        footer.setGravity(Gravity.CENTER);
        int padding = (int) (10 * getResources().getDisplayMetrics().density);
        footerContent = new ProgressBar(context, null, android.R.attr.progressBarStyleSmall);
        footerContent.setPadding(0, padding, 0, padding);
        footerContent.setVisibility(View.GONE);
        footer.addView(footerContent);
        addFooterView(footer, null, false);
        setOnScrollListener(this);
    }

    public void setOnLoadListener(ILoadingMoreListener listener) {
        this.listener = listener;
    }

    /** The older screens' name for setOnLoadListener. */
    public void setLoadInterfacs(ILoadingMoreListener listener) {
        setOnLoadListener(listener);
    }

    public void setShowFooter(boolean showFooter) {
        this.showFooter = showFooter;
        if (!showFooter) {
            footerContent.setVisibility(View.GONE);
        }
    }

    /**
     * 加载结束，隐藏底部加载条，允许下一次加载更多
     */
    public void loadingComplete() {
        isLoading = false;
        footerContent.setVisibility(View.GONE);
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        // 滑动停止在最后一行时加载更多
        if (scrollState == SCROLL_STATE_IDLE && getLastVisiblePosition() == getCount() - 1) {
            loadMore();
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
    }

    private void loadMore() {
        if (isLoading || !showFooter || listener == null) {
            return;
        }
        isLoading = true;
        footerContent.setVisibility(View.VISIBLE);
        listener.onLoad();
    }

    /**
     * 加载更多回调
     */
    public interface ILoadingMoreListener {
        void onLoad();
    }
}
