/*
 * Base screen for the app that takes shared services from MyApplication in onCreate, keeps every
 * live screen in the static mActivities pool, and tracks the resumed one in mForegroundActivity.
 * Request results arrive as HttpResultMessage events on EventBus and are sent by flag to toasts
 * and to the abstract getHttpRequestRes/getHttpRequestError hooks; DialogMessage events show the
 * loading dialog. The push and connectivity receivers are registered in onResume and unregistered
 * in onPause, so they act only while the screen is in front. A QAVAction invite looks up the order
 * by the caller's phone and opens the matching ready screen. It also supplies swipe-to-close,
 * fast-tap filtering, transition animations and fragment switching.
 */
package com.obletro.stb.ui.base;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.TextView;

import com.android.volley.RequestQueue;
import com.baidu.location.BDLocation;
import com.renmenex.ycommon.db.DbHelper;
import com.renmenex.ycommon.entity.BaseErrorRes;
import com.renmenex.ycommon.entity.BaseResEntity;
import com.renmenex.ycommon.net.entity.DialogMessage;
import com.renmenex.ycommon.net.entity.HttpResultMessage;
import com.renmenex.ycommon.utils.CommonsUtil;
import com.renmenex.ycommon.utils.Util;
import com.lidroid.xutils.BitmapUtils;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.obletro.stb.Constant;
import com.obletro.stb.MyApplication;
import com.obletro.stb.R;
import com.obletro.stb.entity.CheckInOrderInfo;
import com.obletro.stb.entity.MessageInfo;
import com.obletro.stb.entity.OrderInfo;
import com.obletro.stb.entity.QAVAction;
import com.obletro.stb.entity.UserInfo;
import com.obletro.stb.entity.result.GetOrderByPhoneRes;
import com.obletro.stb.manager.ShareManager;
import com.obletro.stb.manager.UserInfoManager;
import com.obletro.stb.manager.control.CallManager;
import com.obletro.stb.manager.control.QavsdkControl;
import com.obletro.stb.server.UserBaseServer;
import com.obletro.stb.ui.OrderReadyTransActivity;
import com.obletro.stb.ui.OrderReadyUserActivity;
import com.obletro.stb.ui.OrderWaittingActivity;
import com.obletro.stb.utils.ApiRequest;
import com.obletro.stb.utils.ApiRequest.ApiResult;
import com.obletro.stb.utils.ErrorCodeUtils;
import com.obletro.stb.utils.HttpResponseTip;
import com.obletro.stb.utils.Logg;
import com.obletro.stb.utils.RequestParams;
import com.obletro.stb.utils.S2BUtils;
import com.obletro.stb.utils.ToastHelper;
import com.obletro.stb.view.dialog.LoadingProgressDialog;
import com.umeng.analytics.MobclickAgent;

import de.greenrobot.event.EventBus;

import java.lang.ref.WeakReference;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * @description activity的基类
 */
public abstract class BaseActivity<T> extends FragmentActivity {
    /**
     * Read once in onCreate from the application's location manager; it is not refreshed here.
     */
    protected BDLocation location;    //地理位置信息
    protected DisplayImageOptions options;
    protected BitmapUtils iconBitmapUtil;//用户图像缓存器，头像的获取应调用该实例获取
    protected MyApplication app;
    protected SharedPreferences sp;
    public DbHelper dbHelper;   //通用db访问接口
    public UserBaseServer userBaseServer;
    /**
     * Created in onCreate but registered only between onResume and onPause.
     */
    private MessageReceiver messageReceiver;
    protected LoadingProgressDialog dialog;
    public ShareManager shareManager;
    protected RequestQueue requestQueue;
    /**
     * Activity状态池
     */
    public static final CopyOnWriteArrayList<BaseActivity<?>> mActivities = new CopyOnWriteArrayList<BaseActivity<?>>();
    /**
     * Gates the DialogMessage handler; dismissLoadingDialog sets it back to true after every
     * result, so setting it false hides the dialog for just the next request.
     */
    protected boolean showProgress = true;
    protected AtomicInteger httpCount;//http请求线程计数
    protected Configuration config;

    protected MyHandler mHandler;
    /**
     * Non-null from the moment the banner is added until its hide animation ends;
     * showNetDisableMsg uses it to avoid adding a second banner.
     */
    View overlayMsgView;
    /**
     * Runs on every connectivity broadcast while resumed. A missing mobile NetworkInfo (for
     * example, on a device with no radio) counts as disconnected; the banner shows only when
     * neither mobile nor Wi-Fi is connected.
     */
    private BroadcastReceiver netConnectionReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            ConnectivityManager connectMgr = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo mobNetInfo = connectMgr.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
            NetworkInfo wifiNetInfo = connectMgr.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
            if ((mobNetInfo == null || !mobNetInfo.isConnected()) && !wifiNetInfo.isConnected()) {
                Logg.e("网络已断开连接....");
                showNetDisableMsg();
            } else {
                hideNetDisableMsg();
            }
        }
    };

    public void showNetDisableMsg() {
        if (overlayMsgView == null) {
            // 顶部浮出提示
            ViewGroup rootView = (ViewGroup) getWindow().getDecorView().findViewById(android.R.id.content);
            overlayMsgView = getLayoutInflater().inflate(R.layout.net_disable_msg, null);
            overlayMsgView.findViewById(R.id.close).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    hideNetDisableMsg();
                }
            });
            rootView.addView(overlayMsgView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            overlayMsgView.startAnimation(AnimationUtils.loadAnimation(this, R.anim.sliding_out));
        }
    }

    public void hideNetDisableMsg() {
        if (overlayMsgView != null) {
            // Removal waits for the slide animation to end, so the banner stays attached and
            // visible while it slides.
            final ViewGroup rootView = (ViewGroup) getWindow().getDecorView().findViewById(android.R.id.content);
            Animation anim = AnimationUtils.loadAnimation(this, R.anim.sliding_in);
            anim.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationEnd(Animation animation) {
                    rootView.removeView(overlayMsgView);
                    // Clearing the field lets the next showNetDisableMsg inflate a fresh banner.
                    overlayMsgView = null;
                }

                @Override
                public void onAnimationStart(Animation animation) {

                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }
            });
            overlayMsgView.startAnimation(anim);
        }
    }

    /**
     * Handles "push_tag" broadcasts sent with the app broadcast permission. The "tag" extra must
     * be a serialized MessageInfo; a missing intent or extra is ignored. It feeds the same hook as
     * the EventBus MessageInfo path.
     */
    protected class MessageReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent != null) {
                MessageInfo msg = (MessageInfo) intent.getSerializableExtra("tag");
                if(msg != null){
                    onPushMessageReceiver(msg);
                }
            }
        }
    }


    /**
     * Activity初始化数据
     */
    protected abstract void initData();


    /**
     * Activity初始化组件
     */
    protected abstract void initView();

    /**
     * http请求成功后返回的数据
     *
     * @param result
     */
    protected abstract void getHttpRequestRes(HttpResultMessage<T> result);

    /**
     * Called for transport failures (flag 1) and for server-reported errors (flag 2).
     */
    protected abstract void getHttpRequestError(HttpResultMessage<T> result);


    public UserInfo getUserInfo() {
        return UserInfoManager.getUserInfo();
    }

    public void saveUserInfo(UserInfo user) {
        UserInfoManager.saveUserInfo(user);
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A window feature has to be requested before content is set, so subclasses should call
        // setContentView only after super.onCreate.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        // Subscribes every onEventMainThread overload below; the matching unregister is in
        // onDestroy.
        EventBus.getDefault().register(this);//为了接收EventBus事件总线
        // The handler holds this screen only weakly; see MyHandler.
        mHandler = new MyHandler(this);
        app = (MyApplication) getApplication();
        requestQueue = app.getRequestQueue();
        options = app.getDisplayImageOptions();
        app.pushManager.getPushAgent().onAppStart();//应用统计
        location = app.bdLocationManager.getLocation();
        shareManager = ShareManager.get(this);
        sp = getSharedPreferences("s2b_config", MODE_PRIVATE);
        dbHelper = app.dbHelper;
        userBaseServer = new UserBaseServer(this, requestQueue, dbHelper);
        dialog = new LoadingProgressDialog(this);
        iconBitmapUtil = S2BUtils.getBitmapUtil(this, R.drawable.icon_user_defualt, 100, 100);
        // Joins the pool that killAll walks.
        mActivities.add(this);
        config = this.getResources().getConfiguration();
        messageReceiver = new MessageReceiver();
    }


    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    protected void onPause() {
        // Pairs with the registration in onResume; the lifecycle always runs onResume before
        // onPause, so each unregister has a match.
        unregisterReceiver(messageReceiver);
        super.onPause();
        Util.hideSoftInputFromWindow(this);
        MobclickAgent.onPageEnd("");
        MobclickAgent.onPause(this);
        mForegroundActivity = null;
        // Cancels queued Volley requests whose tag is this activity, so their results are not
        // delivered once the screen leaves the front.
        requestQueue.cancelAll(this);
        // Drops sticky results and pushes, so a screen that registers later does not receive stale
        // ones.
        EventBus.getDefault().removeStickyEvent(HttpResultMessage.class);
        EventBus.getDefault().removeStickyEvent(MessageInfo.class);
        unregisterReceiver(netConnectionReceiver);
    }

    @Override
    protected void onResume() {
        registerReceiver(messageReceiver, new IntentFilter("push_tag"), Constant.APP_BROADCAST_PERMISSION, null);
        super.onResume();
        MobclickAgent.onPageStart(""); // 统计时长
        MobclickAgent.onResume(this);
        // Set here and cleared in onPause, so getForegroundActivity returns null between one
        // screen pausing and the next resuming.
        mForegroundActivity = this;
        registerReceiver(netConnectionReceiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
    }

    /**
     * Leaves the pool before finishing and plays the left-fade pair, the reverse of the right fade
     * used in startActivityForResult.
     */
    public void finish() {
        mActivities.remove(this);
        super.finish();
        overridePendingTransition(R.anim.fade_in_left, R.anim.fade_out_left);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops the application-wide location manager whenever any screen is destroyed.
        app.bdLocationManager.stop();
        EventBus.getDefault().unregister(this);//为了接收EventBus事件总线
        if (dialog != null) {
            dialog.cancel();
            dialog = null;
        }
        Util.hideSoftInputFromWindow(this);
    }

    /**
     * EventBus 接收
     *
     * @param qavAction
     */
    public void onEventMainThread(QAVAction qavAction) {
        onQAVReceiver(qavAction);
    }

    /**
     * Passes when the intent action equals the invite action (or is any suffix of that string) and
     * no call is already in CALLING state; a user who is not logged in gets nothing.
     */
    protected void onQAVReceiver(QAVAction qavAction) {
        if ("com.obletro.stb.ACTION_RECV_INVITE".endsWith(qavAction.getIntent().getAction())
                && CallManager.getInstance().getConnectState() != CallManager.ConnectState.CALLING) {
            final UserInfo userInfo = getUserInfo();
            if (userInfo == null || !userInfo.isLogin()) {
                return;
            }

            // 通过当前identifier解析到orderId,并跳转到准备页面
            QavsdkControl qavsdkControl = CallManager.getInstance().getQavsdkControl();
            // The peer's identifier is sent as the phone number to look up the order behind the
            // invite.
            final String identifier = qavsdkControl.getPeerIdentifier();

            RequestParams rp = ApiRequest.get().getBaseRequestParams();
            rp.addBodyParameter("phone", identifier);
            ApiRequest.get().sendRequest("order/getOrderByPhone", rp, GetOrderByPhoneRes.class, new ApiResult<GetOrderByPhoneRes>() {
                @Override
                public void onResult(GetOrderByPhoneRes data) {
                    if (data != null && data.data != null) {
                        OrderInfo orderInfo = data.data;
                        Intent intent = new Intent();

                        // The first branch needs both is_passive equal to 1 and this screen not
                        // being OrderReadyTransActivity. Every other case goes to the second test,
                        // which opens OrderReadyUserActivity unless this screen already is one.
                        // The callee branch gets role "2" and a CheckInOrderInfo; the caller
                        // branch gets role "1" and the raw OrderInfo.
                        if (1 == orderInfo.getIs_passive()
                                && !BaseActivity.this.getClass().equals(OrderReadyTransActivity.class)) {
                            // 被叫方
                            userInfo.setRole("2");
                            intent.setClass(BaseActivity.this, OrderReadyTransActivity.class);
                            // The key ends with a space, so the receiving screen must read exactly
                            // "tag_action ".
                            intent.putExtra("tag_action ", true);
                            CheckInOrderInfo cod = new CheckInOrderInfo();
                            cod.setOrderId(orderInfo.getOrder_id());
                            cod.setAvatar(orderInfo.getAvatar());
                            cod.setGrade(orderInfo.getGrade());
                            cod.setFromLang(orderInfo.getFrom_lang());
                            cod.setToLang(orderInfo.getTo_lang());
                            cod.setPrice(orderInfo.getPrice());
                            cod.setName(orderInfo.getName());
                            cod.setOrderType(orderInfo.getOrder_type());
                            cod.setPhone(identifier);
                            cod.setSex(orderInfo.getSex());
                            cod.setUserId(orderInfo.getUser_id());
                            intent.putExtra("tag", cod);
                            startActivity(intent);
                            // Setting CALLING after the launch makes the guard above ignore
                            // further invites until the state changes.
                            CallManager.getInstance().setConnectState(CallManager.ConnectState.CALLING);
                        } else if(!BaseActivity.this.getClass().equals(OrderReadyUserActivity.class)){
                            intent.putExtra("tag", orderInfo);
                            // 主叫方
                            userInfo.setRole("1");
                            intent.setClass(BaseActivity.this, OrderReadyUserActivity.class);
                            intent.putExtra("tag_action ", false);
                            startActivity(intent);
                            CallManager.getInstance().setConnectState(CallManager.ConnectState.CALLING);
                        }
                        //如果在OrderWaittingActivity跳转出去，则finish
                        if(BaseActivity.this.getClass().equals(OrderWaittingActivity.class)){
                            finish();
                        }
                    }
                }
            });
        }
    }

    /**
     * EventBus 接收请求返回值
     *
     * @param hrm
     */
    public void onEventMainThread(HttpResultMessage<T> hrm) {
        // The loading dialog is dismissed for every result before it is dispatched, whatever the
        // flag.
        dismissLoadingDialog();
        if (hrm != null) {

            // Only the "User/heartbeat" request type skips the network-error toast; its error hook
            // still runs.
            if (hrm.getFlag() == 1) {//网络请求失败（链接超时等因素导致）
                getHttpRequestError(hrm);
                if(!"User/heartbeat".equals(hrm.getRequestType())){
                    ToastHelper.showMessage(R.string.network_error);
                }
            } else if (hrm.getFlag() == 0) {//网络请求成功，显示返回信息提示
                // With flag 0, the payload must be a BaseResEntity or this cast throws. Its msg is
                // turned into a tip toast before the subclass hook runs.
                BaseResEntity baseResEntity = (BaseResEntity) hrm.getT();
                if (baseResEntity != null) {
                    ToastHelper.showMessage(HttpResponseTip.getTip(baseResEntity.getMsg(), this));
                }
                getHttpRequestRes(hrm);

            } else if (hrm.getFlag() == 2) {//网络请求成功，但是获取数据有误,flag!=200
                // With flag 2, the payload must be a BaseErrorRes whose msg holds the error code;
                // the tip is shown before the error hook. Flags other than 0, 1 and 2 only close
                // the dialog.
                BaseErrorRes mError = ((BaseErrorRes) hrm.getT());
                //显示错误代码提示文字
                ErrorCodeUtils.showErrorTip(mError.getMsg(), config, this);
                getHttpRequestError(hrm);
                //用户被其它设备登录，或token过期，重新登录
                if ("100102".equals(mError.getMsg()) || "100108".equals(mError.getMsg())) {
                    UserInfo userInfo = getUserInfo();
                    if (userInfo != null) {
                        userInfo.setIsLogin(false);
                        userInfo.setToken("");
                        // After the cached user is marked logged out with an empty token, null is
                        // saved and the call session is logged out.
                        saveUserInfo(null);
                    }
                    CallManager.getInstance().logout();
                }

            }
        }
    }

    protected void showLoadingDialog() {
        if (dialog != null) {
            dialog.show();
        }
    }

    protected void dismissLoadingDialog() {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
        // Reset here so that a subclass that set showProgress to false suppresses the dialog for
        // one request only.
        showProgress = true;
    }

    /**
     * EventBus 接收显示loadingDialog事件
     *
     * @param message
     */
    public void onEventMainThread(DialogMessage message) {
        // Shows the dialog only when progress is allowed and it is not already visible, so
        // repeated events do not stack calls to show().
        if (showProgress && (dialog != null && !dialog.isShowing())) {
            dialog.show();
        }
    }

    /**
     * EventBus接收推送消息
     *
     * @param msg
     */
    public void onEventMainThread(MessageInfo msg) {
            // The same hook as the MessageReceiver broadcast path, so subclasses handle a push in
            // one place whichever way it arrives.
            onPushMessageReceiver(msg);
    }


    /**
     * 收到推送消息
     */
    protected void onPushMessageReceiver(MessageInfo msg) {
    }

    /**
     * 当前前台Activity
     */
    private static BaseActivity<?> mForegroundActivity;


    public static BaseActivity<?> getForegroundActivity() {
        return mForegroundActivity;
    }

    /**
     * Finishes every pooled screen first, then kills this process.
     */
    private void exitApp() {
        killAll();
        android.os.Process.killProcess(android.os.Process.myPid());
    }

    private void killAll() {
        for (BaseActivity<?> activity : mActivities) {
            activity.finish();
        }
    }

    /**
     * Static, with a weak reference, so queued messages do not keep a finished screen alive. Once
     * the screen is collected, messages are dropped instead of forwarded.
     */
    public static class MyHandler extends Handler {
        WeakReference<BaseActivity<?>> wr;

        public MyHandler(BaseActivity<?> baseActivity) {
            wr = new WeakReference<BaseActivity<?>>(baseActivity);
        }

        @Override
        public void handleMessage(Message msg) {
            BaseActivity<?> base = wr.get();
            if (base != null) {
                base.handleMessage(msg);
            }
        }
    }

    /**
     * Default ignores every message and returns false; subclasses override it to handle mHandler
     * messages.
     */
    protected boolean handleMessage(Message msg) {
        return false;
    }

    public DisplayImageOptions getImageOptions() {
        return options;
    }

    public RequestQueue getRequestQueue() {
        return requestQueue;
    }

    private float touchStartX;

    /**
     * Activity.onTouchEvent sees only touches that no view consumed. A leftward drag of more than
     * 100 px closes the screen: a down at rawX 500 and a move to 390 gives 500 − 390 = 110, which
     * is more than 100, so finish() runs.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                touchStartX = event.getRawX();
                break;
            case MotionEvent.ACTION_MOVE:
                float offset = touchStartX - event.getRawX();
                if (offset > 100) {
                    finish();
                }
                break;
            default:
                break;
        }

        return super.onTouchEvent(event);
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        /**使用SSO授权必须添加如下代码 */
        shareManager.onActivityResult(requestCode, resultCode, data);

        super.onActivityResult(requestCode, resultCode, data);
    }


    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        //防止并发问题
        //判断是否并发(用户快速点击屏幕),当未结束一个显示操作时，快速点击会响应重复的间隔较短的事件，
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            if (CommonsUtil.isFastDoubleClick()) {
                return true;
            } else {
                return super.dispatchTouchEvent(ev);
            }
        }

        return super.dispatchTouchEvent(ev);
    }

    @Override
    public void startActivityForResult(Intent intent, int requestCode) {
        super.startActivityForResult(intent, requestCode);
        // Forward navigation through this method uses the right-fade pair.
        overridePendingTransition(R.anim.fade_in_right, R.anim.fade_out_right);
    }

    /**
     * Does nothing when the id is not in the current layout.
     */
    protected void bindText(int tvId, String text) {
        TextView textView = (TextView) findViewById(tvId);
        if (textView != null) {
            textView.setText(text);
        }
    }

    /**
     * Hides every attached fragment, then shows the one tagged with the class name or creates and
     * adds it, so fragments are kept rather than replaced and keep their state.
     * commitAllowingStateLoss lets this run after state is saved, and executePendingTransactions
     * applies it at once, so findFragment sees the result right away.
     */
    protected void switchFragment(int contentId, Class<? extends Fragment> fClass) {
        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        ft.setCustomAnimations(android.R.anim.fade_in, android.R.anim.fade_out);//动画
        List<Fragment> frgList = fm.getFragments();
        if (frgList != null) {

            for (Fragment entry : frgList) {
                ft.hide(entry);
            }
            Fragment fg = fm.findFragmentByTag(fClass.getName());
            if (fg != null) {
                ft.show(fg);
            } else {
                fg = getFragmentByClass(fClass);
                ft.add(contentId, fg, fClass.getName());
            }

        } else {
            ft.add(contentId, getFragmentByClass(fClass), fClass.getName());
        }

        ft.commitAllowingStateLoss();
        fm.executePendingTransactions();
    }

    /**
     * Builds the fragment through its public no-arg constructor by reflection; when instantiation
     * fails, the stack trace is printed and null is returned.
     */
    Fragment getFragmentByClass(Class<? extends Fragment> fClass) {
        Class<?> c = null;
        try {
            c = Class.forName(fClass.getName());
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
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
     * Returns the first attached fragment whose class is exactly fClass; a subclass does not
     * match, and null means none was found.
     */
    public Fragment findFragment(Class<? extends Fragment> fClass) {
        FragmentManager fm = getSupportFragmentManager();
        List<Fragment> frgList = fm.getFragments();

        if (frgList != null) {
            for (Fragment f : frgList) {
                if (f.getClass().equals(fClass)) {
                    return f;
                }
            }
        }

        return null;
    }

}
