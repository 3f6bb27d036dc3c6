package com.tencent.android.tpush;

/**
 * Stand-in for the Tencent XG push SDK (not served): a notification that has arrived and is
 * handed to the XGPushNotifactionCallback for display.
 */
public class XGNotifaction {

    private String title;
    private String content;
    private String customContent;

    XGNotifaction(String title, String content, String customContent) {
        this.title = title;
        this.content = content;
        this.customContent = customContent;
    }

    public String getTitle() {
        return title;
    }

    public String getContent() {
        return content;
    }

    /** The custom key-values sent with the push, as a JSON string. */
    public String getCustomContent() {
        return customContent;
    }
}
