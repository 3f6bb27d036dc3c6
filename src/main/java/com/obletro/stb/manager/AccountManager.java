package com.obletro.stb.manager;

import android.text.TextUtils;

import com.renmenex.ycommon.exception.DbException;
import com.obletro.stb.MyApplication;
import com.obletro.stb.entity.AccountInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * 描述：账户信息管理类
 * The account (balance, exchange rate, coupons...) as pay/getAccount last returned it. Like the
 * user info it is kept in the database, so logging out, which drops the table, forgets it.
 */
public class AccountManager {

    private static AccountManager instance;

    /**
     * One lock covers reading and saving, so a reader never sees the table between deleteAll and
     * save.
     */
    private static Object mutex = new Object();

    private AccountManager() {
    }

    public synchronized static AccountManager get() {
        if (instance == null) {
            instance = new AccountManager();
        }
        return instance;
    }

    /**
     * 获取账户信息, or null when none is stored.
     */
    public AccountInfo getAccountInfo() {
        if (MyApplication.getInstance().dbHelper != null) {
            synchronized (mutex) {
                List<AccountInfo> findAll = new ArrayList<>();
                try {
                    findAll = MyApplication.getInstance().dbHelper.findAll(AccountInfo.class);
                } catch (DbException e) {
                    e.printStackTrace();
                }
                if (findAll != null && findAll.size() > 0) {
                    return findAll.get(0);
                }
            }
        }
        return null;
    }

    /**
     * 保存账户信息
     *
     * @param accountInfo
     */
    public void updateAccount(AccountInfo accountInfo) {
        if (accountInfo == null) {
            return;
        }
        try {
            synchronized (mutex) {
                // 只保存一个账户信息
                MyApplication.getInstance().dbHelper.deleteAll(AccountInfo.class);
                MyApplication.getInstance().dbHelper.save(accountInfo);
            }
        } catch (DbException e) {
            e.printStackTrace();
        }
    }

    /**
     * 汇率 (yuan per dollar): the account's, or the system config's until the account is loaded.
     */
    public String getRote() {
        AccountInfo info = getAccountInfo();
        if (info != null && !TextUtils.isEmpty(info.getRate())) {
            return info.getRate();
        }
        return String.valueOf(SystemConfigManager.ROTE);
    }

    /**
     * 账户余额, "0" until the account is loaded.
     */
    public String getTotalMoney() {
        AccountInfo info = getAccountInfo();
        if (info != null && !TextUtils.isEmpty(info.getTotalMoney())) {
            return info.getTotalMoney();
        }
        return "0";
    }
}
