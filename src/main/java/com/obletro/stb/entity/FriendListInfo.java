package com.obletro.stb.entity;

import com.renmenex.ycommon.entity.BaseInfo;

/**
 * 好友列表. Only named as the payload type of FriendListRes; no field is read.
 */
public class FriendListInfo extends BaseInfo {

    private static final long serialVersionUID = 1L;
}
