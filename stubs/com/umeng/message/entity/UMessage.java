package com.umeng.message.entity;

import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for the Umeng push SDK (not served). There is no push server: a pushed message. display_type "custom" marks a message for the app alone;
 * any other is shown as a notification.
 */
public class UMessage {
    public String message_id;
    public String display_type = "notification";
    public String title;
    public String text;
    public Map<String, String> extra = new HashMap<String, String>();
}
