package com.obletro.stb.entity.result;

import com.renmenex.ycommon.entity.BaseResEntity;
import com.obletro.stb.manager.SystemConfigManager;

/**
 * Flat record of one free translation order, including who placed it and who accepted it, the
 * language pair, the text, voice and image content, and status and timing fields. Its one method,
 * getLang, joins the names of the from_lang and to_lang codes with a hyphen, looked up through the
 * shared SystemConfigManager.
 */
public class FreeTransInnerInfo extends BaseResEntity {
    private static final long serialVersionUID = 1L;

    public String user_id;
    public String from_lang;
    public String to_lang;
    public String create_time;
    public String over_time;
    public String order_id;
    public int order_status;

    public String accepterPhone;
    public String accept_time;
    public String accept_user;
    public String accepterAvatar;
    public String userPhone;
    public String translate_text;
    public String translate_count;
    public String translate_voice;
    public String translate_img;
    public String userSex;
    public int jionNum;
    public String userName;
    public String accepterName;
    public String userAvatar;
    public String ip;
    public String firstAvatar;

    /**
     * Both codes go through the same lookup, so a record with from "en" and to "fr" yields the two
     * names joined as "name-name". A missing name simply shows up as whatever the lookup returns.
     */
    public String getLang() {
        return SystemConfigManager.get().getLanguageName(from_lang) + "-" + SystemConfigManager.get().getLanguageName(to_lang);
    }
}
