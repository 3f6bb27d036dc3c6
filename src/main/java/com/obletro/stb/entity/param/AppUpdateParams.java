package com.obletro.stb.entity.param;

import com.renmenex.ycommon.entity.BaseParams;

/**
 * Request for privilege/updateApp: the installed version name and a type (AppServer sends "2").
 */
public class AppUpdateParams extends BaseParams {

    private static final long serialVersionUID = 1L;

    private String appVersion;
    private String type;

    public void setAppVersion(String appVersion) {
        this.appVersion = appVersion;
    }

    public void setType(String type) {
        this.type = type;
    }
}
