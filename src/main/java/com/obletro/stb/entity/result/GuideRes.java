/*
 * Carries one GuideInfo as private data, reached only through its getter and setter.
 */
package com.obletro.stb.entity.result;

import com.renmenex.ycommon.entity.BaseResEntity;
import com.obletro.stb.entity.GuideInfo;

public class GuideRes extends BaseResEntity {
    private static final long serialVersionUID = 1L;
    private GuideInfo data;

    public GuideInfo getData() {
        return data;
    }

    public void setData(GuideInfo data) {
        this.data = data;
    }
}
