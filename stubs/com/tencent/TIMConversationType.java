package com.tencent;

/** Stand-in for the Tencent IM SDK (TIM, not served). There is no IM server: the kinds of conversation; C2C is one to one. */
public enum TIMConversationType {
    C2C
}
