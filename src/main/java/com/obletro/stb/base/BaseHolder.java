package com.obletro.stb.base;

import android.view.View;

/**
 * ListView,GridView复杂布局的抽取
 */
public abstract class BaseHolder<T> {
	public View mHolderView; // 1.创建一个holder
	private T mDatas; // 3.获取界面填充的数据.

	/**
	 * The base constructor calls initHolderView, so a subclass's own field initializers and
	 * constructor body have not run yet when it executes. The returned view must be non-null,
	 * because the next line calls setTag on it.
	 */
	public BaseHolder() {
		mHolderView = initHolderView();
		mHolderView.setTag(this); // 2.holderView设置tag
	}

	/** 返回不同的holder布局 */
	public abstract View initHolderView(); // a.初始化

	public View getHolderView() {
		return mHolderView;
	}

	/**
	 * 给控件设置数据<br>
	 * 抽象方法 由界面实现.
	 * */
	public abstract void refreshData(T datas); // b.给控件设置数据,

	/**
	 * This method is final so the data is always stored before refreshData runs.
	 */
	public final void setDataAndRefresh(T datas) {
		mDatas = datas; // c.设置数据
		refreshData(mDatas); // d.给控件设置数据.
	}

	/**
	 * holder:目前在哪个位置<br>
	 * 给界面使用的 不是必须的方法
	 * */
	public void setPosition(int position) {
	}
}
