package com.obletro.stb.entity.param;

import com.renmenex.ycommon.entity.BaseParams;

/**
 * Request for order/getOrderRelation: the last order between the user and orderUserId.
 */
public class OrderRelationParams extends BaseParams {

    private static final long serialVersionUID = 1L;

    private String orderUserId;
    private String orderType;

    public void setOrderUserId(String orderUserId) {
        this.orderUserId = orderUserId;
    }

    public void setOrderType(String orderType) {
        this.orderType = orderType;
    }
}
