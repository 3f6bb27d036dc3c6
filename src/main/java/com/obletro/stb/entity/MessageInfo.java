package com.obletro.stb.entity;

import com.renmenex.ycommon.db.annotation.Id;
import com.renmenex.ycommon.entity.BaseInfo;

/**
 * 推送消息: the custom content of a push notification (tag, data, orderId, orderType), completed
 * with the notification's id, text and time and kept in the local database per user (uid).
 */
public class MessageInfo extends BaseInfo {

    private static final long serialVersionUID = 1L;

    /**
     * Local database key: the push message id.
     */
    @Id
    private String id;
    private String uid;// 所属用户
    private String tag;// 消息类型 notice / order / verifyLang ...
    private String data;// 附加数据, the url of a "notice"
    private String orderId;
    private String orderType;
    private String title;
    private String sn_content;// 消息内容
    private String sn_url;// 点击打开的链接
    private String time;// 收到时间
    private String isRead;// 1 未读 2 已读

    public void setId(String id) {
        this.id = id;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public String getTag() {
        return tag;
    }

    public String getData() {
        return data;
    }

    public String getOrderId() {
        return orderId;
    }

    public String getOrderType() {
        return orderType;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getSn_content() {
        return sn_content;
    }

    public void setSn_content(String sn_content) {
        this.sn_content = sn_content;
    }

    public String getSn_url() {
        return sn_url;
    }

    public void setSn_url(String sn_url) {
        this.sn_url = sn_url;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public String getIsRead() {
        return isRead;
    }

    public void setIsRead(String isRead) {
        this.isRead = isRead;
    }
}
