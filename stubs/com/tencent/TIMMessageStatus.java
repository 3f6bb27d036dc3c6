package com.tencent;

/** Stand-in for the Tencent IM SDK (TIM, not served). There is no IM server: where a message stands. */
public enum TIMMessageStatus {
    Sending, SendSucc, SendFail
}
