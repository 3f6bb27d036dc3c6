package com.obletro.stb.entity.param;

import com.renmenex.ycommon.entity.BaseParams;

/**
 * Request for User/heartbeat.
 */
public class HeartBeatParams extends BaseParams {

    private static final long serialVersionUID = 1L;

    private String role; // "1" user, "2" translator
    private String page; // name of the screen in front

    public void setRole(String role) {
        this.role = role;
    }

    public void setPage(String page) {
        this.page = page;
    }
}
