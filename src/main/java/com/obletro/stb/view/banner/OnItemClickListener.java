/*
 * Callback that receives the position of a clicked banner page.
 */
package com.obletro.stb.view.banner;

/**
 * ViewPage点击监听
 */
public interface OnItemClickListener {
    public void onItemClick(int position);
}
