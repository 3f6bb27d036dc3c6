package com.obletro.stb.ui.wangyi.adapter;

/**
 * Tells a list adapter which TViewHolder class draws each row.
 */
public interface TAdapterDelegate {

    int getViewTypeCount();

    Class<? extends TViewHolder> viewHolderAtPosition(int position);

    /** Whether the row at position can be clicked. */
    boolean enabled(int position);
}
