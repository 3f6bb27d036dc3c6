package com.obletro.stb.entity.result;

import com.renmenex.ycommon.entity.BaseResEntity;

/**
 * Answer of UserFriend/applyFriend.
 */
public class ApplyAddFriendRes extends BaseResEntity {

    private static final long serialVersionUID = 1L;
}
