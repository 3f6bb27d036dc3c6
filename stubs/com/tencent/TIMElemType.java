package com.tencent;

/** Stand-in for the Tencent IM SDK (TIM, not served). There is no IM server: the kinds of message element. */
public enum TIMElemType {
    Text, Image, File, Sound, GroupTips, SNSTips
}
