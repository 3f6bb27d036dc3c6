/*
 * Shows an invitation for a guide order and lets the user accept or refuse it. On creation it
 * wires the two buttons and a detail toggle, then fires two independent requests. One fills the
 * text views from the order info and sets needCar; the other stores a price template in
 * updatePriceInfo. Accepting hands needCar and updatePriceInfo to the CallBack, so both hold
 * whatever the responses have set by that moment.
 */
package com.obletro.stb.view.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.obletro.stb.R;
import com.obletro.stb.entity.OrderGuideInfo;
import com.obletro.stb.entity.UpdatePriceInfo;
import com.obletro.stb.entity.result.OrderGuideRes;
import com.obletro.stb.entity.result.UpdatePriceRes;
import com.obletro.stb.manager.SystemConfigManager;
import com.obletro.stb.utils.ApiRequest;
import com.obletro.stb.utils.RequestParams;

public class GuideOrderInviteDialog extends Dialog{
	
	private CallBack l;
	private String orderId;
	/**
	 * False until getOrderDetail's response sets it, so accepting before that response reports no
	 * car.
	 */
	boolean needCar = false;
	/**
	 * Null until getTransPrice's response carries data, so accepting before then passes null to
	 * onComfirm.
	 */
	UpdatePriceInfo updatePriceInfo;
	public GuideOrderInviteDialog(Context context,String orderId,CallBack l) {
		super(context, R.style.UpdateDialog);
		this.l = l;
		this.orderId = orderId;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dialog_guide_order_receive);
		// Back presses and outside taps cannot close the dialog, so only refuse or accept end it.
		setCancelable(false);
		
		findViewById(R.id.refuse).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				dismiss();
				if(l != null){
					l.onCancel();
				}
			}
		});
		
		findViewById(R.id.accept).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The callback runs before dismiss here, while refuse dismisses first; a null
				// CallBack still closes the dialog.
				if(l != null){
					l.onComfirm(needCar,updatePriceInfo);
				}
				dismiss();
			}
		});
		((CheckBox)findViewById(R.id.show_detail)).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				// The right-hand arrow points up while the details are expanded and down while
				// they are collapsed.
				buttonView.setCompoundDrawablesWithIntrinsicBounds(0,0,isChecked ? R.drawable.arrow_up_blue: R.drawable.arrow_down_blue, 0);
				findViewById(R.id.trans_detail).setVisibility(isChecked ? View.VISIBLE : View.GONE);

			}
		});
		
		// Both requests start here without waiting for each other; their responses may arrive in
		// either order, and each writes only its own views or field.
		getOrderDetail();
		getTransPrice();
	}
	
	private void getOrderDetail(){
		RequestParams p = ApiRequest.getBaseRequestParams();
		p.put("orderId", orderId);
		ApiRequest.get().sendRequest("Order/getOrderInfo", p, OrderGuideRes.class, new ApiRequest.ApiResult<OrderGuideRes>() {

			@Override
			public void onResult(final OrderGuideRes result) {
				// A null result or empty data leaves the layout's default texts in place and
				// needCar false.
				if(result != null && result.data != null){
					OrderGuideInfo info = result.data;
					// "-1" means the order needs no car
					needCar = ("-1".equals(info.car)) ? false : true;
					// The title format takes five arguments in order: user name, a gender string
					// ("1" picks man, any other value women), start time, day count and
					// destination.
					Resources res = getContext().getResources();
					((TextView)findViewById(R.id.title)).setText(String.format(res.getString(R.string.guide_invite_title), 
							info.userName,
							res.getString(("1".equals(info.userSex) ? R.string.man : R.string.women)),
							info.getStartTime()
							,info.getDateCount(),
							info.getDestination(res.getConfiguration())));
					
					((TextView)findViewById(R.id.order_title)).setText(info.title);
					((TextView)findViewById(R.id.destination)).setText(info.getDestination(res.getConfiguration()));
					((TextView)findViewById(R.id.trans_lang)).setText(SystemConfigManager.get().getLanguageName(info.to_lang));
					((TextView)findViewById(R.id.start_time)).setText(info.getStartTime());
					((TextView)findViewById(R.id.date_count)).setText(info.getDateCount()+getContext().getString(R.string.order_offline_release_day));
					((TextView)findViewById(R.id.peple_num)).setText(info.people_num+res.getString(R.string.order_guide_release_people));
					((TextView)findViewById(R.id.car)).setText(info.getCarDisplay(getContext()));
					((TextView)findViewById(R.id.name)).setText(info.name);
					((TextView)findViewById(R.id.phone)).setText(info.phone);
					
				}
			}
		});
		
	}
	
	private void getTransPrice(){
		RequestParams p = ApiRequest.getBaseRequestParams();
		// The order type is fixed to "7" here, while OfflineAcceptDialog sends whatever type it
		// was given.
		p.put("orderType", "7");
		ApiRequest.get().sendRequest("ServiceAuth/getTemplateOffer", p, UpdatePriceRes.class, new ApiRequest.ApiResult<UpdatePriceRes>() {
			
			@Override
			public void onResult(UpdatePriceRes result) {
				if(result != null && result.data != null){
					updatePriceInfo = result.data;
				}
			}
		});
		
	}

	/**
	 * onComfirm receives the current needCar and updatePriceInfo, which may still be false and
	 * null if their responses have not arrived.
	 */
	public interface CallBack{
		public void onComfirm(boolean needCar,UpdatePriceInfo updatePriceInfo);
		public void onCancel();
	}
}
