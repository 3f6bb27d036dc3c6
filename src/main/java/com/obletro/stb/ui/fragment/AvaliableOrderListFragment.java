/*
 * Shows a pull-to-refresh, paged list of orders that can be accepted, loaded from
 * "Order/getCanAcceptOrder", and lets the user accept one through "FanyiOrder/checkInOrder".
 * onActivityCreated builds one request-parameter object holding orderType and start, then posts a
 * first refresh. onRefresh and onLoad only change the page and call getListData, which labels each
 * order with its language pair, adds it to orderList, hands the list to the adapter and saves it.
 * The adapter gets this fragment as its ICheckInOrder, so a tap on an order reaches checkIn.
 * checkIn's result goes to takeReady, which saves it and opens the next screen according to the
 * order type.
 */
package com.obletro.stb.ui.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.renmenex.ycommon.exception.DbException;
import com.renmenex.ycommon.net.entity.HttpResultMessage;
import com.obletro.stb.IntentKey;
import com.obletro.stb.R;
import com.obletro.stb.adapter.TransOrderAdapter;
import com.obletro.stb.entity.CheckInOrderInfo;
import com.obletro.stb.entity.LanguageAllInfo;
import com.obletro.stb.entity.LanguageInfo;
import com.obletro.stb.entity.OrderInfo;
import com.obletro.stb.entity.OrderItemInfo;
import com.obletro.stb.entity.UserInfo;
import com.obletro.stb.entity.result.CheckInOrderRes;
import com.obletro.stb.entity.result.TransOrderRes;
import com.obletro.stb.server.OrderServer;
import com.obletro.stb.server.UserInfoSever;
import com.obletro.stb.ui.OrderReadyTransActivity;
import com.obletro.stb.ui.TranslatorOrderActivity;
import com.obletro.stb.ui.interfaces.ICheckInOrder;
import com.obletro.stb.ui.record.ChatActivity;
import com.obletro.stb.utils.ApiRequest;
import com.obletro.stb.utils.ApiRequest.ApiResult;
import com.obletro.stb.utils.Logg;
import com.obletro.stb.utils.RequestParams;
import com.obletro.stb.utils.ToastHelper;
import com.obletro.stb.view.PullListView;
import com.obletro.stb.view.dialog.LoadingProgressDialog;
import com.obletro.stb.view.materiallayout.PullRefreshLayout;

import java.util.ArrayList;
import java.util.List;

//翻译抢单列表
public class AvaliableOrderListFragment<T> extends BaseFragment<T>  implements PullRefreshLayout.OnRefreshListener,PullListView.ILoadingMoreListener,ICheckInOrder{

	private PullRefreshLayout pullRefreshLayout;
	private PullListView pullListView;
	private TransOrderAdapter adapter;
	/**
	 * Page index sent as "start"; onRefresh sets it to 0 and onLoad raises it by one.
	 */
	private int _curPage = 0;
	/**
	 * Shared by every list request; "start" is added again with the current page before each
	 * request.
	 */
	private RequestParams mRequestParams;
	private TranslatorOrderActivity<?> activity;
	private UserInfo userInfo;
	/**
	 * Holds every page loaded since the last refresh, not just the latest one; the adapter is
	 * given this list.
	 */
	private List<OrderInfo> orderList;
	private String orderType;
	/**
	 * The last order passed to checkIn.
	 */
	private OrderInfo order;
	private View noneView;
	
	/**
	 * orderType is sent unchanged as the "orderType" body parameter of every list request. It goes
	 * into arguments, which Android restores when it recreates the fragment with the constructor
	 * below.
	 */
	public AvaliableOrderListFragment(String orderType) {
		Bundle args = new Bundle();
		args.putString(IntentKey.ORDER_TYPE, orderType);
		setArguments(args);
	}

	public AvaliableOrderListFragment() {
	}
	
	@Override
	public View onCreateViewIfNull(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.fragment_list_layout, container, false);
		pullRefreshLayout = (PullRefreshLayout) v.findViewById(R.id.fragment_list_pull_to_refresh);
		pullListView = (PullListView) v.findViewById(R.id.fragment_list_pull_listview);
		
		pullRefreshLayout.setOnRefreshListener(this);
		pullListView.setLoadInterfacs(this);
		noneView = v.findViewById(R.id.fragment_list_pull_none);
		
		pullListView.setVisibility(View.VISIBLE);
		return v;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// The host activity must be a TranslatorOrderActivity, or this cast throws.
		activity = (TranslatorOrderActivity<?>) getActivity();
		userInfo = getUserInfo();
		mRequestParams = ApiRequest.get().getBaseRequestParams();
		userInfo = getUserInfo();
		// Needs arguments from the one-argument constructor; the empty constructor alone sets
		// none.
		orderType = getArguments().getString(IntentKey.ORDER_TYPE);
		mRequestParams.addBodyParameter("orderType", orderType);
		mRequestParams.addBodyParameter("start", _curPage + "");
		orderList = new ArrayList<>();
		adapter = new TransOrderAdapter(activity,iconBitmapUtil,this,
				app,new UserInfoSever(getActivity(),requestQueue),dbHelper);
		pullListView.setAdapter(adapter);
		// Posted so that it runs after the list view is attached, letting the spinner show;
		// onRefresh then makes the first request.
		pullListView.post(new Runnable() {

			@Override
			public void run() {
				pullRefreshLayout.setRefreshing(true);
				onRefresh();
			}
		});
	}
	
	private void getListData(){
		ApiRequest.get().sendRequest("Order/getCanAcceptOrder", mRequestParams, TransOrderRes.class, 
					new ApiResult<TransOrderRes>() {

						@Override
						public void onResult(TransOrderRes orderRes) {
							hideRefresh();
							// A null response or null data adds nothing, but the empty view below
							// is still updated.
							if(orderRes != null && orderRes.getData() != null){
								List<OrderInfo> tempList = orderRes.getData();
								for (OrderInfo item : tempList) {
									LanguageInfo fromLang = userBaseServer.findLanguage(item.getFrom_lang());
									LanguageInfo toLang = userBaseServer.findLanguage(item.getTo_lang());
									// An order with an unknown language only loses its label;
									// every order in tempList is still added below.
									if(fromLang == null || toLang == null)
										continue;
									LanguageAllInfo fromAll = userBaseServer.findLanguageAll(fromLang.language_id);
									LanguageAllInfo toAll = userBaseServer.findLanguageAll(toLang.language_id);
									if(fromAll == null || toAll == null)
										continue;
									// Label is the source name, a hyphen and the target name, once
									// with Chinese names and once with English names.
									item.setLangugeType(fromAll.getLanguage_name_cn() + "-" + toAll.getLanguage_name_cn());
									item.setLangugeName_en(fromAll.getLanguage_name_en() + "-" + toAll.getLanguage_name_en());
								}
								// Pages accumulate here: after a refresh and two loads the list
								// holds pages 0, 1 and 2.
								orderList.addAll(tempList);
								adapter.setList(orderList);
								adapter.notifyDataSetChanged(getUserInfo());
								//存入数据库
								try {
									// Saves the whole accumulated list, not only this page; any
									// exception is swallowed, so the list on screen stays as
									// shown.
									new OrderServer(activity, requestQueue).saveCheckOrders2DB(getUserInfo().getUid(), 
																	orderList, dbHelper);
								} catch (Exception e) {
								}
							}
							// Visible whenever nothing is loaded, including after a null response
							// to a refresh.
							noneView.setVisibility(orderList.isEmpty() ? View.VISIBLE : View.GONE);
						}
		});
	}

	
	@Override
	public void onRefresh() {
		// Both lists are cleared before the request, so a refresh replaces the rows instead of
		// adding to them.
		_curPage = 0;
		orderList.clear();
		adapter.clearList();
		mRequestParams.addBodyParameter("start", _curPage + "");
		getListData();
	}

	@Override
	public void onLoad() {
		// Pre-increment: the first load-more after a refresh sends start=1.
		mRequestParams.addBodyParameter("start", ++_curPage + "");
		getListData();
	}

	@Override
	protected void getHttpRequestRes(HttpResultMessage<T> requestParam) {
		
	}

	@Override
	protected void getHttpRequestError(HttpResultMessage<T> requestParam) {
		
	}

	//抢单成功，准备翻译，
	public void takeReady(CheckInOrderInfo orderInfo){
		try {
			// Saved before routing; a DbException is only printed and routing goes on.
			dbHelper.save(orderInfo);
		} catch (DbException e) {
			e.printStackTrace();
		}
		// Type "2" opens ChatActivity with an OrderItemInfo built from the name, user id and order
		// id. Types "3", "4" and "1" are handled below; any other type is only saved.
		if(orderInfo != null &&  "2".equals(orderInfo.getOrderType())){
			Intent intent = new Intent(activity,ChatActivity.class);
			OrderItemInfo orderItemInfo = new OrderItemInfo();
			orderItemInfo.accepterName = orderInfo.getName();
			orderItemInfo.user_id = orderInfo.getUserId();
			orderItemInfo.order_id = orderInfo.getOrderId();
			intent.putExtra("orderItemInfo", orderItemInfo);
			startActivity(intent);
			activity.finish();
		}
		else if(orderInfo != null && "3".equals(orderInfo.getOrderType())){
			// Type "3" shows a hint and closes the host activity without opening another screen.
			ToastHelper.showMessage(R.string.user_home_order_offline_dialog_hint);
			activity.finish();
		}else if((orderInfo != null && "4".equals(orderInfo.getOrderType())) || "1".equals(orderInfo.getOrderType())){//进入准备翻译界面
			// Types "4" and "1" pass the whole CheckInOrderInfo under "tag" to the
			// ready-to-translate screen.
			Intent intent = new Intent(activity,OrderReadyTransActivity.class);
			intent.putExtra("tag",orderInfo);
			intent.putExtra("tag_action ",false);
			startActivity(intent);
			activity.finish();
		}
	}
	
    /**
     * Stops the pull spinner by posting to the layout's queue, while the list's load-more footer
     * is ended at once.
     */
    private void hideRefresh(){
    	pullRefreshLayout.post(new Runnable() {
			
			@Override
			public void run() {
				pullRefreshLayout.setRefreshing(false);
			}
		});
		pullListView.loadingComplete();
	}

	//点击抢单时回调
	@Override
	public void checkIn(OrderInfo orderInfo) {
		order = orderInfo;
		// The dialog blocks the screen until the accept request returns.
		final LoadingProgressDialog loading = new LoadingProgressDialog(activity);
		loading.show();
		// A new parameter object, so orderId never enters the shared list parameters.
		RequestParams parms = new RequestParams();
		parms.addBodyParameter("uid", userInfo.getUid());
		parms.addBodyParameter("token", userInfo.getToken());
		parms.addBodyParameter("orderId", orderInfo.getOrder_id());
		ApiRequest.get().sendRequest("FanyiOrder/checkInOrder", parms, 
				CheckInOrderRes.class, new ApiResult<CheckInOrderRes>() {

					@Override
					public void onResult(CheckInOrderRes orderRes) {
						// Closed only if still showing. A null response just closes it; null data
						// is only logged.
						if(loading.isShowing()){
							loading.dismiss();
						}
						if(orderRes != null ){
							CheckInOrderInfo orderInfo = orderRes.getData();
							if (orderInfo != null) {
								takeReady(orderInfo);
								
							}else {
								Logg.e("抢单： 订单为null");
							}
						}
					}
				});
		
	}

}
