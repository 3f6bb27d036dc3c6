/*
 * Carries one RechargeInfo payload as private data, reached through its getter and setter.
 */
package com.obletro.stb.entity.result;

import com.renmenex.ycommon.entity.BaseResEntity;
import com.obletro.stb.entity.RechargeInfo;

public class RechargeRes extends BaseResEntity {
    private static final long serialVersionUID = 1L;
    private RechargeInfo data;

    public RechargeInfo getData() {
        return data;
    }

    public void setData(RechargeInfo data) {
        this.data = data;
    }
}
