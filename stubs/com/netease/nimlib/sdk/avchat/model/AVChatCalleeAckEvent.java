package com.netease.nimlib.sdk.avchat.model;

import com.netease.nimlib.sdk.avchat.constant.AVChatEventType;

import java.io.Serializable;

/** Stand-in for the NetEase NIM SDK (not served): the callee's answer, sent to the caller. */
public class AVChatCalleeAckEvent implements Serializable {
    private final AVChatEventType event;
    private final boolean deviceReady;

    public AVChatCalleeAckEvent(AVChatEventType event, boolean deviceReady) {
        this.event = event;
        this.deviceReady = deviceReady;
    }

    public AVChatEventType getEvent() {
        return event;
    }

    public boolean isDeviceReady() {
        return deviceReady;
    }
}
