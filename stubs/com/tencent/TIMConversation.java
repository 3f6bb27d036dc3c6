package com.tencent;

import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the Tencent IM SDK (TIM, not served). There is no IM server: a conversation with one peer keeps what this user sends in memory (a message
 * with no element is refused with code 6004); nothing reaches the peer.
 */
public class TIMConversation {

    private final TIMConversationType type;
    private final String peer;
    private final List<TIMMessage> messages = new ArrayList<TIMMessage>();

    TIMConversation(TIMConversationType type, String peer) {
        this.type = type;
        this.peer = peer;
    }

    public void sendMessage(final TIMMessage msg, final TIMValueCallBack<TIMMessage> callBack) {
        final boolean ok = msg.getElementCount() > 0;
        msg.sent(ok);
        if (ok) {
            synchronized (messages) {
                messages.add(msg);
            }
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (ok) {
                    callBack.onSuccess(msg);
                } else {
                    callBack.onError(6004, "message has no element");
                }
            }
        });
    }

    /** The messages sent in this conversation, oldest first. */
    public List<TIMMessage> getLocalMessages() {
        synchronized (messages) {
            return new ArrayList<TIMMessage>(messages);
        }
    }
}
