/*
 * Shows a paged list of the user's orders for one order type. Pages are fetched by HTTP GET from
 * Order/getMyOrders using a zero-based start page. refreshData resets paging and marks the next
 * response to replace the rows, while onLoad advances the page and marks it to append, rolling the
 * page back if nothing comes. The list reloads on resume, on pull, and on two broadcast actions.
 * Replies to other server calls arrive in getHttpRequestRes: a cancel reloads the list, an account
 * reply updates the balance, and an offline payment opens the payment-state screen.
 */
package com.obletro.stb.ui.fragment;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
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
import com.renmenex.ycommon.utils.CommonsUtil;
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
import com.obletro.stb.MyApplication;
import com.obletro.stb.R;
import com.obletro.stb.adapter.CommonAdapter;
import com.obletro.stb.adapter.MyOrderListKeepTranslateAdapter;
import com.obletro.stb.entity.AccountInfo;
import com.obletro.stb.entity.OrderInfo;
import com.obletro.stb.entity.OrderItemInfo;
import com.obletro.stb.entity.param.UserOrderParam;
import com.obletro.stb.entity.result.AccountRes;
import com.obletro.stb.entity.result.UserOrderRes;
import com.obletro.stb.server.AccountMoneyServer;
import com.obletro.stb.server.OrderServer;
import com.obletro.stb.ui.OrderPaymentStateActivity;
import com.obletro.stb.ui.base.LoadingImage;
import com.obletro.stb.utils.ToastHelper;
import com.obletro.stb.view.PullListView;
import com.obletro.stb.view.materiallayout.PullRefreshLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * 用户(跟译)订单列表
 */
public class MyOrderListKeepTranslateFragment<T> extends BaseFragment implements
		LoadingImage, PullListView.ILoadingMoreListener {

	// resume 与 pause 原ImageLoader状态
	protected static final String STATE_PAUSE_ON_SCROLL = "STATE_PAUSE_ON_SCROLL";
	protected static final String STATE_PAUSE_ON_FLING = "STATE_PAUSE_ON_FLING";
	/**
	 * Passed to PauseOnScrollListener in applyScrollListener, so by default images keep loading
	 * during a normal scroll and pause only during a fling.
	 */
	protected boolean pauseOnScroll = false;
	protected boolean pauseOnFling = true;
	private MyBroadcastReceiver mBroadcastReceiver;
	private MyOrderListKeepTranslateAdapter adapter;
	@ViewInject(R.id.fragment_list_pull_listview)
	private PullListView mListView;

	/**
	 * Holds the page most recently returned by the server; each successful response replaces it,
	 * and the copy is cleared after the rows are saved to the database.
	 */
	private List<OrderItemInfo> orderList;

	/**
	 * isRefresh and isMoreLoading tell the response callback which kind of request is in flight;
	 * whichever is set is reset when a response or failure arrives.
	 */
	private boolean isRefresh = false;
	private boolean isMoreLoading = false;

	private View mParentView;
	@ViewInject(R.id.fragment_list_pull_to_refresh)
	private PullRefreshLayout mPullToRefreshLayout;

	@ViewInject(R.id.fragment_list_pull_none)
	private LinearLayout noneLayout;

	@ViewInject(R.id.fragment_list_pull_none_iv)
	private ImageView pull_none_iv;

	@ViewInject(R.id.fragment_list_pull_none_tv)
	private TextView pull_none_tv;

	private OrderServer orderServer;
	private AccountMoneyServer moneyServer;
	private AccountInfo accountInfo;
	private UserOrderParam params;
	/**
	 * Zero-based page index sent as "start". Example: after pages 0 and 1, onLoad sends start=2;
	 * if that page is empty or fails, the value drops back to 1, so the next onLoad asks for 2
	 * again.
	 */
	private int _curPage = 0;
	protected short curPage = 1;

	/**
	 * Used when no arguments bundle is set, and sent as the orderType query parameter.
	 */
	private String order_type = "3";

	/**
	 * 创建Fragment新实例
	 * 
	 * @param order_type
	 *            类型
	 * @return
	 */
	public static MyOrderListKeepTranslateFragment<?> newInstance(
			String order_type) {
		// The type goes into the arguments bundle rather than a field so that onCreate can read it
		// back when Android re-creates the fragment.
		MyOrderListKeepTranslateFragment<?> f = new MyOrderListKeepTranslateFragment<Object>();

		Bundle args = new Bundle();
		args.putString(IntentKey.ORDER_TYPE, order_type);
		f.setArguments(args);

		return f;
	}

	@SuppressLint("NewApi")
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// 获取传递来的TYPE,默认是"3"
		Bundle bundle = getArguments();
		// getString with a default also yields "3" when the bundle exists but lacks the key.
		if (null != bundle) {
			order_type = bundle
					.getString(IntentKey.ORDER_TYPE, "3");
		}
	}

	@Override
	public View onCreateViewIfNull(LayoutInflater inflater,
			ViewGroup container, Bundle savedInstanceState) {

		mParentView = inflater.inflate(R.layout.fragment_list_layout, null);
		return mParentView;
	}

	@Override
	public void onHiddenChanged(boolean hidden) {
		super.onHiddenChanged(hidden);
		// 这里当前界面处理可见不可见时无需做任何动作。
	}

	@Override
	public void onResume() {
		if (ImageLoader.getInstance().isInited()) {
			ImageLoader.getInstance().resume();
		}
		// Posting the spinner change lets it run after the layout is attached; the actual reload
		// follows 1000 ms later, so every resume reloads page 0.
		mPullToRefreshLayout.post(new Runnable() {

			@Override
			public void run() {
				mPullToRefreshLayout.setRefreshing(true);
			}
		});
		mPullToRefreshLayout.postDelayed(new Runnable() {

			@Override
			public void run() {
				refreshData();
			}
		}, 1000);

		super.onResume();
	}

	@Override
	public void onPause() {
		super.onPause();
		// Stops pending image work while the fragment is not in the foreground; onResume undoes
		// this.
		if (ImageLoader.getInstance().isInited()) {
			ImageLoader.getInstance().pause();
		}
	}

	@Override
	public void initData() {
		super.initData();

		// The adapter is built on this initially empty list; rows are later added through
		// adapter.addDataList.
		orderList = new ArrayList<OrderItemInfo>();
		this.params = new UserOrderParam();
		params.setUid(getUserInfo().getUid());
		params.setToken(getUserInfo().getToken());

		orderServer = new OrderServer(mAdvantageActivity, requestQueue);
		moneyServer = new AccountMoneyServer(mAdvantageActivity, requestQueue);

		// The balance reply arrives in getHttpRequestRes under "pay/getAccount".
		if (getUserInfo() != null) {
			moneyServer.getAccountBalance(getUserInfo().getUid(),
					getUserInfo().getToken());
		}
		adapter = new MyOrderListKeepTranslateAdapter(mAdvantageActivity,
				orderList, R.layout.item_my_order_keep_translate_list, this,
				orderServer, dbHelper, userBaseServer, this);

		// Makes reaching the end of the list call onLoad.
		mListView.setLoadInterfacs(this);
		mListView.setAdapter(adapter);
	}

	/**
	 * 刷新数据
	 */
	public void refreshData() {
		// The flag must be set before the request so that the success callback clears the old rows
		// before adding page 0.
		isRefresh = true;
		_curPage = 0;
		getDataRequest();
	}

	@Override
	public void onDestroy() {
		// Matches the registration on the host activity in initListener.
		mAdvantageActivity.unregisterReceiver(mBroadcastReceiver);
		super.onDestroy();
	};

	@Override
	public void initListener() {
		super.initListener();
		refreshRequestListener();

		// Both actions lead to the same full reload; any other action is ignored in onReceive.
		mBroadcastReceiver = new MyBroadcastReceiver();
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("ACTION_CHOOSE_TRANSLATER_COMPLETED");
		intentFilter.addAction("ACTION_PAY_FOR_ORDER_SUCCESS");
		mAdvantageActivity.registerReceiver(mBroadcastReceiver, intentFilter);
	}

	public void setAdapter(CommonAdapter<?> mAdapter) {
	}
	

	public class MyBroadcastReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {

			if ((null != intent)
					&& (null != intent.getAction())
					&& (intent.getAction()
							.equals("ACTION_CHOOSE_TRANSLATER_COMPLETED"))) {
				refreshData();
			} else if ((null != intent)
					&& (null != intent.getAction())
					&& (intent.getAction()
							.equals("ACTION_PAY_FOR_ORDER_SUCCESS"))) {
				refreshData();
			}
		}
	}

	@Override
	public void loading(ImageView imageView, String imageUrl) {
		loaderImage(imageView, imageUrl);
	}

	/**
	 * 加载图片
	 * 
	 * @param imageView
	 * @param uri
	 */
	private void loaderImage(ImageView imageView, String uri) {
		// If the loader has not been initialised, the image view is left unchanged.
		if (ImageLoader.getInstance().isInited()) {
			ImageLoader.getInstance().displayImage(uri,
					new ImageViewAware(imageView), options,
					new ImageLoadingListener() {

						@Override
						public void onLoadingStarted(String imageUri, View view) {

						}

						@Override
						public void onLoadingFailed(String imageUri,
								View view, FailReason failReason) {
						}

						@Override
						public void onLoadingComplete(String imageUri,
								View view, Bitmap loadedImage) {

						}

						@Override
						public void onLoadingCancelled(String imageUri,
								View view) {

						}
					});
		}
	}

	public DisplayImageOptions getImageOptions() {
		return options;
	}

	/**
	 * 列表滚动监听
	 */
	protected void applyScrollListener() {
		// Without the list view, no scroll listener is attached and only an error is logged.
		if(null == mListView){
			Log.e("mListView", "ListView未实例化");
			return;
		}
		mListView.setOnScrollListener(new PauseOnScrollListener(ImageLoader
				.getInstance(), pauseOnScroll, pauseOnFling));
	}

	@SuppressWarnings("unchecked")
	@Override
	protected void getHttpRequestRes(HttpResultMessage message) {

		// Replies are dispatched by their request type string.
		if ("UserOrder/cancleOrder".equals(message.getRequestType())) {
			// 取消订单成功
			ToastHelper.showMessage(R.string.order_cancel);
			// 刷新数据
			refreshData();

		} else if ("pay/getAccount".equals(message.getRequestType())) {
			// 获取账户成功
			AccountRes res = (AccountRes) message.getT();
			// The account is shown through the adapter, stored with dbHelper, and its total kept
			// in MyApplication.account.
			accountInfo = res.getData();
			if (accountInfo != null) {
				// 修改显示余额
				if (adapter != null) {
					adapter.setAccountInfo(accountInfo);

				}
				// 存数据库
				moneyServer.saveAccountInfo(accountInfo, dbHelper);
				MyApplication.account = accountInfo.getTotalMoney();
			}

		} 
		else if ("Pay/payOffline".equals(message.getRequestType())) {
			//确认支付成功
			if (mAdvantageActivity.getClass().getName()
					.equals(CommonsUtil.getCurrentActvity(mAdvantageActivity)))
			{
				Intent intent = new Intent(mAdvantageActivity,
						OrderPaymentStateActivity.class);

				if (adapter != null) {
					// Identifies the paid order from the adapter's selected item and passes it to
					// the payment-state screen as the "tag" extra.
					OrderInfo info = new OrderInfo();

					info.setOrder_id(adapter.getSelectItem().getOrderId());
					info.setAccept_user(adapter.getSelectItem().getAccept_user());

					intent.putExtra("tag", info);

				}

				// Fetches the balance again because the payment changed it.
				if (getUserInfo() != null) {
					moneyServer.getAccountBalance(getUserInfo().getUid(),
							getUserInfo().getToken());
				}

				intent.putExtra("isPay", true);

				startActivity(intent);
				refreshData();
				}
			}
		}

	@Override
	protected void getHttpRequestError(HttpResultMessage message) {

	}

	/**
	 * 设置刷新事件取得数据
	 */
	protected void refreshRequestListener() {

		if (mPullToRefreshLayout != null) {
			mPullToRefreshLayout
					.setOnRefreshListener(new PullRefreshLayout.OnRefreshListener() {
						@Override
						public void onRefresh() {
							refreshData();
						}
					});

		}
	}

	/**
	 * 获取数据
	 */
	private void getDataRequest() {

		// Query: start page, uid, order type, the user's role as isTranslate, and token.
		RequestParams params = new RequestParams();

		params.addQueryStringParameter("start", _curPage + "");
		params.addQueryStringParameter("uid", getUserInfo().getUid());
		params.addQueryStringParameter("orderType", order_type);
		// 是否是翻译  根据账户判断
		params.addQueryStringParameter("isTranslate", getUserInfo().getRole());
		params.addQueryStringParameter("token", getUserInfo().getToken());
		HttpUtils http = new HttpUtils();
		// Sets both the per-request and the default cache expiry to 1 ms, so a repeated GET to the
		// same URL is effectively not answered from the xUtils cache.
		http.configCurrentHttpCacheExpiry(1);
		http.configDefaultHttpCacheExpiry(1);
		http.send(
				HttpRequest.HttpMethod.GET,
				Constant.URL + "Order/getMyOrders",
				params,
				new RequestCallBack<String>() {
					@Override
					public void onStart() {
					}

					@Override
					public void onLoading(long total, long current, boolean isUploading) {
						
					}

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {

						// A reply that does not parse is handled below like an empty page.
						UserOrderRes orderRes = Json2EntityHelper
								.getInstance().parserJsonToObj(
										responseInfo.result, UserOrderRes.class);

						// 控制下拉框行为
						hidePullBack();

						// For a load-more, the page counter is rolled back, and the empty layout
						// is hidden again because the earlier rows are still shown.
						if (orderRes == null) {

							noneLayout.setVisibility(View.VISIBLE);
							if (isRefresh) {
								isRefresh = false;
								adapter.clearList();
								adapter.notifyDataSetChanged();
							}
							if (isMoreLoading) {
								isMoreLoading = false;
								if (_curPage != 0) {
									_curPage--;
								}
								ToastHelper.showMessage(R.string.load_empty);
								noneLayout.setVisibility(View.GONE);
							}

						} else {
							// When the list is non-empty, refreshViewControl below keeps the pull
							// layout visible; when it is empty, it hides the pull layout.
							orderList = orderRes.getData();

							if (orderList != null && !orderList.isEmpty()) {

								noneLayout.setVisibility(View.GONE);
								// 刷新
								if (isRefresh) {
									isRefresh = false;
									adapter.clearList();
									adapter.notifyDataSetChanged();
								}
								if (isMoreLoading) {
									isMoreLoading = false;
								}

								adapter.addDataList(orderList);
								adapter.notifyDataSetChanged();

								// Saving to the database is posted to the handler, so it runs
								// after this callback finishes updating the adapter.
								mHandler.post(new Runnable() {

									@Override
									public void run() {
										orderServer.saveOrders2DB(
												getUserInfo().getUid(),
												orderList, dbHelper);
										// Runs after refreshViewControl, because it is posted. The
										// field is emptied only once the rows are saved.
										orderList.clear();
									}
								});

							} else {
								// An empty page on refresh leaves the adapter empty, and
								// refreshViewControl then hides the pull layout.
								noneLayout.setVisibility(View.VISIBLE);
								if (isRefresh) {
									isRefresh = false;
									adapter.clearList();
									adapter.notifyDataSetChanged();
								}

								if (isMoreLoading) {
									isMoreLoading = false;
									if (_curPage != 0) {
										_curPage--;
									}
									ToastHelper.showMessage(R.string.load_empty);
									noneLayout.setVisibility(View.GONE);
								}
							}
							// This must run after the adapter is updated, because the visibility
							// is decided from the adapter's row count.
							refreshViewControl();
						}
					}

					@Override
					public void onFailure(HttpException error, String msg) {
						// A failure leaves the current rows in place; only the flags and, for a
						// load-more, the page counter are restored.
						ToastHelper.showMessage(R.string.load_error);
						// 控制下拉框行为
						hidePullBack();
						refreshViewControl();

						if (isRefresh) {
							isRefresh = false;
						}
						if (isMoreLoading) {
							isMoreLoading = false;
							if (_curPage != 0) {
								_curPage--;
							}
						}
					}
				});
	}

	/**
	 * 控制下拉框行为
	 */
	private void hidePullBack() {

		// A delay of 0 still defers the work to a later handler message, after the current
		// callback returns.
		mHandler.postDelayed(new Runnable() {

			@Override
			public void run() {
				mPullToRefreshLayout.setRefreshing(false);
				mListView.loadingComplete();
			}
		}, 0);
	}

	/**
	 * 控制内容显示
	 */
	private void refreshViewControl() {

		// The adapter is null until initData has run.
		if (adapter == null) {

			return;
		}
		// Visibility follows the rows the adapter currently holds.
		if (adapter.getCount() == 0) {
			mPullToRefreshLayout.setVisibility(View.GONE);
		} else {
			mPullToRefreshLayout.setVisibility(View.VISIBLE);
		}
	}

	@Override
	public void onLoad() {
		// The page is advanced before the request, and the response callbacks undo the step if
		// nothing arrives: from 0, onLoad requests start=1.
		_curPage++;
		isMoreLoading = true;
		getDataRequest();
	}

}
