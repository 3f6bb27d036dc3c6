/*
 * Shows a paged list of appraisals for the user id passed in the intent, under a header with the
 * average stars and the total count. onResume and swipe-to-refresh both go through onRefresh,
 * which resets the page counter and clears the shared list before getApprise fetches. Reaching the
 * end of the list calls onLoad, which advances the counter and fetches again, so results build up
 * in list. MyAdapter reads that same list. Each row's ViewHolder uses isUser and whether userId is
 * the logged-in user to choose which party's name and avatar to show, and whether a complaint
 * button appears.
 */
package com.obletro.stb.ui;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.renmenex.ycommon.net.entity.HttpResultMessage;
import com.obletro.stb.R;
import com.obletro.stb.entity.TransAppraisInfo;
import com.obletro.stb.entity.TransAppraisInfoP;
import com.obletro.stb.entity.UserInfo;
import com.obletro.stb.entity.result.TransAppraiseRes;
import com.obletro.stb.utils.ApiRequest;
import com.obletro.stb.utils.ImageUtils;
import com.obletro.stb.utils.RequestParams;
import com.obletro.stb.view.CircleImageView;
import com.obletro.stb.view.MyRatingBar;
import com.obletro.stb.view.PullListView;

import java.util.ArrayList;
import java.util.List;

@SuppressWarnings("rawtypes")
public class TransMoreAppriseActivity<T> extends BaseActivity<T>
		implements SwipeRefreshLayout.OnRefreshListener, PullListView.ILoadingMoreListener {

	private SwipeRefreshLayout refreshLayout;
	private PullListView listView;
	private MyRatingBar ratingBar;
	private MyAdapter adapter;
	/**
	 * Page counter sent as "start". onRefresh resets it to 0 and onLoad raises it by 1, so after a
	 * refresh and two loads the request carries start=2.
	 */
	private int pageIndex = 0;
	private String userId;
	/**
	 * Holds every page fetched since the last refresh; both the adapter and the empty-view check
	 * read it.
	 */
	private List<TransAppraisInfo> list = new ArrayList<TransAppraisInfo>();
	/**
	 * onCreate replaces this with the "isUser" extra. If the extra is absent the field becomes
	 * null, which no "0".equals check matches.
	 */
	private String isUser = "0";
	private UserInfo userInfo;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_more_apprise);
		userInfo = getUserInfo();
		refreshLayout = (SwipeRefreshLayout) findViewById(R.id.swip_wrap);
		listView = (PullListView) findViewById(R.id.list_view);
		ratingBar = (MyRatingBar) findViewById(R.id.ratingbar);
		findViewById(R.id.top_left).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		refreshLayout.setOnRefreshListener(this);
		listView.setOnLoadListener(this);
		userId = getIntent().getStringExtra("userId");
		String title = getIntent().getStringExtra("title");
		isUser = getIntent().getStringExtra("isUser");
		if (!TextUtils.isEmpty(title)) {
			bindText(R.id.title, title);
		}
		// The totals header appears only when the passed title equals the my-appraise menu string
		// and the logged-in role is "2". Any other title, including none, hides it.
		if (getString(R.string.menu_my_appraise).equals(title)
				&& "2".equals(getUserInfo().getRole())) {
			findViewById(R.id.total_info_wrap).setVisibility(View.VISIBLE);
		} else {
			findViewById(R.id.total_info_wrap).setVisibility(View.GONE);
		}
		adapter = new MyAdapter();
		listView.setAdapter(adapter);

	}

	@Override
	protected void onResume() {
		super.onResume();
		// Runs on every resume, so coming back to this screen drops the loaded pages and reloads
		// from page 0.
		refreshLayout.post(new Runnable() {
			@Override
			public void run() {
				refreshLayout.setRefreshing(true);
				onRefresh();
			}
		});
	}

	private void getApprise() {
		RequestParams p = ApiRequest.getBaseRequestParams();
		p.put("userId", userId);
		p.put("start", pageIndex + "");
		p.put("isUser", isUser);
		p.put("offset", "10");
		// Only the first page shows the loading dialog; later pages show none.
		if (pageIndex == 0) {
			showLoadingDialog();
		}
		ApiRequest.get().sendRequest("Evaluate/getComments", p,
				TransAppraiseRes.class, new ApiRequest.ApiResult<TransAppraiseRes>() {

					@Override
					public void onResult(TransAppraiseRes result) {
						// Both the pull spinner and the load-more state are stopped whatever the
						// result, including a null one.
						refreshLayout.post(new Runnable() {
							@Override
							public void run() {
								refreshLayout.setRefreshing(false);
								listView.loadingComplete();
							}
						});
						if (pageIndex == 0) {
							// The dialog for the first page closes 500 ms after the answer
							// arrives, not at once.
							mHandler.postDelayed(new Runnable() {
								@Override
								public void run() {
									dismissLoadingDialog();
								}
							}, 500);
						}
						if (result != null && result.data != null) {
							TransAppraisInfoP info = result.data;
							// The header rating rounds showStar with Math.rint, which rounds
							// halves to the even neighbour: "4.6" gives 5, "3.5" gives 4 and "2.5"
							// gives 2. An empty string gives 0.
							ratingBar.setRating(TextUtils.isEmpty(info.getShowStar()) ? 0
									: (int) Math.rint(Float.parseFloat(info.getShowStar())));
							bindText(R.id.score,
									info.getShowStar() + getString(R.string.time_minute));
							bindText(R.id.total_apprise,
									info.getTotalCount()
											+ getString(R.string.appraise_totality_customer));
							bindText(R.id.list_title, getString(R.string.appraise_customer)+"(" + info.getTotalCount() + ")");
							if (info.getList() != null
									&& !info.getList().isEmpty()) {
								// New items are appended rather than replacing the list, so rows
								// appear in the order the pages arrive.
								list.addAll(info.getList());
								adapter.notifyDataSetChanged();
								findViewById(R.id.empty_wrap).setVisibility(
										View.GONE);
							}
						}
						// Computed from the whole list. An empty later page keeps the earlier rows
						// visible, while an empty first page, or a failed request with nothing
						// loaded, shows the empty view.
						findViewById(R.id.empty_wrap).setVisibility(
								list.isEmpty() ? View.VISIBLE : View.GONE);
					}
				});
	}

	@Override
	protected void initData() {
	}

	@Override
	protected void initView() {
		
	}

	@Override
	protected void getHttpRequestRes(HttpResultMessage<T> msg) {
		
	}

	@Override
	protected void getHttpRequestError(HttpResultMessage<T> msg) {
		
	}

	

	@Override
	public void onLoad() {
		pageIndex++;
		getApprise();
	}

	@Override
	public void onRefresh() {
		// Clearing and notifying before the request empties the screen at once, so old rows are
		// not shown while page 0 loads.
		pageIndex = 0;
		list.clear();
		adapter.notifyDataSetChanged();
		getApprise();
	}
	
	class MyAdapter extends BaseAdapter{

		@Override
		public int getCount() {
			return list.size();
		}

		@Override
		public Object getItem(int position) {
			// Returns the position rather than the TransAppraisInfo; code that needs the item must
			// read list directly.
			return position;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder = null;
			// A row is inflated only when no recycled view is passed in, and its child views are
			// cached in a ViewHolder tag that later calls reuse.
			if (convertView == null) {
				convertView = getLayoutInflater().inflate(
						R.layout.item_trans_appraise, null);
				holder = new ViewHolder();
				holder.icon = (CircleImageView) convertView
						.findViewById(R.id.user_icon);
				holder.name = (TextView) convertView.findViewById(R.id.name);
				holder.time = (TextView) convertView.findViewById(R.id.time);
				holder.content = (TextView) convertView
						.findViewById(R.id.content);
				holder.ratingBar = (MyRatingBar) convertView
						.findViewById(R.id.ratingbar);
				holder.complaint = (TextView) convertView.findViewById(R.id.complaint);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			TransAppraisInfo info = list.get(position);
			holder.bindData(info);
			return convertView;
		}
		
	}
	
	class ViewHolder{
		public CircleImageView icon;
		public TextView name;
		public TextView time;
		public TextView content;
		public MyRatingBar ratingBar;
		public TextView complaint;
		
		public void bindData(final TransAppraisInfo info){
			time.setText(info.getCreate_time());
			content.setText(info.getComment());
			// Uses the same Math.rint rounding as the header but has no empty check, so each
			// item's star string must parse as a float.
			ratingBar.setRating((int)Math.rint(Float
					.parseFloat(info.getStars())));
			// The row names the author when isUser is "0" or when the list belongs to someone
			// other than the logged-in user; otherwise it names the recipient. userId must be
			// non-null, since equals is called on it.
			if("0".equals(isUser) || !userId.equals(userInfo.getUid())){
				name.setText(info.getFromName());
				if (!TextUtils.isEmpty(info.getFromAvatar())) {
					ImageUtils.get().display(icon, info.getFromAvatar(),
							R.drawable.icon_user_defualt);
				}
			}else{
				name.setText(info.getToName());
				if (!TextUtils.isEmpty(info.getToAvatar())) {
					ImageUtils.get().display(icon, info.getToAvatar(),
							R.drawable.icon_user_defualt);
				}
			}
			// The complaint button shows only when isUser is "0" and the list belongs to the
			// logged-in user. An isComplaint of "0" gives the first title on orange; any other
			// value gives the second title on grey.
			if("0".equals(isUser) && userId.equals(userInfo.getUid())){
				complaint.setVisibility(View.VISIBLE);
				if("0".equals(info.getIsComplaint())){
					complaint.setText(R.string.user_complaint_title1);
					complaint.setBackgroundResource(R.drawable.round_btn_orange);
				}else{
					complaint.setText(R.string.user_complaint_title2);
					complaint.setBackgroundResource(R.drawable.round_btn_gray);
				}
			}else{
				complaint.setVisibility(View.GONE);
			}
			
			// The listener is attached even when the button is hidden. It opens ComplaintActivity
			// with the row's order id as "tag" and "2" as "tag_type".
			complaint.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					Intent intent = new Intent(TransMoreAppriseActivity.this,ComplaintActivity.class);
					intent.putExtra("tag",info.getOrder_id());
					intent.putExtra("tag_type", "2");
					startActivity(intent);
				}
			});
		}
	}

}
