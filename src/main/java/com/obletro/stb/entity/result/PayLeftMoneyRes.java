/*
 * Wraps one PayLeftMoney record, kept under the offOrder field of a nested Serializable holder.
 */
package com.obletro.stb.entity.result;

import com.renmenex.ycommon.entity.BaseResEntity;
import com.obletro.stb.entity.PayLeftMoney;

import java.io.Serializable;

public class PayLeftMoneyRes extends BaseResEntity {
    private static final long serialVersionUID = 1L;
    public PayLeftMoneyIner data;
    /**
     * Non-static inner class, so an instance needs an enclosing PayLeftMoneyRes.
     */
    public class PayLeftMoneyIner implements Serializable {
        public PayLeftMoney offOrder;
    }
}
