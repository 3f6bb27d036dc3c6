/*
 * Takes a recharge amount and one of three payment methods, asks the server to create a recharge,
 * then hands the returned RechargeInfo to the matching payment manager. The method is chosen
 * through checkboxes in three tappable rows, whose state drives the icons, the button label and,
 * for PayPal, a dollar amount converted with the account rate. Account info comes first from the
 * "tag" intent extra and is replaced by the account reply fetched on every onResume. The type
 * picked at submit is kept in a field and read when the recharge reply arrives. A successful
 * payment sets RESULT_OK and closes the screen.
 */
package com.obletro.stb.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.renmenex.ycommon.net.entity.HttpResultMessage;
import com.obletro.stb.R;
import com.obletro.stb.entity.AccountInfo;
import com.obletro.stb.entity.RechargeInfo;
import com.obletro.stb.entity.UserInfo;
import com.obletro.stb.entity.result.AccountRes;
import com.obletro.stb.entity.result.RechargeRes;
import com.obletro.stb.manager.AccountManager;
import com.obletro.stb.manager.AlipayManager;
import com.obletro.stb.manager.PaypalManager;
import com.obletro.stb.manager.WeChatPayManager;
import com.obletro.stb.server.AccountMoneyServer;
import com.obletro.stb.utils.S2BUtils;
import com.obletro.stb.utils.ToastHelper;
import com.obletro.stb.view.HeadNavigation;

import java.text.DecimalFormat;

public class RechargeActivity<T> extends BaseActivity<T> {
    
    private HeadNavigation head;
    private EditText etMoney;
    private RelativeLayout alipay, paypal,wechat;
    private ImageView ivAlipay, ivPaypal,ivWechat;
    private TextView recharge,tvPaypalRole;
    
    private CheckBox cbAlipay, cbPaypal,cbWechat;
    
    private UserInfo userInfo;
    private AccountMoneyServer moneyServer;
    /**
     * Supplies the bind-phone flag and the conversion rate; stays null if the intent extra is
     * absent and no account reply has arrived.
     */
    private AccountInfo accountInfo;
    /**
     * Set on submit before the recharge request and read again in getHttpRequestRes to pick the
     * payment manager for the reply.
     */
    private String type;
    private Intent intent;
    private AlipayManager alipayManager;
    private PaypalManager paypalManager;
    private WeChatPayManager weChatPayManager;
    
    private DecimalFormat decimalFormat;
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_recharge);
        // initData must run before initView, because initView reads accountInfo to fill in the
        // PayPal rate text.
        initData();
        initView();
        initEvent();
    }
    
    private void initEvent() {
        head.getBackImg().setOnClickListener(new View.OnClickListener() {
            
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        recharge.setOnClickListener(new View.OnClickListener() {
            
            @Override
            public void onClick(View v) {
                String money = etMoney.getText().toString();
                // An empty amount stops here with a toast and no request.
                if (TextUtils.isEmpty(money)) {
                    ToastHelper.showMessage(R.string.input_rechangre_money);
                    return;
                }
                // Without a bound phone the user is sent to bind one and no request is made; when
                // accountInfo is null this check is skipped.
                if (accountInfo != null && !accountInfo.isBindPhone()) {
                    startActivity(new Intent(RechargeActivity.this, BindPhoneActivity.class));
                    return;
                }
                // Nothing is sent if the user is missing or not logged in.
                if (userInfo != null && userInfo.isLogin()) {
                    // "1" Alipay, "2" WeChat Pay, "3" PayPal
                    type = "2";
                    
                    
                    // Boxes are checked in the order PayPal, WeChat, Alipay; the row listeners
                    // keep at most one checked. If none is checked, type keeps the default "2" and
                    // the WeChat install check is not run.
                    if (cbPaypal.isChecked()) {
                        type = "3";
                    } 
                    else if(cbWechat.isChecked())
                    {
                        type = "2";
                        // A missing WeChat app stops the submit before any server request.
                        if (!S2BUtils.isWechatInstall(getApplicationContext())) {
                            ToastHelper.showMessageLong(R.string.wechat_not_install);
                            return;
                        }
                        
                    }
                    else if (cbAlipay.isChecked()) {
                        type = "1";
                    }
                    // The reply to this request comes back to getHttpRequestRes under
                    // "pay/rechargeAccount".
                    moneyServer.rechargeAccount(userInfo.getUid(), userInfo.getToken(), money, type);

                }
            }
        });
        alipay.setOnClickListener(new View.OnClickListener() {
            
            @Override
            public void onClick(View v) {
                // Each row clears the other two boxes and toggles its own, so at most one is
                // checked and a second tap on the same row leaves none checked.
                cbPaypal.setChecked(false);
                cbWechat.setChecked(false);
                cbAlipay.setChecked(!cbAlipay.isChecked());
                recharge.setText(getString(R.string.my_wallet_recharge));
                updateView();
                
            }
        });
        paypal.setOnClickListener(new View.OnClickListener() {
            
            @Override
            public void onClick(View v) {
                cbPaypal.setChecked(!cbPaypal.isChecked());
                cbAlipay.setChecked(false);
                cbWechat.setChecked(false);
                updateView();
                // Must come after updateView, which resets the label to plain text; this then
                // appends the dollar amount for the text already typed.
                updateDollar(etMoney.getText().toString());
            }
        });
        wechat.setOnClickListener(new View.OnClickListener() {
            
            @Override
            public void onClick(View v) {
                cbPaypal.setChecked(false);
                cbAlipay.setChecked(false);
                cbWechat.setChecked(!cbWechat.isChecked());
                recharge.setText(getString(R.string.my_wallet_recharge));
                updateView();
            }
        });
        etMoney.addTextChangedListener(new TextWatcher() {
            
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Only in PayPal mode does each edit recompute the dollar amount in the button
                // label.
                if (cbPaypal.isChecked()) {   
                    updateDollar(""+s);
                }
            }
            
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                
            }
            
            @Override
            public void afterTextChanged(Editable s) {
                
            }
        });
    }

    @Override
    protected void initData() {
        userInfo = getUserInfo();
        // The pattern always gives two decimals, e.g. 3 becomes "3.00".
        decimalFormat = new DecimalFormat("0.00");
        moneyServer = new AccountMoneyServer(this, requestQueue);
        alipayManager = new AlipayManager(this);
        paypalManager = new PaypalManager(this);
        weChatPayManager = new WeChatPayManager(this);
        intent = getIntent();
        if (intent != null) {
            // The "tag" extra is read as a serializable AccountInfo; accountInfo stays null if it
            // is absent.
            accountInfo = (AccountInfo) intent.getSerializableExtra("tag");
        }
        // A second AccountMoneyServer, used in this class only by onResume for the account lookup.
        ams = new AccountMoneyServer(this, requestQueue);
    }
     AccountMoneyServer ams;
    @Override
    protected void onResume() {
        super.onResume();
        // User info is read again on each resume; the account fetch then replaces accountInfo when
        // its "pay/getAccount" reply arrives.
        userInfo = getUserInfo();
        if (userInfo != null) {
            ams.getAccountBalance(userInfo.getUid(), userInfo.getToken());
        }
    }
    /**
     * Converts the typed amount by dividing by the account rate and shows it with two decimals.
     * For example, "100" at rate "6.5" gives 15.3846…, shown as "15.38". Empty text or missing
     * account info shows "0.00". Text that Double.valueOf cannot parse also shows
     * "0.00".
     */
    private void updateDollar(String s) {
        String money = "0.00";
        if (!TextUtils.isEmpty(s) && accountInfo != null) {
            try {
                double d = Double.valueOf(s) / Double.valueOf(accountInfo.getRate());
                money = decimalFormat.format(d);
            } catch (NumberFormatException e) {
                money = "0.00";
            }
        }
        // The dollar amount is appended in parentheses, e.g. "($15.38)" after the recharge text.
        recharge.setText(getString(R.string.my_wallet_recharge) + "($" + money + ")");
    }
   
    @Override
    protected void initView() {
        head= (HeadNavigation) findViewById(R.id.head_recharge);
        head.getCenterText().setText(getResources().getString(R.string.my_wallet_recharge));
        head.getBackImg().setImageResource(R.drawable.back_white);
        etMoney = (EditText) findViewById(R.id.et_recharge_money);
        alipay = (RelativeLayout) findViewById(R.id.ll_recharge_alipay);
        ivAlipay = (ImageView) findViewById(R.id.iv_recharge_alipay);
        cbAlipay = (CheckBox) findViewById(R.id.rb_alipay);
        paypal = (RelativeLayout) findViewById(R.id.ll_recharge_paypal);
        ivPaypal = (ImageView) findViewById(R.id.iv_recharge_paypal);
        cbPaypal = (CheckBox) findViewById(R.id.rb_paypal);
        wechat = (RelativeLayout) findViewById(R.id.ll_recharge_wechat);
        ivWechat = (ImageView) findViewById(R.id.iv_recharge_wechat);
        cbWechat = (CheckBox) findViewById(R.id.rb_wechat);
        
        tvPaypalRole = (TextView) findViewById(R.id.tv_paypal_role);
        recharge = (TextView) findViewById(R.id.tv_recharge);
        // WeChat starts checked, so updateView first shows the WeChat icon as selected, and a
        // submit with no row tapped uses type "2".
        cbAlipay.setChecked(false);
        cbPaypal.setChecked(false);
        cbWechat.setChecked(true);
        if (accountInfo != null) {
            // Filled once from the account info present at creation; the later account reply does
            // not change this text.
            tvPaypalRole.setText(getString(R.string.pay_paypal_role, accountInfo.getRate()));
        }
        updateView();
        
    }
    /**
     * Resets the button label, then sets the three icons from the checkboxes in the order Alipay,
     * PayPal, WeChat; when none is checked, all three get the images each uses for its selected
     * state. It also sets the currency label to one of two strings, depending on whether
     * S2BUtils.isChinese reports the current configuration as Chinese.
     */
    private void updateView(){
        recharge.setText(getString(R.string.my_wallet_recharge));
        if (cbAlipay.isChecked()) {
            ivAlipay.setImageResource(R.drawable.icon_alipay_press);
            ivPaypal.setImageResource(R.drawable.icon_paypal_no);
            ivWechat.setImageResource(R.drawable.icon_wechat_weixuanzhong);
        } else if(cbPaypal.isChecked()){
            ivAlipay.setImageResource(R.drawable.icon_alipay_no);
            ivPaypal.setImageResource(R.drawable.icon_paypal_press);
            ivWechat.setImageResource(R.drawable.icon_wechat_weixuanzhong);
        }else if(cbWechat.isChecked()){
            ivWechat.setImageResource(R.drawable.icon_wechat_xuanzhong);
            ivAlipay.setImageResource(R.drawable.icon_alipay_no);
            ivPaypal.setImageResource(R.drawable.icon_paypal_no);
        }else{
            ivWechat.setImageResource(R.drawable.icon_wechat_xuanzhong);
            ivAlipay.setImageResource(R.drawable.icon_alipay_press);
            ivPaypal.setImageResource(R.drawable.icon_paypal_press);
        }
        if (S2BUtils.isChinese(getResources().getConfiguration())) {
            bindText(R.id.tv_withdraw_yuan_str, "元");
        }else{
            bindText(R.id.tv_withdraw_yuan_str, "¥");        
        }
    
    
    }
    @Override
    protected void getHttpRequestRes(HttpResultMessage<T> mHttpResultMessage) {
        if ("pay/getAccount".equals(mHttpResultMessage.getRequestType())) {
            AccountRes res = (AccountRes) mHttpResultMessage.getT();
            // Replaces the intent-supplied info, so later rate conversions and the bind-phone
            // check use the fresh values; AccountManager is updated only when the data is not
            // null.
            accountInfo = res.getData();
            if (accountInfo != null) {
                AccountManager.get().updateAccount(accountInfo);
            }
        } else if("pay/rechargeAccount".equals(mHttpResultMessage.getRequestType())){
            RechargeRes res = (RechargeRes) mHttpResultMessage.getT();
            if (res != null && res.getData() != null) {
                RechargeInfo data = res.getData();
                if (data != null) {
                    // Routes on the type saved at the last submit: "1" goes to Alipay, "3" to
                    // PayPal in the background, "2" to WeChat Pay.
                    if("1".equals(type)){
                        alipayManager.pay(data, new AlipayManager.PayCallBack() {
                            @Override
                            public void onSuccess(String resultStatus) {
                                // In each of the three managers only the success callback reports
                                // RESULT_OK and closes; loading and failure callbacks leave the
                                // screen open.
                                setResult(Activity.RESULT_OK);
                                finish();
                            }
                            
                            @Override
                            public void onLoading(String resultStatus) {
                                
                            }
                            
                            @Override
                            public void onFail(String resultStatus) {
                                
                            }
                        });
                    }else if("3".equals(type)){
                        
                        paypalManager.payByBackground(data, new PaypalManager.PaypalCallBack() {
                            
                            @Override
                            public void onSuccess(String resultStatus) {
                                setResult(Activity.RESULT_OK);
                                finish();
                            }
                            
                            @Override
                            public void onLoading(String resultStatus) {
                                
                            }
                            
                            @Override
                            public void onFail(String resultStatus) {
                                
                            }
                        });
                    }else if("2".equals(type)){
                        weChatPayManager.pay(data,new WeChatPayManager.WechatPayCallBack() {
                            
                            @Override
                            public void onSuccess(int paySum,String orderInfo) {
                                setResult(Activity.RESULT_OK);
                                finish();
                            }
                            
                            @Override
                            public void onFail(int paySum) {
                                
                            }
                        });
                    }
                }
            }
            
        }
    }
    
    @Override
    protected void getHttpRequestError(HttpResultMessage<T> mHttpResultMessage) {
        
    }
    
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops the PayPal service held by the manager, after the base class has run its own
        // teardown.
        paypalManager.stopPayPalService();
    }
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        // Results from activities this screen started go to the PayPal manager first, then to the
        // base implementation.
        paypalManager.onResult(requestCode, resultCode, intent);
        super.onActivityResult(requestCode, resultCode, intent);
    }
    
}
