/*
 * Shows one of two paged money histories, chosen by the "tag" intent extra: income records when it
 * equals the my_wallet_income_detail string, and withdrawal records otherwise. getDataRequest
 * sends the request for page curPage, and getHttpRequestRes passes both response types to
 * updateList. updateList merges each page into list, sorts it and refreshes the adapter.
 * Swipe-to-refresh and PullListView load-more set the flags isRefresh and isMoreLoading before a
 * request. The response and error handlers then read and clear those flags, and roll curPage back
 * when a load-more page brings nothing.
 */
package com.obletro.stb.ui;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.renmenex.ycommon.net.entity.HttpResultMessage;
import com.obletro.stb.R;
import com.obletro.stb.entity.AccountDetailInfo;
import com.obletro.stb.entity.UserInfo;
import com.obletro.stb.entity.result.AccountDetailRes;
import com.obletro.stb.manager.AccountManager;
import com.obletro.stb.server.AccountMoneyServer;
import com.obletro.stb.utils.S2BUtils;
import com.obletro.stb.utils.ToastHelper;
import com.obletro.stb.view.HeadNavigation;
import com.obletro.stb.view.PullListView;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * The "tag" value is fixed once initData has run, and every later branch on income versus
 * withdrawal compares it again with the same string resource.
 */
public class MoneyDetailActivity<T> extends AbsListViewBaseActivity<T> implements View.OnClickListener, PullListView.ILoadingMoreListener{

	private HeadNavigation head;
	//头部标签，共同两个功能 我的钱包-----收益明细，我的钱包-----提现明细
	private String tag;
	//用户信息
	private UserInfo userInfo;
	//请求管理类
	private AccountMoneyServer accountMoneyServer;
	//没有明细内容，标签说明内容
	private LinearLayout noneLayout;
	private TextView tvHint;
	//收益明细适配器
	private DetailAdapter adapter;
	//返回的对象
	private AccountDetailRes res;
	//收益明细
	private List<AccountDetailInfo> list = new ArrayList<AccountDetailInfo>();
	//刷新标志位
	private boolean isRefresh = false;
	//加载更多标志，重要，需要根据curPage实时更新
	private boolean isMoreLoading = false;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_money_detail);
		// initData must come before initView, because initView uses tag for the title and the hint
		// text, and initData is where tag is read.
		initData();
		initView();
		initEvent();
	}
	
	private void initEvent(){
		head.getBackImg().setOnClickListener(this);
		// A View keeps only one click listener, so this one replaces the one set on the line
		// above; the back image finishes the activity either way.
		head.getBackImg().setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	@Override
	protected void initData() {
		
		Intent intent=getIntent();
		// Without the extra, tag stays null, every equals check against the income string fails,
		// and the screen runs in withdrawal mode.
		if(null!=intent&&intent.hasExtra("tag")){
			tag=intent.getStringExtra("tag");
		}
		userInfo=getUserInfo();
		accountMoneyServer=new AccountMoneyServer(this, requestQueue);
		//获取初始数据
		if(userInfo!=null){
			getDataRequest();
		}
	}

	@SuppressWarnings("unchecked")
	@Override
	protected void initView() {
		head=(HeadNavigation) findViewById(R.id.head_money_detail);
		if(!TextUtils.isEmpty(tag)){
			head.getCenterText().setText(tag);
		}
		head.getBackImg().setImageResource(R.drawable.back_white);
		noneLayout=(LinearLayout) findViewById(R.id.ll_money_detail_none);
		tvHint=(TextView) findViewById(R.id.tv_money_hint);
		noneLayout.setVisibility(View.GONE);
		
		mPullToRefreshLayout=(SwipeRefreshLayout) findViewById(R.id.money_pull_to_refresh);
		mListView=(PullListView) findViewById(R.id.list_detail);
		((PullListView)mListView).setOnLoadListener(this);
		adapter=new DetailAdapter();
		mListView.setAdapter(adapter);
		// 设置提示信息
		if(getString(R.string.my_wallet_income_detail).equals(tag)){
			tvHint.setText(R.string.money_detail_hint1);
		}else {
			tvHint.setText(R.string.money_detail_hint2);
		}
		// 设置刷新
		refreshRequestListener();
	}

	@Override
	protected void getHttpRequestRes(HttpResultMessage<T> obj) {
		hidePullBack();
		// Both endpoints return the same AccountDetailRes shape, so one merge path serves both
		// modes.
		if("pay/getCashLog".equals(obj.getRequestType())){
			updateList(obj);
		}else if("pay/getWithdrawsLog".equals(obj.getRequestType())){
			updateList(obj);
		}
	}
	private void updateList(HttpResultMessage<T> obj) {
		// The cast assumes the payload for these two request types is an AccountDetailRes.
		res = (AccountDetailRes) obj.getT();
		if(res!=null){
			List<AccountDetailInfo> infos=res.getData();
			if(null!=infos){
				// A refresh response replaces the whole list, while a load-more response is
				// appended, so the flag is cleared here before the new page is added.
				if (isRefresh) {
					// 当刷新时，集合数据清空
					isRefresh = false;
					list.clear();
				}
				if (isMoreLoading) {
					isMoreLoading = false;
				}
				list.addAll(infos);
				// 对集合数据排序，依据时间排序，注意：需要先添加数据再排序
				Collections.sort(list, new Comparator<AccountDetailInfo>() {
					
					@Override
					public int compare(AccountDetailInfo lhs, AccountDetailInfo rhs) {
						// rhs is compared with lhs, which gives descending order of the time
						// strings; with same-format timestamps, the latest record comes first.
						return rhs.getTime().compareTo(lhs.getTime());
					}
				});
				adapter.notifyDataSetChanged();
			}else {
				// A load-more that returns no data gives back the page number it took. For
				// example, onLoad moves curPage from 3 to 4, and this sets it back to 3. Page 1 is
				// never decremented.
				if (isMoreLoading) {
					isMoreLoading = false;
					if (curPage != 1) {
						curPage--;
					}
				}
			}
			
			if(list.size()==0){
				noneLayout.setVisibility(View.VISIBLE);
			}else {
				noneLayout.setVisibility(View.GONE);
			}
		}else {
			if (isMoreLoading) {
				isMoreLoading = false;
				if (curPage != 1) {
					curPage--;
				}
			}
            // This branch only shows the empty layout; it never hides it.
            if(list.size()==0){
                noneLayout.setVisibility(View.VISIBLE);
            }
		}
		// 没有数据时，初始界面有所不同
		refreshViewControl();
	}

	@Override
	protected void getHttpRequestError(HttpResultMessage<T> obj) {
		// Errors undo the same flags as a failed load-more, so the next pull or scroll retries the
		// same page.
		hidePullBack();
		if (isRefresh) {
			isRefresh = false;
		}
		if (isMoreLoading) {
			isMoreLoading = false;
			if (curPage != 1) {
				curPage--;
			}
		}
        if(list.size()==0){
            noneLayout.setVisibility(View.VISIBLE);
        }
	}
	/**
	 * Rows are bound straight from list by position. getItem and getItemId are not used for
	 * binding.
	 */
	class DetailAdapter extends BaseAdapter{
		
		/**
		 * Formats converted amounts to two decimals. For example, 12.5 / 2 gives "6.25", and 3.456
		 * gives "3.46".
		 */
		DecimalFormat fmt=new DecimalFormat("0.00");
		@Override
		public int getCount() {
			return list.size();
		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@SuppressLint("ViewHolder")
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			if(convertView==null){
				holder=new ViewHolder();
				convertView=getLayoutInflater().inflate(R.layout.item_money_detail, null);
				holder.type=(TextView) convertView.findViewById(R.id.tv_money_type);
				holder.code=(TextView) convertView.findViewById(R.id.tv_money_order_code);
				holder.num=(TextView) convertView.findViewById(R.id.tv_money_num);
				holder.time=(TextView) convertView.findViewById(R.id.tv_money_time);
				holder.status=(TextView) convertView.findViewById(R.id.tv_money_order_status);
				// Visibility is set only when a row is first inflated, which works because tag
				// never changes while the activity lives.
				if(getString(R.string.my_wallet_income_detail).equals(tag)){
					// 收益界面不需要状态显示
					holder.status.setVisibility(View.GONE);
				}else {
					holder.status.setVisibility(View.VISIBLE);
				}
				convertView.setTag(holder);
			}else {
				holder=(ViewHolder) convertView.getTag();
			}
			//holder赋值填充
			AccountDetailInfo info=list.get(position);
			holder.time.setText(info.getTime());
			if(getString(R.string.my_wallet_income_detail).equals(tag)){
				// 收益明细
				String money=info.getChangeMoney();
				// For a Chinese configuration, the raw amount and Chinese type text are shown.
				// Otherwise the English type text is shown, and the amount is divided by
				// AccountManager.get().getRote(). For example, "12.50" with "2" shows "6.25",
				// prefixed by getTypeMath().
				if(S2BUtils.isChinese(getResources().getConfiguration())){
					holder.type.setText(info.getTypeDesc());
				}else {
					holder.type.setText(info.getTypeDescEn());
					money=fmt.format(Float.parseFloat(money)/Float.parseFloat(AccountManager.get().getRote()));
				}
				holder.code.setText(info.getCashSn());
				holder.num.setText(info.getTypeMath()+money);
			}else {
				// 提现明细
				holder.type.setText(getString(R.string.my_wallet_withdraw_trim));
				holder.code.setText(info.getOrderSn());
				String money=info.getMoney();
				if(!S2BUtils.isChinese(getResources().getConfiguration())){
					money=fmt.format(Float.parseFloat(money)/Float.parseFloat(AccountManager.get().getRote()));
				}
				holder.num.setText(money);
				// Each known status code maps to its own string resource; an empty or unmatched
				// status leaves the status text blank.
				String status = "";
				if(!TextUtils.isEmpty(info.getStatus())){
					// 订单状态转为描述文字
					if("-2".equals(info.getStatus())){
						status=getString(R.string.money_detail_audit);
					}
					if("-1".equals(info.getStatus())){
						status=getString(R.string.money_detail_failure);
					}
					if("1".equals(info.getStatus())){
						status=getString(R.string.money_detail_handle);
					}
					if("2".equals(info.getStatus())){
						status=getString(R.string.money_detail_success);
					}
				}
				holder.status.setText(status);
			}
			return convertView;
		}
		
		class ViewHolder{
			TextView type;
			TextView code;
			TextView num;
			TextView time;
			TextView status;
		}
	}

	@Override
	public void onClick(View arg0) {
		// Only the back image id finishes here; initEvent later puts its own listener on that
		// image.
		if (arg0.getId() == R.id.navi_back) {
			finish();
		}
	}

	@Override
	public void onLoad() {
		//当前页就是最后一页，结束加载
		if(res!=null&&"0".equals(res.getLastPage())){
			hidePullBack();
			// 添加Toast
			ToastHelper.showMessage(R.string.load_empty);
		}else{
			// The page is advanced before the request; the response or error handlers undo this if
			// the page fails.
			curPage++;
			isMoreLoading = true;
			getDataRequest();
		}
	}
	protected void refreshRequestListener() {
		if (mPullToRefreshLayout != null) {
			mPullToRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
				
				@Override
				public void onRefresh() {
					// A refresh always restarts at page 1, and the merge step clears the old rows
					// once data arrives.
					isRefresh = true;
					curPage = 1;
					getDataRequest();
				}
			});
		}
	}
	protected void getDataRequest() {
		if(getString(R.string.my_wallet_income_detail).equals(tag)){
			accountMoneyServer.getCashDetail(userInfo.getUid(),userInfo.getToken(),String.valueOf(curPage));
		}else {
			accountMoneyServer.getWithdrawsDetail(userInfo.getUid(),userInfo.getToken(),String.valueOf(curPage));
		}
	}
	private void hidePullBack() {
		// The indicators are reset after a one-second delay rather than at once, for both the
		// refresh spinner and the load-more footer.
		mHandler.postDelayed(new Runnable() {
			@Override
			public void run() {
				mPullToRefreshLayout.setRefreshing(false);
				((PullListView)mListView).loadingComplete();
			}
		}, 1000);
	}
	private void refreshViewControl() {
		if (adapter != null) {
			// 数据为空时，隐藏下拉刷新控件；不为空时，显示
			if (list == null || list.isEmpty()) {
				mPullToRefreshLayout.setVisibility(View.GONE);
			} else {
				mPullToRefreshLayout.setVisibility(View.VISIBLE);
			}
		}
	}
}
