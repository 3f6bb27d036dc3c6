/*
 * Shows the new-friends layout and runs initView then initData, both empty here, so the screen
 * holds only its inflated views. onClick closes the screen when the top_left view is clicked and
 * does nothing for any other id. None of the declared fields is read in the shown code.
 */
package com.obletro.stb.ui;

import android.os.Bundle;
import android.view.View;
import android.widget.ListView;

import com.renmenex.ycommon.net.entity.HttpResultMessage;
import com.obletro.stb.R;
import com.obletro.stb.adapter.FriendsNewAdapter;

/**
 * 新朋友
 */
public class FriendsNewActivity<T> extends BaseActivity<T> {

	private FriendsNewAdapter mAdapter;
	private ListView mListView;
	private long reqFlag = 0;
	private long futureFlags = 0;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_new_friends);
		initView();
		initData();
	}
	
	@Override
	protected void initData() {
	}

	@Override
	protected void initView() {
	}
	


	@Override
	protected void getHttpRequestRes(HttpResultMessage<T> httpResultMessage) {
	}

	@Override
	protected void getHttpRequestError(HttpResultMessage<T> httpResultMessage) {
	}

	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.top_left:
			finish();
			break;
		default:
			break;
		}
	}
}
