package com.tencent;

/** Stand-in for the Tencent IM SDK (TIM, not served). There is no IM server: one user's change in a friendship system message. */
public class TIMSNSChangeInfo {
}
