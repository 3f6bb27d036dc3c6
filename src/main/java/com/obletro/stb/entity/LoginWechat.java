/*
 * Serializable holder of public string fields from a WeChat login profile: openid, unionid,
 * nickname, sex, language, location and avatar URL.
 */
package com.obletro.stb.entity;

import java.io.Serializable;

public class LoginWechat implements Serializable {


    public String openid;
    public String nickname;
    public String sex;
    public String language;
    public String city;
    public String province;
    public String country;
    public String headimgurl;
    public String unionid;

}
