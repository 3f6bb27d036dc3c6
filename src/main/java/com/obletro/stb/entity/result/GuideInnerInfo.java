package com.obletro.stb.entity.result;

import java.io.Serializable;

/**
 * Summary of one guide for list display. Unlike most entries here it implements Serializable
 * directly rather than extending the shared response base.
 */
public class GuideInnerInfo implements Serializable {
    private static final long serialVersionUID = 1L;

    public String userId;
    public String firstname;
    public int hasCar;
    public String sex;
    public String serviceCity;
    public String serviceCity_name;
    public String serviceCity_name_en;
    public String serviceCountry;
    public String serviceCountry_name;
    public String serviceCountry_name_en;
    public String avatar;
    public String thumb_avatar;
    public String pic;
    /**
     * Rating kept as a float, unlike most fields, which are strings.
     */
    public float stars;
    public String laborCost;
    public long updatetime;
    /**
     * Starts false on a new instance, so a selection state must be set explicitly.
     */
    public boolean isCheck;
}
