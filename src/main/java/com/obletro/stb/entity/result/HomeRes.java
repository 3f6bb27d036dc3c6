/*
 * Carries a HomeResInner payload as private data, read and written through the getter and setter.
 */
package com.obletro.stb.entity.result;

import com.renmenex.ycommon.entity.BaseResEntity;

public class HomeRes extends BaseResEntity {
    private static final long serialVersionUID = 1L;
    private HomeResInner data;

    public HomeResInner getData() {
        return data;
    }

    public void setData(HomeResInner data) {
        this.data = data;
    }
}
