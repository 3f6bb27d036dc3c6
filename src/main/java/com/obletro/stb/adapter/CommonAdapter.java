package com.obletro.stb.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.List;

/**
 * A list adapter over mDatas whose rows all use one layout; a subclass fills a row in convert.
 */
public abstract class CommonAdapter<T> extends BaseAdapter {

    protected final Context mContext;
    protected final List<T> mDatas;
    private final int itemLayoutId;

    public CommonAdapter(Context context, List<T> mDatas, int itemLayoutId) {
        this.mContext = context;
        this.mDatas = mDatas;
        this.itemLayoutId = itemLayoutId;
    }

    public abstract void convert(ViewHolder helper, T item);

    @Override
    public int getCount() {
        return mDatas.size();
    }

    @Override
    public T getItem(int position) {
        return mDatas.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = ViewHolder.get(mContext, convertView, parent, itemLayoutId, position);
        convert(holder, getItem(position));
        return holder.getConvertView();
    }

    public List<T> getData() {
        return mDatas;
    }

    public void addData(T item) {
        mDatas.add(item);
    }

    /** Adds the rows and shows them. */
    public void addDataList(List<T> list) {
        mDatas.addAll(list);
        notifyDataSetChanged();
    }

    public void clearList() {
        mDatas.clear();
    }

    /** The screen showing the list is there; a subclass takes up what it needs. */
    public void onAttach() {
    }

    /** The screen showing the list is going away; a subclass lets go of what it holds. */
    public void onDeAttach() {
    }
}
