package com.obletro.stb.manager;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import com.obletro.stb.R;
import com.obletro.stb.entity.RechargeInfo;
import com.obletro.stb.utils.ToastHelper;

/**
 * 描述：PayPal支付管理类
 * PayPal is a payment service that is not rebuilt: its payment screen is never opened, so every
 * payment ends as cancelled and the order stays unpaid.
 */
public class PaypalManager {

    private static final String STATUS_CANCELED = "canceled";

    public PaypalManager(Activity activity) {
    }

    /**
     * 支付, result on the main thread.
     */
    public void payByBackground(RechargeInfo info, final PaypalCallBack callBack) {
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
     * Result of the PayPal payment screen, which is never started here, so there is nothing to
     * read.
     */
    public void onResult(int requestCode, int resultCode, Intent data) {
    }

    /**
     * Stops the PayPal service; none is started.
     */
    public void stopPayPalService() {
    }

    public interface PaypalCallBack {
        public void onSuccess(String resultStatus);

        public void onLoading(String resultStatus);

        public void onFail(String resultStatus);
    }
}
