/*
 * Shows a home tab of recommended guides: a banner header with a search entry, a paged ListView of
 * guide cards, and a title bar whose text and background change as the banner scrolls away.
 * Becoming visible, through onResume or onHiddenChanged, or a pull-to-refresh starts two requests:
 * ongoing orders, which decide whether the left order button shows, and a page of guides from
 * User/getAllTour. Scrolling to the footer while idle calls onLoad, which may advance mPage and
 * fetches again. Results are merged into mDatas, the list that GuideAdapter and its
 * CommendGuideHolder rows read. The isLoading flag stops overlapping scroll loads.
 */
package com.obletro.stb.ui.fragment.home;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.renmenex.ycommon.net.entity.HttpResultMessage;
import com.obletro.stb.MyApplication;
import com.obletro.stb.R;
import com.obletro.stb.base.BaseHolder;
import com.obletro.stb.base.SuperBaseAdapter;
import com.obletro.stb.entity.BannerInfo;
import com.obletro.stb.entity.result.BannerRes;
import com.obletro.stb.entity.result.GuideEntity;
import com.obletro.stb.entity.result.GuideInnerInfo;
import com.obletro.stb.entity.result.GuideListOrderInfo;
import com.obletro.stb.manager.SystemConfigManager;
import com.obletro.stb.ui.BaseActivity;
import com.obletro.stb.ui.CityActivity;
import com.obletro.stb.ui.OrderGuideListActivity;
import com.obletro.stb.ui.OrderGuideReleaseActivity;
import com.obletro.stb.ui.OrderGuideSelectTransActivity;
import com.obletro.stb.ui.TranslatorInfoActivity;
import com.obletro.stb.ui.fragment.BaseFragment;
import com.obletro.stb.utils.ApiRequest;
import com.obletro.stb.utils.ImageUtils;
import com.obletro.stb.utils.Logg;
import com.obletro.stb.utils.RequestParams;
import com.obletro.stb.utils.S2BUtils;
import com.obletro.stb.utils.ToastHelper;
import com.obletro.stb.view.CircleImageView;
import com.obletro.stb.view.MyRatingBar;
import com.obletro.stb.view.RatioLayout;
import com.obletro.stb.view.banner.MyBanner;

import java.util.ArrayList;
import java.util.List;

public class GuideFragment extends BaseFragment implements View.OnClickListener, AbsListView.OnScrollListener, SwipeRefreshLayout.OnRefreshListener {

    protected static final String TAG = "GuideFragment";
    private View root;
    private RelativeLayout headNavigation;
    private TextView leftOrder;
    private TextView rightPublish;
    private MyBanner mBanner;
    private ListView mListview;
    private SwipeRefreshLayout refreshView;
    private View footer;
    private ProgressBar loadingProgress;
    private RelativeLayout mSearchWrap;
    private RelativeLayout mRl_search;
    private TextView mTv_search;
    /**
     * Item count and last visible index from the latest onScroll; onScrollStateChanged compares
     * them to detect the list's end.
     */
    private int totalItemCount;
    private int lastVisibleItem;
    /**
     * Set when a scroll-triggered load starts and cleared by loadingComplete, so an idle list at
     * the bottom starts only one request at a time.
     */
    private boolean isLoading;

    /**
     * Last-page flag copied from each guide response; onLoad only advances mPage when it equals
     * "1".
     */
    protected String mLastPage;

    private int headerHeight;//banner的高度
    private GradientDrawable mGradientDrawable;
    private View bannerView;
    private GuideAdapter mAdapter;
    /**
     * Backing list shared by the adapter, the holders and the click handler; it is cleared and
     * refilled in place rather than replaced, so the adapter keeps the same reference.
     */
    private List<GuideInnerInfo> mDatas = new ArrayList<>();
    private boolean isSetted1 = true;
    private boolean isSetted2;
    private ImageView mSearch_img;
    /**
     * Counts ongoing-order responses since the last resume or show; the progress dialog is
     * dismissed when it reaches 2.
     */
    private int requestNum;
    boolean isInit = false;
    private int mPage = 1;//默认加载第一页

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Both layouts are inflated before initView, because initView looks up views in root and
        // bannerView.
        root =  inflater.inflate(R.layout.fragment_guide, null);
        bannerView =  inflater.inflate(R.layout.home_guide_banner, null);
        // initView must run before initEvent, since initEvent attaches listeners to views that
        // initView finds.
        initData();
        initView();
        initEvent();

        return root;
    }

    private void initView() {
        headNavigation = (RelativeLayout) root.findViewById(R.id.rl_home_guide_title);
        leftOrder = (TextView) root.findViewById(R.id.navi_left_tv);
        rightPublish = (TextView) root.findViewById(R.id.navi_right_tv);
        mSearch_img = (ImageView) bannerView.findViewById(R.id.home_guide_search_img);
        mBanner = (MyBanner) bannerView.findViewById(R.id.home_guide_banner);
        mTv_search = (TextView) bannerView.findViewById(R.id.home_guide_search);
        mSearchWrap = (RelativeLayout) bannerView.findViewById(R.id.rl_home_guide_search_wrap);
        mRl_search = (RelativeLayout)bannerView. findViewById(R.id.home_guide_search_wrap);
        // The cast requires the search wrapper's background to be a GradientDrawable; any other
        // background type throws ClassCastException here.
        mGradientDrawable = (GradientDrawable) mRl_search.getBackground();

        mListview = (ListView) root.findViewById(R.id.home_guide_list_listview);
        refreshView = (SwipeRefreshLayout)root. findViewById(R.id.home_guide_refresh_view);
        //设置下拉监听
        refreshView.setOnRefreshListener(this);
        //初始化底部导航
        initFootView();
        //设置滚动监听
        mListview.setOnScrollListener(this);
        //添加头部banner
        mListview.addHeaderView(bannerView);
        //配置适配器
        mAdapter = new GuideAdapter(mListview,mDatas);
        // Header and footer are both added before setAdapter, which older ListView versions
        // require.
        mListview.setAdapter(mAdapter);
        //获取banner图片
        initBanner();


    }

    public void initData() {

    }


    private void initEvent() {
        rightPublish.setOnClickListener(this);
        mSearchWrap.setOnClickListener(this);

    }

    @Override
    public void onClick(View v) {

        // Search opens the city picker tagged as coming from this screen; the publish button opens
        // the guide order release screen.
        if (v.getId() == R.id.rl_home_guide_search_wrap){
            Intent intent = new Intent(getContext(), CityActivity.class);
            intent.putExtra("tag","from_guide_search");
            intent.putExtra("type", "7");
            startActivity(intent);
        }else if (v.getId() == R.id.navi_right_tv){
            Intent intent = new Intent(getContext(), OrderGuideReleaseActivity.class);
            startActivity(intent);
        }
    }


    /**
     * 获取banner图片
     */
    private void initBanner(){
        //获取网络数据
        RequestParams params = ApiRequest.getBaseRequestParams();
        params.addBodyParameter("orderType", "7");
        params.addBodyParameter("place", "1");
        // The lang parameter depends on whether the current configuration is Chinese; the banner
        // keeps its old data if the result is null.
        if (S2BUtils.isChinese(getResources().getConfiguration())){
            params.addBodyParameter("lang", "18");
        }else {
            params.addBodyParameter("lang", "22");
        }

        ApiRequest.get().sendRequest("Public/getAppPic", params, BannerRes.class, new ApiRequest.ApiResult<BannerRes>() {
            @Override
            public void onResult(BannerRes result) {
                    if (result!=null){
                        List<BannerInfo> datas = result.getData();

                            mBanner.setData(datas);
                    }
            }
        });
    }

    @Override
    protected void getHttpRequestRes(HttpResultMessage httpResultMessage) {

    }

    @Override
    protected void getHttpRequestError(HttpResultMessage httpResultMessage) {

    }

    /**
     * 从网络获取指定页码的数据
     * @param page 指定页数
     */
    public void getFilterDatas(int page) {
        // The spinner is shown only for page 1, meaning a refresh or first load; later pages rely
        // on the footer progress bar instead. Note the test reads mPage, not the page argument.
        if (mPage == 1)
            refreshView.post(new Runnable() {
            @Override
            public void run() {
                refreshView.setRefreshing(true);
            }
        });

        RequestParams params = ApiRequest.getBaseRequestParams();
        params.addBodyParameter("currentPage", "" + page);
        params.addBodyParameter("recommend","1");

        ApiRequest.get().sendRequest("User/getAllTour", params, GuideEntity.class, new ApiRequest.ApiResult<GuideEntity>() {
            @Override
            public void onResult(GuideEntity result) {

                // Posting with zero delay defers the reset until the current callback has
                // returned; it runs whether or not the result is null, so both spinners always
                // stop.
                mHandler.postDelayed(new Runnable() {

                    @Override
                    public void run() {
                        // 停止刷新
                        refreshView.setRefreshing(false);
                        // 数据加载完之后恢复初始状态
                        loadingComplete();
                    }
                }, 0);

                if (null != result) {
                    //保存最后一页标记，用来判断
                    mLastPage = result.lastPage;

                    //获取数据
                     List<GuideInnerInfo> datas = result.data;

                    // An empty list shows a notice but still falls through, so page 1 clears
                    // mDatas, while a later page adds nothing.
                    if (datas != null&&datas.isEmpty() ) {
                        ToastHelper.showMessage(com.obletro.stb.R.string.load_empty);
                    }
                    if (datas == null) {
                        datas = new ArrayList<>();
                    }

                    //如果是第一页，不需要判断，直接存入
                    if (mPage == 1) {
                        // Page 1 replaces the whole list, which discards older pages after a
                        // pull-to-refresh.
                        mDatas.clear();
                        mDatas.addAll(datas);
                    } else {
                        //否则需要判断是否已存在

                        int tempSize = datas.size();
                        int dataSize = mDatas.size();

                        // When the batch is larger than the current list, each new item is
                        // compared against every existing entry from the end backward, stopping at
                        // the first equal userId. It is appended only when j reaches 0 without a
                        // match. dataSize is read once, so items appended in this pass are not
                        // compared with later items of the same batch.
                        if (dataSize < tempSize) {
                            for (int i = 0; i < tempSize; i++) {
                                for (int j = dataSize - 1; j >= 0; j--) {

                                    if (!mDatas.get(j).userId.equals(datas.get(i).userId)) {
                                        //如果判断到最后一个
                                        if (j == 0) {
                                            mDatas.add(datas.get(i));
                                        }
                                    } else {
                                        //如果有重复的项，则跳出循环
                                        break;
                                    }
                                }
                            }
                        } else {
                            // Otherwise only the last tempSize entries are checked. Example: 20
                            // stored and 10 received, so j runs 19 down to 10, and an item is
                            // appended when j reaches 10 with no userId match.
                            for (int i = 0; i < tempSize; i++) {
                                for (int j = dataSize - 1; j >= dataSize - tempSize; j--) {

                                    if (!mDatas.get(j).userId.equals(datas.get(i).userId)) {
                                        Logg.d(TAG, "j===" + j);
                                        //如果判断到第一个
                                        if (j == dataSize - tempSize) {
                                            mDatas.add(datas.get(i));
                                        }
                                    } else {
                                        //如果有重复的项，则跳出循环
                                        break;
                                    }
                                }
                            }
                        }

                    }
                    //更新适配器
                    mAdapter.notifyDataSetChanged();
                } else {
                    ToastHelper.showMessage(com.obletro.stb.R.string.initial_failed);
                }
            }
        });
    }

    /**
     * 从网络获取正在进行的订单
     */
    private void getOrderDatasFromNet() {

        // The order button is hidden and a left padding of 50 applied before the request, so a
        // logged-out user or a failed lookup leaves it hidden.
        leftOrder.setVisibility(View.GONE);
        headNavigation.setPaddingRelative(50,0,0,0);
        if (userInfo!=null&&userInfo.isLogin()) {//登录后请求

            RequestParams params = ApiRequest.getBaseRequestParams();
            params.addBodyParameter("orderType", "7");

            ApiRequest.get().sendRequest("Order/getOffGoingOrders", params, GuideListOrderInfo.class, new ApiRequest.ApiResult<GuideListOrderInfo>() {
                @Override
                public void onResult(GuideListOrderInfo result) {
                    requestNum++;
                    if (requestNum == 2) {
                        dismissDialog();
                    }
                    onDataResult(result);
                }
            });
        }
    }

    protected void onDataResult(final GuideListOrderInfo result) {
        // A null result, null data or an empty list all hide the button and restore the padding.
        // Otherwise padding drops to 0 to make room for it.
        if (result!=null&&result.data!=null&&!result.data.isEmpty()){
            leftOrder.setVisibility(View.VISIBLE);
            headNavigation.setPaddingRelative(0,0,0,0);
            leftOrder.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent;
                    // With exactly one ongoing order, the button goes straight to that order,
                    // passing its order_id as "tag". With several, it opens the order list.
                    if (result.data.size() == 1) {
                        intent = new Intent(mAdvantageActivity, OrderGuideSelectTransActivity.class);
                        intent.putExtra("tag", result.data.get(0).order_id);
                    } else {
                        intent = new Intent(mAdvantageActivity, OrderGuideListActivity.class);
                    }
                    startActivity(intent);
                }
            });
        }else {
            leftOrder.setVisibility(View.GONE);
            headNavigation.setPaddingRelative(50,0,0,0);
        }

    }

    @Override
    public void onResume() {
        super.onResume();
        // The counter is reset before both requests are sent, so the dismissal only counts
        // responses from this visit.
        requestNum = 0;
        if (!isHidden){
            getOrderDatasFromNet();
            getFilterDatas(mPage);

        }

    }
    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        requestNum = 0;
        // A tab switch that shows the fragment reloads orders and the current page, the same as
        // onResume does.
        if (!hidden){
            getOrderDatasFromNet();
            getFilterDatas(mPage);

        }

    }
    @Override
    public void onScroll(AbsListView absListView, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        this.totalItemCount = totalItemCount;
        // This is one past the last visible position. When it equals totalItemCount, the footer
        // row is on screen.
        lastVisibleItem = firstVisibleItem + visibleItemCount;

        // At position 0 the first child is the banner header, so its negative top gives how far
        // the banner has scrolled off.
        if (firstVisibleItem == 0) {
            View view = absListView.getChildAt(0);
            if (view != null) {
                int top = -view.getTop();//获取当前列表item距离顶部的距离
                headerHeight = view.getHeight();

                if (top <= headerHeight && top >= 0) {//banner消失之前

                    // Example: a 400px banner scrolled by 100 gives percent 0.25, background alpha
                    // 63 and text grey level 191. Since 100 is not below 80, which is a fifth of
                    // 400, the black text and the divider line are shown.
                    float percent = top / ((float) headerHeight);
                    int alpha = (int) (percent * 255);
                    //ActionBar取透明渐变效果
                    headNavigation.setBackgroundColor(Color.argb(alpha, 255, 255, 255));
                    int color = (int) ((1 - percent) * 255);
                    //设置ActionBar的标题颜色
                    if (top < headerHeight / 5) {//滑动距离小于banner高度的五分之一
                        leftOrder.setTextColor(Color.argb(255, color, color, color));
                        rightPublish.setTextColor(Color.argb(255, color, color, color));
                        root.findViewById(R.id.line).setVisibility(View.GONE);

                    } else {
                        leftOrder.setTextColor(getResources().getColor(R.color.tencent_chat_black) );
                        rightPublish.setTextColor(getResources().getColor(R.color.tencent_chat_black) );
                        root.findViewById(R.id.line).setVisibility(View.VISIBLE);
                    }
                }
            }
        } else if (firstVisibleItem > 0) {
            root.findViewById(R.id.line).setVisibility(View.VISIBLE);
            headNavigation.setBackgroundColor(Color.argb(255, 255, 255, 255));
            leftOrder.setTextColor(Color.argb(200, 0, 0, 0));

            rightPublish.setTextColor(Color.argb(200, 0, 0, 0));
        }
    }

    @Override
    public void onScrollStateChanged(AbsListView absListView, int scrollState) {
        //当滚动到底部，并且到达最后一条数据，就开始加载网络数据
        if (totalItemCount == lastVisibleItem && scrollState == SCROLL_STATE_IDLE) {
            if (!isLoading) {
                isLoading = true;

                loadingProgress.setVisibility(View.VISIBLE);
                //加载行为
                onLoad();
            }
        }
    }

    /**
     * 下拉刷新
     */
    @Override
    public void onRefresh() {
        // Resetting to page 1 makes getFilterDatas clear and replace mDatas and show the top
        // spinner.
        mPage=1;
        getFilterDatas(mPage);
        getOrderDatasFromNet();

    }

    /**
     * 为ListView添加底部导航
     */
    private void initFootView() {
        footer = View.inflate(getContext(), R.layout.list_footer_layout, null);
        loadingProgress =(ProgressBar) footer.findViewById(R.id.footer_layout_progress);
        // The footer's progress bar is shown by onScrollStateChanged and hidden again by
        // loadingComplete.
        mListview.addFooterView(footer);
        mListview.setFooterDividersEnabled(false);
    }

    /**
     * 恢复初始状态
     */
    public void loadingComplete() {
        // Runs after every guide response, including a null one, so a failed page never leaves the
        // footer stuck.
        isLoading = false;
        loadingProgress.setVisibility(View.GONE);

    }



    /**
     * 加载行为
     */
    public void onLoad() {
        //如果不是最后一页，就获取下一页的数据
        if ("1".equals(mLastPage)) {
            //让mPage+1
            mPage++;
        }
        //请求数据
        getFilterDatas(mPage);
    }

    /**
     * 推荐的译员holder
     */
    private class CommendGuideHolder extends BaseHolder<GuideInnerInfo>{
        protected static final String TAG = "CommendGuideHolder";
        private RatioLayout mRatioLayout;
        private ImageView mIcon;
        private CircleImageView micv_userIcon;
        private TextView mTv_price;
        private TextView mTv_location;
        private TextView mTv_car;
        private TextView mTv_name;
        /**
         * Set by the adapter through setPosition before refreshData; refreshData uses it to read
         * the row from mDatas.
         */
        private int mPosition;
        private MyRatingBar mTv_appraise;
        private ImageView mIv_gender;

        @Override
        public void setPosition(int position) {
            mPosition = position;
        }

        @Override
        public View initHolderView() {
            View rootView=View.inflate(MyApplication.getContext(), R.layout.item_home_guide_recommend,null);
            mRatioLayout = (RatioLayout) rootView.findViewById(R.id.guide_home_img_wrap);
            mIcon = (ImageView) rootView.findViewById(R.id.iv_home_guide_item_icon);
            mIv_gender = (ImageView) rootView.findViewById(R.id.iv_home_guide_item_gender);
            micv_userIcon = (CircleImageView) rootView.findViewById(R.id.civ_home_guide_user_icon);
            mTv_price = (TextView) rootView.findViewById(R.id.tv_home_guide_item_price);
            mTv_location = (TextView) rootView.findViewById(R.id.tv_home_guide_item_location);
            mTv_car = (TextView) rootView.findViewById(R.id.tv_home_guide_item_isneedcar);
            mTv_name = (TextView) rootView.findViewById(R.id.tv_home_guide_item_name);
            mTv_appraise = (MyRatingBar) rootView.findViewById(R.id.mrb_home_guide_item_ratingbar);
            return rootView;
        }

        @Override
        public void refreshData(final GuideInnerInfo data) {
            // The row is read from mDatas at mPosition, not from the data argument, so setPosition
            // must be called first.
            final GuideInnerInfo temp = mDatas.get(mPosition);
            // 16:9, so the image area's height follows its width.
            mRatioLayout.setPicRatio(1.777777778f);
            // The old bitmap is cleared first so a recycled row does not show the previous guide's
            // picture while the new one loads.
            mIcon.setImageBitmap(null);
            ImageUtils.get().display(mIcon, temp.pic);

            String cityName = SystemConfigManager.get().getCityName(temp.serviceCity);

            // A sex of "1" picks the male icon; every other value, including null, picks the
            // female icon.
            mIv_gender.setImageResource(("1").equals(temp.sex)?R.drawable.male_icon:R.drawable.female_icon);

            //显示头像
            ImageUtils.get().display(micv_userIcon, temp.thumb_avatar,R.drawable.icon_user_defualt);
            // Requires the host activity to be a BaseActivity, which formats laborCost as money
            // before the order_offline_release_charge_day1 suffix is added.
            String moneyString = ((BaseActivity) getActivity()).getIntMoneyString("" + temp.laborCost);
            mTv_price.setText(moneyString+getString(R.string.order_offline_release_charge_day1));
            mTv_location.setText(cityName);

            mTv_name.setText(temp.firstname);

            // Math.rint rounds to the nearest whole star, with halves going to the even value: 3.5
            // becomes 4 and 2.5 becomes 2.
            mTv_appraise.setRating((int) Math.rint(temp.stars));
            // The car label shows only for a positive hasCar.
            if (temp.hasCar>0 ){
                mTv_car.setVisibility(View.VISIBLE);
            }else {
                mTv_car.setVisibility(View.GONE);
            }

        }
    }

    /**
     * 适配器
     */
    private class GuideAdapter extends SuperBaseAdapter<GuideInnerInfo> {
        public GuideAdapter(AbsListView absListView, List<GuideInnerInfo> datas) {
            super(absListView,datas);
        }
        @Override
        public BaseHolder<GuideInnerInfo> getSpecialHolder(int type) {
            // Every row uses the same holder type, whatever type is passed in.
            return new CommendGuideHolder();
        }

        @Override
        public void onNormalItemClick(AdapterView<?> parent, View view, int position, long id) {
            Intent intent = new Intent(MyApplication.getContext(), TranslatorInfoActivity.class);
            // The received position is used directly as the index into mDatas; the guide's userId
            // and type "7" are passed to the translator profile screen.
            GuideInnerInfo info = mDatas.get(position);
            intent.putExtra("tag",info.userId);
            intent.putExtra("type","7");
            startActivity(intent);
        }
    }


}
