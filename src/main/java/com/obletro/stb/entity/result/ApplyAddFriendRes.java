package com.obletro.stb.entity.result;

import com.renmenex.ycommon.entity.BaseResEntity;

/**
 * Answer of UserFriend/applyFriend: data is 1 when the request was sent.
 */
public class ApplyAddFriendRes extends BaseResEntity {

    private static final long serialVersionUID = 1L;
    private int data;

    public int getData() {
        return data;
    }
}
