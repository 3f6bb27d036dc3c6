/*
 * Carries one banner read from the server and has getters only. Its five share fields match
 * ADInfo's one for one, and ADInfo is filled from a BannerInfo, so a share field added here needs
 * a counterpart there to reach the share button.
 */
package com.obletro.stb.entity;

import com.renmenex.ycommon.entity.BaseInfo;

/**
 * 轮播图 (Public/getAppPic): picture, the page it opens, and what its share button sends.
 */
public class BannerInfo extends BaseInfo {

    private static final long serialVersionUID = 1L;

    private String pic;// 图片地址
    private String pc_url;// 点击打开的链接
    private String shareUrl;
    private String shareTitle;
    private String shareMessage;
    private String shareImg;
    private String shareType;

    public String getPic() {
        return pic;
    }

    public String getPc_url() {
        return pc_url;
    }

    public String getShareUrl() {
        return shareUrl;
    }

    public String getShareTitle() {
        return shareTitle;
    }

    public String getShareMessage() {
        return shareMessage;
    }

    public String getShareImg() {
        return shareImg;
    }

    public String getShareType() {
        return shareType;
    }
}
