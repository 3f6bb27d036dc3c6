package com.obletro.stb.ui.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;

import com.android.volley.RequestQueue;
import com.renmenex.ycommon.db.DbHelper;
import com.renmenex.ycommon.net.entity.HttpResultMessage;
import com.obletro.stb.MyApplication;
import com.obletro.stb.entity.MessageInfo;
import com.obletro.stb.entity.UserInfo;
import com.obletro.stb.manager.UserInfoManager;
import com.obletro.stb.view.dialog.LoadingProgressDialog;

import de.greenrobot.event.EventBus;

/**
 * Base of the home fragments: shares the application's queue, database and preferences, receives
 * the server answers (EventBus HttpResultMessage) like ui.BaseActivity does, and keeps its own
 * loading dialog. The host forwards push messages through onPushMessageReceiver.
 */
public abstract class BaseFragment<T> extends Fragment {

    protected Activity mAdvantageActivity;
    protected RequestQueue requestQueue;
    protected DbHelper dbHelper;
    protected SharedPreferences sp;
    /** Refreshed on create, on resume and when the fragment is shown again. */
    protected UserInfo userInfo;
    protected Handler mHandler = new Handler();
    /** Follows onHiddenChanged, so onResume can skip work for a hidden tab. */
    protected boolean isHidden;
    private LoadingProgressDialog dialog;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        mAdvantageActivity = getActivity();
        MyApplication app = (MyApplication) mAdvantageActivity.getApplication();
        requestQueue = app.getRequestQueue();
        dbHelper = app.dbHelper;
        sp = app.sp;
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
