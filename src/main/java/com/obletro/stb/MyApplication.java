/*
 * Application subclass that builds the app-wide services at startup and hands them out through
 * public fields and static getters. onCreate opens the database, stores the singleton and
 * application context, and starts the messaging client in every process the app runs in. Only the
 * main process then runs initConfig, which creates the Volley queue and the servers and managers
 * that share it, and sets up push, location, images, analytics and Facebook. Once
 * observeFriendChange has registered the observer, each friend-change notice from the messaging
 * SDK refreshes the friend cache and posts an OnFriendsUpdate event on EventBus.
 */
package com.obletro.stb;

import android.content.Context;
import android.content.SharedPreferences;
import android.support.multidex.MultiDexApplication;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;
import com.baidu.mobstat.StatService;
import com.facebook.FacebookSdk;
import com.renmenex.ycommon.db.DbHelper;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.Observer;
import com.netease.nimlib.sdk.friend.FriendServiceObserve;
import com.netease.nimlib.sdk.friend.model.FriendChangedNotify;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.tencent.android.tpush.XGNotifaction;
import com.tencent.android.tpush.XGPushManager;
import com.tencent.android.tpush.XGPushNotifactionCallback;
import com.obletro.stb.entity.UserInfo;
import com.obletro.stb.entity.event.FriendInfo;
import com.obletro.stb.entity.event.OnFriendsUpdate;
import com.obletro.stb.manager.AudioPlayerManager;
import com.obletro.stb.manager.BaiduLocationManager;
import com.obletro.stb.manager.LocationManager;
import com.obletro.stb.manager.NimManager;
import com.obletro.stb.manager.PushManager;
import com.obletro.stb.manager.SystemConfigManager;
import com.obletro.stb.manager.UserInfoManager;
import com.obletro.stb.manager.XGManager;
import com.obletro.stb.manager.control.QavsdkControl;
import com.obletro.stb.server.UserBaseServer;
import com.obletro.stb.ui.wangyi.helper.NimUserInfoCache;
import com.obletro.stb.utils.ApiRequest;
import com.obletro.stb.utils.ImageUtils;
import com.obletro.stb.utils.Logg;
import com.obletro.stb.utils.S2BUtils;

import de.greenrobot.event.EventBus;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MyApplication extends MultiDexApplication {
    /**
     * Set in onCreate, so getInstance returns null until the Application has been created.
     */
    private static MyApplication instance;
    private static Context mContext;
    public SharedPreferences sp;
    /**
     * requestQueue, userBaseServer, sp, xgManager, pushManager and bdLocationManager are assigned
     * only in initConfig, so they stay null in any process that is not the main one.
     */
    public RequestQueue requestQueue;
    public UserBaseServer userBaseServer;
    public DbHelper dbHelper;
    public XGManager xgManager;
    // Read by the older screens (ui.base.BaseActivity and its subclasses).
    public PushManager pushManager;
    public BaiduLocationManager bdLocationManager;
    public List<String> countList;
    public static String account;// 账户余额, as pay/getAccount last gave it
    public Map<String, FriendInfo> friendsMap = new HashMap<String, FriendInfo>();
    private QavsdkControl qavsdkControl;

    public static MyApplication getInstance() {
        return instance;
    }

    public RequestQueue getRequestQueue() {
        return requestQueue;
    }

    public QavsdkControl getQavsdkControl() {
        // Built on the first call and reused after that, so every caller shares one control
        // object.
        if (qavsdkControl == null) {
            qavsdkControl = new QavsdkControl(this);
        }
        return qavsdkControl;
    }

    /**
     * A new options object is built on each call; failed loads show the default user icon, and
     * images are cached in memory and on disk.
     */
    public DisplayImageOptions getDisplayImageOptions() {
        return new DisplayImageOptions.Builder().showImageOnFail(R.drawable.icon_user_defualt)
                .cacheInMemory(true).cacheOnDisk(true).build();
    }

    public static Context getContext() {
        return mContext;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        dbHelper = S2BUtils.initDB(this);
        instance = this;
        mContext = getApplicationContext();
        // Runs before the main-process check, so the messaging client is initialised in every
        // process and not only the one that runs initConfig.
        NIMClient.init(this, UserInfoManager.getNimLoginInfo(), UserInfoManager.getNimOptions(mContext));//云信sdk初始化
        // 仅在主进程中初始化
        if (S2BUtils.isMainProcess(this)) {
            Logg.e("MyApplication->onCreate()......");
            initConfig();
        }
    }

    /**
     * 监听好友变化
     */
    public void observeFriendChange() {
        // The same observer field is passed on every call, and the true flag registers it for
        // friend-change notices.
        NIMClient.getService(FriendServiceObserve.class).observeFriendChangedNotify(friendChangedNotifyObserver, true);
    }

    private Observer<FriendChangedNotify> friendChangedNotifyObserver = new Observer<FriendChangedNotify>() {
        @Override
        public void onEvent(FriendChangedNotify friendChangedNotify) {
            // 更新好友列表
            updateFriendInfoList();
            // Posted after updateFriendInfoList returns, so subscribers to OnFriendsUpdate hear of
            // each friend-change notice.
            EventBus.getDefault().post(new OnFriendsUpdate());
        }
    };

    public void initConfig() {
        // 网络请求队列
        requestQueue = Volley.newRequestQueue(this);
        // The server gets the shared queue and the dbHelper that onCreate opened before calling
        // initConfig, so this must not run before onCreate's database setup.
        userBaseServer = new UserBaseServer(this, requestQueue, dbHelper);
        sp = getSharedPreferences("s2b_config", MODE_PRIVATE);
        // The preferences are handed to the server only after both exist; the server is built
        // without them.
        userBaseServer.setSp(sp);

        xgManager = XGManager.getInstance(this);

        LocationManager.init(this);
        bdLocationManager = new BaiduLocationManager(this);
        pushManager = PushManager.getInstance(this);

        ImageUtils.init(this);

        // ApiRequest shares the same queue, so its requests run alongside the server's.
        ApiRequest.init(this, requestQueue);
        initFaceBookSDK();
        //百度统计
        StatService.setAppKey("YOUR_BAIDU_STAT_APP_KEY");
        StatService.setAppChannel(this, "Baidu \u00a0Market", true);

        // 注册全局推送通知回调，登录状态下由应用自行展示通知
        XGPushManager.setNotifactionCallback(new XGPushNotifactionCallback() {
            @Override
            public void handleNotify(XGNotifaction xgNotifaction) {
                // A notification is shown only while a stored user is logged in; with no user or a
                // logged-out one, the callback shows nothing. The voice and vibrate flags come
                // from xgManager.
                UserInfo userInfo = UserInfoManager.getUserInfo();
                if (userInfo != null && userInfo.isLogin()) {
                    S2BUtils.showNotification(MyApplication.this, xgNotifaction, xgManager.InitMyNotifIntent(MyApplication.this, xgNotifaction), xgManager.isVoice(), xgManager.isVibrate());
                }
            }
        });
        // 初始化云信消息管理器
        NimManager.init(mContext);
        SystemConfigManager.init(this);
        AudioPlayerManager.init(mContext);
    }

    public void updateFriendInfoList() {
        NimUserInfoCache uic = NimUserInfoCache.getInstance();
        // The refresh is left to NimUserInfoCache; this method returns nothing and does not touch
        // friendsMap.
        uic.getAllUsersOfMyFriend();
    }

    /**
     * 初始化 Facebook SDK
     */
    private void initFaceBookSDK() {
        FacebookSdk.sdkInitialize(getApplicationContext());
    }
}
