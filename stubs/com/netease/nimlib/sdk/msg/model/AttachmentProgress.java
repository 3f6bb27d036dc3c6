package com.netease.nimlib.sdk.msg.model;

import java.io.Serializable;

/** Stand-in for the NetEase NIM SDK (not served): bytes of a message's attachment transferred so far. */
public class AttachmentProgress implements Serializable {
    private final long transferred;
    private final long total;

    public AttachmentProgress(long transferred, long total) {
        this.transferred = transferred;
        this.total = total;
    }

    public long getTransferred() {
        return transferred;
    }

    public long getTotal() {
        return total;
    }
}
