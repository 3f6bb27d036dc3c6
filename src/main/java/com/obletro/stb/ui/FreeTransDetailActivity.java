/*
 * Shows one free translation order and the people who answered it, in one of three modes picked
 * from the launching intent: the poster's own order, an order opened from the translation list, or
 * an order the current user joined. onCreate inflates a list header, reads the mode, sets up views
 * for that mode, and every onResume fetches the order and its accepters again to refill the header
 * and the shared list. The poster can cancel the order or pick one answer. A voice answer is
 * downloaded once into the cache directory and played through a shared player.
 */
package com.obletro.stb.ui;

import android.content.Intent;
import android.media.AudioManager;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.renmenex.ycommon.net.entity.HttpResultMessage;
import com.netease.nimlib.sdk.media.player.OnPlayListener;
import com.obletro.stb.MyApplication;
import com.obletro.stb.R;
import com.obletro.stb.base.BaseHolder;
import com.obletro.stb.base.SuperBaseAdapter;
import com.obletro.stb.entity.FreeTransDetailInfo;
import com.obletro.stb.entity.LanguageInfo;
import com.obletro.stb.entity.OrderFreeInfo;
import com.obletro.stb.entity.UserInfo;
import com.obletro.stb.entity.event.OnDeleteFreeOrder;
import com.obletro.stb.entity.event.OnFreeReplayed;
import com.obletro.stb.entity.event.OnNotifyMyTransInfo;
import com.obletro.stb.entity.event.OnNotifyTranlateInfo;
import com.obletro.stb.entity.result.CommonResultRes;
import com.obletro.stb.entity.result.FreeTransDetailInfoInner;
import com.obletro.stb.entity.result.FreeTransInnerInfo;
import com.obletro.stb.holder.FreeTransEmptyHolder;
import com.obletro.stb.manager.AudioPlayerManager;
import com.obletro.stb.manager.SystemConfigManager;
import com.obletro.stb.server.UserInfoSever;
import com.obletro.stb.utils.ApiRequest;
import com.obletro.stb.utils.DateUtils;
import com.obletro.stb.utils.DownloadManager;
import com.obletro.stb.utils.ImageUtils;
import com.obletro.stb.utils.Logg;
import com.obletro.stb.utils.RequestParams;
import com.obletro.stb.utils.ToastHelper;
import com.obletro.stb.view.CircleImageView;
import com.obletro.stb.view.MyRatingBar;
import com.obletro.stb.view.RatioLayout;
import com.obletro.stb.view.dialog.CommomDialog;
import com.obletro.stb.view.dialog.OnDialogClickListener;

import de.greenrobot.event.EventBus;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * 免费翻译详情（用户）
 */

public class FreeTransDetailActivity<T> extends BaseActivity<T> implements
		OnClickListener {
	private static final String TAG = "FreeTransDetailActivity";

	private ImageView ivBack; // 返回按钮
	private TextView submit;// 提交
	private TextView mTransTitle;// 通过义工获得的翻译
	private LinearLayout mUserTitle;// 用户直接回答基本信息
	private ListView mListView; // 义工回答列表
	private View mHeaderView; // 默认添加在listview的头部的内容
	/**
	 * The adapter holds this same list instance, so refreshes change it in place and call
	 * notifyDataSetChanged instead of replacing it. When the server returns no accepters it holds
	 * a single blank placeholder entry.
	 */
	private List<FreeTransDetailInfoInner.FreeTransAccepters> mAcceptersDatas = new ArrayList<>();
	private FreeTransAdapter mAdapter;
	private TextView freeLogo; // 用户直接回答右上角的logo
	private ImageView img; // 翻译后的图片
	private TextView content;// 回复内容
	private OrderFreeInfo mOrderInfo;// 从orderlist界面传来的值
	private EditText transAnswer;// 用户直接回复
	private TextView name;
	private TextView createTime;
	private TextView lang;
	private CircleImageView headIcon;
	private TextView mTvFromLan;// from + 语言
	private TextView mTvToLan;// to + 语言
	private String mOrderId;// 从我参与的翻译界面直接传过来的orderid
	private String transVoiceUrl;// 直接回复的语音下载地址
	private TextView currentPlayingTime;
	/**
	 * Playback position saved when the user stops the voice answer and passed to seekTo on the
	 * next start. It is reset to 0 on completion and in onPause.
	 */
	private long currentPalyingDuratoin = 0L;
	/**
	 * Set when a voice download starts and cleared on success or failure. Taps made while it is
	 * set are ignored, so two downloads never write the same temp file.
	 */
	private boolean isVoiceDownloading;// 语音下载中，不重复下载
	private TextView mCancelOder;
	private FreeTransInnerInfo mMineOrderInfo;// 从我参与的翻译界面传过来的值
	private View imgWrap;// 图片布局
	private TextView imgDesc;// 图片描述
	private RatioLayout ratioLayout;
	private UserInfo userInfo;
	/**
	 * True when the list holds only the placeholder entry. The adapter then builds the empty-state
	 * holder for it.
	 */
	private boolean isAcceptersEmpty;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The header is inflated before initView runs, because initView looks up most of its views
		// inside this header and adds it to the list.
		mHeaderView = View.inflate(this,
				R.layout.header_free_trans_detail, null);
		setContentView(R.layout.activity_free_trans_detailtion);
		// init must run before initView, because initView branches on currentType and reads the
		// order object that init takes from the intent.
		init();
		initView();
		initEvent();
		initData();
	}

	/**
	 * 初始化变量
	 */
	private void init() {
		// The extras are tested in this order and the first one present wins. If none is present,
		// currentType stays FROM_USER and mOrderId stays null.
		if (getIntent().hasExtra("orderInfo")) {
			currentType = FROM_TRAN;
			mOrderInfo = (OrderFreeInfo) getIntent().getSerializableExtra(
					"orderInfo");
			isFromUser = false;
		} else if (getIntent().hasExtra("free_translated")) {
			isFromUser = true;
			currentType = FROM_USER;
			mOrderId = getIntent().getStringExtra("free_translated");
			// Join count the caller already knows. getDataFromNet compares it with the server's
			// accepter count.
			mJionNum = getIntent().getIntExtra("jionNum", 0);
		} else if (getIntent().hasExtra("orderInfoFromMine")) {
			isFromUser = false;
			isGetAnswer = true;
			currentType = FROM_MINE;
			mMineOrderInfo = (FreeTransInnerInfo) getIntent()
					.getSerializableExtra("orderInfoFromMine");
		}
	}

	public boolean isFromUser;
	/**
	 * Once true, rows in the user and mine modes show the select button only on the chosen answer,
	 * disabled. Mine mode sets it true in init, so unselected rows hide the button from the start.
	 */
	public boolean isGetAnswer;// 翻译详情列表中的item是否有确定己选的顾问
	public static final int FROM_USER = 0;// 用户自己发布的免费消息
	public static final int FROM_TRAN = 1;// 翻译助手翻译列表接口
	public static final int FROM_MINE = 2;// 我所参与的免费翻译详情接口
	public int currentType = FROM_USER;
	public boolean isSelected;
	private UserInfoSever infoSever;
	private int mJionNum;

	@Override
	protected void initData() {
		// Runs from onCreate after initView. It builds the user service on the request queue from
		// the base activity.
		infoSever = new UserInfoSever(this,requestQueue);
		userInfo = getUserInfo();
	}

	private void getDataFromNet() {
		// orderId：当fromType为0时候传mOrderId , 1的时候传mOrderInfo.order_id
		// 2的时候传mMineOrderInfo.order_id
		RequestParams params = ApiRequest.getBaseRequestParams();
		if (currentType == FROM_USER) {
			params.addBodyParameter("orderId", mOrderId);
		} else if (currentType == FROM_TRAN) {
			params.addBodyParameter("orderId", mOrderInfo.order_id);
		} else if (currentType == FROM_MINE) {
			params.addBodyParameter("orderId", mMineOrderInfo.order_id);
		}
		// The response refills the accepter list every time. For the user and mine modes it also
		// fills the header from the server's copy of the order.
		ApiRequest.get().sendRequest("freeOrder/getAccepterUsers", params,
				FreeTransDetailInfo.class,
				new ApiRequest.ApiResult<FreeTransDetailInfo>() {

					@Override
					public void onResult(FreeTransDetailInfo res) {
						// A null response or null data leaves the list and header as they were.
						// The list then stays hidden if this is the first load.
						if (res == null || res.data == null) {
							return;
						}
						// Cleared before refilling, because onResume repeats this request and
						// entries would otherwise pile up.
						mAcceptersDatas.clear();
						isAcceptersEmpty = false;
						List<FreeTransDetailInfoInner.FreeTransAccepters> accepters = res.data.accepters;
						if (accepters != null) {
							mAcceptersDatas.addAll(accepters);
						}
						FreeTransDetailInfoInner.FreeTransOrderInfo order = res.data.order;
						
						// Example: the server returns zero accepters. One blank entry is added and
						// isAcceptersEmpty becomes true, so the adapter shows a single empty-state
						// row instead of an empty list.
						if(mAcceptersDatas.isEmpty()){
							mListView.setDividerHeight(1);
							// FreeTransAccepters is an inner class, so it needs an enclosing
							// FreeTransDetailInfoInner instance to be created.
							FreeTransDetailInfoInner.FreeTransAccepters accepter = new FreeTransDetailInfoInner().new FreeTransAccepters();
							mAcceptersDatas.add(accepter);
							isAcceptersEmpty = true;
						}

						// In the translation-list mode the header is not filled here; initNetData
						// has already filled it from the intent's order.
						if (order != null && (currentType == FROM_USER
								|| currentType == FROM_MINE)) {
							transVoiceUrl = order.translate_voice;// 获取直接回复的语音地址
							// An event is posted only when the status differs. Example: the intent
							// carried status 1 and the server returns 2, so an event with status 2
							// is posted.
							if (currentType == FROM_MINE
									&& (mMineOrderInfo.order_status != order.order_status)) {
								OnNotifyMyTransInfo notifyMyTransInfo = new OnNotifyMyTransInfo();
								notifyMyTransInfo.order_status = order.order_status;
								EventBus.getDefault().post(notifyMyTransInfo);
							} else if (currentType == FROM_USER) {
								// Example: jionNum extra 3 and 4 accepters returned, so an event
								// with joinNum 4 is posted. A null accepter list posts nothing.
								// The count does not include the placeholder, because it uses the
								// server list.
								if (accepters != null&& accepters.size() != mJionNum) {
									OnNotifyTranlateInfo onNotifyTranlateInfo = new OnNotifyTranlateInfo();
									onNotifyTranlateInfo.joinNum = accepters.size();
									EventBus.getDefault().post(onNotifyTranlateInfo);
								}
							}
							LanguageInfo from_lan = SystemConfigManager.get().getLanguageById(order.from_lang);
							LanguageInfo to_lan = SystemConfigManager.get().getLanguageById(order.to_lang);
							mTvFromLan.setText(from_lan.getName(config));
							mTvToLan.setText(to_lan.getName(config));

							if (!TextUtils.isEmpty(order.translate_img)) {
								// Width and height are the second and third underscore-separated
								// parts of the image name. Example: "a_640_480" gives 640/480 ≈
								// 1.33. Fewer parts or a non-numeric part throws, and the catch
								// falls back to a ratio of 1.
								String[] fileNames = order.translate_img.split("_");
								float ratio;
								try {
									int widht = Integer.valueOf(fileNames[1]);
									int height = Integer.valueOf(fileNames[2]);
									ratio = widht * 1.0f / height;
									ratioLayout.setPicRatio(ratio);
								} catch (Exception e) {
									ratioLayout.setPicRatio(1);
								}
								imgWrap.setVisibility(View.VISIBLE);
								// The description row is shown only when text came with the image.
								if (!TextUtils.isEmpty(order.translate_text)) {
									imgDesc.setText(order.translate_text);
									imgDesc.setVisibility(View.VISIBLE);
								} else {
									imgDesc.setVisibility(View.GONE);
								}
								content.setVisibility(View.GONE);
								ImageUtils.get().display(img,order.translate_img);
							} else if (!TextUtils.isEmpty(order.translate_voice)) {
								String url = order.translate_voice;
								String fileDuration = "0";
								try {
									if (url.contains("_")) {
										fileDuration = url.substring(url.lastIndexOf("_") + 1,url.lastIndexOf("."));
									}
								} catch (Exception e) {
									e.printStackTrace();
								}
								currentPlayingTime.setText(getString(R.string.free_record_time,currentPalyingDuratoin, fileDuration));
								// The listener is set before any playback so progress and
								// completion update this header.
								initPlayerListener(fileDuration);
								content.setVisibility(View.GONE);
								mHeaderView.findViewById(R.id.record_wrap).setVisibility(View.VISIBLE);
								// Taps on the voice row go to onClick, which calls playOrPause
								// with transVoiceUrl set above.
								mHeaderView.findViewById(R.id.record_wrap).setOnClickListener(FreeTransDetailActivity.this);
							} else {
								imgWrap.setVisibility(View.GONE);
								content.setVisibility(View.VISIBLE);
								content.setText(order.translate_text);
							}
							if (currentType == FROM_MINE) {
								ImageUtils.get().display(headIcon,mMineOrderInfo.userAvatar);
								name.setText(mMineOrderInfo.userName);
								// create_time is read as seconds and multiplied by 1000 to get
								// milliseconds, so it must be a numeric string.
								createTime.setText(DateUtils.c2bChatListGetDateByTimestamp(FreeTransDetailActivity.this,Long.parseLong(mMineOrderInfo.create_time) * 1000L));
								lang.setText(mMineOrderInfo.getLang());
							}
						}

						// Any entry with selected == 1 turns isGetAnswer on. Nothing here turns it
						// back off.
						for (int i = 0; i < mAcceptersDatas.size(); i++) {
							if (mAcceptersDatas.get(i).selected == 1) {
								isGetAnswer = true;
								break;
							}
						}
						// The list was hidden in initView and becomes visible only after a
						// non-null response.
						mListView.setVisibility(View.VISIBLE);
						mAdapter.notifyDataSetChanged();
					}
				});
	}

	@Override
	protected void initView() {
		// Views named on mHeaderView live in the list header. The others belong to the activity
		// layout.
		ratioLayout = (RatioLayout) mHeaderView
				.findViewById(R.id.crop_image_ratiolayout);
		mTvFromLan = (TextView) findViewById(R.id.lang_from);
		mTvToLan = (TextView) findViewById(R.id.lang_to);
		ivBack = (ImageView) findViewById(R.id.navi_back);
		submit = (TextView) findViewById(R.id.tv_free_trans_sub);
		mTransTitle = (TextView) findViewById(R.id.tv_free_trans_expert_title);
		mUserTitle = (LinearLayout) findViewById(R.id.ll_free_trans_user_title);
		mListView = (ListView) findViewById(R.id.free_trans_detail_listview);
		freeLogo = (TextView) mHeaderView.findViewById(R.id.free_trans_freelogo);
		img = (ImageView) mHeaderView.findViewById(R.id.img);
		content = (TextView) mHeaderView.findViewById(R.id.free_trans_content);
		transAnswer = (EditText) mHeaderView.findViewById(R.id.et_input_write_price_explain);
		currentPlayingTime = (TextView) mHeaderView.findViewById(R.id.record_time);
		mCancelOder = (TextView) findViewById(R.id.free_trans_detail_cancel);
		imgWrap = mHeaderView.findViewById(R.id.img_wrap);
		imgDesc = (TextView) mHeaderView.findViewById(R.id.img_description);

		if (currentType == FROM_TRAN) {
			// An order that is already taken hides the submit button. The header is filled at once
			// from the intent data, without waiting for the server.
			if (mOrderInfo.isReged()) {
				submit.setVisibility(View.GONE);
			}
			headIcon = (CircleImageView) mHeaderView.findViewById(R.id.head_icon);
			name = (TextView) mHeaderView.findViewById(R.id.name);
			createTime = (TextView) mHeaderView.findViewById(R.id.time);
			lang = (TextView) mHeaderView.findViewById(R.id.lang);
			mTransTitle.setVisibility(View.VISIBLE);
			mUserTitle.setVisibility(View.GONE);
			freeLogo.setVisibility(View.GONE);
			mTransTitle.setText(getString(R.string.free_trans_detail_title,
					mOrderInfo.name));
			mHeaderView.findViewById(R.id.info_wrap).setVisibility(View.VISIBLE);
			initNetData();
		} else if (currentType == FROM_USER) {
			// The cancel button appears only when the caller did not pass "isFinish".
			if (!getIntent().hasExtra("isFinish")) {
				mCancelOder.setVisibility(View.VISIBLE);
			}

			freeLogo.setVisibility(View.VISIBLE);
			submit.setVisibility(View.GONE);
			mHeaderView.findViewById(R.id.info_wrap).setVisibility(View.GONE);
		} else if (currentType == FROM_MINE) {
			submit.setVisibility(View.GONE);
			headIcon = (CircleImageView) mHeaderView.findViewById(R.id.head_icon);
			name = (TextView) mHeaderView.findViewById(R.id.name);
			createTime = (TextView) mHeaderView.findViewById(R.id.time);
			lang = (TextView) mHeaderView.findViewById(R.id.lang);
			mTransTitle.setVisibility(View.VISIBLE);
			mUserTitle.setVisibility(View.GONE);
			freeLogo.setVisibility(View.GONE);
			mTransTitle.setText(getString(R.string.free_trans_detail_title,mMineOrderInfo.userName));
			mHeaderView.findViewById(R.id.info_wrap).setVisibility(View.VISIBLE);
		}

		// The header is added before the adapter is set, as older platform versions require.
		mListView.addHeaderView(mHeaderView);
		mAdapter = new FreeTransAdapter(mListView, mAcceptersDatas);
		mListView.setAdapter(mAdapter);
		mListView.setVisibility(View.GONE);
	}

	/**
	 * 取消翻译消息（用户自己的）
	 */
	private void initEvent() {
		ivBack.setOnClickListener(this);
		submit.setOnClickListener(this);
		// Only the poster's own order gets a cancel handler. The confirm dialog is rebuilt on
		// every tap.
		if (currentType == FROM_USER) {
			mCancelOder.setOnClickListener(new OnClickListener() {
				private CommomDialog commomDialog;
				@Override
				public void onClick(View v) {
					initDialog();
					commomDialog.show();
				}

				private void delteItem() {
					cancelOrder();
				}

				private void initDialog() {
					commomDialog = new CommomDialog(FreeTransDetailActivity.this,
							new OnDialogClickListener() {

								@Override
								public void OnSure() {
									// Confirming runs cancelOrder. Dismissing does nothing.
									delteItem();
								}

								@Override
								public void OnCancel() {

								}
							});
					commomDialog.setCenterContent(getString(R.string.free_trans_cancel));
				}
			});
		}
	}

	/**
	 * Sends mOrderId, which only the user mode sets. A message of "0" counts as success: it shows
	 * a toast, posts a delete event, and closes the screen. A null result or any other message
	 * shows the failure toast and keeps the screen open.
	 */
	protected void cancelOrder() {
		RequestParams p = ApiRequest.getBaseRequestParams();
		p.addBodyParameter("orderId", mOrderId);
		ApiRequest.get().sendRequest("FreeOrder/cancleOrder", p,
				CommonResultRes.class,
				new ApiRequest.ApiResult<CommonResultRes>() {
					@Override
					public void onResult(CommonResultRes orderRes) {
						if (orderRes != null && "0".equals(orderRes.getMsg())) {
							ToastHelper.showMessage(R.string.order_cancel);
							EventBus.getDefault().post(new OnDeleteFreeOrder());
							finish();
						} else {
							ToastHelper
									.showMessage(R.string.free_trans_cancel_failed);
						}
					}
				});
	}

	@Override
	protected void getHttpRequestRes(HttpResultMessage<T> message) {

	}

	/**
	 * Fills the header from the order passed by the translation list. It also sets transVoiceUrl,
	 * so playOrPause works in this mode without the server call. The duration parsing follows the
	 * same rules as in getDataFromNet.
	 */
	private void initNetData() {
		if (mOrderInfo != null && currentType == FROM_TRAN) {
			//头像
			ImageUtils.get().display(headIcon, mOrderInfo.userAvatar);
			if (!TextUtils.isEmpty(mOrderInfo.translate_img)) {
				imgWrap.setVisibility(View.VISIBLE);
				content.setVisibility(View.GONE);
				if (!TextUtils.isEmpty(mOrderInfo.translate_text)) {
					imgDesc.setText(mOrderInfo.translate_text);
					imgDesc.setVisibility(View.VISIBLE);
				} else {
					imgDesc.setVisibility(View.GONE);
				}
				ImageUtils.get().display(img, mOrderInfo.translate_img);
			} else if (!TextUtils.isEmpty(mOrderInfo.translate_voice)) {
				String url = mOrderInfo.translate_voice;
				transVoiceUrl = url;
				String fileDuration = "0";
				try {
					if (url.contains("_")) {
						fileDuration = url.substring(url.lastIndexOf("_") + 1,url.lastIndexOf("."));
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				currentPlayingTime.setText(getString(R.string.free_record_time,currentPalyingDuratoin, fileDuration));
				initPlayerListener(fileDuration);
				content.setVisibility(View.GONE);
				mHeaderView.findViewById(R.id.record_wrap).setVisibility(View.VISIBLE);
				mHeaderView.findViewById(R.id.record_wrap).setOnClickListener(this);
			} else {
				imgWrap.setVisibility(View.GONE);
				content.setVisibility(View.VISIBLE);
				content.setText(mOrderInfo.translate_text);
			}
			name.setText(mOrderInfo.name);
			createTime.setText(mOrderInfo.getCreateTime());
			lang.setText(mOrderInfo.getLang());
		}
	}

	@Override
	protected void getHttpRequestError(HttpResultMessage<T> message) {

	}

	@Override
	public void onClick(View v) {
		// Submit opens the answer screen with the same order object from the intent.
		if (v.getId() == R.id.tv_free_trans_sub) {
			Intent i = new Intent(this, GoToFreeActivity.class);
			i.putExtra("orderInfo", mOrderInfo);
			startActivity(i);
		} else if(v.getId() == R.id.navi_back){
			finish();
		} else if(v.getId() == R.id.record_wrap){
			playOrPause();
		}
	}

	private void playOrPause() {
		String url = transVoiceUrl;
		// The cache name keeps the slash from the URL. Example: ".../x/v_12.amr" maps to the cache
		// directory path plus "/v_12.amr".
		final String fileName = url.substring(url.lastIndexOf("/"));
		final String filePath = getCacheDir().getPath() + fileName;
		Logg.e("filePath: " + filePath);
		final File file = new File(filePath);
		// Only a missing cache file triggers a download into "<path>.tmp", which is renamed to the
		// cache file and played when the download succeeds; taps while it runs do nothing. Once the
		// file exists, taps toggle between stopping and resuming.
		if (!file.exists()) {
			if (isVoiceDownloading) {
				return;
			}
			isVoiceDownloading = true;
			final File tempFile = new File(filePath + ".tmp");
			try {
				// A failure to create the temp file is only logged, and the download is still
				// started.
				tempFile.createNewFile();
			} catch (IOException e) {
				e.printStackTrace();
			}
			DownloadManager.get().download(url, tempFile,
					new DownloadManager.DownloadCallBack() {
						@Override
						public void onSuccess(File downloaded) {
							Logg.e("下载成功...");
							isVoiceDownloading = false;
							// If the rename fails, the temp file is deleted and nothing plays. The
							// cache file is still missing, so the next tap downloads again.
							if (!tempFile.renameTo(file)) {
								tempFile.delete();
								return;
							}
							AudioPlayerManager.get().setDataSource(file.getPath());
							AudioPlayerManager.get().start(AudioManager.STREAM_MUSIC);
						}

						@Override
						public void onLoading(int progress) {
							Logg.e("下载中..." + progress);
						}

						@Override
						public void onFailed() {
							Logg.e("下载失败...");
							isVoiceDownloading = false;
							tempFile.delete();
						}
					});
		} else {
			if (AudioPlayerManager.get().isPlaying()) {
				// The position is saved before stopping, so the next tap resumes from it through
				// seekTo.
				currentPalyingDuratoin = AudioPlayerManager.get().getCurrentPosition();
				AudioPlayerManager.get().stop();
			} else {
				// The data source is set again on each start, after a stop.
				AudioPlayerManager.get().setDataSource(file.getPath());
				AudioPlayerManager.get().start(AudioManager.STREAM_MUSIC);
				if (currentPalyingDuratoin != 0) {
					AudioPlayerManager.get().seekTo((int) currentPalyingDuratoin);
				}
			}
		}
	}

	/**
	 * Every row gets the same kind of holder, chosen by isAcceptersEmpty at the moment each holder
	 * is created.
	 */
	private class FreeTransAdapter extends SuperBaseAdapter<FreeTransDetailInfoInner.FreeTransAccepters> {

		public FreeTransAdapter(AbsListView absListView,
				List<FreeTransDetailInfoInner.FreeTransAccepters> datas) {
			super(absListView, datas);
		}

		@Override
		public BaseHolder<FreeTransDetailInfoInner.FreeTransAccepters> getSpecialHolder(int position) {
			BaseHolder holder;
			if(isAcceptersEmpty){
				holder = new FreeTransEmptyHolder();
				((FreeTransEmptyHolder)holder).setIsFromUser(isFromUser);
			}else{
				holder = new FreeTransDetailHolder();
			}
			return holder;
		}
	}

	/**
	 * Holds one accepter row. mPosition comes from the base adapter and is used to read the entry
	 * from mAcceptersDatas.
	 */
	private class FreeTransDetailHolder extends BaseHolder<FreeTransDetailInfoInner.FreeTransAccepters> {

		private TextView mContent;
		private TextView mGetAnswer;
		private TextView mName;
		private TextView mTime;
		private ImageView mSex;
		private MyRatingBar mRatingbar;
		private CircleImageView mIcon;
		private int mPosition;

		@Override
		public void setPosition(int position) {
			this.mPosition = position;
		}

		@Override
		public View initHolderView() {
			View rootView = View.inflate(MyApplication.getContext(),R.layout.item_free_trans_detail, null);
			mContent = (TextView) rootView.findViewById(R.id.tv_free_detail_item_content);
			mGetAnswer = (TextView) rootView.findViewById(R.id.tv_free_detail_item_get);
			mName = (TextView) rootView.findViewById(R.id.tv_free_detail_item_name);
			mTime = (TextView) rootView.findViewById(R.id.tv_free_detail_item_time);
			mSex = (ImageView) rootView.findViewById(R.id.iv_free_detail_item_sex);
			mRatingbar = (MyRatingBar) rootView.findViewById(R.id.mrb_free_detail_item_ratingbar);
			mIcon = (CircleImageView) rootView.findViewById(R.id.civ_free_detail_item_icon);
			return rootView;
		}

		@Override
		public void refreshData(FreeTransDetailInfoInner.FreeTransAccepters data) {
			final FreeTransDetailInfoInner.FreeTransAccepters freeInfo = mAcceptersDatas.get(mPosition);
			if (currentType == FROM_USER || currentType == FROM_MINE) {
				if(isGetAnswer){
					// Unselected rows hide the button once an answer is chosen. The chosen row
					// shows it disabled with the "got the answer" text.
					mGetAnswer.setVisibility(freeInfo.selected == 0 ? View.GONE : View.VISIBLE);
					if (freeInfo.selected == 1) {
						// 标识已查看
						mGetAnswer.setEnabled(false);
						mGetAnswer.setText(R.string.had_get_the_answer);
					}
				}
			} else if (currentType == FROM_TRAN) {
				mGetAnswer.setVisibility(View.GONE);
			}
			mContent.setText(freeInfo.replay_text);
			mName.setText(freeInfo.name);
			// accept_time is read as seconds and multiplied by 1000, so it must be a numeric
			// string.
			mTime.setText(DateUtils.c2bChatListGetDateByTimestamp(MyApplication.getContext(), Long.parseLong(data.accept_time) * 1000L));
			// A sex of "1" shows the boy icon. Any other value, including null, shows the girl
			// icon.
			mSex.setImageResource("1".equals(freeInfo.sex) ? R.drawable.sex_boy : R.drawable.sex_girl);

			ImageUtils.get().display(mIcon, freeInfo.avatar);
			// Math.rint rounds half to even, so 3.5 stars shows as 4 and 2.5 shows as 2.
			mRatingbar.setRating((int) Math.rint(freeInfo.stars));

			// The listener is set again on each refresh, so a reused row view acts on its current
			// entry.
			mGetAnswer.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					submitAnswer(freeInfo);
				}
			});
		}

		/**
		 * 选定回答者 提交接口
		 */
		protected void submitAnswer(final FreeTransDetailInfoInner.FreeTransAccepters freeInfo) {
			// On success the entry is marked selected, isGetAnswer is set, and cancelling is
			// hidden. The full list is then refreshed so every row hides its button except the
			// chosen one.
			RequestParams params = ApiRequest.getBaseRequestParams();
			params.addBodyParameter("acceptUser", freeInfo.accept_user);
			params.addBodyParameter("orderId", freeInfo.order_id);
			ApiRequest.get().sendRequest("freeOrder/selectAcceptUser", params,CommonResultRes.class,
					new ApiRequest.ApiResult<CommonResultRes>() {

						@Override
						public void onResult(CommonResultRes res) {
							if (res != null&& "0".equals(res.getMsg())) {
								ToastHelper.showMessage(R.string.free_trans_getanswer_success);
								// 标识已查看
								freeInfo.selected = 1;
								isGetAnswer = true;
								mCancelOder.setVisibility(View.GONE);
								mGetAnswer.setEnabled(false);
								mAdapter.notifyDataSetChanged();
							} else {
								ToastHelper.showMessage(R.string.free_trans_getanswer_fail);
							}
						}
					});
		}
	}

	/**
	 * Replaces the listener on the shared player. play_icon's selected state follows preparing,
	 * finishing and interruption. Completion clears the saved position and resets the time text.
	 * onPlaying shows time / 1000 against the parsed duration.
	 */
	private void initPlayerListener(final String fileDuration) {
		AudioPlayerManager.get().setOnPlayListener(new OnPlayListener() {
			@Override
			public void onPrepared() {
				Logg.e("onPrepared()...");
				mHeaderView.findViewById(R.id.play_icon).setSelected(true);
			}

			@Override
			public void onCompletion() {
				Logg.e("onCompletion()...");
				mHeaderView.findViewById(R.id.play_icon).setSelected(false);
				currentPalyingDuratoin = 0L;
				currentPlayingTime.setText(getString(R.string.free_record_time,currentPalyingDuratoin, fileDuration));
			}

			@Override
			public void onInterrupt() {
				Logg.e("onInterrupt()...");
				mHeaderView.findViewById(R.id.play_icon).setSelected(false);
			}

			@Override
			public void onError(String error) {
				Logg.e("onError()...:" + error);
			}

			@Override
			public void onPlaying(long time) {
				currentPlayingTime.setText(getString(R.string.free_record_time, time / 1000,fileDuration));
			}

		});
	}

	@Override
	protected void onResume() {
		// Fetches on every resume, including the return from the answer screen, so joins, status
		// and selection stay current.
		getDataFromNet();
		super.onResume();
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Leaving the screen stops playback and clears the saved position, so the voice answer
		// plays from the start after returning.
		AudioPlayerManager.get().stop();
		currentPalyingDuratoin = 0L;
	}
	
	/**
	 * Main-thread event handler: once a reply has been sent for this order, the submit button is
	 * hidden. The null check covers an event that arrives before initView.
	 */
	public void onEventMainThread(OnFreeReplayed message){
		if(submit != null){
			submit.setVisibility(View.GONE);
		}
	}
}
