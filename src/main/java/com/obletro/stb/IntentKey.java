package com.obletro.stb;

/**
 * Names of the extras and arguments screens hand each other.
 */
public class IntentKey {

    /** The order type a list shows. */
    public static final String ORDER_TYPE = "order_type";
}
