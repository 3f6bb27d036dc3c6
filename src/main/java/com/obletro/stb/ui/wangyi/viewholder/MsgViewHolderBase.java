package com.obletro.stb.ui.wangyi.viewholder;

import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.netease.nimlib.sdk.msg.attachment.ImageAttachment;
import com.netease.nimlib.sdk.msg.constant.MsgDirectionEnum;
import com.netease.nimlib.sdk.msg.constant.MsgStatusEnum;
import com.netease.nimlib.sdk.msg.model.IMMessage;
import com.obletro.stb.R;
import com.obletro.stb.ui.wangyi.adapter.MsgAdapter;
import com.obletro.stb.ui.wangyi.adapter.TViewHolder;
import com.obletro.stb.utils.DateUtils;
import com.obletro.stb.utils.ImageUtils;

/**
 * Row of a chat message: an optional time label, then the text or picture, on the right for
 * sent messages and on the left for received ones, with a mark when sending failed.
 */
public class MsgViewHolderBase extends TViewHolder {

    private TextView tvTime;
    private LinearLayout contentWrap;
    private TextView tvText;
    private ImageView ivImage;
    private View failed;
    private IMMessage message;

    @Override
    protected int getResId() {
        return R.layout.item_msg;
    }

    @Override
    protected void inflate() {
        tvTime = (TextView) findView(R.id.msg_time);
        contentWrap = (LinearLayout) findView(R.id.msg_content_wrap);
        tvText = (TextView) findView(R.id.msg_text);
        ivImage = (ImageView) findView(R.id.msg_image);
        failed = findView(R.id.msg_failed);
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
        if (message.getAttachment() instanceof ImageAttachment) {
            tvText.setVisibility(View.GONE);
            ivImage.setVisibility(View.VISIBLE);
            ImageUtils.get().display(ivImage, ((ImageAttachment) message.getAttachment()).getPath());
        } else {
            ivImage.setVisibility(View.GONE);
            tvText.setVisibility(View.VISIBLE);
            tvText.setText(message.getContent());
        }
        failed.setVisibility(message.getStatus() == MsgStatusEnum.fail ? View.VISIBLE : View.GONE);
    }
}
