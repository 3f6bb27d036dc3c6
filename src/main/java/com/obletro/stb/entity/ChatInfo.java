/*
 * Holds one chat record field by field. Each field has a getter and a setter, except role and sex,
 * which have only setters.
 */
package com.obletro.stb.entity;

import com.renmenex.ycommon.entity.BaseInfo;

/**
 * 微信订单聊天记录中的一条 (WeixinOrder/getOrderChats). One voice message: who sent it (userId,
 * name, avatar, role, sex), its media id and length in seconds, the time sent and any system text.
 */
public class ChatInfo extends BaseInfo {

    private static final long serialVersionUID = 1L;
    private String avatar;
    /**
     * A primitive int, so a message without a length reads as 0 seconds rather than null.
     */
    private int duration;
    private String mediaId;
    private String name;
    private String role;
    private String sex;
    private String systemInfo;
    /**
     * Also primitive, so a record without a time reads as 0.
     */
    private long time;
    private String userId;

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public int getDuration() {
        return duration;
    }

    public void setDuration(int duration) {
        this.duration = duration;
    }

    public String getMediaId() {
        return mediaId;
    }

    public void setMediaId(String mediaId) {
        this.mediaId = mediaId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setRole(String role) {
        this.role = role;
    }

    public void setSex(String sex) {
        this.sex = sex;
    }

    public String getSystemInfo() {
        return systemInfo;
    }

    public void setSystemInfo(String systemInfo) {
        this.systemInfo = systemInfo;
    }

    public long getTime() {
        return time;
    }

    public void setTime(long time) {
        this.time = time;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }
}
