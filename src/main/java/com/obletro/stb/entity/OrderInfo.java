/*
 * Holds one order of the older screens, keeping the server's snake_case field names as they are.
 * It is also a local database entity keyed by order_id. Every field has a getter and a setter
 * except is_passive, which has only a getter. Nothing here validates or converts a value, so ids,
 * times and prices stay text.
 */
package com.obletro.stb.entity;

import com.renmenex.ycommon.db.annotation.Id;
import com.renmenex.ycommon.entity.BaseInfo;

/**
 * 订单 of the older screens (online call, talk and accompany orders). Languages, grade and labels
 * are ids; is_passive is 1 when the order was sent to the translator rather than taken by him.
 */
public class OrderInfo extends BaseInfo {

    private static final long serialVersionUID = 1L;
    /**
     * The database key: an order needs its id before it is stored, and two objects with the same
     * order_id share one key.
     */
    @Id
    private String order_id;
    private String order_type;
    private String user_id;
    private String name;
    private String sex;
    private String avatar;
    private String phone;
    private String grade;
    /**
     * Text as it was sent; parse it before any arithmetic and allow for null.
     */
    private String price;
    private String from_lang;
    private String to_lang;
    private String langugeType;
    private String langugeName_en;
    private String ftLangugeName;
    /**
     * labels and areas hold ids as text; this class does not split them or look them up.
     */
    private String labels;
    private String areas;
    private String destination;
    /**
     * start_time and call_time are kept as text, with no format enforced here.
     */
    private String start_time;
    private String call_time;
    private String remarks;
    private String invite;
    private String accept_user;
    /**
     * A primitive int, so an order whose data lacks it reads as 0, meaning taken rather than sent.
     * With no setter, it can only be read through this class.
     */
    private int is_passive;

    public String getOrder_id() {
        return order_id;
    }

    public void setOrder_id(String order_id) {
        this.order_id = order_id;
    }

    public String getOrder_type() {
        return order_type;
    }

    public void setOrder_type(String order_type) {
        this.order_type = order_type;
    }

    public String getUser_id() {
        return user_id;
    }

    public void setUser_id(String user_id) {
        this.user_id = user_id;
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

    public String getFrom_lang() {
        return from_lang;
    }

    public void setFrom_lang(String from_lang) {
        this.from_lang = from_lang;
    }

    public String getTo_lang() {
        return to_lang;
    }

    public void setTo_lang(String to_lang) {
        this.to_lang = to_lang;
    }

    public String getLangugeType() {
        return langugeType;
    }

    public void setLangugeType(String langugeType) {
        this.langugeType = langugeType;
    }

    public String getLangugeName_en() {
        return langugeName_en;
    }

    public void setLangugeName_en(String langugeName_en) {
        this.langugeName_en = langugeName_en;
    }

    public String getFtLangugeName() {
        return ftLangugeName;
    }

    public void setFtLangugeName(String ftLangugeName) {
        this.ftLangugeName = ftLangugeName;
    }

    public String getLabels() {
        return labels;
    }

    public void setLabels(String labels) {
        this.labels = labels;
    }

    public String getAreas() {
        return areas;
    }

    public void setAreas(String areas) {
        this.areas = areas;
    }

    public String getDestination() {
        return destination;
    }

    public void setDestination(String destination) {
        this.destination = destination;
    }

    public String getStart_time() {
        return start_time;
    }

    public void setStart_time(String start_time) {
        this.start_time = start_time;
    }

    public String getCall_time() {
        return call_time;
    }

    public void setCall_time(String call_time) {
        this.call_time = call_time;
    }

    public String getRemarks() {
        return remarks;
    }

    public void setRemarks(String remarks) {
        this.remarks = remarks;
    }

    public String getInvite() {
        return invite;
    }

    public void setInvite(String invite) {
        this.invite = invite;
    }

    public String getAccept_user() {
        return accept_user;
    }

    public void setAccept_user(String accept_user) {
        this.accept_user = accept_user;
    }

    /**
     * Compare the result with 1: any other value, including the default 0, means the translator
     * took the order himself.
     */
    public int getIs_passive() {
        return is_passive;
    }
}
