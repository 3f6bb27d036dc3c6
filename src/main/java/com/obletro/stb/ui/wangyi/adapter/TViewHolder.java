package com.obletro.stb.ui.wangyi.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.BaseAdapter;

/**
 * Row of a list drawn through a TAdapterDelegate. The adapter makes one per row view with the
 * public no-argument constructor, keeps it as the view's tag, and calls refresh for each item.
 */
public abstract class TViewHolder {

    protected Context context;
    protected BaseAdapter adapter;
    protected View view;
    protected int position;

    View getView(LayoutInflater inflater) {
        view = inflater.inflate(getResId(), null);
        inflate();
        return view;
    }

    protected View findView(int id) {
        return view.findViewById(id);
    }

    /** Layout of the row. */
    protected abstract int getResId();

    /** Looks up the row's views once, after the layout is inflated. */
    protected abstract void inflate();

    /** Shows item in the row. */
    protected abstract void refresh(Object item);
}
