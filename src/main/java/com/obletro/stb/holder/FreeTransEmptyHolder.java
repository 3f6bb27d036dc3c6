/*
 * Inflates a fixed placeholder row for lists of FreeTransAccepters. refreshData ignores its
 * argument. Only when setIsFromUser(true) was called beforehand does it set the icon to the
 * default user image and the label to the waiting text. Otherwise the row keeps what the layout
 * defines.
 */
package com.obletro.stb.holder;

import android.view.View;
import android.widget.TextView;

import com.obletro.stb.MyApplication;
import com.obletro.stb.R;
import com.obletro.stb.base.BaseHolder;
import com.obletro.stb.entity.result.FreeTransDetailInfoInner;
import com.obletro.stb.view.CircleImageView;

public class FreeTransEmptyHolder extends BaseHolder<FreeTransDetailInfoInner.FreeTransAccepters> {

    private View mRootView;
    private boolean mIsFromUser;

    @Override
    public View initHolderView() {
        mRootView = View.inflate(MyApplication.getContext(), R.layout.item_free_trans_empty, null);

        return mRootView;
    }

    @Override
    public void refreshData(FreeTransDetailInfoInner.FreeTransAccepters data) {
        // The views are looked up on every refresh, so initHolderView must have run first. Nothing
        // here restores the layout's original icon or text, so a row changed once keeps that look
        // even after the flag is set back to false.
        if (mIsFromUser) {
            CircleImageView iv_icon = (CircleImageView) mRootView.findViewById(R.id.trans_icon);
            iv_icon.setImageResource(R.drawable.icon_user_defualt);
            TextView tv_marquee = (TextView) mRootView.findViewById(R.id.trans_num);
            tv_marquee.setText(MyApplication.getContext().getString(R.string.free_progressing_waiting));
        }
    }

    public void setIsFromUser(boolean fromUser) {
        mIsFromUser = fromUser;
    }
}
