/*
 * Inflates a static row from the item_free_trans_goto_write layout. refreshData ignores its String
 * argument, so the row looks the same for any value.
 */
package com.obletro.stb.holder;

import android.view.View;

import com.obletro.stb.MyApplication;
import com.obletro.stb.R;
import com.obletro.stb.base.BaseHolder;

public class FreeTransNewHolder extends BaseHolder<String> {

    @Override
    public View initHolderView() {
        View view = View.inflate(MyApplication.getContext(), R.layout.item_free_trans_goto_write, null);

        return view;
    }

    @Override
    public void refreshData(String data) {

    }
}
