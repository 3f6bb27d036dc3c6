/*
 * Shows the user's free translation orders under two tabs, in progress and finished, with swipe
 * refresh and load-more paging. The selected tab is kept in adapter.currentIndex. It becomes the
 * orderType field ("0" or "1") sent to "FreeOrder/getTranslateList". Paging uses pageIndex as a
 * start offset, not a page number: it is 0 for a fresh load and the adapter's row count for
 * load-more. parseListData merges each result into the adapter and toggles the empty view and
 * loading indicators. Recording playback is stopped before every reload and in onPause, and event
 * callbacks update or remove the row at adapter.mDeletePosition.
 */
package com.obletro.stb.ui;

import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.renmenex.ycommon.net.entity.HttpResultMessage;
import com.obletro.stb.R;
import com.obletro.stb.adapter.MyFreeRecordAdapter;
import com.obletro.stb.entity.UserInfo;
import com.obletro.stb.entity.event.OnDeleteFreeOrder;
import com.obletro.stb.entity.event.OnNotifyTranlateInfo;
import com.obletro.stb.entity.result.FreeTransInfo;
import com.obletro.stb.entity.result.FreeTransInnerInfo;
import com.obletro.stb.utils.ApiRequest;
import com.obletro.stb.utils.RequestParams;
import com.obletro.stb.utils.ToastHelper;
import com.obletro.stb.view.HeadNavigation;
import com.obletro.stb.view.PullListView;

import java.util.ArrayList;
import java.util.List;

/**
 * 实时翻译，更多
 */
public class MyFreeRecordActivity<T> extends BaseActivity<T> implements SwipeRefreshLayout.OnRefreshListener,
        PullListView.ILoadingMoreListener, View.OnClickListener {
    /**
     * These values must match the adapter's currentIndex, which bindView and onClick compare
     * against.
     */
    private static final int INDEX_PROGRESSING = 0; // 进行中订单，标识
    private static final int INDEX_FINISHED = 1; // 已完成订单，标识
    private HeadNavigation head;
    private View mTab0;
    private View mTab1;
    private TextView mText0;
    private TextView mText1;
    private View mEmptyView;    // 数据为空时的界面
    private TextView tvEmpty;   // 数据为空时的描述

    private PullListView listView;
    private MyFreeRecordAdapter adapter;
    private SwipeRefreshLayout refreshLayout;
    private UserInfo userInfo;
    /**
     * Sent as "isFinished"; onTabChanged sets it from the tab index.
     */
    private String orderType = "0"; // 0进行中，1已完成

    /**
     * 当前播放的录音
     */
    public String currentPlayingRecord;

    /**
     * 当前播放的录音的时长
     */
    public long currentPalyingDuratoin;

    /**
     * 当前正在播放的按钮
     */
    public ImageView currentPlayingBtn;

    /**
     * 当前正在播放的time控件
     */
    public TextView currentPlayingTime;

    // 请求接口返回数据只有list
    private List<FreeTransInnerInfo> mDatas = new ArrayList();

    // 请求起始位置
    private int pageIndex = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_free_trans_myrecord);
        // initView must run first, because initData calls bindView, which reads
        // adapter.currentIndex from the adapter created there.
        initView();
        initData();
        initEvent();
    }

    protected void initData() {
        userInfo = getUserInfo();

        //设置界面绑定
        bindView();

        // 首次进入，隐藏空界面
        mEmptyView.setVisibility(View.GONE);
        // 首次进入界面，显示正在加载状态
        findViewById(R.id.pb_free_trans_loading).setVisibility(View.VISIBLE);
    }

    protected void initView() {
        head = (HeadNavigation) findViewById(R.id.free_trans_record_header);
        head.getCenterText().setText(getResources().getString(R.string.free_trans_record_title));
        head.getBackImg().setImageResource(R.drawable.back_white);

        mTab0 = findViewById(R.id.free_trans_tab0);
        mTab1 = findViewById(R.id.free_trans_tab1);
        mText0 = (TextView) findViewById(R.id.free_trans_text0);
        mText1 = (TextView) findViewById(R.id.free_trans_text1);
        tvEmpty = (TextView) findViewById(R.id.tv_free_trans_empty);
        mEmptyView = findViewById(R.id.ll_free_trans_progressing_empty);

        refreshLayout = (SwipeRefreshLayout) findViewById(R.id.swip_wrap);
        listView = (PullListView) findViewById(R.id.list_view);
        refreshLayout.setOnRefreshListener(this);
        listView.setOnLoadListener(this);


        // The adapter shares mDatas and gets this activity, so its row list and the activity's
        // list are the same object.
        adapter = new MyFreeRecordAdapter(listView, mDatas, this);
        listView.setAdapter(adapter);


    }

    private void initEvent() {
        head.getBackImg().setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                MyFreeRecordActivity.this.finish();
            }
        });

        // 订单状态切换页
        mTab0.setOnClickListener(this);
        // Both tabs go to onClick, which ignores a tap on the tab already selected.
        mTab1.setOnClickListener(this);
    }

    @Override
    protected void getHttpRequestRes(HttpResultMessage<T> obj) {

    }

    @Override
    protected void getHttpRequestError(HttpResultMessage<T> obj) {

    }

    @Override
    public void onLoad() {
        if (adapter != null) {
            // Playback is stopped before the list changes, so a playing row is not reused for
            // other data.
            adapter.stopPlay();
            // The offset is the number of rows already loaded. With 20 rows, the next request
            // sends start=20.
            pageIndex = adapter.mDatas.size();
            updateList();
        }

    }

    // 下拉刷新
    @Override
    public void onRefresh() {
        if (adapter != null) {
            // The footer is re-enabled because parseListData hides it after an empty page.
            listView.setShowFooter(true);
            adapter.stopPlay();
            pageIndex = 0;
            // Rows are cleared before the request, so the list is empty until the first page
            // arrives.
            adapter.clear();
            updateList();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        //刷新记录页面
        pageIndex = 0;
        // Each resume reloads from offset 0 for the current tab; parseListData clears the old rows
        // only when the new first page is non-empty.
        listView.setShowFooter(true);
        updateList();
    }

    public void bindView() {
        mText0.setTextColor(getResources().getColor(R.color.tab_gray_free));
        mText1.setTextColor(getResources().getColor(R.color.tab_gray_free));

        // Both labels are first reset to gray, so only the selected tab ends up orange.
        if (adapter.currentIndex == INDEX_PROGRESSING) {
            mText0.setTextColor(getResources().getColor(R.color.orange));
        } else if (adapter.currentIndex == INDEX_FINISHED) {
            mText1.setTextColor(getResources().getColor(R.color.orange));
        }


    }

    /**
     * 根据状态改变标签刷新数据 点击一次刷新一次
     *
     * @param index
     */
    public void onTabChanged(int index) {

        // A tab switch resets to offset 0 and shows the loading view before the request.
        pageIndex = 0;
        listView.setShowFooter(true);
        // 刷新，先隐藏空界面
        mEmptyView.setVisibility(View.GONE);
        // 刷新，显示加载
        findViewById(R.id.pb_free_trans_loading).setVisibility(View.VISIBLE);

        // The tab index picks both the request filter and the empty-state text.
        if (index == INDEX_PROGRESSING) {
            orderType = "0";
            tvEmpty.setText(R.string.free_trans_progressing_empty);
        } else if (index == INDEX_FINISHED) {
            orderType = "1";
            tvEmpty.setText(R.string.free_trans_finished_empty);
        }

        adapter.clear();
        updateList();
    }


    //更新列表
    private void updateList() {

        if (pageIndex == 0) {
            // The spinner is only shown for a fresh load; posting to the layout sets it once the
            // view can take the change.
            refreshLayout.post(new Runnable() {
                @Override
                public void run() {
                    refreshLayout.setRefreshing(true);
                }
            });
        }

        //当且当用户登陆时 登陆登陆才加载数据
        if (userInfo != null && userInfo.isLogin()) {

            // Only logged-in users send a request; otherwise the indicators are hidden after 100
            // ms and the list is left as it is.
            RequestParams p = ApiRequest.getBaseRequestParams();
            p.addBodyParameter("isFinished", orderType);
            p.addBodyParameter("isTranslate", "0");
            // "start" is the row offset from pageIndex, sent as a string.
            p.addBodyParameter("start", pageIndex + "");

            ApiRequest.get().sendRequest("FreeOrder/getTranslateList", p, FreeTransInfo.class, new ApiRequest.ApiResult<FreeTransInfo>() {
                @Override
                public void onResult(FreeTransInfo orderRes) {
                    // Indicators are reset on every result, including a null one, before the data
                    // is parsed.
                    mHandler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            refreshLayout.setRefreshing(false);
                            listView.loadingComplete();
                        }
                    }, 0);
                    parseListData(orderRes);
                }
            });

        } else {
            mHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    refreshLayout.setRefreshing(false);
                    // 取消加载
                    findViewById(R.id.pb_free_trans_loading).setVisibility(View.GONE);
                }
            }, 100);
        }
    }

    /**
     * A null response is treated like an empty page.
     */
    private void parseListData(Object _obj) {
        List<FreeTransInnerInfo> list = null;
        if (_obj != null) {
            FreeTransInfo result = (FreeTransInfo) _obj;
            list = result.data;
        }

        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                refreshLayout.setRefreshing(false);
                findViewById(R.id.pb_free_trans_loading).setVisibility(View.GONE);
            }
        }, 300);

        // An empty page, at any offset, shows a toast and hides the load-more footer, so scrolling
        // down does not send the same empty request again.
        if (list == null || list.isEmpty()) {
            ToastHelper.showMessage(R.string.load_empty);

            // 隐藏加载更多图标，防止接口恒定获取空值
            listView.setShowFooter(false);
        } else {
            // A first-page result replaces the rows again here, since onResume does not clear them
            // before requesting.
            if (pageIndex == 0) {
                //pull to refresh, clear before add
                adapter.clear();
            }
            adapter.setList(list);
        }

        // 显示空界面
        mEmptyView.setVisibility(adapter.mDatas.isEmpty() ? View.VISIBLE : View.GONE);

    }

    @Override
    public void onClick(View v) {
        // 切换标签时刷新状态和数据
        if (v == mTab0) {
            // Tapping the selected tab does nothing; only a real switch recolors the tabs and
            // reloads.
            if (adapter.currentIndex != INDEX_PROGRESSING) {
                adapter.currentIndex = INDEX_PROGRESSING;
                bindView();
                onTabChanged(adapter.currentIndex);
            }
        } else if (v == mTab1) {
            if (adapter.currentIndex != INDEX_FINISHED) {
                adapter.currentIndex = INDEX_FINISHED;
                bindView();
                onTabChanged(adapter.currentIndex);
            }
        }
    }

    // 订单删除完成后，改变当前界面显示
    public void onDelete() {
        // Lets the adapter update the empty view after it deletes a row.
        mEmptyView.setVisibility(adapter.mDatas.isEmpty() ? View.VISIBLE : View.GONE);
    }

    /**
     * The removed row is the one at adapter.mDeletePosition, so that index must be set before this
     * event arrives.
     */
    public void onEventMainThread(OnDeleteFreeOrder deleteOrder) {
        // 订单撤销或删除后，取出此订单，刷新界面
        adapter.remove(adapter.mDeletePosition);
        // 订单删除后，改变当前界面显示
        mEmptyView.setVisibility(adapter.mDatas.isEmpty() ? View.VISIBLE : View.GONE);
    }

    public void onEventMainThread(OnNotifyTranlateInfo info) {
        // The same stored position picks the row whose join count is replaced by the event's
        // joinNum.
        FreeTransInnerInfo freeTransInnerInfo = adapter.mDatas.get(adapter.mDeletePosition);
        if (info != null && freeTransInnerInfo != null) {
            freeTransInnerInfo.jionNum = info.joinNum;
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Playback is stopped whenever the screen leaves the foreground.
        adapter.stopPlay();
    }
}
