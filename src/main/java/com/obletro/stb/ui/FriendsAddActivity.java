/*
 * Searches for a user by the text typed into the search box and, on a hit, opens
 * TranslatorInfoActivity for that user and closes itself. Both the Enter key and the search button
 * trim the input. They shake the box when it is empty and otherwise call searchByKey. That method
 * sends the key with the current user's uid and routes the reply by its msg code, showing the
 * empty view when nothing usable comes back.
 */
package com.obletro.stb.ui;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnKeyListener;
import android.view.animation.AnimationUtils;
import android.widget.EditText;

import com.renmenex.ycommon.net.entity.HttpResultMessage;
import com.obletro.stb.R;
import com.obletro.stb.entity.UserInfo;
import com.obletro.stb.entity.result.SearchByPhoneRes;
import com.obletro.stb.utils.ApiRequest;
import com.obletro.stb.utils.ApiRequest.ApiResult;
import com.obletro.stb.utils.RequestParams;
import com.obletro.stb.utils.ToastHelper;

/**
 * 添加朋友
 */
public class FriendsAddActivity<T> extends BaseActivity<T> {

	EditText searchEdit;
	private UserInfo userInfo;
	View emptyView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_add_friends);
		searchEdit = (EditText) findViewById(R.id.search_edit);
		emptyView = findViewById(R.id.empty_wrap);
		// Read once here; searchByKey sends its uid with every request.
		userInfo = getUserInfo();
		
		// Only the key-down half of Enter triggers a search, so one press sends one request.
		// Returning false leaves the event unconsumed for the EditText's own handling.
		searchEdit.setOnKeyListener(new OnKeyListener() {
			public boolean onKey(View view, int keyCode, KeyEvent event) {
			    if (event.getAction() == KeyEvent.ACTION_DOWN) {
			        if (keyCode == KeyEvent.KEYCODE_ENTER) {
			        	String key = searchEdit.getText().toString().trim();
						// Whitespace-only input trims to empty, so it also gets the shake instead
						// of a request.
						if (TextUtils.isEmpty(key)) {
							searchEdit.startAnimation(AnimationUtils.loadAnimation(getBaseContext(), R.anim.shake));
						} else {
							searchByKey(key);
						}
			        }
			    }
			    return false;
			}
		});
	}
	
	@Override
	protected void initData() {
		
	}

	@Override
	protected void initView() {
	}
	

	private void searchByKey(String key) {
		showLoadingDialog();
		// Hidden before each request so the result of an earlier failed search is not left showing
		// while the new one loads.
		emptyView.setVisibility(View.GONE);
		RequestParams params = ApiRequest.getBaseRequestParams();
		params.addBodyParameter("toUser", key);
		params.addBodyParameter("uid", userInfo.getUid());
		ApiRequest.get().sendRequest("UserFriend/searchUser", params, SearchByPhoneRes.class, new ApiResult<SearchByPhoneRes>() {
			@Override
			public void onResult(SearchByPhoneRes result) {
				dismissLoadingDialog();
				if (result != null) {
					// The literal code 100202 gets its own message and 0 means a hit. Any other
					// code, or a null reply, falls through to the empty view.
					if ("100202".equals(result.getMsg())) {
						ToastHelper.showMessage(R.string.friends_friendinfo_add_no_self);
					} else if (result != null && "0".equals(result.getMsg())) {
						Intent intent = new Intent(getBaseContext(), TranslatorInfoActivity.class);
						intent.putExtra("tag", result.data);
						intent.putExtra("type", "0");
						startActivity(intent);
						// Finishing here means Back from the info screen skips past this search
						// screen.
						finish();
					} else {
						emptyView.setVisibility(View.VISIBLE);
					}
				} else {
					emptyView.setVisibility(View.VISIBLE);
				}
			}
		});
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
		case R.id.search:
			String key = searchEdit.getText().toString().trim();
			if (TextUtils.isEmpty(key)) {
				searchEdit.startAnimation(AnimationUtils.loadAnimation(getBaseContext(), R.anim.shake));
			} else {
				searchByKey(key);
			}
			break;
		default:
			break;
		}
	}
}
