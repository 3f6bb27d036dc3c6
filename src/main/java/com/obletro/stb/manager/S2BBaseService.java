/*
 * Background service that keeps the server informed of the device language. onCreate pulls the
 * database helper and request queue from the application, builds a UserBaseServer, and registers a
 * locale-change receiver and a connectivity receiver. Each onStartCommand reloads the user from
 * that server, and a later locale change posts the matching language code for that user. onDestroy
 * unregisters both receivers.
 */
package com.obletro.stb.manager;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.IBinder;

import com.android.volley.RequestQueue;
import com.renmenex.ycommon.db.DbHelper;
import com.renmenex.ycommon.utils.LogUtils;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.obletro.stb.Constant;
import com.obletro.stb.MyApplication;
import com.obletro.stb.entity.UserInfo;
import com.obletro.stb.server.UserBaseServer;

public class S2BBaseService extends Service {
	private MyApplication app;
	private RequestQueue requestQueue;
	private DbHelper dbHelper;
	private UserInfo userInfo;
	private UserBaseServer userBaseServer;
	private HttpUtils httpUtils;
	
	@Override
	public void onCreate() {
		super.onCreate();
		httpUtils = new HttpUtils();
		app = (MyApplication) getApplication();
		if(app!=null){
			dbHelper = app.dbHelper;
			requestQueue = app.requestQueue;
		}
		// Built even when the application is unavailable, in which case the queue and the database
		// helper are null.
		userBaseServer = new UserBaseServer(this,requestQueue,dbHelper);
		//注册语言广播接收器
		registerReceiver(LocalBroadcastReceiver, new IntentFilter(Intent.ACTION_LOCALE_CHANGED)); 
		//注册网络监听广播
		IntentFilter mFilter = new IntentFilter();  
		mFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
		registerReceiver(myNetReceiver,mFilter);
	}
	
	/**
	 * Sends nothing until onStartCommand has loaded a user. For example, a zh_CN locale has
	 * country CN and sends "18", while en_US sends "22". The country comparison ignores case, and
	 * a failed request is dropped silently.
	 */
	protected void changeLang() {
		Configuration config = getResources().getConfiguration();		// 获取设置对象
		//18为中文，其余为22
		
		if(userInfo!=null){
			RequestParams params = new RequestParams();
			params.addBodyParameter("uid", userInfo.getUid());
			params.addBodyParameter("token", userInfo.getToken());
			String lang = "CN".equalsIgnoreCase(config.locale.getCountry())?"18":"22";
			params.addBodyParameter("lang",lang);
			
			httpUtils.send(HttpRequest.HttpMethod.POST, Constant.URL+"user/changeLang", params,new RequestCallBack<String>() {
				@Override
				public void onSuccess(ResponseInfo<String> responseInfo) {
					LogUtils.i("change lang:"+lang);
				}
				@Override
				public void onFailure(HttpException error, String msg) {
				}
			});
		}
		
	}

	/** 本地化广播接收器 **/
	private BroadcastReceiver LocalBroadcastReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			// Only the locale action registered in onCreate is handled; the receiver ignores any
			// other action.
			if (intent.getAction().equals(Intent.ACTION_LOCALE_CHANGED)) {		//查到改变语言广播事件
				changeLang();
			}
		}
	};
	
	private BroadcastReceiver myNetReceiver = new BroadcastReceiver() { 
		private NetworkInfo netInfo;
		private ConnectivityManager mConnectivityManager;
        @Override  
        public void onReceive(Context context, Intent intent) {  
        	if(intent.getAction().equals(ConnectivityManager.CONNECTIVITY_ACTION)){
        		mConnectivityManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        		 netInfo = mConnectivityManager.getActiveNetworkInfo();
        		if (netInfo != null && netInfo.isAvailable()) {
        		    /////////////网络连接
        			netInfo.getTypeName();
        			if (netInfo.getType() == ConnectivityManager.TYPE_WIFI) {
        		        /////WiFi网络
            		        	
                    } else if (netInfo.getType() == ConnectivityManager.TYPE_ETHERNET) {
                        /////有线网络
                    } else if (netInfo.getType() == ConnectivityManager.TYPE_MOBILE) {
                        /////////3g网络
                    }
        	    } else {
        	    	/////////网络断开
        	    }
        	}
        }  
	};    

	private void initData(){
		// Runs on every start command, so changeLang uses the user as it was last read, not as it
		// was when the service was created.
		userInfo = userBaseServer.getUserInfo();
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}
	
	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		initData();
		return super.onStartCommand(intent, flags, startId);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		//取消广播注册
		if(LocalBroadcastReceiver!=null){
			// Both receivers were registered in onCreate and have to be released here; a service
			// that is destroyed while still registered leaks them.
			unregisterReceiver(LocalBroadcastReceiver);
		}
		if(myNetReceiver!=null){
			this.unregisterReceiver(myNetReceiver);
			myNetReceiver = null;
		}
	}
}
