/*
 * Header with two tabs, each with an underline view. A tap on either tab stores that tab's index
 * in mIndex and shows only that tab's underline through selectTab. It then passes the index to the
 * listener given to setOnTabChangListener, if one is set. The index passed to the constructor is
 * only stored; initHolderView does not call selectTab, so the underlines keep the layout's state
 * until the first tap.
 */
package com.obletro.stb.holder;

import android.view.View;

import com.obletro.stb.MyApplication;
import com.obletro.stb.R;
import com.obletro.stb.base.BaseHolder;

public class FreeTransSectionHolder extends BaseHolder<Object> {

    public static final int INDEX_INTER = 0;
    public static final int INDEX_ACCOMPANY = 1;

    private static final int INDEX_PROGRESSING = 0;
    private static final int INDEX_FINISHED = 1;
    private View mRootView;
    /**
     * Holds the constructor's value until the first tap. After that it is INDEX_PROGRESSING (0) or
     * INDEX_FINISHED (1).
     */
    private int mIndex = 0;
    private View tab0;
    private View tab1;
    private View tag_line0;
    private View tag_line1;
    private static final String TAG = "FreeTransSectionHolder";

    public FreeTransSectionHolder(int init_index) {
        mIndex = init_index;
    }

    @Override
    public View initHolderView() {
        mRootView = View.inflate(MyApplication.getContext(), R.layout.header_free_trans_list, null);
        tab0 = mRootView.findViewById(R.id.free_trans_tab0);
        tab1 = mRootView.findViewById(R.id.free_trans_tab1);
        tag_line0 = mRootView.findViewById(R.id.free_trans_tag_line0);
        tag_line1 = mRootView.findViewById(R.id.free_trans_tag_line1);
        // Must run after the four lookups above, because the listener is attached to tab0 and
        // tab1.
        initEvent();

        return mRootView;
    }

    /**
     * Both underlines are hidden first so that at most one is visible. An index other than 0 or 1
     * leaves both hidden.
     */
    private void selectTab(int tag_index) {
        tag_line0.setVisibility(View.GONE);
        tag_line1.setVisibility(View.GONE);
        if (tag_index == INDEX_PROGRESSING) {
            tag_line0.setVisibility(View.VISIBLE);
        } else if (tag_index == INDEX_FINISHED) {
            tag_line1.setVisibility(View.VISIBLE);
        }

    }

    private void initEvent() {

        View.OnClickListener tabChangeListener = new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (v.getId() == R.id.free_trans_tab0) {
                    mIndex = INDEX_PROGRESSING;
                } else if (v.getId() == R.id.free_trans_tab1) {
                    mIndex = INDEX_FINISHED;
                }
                selectTab(mIndex);
                // The listener is optional. A tap before one is set still updates mIndex and the
                // underline.
                if (monTabChangedListener != null) {
                    monTabChangedListener.onTabChang(mIndex);
                }
            }
        };

        tab0.setOnClickListener(tabChangeListener);
        tab1.setOnClickListener(tabChangeListener);

    }

    @Override
    public void refreshData(Object data) {

    }

    private onTabChangedListener monTabChangedListener;

    public void setOnTabChangListener(onTabChangedListener tabChangeListener) {
        monTabChangedListener = tabChangeListener;

    }

    public interface onTabChangedListener {
        public void onTabChang(int index);
    }
}
