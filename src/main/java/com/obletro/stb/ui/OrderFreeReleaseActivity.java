/*
 * Lets a user publish a free translation order as text, a photo or a voice recording, or view an
 * existing order and whether anyone has accepted it. onCreate requests the open language pairs,
 * binds views, wires listeners, and then initData picks a mode from the launching intent's extras.
 * Submitting takes one of three paths: a photo is uploaded and getHttpRequestRes then calls
 * release; text goes straight to release; a recording is uploaded by uploadRecord, which then
 * calls release. The language swap animation and onActivityResult share switchIndex, whose parity
 * tells which label maps to mFromInfo and which to mToInfo. onDestroy posts an OnClearText event
 * carrying either an empty string or the unsent text.
 */
package com.obletro.stb.ui;

import android.animation.ObjectAnimator;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.AudioManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.InputFilter;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.renmenex.ycommon.net.entity.HttpResultMessage;
import com.netease.nimlib.sdk.media.player.OnPlayListener;
import com.netease.nimlib.sdk.media.record.AudioRecorder;
import com.netease.nimlib.sdk.media.record.IAudioRecordCallback;
import com.netease.nimlib.sdk.media.record.RecordType;
import com.obletro.stb.R;
import com.obletro.stb.adapter.TextWatcherAdpter;
import com.obletro.stb.base.BaseHolder;
import com.obletro.stb.base.SuperBaseAdapter;
import com.obletro.stb.entity.FreeTransDetailInfo;
import com.obletro.stb.entity.LanguageInfo;
import com.obletro.stb.entity.UserInfo;
import com.obletro.stb.entity.event.OnClearText;
import com.obletro.stb.entity.result.FreeOrderRelaseRes;
import com.obletro.stb.entity.result.FreeTransDetailInfoInner;
import com.obletro.stb.entity.result.OpenLangIdRes;
import com.obletro.stb.entity.result.UplaodAttachRes;
import com.obletro.stb.entity.result.UploadRecordRes;
import com.obletro.stb.holder.FreeTransDetailHolder;
import com.obletro.stb.manager.AudioPlayerManager;
import com.obletro.stb.manager.SystemConfigManager;
import com.obletro.stb.server.UserInfoSever;
import com.obletro.stb.utils.ApiRequest;
import com.obletro.stb.utils.ImageUtils;
import com.obletro.stb.utils.Logg;
import com.obletro.stb.utils.RequestParams;
import com.obletro.stb.utils.ToastHelper;
import com.obletro.stb.view.RatioLayout;

import de.greenrobot.event.EventBus;

import java.io.File;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * The type parameter T is only passed through to BaseActivity and appears in the HttpResultMessage
 * callbacks.
 */
public class OrderFreeReleaseActivity<T> extends BaseActivity<T> implements
		View.OnClickListener {
	private LinearLayout langFromWrap;
	private LinearLayout langToWrap;
	private ImageView ivSwitch;
	/**
	 * Layout left edges of the two language wraps, read afresh on each swap in startAmin.
	 */
	private int transLeft;
	private int transRight;
	private TextView mTvFromLan;
	private TextView mTvToLan;
	private ImageView ivBack;
	private TextView tvNum;
	private TextView waiting;
	private FrameLayout flEtLayout;
	private EditText etText;
	private TextView submit;
	/**
	 * Counts language swaps. An odd value means the labels are visually exchanged, so the "from"
	 * label then shows mToInfo.
	 */
	private int switchIndex;
	private LanguageInfo tempLangInfo;
	private View timeWrap;
	private static final String TAG = "FreeTransDetailActivity";
	private LanguageInfo mFromInfo;
	private LanguageInfo mToInfo;
	/**
	 * Filled by getDataFromNet in order mode; the accepters list is replaced with the response's
	 * list.
	 */
	private FreeTransDetailInfoInner.FreeTransOrderInfo mOrderDatas;
	private List<FreeTransDetailInfoInner.FreeTransAccepters> mAcceptersDatas = new ArrayList<FreeTransDetailInfoInner.FreeTransAccepters>();
	private String mEtStr;
	/**
	 * Picture reference returned by the image upload, sent as "img" by release.
	 */
	private String transImgPic;
	private String mPhotoUrl;
	private String mFreeTrans;
	private View rlPhotoLayout;
	// 是否已发布成功
	private boolean isPublish;
	/**
	 * Records which label opened the language picker, so onActivityResult knows which one to
	 * update.
	 */
	private boolean isLangFrom;
	private UserInfo userInfo;

	private static final int TYPE_TEXT = 0;
	private static final int TYPE_PHOTO = 1;
	private static final int TYPE_ORDER = 2;

	private static final int TYPE_RECORD = 3;

	/**
	 * Mode that decides the content release sends; initData or getDataFromNet overwrite the text
	 * default.
	 */
	private int mCurrentType = TYPE_TEXT;
	/**
	 * Filled from lang/getOpenLangs. filterList is passed to SelectListActivity as its language
	 * filter.
	 */
	Set<String> openFromLangIds = new HashSet<String>();
	Set<String> openToLangIds = new HashSet<String>();
	ArrayList<String> filterList = new ArrayList<String>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_free_trans_publish);
		// An empty cityId means no cityId parameter is sent.
		getOpenLang("");
		initView();
		initEvent();
		initData();

	}

	/**
	 * Each returned entry is a pair split on "_": the first part goes to the from set and the
	 * second to the to set. For ["1_2", "1_3"], from = {1}, to = {2, 3}, and filterList gains 1, 2
	 * and 3 in HashSet order.
	 */
	private void getOpenLang(String cityId) {
		RequestParams p = ApiRequest.getBaseRequestParams();
		p.put("orderType", "6");
		if (!TextUtils.isEmpty(cityId)) {
			p.put("cityId", cityId);
		}
		ApiRequest.get().sendRequest("lang/getOpenLangs", p, OpenLangIdRes.class,
				new ApiRequest.ApiResult<OpenLangIdRes>() {

					@Override
					public void onResult(OpenLangIdRes result) {
						if (result != null && result.data != null) {
							openFromLangIds.clear();
							openToLangIds.clear();
							List<String> id_pairs = result.data;
							String[] pairs = null;
							for (String s : id_pairs) {
								pairs = s.split("_");

								openFromLangIds.add(pairs[0]);
								openToLangIds.add(pairs[1]);
							}
							// The union goes through a HashSet so that an id open on both sides is
							// added to filterList only once per response.
							HashSet<String> filterList2 = new HashSet<String>();
							filterList2.addAll(openToLangIds);
							filterList2.addAll(openFromLangIds);
							filterList.addAll(filterList2);
						}
					}
				});
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Re-reads the user when the activity returns to the front, for example after login(), so
		// the login checks in release and the upload paths see the current state.
		userInfo = getUserInfo();
	}

	@Override
	protected void initData() {
		userInfo = getUserInfo();
		// The mode is chosen by the first match: a non-empty "tag" means text, then "photourl",
		// then the presence of a "record" extra, then a "free_translated" order id.
		mEtStr = getIntent().getStringExtra("tag");
		mPhotoUrl = getIntent().getStringExtra("photourl");
		mFreeTrans = getIntent().getStringExtra("free_translated");
		mFromInfo = (LanguageInfo) getIntent().getSerializableExtra("from_lang");
		mToInfo = (LanguageInfo) getIntent().getSerializableExtra("to_lang");
		if (!TextUtils.isEmpty(mEtStr)) {
			// 说明是输入文字的形式过来的
			mCurrentType = TYPE_TEXT;
			etText.setText(mEtStr);
			// Places the cursor at the trimmed length; for "abc  " the selection is 3.
			etText.setSelection(etText.getText().toString().trim().length());
		} else if (!TextUtils.isEmpty(mPhotoUrl)) {
			// 说明是拍照的图片的形式
			mCurrentType = TYPE_PHOTO;
			flEtLayout.setVisibility(View.GONE);
			rlPhotoLayout.setVisibility(View.VISIBLE);

			Bitmap bitmap = BitmapFactory.decodeFile(mPhotoUrl);
			if (bitmap != null) {
				RatioLayout ratiolayout = (RatioLayout) findViewById(R.id.ratiolayout);
				// The RatioLayout gets width over height, so an 800x600 photo gives 1.333.
				ratiolayout.setPicRatio(bitmap.getWidth() * 1.0f / bitmap.getHeight());
			}
			ImageUtils.get().display(findViewById(R.id.iv_free_trans_photo), mPhotoUrl);
		} else if (getIntent().hasExtra("record")) {
			mCurrentType = TYPE_RECORD;
			initRecord();
		} else if (!TextUtils.isEmpty(mFreeTrans)) {
			// Order mode is read-only: the text is locked, submit is hidden, and the content is
			// loaded by id.
			mCurrentType = TYPE_ORDER;
			etText.setEnabled(false);
			etText.setFocusable(false);
			submit.setVisibility(View.GONE);
			getDataFromNet();
		}
		// In order mode getDataFromNet sets the labels. Every other mode reads the names from the
		// from_lang and to_lang extras.
		if (mCurrentType != TYPE_ORDER) {
			mTvFromLan.setText(mFromInfo.getName(config));
			mTvToLan.setText(mToInfo.getName(config));
		}
	}

	private TextView recordTimeView;
	/**
	 * MSG_RECORD_BEGIN is 0, so the removeMessages(0) calls elsewhere cancel pending one-second
	 * ticks.
	 */
	private static final int MSG_RECORD_BEGIN = 0;
	private static final int MSG_RECORD_END = 1;

	/**
	 * Press and hold on record_wrap to record. On release, fewer than recordMinTimes ticks
	 * discards the take, reaching recordMaxTimes means the tick handler has already finished, and
	 * anything else finishes the recording and switches to the playback controls.
	 */
	private void initRecord() {
		recordTimeView = (TextView) findViewById(R.id.record_time);
		flEtLayout.setVisibility(View.GONE);
		findViewById(R.id.free_record_wrap).setVisibility(View.VISIBLE);
		findViewById(R.id.record_wrap).setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (event.getAction() == MotionEvent.ACTION_DOWN) {
					recorder.startRecord();
					timeWrap.setVisibility(View.VISIBLE);
				} else if (event.getAction() == MotionEvent.ACTION_UP) {
					findViewById(R.id.record_btn).setSelected(false);
					// For example, releasing after 2 ticks (2 < 3) shows "too short", resets the
					// counter to 0, calls completeRecord(true), drops recordFile and hides the
					// timer.
					if (recordTimes < recordMinTimes) {
						ToastHelper.showMessage(R.string.chat_time_too_short);
						recordHander.removeMessages(0);
						recordTimes = 0;
						recordTimeView.setText(getString(R.string.free_record_time, recordTimes, recordMaxTimes));
						recorder.completeRecord(true);
						recordFile = null;
						timeWrap.setVisibility(View.GONE);
					} else if (recordTimes >= recordMaxTimes) {
						timeWrap.setVisibility(View.GONE);
					} else {
						recordHander.removeMessages(0);
						// A zero delay queues the end message, so the switch to play_wrap runs on
						// the handler after this touch event.
						recordHander.sendEmptyMessageDelayed(MSG_RECORD_END, 0);
						recorder.completeRecord(false);
					}
				}
				return true;
			}
		});
		// Records AMR with recordMaxTimes (60) as its limit. onRecordSuccess stores the file and
		// its whole seconds: an audioLength of 4500 gives 4.
		recorder = new AudioRecorder(this, RecordType.AMR, recordMaxTimes, new IAudioRecordCallback() {
			@Override
			public void onRecordReady() {
				Logg.e("onRecordReady()...");

			}

			@Override
			public void onRecordStart(File audioFile, RecordType recordType) {
				Logg.e("onRecordStart()...file:" + audioFile.getPath());
				findViewById(R.id.record_btn).setSelected(true);
				recordHander.removeMessages(0);
				// The first tick fires one second after recording starts, and the counter is reset
				// to 0 before it.
				recordHander.sendEmptyMessageDelayed(MSG_RECORD_BEGIN, 1000);
				recordTimes = 0;
				recordTimeView.setText(getString(R.string.free_record_time, recordTimes, recordMaxTimes));
			}

			@Override
			public void onRecordSuccess(File audioFile, long audioLength, RecordType recordType) {
				Logg.e("onRecordSuccess()...file:" + audioFile.getPath() + " duration:" + audioLength);
				recordFile = audioFile;
				recordFileDuration = (int) (audioLength / 1000);

			}

			@Override
			public void onRecordFail() {
				Logg.e("onRecordFail()...");

			}

			@Override
			public void onRecordCancel() {
				Logg.e("onRecordCancel()...");

			}

			@Override
			public void onRecordReachedMaxTime(int maxTime) {
				Logg.e("onRecordReachedMaxTime()...");

			}
		});
		// The shared player's listener drives the same time label during playback, showing elapsed
		// seconds against recordTimes.
		AudioPlayerManager.get().setOnPlayListener(new OnPlayListener() {
			@Override
			public void onPrepared() {
				Logg.e("onPrepared()...");
				lastPlayDuration = 0;
				findViewById(R.id.play_icon).setSelected(true);
				recordTimeView.setText(getString(R.string.free_record_time, 0, recordTimes));
			}

			@Override
			public void onCompletion() {
				Logg.e("onCompletion()...");
				lastPlayDuration = 0;
				findViewById(R.id.play_icon).setSelected(false);
				recordTimeView.setText(getString(R.string.free_record_time, 0, recordTimes));
			}

			@Override
			public void onInterrupt() {
				Logg.e("onInterrupt()...");
				findViewById(R.id.play_icon).setSelected(false);
			}

			@Override
			public void onError(String errorInfo) {
				Logg.e("onError()...:" + errorInfo);
			}

			@Override
			public void onPlaying(long time) {
				// time is divided by 1000 for display, so 2300 shows as 2.
				recordTimeView.setText(getString(R.string.free_record_time, time / 1000, recordTimes));
			}
		});

	}

	/**
	 * Toggles playback. Pausing saves the current position and stops. Resuming sets the file
	 * again, starts it, and seeks to the saved position when it is non-zero.
	 */
	private void playOrPause() {

		if (!AudioPlayerManager.get().isPlaying()) {
			AudioPlayerManager.get().setDataSource(recordFile.getPath());
			AudioPlayerManager.get().start(AudioManager.STREAM_MUSIC);

			if (lastPlayDuration != 0) {
				AudioPlayerManager.get().seekTo((int) lastPlayDuration);
			}

		} else {
			lastPlayDuration = AudioPlayerManager.get().getCurrentPosition();
			AudioPlayerManager.get().stop();
		}
	}

	private long lastPlayDuration = 0;
	private File recordFile;
	private int recordFileDuration;
	/**
	 * Seconds counted by handler ticks. It is separate from recordFileDuration, which comes from
	 * the recorder's reported length.
	 */
	private int recordTimes = 0;
	private AudioRecorder recorder;
	private int recordMaxTimes = 60;
	private int recordMinTimes = 3;
	/**
	 * Ticks once a second while recording and ends the recording when recordTimes reaches
	 * recordMaxTimes.
	 */
	Handler recordHander = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case MSG_RECORD_BEGIN:
				recordTimes++;
				recordTimeView.setText(getString(R.string.free_record_time, recordTimes, recordMaxTimes));
				// With the maximum of 60, tick 59 schedules tick 60, and tick 60 fails 60 < 60, so
				// it completes the recording.
				if (recordTimes < recordMaxTimes) {
					recordHander.sendEmptyMessageDelayed(MSG_RECORD_BEGIN, 1000);
					bindText(R.id.time, recordTimes + "s");
				} else {
					recordHander.removeMessages(0);
					recordHander.sendEmptyMessageDelayed(MSG_RECORD_END, 0);
					recorder.completeRecord(false);
				}
				break;
			case MSG_RECORD_END:
				timeWrap.setVisibility(View.GONE);
				findViewById(R.id.record_wrap).setVisibility(View.GONE);
				findViewById(R.id.play_wrap).setVisibility(View.VISIBLE);
				Logg.e("录音完毕，时长: " + recordTimes);
				break;
			}
		}

	};
	/**
	 * Set only by a successful voice upload, then sent as the "voice" parameter.
	 */
	private String uploadRecordURl = null;

	/**
	 * Without a logged-in user, opens login instead. Otherwise it uploads recordFile on a new
	 * thread and posts the result to mHandler, so release and the toasts run there.
	 */
	private void uploadRecord() {
		if (userInfo != null && userInfo.isLogin()) {
			new Thread(new Runnable() {
				@Override
				public void run() {
					RequestParams p = ApiRequest.getBaseRequestParams();
					// Whole seconds taken from onRecordSuccess.
					p.put("duration", "" + recordFileDuration);
					ApiRequest.get().uploadFile("http://api.example/V1.0/Attachment/uploadeWav", p, recordFile, UploadRecordRes.class,
							new ApiRequest.ApiResult<UploadRecordRes>() {

								@Override
								public void onResult(final UploadRecordRes result) {
									mHandler.post(new Runnable() {
										@Override
										public void run() {
											if (result != null && result.data != null
													&& !TextUtils.isEmpty(result.data.url)) {
												Logg.e("上传录音文件成功");
												uploadRecordURl = result.data.url;
												release();
											} else {
												ToastHelper.showMessage(R.string.free_trans_publish_failed);
											}
										}
									});

								}
							});
				}
			}).start();
		} else {
			login();
		}
	}

	/**
	 * 从网络获取数据
	 */
	private void getDataFromNet() {
		// Loads the order named by mFreeTrans with its accepters, then picks text or photo mode
		// from whichever content field is filled and sets the language labels.
		RequestParams params = ApiRequest.getBaseRequestParams();
		params.addBodyParameter("orderId", mFreeTrans);
		ApiRequest.get().sendRequest("freeOrder/getAccepterUsers", params, FreeTransDetailInfo.class,
				new ApiRequest.ApiResult<FreeTransDetailInfo>() {

					@Override
					public void onResult(FreeTransDetailInfo res) {
						if (res != null && res.data != null) {
							mAcceptersDatas = res.data.accepters;
							mOrderDatas = res.data.order;
							// The mode and waiting view are updated only when the accepters list
							// is non-null; an empty list still reaches isListViewEmpty.
							if (null != mAcceptersDatas) {
								// Text wins when both translate_text and translate_img are filled.
								if (!TextUtils.isEmpty(mOrderDatas.translate_text)) {
									mCurrentType = TYPE_TEXT;
								} else if (!TextUtils.isEmpty(mOrderDatas.translate_img)) {
									mCurrentType = TYPE_PHOTO;
								}

								isListViewEmpty();
							}
							if (mOrderDatas != null) {
								LanguageInfo from_lan = SystemConfigManager.get()
										.getLanguageById(mOrderDatas.from_lang);
								LanguageInfo to_lan = SystemConfigManager.get().getLanguageById(mOrderDatas.to_lang);
								mTvFromLan.setText(from_lan.getName(config));
								mTvToLan.setText(to_lan.getName(config));
								Logg.d(TAG, "mOrderDatas.translate_text==" + mOrderDatas.translate_text);
								etText.setText(mOrderDatas.translate_text);
							}
						}
					}
				});
	}

	@Override
	protected void initView() {

		langFromWrap = (LinearLayout) findViewById(R.id.lang_from_wrap);

		langToWrap = (LinearLayout) findViewById(R.id.lang_to_wrap);
		ivSwitch = (ImageView) findViewById(R.id.lang_switch);
		timeWrap = findViewById(R.id.time_wrap);
		mTvFromLan = (TextView) findViewById(R.id.lang_from);
		mTvToLan = (TextView) findViewById(R.id.lang_to);

		ivBack = (ImageView) findViewById(R.id.navi_back);
		tvNum = (TextView) findViewById(R.id.tv_write_price_text_num);
		etText = (EditText) findViewById(R.id.et_input_write_price_explain);
		submit = (TextView) findViewById(R.id.tv_free_trans_sub);
		waiting = (TextView) findViewById(R.id.tv_item_free_progressing_waiting);
		flEtLayout = (FrameLayout) findViewById(R.id.fl_free_trans_et);
		rlPhotoLayout = findViewById(R.id.rl_free_trans_photolayout);
		// 设置输入框最多输入字数为300
		etText.setFilters(new InputFilter[] { new InputFilter.LengthFilter(300) });
		// While a finger is down, stops the parent from taking the gesture, so the text box can
		// scroll its own contents. Returning false keeps the EditText's normal touch handling.
		etText.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {

				int action = event.getAction();
				switch (action) {
				case MotionEvent.ACTION_DOWN:
					etText.getParent().requestDisallowInterceptTouchEvent(true);
					break;
				case MotionEvent.ACTION_UP:
				case MotionEvent.ACTION_CANCEL:
					etText.getParent().requestDisallowInterceptTouchEvent(false);
					break;
				}

				return false;
			}
		});

	}

	private void initEvent() {
		etText.addTextChangedListener(new TextWatcherAdpter() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				// Shows the current length against the limit, for example "42/300".
				tvNum.setText(s.length() + "/300");
			}
		});
		ivBack.setOnClickListener(this);
		ivSwitch.setOnClickListener(this);
		mTvFromLan.setOnClickListener(this);
		mTvToLan.setOnClickListener(this);
	}
	/**
	 * If the order has accepters, hides the waiting notice. Otherwise it shows the notice and
	 * shows the photo or text area that matches the mode.
	 */
	private void isListViewEmpty() {
		if (mAcceptersDatas != null && mAcceptersDatas.size() > 0) {
			waiting.setVisibility(View.GONE);
		} else {
			if(mCurrentType == TYPE_PHOTO){
				
				flEtLayout.setVisibility(View.GONE);
				rlPhotoLayout.setVisibility(View.VISIBLE);
			}else if(mCurrentType == TYPE_TEXT){
				flEtLayout.setVisibility(View.VISIBLE);
				rlPhotoLayout.setVisibility(View.GONE);
			}
			waiting.setVisibility(View.VISIBLE);
		}
	}


	@SuppressWarnings("unchecked")
	@Override
	protected void getHttpRequestRes(HttpResultMessage<T> mResultMessage) {
		// Only the attachment upload started by uploadImage is handled here; the returned picture
		// is stored and the order is then published.
		if ("User/upfileAttachment".equals(mResultMessage.getRequestType())) {
			UplaodAttachRes attachRes = (UplaodAttachRes) mResultMessage.getT();
			if (null != attachRes) {
				attachRes.getData();
				UplaodAttachRes.UplaodAttachInner attachInner = attachRes.getData();
				if (null != attachInner) {
					transImgPic = attachInner.getPic();
					release();
				}
			} else {
				ToastHelper.showMessage("error");
			}
		}

	}

	@Override
	protected void getHttpRequestError(HttpResultMessage<T> mResultMessage) {

	}

	@Override
	public void onClick(View v) {
		// Validation depends on whether the recording panel is shown. Without it, text is required
		// unless a photo path exists; with it, a recorded file must exist on disk.
		if (v.getId() == R.id.tv_free_trans_sub) {
			if (findViewById(R.id.free_record_wrap).getVisibility() == View.GONE) {
				if (TextUtils.isEmpty(mPhotoUrl)) {
					if (TextUtils.isEmpty(etText.getText().toString().trim())) {
						ToastHelper.showMessage(R.string.free_trans_not_empty);
						return;
					}
				}
			} else if (findViewById(R.id.free_record_wrap).getVisibility() == View.VISIBLE) {
				if (recordFile == null || !recordFile.exists()) {
					ToastHelper.showMessage(R.string.free_record_empty);
					return;
				}
			}
			// Cleared here and set back to true in release's response callback.
			showProgress = false;
			// Photo and text modes are blocked by isSame when both languages are equal; the record
			// path goes straight to uploadRecord.
			if (mCurrentType == TYPE_PHOTO) {// 上传图片并发布
				if (!isSame()) {
					showLoadingDialog();
					submit();
				}
			} else if (mCurrentType == TYPE_TEXT) {// 发布文字
				if (!isSame()) {
					showLoadingDialog();
					release();
				}
			} else if (mCurrentType == TYPE_RECORD) {
				// 上传语音并发布
				AudioPlayerManager.get().stop();
				uploadRecord();
			}
		} else if (v.getId() == R.id.navi_back) {
			finish();
		} else if (v.getId() == R.id.lang_to || v.getId() == R.id.lang_from) {
			isLangFrom = false;
			if (v.getId() == R.id.lang_from) {
				isLangFrom = true;
			}

			Intent to = new Intent(this, SelectListActivity.class);
			to.putExtra("tag", "language");
			to.putExtra("title", getString(R.string.language));

			to.putStringArrayListExtra("filterList", filterList);
			startActivityForResult(to, 1);
		} else if (v.getId() == R.id.lang_switch) {
			startAmin();
		} else if (v.getId() == R.id.paly_btn) {
			playOrPause();
		} else if (v.getId() == R.id.cancel_btn) {
			AudioPlayerManager.get().stop();
			recordTimes = 0;
			recordTimeView.setText(getString(R.string.free_record_time, recordTimes, recordMaxTimes));
			findViewById(R.id.record_wrap).setVisibility(View.VISIBLE);
			findViewById(R.id.play_wrap).setVisibility(View.GONE);
			if (recordFile != null && recordFile.exists()) {
				recordFile.delete();
				recordFile = null;
			}
		}
	}

	/**
	 * 发布悬赏
	 * */
	private void release() {
		// Publishes the order with both language ids and the content for the current mode. Success
		// is a response whose msg equals "0"; it locks the UI, opens MyFreeRecordActivity and
		// finishes.
		if (userInfo != null && userInfo.isLogin()) {
			RequestParams params = ApiRequest.getBaseRequestParams();
			params.addBodyParameter("fromLang", mFromInfo.language_id);
			params.addBodyParameter("toLang", mToInfo.language_id);
			if (mCurrentType == TYPE_TEXT) {
				params.addBodyParameter("text", etText.getText().toString().trim());
			} else if (mCurrentType == TYPE_PHOTO) {
				params.addBodyParameter("img", transImgPic);
				// Photo orders also send the image description typed in img_description.
				params.addBodyParameter("text", ((EditText) findViewById(R.id.img_description)).getText().toString()
						.trim());
			} else if (mCurrentType == TYPE_RECORD) {
				params.addBodyParameter("voice", uploadRecordURl);
			}
			ApiRequest.get().sendRequest("FreeOrder/pushOrder", params, FreeOrderRelaseRes.class,
					new ApiRequest.ApiResult<FreeOrderRelaseRes>() {

						@Override
						public void onResult(final FreeOrderRelaseRes res) {
							showProgress = true;
							dismissLoadingDialog();
							if (res != null) {
								String msg = res.getMsg();
								Logg.d(TAG, "msg===" + msg);
								if ("0".equals(msg)) {
									ToastHelper.showMessage(R.string.free_trans_publish_successed);
									submit.setVisibility(View.GONE);
									etText.setEnabled(false);
									etText.setFocusable(false);
									waiting.setVisibility(View.VISIBLE);
									// Makes onDestroy post empty text instead of the leftover
									// input.
									isPublish = true;

									Intent intent = new Intent(OrderFreeReleaseActivity.this, MyFreeRecordActivity.class);
                                    startActivity(intent);
                                    finish();
								} else {
									ToastHelper.showMessage(R.string.free_trans_publish_failed);
								}
							}
						}
					});
		} else {
			login();
		}
	}

	private void login() {
		Intent intent = new Intent(this, LoginActivity.class);
		// Passes this class's simple name as "tag", role "1" and tag_type true to LoginActivity.
		intent.putExtra("tag", getClass().getSimpleName());
		intent.putExtra("role", "1");
		intent.putExtra("tag_type", true);
		startActivity(intent);
	}

	/**
	 * Slides the two wraps into each other's places. With from at left 0, width 100 and to at left
	 * 200, width 150, an even index moves from 0→200 and to 0→(0+100−200−150) = −250, so to's
	 * right edge lands at from's old right edge, 100. An odd index animates both back to 0.
	 */
	protected void startAmin() {
		transLeft = langFromWrap.getLeft();
		int fromWidth = langFromWrap.getWidth();
		transRight = langToWrap.getLeft();
		int toWidth = langToWrap.getWidth();

		if (switchIndex % 2 == 0) {
			ObjectAnimator.ofFloat(langFromWrap, "translationX", 0, transRight - transLeft).setDuration(800).start();
			ObjectAnimator.ofFloat(langToWrap, "translationX", 0, transLeft + fromWidth - transRight - toWidth)
					.setDuration(800).start();
		} else {
			ObjectAnimator.ofFloat(langFromWrap, "translationX", transRight - transLeft, 0).setDuration(800).start();
			ObjectAnimator.ofFloat(langToWrap, "translationX", transLeft + fromWidth - transRight - toWidth, 0)
					.setDuration(800).start();
		}
		// Swaps the language models as well as the views. switchIndex parity records the swap for
		// onActivityResult.
		tempLangInfo = mFromInfo;
		mFromInfo = mToInfo;
		mToInfo = tempLangInfo;
		switchIndex++;
	}

	/**
	 * Photo publishing needs a logged-in user; otherwise login is opened.
	 */
	private void submit() {
		// 提交上传拍摄图片
		if (userInfo != null && userInfo.isLogin()) {
			uploadImage(mPhotoUrl);
		} else {
			login();
		}

	}

	/**
	 * 上传图片
	 * */
	private void uploadImage(String path) {
		// The response arrives in getHttpRequestRes under the request type User/upfileAttachment.
		UserInfoSever infosever = new UserInfoSever(this, requestQueue);
		infosever.upfileAttachment(getUserInfo().getUid(), getUserInfo().getToken(), path, "user_verify_lang");
	}

	@Override
	protected void onDestroy() {
		// Drops pending ticks and ends any recording in progress with completeRecord(true) before
		// the activity goes away.
		recordHander.removeMessages(0);
		if (recorder != null) {
			recorder.completeRecord(true);
		}
		// Subscribers get an empty string after a successful publish, otherwise the trimmed unsent
		// text.
		OnClearText onClearText = new OnClearText();
		if (isPublish) {
			onClearText.text = "";
		} else {
			onClearText.text = etText.getText().toString().trim();
		}
		EventBus.getDefault().post(onClearText);
		super.onDestroy();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// With an odd switchIndex the labels are swapped, so the "from" label sets mToInfo and the
		// "to" label sets mFromInfo. The label shows the configured name, and the model comes from
		// getLanguageById.
		if (resultCode == RESULT_OK) {
			LanguageInfo to = (LanguageInfo) data.getSerializableExtra("tag");
			Logg.d(TAG, "to===" + to);
			if (to != null) {
				String langName = SystemConfigManager.get().getLanguageName(to.language_id);
				if (isLangFrom) {
					if (switchIndex % 2 == 1) {
						mToInfo = SystemConfigManager.get().getLanguageById(to.language_id);
					} else {
						mFromInfo = SystemConfigManager.get().getLanguageById(to.language_id);
					}
					mTvFromLan.setText(langName);
				} else {
					if (switchIndex % 2 == 1) {
						mFromInfo = SystemConfigManager.get().getLanguageById(to.language_id);
					} else {
						mToInfo = SystemConfigManager.get().getLanguageById(to.language_id);
					}
					mTvToLan.setText(langName);
				}

			}
		}
	}

	/**
	 * 判断源语言与目标语言是否相同
	 * */
	private boolean isSame() {
		// Returns true only when both languages are set and share a language_id. It then shows a
		// toast "X→X" plus the language_no_open text. Either language null gives false.
		boolean flag = false;
		if (null != mFromInfo && null != mToInfo) {
			if (mFromInfo.language_id.equals(mToInfo.language_id)) {
				String tips = SystemConfigManager.get().getLanguageName(mFromInfo.language_id) + "→"
						+ SystemConfigManager.get().getLanguageName(mToInfo.language_id)
						+ getString(R.string.language_no_open);
				flag = true;
				ToastHelper.showMessage(tips);
			}
		}
		return flag;
	}

	/**
	 * List adapter over the accepters that builds a new FreeTransDetailHolder for each row.
	 */
	private class FreeTransDetailAdapter extends SuperBaseAdapter<FreeTransDetailInfoInner.FreeTransAccepters> {

		public FreeTransDetailAdapter(AbsListView lv, List<FreeTransDetailInfoInner.FreeTransAccepters> datas) {
			super(lv, datas);
		}

		@Override
		public BaseHolder<FreeTransDetailInfoInner.FreeTransAccepters> getSpecialHolder(int position) {
			return new FreeTransDetailHolder();
		}
	}

}
