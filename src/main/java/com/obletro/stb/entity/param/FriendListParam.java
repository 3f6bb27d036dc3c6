package com.obletro.stb.entity.param;

import com.renmenex.ycommon.entity.BaseParams;

/**
 * Request for a user's friends (UserFriend/myFriendList) or the friend requests he has received
 * (UserFriend/receiveApplyList); only the common uid/token of BaseParams.
 */
public class FriendListParam extends BaseParams {
    private static final long serialVersionUID = 1L;
}
