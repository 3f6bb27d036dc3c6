package com.obletro.stb.manager;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.obletro.stb.R;
import com.obletro.stb.entity.RechargeInfo;
import com.obletro.stb.utils.ToastHelper;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

/**
 * 描述：支付宝支付管理类
 * Alipay is a payment service that is not rebuilt: no Alipay client takes the order, so every
 * payment ends as cancelled by the user and the order stays unpaid, unless a test has set the
 * user to pay (setPaid): then Alipay's server confirms the trade to the backend, as its payment
 * notice would, and the payment succeeds once the backend has taken it.
 */
public class AlipayManager {

    /** 支付宝结果码：用户取消 */
    private static final String STATUS_CANCELED = "6001";
    private static final String STATUS_SUCCESS = "9000";
    private static final String STATUS_FAILED = "4000";

    /** The backend's address for the payment notices of the billing services. */
    private static final String NOTIFY_URL = "http://api.example/V1.0/pay/payNotify";

    private static boolean paid;

    /** Test hook: whether the user pays the orders Alipay is given (false, the default: he cancels). */
    public static void setPaid(boolean pays) {
        paid = pays;
    }

    public AlipayManager(Activity activity) {
    }

    /**
     * 支付, result on the main thread like the Alipay client's answer.
     */
    public void pay(final RechargeInfo info, final PayCallBack callBack) {
        if (!paid) {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    ToastHelper.showMessage(R.string.pay_canceled);
                    if (callBack != null) {
                        callBack.onFail(STATUS_CANCELED);
                    }
                }
            });
            return;
        }
        new Thread() {
            @Override
            public void run() {
                final boolean confirmed = confirm(info.getOut_trade_no());
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        ToastHelper.showMessage(confirmed ? R.string.pay_success : R.string.pay_failed);
                        if (callBack != null) {
                            if (confirmed) {
                                callBack.onSuccess(STATUS_SUCCESS);
                            } else {
                                callBack.onFail(STATUS_FAILED);
                            }
                        }
                    }
                });
            }
        }.start();
    }

    /** Alipay's server's payment notice of the trade to the backend; true when the backend takes it. */
    private static boolean confirm(String tradeNo) {
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(NOTIFY_URL).openConnection();
            connection.setDoOutput(true);
            OutputStream out = connection.getOutputStream();
            out.write(("out_trade_no=" + URLEncoder.encode(String.valueOf(tradeNo), "UTF-8")).getBytes("UTF-8"));
            out.close();
            InputStream in = connection.getInputStream();
            ByteArrayOutputStream answer = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            for (int n; (n = in.read(buffer)) != -1; ) {
                answer.write(buffer, 0, n);
            }
            in.close();
            return "0".equals(new JSONObject(answer.toString("UTF-8")).optString("msg"));
        } catch (Exception e) {
            return false;
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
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
