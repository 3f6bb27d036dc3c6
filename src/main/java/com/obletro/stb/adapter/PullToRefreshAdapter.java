/*
 * Generic CommonAdapter that signs itself up as the PullListView's load-more listener in the
 * constructor. onLoad and convert are empty, so it loads and binds nothing unless a subclass
 * overrides them.
 */
package com.obletro.stb.adapter;

import android.content.Context;

import com.obletro.stb.view.PullListView;

import java.util.List;

/**
 * 下拉刷新加载更多的通用Adapter
 */
public class PullToRefreshAdapter<T> extends CommonAdapter<T> implements
		PullListView.ILoadingMoreListener {

	private PullListView mListView;

	private boolean isRefresh = false;

	private boolean isMoreLoading = false;

	public PullToRefreshAdapter(Context context, List<T> mDatas,
			int itemLayoutId, PullListView listView) {
		super(context, mDatas, itemLayoutId);
		this.mListView = listView;
		mListView.setOnLoadListener(this);
	}

	@Override
	public void onLoad() {
	}

	@Override
	public void convert(ViewHolder helper, T item) {

	}
}
