/*
 * Lets the user pick a reason from a radio group and cancel the order passed in the intent.
 * onCreate runs initData, initView and initEvent in that order. initData loads the server, the
 * user, the intent extras and the ordered list of reason button ids. The submit click sends
 * "UserOrder/cancleOrder". The success and error callbacks both post a sticky CallingStrat event,
 * set the activity result and close the screen.
 */
package com.obletro.stb.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.renmenex.ycommon.net.entity.HttpResultMessage;
import com.obletro.stb.R;
import com.obletro.stb.entity.OrderInfo;
import com.obletro.stb.entity.UserInfo;
import com.obletro.stb.entity.event.CallingStrat;
import com.obletro.stb.entity.param.OrderParams;
import com.obletro.stb.server.OrderServer;
import com.obletro.stb.ui.base.BaseActivity;
import com.obletro.stb.utils.ToastHelper;
import com.obletro.stb.view.CustomEditText;
import com.obletro.stb.view.HeadNavigation;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

@Deprecated
public class OrderCancelActivity<T> extends BaseActivity<T> {

	private HeadNavigation head;
	private RadioGroup rg;
	private CustomEditText etResume;
	
	private TextView tvSub;
	private RadioButton rb4;
	private View rbLine4;
	
	private OrderServer orderServer;
	
	private UserInfo userInfo;
	private OrderInfo orderInfo;
	private String tag;
	
	
	/**
	 * A reason's position in this list is sent as the cancel id, so rb_order_cancel_3 sends "2".
	 * If no button is checked, getCheckedRadioButtonId returns -1, and indexOf then yields "-1".
	 */
	private List<Integer> rbs;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_order_cancel);
		// initData must run first, because initView reads tag to decide whether the fourth reason
		// is shown. initEvent must come last, because it attaches listeners to the views that
		// initView finds.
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
		
		rg.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				if(rg.getCheckedRadioButtonId() == R.id.rb_order_cancel_5){
					etResume.setVisibility(View.VISIBLE);
				}else{
					etResume.setVisibility(View.GONE);
				}
			}
		});
		
		tvSub.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String resume = etResume.getText().toString();
				// Only the fifth reason needs typed text, and it must be at least 7 characters: 6
				// characters show the hint toast and send nothing. For the other reasons the
				// field's text is sent even while the field is hidden.
				if(rg.getCheckedRadioButtonId() == R.id.rb_order_cancel_5 && (TextUtils.isEmpty(resume) || resume.length() < 7)){
					ToastHelper.showMessage(R.string.order_cancel_resume_sub_hint);
				}else if(userInfo != null && orderInfo != null){
					OrderParams params = new OrderParams();
					params.setOrderId(orderInfo.getOrder_id());
					params.setCancleId(rbs.indexOf(rg.getCheckedRadioButtonId())+"");
					params.setCancleReason(resume);
					orderServer.cancelOrder("UserOrder/cancleOrder", userInfo.getUid(), userInfo.getToken(), params);
				}
			}
		});
	}

	@Override
	protected void initData() {
		orderServer = new OrderServer(this, requestQueue);
		userInfo = getUserInfo();
		Intent intent = getIntent();
		if(intent != null){
			tag = intent.getStringExtra("tag");
			orderInfo = (OrderInfo) intent.getSerializableExtra("tag_order");
		}
		rbs = new ArrayList<Integer>();
		rbs.add(R.id.rb_order_cancel_1);
		rbs.add(R.id.rb_order_cancel_2);
		rbs.add(R.id.rb_order_cancel_3);
		rbs.add(R.id.rb_order_cancel_4);
		rbs.add(R.id.rb_order_cancel_5);
	}

	@Override
	protected void initView() {
		head = (HeadNavigation) findViewById(R.id.head_order_cancel);
		head.getCenterText().setText(getResources().getString(R.string.order_cancel_title));
		
		head.getBackImg().setImageResource(R.drawable.back_white);
		
		rg = (RadioGroup) findViewById(R.id.rg_order_cancel);
		etResume = (CustomEditText) findViewById(R.id.et_cancel_resume);
		tvSub = (TextView) findViewById(R.id.tv_order_cancel_sub);
		
		rb4 = (RadioButton) findViewById(R.id.rb_order_cancel_4);
		rbLine4 = findViewById(R.id.rb_order_cancel_line_4);
		// The fourth reason and its divider are made visible only for "tag_offline". Otherwise
		// they keep the visibility the layout gives them.
		if("tag_offline".equals(tag)){
			rb4.setVisibility(View.VISIBLE);
			rbLine4.setVisibility(View.VISIBLE);
		}
		
		// The change listener fires only on later changes, so this sets the text field's starting
		// state to match whichever button the layout checks by default.
		if(rg.getCheckedRadioButtonId() == R.id.rb_order_cancel_5){
			etResume.setVisibility(View.VISIBLE);
		}else{
			etResume.setVisibility(View.GONE);
		}
	}

	@Override
	protected void getHttpRequestRes(HttpResultMessage<T> message) {
		if("UserOrder/cancleOrder".equals(message.getRequestType())){
			ToastHelper.showMessage(R.string.order_cancel);
			// The event is sticky, so a subscriber that registers after this screen closes still
			// receives the outcome.
			EventBus.getDefault().postSticky(new CallingStrat(true));
			setResult(Activity.RESULT_OK);
			finish();
		}
	}
	
	@Override
	protected void getHttpRequestError(HttpResultMessage<T> message) {
		// The error path closes the screen too, but without the toast and reporting the order as
		// not cancelled.
		if("UserOrder/cancleOrder".equals(message.getRequestType())){
			EventBus.getDefault().postSticky(new CallingStrat(false));
			setResult(Activity.RESULT_CANCELED);
			finish();
		}
	}

}
