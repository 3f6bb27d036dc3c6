/*
 * Turns an attachment's JSON into a CustomAttachment through Gson, for the NIM message attachment
 * parsing hook.
 */
package com.obletro.stb.entity;

import com.google.gson.Gson;
import com.netease.nimlib.sdk.msg.attachment.MsgAttachment;
import com.netease.nimlib.sdk.msg.attachment.MsgAttachmentParser;

public class CustomAttachParser implements MsgAttachmentParser {
    public MsgAttachment parse(String json) {
        // Stays null if Gson throws, so a malformed payload gives a null attachment after the
        // stack trace is printed.
        CustomAttachment attachment = null;
        try {
            Gson gson = new Gson();
            attachment = gson.fromJson(json, CustomAttachment.class);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return attachment;
    }
}
