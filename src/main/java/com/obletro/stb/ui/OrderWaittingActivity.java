/*
 * Shows the waiting screen for a just-released order. initData reads the order from the "tag"
 * extra and an optional release result from "relase". initView then fills the language pair, or
 * for type "4" the price and up to two labels. It also steps through the result's count list on a
 * Timer, every 800 ms, through mHandler into handleMessage. Cancelling opens a dialog that sends
 * "UserOrder/cancleOrder", and both response callbacks post a sticky CallingStrat and finish. The
 * screen also closes on back, on a ClosePage event with isClose() true, or on RESULT_OK for
 * request codes 1 and 188. The count list is shared through app.countList, so a later opening
 * without a release result can show the last count.
 */
package com.obletro.stb.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Message;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.renmenex.ycommon.net.entity.HttpResultMessage;
import com.obletro.stb.R;
import com.obletro.stb.entity.LanguageAllInfo;
import com.obletro.stb.entity.OrderInfo;
import com.obletro.stb.entity.UserInfo;
import com.obletro.stb.entity.LabelInfo;
import com.obletro.stb.entity.event.CallingStrat;
import com.obletro.stb.entity.event.ClosePage;
import com.obletro.stb.entity.param.OrderParams;
import com.obletro.stb.entity.result.OrderRelaseRes;
import com.obletro.stb.manager.AnimManager;
import com.obletro.stb.server.OrderServer;
import com.obletro.stb.server.UserInfoSever;
import com.obletro.stb.ui.base.AudioVideoCallActivity;
import com.obletro.stb.utils.S2BUtils;
import com.obletro.stb.utils.ToastHelper;
import com.obletro.stb.view.HeadNavigation;
import com.obletro.stb.view.dialog.CommomDialog;
import com.obletro.stb.view.dialog.OnDialogClickListener;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

/**
 * 
 * TODO 等待抢单回复 Activity
 * 
 */
public class OrderWaittingActivity<T> extends AudioVideoCallActivity<T>
        implements View.OnClickListener {

    private HeadNavigation head;

    private TextView tvTransNum, tvLangFrom, tvLangTo, tvLevelAndFees;
    private ImageView tvLangSwitch;
    private LinearLayout llLabels;
    private CheckBox cbLabel1,cbLabel2;
    private RelativeLayout map;
    private Bitmap mapBitmap;
    private AnimManager animManager;

    /**
     * Counts taken from the release result. The timer task reads its size, and handleMessage reads
     * the entry at message.what.
     */
    private List<String> list;
    /**
     * Created only when there are counts to step through. The task cancels it after the last
     * count, and onDestroy cancels it again.
     */
    private Timer timer = null;
    private TimerTask task = null;

    /**
     * 
     * TODO 用户信息
     * 
     */
    private UserInfo userInfo;

    /**
     * 
     * TODO 业务类
     * 
     */
    private OrderServer orderServer;
    private UserInfoSever userInfoSever;

    /**
     * 
     * TODO 数据
     * 
     */
    private OrderInfo orderInfo;

    /**
     * 
     * TODO 抢单结果处理
     * 
     */
    private OrderRelaseRes.OrderRelaseResInner inner;

    /**
     * 
     * TODO 取消订单提示框
     * 
     */
    private CommomDialog cancelDialog;

    /**
     * initData must run before initView, because initView reads orderInfo and inner to fill the
     * views and start the count.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_order_waitting);
        initData();
        initView();
        initEvent();
    }

    /**
     * Both listeners route to onClick, which tells them apart by view id (navi_back and
     * ll_navi_right).
     */
    private void initEvent() {
        head.getBackImg().setOnClickListener(this);
        head.getRightLayout().setOnClickListener(this);
    }

    @Override
    protected void initData() {
        userInfo = getUserInfo();
        orderServer = new OrderServer(this, requestQueue);
        userInfoSever = new UserInfoSever(this, requestQueue);

        // 接受传递过来的数据
        Intent intent = this.getIntent();
        // Without a "tag" extra, orderInfo and inner stay null. The order views then keep their
        // layout defaults, and initCountTask falls back to app.countList.
        if(intent != null && intent.hasExtra("tag")){
            orderInfo = (OrderInfo) intent.getSerializableExtra("tag");
            // 获取对翻海外人才库对应 表的名称
            if(orderInfo != null && "1".equals(orderInfo.getOrder_type())){
                // Only order type "1" gets this extra language name, looked up in the database
                // from the from and to language ids.
                orderInfo.setFtLangugeName(orderServer.getFTLangNameById(orderInfo.getFrom_lang(), orderInfo.getTo_lang(), dbHelper));
            }
            inner = (OrderRelaseRes.OrderRelaseResInner) intent.getSerializableExtra("relase");
        }
    }

    @Override
    protected void initView() {
        head = (HeadNavigation) this.findViewById(R.id.head_waitting);
        head.getCenterText().setText(
                this.getResources()
                        .getString(R.string.order_waitting_title));
        head.getBackImg().setImageResource(R.drawable.back_white);
        head.getRightText().setText(this.getResources().getString(R.string.cancel));

        tvTransNum = (TextView) this.findViewById(R.id.tv_order_waitting_hint);
        
        tvLangFrom = (TextView) findViewById(R.id.tv_release_from);
        tvLangTo = (TextView)findViewById(R.id.tv_release_to);
        tvLangSwitch = (ImageView)findViewById(R.id.iv_release_switch);
        tvLevelAndFees = (TextView) findViewById(R.id.tv_order_realse_info_fees);
        
        llLabels = (LinearLayout)this.findViewById(R.id.ll_talk_labels);
        cbLabel1 = (CheckBox)this.findViewById(R.id.home_user_talk_lebal_1);
        cbLabel2 = (CheckBox)this.findViewById(R.id.home_user_talk_lebal_2);
		if(orderInfo!=null){
			LanguageAllInfo fromLang = userBaseServer.findLanguageAll(orderInfo.getFrom_lang());
			LanguageAllInfo toLang = userBaseServer.findLanguageAll(orderInfo.getTo_lang());
			if(fromLang!=null){
				// The locale's country picks the name: "CN", in any letter case, gives the Chinese
				// name and any other country the English one. A language that is not found leaves
				// its TextView unchanged.
				if("CN".equalsIgnoreCase(config.locale.getCountry())){
	        		tvLangFrom.setText(fromLang.getLanguage_name_cn());
	        	}else{
	        		tvLangFrom.setText(fromLang.getLanguage_name_en());
	        	}
			}
			if(toLang!=null){
				if("CN".equalsIgnoreCase(config.locale.getCountry())){
	        		tvLangTo.setText(toLang.getLanguage_name_cn());
	        	}else{
	        		tvLangTo.setText(toLang.getLanguage_name_en());
	        	}
			}
		}

        // 初始化计数
        initCountTask();

        // Confirming sends the cancel request only when a user is present; without an order the
        // params carry no order id. The reply arrives in getHttpRequestRes or getHttpRequestError,
        // matched by the same request type string.
        cancelDialog = new CommomDialog(this, new OnDialogClickListener() {

            @Override
            public void OnSure() {
                if (userInfo != null) {
                    OrderParams params = new OrderParams();
                    if (orderInfo != null) {
                        params.setOrderId(orderInfo.getOrder_id());
                    }
                    orderServer.cancelOrder("UserOrder/cancleOrder",
                            userInfo.getUid(), userInfo.getToken(), params);
                }
            }

            @Override
            public void OnCancel() {

            }
        });
        cancelDialog.setCenterContent(getString(R.string.order_cancel_hint));
        cancelDialog.setShowTitle(false);

        map = (RelativeLayout) this.findViewById(R.id.rl_order_map);

        // Runs after every view has been looked up, since it hides and fills several of them.
        updateOrderView();

        // 地图背景及动画效果
        showAmin();
    }

    /**
     * 
     * TODO 加载订单信息
     * 
     */
    private void updateOrderView() {
        if (orderInfo != null) {
            // Type "1" shows grade and price. Grade "2" or "3" picks its own string, and any other
            // value, null included, keeps level 1. Type "4" hides the language row and shows
            // labels instead.
            if ("1".equals(orderInfo.getOrder_type())) {

                // 获取等级
                String grade = getString(R.string.order_online_release_level_1);
                if ("2".equals(orderInfo.getGrade())) {
                    grade = getString(R.string.order_online_release_level_2);
                } else if ("3".equals(orderInfo
                        .getGrade())) {
                    grade = getString(R.string.order_online_release_level_3);
                }
				llLabels.setVisibility(View.GONE);
                tvLevelAndFees.setText(getString(R.string.order_online_release_info_fees, grade, orderInfo.getPrice()));
            }else if("4".equals(orderInfo.getOrder_type())){
				tvLangFrom.setVisibility(View.GONE);
				tvLangTo.setVisibility(View.GONE);
				tvLangSwitch.setVisibility(View.GONE);
				llLabels.setVisibility(View.VISIBLE);
				tvLevelAndFees.setText(orderInfo.getPrice() + getString(R.string.fees_yuan));
        		if(!TextUtils.isEmpty(orderInfo.getLabels())){
        			// Labels are a comma-separated id list; "3,7,9" gives three lookups, but at
        			// most the first two are shown. split drops trailing empty strings, so a
        			// string of only commas yields no ids and reaches the else branch below.
        			String [] labelIds = orderInfo.getLabels().split(",");
        			List<LabelInfo> labelRes = new ArrayList<LabelInfo>();
        			for (int i = 0; i < labelIds.length; i++) {
        				LabelInfo item = userInfoSever.findLabels(dbHelper, labelIds[i]);
        				labelRes.add(item);
        			}
        			if(labelRes.size() > 0){
        				if("CN".equalsIgnoreCase(config.locale.getCountry())){
        					cbLabel1.setVisibility(View.VISIBLE);
        					cbLabel1.setText(labelRes.get(0).getCn());
        					if(labelRes.size() > 1){
        						cbLabel2.setVisibility(View.VISIBLE);
        						cbLabel2.setText(labelRes.get(1).getCn());
        					}else{
        						cbLabel2.setVisibility(View.GONE);
        					}
                    	}else{
                    		cbLabel1.setText(labelRes.get(0).getEn());
                    		if(labelRes.size() > 1){
                    			cbLabel2.setVisibility(View.VISIBLE);
                    			cbLabel2.setText(labelRes.get(1).getEn());
                    		}else{
                    			cbLabel2.setVisibility(View.GONE);
                    		}
                    	}
        			}else{
        				cbLabel1.setVisibility(View.GONE);
        				cbLabel2.setVisibility(View.GONE);
        			}
        		}else{
    				cbLabel1.setVisibility(View.GONE);
    				cbLabel2.setVisibility(View.GONE);        			
        		}
            }
        }
    }

    /**
     * 
     * TODO 加载图片和动画
     * 
     */
    private void showAmin() {

        // The decoded bitmap is kept in mapBitmap so that onDestroy can recycle it.
        mapBitmap = S2BUtils.readBitmap(this, R.drawable.map_order);
        map.setBackgroundDrawable(new BitmapDrawable(mapBitmap));

        animManager = new AnimManager(this);
        animManager.startRandomAnim(map);
    }

    /**
     * 
     * TODO 初始化语句计数Task
     * 
     */
    private void initCountTask() {
        // With a release result, its list replaces app.countList and is stepped through by the
        // timer. Without one, the last entry of app.countList is shown at once, for example "9"
        // for ["1","4","9"], or "0" when there is none.
        if(inner != null){
            list = inner.getList();
            app.countList = list;
            updateCount(list);
        }else{
            if(app.countList != null && !app.countList.isEmpty()){
                String first = app.countList.get(app.countList.size() - 1);
                tvTransNum.setText(String.format(getString(R.string.order_waitting_hint), first));
                String content = tvTransNum.getText().toString();
                // The coloured span runs from the first occurrence of the number in the formatted
                // text to its end. If "9" sits at index 5, characters 5 to 6 turn orange.
                updateTransNumColor(tvTransNum, R.color.orange, content.indexOf(first), content.indexOf(first) + first.length());
            }else{
                tvTransNum.setText(String.format(getString(R.string.order_waitting_hint), "0"));
                String content = tvTransNum.getText().toString();
                updateTransNumColor(tvTransNum, R.color.orange, content.indexOf("0"), content.indexOf("0") + "0".length());
            }
        }
    }

    private void updateCount(List<String> countList) {
        // Each tick sends its index as the message what, and handleMessage formats list at that
        // index. With three entries, messages 0, 1 and 2 go out at 0, 800 and 1600 ms, and the
        // tick at 2400 ms cancels the timer.
        if (list != null && !list.isEmpty()) {
            // 每 800ms 显示下一个计数，显示完后停止
            timer = new Timer();
            task = new TimerTask() {
                // count lives inside the task, so only the timer thread reads and writes it.
                int count = 0;

                public void run() {
                    if (count < list.size()) {
                        mHandler.sendEmptyMessage(count);
                        count++;
                    } else {
                        timer.cancel();
                        task.cancel();
                    }
                }
            };
            // A delay of 0 shows the first count immediately; later counts follow every 800 ms.
            timer.schedule(task, 0, 800);
        }else{
            tvTransNum.setText(String.format(getString(R.string.order_waitting_hint), "0"));
            String content = tvTransNum.getText().toString();
            updateTransNumColor(tvTransNum, R.color.orange, content.indexOf("0"), content.indexOf("0") + "0".length());
        }
    }

    /**
     * Each message replaces the whole text and its colour span with the count at that index.
     */
    @Override
    protected boolean handleMessage(Message message) {
        tvTransNum.setText(String.format(
                getString(R.string.order_waitting_hint),
                list.get(message.what)));

        String content = tvTransNum.getText().toString();
        updateTransNumColor(tvTransNum, R.color.orange,
                content.indexOf(list.get(message.what)), content.indexOf(list
                        .get(message.what)) + list.get(message.what).length());
        return false;
    }

    /**
     * 
     * TODO textview 颜色
     * 
     * @param tv
     * @param color
     * @param start
     * @param end
     */
    private void updateTransNumColor(TextView tv, int color, int start, int end) {
        // Colours a copy of the current text and sets it back, so it must run after the formatted
        // text is set. A later setText drops the span.
        SpannableString msp = new SpannableString(tv.getText());
        msp.setSpan(new ForegroundColorSpan(getResources().getColor(color)),
                start, end, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
        tv.setText(msp);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
    }

    /**
     * Cancelling both the timer and the task stops further ticks, so no message is sent once the
     * screen is gone. Nulling them is harmless if the task has already cancelled itself.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // 释放定时器
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
        // 释放定时器
        if (task != null) {
            task.cancel();
            task = null;
        }
        // 释放图片
        if (mapBitmap != null) {
            // Frees the pixels of the bitmap that showAmin set as the map background.
            mapBitmap.recycle();
        }
        // 释放动画
        animManager.cancelAnim();
    }

    @Override
    protected void getHttpRequestRes(HttpResultMessage<T> result) {
        // 取消订单回调函数
        if ("UserOrder/cancleOrder".equals(result.getRequestType())) {
            ToastHelper.showMessage(R.string.order_cancel);
            // Success and error both post a sticky CallingStrat and close the screen. Only success
            // shows the toast and reports the order as cancelled.
            EventBus.getDefault().postSticky(new CallingStrat(true));
            finish();
        }
    }

    @Override
    protected void getHttpRequestError(HttpResultMessage<T> result) {
        // 取消订单回调函数
        if ("UserOrder/cancleOrder".equals(result.getRequestType())) {
            EventBus.getDefault().postSticky(new CallingStrat(false));
            finish();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        // 返回按钮监听
        case R.id.navi_back:
            finish();
            break;
        case R.id.ll_navi_right:
            // The isShowing check keeps a second tap from opening the dialog again while it is
            // open.
            if (!cancelDialog.isShowing()) {
                cancelDialog.show();
            }
            break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only RESULT_OK closes the screen, and only for request codes 1 and 188.
        // super.onActivityResult runs in every case.
        if (Activity.RESULT_OK == resultCode) {
            if (requestCode == 1) {
                finish();
            } else if(requestCode == 188) {
                finish();
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * EventBus delivers ClosePage events here on the main thread. The page closes only when
     * isClose() is true.
     */
    public void onEventMainThread(ClosePage page) {
        if(page.isClose()){
            finish();
        }
    }

    /**
     * Left empty, so call events do nothing on this screen.
     */
    @Override
    protected void handCallEvent(Context context, Intent intent) {
        
    }
}
