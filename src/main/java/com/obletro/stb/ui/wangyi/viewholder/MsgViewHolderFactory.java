package com.obletro.stb.ui.wangyi.viewholder;

import com.netease.nimlib.sdk.msg.model.IMMessage;
import com.obletro.stb.ui.wangyi.adapter.TViewHolder;

/**
 * Row holder for a chat message: one holder draws text and picture messages alike.
 */
public class MsgViewHolderFactory {

    public static int getViewTypeCount() {
        return 1;
    }

    public static Class<? extends TViewHolder> getViewHolderByType(IMMessage message) {
        return MsgViewHolderBase.class;
    }
}
