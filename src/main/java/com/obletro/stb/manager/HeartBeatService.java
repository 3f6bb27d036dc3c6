package com.obletro.stb.manager;

import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;

import com.renmenex.ycommon.net.entity.HttpResultMessage;
import com.obletro.stb.MyApplication;
import com.obletro.stb.entity.UserInfo;
import com.obletro.stb.entity.result.HeartBeatRes;
import com.obletro.stb.server.AppServer;

import de.greenrobot.event.EventBus;

/**
 * 描述：心跳服务
 * While a user is logged in, tells the server every 10 s that the app is online and on which
 * screen. The answer may carry a payment request (broadcast as "tag_pay") and a tour-guide
 * invitation or its reply (broadcast as "tag_guide_order_invite"); ui.BaseActivity shows them.
 * As the app's base service it reports a locale change while it runs.
 */
public class HeartBeatService extends S2BBaseService {

    private static final long INTERVAL = 10 * 1000;

    private Handler handler = new Handler();

    private Runnable heartBeat = new Runnable() {
        @Override
        public void run() {
            sendHeartBeat();
            handler.postDelayed(this, INTERVAL);
        }
    };

    private AppServer appServer;

    @Override
    public void onCreate() {
        super.onCreate();
        appServer = new AppServer(this, ((MyApplication) getApplication()).getRequestQueue());
        EventBus.getDefault().register(this);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // loads the user whose language a locale change reports
        super.onStartCommand(intent, flags, startId);
        // started again on every login: restart the beat rather than run two
        handler.removeCallbacks(heartBeat);
        handler.post(heartBeat);
        return START_STICKY;
    }

    @Override
    public void onDestroy() {
        handler.removeCallbacks(heartBeat);
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    private void sendHeartBeat() {
        UserInfo userInfo = UserInfoManager.getUserInfo();
        if (userInfo == null || !userInfo.isLogin()) {
            return;
        }
        appServer.heartBeat(userInfo.getUid(), userInfo.getToken(), userInfo.getRole());
    }

    /**
     * The heartbeat's answer; ui.BaseActivity handles its errors (a refused token logs out).
     */
    public void onEventMainThread(HttpResultMessage<?> message) {
        if (message.getFlag() != 0 || !"User/heartbeat".equals(message.getRequestType())) {
            return;
        }
        HeartBeatRes result = (HeartBeatRes) message.getT();
        if (result == null || result.data == null) {
            return;
        }
        // 订单付款收取
        if (result.data.launchPay != null) {
            Intent intent = new Intent("tag_pay");
            intent.putExtra("tag", result.data.launchPay);
            sendBroadcast(intent);
        }
        // 导游订单邀请
        if (result.data.tourOrder != null) {
            Intent intent = new Intent("tag_guide_order_invite");
            intent.putExtra("tag", result.data.tourOrder);
            sendBroadcast(intent);
        }
    }
}
