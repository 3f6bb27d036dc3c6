package com.netease.nimlib.sdk.msg.attachment;

/**
 * Stand-in for the NetEase NIM SDK (not served): the attachment of a voice message. The
 * stand-in builds no voice messages; the app only tests for this type.
 */
public class AudioAttachment implements MsgAttachment {
    @Override
    public String toJson(boolean send) {
        return "{}";
    }
}
