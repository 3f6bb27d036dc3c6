/*
 * Carries one TransDetailInfo payload as private data through its getter and setter, with a
 * non-default serialVersionUID.
 */
package com.obletro.stb.entity.result;

import com.renmenex.ycommon.entity.BaseResEntity;
import com.obletro.stb.entity.TransDetailInfo;

public class TransDetailInfoRes extends BaseResEntity {
    private static final long serialVersionUID = -1674721404445367934L;
    private TransDetailInfo data;

    public TransDetailInfo getData() {
        return data;
    }

    public void setData(TransDetailInfo data) {
        this.data = data;
    }
}
