package com.obletro.stb.ui.wangyi.viewholder;

import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.netease.nimlib.sdk.msg.constant.MsgDirectionEnum;
import com.netease.nimlib.sdk.msg.constant.MsgStatusEnum;
import com.netease.nimlib.sdk.msg.model.IMMessage;
import com.obletro.stb.R;
import com.obletro.stb.ui.wangyi.adapter.MsgAdapter;
import com.obletro.stb.ui.wangyi.adapter.TViewHolder;
import com.obletro.stb.utils.DateUtils;

/**
 * Row of a chat message: an optional time label, then the message's content (drawn by the
 * subclass for its kind, in its own layout), on the right for sent messages and on the left for
 * received ones, with a mark when sending failed.
 */
public abstract class MsgViewHolderBase extends TViewHolder {

    private TextView tvTime;
    private LinearLayout contentWrap;
    private View failed;
    protected IMMessage message;

    @Override
    protected int getResId() {
        return R.layout.item_msg;
    }

    @Override
    protected void inflate() {
        tvTime = (TextView) findView(R.id.msg_time);
        contentWrap = (LinearLayout) findView(R.id.msg_content_wrap);
        failed = findView(R.id.msg_failed);
        LayoutInflater.from(context).inflate(getContentResId(), (FrameLayout) findView(R.id.msg_content), true);
        inflateContentView();
    }

    @Override
    protected void refresh(Object item) {
        message = (IMMessage) item;
        refreshCurrentItem();
    }

    /**
     * Draws the held message again, e.g. after its sending status changed.
     */
    public void refreshCurrentItem() {
        if (((MsgAdapter) adapter).needShowTime(message)) {
            tvTime.setVisibility(View.VISIBLE);
            tvTime.setText(DateUtils.c2bConversationListGetDateByTimestamp(context, message.getTime()));
        } else {
            tvTime.setVisibility(View.GONE);
        }
        contentWrap.setGravity(message.getDirect() == MsgDirectionEnum.Out ? Gravity.RIGHT : Gravity.LEFT);
        failed.setVisibility(message.getStatus() == MsgStatusEnum.fail ? View.VISIBLE : View.GONE);
        bindContentView();
    }

    /** Layout of the content, put inside the row. */
    protected abstract int getContentResId();

    /** Looks up the content's views once. */
    protected abstract void inflateContentView();

    /** Shows the held message in the content's views. */
    protected abstract void bindContentView();
}
