package com.obletro.stb.entity.event;

/**
 * EventBus event (posted sticky): an order on its way to a call has ended; true when the order was
 * cancelled and the waiting or calling screens should close.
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
