package com.obletro.stb.entity.param;

import com.renmenex.ycommon.entity.BaseParams;

/**
 * Request naming one order (UserOrder/cancleOrder, getAccepterUsers ...).
 */
public class OrderParams extends BaseParams {

    private static final long serialVersionUID = 1L;

    private String orderId;
    // The cancel reason's position and the typed text (OrderCancelActivity).
    private String cancleId;
    private String cancleReason;

    public String getOrderId() {
        return orderId;
    }

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }

    public void setCancleId(String cancleId) {
        this.cancleId = cancleId;
    }

    public void setCancleReason(String cancleReason) {
        this.cancleReason = cancleReason;
    }
}
