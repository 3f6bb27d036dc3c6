/*
 * Lazily created singleton that reports incoming and outgoing calls to one PhoneStateCallback.
 * registerListener subscribes a PhoneStateListener to call-state changes and registers a receiver
 * for phone-state and outgoing-call broadcasts. unRegisterListener undoes both, using the context
 * stored at registration. Ringing calls reach the callback with TelephonyManager's ringing state,
 * while each matched broadcast reaches it with state 0.
 */
package com.obletro.stb.manager;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;

public class SystemPhoneManager {
	private SystemPhoneManager() {
	}

	private static SystemPhoneManager manager;

	/**
	 * The instance lives for the whole process, so the callback, listener and receiver fields
	 * carry over between register and unregister calls.
	 */
	public static SystemPhoneManager getInstance() {
		if (manager == null) {
			manager = new SystemPhoneManager();
		}
		return manager;
	}

	/** 电话的回调 */
	private PhoneStateCallback callback;

	/** 电话管理类 */
	private TelephonyManager telephonyManager;

	/** 电话监听器 */
	private MyPhoneStateListener myPhoneStateListener;

	/**
	 * Kept only so that unRegisterListener can unregister the receiver; it is cleared afterwards.
	 */
	private Context context;

	/**
	 * 电话状态监听
	 *
	 * @param context
	 * @param callback
	 */
	public void registerListener(Context context, PhoneStateCallback callback) {
		this.context = context;
		this.callback = callback;
		telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
		myPhoneStateListener = new MyPhoneStateListener(callback);
		// LISTEN_CALL_STATE makes the system call onCallStateChanged on the listener created just
		// above.
		telephonyManager.listen(myPhoneStateListener, PhoneStateListener.LISTEN_CALL_STATE);

		//监听拨出电话
		IntentFilter intentFilter = new IntentFilter();
		// Both actions feed the same receiver, so a phone-state broadcast also reaches
		// callRinging, not only outgoing calls.
		intentFilter.addAction("android.intent.action.PHONE_STATE") ;
		intentFilter.addAction("android.intent.action.NEW_OUTGOING_CALL") ;
		context.registerReceiver(callOutBroadcastReceiver, intentFilter) ;
	}

	/**
	 * Reads the callback field when a broadcast arrives, so it uses whatever callback the latest
	 * registerListener set. It always passes state 0, and the number is null when the intent has
	 * no PHONE_NUMBER extra.
	 */
	private BroadcastReceiver callOutBroadcastReceiver = new BroadcastReceiver(){
		@Override
		public void onReceive(Context context, Intent intent) {
			String phoneNumber = intent.getStringExtra("android.intent.extra.PHONE_NUMBER") ;
			if(callback != null) {
				callback.callRinging(0,phoneNumber);
			}
		}
	};

	/**
	 * 电话状态监听反注册
	 */
	public void unRegisterListener() {
		if (telephonyManager != null && myPhoneStateListener != null) {
			telephonyManager.listen(myPhoneStateListener, PhoneStateListener.LISTEN_NONE);// LISTEN_NONE取消监听电话通信
			myPhoneStateListener = null;
		}
		// The context is cleared after unregistering, so a second call skips unregisterReceiver,
		// which throws IllegalArgumentException for a receiver that is not registered.
		if(callOutBroadcastReceiver != null && context != null) {
			context.unregisterReceiver(callOutBroadcastReceiver);
			context = null;
		}
	}

	/**
	 * Holds its own reference to the callback given at creation, separate from the outer field.
	 */
	public class MyPhoneStateListener extends PhoneStateListener {
		private PhoneStateCallback callback;

		public MyPhoneStateListener(PhoneStateCallback callback) {
			super();
			this.callback = callback;
		}

		@Override
		public void onCallStateChanged(int state, String incomingNumber) {
			// Only the ringing state is forwarded; off-hook and idle changes are ignored.
			switch (state) {
			case TelephonyManager.CALL_STATE_RINGING: // 来电状态
				if (callback != null) {
					callback.callRinging(state, incomingNumber);
				}
				break;

			default:
				break;
			}
			super.onCallStateChanged(state, incomingNumber);
		}
	}

	public interface PhoneStateCallback {
		/**
		 * 来电或拨出电话时回调
		 *
		 * @param state
		 *            状态
		 * @param incomingNumber
		 *            电话号码
		 */
		public void callRinging(int state, String incomingNumber);
	}

}
