/*
 * Starts a WeChat Pay payment from server-supplied recharge data and turns the result, which
 * arrives as a WXMessageEvent on the EventBus, into a toast and a callback. The constructor
 * registers the WeChat app and subscribes this object to the default EventBus. pay stores the
 * callback and trade number, which onEventMainThread later reads.
 */
package com.obletro.stb.manager;

import android.content.Context;

import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.obletro.stb.R;
import com.obletro.stb.entity.RechargeInfo;
import com.obletro.stb.utils.Logg;
import com.obletro.stb.utils.ToastHelper;
import com.obletro.stb.wxapi.WXMessageEvent;

import de.greenrobot.event.EventBus;

/**
 * 描述：微信支付管理类
 */
public class WeChatPayManager {

    private IWXAPI msgApi;
    /**
     * Set by pay and read when the result event arrives; a second pay before the first result
     * replaces it.
     */
    private String tradeNo;//交易订单号

    public WeChatPayManager(Context mContext) {
        msgApi = WXAPIFactory.createWXAPI(mContext, null);
        //注册微信支付
        msgApi.registerApp("YOUR_WECHAT_APP_ID");

        //注册eventbus,用以获取回调结果
        EventBus.getDefault().register(this);
    }

    /**
     * 获取微信支付数据
     *
     * @param entity
     */
    public void pay(RechargeInfo entity, WechatPayCallBack callBack) {
        // Replaces any earlier callback, so only the latest pay is told about the next result.
        this.callBack = callBack;

        PayReq req = new PayReq();

        //微信商家开号的appId
        req.appId = entity.getAppid();
        req.nonceStr = entity.getNoncestr();//随机字符串
        req.packageValue = entity.getPackageValue();//流程所需的包值
        //微信商家开号的Id
        req.partnerId = entity.getPartnerid();
        //预支付编号
        req.prepayId = entity.getPrepayid();
        req.timeStamp = entity.getTimestamp();//时间戳
        req.sign = entity.getSign();

        //记录交易编号
        tradeNo = entity.getOut_trade_no();

        //将应用的appId注册到微信
        msgApi.registerApp(entity.getAppid());
        //调用微信支付api
        msgApi.sendReq(req);
    }

    /**
     * Null until pay runs; results that arrive before then only show a toast.
     */
    private WechatPayCallBack callBack;

    /**
     * EventBus calls methods named onEventMainThread on the main thread, and every registered
     * instance receives each event. The status is mapped as 0 for success and -2 for cancel, with
     * all other values counted as failure; for example, -1 shows the failure toast and calls
     * onFail(-1).
     */
    public void onEventMainThread(WXMessageEvent msg) {
        int status = msg.getWxStatus();
        Logg.e("微信支付结果: " + status);
        if (status == 0) {// 支付成功
            ToastHelper.showMessage(R.string.pay_success);
        } else if (status == -2) {// 取消支付
            ToastHelper.showMessage(R.string.pay_canceled);
        } else {// 支付失败
            ToastHelper.showMessage(R.string.pay_failed);
        }
        // The toast above is shown whether or not a callback is set; only successes also pass the
        // trade number.
        if (callBack != null) {
            if (status == 0) {
                callBack.onSuccess(status, tradeNo);
            } else {
                callBack.onFail(status);
            }
        }
    }


    public static interface WechatPayCallBack {
        public void onSuccess(int wxStatus, String tradeNo);

        public void onFail(int wxStatus);
    }

}
