package com.netease.nimlib.sdk.msg.attachment;

import org.json.JSONObject;

/** Stand-in for the NetEase NIM SDK (not served): a voice message's local file and its length in ms. */
public class AudioAttachment implements MsgAttachment {
    private final String path;
    private final long duration;

    public AudioAttachment(String path, long duration) {
        this.path = path;
        this.duration = duration;
    }

    public String getPath() {
        return path;
    }

    public long getDuration() {
        return duration;
    }

    @Override
    public String toJson(boolean send) {
        return "{\"path\":" + JSONObject.quote(path) + ",\"dur\":" + duration + "}";
    }
}
