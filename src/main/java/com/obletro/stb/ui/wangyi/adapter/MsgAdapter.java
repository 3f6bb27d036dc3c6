package com.obletro.stb.ui.wangyi.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.netease.nimlib.sdk.msg.model.IMMessage;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Chat messages; the rows come from the delegate's view holders. It also remembers which
 * messages carry a time label (see updateShowTimeItem).
 */
public class MsgAdapter extends BaseAdapter {

    /** A new time label is shown after 5 minutes without one. */
    private static final long SHOW_TIME_INTERVAL = 5 * 60 * 1000;

    private Context context;
    private List<IMMessage> items;
    private TAdapterDelegate delegate;
    private LayoutInflater inflater;
    /** Holder classes in the order they were first asked for; the index is the view type. */
    private List<Class<?>> viewTypes = new ArrayList<Class<?>>();
    private Set<String> timedItems = new HashSet<String>();
    private IMMessage lastShowTimeItem;

    public MsgAdapter(Context context, List<IMMessage> items, TAdapterDelegate delegate) {
        this.context = context;
        this.items = items;
        this.delegate = delegate;
        this.inflater = LayoutInflater.from(context);
    }

    /**
     * Marks which of the given messages (in list order) carry a time label: the first one, and
     * each one more than 5 minutes after the last labelled message. fromStart starts a new chain
     * (a reloaded list); update keeps the last labelled message for the next call.
     */
    public void updateShowTimeItem(List<IMMessage> messages, boolean fromStart, boolean update) {
        if (fromStart) {
            timedItems.clear();
        }
        IMMessage anchor = fromStart ? null : lastShowTimeItem;
        for (IMMessage message : messages) {
            if (anchor == null || message.getTime() - anchor.getTime() > SHOW_TIME_INTERVAL) {
                timedItems.add(message.getUuid());
                anchor = message;
            }
        }
        if (update) {
            lastShowTimeItem = anchor;
        }
    }

    public boolean needShowTime(IMMessage message) {
        return timedItems.contains(message.getUuid());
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
