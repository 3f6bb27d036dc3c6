/*
 * Shows the user's coupons in a paged pull-to-refresh list and lets them redeem a code through a
 * dialog. curPage, isRefresh and isMoreLoading are set before each request and read when
 * getHttpRequestRes or getHttpRequestError handles the reply. A refresh resets to page 1 and
 * clears the rows when data arrives. A load-more moves one page ahead and steps back again on an
 * empty or failed reply. A successful exchange reloads from page 1.
 */
package com.obletro.stb.ui;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.renmenex.ycommon.net.entity.HttpResultMessage;
import com.obletro.stb.R;
import com.obletro.stb.adapter.CouponsAdapter;
import com.obletro.stb.entity.UserInfo;
import com.obletro.stb.entity.result.CouponsRes;
import com.obletro.stb.server.UserInfoSever;
import com.obletro.stb.utils.S2BUtils;
import com.obletro.stb.utils.ToastHelper;
import com.obletro.stb.view.HeadNavigation;
import com.obletro.stb.view.PullListView;
import com.obletro.stb.view.dialog.CouponsExchangeDialog;

/**
 * 优惠卷页面
 */
public class CouponsActivity<T> extends AbsListViewBaseActivity<T>  implements SwipeRefreshLayout.OnRefreshListener,  PullListView.ILoadingMoreListener{
	private HeadNavigation head;
	private CouponsAdapter adapter;
	private TextView tvExchange;
	private LinearLayout layoutNone;
	private CouponsRes couponsRes;
	private CouponsExchangeDialog dialog;
	private UserInfo  userInfo;
	private UserInfoSever infoSever;
	/**
	 * Set when a reload from page 1 is pending, so the next non-empty reply replaces the rows.
	 */
	private boolean isRefresh = false;
	/**
	 * Set while a next-page request is pending, so an empty or failed reply can step curPage back.
	 */
	private boolean isMoreLoading = false;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_coupons);
		initData();
		initView();
		initEvent();
	}
	
	private void initEvent(){
		head.getBackImg().setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		tvExchange.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if(dialog!=null&&!dialog.isShowing()){
					dialog.show();
				}
			}
		});
		head.getRightImg().setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent it2 = new Intent(CouponsActivity.this,NormalWebViewActivity.class);
				it2.putExtra("tag", getString(R.string.role_detail));
				// The web page gets one of two language codes, chosen by whether the device
				// configuration is Chinese.
				if (S2BUtils.isChinese(getResources().getConfiguration())) {
					it2.putExtra("lang", "18");
				}else{
					it2.putExtra("lang", "22");
				}
				it2.putExtra("url", "http://api.example/V1.0/Archives/couponRule");
				startActivity(it2);
			}
		});
		// This runs after initView, so the SwipeRefreshLayout listener registered here replaces
		// the activity set there. A pull then resets to page 1 with isRefresh.
		refreshRequestListener();
	}

	@Override
	protected void initData() {
		userInfo = getUserInfo();
		infoSever = new UserInfoSever(CouponsActivity.this,requestQueue);
		getData();
	}
	
	protected void getData(){
		if(userInfo!=null){
			// The cast binds before the concatenation, so page 2 is sent as "2".
			infoSever.getUserCoupon(userInfo.getUid(),userInfo.getToken(),(int) curPage+"","");
		}
	}
	
	protected void refreshRequestListener() {
		if (mPullToRefreshLayout != null) {
			mPullToRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
				
				@Override
				public void onRefresh() {
					isRefresh = true;
					curPage = 1;
					getData();
				}
			});
		}
	}

	@Override
	protected void initView() {
		head = (HeadNavigation) findViewById(R.id.head_coupons);
		head.getCenterText().setText(getResources().getString(R.string.mine_card_coupons));
		head.getBackImg().setImageResource(R.drawable.back_white);
		head.getRightImg().setImageResource(R.drawable.shuoming_icon);
		//兑换优惠卷
		tvExchange = (TextView) findViewById(R.id.tv_coupons_exchange);
		layoutNone = (LinearLayout) findViewById(R.id.ll_coupons_none);
		//优惠卷列表
		mPullToRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.coupons_list_pull_to_refresh);
		mListView = (PullListView) findViewById(R.id.coupons_list);
		mPullToRefreshLayout.setOnRefreshListener(this);
		mListView.setOnLoadListener(this);
		mListView.setShowFooter(true);
		mListView.setSelector(new ColorDrawable(0));
		adapter = new CouponsAdapter(this);
		mListView.setAdapter(adapter);
		//兑换
		dialog = new CouponsExchangeDialog(this, new CouponsExchangeDialog.OnCouponsDialogClickListener() {

			@Override
			public void OnSure(String data) {
				if(userInfo!=null){
					if(!TextUtils.isEmpty(data)){
						infoSever.exchangeCoupon(userInfo.getUid(),userInfo.getToken(),data);
					}else{
						ToastHelper.showMessage(R.string.coupons_exchange_hint3);
					}
				}else{
					ToastHelper.showMessage(R.string.coupons_exchange_hint3);
				}
			}

			@Override
			public void OnCancel() {

			}
		});
	}
	
	@SuppressWarnings("unchecked")
	@Override
	protected void getHttpRequestRes(HttpResultMessage<T> message) {
		if("Coupon/getUserCoupon".equals(message.getRequestType())){
			couponsRes = (CouponsRes)message.getT();
			// A non-empty page shows the list and hides the empty layout. The rows are cleared
			// first only on a refresh; otherwise the new page goes to setData on top of the rows
			// shown.
			if(couponsRes!=null&&couponsRes.getData()!=null&&!couponsRes.getData().isEmpty()){
				hidePullBack();
				mPullToRefreshLayout.setVisibility(View.VISIBLE);
				layoutNone.setVisibility(View.GONE);
				if(isRefresh){
					isRefresh = false;
					adapter.clear();
				}
				if(isMoreLoading){
					isMoreLoading = false;
				}
				adapter.setData(couponsRes.getData());
			}else if(isMoreLoading){
				// An empty load-more keeps the loaded items and steps back one page.
				isMoreLoading = false;
				hidePullBack();
				if(curPage!=1){
					curPage--;
				}
				return;
			}else{
				// An empty response clears the list and shows the empty layout.
				adapter.clear();
				layoutNone.setVisibility(View.VISIBLE);
				mPullToRefreshLayout.setVisibility(View.GONE);
				if(isMoreLoading){
					isMoreLoading = false;
					if(curPage!=1){
						curPage--;
					}
				}
			}
			// Reached after a non-empty page or an empty non-load-more reply; the early return
			// above skips it.
			adapter.notifyDataSetChanged();
			refreshViewControl();
		}else if("Coupon/exchangeCoupon".equals(message.getRequestType())){
			// The dialog closes only on success; on failure it stays open with its text cleared.
			dialog.dismiss();
			if(userInfo!=null){
				// This reloads the list from page 1 to show the exchanged coupon, in place of the
				// rows shown.
				isRefresh = true;
				curPage = 1;
				infoSever.getUserCoupon(userInfo.getUid(),userInfo.getToken(),(int) curPage+"","");
			}
		}
	}

	@Override
	protected void getHttpRequestError(HttpResultMessage<T> message) {
		// A failed exchange clears the code typed in the dialog.
		if("Coupon/exchangeCoupon".equals(message.getRequestType())){
			if(dialog!=null){
				dialog.clearText();
			}
		}else if("Coupon/getUserCoupon".equals(message.getRequestType())){
			// A failed list request resets the pending flags and steps a load-more back. For
			// example, page 4 returns to 3. The empty layout appears only if no rows are loaded.
			hidePullBack();
			if(isRefresh){
				isRefresh = false;
			}
			if(isMoreLoading){
				isMoreLoading = false;
				if(curPage!=1){
					curPage--;
				}
			}
			if(adapter.getCount()==0){
				layoutNone.setVisibility(View.VISIBLE);
			}
		}
	}
	

	@Override
	public void onRefresh() {
		getData();
	}

	@Override
	public void onLoad() {
		// When the last reply reported getLastPage as "0", no request is made and a message says
		// nothing more can be loaded.
		if(couponsRes!=null&&"0".equals(couponsRes.getLastPage())){
			hidePullBack();
			ToastHelper.showMessage(R.string.load_empty);
		}else{
			curPage++;
			isMoreLoading = true;
			getData();
		}
	}
	
	private void hidePullBack() {
		// After 1000 ms this stops both the refresh spinner and the list footer on mHandler.
		mHandler.postDelayed(new Runnable() {
			
			@Override
			public void run() {
				mPullToRefreshLayout.setRefreshing(false);
				mListView.loadingComplete();
				
			}
		}, 1000);
	}
	
	/**
	 * Shows the list only when the latest reply held data, otherwise hides it.
	 */
	private void refreshViewControl() {
		if (adapter != null) {
			if (couponsRes != null && couponsRes.getData() != null&&!couponsRes.getData().isEmpty()) {
				mPullToRefreshLayout.setVisibility(View.VISIBLE);
			} else {
				mPullToRefreshLayout.setVisibility(View.GONE);
			}
		}
	}
}
