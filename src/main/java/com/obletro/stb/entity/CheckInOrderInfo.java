/*
 * Plain holder for the result of taking an order: each field is a String with a getter and a
 * setter, and nothing is checked or converted. The fields describe the same kind of order as
 * OrderInfo but under camelCase names (orderId against order_id, fromLang against from_lang), so
 * copying between the two means mapping each field by hand.
 */
package com.obletro.stb.entity;

import com.renmenex.ycommon.entity.BaseInfo;

/**
 * 抢单结果 (FanyiOrder/checkInOrder, TourOrder/checkInOrder). The older call screens also
 * carry the order taken (its id, type, customer and languages) in it.
 */
public class CheckInOrderInfo extends BaseInfo {

    private static final long serialVersionUID = 1L;
    private String orderId;
    private String orderType;
    private String userId;
    private String name;
    private String sex;
    private String avatar;
    private String phone;
    /**
     * grade and price stay as the text that was sent; a caller doing arithmetic must parse them
     * and handle a null or non-numeric value.
     */
    private String grade;
    private String price;
    private String fromLang;
    private String toLang;

    public String getOrderId() {
        return orderId;
    }

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }

    public String getOrderType() {
        return orderType;
    }

    public void setOrderType(String orderType) {
        this.orderType = orderType;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getSex() {
        return sex;
    }

    public void setSex(String sex) {
        this.sex = sex;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getGrade() {
        return grade;
    }

    public void setGrade(String grade) {
        this.grade = grade;
    }

    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public String getFromLang() {
        return fromLang;
    }

    public void setFromLang(String fromLang) {
        this.fromLang = fromLang;
    }

    public String getToLang() {
        return toLang;
    }

    public void setToLang(String toLang) {
        this.toLang = toLang;
    }
}
