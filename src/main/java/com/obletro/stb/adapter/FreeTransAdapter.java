/*
 * Adapter over plain strings that builds each row with a FreeTransNewHolder. A normal row click
 * always opens OrderWrittenReleaseActivity with a left-in slide, whichever item was tapped.
 */
package com.obletro.stb.adapter;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.obletro.stb.R;
import com.obletro.stb.base.BaseHolder;
import com.obletro.stb.base.SuperBaseAdapter;
import com.obletro.stb.holder.FreeTransNewHolder;
import com.obletro.stb.ui.OrderWrittenReleaseActivity;

import java.util.List;

public class FreeTransAdapter extends SuperBaseAdapter<String> {

    private final Activity mContext;

    public FreeTransAdapter(ListView listView, List<String> mDatas, Activity mContext) {
        super(listView, mDatas);
        this.mContext = mContext;
    }

    @Override
    public BaseHolder<String> getSpecialHolder(int position) {
        return new FreeTransNewHolder();
    }

    @Override
    public void onNormalItemClick(AdapterView<?> parent,View view, int position,long id) {
        Intent intent = new Intent(mContext, OrderWrittenReleaseActivity.class);
        mContext.startActivity(intent);
        // Must come right after startActivity for the slide to apply to this launch.
        mContext.overridePendingTransition(R.anim.left_in, R.anim.none);
    }
}
