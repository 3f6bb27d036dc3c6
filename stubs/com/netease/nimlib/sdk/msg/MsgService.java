package com.netease.nimlib.sdk.msg;

import com.netease.nimlib.sdk.InvocationFuture;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.auth.AuthService;
import com.netease.nimlib.sdk.msg.attachment.AudioAttachment;
import com.netease.nimlib.sdk.msg.attachment.ImageAttachment;
import com.netease.nimlib.sdk.msg.attachment.MsgAttachmentParser;
import com.netease.nimlib.sdk.msg.constant.AttachStatusEnum;
import com.netease.nimlib.sdk.msg.constant.MsgDirectionEnum;
import com.netease.nimlib.sdk.msg.constant.MsgStatusEnum;
import com.netease.nimlib.sdk.msg.constant.MsgTypeEnum;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.msg.model.AttachmentProgress;
import com.netease.nimlib.sdk.msg.model.CustomNotification;
import com.netease.nimlib.sdk.msg.model.IMMessage;
import com.netease.nimlib.sdk.msg.model.QueryDirectionEnum;
import com.netease.nimlib.sdk.msg.model.RecentContact;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for the NetEase NIM SDK (not served): a local message store with no server. Messages
 * and recent contacts are kept in memory per logged-in account. Sent messages are stored and
 * succeed at once; nothing reaches the peer. Messages from peers come in only through
 * receiveMessage. Calls made while nobody is logged in fail with code 403. The session set with
 * setChattingAccount (the one on screen) is read: its unread count is cleared and stays 0.
 */
public class MsgService {
    /** For setChattingAccount: no session is on screen. */
    public static final String MSG_CHATTING_ACCOUNT_NONE = "";
    private static final int CODE_UNLOGIN = 403;

    private MsgAttachmentParser parser;
    private String chattingAccount = MSG_CHATTING_ACCOUNT_NONE;
    private SessionTypeEnum chattingType;
    /** Messages by owner account + session, oldest first. */
    private final Map<String, List<MessageImpl>> sessions = new HashMap<String, List<MessageImpl>>();
    /** Recent contacts by owner account, newest first. */
    private final Map<String, List<RecentContactImpl>> recents = new HashMap<String, List<RecentContactImpl>>();

    MsgService() {
    }

    public void registerCustomAttachmentParser(MsgAttachmentParser parser) {
        this.parser = parser;
    }

    public synchronized InvocationFuture<Void> sendMessage(IMMessage message, boolean resend) {
        MessageImpl msg = (MessageImpl) message;
        MsgServiceObserve observe = NIMClient.getService(MsgServiceObserve.class);
        String account = account();
        if (account == null) {
            msg.status = MsgStatusEnum.fail;
            observe.msgStatus.dispatch(msg);
            return new InvocationFuture<Void>(CODE_UNLOGIN, null);
        }
        msg.fromAccount = account;
        msg.direct = MsgDirectionEnum.Out;
        msg.status = MsgStatusEnum.success;
        String file = attachmentPath(msg);
        if (file != null) {
            long length = new File(file).length();
            msg.attachStatus = AttachStatusEnum.transferred;
            observe.attachmentProgress.dispatch(new AttachmentProgress(length, length));
        }
        store(account, msg, false);
        observe.msgStatus.dispatch(msg);
        return new InvocationFuture<Void>(200, null);
    }

    /**
     * Test hook (there is no server): delivers a message built with MessageBuilder as if the peer
     * named by its session id had sent it to the logged-in account. A custom attachment goes
     * through its JSON and the registered parser, as on the wire. Fires the receive and recent
     * contact observers. Returns false, dropping the message, when nobody is logged in.
     */
    public synchronized boolean receiveMessage(IMMessage message) {
        String account = account();
        if (account == null) {
            return false;
        }
        MessageImpl msg = (MessageImpl) message;
        msg.fromAccount = msg.sessionId;
        msg.direct = MsgDirectionEnum.In;
        msg.status = MsgStatusEnum.success;
        if (msg.msgType == MsgTypeEnum.custom && msg.attachment != null && parser != null) {
            msg.attachment = parser.parse(msg.attachment.toJson(true));
        }
        if (attachmentPath(msg) != null) {
            msg.attachStatus = AttachStatusEnum.transferred;
        }
        boolean chatting = msg.sessionId.equals(chattingAccount) && msg.sessionType == chattingType;
        store(account, msg, !chatting && (msg.config == null || msg.config.enableUnreadCount));
        List<IMMessage> received = new ArrayList<IMMessage>();
        received.add(msg);
        NIMClient.getService(MsgServiceObserve.class).receiveMessage.dispatch(received);
        return true;
    }

    /**
     * Test hook (there is no server): delivers a custom notification (e.g. "typing") to the
     * observeCustomNotification observers. Nothing is stored. False when nobody is logged in.
     */
    public boolean receiveCustomNotification(CustomNotification notification) {
        if (account() == null) {
            return false;
        }
        NIMClient.getService(MsgServiceObserve.class).customNotification.dispatch(notification);
        return true;
    }

    /**
     * The session now on screen (MSG_CHATTING_ACCOUNT_NONE for none): its unread count goes to 0,
     * which fires observeRecentContact, and stays there while it is on screen.
     */
    public synchronized void setChattingAccount(String account, SessionTypeEnum sessionType) {
        chattingAccount = account;
        chattingType = sessionType;
        String owner = account();
        RecentContactImpl recent = owner == null ? null : findRecent(owner, account, sessionType);
        if (recent != null && recent.unreadCount > 0) {
            recent.unreadCount = 0;
            List<RecentContact> changed = new ArrayList<RecentContact>();
            changed.add(recent);
            NIMClient.getService(MsgServiceObserve.class).recentContact.dispatch(changed);
        }
    }

    /**
     * Pages the anchor's session by time: QUERY_NEW takes the first limit messages after the
     * anchor time, QUERY_OLD the last limit before it (an anchor time of 0 means now). The page
     * is oldest first when asc, newest first otherwise.
     */
    public synchronized InvocationFuture<List<IMMessage>> queryMessageListEx(IMMessage anchor, QueryDirectionEnum direction,
                                                                            int limit, boolean asc) {
        String account = account();
        if (account == null) {
            return new InvocationFuture<List<IMMessage>>(CODE_UNLOGIN, null);
        }
        List<MessageImpl> messages = session(account, anchor.getSessionType(), anchor.getSessionId());
        List<IMMessage> page = new ArrayList<IMMessage>();
        if (direction == QueryDirectionEnum.QUERY_NEW) {
            for (int i = 0; i < messages.size() && page.size() < limit; i++) {
                if (messages.get(i).time > anchor.getTime()) {
                    page.add(messages.get(i));
                }
            }
        } else {
            long before = anchor.getTime() == 0 ? Long.MAX_VALUE : anchor.getTime();
            for (int i = messages.size() - 1; i >= 0 && page.size() < limit; i--) {
                if (messages.get(i).time < before) {
                    page.add(0, messages.get(i));
                }
            }
        }
        if (!asc) {
            Collections.reverse(page);
        }
        return new InvocationFuture<List<IMMessage>>(200, page);
    }

    public synchronized InvocationFuture<List<RecentContact>> queryRecentContacts() {
        String account = account();
        if (account == null) {
            return new InvocationFuture<List<RecentContact>>(CODE_UNLOGIN, null);
        }
        return new InvocationFuture<List<RecentContact>>(200, new ArrayList<RecentContact>(recents(account)));
    }

    public synchronized int getTotalUnreadCount() {
        int total = 0;
        String account = account();
        if (account != null) {
            for (RecentContactImpl recent : recents(account)) {
                total += recent.unreadCount;
            }
        }
        return total;
    }

    public synchronized void deleteRecentContact(RecentContact recent) {
        String account = account();
        if (account != null) {
            recents(account).remove(findRecent(account, recent.getContactId(), recent.getSessionType()));
        }
    }

    public synchronized void clearChattingHistory(String account, SessionTypeEnum sessionType) {
        String owner = account();
        if (owner != null) {
            session(owner, sessionType, account).clear();
        }
    }

    /** The local file of an image or voice message, else null. */
    private static String attachmentPath(MessageImpl msg) {
        if (msg.attachment instanceof ImageAttachment) {
            return ((ImageAttachment) msg.attachment).getPath();
        }
        if (msg.attachment instanceof AudioAttachment) {
            return ((AudioAttachment) msg.attachment).getPath();
        }
        return null;
    }

    private String account() {
        return NIMClient.getService(AuthService.class).getAccount();
    }

    private List<MessageImpl> session(String owner, SessionTypeEnum sessionType, String sessionId) {
        String key = owner + "/" + sessionType + "/" + sessionId;
        List<MessageImpl> messages = sessions.get(key);
        if (messages == null) {
            messages = new ArrayList<MessageImpl>();
            sessions.put(key, messages);
        }
        return messages;
    }

    private List<RecentContactImpl> recents(String owner) {
        List<RecentContactImpl> list = recents.get(owner);
        if (list == null) {
            list = new ArrayList<RecentContactImpl>();
            recents.put(owner, list);
        }
        return list;
    }

    private RecentContactImpl findRecent(String owner, String contactId, SessionTypeEnum sessionType) {
        for (RecentContactImpl recent : recents(owner)) {
            if (recent.contactId.equals(contactId) && recent.sessionType == sessionType) {
                return recent;
            }
        }
        return null;
    }

    /**
     * Adds the message to its session (once, so a resend is not stored twice), makes it the last
     * message of its recent contact, counts it as unread if asked, and fires observeRecentContact.
     */
    private void store(String owner, MessageImpl msg, boolean unread) {
        List<MessageImpl> messages = session(owner, msg.sessionType, msg.sessionId);
        if (!messages.contains(msg)) {
            messages.add(msg);
        }
        RecentContactImpl recent = findRecent(owner, msg.sessionId, msg.sessionType);
        if (recent == null) {
            recent = new RecentContactImpl(msg.sessionId, msg.sessionType);
            recents(owner).add(recent);
        }
        recent.last = msg;
        if (unread) {
            recent.unreadCount++;
        }
        Collections.sort(recents(owner), new Comparator<RecentContactImpl>() {
            @Override
            public int compare(RecentContactImpl a, RecentContactImpl b) {
                return a.last.time < b.last.time ? 1 : (a.last.time == b.last.time ? 0 : -1);
            }
        });
        List<RecentContact> changed = new ArrayList<RecentContact>();
        changed.add(recent);
        NIMClient.getService(MsgServiceObserve.class).recentContact.dispatch(changed);
    }
}
