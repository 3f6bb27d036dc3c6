/*
 * Carries the four share fields beside the inherited uid and token; each is a plain string set by
 * the caller and never read back by this class.
 */
package com.obletro.stb.entity.param;

import com.renmenex.ycommon.entity.BaseParams;

/**
 * Request for user/shareActivity.
 */
public class ShareParams extends BaseParams {

    private static final long serialVersionUID = 1L;

    private String flag;
    private String time;
    private String sign;
    private String shareType;

    public void setFlag(String flag) {
        this.flag = flag;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public void setSign(String sign) {
        this.sign = sign;
    }

    public void setShareType(String shareType) {
        this.shareType = shareType;
    }
}
