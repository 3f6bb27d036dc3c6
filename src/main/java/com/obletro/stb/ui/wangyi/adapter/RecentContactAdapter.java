package com.obletro.stb.ui.wangyi.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.netease.nimlib.sdk.msg.model.RecentContact;

import java.util.ArrayList;
import java.util.List;

/**
 * Recent chat sessions; the rows come from the delegate's view holders.
 */
public class RecentContactAdapter extends BaseAdapter {

    private Context context;
    private List<RecentContact> items;
    private TAdapterDelegate delegate;
    private LayoutInflater inflater;
    private OnDeleteClickListener listener;
    /** Holder classes in the order they were first asked for; the index is the view type. */
    private List<Class<?>> viewTypes = new ArrayList<Class<?>>();

    public RecentContactAdapter(Context context, List<RecentContact> items, TAdapterDelegate delegate) {
        this.context = context;
        this.items = items;
        this.delegate = delegate;
        this.inflater = LayoutInflater.from(context);
    }

    public OnDeleteClickListener getListener() {
        return listener;
    }

    public void setListener(OnDeleteClickListener listener) {
        this.listener = listener;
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
        return position;
    }

    @Override
    public int getViewTypeCount() {
        return delegate.getViewTypeCount();
    }

    @Override
    public int getItemViewType(int position) {
        Class<?> cls = delegate.viewHolderAtPosition(position);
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
        if (convertView == null) {
            try {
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
        holder.position = position;
        holder.refresh(items.get(position));
        return convertView;
    }
}
