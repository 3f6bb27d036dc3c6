package com.obletro.stb.entity;

import com.renmenex.ycommon.db.annotation.Id;
import com.renmenex.ycommon.entity.BaseInfo;

/**
 * 用户信息: the profile the server returns (login, register, User/getUserInfo ...). The signed-in
 * user's copy, with its login state and chosen role, is the one row kept in the local database.
 * Also sent as the form of a profile change (only the fields set are sent).
 */
public class UserInfo extends BaseInfo {

    private static final long serialVersionUID = 1L;

    /**
     * Local database key.
     */
    @Id
    private String uid;
    private String token;
    private String sig;// 网易云信登录密码
    /** 当前身份 1 用户 2 译员, chosen in the app */
    private String role;
    private String authRole;// 认证身份 2 已认证译员
    private String isSpecial;// 是否为特殊周期 0 正常 1 特殊周期
    private String isVerifying2;// 是否在认证中 1 是
    private String name;
    private String firstname;
    private String lastname;
    private String sex;// 1 男 2 女
    private String avatar;
    private String phone;
    private String phoneCode;// 电话区号
    private String email;
    private String country;// 国家id
    private String alipay;// 支付宝账号
    private String payAccount;// 收款账号
    /** 是否已登录, set by the app after login; a server answer leaves it false */
    private boolean isLogin;

    /** 陪同价格 */
    public ServiceAc serviceAc;
    /** 导游价格 */
    public ServiceTo serviceTo;
    /** 笔译价格 */
    public ServiceTr serviceTr;

    /** 是否已有认证语言 ("1"), as the older LanguageAuthActivity records it. */
    private String hasLang;

    public void setHasLang(String hasLang) {
        this.hasLang = hasLang;
    }

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public String getSig() {
        return sig;
    }

    public String getRole() {
        return role;
    }

    public void setRole(String role) {
        this.role = role;
    }

    public String getAuthRole() {
        return authRole;
    }

    public void setAuthRole(String authRole) {
        this.authRole = authRole;
    }

    public String getIsSpecial() {
        return isSpecial;
    }

    public String getIsVerifying2() {
        return isVerifying2;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getFirstname() {
        return firstname;
    }

    public void setFirstname(String firstname) {
        this.firstname = firstname;
    }

    public String getLastname() {
        return lastname;
    }

    public void setLastname(String lastname) {
        this.lastname = lastname;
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

    public String getPhoneCode() {
        return phoneCode;
    }

    public void setPhoneCode(String phoneCode) {
        this.phoneCode = phoneCode;
    }

    public String getEmail() {
        return email;
    }

    public String getCountry() {
        return country;
    }

    public void setCountry(String country) {
        this.country = country;
    }

    public String getAlipay() {
        return alipay;
    }

    public void setAlipay(String alipay) {
        this.alipay = alipay;
    }

    public void setPayAccount(String payAccount) {
        this.payAccount = payAccount;
    }

    public boolean isLogin() {
        return isLogin;
    }

    public void setIsLogin(boolean isLogin) {
        this.isLogin = isLogin;
    }

    /**
     * 陪同价格, the same block as on a translator's profile.
     */
    public static class ServiceAc extends TransDetailInfo.ServiceAc {
        private static final long serialVersionUID = 1L;
    }

    /**
     * 导游价格, the same block as on a translator's profile.
     */
    public static class ServiceTo extends TransDetailInfo.ServiceTo {
        private static final long serialVersionUID = 1L;
    }

    /**
     * 笔译价格, the same block as on a translator's profile.
     */
    public static class ServiceTr extends TransDetailInfo.ServiceTr {
        private static final long serialVersionUID = 1L;
    }
}
