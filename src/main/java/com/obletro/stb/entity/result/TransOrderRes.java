package com.obletro.stb.entity.result;

import com.obletro.stb.entity.OrderInfo;
import com.renmenex.ycommon.entity.BaseResEntity;

import java.util.List;

/**
 * A page of the orders a translator may take (Order/getCanAcceptOrder).
 */
public class TransOrderRes extends BaseResEntity {

    private static final long serialVersionUID = 1L;

    private List<OrderInfo> data;

    public List<OrderInfo> getData() {
        return data;
    }
}
