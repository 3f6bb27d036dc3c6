package com.obletro.stb.ui.wangyi.adapter;

import android.content.Context;

import com.netease.nimlib.sdk.msg.model.IMMessage;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Chat messages; the rows come from the delegate's view holders. It also remembers which
 * messages carry a time label (see updateShowTimeItem).
 */
public class MsgAdapter extends TAdapter<IMMessage> {

    /** A new time label is shown after 5 minutes without one. */
    private static final long SHOW_TIME_INTERVAL = 5 * 60 * 1000;

    private Set<String> timedItems = new HashSet<String>();
    private IMMessage lastShowTimeItem;

    public MsgAdapter(Context context, List<IMMessage> items, TAdapterDelegate delegate) {
        super(context, items, delegate);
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
}
