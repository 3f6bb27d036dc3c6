package com.netease.nimlib.sdk.msg;

import com.netease.nimlib.sdk.msg.constant.MsgTypeEnum;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.msg.model.RecentContact;

/**
 * Stand-in for the NetEase NIM SDK (not served), internal: a recent-list entry, updated in place.
 * Its message fields are those of the session's last message.
 */
class RecentContactImpl implements RecentContact {
    final String contactId;
    final SessionTypeEnum sessionType;
    MessageImpl last;
    int unreadCount;

    RecentContactImpl(String contactId, SessionTypeEnum sessionType) {
        this.contactId = contactId;
        this.sessionType = sessionType;
    }

    @Override
    public String getContactId() {
        return contactId;
    }

    @Override
    public SessionTypeEnum getSessionType() {
        return sessionType;
    }

    @Override
    public MsgTypeEnum getMsgType() {
        return last.msgType;
    }

    @Override
    public String getContent() {
        return last.content;
    }

    @Override
    public long getTime() {
        return last.time;
    }

    @Override
    public int getUnreadCount() {
        return unreadCount;
    }
}
