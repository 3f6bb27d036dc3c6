package com.obletro.stb.entity.result;

import com.renmenex.ycommon.entity.BaseResEntity;
import com.obletro.stb.entity.UserInfo;

/**
 * Answer carrying the user's profile (login, register, User/getUserInfo ...).
 */
public class UserInfoRes extends BaseResEntity {

    private static final long serialVersionUID = 1L;

    private UserInfo data;

    public UserInfo getData() {
        return data;
    }
}
