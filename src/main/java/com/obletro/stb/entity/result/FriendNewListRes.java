package com.obletro.stb.entity.result;

import com.obletro.stb.entity.FriendsNewInfo;
import com.renmenex.ycommon.entity.BaseResEntity;

import java.util.List;

/**
 * The friend requests a user has received (UserFriend/receiveApplyList).
 */
public class FriendNewListRes extends BaseResEntity {
    private static final long serialVersionUID = 1L;
    public List<FriendsNewInfo> data;
}
