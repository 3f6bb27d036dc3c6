/*
 * Serializable carrier of an order id, type code, name, and remaining and other amounts, all as
 * strings.
 */
package com.obletro.stb.entity;

import java.io.Serializable;

public class PayLeftMoney implements Serializable {
    private static final long serialVersionUID = 1L;
    public String orderId;
    public String orderType;// 1 代表口译， 2随身译	3导游 4电话译 5笔译 6自由译
    public String name;
    public String lastMoney;
    public String otherMoney;

    /**
     * Prints all five fields in bracket form, with null for any field that is unset.
     */
    @Override
    public String toString() {
        return "PayLeftMoney [orderId=" + orderId + ", orderType=" + orderType
                + ", name=" + name + ", lastMoney=" + lastMoney
                + ", otherMoney=" + otherMoney + "]";
    }
}
