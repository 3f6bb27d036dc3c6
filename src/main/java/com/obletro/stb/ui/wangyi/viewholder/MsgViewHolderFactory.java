package com.obletro.stb.ui.wangyi.viewholder;

import com.netease.nimlib.sdk.msg.attachment.AudioAttachment;
import com.netease.nimlib.sdk.msg.attachment.ImageAttachment;
import com.netease.nimlib.sdk.msg.attachment.MsgAttachment;
import com.netease.nimlib.sdk.msg.model.IMMessage;
import com.obletro.stb.ui.wangyi.adapter.TViewHolder;

import java.util.HashMap;
import java.util.Map;

/**
 * Row holder for a chat message, by the class of its attachment: pictures and voices have their
 * own; text (no attachment) and anything else is shown as text.
 */
public class MsgViewHolderFactory {

    private static final Map<Class<? extends MsgAttachment>, Class<? extends MsgViewHolderBase>> viewHolders =
            new HashMap<Class<? extends MsgAttachment>, Class<? extends MsgViewHolderBase>>();

    static {
        viewHolders.put(ImageAttachment.class, MsgViewHolderPicture.class);
        viewHolders.put(AudioAttachment.class, MsgViewHolderAudio.class);
    }

    public static int getViewTypeCount() {
        return viewHolders.size() + 1;
    }

    public static Class<? extends TViewHolder> getViewHolderByType(IMMessage message) {
        Class<? extends MsgViewHolderBase> holder = message.getAttachment() == null ? null
                : viewHolders.get(message.getAttachment().getClass());
        return holder != null ? holder : MsgViewHolderText.class;
    }
}
