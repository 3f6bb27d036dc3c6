package com.renmenex.ycommon.entity;

import com.renmenex.ycommon.db.annotation.Id;

/**
 * 活动弹窗信息, returned as "window" with a request result. Stored by its id once shown, so the
 * same pop-up is shown only once.
 */
public class ActivityWindowInfo extends BaseInfo {

    private static final long serialVersionUID = 1L;

    /** 弹窗id */
    @Id
    private String id;
    /** 1: H5 页面, 2: 分享, 3: 活动 */
    private String type;
    /** 弹窗图片地址 */
    private String img;
    /** 已展示的图片地址 */
    private String imgPath;
    /** H5 / 分享链接 */
    private String url;
    private String shareContent;
    /** 分享类型, sent back with user/shareActivity */
    private String shareType;
    private String shareImg;

    public String getId() {
        return id;
    }

    public String getType() {
        return type;
    }

    public String getImg() {
        return img;
    }

    public void setImgPath(String imgPath) {
        this.imgPath = imgPath;
    }

    public String getUrl() {
        return url;
    }

    public String getShareContent() {
        return shareContent;
    }

    public String getShareType() {
        return shareType;
    }

    public String getShareImg() {
        return shareImg;
    }
}
