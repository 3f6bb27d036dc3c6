/*
 * Draws one recent-session row from a RecentContact on each refresh. The delete button's click
 * reads the listener from the owning RecentContactAdapter at click time, so this holder only works
 * in that adapter.
 */
package com.obletro.stb.ui.wangyi.viewholder;

import android.view.View;
import android.widget.TextView;

import com.netease.nimlib.sdk.msg.constant.MsgTypeEnum;
import com.netease.nimlib.sdk.msg.model.RecentContact;
import com.obletro.stb.R;
import com.obletro.stb.ui.wangyi.adapter.OnDeleteClickListener;
import com.obletro.stb.ui.wangyi.adapter.RecentContactAdapter;
import com.obletro.stb.ui.wangyi.adapter.TViewHolder;
import com.obletro.stb.ui.wangyi.helper.NimUserInfoCache;
import com.obletro.stb.utils.DateUtils;

/**
 * Row of a recent session: peer name, last message, its time, the unread count and a delete
 * button that goes to the adapter's OnDeleteClickListener.
 */
public class CommonRecentViewHolder extends TViewHolder {

    private TextView tvName;
    private TextView tvContent;
    private TextView tvTime;
    private TextView tvUnread;
    private View delete;

    @Override
    protected int getResId() {
        return R.layout.item_recent_contact;
    }

    @Override
    protected void inflate() {
        tvName = (TextView) findView(R.id.recent_name);
        tvContent = (TextView) findView(R.id.recent_content);
        tvTime = (TextView) findView(R.id.recent_time);
        tvUnread = (TextView) findView(R.id.recent_unread);
        delete = findView(R.id.recent_delete);
    }

    @Override
    protected void refresh(Object item) {
        final RecentContact recent = (RecentContact) item;
        // The name comes from locally kept user info, fetched on first lookup, and falls back to
        // the account id.
        tvName.setText(NimUserInfoCache.getInstance().getUserNameFromLocal(recent.getContactId()));
        // Images and voice show a fixed label; every other type shows the contact's stored content
        // text.
        if (recent.getMsgType() == MsgTypeEnum.image) {
            tvContent.setText(R.string.tencent_chat_image);
        } else if (recent.getMsgType() == MsgTypeEnum.audio) {
            tvContent.setText(R.string.recent_voice);
        } else {
            tvContent.setText(recent.getContent());
        }
        tvTime.setText(DateUtils.c2bConversationListGetDateByTimestamp(context, recent.getTime()));
        int unread = recent.getUnreadCount();
        // A zero count hides the badge.
        tvUnread.setVisibility(unread > 0 ? View.VISIBLE : View.GONE);
        // Counts above 99 are shown as "..." to keep the badge short.
        tvUnread.setText(unread > 99 ? "..." : String.valueOf(unread));
        // Set again on every refresh, because a recycled row view may now show a different session
        // and must delete that one.
        delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Read at click time, so a listener set after the rows were drawn still applies;
                // with none set, the click does nothing.
                OnDeleteClickListener listener = ((RecentContactAdapter) adapter).getListener();
                if (listener != null) {
                    listener.onDelete(recent);
                }
            }
        });
    }
}
