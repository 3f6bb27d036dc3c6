package com.obletro.stb.entity;

import com.renmenex.ycommon.entity.BaseInfo;

/**
 * 导游信息: the splash picture that privilege/getAppPic names (GuideRes).
 */
public class GuideInfo extends BaseInfo {

    private static final long serialVersionUID = 1L;

    private String pic;

    public String getPic() {
        return pic;
    }
}
