package com.obletro.stb.entity;

import com.renmenex.ycommon.entity.BaseInfo;

/**
 * 导游信息. Only named as the payload type of GuideRes; no field is read.
 */
public class GuideInfo extends BaseInfo {

    private static final long serialVersionUID = 1L;
}
