/*
 * Lets a logged-in user pick one topic label and publish a chat order, but only when the account
 * balance is high enough. onCreate runs initData (services, labels from the local database,
 * balance request), then initView (views, language text, dialogs, label list), then initEvent
 * (click handlers). Server replies come back through getHttpRequestRes and are routed by their
 * request-type string: a pushed order is saved locally and opens the waiting screen, an account
 * reply fills accountInfo, and a recharge reply starts an Alipay payment. The fields userInfo,
 * accountInfo and checkList are shared between these callbacks and the submit button.
 */
package com.obletro.stb.ui;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.renmenex.ycommon.net.entity.HttpResultMessage;
import com.obletro.stb.Constant;
import com.obletro.stb.MyApplication;
import com.obletro.stb.R;
import com.obletro.stb.entity.AccountInfo;
import com.obletro.stb.entity.LanguageAllInfo;
import com.obletro.stb.entity.LanguageInfo;
import com.obletro.stb.entity.OrderInfo;
import com.obletro.stb.entity.RechargeInfo;
import com.obletro.stb.entity.UserInfo;
import com.obletro.stb.entity.LabelInfo;
import com.obletro.stb.entity.param.ReleaseOrderParam;
import com.obletro.stb.entity.result.AccountRes;
import com.obletro.stb.entity.result.OrderRelaseRes;
import com.obletro.stb.entity.result.RechargeRes;
import com.obletro.stb.manager.AlipayManager;
import com.obletro.stb.server.AccountMoneyServer;
import com.obletro.stb.server.OrderServer;
import com.obletro.stb.server.UserInfoSever;
import com.obletro.stb.ui.base.BaseActivity;
import com.obletro.stb.ui.fragment.home.HomeTab;
import com.obletro.stb.utils.ToastHelper;
import com.obletro.stb.view.CustomListView;
import com.obletro.stb.view.HeadNavigation;
import com.obletro.stb.view.dialog.CommomDialog;
import com.obletro.stb.view.dialog.OnDialogClickListener;
import com.obletro.stb.view.dialog.RechargeDialog;

import java.util.ArrayList;
import java.util.List;

/**
 * 发布闲谈订单
 */
public class OrderTalkReleaseActivity<T> extends BaseActivity<T> {

    private HeadNavigation head;
    private TextView tvRule;
    private TextView tvSub;
    private RelativeLayout layoutLanguage;
    private TextView tvLanguage;
    private CustomListView flowLayout;
    private RadioGroup rgLabel;
    private HomeTab rbAll;
    private HomeTab rbMen;
    private HomeTab rbWomen;
    private TalkDetailAdapter adapter;
    //标签
    private String label;
    /**
     * Replaced in initData by the labels read from the local database; the adapter reads this list
     * for its row count and row text.
     */
    private List<LabelInfo> lebels = new ArrayList<LabelInfo>();
    //选中的列表
    private List<String> checkList = new ArrayList<String>();
    private CommomDialog balanceDialog;
    private RechargeDialog rechargeDialog;
    private OrderInfo orderInfo;
    private OrderServer orderServer;
    private AccountInfo accountInfo;
    private AccountMoneyServer moneyServer;
    private AlipayManager alipayManager;
    private LanguageAllInfo allInfo;
    private UserInfoSever infoSever;
    private UserInfo userInfo;
    private LanguageAllInfo from;
    private LanguageInfo fromInfo;
    private UserInfoSever userInfoSever;

    /**
     * Request code for the login screen; a successful result makes onActivityResult query the
     * balance again. The language picker uses the literal code 2.
     */
    public static final int FIND_BALANCE = 12;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_order_talk);
        // initData must run before initView, because getAccountInfo sets userInfo, which initView
        // needs to show the user's language.
        initData();
        initView();
        initEvent();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Re-read on every resume so that a login done on another screen is seen when submit is
        // pressed.
        userInfo = getUserInfo();
    }

    private void initEvent() {
        head.getBackImg().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        //提交
        tvSub.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // accountInfo stays null until the pay/getAccount reply arrives, so until then
                // this test fails and the login screen opens even for a logged-in user.
                if (userInfo != null && userInfo.isLogin() && accountInfo != null) {
                    // Both values are strings parsed with Double.parseDouble, so they must hold
                    // numeric text.
                    double balance = Double.parseDouble(accountInfo.getTotalMoney());
                    double price = Double.parseDouble(Constant.ORDER_TALK_PRICE);
                    // The balance must be strictly greater than twice the price: with a price of
                    // 10, a balance of 20.01 passes and 20 opens the low-balance dialog.
                    if (balance > price * 2.0) {
                        // Reset first, so text joined during an earlier press is not kept.
                        label = "";
                        ReleaseOrderParam params = new ReleaseOrderParam();
                        params.setUid(userInfo.getUid());
                        params.setToken(userInfo.getToken());
                        //判断有没有选中选项
                        if (checkList == null || checkList.isEmpty()) {
                            ToastHelper.showMessage(R.string.order_talk_label_none);
                            return;
                        }
                        // Joins the ids with commas, putting none after the id whose first index
                        // is the last position: ["3","5"] gives "3,5" and ["7"] gives "7".
                        for (String id : checkList) {
                            label += id + (checkList.indexOf(id) == checkList.size() - 1 ? "" : ",");
                        }
                        params.setLabels(label);
                        // This request-type string has to match the one tested in
                        // getHttpRequestRes, or the reply is ignored.
                        orderServer.releaseChatOrder("ChatOrder/pushOrder", params);

                    } else {
                        // Pressing sure on this dialog opens rechargeDialog, as set up in
                        // initView.
                        balanceDialog.show();
                    }
                } else {
                    Intent intent = new Intent(OrderTalkReleaseActivity.this, LoginActivity.class);
                    // These extras go to LoginActivity; a RESULT_OK result with FIND_BALANCE
                    // reloads the balance in onActivityResult.
                    intent.putExtra("tag", OrderTalkReleaseActivity.this.getClass().getSimpleName());
                    intent.putExtra("role", "1");
                    intent.putExtra("tag_type", true);
                    startActivityForResult(intent, FIND_BALANCE);
                }

            }
        });
        layoutLanguage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //打开选择语言列表
                Intent intent = new Intent(OrderTalkReleaseActivity.this, SelectListActivity.class);
                intent.putExtra("tag", "language_open");
                // The picker's answer is read in onActivityResult, case 2, from the "tag" extra as
                // a LanguageInfo.
                startActivityForResult(intent, 2);
            }
        });
    }

    @Override
    protected void initData() {
        userInfoSever = new UserInfoSever(this, requestQueue);
        // Labels are read from the local database at this point, before initView builds the
        // adapter that shows them.
        lebels = userInfoSever.findAllLabels(dbHelper);
        moneyServer = new AccountMoneyServer(this, requestQueue);
        alipayManager = new AlipayManager(this);
        infoSever = new UserInfoSever(this, requestQueue);
        orderServer = new OrderServer(this, requestQueue);
        // Sets userInfo and, for a logged-in user, starts the balance request whose reply is
        // handled under pay/getAccount.
        getAccountInfo();

        orderInfo = new OrderInfo();
    }

    private void getAccountInfo() {
        userInfo = getUserInfo();
        allInfo = userBaseServer.findLanguageAll("22");
        // No balance request is sent for a guest, so accountInfo stays null and submit leads to
        // login.
        if (userInfo != null && userInfo.isLogin())
            moneyServer.getAccountBalance(userInfo.getUid(), userInfo.getToken());
    }


    @Override
    protected void initView() {
        head = (HeadNavigation) findViewById(R.id.head_order_talk);
        head.getCenterText().setText(getResources().getString(R.string.user_home_talk_title));
        head.getBackImg().setImageResource(R.drawable.back_white);

        layoutLanguage = (RelativeLayout) findViewById(R.id.ll_order_talk_language);
        tvLanguage = (TextView) findViewById(R.id.tv_order_talk_language);
        flowLayout = (CustomListView) findViewById(R.id.flowlayout);
        rgLabel = (RadioGroup) findViewById(R.id.rg_label);
        rbAll = (HomeTab) findViewById(R.id.rb_label_all);
        rbMen = (HomeTab) findViewById(R.id.rb_label_men);
        rbWomen = (HomeTab) findViewById(R.id.rb_label_women);
        tvRule = (TextView) findViewById(R.id.tv_order_talk_charge_rule);
        tvSub = (TextView) findViewById(R.id.tv_talk_sub);

        //显示收费标准
        tvRule.setText(getString(R.string.order_talk_release_charge_rule1, Constant.ORDER_TALK_PRICE));
        // Relies on userInfo set by initData. The Chinese language name is shown when the locale's
        // country is CN, and the English name otherwise.
        if(userInfo!=null&&userInfo.isLogin()) {
            from = userBaseServer.findLanguageByCountry(userInfo.getCountry());
            if (from != null) {
                if ("CN".equalsIgnoreCase(config.locale.getCountry())) {
                    tvLanguage.setText(from.getLanguage_name_cn());
                } else {
                    tvLanguage.setText(from.getLanguage_name_en());
                }
            }
        }
        //余额不足提醒对话框
        balanceDialog = new CommomDialog(this, new OnDialogClickListener() {
            @Override
            public void OnSure() {
                //显示充值对话框
                rechargeDialog.show();
            }

            @Override
            public void OnCancel() {

            }
        });
        balanceDialog.setCenterContent(getString(R.string.order_release_hint));
        //充值对话框
        rechargeDialog = new RechargeDialog(this, new RechargeDialog.OnRechargeDialogClickListener() {
            @Override
            public void OnSure(String money, String type) {
                rechargeDialog.dismiss();
                // Sends the amount chosen in the dialog together with the literal "1"; the reply
                // arrives as pay/rechargeAccount.
                moneyServer.rechargeAccount(userInfo.getUid(), userInfo.getToken(), money, "1");
            }
        });
        adapter = new TalkDetailAdapter();
        flowLayout.setAdapter(adapter);
    }


    @Override
    protected void getHttpRequestRes(HttpResultMessage<T> message) {
        // Replies are routed by the request-type string given when each request was sent.
        if("ChatOrder/pushOrder".equals(message.getRequestType())){
            OrderRelaseRes res = (OrderRelaseRes) message.getT();
            if(res!=null) {
                OrderRelaseRes.OrderRelaseResInner data = res.getData();
                    if(data!=null) {
                        // Builds the local order record from the server's order id, the fixed type
                        // "4" and the label string joined at submit.
                        orderInfo.setOrder_id(data.getOrder_id());
                        // When no price has been set, the constant talk price is used.
                        if (TextUtils.isEmpty(orderInfo.getPrice())) {
                            orderInfo.setPrice(Constant.ORDER_TALK_PRICE);
                        }
                        orderInfo.setOrder_type("4");
                        orderInfo.setLabels(label);
                        if (getUserInfo() != null)
                            orderServer.saveOrder2DB(getUserInfo().getUid(), orderInfo, dbHelper);
                        // The waiting screen gets the type, the local order and the raw server
                        // data; finish then takes this screen off the back stack.
                        Intent intent = new Intent(this, OrderWaittingActivity.class);
                        intent.putExtra("tag_type", "4");
                        intent.putExtra("tag", orderInfo);
                        intent.putExtra("relase", data);
                        startActivity(intent);
                        finish();
                }
            }
        }else if ("pay/getAccount".equals(message.getRequestType())) {
            AccountRes res = (AccountRes) message.getT();
            // Keeps the account for the next balance check, copies the total into
            // MyApplication.account and stores the account in the local database.
            accountInfo = res.getData();
            if (accountInfo != null) {
                MyApplication.account = accountInfo.getTotalMoney();
                //存本地
                moneyServer.saveAccountInfo(accountInfo, dbHelper);
            }
        } else if ("pay/rechargeAccount".equals(message.getRequestType())) {
            RechargeRes res = (RechargeRes) message.getT();
            if (res != null && res.getData() != null) {
                RechargeInfo data = res.getData();
                if (data!=null) {
                    // Only a successful payment triggers a new balance query; loading and failure
                    // have no effect here.
                    alipayManager.pay(data, new AlipayManager.PayCallBack() {
                        @Override
                        public void onSuccess(String resultStatus) {
                            //充值成功，查询用户最新余额
                            getAccountInfo();

                        }

                        @Override
                        public void onLoading(String resultStatus) {

                        }

                        @Override
                        public void onFail(String resultStatus) {

                        }
                    });
                }
            }
        }
    }

    @Override
    protected void getHttpRequestError(HttpResultMessage<T> message) {

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results other than RESULT_OK are ignored, so a cancelled picker or login changes
        // nothing.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case 2: {
                    // In a CN locale the name comes from the LanguageInfo itself; otherwise the
                    // English name is looked up by its language_id, and the text stays unchanged
                    // if none is found.
                    fromInfo = (LanguageInfo) data.getSerializableExtra("tag");
                    //如果是中文
                    if ("CN".equalsIgnoreCase(config.locale.getCountry())) {
                        tvLanguage.setText(fromInfo.getName(config));
                    } else {
                        //去数据库查询表数据
                        from = userBaseServer.findLanguageAll(fromInfo.language_id);
                        if (from != null) {
                            tvLanguage.setText(from.getLanguage_name_en());
                        }
                    }
                }
                break;
                case FIND_BALANCE: {
                    // After a login returns, this reloads userInfo and requests the balance, so a
                    // second press on submit can pass the balance check.
                    getAccountInfo();
                }
                break;
            }
        }
    }

    /**
     * One row per entry in lebels; each row's click handler changes checkList directly.
     */
    class TalkDetailAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return lebels.size();
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder = null;
            // A new row is inflated only when no recycled view is given; the holder stored in the
            // view's tag saves the findViewById calls.
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = getLayoutInflater().inflate(R.layout.talk_detail_item, null);
                holder.detail = (TextView) convertView.findViewById(R.id.tv_order_talk_detail);
                holder.select = (CheckBox) convertView.findViewById(R.id.rb_tag);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            // Label text follows the same CN-or-English rule as the language name.
            final LabelInfo info = lebels.get(position);
            if ("CN".equalsIgnoreCase(getResources().getConfiguration().locale.getCountry())) {
                holder.detail.setText(info.getCn());
            } else {
                holder.detail.setText(info.getEn());
            }
            final ViewHolder holder1 = holder;
            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Clicking a selected label clears it. Clicking another while one is held
                    // shows a toast and leaves it unchecked, which keeps checkList at one entry at
                    // most.
                    if (checkList.contains(info.getId())) {
                        checkList.remove(info.getId());
                        holder1.select.setChecked(false);

                    } else {
                        //只可以选1个
                        if (checkList.size() >= 1) {
                            ToastHelper.showMessage(R.string.order_talk_release_hint);
                            holder1.select.setChecked(false);
                        } else {
                            checkList.add(info.getId());
                            holder1.select.setChecked(true);
                        }
                    }
                }
            });
            return convertView;
        }

        class ViewHolder {
            TextView detail;
            CheckBox select;
        }
    }
}
