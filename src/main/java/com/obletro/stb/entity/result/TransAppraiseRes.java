/*
 * Carries one TransAppraisInfoP payload and uses its own non-default serialVersionUID.
 */
package com.obletro.stb.entity.result;

import com.renmenex.ycommon.entity.BaseResEntity;
import com.obletro.stb.entity.TransAppraisInfoP;

public class TransAppraiseRes extends BaseResEntity {
    private static final long serialVersionUID = -5158229330490274544L;
    public TransAppraisInfoP data;
}
