/*
 * Shows a picture message: the ImageView is looked up once when the row inflates, and each bind
 * hands it and the image attachment's path to the app's ImageUtils loader.
 */
package com.obletro.stb.ui.wangyi.viewholder;

import android.widget.ImageView;

import com.netease.nimlib.sdk.msg.attachment.ImageAttachment;
import com.obletro.stb.R;
import com.obletro.stb.utils.ImageUtils;

/**
 * A picture message: the picture's file.
 */
public class MsgViewHolderPicture extends MsgViewHolderBase {

    private ImageView ivImage;

    @Override
    protected int getContentResId() {
        return R.layout.item_msg_picture;
    }

    @Override
    protected void inflateContentView() {
        ivImage = (ImageView) findView(R.id.msg_image);
    }

    @Override
    protected void bindContentView() {
        ImageUtils.get().display(ivImage, ((ImageAttachment) message.getAttachment()).getPath());
    }
}
