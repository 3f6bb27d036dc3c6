/*
 * Builds rows through BaseHolder objects and turns list clicks into data positions. getView asks
 * the subclass for a holder only when no view is recycled, and otherwise takes it from the view's
 * tag. The constructor makes this adapter the list's click listener. The changing methods edit
 * mDatas in place and refresh at once.
 */
package com.obletro.stb.base;

import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;

import java.util.List;

/**
 * ListView,GridView 通用适配器: 每行的布局与数据填充交给 BaseHolder,
 * 并把列表的条目点击(去掉 headerview/footerview)转给 onNormalItemClick.
 */
public abstract class SuperBaseAdapter<T> extends BaseAdapter implements AdapterView.OnItemClickListener {

    /** 列表数据, 与调用者传入的是同一个 List */
    public List<T> mDatas;
    private AbsListView mAbsListView;

    public SuperBaseAdapter(AbsListView absListView, List<T> datas) {
        mAbsListView = absListView;
        mDatas = datas;
        // Done in the constructor, so a listener set on the list afterwards replaces this one and
        // onNormalItemClick is no longer called.
        mAbsListView.setOnItemClickListener(this);
    }

    @Override
    public int getCount() {
        return mDatas.size();
    }

    @Override
    public Object getItem(int position) {
        return mDatas.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @SuppressWarnings("unchecked")
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        BaseHolder<T> holder;
        if (convertView == null) {
            // 1.没有可复用的view, 由子类创建holder(holder创建时即生成布局并setTag)
            holder = getSpecialHolder(position);
        } else {
            // 2.复用: holder 存在 view 的 tag 中
            holder = (BaseHolder<T>) convertView.getTag();
        }
        // 3.先告知位置, 再设置数据刷新界面
        holder.setPosition(position);
        holder.setDataAndRefresh(mDatas.get(position));
        return holder.getHolderView();
    }

    /**
     * 返回指定位置使用的 holder
     */
    public abstract BaseHolder<T> getSpecialHolder(int position);

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // ListView 的 position 含 headerview, 换算成数据中的位置
        if (mAbsListView instanceof ListView) {
            // For example, with two header views, a click at list position 2 becomes data position
            // 0.
            position -= ((ListView) mAbsListView).getHeaderViewsCount();
        }
        // headerview 或 footerview 的点击不处理
        if (position >= 0 && position < getCount()) {
            // A footer after five rows arrives as position 5, fails the check against getCount and
            // is dropped; a header click goes negative and is dropped the same way.
            onNormalItemClick(parent, view, position, id);
        }
    }

    /**
     * 处理非headerview, 非footerview的条目点击, position 为数据中的位置. 子类按需重写
     */
    public void onNormalItemClick(AdapterView<?> parent, View view, int position, long id) {
    }

    /**
     * 追加数据并刷新
     */
    public void setList(List<T> list) {
        // To replace the rows rather than add to them, call clear first.
        mDatas.addAll(list);
        notifyDataSetChanged();
    }

    /**
     * 清空数据并刷新
     */
    public void clear() {
        mDatas.clear();
        notifyDataSetChanged();
    }

    /**
     * 删除指定位置的数据并刷新
     */
    public void remove(int position) {
        // The index is a data position, as onNormalItemClick receives it; an index outside the
        // list throws from List.remove.
        mDatas.remove(position);
        notifyDataSetChanged();
    }
}
