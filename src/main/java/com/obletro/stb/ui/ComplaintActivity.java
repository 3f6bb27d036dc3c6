/*
 * Lets a logged-in user file a complaint about an order, either as free text or by picking one
 * server-supplied reason. initData reads the order id and type from the "tag" and "tag_type"
 * extras and asks for the reason list. initView then uses that type to pick the titles, so
 * initData must run first. getHttpRequestRes turns each returned key/value pair into a CheckBox
 * tagged with its key. Typing and ticking a reason cancel each other out. A successful submit sets
 * RESULT_OK and shows a confirm-only dialog whose button closes the screen.
 */
package com.obletro.stb.ui;

import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.TextView;

import com.renmenex.ycommon.net.entity.HttpResultMessage;
import com.renmenex.ycommon.utils.DisplayUtil;
import com.obletro.stb.R;
import com.obletro.stb.entity.UserInfo;
import com.obletro.stb.entity.param.ComplaintParams;
import com.obletro.stb.entity.result.ComplaintRes;
import com.obletro.stb.server.UserInfoSever;
import com.obletro.stb.utils.ToastHelper;
import com.obletro.stb.view.HeadNavigation;
import com.obletro.stb.view.dialog.CommomDialog;
import com.obletro.stb.view.dialog.OnDialogClickListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;

/**
 * 用户投诉
 */
public class ComplaintActivity<T> extends BaseActivity<T> implements View.OnClickListener {
	private HeadNavigation head;
	private EditText editText;
	private TextView tvTitle;
	private TextView tvCommit;
	private LinearLayout rgOpt;
	private UserInfo userInfo;
	private UserInfoSever infoSever;
	private CommomDialog dialog;
	private  String type;
	private  String orderId;
	/**
	 * The reason box the user picked last; read at submit time for its tag.
	 */
	private CheckBox currentCb;
	/**
	 * Reason key to label, replaced by the map from the latest option response.
	 */
	private Map<String, String> dataMaps = new HashMap<String, String>();
	private List<CheckBox> cbs = new ArrayList<CheckBox >();
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_complaint);
		initData();
		initView();
		initEvent();
	}

	private void initEvent() {
		tvCommit.setOnClickListener(this);
		head.getBackImg().setOnClickListener(this);
		// Any non-empty edit unticks the picked reason, so text and a reason are not both sent.
		editText.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				if(s.length()>0){
					if(currentCb!=null&&currentCb.isChecked()){
						currentCb.setChecked(false);
					}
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
		infoSever = new UserInfoSever(this, requestQueue);
		if (getIntent() != null) {
			orderId = getIntent().getStringExtra("tag");
			type = getIntent().getStringExtra("tag_type");
		}
		// Reasons are requested only for a logged-in user with a non-empty type; otherwise the
		// option area stays empty.
		if (userInfo != null && userInfo.isLogin()&&!TextUtils.isEmpty(type)) {
			// uid	登录UID   token	用户的token（登录返回）
			infoSever.getComplaintOpt(userInfo.getUid(), userInfo.getToken(),type);
		}
	}

	@Override
	protected void initView() {
		head = (HeadNavigation) findViewById(R.id.head_complaint);
		head.getCenterText().setText(getResources().getString(R.string.user_complaint_title));
		head.getBackImg().setImageResource(R.drawable.back_white);
		head.getBackImg().setOnClickListener(this);
		editText = (EditText) findViewById(R.id.edit);
		tvTitle = (TextView) findViewById(R.id.tv_complaint_title);
		tvCommit = (TextView) findViewById(R.id.tv_commit);
		rgOpt =  (LinearLayout) findViewById(R.id.rg_opt);
		dialog = new CommomDialog(this, new OnDialogClickListener() {

			@Override
			public void OnSure() {
				dialog.dismiss();
				finish();
			}

			@Override
			public void OnCancel() {

			}
		});
		// For a type other than "1", "2" or "3", the dialog content stays empty and the titles
		// keep their earlier values.
		String content="";
		if("1".equals(type)||"3".equals(type)){//订单投诉title
			head.getCenterText().setText(getResources().getString(R.string.user_complaint_title));
			tvTitle.setText(R.string.user_complaint_sub_tile);
			content = getString(R.string.user_complaint_commit_content, getString(R.string.user_complaint_title));
		}else if("2".equals(type)){
			head.getCenterText().setText(getResources().getString(R.string.user_complaint_title1));
			tvTitle.setText(R.string.user_complaint_sub_tile1);
			content = getString(R.string.user_complaint_commit_content, getString(R.string.user_complaint_title1));
		}
		
		dialog.setCenterContent(content);
		dialog.setShowCancel(false);
		dialog.setShowConfirm(true);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// The header back image is registered with this listener, so its id lands here.
		case R.id.navi_back:
			finish();
			break;
		case R.id.tv_commit:
			// Without user info or an order id the click does nothing and shows no message.
			if (userInfo != null&&!TextUtils.isEmpty(orderId)) {
				//uid	用户UID    token	用户Token    order_id	订单ID      statement	投诉信息
				ComplaintParams params = new ComplaintParams();
				params.setUid(userInfo.getUid());
				params.setToken(userInfo.getToken());
				params.setOrderId(orderId);
				params.setType(type);
				// Typed text wins: the reason tag is sent only when the text is empty, and if no
				// reason is ticked either, a hint is shown and nothing is sent.
				String str =editText.getText().toString();
				if(!TextUtils.isEmpty(str)){
					params.setStatement(str);
				}else{
					if(currentCb!=null&&currentCb.isChecked()){
						params.setCuse((String)currentCb.getTag());
					}else{
						ToastHelper.showMessage(R.string.user_complaint_hint1);
						return;
					}
				}
				infoSever.userComplaint(params);
			}


			break;

		default:
			break;
		}
	}

	@SuppressWarnings("unchecked")
	@Override
	protected void getHttpRequestRes(HttpResultMessage<T> message) {
		if ("Complaint/getComplaintOpt".equals(message.getRequestType())) {
			ComplaintRes res = (ComplaintRes) message.getT();
			// Old boxes are removed before the null check, so a null result leaves no reasons on
			// screen.
			rgOpt.removeAllViews();
			if(res!=null){
				dataMaps =  res.getData();
				cbs.clear();
				if(dataMaps!=null&&dataMaps.size()>0){
					// Boxes are added in the iteration order of the returned map.
					for (Iterator<Entry<String, String>> it = dataMaps.entrySet().iterator(); it.hasNext();) {
						Entry<String, String> e = it.next();
						CheckBox button = getItemView(e.getKey(),e.getValue());
						button.setOnClickListener(new View.OnClickListener() {
							
							@Override
							public void onClick(View v) {
								// Picking a box unticks the previously ticked one and clears the
								// typed text, keeping one source of complaint content.
								if(currentCb!=null&&currentCb.isChecked()){
									currentCb.setChecked(false);
								}
								currentCb = (CheckBox) v;
								editText.setText("");
							}
						});
						cbs.add(button);
				         rgOpt.addView(button);
				     }
				}
			}
		}else if ("Complaint/userComplaint".equals(message.getRequestType())) {
			setResult(RESULT_OK);
			// The check stops a second success response from showing the dialog again.
			if(dialog!=null&&!dialog.isShowing()){
				dialog.show();
			}
		}
	}
	
	/**
	 * Builds one reason row: the label shows the value and the tag holds the key that submit sends
	 * as the cause.
	 */
	private CheckBox getItemView(String key,String value){
		CheckBox button = new CheckBox(this);
		button.setText(value);
		button.setTag(key);
		button.setButtonDrawable(null);
		button.setBackgroundResource(R.drawable.selecter_domain_bg);
		button.setTextColor(getResources().getColor(R.color.orange));
		button.setTextSize(15);
		// 10 dp converted to pixels, used for the padding and for the side and bottom margins.
		int pad =  DisplayUtil.dip2px(this, 10);
		button.setPadding(pad, pad, pad, pad);
		LayoutParams rl = new LayoutParams(
        		LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        rl.setMargins(pad, 0, pad, pad);
        rl.gravity = Gravity.CENTER;

        // The empty drawable replaces the tick mark, so the checked state shows only through the
        // background selector.
        button.setButtonDrawable(new BitmapDrawable());
        button.setLayoutParams(rl);
        return button;
	}


	/**
	 * Request errors are ignored, and the screen stays as it is.
	 */
	@Override
	protected void getHttpRequestError(HttpResultMessage<T> message) {

	}

}
