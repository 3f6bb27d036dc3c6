/*
 * Shows another user's profile actions and sends a friend request for the user whose id came in
 * the "userId" extra. onCreate reads that id, creates an ApplyAddFriendServer on the shared
 * request queue, and only then calls initView, which wires the buttons to onClick. The add button
 * runs sendFriendRequest. The reply comes back into getHttpRequestRes, which picks it out by
 * request type and shows a toast.
 */
package com.obletro.stb.ui.friends;

import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.ScrollView;

import com.renmenex.ycommon.net.entity.HttpResultMessage;
import com.obletro.stb.R;
import com.obletro.stb.entity.param.ApplyAddFriendParam;
import com.obletro.stb.entity.result.ApplyAddFriendRes;
import com.obletro.stb.server.ApplyAddFriendServer;
import com.obletro.stb.ui.base.BaseActivity;
import com.obletro.stb.utils.ToastHelper;
import com.obletro.stb.view.FriendPopupWindow;

/**
 * 好友详情
 */
@Deprecated
public class FriendsInfoActivity<T> extends BaseActivity<T> implements
		OnClickListener {

	private ImageView topBlackImage, topMoreImage;

	private ScrollView mScrollView;
	private View chat;
	private View send;
	private View add;
	private ApplyAddFriendServer mServer;
	// 对方id
	private String userId;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_friends_info);
		if (getIntent().hasExtra("userId")) {
			// Without the extra, userId stays null and the request is sent with a null target id.
			userId = getIntent().getStringExtra("userId");
		}
		// The server object must exist before any click can reach sendFriendRequest, so it is
		// built ahead of initView.
		mServer = new ApplyAddFriendServer(this, requestQueue);
		initView();
		initData();
	}

	protected void initData() {

	}

	protected void initView() {
		topMoreImage = (ImageView) findViewById(R.id.top_right_more);
		topBlackImage = (ImageView) findViewById(R.id.top_left);
		topMoreImage.setOnClickListener(this);
		topBlackImage.setOnClickListener(this);
		mScrollView = (ScrollView) findViewById(R.id.scrollview);

		chat = findViewById(R.id.friend_info_btn_chat);
		send = findViewById(R.id.friend_info_btn_send);
		add = findViewById(R.id.friend_info_btn_add);
		chat.setOnClickListener(this);
		send.setOnClickListener(this);
		add.setOnClickListener(this);

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.top_left:
			finish();
			break;
		case R.id.top_right_more:
			FriendPopupWindow.showDeleteFridendPop(this, mScrollView,
					new OnClickListener() {

						@Override
						public void onClick(View v) {
						}
					});
			break;
		case R.id.friend_info_btn_chat:
			break;
		case R.id.friend_info_btn_send:
			FriendPopupWindow.showSendFridendPop(this, mScrollView, false,
					new OnClickListener() {

						@Override
						public void onClick(View v) {
							switch (v.getId()) {
							default:
								break;
							}
						}
					});
			break;
		case R.id.friend_info_btn_add:
			sendFriendRequest();
			break;
		default:
			break;
		}
	}

	// 发送好友申请
	public void sendFriendRequest() {
		ApplyAddFriendParam param = new ApplyAddFriendParam();
		// The request carries the current user's uid and token from getUserInfo, plus the target
		// userId.
		param.setUid(getUserInfo().getUid());
		param.setToken(getUserInfo().getToken());
		param.setUserId(userId);
		mServer.applyAddFriend(param);
	}

	@SuppressWarnings("unchecked")
	@Override
	protected void getHttpRequestRes(HttpResultMessage<T> resultMessage) {
		// 申请好友
		if ("UserFriend/applyFriend".equals(resultMessage.getRequestType())) {
			// The cast is unchecked because the reply payload is typed as the class parameter T.
			ApplyAddFriendRes friendRes = (ApplyAddFriendRes) resultMessage
					.getT();
			if (friendRes != null) {
				// A data value of 1 means the request was sent; any other value shows the failure
				// toast, and a null payload shows nothing.
				if (friendRes.getData() == 1) {
					ToastHelper.showMessage("添加好友已发送，请耐心等待");
				} else {
					ToastHelper.showMessage("发送好友申请失败");
				}
			}
		}
	}

	@Override
	protected void getHttpRequestError(HttpResultMessage<T> resultMessage) {

	}

}
