/*
 * Read-only holder for one comment on an order. Every field is a String with a getter and no
 * setter, so stars, create_time and isComplaint stay as text, and any parsing into numbers, dates
 * or flags is left to the caller.
 */
package com.obletro.stb.entity;

import com.renmenex.ycommon.entity.BaseInfo;

/**
 * 评价: one comment on an order, with who wrote it (from) and who it is about (to).
 */
public class TransAppraisInfo extends BaseInfo {

    private static final long serialVersionUID = 1L;

    private String order_id;
    private String stars;// 评分
    private String comment;// 评价内容
    private String create_time;
    private String name;// 评价人
    /**
     * from_user_name, fromName and name each hold a writer's name; nothing in this class picks
     * between them, so callers choose which one to show.
     */
    private String from_user_name;
    private String fromName;
    private String fromAvatar;
    private String toName;
    private String toAvatar;
    private String isComplaint;// 是否投诉 0 否 1 是

    public String getOrder_id() {
        return order_id;
    }

    public String getStars() {
        return stars;
    }

    public String getComment() {
        return comment;
    }

    public String getCreate_time() {
        return create_time;
    }

    public String getName() {
        return name;
    }

    public String getFrom_user_name() {
        return from_user_name;
    }

    public String getFromName() {
        return fromName;
    }

    public String getFromAvatar() {
        return fromAvatar;
    }

    public String getToName() {
        return toName;
    }

    public String getToAvatar() {
        return toAvatar;
    }

    public String getIsComplaint() {
        return isComplaint;
    }
}
