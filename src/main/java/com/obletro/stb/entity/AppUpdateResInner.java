package com.obletro.stb.entity;

import com.renmenex.ycommon.entity.BaseInfo;

/**
 * 版本更新 (privilege/updateApp): the newest version and where its apk is downloaded.
 */
public class AppUpdateResInner extends BaseInfo {

    private static final long serialVersionUID = 1L;

    private String version;// 版本号
    private String link;// apk下载地址

    public String getVersion() {
        return version;
    }

    public String getLink() {
        return link;
    }
}
