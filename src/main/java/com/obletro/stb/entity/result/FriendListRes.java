/*
 * Holds a single FriendListInfo payload in a public data field over the shared response base.
 */
package com.obletro.stb.entity.result;

import com.renmenex.ycommon.entity.BaseResEntity;
import com.obletro.stb.entity.FriendListInfo;

public class FriendListRes extends BaseResEntity {
    private static final long serialVersionUID = 1L;
    public FriendListInfo data;
}
