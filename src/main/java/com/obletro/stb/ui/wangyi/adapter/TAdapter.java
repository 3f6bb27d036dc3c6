/*
 * Adapts a list of items to a ListView through a TAdapterDelegate: the delegate picks a
 * TViewHolder class for each position, getItemViewType turns that class into a view type, and
 * getView makes a holder for each new row view and refreshes it with the item. The adapter keeps
 * the caller's list reference, so the caller's changes to that list show after
 * notifyDataSetChanged.
 */
package com.obletro.stb.ui.wangyi.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * List adapter whose rows come from the delegate's view holders: one holder per row view, kept
 * as its tag and refreshed with the item at the row's position.
 */
public class TAdapter<T> extends BaseAdapter {

    private Context context;
    private List<T> items;
    private TAdapterDelegate delegate;
    private LayoutInflater inflater;
    /** Holder classes in the order they were first asked for; the index is the view type. */
    private List<Class<?>> viewTypes = new ArrayList<Class<?>>();

    public TAdapter(Context context, List<T> items, TAdapterDelegate delegate) {
        this.context = context;
        this.items = items;
        this.delegate = delegate;
        this.inflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so an id only identifies a row until the list changes.
        return position;
    }

    @Override
    public int getViewTypeCount() {
        return delegate.getViewTypeCount();
    }

    @Override
    public int getItemViewType(int position) {
        Class<?> cls = delegate.viewHolderAtPosition(position);
        // Classes get type indices in the order first seen; the delegate's getViewTypeCount must
        // cover every distinct class, since ListView expects types below that count.
        if (!viewTypes.contains(cls)) {
            viewTypes.add(cls);
        }
        return viewTypes.indexOf(cls);
    }

    @Override
    public boolean isEnabled(int position) {
        return delegate.enabled(position);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        TViewHolder holder;
        // ListView hands back only a view of the same type, so a recycled view's tag is a holder
        // of the class this position needs.
        if (convertView == null) {
            try {
                // The holder class needs a public no-argument constructor; any instantiation
                // failure is rethrown unchecked.
                holder = delegate.viewHolderAtPosition(position).newInstance();
            } catch (Exception e) {
                throw new RuntimeException(e);
            }
            holder.context = context;
            holder.adapter = this;
            convertView = holder.getView(inflater);
            convertView.setTag(holder);
        } else {
            holder = (TViewHolder) convertView.getTag();
        }
        // Position is set before refresh so the holder knows its row while showing the item.
        holder.position = position;
        holder.refresh(items.get(position));
        return convertView;
    }
}
