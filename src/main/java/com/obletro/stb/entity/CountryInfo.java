package com.obletro.stb.entity;

import android.content.res.Configuration;

import com.renmenex.ycommon.entity.BaseInfo;
import com.obletro.stb.utils.S2BUtils;

/**
 * 国家 (assets country.json), with its phone code and main language.
 */
public class CountryInfo extends BaseInfo {

    private static final long serialVersionUID = 1L;

    public String country_id;
    public String country_code;// 电话区号
    public String country_name_cn;
    public String country_name_en;
    public String language_id;// 主要语言
    /** 中文名拼音首字母, the section of the list it is sorted into ("#" for the located country) */
    public String first_cn;

    /**
     * Chinese name for a Chinese configuration, English otherwise.
     */
    public String getName(Configuration c) {
        return S2BUtils.isChinese(c) ? country_name_cn : country_name_en;
    }
}
