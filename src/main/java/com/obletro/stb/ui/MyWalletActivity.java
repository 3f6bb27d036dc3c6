/*
 * Shows the signed-in user's wallet amounts and routes to the recharge, withdraw, detail and rule
 * pages. The account balance is requested through AccountMoneyServer on every onResume. A result
 * of request type "pay/getAccount" is stored, pushed to AccountManager and the saved user, and
 * redrawn. Until an account is held, every amount shows "0.00" and the recharge and withdraw
 * buttons do nothing. After that, both buttons require a bound phone and otherwise open the
 * phone-binding screen.
 */
package com.obletro.stb.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.renmenex.ycommon.net.entity.HttpResultMessage;
import com.obletro.stb.R;
import com.obletro.stb.entity.AccountInfo;
import com.obletro.stb.entity.UserInfo;
import com.obletro.stb.entity.result.AccountRes;
import com.obletro.stb.manager.AccountManager;
import com.obletro.stb.server.AccountMoneyServer;
import com.obletro.stb.utils.S2BUtils;
import com.obletro.stb.view.HeadNavigation;

public class MyWalletActivity<T> extends BaseActivity<T> {

    private HeadNavigation head;
    private TextView availableCash;//可提现金额
    private TextView balance;//账户余额
    private TextView totalIncome;
    private TextView totalCost;
    private TextView totalWithdraw;
    private RelativeLayout incomeDetail;//收入统计
    private RelativeLayout withdrawDetail;//提现统计
    private UserInfo userInfo;

    private TextView recharge;//充值
    private TextView withdraw;//提现

    /**
     * Request codes passed to startActivityForResult for the recharge, withdraw and phone-binding
     * screens.
     */
    public final int RECHANGRE_CODE = 11;//充值code
    public final int WITHDRAW_CODE = 12;//提现code
    public final int BIND_PHONE_CODE=13;//绑定手机的code;


    /**
     * Last account received. It is null until a response carries data, and while null the recharge
     * and withdraw buttons ignore taps.
     */
    private AccountInfo accountInfo;
    private AccountMoneyServer moneyServer;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_wallet);
        // initData runs first so that moneyServer exists before onResume requests the balance.
        // initView must precede initEvent, because the listeners attach to the views it looks up.
        initData();
        initView();
        initEvent();
    }

    private void initEvent() {
        head.getBackImg().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MyWalletActivity.this.finish();
            }
        });
        //角色详情html
        head.getRightLayout().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(MyWalletActivity.this, NormalWebViewActivity.class);
                intent.putExtra("tag", getString(R.string.role_detail));
                // The "lang" extra carries one of two fixed codes, chosen by whether the current
                // configuration is Chinese.
                if (S2BUtils.isChinese(getResources().getConfiguration())){
                    intent.putExtra("lang","18");
                }else{
                    intent.putExtra("lang","22");
                }
                intent.putExtra("url", "http://api.example/V1.0/Archives/moneyRule");
                startActivity(intent);

            }
        });
        //查看收入统计
        incomeDetail.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(MyWalletActivity.this, MoneyDetailActivity.class);
                intent.putExtra("tag", getString(R.string.my_wallet_income_detail));
                startActivity(intent);
            }
        });
        //查看提现统计
        withdrawDetail.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(MyWalletActivity.this, MoneyDetailActivity.class);
                intent.putExtra("tag", getString(R.string.my_wallet_withdraw_detail));
                startActivity(intent);
            }
        });
        //充值按钮
        recharge.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Taps before the account has loaded are ignored. A user without a bound phone is
                // sent to BindPhoneActivity instead of recharging.
                if(accountInfo != null){
                    boolean isBindPhone = accountInfo.isBindPhone();
                    if (isBindPhone) {
                        Intent intent = new Intent(MyWalletActivity.this, RechargeActivity.class);
                        // RechargeActivity receives the whole account object under the "tag"
                        // extra.
                        intent.putExtra("tag", accountInfo);
                        startActivityForResult(intent, RECHANGRE_CODE);
                    } else {//第一次绑定手机号码
                        startActivityForResult(new Intent(MyWalletActivity.this, BindPhoneActivity.class), BIND_PHONE_CODE);
                    }
                }
            }
        });
        //提现按钮
        withdraw.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Same gate as recharge: no account means no action, and an unbound phone leads to
                // BindPhoneActivity.
                if(accountInfo != null){
                    boolean isBindPhone = accountInfo.isBindPhone();
                    if (isBindPhone) {
                        startActivityForResult(new Intent(MyWalletActivity.this, WithdrawActivity.class), WITHDRAW_CODE);
                    } else {//第一次绑定手机号码
                        startActivityForResult(new Intent(MyWalletActivity.this, BindPhoneActivity.class), BIND_PHONE_CODE);
                    }
                }
            }
        });

    }

    @Override
    protected void initData() {
        // Builds the server with this activity and the base request queue. onResume depends on it
        // existing.
        moneyServer = new AccountMoneyServer(this, requestQueue);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The user is re-read on each resume, so the request uses the current uid and token. The
        // figures also refresh after returning from recharge or withdraw.
        userInfo = getUserInfo();
        if (userInfo != null) {
            moneyServer.getAccountBalance(userInfo.getUid(), userInfo.getToken());
        }

    }

    @Override
    protected void initView() {
        head = (HeadNavigation) findViewById(R.id.head_my_wallet);
        head.getCenterText().setText(getString(R.string.menu_my_wallet));
        head.getCenterText().setTextColor(getResources().getColor(R.color.black_lite));
        head.setBackground(R.color.white);
        head.getRightText().setText(R.string.role_detail);
        head.getRightText().setTextColor(getResources().getColor(R.color.orange));
        head.getBackImg().setImageResource(R.drawable.back_white);

        totalIncome = (TextView) findViewById(R.id.tv_my_wallet_total_incom);
        availableCash = (TextView) findViewById(R.id.tv_my_wallet_available_cash);

        balance = (TextView) findViewById(R.id.tv_wallet_balance);
        totalCost = (TextView) findViewById(R.id.tv_wallet_total_cost);
        totalWithdraw = (TextView) findViewById(R.id.tv_wallet_total_withdraw);

        incomeDetail = (RelativeLayout) findViewById(R.id.rl_my_wallet_income_detail);
        withdrawDetail = (RelativeLayout) findViewById(R.id.rl_my_wallet_withdraw_detail);

        recharge = (TextView) findViewById(R.id.tv_my_wallet_recharge);
        withdraw = (TextView) findViewById(R.id.tv_my_wallet_withdraw);

        // Fills the amounts right away: "0.00" placeholders, or the held account if one already
        // exists.
        updateView();

    }

    private void updateView() {
        // Writes all five amounts from the account, or "0.00" into each when none is held.
        if (accountInfo != null) {
            bindMoneyText(totalIncome, accountInfo.getTotalGet());
            bindMoneyText(availableCash, accountInfo.getWithdraw());

            bindMoneyText(balance, accountInfo.getTotalMoney());
            bindMoneyText(totalCost, accountInfo.getTotalLose());
            bindMoneyText(totalWithdraw, accountInfo.getTotalWithdraw());
        } else {
            bindMoneyText(totalIncome, "0.00");
            bindMoneyText(availableCash, "0.00");

            bindMoneyText(balance, "0.00");
            bindMoneyText(totalCost, "0.00");
            bindMoneyText(totalWithdraw, "0.00");
        }
    }

    @Override
    protected void getHttpRequestRes(HttpResultMessage<T> message) {
        // Only responses of type "pay/getAccount" are handled; any other type is ignored.
        if ("pay/getAccount".equals(message.getRequestType())) {
            AccountRes res = (AccountRes) message.getT();
            accountInfo = res.getData();
            // Only a non-null account is pushed to AccountManager and saved into the user.
            // updateView runs either way, so a response without data leaves the placeholders
            // shown.
            if (accountInfo != null) {
                AccountManager.get().updateAccount(accountInfo);
                //alipay 提现信息在user 中；每次拿到用户信息都保存；
                userInfo.setAlipay(accountInfo.getAlipay());
                saveUserInfo(userInfo);

            }
            updateView();

        }

    }

    @Override
    protected void getHttpRequestError(HttpResultMessage<T> message) {

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }
}
