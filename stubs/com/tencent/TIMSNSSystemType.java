package com.tencent;

/** Stand-in for the Tencent IM SDK (TIM, not served). There is no IM server: what a friendship system message tells. */
public enum TIMSNSSystemType {
    TIM_SNS_SYSTEM_ADD_FRIEND_REQ, TIM_SNS_SYSTEM_DEL_FRIEND
}
