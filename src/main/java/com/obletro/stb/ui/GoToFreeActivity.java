/*
 * Shows one free translation order passed in the "orderInfo" intent extra, lets the current user
 * reply to it or edit that reply, and lists the replies fetched from the server beneath it.
 * onCreate must run initView before initData and initEvent, because those fill and wire the header
 * views that initView inflates and adds to the ListView. The header shows the order as an image, a
 * voice clip or text. Voice is downloaded once into the cache directory and played through the
 * shared AudioPlayerManager. Each fetch rebuilds mAcceptersDatas with the user's own reply first,
 * and the adapter and holders read that list together with the flags isAcceptersDatasEmpty,
 * isNeedUpdate and clickIndex.
 */
package com.obletro.stb.ui;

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
import android.widget.ScrollView;
import android.widget.TextView;

import com.renmenex.ycommon.net.entity.HttpResultMessage;
import com.netease.nimlib.sdk.media.player.OnPlayListener;
import com.obletro.stb.MyApplication;
import com.obletro.stb.R;
import com.obletro.stb.base.BaseHolder;
import com.obletro.stb.base.SuperBaseAdapter;
import com.obletro.stb.entity.FreeTransDetailInfo;
import com.obletro.stb.entity.OrderFreeInfo;
import com.obletro.stb.entity.UserInfo;
import com.obletro.stb.entity.result.CommonResultRes;
import com.obletro.stb.entity.result.FreeTransDetailInfoInner;
import com.obletro.stb.entity.result.FreeTransDetailInfoInner.FreeTransAccepters;
import com.obletro.stb.entity.result.FreeTransDetailInfoInner.FreeTransOrderInfo;
import com.obletro.stb.manager.AudioPlayerManager;
import com.obletro.stb.utils.ApiRequest;
import com.obletro.stb.utils.ApiRequest.ApiResult;
import com.obletro.stb.utils.DateUtils;
import com.obletro.stb.utils.DownloadManager;
import com.obletro.stb.utils.DownloadManager.DownloadCallBack;
import com.obletro.stb.utils.ImageUtils;
import com.obletro.stb.utils.Logg;
import com.obletro.stb.utils.RequestParams;
import com.obletro.stb.utils.ToastHelper;
import com.obletro.stb.view.CircleImageView;
import com.obletro.stb.view.HeadNavigation;
import com.obletro.stb.view.MyRatingBar;
import com.obletro.stb.view.RatioLayout;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * 去免费翻译所有人报价
 */
public class GoToFreeActivity<T> extends BaseActivity<T> {

	private HeadNavigation head;
	private View mHeaderView;
	private CircleImageView headIcon;
	private TextView name, createTime,lang, content, submit,imgDesc,currentPlayingTime;
	private EditText transAnswer;
	private ImageView img;
	private View imgWrap;
	private OrderFreeInfo mOrderInfo;
	private LinearLayout sendWrap;
	private ListView mListView;
	/**
	 * The same list object is handed to each new adapter, and holders index into it by row
	 * position.
	 */
	private ArrayList<FreeTransAccepters> mAcceptersDatas = new ArrayList<>();			//报价列表
	/**
	 * True when a fetch left mAcceptersDatas empty. The list then holds a single blank entry, and
	 * the adapter switches to the empty-row layout.
	 */
	private boolean isAcceptersDatasEmpty;
	protected boolean isGetAnswer;
	private static final String TAG = "GoToFreeActivity";
	private UserInfo mUserInfo;
	private TextView accept;
	private RatioLayout ratioLayout;
	/**
	 * Odd counts show the reply box and even counts hide it. Reset to 0 after a successful submit,
	 * so the next tap shows it again.
	 */
	private int clickIndex;//修改按钮点击次数
	/**
	 * Set by any tap on the edit icon and never cleared here; while true, submit posts to
	 * editReplay instead of replayOrder.
	 */
	private boolean isNeedUpdate;
	private ScrollView emptyView;
	/**
	 * Saved when a tap stops playback and used to seek when it restarts; zero means start from the
	 * beginning.
	 */
	private long currentPalyingDuratoin = 0;//当前播放语音的进度
	private boolean isVoiceDownloading;//语音下载中，不重复下载
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_goto_free);
		initView();
		initData();
		initEvent();
	}

	@Override
	protected void initView() {
		head = (HeadNavigation) findViewById(R.id.head_goto_free);
		head.getCenterText().setText(getResources().getString(R.string.go_free_trans));
		head.getBackImg().setImageResource(R.drawable.back_white);
		// 头部信息
		mHeaderView = View.inflate(this, R.layout.header_free_goto, null);
		ratioLayout = (RatioLayout) mHeaderView.findViewById(R.id.free_image_ratiolayout);
		sendWrap = (LinearLayout) mHeaderView.findViewById(R.id.free_goto_send_wrap);
		headIcon =  (CircleImageView) mHeaderView.findViewById(R.id.head_icon);
		img = (ImageView) mHeaderView.findViewById(R.id.iv_free_trans_img);
		name =  (TextView) mHeaderView.findViewById(R.id.name);
		submit =  (TextView) mHeaderView.findViewById(R.id.tv_free_trans_sub);
		createTime =  (TextView) mHeaderView.findViewById(R.id.time);
		lang =  (TextView) mHeaderView.findViewById(R.id.lang);
		content =  (TextView) mHeaderView.findViewById(R.id.content);
		transAnswer = (EditText) mHeaderView.findViewById(R.id.et_input_write_price_explain);
		currentPlayingTime  =  (TextView) mHeaderView.findViewById(R.id.record_time);
		imgWrap = mHeaderView.findViewById(R.id.img_wrap);
		imgDesc = (TextView) mHeaderView.findViewById(R.id.img_description);

		mListView = (ListView) findViewById(R.id.free_trans_detail_listview);
		// The header is inflated without a parent and added as a ListView header, so it scrolls
		// together with the reply rows.
		mListView.addHeaderView(mHeaderView);
	}

	@Override
	protected void initData() {
		mUserInfo = getUserInfo();
		// isReged decides whether the reply box starts hidden; the edit icon in the list can show
		// it again.
		mOrderInfo = (OrderFreeInfo) getIntent().getSerializableExtra("orderInfo");
		if(mOrderInfo.isReged()){
			//已存在订单直接隐藏发布区
			sendWrap.setVisibility(View.GONE);
		}
		// Header content comes from the intent alone, so it is drawn before the network fetch
		// returns.
		initHeaderData();
		getDataFromNet();
	}

	private void initHeaderData() {
		//原订单信息
		if(null != mOrderInfo){
			ImageUtils.get().display(headIcon,mOrderInfo.userAvatar,R.drawable.icon_user_defualt);
			Logg.d(TAG, "mOrderInfo.translate_img===" + mOrderInfo.translate_img);
			if(!TextUtils.isEmpty(mOrderInfo.translate_img)){
				imgWrap.setVisibility(View.VISIBLE);
				if(!TextUtils.isEmpty(mOrderInfo.translate_text)){
					imgDesc.setText(mOrderInfo.translate_text);
					imgDesc.setVisibility(View.VISIBLE);
				} else{
					imgDesc.setVisibility(View.GONE);
				}
				content.setVisibility(View.GONE);
				//根据网络图片宽高动态设置高度
				String imgName = mOrderInfo.translate_img;
				// Width and height are read from the second and third underscore-separated parts
				// of the image URL. For example, "x_640_480_y.jpg" gives 640 / 480 = 1.33.
				String[] split = imgName.split("_");
				try {
					//保证不强转失败导致崩溃
					int imgW = Integer.valueOf(split[1]);
					int imgH = Integer.valueOf(split[2]);
					float ratio = imgW * 1.0f / imgH;
					ratioLayout.setPicRatio(ratio);
				}catch (Exception e){
					// Fewer than three parts, or a non-numeric part, lands here. For example,
					// "x_640_480.jpg" makes the third part "480.jpg", which fails to parse, so the
					// ratio falls back to 1.0.
					ratioLayout.setPicRatio(1.0f);
				}
				ImageUtils.get().display(img,mOrderInfo.translate_img);
			}else if(!TextUtils.isEmpty(mOrderInfo.translate_voice)){
				mHeaderView.findViewById(R.id.record_wrap).setVisibility(View.VISIBLE);
				imgWrap.setVisibility(View.GONE);
				content.setVisibility(View.GONE);
				//语音翻译网络请求文件,播放
				String url = mOrderInfo.translate_voice;
				String recordTime = "0";
				try {
					if(url.contains("_")){
						// The duration text is whatever lies between the last underscore and the
						// last dot, so ".../v_12.amr" gives "12". With no dot after the
						// underscore, substring throws, and the catch leaves "0".
						recordTime = url.substring(url.lastIndexOf("_") + 1,url.lastIndexOf("."));
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				// Shows 0 elapsed against the parsed total, then registers the player listener
				// before any playback so progress and completion updates reach this header.
				currentPlayingTime.setText(getString(R.string.free_record_time,"0",recordTime));
				//初始化监听
				initPlayerListener(recordTime);
				mHeaderView.findViewById(R.id.record_wrap).setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						playOrPause();
					}
				});
			}else{
				imgWrap.setVisibility(View.GONE);
				content.setVisibility(View.VISIBLE);
				content.setText(mOrderInfo.translate_text);
			}
			name.setText(mOrderInfo.userName);
			// create_time is in seconds and is scaled to milliseconds before formatting.
			createTime.setText(DateUtils.c2bChatListGetDateByTimestamp(MyApplication.getContext(), Long.parseLong(mOrderInfo.create_time)*1000));
			lang.setText(mOrderInfo.getLang());
		}
	}


	/**
	 * Works as a three-way toggle. If the cached file is missing it downloads and then plays. If
	 * audio is playing it stops and remembers the position. Otherwise it plays from the start or
	 * from the remembered position.
	 */
	private void playOrPause() {
		//此处应该判断是否播放完毕
		String url = mOrderInfo.translate_voice;
		// fileName keeps its leading slash, so appending it to the cache path gives a path such as
		// <cache>/v_12.amr.
		String fileName = url.substring(url.lastIndexOf("/"));
		//缓存目录，无需动态申请读写权限
		String filePath = getCacheDir().getPath() + fileName;
		Logg.e("filePath: " + filePath);
		final File file = new File(filePath);
		//文件不存在需要下载
		if(!file.exists()) {
			// Repeated taps during a download return here instead of starting a second download of
			// the same file.
			if (isVoiceDownloading) {
				return;
			}
			isVoiceDownloading = true;
			// Downloading into a separate file means the real cache path only exists once a
			// download completes, so the exists() check above never treats a partial file as
			// cached.
			final File tempFile = new File(filePath + ".tmp");
			try {
				// The download writes into "<path>.tmp", which is renamed to the cache file once it
				// completes.
				tempFile.createNewFile();
			} catch (IOException e) {
				e.printStackTrace();
			}
			DownloadManager.get().download(url, tempFile, new DownloadCallBack() {

				@Override
				public void onSuccess(File data) {
					Logg.e("下载成功...");
					isVoiceDownloading = false;
					// If the rename fails, the temp file is dropped and nothing plays; the next
					// tap finds no cache file and downloads again.
					if (!data.renameTo(file)) {
						data.delete();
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
		}else if(AudioPlayerManager.get().isPlaying()){
			// The position is saved before stopping so the next tap can seek back to it.
			currentPalyingDuratoin = AudioPlayerManager.get().getCurrentPosition();
			AudioPlayerManager.get().stop();
		}else{
			AudioPlayerManager.get().setDataSource(file.getPath());
			AudioPlayerManager.get().start(AudioManager.STREAM_MUSIC);
			// Zero means a fresh start, so no seek is needed.
			if(currentPalyingDuratoin!=0){
				AudioPlayerManager.get().seekTo((int) currentPalyingDuratoin);
			}
		}

	}

	/**
	 * recordTime is the duration text parsed from the URL and is shown as the fixed total in every
	 * progress update.
	 */
	private void initPlayerListener(final String recordTime) {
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
				// Clearing the saved position on completion makes the next play start from the
				// beginning.
				currentPalyingDuratoin = 0;
				currentPlayingTime.setText(getString(R.string.free_record_time,currentPalyingDuratoin,recordTime));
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
			public void onPlaying(long curPosition) {
				// curPosition is divided by 1000 for display, so 7300 shows as 7.
				currentPlayingTime.setText(getString(R.string.free_record_time,curPosition/1000,recordTime));
			}
		});
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Stopping and clearing the position here means that coming back to the screen replays the
		// voice from the start.
		AudioPlayerManager.get().stop();
		currentPalyingDuratoin = 0;
	}


	private void initEvent() {
		head.getBackImg().setOnClickListener(new OnClickListener() {	//回到免费翻译界面
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		
		//提交免费翻译信息
		submit.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				String answer = transAnswer.getText().toString().trim();
				if(TextUtils.isEmpty(answer)){
					ToastHelper.showMessage(R.string.free_trans_answer_empty);
				}else{
					RequestParams p = ApiRequest.getBaseRequestParams();
					p.addBodyParameter("orderId",mOrderInfo.order_id);
					p.addBodyParameter("replayText",answer);
					// isNeedUpdate picks editReplay instead of this default.
					String url = "freeOrder/replayOrder";
					if(isNeedUpdate){
						url= "freeOrder/editReplay";
					}
					ApiRequest.get().sendRequest(url, p, CommonResultRes.class, new ApiResult<CommonResultRes>() {

						@Override
						public void onResult(CommonResultRes res) {
							// Only msg "0" counts as success. The box is then hidden, clickIndex
							// is reset so one tap on the edit icon reopens it, the local order's
							// isReg is set to "1", and the list is fetched again.
							if(null != res && "0".equals(res.getMsg())){
								ToastHelper.showMessage(R.string.free_order_replay_success);
								//隐藏回复框
								sendWrap.setVisibility(View.GONE);
								clickIndex = 0;
								mOrderInfo.isReg = "1";
								getDataFromNet();
							}else{
								ToastHelper.showMessage(R.string.free_order_replay_failed);
							}
						}
					});
				}
			}
		});
	}

	private void getDataFromNet() {
		RequestParams params = ApiRequest.getBaseRequestParams();
		params.addBodyParameter("orderId", mOrderInfo.order_id);
		ApiRequest.get().sendRequest("freeOrder/getAccepterUsers", params, FreeTransDetailInfo.class, new ApiResult<FreeTransDetailInfo>() {
			@Override
			public void onResult(FreeTransDetailInfo result) {
				// A null result or null data leaves the current list and adapter as they are.
				if (result != null && result.data != null) {
					mAcceptersDatas.clear();
					//处理结果
					List<FreeTransAccepters> accepters = result.data.accepters;
					FreeTransAccepters myFreeTrans = null;
					Logg.d(TAG, "mUserInfo==" + mUserInfo.getUid() + "mUserInfoOther==" + mUserInfo.getUid());
					//提取出自己的报价放到第一项
					for (int i = 0; i < accepters.size(); i++) {
						// Own replies are pulled out while the others are copied in order; i--
						// keeps the index on the element that slid into the removed slot. For [A,
						// me, B] this gives [A, B], then [me, A, B] after the insert below. If
						// several entries match, only the last one is kept.
						if(null != mUserInfo && accepters.get(i).accept_user.equals(mUserInfo.getUid())){
							myFreeTrans = accepters.get(i);
							accepters.remove(i);
							i--;
						}else{
							mAcceptersDatas.add(accepters.get(i));
						}
					}
					if(null != myFreeTrans){
						mAcceptersDatas.add(0,myFreeTrans);
					}
					FreeTransOrderInfo order = result.data.order;
					//接收报价信息列表
					if(mAcceptersDatas.isEmpty()){
						// An empty list gets one blank entry so the ListView draws a single
						// placeholder row, and the flag tells the adapter to use the empty layout
						// for it.
						FreeTransDetailInfoInner in = new FreeTransDetailInfoInner();
						mAcceptersDatas.add(in.new FreeTransAccepters());
						isAcceptersDatasEmpty = true;
					}else{
						isAcceptersDatasEmpty = false;
					}

					// A fresh adapter is set on each fetch rather than notifying the previous one.
					mListView.setAdapter(new FreeTransAdapter(mListView, mAcceptersDatas));
				}
			}
		});
	}

	@Override
	protected void getHttpRequestRes(HttpResultMessage<T> httpResultMessage) {
		
	}
	
	@Override
	protected void getHttpRequestError(HttpResultMessage<T> httpResultMessage) {
		
	}

	
	/**
	 * 免费翻译适配器
	 */
	@SuppressWarnings("rawtypes")
	private class FreeTransAdapter extends SuperBaseAdapter<FreeTransAccepters> {

		public FreeTransAdapter(AbsListView absListView, List<FreeTransAccepters> datas) {
			super(absListView, datas);
		}

		@Override
		public BaseHolder<FreeTransAccepters> getSpecialHolder(int position) {
			// The choice rests on the activity-wide flag, not on the row data, so within one fetch
			// every row uses the same holder type.
			if(isAcceptersDatasEmpty){
				return new BaseHolder<FreeTransDetailInfoInner.FreeTransAccepters>() {

					@Override
					public View initHolderView() {
						View inflate = View.inflate(GoToFreeActivity.this, R.layout.item_goto_free_empty, null);
						return inflate;
					}

					@Override
					public void refreshData(FreeTransAccepters data) {

					}
				};
			}else{
				return new FreeTransDetailHolder();
			}
		}
	}
	
	/**
	 * 免费翻译详细数据适配器
	 */
	private class FreeTransDetailHolder extends BaseHolder<FreeTransDetailInfoInner.FreeTransAccepters> {
		private TextView mContent,mGetAnswer,mName,mTime;
		private CircleImageView mIcon;
		private ImageView mSex,mUpdate;
		private MyRatingBar mRatingbar;
		private int mPosition;
		@Override
		public void setPosition(int position) {
			mPosition = position;
		}
		
		@Override
		public View initHolderView() {
			View view = View.inflate(MyApplication.getContext(), R.layout.item_free_trans_detail, null);
			mContent = (TextView) view.findViewById(R.id.tv_free_detail_item_content);
			mGetAnswer = (TextView) view.findViewById(R.id.tv_free_detail_item_get);
			mName = (TextView) view.findViewById(R.id.tv_free_detail_item_name);
			mTime = (TextView) view.findViewById(R.id.tv_free_detail_item_time);
			mSex = (ImageView) view.findViewById(R.id.iv_free_detail_item_sex);
			mRatingbar = (MyRatingBar) view.findViewById(R.id.mrb_free_detail_item_ratingbar);
			mIcon = (CircleImageView) view.findViewById(R.id.civ_free_detail_item_icon);
			mUpdate = (ImageView) view.findViewById(R.id.iv_free_detail_item_update);
			return view;
		}

		@Override
		public void refreshData(FreeTransAccepters data) {
			// Reads the entry at mPosition rather than the data argument, so it relies on
			// setPosition having been called for this row first. Only accept_time below comes from
			// data.
			final FreeTransAccepters freeInfo = mAcceptersDatas.get(mPosition);
			// The edit icon shows only on the current user's own reply, and only when the order is
			// marked as replied.
			if(null != mUserInfo  && null != freeInfo.accept_user && freeInfo.accept_user.equals(mUserInfo.getUid())
					&&mOrderInfo.isReged()){
				//自己的报价才可以修改
				mUpdate.setVisibility(View.VISIBLE);
				mUpdate.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						isNeedUpdate = true;
						clickIndex ++;
						// Toggles the reply box: the first tap (1) shows it, the second (2) hides
						// it, and the third shows it again.
						if(clickIndex % 2 ==0 ){
							//偶数不显示
							sendWrap.setVisibility(View.GONE);
						}else{
							sendWrap.setVisibility(View.VISIBLE);
						}
					}
				});
			}else{
				mUpdate.setVisibility(View.GONE);
			}
			// The get-answer view is hidden on every row. Below, accept_time is seconds scaled to
			// milliseconds, and exactly "1" picks the male icon while any other value, null
			// included, picks the female one. Math.rint rounds halves to even before the int cast,
			// so 3.5 stars shows as 4 and 2.5 as 2.
			mGetAnswer.setVisibility(View.GONE);
			//内容
			mContent.setText(freeInfo.replay_text);
			//姓名
			mName.setText(freeInfo.name);
			//翻译时间
			mTime.setText(DateUtils.c2bChatListGetDateByTimestamp(MyApplication.getContext(),Long.parseLong(data.accept_time)*1000));
			//性别
			mSex.setImageResource("1".equals(freeInfo.sex)?R.drawable.male_icon:R.drawable.female_icon);
			//头像
			ImageUtils.get().display(mIcon,freeInfo.avatar,R.drawable.icon_user_defualt);
			//星级
			mRatingbar.setRating((int) Math.rint(freeInfo.stars));
		}
	}

}
