package com.netease.nimlib.sdk.msg.attachment;

import org.json.JSONObject;

/** Stand-in for the NetEase NIM SDK (not served): an image message's local file. */
public class ImageAttachment implements MsgAttachment {
    private final String path;

    public ImageAttachment(String path) {
        this.path = path;
    }

    public String getPath() {
        return path;
    }

    @Override
    public String toJson(boolean send) {
        return "{\"path\":" + JSONObject.quote(path) + "}";
    }
}
