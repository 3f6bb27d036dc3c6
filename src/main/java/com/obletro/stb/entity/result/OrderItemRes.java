/*
 * Standalone Serializable wrapper with its own msg text and one OrderItemInfo payload.
 */
package com.obletro.stb.entity.result;

import com.obletro.stb.entity.OrderItemInfo;

import java.io.Serializable;

public class OrderItemRes implements Serializable {
    public String msg;
    public OrderItemInfo data;
}
