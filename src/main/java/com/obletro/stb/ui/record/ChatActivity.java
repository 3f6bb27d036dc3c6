/*
 * Shows the voice-chat thread for one order and keeps it in step with the server. On creation it
 * reads the order from the launching intent and binds a list adapter. It then fetches the order's
 * chats over HTTP, and repeats that fetch on a five-second timer and whenever a "weixinNewMessage"
 * push arrives. Each fetched chat becomes a ChatMessageInfo row, saved locally unless one with the
 * same server message id exists. The list is then reloaded from the database. Press-and-hold on
 * the record button drives Media through handler messages. A COMPLETED order status hides the
 * input bar and stops polling.
 */
package com.obletro.stb.ui.record;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.renmenex.ycommon.db.sqlite.Selector;
import com.renmenex.ycommon.exception.DbException;
import com.renmenex.ycommon.net.entity.HttpResultMessage;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.obletro.stb.Constant;
import com.obletro.stb.R;
import com.obletro.stb.adapter.ChatMessageAdapter;
import com.obletro.stb.entity.ChatInfo;
import com.obletro.stb.entity.ChatMessageInfo;
import com.obletro.stb.entity.MessageInfo;
import com.obletro.stb.entity.OrderItemInfo;
import com.obletro.stb.entity.result.ChatRelaseDataRes;
import com.obletro.stb.entity.result.ChatRelaseRes;
import com.obletro.stb.entity.result.ChatTokenRes;
import com.obletro.stb.server.ChatServer;
import com.obletro.stb.ui.NormalWebViewActivity;
import com.obletro.stb.ui.base.BaseActivity;
import com.obletro.stb.ui.myorder.OrderTranslaterStatus;
import com.obletro.stb.utils.DateUtils;
import com.obletro.stb.utils.ToastHelper;
import com.obletro.stb.view.HeadNavigation;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;
import java.util.UUID;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ChatActivity<T> extends BaseActivity<T> {
	/**
	 * Handler codes: the touch listener and sendMediaRecord post them, and handleMessage runs the
	 * matching step on the handler.
	 */
	public static final int START_RECORDER = 100;
	public static final int STOP_RECORDER = 101;
	public static final int DESTORY_RECORDER = 102;
	public static final int SAVE_RECORDER = 103;
	public final static String WEICHAT_NEW_MESSAGE = "weichat_new_message";

	@ViewInject(R.id.head_my_order)
	private HeadNavigation head;
	@ViewInject(R.id.chart_msg_panel)
	private ListView chartMsgPanel;

	@ViewInject(R.id.chart_media_record)
	private Button chartMediaRecord;
	@ViewInject(R.id.rl_bottom)
	private RelativeLayout rl_bottom;

	// 初始化当解析Data数据失败时显示的Layout
	@ViewInject(R.id.fragment_list_pull_none)
	private LinearLayout noneLayout;

	/**
	 * Filled in initView from the intent extra "orderItemInfo"; requestChatList,
	 * getChatOrderListFromDB and sendMediaRecord all read its order id.
	 */
	private OrderItemInfo orderItemInfo = null;
	private ChatMessageAdapter adapter;
	private ChatServer chatServer;
	private List<ChatMessageInfo> list;
	MediaDialog mediadialog = null;
	/**
	 * Y of the finger at ACTION_DOWN; ACTION_MOVE compares the current Y against it to decide
	 * whether releasing cancels the clip.
	 */
	protected float DownY;
	private float NowY;
	protected boolean needCancel;
	Media media = new Media();
	public String choosePath = null;
	Double fileSize = 0.0;
	/**
	 * Stamped just before each chat request is sent, and written to shared preferences under
	 * "weichat_get_message_last_time" once a reply is handled.
	 */
	private long requestTime;

	/**
	 * Created in initData; destoryTimer cancels and nulls both when the order completes or the
	 * screen is destroyed.
	 */
	private Timer myTimer;
	private Task myTask;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_chart);
		// Must follow setContentView so the @ViewInject fields can be found in the inflated
		// layout; initView uses them straight away.
		ViewUtils.inject(this);
		initView();
		// initView must run first: requestChatList reads orderItemInfo, and its reply reaches the
		// adapter, and initView sets up both.
		initData();
		initListener();
	}

	@Override
	protected void initData() {
		requestChatList();
		myTimer = new Timer();
		myTask = new Task();
		// First timed fetch comes 5000 ms after the one just sent, then every 5000 ms, each run on
		// the Timer's own thread.
		myTimer.schedule(myTask, 5000, 5000);
	}

	/**
	 * http请求该订单下的聊天列表
	 */
	private void requestChatList() {
		RequestParams params = new RequestParams();
		params.addQueryStringParameter("token", getUserInfo().getToken());
		params.addQueryStringParameter("uid", getUserInfo().getUid());
		params.addQueryStringParameter("orderId", orderItemInfo.getOrderId());

		requestTime = DateUtils.getCurrentDateTimestamp();
		HttpUtils http = new HttpUtils();
		// Sets both cache expiries to 1 so a repeated GET of the same URL and query does not reuse
		// an earlier cached reply.
		http.configCurrentHttpCacheExpiry(1);
		http.configDefaultHttpCacheExpiry(1);
		http.send(HttpRequest.HttpMethod.GET, new StringBuilder(String.valueOf(Constant.URL)).append("WeixinOrder/getOrderChats").toString(), params,
				new RequestCallBack<String>() {
					@Override
					public void onStart() {
					}

					@Override
					public void onLoading(long total, long current, boolean isUploading) {
					}

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						// parseChatList always returns an object; a body that is not JSON or lacks
						// "data" yields one with no data, which takes the empty-chats path below.
						ChatRelaseRes res = parseChatList(responseInfo.result);
						if (res != null) {
							sp.edit().putLong("weichat_get_message_last_time", requestTime).commit();
							// With no chats, only the locally stored messages are shown, and the
							// order status is not checked on this path.
							if (res == null || res.getData() == null || res.getData().getChats() == null
									|| res.getData().getChats().size() == 0) {
								getChatOrderListFromDB();
								return;
							}

							List<ChatInfo> chats = res.getData().getChats();
							for (ChatInfo chatInfo : chats) {
								ChatMessageInfo info = new ChatMessageInfo();
								// Local primary key: a random UUID string followed by the current
								// timestamp, so two chats in one poll still get distinct ids.
								info.setId(String.valueOf(UUID.randomUUID())
										+ String.valueOf(DateUtils.getCurrentDateTimestamp()));
								info.setOrderId(orderItemInfo.getOrderId());
								info.setCreateTime(chatInfo.getTime());
								info.setDuration(chatInfo.getDuration());
								info.setHasUpload(true);
								// A chat whose sender matches the signed-in uid is marked as one's
								// own and read; a null or other sender is marked unread.
								if (chatInfo.getUserId() != null && chatInfo.getUserId().equals(getUserInfo().getUid())) {
									info.setMyself(true);
									info.setHasRead(true);
								} else {
									info.setMyself(false);
									info.setHasRead(false);
								}
								info.setSystemInfo(chatInfo.getSystemInfo());
								// mediaId serves as both the server message id and the server
								// recording path; the duplicate check below keys on it.
								info.setServerMessageId(chatInfo.getMediaId());
								info.setUserId(chatInfo.getUserId());
								info.setUserName(chatInfo.getName());
								info.setUserPortrait(chatInfo.getAvatar());
								info.setLocalRecorderPath("");
								info.setServerRecorderPath(chatInfo.getMediaId());
								// 数据库中已有的消息不重复保存
								try {
									// A chat polled again every five seconds is found here by
									// serverMessageId and not saved twice; a DbException skips
									// that one chat and the loop continues.
									List<ChatMessageInfo> selectList = dbHelper.findAll(Selector
											.from(ChatMessageInfo.class).where("serverMessageId", "=", chatInfo
													.getMediaId()));
									if (selectList == null || selectList.size() == 0) {
										dbHelper.save(info);
									}
								} catch (DbException e) {
									e.printStackTrace();
								}
							}
							// Reload from the database, not the reply, so the list holds fetched
							// chats and locally recorded clips together in createTime order.
							getChatOrderListFromDB();
							OrderTranslaterStatus status = OrderTranslaterStatus.fromValue(res.getData()
									.getOrder_status());
							// Completed order: hide the recording bar, stop polling, and hand the
							// adapter the call time and order money; any other or unknown status
							// keeps the bar visible.
							if (status != null && status == OrderTranslaterStatus.COMPLETED) {
								rl_bottom.setVisibility(View.GONE);
								ToastHelper.showMessage(R.string.chat_item_finish);
								destoryTimer();
								if (adapter != null) {
									adapter.setOrderCompleted(status, res.getData().getCall_time(), res.getData()
											.getOrder_money());
								}
							} else {
								rl_bottom.setVisibility(View.VISIBLE);
							}
						} else {
							getChatOrderListFromDB();
						}
					}

					@Override
					public void onFailure(HttpException error, String msg) {
						// Failure only shows a toast; the list is not reloaded and the timer keeps
						// polling.
						ToastHelper.showMessage("请求失败");
					}
				});
	}

	/**
	 * Reads the reply by hand with each field optional. A JSONException stops parsing and returns
	 * what was set so far: an error inside "chats" skips both setChats and setData, so res carries
	 * no data.
	 */
	protected ChatRelaseRes parseChatList(String result) {
		ChatRelaseRes res = new ChatRelaseRes();
		try {
			JSONObject jsonResult = new JSONObject(result);
			if (jsonResult.has("data")) {
				ChatRelaseDataRes data = new ChatRelaseDataRes();
				JSONObject jsonData = jsonResult.getJSONObject("data");

				List<ChatInfo> list = new ArrayList<ChatInfo>();
				if (jsonData.has("chats")) {
					JSONArray jsonChats = jsonData.getJSONArray("chats");
					for (int i = 0; i < jsonChats.length(); i++) {
						JSONObject jsonChat = jsonChats.getJSONObject(i);
						ChatInfo info = new ChatInfo();
						if (jsonChat.has("avatar")) {
							info.setAvatar(jsonChat.getString("avatar"));
						}
						if (jsonChat.has("duration")) {
							// duration arrives as a string and is converted to an int here.
							info.setDuration(Integer.parseInt(jsonChat.getString("duration")));
						}
						if (jsonChat.has("mediaId")) {
							info.setMediaId(jsonChat.getString("mediaId"));
						}
						if (jsonChat.has("name")) {
							info.setName(jsonChat.getString("name"));
						}
						if (jsonChat.has("role")) {
							info.setRole(jsonChat.getString("role"));
						}
						if (jsonChat.has("sex")) {
							info.setSex(jsonChat.getString("sex"));
						}
						if (jsonChat.has("systemInfo")) {
							info.setSystemInfo(jsonChat.getString("systemInfo"));
						}
						if (jsonChat.has("time")) {
							// time becomes the message's createTime, the key the local list is
							// sorted by.
							info.setTime(jsonChat.getLong("time"));
						}
						if (jsonChat.has("userId")) {
							info.setUserId(jsonChat.getString("userId"));
						}
						list.add(info);
					}
					data.setChats(list);
				}

				if (jsonData.has("order_status")) {
					String order_status = jsonData.getString("order_status");
					data.setOrder_status(order_status);
				}
				if (jsonData.has("call_time")) {
					long call_time = jsonData.getLong("call_time");
					data.setCall_time(call_time);
				}
				if (jsonData.has("order_money")) {
					// new BigDecimal(double) keeps the double's exact binary value, so 12.5 stays
					// 12.5 while 0.1 becomes a long decimal expansion.
					BigDecimal order_money = new BigDecimal(jsonData.getDouble("order_money"));
					data.setOrder_money(order_money);
				}
				res.setData(data);
			}
			if (jsonResult.has("msg")) {
				res.setMsg(jsonResult.getString("msg"));
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return res;
	}

	/**
	 * 从数据库取指定订单的聊天列表，
	 */
	private void getChatOrderListFromDB() {
		// Loads every stored message of this order in ascending createTime. A null result becomes
		// an empty list, which shows the "none" layout; the full list is passed to the adapter on
		// each call.
		List<ChatMessageInfo> list = null;
		try {
			list = dbHelper.findAll(Selector.from(ChatMessageInfo.class).where("orderId", "=",
					orderItemInfo.getOrderId()).orderBy("createTime"));
			if (list == null) {
				list = new ArrayList<ChatMessageInfo>();
			}
			if (list != null && list.size() != 0) {
				noneLayout.setVisibility(View.GONE);
			} else {
				noneLayout.setVisibility(View.VISIBLE);
			}
			adapter.addDataList(list);
		} catch (DbException e) {
			e.printStackTrace();
		}
	}

	@Override
	protected void initView() {
		Intent intent = getIntent();
		orderItemInfo = (OrderItemInfo) intent.getExtras().getSerializable("orderItemInfo");
		if (orderItemInfo != null) {
			// Title shows the accepter's name, or a single space when it is empty.
			String s = TextUtils.isEmpty(orderItemInfo.getAccepterName()) ? " " : orderItemInfo.getAccepterName();
			head.getCenterText().setText(s);
		}
		head.getRightText().setText(getString(R.string.order_chat_rule));
		head.getBackImg().setImageResource(R.drawable.back_white);

		mediadialog = new MediaDialog(this, getString(R.string.chat_recording));
		list = new ArrayList<ChatMessageInfo>();
		adapter = new ChatMessageAdapter(this, list, chatServer, dbHelper, userBaseServer);
		chartMsgPanel.setAdapter(adapter);
	}

	private void initListener() {
		head.getBackImg().setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		chartMediaRecord.setOnTouchListener(new View.OnTouchListener() {
			@Override
			@SuppressLint("ClickableViewAccessibility")
			public boolean onTouch(View v, MotionEvent event) {
				switch (event.getAction()) {
				case MotionEvent.ACTION_DOWN:
					// Each press starts in send mode at the touched Y; recording starts on the
					// handler, not inside the touch callback.
					needCancel = false;
					DownY = event.getY();
					NowY = DownY;
					mHandler.sendEmptyMessage(START_RECORDER);
					break;

				case MotionEvent.ACTION_UP:
					chartMediaRecord.setText(getString(R.string.chat_press_to_speak));
					mediadialog.dismiss();
					// The mode left by the last ACTION_MOVE decides the outcome: stop-and-send, or
					// discard the file.
					if (!needCancel) {
						mHandler.sendEmptyMessage(ChatActivity.STOP_RECORDER);
					} else {
						mHandler.sendEmptyMessage(ChatActivity.DESTORY_RECORDER);
					}
					break;

				case MotionEvent.ACTION_MOVE:
					NowY = event.getY();
					// Screen Y grows downward, so this means the finger moved more than 50 px up:
					// down at 800 and now 740 gives 60, which cancels; sliding back to 780 gives
					// 20, which returns to send mode.
					if (DownY - NowY > 50) {
						needCancel = true;
						mediadialog.setContentStr(getString(R.string.chat_upglide_to_cancel));
						chartMediaRecord.setText(getString(R.string.chat_unstuck_to_cancel));
					} else {
						needCancel = false;
						mediadialog.setContentStr(getString(R.string.chat_recording));
						chartMediaRecord.setText(getString(R.string.chat_unstuck_to_send));
					}
					break;
				}
				// Not consuming the event lets the button's own touch handling run as well.
				return false;
			}
		});
		head.getRightLayout().setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// 点击规则，出现一个h5page
				Intent intent = new Intent(ChatActivity.this, NormalWebViewActivity.class);
				intent.putExtra("tag", getString(R.string.role_detail));
				// Locale country "CN" passes lang "18" to the web page, and any other country
				// passes "22".
				if ("CN".equalsIgnoreCase(config.locale.getCountry())) {
					intent.putExtra("lang", "18");
				} else {
					intent.putExtra("lang", "22");
				}
				intent.putExtra("url", Constant.URL + "Archives/payRule");
				startActivity(intent);
			}
		});
	}

	/**
	 * 检查录音时长，符合要求时交给handler保存并显示
	 */
	public void sendMediaRecord() {
		// Duration is measured by opening the saved file with MediaPlayer; if it cannot be opened
		// the duration stays 0 and is treated as too short.
		String filePath = media.getSavePath();
		MediaPlayer mp = MediaPlayer.create(this, Uri.parse(filePath));
		int duration = 0;
		if (mp != null) {
			duration = mp.getDuration() / 1000;
			mp.release();
		}
		// Integer division truncates: 1999 ms gives 1 and is rejected, 2500 ms gives 2 and is
		// sent, 60999 ms gives 60 and is sent, and 61000 ms gives 61 and is rejected.
		if (duration < 2) {
			ToastHelper.showMessage(getString(R.string.chat_time_too_short));
			media.deleteRecorder();
		} else if (duration > 60) {
			ToastHelper.showMessage(getString(R.string.chat_time_too_long));
			media.deleteRecorder();
		} else {
			ToastHelper.showMessage("发送语音");
			// Posted to the handler so the database save and list update happen in the
			// SAVE_RECORDER case.
			Message msg = new Message();
			msg.what = ChatActivity.SAVE_RECORDER;
			ChatMessageInfo info = new ChatMessageInfo();
			info.setId(String.valueOf(UUID.randomUUID()) + String.valueOf(DateUtils.getCurrentDateTimestamp()));
			info.setOrderId(orderItemInfo.getOrderId());
			info.setCreateTime(DateUtils.getCurrentDateTimestamp());
			info.setSystemInfo("");
			info.setDuration(duration);
			info.setHasRead(true);
			// Not uploaded and with an empty server id, the row is a local-only clip identified by
			// its local path.
			info.setHasUpload(false);
			info.setMyself(true);
			info.setServerMessageId("");
			info.setUserId(getUserInfo().getUid());
			info.setUserName(getUserInfo().getName());
			info.setUserPortrait(getUserInfo().getAvatar());
			info.setLocalRecorderPath(filePath);
			msg.obj = info;
			mHandler.sendMessage(msg);
		}
	}

	public void saveMediaRecordToDB() {

	}

	@Override
	protected boolean handleMessage(Message msg) {
		// Runs the base handling first, then the matching step; true is returned for every code.
		super.handleMessage(msg);
		switch (msg.what) {
		case START_RECORDER:
			chartMediaRecord.setText(getString(R.string.chat_unstuck_to_send));
			media.startRecord();
			mediadialog.show();
			break;
		case STOP_RECORDER:
			// The recorder is stopped first so the file is finished before sendMediaRecord
			// measures its length.
			media.stopRecord();
			sendMediaRecord();
			break;
		case DESTORY_RECORDER:
			// Cancelled clip: remove the file and release the recorder, then release the player
			// too.
			media.deleteRecorder();
			media.destroy();
			break;
		case SAVE_RECORDER:
			ChatMessageInfo messageInfo = (ChatMessageInfo) msg.obj;
			try {
				// The adapter is updated only if the save succeeds; the list then scrolls to the
				// new last item and hides the "none" layout.
				dbHelper.save(messageInfo);
				adapter.addData(messageInfo);
				adapter.notifyDataSetChanged();
				chartMsgPanel.setSelection(adapter.getData().size() - 1);
				noneLayout.setVisibility(View.GONE);
			} catch (DbException e) {
				e.printStackTrace();
			}
			break;
		}

		return true;
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onDestroy() {
		// Polling stops before teardown so no tick fires against a destroyed screen, and the
		// adapter is detached.
		destoryTimer();
		if (adapter != null)
			adapter.onDeAttach();
		super.onDestroy();
	}

	/**
	 * Nulling both fields makes a second call a no-op, so completion followed by onDestroy is
	 * harmless.
	 */
	private void destoryTimer() {
		if (myTask != null) {
			myTask.cancel();
			myTask = null;
		}
		if (myTimer != null) {
			myTimer.cancel();
			myTimer = null;
		}
	}

	@Override
	protected void getHttpRequestRes(HttpResultMessage<T> message) {
		// Result path from the base class, keyed by request type. It converts chats as onSuccess
		// does, but copies no systemInfo and checks no order status.
		if (message != null && "WeixinOrder/getOrderChats".equals(message.getRequestType())) {
			ChatRelaseRes res = (ChatRelaseRes) message.getT();
			sp.edit().putLong("weichat_get_message_last_time", requestTime).commit();
			if (res == null || res.getData() == null || res.getData() == null || res.getData().getChats() == null
					|| res.getData().getChats().size() == 0) {
				getChatOrderListFromDB();
				return;
			}

			List<ChatInfo> chats = res.getData().getChats();
			for (ChatInfo chatInfo : chats) {
				ChatMessageInfo info = new ChatMessageInfo();
				info.setId(String.valueOf(UUID.randomUUID()) + String.valueOf(DateUtils.getCurrentDateTimestamp()));
				info.setOrderId(orderItemInfo.getOrderId());
				info.setCreateTime(chatInfo.getTime());
				info.setDuration(chatInfo.getDuration());
				info.setHasUpload(true);
				if (chatInfo.getUserId() != null && chatInfo.getUserId().equals(getUserInfo().getUid())) {
					info.setMyself(true);
					info.setHasRead(true);
				} else {
					info.setMyself(false);
					info.setHasRead(false);
				}
				info.setServerMessageId(chatInfo.getMediaId());
				info.setUserId(chatInfo.getUserId());
				info.setUserName(chatInfo.getName());
				info.setUserPortrait(chatInfo.getAvatar());
				info.setLocalRecorderPath("");
				info.setServerRecorderPath(chatInfo.getMediaId());
				// 数据库中已有的消息不重复保存
				try {
					List<ChatMessageInfo> selectList = dbHelper.findAll(Selector.from(ChatMessageInfo.class).where(
							"serverMessageId", "=", chatInfo.getMediaId()));
					if (selectList == null || selectList.size() == 0) {
						dbHelper.save(info);
					}
				} catch (DbException e) {
					e.printStackTrace();
				}
			}
			getChatOrderListFromDB();
		} else if (message != null && "User/getWeixinToken".equals(message.getRequestType())) {
			ChatTokenRes t = (ChatTokenRes) message.getT();
			uploadRecorder();
		}
	}

	private void uploadRecorder() {
	}

	@Override
	protected void getHttpRequestError(HttpResultMessage<T> message) {
		ToastHelper.showMessage("请求失败");
	}

	@Override
	public void onPushMessageReceiver(MessageInfo message) {
		if (message != null) {
			// A push with this tag fetches at once, without waiting for the next timer tick.
			if ("weixinNewMessage".equals(message.getTag())) {
				requestChatList();
			}
		}
	}

	/**
	 * Each tick sends one chat-list GET from the Timer thread; cancelling the task in destoryTimer
	 * ends the ticks.
	 */
	public class Task extends TimerTask {
		@Override
		public void run() {
			requestChatList();
		}
	}

}
