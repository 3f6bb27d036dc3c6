/*
 * Shows a text message: the TextView is looked up once when the row inflates, and each bind sets
 * it to the message's content.
 */
package com.obletro.stb.ui.wangyi.viewholder;

import android.widget.TextView;

import com.obletro.stb.R;

/**
 * A text message.
 */
public class MsgViewHolderText extends MsgViewHolderBase {

    private TextView tvText;

    @Override
    protected int getContentResId() {
        return R.layout.item_msg_text;
    }

    @Override
    protected void inflateContentView() {
        tvText = (TextView) findView(R.id.msg_text);
    }

    @Override
    protected void bindContentView() {
        tvText.setText(message.getContent());
    }
}
