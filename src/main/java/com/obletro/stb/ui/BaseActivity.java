/*
 * Gives every screen a shared base that wires it into the app's request queue, database helper,
 * event bus, push broadcasts and analytics during the lifecycle. Network results arrive as
 * event-bus events and are routed to abstract subclass hooks, while the loading dialog is shown on
 * a request-start event and dismissed on the result. Push broadcasts received only while resumed
 * open one-time promotion popups, guide-order invite dialogs and payment prompts, and last-seen
 * fields keep a repeated broadcast from stacking dialogs. It also supplies helpers for money
 * formatting, text binding, fragment switching and keyboard hiding.
 */
package com.obletro.stb.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.EditText;
import android.widget.TextView;

import com.android.volley.RequestQueue;
import com.baidu.mobstat.StatService;
import com.renmenex.ycommon.db.DbHelper;
import com.renmenex.ycommon.entity.ActivityWindowInfo;
import com.renmenex.ycommon.entity.BaseErrorRes;
import com.renmenex.ycommon.entity.BaseResEntity;
import com.renmenex.ycommon.net.entity.DialogMessage;
import com.renmenex.ycommon.net.entity.HttpResultMessage;
import com.renmenex.ycommon.utils.Util;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.auth.AuthService;
import com.tencent.android.tpush.XGPushManager;
import com.obletro.stb.Constant;
import com.obletro.stb.MyApplication;
import com.obletro.stb.R;
import com.obletro.stb.entity.MessageInfo;
import com.obletro.stb.entity.PayLeftMoney;
import com.obletro.stb.entity.QAVAction;
import com.obletro.stb.entity.TourOrder;
import com.obletro.stb.entity.UpdatePriceInfo;
import com.obletro.stb.entity.UserInfo;
import com.obletro.stb.entity.event.OnLogout;
import com.obletro.stb.entity.event.WindowDeal;
import com.obletro.stb.entity.result.CommonResultRes;
import com.obletro.stb.manager.AccountManager;
import com.obletro.stb.manager.AudioPlayerManager;
import com.obletro.stb.manager.HeartBeatService;
import com.obletro.stb.manager.ShareManager;
import com.obletro.stb.manager.UserInfoManager;
import com.obletro.stb.server.AppServer;
import com.obletro.stb.server.RegisterSever;
import com.obletro.stb.server.UserBaseServer;
import com.obletro.stb.utils.ApiRequest;
import com.obletro.stb.utils.ErrorCodeUtils;
import com.obletro.stb.utils.HttpResponseTip;
import com.obletro.stb.utils.Logg;
import com.obletro.stb.utils.RequestParams;
import com.obletro.stb.utils.S2BUtils;
import com.obletro.stb.utils.ToastHelper;
import com.obletro.stb.view.dialog.CommomDialog;
import com.obletro.stb.view.dialog.GuideOrderInviteDialog;
import com.obletro.stb.view.dialog.LoadingProgressDialog;
import com.obletro.stb.view.dialog.OnDialogClickListener;
import com.obletro.stb.view.dialog.WindowDialog;
import com.umeng.analytics.MobclickAgent;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;

import de.greenrobot.event.EventBus;

import java.lang.ref.WeakReference;
import java.text.DecimalFormat;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * T is the payload type of the HttpResultMessage events this screen handles, and it is passed
 * through unchanged to getHttpRequestError and getHttpRequestRes.
 */
public abstract class BaseActivity<T> extends AppCompatActivity {

    /**
     * Static registry of live screens: each instance adds itself in onCreate and removes itself in
     * onDestroy. A copy-on-write list lets callers iterate it while screens are created or
     * destroyed, without a ConcurrentModificationException.
     */
    public static final CopyOnWriteArrayList<BaseActivity<?>> mActivities = new CopyOnWriteArrayList<BaseActivity<?>>();
    protected Configuration config;
    protected RequestQueue requestQueue;
    public DbHelper dbHelper;
    public UserBaseServer userBaseServer;
    /**
     * Gates both showing the loading dialog on a DialogMessage event and dismissing it, so a
     * subclass that sets it false leaves the dialog entirely under its own control.
     */
    public boolean showProgress = true;
    /**
     * Created lazily by showLoadingDialog, reused for later requests, and cancelled and cleared in
     * onDestroy.
     */
    protected LoadingProgressDialog dialog;
    protected MyHandler mHandler;
    protected AtomicInteger httpCount;
    protected MyApplication app;
    public SharedPreferences sp;
    private MessageReceiver messageReceiver;
    private IntentFilter intentFilter;
    private static String currentAction;
    private WindowDialog windowDialog;
    private AppServer appServer;
    private CommomDialog payDialog;
    /**
     * Payment prompt currently on screen. While it is non-null, onPayReciver ignores further
     * payment broadcasts.
     */
    private PayLeftMoney lastLeftMoney;
    /**
     * Last invite broadcast acted on, compared by order id and status so the same invite state
     * does not open a second dialog. It is cleared when the user answers a dialog and again when
     * the follow-up request succeeds.
     */
    private TourOrder lastGuideOrder;

    /**
     * Watches connectivity changes and toggles the offline banner.
     */
    private BroadcastReceiver netConnectionReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            ConnectivityManager connectMgr = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo mobNetInfo = connectMgr.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
            NetworkInfo wifiNetInfo = connectMgr.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
            // The network counts as down only when neither mobile nor Wi-Fi reports connected. A
            // missing NetworkInfo (for example, a device with no mobile radio) counts as not
            // connected.
            if ((mobNetInfo == null || !mobNetInfo.isConnected()) && (wifiNetInfo == null || !wifiNetInfo.isConnected())) {
                Logg.e("网络已断开连接....");
                showNetDisableMsg();
            } else {
                hideNetDisableMsg();
            }
        }
    };
    /**
     * Banner view while it is attached, null otherwise. The null check makes show idempotent, and
     * hide resets it to null once the exit animation finishes.
     */
    View overlayMsgView;

    public void showNetDisableMsg() {
        // Repeated disconnect broadcasts do nothing while the banner is already attached.
        if (overlayMsgView == null) {
            ViewGroup rootView = (ViewGroup) getWindow().getDecorView().findViewById(android.R.id.content);
            overlayMsgView = getLayoutInflater().inflate(R.layout.net_disable_msg, null);
            overlayMsgView.findViewById(R.id.close).setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    hideNetDisableMsg();
                }
            });
            // Added to the content root with full width and wrapped height, so it overlays the top
            // of the layout instead of replacing it.
            rootView.addView(overlayMsgView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            overlayMsgView.startAnimation(AnimationUtils.loadAnimation(this, R.anim.sliding_out));
        }
    }

    /**
     * Animates the banner out and detaches it only after the animation ends, so it stays visible
     * for the whole slide.
     */
    public void hideNetDisableMsg() {
        if (overlayMsgView != null) {
            final ViewGroup rootView = (ViewGroup) getWindow().getDecorView().findViewById(android.R.id.content);
            Animation anim = AnimationUtils.loadAnimation(this, R.anim.sliding_in);
            anim.setAnimationListener(new Animation.AnimationListener() {

                @Override
                public void onAnimationStart(Animation animation) {
                }

                @Override
                public void onAnimationRepeat(Animation animation) {
                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    // Setting the field to null here, not before the animation, keeps a disconnect
                    // that arrives mid-animation from inflating a second banner.
                    rootView.removeView(overlayMsgView);
                    overlayMsgView = null;
                }
            });
            overlayMsgView.startAnimation(anim);
        }
    }

    /**
     * Registers for event-bus events first, so results posted for requests started during a
     * subclass's onCreate can reach this screen; onDestroy undoes the registration. The broadcast
     * filter is only built here; the receiver itself is registered in onResume.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EventBus.getDefault().register(this);
        app = (MyApplication) getApplication();
        mHandler = new MyHandler(this);
        requestQueue = app.getRequestQueue();
        dbHelper = app.dbHelper;
        userBaseServer = app.userBaseServer;
        sp = app.sp;
        // Pairs with the remove in onDestroy.
        mActivities.add(this);
        config = getResources().getConfiguration();
        messageReceiver = new MessageReceiver();
        // The four actions handled by MessageReceiver. Each one carries its payload in the "tag"
        // serializable extra.
        intentFilter = new IntentFilter();
        intentFilter.addAction("push_tag");
        intentFilter.addAction("tag_pay");
        intentFilter.addAction("tag_activity");
        intentFilter.addAction("tag_guide_order_invite");
    }

    /**
     * 请求接口后返回弹窗信息
     *
     * @param windowInfo
     */
    protected void initWindowDialog(final ActivityWindowInfo windowInfo) {
        // Shows each popup at most once per id. The first arrival is saved to the database, and
        // later arrivals with the same id are found there and skipped. A popup that arrives while
        // the screen is paused is still saved, so it will not be shown later. A null window or an
        // empty image url does nothing.
        if (windowInfo != null && !TextUtils.isEmpty(windowInfo.getImg())) {
            if (appServer == null) {
                appServer = new AppServer(this, requestQueue);
            }
            ActivityWindowInfo info = appServer.findAcitivityWindow(dbHelper, windowInfo.getId());
            //数据库没有存储就弹窗展示，并存入数据库
            if (info == null) {
                windowInfo.setImgPath(windowInfo.getImg());
                try {
                    dbHelper.saveOrUpdate(windowInfo);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                if (isResume) {
                    showActivityWindows(windowInfo);
                }
            }
        }
    }

    /**
     * Does nothing while a previous popup is still showing, so two popups never stack.
     */
    private void showActivityWindows(final ActivityWindowInfo windowInfo) {
        if (windowDialog == null || !windowDialog.isShowing()) {
            windowDialog = new WindowDialog(this);
            windowDialog.setCancelable(false);
            windowDialog.setListener(new OnDialogClickListener() {
                @Override
                public void OnSure() {
                    Logg.e("弹窗type:" + windowInfo.getType());
                    //H5
                    if ("1".equals(windowInfo.getType())) {
                        // Type "1" opens the popup url in the in-app web view. The "lang" extra
                        // switches on whether the current configuration is Chinese.
                        Intent intent = new Intent(BaseActivity.this, NormalWebViewActivity.class);
                        intent.putExtra("tag", getString(R.string.activity_details));
                        if (S2BUtils.isChinese(getResources().getConfiguration())) {
                            intent.putExtra("lang", "18");
                        } else {
                            intent.putExtra("lang", "22");
                        }
                        intent.putExtra("url", windowInfo.getUrl());
                        startActivity(intent);
                        windowDialog.dismiss();
                        // WindowDeal tells other subscribers the popup was dealt with. It is
                        // posted after the web page opens, after a successful share, and on
                        // cancel.
                        EventBus.getDefault().post(new WindowDeal());
                        //分享
                    } else if ("2".equals(windowInfo.getType())) {
                        // Type "2" shares the popup content, url and image. The popup is dismissed
                        // right away and does not wait for the share result.
                        ShareManager.get(BaseActivity.this).share(BaseActivity.this, windowInfo.getShareContent()
                                , windowInfo.getShareContent(), windowInfo.getUrl(), new UMImage(BaseActivity.this, windowInfo.getShareImg()), new UMShareListener() {
                                    @Override
                                    public void onResult(SHARE_MEDIA share_media) {
                                        ToastHelper.showMessage(R.string.setting_share_success);
                                        UserInfo userInfo = getUserInfo();
                                        if (userInfo != null) {
                                            // The share report carries the current day as
                                            // yyyy-MM-dd plus a 32-character MD5 of the flag
                                            // followed by that day string; for a WeChat-moments
                                            // share the hashed input is "1" plus the date text.
                                            String time = S2BUtils.getTimeByFormat("yyyy-MM-dd");
                                            // The flag numbers the platform 1 to 6 in the order
                                            // tested below. Any other platform reports "0".
                                            String flag = "0";
                                            if (SHARE_MEDIA.WEIXIN_CIRCLE == share_media) {
                                                flag = "1";
                                            } else if (SHARE_MEDIA.SINA == share_media) {
                                                flag = "2";
                                            } else if (SHARE_MEDIA.WEIXIN == share_media) {
                                                flag = "3";
                                            } else if (SHARE_MEDIA.QQ == share_media) {
                                                flag = "4";
                                            } else if (SHARE_MEDIA.QZONE == share_media) {
                                                flag = "5";
                                            } else if (SHARE_MEDIA.SMS == share_media) {
                                                flag = "6";
                                            }
                                            String shareType = windowInfo.getShareType();
                                            // The report is sent only when a user is stored, but
                                            // WindowDeal is posted after a successful share either
                                            // way.
                                            new RegisterSever(BaseActivity.this, requestQueue).activityShare(userInfo.getUid(), userInfo.getToken(), time, S2BUtils.MD5(flag + time, 32), flag, shareType);
                                        }
                                        EventBus.getDefault().post(new WindowDeal());
                                    }

                                    @Override
                                    public void onError(SHARE_MEDIA share_media, Throwable throwable) {
                                        ToastHelper.showMessage(R.string.setting_share_failed);
                                    }

                                    @Override
                                    public void onCancel(SHARE_MEDIA share_media) {
                                        ToastHelper.showMessage(R.string.setting_share_canceled);
                                    }
                                });
                        windowDialog.dismiss();
                        //活动
                    } else if ("3".equals(windowInfo.getType())) {

                    }
                }

                @Override
                public void OnCancel() {
                    EventBus.getDefault().post(new WindowDeal());
                }
            });
            windowDialog.setImageUrl(windowInfo.getImg());
            windowDialog.show();
        }
    }

    /**
     * 获取用户信息
     *
     * @return
     */
    public UserInfo getUserInfo() {
        return UserInfoManager.getUserInfo();
    }

    /**
     * 保存用户信息
     *
     * @param userInfo
     */
    public void saveUserInfo(UserInfo userInfo) {
        UserInfoManager.saveUserInfo(userInfo);
    }

    /**
     * 是否在Resume状态
     */
    boolean isResume = false;

    /**
     * isResume is set before anything else, so popups that arrive during resume are already
     * allowed to show.
     */
    @Override
    protected void onResume() {
        isResume = true;
        super.onResume();
        MobclickAgent.onPageStart("");
        // 友盟页面统计
        MobclickAgent.onResume(this);
        // 百度统计
        StatService.onResume(this);
        // Only senders holding the app's broadcast permission can reach messageReceiver. It is
        // unregistered in onPause, so push dialogs only appear on the foreground screen.
        registerReceiver(messageReceiver, intentFilter, Constant.APP_BROADCAST_PERMISSION, null);
        // The connectivity receiver is unregistered in onDestroy, not in onPause.
        registerReceiver(netConnectionReceiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
        // 信鸽推送
        XGPushManager.onActivityStarted(this);
    }

    @Override
    protected void onPause() {
        AudioPlayerManager.get().stop();
        isResume = false;
        // The try block absorbs the error thrown when the receiver is not registered.
        try {
            unregisterReceiver(messageReceiver);
        } catch (Exception e) {

        }
        super.onPause();
        Util.hideSoftInputFromWindow(this);
        MobclickAgent.onPageEnd("");
        MobclickAgent.onPause(this);
        StatService.onPause(this);
        // Drops pending requests tagged with this activity, so their responses do not arrive after
        // the screen leaves the foreground.
        requestQueue.cancelAll(this);
        // Clears sticky result and push events so they are not redelivered to a sticky subscriber
        // that registers later.
        EventBus.getDefault().removeStickyEvent(HttpResultMessage.class);
        EventBus.getDefault().removeStickyEvent(MessageInfo.class);
        // 信鸽推送
        XGPushManager.onActivityStoped(this);
    }

    @Override
    public void finish() {
        super.finish();
        // Home and guide screens skip the exit transition.
        if (!(this instanceof HomeActivity) && !(this instanceof GuideActivity)) {
            overridePendingTransition(R.anim.fade_in_left, R.anim.fade_out_left);
        }
    }

    /**
     * 进入Activity动画
     *
     * @param intent
     */
    @Override
    public void startActivity(Intent intent) {
        super.startActivity(intent);
        // Every start from a subclass, including the Home and Login starts made during forced
        // logout, uses the slide-in enter animation.
        overridePendingTransition(R.anim.left_in, R.anim.none);
    }

    @Override
    public void startActivityForResult(Intent intent, int requestCode) {
        super.startActivityForResult(intent, requestCode);
        overridePendingTransition(R.anim.left_in, R.anim.none);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Removal comes before the rest of the cleanup, so iterating mActivities no longer sees a
        // destroyed screen.
        mActivities.remove(this);

        EventBus.getDefault().unregister(this);
        if (dialog != null) {
            dialog.cancel();
            dialog = null;
        }
        if (payDialog != null && payDialog.isShowing()) {
            payDialog.dismiss();
        }
        // The try block covers the case where onResume never ran, so the connectivity receiver was
        // never registered.
        try {
            unregisterReceiver(netConnectionReceiver);
        } catch (Exception e) {

        }
        Util.hideSoftInputFromWindow(this);
    }

    /**
     * 收到QAV回调
     *
     * @param action
     */
    public void onEventMainThread(QAVAction action) {
        onQAVReceiver(action);
    }

    /**
     * Empty hook. Subclasses override it to react to the QAVAction events forwarded above.
     */
    protected void onQAVReceiver(QAVAction action) {

    }

    /**
     * 请求结束处理
     */
    public void onEventMainThread(HttpResultMessage<T> message) {
        // The loading dialog is dismissed for every result, even a null one, so a failed request
        // never leaves it spinning.
        dismissLoadingDialog();
        if (message == null) {
            return;
        } else if (message.getFlag() == 1) {
            // Flag 1 is a transport failure. The subclass hook runs first, and heartbeat failures
            // then return without a toast so background polling stays silent.
            getHttpRequestError(message);
            if ("User/heartbeat".equals(message.getRequestType())) {
                return;
            }
            ToastHelper.showMessage(R.string.network_error);
        } else if (message.getFlag() == 0) {
            // Flag 0 is success. The subclass receives the whole message, and the payload is cast
            // to BaseResEntity to show its msg as a tip and to read an optional popup.
            BaseResEntity baseEntity = (BaseResEntity) message.getT();
            getHttpRequestRes(message);
            if (baseEntity != null) {
                ToastHelper.showMessage(HttpResponseTip.getTip(baseEntity.getMsg(), this));
                ActivityWindowInfo windowInfo = baseEntity.getWindow();
                // Only the foreground screen opens the attached popup. initWindowDialog also
                // checks this before showing.
                if (isResume) {
                    initWindowDialog(windowInfo);
                }
            }
        } else if (message.getFlag() == 2) {
            // Flag 2 is a server error whose payload must be a BaseErrorRes. Its msg is an error
            // code turned into a tip for the current configuration before the subclass hook runs.
            BaseErrorRes res = (BaseErrorRes) message.getT();
            ErrorCodeUtils.showErrorTip(res.getMsg(), config, this);
            getHttpRequestError(message);
            // These two codes force a logout. Other screens are notified through OnLogout, and the
            // stored user keeps its record but loses its uid, token and login flag.
            if ("100102".equals(res.getMsg()) || "100108".equals(res.getMsg())) {
                EventBus.getDefault().post(new OnLogout());
                UserInfo userInfo = getUserInfo();
                if (userInfo != null) {
                    userInfo.setIsLogin(false);
                    userInfo.setUid("");
                    userInfo.setToken("");
                    saveUserInfo(userInfo);
                }
                // Also signs out of the messaging SDK and stops the heartbeat service, so no
                // background calls keep running with the old token.
                NIMClient.getService(AuthService.class).logout();
                stopService(new Intent(BaseActivity.this, HeartBeatService.class));
                // Home is started first and Login second, so after the clear-top starts the login
                // screen sits on top of home.
                Intent homeAc = new Intent(this, HomeActivity.class);
                homeAc.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(homeAc);
                Intent loingAc = new Intent(this, LoginActivity.class);
                loingAc.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(loingAc);
            }
        }
    }

    /**
     * show() is wrapped in a try because it can throw, for example when the window is no longer
     * valid.
     */
    public void showLoadingDialog() {
        if (dialog == null) {
            dialog = new LoadingProgressDialog(this);
        }
        try {
            dialog.show();
        } catch (Exception e) {

        }
    }

    public void dismissLoadingDialog() {
        // Skipped when showProgress is false, mirroring the show side.
        if (dialog != null && dialog.isShowing() && showProgress) {
            dialog.dismiss();
        }
    }

    /**
     * 接口开始
     *
     * @param dialogMessage
     */
    public void onEventMainThread(DialogMessage dialogMessage) {
        // Posted when a request starts. It pairs with the dismiss at the top of the
        // HttpResultMessage handler.
        if (showProgress) {
            showLoadingDialog();
        }
    }

    /**
     * Push消息
     *
     * @param message
     */
    public void onEventMainThread(MessageInfo message) {
        onPushMessageReceiver(message);
    }

    /**
     * 需要重写将消息传给下级
     *
     * @param msg
     */
    protected void onPushMessageReceiver(MessageInfo msg) {

    }

    /**
     * 是否接单
     *
     * @param orderInfo
     */
    private void onGuideOrderInvite(final TourOrder orderInfo) {
        // Acts only when the order id or status differs from the last one handled. A repeated
        // broadcast for the same order in the same state is ignored until lastGuideOrder is
        // cleared.
        Logg.e("lastGuideOrder: " + lastGuideOrder);
        // 避免同时出现两个弹窗
        if (lastGuideOrder == null || !TextUtils.equals(orderInfo.orderId, lastGuideOrder.orderId) || !orderInfo.status.equals(lastGuideOrder.status)) {
            lastGuideOrder = orderInfo;
            final UserInfo userInfo = getUserInfo();
            // Status "1" goes to the invited user: a dialog lets them accept with price details or
            // refuse.
            if ("1".equals(orderInfo.status) && orderInfo.inviteUser.equals(userInfo.getUid())) {
                GuideOrderInviteDialog dialog = new GuideOrderInviteDialog(BaseActivity.this, orderInfo.orderId,new GuideOrderInviteDialog.CallBack() {
                    @Override
                    public void onComfirm(boolean needCar, UpdatePriceInfo updatePriceInfo) {
                        // Cleared before the request, so a new broadcast for this order is handled
                        // even if the request fails.
                        lastGuideOrder = null;
                        guideOrderAccept(orderInfo, needCar, updatePriceInfo);
                    }

                    @Override
                    public void onCancel() {
                        lastGuideOrder = null;
                        guideOrderRefuse(orderInfo.orderId);
                    }
                });
                dialog.setCancelable(false);
                dialog.show();

            } else if ("2".equals(orderInfo.status) && orderInfo.userId.equals(userInfo.getUid()) && "1".equals(getUserInfo().getRole())) {
                // 拒绝接单
                CommomDialog cancelDialog = new CommomDialog(BaseActivity.this, new OnDialogClickListener() {
                    // The notice has no cancel button, so OnSure is its only way out.
                    @Override
                    public void OnSure() {
                        lastGuideOrder = null;
                        guideOrderHide(orderInfo.orderId);
                    }

                    @Override
                    public void OnCancel() {

                    }
                });
                cancelDialog.setShowLine(false);
                cancelDialog.setShowTitle(false);
                cancelDialog.setShowCancel(false);
                cancelDialog.setCancelable(false);
                cancelDialog.setCenterContent(String.format(getString(R.string.guide_invite_refused), orderInfo.inviteName));
                cancelDialog.show();
            } else if ("3".equals(orderInfo.status) && orderInfo.userId.equals(userInfo.getUid()) && "1".equals(getUserInfo().getRole())) {
                // 接受接单
                CommomDialog cancelDialog = new CommomDialog(BaseActivity.this, new OnDialogClickListener() {
                    @Override
                    public void OnSure() {
                        lastGuideOrder = null;
                        guideOrderPayPre(orderInfo.orderId);
                    }

                    @Override
                    public void OnCancel() {

                    }
                });
                cancelDialog.setShowLine(false);
                cancelDialog.setShowTitle(false);
                cancelDialog.setShowCancel(false);
                cancelDialog.setCenterContent(String.format(getString(R.string.guide_invite_accept), orderInfo.inviteName));
                cancelDialog.setCancelable(false);
                cancelDialog.show();
            }
        }
    }

    /**
     * First hides the invite on the server, then on a "0" result opens transport selection for the
     * order with CLEAR_TOP. Nothing is opened if the request fails.
     */
    private void guideOrderPayPre(final String orderId) {
        RequestParams p = ApiRequest.getBaseRequestParams();
        p.put("orderId", orderId);
        ApiRequest.get().sendRequest("TourOrder/hideInviteDialog", p, CommonResultRes.class, new ApiRequest.ApiResult<CommonResultRes>() {

            @Override
            public void onResult(CommonResultRes result) {
                // A result msg of "0" is treated as success. Anything else, or a null result, is
                // ignored without feedback.
                if (result != null && "0".equals(result.getMsg())) {
                    Intent intent = new Intent(BaseActivity.this, OrderGuideSelectTransActivity.class);
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    intent.putExtra("tag", orderId);
                    startActivity(intent);
                    lastGuideOrder = null;
                }
            }
        });
    }

    /**
     * Hides the invite after a refusal notice and shows a toast only on success.
     */
    private void guideOrderHide(String orderId) {
        RequestParams p = ApiRequest.getBaseRequestParams();
        p.put("orderId", orderId);
        ApiRequest.get().sendRequest("TourOrder/hideInviteDialog", p, CommonResultRes.class, new ApiRequest.ApiResult<CommonResultRes>() {
            @Override
            public void onResult(CommonResultRes result) {
                if (result != null && "0".equals(result.getMsg())) {
                    ToastHelper.showMessage(R.string.success_set);
                    lastGuideOrder = null;
                }
            }
        });
    }

    private void guideOrderRefuse(String orderId) {
        RequestParams p = ApiRequest.getBaseRequestParams();
        p.put("orderId", orderId);
        // "0" refuses the invite, and guideOrderAccept sends "1" to the same endpoint.
        p.put("isAccept", "0");
        ApiRequest.get().sendRequest("TourOrder/acceptRefuseInvite", p, CommonResultRes.class, new ApiRequest.ApiResult<CommonResultRes>() {
            @Override
            public void onResult(CommonResultRes result) {
                if (result != null && "0".equals(result.getMsg())) {
                    ToastHelper.showMessage(R.string.success_set);
                    lastGuideOrder = null;
                }
            }
        });
    }

    /**
     * Sends labour pricing every time, and the six car fields only when needCar is true, so a
     * guide-only acceptance omits them entirely.
     */
    private void guideOrderAccept(TourOrder orderInfo, boolean needCar, UpdatePriceInfo priceInfo) {
        RequestParams parms = ApiRequest.getBaseRequestParams();
        parms.put("orderId", orderInfo.orderId);
        parms.put("isAccept", "1");
        parms.put("dailyWage", priceInfo.laborCost);
        parms.put("workHours", priceInfo.costHours);
        parms.put("accommodation", priceInfo.accommodation);
        parms.put("diningFee", priceInfo.foodCost);
        parms.put("overTime", priceInfo.overtimeCostLabor);
        if (needCar) {
            parms.put("carPrice", priceInfo.carCost);
            parms.put("seats", priceInfo.seating);
            parms.put("carHours", priceInfo.carHours);
            parms.put("tolls", priceInfo.tolls);
            parms.put("fuelCosts", priceInfo.fuel);
            parms.put("carOverTime", priceInfo.overtimeCostCar);
        }
        ApiRequest.get().sendRequest("TourOrder/acceptRefuseInvite", parms, CommonResultRes.class, new ApiRequest.ApiResult<CommonResultRes>() {
            @Override
            public void onResult(CommonResultRes result) {
                if (result != null && "0".equals(result.getMsg())) {
                    ToastHelper.showMessage(R.string.success_set);
                    lastGuideOrder = null;
                }
            }
        });
    }

    /**
     * 订单付款收取
     */
    private void onPayReciver(PayLeftMoney leftMoney) {
        // Only one payment prompt at a time. Cancel clears lastLeftMoney immediately, while
        // confirm clears it only after the hide request succeeds.
        if (lastLeftMoney == null) {
            lastLeftMoney = leftMoney;
            final String payOrderId = leftMoney.orderId;
            final String lastMoney = leftMoney.lastMoney;
            final String otherMoney = leftMoney.otherMoney;
            final String name = leftMoney.name;
            final String orderType = leftMoney.orderType;

            // Both buttons first hide the pay invite on the server, choosing the endpoint by order
            // type.
            payDialog = new CommomDialog(this, new OnDialogClickListener() {
                @Override
                public void OnSure() {
                    RequestParams p = ApiRequest.getBaseRequestParams();
                    p.addBodyParameter("orderId", payOrderId);
                    // Types "3", "5" and "7" each map to an endpoint. Any other type leaves
                    // apiName empty.
                    String apiName = "";
                    if ("3".equals(orderType))
                        apiName = "OfflineOrder/hideLaunchPayInvite";
                    else if ("5".equals(orderType))
                        apiName = "WrittenOrder/hideLaunchPayInvite";
                    else if ("7".equals(orderType))
                        apiName = "TourOrder/hideLaunchPayInvite";
                    ApiRequest.get().sendRequest(apiName, p, CommonResultRes.class, new ApiRequest.ApiResult<CommonResultRes>() {
                        @Override
                        public void onResult(CommonResultRes result) {
                            if (result != null && "0".equals(result.getMsg())) {
                                // The payment screen receives the total as a float string. For
                                // types "3" and "7" with lastMoney "80" and otherMoney "20",
                                // orderMoney is "100.0".
                                lastLeftMoney = null;
                                Intent i = new Intent(BaseActivity.this, OrderPaymentActivity.class);
                                i.putExtra("orderId", payOrderId);
                                i.putExtra("orderType", orderType);
                                i.putExtra("orderStatus", "1");
                                i.putExtra("moneyType", 1);
                                // Empty amounts are skipped, not parsed, so an order with only
                                // lastMoney set still sends that amount.
                                float money = 0;
                                // Type "5" ignores lastMoney and sends only otherMoney, while
                                // other types leave money at 0.
                                if ("3".equals(orderType) || "7".equals(orderType)) {
                                    if (!TextUtils.isEmpty(lastMoney))
                                        money += Float.parseFloat(lastMoney);
                                    if (!TextUtils.isEmpty(otherMoney))
                                        money += Float.parseFloat(otherMoney);
                                } else if ("5".equals(orderType) && !TextUtils.isEmpty(otherMoney))
                                    money = Float.parseFloat(otherMoney);
                                i.putExtra("orderMoney", "" + money);
                                startActivity(i);
                            }
                        }
                    });
                }

                @Override
                public void OnCancel() {
                    RequestParams p = ApiRequest.getBaseRequestParams();
                    p.addBodyParameter("orderId", payOrderId);
                    String apiName = "";
                    if ("3".equals(orderType))
                        apiName = "OfflineOrder/hideLaunchPayInvite";
                    else if ("5".equals(orderType))
                        apiName = "WrittenOrder/hideLaunchPayInvite";
                    else if ("7".equals(orderType))
                        apiName = "TourOrder/hideLaunchPayInvite";
                    // Cancel fires the hide request without a result callback and clears
                    // lastLeftMoney without waiting for it.
                    ApiRequest.get().sendRequest(apiName, p);
                    lastLeftMoney = null;
                }
            });
            // Types "3" and "7" switch to the "with other" message when otherMoney parses above 0.
            // Type "5" always uses the single-amount message, and other types show empty content.
            String content = "";
            if ("3".equals(orderType)) {
                content = String.format(getString(R.string.recive_pay), name, getMoneyString(lastMoney));
                if (!TextUtils.isEmpty(otherMoney) && Float.parseFloat(otherMoney) > 0) {
                    content = String.format(getString(R.string.recive_pay_with_other), name, getMoneyString(lastMoney), getMoneyString(otherMoney));
                }
            } else if ("7".equals(orderType)) {
                content = String.format(getString(R.string.recive_pay_guide), name, getMoneyString(lastMoney));
                if (!TextUtils.isEmpty(otherMoney) && Float.parseFloat(otherMoney) > 0) {
                    content = String.format(getString(R.string.recive_pay_guide_with_other), name, getMoneyString(lastMoney), getMoneyString(otherMoney));
                }
            } else if ("5".equals(orderType)) {
                content = String.format(getString(R.string.recive_written_pay), name, getMoneyString(lastMoney));
            }
            payDialog.setCenterContent(content);
            payDialog.setCancelable(false);
            payDialog.show();
        }
    }

    /**
     * Static so it holds no implicit reference to the activity. The weak reference lets a
     * destroyed screen be collected while messages are still queued.
     */
    public static class MyHandler extends Handler {
        WeakReference<BaseActivity<?>> activityRef = null;

        public MyHandler(BaseActivity<?> activity) {
            activityRef = new WeakReference<BaseActivity<?>>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            // Messages that arrive after the activity is collected are dropped.
            BaseActivity<?> activity = activityRef.get();
            if (activity != null)
                activity.handleMessage(msg);
        }
    }

    /**
     * 处理Handler返回数据
     *
     * @param msg
     * @return
     */
    protected boolean handleMessage(Message msg) {
        // Default does nothing and reports the message as unhandled.
        return false;
    }

    /**
     * 获取请求队列
     *
     * @return
     */
    public RequestQueue getRequestQueue() {
        return requestQueue;
    }

    /**
     * 请求错误处理
     */
    protected abstract void getHttpRequestError(HttpResultMessage<T> message);

    /**
     * 请求正确处理
     */
    protected abstract void getHttpRequestRes(HttpResultMessage<T> message);

    /**
     * 初始化数据
     */
    protected abstract void initData();

    /**
     * 初始化界面
     */
    protected abstract void initView();

    /**
     * 处理点击事件隐藏键盘
     *
     * @param ev
     * @return
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // On touch-down outside the focused EditText, the keyboard is hidden before normal
        // dispatch.
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            View v = getCurrentFocus();
            if (isShouldHideInput(v, ev)) {
                Util.hideSoftInputFromWindow(this);
            }
            // Touch-down still goes through the normal dispatch path.
            return super.dispatchTouchEvent(ev);
        }
        // 必不可少，否则所有的组件都不会有TouchEvent了
        if (getWindow().superDispatchTouchEvent(ev)) {
            // Other events go straight to the window's view hierarchy and fall back to
            // onTouchEvent when no view consumes them.
            return true;
        }
        return onTouchEvent(ev);
    }

    /**
     * Returns true only when an EditText has focus and the touch lies outside its window bounds. A
     * null focus or a non-EditText focus keeps the keyboard.
     */
    private boolean isShouldHideInput(View v, MotionEvent event) {
        if (v != null && (v instanceof EditText)) {
            int[] l = {0, 0};
            v.getLocationInWindow(l);
            int left = l[0], top = l[1], bottom = top + v.getHeight(), right = left
                    + v.getWidth();
            // The comparisons are strict, so a touch exactly on the field's edge counts as outside
            // and hides the keyboard.
            if (event.getX() > left && event.getX() < right
                    && event.getY() > top && event.getY() < bottom) {
                // 保留点击EditText的事件
                return false;
            } else {
                return true;
            }
        }
        return false;
    }

    protected class MessageReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            // Routes by action. Every action except push_tag is ignored while OrderCallingActivity
            // reports a call in progress.
            if (intent != null) {
                String action = intent.getAction();
                if ("push_tag".equals(action)) {
                    MessageInfo msg = (MessageInfo) intent.getSerializableExtra("tag");
                    if (msg != null) {
                        onPushMessageReceiver(msg);
                    }
                } else if ("tag_pay".equals(action)) {
                    if (!OrderCallingActivity.isInCalling) {// 语音通话中不收取任何消息
                        PayLeftMoney leftMoney = (PayLeftMoney) intent.getSerializableExtra("tag");
                        onPayReciver(leftMoney);
                    }
                } else if ("tag_activity".equals(action)) {
                    if (!OrderCallingActivity.isInCalling) {// 语音通话中不收取任何消息
                        ActivityWindowInfo windowInfo = (ActivityWindowInfo) intent.getSerializableExtra("tag");
                        initWindowDialog(windowInfo);
                    }
                } else if ("tag_guide_order_invite".equals(action)) {
                    if (!OrderCallingActivity.isInCalling) {// 语音通话中不收取任何消息
                        TourOrder orderInfo = (TourOrder) intent.getSerializableExtra("tag");
                        onGuideOrderInvite(orderInfo);
                    }
                }
            }
        }
    }

    /**
     * Silently does nothing when the id is not in the current layout.
     */
    protected void bindText(int id, String text) {
        TextView view = (TextView) findViewById(id);
        if (view != null) {
            view.setText(text);
        }
    }

    /**
     * 把金额设置到控件中
     *
     * @param id
     * @param money
     */
    public void bindMoneyText(int id, double money) {
        // Chinese locale shows yuan as "¥ " with a space. Other locales divide by getRote() and
        // show "$".
        TextView view = (TextView) findViewById(id);
        if (view != null) {
            DecimalFormat fmt = new DecimalFormat("0.00");
            try {
                if (S2BUtils.isChinese(getResources().getConfiguration())) {
                    view.setText("¥ " + fmt.format(money));
                } else {
                    // Example: with money 100 and getRote() "6.5", the text is "$ 15.38".
                    String str = fmt.format(money / Float.parseFloat(AccountManager.get().getRote()));
                    view.setText("$ " + str);
                }
            } catch (Exception e) {
                // Any parse failure, such as an empty rate, shows "0.00" with no currency sign.
                view.setText("0.00");
            }
        }
    }

    /**
     * 金额格式化为带货币符号的字符串
     *
     * @param money
     * @return
     */
    public String getMoneyString(String money) {
        // Returns "0.0" when parsing fails, for example on a null or empty amount.
        String s = "0.0";
        DecimalFormat fmt = new DecimalFormat("0.00");
        try {
            if (S2BUtils.isChinese(getResources().getConfiguration())) {
                s = "¥" + fmt.format(Float.parseFloat(money));
            } else {
                // Same conversion as bindMoneyText, but the "¥" and "$" prefixes here carry no
                // space.
                String str = fmt.format(Float.parseFloat(money) / Float.parseFloat(AccountManager.get().getRote()));
                s = "$" + str;
            }
        } catch (Exception e) {

        }
        return s;
    }

    /**
     * String-amount variant that parses with Float.parseFloat. An unparsable amount shows "0.00".
     */
    public void bindMoneyText(int id, String money) {
        TextView view = (TextView) findViewById(id);
        if (view != null) {
            DecimalFormat fmt = new DecimalFormat("0.00");
            try {
                if (S2BUtils.isChinese(getResources().getConfiguration())) {
                    view.setText("¥" + fmt.format(Float.parseFloat(money)));
                } else {
                    String str = fmt.format(Float.parseFloat(money) / Float.parseFloat(AccountManager.get().getRote()));
                    view.setText("$" + str);
                }
            } catch (Exception e) {
                view.setText("0.00");
            }
        }
    }

    /**
     * Same as the id-based double variant but takes the view directly, and its "¥" has no trailing
     * space.
     */
    public void bindMoneyText(TextView view, double money) {
        if (view != null) {
            DecimalFormat fmt = new DecimalFormat("0.00");
            try {
                if (S2BUtils.isChinese(getResources().getConfiguration())) {
                    view.setText("¥" + fmt.format(money));
                } else {
                    String str = fmt.format(money / Float.parseFloat(AccountManager.get().getRote()));
                    view.setText("$" + str);
                }
            } catch (Exception e) {
                view.setText("0.00");
            }
        }
    }

    /**
     * String-amount variant for a view reference. An unparsable amount or rate shows "0.00".
     */
    public void bindMoneyText(TextView view, String money) {
        if (view != null) {
            DecimalFormat fmt = new DecimalFormat("0.00");
            try {
                if (S2BUtils.isChinese(getResources().getConfiguration())) {
                    view.setText("¥" + fmt.format(Float.parseFloat(money)));
                } else {
                    String str = fmt.format(Float.parseFloat(money) / Float.parseFloat(AccountManager.get().getRote()));
                    view.setText("$" + str);
                }
            } catch (Exception e) {
                view.setText("0.00");
            }
        }
    }

    protected void bindText(int id, int stringId) {
        TextView view = (TextView) findViewById(id);
        if (view != null) {
            view.setText(stringId);
        }
    }

    /**
     * Keeps one fragment per class tagged by class name: all existing fragments are hidden, the
     * tagged one is shown, or a new instance is added to container id.
     */
    protected void switchFragment(int id, Class<? extends Fragment> cls) {
        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        List<Fragment> frgList = fm.getFragments();
        // With no fragments yet, the new one is added with nothing to hide.
        if (frgList == null) {
            ft.add(id, getFragmentByClass(cls), cls.getName());
        } else {
            for (Fragment entry : frgList) {
                ft.hide(entry);
            }
            Fragment fg = fm.findFragmentByTag(cls.getName());
            if (fg != null) {
                ft.show(fg);
            } else {
                fg = getFragmentByClass(cls);
                ft.add(id, fg, cls.getName());
            }
        }
        // Allows commit after state is saved, so switching during a pause does not throw. The
        // change may be lost on restore.
        ft.commitAllowingStateLoss();
    }

    /**
     * Builds a fragment through its public no-argument constructor, reached by reflection. It
     * returns null when instantiation fails.
     */
    Fragment getFragmentByClass(Class<? extends Fragment> cls) {
        Class<?> c = null;
        try {
            c = Class.forName(cls.getName());
        } catch (ClassNotFoundException e1) {
            e1.printStackTrace();
        }
        Fragment frg = null;
        try {
            frg = (Fragment) c.newInstance();
        } catch (InstantiationException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }
        return frg;
    }

    /**
     * Returns the first attached fragment whose class equals cls exactly, so a subclass of cls
     * does not match. Returns null when none is found.
     */
    public Fragment findFragment(Class<? extends Fragment> cls) {
        FragmentManager fm = getSupportFragmentManager();
        List<Fragment> frgList = fm.getFragments();
        if (frgList != null) {
            for (Fragment frg : frgList) {
                if (frg.getClass().equals(cls)) {
                    return frg;
                }
            }
        }
        return null;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Forwards every result to the share manager so share callbacks complete.
        ShareManager.get(this).onActivityResult(requestCode, resultCode, data);
    }

    /**
     * In a Chinese locale, formats to two decimals, trims trailing zeros and appends 元. Other
     * locales convert by getRote() and keep two decimals with "$". A parse failure returns "0.00".
     */
    public String getIntMoneyString(String money) {
        String s = "0.00";
        try {
            if (S2BUtils.isChinese(getResources().getConfiguration())) {
                DecimalFormat fmt = new DecimalFormat("0.00");
                String s1 = fmt.format(Float.parseFloat(money));
                // Examples: "12.50" becomes "12.5", and "12.00" becomes "12.0" and then "12",
                // since the second trim also drops the decimal point.
                if (s1.lastIndexOf("0") == s1.length() - 1) {
                    s1 = s1.substring(0, s1.length() - 1);
                    if (s1.lastIndexOf("0") == s1.length() - 1) {
                        s1 = s1.substring(0, s1.length() - 2);
                    }
                }
                s = s1 + "元";
            } else {
                DecimalFormat fmt = new DecimalFormat("0.00");
                String str = fmt.format(Float.parseFloat(money) / Float.parseFloat(AccountManager.get().getRote()));
                s = "$" + str;
            }
        } catch (Exception e) {

        }
        return s;
    }
}
