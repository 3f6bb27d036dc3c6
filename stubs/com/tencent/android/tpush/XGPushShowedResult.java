package com.tencent.android.tpush;

import java.io.Serializable;

/**
 * Stand-in for the Tencent XG push SDK (not served): reported to the receivers when a
 * notification has been shown.
 */
public class XGPushShowedResult implements Serializable {

    private static final long serialVersionUID = 1L;
    private long msgId;
    private String title;
    private String content;
    private String customContent;

    XGPushShowedResult(long msgId, String title, String content, String customContent) {
        this.msgId = msgId;
        this.title = title;
        this.content = content;
        this.customContent = customContent;
    }

    public long getMsgId() {
        return msgId;
    }

    public String getTitle() {
        return title;
    }

    public String getContent() {
        return content;
    }

    public String getCustomContent() {
        return customContent;
    }

    @Override
    public String toString() {
        return "XGPushShowedResult [msgId=" + msgId + ", title=" + title + ", content=" + content
                + ", customContent=" + customContent + "]";
    }
}
