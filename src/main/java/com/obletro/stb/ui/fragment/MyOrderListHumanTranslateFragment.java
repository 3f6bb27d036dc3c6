/*
 * Shows the signed-in user's own orders of one order type in a paged pull list, loaded by a GET to
 * "Order/getMyOrders" through xUtils HttpUtils. A refresh starts in two ways: onResume shows the
 * spinner and starts one after one second, and the pull listener set in initListener starts one at
 * once. onLoad asks for the next page. In the response callback, the isRefresh and isMoreLoading
 * flags decide whether to clear the adapter, append the page, or step the page counter back.
 * Loaded pages are saved through OrderServer on mHandler. The fragment also implements
 * LoadingImage so that the adapter loads images through Universal Image Loader, which is paused
 * and resumed with the fragment.
 */
package com.obletro.stb.ui.fragment;

import android.annotation.SuppressLint;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.renmenex.ycommon.net.entity.HttpResultMessage;
import com.renmenex.ycommon.utils.Json2EntityHelper;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.imageaware.ImageViewAware;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.nostra13.universalimageloader.core.listener.PauseOnScrollListener;
import com.obletro.stb.Constant;
import com.obletro.stb.IntentKey;
import com.obletro.stb.R;
import com.obletro.stb.adapter.CommonAdapter;
import com.obletro.stb.adapter.MyOrderListHumanTranslateAdapter;
import com.obletro.stb.entity.OrderItemInfo;
import com.obletro.stb.entity.param.UserOrderParam;
import com.obletro.stb.entity.result.UserOrderRes;
import com.obletro.stb.server.OrderServer;
import com.obletro.stb.ui.base.LoadingImage;
import com.obletro.stb.utils.ToastHelper;
import com.obletro.stb.view.PullListView;
import com.obletro.stb.view.materiallayout.PullRefreshLayout;

import java.util.ArrayList;
import java.util.List;

@SuppressWarnings("rawtypes")
public class MyOrderListHumanTranslateFragment<T> extends BaseFragment implements LoadingImage,PullListView.ILoadingMoreListener  {
	
    protected static final String STATE_PAUSE_ON_SCROLL = "STATE_PAUSE_ON_SCROLL";
    protected static final String STATE_PAUSE_ON_FLING = "STATE_PAUSE_ON_FLING";

	private View mParentView;

	@ViewInject(R.id.fragment_list_pull_listview)
	private PullListView mListView;
	
	@ViewInject(R.id.fragment_list_pull_to_refresh)
	private PullRefreshLayout mPullToRefreshLayout;
	
	@ViewInject(R.id.fragment_list_pull_none)
	private LinearLayout noneLayout;
	
	@ViewInject(R.id.fragment_list_pull_none_iv)
	private ImageView pull_none_iv;

	@ViewInject(R.id.fragment_list_pull_none_tv)
    private TextView pull_none_tv;
	
	private MyOrderListHumanTranslateAdapter adapter;
	
	/**
	 * Passed to PauseOnScrollListener in applyScrollListener: images keep loading during a slow
	 * scroll and pause during a fling.
	 */
	protected boolean pauseOnScroll = false;
	protected boolean pauseOnFling = true;

	private List<OrderItemInfo> orderList;

	private OrderServer orderServer;

	private UserOrderParam params;

	/**
	 * Set before a page-0 request and read and cleared by the response callback to decide whether
	 * old rows are dropped.
	 */
	private boolean isRefresh = false;
	/**
	 * Set only by onLoad; the callback clears it and, if the page brought nothing, steps _curPage
	 * back.
	 */
	private boolean isMoreLoading = false;
	
	/**
	 * Zero-based page sent as the "start" query value.
	 */
	private int _curPage= 0;
	
	protected short curPage = 1;
	
	/**
	 * Used when the fragment has no arguments or no order-type key.
	 */
	private String order_type = "0";

	/**
	 * The order type goes into arguments, where onCreate reads it back.
	 */
	public static MyOrderListHumanTranslateFragment<?> newInstance(String orderType){
		MyOrderListHumanTranslateFragment<?> f = new MyOrderListHumanTranslateFragment<>();
		Bundle args = new Bundle();
		args.putString(IntentKey.ORDER_TYPE,orderType);
		f.setArguments(args);
		return f;
	}

	@SuppressLint("NewApi")
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Bundle args = getArguments();
		if(args != null){
			order_type = args.getString(IntentKey.ORDER_TYPE,"0");
		}
	}
	
	@Override
	public View onCreateViewIfNull(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		mParentView = inflater.inflate(R.layout.fragment_list_layout, null);
		return mParentView;
	}
	
	@Override
	public void onHiddenChanged(boolean hidden) {
		super.onHiddenChanged(hidden);
	}
	
	@Override
	public void onResume() {
		// The loader is resumed only if it has been initialised, matching the guarded pause in
		// onPause.
		if (ImageLoader.getInstance().isInited()) {
			ImageLoader.getInstance().resume();
		}
		mPullToRefreshLayout.post(new Runnable() {
			public void run() {
				mPullToRefreshLayout.setRefreshing(true);
			}
		});
		
		// Every resume reloads from page 0 after a one-second delay, replacing the rows through
		// the isRefresh path.
		mPullToRefreshLayout.postDelayed(new Runnable() {
			
			@Override
			public void run() {
				isRefresh = true;
				_curPage = 0 ;
				getDataRequest();
				
			}
		}, 1000);
		super.onResume();
	}
	
	@Override
	public void onPause() {
		super.onPause();
		if (ImageLoader.getInstance().isInited()) {
			ImageLoader.getInstance().pause();
		}
	}


	@Override
	public void initData() {
		super.initData();
		orderList = new ArrayList<OrderItemInfo>();  
		params = new UserOrderParam();

		params.setUid(getUserInfo().getUid());
		params.setToken(getUserInfo().getToken());
		orderServer = new OrderServer(mAdvantageActivity, requestQueue);
		adapter = new MyOrderListHumanTranslateAdapter(mAdvantageActivity,
				orderList, R.layout.item_my_order_human_translate_list, this,orderServer,dbHelper,userBaseServer);
		mListView.setLoadInterfacs(this);
		mListView.setAdapter(adapter);
		
	}

	@Override
	public void initListener() {
		super.initListener();
		refreshRequestListener();

	}
	
	public void setAdapter(CommonAdapter<?> mAdapter){
	}

	@Override
	public void loading(ImageView imageView, String imageUrl) {
		loaderImage(imageView, imageUrl);
	}
	
	/**
	 * Does nothing if ImageLoader is not initialised; all listener callbacks are empty, so
	 * failures are silent.
	 */
	private void loaderImage(ImageView imageView, String uri) {
		if (ImageLoader.getInstance().isInited()) {
			ImageLoader.getInstance().displayImage(uri, new ImageViewAware(imageView),
					options, new ImageLoadingListener() {

						@Override
						public void onLoadingStarted(String imageUri, View view) {}

						@Override
						public void onLoadingFailed(String imageUri, View view,FailReason failReason) {}

						@Override
						public void onLoadingComplete(String imageUri, View view,Bitmap loadedImage) {}

						@Override
						public void onLoadingCancelled(String imageUri, View view) {}

					});
		}
	}
	
	public DisplayImageOptions getImageOptions() {
		return options;
	}
	
	/**
	 * Guarded because the list view may not be bound yet; it then logs and returns.
	 */
	protected void applyScrollListener() {
		if(mListView == null){
			Log.e("mListView", "ListView未实例化");
			return;
		}
		mListView.setOnScrollListener(new PauseOnScrollListener(ImageLoader.getInstance(), pauseOnScroll, pauseOnFling));
	}
	
	@Override
	protected void getHttpRequestRes(HttpResultMessage message) {
		
	}
	
	@Override
	protected void getHttpRequestError(HttpResultMessage message) {
		//发生错误
	}
	
	protected void refreshRequestListener(){
		// No listener is set if the layout is not bound, and pull-down then does nothing.
		if(mPullToRefreshLayout != null){
			mPullToRefreshLayout.setOnRefreshListener(new PullRefreshLayout.OnRefreshListener() {

				@Override
				public void onRefresh() {

					isRefresh = true;
					_curPage = 0 ;
					//如有下拉刷新函数：刷新调用本函数
					getDataRequest();
				}
			});
		}
	}
	
	/**
	 * Builds new xUtils query parameters on each call, so no value carries over between requests;
	 * "isTranslate" carries the user's role.
	 */
	private void getDataRequest(){
		RequestParams params = new RequestParams();
		params.addQueryStringParameter("start", _curPage +"");
		params.addQueryStringParameter("uid", getUserInfo().getUid());
		params.addQueryStringParameter("orderType", order_type);
		params.addQueryStringParameter("isTranslate", getUserInfo().getRole());
		params.addQueryStringParameter("token", getUserInfo().getToken());
		
		HttpUtils http = new HttpUtils();
		// A one-millisecond expiry keeps HttpUtils from answering repeated GETs to the same URL
		// from its cache.
		http.configCurrentHttpCacheExpiry(1);
		http.configDefaultHttpCacheExpiry(1);
		http.send(HttpRequest.HttpMethod.GET, Constant.URL + "Order/getMyOrders", params
				, new RequestCallBack<String>() {

					@Override
					public void onStart() {
					}

					@Override
					public void onLoading(long total, long current,boolean isUploading) {

					}

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						
						// The parse result may be null, which is handled as the first case below.
						UserOrderRes orderRes = Json2EntityHelper.getInstance().parserJsonToObj(responseInfo.result, UserOrderRes.class);
						hidePullBack();
						
						// For a load-more, the page is stepped back so the next onLoad asks for
						// the same page again: for example, _curPage goes from 2 to 1 and the next
						// onLoad sends 2. The empty view is then hidden, because earlier rows are
						// still shown.
						if (orderRes == null) {
							isRefresh = false;
							noneLayout.setVisibility(View.VISIBLE);
							if(isMoreLoading){
								isMoreLoading = false;
								if (_curPage != 0) {
									_curPage--;
								}
								ToastHelper.showMessage(R.string.load_empty);
								noneLayout.setVisibility(View.GONE);
							}
						}else{
							// orderList now holds only this page. refreshViewControl judges
							// visibility by the adapter's total, not by this page.
							orderList = orderRes.getData();
							// An empty page on refresh drops the old rows; on load-more it steps
							// back like the null case.
							if (orderList == null || orderList.isEmpty()) {
								if(isRefresh){
									isRefresh = false;
									adapter.clearList();
									adapter.notifyDataSetChanged();
								}
								noneLayout.setVisibility(View.VISIBLE);
								if(isMoreLoading){
									isMoreLoading = false;
									if (_curPage != 0) {
										_curPage--;
									}
									ToastHelper.showMessage(R.string.load_empty);
									noneLayout.setVisibility(View.GONE);
								}
							}else{
								noneLayout.setVisibility(View.GONE);
								//刷新
								if(isRefresh){
									isRefresh = false;
									adapter.clearList();
									adapter.notifyDataSetChanged();
								}
								if(isMoreLoading){
									isMoreLoading = false;
								} 
								adapter.addDataList(orderList);
								adapter.notifyDataSetChanged();
								// Saving is posted to mHandler to run after this callback; the
								// field is then cleared.
								mHandler.post(new Runnable() {

									@Override
									public void run() {
										orderServer.saveOrders2DB(getUserInfo().getUid(), orderList, dbHelper);
										orderList.clear();
									}
								});
							}
							// Runs on both non-null branches, hiding the list when the adapter
							// ended up empty.
							refreshViewControl();
							
						}
					}

					@Override
					public void onFailure(HttpException error, String msg) {
						ToastHelper.showMessage(R.string.load_error);
						hidePullBack();
						refreshViewControl();
						if(isRefresh){
							isRefresh = false;
							
						}
						
						if(isMoreLoading){
							isMoreLoading = false;
							if (_curPage != 0) {
								_curPage--;
							}
						}
					}
				});
	}
	
	/**
	 * A zero delay still posts, so both indicators stop only after the current callback returns.
	 */
	private void hidePullBack() {
		mHandler.postDelayed(new Runnable() {
			
			@Override
			public void run() {
				mPullToRefreshLayout.setRefreshing(false);
				mListView.loadingComplete();	
			}
		}, 0);
}
	
	/**
	 * Hides the whole pull layout when the adapter has no rows and shows it otherwise; this does
	 * nothing before initData creates the adapter.
	 */
	private void refreshViewControl() {

		if (adapter != null) {
			if (adapter.getCount() == 0) {
				mPullToRefreshLayout.setVisibility(View.GONE);
			}
			else
				mPullToRefreshLayout.setVisibility(View.VISIBLE);
		}
	}

	@Override
	public void onLoad() {
		
		// Increments before the request: after a refresh, the first load-more sends start=1.
		_curPage += 1;
		isMoreLoading = true;
		getDataRequest();
	}
}
