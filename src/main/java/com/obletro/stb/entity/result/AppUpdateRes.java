package com.obletro.stb.entity.result;

import com.renmenex.ycommon.entity.BaseResEntity;
import com.obletro.stb.entity.AppUpdateResInner;

/**
 * Answer of privilege/updateApp: the newest version and its download link.
 */
public class AppUpdateRes extends BaseResEntity {

    private static final long serialVersionUID = 1L;

    private AppUpdateResInner data;

    public AppUpdateResInner getData() {
        return data;
    }
}
