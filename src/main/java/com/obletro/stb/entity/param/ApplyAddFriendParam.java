package com.obletro.stb.entity.param;

import com.renmenex.ycommon.entity.BaseParams;

/**
 * Request for UserFriend/applyFriend; only the common uid/token of BaseParams.
 */
public class ApplyAddFriendParam extends BaseParams {

    private static final long serialVersionUID = 1L;
}
