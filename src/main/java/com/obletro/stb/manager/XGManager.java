/*
 * Registers the device for push messages and builds the Intent that opens the app when a
 * notification is tapped. The constructor loads the preferences and calls initPush, which
 * registers the kept user's uid through openPush; a successful registration stores the device
 * token and starts the push service. InitMyNotifIntent parses the notification's custom JSON into
 * a MessageInfo and picks the target activity from its tag, order type and the current user's
 * role; a null result marks tags that open nothing. isVoice and isVibrate read preference flags
 * and turn both off while OrderCallingActivity reports a call in progress.
 */
package com.obletro.stb.manager;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import com.renmenex.ycommon.utils.CommonsUtil;
import com.renmenex.ycommon.utils.DataHelper;
import com.tencent.android.tpush.XGIOperateCallback;
import com.tencent.android.tpush.XGNotifaction;
import com.tencent.android.tpush.XGPushConfig;
import com.tencent.android.tpush.XGPushManager;
import com.tencent.android.tpush.service.XGPushService;
import com.obletro.stb.MyApplication;
import com.obletro.stb.R;
import com.obletro.stb.entity.MessageInfo;
import com.obletro.stb.entity.UserInfo;
import com.obletro.stb.ui.HomeActivity;
import com.obletro.stb.ui.MoneyDetailActivity;
import com.obletro.stb.ui.MyMessageActivity;
import com.obletro.stb.ui.MyOrderListActivity;
import com.obletro.stb.ui.OrderCallingActivity;
import com.obletro.stb.ui.OrderGuideSelectTransActivity;
import com.obletro.stb.ui.OrderOfflineSelectTransActivity;
import com.obletro.stb.ui.OrderWrittenSelectTransActivity;
import com.obletro.stb.ui.ServiceTypeActivity;
import com.obletro.stb.ui.TransMoreAppriseActivity;
import com.obletro.stb.utils.Logg;

/**
 * 信鸽推送管理类
 * @category 推送
 */
public class XGManager {
	public final static String CALLBACK_RECEIVER_ACTION = "callback_receiver_action";
	private MyApplication context;
	/**
	 * Single shared instance built by the first getInstance call; the context passed to any later
	 * call is ignored.
	 */
	public static XGManager pushManager=null;
	/**
	 * Keeps its initial empty value until a registration succeeds, so getDevice_token returns that
	 * value before then.
	 */
	private String device_token="";
	private XGManager(MyApplication context){
		this.context=context;
		// Preferences read by isVoice and isVibrate; both default to true when a key is unset.
		spf = context.getSharedPreferences("s2b_config",
				Context.MODE_PRIVATE);
		initPush();
	}

	public static XGManager getInstance(MyApplication context){
		if(pushManager==null){
			pushManager=new XGManager(context);
		}
		return pushManager;
	}
	
	public String getDevice_token() {
		return device_token;
	}

	//开启推送
	public void openPush(String account){
		Logg.e("注册信鸽: "+account);
		// The token is read only in the success callback, after registration has finished; a
		// failure is only logged and leaves device_token unchanged.
		XGPushManager.registerPush(context, account, new XGIOperateCallback() {
			
			@Override
			public void onSuccess(Object data, int flag) {
				device_token=XGPushConfig.getToken(context);
				Logg.e("注册信鸽成功..device_token: "+device_token);
				Intent xgPushService = new Intent(context, XGPushService.class);  
				context.startService(xgPushService);
			}
			
			@Override
			public void onFail(Object data, int errCode, String msg) {
				Logg.e("注册信鸽失败..");
			}
		});
	}

	//反注册
	public void closePush(){
		// Both callbacks are empty, so the outcome of unregistering is neither logged nor stored.
		XGPushManager.unregisterPush(context, new XGIOperateCallback() {
			
			@Override
			public void onSuccess(Object data, int flag) {
			}
			
			@Override
			public void onFail(Object data, int errCode, String msg) {
			}
		});
	}
	
	//以"*"账号重新注册推送
	public void updatePush(){
		// Re-registers under the account "*"; results are ignored and device_token is not
		// refreshed here.
		XGPushManager.registerPush(context, "*",  new XGIOperateCallback() {
			
			@Override
			public void onSuccess(Object data, int flag) {
			}
			
			@Override
			public void onFail(Object data, int errCode, String msg) {
			}
		});
	}
	/**
	 * Overwritten by both initPush and InitMyNotifIntent, so it holds whichever user was read
	 * last.
	 */
	private UserInfo userInfo;
	/**
	 * Registers the kept login at start; InitMyNotifIntent reads the user again for each push,
	 * so a later login or role switch routes by the current user.
	 */
	public void initPush(){
		userInfo=UserInfoManager.getUserInfo();
		if(userInfo!=null&&userInfo.isLogin())
			openPush(userInfo.getUid());
	}
	
	/**
	 * 获取激活推送消息的Intent
	 */
	public Intent InitMyNotifIntent(Context context, XGNotifaction msg) {
		//自定义推送参数
		userInfo=UserInfoManager.getUserInfo();
		// Default target, returned as is when msg is null or its custom content does not parse;
		// NEW_TASK is required because the context may not be an Activity.
		Intent intent = new Intent(context,HomeActivity.class);
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK|Intent.FLAG_ACTIVITY_CLEAR_TOP);
		if(msg==null){
			return intent;
		}
		MessageInfo tag=DataHelper.getInstance().parserJsonToObj(msg.getCustomContent(), MessageInfo.class);
		if(tag==null){
			return intent;
		}
		Logg.e("推送消息: "+tag.toString());
		// A missing tag is treated as an empty string, which matches none of the known tags.
		String stag=tag.getTag()==null?"":tag.getTag().trim();
		// Routing by tag applies only to a logged-in user; otherwise the intent keeps HomeActivity
		// and only gains the push_tag extra.
		if(userInfo!=null&&userInfo.isLogin()){
			// Only role "1" takes the user branches; any other role, including null, takes the
			// other path.
			boolean isUser="1".equals(userInfo.getRole());
			if("notice".equals(stag)){
				// Example: tag "notice", orderType "5", role "1" opens
				// OrderWrittenSelectTransActivity with the order id as "tag"; with role "2" it
				// opens MyOrderListActivity with "5" as "tag".
				if(tag.getOrderId()!=null&&tag.getOrderType()!=null){
					if("3".equals(tag.getOrderType())){	//订单
						if(isUser){
							intent.setClass(context, OrderOfflineSelectTransActivity.class);
							intent.putExtra("tag", tag.getOrderId());
						}else{
							intent.setClass(context, MyOrderListActivity.class);
							intent.putExtra("tag", tag.getOrderType());
						}
					}else if("5".equals(tag.getOrderType())){	//订单
						if(isUser){
							intent.setClass(context, OrderWrittenSelectTransActivity.class);
							intent.putExtra("tag", tag.getOrderId());
						}else{
							intent.setClass(context, MyOrderListActivity.class);
							intent.putExtra("tag", tag.getOrderType());
						}
					}else if("7".equals(tag.getOrderType())){	//订单
						// For orderType "7" and a non-user role nothing is changed, so the intent
						// keeps HomeActivity.
						if(isUser){
							intent.setClass(context, OrderGuideSelectTransActivity.class);
							intent.putExtra("tag", tag.getOrderId());
						}
					}else{
						intent.setClass(context, MyOrderListActivity.class);
						intent.putExtra("tag", tag.getOrderType());
					}
				}else{
					// A notice without both order id and order type opens the message list.
					intent.setClass(context, MyMessageActivity.class);	//消息
				}
			}
			else if("order".equals(stag)){	//订单
				// Passes the order type on so HomeActivity can pick which order view to show.
				intent.setClass(context, HomeActivity.class);
				intent.putExtra("tag_tags", "order");
				intent.putExtra("orderType", tag.getOrderType());	//订单类型
			}else if("verifyLang".equals(tag.getTag())||"langVerifyFaild".equals(tag.getTag())){	//语言审核
				intent.setClass(context, ServiceTypeActivity.class);
			}else if("withdrawSuc".equals(stag)||"withdrawFaild".equals(stag)){	//提现
				intent.setClass(context, MoneyDetailActivity.class);
				intent.putExtra("tag", context.getString(R.string.my_wallet_withdraw_detail));
			}else if("commentNotice".equals(stag)){	//评价
				intent.putExtra("userId", userInfo.getUid());
				intent.putExtra("title", context.getString(R.string.menu_my_appraise));
				intent.putExtra("isUser", "0");
				intent.setClass(context, TransMoreAppriseActivity.class);
			}else if("cancelOrder".equals(stag)){
				intent.setClass(context, HomeActivity.class);
			}else if("hideOrder".equals(stag)){
				// These four tags produce no intent at all, so they open nothing.
				return null;
			}else if("orderAccept".equals(stag)){
				intent.setClass(context, HomeActivity.class);
			}else if("updateLang".equals(stag)){
				return null;
			}else if("forceClose".equals(stag)){
				return null;
			}else if("weixinNewMessage".equals(stag)){
				return null;
			}else if(!HomeActivity.class.getName().equals(CommonsUtil.getCurrentActvity(context))){
				intent.setClass(context, HomeActivity.class);
			}
		}
		// Every path reaching here carries the parsed MessageInfo, whatever activity was chosen.
		intent.putExtra("push_tag", tag);
		return intent;
	}
	private SharedPreferences spf;
	public boolean isVoice(){
		// The call flag overrides the preference, so no sound plays during a call even when
		// "voice" is true.
		return spf.getBoolean("voice", true)&&!OrderCallingActivity.isInCalling;
	}
	public boolean isVibrate(){
		return spf.getBoolean("vibrate", true)&&!OrderCallingActivity.isInCalling;
	}
}
