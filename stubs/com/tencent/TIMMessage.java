package com.tencent;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the Tencent IM SDK (TIM, not served). There is no IM server: a message: its elements, whether this user sent it, when (seconds) and
 * where its sending stands.
 */
public class TIMMessage {

    private final List<TIMElem> elements = new ArrayList<TIMElem>();
    private boolean self = true;
    private long timestamp = System.currentTimeMillis() / 1000;
    private TIMMessageStatus status = TIMMessageStatus.Sending;

    /** 0 when added, 1 when the element is null. */
    public int addElement(TIMElem elem) {
        if (elem == null) {
            return 1;
        }
        elements.add(elem);
        return 0;
    }

    public long getElementCount() {
        return elements.size();
    }

    public TIMElem getElement(int i) {
        return elements.get(i);
    }

    public boolean isSelf() {
        return self;
    }

    public long timestamp() {
        return timestamp;
    }

    public TIMMessageStatus status() {
        return status;
    }

    void sent(boolean ok) {
        status = ok ? TIMMessageStatus.SendSucc : TIMMessageStatus.SendFail;
        timestamp = System.currentTimeMillis() / 1000;
    }
}
