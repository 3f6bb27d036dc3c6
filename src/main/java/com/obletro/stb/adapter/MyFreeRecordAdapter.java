/*
 * Adapter over FreeTransInnerInfo records; each row's MyFreeRecordHolder gets this adapter, the
 * activity and its position. A click on a non-null row opens FreeTransDetailActivity with the
 * order id, plus the finished marker when currentIndex is 1 or the join count otherwise.
 */
package com.obletro.stb.adapter;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;

import com.obletro.stb.R;
import com.obletro.stb.base.BaseHolder;
import com.obletro.stb.base.SuperBaseAdapter;
import com.obletro.stb.entity.result.FreeTransInnerInfo;
import com.obletro.stb.holder.MyFreeRecordHolder;
import com.obletro.stb.ui.FreeTransDetailActivity;

import java.util.List;

/**
 * 自己发布的对免费接待单子item的点击事件
 */
public class MyFreeRecordAdapter extends SuperBaseAdapter<FreeTransInnerInfo> {

    private final Activity mContext;
    /**
     * Set to the clicked position just before the detail screen opens.
     */
    public int mDeletePosition;
    /**
     * Picks the extra sent on click: 1 sends the finished marker, and any other value sends the
     * join count.
     */
    public int currentIndex;
    /**
     * Each call to getSpecialHolder replaces this, so stopPlay reaches only the newest holder.
     */
    private MyFreeRecordHolder holder;

    public MyFreeRecordAdapter(AbsListView absListView, List<FreeTransInnerInfo> mDatas, Activity mContext) {
        super(absListView, mDatas);
        this.mContext = mContext;
    }

    @Override
    public BaseHolder<FreeTransInnerInfo> getSpecialHolder(int position) {
        holder = new MyFreeRecordHolder(this, mContext, position);
        return holder;
    }

    @Override
    public void onNormalItemClick(AdapterView<?> parent, View view, int position, long id) {
        // A null list or null item makes the click do nothing.
        if (mDatas != null && mDatas.get(position) != null) {
            mDeletePosition = position;
            Intent intent = new Intent(mContext, FreeTransDetailActivity.class);
            if (currentIndex == 1) {
                //只是告诉下个页面 我是在已完成单子列表
                intent.putExtra("isFinish", "isFinish");
            } else {
                intent.putExtra("jionNum", mDatas.get(position).jionNum);
            }
            intent.putExtra("free_translated", mDatas.get(position).order_id);
            mContext.startActivity(intent);
            mContext.overridePendingTransition(R.anim.left_in, R.anim.none);
        }
    }

    public void stopPlay() {
        if (holder != null) {
            holder.stopPlay();
        }
    }
}
