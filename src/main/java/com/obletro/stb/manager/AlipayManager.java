package com.obletro.stb.manager;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.obletro.stb.R;
import com.obletro.stb.entity.RechargeInfo;
import com.obletro.stb.utils.ToastHelper;

/**
 * 描述：支付宝支付管理类
 * Alipay is a payment service that is not rebuilt: no Alipay client takes the order, so every
 * payment ends as cancelled by the user and the order stays unpaid.
 */
public class AlipayManager {

    /** 支付宝结果码：用户取消 */
    private static final String STATUS_CANCELED = "6001";

    public AlipayManager(Activity activity) {
    }

    /**
     * 支付, result on the main thread like the Alipay client's answer.
     */
    public void pay(RechargeInfo info, final PayCallBack callBack) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                ToastHelper.showMessage(R.string.pay_canceled);
                if (callBack != null) {
                    callBack.onFail(STATUS_CANCELED);
                }
            }
        });
    }

    /**
     * resultStatus is Alipay's result code.
     */
    public interface PayCallBack {
        public void onSuccess(String resultStatus);

        /** 支付结果确认中 */
        public void onLoading(String resultStatus);

        public void onFail(String resultStatus);
    }
}
