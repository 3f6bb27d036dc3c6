/*
 * Recent-session list adapter that also carries the listener for each row's delete button; rows
 * read it when clicked, so it can be set or replaced after the rows are drawn.
 */
package com.obletro.stb.ui.wangyi.adapter;

import android.content.Context;

import com.netease.nimlib.sdk.msg.model.RecentContact;

import java.util.List;

/**
 * Recent chat sessions; the rows come from the delegate's view holders.
 */
public class RecentContactAdapter extends TAdapter<RecentContact> {

    private OnDeleteClickListener listener;

    public RecentContactAdapter(Context context, List<RecentContact> items, TAdapterDelegate delegate) {
        super(context, items, delegate);
    }

    public OnDeleteClickListener getListener() {
        return listener;
    }

    public void setListener(OnDeleteClickListener listener) {
        this.listener = listener;
    }
}
