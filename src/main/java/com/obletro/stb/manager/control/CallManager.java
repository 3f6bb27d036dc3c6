/*
 * Wraps the application's audio/video controller in one lazily created instance and keeps a
 * connection state through login, calls and logout. login sets CONNECTION, registers loginReciver
 * for the context start/close broadcasts and asks the controller to start its context. The
 * receiver later sets SUCCESS or ERROR and passes the error code to the stored LoginCallBack. Call
 * methods forward to the controller and adjust the state. The log and test-environment settings go
 * to an IMData object that login creates, so they need a login to have reached that step.
 */
package com.obletro.stb.manager.control;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;

import com.tencent.tls.TLSConfiguration;
import com.tencent.tls.TLSService;
import com.obletro.stb.MyApplication;
import com.obletro.stb.ui.im.utils.IMData;
import com.obletro.stb.utils.Logg;

/**
 * 腾讯云音视频
 */
public final class CallManager {
    /**
     * Created on the first getInstance call and never reset in this class.
     */
    private static CallManager instance = null;
    /**
     * Static and filled during login, after the context start is requested; null until a login
     * attempt gets that far.
     */
    public static TLSService tlsService;
    /**
     * Last user identifier read from the TLS service during login; stays null if login takes the
     * existing-context branch or the read throws.
     */
    public static String userID = null;
    /**
     * Context from the latest login that registered the receiver; loginReciver unregisters through
     * it, and IMData is built with it.
     */
    private Context mContext;
    private QavsdkControl mQavsdkControl = null;
    /**
     * Starts as ERROR, meaning not connected, until login or a call method changes it.
     */
    private ConnectState connectState = ConnectState.ERROR;
    /**
     * Created only by initTencentChat during login; the log and test-environment accessors use it
     * directly, so calling them before that throws NullPointerException.
     */
    private IMData imdata = null;
    /**
     * Callback from the latest login that registered the receiver; logout clears it, so a result
     * arriving afterwards reaches no listener.
     */
    private LoginCallBack loginL;

    /**
     * Private so that instances come only through getInstance; the application object must already
     * hold the controller when the first instance is created.
     */
    private CallManager() {
        TLSConfiguration.setSdkAppid(0L);
        TLSConfiguration.setAccountType(0);
        TLSConfiguration.setAppVersion("1.0");
        mQavsdkControl = MyApplication.getInstance().getQavsdkControl();
    }


    /**
     * @return CallManager对象
     */
    public synchronized static CallManager getInstance() {
        // getInstance is synchronized, so concurrent first calls still create a single instance.
        if (null == instance) {
            instance = new CallManager();
        }
        return instance;
    }

    public QavsdkControl getQavsdkControl() {
        return mQavsdkControl;
    }

    /**
     * 登录
     */
    public void login(Context mContext, String sig, final String phone,LoginCallBack l) {
        // Set before the branch, so on the existing-context path the state stays CONNECTION until
        // another method changes it.
        connectState = ConnectState.CONNECTION;
        this.mContext = mContext;
        // An existing context is reused; no receiver is registered and l is neither stored nor
        // called on this path.
        if (mQavsdkControl.hasAVContext()) { // 已有AVContext时不重复登录
            Logg.i("腾讯云上次异常退出......");
        } else {
            Logg.e("腾讯音视频登录中......");
            IntentFilter intentFilter = new IntentFilter();
            intentFilter.addAction("com.obletro.stb.ACTION_START_CONTEXT_COMPLETE");
            intentFilter.addAction("com.obletro.stb.ACTION_CLOSE_CONTEXT_COMPLETE");
            // Registered before startContext so that a completion broadcast cannot arrive with no
            // listener; loginReciver unregisters itself after the first start-complete result.
            mContext.registerReceiver(loginReciver, intentFilter);
            this.loginL=l;
            // The outcome comes back through loginReciver when the start-complete broadcast
            // arrives, not from this call.
            mQavsdkControl.startContext(phone, sig);
            // Failures while creating IMData or reading the TLS user are only printed; the context
            // start already requested goes ahead.
            try {
                initTencentChat();
                tlsService = TLSService.getInstance();
                userID = tlsService.getLastUserIdentifier();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    BroadcastReceiver loginReciver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            try {
                if (intent.getAction().equals("com.obletro.stb.ACTION_START_CONTEXT_COMPLETE")) {
                    // A missing extra defaults to 0, so a start-complete broadcast without an
                    // error code counts as a successful login.
                    int mLoginErrorCode = intent.getIntExtra("av_error_result", 0);
                    if (0 == mLoginErrorCode) {
                        Logg.e("登录腾讯云成功");
                        connectState = ConnectState.SUCCESS;
                        // Unregistering on both outcomes lets the next login register the same
                        // receiver object again.
                        mContext.unregisterReceiver(loginReciver);
                        if(loginL!=null){
                            loginL.onLoginResut(mLoginErrorCode);
                        }
                    } else {
                        Logg.e("登录腾讯云失败");
                        connectState = ConnectState.ERROR;
                        mContext.unregisterReceiver(loginReciver);
                        if(loginL!=null){
                            loginL.onLoginResut(mLoginErrorCode);
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    private void initTencentChat() {
        imdata = new IMData(mContext);
    }

    /**
     * 退出
     */
    public void logout() {
        if (null != mQavsdkControl) {
            Logg.e("腾讯音视频logout...");
            mQavsdkControl.stopContext();
            this.loginL=null;
        }
        // Set to ERROR even when there is no controller, so getConnectState reports not connected
        // after any logout.
        connectState = ConnectState.ERROR;
    }

    /**
     * 发出邀请
     */
    public void invite(String identifier) {
        Logg.e("腾讯音视频invite...");
        if (null != mQavsdkControl) {
            mQavsdkControl.invite(identifier, false);
        }
    }

    /**
     * 接收邀请
     */
    public void accept() {
        Logg.e("腾讯音视频accept...");
        if (null != mQavsdkControl) {
            mQavsdkControl.accept();
        }
    }

    /**
     * 拒绝
     */
    public void refuse() {
        Logg.e("腾讯音视频refuse...");
        if (null != mQavsdkControl) {
            mQavsdkControl.refuse();
        }
        // Returns to SUCCESS, the value a successful login sets, because no call is in progress
        // after a refusal.
        connectState = ConnectState.SUCCESS;
    }

    /**
     * onResume
     */
    public void onResume() {
        Logg.e("腾讯音视频onResume...");
        if (null != mQavsdkControl) {
            mQavsdkControl.onResume();
        }
    }

    /**
     * onPause
     */
    public void onPause() {
        Logg.e("腾讯音视频onPause...");
        if (null != mQavsdkControl) {
            mQavsdkControl.onPause();
        }
    }

    /**
     * 进入房间
     */
    public void enterRoom(long roomId, String peerIdentifier) {
        Logg.e("腾讯音视频enterRoom...");
        // The audio service is started before entering the room; startTRAEService does nothing if
        // the controller, its AV context or the audio control is missing.
        startTRAEService();
        if (null != mQavsdkControl) {
            mQavsdkControl.enterRoom(roomId, peerIdentifier, false);
        }
    }

    /**
     * 退出房间
     */
    public void exitRoom() {
        // The audio service is stopped first and the state goes back to SUCCESS whatever exitRoom
        // returns; its result code is only logged.
        stopTRAEService();
        connectState = ConnectState.SUCCESS;
        if (null != mQavsdkControl) {
            int exitRoom = mQavsdkControl.exitRoom();
            Logg.e("腾讯音视频exitRoom..." + exitRoom);
        }
    }

    /**
     * startTRAEService
     */
    public void startTRAEService() {
        // Each link of the getter chain is checked, so a missing context or audio control makes
        // this a no-op instead of throwing.
        if (null != mQavsdkControl && null != mQavsdkControl.getAVContext() && null != mQavsdkControl.getAVContext().getAudioCtrl()) {
            mQavsdkControl.getAVContext().getAudioCtrl().startTRAEService();
        }
    }

    /**
     * stopTRAEService
     */
    public void stopTRAEService() {
        if (null != mQavsdkControl && null != mQavsdkControl.getAVContext() && null != mQavsdkControl.getAVContext().getAudioCtrl()) {
            mQavsdkControl.getAVContext().getAudioCtrl().stopTRAEService();
        }
    }

    // 设置NetType
    public void setNetType(int netType) {
        if (this.mQavsdkControl != null) {
            mQavsdkControl.setNetType(netType);
        }
    }

    /**
     * 获取网络类型：0 无网络，2 wifi，3 3g，4 2g，5 4g
     */
    public static int getNetWorkType(Context conetxt) {
        // Stays 0 when no network is connected, when the type name is neither WIFI nor MOBILE, and
        // for mobile subtypes not listed below.
        int mNetWorkType = 0;
        ConnectivityManager manager = (ConnectivityManager) conetxt.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = manager.getActiveNetworkInfo();
        if (networkInfo != null && networkInfo.isConnected()) {
            String type = networkInfo.getTypeName();
            if (type.equalsIgnoreCase("WIFI")) {
                mNetWorkType = 2;
            } else if (type.equalsIgnoreCase("MOBILE")) {
                // Looks up the mobile interface by TYPE_MOBILE instead of reusing the active
                // network info, so the subtype is read from that lookup.
                NetworkInfo network = manager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
                if (network != null) {
                    switch (network.getType()) {
                        case (ConnectivityManager.TYPE_MOBILE):
                            // Example: an LTE subtype gives 5, HSPAP gives 3 and EDGE gives 4.
                            switch (network.getSubtype()) {
                                case TelephonyManager.NETWORK_TYPE_GPRS: // 联通2g
                                case TelephonyManager.NETWORK_TYPE_EDGE: // 电信2g
                                case TelephonyManager.NETWORK_TYPE_CDMA: // 电信2g
                                case TelephonyManager.NETWORK_TYPE_1xRTT: // 电信2g
                                case TelephonyManager.NETWORK_TYPE_IDEN: // 联通2g
                                    mNetWorkType = 4;
                                    break;
                                case TelephonyManager.NETWORK_TYPE_EHRPD:// 电信3g
                                case TelephonyManager.NETWORK_TYPE_UMTS:// 3g
                                case TelephonyManager.NETWORK_TYPE_EVDO_0:// 电信3g
                                case TelephonyManager.NETWORK_TYPE_EVDO_A:// 电信3g
                                case TelephonyManager.NETWORK_TYPE_HSDPA:// 3g
                                case TelephonyManager.NETWORK_TYPE_HSPA:// 3g
                                case TelephonyManager.NETWORK_TYPE_HSUPA:// 3g
                                case TelephonyManager.NETWORK_TYPE_HSPAP:
                                case TelephonyManager.NETWORK_TYPE_EVDO_B: // 电信3g升级版
                                    mNetWorkType = 3;
                                    break;
                                case TelephonyManager.NETWORK_TYPE_LTE: // 4g
                                    mNetWorkType = 5;
                                    break;
                                // Unlisted subtypes leave 0, the same value as no network.
                                default:
                                    break;
                            }
                            break;
                        default:
                            break;
                    }
                }
            }
        }
        return mNetWorkType;
    }


    /**
     * No method in this class assigns CALLING; it can only come in through setConnectState.
     */
    public enum ConnectState {
        SUCCESS,// 成功

        ERROR,// 错误

        CONNECTION,// 连接中

        CALLING;// 通话中
    }

    /**
     * @return ConnectState 连接状态
     */
    public ConnectState getConnectState() {
        // A missing AV context, for example after logout stopped it, overrides any stored value
        // with ERROR, and that value is also saved.
        if (null != mQavsdkControl && false == mQavsdkControl.hasAVContext()) {
            // 没有AVContext时视为未连接
            connectState = ConnectState.ERROR;
        }
        return connectState;
    }

    /**
     * @param connectState 连接状态
     */
    public void setConnectState(ConnectState connectState) {
        this.connectState = connectState;
    }

    /**
     * @param bFlag 是否输出日志到控制台
     */
    public void setLogConsole(boolean bFlag) {
        imdata.setLogConsole(bFlag);
    }

    /**
     * @return boolean 是否输出日志到控制台
     */
    public boolean getLogConsole() {
        return imdata.getLogConsole();
    }

    /**
     * @param bFlag 设置测试环境
     */
    public void setTestEnv(boolean bFlag) {
        imdata.setTestEnvSetting(bFlag);
    }

    /**
     * @return boolean 测试环境
     */
    public boolean getTestEnvSetting() {
        return imdata.getTestEnvSetting();
    }

    /**
     * @param level 日志等级
     */
    public void setLogLevel(int level) {
        imdata.setLogLevel(level);
    }

    /**
     * @return int 日志等级
     */
    public int getLogLevel() {
        return imdata.getLogLevel();
    }

    //登录回调
    public interface LoginCallBack{
        /**
         * Receives the av_error_result value from the start-complete broadcast, where 0 means
         * success.
         */
        void onLoginResut(int loginErrorCode);
    }
}
