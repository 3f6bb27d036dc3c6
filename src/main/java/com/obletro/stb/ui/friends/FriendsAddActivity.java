/*
 * Lets the user search for another account by the text typed into the search box, and opens that
 * account's profile screen when one is found. The Enter key and the search button both trim the
 * input, shake the box when it is empty, and otherwise call searchByKey. searchByKey posts the key
 * to the server. Its callback then shows a fixed message, or opens TranslatorInfoActivity and
 * closes this screen, or shows the empty-result view.
 */
package com.obletro.stb.ui.friends;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.EditText;

import com.renmenex.ycommon.net.entity.HttpResultMessage;
import com.lidroid.xutils.http.RequestParams;
import com.obletro.stb.R;
import com.obletro.stb.entity.Tim;
import com.obletro.stb.entity.UserProfileItem;
import com.obletro.stb.entity.result.SearchByPhoneRes;
import com.obletro.stb.ui.TranslatorInfoActivity;
import com.obletro.stb.ui.base.BaseActivity;
import com.obletro.stb.utils.ApiRequest;
import com.obletro.stb.utils.ApiResult;
import com.obletro.stb.utils.ToastHelper;

/***
 * 添加朋友界面
 */
public class FriendsAddActivity<T> extends BaseActivity<T> {

	EditText searchEdit;
	View emptyView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_add_friends);
		searchEdit = (EditText) findViewById(R.id.search_edit);
		emptyView = findViewById(R.id.empty_wrap);
		searchEdit.setOnKeyListener(new View.OnKeyListener() {

			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				// Only the key-down of Enter starts a search, so the matching key-up does not send
				// a second request.
				if (event.getAction() == KeyEvent.ACTION_DOWN
						&& keyCode == KeyEvent.KEYCODE_ENTER) {
					String key = searchEdit.getText().toString().trim();
					if (TextUtils.isEmpty(key)) {
						searchEdit.startAnimation(AnimationUtils.loadAnimation(
								getBaseContext(), R.anim.shake));
					} else {
						searchByKey(key);
					}
				}
				// Returning false leaves the key event unconsumed, so the edit text still handles
				// Enter itself.
				return false;
			}
		});
	}

	@Override
	protected void initView() {
		
	}

	@Override
	protected void initData() {

	}

	private void searchByKey(String key) {
		showLoadingDialog();
		// The empty view is hidden at the start of every search so an earlier "not found" state
		// does not stay on screen; the callback shows it again when nothing is found.
		emptyView.setVisibility(View.GONE);

		RequestParams params = ApiRequest.get().getBaseRequestParams();
		params.addBodyParameter("toPhone", key);
		ApiRequest.get().sendRequest("UserFriend/searchByPhone", params,
				SearchByPhoneRes.class, new ApiResult<SearchByPhoneRes>() {
					@Override
					public void onResult(SearchByPhoneRes result) {
						dismissLoadingDialog();
						if (result != null) {
							// When the message field equals this fixed code, the callback shows
							// its own toast and returns before touching the empty view, so the
							// view stays hidden.
							if ("100202".equals(result.getMsg())) {
								ToastHelper
										.showMessage(R.string.friends_friendinfo_add_no_self);
								return;
							}
							Tim tim = result.tim;
							if (result.tim != null
									&& tim.UserProfileItem != null
									&& !tim.UserProfileItem.isEmpty()) {
								UserProfileItem item = tim.UserProfileItem
										.get(0);
								if (item != null) {
									Intent intent = new Intent(
											getBaseContext(),
											TranslatorInfoActivity.class);
									// The result's data is passed under the "tag" key, and finish
									// removes this screen, so Back from the profile screen does
									// not return here.
									intent.putExtra("tag", result.data);
									startActivity(intent);
									finish();
								}
							} else {
								emptyView.setVisibility(View.VISIBLE);
							}
						} else {
							emptyView.setVisibility(View.VISIBLE);
						}
					}
				});
	}

	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.top_left:
			finish();
			break;

		case R.id.search:
			String key = searchEdit.getText().toString().trim();
			if (TextUtils.isEmpty(key)) {
				searchEdit.startAnimation(AnimationUtils.loadAnimation(
						getBaseContext(), R.anim.shake));
			} else {
				searchByKey(key);
			}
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
