package com.tencent;

import java.util.List;

/** Stand-in for the Tencent IM SDK (TIM, not served). There is no IM server: told of messages that arrive; true stops the listeners after it. */
public interface TIMMessageListener {

    boolean onNewMessages(List<TIMMessage> messages);
}
