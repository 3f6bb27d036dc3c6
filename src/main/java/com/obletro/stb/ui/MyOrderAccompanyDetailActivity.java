/*
 * Shows the details of one accompany order and the actions open to the current side of it. The
 * order comes from the "orderInfo" intent extra; if that is absent, it is fetched by "orderId"
 * from the server, and initData runs a second time with the result. initData fills every field,
 * computes the amount actually payable, and sets the status text and the operation and cancel
 * buttons from the order status and from whether the viewer's role is "1" or not. The buttons lead
 * to payment, translator selection, appraisal, cancellation or a payment request, and most of
 * these close this screen once launched.
 */
package com.obletro.stb.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.renmenex.ycommon.net.entity.HttpResultMessage;
import com.obletro.stb.R;
import com.obletro.stb.entity.AreaInfo;
import com.obletro.stb.entity.OrderItemInfo;
import com.obletro.stb.entity.param.OrderParams;
import com.obletro.stb.entity.result.CommonResultRes;
import com.obletro.stb.entity.result.OrderItemRes;
import com.obletro.stb.manager.SystemConfigManager;
import com.obletro.stb.server.OrderServer;
import com.obletro.stb.utils.ApiRequest;
import com.obletro.stb.utils.ImageUtils;
import com.obletro.stb.utils.RequestParams;
import com.obletro.stb.utils.S2BUtils;
import com.obletro.stb.utils.ToastHelper;
import com.obletro.stb.view.HeadNavigation;
import com.obletro.stb.view.dialog.CommomDialog;
import com.obletro.stb.view.dialog.OnDialogClickListener;
import com.obletro.stb.view.dialog.RequestPayDialog;

public class MyOrderAccompanyDetailActivity<T> extends BaseActivity<T> implements View.OnClickListener {

    private OrderServer orderServer;
    private OrderItemInfo orderInfo;
    /**
     * True when the signed-in user's role is "1"; it decides which party's name, avatar and sex
     * are shown and which status and button rules apply.
     */
    boolean isUser;
    private TextView operation;
    private TextView cancel;
    private View line;
    /**
     * 实付金额
     */
    double relaLastMoney;
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_order_accompany_detail);
        // initView runs first because initData writes to the operation, cancel and line views that
        // it looks up.
        initView();
        initData();
    }
    
    private void getOrderDetails(String tag) {
        showLoadingDialog();
        RequestParams p = ApiRequest.getBaseRequestParams();
        p.put("orderId", tag);
        ApiRequest.get().sendRequest("Order/getOrderInfo", p, OrderItemRes.class, new ApiRequest.ApiResult<OrderItemRes>() {
            @Override
            public void onResult(OrderItemRes result) {
                // The dialog is dismissed half a second after the reply, whether or not the reply
                // carries an order.
                mHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        dismissLoadingDialog();
                    }
                }, 500);
                if (result != null) {
                    if (result.data != null) {
                        orderInfo = result.data;
                        // orderInfo is now non-null, so this second call skips the intent and
                        // setup block and only binds the views.
                        initData();
                    }
                }
            }
        });
    }
    
    @Override
    protected void initData() {
        // The extra, the fetch, the OrderServer and the role are handled only on the first call; a
        // later call with orderInfo already set goes straight to binding.
        if(orderInfo == null){
            orderInfo = (OrderItemInfo) getIntent().getSerializableExtra("orderInfo");
            if (orderInfo == null) {
                getOrderDetails(getIntent().getStringExtra("orderId"));
            }
            orderServer = new OrderServer(this, requestQueue);
            // getUserInfo must return a user here, since getRole is called on it directly.
            isUser = "1".equals(getUserInfo().getRole());
        }
        if(orderInfo != null){
            bindText(R.id.accompany_order_title, orderInfo.getTitle());
            // Each amount stays 0 when its text is empty, and non-empty text that is not a number
            // makes Float.parseFloat throw.
            float orderMoney=0,couponMoney=0,otherMoney=0;
            if(!TextUtils.isEmpty(orderInfo.getOrderMoney())){
              orderMoney =  Float.parseFloat(orderInfo.getOrderMoney());
            }
            if(!TextUtils.isEmpty(orderInfo.getOther_money())){
                otherMoney =  Float.parseFloat(orderInfo.getOther_money());
                // A negative other amount counts as 0 in the payable total and also hides the
                // other-cost row.
                if(otherMoney < 0){
                    otherMoney = 0;
                }
            }
            if(!TextUtils.isEmpty(orderInfo.getCoupon())){
                couponMoney =  Float.parseFloat(orderInfo.getCoupon());
            }
            bindMoneyText(R.id.accompany_order_price, orderMoney+"");
            bindMoneyText(R.id.accompany_order_earnest, "" + orderInfo.getEarnest());
            bindMoneyText(R.id.tv_order_coupon, orderInfo.getCoupon());
            // For example, order 300, other 50 and coupon 20 give 330; with other -10 instead, it
            // is clamped to 0 and the total is 280.
            double realPay = orderMoney+otherMoney - couponMoney;
            // The coupon row is hidden only when the coupon is exactly 0, which includes an empty
            // coupon text.
            findViewById(R.id.cost_coupon).setVisibility(couponMoney == 0? View.GONE: View.VISIBLE);
            relaLastMoney = realPay;
            bindMoneyText(R.id.tv_order_real_pay, realPay); 
            if(otherMoney > 0){
                findViewById(R.id.cost_other_pay).setVisibility(View.VISIBLE);
                bindMoneyText(R.id.tv_other_money, orderInfo.getOther_money());
            }else{
                findViewById(R.id.cost_other_pay).setVisibility(View.GONE);
            }
                 
            bindText(R.id.accompany_order_duration, orderInfo.getDateCount() + getString(R.string.order_offline_release_day));
            bindText(R.id.accompany_order_no, orderInfo.getOrderId());
            bindText(R.id.accompany_order_create_time, orderInfo.getCreateTime());
            String startDate = orderInfo.getStartTime();
            bindText(R.id.accompany_order_start_time, startDate);
            bindText(R.id.accompany_order_inaddition, orderInfo.getRemarks());

            // For statuses 0, -1 and 104 the counterpart block is hidden; otherwise it shows the
            // accepter to the user and the user to the accepter.
            if (orderInfo.getOrderStatus() == 0 || orderInfo.getOrderStatus() == -1 || orderInfo.getOrderStatus() == 104) {
                findViewById(R.id.head_wrap).setVisibility(View.GONE);
            } else {
                bindText(R.id.name, isUser?orderInfo.getAccepterName():orderInfo.getUserName());
                ImageView headIcon = (ImageView) findViewById(R.id.head_icon);
                ImageUtils.get().display(headIcon, isUser?orderInfo.getAccepterAvatar():orderInfo.getUserAvatar());
                int sex = 0;
                if(isUser){
                    // Sex "1" picks the boy icon; any other value, including null, picks the girl
                    // icon.
                    sex= "1".equals(orderInfo.getAccepterSex()) ? R.drawable.sex_boy : R.drawable.sex_girl;
                }else{
                    sex= "1".equals(orderInfo.getUserSex()) ? R.drawable.sex_boy : R.drawable.sex_girl;
                }
                ((ImageView) findViewById(R.id.sex)).setImageResource(sex);
            }

            // The requested sex maps "1" and "2" to man and woman; anything else reads as no
            // preference.
            String sex = orderInfo.getSex();
            if ("1".equals(sex)) {
                sex = getString(R.string.user_info_sex_man);
            } else if ("2".equals(sex)) {
                sex = getString(R.string.user_info_sex_women);
            } else {
                sex = getString(R.string.order_offline_release_sex_all);
            }
            bindText(R.id.accompany_order_sex, sex);

            bindText(R.id.accompany_order_language, orderInfo.getLang());
            // Off_type "2" and "3" select the second and third grade text; any other value keeps
            // the first.
            String grade = getString(R.string.accompany_type0);
            if ("2".equals(orderInfo.getOff_type())) {
                grade = getString(R.string.accompany_type1);
            } else if ("3".equals(orderInfo.getOff_type())) {
                grade = getString(R.string.accompany_type2);
            }
            bindText(R.id.accompany_order_grade, grade);

            String Areas = "";
            // Areas are comma-separated ids, and empty or unknown ids are skipped. Names are joined
            // with "、" in Chinese or English, depending on the current locale.
            String[] areas = orderInfo.getAreas().split(",");
            for (int i = 0; i < areas.length; i++) {
                if (!TextUtils.isEmpty(areas[i])) {
                    AreaInfo areasInfo = SystemConfigManager.get().getAreaInfoById(areas[i]);
                    if (areasInfo != null) {
                        if (S2BUtils.isChinese(getResources().getConfiguration())) {
                            Areas += areasInfo.cn + (i == areas.length - 1 ? "" : "、");
                        } else {
                            Areas += areasInfo.en + (i == areas.length - 1 ? "" : "、");
                        }
                    }
                }
            }
            bindText(R.id.accompany_order_trans_area, Areas);
            // Only the car values "5", "7" and "10" have their own text; anything else shows the
            // no-car text.
            int carRid = R.string.car_no;
            String car = orderInfo.getCar();
            if ("5".equals(car)) {
                carRid = R.string.car_5;
            } else if ("7".equals(car)) {
                carRid = R.string.car_7;
            } else if ("10".equals(car)) {
                carRid = R.string.car_10;
            }
            bindText(R.id.accompany_order_car, carRid);
            bindText(R.id.accompany_order_destination, orderInfo.getDestination(config));

            // 订单状态
            TextView status = (TextView) findViewById(R.id.accompany_order_status);
            int orderStatus = orderInfo.getOrderStatus();
            // On the user side the cancel button shows for statuses -1, 104 and 105. The operation
            // button offers hire for 104, earnest payment for 105, last payment for 1 when the
            // other amount is positive, and appraisal for 2 when no comment exists yet.
            if (isUser) {// 用户端进入
                if (orderStatus == 0) {
                    status.setText(R.string.order_status_canceled);
                } else if (orderStatus == -1) {
                    status.setText(R.string.order_status_released);
                    cancel.setVisibility(View.VISIBLE);
                } else if (orderStatus == 104) {
                    status.setText(R.string.order_status_select_trans);
                    cancel.setVisibility(View.VISIBLE);
                    operation.setVisibility(View.VISIBLE);
                    operation.setText(R.string.order_operation_hire);
                } else if (orderStatus == 105) {
                    status.setText(R.string.order_status_not_pay_earnest);
                    cancel.setVisibility(View.VISIBLE);
                    operation.setVisibility(View.VISIBLE);
                    operation.setText(R.string.order_operation_pay_earnest);
                } else if (orderStatus == 106) {
                    status.setText(R.string.order_status_payed_earnest);
                } else if (orderStatus == 1) {
                    status.setText(R.string.order_status_in_service);
                    // With status 1 and a positive other amount, the in-service text is replaced
                    // by the unpaid-balance text.
                    if (otherMoney > 0) {
                        operation.setVisibility(View.VISIBLE);
                        status.setText(R.string.order_status_not_pay_last);
                        operation.setText(R.string.order_operation_pay_last);
                    }
                } else if (orderStatus == 2) {
                    status.setText(R.string.order_status_complete);
                    if (!orderInfo.isComment()) {
                        operation.setVisibility(View.VISIBLE);
                        operation.setText(R.string.order_operation_apprise);
                    }
                }
            } else { // 陪译端进入
                if (orderStatus == 0) {
                    status.setText(R.string.order_status_canceled);
                } else if (orderStatus == 105) {
                    status.setText(R.string.order_status_not_pay_earnest);
                } else if (orderStatus == 106) {
                    status.setText(R.string.order_status_payed_earnest);
                } else if (orderStatus == 1) {
                    // On the accepter side, status 1 always offers the payment request; a negative
                    // other amount shows in-service, and an empty or non-negative one shows the
                    // unpaid-balance text.
                    operation.setVisibility(View.VISIBLE);
                    operation.setText(R.string.order_operation_req_pay);
                    if(!TextUtils.isEmpty(orderInfo.getOther_money()) && Float.parseFloat(orderInfo.getOther_money()) < 0){
                        status.setText(R.string.order_status_in_service);
                    }else{
                        status.setText(R.string.order_status_not_pay_last);
                    }
                } else if (orderStatus == 2) {
                    status.setText(R.string.order_status_complete);
                }
            }
            // The divider between the two buttons is shown only when both of them are visible.
            line.setVisibility((cancel.getVisibility() == View.VISIBLE && operation.getVisibility() == View.VISIBLE) ? View.VISIBLE : View.GONE);
        }
    }

    @Override
    protected void initView() {
        HeadNavigation head = (HeadNavigation) findViewById(R.id.head_my_order_call_detail);
        head.getCenterText().setText(getResources().getString(R.string.user_home_order_offline_detail));
        head.getBackImg().setImageResource(R.drawable.back_white);
        head.getBackImg().setOnClickListener(this);
        operation = (TextView) findViewById(R.id.operation);
        cancel = (TextView) findViewById(R.id.cancel);
        line = findViewById(R.id.line);
    }
    
    @Override
    protected void getHttpRequestRes(HttpResultMessage<T> message) {
    }

    @Override
    protected void getHttpRequestError(HttpResultMessage<T> message) {
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.navi_back:
                finish();
                break;
            case R.id.head_wrap:
                Intent intent = new Intent(this, TranslatorInfoActivity.class);
                // Opens the counterpart's profile: the accepter for the user, and the ordering
                // user for the accepter.
                intent.putExtra("tag", isUser?orderInfo.getAccept_user():orderInfo.getUser_id());
                intent.putExtra("type", "3");
                startActivity(intent);
                break;
            case R.id.operation:
                dealOperation();
                break;
            case R.id.cancel:
                cancelOrder();
                break;
        }
    }
    
    /**
     * 取消订单
     */
    private void cancelOrder() {
        CommomDialog cancelDialog = new CommomDialog(this, new OnDialogClickListener() {

            @Override
            public void OnSure() {
                // The cancel request is sent and the screen closes right away, without waiting for
                // the server's reply.
                if (null != getUserInfo() && orderInfo != null) {
                    OrderParams params = new OrderParams();
                    params.setOrderId(orderInfo.getOrderId());
                    orderServer.cancelOrder("UserOrder/cancleOrder", getUserInfo().getUid(), getUserInfo().getToken(), params);
                    finish();
                }
            }

            @Override
            public void OnCancel() {
            }
        });
        cancelDialog.setShowLine(false);
        cancelDialog.setShowTitle(true);
        cancelDialog.setTitleText(getString(R.string.order_cancel_hint));
        String tip = "";
        // Status 106 uses its own warning. Any other status shows the cancel window from the
        // OFF_CANCEL_TIME preference, stored in seconds and turned into whole hours by integer
        // division, so the default 86400 becomes 24 and 5400 would become 1.
        if (106 == orderInfo.getOrderStatus()) {
            tip = getString(R.string.select_trans_canel_tip);
        } else {
            int cancelTime = Integer.parseInt(sp.getString("OFF_CANCEL_TIME", "86400")) / 3600;
            tip = getString(R.string.off_select_hint, cancelTime);
        }
        cancelDialog.setCenterContent(tip);
        cancelDialog.show();
    }

    /**
     * 操作
     */
    private void dealOperation() {
        int orderStatus = orderInfo.getOrderStatus();
        // Each branch here matches a button text that initData sets for the same status and role.
        if (isUser) {
            if (orderStatus == 104) { // 选择译员
                chooseTrans();
            } else if (orderStatus == 105) { 
                Intent intent = new Intent(this, OrderPaymentActivity.class);
                intent.putExtra("orderId", orderInfo.getOrderId());
                intent.putExtra("orderType", orderInfo.getOrderType());
                // moneyType 0 pays the earnest and also passes the accepter's id and name;
                // moneyType 1 in the branch below pays the last money.
                intent.putExtra("moneyType", 0);
                intent.putExtra("orderMoney", orderInfo.getEarnest());
                intent.putExtra("transId", orderInfo.getAccept_user());
                intent.putExtra("transName", orderInfo.getAccepterName());
                startActivityForResult(intent, 0);
                finish();
            } else if (orderStatus == 2 && !orderInfo.isComment()) {
                goAppriase();
            } else if(orderStatus == 1 && Float.parseFloat(orderInfo.getOther_money())>=0){
                Intent intent = new Intent(this, OrderPaymentActivity.class);
                intent.putExtra("orderId", orderInfo.getOrderId());
                intent.putExtra("orderType", orderInfo.getOrderType());
                intent.putExtra("moneyType", 1);
                intent.putExtra("orderMoney", orderInfo.getLast_money());
                startActivityForResult(intent, 0);
                finish();
            }
        } else {
            if (orderStatus == 1) {
                // The accepter enters the other amount in the dialog, and confirming sends it with
                // the order id as a payment request.
                new RequestPayDialog(this, orderInfo, new RequestPayDialog.CallBack() {
                    @Override
                    public void onComfirm(String otherMoney) {
                        reqPay(orderInfo.getOrderId(), otherMoney);
                    }
                }).show();
            }
        }
    }
    
    private void reqPay(String orderId, String otherMoney) {
        RequestParams p = ApiRequest.getBaseRequestParams();
        p.addBodyParameter("orderId", orderId);
        p.addBodyParameter("otherMoney", otherMoney);
        ApiRequest.get().sendRequest("OfflineOrder/launchPayInvite", p, CommonResultRes.class, new ApiRequest.ApiResult<CommonResultRes>() {
            @Override
            public void onResult(CommonResultRes result) {
                // A "0" message counts as success and shows a toast; the screen closes whatever
                // the reply, including a null one.
                if (result != null && "0".equals(result.getMsg())) {
                    ToastHelper.showMessage(R.string.off_trans_take_pay2);
                }
                finish();
            }
        });
    }
    
    /**
     * 选择译员
     */
    private void chooseTrans() {
        Intent offlineIntent = new Intent(this, OrderOfflineSelectTransActivity.class);
        // The selection screen receives the order id under "tag".
        offlineIntent.putExtra("tag", orderInfo.getOrderId());
        startActivityForResult(offlineIntent, 0);
        finish();
    }
    
    private void goAppriase() {
        Intent intent = new Intent(this, UserAppraiseActivity.class);
        intent.putExtra("tag", orderInfo.getOrderId());
        intent.putExtra("callingTime", orderInfo.getCostTime());
        // The payable total computed in initData is passed as text, for example "330.0" for 330.
        intent.putExtra("lastFees", relaLastMoney+"");
        intent.putExtra("coupon", orderInfo.getCoupon());
        intent.putExtra("tag_type", orderInfo.getOrderType());
        intent.putExtra("returnResult", true);
        startActivityForResult(intent, 0);
        finish();
    }
    
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any child screen that finishes with RESULT_OK also closes this one.
        if (resultCode == Activity.RESULT_OK) {
            finish();
        }
    }
}
