/*
 * Shows the home screen for a customer account: a banner, entry tiles that start new translation,
 * accompaniment, written and free orders, and shortcut tiles for orders already in progress.
 * onCreateView inflates the layout, wires the click handlers and requests the banner pictures.
 * onResume and onHiddenChanged then refresh the header city and, for a logged-in user, ask the
 * hosting BaseActivity to load the home page. getHttpRequestRes handles the index/index response:
 * it stores the four order lists and shows or hides each shortcut tile. onClick later reads those
 * stored lists to choose which screen to open.
 */
package com.obletro.stb.ui.fragment.home;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.baidu.location.BDLocation;
import com.renmenex.ycommon.net.entity.HttpResultMessage;
import com.obletro.stb.R;
import com.obletro.stb.entity.BannerInfo;
import com.obletro.stb.entity.OrderAccompanyInfo;
import com.obletro.stb.entity.OrderFreeInfo;
import com.obletro.stb.entity.OrderInterInfo;
import com.obletro.stb.entity.OrderWrittenInfo;
import com.obletro.stb.entity.UserInfo;
import com.obletro.stb.entity.result.BannerRes;
import com.obletro.stb.entity.result.HomeRes;
import com.obletro.stb.entity.result.HomeResInner;
import com.obletro.stb.manager.LocationManager;
import com.obletro.stb.manager.SystemConfigManager;
import com.obletro.stb.ui.BaseActivity;
import com.obletro.stb.ui.MyFreeRecordActivity;
import com.obletro.stb.ui.NewFreeTransActivity;
import com.obletro.stb.ui.OrderCallingActivity;
import com.obletro.stb.ui.OrderOfflineListActivity;
import com.obletro.stb.ui.OrderOfflineReleaseActivity;
import com.obletro.stb.ui.OrderOfflineSelectTransActivity;
import com.obletro.stb.ui.OrderReleaseActivity;
import com.obletro.stb.ui.OrderWrittenListActivity;
import com.obletro.stb.ui.OrderWrittenReleaseActivity;
import com.obletro.stb.ui.OrderWrittenSelectTransActivity;
import com.obletro.stb.ui.fragment.BaseFragment;
import com.obletro.stb.utils.ApiRequest;
import com.obletro.stb.utils.Logg;
import com.obletro.stb.utils.RequestParams;
import com.obletro.stb.utils.S2BUtils;
import com.obletro.stb.view.HeadNavigation;
import com.obletro.stb.view.banner.MyBanner;

import java.util.List;

public class HomeRoleUserFragment<T> extends BaseFragment<T> implements View.OnClickListener {


    /**
     * False until the first index/index response has been handled; updateUserInfo uses it so the
     * host activity shows its progress indicator only for loads made before that first response.
     */
    boolean isInit = false;

    private HeadNavigation headNavigation;
    private UserInfo userInfo;
    private String country;
    private View inflate;
    /**
     * Order lists filled from the latest index/index response; they stay null until then, and
     * onClick reads them to route taps on the shortcut tiles.
     */
    private List<OrderInterInfo> onlineOrderList;
    private List<OrderAccompanyInfo> offlineOrderList;
    private List<OrderWrittenInfo> writtenOrderList;
    private List<OrderFreeInfo> freeOrderList;
    private MyBanner banner;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // isInit is reset on each new view, so the next home load after recreation shows progress
        // again; initView must run before updateUserInfo, which later reads headNavigation and the
        // inflated tiles.
        inflate = inflater.inflate(R.layout.fragment_home_role_user, null);
        isInit = false;
        initView();
        initData();
        return inflate;
    }


    @Override
    public void onSaveInstanceState(Bundle outState) {

    }

    /**
     * Looks up the banner and header, styles the header, and registers this fragment as the click
     * listener for four entry tiles and three in-progress tiles; the free-order tile gets its own
     * listener in getHttpRequestRes instead.
     */
    public void initView() {
        banner = inflate.findViewById(R.id.banner);
        headNavigation = inflate.findViewById(R.id.home_head);
        headNavigation.setBackground(R.color.white);
        headNavigation.getCenterText().setText(R.string.home_tab_home_user);
        headNavigation.getCenterText().setTextColor(getResources().getColor(R.color.black));
        headNavigation.getLeftText().setTextColor(getResources().getColor(R.color.black));

        inflate.findViewById(R.id.interpretation_wrap).setOnClickListener(this);
        inflate.findViewById(R.id.accompany_wrap).setOnClickListener(this);
        inflate.findViewById(R.id.written_trans_wrap).setOnClickListener(this);
        inflate.findViewById(R.id.free_trans_wrap).setOnClickListener(this);

        inflate.findViewById(R.id.interpretation_order_wrap).setOnClickListener(this);
        inflate.findViewById(R.id.accompany_order_wrap).setOnClickListener(this);
        inflate.findViewById(R.id.written_trans_order_wrap).setOnClickListener(this);
    }


    /**
     * Caches the user, sets country to a fixed default only when it is still empty, then starts
     * the banner request.
     */
    public void initData() {
        userInfo = getUserInfo();
        if (TextUtils.isEmpty(country)) country = "中国";
        initBanner();
    }

    /**
     * 获取首页轮播图
     */
    private void initBanner() {
        // The lang value depends on whether the device configuration is Chinese, and place is
        // fixed; the callback ignores a null result, leaving the banner as it was.
        RequestParams p = ApiRequest.getBaseRequestParams();
        if (S2BUtils.isChinese(getResources().getConfiguration())) {
            p.addBodyParameter("lang", "18");
        } else {
            p.addBodyParameter("lang", "22");
        }
        p.addBodyParameter("place", "1");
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


    @Override
    public void onResume() {
        super.onResume();
        // Skips the refresh while the fragment is hidden; onHiddenChanged covers the moment it
        // becomes visible again.
        if (!isHidden) {
            Logg.e(getClass().getSimpleName() + "->onResume.....");
            updateUserInfo();
        }
    }

    /**
     * 隐藏台与显示时
     *
     * @param hidden
     */
    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (!hidden) {
            updateUserInfo();
        }
    }

    /**
     * Re-reads the user and location each time the fragment is resumed while visible or unhidden,
     * then refreshes the header city and the in-progress tiles.
     */
    private void updateUserInfo() {
        userInfo = getUserInfo();
        String currentCity = LocationManager.get().getCity();
        String displayCity = null;
        // Any exception in the localized-name lookup leaves displayCity null, so the header falls
        // back to the raw city from LocationManager.
        try {
            displayCity = SystemConfigManager.get().getCityByName(currentCity).getCityName(getResources().getConfiguration());
        } catch (Exception e) {
        }
        headNavigation.getLeftText().setText(TextUtils.isEmpty(displayCity) ? currentCity : displayCity);

        // With no user or a logged-out one, no home request is made and all four in-progress tiles
        // are hidden.
        if (userInfo == null || !userInfo.isLogin()) {
            inflate.findViewById(R.id.interpretation_order_wrap).setVisibility(View.GONE);
            inflate.findViewById(R.id.accompany_order_wrap).setVisibility(View.GONE);
            inflate.findViewById(R.id.written_trans_order_wrap).setVisibility(View.GONE);
            inflate.findViewById(R.id.free_trans_order_wrap).setVisibility(View.GONE);
        } else {
            String position = "";
            String city = "";
            if (!TextUtils.isEmpty(currentCity)) {city = currentCity;}
            // position becomes "latitude,longitude", e.g. 31.2 and 121.5 give "31.2,121.5", or
            // stays empty without a location; the request uses the channel stored in sp,
            // defaulting to "31".
            BDLocation location = LocationManager.get().getLocation();
            if (location != null) {
                position = location.getLatitude() + "," + location.getLongitude();
            }
            ((BaseActivity) getActivity()).showProgress = !isInit;
            ((BaseActivity) getActivity()).userBaseServer.initUserHomePager(userInfo.getToken(), userInfo.getUid(), sp.getString("channel", "31"), position, city);
        }
    }

    @Override
    public void onClick(View v) {
        // Each tile id maps to one target activity; free_trans_order_wrap never reaches this
        // method because it has its own anonymous listener.
        int id = v.getId();
        if (id == R.id.interpretation_wrap) {//在线翻译
            Intent intent = new Intent(mAdvantageActivity, OrderReleaseActivity.class);
            startActivity(intent);
        } else if (id == R.id.interpretation_order_wrap) {//跳转到正在进行中的翻译
            // Only the first in-progress online order is passed, as the "tag" extra; with no
            // stored orders the tap does nothing.
            if (onlineOrderList == null || onlineOrderList.isEmpty()) return;
            OrderInterInfo orderInterInfo = onlineOrderList.get(0);
            Intent intent = new Intent(mAdvantageActivity, OrderCallingActivity.class);
            intent.putExtra("tag", orderInterInfo);
            startActivity(intent);
        } else if (id == R.id.accompany_wrap) {//预约陪同
            Intent intent = new Intent(mAdvantageActivity, OrderOfflineReleaseActivity.class);
            startActivity(intent);
        } else if (id == R.id.accompany_order_wrap) {// 如果只有一个陪同单就直接跳去选择译员 否则跳转到列表
            Intent intent;
            // Exactly one accompaniment order opens translator selection with that order's
            // order_id as "tag"; two or more open the full list instead.
            if (offlineOrderList.size() == 1) {
                intent = new Intent(mAdvantageActivity, OrderOfflineSelectTransActivity.class);
                intent.putExtra("tag", offlineOrderList.get(0).order_id);
            } else {
                intent = new Intent(mAdvantageActivity, OrderOfflineListActivity.class);
            }
            startActivity(intent);
        } else if (id == R.id.written_trans_wrap) {//笔译翻译
            Intent intent = new Intent(mAdvantageActivity, OrderWrittenReleaseActivity.class);
            startActivity(intent);
        } else if (id == R.id.written_trans_order_wrap) { // 如果只有一个笔译单就直接跳过去选择译员，否则进去列表
            // Same routing as accompaniment: a single written order goes straight to translator
            // selection by order_id, otherwise the list opens.
            if (writtenOrderList.size() == 1) {
                Intent intent = new Intent(mAdvantageActivity, OrderWrittenSelectTransActivity.class);
                intent.putExtra("tag", writtenOrderList.get(0).order_id);
                startActivity(intent);
            } else {
                Intent intent = new Intent(mAdvantageActivity, OrderWrittenListActivity.class);
                startActivity(intent);
            }
        } else if (id == R.id.free_trans_wrap) {//免费翻译
            Intent intent = new Intent(mAdvantageActivity, NewFreeTransActivity.class);
            startActivity(intent);
        }
    }


    /**
     * Handles responses delivered through BaseFragment; only the index/index type is acted on, and
     * getT() is cast to HomeRes for it.
     */
    @Override
    protected void getHttpRequestRes(HttpResultMessage<T> message) {
        if ("index/index".equals(message.getRequestType())) {
            // Set before data is checked, so even a response without data ends the first-load
            // progress behaviour.
            isInit = true;
            HomeRes homeRes = (HomeRes) message.getT();
            HomeResInner data = homeRes.getData();
            if (data != null) {
//                匹配在线翻译
                onlineOrderList = data.inOrders.type_1;
                // Each of the four lists drives one tile: null or empty hides it, otherwise it is
                // shown; the online tile shows no count, while the other three show the list size,
                // e.g. 3 orders display "3".
                if (onlineOrderList == null || onlineOrderList.isEmpty()) {
                    inflate.findViewById(R.id.interpretation_order_wrap).setVisibility(View.GONE);
                } else {
                    inflate.findViewById(R.id.interpretation_order_wrap).setVisibility(View.VISIBLE);
                }

                offlineOrderList = data.inOrders.type_3;
                if (offlineOrderList == null || offlineOrderList.isEmpty()) {
                    inflate.findViewById(R.id.accompany_order_wrap).setVisibility(View.GONE);
                } else {
                    ((TextView) inflate.findViewById(R.id.accompany_order_amount)).setText(offlineOrderList.size() + "");
                    inflate.findViewById(R.id.accompany_order_wrap).setVisibility(View.VISIBLE);
                }

                writtenOrderList = data.inOrders.type_5;
                if (writtenOrderList == null || writtenOrderList.isEmpty()) {
                    inflate.findViewById(R.id.written_trans_order_wrap).setVisibility(View.GONE);
                } else {
                    ((TextView) inflate.findViewById(R.id.written_trans_order_amount)).setText(writtenOrderList.size() + "");
                    inflate.findViewById(R.id.written_trans_order_wrap).setVisibility(View.VISIBLE);
                }

                freeOrderList = data.inOrders.type_6;
                if (freeOrderList == null || freeOrderList.isEmpty()) {
                    inflate.findViewById(R.id.free_trans_order_wrap).setVisibility(View.GONE);
                } else {
                    ((TextView) inflate.findViewById(R.id.free_trans_order_amount)).setText(freeOrderList.size() + "");
                    inflate.findViewById(R.id.free_trans_order_wrap).setVisibility(View.VISIBLE);
                    // The free-order tile's listener is attached here, each time a non-empty list
                    // arrives, and opens the free-order record screen.
                    inflate.findViewById(R.id.free_trans_order_wrap).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Intent intent = new Intent(getContext(), MyFreeRecordActivity.class);
                            startActivity(intent);
                        }
                    });
                }
            }
        }
    }

    /**
     * Errors are ignored, so the tiles keep whatever visibility the last success or login check
     * set.
     */
    @Override
    protected void getHttpRequestError(HttpResultMessage<T> message) {
    }

}
