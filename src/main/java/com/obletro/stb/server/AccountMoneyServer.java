/*
 * Builds parameter objects for the account's money endpoints and hands each to the inherited
 * sendStringRequest, together with an endpoint path, the shared request queue and the result class
 * to parse into. The endpoints are the recharge log, the withdrawal log, the balance, withdrawal
 * applications and recharges. None of the request methods return anything, so any response has to
 * come back through BaseServer's handling of the result class. The one local step,
 * saveAccountInfo, writes an AccountInfo through the DbHelper the caller passes in.
 */
package com.obletro.stb.server;

import android.content.Context;

import com.android.volley.RequestQueue;
import com.renmenex.ycommon.db.DbHelper;
import com.renmenex.ycommon.entity.BaseParams;
import com.renmenex.ycommon.exception.DbException;
import com.renmenex.ycommon.server.BaseServer;
import com.obletro.stb.entity.AccountInfo;
import com.obletro.stb.entity.param.MoneyDetailParams;
import com.obletro.stb.entity.param.RechargeParams;
import com.obletro.stb.entity.param.WithdrawsParams;
import com.obletro.stb.entity.result.AccountDetailRes;
import com.obletro.stb.entity.result.AccountRes;
import com.obletro.stb.entity.result.CommonResultRes;
import com.obletro.stb.entity.result.RechargeRes;

public class AccountMoneyServer extends BaseServer {

    /**
     * The context and queue are fixed at construction and reused by every request method.
     */
    private Context context;

    private RequestQueue requestQueue;

    public AccountMoneyServer(Context context, RequestQueue requestQueue) {
        this.requestQueue = requestQueue;
        this.context = context;
    }

    /**
     * 查询账户充值流水
     *
     * @param uid
     * @param token
     * @param currentPage
     */
    public void getCashDetail(String uid, String token, String currentPage) {
        // The recharge log and the withdrawal log both use MoneyDetailParams and AccountDetailRes
        // and differ only in the endpoint path, so a paging change applies to both.
        MoneyDetailParams params = new MoneyDetailParams();
        params.setUid(uid);
        params.setToken(token);
        params.setCurrentPage(currentPage);
        sendStringRequest(context, "pay/getCashLog", requestQueue, params, AccountDetailRes.class);
    }

    /**
     * 查询账户提现流水
     *
     * @param uid
     * @param token
     * @param currentPage
     */
    public void getWithdrawsDetail(String uid, String token, String currentPage) {
        MoneyDetailParams params = new MoneyDetailParams();
        params.setUid(uid);
        params.setToken(token);
        params.setCurrentPage(currentPage);
        sendStringRequest(context, "pay/getWithdrawsLog", requestQueue, params, AccountDetailRes.class);
    }

    /**
     * 查询账户余额
     *
     * @param uid
     * @param token
     */
    public void getAccountBalance(String uid, String token) {
        // The balance query needs only uid and token, so the plain BaseParams is enough.
        BaseParams params = new BaseParams();
        params.setUid(uid);
        params.setToken(token);
        sendStringRequest(context, "pay/getAccount", requestQueue, params, AccountRes.class);
    }

    /**
     * 申请提现
     *
     * @param uid
     * @param token
     * @param money
     * @param verif
     * @param type
     */
    public void applyWithdraws(String uid, String token, String money, String verif, String type) {
        // money, verif and type are forwarded as given strings, with no checks here.
        WithdrawsParams params = new WithdrawsParams();
        params.setUid(uid);
        params.setToken(token);
        params.setMoney(money);
        params.setVerif(verif);
        params.setType(type);
        sendStringRequest(context, "pay/applyWithdraws", requestQueue, params, CommonResultRes.class);
    }

    /**
     * 账户充值
     *
     * @param uid
     * @param token
     * @param money
     * @param type
     */
    public void rechargeAccount(String uid, String token, String money, String type) {
        RechargeParams params = new RechargeParams();
        params.setUid(uid);
        params.setToken(token);
        params.setMoney(money);
        params.setType(type);
        sendStringRequest(context, "pay/rechargeAccount", requestQueue, params, RechargeRes.class);
    }

    /** Keeps the account (balance) on the device. */
    public void saveAccountInfo(AccountInfo accountInfo, DbHelper dbHelper) {
        try {
            // A DbException is only printed, so the caller is not told when the write fails.
            dbHelper.saveOrUpdate(accountInfo);
        } catch (DbException e) {
            e.printStackTrace();
        }
    }
}
