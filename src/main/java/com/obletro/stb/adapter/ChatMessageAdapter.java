/*
 * Binds voice chat messages to list rows, showing the user's own recordings on the right and other
 * messages on the left, with time separators, unread markers and a completion summary on the last
 * row. While binding an own message that is not yet uploaded, convert calls uploadRecorder, or
 * getWeichatToken first. A successful upload leads to sendChatRelativeOrder, which marks the
 * message uploaded and saves it through dbHelper. Tapping a bubble plays the local file through
 * Media, or downloads it first with the cached chatTokenInfo, refreshing the token when its
 * timeout plus five minutes has passed. Network handles are kept in lists so onDeAttach can cancel
 * them.
 */
package com.obletro.stb.adapter;

import android.content.Context;
import android.content.res.Configuration;
import android.media.MediaPlayer;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.renmenex.ycommon.db.DbHelper;
import com.renmenex.ycommon.exception.DbException;
import com.renmenex.ycommon.utils.CommonsUtil;
import com.renmenex.ycommon.utils.DisplayUtil;
import com.renmenex.ycommon.utils.Json2EntityHelper;
import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.HttpHandler;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.http.client.multipart.HttpMultipartMode;
import com.lidroid.xutils.http.client.multipart.MultipartEntity;
import com.lidroid.xutils.http.client.multipart.content.FileBody;
import com.obletro.stb.Constant;
import com.obletro.stb.R;
import com.obletro.stb.entity.ChatMessageInfo;
import com.obletro.stb.entity.ChatTokenInfo;
import com.obletro.stb.entity.UserInfo;
import com.obletro.stb.entity.result.ChatTokenRes;
import com.obletro.stb.manager.SceneAnimation;
import com.obletro.stb.server.ChatServer;
import com.obletro.stb.server.UserBaseServer;
import com.obletro.stb.ui.myorder.OrderTranslaterStatus;
import com.obletro.stb.ui.record.Media;
import com.obletro.stb.utils.DateUtils;
import com.obletro.stb.utils.MathUtils;
import com.obletro.stb.utils.S2BUtils;
import com.obletro.stb.utils.ToastHelper;
import com.obletro.stb.view.CircleImageView;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.math.BigDecimal;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as the Media listener so that playback completion and errors stop the shared animation;
 * these callbacks concern whichever message was last tapped, tracked in currentSelectItem.
 */
public class ChatMessageAdapter extends CommonAdapter<ChatMessageInfo> implements Media.MediaListener{
	
	/** 微信语音操作类型 **/
	public enum WeichatMsgOpration {
		UPLOAD, // 上传录音到微信
		DOWNLOAD_LEFT, // 下载左侧语音记录
		DOWNLOAD_RIGHT // 下载右侧语音记录
	}


	
	/**上传线程列表**/
	private List<Thread> uploadThreadList = new ArrayList<Thread>();
	
	/**http请求**/
	List<HttpUtils> httpUtils = new ArrayList<HttpUtils>();
	
	/**http 线程**/
	List<HttpHandler> httpHandlers = new ArrayList<HttpHandler>();
	
	private Context mContext;
	
	/**
	 * Persists read, upload and local-path changes to each message; every save is wrapped so that
	 * a DbException is only logged.
	 */
	private DbHelper dbHelper;
	
	private Configuration config;
	
	private UserBaseServer userBaseServer;
	
	/**
	 * Loads portraits into both sides; the second constructor builds it with a 60dp default icon.
	 */
	private BitmapUtils bitmapUtils;
	
	/**
	 * Plays local recordings; its receivepath is the folder that downloads are written to.
	 */
	private  Media media;
	
	// 播放录音时的动画资源
	private  int[] animResLeft;
	/**
	 * Three frames each for the left and right playback animations, handed to SceneAnimation
	 * together with the bubble's play icon.
	 */
	private  int[] animResRight;
	
	/**
	 * Only one animation is kept at a time: every tap stops the previous one before starting
	 * playback, and onComplete and onError stop it as well.
	 */
	private SceneAnimation animCircle;
	private ChatServer chatServer;
	
	/**当前选中播放的消息**/
	protected ChatMessageInfo currentSelectItem;
	
	/**
	 * Snapshot of the signed-in user taken in the constructor; its token and uid go with every
	 * request to the app server.
	 */
	private UserInfo userInfo;
	
	/**
	 * Token info from the last getWeichatToken success; convert and the play handlers compare its
	 * timeout plus five minutes with the current time to decide whether to reuse it.
	 */
	private ChatTokenInfo chatTokenInfo;
	
	/**
	 * Order status set by setOrderCompleted; only COMPLETED shows the summary on the last row.
	 */
	private OrderTranslaterStatus status;
	
	/**通话时间**/
	private long call_time;
	
	/**订单费用**/
	private BigDecimal order_money;
	
	/**首次获取定位**/
	private boolean positionFirst=false;

	/**
	 * Takes the row layout from the caller and reads the current user from userBaseServer once;
	 * later token requests and chat reports use this copy.
	 */
	public ChatMessageAdapter(Context context, List<ChatMessageInfo> mDatas,
			int itemLayoutId,ChatServer chatServer,DbHelper dbHelper,UserBaseServer userBaseServer) {
		super(context, mDatas, itemLayoutId);
		this.mContext=context;
		this.chatServer=chatServer;
		this.dbHelper=dbHelper;
		this.config = this.mContext.getResources().getConfiguration(); // 获取配置
		this.userBaseServer=userBaseServer;
		this.userInfo=userBaseServer.getUserInfo();
	}

	/**
	 * Constructor for the item_my_chat layout; it also creates the player, registers this adapter
	 * as its listener, and prepares the portrait loader and animation frames that convert and the
	 * play handlers use.
	 */
	public ChatMessageAdapter(Context context, List<ChatMessageInfo> mDatas,ChatServer chatServer,DbHelper dbHelper,UserBaseServer userBaseServer){
		super(context, mDatas, R.layout.item_my_chat);
		this.mContext=context;
		this.chatServer=chatServer;
		this.dbHelper=dbHelper;
		this.config = this.mContext.getResources().getConfiguration(); // 获取配置
		this.userBaseServer=userBaseServer;
		media=new Media();
		media.setOnMediaListener(this);
		this.userInfo=userBaseServer.getUserInfo();
		bitmapUtils = S2BUtils.getBitmapUtil(context, R.drawable.icon_user_defualt, DisplayUtil.dip2px(mContext, 60), DisplayUtil.dip2px(mContext, 60));
		animResLeft = new int[] {R.drawable.chat_record_left_play1,
				R.drawable.chat_record_left_play2,
				R.drawable.chat_record_left_play3 };
		animResRight = new int[] {R.drawable.chat_record_right_play1,
				R.drawable.chat_record_right_play2,
				R.drawable.chat_record_right_play3 };
		onAttach();
	}
	
	@Override
	public void onAttach() {
		super.onAttach();
		
	}

	/**
	 * Called for each row. It hides whichever side doesn't apply, so a recycled row never shows
	 * both bubbles, and it sets the click listeners again each time so they capture this row's
	 * item and views.
	 */
	@Override
	public void convert(ViewHolder helper, final ChatMessageInfo item) {
		/**提示**/
		TextView tvTips=helper.getView(R.id.chat_msg_tips);
		
		/**订单完成提示**/
		TextView tvFinished=helper.getView(R.id.chat_msg_finished);
		
		/**时间显示**/
		TextView tvTime=helper.getView(R.id.chat_msg_time);
		
		/**左侧容器**/
		LinearLayout layoutLeft=helper.getView(R.id.chat_msg_left_ll);
		/**左侧内容**/
		final LinearLayout layoutLeftContent=helper.getView(R.id.chat_msg_left_content);
		/**左侧内容宽度**/
		TextView tvLeftContentLength=helper.getView(R.id.chat_msg_left_length);
		/**左侧时长**/
		TextView tvLeftDuration=helper.getView(R.id.chat_msg_left_duration);
		/**左侧头像**/
		CircleImageView ivLeftPortrait=helper.getView(R.id.chat_msg_left_portrait);
		/**左侧播放**/
		final ImageView ivLeftPlay=helper.getView(R.id.chat_msg_left_play);
		/**左侧录音是否读过**/
		final ImageView ivLeftHasRead=helper.getView(R.id.chat_msg_left_has_read);
		/**左侧录音是否上传**/
		ProgressBar pbLeftHasUpload=helper.getView(R.id.chat_msg_left_has_upload);
		
		/**右侧容器**/
		LinearLayout layoutRight=helper.getView(R.id.chat_msg_right_ll);
		/**右侧内容**/
		final LinearLayout layoutRightContent=helper.getView(R.id.chat_msg_right_content);
		/**右侧内容宽度**/
		TextView tvRightContentLength=helper.getView(R.id.chat_msg_right_length);
		/**右侧时长**/
		TextView tvRightDuration=helper.getView(R.id.chat_msg_right_duration);
		/**右侧头像**/
		CircleImageView ivRightPortrait=helper.getView(R.id.chat_msg_right_portrait);
		/**右侧播放**/
		final ImageView ivRightPlay=helper.getView(R.id.chat_msg_right_play);
		/**右侧录音是否读过**/
		final ImageView ivRightHasRead=helper.getView(R.id.chat_msg_right_has_read);
		/**右侧录音是否上传**/
		ProgressBar pbRightHasUpload=helper.getView(R.id.chat_msg_right_has_upload);
		
		// The first row always shows the tips line and a timestamp, since there is no earlier
		// message to compare with.
		if(helper.getPosition()==0){
			tvTips.setVisibility(View.VISIBLE);
			tvTime.setVisibility(View.VISIBLE);
		}else{
			// Only the last row can carry the completion summary; all other rows hide it so
			// recycled views don't keep it.
			if(mDatas!=null&&mDatas.size()>0&&helper.getPosition()==mDatas.size()-1){
				if(status!=null&&status==OrderTranslaterStatus.COMPLETED){//完成订单
					tvFinished.setVisibility(View.VISIBLE);
					StringBuffer sb=new StringBuffer();
					// The summary joins finished1, the call time formatted by second2Timer,
					// finished2, the currency symbol, the formatted amount and finished3;
					// order_money has to be set through setOrderCompleted before this runs.
					sb.append(mContext.getString(R.string.chat_list_finished1)).append(CommonsUtil.second2Timer(String.valueOf(call_time))).append(mContext.getString(R.string.chat_list_finished2)).append(mContext.getString(R.string.money_yuan_symbol)).append(MathUtils.FormatAmount(order_money.doubleValue())).append(mContext.getString(R.string.chat_list_finished3));
					tvFinished.setText(sb.toString());
				}else{//没有订单完成
					tvFinished.setVisibility(View.GONE);
				}
			}else{
				tvFinished.setVisibility(View.GONE);//其余的都不显示
			}
			tvTips.setVisibility(View.GONE);
			Date currentDate=new Date(item.getCreateTime());
			// A timestamp is shown only when this message is at least two minutes after the
			// previous one: with the previous at 10:00:00, this one at 10:01:30 hides it, while at
			// 10:02:00 it shows, because that time is not before the limit.
			Date previousDate=new Date(mDatas.get(helper.getPosition()-1).getCreateTime());
			Date previousAddDate=DateUtils.addMinuteTimeByDate(previousDate, 2);
			if(currentDate.before(previousAddDate)){//2分钟
				tvTime.setVisibility(View.GONE);
			}else{
				tvTime.setVisibility(View.VISIBLE);
			}
			
		}
		tvTime.setText(DateUtils.getDateToString(item.getCreateTime()));
		// Bubble width scales with duration at 150dp per 60 units, capped at 150: a duration of 24
		// gives 60dp, 7 gives 17.5, which intValue truncates to 17, and 90 would give 225, so the
		// cap applies.
		BigDecimal contentLength = new BigDecimal((150*(item.getDuration()/60.0))>150?150:(item.getDuration()/60.0)*150);//最长60s 150dp
		if(item.isMyself()){//右侧
			layoutRight.setVisibility(View.VISIBLE);
			layoutLeft.setVisibility(View.GONE);
			// The unread marker uses INVISIBLE rather than GONE so the row keeps its layout space.
			if(item.isHasRead()){
				ivRightHasRead.setVisibility(View.INVISIBLE);
			}else{
				ivRightHasRead.setVisibility(View.VISIBLE);
			}
			if(item.isHasUpload()){
				pbRightHasUpload.setVisibility(View.INVISIBLE);
			}else{
				//此处需要上传录音
				Date sysDate=new Date();
				// Uses the cached token timeout, or the device timestamp when no timeout is
				// cached.
				long time=0;
				if(chatTokenInfo!=null&&chatTokenInfo.getTranslator()!=null&&chatTokenInfo.getTranslator().getTimeout()!=0){
					time=chatTokenInfo.getTranslator().getTimeout();
				}else{
					time=DateUtils.getCurrentDateTimestamp();//否则默认获取当前机器时间
				}
				// Values below 9999999999 are treated as seconds and scaled to milliseconds, e.g.
				// 5000 becomes 5000000; larger values are taken as milliseconds already.
				if(time<9999999999L){//秒转毫秒
					time=time*1000L;
				}
				Date timeoutDate=new Date(time);
				Date timeoutAddDate=DateUtils.addMinuteTimeByDate(timeoutDate, 5);
				// While cached token info exists and its timeout plus five minutes has not yet
				// passed, it is passed straight to the upload. Otherwise a fresh token is
				// requested first, and the upload runs from its callback.
				if(chatTokenInfo!=null&&!timeoutAddDate.before(sysDate)){
					// hasUploading keeps a second upload from starting when the same row is bound
					// again before the first request ends; it is cleared on failure so that a
					// later bind retries.
					if(!item.isHasUploading()){
						item.setHasUploading(true);
						uploadRecorder(chatTokenInfo, pbRightHasUpload, item);
					}
				}else{
					
					if(!item.isHasUploading()){
						item.setHasUploading(true);
						getWeichatToken(null,pbRightHasUpload,item,WeichatMsgOpration.UPLOAD);
					}
				}
			}
			tvRightDuration.setText(item.getDuration()+" \"");
			setTextViewWidthAndHeight(tvRightContentLength,contentLength.intValue(),10);
			this.bitmapUtils.display(ivRightPortrait, item.getUserPortrait());
			
		}else{//左侧
			layoutRight.setVisibility(View.GONE);
			layoutLeft.setVisibility(View.VISIBLE);
			if(item.isHasRead()){
				ivLeftHasRead.setVisibility(View.INVISIBLE);
			}else{
				ivLeftHasRead.setVisibility(View.VISIBLE);
			}
			// Incoming messages never show the progress bar on bind; it only appears during a
			// download started by a tap.
			if(item.isHasUpload()){
				pbLeftHasUpload.setVisibility(View.INVISIBLE);
			}else{
				pbLeftHasUpload.setVisibility(View.INVISIBLE);
			}
			tvLeftDuration.setText(item.getDuration()+" \"");
			setTextViewWidthAndHeight(tvLeftContentLength,contentLength.intValue(),10);
			this.bitmapUtils.display(ivLeftPortrait, item.getUserPortrait());
			
		}
		
		/**左侧内容播放**/
		ivLeftPlay.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Remembers the tapped message so that onError can clear its local path if
				// playback fails.
				currentSelectItem=item;
				if(animCircle!=null){
					animCircle.stopAnim();
				}
				try{
					// Marks the message read and persists it before playback, so the unread marker
					// stays hidden even if playback or download fails.
					if(!item.isHasRead()){
						item.setHasRead(true);
						dbHelper.saveOrUpdate(item);
						ivLeftHasRead.setVisibility(View.INVISIBLE);
					}
				}catch(Exception e){
					e.printStackTrace();
				}
				// A local file plays at once; otherwise a server copy is downloaded, and with
				// neither the tap only marks the message read.
				if(!TextUtils.isEmpty(item.getLocalRecorderPath())){//可直接播放
					animCircle = new SceneAnimation(ivLeftPlay, animResLeft,500);
					media.startPlay(item.getLocalRecorderPath());
				}else if(!TextUtils.isEmpty(item.getServerRecorderPath())){//可直接下载
					Date sysDate=new Date();
					Date timeoutDate=null;
					if(chatTokenInfo!=null&&chatTokenInfo.getTranslator()!=null){
						long timeout=chatTokenInfo.getTranslator().getTimeout();
						timeoutDate=new Date(timeout<9999999999L?timeout*1000L:timeout);//超时时间
					}else{
						// Without token info the timeout is taken as now, and this path always
						// fetches a token before downloading.
						timeoutDate=new Date();
					}
					Date timeoutAddDate=DateUtils.addMinuteTimeByDate(timeoutDate, 5);
					// Reuses the cached token while its timeout plus five minutes has not passed;
					// on success the download starts playback itself.
					if(chatTokenInfo!=null&&chatTokenInfo.getTranslator()!=null&&!timeoutAddDate.before(sysDate)){
						downloadLeftRecorder(ivLeftPlay, chatTokenInfo, pbLeftHasUpload, item);
					}else{
						// Otherwise a token is fetched first, and its callback runs the left
						// download.
						getWeichatToken(ivLeftPlay,pbLeftHasUpload,item,WeichatMsgOpration.DOWNLOAD_LEFT);
					}
					
				}
				
			}
		});
		
		/**右侧内容播放**/
		ivRightPlay.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Same flow as the left bubble, with the right-hand frames and download.
				currentSelectItem=item;
				if(animCircle!=null){
					animCircle.stopAnim();
				}
				try{
					if(!item.isHasRead()){
						item.setHasRead(true);
						dbHelper.saveOrUpdate(item);
						ivRightHasRead.setVisibility(View.INVISIBLE);
					}
				}catch(Exception e){
					e.printStackTrace();
				}
				if(!TextUtils.isEmpty(item.getLocalRecorderPath())){//可直接播放
					media.startPlay(item.getLocalRecorderPath());
					animCircle = new SceneAnimation(ivRightPlay, animResRight,500);
				}else if(!TextUtils.isEmpty(item.getServerRecorderPath())){//可直接下载
					Date sysDate=new Date();
					Date timeoutDate=null;
					if(chatTokenInfo!=null&&chatTokenInfo.getTranslator()!=null){
						long timeout=chatTokenInfo.getTranslator().getTimeout();
						timeoutDate=new Date(timeout<9999999999L?timeout*1000L:timeout);//超时时间
					}else{
						timeoutDate=new Date();
					}
					Date timeoutAddDate=DateUtils.addMinuteTimeByDate(timeoutDate, 5);
					if(chatTokenInfo!=null&&chatTokenInfo.getTranslator()!=null&&!timeoutAddDate.before(sysDate)){
						downloadRightRecorder(ivRightPlay, chatTokenInfo, pbRightHasUpload, item);
					}else{
						getWeichatToken(ivRightPlay,pbRightHasUpload,item,WeichatMsgOpration.DOWNLOAD_RIGHT);
					}
					
				}
				
			}
		});
		
	}
	
	/**
	 * 下载右侧录音
	 * **/
	protected void downloadRightRecorder(final ImageView ivRightPlay,ChatTokenInfo chatTokenInfo, final ProgressBar pbRightHasUpload,final ChatMessageInfo item) {
		HttpUtils http=new HttpUtils();
		this.httpUtils.add(http);
		RequestParams params=new RequestParams();
		// The token and media id are sent both as query and as body parameters; an empty token is
		// sent when no token info is cached.
		params.addQueryStringParameter("access_token", chatTokenInfo!=null&&chatTokenInfo.getTranslator()!=null?chatTokenInfo.getTranslator().getWxToken():"");
		params.addQueryStringParameter("media_id", item.getServerMessageId());
		params.addBodyParameter("access_token", chatTokenInfo!=null&&chatTokenInfo.getTranslator()!=null?chatTokenInfo.getTranslator().getWxToken():"");
		params.addBodyParameter("media_id", item.getServerMessageId());
		HttpHandler<File> handler=http.download("https://file.api.weixin.qq.com/cgi-bin/media/get",media.receivepath+"/"+Media.getRandomFileName(), params, true, true, new RequestCallBack<File>() {
			
			@Override
			public void onSuccess(ResponseInfo<File> responseInfo) {
				try {
					// Storing and saving the local path means later taps play the file directly
					// without downloading again.
					String filePath=responseInfo.result.getPath();
					item.setLocalRecorderPath(filePath);
					pbRightHasUpload.setVisibility(View.INVISIBLE);
					dbHelper.saveOrUpdate(item);
					animCircle = new SceneAnimation(ivRightPlay, animResRight,500);
					media.startPlay(item.getLocalRecorderPath());
				} catch (DbException e) {
					e.printStackTrace();
				}
				
				
			}
			
			@Override
			public void onLoading(long total, long current, boolean isUploading) {
				
			}
			
			@Override
			public void onFailure(HttpException error, String msg) {
				// A failure only hides the progress bar and shows a message; tapping again
				// retries.
				pbRightHasUpload.setVisibility(View.INVISIBLE);
				ToastHelper.showMessage(mContext.getString(R.string.chat_item_upload_failed));
			}

			@Override
			public void onStart() {
				pbRightHasUpload.setVisibility(View.VISIBLE);
			}
		});
		// Kept so that onDeAttach can cancel a download that is still running.
		this.httpHandlers.add(handler);
	}

	/**
	 * 下载左侧录音
	 * **/
	protected void downloadLeftRecorder(final ImageView ivLeftPlay,ChatTokenInfo chatTokenInfo, final ProgressBar pbLeftHasUpload,final ChatMessageInfo item) {
		HttpUtils http=new HttpUtils();
		this.httpUtils.add(http);
		RequestParams params=new RequestParams();
		params.addQueryStringParameter("access_token", chatTokenInfo!=null&&chatTokenInfo.getTranslator()!=null?chatTokenInfo.getTranslator().getWxToken():"");
		params.addQueryStringParameter("media_id", item.getServerMessageId());
		params.addBodyParameter("access_token", chatTokenInfo!=null&&chatTokenInfo.getTranslator()!=null?chatTokenInfo.getTranslator().getWxToken():"");
		params.addBodyParameter("media_id", item.getServerMessageId());
		HttpHandler<File> handler=http.download("https://file.api.weixin.qq.com/cgi-bin/media/get",media.receivepath+"/"+Media.getRandomFileName(), params, true, true, new RequestCallBack<File>() {
			
			@Override
			public void onSuccess(ResponseInfo<File> responseInfo) {
				try {
					String filePath=responseInfo.result.getPath();
					item.setLocalRecorderPath(filePath);
					pbLeftHasUpload.setVisibility(View.INVISIBLE);
					dbHelper.saveOrUpdate(item);
					animCircle = new SceneAnimation(ivLeftPlay, animResLeft,500);
					media.startPlay(item.getLocalRecorderPath());
				} catch (DbException e) {
					e.printStackTrace();
				}
				
				
			}
			
			@Override
			public void onLoading(long total, long current, boolean isUploading) {
				
			}
			
			@Override
			public void onFailure(HttpException error, String msg) {
				pbLeftHasUpload.setVisibility(View.INVISIBLE);
				ToastHelper.showMessage(msg);
			}

			@Override
			public void onStart() {
				pbLeftHasUpload.setVisibility(View.VISIBLE);
			}
		});
		this.httpHandlers.add(handler);
	}


	/** 当微信token超时时，异步请求公共Token **/
	private void getWeichatToken(final ImageView ivPlay,final ProgressBar pb,final ChatMessageInfo item,final WeichatMsgOpration operation) {

			RequestParams params = new RequestParams();
			// Requests the token from the app server, identified by the user's token and uid.
			params.addQueryStringParameter("token", userInfo.getToken());
			params.addQueryStringParameter("uid", userInfo.getUid());
			params.addBodyParameter("token", userInfo.getToken());
			params.addBodyParameter("uid", userInfo.getUid());
			HttpUtils http=new HttpUtils();
			http.send(HttpRequest.HttpMethod.GET, Constant.URL + "User/getWeixinToken",
					params, new RequestCallBack<String>() {

						@Override
						public void onStart() {
						}

						@Override
						public void onFailure(HttpException error, String msg) {
							// Only uploads clear hasUploading on failure, which lets the next bind
							// retry; downloads use no flag.
							if(operation==WeichatMsgOpration.UPLOAD){
								item.setHasUploading(false);
							}
							ToastHelper.showMessage(msg);
						}

						@Override
						public void onSuccess(ResponseInfo<String> responseInfo) {
							ChatTokenRes orderRes=Json2EntityHelper.getInstance().parserJsonToObj(responseInfo.result, ChatTokenRes.class);
							if(orderRes!=null){
								// Caches the response data in chatTokenInfo before dispatching, so
								// later binds and taps can reuse it.
								chatTokenInfo=orderRes.getData();
							}
							// Dispatches to the operation that asked for the token; an upload
							// needs non-null data, while the downloads read the cached field.
							if(operation==WeichatMsgOpration.UPLOAD){
								if(orderRes!=null&&orderRes.getData()!=null){
									uploadRecorder(orderRes.getData(),pb,item);
								}
							}else if(operation==WeichatMsgOpration.DOWNLOAD_LEFT){
								downloadLeftRecorder(ivPlay,chatTokenInfo,pb,item);
							}else if(operation==WeichatMsgOpration.DOWNLOAD_RIGHT){
								downloadRightRecorder(ivPlay,chatTokenInfo,pb,item);
							}
						}

						@Override
						public void onLoading(long total, long current,
								boolean isUploading) {
						}
					});

		}

	
	
	
	
	/**
	 * 上传录制的语音文件到微信服务器
	 * ***/
	protected void uploadRecorder(final ChatTokenInfo orderInfo,final ProgressBar pbRightHasUpload,final ChatMessageInfo item) {
		RequestParams params=new RequestParams();
		// Uploads use the token from getUser(), while the downloads use the translator's token.
		params.addQueryStringParameter("access_token", orderInfo.getUser().getWxToken());
		params.addQueryStringParameter("type", "voice");
		// A random UUID serves as the multipart boundary; the Content-Type header and the entity
		// are given the same string so that the parts can be split.
		String boundary = UUID.randomUUID().toString();  
		params.setContentType("multipart/form-data;boundary=" + boundary);
		MultipartEntity entity=new MultipartEntity(HttpMultipartMode.STRICT,boundary, Charset.forName("UTF-8"));
		// Posts the local recording as the media part, so the item needs a local path here.
		entity.addPart("media", new FileBody(new File(item.getLocalRecorderPath())));
		params.setBodyEntity(entity);
		HttpUtils http=new HttpUtils();
		httpUtils.add(http);
		http.send(HttpRequest.HttpMethod.POST, "https://file.api.weixin.qq.com/cgi-bin/media/upload",
				params, new RequestCallBack<String>() {

					@Override
					public void onStart() {
						pbRightHasUpload.setVisibility(View.VISIBLE);
					}

					@Override
					public void onFailure(HttpException error, String msg) {
						// Clearing hasUploading lets convert retry the upload on the next bind.
						item.setHasUploading(false);
						ToastHelper.showMessage(msg);
						pbRightHasUpload.setVisibility(View.INVISIBLE);
					}

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						try {
							JSONObject json = new JSONObject(responseInfo.result);
							String media_id = "";
							// A media_id in the reply is forwarded to the app server; a missing id
							// or a reply that won't parse is only logged and leaves the message
							// not uploaded.
							if (json.has("media_id")) {
								media_id = json.getString("media_id");
							}
							if (!TextUtils.isEmpty(media_id)) {
								sendChatRelativeOrder(media_id,item);
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
						pbRightHasUpload.setVisibility(View.INVISIBLE);
					}

					@Override
					public void onLoading(long total, long current,
							boolean isUploading) {
					}
				});
	}

	/**获取上传到微信服务器的语音Id后，发送给服务器关联订单**/
	protected void sendChatRelativeOrder(final String media_id,final ChatMessageInfo item) {
		RequestParams params=new RequestParams();
		// orderId, mediaId and mediaTime link the uploaded recording to the order; each is sent
		// both as query and as body parameter.
		params.addQueryStringParameter("orderId", item.getOrderId());
		params.addQueryStringParameter("mediaId",media_id);
		params.addQueryStringParameter("mediaTime",String.valueOf(item.getDuration()));
		params.addQueryStringParameter("token", userInfo.getToken());
		params.addQueryStringParameter("uid", userInfo.getUid());
		params.addBodyParameter("orderId",item.getOrderId());
		params.addBodyParameter("mediaId",media_id);
		params.addBodyParameter("mediaTime",String.valueOf(item.getDuration()));
		params.addBodyParameter("token", userInfo.getToken());
		params.addBodyParameter("uid", userInfo.getUid());
		HttpUtils http=new HttpUtils();
		http.send(HttpRequest.HttpMethod.GET, Constant.URL+"WeixinOrder/sendChat",
				params, new RequestCallBack<String>() {

					@Override
					public void onStart() {
						
					}

					@Override
					public void onFailure(HttpException error, String msg) {
					}

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						try {
							JSONObject josn=new JSONObject(responseInfo.result);
							if(josn.has("msg")){
								String msg=josn.getString("msg");
								// Only a msg of "0" marks the message uploaded; storing media_id
								// as serverMessageId also lets addDataList treat a server copy of
								// it as a duplicate.
								if("0".equals(msg)){
									item.setHasUpload(true);
									item.setServerMessageId(media_id);
									dbHelper.saveOrUpdate(item);
								}
							}
						} catch (DbException e) {
							e.printStackTrace();
						} catch (JSONException e) {
							e.printStackTrace();
						}
	
					}

					@Override
					public void onLoading(long total, long current,
							boolean isUploading) {
					}
				});				
	}

	/**设置TextView宽度和高度**/
	private void setTextViewWidthAndHeight(TextView textView,int width,int height){
		// The view must sit in a LinearLayout, as the cast requires; sizes are given in dp and
		// converted to pixels.
		LinearLayout.LayoutParams linearParams =(LinearLayout.LayoutParams)textView.getLayoutParams(); //取控件textView当前的布局参数
		// A zero size leaves that dimension as it was.
		if(height!=0)
			linearParams.height=DisplayUtil.dip2px(mContext, height);// 设置控件的高
		if(width!=0)
			linearParams.width=DisplayUtil.dip2px(mContext, width);// 设置控件的宽
		textView.setLayoutParams(linearParams); //使设置好的布局参数应用到控件textView
	}

	@Override
	public void onComplete(MediaPlayer mp) {
		if(animCircle!=null){
			animCircle.stopAnim();
		}
	}

	@Override
	public void onError(MediaPlayer mp, int what, int extra) {
		/**播放异常则从新获取**/
		if(this.currentSelectItem!=null){
			// Clearing the local path sends the next tap to the download branch, which fetches the
			// recording again.
			this.currentSelectItem.setLocalRecorderPath("");
			try {
				this.dbHelper.saveOrUpdate(this.currentSelectItem);
			} catch (DbException e) {
				e.printStackTrace();
			}
		}
		if(animCircle!=null){
			animCircle.stopAnim();
		}
	}

	@Override
	public void notifyDataSetChanged() {
		super.notifyDataSetChanged();
	}
	
	@Override
	public void onDeAttach() {
		super.onDeAttach();
		try {
			// Cancels handlers from the end so that each removal doesn't shift the indexes still
			// to visit.
			for (int i = httpHandlers.size() - 1; i >= 0; i--) {
				httpHandlers.get(i).cancel();
				httpHandlers.remove(i);
			}
			this.httpHandlers = null;
			for (int i = 0; i < httpUtils.size(); i++) {
				httpUtils.remove(i);
			}
			this.httpUtils = null;
			// Releases the player.
			if (media != null) {
				media.destroy();
			}
			for (int i = 0; i < uploadThreadList.size(); i++) {
				uploadThreadList.get(i).stop();
				uploadThreadList.remove(i);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		
	}
	
	@Override
	public void addDataList(List<ChatMessageInfo> orderList) {
		
		// An empty list takes the whole batch without duplicate checks.
		if(mDatas.size()==0){
			mDatas.addAll(orderList);
			notifyDataSetChanged();
		}else{
			List<ChatMessageInfo> newList=new ArrayList<ChatMessageInfo>();
			for(ChatMessageInfo info:orderList){
				boolean flag=false;
				for(ChatMessageInfo info2:mDatas){
					// An incoming message is dropped when its id or its serverMessageId matches a
					// message already shown, so existing messages need non-null values for both.
					// Copies inside orderList are compared only with mDatas, so both copies are
					// added.
					if(info2.getId().equals(info.getId())||info2.getServerMessageId().equals(info.getServerMessageId())){
						flag=true;
					}
				}
				if(!flag){
					newList.add(info);
				}
			}
			// notifyDataSetChanged runs only when something was added.
			if(newList!=null&&newList.size()>0){
				 this.mDatas.addAll(newList);
				notifyDataSetChanged();
			}
		}
	}
	
	/**
	 * 设置订单已完成
	 * */
	public void setOrderCompleted(OrderTranslaterStatus status,long call_time,BigDecimal order_money){
		// These values are read when convert binds the last row, so the list has to be refreshed
		// afterwards for the summary to show.
		this.status=status;
		this.call_time=call_time;
		this.order_money=order_money;
	}
	
	  /**
     * 上传文件
     * @param params 文本参数
     * @param fileFormName 文件在表单中的参数名
     * @param uploadFile 要上传的文件
     * @param newFileName 文件上传后的新文件名，为null或""时为原文件名
     * @param urlStr 表单提交的目标URL
     * @param BOUNDARY 数据分隔线
     * @param item 对应的聊天消息
     * @return 请求所用的连接
     * @throws IOException
     */
    public HttpURLConnection uploadForm(Map<String, String> params,
            String fileFormName, File uploadFile, String newFileName,
            String urlStr,String BOUNDARY,final ChatMessageInfo item) throws IOException {
        // A null or blank new name falls back to the file's own name.
        if (newFileName == null || newFileName.trim().equals("")) {
            newFileName = uploadFile.getName();
        }

        StringBuilder sb = new StringBuilder();

        /**
         * 普通的表单数据
         * */
        if (params!=null) {
            // Each text field is written as its own part: boundary line, disposition header, blank
            // line, then the value.
            for (String key : params.keySet()) {
                sb.append("--" + BOUNDARY + "\r\n");
                sb.append("Content-Disposition: form-data; name=\"" + key
                        + "\"" + "\r\n");
                sb.append("\r\n");
                sb.append(params.get(key) + "\r\n"); 
            }
        }

        /**
         * 上传文件的头
         * */
        sb.append("--" + BOUNDARY + "\r\n");
        sb.append("Content-Disposition: form-data; name=\"" + fileFormName
                + "\"; filename=\"" + newFileName + "\"" + "\r\n");
        sb.append("Content-Type: text/plain" + "\r\n"); 
        sb.append("\r\n");

        // Header and trailer are encoded to UTF-8 up front so their byte counts can go into
        // Content-Length together with the file size.
        byte[] headerInfo = sb.toString().getBytes("UTF-8");

        byte[] endInfo = ("\r\n--" + BOUNDARY + "--\r\n").getBytes("UTF-8");

        System.out.println(sb.toString());
        URL url = new URL(urlStr);
        HttpURLConnection conn = (HttpURLConnection) url.openConnection();
        conn.setRequestMethod("POST");
        conn.setRequestProperty("Content-Type",
                "multipart/form-data; boundary=" + BOUNDARY);
        // Content-Length is header bytes plus file bytes plus trailer bytes; for example 200 +
        // 10000 + 45 gives 10245.
        conn.setRequestProperty("Content-Length", String
                .valueOf((headerInfo.length + uploadFile.length() + endInfo.length)));
        conn.setDoOutput(true);
        OutputStream out = null;
        InputStream in = null;
        InputStream is = null;
        StringBuffer b = new StringBuffer();
        try {
            out = conn.getOutputStream();
            in = new FileInputStream(uploadFile);
            // 写入上传文件的头信息
            out.write(headerInfo);
            // 写文件正文部分
            // 把文件已流文件的方式 推入到url中
            byte[] buf = new byte[1024];
            int len;
            // Copies the file in 1024-byte chunks between the header and the trailer.
            while ((len = in.read(buf)) != -1) {
                out.write(buf, 0, len);
            }
            // 写上结尾标识
            out.write(endInfo);
            out.flush();
            is = conn.getInputStream();
            // Reads the reply byte by byte, appending each byte as a char.
            while (true) {
                int ch = is.read();
                if (ch == -1) {
                    break;
                }
                b.append((char) ch);
            }
        } catch (IOException e) {
            // On an I/O failure the connection is closed and the exception is rethrown; the
            // finally block still closes the streams.
            conn.disconnect();
            throw e;
        } finally {
            if (in != null) {
                in.close();
            }
            if (out != null) {
                out.close();
            }
            if (is != null) {
                is.close();
            }
        }
        try {
			// As in the uploadRecorder callback, a media_id in the reply is passed to
			// sendChatRelativeOrder.
			JSONObject json = new JSONObject(b.toString());
			String media_id = "";
			if (json.has("media_id")) {
				media_id = json.getString("media_id");
			}
			if (!TextUtils.isEmpty(media_id)) {
				sendChatRelativeOrder(media_id,item);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
        // The connection is returned after its reply has been read.
        return conn;
    }


    
}
