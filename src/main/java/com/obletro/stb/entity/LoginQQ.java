/*
 * Serializable holder of public string fields from a QQ login result: message, openid, level,
 * screen name, image URL, gender, location and VIP flags.
 */
package com.obletro.stb.entity;

import java.io.Serializable;

public class LoginQQ implements Serializable {
    public String msg;
    public String openid;
    public String level;
    public String screen_name;
    public String profile_image_url;
    public String gender;
    public String province;
    public String city;
    public String vip;
    public String yellow_vip_level;
    public String is_yellow_year_vip;

}
