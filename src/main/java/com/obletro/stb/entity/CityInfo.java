package com.obletro.stb.entity;

import android.content.res.Configuration;

import com.renmenex.ycommon.entity.BaseInfo;
import com.obletro.stb.utils.S2BUtils;

/**
 * 开通服务的城市 (City/getCity), with the country it lies in.
 */
public class CityInfo extends BaseInfo {

    private static final long serialVersionUID = 1L;

    public String city_id;
    public String city_name;// 中文名
    public String city_name_en;
    public String country_id;
    public String country;// 国家中文名
    public String country_en;
    public String lang;// 当地语言id

    /**
     * Chinese name for a Chinese configuration, English otherwise.
     */
    public String getCityName(Configuration c) {
        return S2BUtils.isChinese(c) ? city_name : city_name_en;
    }

    public String getCountryName(Configuration c) {
        return S2BUtils.isChinese(c) ? country : country_en;
    }
}
