/*
 * Shows a translator the orders they can accept, in a pull-to-refresh, pageable list. The list has
 * a banner header and a pinned tab row that picks one of five order types. Showing the fragment
 * reloads the user, and for a logged-in user initTrans asks the host activity for translator data.
 * The reply tagged "index/fanyiIndex" stores openLangTypes and starts initList, then updateList,
 * then an Order/getCanAcceptOrder request, and parseListData fills orderList, which the adapter
 * draws. A self-reposting authRefreshTask reloads the first page every ten seconds while visible
 * and idle. Each order type has a row holder that binds data and sends accept or cancel requests;
 * free-type rows also download and play voice clips through fragment-wide playback fields.
 */
package com.obletro.stb.ui.fragment.home;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.media.AudioManager;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.baidu.location.BDLocation;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.renmenex.ycommon.net.entity.HttpResultMessage;
import com.netease.nimlib.sdk.media.player.OnPlayListener;
import com.obletro.stb.R;
import com.obletro.stb.entity.AccountInfo;
import com.obletro.stb.entity.BannerInfo;
import com.obletro.stb.entity.BaseOrderInfo;
import com.obletro.stb.entity.MessageInfo;
import com.obletro.stb.entity.OrderAccompanyInfo;
import com.obletro.stb.entity.OrderFreeInfo;
import com.obletro.stb.entity.OrderGuideInfo;
import com.obletro.stb.entity.OrderInterInfo;
import com.obletro.stb.entity.OrderWrittenInfo;
import com.obletro.stb.entity.UpdatePriceInfo;
import com.obletro.stb.entity.UserInfo;
import com.obletro.stb.entity.result.BannerRes;
import com.obletro.stb.entity.result.CheckInOrderRes;
import com.obletro.stb.entity.result.CheckInWrittenOrderRes;
import com.obletro.stb.entity.result.CommonResultRes;
import com.obletro.stb.entity.result.HomeRes;
import com.obletro.stb.entity.result.HomeResInner;
import com.obletro.stb.entity.result.OrderAccompanyRes;
import com.obletro.stb.entity.result.OrderFreeRes;
import com.obletro.stb.entity.result.OrderGuideListRes;
import com.obletro.stb.entity.result.OrderInterRes;
import com.obletro.stb.entity.result.OrderWrittenRes;
import com.obletro.stb.manager.AccountManager;
import com.obletro.stb.manager.AudioPlayerManager;
import com.obletro.stb.manager.LocationManager;
import com.obletro.stb.manager.SystemConfigManager;
import com.obletro.stb.ui.BaseActivity;
import com.obletro.stb.ui.BindPhoneActivity;
import com.obletro.stb.ui.FreeLanSettingActivity;
import com.obletro.stb.ui.GoToFreeActivity;
import com.obletro.stb.ui.HomeActivity;
import com.obletro.stb.ui.LoginActivity;
import com.obletro.stb.ui.OrderCallingActivity;
import com.obletro.stb.ui.ServiceTypeActivity;
import com.obletro.stb.ui.TranslatorInfoActivity;
import com.obletro.stb.ui.fragment.BaseFragment;
import com.obletro.stb.utils.ApiRequest;
import com.obletro.stb.utils.DateUtils;
import com.obletro.stb.utils.DownloadManager;
import com.obletro.stb.utils.ImageUtils;
import com.obletro.stb.utils.Logg;
import com.obletro.stb.utils.RequestParams;
import com.obletro.stb.utils.S2BUtils;
import com.obletro.stb.utils.ToastHelper;
import com.obletro.stb.view.CircleImageView;
import com.obletro.stb.view.RatioLayout;
import com.obletro.stb.view.SectionAndPullListView;
import com.obletro.stb.view.banner.MyBanner;
import com.obletro.stb.view.dialog.CommomDialog;
import com.obletro.stb.view.dialog.OfflineAcceptDialog;
import com.obletro.stb.view.dialog.OnDialogClickListener;
import com.obletro.stb.view.dialog.WrittenAcceptDialog;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * 翻译员-抢单
 */
public class TransOrderListFragment<T> extends BaseFragment<T> implements View.OnClickListener,
        SwipeRefreshLayout.OnRefreshListener, SectionAndPullListView.ILoadingMoreListener {
    /**
     * Request code for BindPhoneActivity. onActivityResult continues to ServiceTypeActivity only
     * when this code comes back with RESULT_OK, so cancelling the binding leaves the user on the
     * list.
     */
    private final static int REQ_BIND_PHONE = 1; // 跳转到绑定手机页面

    /**
     * Fragment layout, inflated in onCreateView; findViewById on it reaches the refresh view, the
     * list and the empty-view widgets used by updateList and parseListData.
     */
    private View                         root;
    /**
     * Banner header, inflated separately and attached as the list's header view in
     * onActivityCreated; it holds both the banner and the login prompt.
     */
    private View                         header;
    /**
     * Login prompt inside the header; made visible when no logged-in user is found and hidden
     * again once updateTranslatorInfo sees a login.
     */
    private View                         loginView;
    private SwipeRefreshLayout           refreshView;
    /**
     * List that pins the section row and calls onLoad when the user reaches the bottom to request
     * the next page.
     */
    private SectionAndPullListView listView;
    /**
     * Created in onActivityCreated, so every path that calls adapter methods
     * (updateTranslatorInfo, setCurrentTab, updateList) must run after that point; onResume does.
     */
    private OrderAdapter<?>              adapter;
    private MyBanner                     banner;
    private UserInfo                     userInfo;

    /**
     * Zero-based page sent as "start". Page 0 replaces orderList in parseListData, later pages
     * append, and auto refresh only runs while it is 0 or less.
     */
    private int pageIndex; // 所有订单列表页码维护

    /**
     * Rows shared with OrderAdapter; adapter position p greater than 0 shows orderList.get(p - 1),
     * because position 0 is the tab row.
     */
    private List<BaseOrderInfo>          orderList = new ArrayList<>();
    /**
     * Type code of the active tab. The default "6" matches the adapter's default currentIndex of
     * INDEX_FREE, so the first list loaded belongs to the highlighted tab.
     */
    private String                       orderType = "6";
    private String                       country;
    /**
     * Type codes from the "index/fanyiIndex" reply. They decide whether the tabs for "3", "5" and
     * "7" are shown, and whether type "6" requests data or shows a placeholder row; null counts as
     * containing nothing.
     */
    private List<String>                 openLangTypes;
    /**
     * Captured once in onCreateView and handed to the order info formatters (getDestination,
     * getDomains, getLables, getMoneyString) when rows are bound.
     */
    private Configuration                config;

    /**
     * Inflates both layouts with no parent and then runs initView, initListener and initData in
     * that order; initListener relies on loginView, which initView sets.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        config = getResources().getConfiguration();
        root = inflater.inflate(R.layout.fragment_trans_order_list, null);
        header = inflater.inflate(R.layout.header_home_role_trans, null);
        initView();
        initListener();
        initData();
        return root;
    }

    /**
     * Looks up the header and root widgets and registers this fragment as both the refresh
     * listener (onRefresh) and the load-more listener (onLoad).
     */
    public void initView() {
        banner = (MyBanner) header.findViewById(R.id.banner);
        loginView = header.findViewById(R.id.login_wrap);
        refreshView = (SwipeRefreshLayout) root.findViewById(R.id.refresh_view);
        listView = (SectionAndPullListView) root.findViewById(R.id.listview);
        listView.setOnLoadListener(this);
        refreshView.setOnRefreshListener(this);
    }

    /**
     * isInit is reset here so the first initTrans call shows progress. The header is added before
     * setAdapter because older ListView versions refuse a header view added after the adapter is
     * set.
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        isInit = false;
        adapter = new OrderAdapter<>();
        listView.addHeaderView(header);
        listView.setAdapter(adapter);
    }

    /**
     * Only a successful return from the phone-binding screen continues to service type selection;
     * other codes and results are ignored here.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (REQ_BIND_PHONE == requestCode && resultCode == Activity.RESULT_OK) {
            startActivity(new Intent(mAdvantageActivity, ServiceTypeActivity.class));
        }
    }

    /**
     * Reads the cached user; country gets a default only when it is still empty, so a value set
     * earlier survives a new view.
     */
    public void initData() {
        userInfo = getUserInfo();
        if (TextUtils.isEmpty(country)) {
            country = "中国";
        }
    }

    /**
     * Loads banner images for the language chosen by S2BUtils.isChinese with place "2"; a null
     * result leaves the banner as it was.
     */
    private void initBanner() {
        RequestParams p = ApiRequest.getBaseRequestParams();
        if (S2BUtils.isChinese(getResources().getConfiguration())) {
            p.addBodyParameter("lang", "18");
        } else {
            p.addBodyParameter("lang", "22");
        }
        p.addBodyParameter("place", "2");
        ApiRequest.get().sendRequest("Public/getAppPic", p, BannerRes.class, new ApiRequest.ApiResult<BannerRes>() {
            @Override
            public void onResult(BannerRes result) {
                if (result != null) {
                    List<BannerInfo> datas = result.getData();
                    banner.setData(datas);
                }
            }
        });
    }

    /**
     * The reload runs only when the fragment is not hidden; a hidden fragment waits for
     * onHiddenChanged or onMyHiddenChanged with false.
     */
    @Override
    public void onResume() {
        super.onResume();
        if (!isHidden) {
            Logg.e(getClass().getSimpleName() + "->onResume.....");
            isResume = true;
            updateTranslatorInfo();
        }
    }

    /**
     * authRefreshTask reposts itself on every run, so removing it here is what ends polling while
     * the fragment is paused.
     */
    @Override
    public void onPause() {
        super.onPause();
        isResume = false;
        Logg.e(getClass().getSimpleName() + "->onPause.....");
        mHandler.removeCallbacks(authRefreshTask);
    }

    /**
     * Removes any pending auto refresh so the handler holds no refresh run for this fragment after
     * it is destroyed.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        Logg.e(getClass().getSimpleName() + "->onDestroy.....");
        mHandler.removeCallbacks(authRefreshTask);
    }

    /**
     * Hiding stops polling; showing reloads the user, and a logged-in user's fanyiIndex reply
     * restarts polling through initList.
     */
    @Override
    public void onHiddenChanged(boolean hidden) {
        Logg.e(getClass().getSimpleName() + "->onHiddenChanged.....");
        super.onHiddenChanged(hidden);
        isResume = !hidden;
        if (hidden) {
            mHandler.removeCallbacks(authRefreshTask);
        } else {
            updateTranslatorInfo();
        }
    }

    /**
     * Same visibility handling as onHiddenChanged but without the framework super call, for
     * callers that report visibility to the fragment directly.
     */
    public void onMyHiddenChanged(boolean hidden) {
        Logg.e(getClass().getSimpleName() + "->onMyHiddenChanged.....");
        isResume = !hidden;
        if (hidden) {
            mHandler.removeCallbacks(authRefreshTask);
        } else {
            updateTranslatorInfo();
        }
    }

    /**
     * Only the login prompt in the header is wired here; list rows and tabs get their listeners
     * when they are bound.
     */
    public void initListener() {
        loginView.setOnClickListener(this);
    }

    /**
     * Handles the reply tagged "index/fanyiIndex". It sets isInit so later initTrans calls show no
     * progress and refreshes openLangTypes. initList then runs even for a null reply, so the list
     * is still reloaded.
     */
    @Override
    protected void getHttpRequestRes(HttpResultMessage<T> message) {
        if ("index/fanyiIndex".equals(message.getRequestType())) {
            isInit = true;
            HomeRes res = (HomeRes) message.getT();
            if (res != null && res.getData() != null) {
                HomeResInner data = res.getData();
                if (data != null) {
                    openLangTypes = data.openTypes;
                } else {
                    openLangTypes = null;
                }
                // Only an auth role of "2" is copied into userInfo and saved; any other value
                // leaves the stored role alone. For example, stored "1" and reply "2" make the
                // type "1" tab request real orders instead of the auth prompt row.
                if (!TextUtils.isEmpty(data.authRole) && "2".equals(data.authRole)) {
                    userInfo.setAuthRole(data.authRole);
                    if ("2".equals(userInfo.getAuthRole())) {
                        saveUserInfo(userInfo);
                    }
                }
            }
            initList();
        }
    }

    @Override
    protected void getHttpRequestError(HttpResultMessage<T> message) {
        if ("FanyiOrder/checkInOrder".equals(message.getRequestType())) {

        }
    }

    /**
     * Logged in: hide the prompt and request translator data. Otherwise: show the prompt, hide the
     * empty view and clear the rows. In both cases the banner request is posted one second later,
     * and each call posts a new one.
     */
    private void updateTranslatorInfo() {
        userInfo = getUserInfo();
        if (userInfo != null && userInfo.isLogin()) {
            loginView.setVisibility(View.GONE);
            initTrans();
        } else {
            loginView.setVisibility(View.VISIBLE);
            root.findViewById(R.id.null_view).setVisibility(View.GONE);
            adapter.clear();
        }
        // 轮播banner
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                initBanner();
            }
        }, 1000);
    }

    /**
     * Only messages tagged "order" switch tabs; adapter is null before onActivityCreated, so
     * earlier pushes are only logged.
     */
    @Override
    public void onPushMessageReceiver(MessageInfo message) {
        super.onPushMessageReceiver(message);
        Logg.e("推送订单类型： " + message.getOrderType());
        if (adapter != null && "order".equals(message.getTag())) {
            adapter.autoSwitchTab(message.getOrderType());
        }
    }

    /**
     * 刷新翻译员（当前）信息
     */
    private void initTrans() {
        // Position is "latitude,longitude" from the last location fix, for example 31.2 and 121.5
        // give "31.2,121.5"; both position and city stay empty when unknown. Progress is shown
        // only until the first fanyiIndex reply sets isInit.
        String position = "", city = "";
        String currentCity = LocationManager.get().getCity();
        if (!TextUtils.isEmpty(currentCity)) {
            city = currentCity;
        }
        BDLocation location = LocationManager.get().getLocation();
        if (location != null) {
            position = location.getLatitude() + "," + location.getLongitude();
        }
        ((BaseActivity) getActivity()).showProgress = !isInit;
        ((BaseActivity) getActivity()).userBaseServer.initUserTranslatorPager(userInfo.getToken(), userInfo.getUid(), position, city);
    }

    /**
     * Posting with zero delay runs the reset after the current callback returns. Removing before
     * posting keeps a single pending authRefreshTask; unlike onTabChanged, this restart does not
     * check isResume.
     */
    private void initList() {
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                pageIndex = 0;
                updateList();
                mHandler.removeCallbacks(authRefreshTask);
                mHandler.postDelayed(authRefreshTask, auto_refresh_time);
            }
        }, 0);
    }

    /**
     * 抢单列表更新
     */
    private void updateList() {
        // Requires a logged-in user. Each type sends the same endpoint with "orderType" and
        // "start" but parses into its own result class, and all replies meet in parseListData. An
        // orderType outside the five codes sends nothing and leaves the refresh indicators
        // unchanged.
        if (userInfo != null && userInfo.isLogin()) {
            root.findViewById(R.id.null_view).setVisibility(View.GONE);
            RequestParams p = ApiRequest.getBaseRequestParams();
            p.addBodyParameter("orderType", orderType);
            p.addBodyParameter("start", pageIndex + "");
            if (orderType.equals("1")) {
                // A user whose auth role is "1" gets no request for type "1". Instead one
                // synthetic OrderInterInfo with order_id "-1" replaces the list, and getView draws
                // it as the auth prompt row, whatever pageIndex is.
                if ("1".equals(userInfo.getAuthRole())) {
                    OrderInterInfo authInfo = new OrderInterInfo();
                    authInfo.order_id = "-1";
                    authInfo.order_type = "1";
                    orderList.clear();
                    orderList.add(authInfo);
                    adapter.notifyDataSetChanged();
                    // The refresh indicators are stopped through the handler here, since no reply
                    // will arrive to stop them in parseListData.
                    mHandler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            refreshView.setRefreshing(false);
                            listView.loadingComplete();
                        }
                    }, 0);
                } else {
                    ApiRequest.get().sendRequest("Order/getCanAcceptOrder", p, OrderInterRes.class,
                            new ApiRequest.ApiResult<OrderInterRes>() {
                        @Override
                        public void onResult(OrderInterRes orderRes) {
                            parseListData(orderRes);
                        }
                    });
                }
            } else if (orderType.equals("3")) {
                ApiRequest.get().sendRequest("Order/getCanAcceptOrder", p, OrderAccompanyRes.class,
                        new ApiRequest.ApiResult<OrderAccompanyRes>() {
                    @Override
                    public void onResult(OrderAccompanyRes orderRes) {
                        parseListData(orderRes);
                    }
                });
            } else if (orderType.equals("5")) {
                ApiRequest.get().sendRequest("Order/getCanAcceptOrder", p, OrderWrittenRes.class,
                        new ApiRequest.ApiResult<OrderWrittenRes>() {
                    @Override
                    public void onResult(OrderWrittenRes orderRes) {
                        parseListData(orderRes);
                    }
                });
            } else if (orderType.equals("7")) {
                ApiRequest.get().sendRequest("Order/getCanAcceptOrder", p, OrderGuideListRes.class,
                        new ApiRequest.ApiResult<OrderGuideListRes>() {
                    @Override
                    public void onResult(OrderGuideListRes orderRes) {
                        parseListData(orderRes);
                    }
                });
            } else if (orderType.equals("6")) {
                // Type "6" is requested only when the reply's open types include "6"; otherwise a
                // placeholder OrderFreeInfo with order_id "-1" becomes the only row, and getView
                // draws it as the add-language row that opens FreeLanSettingActivity.
                if (openLangTypes != null && openLangTypes.contains("6")) {
                    ApiRequest.get().sendRequest("Order/getCanAcceptOrder", p, OrderFreeRes.class,
                            new ApiRequest.ApiResult<OrderFreeRes>() {
                        @Override
                        public void onResult(OrderFreeRes orderRes) {
                            parseListData(orderRes);
                        }
                    });
                } else {
                    OrderFreeInfo addInfo = new OrderFreeInfo();
                    addInfo.order_id = "-1";
                    addInfo.order_type = "6";
                    orderList.clear();
                    orderList.add(addInfo);
                    adapter.notifyDataSetChanged();
                    mHandler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            refreshView.setRefreshing(false);
                            listView.loadingComplete();
                        }
                    }, 0);
                }
            }
        } else {
            // Logged-out path: stops both indicators, hides the empty view and shows the login
            // prompt; no request is sent.
            mHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    refreshView.setRefreshing(false);
                    listView.loadingComplete();
                    root.findViewById(R.id.null_view).setVisibility(View.GONE);
                    loginView.setVisibility(View.VISIBLE);
                }
            }, 0);
        }
    }

    /**
     * Picks the data list by the reply's runtime class, so a null reply or another class yields
     * null. Example: page 0 with 10 rows gives 10; onLoad page 1 with 10 rows gives 20; page 2
     * with none keeps 20 while pageIndex stays 2. Each entry must carry an order_type that matches
     * its class, because getView casts by that code.
     */
    private void parseListData(Object orderRes) {
        List list = null;
        if (orderRes instanceof OrderInterRes) {
            list = ((OrderInterRes) orderRes).data;
        } else if (orderRes instanceof OrderAccompanyRes) {
            list = ((OrderAccompanyRes) orderRes).data;
        } else if (orderRes instanceof OrderWrittenRes) {
            list = ((OrderWrittenRes) orderRes).data;
        } else if (orderRes instanceof OrderGuideListRes) {
            list = ((OrderGuideListRes) orderRes).data;
        } else if (orderRes instanceof OrderFreeRes) {
            list = ((OrderFreeRes) orderRes).data;
        }

        // 隐藏刷新
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                refreshView.setRefreshing(false);
                listView.loadingComplete();
            }
        }, 300);

        if (pageIndex == 0) {
            orderList.clear();
        }
        if (list != null && !list.isEmpty()) {
            orderList.addAll(list);
        }
        adapter.notifyDataSetChanged();
        // The empty view follows orderList, not the reply, so an empty later page keeps earlier
        // rows and no empty view. The tip text depends on HomeActivity.showOrderIsChecked, which
        // authRefreshTask resets.
        root.findViewById(R.id.null_view).setVisibility(orderList.isEmpty() ? View.VISIBLE : View.GONE);
        ((TextView) root.findViewById(R.id.null_tip)).setText(HomeActivity.showOrderIsChecked ? R.string.order_null_checked_tip : R.string.order_detail_hint1);
    }

    /**
     * The header's login prompt opens LoginActivity with role "2".
     */
    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.login_wrap) {
            Intent intent = new Intent();
            intent.setClass(mAdvantageActivity, LoginActivity.class);
            intent.putExtra("role", "2");
            startActivity(intent);
        }
    }

    /**
     * Maps a type code to its tab index, redraws the tab row and then reloads through
     * onTabChanged; a code outside the five does nothing at all.
     */
    public void setCurrentTab(boolean showOrderIsChecked, String orderType) {
        if ("1".equals(orderType)) {
            adapter.currentIndex = SectionHolder.INDEX_INTER;
            adapter.notifyDataSetChanged();
            onTabChanged(SectionHolder.INDEX_INTER);
        } else if ("3".equals(orderType)) {
            adapter.currentIndex = SectionHolder.INDEX_ACCOMPANY;
            adapter.notifyDataSetChanged();
            onTabChanged(SectionHolder.INDEX_ACCOMPANY);
        } else if ("5".equals(orderType)) {
            adapter.currentIndex = SectionHolder.INDEX_WRITTEN;
            adapter.notifyDataSetChanged();
            onTabChanged(SectionHolder.INDEX_WRITTEN);
        } else if ("6".equals(orderType)) {
            adapter.currentIndex = SectionHolder.INDEX_FREE;
            adapter.notifyDataSetChanged();
            onTabChanged(SectionHolder.INDEX_FREE);
        } else if ("7".equals(orderType)) {
            adapter.currentIndex = SectionHolder.INDEX_GUIDE;
            adapter.notifyDataSetChanged();
            onTabChanged(SectionHolder.INDEX_GUIDE);
        }
    }

    /**
     * Maps a tab index back to its type code; an unknown index keeps the old code but still
     * reloads page 0. Polling restarts only while resumed. Audio stops and the saved position
     * resets, so a clip from the previous tab is not resumed.
     */
    public void onTabChanged(int tabIndex) {
        if (tabIndex == SectionHolder.INDEX_INTER) {
            orderType = "1";
        } else if (tabIndex == SectionHolder.INDEX_ACCOMPANY) {
            orderType = "3";
        } else if (tabIndex == SectionHolder.INDEX_WRITTEN) {
            orderType = "5";
        } else if (tabIndex == SectionHolder.INDEX_FREE) {
            orderType = "6";
        } else if (tabIndex == SectionHolder.INDEX_GUIDE) {
            orderType = "7";
        }
        pageIndex = 0;
        updateList();
        mHandler.removeCallbacks(authRefreshTask);
        if (isResume) {
            mHandler.postDelayed(authRefreshTask, auto_refresh_time);
        }
        currentPalyingDuratoin = 0;
        AudioPlayerManager.get().stop();
    }

    /**
     * Page is increased before the request, so the nth load-more asks for start n; parseListData
     * appends because pageIndex is no longer 0.
     */
    @Override
    public void onLoad() {
        pageIndex++;
        updateList();
    }

    /**
     * Also called after a successful accept; stopping audio first keeps a clip from playing while
     * its row may be rebound.
     */
    @Override
    public void onRefresh() {
        pageIndex = 0;
        AudioPlayerManager.get().stop();
        updateList();
    }

    /**
     * 分组标签
     */
    class SectionHolder implements View.OnClickListener {
        /**
         * Tab indices from left to right; adapter.currentIndex holds one of them and onTabChanged
         * maps them to type codes "1", "3", "5", "6" and "7".
         */
        public static final int INDEX_INTER     = 0;
        public static final int INDEX_ACCOMPANY = 1;
        public static final int INDEX_WRITTEN   = 2;
        public static final int INDEX_FREE      = 3;
        public static final int INDEX_GUIDE     = 4;

        /**
         * Tap targets, one per tab; bindView sets which are visible and which is selected.
         */
        public View wrapInter;
        public View wrapAccompany;
        public View wrapWritten;
        public View wrapFree;
        public View wrapGuide;

        /**
         * Underline indicators; bindView shows exactly the one for currentIndex.
         */
        public View lineInter;
        public View lineAccompany;
        public View lineWritten;
        public View lineFree;
        public View lineGuide;

        /**
         * Built once per inflated tab-row view and stored as its tag, so getView can reuse it when
         * the row is recycled.
         */
        public SectionHolder(View convertView) {
            wrapInter = convertView.findViewById(R.id.real_trans_wrap);
            wrapAccompany = convertView.findViewById(R.id.accompany_trans_wrap);
            wrapWritten = convertView.findViewById(R.id.written_trans_wrap);
            wrapFree = convertView.findViewById(R.id.free_trans_wrap);
            wrapGuide = convertView.findViewById(R.id.guide_trans_wrap);
            lineInter = convertView.findViewById(R.id.tag_line0);
            lineAccompany = convertView.findViewById(R.id.tag_line1);
            lineWritten = convertView.findViewById(R.id.tag_line2);
            lineFree = convertView.findViewById(R.id.tag_line3);
            lineGuide = convertView.findViewById(R.id.tag_line4);
        }

        /**
         * The inter and free tabs are always shown; accompany, written and guide appear only when
         * openLangTypes lists "3", "5" or "7". For example ["3","6"] shows accompany but hides
         * written and guide. All underlines are hidden first so only the current one remains.
         */
        public void bindView() {
            wrapAccompany.setVisibility(openLangTypes != null && openLangTypes.contains("3") ? View.VISIBLE : View.GONE);
            wrapWritten.setVisibility(openLangTypes != null && openLangTypes.contains("5") ? View.VISIBLE : View.GONE);
            wrapGuide.setVisibility(openLangTypes != null && openLangTypes.contains("7") ? View.VISIBLE : View.GONE);

            lineInter.setVisibility(View.GONE);
            lineAccompany.setVisibility(View.GONE);
            lineWritten.setVisibility(View.GONE);
            lineFree.setVisibility(View.GONE);
            lineGuide.setVisibility(View.GONE);

            wrapInter.setSelected(adapter.currentIndex == SectionHolder.INDEX_INTER);
            wrapAccompany.setSelected(adapter.currentIndex == SectionHolder.INDEX_ACCOMPANY);
            wrapWritten.setSelected(adapter.currentIndex == SectionHolder.INDEX_WRITTEN);
            wrapFree.setSelected(adapter.currentIndex == SectionHolder.INDEX_FREE);
            wrapGuide.setSelected(adapter.currentIndex == SectionHolder.INDEX_GUIDE);
            if (adapter.currentIndex == SectionHolder.INDEX_INTER) {
                lineInter.setVisibility(View.VISIBLE);
            } else if (adapter.currentIndex == SectionHolder.INDEX_ACCOMPANY) {
                lineAccompany.setVisibility(View.VISIBLE);
            } else if (adapter.currentIndex == SectionHolder.INDEX_WRITTEN) {
                lineWritten.setVisibility(View.VISIBLE);
            } else if (adapter.currentIndex == SectionHolder.INDEX_FREE) {
                lineFree.setVisibility(View.VISIBLE);
            } else if (adapter.currentIndex == SectionHolder.INDEX_GUIDE) {
                lineGuide.setVisibility(View.VISIBLE);
            }
            wrapInter.setOnClickListener(this);
            wrapAccompany.setOnClickListener(this);
            wrapWritten.setOnClickListener(this);
            wrapFree.setOnClickListener(this);
            wrapGuide.setOnClickListener(this);
        }

        /**
         * Any view other than the five wraps falls back to INDEX_INTER. currentIndex is set before
         * onTabChanged, and the highlighted tab is redrawn when the reload notifies the adapter.
         */
        @Override
        public void onClick(View v) {
            int index = SectionHolder.INDEX_INTER;
            if (v == wrapInter) {
                index = SectionHolder.INDEX_INTER;
                scroll(View.FOCUS_LEFT);
            } else if (v == wrapAccompany) {
                index = SectionHolder.INDEX_ACCOMPANY;
                scroll(View.FOCUS_LEFT);
            } else if (v == wrapWritten) {
                index = SectionHolder.INDEX_WRITTEN;
            } else if (v == wrapFree) {
                index = SectionHolder.INDEX_FREE;
                scroll(View.FOCUS_RIGHT);
            } else if (v == wrapGuide) {
                index = SectionHolder.INDEX_GUIDE;
                scroll(View.FOCUS_RIGHT);
            }
            adapter.currentIndex = index;
            onTabChanged(index);
        }

        private void scroll(int direction) {
        }

    }

    /**
     * 约翻列表适配器
     */
    class OrderAdapter<T extends BaseOrderInfo> extends BaseAdapter implements SectionAndPullListView.PinnedSectionListAdapter {
        /**
         * Order ids whose detail area is expanded. It survives list reloads and view recycling, so
         * bindData can restore the expanded state, and a row tap in the accompany, written or
         * guide holders toggles an id.
         */
        private List<String> checkedIds = new ArrayList<>();
        /**
         * Starts on INDEX_FREE to agree with the fragment's initial orderType "6".
         */
        public                               int currentIndex = SectionHolder.INDEX_FREE;
        /**
         * Holder of the tab row last drawn; autoSwitchTab reads it, and it stays null until
         * position 0 has been drawn once.
         */
        TransOrderListFragment.SectionHolder sectionHolder    = null;

        /**
         * Clears the fragment's shared orderList, not a private copy, so page state and the
         * adapter stay in step.
         */
        public void clear() {
            orderList.clear();
            notifyDataSetChanged();
        }

        /**
         * One extra position for the tab row, so 3 orders give a count of 4; a logged-out user
         * gets 0 and even the tab row disappears.
         */
        @Override
        public int getCount() {
            return (userInfo != null && userInfo.isLogin()) ? orderList.size() + 1 : 0;
        }

        /**
         * Returns the position, not an order; callers that need data read orderList directly.
         */
        @Override
        public Object getItem(int position) {
            return position;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public int getViewTypeCount() {
            return 2;
        }

        /**
         * Position 0 is the tab row and is the only pinned type; every order row shares the single
         * ITEM type.
         */
        @Override
        public int getItemViewType(int position) {
            return position == 0 ? Item.SECTION : Item.ITEM;
        }

        /**
         * Because all five order layouts share one view type, a recycled view can come from
         * another order type. Each branch therefore reuses convertView only when its tag is the
         * matching holder, and inflates otherwise. Placeholder rows with order_id "-1" are always
         * inflated fresh and carry no holder tag, so real rows never reuse them.
         */
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (getItemViewType(position) == Item.SECTION) {
                if (convertView == null) {
                    convertView = View.inflate(getContext(), R.layout.header_home_trans_list, null);
                    sectionHolder = new SectionHolder(convertView);
                    convertView.setTag(sectionHolder);
                } else {
                    sectionHolder = (SectionHolder) convertView.getTag();
                }
                sectionHolder.bindView();
            } else {
                BaseOrderInfo entry = orderList.get(position - 1);
                if ("1".equals(entry.order_type)) {
                    // The auth prompt row: with an account and a bound phone it opens service type
                    // selection, without a bound phone it asks for binding first, and with no
                    // account it opens login with role "2".
                    if ("-1".equals(entry.order_id)) {
                        convertView = View.inflate(getContext(), R.layout.item_order_inter_auth, null);
                        convertView.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                AccountInfo accountInfo = AccountManager.get().getAccountInfo();
                                if (accountInfo != null) {
                                    if (accountInfo.isBindPhone()) {
                                        startActivity(new Intent(mAdvantageActivity, ServiceTypeActivity.class));
                                    } else {
                                        startActivityForResult(new Intent(mAdvantageActivity, BindPhoneActivity.class), REQ_BIND_PHONE);
                                    }
                                } else {
                                    Intent intent = new Intent();
                                    intent.setClass(mAdvantageActivity, LoginActivity.class);
                                    intent.putExtra("role", "2");
                                    startActivity(intent);
                                }
                            }
                        });
                    } else {
                        ViewHolderInter holder;
                        if (convertView == null) {
                            convertView = View.inflate(getContext(), R.layout.item_order_interpretaion, null);
                            holder = new ViewHolderInter(convertView);
                            convertView.setTag(holder);
                        } else if (convertView.getTag() instanceof TransOrderListFragment.ViewHolderInter) {
                            holder = (ViewHolderInter) convertView.getTag();
                        } else {
                            convertView = View.inflate(getContext(), R.layout.item_order_interpretaion, null);
                            holder = new ViewHolderInter(convertView);
                            convertView.setTag(holder);
                        }
                        holder.bindData((OrderInterInfo) entry);
                    }
                } else if ("3".equals(entry.order_type)) {
                    ViewHolderAccompany holder;
                    if (convertView == null) {
                        convertView = View.inflate(getContext(), R.layout.item_order_accompany, null);
                        holder = new ViewHolderAccompany(convertView);
                        convertView.setTag(holder);
                    } else if (convertView.getTag() instanceof TransOrderListFragment.ViewHolderAccompany) {
                        holder = (ViewHolderAccompany) convertView.getTag();
                    } else {
                        convertView = View.inflate(getContext(), R.layout.item_order_accompany, null);
                        holder = new ViewHolderAccompany(convertView);
                        convertView.setTag(holder);
                    }
                    holder.bindData((OrderAccompanyInfo) entry);
                } else if ("5".equals(entry.order_type)) {
                    ViewHolderWritten holder;
                    if (convertView == null) {
                        convertView = View.inflate(getContext(), R.layout.item_order_written, null);
                        holder = new ViewHolderWritten(convertView);
                        convertView.setTag(holder);
                    } else if (convertView.getTag() instanceof TransOrderListFragment.ViewHolderWritten) {
                        holder = (ViewHolderWritten) convertView.getTag();
                    } else {
                        convertView = View.inflate(getContext(), R.layout.item_order_written, null);
                        holder = new ViewHolderWritten(convertView);
                        convertView.setTag(holder);
                    }
                    holder.bindData((OrderWrittenInfo) entry);
                } else if ("6".equals(entry.order_type)) {
                    // Add-language placeholder for type "6"; it opens the free language settings
                    // screen.
                    if ("-1".equals(entry.order_id)) {
                        convertView = View.inflate(getContext(), R.layout.item_order_free_add, null);
                        convertView.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                Intent intent = new Intent(getContext(), FreeLanSettingActivity.class);
                                startActivity(intent);
                            }
                        });
                    } else {
                        ViewHolderFree holder;
                        if (convertView == null) {
                            convertView = View.inflate(getContext(), R.layout.item_order_free, null);
                            holder = new ViewHolderFree(convertView);
                            convertView.setTag(holder);
                        } else if (convertView.getTag() instanceof TransOrderListFragment.ViewHolderFree) {
                            holder = (ViewHolderFree) convertView.getTag();
                        } else {
                            convertView = View.inflate(getContext(), R.layout.item_order_free, null);
                            holder = new ViewHolderFree(convertView);
                            convertView.setTag(holder);
                        }
                        // For real free orders both the whole row and the accept button open
                        // GoToFreeActivity with the order.
                        convertView.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                Intent i = new Intent(getContext(), GoToFreeActivity.class);
                                i.putExtra("orderInfo", (OrderFreeInfo) entry);
                                startActivity(i);
                            }
                        });
                        // The list position goes with the data so voice playback can tell whether
                        // the shared player views still show this row.
                        holder.bindData((OrderFreeInfo) entry, position);
                    }
                } else if ("7".equals(entry.order_type)) {
                    ViewHolderGuide holder;
                    if (convertView == null) {
                        convertView = View.inflate(getContext(), R.layout.item_order_guide, null);
                        holder = new ViewHolderGuide(convertView);
                        convertView.setTag(holder);
                    } else if (convertView.getTag() instanceof TransOrderListFragment.ViewHolderGuide) {
                        holder = (ViewHolderGuide) convertView.getTag();
                    } else {
                        convertView = View.inflate(getContext(), R.layout.item_order_guide, null);
                        holder = new ViewHolderGuide(convertView);
                        convertView.setTag(holder);
                    }
                    holder.bindData((OrderGuideInfo) entry);
                }
            }
            return convertView;
        }

        /**
         * 订单分类自动切换
         * @param orderType 订单类型
         */
        public void autoSwitchTab(String orderType) {
            // The tab row is only scrolled when it has been drawn; the actual switch is
            // setCurrentTab, which runs whether or not sectionHolder exists.
            if (adapter.sectionHolder != null) {
                if ("1".equals(orderType)) {
                    adapter.sectionHolder.scroll(View.FOCUS_LEFT);
                } else if ("3".equals(orderType)) {
                    adapter.sectionHolder.scroll(View.FOCUS_LEFT);
                } else if ("5".equals(orderType)) {
                } else if ("6".equals(orderType)) {
                    adapter.sectionHolder.scroll(View.FOCUS_RIGHT);
                } else if ("7".equals(orderType)) {
                    adapter.sectionHolder.scroll(View.FOCUS_RIGHT);
                }
            }
            setCurrentTab(false, orderType);
        }

        /**
         * Keeps the tab row stuck to the top while the orders scroll beneath it.
         */
        @Override
        public boolean isItemViewTypePinned(int viewType) {
            return viewType == Item.SECTION;
        }

    }

    /**
     * 陪翻订单
     */
    class ViewHolderAccompany {
        private View          root;
        private CircleImageView icon;
        private TextView      lang;
        private TextView      title;
        private TextView      destination;
        private TextView      type;
        private TextView      domain;
        private TextView      start_time;
        private TextView      days;
        private TextView      sex;
        private TextView      car;
        private TextView      addition;
        private TextView      regNum;
        private TextView      accept;
        private TextView      invited;
        private TextView      detailCheck;

        private View          regWrap;
        private View          detailWrap;

        /**
         * Looks each widget up once per inflated row; the holder is kept as the view's tag so
         * recycling skips these lookups.
         */
        public ViewHolderAccompany(View convertView) {
            root = convertView;
            icon = (CircleImageView) convertView.findViewById(R.id.icon);
            lang = (TextView) convertView.findViewById(R.id.lang);
            title = (TextView) convertView.findViewById(R.id.title);
            destination = (TextView) convertView.findViewById(R.id.destination);
            type = (TextView) convertView.findViewById(R.id.type);
            domain = (TextView) convertView.findViewById(R.id.domain);
            start_time = (TextView) convertView.findViewById(R.id.start_time);
            days = (TextView) convertView.findViewById(R.id.days);
            sex = (TextView) convertView.findViewById(R.id.sex);
            car = (TextView) convertView.findViewById(R.id.car);
            addition = (TextView) convertView.findViewById(R.id.addition);
            regNum = (TextView) convertView.findViewById(R.id.register_amount);
            accept = (TextView) convertView.findViewById(R.id.accept);
            invited = (TextView) convertView.findViewById(R.id.invited);
            addition = (TextView) convertView.findViewById(R.id.addition);
            detailCheck = (TextView) convertView.findViewById(R.id.cb_order_item_detial);

            regWrap = convertView.findViewById(R.id.reg_wrap);
            detailWrap = convertView.findViewById(R.id.detail_wrap);
        }

        /**
         * The registration count is hidden for invited orders and when jionNum is "0". The button
         * reads accept unless isReg is "1". start_time is in seconds and multiplied by 1000, so
         * "3600" becomes 3,600,000 ms; a non-numeric value throws NumberFormatException.
         */
        public void bindData(final OrderAccompanyInfo orderInfo) {
            ImageUtils.get().display(icon, orderInfo.userAvatar, R.drawable.icon_user_defualt);
            boolean isInvite = "1".equals(orderInfo.invite);
            invited.setVisibility(isInvite ? View.VISIBLE : View.GONE);
            if (isInvite || "0".equals(orderInfo.jionNum)) {
                regWrap.setVisibility(View.GONE);
            } else {
                regWrap.setVisibility(View.VISIBLE);
            }
            lang.setText(getString(R.string.user_home_order_language) + orderInfo.getLang());
            type.setText(getString(R.string.order_off_type) + "：" + orderInfo.getType(getContext()));
            accept.setText(!"1".equals(orderInfo.isReg) ? R.string.order_offline_detail_accpet : R.string.cancel_reg);
            regNum.setText(orderInfo.jionNum);
            destination.setText(getString(R.string.order_offline_release_destination1) + "  " + orderInfo.getDestination(config));
            title.setText(orderInfo.title);
            sex.setText(getString(R.string.user_home_order_sex) + "  " + orderInfo.getSex(getContext()));
            start_time.setText(getString(R.string.order_start_time) + S2BUtils.getTimeByString(Long.valueOf(orderInfo.start_time) * 1000, "yyyy-MM-dd HH:mm"));
            domain.setText(getString(R.string.order_offline_release_domain) + "：" + orderInfo.getDomains(config));
            days.setText(getString(R.string.order_service_time) + orderInfo.getDateCount() + getString(R.string.order_offline_release_day));
            car.setText(getString(R.string.order_offline_release_car) + ":   " + orderInfo.getCarDisplay(getContext()));
            if (!TextUtils.isEmpty(orderInfo.remarks)) {
                addition.setText(getString(R.string.order_offline_detail_dsc) + orderInfo.remarks);
                addition.setVisibility(View.VISIBLE);
            } else {
                addition.setVisibility(View.GONE);
            }
            // Expanded state comes from checkedIds rather than the recycled view, so a reused view
            // shows this order's state and not the previous one's.
            if (adapter.checkedIds.contains(orderInfo.order_id)) {
                detailCheck.setSelected(true);
                detailWrap.setVisibility(View.VISIBLE);
            } else {
                detailCheck.setSelected(false);
                detailWrap.setVisibility(View.GONE);
            }

            // Opens the publisher's profile with user_id as "tag" and type "3".
            icon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(getContext(), TranslatorInfoActivity.class);
                    intent.putExtra("tag", orderInfo.user_id);
                    intent.putExtra("type", "3");
                    startActivity(intent);
                }
            });

            // Toggles this order's id and updates only this row's views, without notifying the
            // adapter, so the list does not redraw.
            root.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (adapter.checkedIds.contains(orderInfo.order_id)) {
                        adapter.checkedIds.remove(orderInfo.order_id);
                    } else {
                        adapter.checkedIds.add(orderInfo.order_id);
                    }
                    if (adapter.checkedIds.contains(orderInfo.order_id)) {
                        detailCheck.setSelected(true);
                        detailWrap.setVisibility(View.VISIBLE);
                    } else {
                        detailCheck.setSelected(false);
                        detailWrap.setVisibility(View.GONE);
                    }
                }
            });

            // Unregistered orders get OfflineAcceptDialog of type "3", which asks about car costs
            // when car is not "-1". Its confirmed prices are stored on the order before
            // checkInOrder reads them. Registered orders go to cancelReg instead.
            accept.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (!orderInfo.isReged()) {
                        boolean withCar = !"-1".equals(orderInfo.car);
                        new OfflineAcceptDialog(getContext(), "3", withCar, new OfflineAcceptDialog.CallBack() {
                            @Override
                            public void onComfirm(UpdatePriceInfo priceInfo) {
                                orderInfo.priceInfo = priceInfo;
                                checkInOrder(orderInfo);
                            }

                            @Override
                            public void onCancel() {
                            }
                        }).show();
                    } else {
                        cancelReg(orderInfo);
                    }
                }
            });
        }

        /**
         * Nothing is sent until the user confirms the dialog; OnCancel does nothing.
         */
        private void cancelReg(final OrderAccompanyInfo orderInfo) {
            CommomDialog dialog = new CommomDialog(getActivity(), new OnDialogClickListener() {
                @Override
                public void OnSure() {
                    RequestParams p = ApiRequest.getBaseRequestParams();
                    p.addBodyParameter("orderId", orderInfo.order_id);
                    ApiRequest.get().sendRequest("offlineOrder/cancleReg", p, CommonResultRes.class,
                            new ApiRequest.ApiResult<CommonResultRes>() {
                        @Override
                        public void onResult(CommonResultRes result) {
                            // msg "0" means success. The list is then reloaded from page 0.
                            if (result != null && "0".equals(result.getMsg())) {
                                ToastHelper.showMessage(R.string.order_cancel_register_success);
                                pageIndex = 0;
                                updateList();
                            }
                        }
                    });
                }

                @Override
                public void OnCancel() {
                }
            });
            dialog.setCenterContent(getString(R.string.my_order_cancel_title));
            dialog.show();
        }

        /**
         * 通过陪翻订单
         */
        private void checkInOrder(OrderAccompanyInfo orderInfo) {
            // The progress dialog is dismissed first in the callback, whatever the result. The
            // labor fields are sent only with a price from the dialog.
            showDialog();
            RequestParams parms = ApiRequest.getBaseRequestParams();
            parms.put("orderId", orderInfo.order_id);
            UpdatePriceInfo priceInfo = orderInfo.priceInfo;
            if (priceInfo != null) {
                parms.put("dailyWage", priceInfo.laborCost);//翻译费
                parms.put("workHours", priceInfo.costHours);//翻译时长
                parms.put("accommodation", priceInfo.accommodation);//食宿费
                parms.put("diningFee", priceInfo.foodCost);
                parms.put("overTime", priceInfo.overtimeCostLabor);//加班费
            }

            // Same test the accept dialog used, so the car fields are sent exactly when the dialog
            // asked for them. On msg "0" a long toast shows and onRefresh reloads page 0.
            boolean withCar = !"-1".equals(orderInfo.car);
            if (withCar) {
                parms.put("carPrice", priceInfo.carCost);
                parms.put("seats", priceInfo.seating);//座位数
                parms.put("carHours", priceInfo.carHours);//用车时长
                parms.put("tolls", priceInfo.tolls);//过路费
                parms.put("fuelCosts", priceInfo.fuel);//油费
                parms.put("carOverTime", priceInfo.overtimeCostCar);
            }
            ApiRequest.get().sendRequest("FanyiOrder/checkInOrder", parms, CheckInOrderRes.class,
                    new ApiRequest.ApiResult<CheckInOrderRes>() {
                @Override
                public void onResult(CheckInOrderRes orderRes) {
                    dismissDialog();
                    if (orderRes != null && "0".equals(orderRes.getMsg())) {
                        ToastHelper.showMessageLong(R.string.user_home_order_offline_dialog_hint);
                        onRefresh();
                    }
                }
            });
        }
    }

    /**
     * 笔译订单
     */
    class ViewHolderWritten {
        private View          root;
        private CircleImageView icon;
        private TextView      title;
        private TextView      lang;
        private TextView      docType;
        private TextView      serviceType;
        private TextView      endTime;
        private TextView      contactType;
        private TextView      remark;
        private TextView      regNum;
        private TextView      accept;
        private TextView      invited;
        private TextView      detailCheck;

        private View          regWrap;
        private View          detailWrap;

        /**
         * Looks up the written-order widgets once; remark is assigned twice to the same view id,
         * which leaves it the same widget.
         */
        public ViewHolderWritten(View convertView) {
            root = convertView;
            icon = (CircleImageView) convertView.findViewById(R.id.icon);
            title = (TextView) convertView.findViewById(R.id.title);
            lang = (TextView) convertView.findViewById(R.id.lang);
            docType = (TextView) convertView.findViewById(R.id.doc_type);
            serviceType = (TextView) convertView.findViewById(R.id.service_type);
            endTime = (TextView) convertView.findViewById(R.id.end_time);
            contactType = (TextView) convertView.findViewById(R.id.contact_type);
            remark = (TextView) convertView.findViewById(R.id.remark);
            regNum = (TextView) convertView.findViewById(R.id.register_amount);
            accept = (TextView) convertView.findViewById(R.id.accept);
            invited = (TextView) convertView.findViewById(R.id.invited);
            remark = (TextView) convertView.findViewById(R.id.remark);
            detailCheck = (TextView) convertView.findViewById(R.id.cb_order_item_detial);

            regWrap = convertView.findViewById(R.id.reg_wrap);
            detailWrap = convertView.findViewById(R.id.detail_wrap);
        }

        /**
         * Same invite, registration and expansion rules as the accompany row. end_time is in
         * seconds and is multiplied by 1000, and the document line joins the translation type with
         * the order's labels.
         */
        public void bindData(final OrderWrittenInfo orderInfo) {
            ImageUtils.get().display(icon, orderInfo.userAvatar, R.drawable.icon_user_defualt);
            boolean isInvite = "1".equals(orderInfo.invite);
            invited.setVisibility(isInvite ? View.VISIBLE : View.GONE);
            if (isInvite || "0".equals(orderInfo.jionNum)) {
                regWrap.setVisibility(View.GONE);
            } else {
                regWrap.setVisibility(View.VISIBLE);
            }
            lang.setText(getString(R.string.user_home_order_language) + orderInfo.getLang());
            title.setText(orderInfo.title);
            docType.setText(getString(R.string.trans_doc_type) + ": " + orderInfo.getTransType(getContext()) + "  " + orderInfo.getLables(config));
            serviceType.setText(getString(R.string.written_service_type) + ": " + orderInfo.getServiceType(getContext()));
            accept.setText(!"1".equals(orderInfo.isReg) ? R.string.order_offline_detail_accpet : R.string.cancel_reg);
            regNum.setText(orderInfo.jionNum);
            endTime.setText(getString(R.string.written_complete_time) + ": " + S2BUtils.getTimeByString(Long.valueOf(orderInfo.end_time) * 1000, "yyyy-MM-dd HH:mm"));
            contactType.setText(getString(R.string.written_contact_type) + ": " + orderInfo.contact);
            if (!TextUtils.isEmpty(orderInfo.remarks)) {
                remark.setText(getString(R.string.trans_addition) + ": " + orderInfo.remarks);
                remark.setVisibility(View.VISIBLE);
            } else {
                remark.setVisibility(View.GONE);
            }
            if (adapter.checkedIds.contains(orderInfo.order_id)) {
                detailCheck.setSelected(true);
                detailWrap.setVisibility(View.VISIBLE);
            } else {
                detailCheck.setSelected(false);
                detailWrap.setVisibility(View.GONE);
            }

            // Opens the publisher's profile with type "5".
            icon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(getContext(), TranslatorInfoActivity.class);
                    intent.putExtra("tag", orderInfo.user_id);
                    intent.putExtra("type", "5");
                    startActivity(intent);
                }
            });

            // Toggles expansion in checkedIds and updates this row's views directly, without a
            // list redraw.
            root.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (adapter.checkedIds.contains(orderInfo.order_id)) {
                        adapter.checkedIds.remove(orderInfo.order_id);
                    } else {
                        adapter.checkedIds.add(orderInfo.order_id);
                    }
                    if (adapter.checkedIds.contains(orderInfo.order_id)) {
                        detailCheck.setSelected(true);
                        detailWrap.setVisibility(View.VISIBLE);
                    } else {
                        detailCheck.setSelected(false);
                        detailWrap.setVisibility(View.GONE);
                    }
                }
            });

            // The written dialog returns money, word count and items as strings, which
            // checkInOrder sends unchanged; registered orders go to cancelReg.
            accept.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (!orderInfo.isReged()) {
                        new WrittenAcceptDialog(getActivity(), new WrittenAcceptDialog.CallBack() {
                            @Override
                            public void onCancel() {
                            }

                            @Override
                            public void onComfirm(String money, String wCount, String items) {
                                checkInOrder(orderInfo, money, wCount, items);
                            }
                        }).show();
                    } else {
                        cancelReg(orderInfo);
                    }
                }
            });
        }

        /**
         * Same confirm-then-request flow as the accompany holder, against WrittenOrder/cancleReg.
         */
        private void cancelReg(final OrderWrittenInfo orderInfo) {
            CommomDialog dialog = new CommomDialog(getActivity(), new OnDialogClickListener() {
                @Override
                public void OnSure() {
                    RequestParams p = ApiRequest.getBaseRequestParams();
                    p.addBodyParameter("orderId", orderInfo.order_id);
                    ApiRequest.get().sendRequest("WrittenOrder/cancleReg", p, CommonResultRes.class,
                            new ApiRequest.ApiResult<CommonResultRes>() {
                        @Override
                        public void onResult(CommonResultRes result) {
                            // msg "0" means success. The list is then reloaded from page 0.
                            if (result != null && "0".equals(result.getMsg())) {
                                ToastHelper.showMessage(R.string.order_cancel_register_success);
                                pageIndex = 0;
                                updateList();
                            }
                        }
                    });
                }

                @Override
                public void OnCancel() {
                }
            });
            dialog.setCenterContent(getString(R.string.my_order_cancel_title));
            dialog.show();
        }

        /**
         * 通过笔译订单
         */
        private void checkInOrder(OrderWrittenInfo orderInfo, String money, String wCount, String items) {
            // Sends the three values from the dialog with the order id. On msg "0" it shows the
            // long toast and reloads page 0 through onRefresh.
            showDialog();
            RequestParams parms = ApiRequest.getBaseRequestParams();
            parms.put("orderId", orderInfo.order_id);
            parms.put("money", money);
            parms.put("wCount", wCount);
            parms.put("items", items);
            ApiRequest.get().sendRequest("WrittenOrder/checkInOrder", parms, CheckInWrittenOrderRes.class,
                    new ApiRequest.ApiResult<CheckInWrittenOrderRes>() {
                @Override
                public void onResult(CheckInWrittenOrderRes res) {
                    dismissDialog();
                    if (res != null && "0".equals(res.getMsg())) {
                        ToastHelper.showMessageLong(R.string.user_home_order_offline_dialog_hint);
                        onRefresh();
                    }
                }
            });
        }
    }

    /**
     * 约翻订单
     */
    class ViewHolderInter {
        private CircleImageView icon;
        private TextView      lang;
        private TextView      price;
        private TextView      domain;
        private TextView      accept;

        /**
         * Looks up the avatar, language, price, domain and accept widgets once per inflated row.
         */
        public ViewHolderInter(View convertView) {
            icon = (CircleImageView) convertView.findViewById(R.id.icon);
            lang = (TextView) convertView.findViewById(R.id.lang);
            price = (TextView) convertView.findViewById(R.id.price);
            domain = (TextView) convertView.findViewById(R.id.domain);
            accept = (TextView) convertView.findViewById(R.id.accept);
        }

        /**
         * The domain line is hidden when getDomains returns empty. The price is formatted for the
         * captured configuration and followed by the unit string. Accept sends the request
         * directly, with no dialog.
         */
        public void bindData(final OrderInterInfo orderInfo) {
            ImageUtils.get().display(icon, orderInfo.userAvatar, R.drawable.icon_user_defualt);
            lang.setText(orderInfo.getLang());
            String domin = orderInfo.getDomains(config);
            if (!TextUtils.isEmpty(domin)) {
                domain.setText(getString(R.string.order_release_key) + ": " + domin);
                domain.setVisibility(View.VISIBLE);
            } else {
                domain.setVisibility(View.GONE);
            }
            price.setText(orderInfo.getMoneyString(config, orderInfo.price) + getString(R.string.fees_yuan1));
            accept.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    checkInOrder(orderInfo);
                }
            });
        }

        /**
         * 通过同传订单
         */
        private void checkInOrder(final OrderInterInfo orderInfo) {
            // Only the order id is sent; the whole order is passed to OrderCallingActivity as
            // "tag".
            showDialog();
            RequestParams parms = ApiRequest.getBaseRequestParams();
            parms.put("orderId", orderInfo.order_id);
            ApiRequest.get().sendRequest("FanyiOrder/checkInOrder", parms, CheckInOrderRes.class,
                    new ApiRequest.ApiResult<CheckInOrderRes>() {
                @Override
                public void onResult(CheckInOrderRes orderRes) {
                    dismissDialog();
                    // On success the calling screen, as for an invitation, calls the customer.
                    if (orderRes != null && "0".equals(orderRes.getMsg())) {
                        Intent intent = new Intent(getContext(), OrderCallingActivity.class);
                        intent.putExtra("tag", orderInfo);
                        startActivity(intent);
                        onRefresh();
                    }
                }
            });
        }
    }

    /**
     * Binds one free-translation order, whose content is shown in one of three modes (image, voice
     * or plain text), plus the registration summary and the accept action.
     */
    class ViewHolderFree {
        private CircleImageView headIcon;
        private CircleImageView transIcon;
        private ImageView        transImg;
        private TextView         name;
        private ImageView        cover;
        private TextView         createTime;
        private TextView         lang;
        private TextView         content;
        private TextView         transNum;
        private TextView         accept;
        private RatioLayout      ratioLayout;
        private TextView         transDuration;
        private ImageView        playIcon;
        private View             recordWrap;
        private View             imgWrap;
        private TextView         imgDesc;

        /**
         * Looks up the widgets for all three content modes once, since bindData switches between
         * them on the same recycled view.
         */
        public ViewHolderFree(View convertView) {
            headIcon = (CircleImageView) convertView.findViewById(R.id.head_icon);
            transIcon = (CircleImageView) convertView.findViewById(R.id.trans_icon);
            transImg = (ImageView) convertView.findViewById(R.id.trans_img);
            name = (TextView) convertView.findViewById(R.id.name);
            cover = (ImageView) convertView.findViewById(R.id.cover);
            createTime = (TextView) convertView.findViewById(R.id.time);
            lang = (TextView) convertView.findViewById(R.id.lang);
            content = (TextView) convertView.findViewById(R.id.content);
            transNum = (TextView) convertView.findViewById(R.id.trans_num);
            accept = (TextView) convertView.findViewById(R.id.accept);
            ratioLayout = (RatioLayout) convertView.findViewById(R.id.free_image_ratiolayout);
            transDuration = (TextView) convertView.findViewById(R.id.record_time);
            playIcon = (ImageView) convertView.findViewById(R.id.play_icon);
            recordWrap = convertView.findViewById(R.id.record_wrap);
            imgWrap = convertView.findViewById(R.id.img_wrap);
            imgDesc = (TextView) convertView.findViewById(R.id.img_description);
        }

        /**
         * The position is stored as transDuration's tag so isPlayingRowBound can tell whether a
         * recycled view still shows this row. The mode is chosen in order: an image when
         * translate_img is set, else voice when translate_voice is set, else text.
         */
        public void bindData(final OrderFreeInfo orderInfo, final int position) {
            transDuration.setTag(position);
            ImageUtils.get().display(headIcon, orderInfo.userAvatar, R.drawable.icon_user_defualt);
            if (!TextUtils.isEmpty(orderInfo.translate_img)) {
                content.setVisibility(View.GONE);
                recordWrap.setVisibility(View.GONE);
                imgWrap.setVisibility(View.VISIBLE);
                cover.setVisibility(View.VISIBLE);
                if (!TextUtils.isEmpty(orderInfo.translate_text)) {
                    imgDesc.setText(orderInfo.translate_text);
                    imgDesc.setVisibility(View.VISIBLE);
                } else {
                    imgDesc.setVisibility(View.GONE);
                }
                // The cover stays visible until the bitmap arrives, and then it is hidden.
                ImageUtils.get().display(transImg, orderInfo.translate_img, new SimpleTarget<Bitmap>() {
                    @Override
                    public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation) {
                        if (resource != null) {
                            // 文件名中以 "_" 分隔带有图片宽高
                            String[] fileNames = orderInfo.translate_img.split("_");
                            // Width and height are the second and third "_" parts. For example
                            // "img_640_480_x.jpg" gives 640 / 480, about 1.333. Fewer than three
                            // parts or a non-numeric part throws and falls back to a 1.0 ratio.
                            try {
                                int width = Integer.valueOf(fileNames[1]);
                                int height = Integer.valueOf(fileNames[2]);

                                float ratio = width * 1.0f / height;
                                ratioLayout.setPicRatio(ratio);
                            } catch (Exception e) {
                                ratioLayout.setPicRatio(1.0f);
                            }
                            cover.setVisibility(View.GONE);
                            transImg.setImageBitmap(resource);
                        }
                    }
                });
            } else if (!TextUtils.isEmpty(orderInfo.translate_voice)) {
                content.setVisibility(View.GONE);
                imgWrap.setVisibility(View.GONE);
                recordWrap.setVisibility(View.VISIBLE);
                final String url = orderInfo.translate_voice;
                // The duration is the text between the last "_" and the last ".", so
                // ".../v_12.amr" gives "12". A URL without "_" keeps "0", and a "." before the
                // last "_" makes substring throw, which also keeps "0".
                String fileDuration = "0";
                try {
                    if (url.contains("_")) {
                        fileDuration = url.substring(url.lastIndexOf("_") + 1, url.lastIndexOf("."));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // Every bind starts the label at "0"; player callbacks overwrite it only for the
                // playing row.
                transDuration.setText(getResources().getString(R.string.free_record_time, "0", fileDuration));
                // When this recycled view now shows the playing row, the shared views are pointed
                // at it so player updates land on what the user sees.
                if (position == currentPlayingPosition) {
                    currentPlayingTime = transDuration;
                    currentPlayingBtn = playIcon;
                }
                // Only the playing row's icon is selected, and only while the player reports
                // playing.
                playIcon.setSelected(position == currentPlayingPosition && AudioPlayerManager.get().isPlaying());
                final String fileDuration1 = fileDuration;
                recordWrap.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // The cache name keeps the leading "/", so ".../v_12.amr" maps to cacheDir
                        // + "/v_12.amr".
                        String fileName = url.substring(url.lastIndexOf("/"));
                        String filePath = getActivity().getCacheDir().getPath() + fileName;
                        Logg.e("filePath: " + filePath);
                        File file = new File(filePath);
                        // There are four cases. No cached file: download it into "<path>.tmp",
                        // renamed into place on success, then play (a tap while it downloads does
                        // nothing). A different clip is current: reset the old row, then play this
                        // one from 0. This clip is playing: remember the position and stop, which
                        // acts as pause. Otherwise: resume from the remembered position.
                        if (!file.exists()) {
                            // A false return means a download of this path is already running, so
                            // the tap is ignored instead of starting a second one.
                            if (!downloadingPaths.add(filePath)) {
                                return;
                            }
                            final File tempFile = new File(filePath + ".tmp");
                            try {
                                // A failed createNewFile is only logged; the download is still
                                // attempted into that path.
                                tempFile.createNewFile();
                            } catch (IOException e) {
                                e.printStackTrace();
                            }
                            DownloadManager.get().download(url, tempFile, new DownloadManager.DownloadCallBack() {
                                @Override
                                public void onSuccess(File downloaded) {
                                    Logg.e("下载成功...");
                                    downloadingPaths.remove(filePath);
                                    // The clip is played only when the temporary file could be
                                    // moved into place; otherwise the partial file is deleted and
                                    // nothing plays.
                                    if (!tempFile.renameTo(file)) {
                                        tempFile.delete();
                                        return;
                                    }
                                    // currentPlayingTime and currentPlayingBtn are fragment-wide;
                                    // the player callbacks update them only while they still show
                                    // the row at currentPlayingPosition, and bindData rebinds them.
                                    currentPlayingTime = transDuration;
                                    currentPlayingBtn = playIcon;
                                    currentPlayingPosition = position;
                                    // The listener is installed before start so its callbacks use
                                    // this clip's duration label.
                                    initPlayerListener(fileDuration1);
                                    AudioPlayerManager.get().setDataSource(file.getPath());
                                    AudioPlayerManager.get().start(AudioManager.STREAM_MUSIC);
                                    currentPlayingRecord = file.getPath();
                                }

                                @Override
                                public void onLoading(int progress) {
                                    Logg.e("下载中..." + progress);
                                }

                                @Override
                                public void onFailed() {
                                    Logg.e("下载失败...");
                                    downloadingPaths.remove(filePath);
                                    tempFile.delete();
                                }
                            });
                        } else if (currentPlayingRecord != null && !currentPlayingRecord.equals(file.getPath())) {
                            Logg.e("不同音频文件...");
                            // The previous row's label and icon are reset before the shared views
                            // are moved to this row.
                            if (currentPlayingTime != null) {
                                currentPlayingTime.setText(getResources().getString(R.string.free_record_time, "0", fileDuration1));
                            }
                            if (currentPlayingBtn != null) {
                                currentPlayingBtn.setSelected(false);
                            }
                            currentPlayingTime = transDuration;
                            currentPlayingBtn = playIcon;
                            currentPlayingPosition = position;
                            initPlayerListener(fileDuration1);
                            // The old clip is stopped and the list is notified so every icon
                            // redraws; then the new clip starts from 0, with no seek.
                            AudioPlayerManager.get().stop();
                            adapter.notifyDataSetChanged();
                            AudioPlayerManager.get().setDataSource(file.getPath());
                            AudioPlayerManager.get().start(AudioManager.STREAM_MUSIC);
                            currentPlayingRecord = file.getPath();
                        } else if (AudioPlayerManager.get().isPlaying()) {
                            // Pause: the current position in ms is saved for the resume branch
                            // below.
                            currentPalyingDuratoin = AudioPlayerManager.get().getCurrentPosition();
                            AudioPlayerManager.get().stop();
                        } else {
                            // Also reached for the first play of an already cached clip, when
                            // currentPlayingRecord is still null; seekTo uses the saved ms, which
                            // is 0 after a completion or a tab change.
                            currentPlayingTime = transDuration;
                            currentPlayingBtn = playIcon;
                            currentPlayingPosition = position;
                            initPlayerListener(fileDuration1);
                            AudioPlayerManager.get().setDataSource(file.getPath());
                            AudioPlayerManager.get().start(AudioManager.STREAM_MUSIC);
                            AudioPlayerManager.get().seekTo((int) currentPalyingDuratoin);
                            currentPlayingRecord = file.getPath();
                        }
                    }
                });
            } else {
                content.setVisibility(View.VISIBLE);
                imgWrap.setVisibility(View.GONE);
                recordWrap.setVisibility(View.GONE);
            }
            name.setText(orderInfo.userName);
            // create_time is in seconds and multiplied by 1000 before formatting; a non-numeric
            // value throws NumberFormatException.
            createTime.setText(DateUtils.c2bChatListGetDateByTimestamp(getContext(), Long.parseLong(orderInfo.create_time) * 1000));
            lang.setText(orderInfo.getLang());
            content.setText(orderInfo.translate_text);
            // With no registrations the line turns red with a fixed text and a default icon.
            // Otherwise the first occurrence of the count inside the formatted text is colored
            // orange, so with jionNum "3" the first "3" in that text is the one highlighted.
            if ("0".equals(orderInfo.jionNum)) {
                transNum.setTextColor(ContextCompat.getColor(getContext(), R.color.red));
                transNum.setText(R.string.free_no_reg);
                transIcon.setImageResource(R.drawable.icon_user_defualt);
            } else {
                ImageUtils.get().display(transIcon, orderInfo.acceptAvatar, R.drawable.icon_user_defualt);
                transNum.setTextColor(ContextCompat.getColor(getContext(), R.color.black_lite));
                String all = getString(R.string.free_progressing_trans_num, orderInfo.jionNum);
                int index = all.indexOf(orderInfo.jionNum);
                SpannableString ss = new SpannableString(all);
                ss.setSpan(new ForegroundColorSpan(ContextCompat.getColor(getContext(), R.color.orange)), index, index + orderInfo.jionNum.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                transNum.setText(ss);
            }
            // The accept button is hidden once the order is registered; the row click in getView
            // still opens the same screen.
            accept.setVisibility(orderInfo.isReged() ? View.GONE : View.VISIBLE);
            // Opens the publisher's profile with type "0".
            headIcon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(getContext(), TranslatorInfoActivity.class);
                    intent.putExtra("tag", orderInfo.user_id);
                    intent.putExtra("type", "0");
                    startActivity(intent);
                }
            });
            accept.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent i = new Intent(getContext(), GoToFreeActivity.class);
                    i.putExtra("orderInfo", orderInfo);
                    startActivity(i);
                }
            });
        }
    }

    /**
     * Binds one guide order: destination, schedule, people count, car, and the publisher's name
     * and phone. It has the same expansion, accept and cancel flows as the accompany holder,
     * against the TourOrder endpoints.
     */
    class ViewHolderGuide {
        private View          root;
        private CircleImageView icon;
        private TextView      title;
        private TextView      lang;
        private TextView      destination;
        private TextView      startTime;
        private TextView      days;
        private TextView      peopleNum;
        private TextView      sex;
        private TextView      car;
        private TextView      uname;
        private TextView      phone;
        private TextView      regNum;
        private TextView      accept;
        private TextView      invited;
        private TextView      detailCheck;

        private View          regWrap;
        private View          detailWrap;

        /**
         * Looks up the guide widgets once per inflated row, including the publisher's name and
         * phone.
         */
        public ViewHolderGuide(View convertView) {
            root = convertView;
            icon = (CircleImageView) convertView.findViewById(R.id.icon);
            title = (TextView) convertView.findViewById(R.id.title);
            lang = (TextView) convertView.findViewById(R.id.lang);
            destination = (TextView) convertView.findViewById(R.id.destination);
            startTime = (TextView) convertView.findViewById(R.id.start_time);
            days = (TextView) convertView.findViewById(R.id.days);
            peopleNum = (TextView) convertView.findViewById(R.id.people_amount);
            sex = (TextView) convertView.findViewById(R.id.sex);
            car = (TextView) convertView.findViewById(R.id.car);
            uname = (TextView) convertView.findViewById(R.id.user_name);
            phone = (TextView) convertView.findViewById(R.id.phone);
            regNum = (TextView) convertView.findViewById(R.id.register_amount);
            accept = (TextView) convertView.findViewById(R.id.accept);
            invited = (TextView) convertView.findViewById(R.id.invited);
            detailCheck = (TextView) convertView.findViewById(R.id.cb_order_item_detial);

            regWrap = convertView.findViewById(R.id.reg_wrap);
            detailWrap = convertView.findViewById(R.id.detail_wrap);
        }

        /**
         * The language line uses the name SystemConfigManager gives for from_lang. start_time is
         * in seconds and multiplied by 1000. The invite, registration-count and accept-label rules
         * match the accompany row.
         */
        public void bindData(final OrderGuideInfo orderInfo) {
            ImageUtils.get().display(icon, orderInfo.userAvatar, R.drawable.icon_user_defualt);
            boolean isInvite = "1".equals(orderInfo.invite);
            invited.setVisibility(isInvite ? View.VISIBLE : View.GONE);
            if (isInvite || "0".equals(orderInfo.jionNum)) {
                regWrap.setVisibility(View.GONE);
            } else {
                regWrap.setVisibility(View.VISIBLE);
            }
            destination.setText(getString(R.string.order_offline_release_destination1) + "  " + orderInfo.getDestination(config));
            title.setText(orderInfo.title);
            startTime.setText(getString(R.string.order_start_time) + S2BUtils.getTimeByString(Long.valueOf(orderInfo.start_time) * 1000, "yyyy-MM-dd HH:mm"));
            days.setText(getString(R.string.order_service_time) + orderInfo.getDateCount() + getString(R.string.order_offline_release_day));
            lang.setText(getString(R.string.accompany_order_language) + ": " + SystemConfigManager.get().getLanguageName(orderInfo.from_lang));
            peopleNum.setText(getString(R.string.guide_service_people) + orderInfo.people_num + getString(R.string.unit_people));
            sex.setText(getString(R.string.user_home_order_sex) + orderInfo.getSex(getContext()));
            car.setText(getString(R.string.order_offline_release_car) + ": " + orderInfo.getCarDisplay(getContext()));
            uname.setText(getString(R.string.guide_publish_name) + ": " + orderInfo.name);
            phone.setText(getString(R.string.publish_phone_number) + ": " + orderInfo.phone);
            accept.setText(!"1".equals(orderInfo.isReg) ? R.string.order_offline_detail_accpet : R.string.cancel_reg);
            regNum.setText(orderInfo.jionNum);
            if (adapter.checkedIds.contains(orderInfo.order_id)) {
                detailCheck.setSelected(true);
                detailWrap.setVisibility(View.VISIBLE);
            } else {
                detailCheck.setSelected(false);
                detailWrap.setVisibility(View.GONE);
            }

            // Opens the publisher's profile with type "7".
            icon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(getContext(), TranslatorInfoActivity.class);
                    intent.putExtra("tag", orderInfo.user_id);
                    intent.putExtra("type", "7");
                    startActivity(intent);
                }
            });

            // Toggles expansion in checkedIds and updates only this row's views.
            root.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (adapter.checkedIds.contains(orderInfo.order_id)) {
                        adapter.checkedIds.remove(orderInfo.order_id);
                    } else {
                        adapter.checkedIds.add(orderInfo.order_id);
                    }
                    if (adapter.checkedIds.contains(orderInfo.order_id)) {
                        detailCheck.setSelected(true);
                        detailWrap.setVisibility(View.VISIBLE);
                    } else {
                        detailCheck.setSelected(false);
                        detailWrap.setVisibility(View.GONE);
                    }
                }
            });

            // Same flow as the accompany accept, but the dialog is opened with type "7".
            accept.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (!orderInfo.isReged()) {
                        boolean withCar = !"-1".equals(orderInfo.car);
                        new OfflineAcceptDialog(getContext(), "7", withCar, new OfflineAcceptDialog.CallBack() {
                            @Override
                            public void onComfirm(UpdatePriceInfo priceInfo) {
                                orderInfo.priceInfo = priceInfo;
                                checkInOrder(orderInfo);
                            }

                            @Override
                            public void onCancel() {
                            }
                        }).show();
                    } else {
                        cancelReg(orderInfo);
                    }
                }
            });
        }

        /**
         * Confirm dialog; on OnSure it posts TourOrder/cancleReg with the order id.
         */
        private void cancelReg(final OrderGuideInfo orderInfo) {
            CommomDialog dialog = new CommomDialog(getActivity(), new OnDialogClickListener() {
                @Override
                public void OnSure() {
                    RequestParams p = ApiRequest.getBaseRequestParams();
                    p.addBodyParameter("orderId", orderInfo.order_id);
                    ApiRequest.get().sendRequest("TourOrder/cancleReg", p, CommonResultRes.class,
                            new ApiRequest.ApiResult<CommonResultRes>() {
                        @Override
                        public void onResult(CommonResultRes result) {
                            // msg "0" means success. The list is then reloaded from page 0.
                            if (result != null && "0".equals(result.getMsg())) {
                                ToastHelper.showMessage(R.string.order_cancel_register_success);
                                pageIndex = 0;
                                updateList();
                            }
                        }
                    });
                }

                @Override
                public void OnCancel() {

                }
            });
            dialog.setCenterContent(getString(R.string.my_order_cancel_title));
            dialog.show();

        }

        /**
         * Sends the order id, the labor prices when the dialog returned any, and the car prices
         * when car is not "-1". On msg "0" it shows the long toast and reloads page 0.
         */
        private void checkInOrder(OrderGuideInfo orderInfo) {
            showDialog();
            RequestParams parms = ApiRequest.getBaseRequestParams();
            parms.put("orderId", orderInfo.order_id);
            UpdatePriceInfo priceInfo = orderInfo.priceInfo;
            if (priceInfo != null) {
                parms.put("dailyWage", priceInfo.laborCost);//翻译费
                parms.put("workHours", priceInfo.costHours);//翻译时长
                parms.put("accommodation", priceInfo.accommodation);//食宿费
                parms.put("diningFee", priceInfo.foodCost);
                parms.put("overTime", priceInfo.overtimeCostLabor);//加班费
            }

            boolean withCar = !"-1".equals(orderInfo.car);
            if (withCar) {
                parms.put("carPrice", priceInfo.carCost);
                parms.put("seats", priceInfo.seating);//座位数
                parms.put("carHours", priceInfo.carHours);//用车时长
                parms.put("tolls", priceInfo.tolls);//过路费
                parms.put("fuelCosts", priceInfo.fuel);//油费
                parms.put("carOverTime", priceInfo.overtimeCostCar);
            }
            ApiRequest.get().sendRequest("TourOrder/checkInOrder", parms, CheckInOrderRes.class,
                    new ApiRequest.ApiResult<CheckInOrderRes>() {
                @Override
                public void onResult(CheckInOrderRes orderRes) {
                    dismissDialog();
                    if (orderRes != null && "0".equals(orderRes.getMsg())) {
                        ToastHelper.showMessageLong(R.string.user_home_order_offline_dialog_hint);
                        onRefresh();
                    }
                }
            });
        }
    }

    /**
     * View type ids returned by getItemViewType; ListView needs them to lie between 0 and
     * getViewTypeCount() - 1, which is 2 here.
     */
    static class Item {
        public static final int ITEM    = 0;
        public static final int SECTION = 1;
    }

    /**
     * Auto refresh period: 10 * 1000 = 10,000 ms.
     */
    private static final int auto_refresh_time = 10 * 1000;
    /**
     * Each run resets HomeActivity.showOrderIsChecked, which changes the empty-view tip. It
     * reloads only on the first page, while resumed and with no clip playing; for example after
     * scrolling to page 2 nothing reloads, so appended pages stay. It always reposts itself, so
     * only removeCallbacks ends the loop.
     */
    Runnable authRefreshTask = new Runnable() {
        @Override
        public void run() {
            HomeActivity.showOrderIsChecked = false;
            if (pageIndex <= 0 && isResume && !isInPlay) {
                Logg.e("自动刷新....");
                updateList();
            }
            mHandler.postDelayed(this, auto_refresh_time);
        }
    };

    /**
     * True between resume or unhide and pause or hide; it gates the auto refresh and its restart
     * in onTabChanged.
     */
    boolean                  isResume        = false;
    /**
     * False until the first "index/fanyiIndex" reply; while false, initTrans asks the activity to
     * show progress.
     */
    boolean                  isInit          = false;
    /**
     * Views of the row that player callbacks update; bindData and the click handlers repoint them
     * when rows are recycled or another clip starts.
     */
    private TextView         currentPlayingTime;
    private ImageView        currentPlayingBtn;
    /** List position of the row whose clip was last given to the player. */
    private int              currentPlayingPosition = -1;
    /** Cache paths whose download is still running. */
    private final Set<String> downloadingPaths = new HashSet<>();
    /**
     * Playback position in ms saved on pause and applied with seekTo on resume; completion and tab
     * changes reset it to 0.
     */
    long                     currentPalyingDuratoin;
    /**
     * Cache path of the clip last started; comparing it with the tapped path tells a new clip
     * apart from pause or resume.
     */
    String                   currentPlayingRecord;
    /**
     * Set by the player callbacks; while true the auto refresh skips reloading, so playing rows
     * are not rebound.
     */
    boolean                  isInPlay        = false;
    /**
     * Replaces the single listener on the shared player each time a clip starts; fileDuration is
     * captured for the label text. onPlaying receives ms, so 12,500 shows as "12".
     */
    private void initPlayerListener(final String fileDuration) {
        AudioPlayerManager.get().setOnPlayListener(new OnPlayListener() {
            @Override
            public void onPrepared() {
                Logg.e("onPrepared()...");
                if (isPlayingRowBound()) {
                    currentPlayingBtn.setSelected(true);
                }
                isInPlay = true;
            }

            @Override
            public void onCompletion() {
                Logg.e("onCompletion()...");
                isInPlay = false;
                currentPalyingDuratoin = 0;
                if (isPlayingRowBound()) {
                    currentPlayingBtn.setSelected(false);
                    currentPlayingTime.setText(getResources().getString(R.string.free_record_time, currentPalyingDuratoin + "", fileDuration));
                }
            }

            @Override
            public void onInterrupt() {
                Logg.e("onInterrupt()...");
                if (isPlayingRowBound()) {
                    currentPlayingBtn.setSelected(false);
                }
                // isInPlay is cleared after an interrupt, so auto refresh resumes once playback
                // stops.
                isInPlay = false;
            }

            // Only the playing flag is cleared on an error; the row's views are left as they are.
            @Override
            public void onError(String error) {
                Logg.e("onError()...:" + error);
                isInPlay = false;
            }

            @Override
            public void onPlaying(long time) {
                isInPlay = true;
                if (isPlayingRowBound()) {
                    currentPlayingTime.setText(getResources().getString(R.string.free_record_time, time / 1000 + "", fileDuration));
                }
            }
        });
    }

    /** True while the stored views are still bound to the row of the playing clip. */
    private boolean isPlayingRowBound() {
        // The tag is the Integer set in bindData, so a boxed compare works. For example, with
        // position 4 playing and its view recycled to show position 9, the tag is 9 and callbacks
        // leave that view alone.
        return currentPlayingTime != null && currentPlayingBtn != null
                && Integer.valueOf(currentPlayingPosition).equals(currentPlayingTime.getTag());
    }
}
