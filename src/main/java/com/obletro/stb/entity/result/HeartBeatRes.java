/*
 * Heartbeat payload that can carry a pending balance payment (launchPay) and a tour order side by
 * side.
 */
package com.obletro.stb.entity.result;

import com.renmenex.ycommon.entity.BaseResEntity;
import com.obletro.stb.entity.PayLeftMoney;
import com.obletro.stb.entity.TourOrder;

import java.io.Serializable;

public class HeartBeatRes extends BaseResEntity {
    private static final long serialVersionUID = 1L;
    public HeartBeatResIner data;
    /**
     * Non-static inner class, so each instance is tied to an enclosing HeartBeatRes.
     */
    public class HeartBeatResIner implements Serializable{
        public PayLeftMoney launchPay;
        public TourOrder tourOrder;
    }
}
