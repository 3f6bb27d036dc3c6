package com.obletro.stb.ui.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.android.volley.RequestQueue;
import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.ViewUtils;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.renmenex.ycommon.db.DbHelper;
import com.renmenex.ycommon.net.entity.HttpResultMessage;
import com.obletro.stb.MyApplication;
import com.obletro.stb.R;
import com.obletro.stb.entity.MessageInfo;
import com.obletro.stb.entity.UserInfo;
import com.obletro.stb.manager.UserInfoManager;
import com.obletro.stb.server.UserBaseServer;
import com.obletro.stb.utils.S2BUtils;
import com.obletro.stb.view.dialog.LoadingProgressDialog;

import de.greenrobot.event.EventBus;

/**
 * Base of the home fragments: shares the application's queue, database and preferences, receives
 * the server answers (EventBus HttpResultMessage) like ui.BaseActivity does, and keeps its own
 * loading dialog. The host forwards push messages through onPushMessageReceiver. A fragment that
 * does not build its own view gives it in onCreateViewIfNull, once; its @ViewInject fields are
 * then filled and initData and initListener run.
 */
public abstract class BaseFragment<T> extends Fragment {

    protected Activity mAdvantageActivity;
    protected RequestQueue requestQueue;
    protected DbHelper dbHelper;
    protected SharedPreferences sp;
    protected MyApplication app;
    protected UserBaseServer userBaseServer;
    /** Shows avatars, with the default avatar while loading and on failure. */
    protected BitmapUtils iconBitmapUtil;
    /** How Universal Image Loader shows the images of a list. */
    protected DisplayImageOptions options;
    /** Refreshed on create, on resume and when the fragment is shown again. */
    protected UserInfo userInfo;
    protected Handler mHandler = new Handler();
    /** Follows onHiddenChanged, so onResume can skip work for a hidden tab. */
    protected boolean isHidden;
    private LoadingProgressDialog dialog;
    private View rootView;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        mAdvantageActivity = getActivity();
        app = (MyApplication) mAdvantageActivity.getApplication();
        requestQueue = app.getRequestQueue();
        dbHelper = app.dbHelper;
        sp = app.sp;
        userBaseServer = app.userBaseServer;
        iconBitmapUtil = S2BUtils.getBitmapUtil(context, R.drawable.icon_user_defualt, 100, 100);
        options = app.getDisplayImageOptions();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (rootView == null) {
            rootView = onCreateViewIfNull(inflater, container, savedInstanceState);
            if (rootView != null) {
                ViewUtils.inject(this, rootView);
                initData();
                initListener();
            }
        } else if (rootView.getParent() instanceof ViewGroup) {
            ((ViewGroup) rootView.getParent()).removeView(rootView);
        }
        return rootView;
    }

    /** The fragment's view, made the first time it is asked for; null for none. */
    public View onCreateViewIfNull(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return null;
    }

    /** Sets up what the fragment shows, once its view is made. */
    public void initData() {
    }

    /** Starts listening and loading, after initData. */
    public void initListener() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        isHidden = isHidden();
        userInfo = getUserInfo();
        EventBus.getDefault().register(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        userInfo = getUserInfo();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        isHidden = hidden;
        if (!hidden) {
            userInfo = getUserInfo();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        dismissDialog();
    }

    public UserInfo getUserInfo() {
        return UserInfoManager.getUserInfo();
    }

    public void saveUserInfo(UserInfo userInfo) {
        UserInfoManager.saveUserInfo(userInfo);
    }

    public void showDialog() {
        if (dialog == null) {
            dialog = new LoadingProgressDialog(getActivity());
        }
        try {
            dialog.show();
        } catch (Exception e) {
        }
    }

    public void dismissDialog() {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }

    /**
     * Server answers: flag 0 is a result, 1 a network failure and 2 an error code.
     */
    public void onEventMainThread(HttpResultMessage<T> message) {
        if (message == null) {
            return;
        }
        if (message.getFlag() == 0) {
            getHttpRequestRes(message);
        } else {
            getHttpRequestError(message);
        }
    }

    /**
     * Push message forwarded by the host activity; subclasses override it to react.
     */
    public void onPushMessageReceiver(MessageInfo message) {
    }

    protected abstract void getHttpRequestRes(HttpResultMessage<T> message);

    protected abstract void getHttpRequestError(HttpResultMessage<T> message);
}
