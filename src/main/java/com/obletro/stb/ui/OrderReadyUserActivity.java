/*
 * Runs the waiting screen where the ordering user waits for a matched translator to join a voice
 * call, in one of two modes chosen by the isFromChat flag from the intent. In the chat mode the
 * screen invites the translator directly; otherwise it fetches the accepter's details and runs a
 * two-minute countdown that cancels the order when it expires. Server replies arrive in
 * getHttpRequestRes keyed by request type, and call-signal broadcasts arrive in onQAVReceiver.
 * Each path ends in startCall, which opens OrderCallingActivity with callingInfo, or in
 * finishCalling, which leaves the room and closes the page. A ringtone starts with the page and is
 * stopped on every exit.
 */
package com.obletro.stb.ui;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.renmenex.ycommon.net.entity.HttpResultMessage;
import com.obletro.stb.Constant;
import com.obletro.stb.MyApplication;
import com.obletro.stb.R;
import com.obletro.stb.entity.AccountInfo;
import com.obletro.stb.entity.CallingInfo;
import com.obletro.stb.entity.LanguageAllInfo;
import com.obletro.stb.entity.OrderInfo;
import com.obletro.stb.entity.QAVAction;
import com.obletro.stb.entity.TransDetailInfo;
import com.obletro.stb.entity.TransInfo;
import com.obletro.stb.entity.UserInfo;
import com.obletro.stb.entity.event.ClosePage;
import com.obletro.stb.entity.param.OrderParams;
import com.obletro.stb.entity.param.TransInfoParams;
import com.obletro.stb.entity.result.AccountRes;
import com.obletro.stb.entity.result.TransInfoRes;
import com.obletro.stb.manager.control.CallManager;
import com.obletro.stb.server.AccountMoneyServer;
import com.obletro.stb.server.OrderServer;
import com.obletro.stb.server.UserInfoSever;
import com.obletro.stb.ui.base.BaseActivity;
import com.obletro.stb.utils.Logg;
import com.obletro.stb.utils.S2BUtils;
import com.obletro.stb.utils.ToastHelper;
import com.obletro.stb.utils.UmengEvent;
import com.obletro.stb.view.CircleImageView;
import com.obletro.stb.view.RoundProgressBar;
import com.obletro.stb.view.dialog.CommomDialog;
import com.obletro.stb.view.dialog.OnDialogClickListener;

import de.greenrobot.event.EventBus;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.TimeZone;

/**
 * 发起订单准备页
 * 
 */
public class OrderReadyUserActivity<T> extends BaseActivity<T> implements View.OnClickListener {

	private CircleImageView ivAvatar, ivButton;
	private TextView tvUserName, countdownTime;
	private TextView tvLangFrom, tvLangTo;
	private ImageView ivClose, tvLangSwitch;
	private TextView tvLevelAndFees;
	private TextView tvChatTitle, tvHint, tvChatBottom;
	private RoundProgressBar mProgress;
	private CommomDialog dialog;

	/**
	 * 用户信息业务处理
	 */
	private UserInfoSever infoSever;
	/**
	 * 订单资料和语种
	 */
	private OrderInfo orderInfo;
	private TransDetailInfo transDetailInfo;
	/**
	 * Collects the call details from the order, then from the translator data (chat mode) or the
	 * accepter reply (normal mode), and is passed to the calling screen as the "tag" extra.
	 */
	private CallingInfo callingInfo;
	private TransInfo transInfo;
	private LanguageAllInfo from, to;
	final Runnable finish = new Runnable() {

		@Override
		public void run() {
			finish();
		}
	};
	/**
	 * 订单业务处理
	 */
	private OrderServer orderServer;
	/**
	 * 定时器
	 */
	private TimeCount timeCount;
	/**
	 * 余额
	 */
	private AccountInfo accountInfo;
	/**
	 * 余额操作
	 */
	private AccountMoneyServer moneyServer;
	private UserInfo userInfo;
	/**
	 * 铃声
	 */
	private MediaPlayer mMediaPlayer;
	/**
	 * Chooses the mode: it decides whether initCall invites, which ringtone plays, which views
	 * show and what the main button does.
	 */
	private boolean isFromChat = false;
	/**
	 * Music-stream volume saved by startAlum before it lowers or raises it, so stopAlum can put it
	 * back.
	 */
	private int initValune = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_order_ready_user);
		Log.e("jelly", "onCreate()...");
		initData();
		initView();
		initEvent();
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		Log.e("jelly", "onNewIntent()...");
		// CountDownTimer.start restarts from the full 120 s, so a new intent resets the countdown;
		// in chat mode timeCount is never created and nothing happens.
		if (timeCount != null) {
			timeCount.start();
		}
	}

	@Override
	protected void initData() {
		// initData runs before initView, so the from/to languages that initView displays are
		// looked up here, and the ringtone and any invitation begin before the views are bound.
		orderServer = new OrderServer(this, requestQueue);
		moneyServer = new AccountMoneyServer(this, requestQueue);
		infoSever = new UserInfoSever(this, requestQueue);
		callingInfo = new CallingInfo();
		userInfo = getUserInfo();
		if (getIntent() != null) {
			orderInfo = (OrderInfo) getIntent().getSerializableExtra("tag");
			transDetailInfo = (TransDetailInfo) getIntent().getSerializableExtra("tag_tags");
			isFromChat = getIntent().getBooleanExtra("tag_action ", false);
		}
		if (orderInfo != null) {
			callingInfo.setOrderId(orderInfo.getOrder_id());
			from = userBaseServer.findLanguageAll(orderInfo.getFrom_lang());
			to = userBaseServer.findLanguageAll(orderInfo.getTo_lang());
			callingInfo.setPrice(orderInfo.getPrice());
			callingInfo.setRole("1");
			callingInfo.setOrderType(orderInfo.getOrder_type());
		}

		// The balance reply is handled in getHttpRequestRes under "pay/getAccount".
		if (userInfo != null && userInfo.isLogin())
			moneyServer.getAccountBalance(userInfo.getUid(), userInfo.getToken());
		// 从im直接发起语音邀请
		initCall();
		startAlum();
	}

	private void initCall() {
		// The invitation is sent only in chat mode and only when both the order and the translator
		// details arrived; the translator's phone is the call identifier.
		if (orderInfo != null && isFromChat && transDetailInfo != null) {
			String mReceiveIdentifier = transDetailInfo.getPhone();
			CallManager.getInstance().invite(mReceiveIdentifier);
		}
	}

	@Override
	protected void initView() {
		ivAvatar = (CircleImageView) findViewById(R.id.iv_ready_user_icon);
		ivButton = (CircleImageView) findViewById(R.id.iv_order_start_user);
		tvUserName = (TextView) findViewById(R.id.tv_username);
		tvLangFrom = (TextView) findViewById(R.id.tv_release_from);
		tvLangTo = (TextView) findViewById(R.id.tv_release_to);
		tvLangSwitch = (ImageView) findViewById(R.id.iv_release_switch);
		ivClose = (ImageView) findViewById(R.id.iv_close);
		tvLevelAndFees = (TextView) findViewById(R.id.tv_order_realse_info_fees);
		countdownTime = (TextView) findViewById(R.id.tv_countdown_time);
		tvChatTitle = (TextView) findViewById(R.id.tv_order_ready_by_chat_title);
		tvHint = (TextView) findViewById(R.id.tv_order_online_release_hint1);
		tvChatBottom = (TextView) findViewById(R.id.tv_order_ready_by_chat_bottom);
		mProgress = (RoundProgressBar) findViewById(R.id.pb_ready_trans);
		// The maximum equals the countdown length in milliseconds, so onTick can pass the
		// remaining time straight through; 60000 ms left fills half the ring.
		mProgress.setMax(120000);
		findViewById(R.id.root).setBackgroundDrawable(
				new BitmapDrawable(S2BUtils.readBitmap(this, R.drawable.bg_ready)));

		// Chat mode hides the close button, hint and progress ring, and turns the main button into
		// a stop-calling button. Normal mode asks the server for the accepter and starts the
		// countdown.
		if (isFromChat) {
			tvChatTitle.setVisibility(View.VISIBLE);
			ivClose.setVisibility(View.GONE);
			tvHint.setVisibility(View.GONE);
			mProgress.setVisibility(View.GONE);
			tvChatBottom.setText(getString(R.string.order_calling_stop));
			ivButton.setBackgroundResource(R.drawable.calling_stop_btn_selector);
			if (transDetailInfo != null) {
				tvUserName.setText(transDetailInfo.getFirstname());
				callingInfo.setName(transDetailInfo.getFirstname());
				callingInfo.setAvatar(transDetailInfo.getAvatar());
				callingInfo.setPhone(transDetailInfo.getPhone());
				callingInfo.setPosition(transDetailInfo.getPosition());
				if (!TextUtils.isEmpty(callingInfo.getAvatar())) {
					iconBitmapUtil.display(ivAvatar, transDetailInfo.getAvatar());
				}
			}
		} else {
			getTransInfo();
			timeCount = new TimeCount(120000L, 1000L);
			timeCount.start();
		}

		// Confirming refuses the call and then requests cancellation; the cancel reply, success or
		// error, closes the page through finishCalling.
		dialog = new CommomDialog(this, new OnDialogClickListener() {

			@Override
			public void OnSure() {
				CallManager.getInstance().refuse();
				cancelOrder();
			}

			@Override
			public void OnCancel() {

			}
		});
		dialog.setCenterContent(getString(R.string.order_cancel_hint));
		dialog.setShowTitle(false);
		if (orderInfo != null) {
			if (from != null) {
				// Chinese language names are shown only when the locale's country is CN; any other
				// country gets the English names.
				if ("CN".equalsIgnoreCase(config.locale.getCountry()))
					tvLangFrom.setText(from.getLanguage_name_cn());
				else
					tvLangFrom.setText(from.getLanguage_name_en());
			}
			if (to != null) {
				if ("CN".equalsIgnoreCase(config.locale.getCountry()))
					tvLangTo.setText(to.getLanguage_name_cn());
				else
					tvLangTo.setText(to.getLanguage_name_en());
			}
			// For order type "1" the grade label defaults to level 1, and grades "2" and "3" pick
			// the other labels. For type "4" the language views are hidden and the fixed talk
			// price is shown with the currency suffix.
			if ("1".equals(orderInfo.getOrder_type())) {
				String grade = getString(R.string.order_online_release_level_1);
				if ("2".equals(orderInfo.getGrade()))
					grade = getString(R.string.order_online_release_level_2);
				else if ("3".equals(orderInfo.getGrade()))
					grade = getString(R.string.order_online_release_level_3);

				tvLevelAndFees.setText(getString(R.string.order_online_release_info_fees, grade,
						orderInfo.getPrice()));
			} else if ("4".equals(orderInfo.getOrder_type())) {
				tvLangTo.setVisibility(View.GONE);
				tvLangFrom.setVisibility(View.GONE);
				tvLangSwitch.setVisibility(View.GONE);
				tvLevelAndFees.setText(Constant.ORDER_TALK_PRICE + getString(R.string.fees_yuan));
			}

		}
	}

	/**
	 * 获取已接单翻译信息
	 */
	private void getTransInfo() {
		TransInfoParams params = new TransInfoParams();
		params.setUid(getUserInfo().getUid());
		params.setToken(getUserInfo().getToken());
		if (orderInfo != null)
			params.setOrderId(orderInfo.getOrder_id());
		// This request type string must match the one tested in getHttpRequestRes, or the reply
		// will not be recognised.
		orderServer.getTransInfo("UserOrder/getAccepter", params);
	}

	@Override
	protected void getHttpRequestRes(HttpResultMessage<T> message) {
		// Replies are dispatched by request type, and any type not listed is ignored.
		if ("UserOrder/getAccepter".equals(message.getRequestType())) {
			TransInfoRes resInfo = (TransInfoRes) message.getT();
			if (resInfo != null) {
				transInfo = resInfo.getData();
				if (transInfo != null) {
					tvUserName.setText(transInfo.getName());
					callingInfo.setName(transInfo.getName());
					callingInfo.setAvatar(transInfo.getAvatar());
					callingInfo.setPhone(transInfo.getPhone());
					callingInfo.setPosition(transInfo.getPosition());
					if (!TextUtils.isEmpty(callingInfo.getAvatar())) {
						iconBitmapUtil.display(ivAvatar, transInfo.getAvatar());
					}
				}
			}
		} else if ("UserOrder/cancleOrder".equals(message.getRequestType())) {
			ToastHelper.showMessage(getString(R.string.order_cancel));
			finishCalling();
		} else if ("pay/getAccount".equals(message.getRequestType())) {
			AccountRes res = (AccountRes) message.getT();
			accountInfo = res != null ? res.getData() : null;
			if (accountInfo != null) {
				// The total is kept both in the application-wide field and in the local database.
				MyApplication.account = accountInfo.getTotalMoney();
				moneyServer.saveAccountInfo(accountInfo, dbHelper);
			}
		} else if ("order/refuseInviteOrder".equals(message.getRequestType())) {
			finishCalling();
		}
	}

	@Override
	protected void getHttpRequestError(HttpResultMessage<T> message) {
		// A failed cancellation is handled like a successful one: the user sees the cancel message
		// and the page still closes.
		if ("UserOrder/cancleOrder".equals(message.getRequestType())) {
			ToastHelper.showMessage(getString(R.string.order_cancel));
			finishCalling();
		}
	}

	/**
	 * 事件监听
	 */
	private void initEvent() {
		ivButton.setOnClickListener(this);
		ivClose.setOnClickListener(this);
		// Stale sticky events are removed first, so the new sticky ClosePage is what any
		// subscriber that registers later receives.
		EventBus.getDefault().removeStickyEvent(ClosePage.class);
		EventBus.getDefault().removeStickyEvent(HttpResultMessage.class);
		// 发送结束数据
		EventBus.getDefault().postSticky(new ClosePage(true));
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onDestroy() {
		stopAlum();
		super.onDestroy();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// 取消订单确认
		case R.id.iv_close:
			// The check stops a second tap from showing the dialog again while it is already open.
			if (!dialog.isShowing())
				dialog.show();
			break;
		// 接听或结束通话邀请
		case R.id.iv_order_start_user:
			// While the call connection is in the ERROR state, the button only shows a connecting
			// message and does nothing else.
			if (CallManager.ConnectState.ERROR == CallManager.getInstance().getConnectState()) {
				ToastHelper.showMessage(getString(R.string.voip_connecting));
				return;
			}
			// In chat mode the button asks the server to refuse the invite order, and that reply
			// ends the page through finishCalling; in normal mode it accepts the incoming call.
			if(isFromChat){
				infoSever.refuseInviteOrder(userInfo.getUid(), userInfo.getToken());
			}else{
			CallManager.getInstance().accept();
			}
			break;
		default:
			break;
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back is swallowed, so the page can be left only through the close dialog, the main
		// button or a call event.
		return keyCode == KeyEvent.KEYCODE_BACK ? true : super.onKeyDown(keyCode, event);
	}

	/**
	 * 取消订单处理
	 */
	private void cancelOrder() {
		OrderParams params = new OrderParams();
		// Both the timeout and the dialog lead here; the reply is matched on
		// "UserOrder/cancleOrder" and closes the page.
		params.setOrderId(orderInfo.getOrder_id());
		orderServer.cancelOrder("UserOrder/cancleOrder", getUserInfo().getUid(),
				getUserInfo().getToken(), params);
	}

	/**
	 * 腾讯接收广播
	 */
	@Override
	protected void onQAVReceiver(QAVAction qav) {
		String action = qav.getIntent().getAction();
		// An absent error code defaults to 0, which the branches below treat as success.
		int mAcceptErrorCode = qav.getIntent().getIntExtra("av_error_result", 0);
		Logg.e("OrderReadyUserActivity->腾讯广播:" + action + "  mAcceptErrorCode: " + mAcceptErrorCode);
		// This check runs before the action is examined, so it applies to every action that
		// carries code 1005 in chat mode.
		if (mAcceptErrorCode == 1005&&isFromChat) {
			//邀请出错时，拒绝邀请订单
			infoSever.refuseInviteOrder(getUserInfo().getUid(), getUserInfo().getToken());
		}
		// After an accept completes, the room is entered with the broadcast's room id (-1 if
		// missing); the later join-complete broadcast opens the call screen.
		if (action.equals("com.obletro.stb.ACTION_ACCEPT_COMPLETE")) {
			String identifier = qav.getIntent().getStringExtra("identifier");
			long roomId = qav.getIntent().getLongExtra("roomId", -1);
			CallManager.getInstance().enterRoom(roomId, identifier);

		} else if (action.equals("com.obletro.stb.ACTION_REFUSE_COMPLETE")) {
			finishCalling();

		} else if (action.equals("com.obletro.stb.ACTION_ROOM_JOIN_COMPLETE")) {
			if (mAcceptErrorCode == 0) {
				startCall(); // 跳转到通话界面
			} else {
				if (getUserInfo() != null) {
					UmengEvent.get().sendEvent("event_entryRoom_failed",
							getUserInfo().getPhone());
				}
			}

		} else if (action.equals("com.obletro.stb.ACTION_INVITE_ACCEPTED")) {
			if (mAcceptErrorCode == 0) {
				startCall();
			}

		} else if (action.equals("com.obletro.stb.ACTION_INVITE_CANCELED")) {
			// In normal mode a cancelled invite also cancels the order, and the cancel reply
			// closes the page; in chat mode nothing more happens here.
			if (mAcceptErrorCode == 0) {
				if (!isFromChat) {
					cancelOrder();
				}
			} else {
				if (getUserInfo() != null) {
					UmengEvent.get().sendEvent("event_inviteCancel_failed",
							getUserInfo().getPhone());
				}
			}

		} else if (action.equals("com.obletro.stb.ACTION_INVITE_REFUSED")) {
			if (mAcceptErrorCode == 0) {
				finishCalling();
			} else {
				if (getUserInfo() != null) {
					UmengEvent.get().sendEvent("event_inviteCancel_failed",
							getUserInfo().getPhone());
				}
			}

		}
	}

	

	private void startCall() {
		// The audio service is started before the calling screen opens, and the ringtone and
		// countdown are stopped so the timer cannot cancel the order after the page is gone.
		Intent intent = new Intent(OrderReadyUserActivity.this, OrderCallingActivity.class);
		intent.putExtra("tag", callingInfo);
		CallManager.getInstance().startTRAEService();
		startActivity(intent);
		stopAlum();
		finish();
	}

	/**
	 * Used by refusals and cancellations: it stops the ringtone and countdown, leaves the call
	 * room and closes the page.
	 */
	private void finishCalling() {
		stopAlum();
		// 结束当前通话
		CallManager.getInstance().exitRoom();
		finish();
	}
	@SuppressLint("SimpleDateFormat")
	public class TimeCount extends CountDownTimer {
		/**
		 * The UTC zone makes the remaining milliseconds format as a plain duration with no offset;
		 * for example, 95000 ms shows as "01:35".
		 */
		SimpleDateFormat sdf = new SimpleDateFormat("mm:ss");

		public TimeCount(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);// 参数依次为总时长,和计时的时间间隔
			sdf.setTimeZone(TimeZone.getTimeZone("UTC"));
		}

		@Override
		public void onFinish() {// 计时结束
			// When the two minutes run out with no call started, the order is cancelled.
			cancelOrder();
		}

		@Override
		public void onTick(long millisUntilFinished) {// 计时过程
			String time = sdf.format(new Date(millisUntilFinished));
			countdownTime.setText(time);
			mProgress.setProgress((int)millisUntilFinished);
		}
	}

	/**
	 * 播放铃声
	 */
	private void startAlum() {
		// Chat mode plays the calling tone and normal mode plays the bell tone, both read from raw
		// resources by URI.
		Uri uri = Uri.parse("android.resource://" + getPackageName() + "/"
				+ (isFromChat ? R.raw.calling : R.raw.belling));
		mMediaPlayer = MediaPlayer.create(this, uri);
		if (mMediaPlayer != null) {
			mMediaPlayer.setLooping(true);

			AudioManager am = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
			initValune = am.getStreamVolume(AudioManager.STREAM_MUSIC);
			int maxValume = am.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
			// The music stream is set to a quarter of its maximum using integer division; a
			// maximum of 15 gives 3.
			am.setStreamVolume(AudioManager.STREAM_MUSIC, maxValume / 4, AudioManager.FLAG_PLAY_SOUND);
			mMediaPlayer.start();
		}

	}

	private void stopAlum() {
		// If the player is still playing, it is stopped and released, and the saved volume is
		// restored; the countdown is cancelled in every case, so no late expiry cancels the order.
		if (mMediaPlayer != null) {
			if (mMediaPlayer.isPlaying()) {
				mMediaPlayer.stop();
				mMediaPlayer.release();
				mMediaPlayer = null;
				
				AudioManager am = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
				am.setStreamVolume(AudioManager.STREAM_MUSIC, initValune , AudioManager.FLAG_PLAY_SOUND);
			}
		}
		if (timeCount != null)
			timeCount.cancel();
	}

}
