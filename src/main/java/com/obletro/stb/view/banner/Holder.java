/*
 * Per-page view contract: createView builds a root view and UpdateUI fills it with the data for a
 * position.
 */
package com.obletro.stb.view.banner;

import android.content.Context;
import android.view.View;

public interface Holder<T> {
    //返回根视图
    public View createView(Context context);
    //更新数据
    public void UpdateUI(Context context, final int position, T data);
}
