/*
 * Runs the ringing screen for one order call, on the side that sets its calling role to "2". It
 * has two modes, chosen by a boolean intent extra. In the normal mode it sends an invite to the
 * order's phone identifier and shows a two-minute countdown. In the chat mode it shows accept,
 * refuse and preset-message buttons. In both modes it plays a looping ringtone at a reduced music
 * volume and restores that volume on exit. Broadcasts from CallManager arrive in onQAVReceiver,
 * which either enters the room and opens OrderCallingActivity through startCall, or ends the page
 * through finishCalling. Each refusal is a server request; msgType records the choice made before
 * the request so the response handler knows what to do next.
 */
package com.obletro.stb.ui;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.renmenex.ycommon.net.entity.HttpResultMessage;
import com.tencent.TIMConversation;
import com.tencent.TIMConversationType;
import com.tencent.TIMManager;
import com.tencent.TIMMessage;
import com.tencent.TIMTextElem;
import com.tencent.TIMValueCallBack;
import com.obletro.stb.Constant;
import com.obletro.stb.R;
import com.obletro.stb.entity.CallingInfo;
import com.obletro.stb.entity.CheckInOrderInfo;
import com.obletro.stb.entity.LanguageAllInfo;
import com.obletro.stb.entity.QAVAction;
import com.obletro.stb.entity.UserInfo;
import com.obletro.stb.entity.event.ClosePage;
import com.obletro.stb.manager.control.CallManager;
import com.obletro.stb.server.OrderServer;
import com.obletro.stb.server.UserInfoSever;
import com.obletro.stb.ui.base.BaseActivity;
import com.obletro.stb.ui.wangyi.P2PMessageActivity;
import com.obletro.stb.utils.Logg;
import com.obletro.stb.utils.S2BUtils;
import com.obletro.stb.utils.ToastHelper;
import com.obletro.stb.utils.UmengEvent;
import com.obletro.stb.view.CircleImageView;
import com.obletro.stb.view.MessagePopupWindow;
import com.obletro.stb.view.RoundProgressBar;
import com.umeng.common.message.Log;

import de.greenrobot.event.EventBus;

import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.TimeZone;

/**
 * T is passed through unchanged to BaseActivity and to the HttpResultMessage types used by the
 * request callbacks.
 */
public class OrderReadyTransActivity<T> extends BaseActivity<T> implements View.OnClickListener {

	private CircleImageView						ivButton;
	private TextView								tvLangFrom;
	private TextView								tvLangTo;
	private ImageView							tvLangSwitch;
	private TextView								tvFeesHint;
	private CircleImageView						ivAvatar;
	private TextView								tvLevelAndFees;
	private TextView								tvUserName;
	private RelativeLayout							layoutByChat;
	private LinearLayout							layoutByNormal;
	private LinearLayout							layoutChatStop;
	private LinearLayout							layoutChatStart;
	private LinearLayout							layoutChatMsg;

	/**
	 * Read from the "tag" intent extra; when null, the views keep their layout defaults and no
	 * invite is sent.
	 */
	private CheckInOrderInfo						orderInfo;
	/**
	 * Built from orderInfo and handed to OrderCallingActivity once the call connects.
	 */
	private CallingInfo								callingInfo;

	private OrderServer								orderServer;
	private TextView								countdownTime;
	private UserInfoSever							userInfoSever;
	private UserInfo								userInfo;
	private DecimalFormat							decimalFormat;

	private TimeCount								timeCount;
	private RoundProgressBar						mProgress;

	private String									format;

	private MediaPlayer								mMediaPlayer;

	/**
	 * Written just before each refuseInviteOrder request and read when the reply arrives: 2 opens
	 * the chat with the customer, 1 sends a preset text, and any other value only refuses and
	 * closes.
	 */
	private int										msgType;
	private boolean									isFromChat			= false;
	/**
	 * Assigned only in chat mode; sendMsg relies on it.
	 */
	private TIMConversation							conversation;

	/**
	 * Holds the music-stream volume saved by startAlum, so stopAlum can put it back.
	 */
	private int										initValune			= 0;


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_order_ready_trans);

		// initData must run first, because initView and initCall read orderInfo and isFromChat,
		// which it fills in; initData also starts the ringtone.
		initData();
		initView();
		initEvent();
		initCall();
	}

	private void initEvent() {
		ivButton.setOnClickListener(this);
		layoutChatStop.setOnClickListener(this);
		layoutChatStart.setOnClickListener(this);
		layoutChatMsg.setOnClickListener(this);



		// Stale sticky events are cleared first, then ClosePage(true) is posted as sticky so
		// subscribers that register later still receive it.
		EventBus.getDefault().removeStickyEvent(ClosePage.class);
		EventBus.getDefault().removeStickyEvent(HttpResultMessage.class);

		EventBus.getDefault().postSticky(new ClosePage(true));

	}

	private void initCall() {
		// Only the normal mode places an outgoing invite; the chat mode waits for the other side
		// to call.
		if (orderInfo != null && !isFromChat) {
			String mReceiveIdentifier = orderInfo.getPhone();
			CallManager.getInstance().invite(mReceiveIdentifier);
		}
	}


	private void startAlum() {
		// The chat mode plays the belling sound and the normal mode plays the calling sound; the
		// raw resource is addressed through an android.resource URI built from the package name.
		Uri uri = Uri.parse("android.resource://" + getPackageName() + "/" + (isFromChat ? R.raw.belling : R.raw.calling));
		mMediaPlayer = MediaPlayer.create(this, uri);
		if (mMediaPlayer != null) {
			mMediaPlayer.setLooping(true);
			AudioManager am = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
			// The current volume is saved before the change. The new level uses integer division;
			// for example, a maximum of 15 gives 15 / 4 = 3.
			initValune = am.getStreamVolume(AudioManager.STREAM_MUSIC);
			int maxValume = am.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
			am.setStreamVolume(AudioManager.STREAM_MUSIC, maxValume / 4, AudioManager.FLAG_PLAY_SOUND);
			mMediaPlayer.start();
		}
	}

	private void stopAlum() {
		// Stops and restores the volume only while the player is still playing. Several paths call
		// this method, and after the first call mMediaPlayer is null, so later calls do nothing.
		if (mMediaPlayer != null && mMediaPlayer.isPlaying()) {
			mMediaPlayer.stop();
			mMediaPlayer.release();
			mMediaPlayer = null;
			AudioManager am = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
			am.setStreamVolume(AudioManager.STREAM_MUSIC, initValune, AudioManager.FLAG_PLAY_SOUND);
		}
	}

	@Override
	protected void initData() {
		decimalFormat = new DecimalFormat("#.00");
		userInfo = getUserInfo();
		userInfoSever = new UserInfoSever(this, requestQueue);
		if (getIntent() != null) {
			orderInfo = (CheckInOrderInfo) getIntent().getSerializableExtra("tag");
			isFromChat = getIntent().getBooleanExtra("tag_action ", false);
		}

		orderServer = new OrderServer(this, requestQueue);

		initCallInfo();
		startAlum();

	}

	private void initCallInfo() {
		if (orderInfo != null) {
			// Copies the order fields the calling page needs; the talk price is set to the same
			// value as the price.
			callingInfo = new CallingInfo();
			callingInfo.setOrderId(orderInfo.getOrderId());
			callingInfo.setName(orderInfo.getName());
			callingInfo.setAvatar(orderInfo.getAvatar());
			callingInfo.setPrice(orderInfo.getPrice());
			callingInfo.setRole("2");//翻译者角色
			callingInfo.setOrderType(orderInfo.getOrderType());
			callingInfo.setTalkPrice(orderInfo.getPrice());
		}
	}

	@Override
	protected void initView() {

		tvUserName = (TextView) findViewById(R.id.tv_username);
		countdownTime = (TextView) findViewById(R.id.tv_trans_countdown_time);
		ivButton = (CircleImageView) findViewById(R.id.iv_order_start_trans);
		tvLangFrom = (TextView) findViewById(R.id.tv_release_from);
		tvLangTo = (TextView) findViewById(R.id.tv_release_to);
		tvLangSwitch = (ImageView) findViewById(R.id.iv_release_switch);
		tvLevelAndFees = (TextView) findViewById(R.id.tv_order_realse_info_fees);
		ivAvatar = (CircleImageView) findViewById(R.id.iv_trans_icon);
		tvFeesHint = (TextView) findViewById(R.id.tv_release_fees_hint);

		layoutByChat = (RelativeLayout) findViewById(R.id.rl_order_calling_btn);
		layoutByNormal = (LinearLayout) findViewById(R.id.ll_order_calling_btn);
		layoutChatStop = (LinearLayout) findViewById(R.id.ll_order_calling_btn_stop);
		layoutChatStart = (LinearLayout) findViewById(R.id.ll_order_calling_btn_start);
		layoutChatMsg = (LinearLayout) findViewById(R.id.ll_release_chat_msg);

		mProgress = (RoundProgressBar) findViewById(R.id.pb_ready_trans);
		// The maximum matches the countdown length in milliseconds, so onTick can pass the
		// remaining time straight in as progress.
		mProgress.setMax(120000);

		findViewById(R.id.root).setBackgroundDrawable(new BitmapDrawable(S2BUtils.readBitmap(this, R.drawable.bg_ready)));

		updateView();

		// The chat mode creates no countdown, so timeCount stays null and the cancel calls
		// elsewhere skip it.
		if (isFromChat) {

			mProgress.setVisibility(View.GONE);
			layoutByChat.setVisibility(View.VISIBLE);
			layoutByNormal.setVisibility(View.GONE);

			conversation = TIMManager.getInstance().getConversation(TIMConversationType.C2C, orderInfo.getPhone());

		} else {
			// Two minutes, ticking once a second; when it runs out, onFinish closes the page
			// through finishCalling.
			timeCount = new TimeCount(120000, 1000);
			if (timeCount != null) {
				timeCount.start();
			}
		}
	}

	private void updateView() {
		if (orderInfo != null) {

			if (!TextUtils.isEmpty(orderInfo.getAvatar())) {
				iconBitmapUtil.display(ivAvatar, orderInfo.getAvatar());
			}

			tvUserName.setText(orderInfo.getName());

			DecimalFormat df = new DecimalFormat("0.00");
			// Half the price, with two decimals: a price of "30" gives "15.00". A price that is
			// not numeric makes parseDouble throw.
			String fees = df.format(Double.parseDouble(orderInfo.getPrice()) / 2);

			format = String.format(getString(R.string.release_fees_hint), "15", "5", orderInfo.getPrice(), "5", fees);
			tvFeesHint.setText(format);

			LanguageAllInfo from = userBaseServer.findLanguageAll(orderInfo.getFromLang());
			LanguageAllInfo to = userBaseServer.findLanguageAll(orderInfo.getToLang());
			if (from != null) {
				// Shows the Chinese language name when the locale country is CN and the English
				// name otherwise; an unknown language code leaves the text unchanged.
				if ("CN".equalsIgnoreCase(config.locale.getCountry())) {
					tvLangFrom.setText(from.getLanguage_name_cn());
				} else {
					tvLangFrom.setText(from.getLanguage_name_en());
				}
			}
			if (to != null) {
				if ("CN".equalsIgnoreCase(config.locale.getCountry())) {
					tvLangTo.setText(to.getLanguage_name_cn());
				} else {
					tvLangTo.setText(to.getLanguage_name_en());
				}
			}

			// Type "1" shows the price in the info line. Type "4" hides the language row and shows
			// the price with the yuan suffix. Other types leave the line untouched.
			if ("1".equals(orderInfo.getOrderType())) {
				tvLevelAndFees.setText(getString(R.string.order_online_release_info_fees, "", orderInfo.getPrice()));
			} else if ("4".equals(orderInfo.getOrderType())) {
				tvLangFrom.setVisibility(View.GONE);
				tvLangSwitch.setVisibility(View.GONE);
				tvLangTo.setVisibility(View.GONE);
				tvLevelAndFees.setText(orderInfo.getPrice() + getString(R.string.fees_yuan));
			}

			// Type "4" replaces the fee hint with the talk charge rule; every other type keeps the
			// formatted hint set above.
			if ("4".equals(orderInfo.getOrderType())) {
				tvFeesHint.setText(getString(R.string.order_talk_release_charge_rule, Constant.ORDER_TALK_PRICE));
			} else {
				if (!TextUtils.isEmpty(format)) {
					tvFeesHint.setText(format);
				}
			}
		}
	}

	@Override
	protected void getHttpRequestRes(HttpResultMessage<T> mHttpResultMessage) {
		// Handles only refuseInviteOrder replies. Whatever msgType is, the call is then refused
		// and the page closes.
		if ("order/refuseInviteOrder".equals(mHttpResultMessage.getRequestType())) {

			if (msgType == 2) {

				if (orderInfo != null) {
					// The chat with the customer is the app's one-to-one chat.
					Intent chat = new Intent(this, P2PMessageActivity.class);
					chat.putExtra("account", orderInfo.getUserId());
					startActivity(chat);
				}

			} else if (msgType == 1) {
				// The preset text goes through the conversation, which is set up only in chat
				// mode.
				sendMsg(getString(R.string.msg_rec_1));
			}

			CallManager.getInstance().refuse();
			finishCalling();
		}
	}

	/**
	 * Sends a single text element. The send is tried only when addElement returns 0. A send error
	 * is shown as a toast with its code, and any exception is printed.
	 */
	private void sendMsg(String str) {

		TIMMessage msg = new TIMMessage();
		TIMTextElem elem = new TIMTextElem();

		elem.setText(str);
		int iRet = msg.addElement(elem);

		if (iRet == 0) {

			try {

				conversation.sendMessage(msg, new TIMValueCallBack<TIMMessage>() {//发送消息回调
					@Override
					public void onError(int code, String desc) {//发送消息失败
						//错误码code和错误描述desc，可用于定位请求失败原因
						Toast.makeText(getBaseContext(), getString(R.string.tencent_chat_send_message_failed) + ". code: " + code + " errmsg: " + desc, Toast.LENGTH_SHORT).show();
					}

					@Override
					public void onSuccess(TIMMessage arg0) {//发送消息成功

					}
				});

			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	@Override
	protected void getHttpRequestError(HttpResultMessage<T> mHttpResultMessage) {
		// A failed refusal request still refuses the call and closes the page, so the screen never
		// stays open waiting.
		if ("order/refuseInviteOrder".equals(mHttpResultMessage.getRequestType())) {
			CallManager.getInstance().refuse();
			finishCalling();
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		Log.e("rowan", "翻译者页面暂停...");
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The back key is consumed, so the page can be left only through its buttons, the timeout
		// or a call event.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}


	/**
	 * Turns the speakerphone off only when it is on; any exception from the audio service is
	 * printed and swallowed.
	 */
	public void closeSpeaker() {

		try {
			AudioManager audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
			if (audioManager != null && audioManager.isSpeakerphoneOn()) {
				audioManager.setSpeakerphoneOn(false);
				audioManager.setStreamVolume(AudioManager.STREAM_VOICE_CALL, 1000, 0);
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			// A plain refusal: msgType 0 tells the reply handler to refuse and close with no
			// follow-up.
			case R.id.ll_order_calling_btn_stop:
				msgType = 0;
				userInfoSever.refuseInviteOrder(userInfo.getUid(), userInfo.getToken());
				break;

			case R.id.ll_release_chat_msg://发送预设消息
				// Choosing a preset message does not send it at once. The choice is stored in
				// msgType and the refusal request is made first; the follow-up happens in
				// getHttpRequestRes after the reply.
				MessagePopupWindow.showSendMsgPop(this, layoutByChat, new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						switch (v.getId()) {
							case R.id.tv_msg_1:
								msgType = 1;
								userInfoSever.refuseInviteOrder(userInfo.getUid(), userInfo.getToken());
								break;
							case R.id.tv_msg_2:
								msgType = 2;
								userInfoSever.refuseInviteOrder(userInfo.getUid(), userInfo.getToken());
								break;
							default:
								break;
						}
					}
				});
				break;

			case R.id.ll_order_calling_btn_start:
				// Only signals CallManager; the page changes later, when the accept and room-join
				// broadcasts arrive.
				CallManager.getInstance().accept();
				break;
			case R.id.iv_order_start_trans:
				// In normal mode, tapping this button ends the outgoing call and closes the page.
				finishCalling();
				break;
			default:
				break;
		}
	}

	/**
	 * The shared exit path for refusal, timeout, cancellation and error dialogs: stop the timer,
	 * stop the ringtone and restore the volume, leave the room, then finish.
	 */
	private void finishCalling() {
		if (timeCount != null) {
			timeCount.cancel();
		}
		stopAlum();
		CallManager.getInstance().exitRoom();
		finish();
	}

	/**
	 * Finishes after starting the calling page, so this page is not left in the back stack.
	 */
	private void showCallingPage() {
		stopAlum();
		Intent intent = new Intent(this, OrderCallingActivity.class);
		intent.putExtra("tag", callingInfo);
		startActivity(intent);
		finish();
	}

	class TimeCount extends CountDownTimer {
		@SuppressLint("SimpleDateFormat")
		SimpleDateFormat	sdf	= new SimpleDateFormat("mm:ss");

		public TimeCount(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);// 参数依次为总时长,和计时的时间间隔
			sdf.setTimeZone(TimeZone.getTimeZone("UTC"));
		}

		@Override
		public void onFinish() {
			finishCalling();
		}

		@Override
		public void onTick(long millisUntilFinished) {
			String time = sdf.format(new Date(millisUntilFinished));
			countdownTime.setText(time);
			// The cast cannot overflow, because the countdown never exceeds 120000 ms.
			mProgress.setProgress((int) millisUntilFinished);
		}
	}

	@Override
	protected void onDestroy() {
		// Stops the timer and the ringtone even when the activity closes some other way.
		super.onDestroy();

		Log.e("rowan", "进入onDestroy()...");
		if (timeCount != null) {
			timeCount.cancel();
		}
		stopAlum();

	}

	@Override
	protected void onQAVReceiver(QAVAction event) {
		String action = event.getIntent().getAction();
		// The error code defaults to 0 when the extra is missing, so a missing extra counts as
		// success.
		int mAcceptErrorCode = event.getIntent().getIntExtra("av_error_result", 0);
		Logg.e("OrderReadyTransActivity->腾讯广播:" + action + "  mAcceptErrorCode: " + mAcceptErrorCode);

		// In chat mode this code triggers a refusal with msgType 1005, which the reply handler
		// treats as a plain refusal.
		if(mAcceptErrorCode == 1005 && isFromChat){
			msgType = 1005;
			userInfoSever.refuseInviteOrder(getUserInfo().getUid(), getUserInfo().getToken());
		}
		if (action.equals("com.obletro.stb.ACTION_ROOM_CREATE_COMPLETE")) {
			// Every failure branch below reports an analytics event with the user's phone and
			// shows a blocking dialog whose OK button ends the call.
			if (mAcceptErrorCode != 0) {//创建房间失败执行下面代码 弹出错误信息窗口
				if (getUserInfo() != null) {

					UmengEvent.get().sendEvent("event_createRoom_failed", getUserInfo().getPhone());
				}
				showErrorMsgDialog(this, "Error");
			}
		} else if (action.equals("com.obletro.stb.ACTION_INVITE_ACCEPTED")) {
			if (mAcceptErrorCode == 0) {
				startCall();
			} else {

				if (getUserInfo() != null) {

					UmengEvent.get().sendEvent("event_inviteAccept_failed", getUserInfo().getPhone());
				}

				showErrorMsgDialog(this, "Error");

			}
		} else if (action.equals("com.obletro.stb.ACTION_INVITE_CANCELED")) {
			if (mAcceptErrorCode == 0) {

				finishCalling();

			} else {

				if (getUserInfo() != null) {
					UmengEvent.get().sendEvent("event_inviteCancel_failed", getUserInfo().getPhone());
				}
				showErrorMsgDialog(this, "Error");

			}
		} else if (action.equals("com.obletro.stb.ACTION_INVITE_REFUSED")) {
			if (mAcceptErrorCode == 0) {
				// A refusal with no error shows the no_support_voip toast and closes the page.
				ToastHelper.showMessage(R.string.no_support_voip);
				finishCalling();
			} else {
				if (getUserInfo() != null) {
					UmengEvent.get().sendEvent("event_inviteRefuse_failed", getUserInfo().getPhone());
				}
				showErrorMsgDialog(this, "Error");
			}
		} else if (action.equals("com.obletro.stb.ACTION_ACCEPT_COMPLETE")) {

			// The room id defaults to -1 when absent. Entering the room leads to
			// ACTION_ROOM_JOIN_COMPLETE, which starts the call.
			String identifier = event.getIntent().getStringExtra("identifier");
			long roomId = event.getIntent().getLongExtra("roomId", -1);

			CallManager.getInstance().enterRoom(roomId, identifier);
		} else if (action.equals("com.obletro.stb.ACTION_ROOM_JOIN_COMPLETE")) {

			// A failed room join only reports an analytics event; the page stays open.
			if (mAcceptErrorCode == 0) {
				startCall();
			} else {
				if (getUserInfo() != null) {
					UmengEvent.get().sendEvent("event_entryRoom_failed", getUserInfo().getPhone());
				}
			}
		}
	}

	private void showErrorMsgDialog(Context context, String errorMsg) {
		// The dialog cannot be cancelled, so only OK dismisses it, and OK always ends the call.
		new AlertDialog.Builder(context).setMessage(errorMsg).setPositiveButton("OK", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				finishCalling();
			}
		}).setCancelable(false).create().show();
	}

	/**
	 * Cancels the countdown so that its onFinish cannot close the page, then starts the audio
	 * service before switching to the calling page.
	 */
	private void startCall() {
		if (timeCount != null) {
			timeCount.cancel();
		}
		CallManager.getInstance().startTRAEService();
		showCallingPage();
	}

}
