/*
 * Lists pending friend requests fetched page by page from the instant-messaging SDK into a list
 * view. initView binds FriendsNewAdapter to mListNewFriend. initData must run after it because its
 * callback appends to that shared list and tells the adapter to refresh. beginMeta is the paging
 * cursor: it is built once and then replaced by each response, so a later initData call continues
 * where the previous page ended.
 */
package com.obletro.stb.ui.friends;

import android.os.Bundle;
import android.view.View;
import android.widget.ListView;

import com.renmenex.ycommon.net.entity.HttpResultMessage;
import com.tencent.TIMFriendFutureItem;
import com.tencent.TIMFriendFutureMeta;
import com.tencent.TIMFriendshipManager;
import com.tencent.TIMGetFriendFutureListSucc;
import com.tencent.TIMPageDirectionType;
import com.tencent.TIMValueCallBack;
import com.obletro.stb.R;
import com.obletro.stb.adapter.FriendsNewAdapter;
import com.obletro.stb.ui.base.BaseActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * 新朋友详情
 */
public class FriendsNewActivity<T> extends BaseActivity<T> {

	private ListView mListView;
	private FriendsNewAdapter mAdapter;
	/** 新朋友消息 */
	public List<TIMFriendFutureItem> mListNewFriend = new ArrayList<TIMFriendFutureItem>();
	private TIMFriendFutureMeta beginMeta;
	/** 拉取类型 */
	private long reqFlag = 0;
	/** 资料类型 */
	private long futureFlags = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_new_friends);
		initView();
		initData();
	}

	protected void initData() {
		// The first call clears the list and sets up a 50-item page starting at sequence 0; ORing
		// 1, 4, 8 and 2 leaves both flag fields at 15.
		if (beginMeta == null) {
			mListNewFriend.clear();
			beginMeta = new TIMFriendFutureMeta();
			beginMeta.setReqNum(50);
			beginMeta.setPendencySeq(0);
			beginMeta.setDirectionType(TIMPageDirectionType.TIM_PAGE_DIRECTION_DOWN_TYPE);
			// 拉取类型标志位
			reqFlag |= 1L;
			reqFlag |= 4L;
			reqFlag |= 8L;
			reqFlag |= 2L;

			// 资料类型标志位
			futureFlags |= 8L;
			futureFlags |= 1L;
			futureFlags |= 2L;
			futureFlags |= 4L;
		}

		TIMFriendshipManager.getInstance().getFutureFriends(reqFlag,
				futureFlags, null, beginMeta,
				new TIMValueCallBack<TIMGetFriendFutureListSucc>() {
					@Override
					public void onError(int code, String desc) {
						findViewById(R.id.empty_wrap).setVisibility(
								View.VISIBLE);
					}

					@Override
					public void onSuccess(TIMGetFriendFutureListSucc data) {
						// Storing the returned meta moves the cursor forward for the next call.
						beginMeta = data.getMeta();
						beginMeta.getPendencyUnReadCnt();
						beginMeta.getTimestamp();
						List<TIMFriendFutureItem> result = data.getItems();
						for (TIMFriendFutureItem item : result) {
							mListNewFriend.add(item);
						}
						mAdapter.notifyDataSetChanged();
						// The empty view reflects only the page just received, not the total size
						// of the list.
						findViewById(R.id.empty_wrap).setVisibility(
								result.isEmpty() ? View.VISIBLE : View.GONE);
					}
				});
		// 移除新好友通知消息
		FriendsStatusChangeLister.removeNewFriendsMsg();
	}

	protected void initView() {
		mListView = (ListView) findViewById(R.id.listview);
		mAdapter = new FriendsNewAdapter(this, mListNewFriend, iconBitmapUtil);
		mListView.setAdapter(mAdapter);
	}

	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.top_left:
			finish();
			break;
		default:
			break;
		}
	}

	protected void getHttpRequestRes(HttpResultMessage<T> resultMessage) {

	};

	@Override
	protected void getHttpRequestError(HttpResultMessage<T> resultMessage) {

	}
}
