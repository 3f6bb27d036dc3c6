/*
 * Carries one TransDetailInfo payload as private data, the same payload type that
 * TransDetailInfoRes carries.
 */
package com.obletro.stb.entity.result;

import com.renmenex.ycommon.entity.BaseResEntity;
import com.obletro.stb.entity.TransDetailInfo;

public class TranslatorInfoRes extends BaseResEntity {
    private static final long serialVersionUID = 1L;

    private TransDetailInfo data;

    public TransDetailInfo getData() {
        return data;
    }

    public void setData(TransDetailInfo data) {
        this.data = data;
    }
}
