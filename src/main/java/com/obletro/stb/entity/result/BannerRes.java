/*
 * Holds the banner list of Public/getAppPic in data; no code here assigns or copies it, and
 * getData hands the list itself to callers.
 */
package com.obletro.stb.entity.result;

import com.renmenex.ycommon.entity.BaseResEntity;
import com.obletro.stb.entity.BannerInfo;

import java.util.List;

/**
 * Banner pictures of Public/getAppPic.
 */
public class BannerRes extends BaseResEntity {

    private static final long serialVersionUID = 1L;

    private List<BannerInfo> data;

    public List<BannerInfo> getData() {
        return data;
    }
}
