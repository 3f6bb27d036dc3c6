package com.obletro.stb.entity;

import android.content.res.Configuration;

import com.renmenex.ycommon.entity.BaseInfo;
import com.obletro.stb.utils.S2BUtils;

/**
 * 语言 (assets language.json).
 */
public class LanguageInfo extends BaseInfo {

    private static final long serialVersionUID = 1L;

    public String language_id;
    public String language_name_cn;
    public String language_name_en;
    /** 中文名拼音首字母, the section of the list it is sorted into ("#" for the located language) */
    public String first_cn;

    /**
     * Chinese name for a Chinese configuration, English otherwise.
     */
    public String getName(Configuration c) {
        return S2BUtils.isChinese(c) ? language_name_cn : language_name_en;
    }
}
