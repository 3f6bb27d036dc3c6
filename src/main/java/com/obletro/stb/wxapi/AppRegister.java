/*
 * Broadcast receiver that, on any intent it receives, creates a WeChat API instance from the SDK
 * factory and registers the app id with it.
 */
package com.obletro.stb.wxapi;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

public class AppRegister extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		// 将该app注册到微信
		IWXAPI mWxApi = WXAPIFactory.createWXAPI(context, null);
		mWxApi.registerApp("YOUR_WECHAT_APP_ID");
	}
	
}
