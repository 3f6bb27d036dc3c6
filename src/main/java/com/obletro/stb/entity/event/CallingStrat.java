package com.obletro.stb.entity.event;

/**
 * EventBus event (posted sticky): the cancel of an order on its way to a call was answered; true
 * when the order was cancelled and the waiting or calling screens should close.
 */
public class CallingStrat {

    private final boolean cancel;

    public CallingStrat(boolean cancel) {
        this.cancel = cancel;
    }

    public boolean isCancel() {
        return cancel;
    }
}
