/*
 * Shows a waiting screen for a released offline order, running two frame animations and stepping a
 * transfer-count label through a list of strings taken from the launching intent. While resumed,
 * it has TimeManager poll the order's accepters every TIME_INTERVAL ms through infoSever, and
 * onPause stops that polling. When a poll returns accepters, or an "orderAccept" push with order
 * type "3" arrives for this order, it opens OrderOfflineSelectTransActivity and finishes. The
 * header's right button opens a cancel dialog; confirming posts a cancel request, and its response
 * closes the screen.
 */
package com.obletro.stb.ui;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.renmenex.ycommon.net.entity.HttpResultMessage;
import com.renmenex.ycommon.utils.CommonsUtil;
import com.obletro.stb.R;
import com.obletro.stb.entity.MessageInfo;
import com.obletro.stb.entity.OfflineCheckRes;
import com.obletro.stb.entity.OrderInfo;
import com.obletro.stb.entity.TransAccompanyInfo;
import com.obletro.stb.entity.UserInfo;
import com.obletro.stb.entity.param.OrderParams;
import com.obletro.stb.entity.result.OrderRelaseRes;
import com.obletro.stb.manager.SceneAnimation;
import com.obletro.stb.manager.TimeManager;
import com.obletro.stb.server.OrderServer;
import com.obletro.stb.server.UserInfoSever;
import com.obletro.stb.ui.base.BaseActivity;
import com.obletro.stb.utils.ToastHelper;
import com.obletro.stb.view.CircleImageView;
import com.obletro.stb.view.HeadNavigation;
import com.obletro.stb.view.dialog.CommomDialog;
import com.obletro.stb.view.dialog.OnDialogClickListener;

import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

/**
 * T is handed to BaseActivity and is the payload type of the HttpResultMessage values received in
 * getHttpRequestRes.
 */
public class OrderOfflineWaittingActivity<T> extends BaseActivity<T> {
    private ImageView ivCircle;
    private int [] animRes;
    private int [] animResCenter;
    private SceneAnimation animCircle;
    private SceneAnimation animCenter;
    private CircleImageView mCircleMenuLayout;
    private HeadNavigation head;

    private Timer timer;

    private OrderInfo orderInfo;

    private UserInfoSever infoSever;
    private UserInfo userInfo;
    private OrderServer orderServer;

    private TextView tvTitle;
    private TextView tvTransNum;
    private TimerTask task;
    /**
     * Entries are shown one by one as count text; the list is also stored on app.countList so a
     * later instance launched without the "relase" extra can show the last entry.
     */
    private List<String> offlineCountList;
    private CommomDialog cancelDialog;
    /**
     * Stays null when the intent has no "tag" extra or no "relase" extra, which switches
     * initCountTask to the cached app.countList.
     */
    private OrderRelaseRes.OrderRelaseResInner inner;

    /**
     * Ten seconds between accepter polls, passed to TimeManager in onResume.
     */
    public final long TIME_INTERVAL = 10000L;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_order_offline_waitting);
        // initData must run first because initView reads inner and the animation frame arrays that
        // it sets.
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

        head.getRightLayout().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The check keeps repeated taps from showing the dialog again while it is already
                // open.
                if(!cancelDialog.isShowing()) {
                    cancelDialog.show();
                }
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if(resultCode == RESULT_OK) {
            // A RESULT_OK result for request code 1 finishes this screen; every other code or
            // result only reaches the base class.
            if(requestCode == 1) {
                finish();
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void initData() {
        showProgress = false;
        animRes = new int[]{R.drawable.btn_sousuoquan01, R.drawable.btn_sousuoquan02, R.drawable.btn_sousuoquan03,
                R.drawable.btn_sousuoquan04, R.drawable.btn_sousuoquan05, R.drawable.btn_sousuoquan06,
                R.drawable.btn_sousuoquan07, R.drawable.btn_sousuoquan08, R.drawable.btn_sousuoquan09};

        animResCenter = new int[]{R.drawable.picture_diqiu01, R.drawable.picture_diqiu02, R.drawable.picture_diqiu03,
                R.drawable.picture_diqiu04, R.drawable.picture_diqiu05, R.drawable.picture_diqiu06,
                R.drawable.picture_diqiu07, R.drawable.picture_diqiu08, R.drawable.picture_diqiu09};

        userInfo = getUserInfo();
        infoSever = new UserInfoSever(this,requestQueue);
        orderServer = new OrderServer(this,requestQueue);

        Intent intent = getIntent();
        // "relase" is read only when "tag" is present, and may still be absent, leaving inner
        // null.
        if(intent != null && intent.hasExtra("tag")) {
            orderInfo = (OrderInfo) intent.getSerializableExtra("tag");
            inner = (OrderRelaseRes.OrderRelaseResInner) intent.getSerializableExtra("relase");
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Polling starts only when both user and order are known, and it restarts on every resume
        // because onPause cancels it.
        if(userInfo != null) {
            if(orderInfo != null) {
                OrderParams params = new OrderParams();
                params.setUid(userInfo.getUid());
                params.setToken(userInfo.getToken());
                params.setOrderId(orderInfo.getOrder_id());
                TimeManager.getInstance().getAccepterUsers(infoSever,params,TIME_INTERVAL);
            }
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        TimeManager.getInstance().cancelTimerTask();
    }

    /**
     * With inner, its list is animated and cached; without it, the last cached entry is shown at
     * once, e.g. ["3","5","8"] shows "8", while a null or empty cache shows "0".
     */
    private void initCountTask() {
        if(inner != null) {
            offlineCountList = inner.getList();
            app.countList = offlineCountList;
            updateCount(offlineCountList);
        }else {
            if (app.countList == null || app.countList.isEmpty()) {
                tvTransNum.setText(String.format(getString(R.string.order_waitting_title_2), "0"));
            } else {
                tvTransNum.setText(String.format(getString(R.string.order_waitting_title_2), app.countList.get(app.countList.size() - 1)));
            }
        }
    }

    /**
     * Posts one index to mHandler right away and then every 800 ms; e.g. with three entries,
     * indices 0, 1 and 2 go out at 0, 800 and 1600 ms, and the run at 2400 ms cancels the timer.
     */
    private void updateCount(List<String> list) {
        if(offlineCountList != null && !offlineCountList.isEmpty()) {
            timer = new Timer();
            task = new TimerTask() {
                // The counter lives in the task, so each new task starts again from index 0.
                int count = 0;

                @Override
                public void run() {
                    if (count < offlineCountList.size()) {
                        // Only the index is sent; handleMessage turns it into text, so the
                        // TextView is changed through mHandler rather than on the timer thread.
                        mHandler.sendEmptyMessage(count);
                        count++;
                    } else {

                        timer.cancel();
                        task.cancel();
                    }
                }
            };
            timer.schedule(task, 0, 800l);
        }else {
            tvTransNum.setText(String.format(getString(R.string.order_waitting_title_2), "0"));
        }
    }

    @Override
    protected boolean handleMessage(Message msg) {
        // Every message's what is taken as an index into offlineCountList, so only the count timer
        // may send messages through this handler.
        tvTransNum.setText(String.format(getString(R.string.order_waitting_title_2), offlineCountList.get(msg.what)));
        return false;
    }

    @Override
    protected void initView() {
        head = (HeadNavigation) findViewById(R.id.head_offline_waitting);
        head.getCenterText().setText(getResources().getString(R.string.order_offline_waitting_head_title));
        head.getBackImg().setImageResource(R.drawable.back_white);
        head.getRightText().setText(getResources().getString(R.string.cancel));

        tvTitle = (TextView) findViewById(R.id.tv_offline_title);
        tvTransNum = (TextView)findViewById(R.id.tv_order_waitting_trans_num);
        ivCircle = (ImageView)findViewById(R.id.iv_order_waitting_circle);
        mCircleMenuLayout = (CircleImageView)findViewById(R.id.id_menulayout);
        initCountTask();
        // Both animations switch frames every 100 ms; onDestroy stops them.
        animCircle = new SceneAnimation(ivCircle,animRes,100);
        animCenter = new SceneAnimation(mCircleMenuLayout,animResCenter,100);

        cancelDialog = new CommomDialog(this, new OnDialogClickListener() {
            @Override
            public void OnSure() {
                // With no user or order, confirming sends nothing and the screen stays open.
                if(userInfo != null) {
                    if(orderInfo != null) {
                        OrderParams params = new OrderParams();
                        params.setOrderId(orderInfo.getOrder_id());
                        orderServer.cancelOrder("UserOrder/cancleOrder",userInfo.getUid(),userInfo.getToken(),params);
                    }
                }
            }

            @Override
            public void OnCancel() {

            }
        });

        cancelDialog.setCenterContent(getString(R.string.order_cancel_hint));
        cancelDialog.setShowTitle(false);
    }

    @Override
    protected void onDestroy() {
        // The timer exists only if updateCount ran with a non-empty list.
        if(timer != null) {
            timer.cancel();
        }
        if(animCircle != null) {
            animCircle.stopAnim();
        }
        if(animCenter != null) {
            animCenter.stopAnim();
        }
        super.onDestroy();
    }

    @Override
    protected void getHttpRequestRes(HttpResultMessage<T> msg) {
        // Responses are routed by their request type string; the cancel path is matched by the
        // same path string that OnSure passes to cancelOrder.
        if("OfflineOrder/getAccepterUsers".equals(msg.getRequestType())) {
            showProgress = false;
            OfflineCheckRes res = (OfflineCheckRes) msg.getT();
            if(res != null && res.getData() != null) {
                List<TransAccompanyInfo> list = res.getData().getAccepters();
                if(list != null && !list.isEmpty()) {
                    // Polling stops as soon as any accepter is returned, so no further poll can
                    // trigger a second navigation.
                    TimeManager.getInstance().cancelTimerTask();
                    // Navigation is skipped when the select screen is already in front, e.g. after
                    // the push handler opened it first.
                    if(!OrderOfflineSelectTransActivity.class.getName().equals(CommonsUtil.getCurrentActvity(this))){
                        Intent intent = new Intent(this,OrderOfflineSelectTransActivity.class);
                        intent.putExtra("tag",orderInfo.getOrder_id());
                        // Only this path passes the poll result as "check"; the push path sends
                        // just the order id.
                        intent.putExtra("check",res);
                        startActivity(intent);
                        finish();
                    }
                }
            }

        }else if("UserOrder/cancleOrder".equals(msg.getRequestType())) {
            // The cancel response closes the screen without reading its body.
            ToastHelper.showMessage(R.string.order_cancel);
            finish();
        }
    }

    @Override
    protected void getHttpRequestError(HttpResultMessage<T> msg) {

    }

    @Override
    public void onPushMessageReceiver(MessageInfo info) {
        if(info != null) {
            // Only an "orderAccept" push with order type "3" and this screen's order id leads to
            // the select screen.
            if("orderAccept".equals(info.getTag()) && orderInfo != null && info != null && "3".equals(info.getOrderType()) && orderInfo.getOrder_id().equals(info.getOrderId())) {
                if(!OrderOfflineSelectTransActivity.class.getName().equals(CommonsUtil.getCurrentActvity(this))) {
                    // Polling is cancelled only when navigation actually happens; otherwise it
                    // keeps running until onPause.
                    TimeManager.getInstance().cancelTimerTask();
                    Intent intent = new Intent(this,OrderOfflineSelectTransActivity.class);
                    intent.putExtra("tag",orderInfo.getOrder_id());
                    startActivity(intent);
                    finish();
                }
            }
        }
    }
}
