package com.obletro.stb.entity.param;

import com.renmenex.ycommon.entity.BaseParams;

/**
 * Request for UserFriend/applyFriend; the user asked (userId) besides the common uid/token.
 */
public class ApplyAddFriendParam extends BaseParams {

    private static final long serialVersionUID = 1L;
    private String userId;

    public void setUserId(String userId) {
        this.userId = userId;
    }
}
