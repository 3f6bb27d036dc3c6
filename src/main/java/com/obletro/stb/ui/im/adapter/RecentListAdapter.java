package com.obletro.stb.ui.im.adapter;

import android.content.Context;
import android.text.SpannableString;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.renmenex.ycommon.utils.DisplayUtil;
import com.lidroid.xutils.BitmapUtils;
import com.tencent.TIMElem;
import com.tencent.TIMElemType;
import com.tencent.TIMMessage;
import com.tencent.TIMMessageStatus;
import com.tencent.TIMTextElem;
import com.obletro.stb.MyApplication;
import com.obletro.stb.R;
import com.obletro.stb.entity.event.FriendInfo;
import com.obletro.stb.ui.im.entity.RecentEntity;
import com.obletro.stb.ui.im.fragment.RecentFragment;
import com.obletro.stb.ui.im.utils.EmojiUtil;
import com.obletro.stb.utils.DateUtils;
import com.obletro.stb.utils.S2BUtils;
import com.obletro.stb.view.CircleImageView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * 最近会话列表适配器
 */

public class RecentListAdapter extends BaseAdapter {
    private static final String TAG = RecentListAdapter.class.getSimpleName();

    private LayoutInflater inflater;    // 通过LayoutInflater获取layout
    private List<RecentEntity> listRecentMsg = new ArrayList<RecentEntity>();
    private Context context;
    private RecentFragment fragment;
    private BitmapUtils bitmapUtils;

    /**
     * 构造函数
     */

    public RecentListAdapter(Context context, List<RecentEntity> list, RecentFragment fragment) {
        super();
        this.context = context;
        inflater = LayoutInflater.from(context);
        this.fragment = fragment;
        // Avatars are decoded at 50dp square, and the default user icon is used while loading or
        // on failure.
        bitmapUtils = S2BUtils.getBitmapUtil(context, R.drawable.icon_user_defualt, DisplayUtil.dip2px(context, 50), DisplayUtil.dip2px(context, 50));
        EmojiUtil.getInstace().initData();
        // On the first load the list is copied in the order given, without sorting.
        addDataList(list);
    }

    @Override
    public int getCount() {
        return listRecentMsg.size();
    }

    @Override
    public Object getItem(int position) {
        return listRecentMsg.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is the row position, so ids are not stable across inserts or removals.
        return position;
    }

    public void refresh() {
        notifyDataSetChanged();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.recent_item, null);
            holder = new ViewHolder();
            holder.authentication = (ImageView) convertView.findViewById(R.id.recent_authentication);
            holder.delete = (TextView) convertView.findViewById(R.id.recent_delete);
            holder.draft = (TextView) convertView.findViewById(R.id.recent_msg_draft);
            holder.msgStatus = (ImageView) convertView.findViewById(R.id.recent_msg_status);
            holder.userName = (TextView) convertView.findViewById(R.id.recent_name);
            holder.sendTime = (TextView) convertView.findViewById(R.id.recent_time);
            holder.message = (TextView) convertView.findViewById(R.id.recent_msg);
            holder.unread_num = (TextView) convertView.findViewById(R.id.recent_unread_num);
            holder.avatar = (CircleImageView) convertView.findViewById(R.id.img_avatar);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // Recycled views keep the state of their previous row, so every view below is set
        // explicitly on each bind.
        final RecentEntity entity = (RecentEntity) listRecentMsg.get(position);

        // The nickname is used unless it is null or blank. For one-to-one chats, a known friend's
        // first name overrides it further down.
        holder.userName.setText(entity.getNick() != null && !entity.getNick().trim().equals("") ? entity.getNick() : entity.getName());
        holder.sendTime.setText(DateUtils.c2bConversationListGetDateByTimestamp(context, entity.getMessage().timestamp()));

        // 有草稿时显示草稿，否则显示最后一条消息
        try {
            // Drafts are stored in the fragment's preferences under the conversation name. A
            // non-empty draft replaces the last-message preview.
            String draft = fragment.sp.getString(entity.getName(), "");
            if (!TextUtils.isEmpty(draft)) {
                holder.draft.setVisibility(View.VISIBLE);
                holder.msgStatus.setVisibility(View.GONE);
                holder.draft.setText(context.getString(R.string.tencent_chat_draft));
                SpannableString spannableString = EmojiUtil.getInstace().getSpannableString(context, draft);
                holder.message.setText(spannableString);
            } else {
                SpannableString spannableString = EmojiUtil.getInstace().getSpannableString(context, getMsgContent(entity.getMessage()));
                holder.message.setText(spannableString);
                TIMMessage timMessage = entity.getMessage();
                // Hidden first so that a recycled view does not keep the sending or failed icon
                // once the message has been sent.
                holder.msgStatus.setVisibility(View.GONE);
                holder.draft.setVisibility(View.GONE);
                if (timMessage.status() == TIMMessageStatus.Sending) {  //消息发送中
                    holder.msgStatus.setVisibility(View.VISIBLE);
                    holder.msgStatus.setImageResource(R.drawable.tencent_chat_sending);
                } else if (timMessage.status() == TIMMessageStatus.SendFail) { //消息发送失败
                    holder.msgStatus.setVisibility(View.VISIBLE);
                    holder.msgStatus.setImageResource(R.drawable.tencent_chat_send_failed_selector);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }


        //未读
        if (entity.getCount() > 0) {
            holder.unread_num.setVisibility(View.VISIBLE);
            // Counts above 99 are shown as "..." rather than a number.
            if (entity.getCount() > 99) {
                holder.unread_num.setText("...");
            } else {
                holder.unread_num.setText(entity.getCount() + "");
            }
        } else {
            holder.unread_num.setVisibility(View.GONE);
        }

        //头像
        if (entity.getIsGroupMsg()) {    //群
            holder.avatar.setImageResource(R.drawable.icon_group);
        } else {                         //个人
            FriendInfo friend = MyApplication.getInstance().friendsMap.get(entity.getName());
            if (friend != null && !TextUtils.isEmpty(friend.getThumb_avatar())) {
                bitmapUtils.display(holder.avatar, friend.getThumb_avatar());
            } else {
                holder.avatar.setImageResource(R.drawable.icon_user_defualt);
            }
            //昵称
            if (friend != null && !TextUtils.isEmpty(friend.getFirstname()))
                holder.userName.setText(friend.getFirstname());
            //是否翻译
            if (friend != null && friend.isTranslator()) {
                holder.authentication.setVisibility(View.VISIBLE);
            } else {
                holder.authentication.setVisibility(View.GONE);
            }
        }
        //点击删除
        holder.delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                fragment.deleteConversation(entity);
            }
        });
        return convertView;
    }

    private String getMsgContent(TIMMessage message) {
        String msgContent = new String();
        // Only the first element decides the preview. Types not listed below give an empty string.
        TIMElem elem = message.getElement(0);
        if (elem == null) {
            return "";
        }
        if (elem.getType() == TIMElemType.Text) {
            TIMTextElem textElem = (TIMTextElem) elem;
            Log.d(TAG, "msg: " + textElem.getText());
            msgContent = textElem.getText();
        } else if (elem.getType() == TIMElemType.Image) {
            msgContent = context.getString(R.string.tencent_chat_image);
        } else if (elem.getType() == TIMElemType.File) {
            msgContent = context.getString(R.string.tencent_chat_file);
        } else if (elem.getType() == TIMElemType.Sound) {
            msgContent = context.getString(R.string.tencent_chat_audio);
        } else if (elem.getType() == TIMElemType.GroupTips) {
            msgContent = context.getString(R.string.tencent_chat_group_event);
        }
        return msgContent;
    }


    /**
     * The add and remove methods do not notify the list view. Callers must call refresh()
     * afterwards.
     */
    public void addData(RecentEntity recentEntity) {
        if (listRecentMsg != null) {
            listRecentMsg.add(recentEntity);
        }
    }

    public void removeData(RecentEntity recentEntity) {
        if (listRecentMsg != null) {
            listRecentMsg.remove(recentEntity);
        }
    }

    public void removeData(int position) {
        if (listRecentMsg != null) {
            listRecentMsg.remove(position);
        }
    }

    public void removeDataList(List<RecentEntity> recentEntityList) {
        if (listRecentMsg != null) {
            listRecentMsg.removeAll(recentEntityList);
        }
    }

    /**
     * Merges by name. An incoming entry whose non-empty name matches an existing row overwrites
     * that row in place. Entries with no match, including all with an empty name, are appended. A
     * null or empty input changes nothing and sends no notification.
     */
    public void addDataList(List<RecentEntity> recentEntityList) {
        if (listRecentMsg.size() == 0 && recentEntityList != null && recentEntityList.size() > 0) {
            listRecentMsg.addAll(recentEntityList);
            notifyDataSetChanged();
        } else if (recentEntityList != null && recentEntityList.size() > 0) {
            List<RecentEntity> newList = new ArrayList<RecentEntity>();
            boolean flag;
            for (RecentEntity info : recentEntityList) {
                flag = false;
                for (RecentEntity info2 : listRecentMsg) {
                    if (!TextUtils.isEmpty(info2.getName())
                            && !TextUtils.isEmpty(info.getName())
                            && info2.getName().equals(info.getName())) {
                        flag = true;
                        // The existing object is updated rather than replaced, so references to it
                        // held elsewhere see the new message and count.
                        assignFrom(info2, info);
                    }
                }
                if (flag == false) {
                    newList.add(info);
                }
            }
            if (newList != null && newList.size() > 0) {
                listRecentMsg.addAll(newList);
            }
            // The list is re-sorted only on this merge path, never after the first plain copy.
            Collections.sort(listRecentMsg, new SortComparator());
            notifyDataSetChanged();
        }

    }

    /**
     * 清空列表所有对象
     */
    public void removeAll() {
        listRecentMsg.clear();
        notifyDataSetChanged();
    }


    private static class ViewHolder {
        CircleImageView avatar;
        TextView message;
        TextView userName;
        TextView sendTime;
        TextView unread_num;
        TextView draft;             // 草稿
        ImageView msgStatus;        // 消息状态
        ImageView authentication;   // 是否为认证用户
        TextView delete;            //删除
    }


    /**
     * 赋值
     */
    public void assignFrom(RecentEntity base, RecentEntity temp) {
        // All fields are copied, including the name, which is equal on the merge path anyway.
        base.setavatar(temp.getavatar());
        base.setCount(temp.getCount());
        base.setHeader(temp.getHeader());
        base.setIsGroupMsg(temp.getIsGroupMsg());
        base.setMessage(temp.getMessage());
        base.setMsg(temp.getMsg());
        base.setName(temp.getName());
        base.setNick(temp.getNick());
        base.setTime(temp.getTime());
        base.setUnRead(temp.getUnRead());
    }


    /**
     * 排序
     */
    public class SortComparator implements Comparator<RecentEntity> {
        @Override
        public int compare(RecentEntity lhs, RecentEntity rhs) {
            // Descending by message timestamp, so the most recent conversation comes first.
            return (int) (rhs.getMessage().timestamp() - lhs.getMessage().timestamp());
        }
    }
}
