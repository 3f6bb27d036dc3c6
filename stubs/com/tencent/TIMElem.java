package com.tencent;

/** Stand-in for the Tencent IM SDK (TIM, not served). There is no IM server: one element of a message, of a kind. */
public abstract class TIMElem {

    public abstract TIMElemType getType();
}
