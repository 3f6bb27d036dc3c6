package com.obletro.stb.entity;

import com.renmenex.ycommon.entity.BaseInfo;

/**
 * 轮播图广告: a banner as handed to NormalWebViewActivity ("banner" extra), carrying what its
 * share button sends. Filled from a BannerInfo.
 */
public class ADInfo extends BaseInfo {

    private static final long serialVersionUID = 1L;

    private String shareUrl;
    private String shareTitle;
    private String shareMessage;
    private String shareImg;
    /** 分享类型, reported back with the share record */
    private String shareType;

    public String getShareUrl() {
        return shareUrl;
    }

    public void setShareUrl(String shareUrl) {
        this.shareUrl = shareUrl;
    }

    public String getShareTitle() {
        return shareTitle;
    }

    public void setShareTitle(String shareTitle) {
        this.shareTitle = shareTitle;
    }

    public String getShareMessage() {
        return shareMessage;
    }

    public void setShareMessage(String shareMessage) {
        this.shareMessage = shareMessage;
    }

    public String getShareImg() {
        return shareImg;
    }

    public void setShareImg(String shareImg) {
        this.shareImg = shareImg;
    }

    public String getShareType() {
        return shareType;
    }

    public void setShareType(String shareType) {
        this.shareType = shareType;
    }
}
