package com.obletro.stb.ui.wangyi.adapter;

import com.netease.nimlib.sdk.msg.model.RecentContact;

/**
 * Delete button of a recent-session row.
 */
public interface OnDeleteClickListener {

    void onDelete(RecentContact recent);
}
