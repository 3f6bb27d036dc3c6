/*
 * Wraps the push agent in one lazily created instance that turns incoming pushes into stored
 * MessageInfo records, status-bar notifications and in-app broadcasts. initPush runs from the
 * constructor and installs a message handler, a click handler and register/unregister callbacks on
 * the agent. openPush and closePush then switch the service on and off with those callbacks.
 * Incoming extras are converted to JSON and parsed into the shared info field, which
 * InitMyNotifIntent routes by tag to a target activity and the click handler later marks as read.
 * Tag and alias calls run in PushInfoTask off the main thread and report back through mHandler.
 */
package com.obletro.stb.manager;

import android.annotation.SuppressLint;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.NotificationCompat;
import android.text.TextUtils;
import android.util.Log;
import android.widget.RemoteViews;

import com.google.gson.Gson;
import com.renmenex.ycommon.db.DbHelper;
import com.renmenex.ycommon.exception.DbException;
import com.renmenex.ycommon.utils.CommonsUtil;
import com.renmenex.ycommon.utils.DataHelper;
import com.renmenex.ycommon.utils.LogUtils;
import com.obletro.stb.MyApplication;
import com.obletro.stb.R;
import com.obletro.stb.entity.MessageInfo;
import com.obletro.stb.entity.UserInfo;
import com.obletro.stb.server.UserBaseServer;
import com.obletro.stb.ui.HomeActivity;
import com.obletro.stb.ui.LanguageAuthActivity;
import com.obletro.stb.ui.MoneyDetailActivity;
import com.obletro.stb.ui.MyMessageActivity;
import com.obletro.stb.ui.OrderCallingActivity;
import com.obletro.stb.ui.TranslatorAppraiseActivity;
import com.obletro.stb.ui.TranslatorOrderActivity;
import com.obletro.stb.ui.MyOrderListActivity;
import com.obletro.stb.utils.S2BUtils;
import com.umeng.message.IUmengRegisterCallback;
import com.umeng.message.IUmengUnregisterCallback;
import com.umeng.message.PushAgent;
import com.umeng.message.UTrack;
import com.umeng.message.UmengMessageHandler;
import com.umeng.message.UmengNotificationClickHandler;
import com.umeng.message.UmengRegistrar;
import com.umeng.message.entity.UMessage;
import com.umeng.message.tag.TagManager;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/** 推送相关管理器  **/
public class PushManager {
	
	/**
	 * Filled by the first getInstance call and reused afterwards, so the context passed to later
	 * calls is ignored.
	 */
	public static PushManager pushManager = null;
	private MyApplication context;
	private PushAgent mPushAgent;
	private IUmengRegisterCallback mRegisterCallback;
	/**
	 * Logged-in user as last read in getNotification; InitMyNotifIntent and onRegistered read this
	 * cached value, so it stays null until the first notification is built.
	 */
	private UserInfo userInfo;
	private UserBaseServer userBaseServer;		//用户基类服务器
	private Gson gson;
	private DbHelper dbHelper;
	/**
	 * Message built from the latest push. handleMessage, dealWithNotificationMessage and
	 * InitMyNotifIntent write it and the click handler reads it, so a newer push replaces the one
	 * a click will mark.
	 */
	private MessageInfo info;		//消息盒子实体类
	private SharedPreferences spf;		//SharedPreferences对象
	/**
	 * Registration id, read in openPush and replaced whenever onRegistered reports an id.
	 */
	private String device_token;
	
	/**
	 * initPush runs before dbHelper, userBaseServer and gson are assigned; this works because the
	 * handlers it installs read those fields only when they are called, not when they are created.
	 */
	private PushManager(MyApplication context){
		this.context = context;
		initPush();
		dbHelper = context.dbHelper;
		userBaseServer = new UserBaseServer(context,context.requestQueue,dbHelper);
		gson = new Gson();
		spf = context.getSharedPreferences("s2b_config", Context.MODE_PRIVATE);
		// Messages with these tags are still broadcast but are not saved to the message database;
		// see dealWithNotificationMessage.
		hideTags.add("updateLang");
		hideTags.add("hideOrder");
		hideTags.add("order");
		hideTags.add("orderAccept");
		hideTags.add("forceClose");
		hideTags.add("weixinNewMessage");
		hideTags.add("crowdingOfflineNotice");
	}
	
	public static PushManager getInstance(MyApplication context){
		if(pushManager==null){
			pushManager = new PushManager(context);
		}
		return pushManager;
	}
	
	public PushAgent getPushAgent(){
		return mPushAgent;
	}
	
	public String getDevice_token() {
		return device_token;
	}
	
	/** 打开推送服务 **/
	public void openPush(){
		// enable uses the register callback created in initPush, which the constructor has already
		// run. The id read right after is whatever is stored so far; onRegistered overwrites
		// device_token once registration reports one.
		mPushAgent.enable(mRegisterCallback);
		device_token = UmengRegistrar.getRegistrationId(context);
		LogUtils.i("um isReg:"+mPushAgent.isRegistered()+", device_token:"+mPushAgent.getRegistrationId()+"||"+UmengRegistrar.getRegistrationId(context));
	}
	
	/** 关闭推送服务 **/
	public void closePush(){
		mPushAgent.disable(mUnregisterCallback);
	}
	
	
	/**
	 * Request types shared by PushInfoTask and mHandler: the task's type becomes Message.what, so
	 * the handler knows how to cast the result.
	 */
	public static final int ADD_TAG = 0;
    public static final int ADD_ALIAS = 1;
    public static final int TAG_LIST = 2;
    public static final String CALLBACK_RECEIVER_ACTION = "callback_receiver_action";
    
    private IUmengUnregisterCallback mUnregisterCallback;
    
    /**
     * Last tag list delivered by a TAG_LIST task.
     */
    private List<String> tags = new ArrayList<String>();
    private List<String> hideTags = new ArrayList<String>();
    
    public void initPush(){
    	mPushAgent = PushAgent.getInstance(context);
    	
    	UmengMessageHandler messageHandler = new UmengMessageHandler(){
    		
            @Override
            public void dealWithCustomMessage(final Context context, final UMessage msg) {
                // Custom messages are never shown; they are only recorded as clicked, with the
                // tracking call posted to the main thread.
                new Handler(context.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                    	UTrack.getInstance(context).trackMsgClick(msg);
                    }
                });
            }
            
            @Override
            public PendingIntent getClickPendingIntent(Context context, UMessage msg) {
            	// A null intent from InitMyNotifIntent means the tag should open nothing, so no
            	// click action is attached.
            	Intent intent = InitMyNotifIntent(context, msg);
            	if(intent==null){
            		return null;
            	}
            	return PendingIntent.getActivity(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
            }
            
            @Override
            public Notification getNotification(Context context,UMessage msg) {
            	// Refreshes the cached user each time a notification is built. A logged-in user
            	// gets the app's own notification from showNotification; the empty Notification
            	// returned here is what the handler receives in either case.
            	userInfo = UserInfoManager.getUserInfo();
            	if(userInfo!=null && userInfo.isLogin()){
            		showNotification(context,msg);
            	}
                return new Notification();
            }
            @Override
            public void dealWithNotificationMessage(Context context, UMessage msg) {
            	super.dealWithNotificationMessage(context, msg);
            	// The extras map is serialized with Gson and parsed back as a MessageInfo, then
            	// filled with the push id, the current time, the text, the title and the user id.
            	// A map without a tag key clears info.
            	Map<String, String> map = msg.extra;
            	if(map!=null && map.containsKey("tag")){
            		String json = gson.toJson(map);
            		info = DataHelper.getInstance().parserJsonToObj(json, MessageInfo.class);
            		if(info!=null){
            			info.setId(msg.message_id);
            			info.setTime(S2BUtils.getTimeByFormat());
            			info.setSn_content(msg.text);
            			info.setTitle(msg.title);
            			if(userInfo!=null){
            				info.setUid(userInfo.getUid());
            			}
            			//设置消息标题的URL
            			if("notice".equals(info.getTag())){
            				info.setSn_url(info.getData());
            			}
            		}
            	}else{
            		info = null;
            	}
            	// Only parsed messages reach the database and the broadcast. Hidden tags skip the
            	// save, but the broadcast still goes out so that open screens can react to them.
            	if(info!=null && dbHelper!=null){
            		LogUtils.i("push:"+info.getTag()+","+info.getData());
            		if(!hideTags.contains(info.getTag())){
            			try {
                			dbHelper.save(info);
                		} catch (DbException e) {
                			e.printStackTrace();
                		}
            		}
            		Intent intent = new Intent();
                	intent.putExtra("tag", info);
                	intent.setAction("push_tag");
                	// Restricting the broadcast to this package keeps other apps from receiving
                	// the message object.
                	intent.setPackage(context.getPackageName());
            		context.sendBroadcast(intent);
            	}
            }
            
            
    		@Override
    		public void handleMessage(Context context, UMessage msg) {
    			// Parses the extras into info before handing the message to the default dispatch.
    			Map<String, String> map = msg.extra;
    			if(map!=null && map.containsKey("tag")){
    				String json = gson.toJson(map);
    				info = DataHelper.getInstance().parserJsonToObj(json, MessageInfo.class);
    			}
    			super.handleMessage(context, msg);
    		}
            	
        };
        mPushAgent.setMessageHandler(messageHandler);
        
        UmengNotificationClickHandler notificationClickHandler = new UmengNotificationClickHandler(){
        	@Override
        	public void dealWithCustomAction(Context context, UMessage msg) {
        		// Marks the last parsed message as read ("2") and saves or updates it;
        		// InitMyNotifIntent sets "1" when it builds the click intent.
        		if(info!=null && dbHelper!=null){
        			info.setIsRead("2");
        			try {
            			dbHelper.saveOrUpdate(info);
            		} catch (DbException e) {
            			e.printStackTrace();
            		}
        		}
        	}
        };
        mPushAgent.setNotificationClickHandler(notificationClickHandler);
        
        mRegisterCallback  = new IUmengRegisterCallback() {
        	
        	@Override
        	public void onRegistered(String registrationId) {
        		// Register and unregister send the same action, so listeners can reread the token
        		// state. The new id goes to the server only when a user is cached and the id is
        		// non-empty.
        		Intent intent = new Intent(CALLBACK_RECEIVER_ACTION);
        		context.sendBroadcast(intent);
        		LogUtils.i("umeng device_token:"+registrationId);
                device_token = registrationId;
                if(userInfo!=null && !TextUtils.isEmpty(device_token)){
                	userBaseServer.updatePushCid(userInfo.getUid(),userInfo.getToken(),device_token);
                }
        	}
        };
        
        mPushAgent.setRegisterCallback(mRegisterCallback);
        
        mUnregisterCallback = new IUmengUnregisterCallback(){
        	@Override
        	public void onUnregistered(String registrationId) {
        		Intent intent = new Intent(CALLBACK_RECEIVER_ACTION);
		    	context.sendBroadcast(intent);
        	}
        };
        
        mPushAgent.setUnregisterCallback(mUnregisterCallback);
    }
    
    /** 显示通知栏点击跳转到指定Activity */
    public Notification showNotification(final Context context,final UMessage msg) {
    	// A null intent still yields an empty Notification, which is returned without posting
    	// anything.
    	Intent intent = InitMyNotifIntent(context, msg);
		Notification mNotification;
    	if(intent==null){
    		mNotification = new Notification();
    	}else{
	    	NotificationManager mNotificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
	    	NotificationCompat.Builder builder = new NotificationCompat.Builder(context);
	    	builder.setAutoCancel(true);
	    	// The built notification is then edited field by field: the small icon, sound and
	    	// vibration according to the user's settings, and a custom layout holding the push
	    	// title and text.
	    	mNotification = builder.build();
	    	
	    	mNotification.icon = R.drawable.logo_small;
	    	if(isVoice()){
	    		mNotification.defaults |= Notification.DEFAULT_SOUND;
	        }
	        if(isVibrate()){
	        	mNotification.defaults |= Notification.DEFAULT_VIBRATE;
	        }
	        
	        // 设置自定义的View
	        RemoteViews contentView = new RemoteViews(context.getPackageName(), R.layout.notification_view);
	        contentView.setTextViewText(R.id.notification_title, msg.title);
	        contentView.setTextViewText(R.id.notification_text, msg.text);
	        mNotification.contentView = contentView;
	        
	        // Request code 0 with FLAG_UPDATE_CURRENT makes every push reuse one PendingIntent and
	        // replace its extras, and the fixed id 103 makes each new notification replace the
	        // previous one in the status bar.
	        PendingIntent contentIntent = PendingIntent.getActivity(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
	        // 点击之后通知消失
	        mNotification.flags = Notification.FLAG_AUTO_CANCEL;
	        mNotification.contentIntent = contentIntent;
	        mNotificationManager.notify(103, mNotification);
    	}
        return mNotification;
    }
    
    /**
     * Builds the click intent and, as a side effect, rebuilds the shared info from the extras with
     * isRead set to "1". Tags are matched only while the user is logged in. hideOrder, updateLang,
     * forceClose and weixinNewMessage return null so that nothing opens. Unknown tags fall back to
     * HomeActivity unless it is already the current activity. For example, tag "withdrawSuc" opens
     * MoneyDetailActivity with the withdraw-detail title, and the parsed message rides along as
     * the push_tag extra.
     */
    private Intent InitMyNotifIntent(final Context context,final UMessage msg){
    	Map<String, String> map = msg.extra;
    	Intent intent = new Intent();
	        // NEW_TASK is required because the intent is started from a notification, outside any
	        // activity; CLEAR_TOP drops activities above an existing instance of the target.
	        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
	                | Intent.FLAG_ACTIVITY_CLEAR_TOP
	                | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
    	if(map!=null && map.containsKey("tag")){
    		String json = gson.toJson(map);
    		info = DataHelper.getInstance().parserJsonToObj(json, MessageInfo.class);
    		if(info!=null){
    			info.setId(msg.message_id);
    			info.setTime(S2BUtils.getTimeByFormat());
    			info.setSn_content(msg.text);
    			info.setTitle(msg.title);
    			if(userInfo!=null){
    				info.setUid(userInfo.getUid());
    			}
    			info.setIsRead("1");
    			// Most branches compare this trimmed tag, but the language branches compare the
    			// untrimmed getTag value.
    			String tag = info.getTag().trim();
		        if(userInfo!=null && userInfo.isLogin()){
		    	if("notice".equals(tag)){
		    		intent.setClass(context, MyMessageActivity.class);
		    		//设置消息标题的URL
		    		info.setSn_url(info.getData());
		    	}else if("order".equals(tag)){
		    		intent.setClass(context, HomeActivity.class);
		    		intent.putExtra("tag_tags", "tag_tags");
		    		if(userInfo!=null){
		    			// An order push also sets the user's auth role to "2" and saves it, as
		    			// verifyLang does below; langVerifyFaild leaves the role unchanged.
		    			userInfo.setAuthRole("2");
		    			UserInfoManager.saveUserInfo(userInfo);
		    		}
		    	}else if("verifyLang".equals(info.getTag()) ||"langVerifyFaild".equals(info.getTag())){
		    		intent.setClass(context,LanguageAuthActivity.class);
		    		if("verifyLang".equals(info.getTag())&& userInfo!=null){
		    			userInfo.setAuthRole("2");
		    			UserInfoManager.saveUserInfo(userInfo);
		    		}
		    	}else if("withdrawSuc".equals(tag) || "withdrawFaild".equals(tag)){
		    		intent.setClass(context,MoneyDetailActivity.class);
		    		intent.putExtra("tag", context.getString(R.string.my_wallet_withdraw_detail));
		    	}else if("commentNotice".equals(tag)){
		    		intent.setClass(context, TranslatorAppraiseActivity.class);
		    	}else if("cancelOrder".equals(tag)){		//取消订单
		    		intent.setClass(context, TranslatorOrderActivity.class);
		    	}else if("hideOrder".equals(tag)){
		    		return null;
		    	}else if("orderAccept".equals(tag)){//成功接单
		    		intent.setClass(context, MyOrderListActivity.class);
		    	}else if("updateLang".equals(tag)){
		    		return null;
		    	}else if("forceClose".equals(tag)){    //强制下线标识
		    		return null;
		    	}else if("weixinNewMessage".equals(tag)){//微信收到信息提醒
		    		return null;
		    	}else{
		    		if(!HomeActivity.class.getName().equals(CommonsUtil.getCurrentActvity(context))){
		    			intent.setClass(context,HomeActivity.class);
		    		}
		    	}
		        }
		        // An "update" tag gives no intent whether or not the user is logged in; every
		        // other parsed message is attached as the push_tag extra.
		        if("update".equals(tag)){
		        	intent = null;
		        }else{
	    			intent.putExtra("push_tag", info);
		        }
    		}
    	}else{
    		// Pushes without a tag open HomeActivity unless it is already in front, in which case
    		// the intent carries no target class.
    		if(!HomeActivity.class.getName().equals(CommonsUtil.getCurrentActvity(context))){
    			intent.setClass(context,HomeActivity.class);
    		}
    	}
    	return intent;
    }
    
	/** 是否开启了声音提醒 */
	private boolean isVoice(){
		// Sound is on by default when the preference is unset and off while OrderCallingActivity
		// reports a call in progress; isVibrate follows the same rule with its own key.
		return spf.getBoolean("voice", true) && !OrderCallingActivity.isInCalling;
	}
	
	/** 是否开启了震动提醒 */
	private boolean isVibrate(){
		return spf.getBoolean("vibrate", true) && !OrderCallingActivity.isInCalling;
	}
	
	@SuppressLint("HandlerLeak")
    private Handler mHandler = new Handler() {
        @Override
        public void dispatchMessage(Message msg) {
            switch (msg.what) {
            case ADD_TAG:
                String addTagResult = (String) msg.obj;
                if(!TextUtils.isEmpty(addTagResult)){
                	Log.d("push-add_tag:", addTagResult.toString());
                }
                break;
            case ADD_ALIAS:
                // 返回类型为bool
                Boolean addAliasResult = (Boolean) msg.obj;
                if(addAliasResult != null){
                	Log.d("push-add_alias:",""+addAliasResult);
                }
                break;
            case TAG_LIST:
            	if(msg.obj != null){
            		tags = (ArrayList<String>) msg.obj;
            		Log.d("push-tags", String.format("list tags: %s", TextUtils.join(",", tags)));
            	}
                break;
            default:
                break;
            }
        }
    };
    
	
	/** 异步获取Tag操作  **/
    public class PushInfoTask extends AsyncTask<String, Void, Object> {
        private int type;

        public PushInfoTask(int type) {
            this.type = type;
        }

        @Override
        protected void onPostExecute(Object result) {
            super.onPostExecute(result);
            Message msg = Message.obtain();
            msg.what = type;
            msg.obj = result;
            mHandler.sendMessage(msg);
        }
        
        @Override
        protected Object doInBackground(String... params) {
        	Object obj = null;
            switch (type) {
            case ADD_TAG:
            	try {
            		TagManager.Result result = mPushAgent.getTagManager().add(params);
            		obj = result.toString();
				} catch (Exception e) {
					e.printStackTrace();
				}
            	break;
            case ADD_ALIAS:
            	try {
            		obj = mPushAgent.addAlias(params[0],params[1]);
				} catch (Exception e) {
					e.printStackTrace();
				}
                break;
            case TAG_LIST:
            	try {
            		obj = mPushAgent.getTagManager().list();
				} catch (Exception e) {
					e.printStackTrace();
				}
                break;
            default:
                break;
            }
            return obj;
        }
    }
}
