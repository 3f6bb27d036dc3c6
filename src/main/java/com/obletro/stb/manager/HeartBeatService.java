package com.obletro.stb.manager;

import android.app.Service;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;

import com.renmenex.ycommon.utils.CommonsUtil;
import com.obletro.stb.entity.UserInfo;
import com.obletro.stb.entity.result.HeartBeatRes;
import com.obletro.stb.utils.ApiRequest;
import com.obletro.stb.utils.RequestParams;

/**
 * 描述：心跳服务
 * While a user is logged in, tells the server every 10 s that the app is online and on which
 * screen. The answer may carry a payment request (broadcast as "tag_pay") and a tour-guide
 * invitation or its reply (broadcast as "tag_guide_order_invite"); ui.BaseActivity shows them.
 */
public class HeartBeatService extends Service {

    private static final long INTERVAL = 10 * 1000;

    private Handler handler = new Handler();

    private Runnable heartBeat = new Runnable() {
        @Override
        public void run() {
            sendHeartBeat();
            handler.postDelayed(this, INTERVAL);
        }
    };

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // started again on every login: restart the beat rather than run two
        handler.removeCallbacks(heartBeat);
        handler.post(heartBeat);
        return START_STICKY;
    }

    @Override
    public void onDestroy() {
        handler.removeCallbacks(heartBeat);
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
        RequestParams p = ApiRequest.getBaseRequestParams();
        p.put("role", userInfo.getRole());
        p.put("page", CommonsUtil.getCurrentActvity(this));
        ApiRequest.get().sendRequest("User/heartbeat", p, HeartBeatRes.class, new ApiRequest.ApiResult<HeartBeatRes>() {
            @Override
            public void onResult(HeartBeatRes result) {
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
        });
    }
}
