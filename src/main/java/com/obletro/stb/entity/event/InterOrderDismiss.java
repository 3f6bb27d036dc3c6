/*
 * Holds one reason int; the constructor replaces the CANCELED default with any value, unchecked
 * against the three constants.
 */
package com.obletro.stb.entity.event;

public class InterOrderDismiss {
    public static final int CANCELED = 0;
    public static final int CHECKED = 1;
    public static final int REJECT = 2;
    public int reason = CANCELED;
    public InterOrderDismiss(int reason){
        this.reason = reason;
    }
}
