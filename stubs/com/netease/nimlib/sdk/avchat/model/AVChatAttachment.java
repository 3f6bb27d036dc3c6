package com.netease.nimlib.sdk.avchat.model;

import com.netease.nimlib.sdk.msg.attachment.MsgAttachment;

/**
 * Stand-in for the NetEase NIM SDK (not served): the attachment of a call-record message. The
 * stand-in writes no call records; the app only tests for this type.
 */
public class AVChatAttachment implements MsgAttachment {
    @Override
    public String toJson(boolean send) {
        return "{}";
    }
}
