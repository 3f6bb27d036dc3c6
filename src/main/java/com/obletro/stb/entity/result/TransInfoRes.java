/*
 * Carries one TransInfo payload as private data, read and written through its getter and setter.
 */
package com.obletro.stb.entity.result;

import com.renmenex.ycommon.entity.BaseResEntity;
import com.obletro.stb.entity.TransInfo;

public class TransInfoRes extends BaseResEntity {
    private static final long serialVersionUID = 1L;
    private TransInfo data;

    public TransInfo getData() {
        return data;
    }

    public void setData(TransInfo data) {
        this.data = data;
    }
}
