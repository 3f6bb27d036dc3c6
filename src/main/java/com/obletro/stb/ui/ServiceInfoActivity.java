/*
 * Shows a customer service agent's profile and opens a one-to-one chat with that agent. initData
 * requests "notice/getServiceUser" with a language code chosen from the device configuration, then
 * fills the views and stores the agent's userId and name. With that userId, getServiceInfoFromNet
 * asks NIMClient's UserService for the account's profile, and a successful lookup replaces the
 * name used as the chat title. onClick starts the chat only after the first response has set
 * userId.
 */
package com.obletro.stb.ui;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.renmenex.ycommon.net.entity.HttpResultMessage;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.RequestCallback;
import com.netease.nimlib.sdk.uinfo.UserService;
import com.netease.nimlib.sdk.uinfo.model.NimUserInfo;
import com.obletro.stb.R;
import com.obletro.stb.entity.CustomServiceInfo;
import com.obletro.stb.entity.result.ServiceInfoRes;
import com.obletro.stb.ui.wangyi.P2PMessageActivity;
import com.obletro.stb.utils.ApiRequest;
import com.obletro.stb.utils.ImageUtils;
import com.obletro.stb.utils.RequestParams;
import com.obletro.stb.utils.S2BUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 客服详情
 */
public class ServiceInfoActivity<T> extends BaseActivity<T> implements View.OnClickListener{

	/**
	 * Stays null until the profile response arrives; chat clicks before then do nothing.
	 */
	private String userId;
	/**
	 * Passed to P2PMessageActivity as the chat title.
	 */
	private String targetName = "";
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_friends_service);
		initView();
		initData();
	}
	
	@Override
	protected void initData() {
		RequestParams params = ApiRequest.getBaseRequestParams();
		// "18" is sent when S2BUtils.isChinese reports a Chinese configuration, otherwise "22".
		String lang = "22";
		if(S2BUtils.isChinese(getResources().getConfiguration())){
			lang = "18";
		}
		params.addBodyParameter("lang", lang);
		ApiRequest
		.get()
		.sendRequest("notice/getServiceUser", params, ServiceInfoRes.class,
				new ApiRequest.ApiResult<ServiceInfoRes>() {

					@Override
					public void onResult(ServiceInfoRes result) {
						if (result != null && result.data != null) {
							CustomServiceInfo info = result.data;
							bindText(R.id.edu, getString(R.string.service_info_edu) + info.education);
							userId = info.userId;
							// Must follow the userId assignment, since the lookup sends that
							// account.
							getServiceInfoFromNet();
							appendString(R.id.service_info_intro, info.profile);
							appendString(R.id.phone, info.hotline);
							appendString(R.id.qq, info.qq);
							appendString(R.id.qq_group, info.qqGroup);
							// This line and the NIM onSuccess callback both write targetName;
							// whichever runs last decides the chat title.
							targetName = info.firstname;
							bindText(R.id.service_info_name, info.firstname);
							ImageUtils.get().display((ImageView)findViewById(R.id.head_icon),info.thumb_avatar);
						}
					}
				});
	}
	
	private void getServiceInfoFromNet(){
		List<String> accounts = new ArrayList<String>();
		accounts.add(userId);
		// Failures and exceptions are ignored, leaving targetName as it was.
		NIMClient.getService(UserService.class).fetchUserInfo(accounts).setCallback(new RequestCallback<List<NimUserInfo>>() {
			
			@Override
			public void onSuccess(List<NimUserInfo> param) {
				if(param != null && !param.isEmpty()){
					targetName = param.get(0).getName();
				}
			}
			
			@Override
			public void onFailed(int code) {
				
			}
			
			@Override
			public void onException(Throwable exception) {
				
			}
		});
	}
	
	/**
	 * Adds the value after whatever text the view already holds, separated by one space.
	 */
	private void appendString(int id,String str){
		((TextView)findViewById(id)).append(" " + str);
	}
	
	@Override
	protected void initView() {
		bindText(R.id.title, getString(R.string.friends_service));
	}
	
	@Override
	protected void getHttpRequestRes(HttpResultMessage<T> mes) {

	}

	@Override
	protected void getHttpRequestError(HttpResultMessage<T> mes) {

	}
	
	@Override
	public void onClick(View v) {
		int id = v.getId();
		if(id == R.id.top_left){
			finish();
		}else if(id == R.id.chat){
			if(!TextUtils.isEmpty(userId)){
				Intent intent = new Intent(this,P2PMessageActivity.class);
				// With SINGLE_TOP, an existing P2PMessageActivity already at the top of the stack
				// is reused instead of stacked again.
				intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
				intent.putExtra("account", userId);
				intent.putExtra("targetName", targetName);
				startActivity(intent);
			}
		}
	}
}
