package com.obletro.stb.entity.result;

import com.renmenex.ycommon.entity.BaseResEntity;

/**
 * Answer of the password changes (user/changePassword, privilege/updatePassword); only msg counts.
 */
public class PasswordRes extends BaseResEntity {

    private static final long serialVersionUID = 1L;
}
