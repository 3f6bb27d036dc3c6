package com.obletro.stb.server;

import android.content.Context;

import com.android.volley.RequestQueue;
import com.renmenex.ycommon.db.DbHelper;
import com.renmenex.ycommon.exception.DbException;
import com.renmenex.ycommon.server.BaseServer;
import com.obletro.stb.Constant;
import com.obletro.stb.entity.LanguageInfo;
import com.obletro.stb.entity.OrderInfo;
import com.obletro.stb.entity.OrderItemInfo;
import com.obletro.stb.entity.param.OrderParams;
import com.obletro.stb.entity.param.PayOfflineParams;
import com.obletro.stb.entity.param.ReleaseOrderParam;
import com.obletro.stb.entity.param.TransInfoParams;
import com.obletro.stb.entity.param.UserOrderParam;
import com.obletro.stb.entity.result.CheckInOrderRes;
import com.obletro.stb.entity.result.CommonResultRes;
import com.obletro.stb.entity.result.FinishCallingRes;
import com.obletro.stb.entity.result.OrderRelaseRes;
import com.obletro.stb.entity.result.RechargeRes;
import com.obletro.stb.entity.result.TransInfoRes;
import com.obletro.stb.entity.result.UserOrderRes;
import com.obletro.stb.manager.SystemConfigManager;

import java.util.List;

public class OrderServer extends BaseServer {

    private Context context;

    private RequestQueue requestQueue;

    public OrderServer(Context context, RequestQueue requestQueue) {
        this.requestQueue = requestQueue;
        this.context = context;
    }

    /**
     * 普通发布单
     *
     * @param url
     * @param params
     */
    public void releaseOrder(String url, ReleaseOrderParam params) {
        sendStringRequest(context, url, requestQueue, params, OrderRelaseRes.class);
    }

    /**
     * 发布语音单
     *
     * @param url
     * @param params
     */
    public void releaseChatOrder(String url, ReleaseOrderParam params) {
        sendStringRequest(context, url, requestQueue, params, OrderRelaseRes.class);
    }

    /**
     * 发布线下单
     *
     * @param url
     * @param params
     */
    public void releaseOfflineOrder(String url, ReleaseOrderParam params) {
        sendStringRequest(context, url, requestQueue, params, OrderRelaseRes.class);
    }

    /**
     * 查询单
     *
     * @param params
     */
    public void getOrders(String url, UserOrderParam params) {
        sendStringRequest(context, url, requestQueue, params, UserOrderRes.class);
    }

    /**
     * 取消单
     *
     * @param url
     * @param uid
     * @param token
     * @param params
     */
    public void cancelOrder(String url, String uid, String token, OrderParams params) {
        params.setUid(uid);
        params.setToken(token);
        sendStringRequest(context, url, requestQueue, params, CommonResultRes.class);
        Constant.userCanceledOrderId = params.getOrderId();
    }

    /**
     * 结束通话
     *
     * @param url
     * @param params
     */
    public void stopCalling(String url, OrderParams params) {
        sendStringRequest(context, url, requestQueue, params, FinishCallingRes.class);
    }

    /**
     * 开始QAV通话
     *
     * @param url
     * @param params
     */
    public void startQAVCalling(String url, OrderParams params) {
        sendStringRequest(context, url, requestQueue, params, CommonResultRes.class);
    }

    /**
     * 验证签到码
     *
     * @param params
     */
    public void checkInOrder(String url, OrderParams params) {
        sendStringRequest(context, url, requestQueue, params, CheckInOrderRes.class);
    }

    /**
     * 签到成功
     *
     * @param url
     * @param params
     */
    public void checkInOrderSuccess(String url, OrderParams params) {
        sendStringRequest(context, url, requestQueue, params, CommonResultRes.class);
    }

    /**
     * 获取Trans信息
     *
     * @param url
     * @param params
     */
    public void getTransInfo(String url, TransInfoParams params) {
        sendStringRequest(context, url, requestQueue, params, TransInfoRes.class);
    }

    /**
     * 余额支付陪同订单: pays the order from the balance (Pay/payOffline).
     */
    public void payOffline(PayOfflineParams params) {
        sendStringRequest(context, "Pay/payOffline", requestQueue, params, RechargeRes.class);
    }

    /**
     * 语言中文名: the Chinese name of the language of this id, "" when unknown. The languages come
     * from the system config; dbHelper is not read.
     */
    public String getLangNameById(String languageId, DbHelper dbHelper) {
        LanguageInfo language = SystemConfigManager.get().getLanguageById(languageId);
        return language != null ? language.language_name_cn : "";
    }

    /** Saves an order the user published (older screens keep them on the device). */
    public void saveOrder2DB(String uid, OrderInfo orderInfo, DbHelper dbHelper) {
        orderInfo.setUser_id(uid);
        try {
            dbHelper.saveOrUpdate(orderInfo);
        } catch (DbException e) {
            e.printStackTrace();
        }
    }

    /** 对翻语种: the two languages' names, e.g. "English-Chinese". */
    public String getFTLangNameById(String fromLang, String toLang, DbHelper dbHelper) {
        return SystemConfigManager.get().getLanguageName(fromLang) + "-" + SystemConfigManager.get().getLanguageName(toLang);
    }

    /** Saves the rows of the user's order list on the device. */
    public void saveOrders2DB(String uid, List<OrderItemInfo> orders, DbHelper dbHelper) {
        try {
            dbHelper.saveOrUpdateAll(orders);
        } catch (DbException e) {
            e.printStackTrace();
        }
    }

    /** Saves the orders a translator may take on the device, one row per order id. */
    public void saveCheckOrders2DB(String uid, List<OrderInfo> orders, DbHelper dbHelper) {
        try {
            dbHelper.saveOrUpdateAll(orders);
        } catch (DbException e) {
            e.printStackTrace();
        }
    }
}
