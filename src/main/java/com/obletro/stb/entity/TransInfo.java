/*
 * Read-only holder for the person who took an order, reached only through getters. The three
 * proofread fields describe a second person and are empty of meaning when proofreadUser is "0".
 */
package com.obletro.stb.entity;

import com.renmenex.ycommon.entity.BaseInfo;

/**
 * 接单译员 (UserOrder/getAccepter): who took an order, and for a written order also its
 * proofreader.
 */
public class TransInfo extends BaseInfo {

    private static final long serialVersionUID = 1L;

    /**
     * userId and accept_user are both ids kept side by side; nothing in this class relates them or
     * checks that they match.
     */
    private String userId;
    private String accept_user;
    private String name;
    private String avatar;
    private String phone;// 电话
    private String position;// 所在位置
    private String stars;// 评分
    private String proofreadUser;// 校对人id, "0" 没有
    private String proofreadName;
    private String proofreadAvatar;

    public String getUserId() {
        return userId;
    }

    public String getAccept_user() {
        return accept_user;
    }

    public String getName() {
        return name;
    }

    public String getAvatar() {
        return avatar;
    }

    public String getPhone() {
        return phone;
    }

    public String getPosition() {
        return position;
    }

    public String getStars() {
        return stars;
    }

    public String getProofreadUser() {
        return proofreadUser;
    }

    public String getProofreadName() {
        return proofreadName;
    }

    public String getProofreadAvatar() {
        return proofreadAvatar;
    }
}
