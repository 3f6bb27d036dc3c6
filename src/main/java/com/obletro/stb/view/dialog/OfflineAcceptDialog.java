/*
 * Collects a price offer for an offline order: labour price, hours and overtime, an optional car
 * price with seats, hours and overtime, plus four yes/no extras. A template offer fetched on
 * creation pre-fills the fields and shows the car section when needCar is set. A text watcher on
 * three of the fields keeps a running total, shown in yuan or converted to dollars. Confirming
 * validates the text, packs it into an UpdatePriceInfo and passes it to the CallBack; invalid
 * input shows a toast and keeps the dialog open.
 */
package com.obletro.stb.view.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.obletro.stb.R;
import com.obletro.stb.adapter.TextWatcherAdpter;
import com.obletro.stb.entity.UpdatePriceInfo;
import com.obletro.stb.entity.result.UpdatePriceRes;
import com.obletro.stb.manager.AccountManager;
import com.obletro.stb.utils.ApiRequest;
import com.obletro.stb.utils.RequestParams;
import com.obletro.stb.utils.S2BUtils;
import com.obletro.stb.utils.ToastHelper;

import java.text.DecimalFormat;

public class OfflineAcceptDialog extends Dialog{
	private CallBack l;
	private EditText transPirce,transTime,transOvertime,carPrice,carSize,carTime,carOvertime;
	private TextView totalPrice,totalPriceSub;
	private CheckBox hotelCheck,dinnerCheck,tollsCheck,oilCheck;
	/**
	 * Sum of the parsed price fields, recomputed on every edit by textWatcher; it is 0 when any of
	 * them fails to parse.
	 */
	private int totalMoney; 
	private boolean needCar;
	/**
	 * Sent as the template request's orderType and used to pick the title texts: "3" and "7" have
	 * their own strings, and any other value keeps the layout's.
	 */
	private String orderType;
	public OfflineAcceptDialog(Context context,String orderType,boolean needCar,CallBack l) {
		super(context, R.style.UpdateDialog);
		this.l = l;
		this.needCar = needCar;
		this.orderType = orderType;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dialog_offline_accept);
		
		transPirce = (EditText)findViewById(R.id.trans_manual_price);
		transTime = (EditText)findViewById(R.id.trans_manual_time);
		transOvertime = (EditText)findViewById(R.id.trans_overtime_price);
		
		carPrice = (EditText)findViewById(R.id.car_price);
		carSize = (EditText)findViewById(R.id.car_size);
		carTime = (EditText)findViewById(R.id.car_time);
		carOvertime = (EditText)findViewById(R.id.car_overtime_price);
		
		hotelCheck = (CheckBox)findViewById(R.id.hotel_check);
		dinnerCheck = (CheckBox)findViewById(R.id.dinner_check);
		tollsCheck = (CheckBox)findViewById(R.id.tolls_check);
		oilCheck= (CheckBox)findViewById(R.id.oil_check);
		
		totalPrice = (TextView)findViewById(R.id.total_price);
		totalPriceSub = (TextView)findViewById(R.id.total_price_sub);
		
		// Only these three fields drive the total; edits to the overtime, seat and car-time fields
		// do not update it.
		transPirce.addTextChangedListener(textWatcher);
		carPrice.addTextChangedListener(textWatcher);
		transTime.addTextChangedListener(textWatcher);
		

		findViewById(R.id.cancel).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				dismiss();
				if(l != null){
					l.onCancel();
				}
			}
		});
		
		findViewById(R.id.comfrim).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if(l != null){
					UpdatePriceInfo info = new UpdatePriceInfo();
					info.laborCost = transPirce.getText().toString();
					info.costHours = transTime.getText().toString();
					info.overtimeCostLabor = transOvertime.getText().toString();
					
					info.foodCost = dinnerCheck.isChecked() ? "1" : "0";
					info.accommodation = hotelCheck.isChecked() ? "1" : "0";
					// Reject empty values and values with a leading zero
					if(TextUtils.isEmpty(info.laborCost) ||
							(info.laborCost.startsWith("0")) || 
							TextUtils.isEmpty(info.costHours) || 
							(info.costHours.startsWith("0")) || 
							(info.overtimeCostLabor.length() > 1 && info.overtimeCostLabor.startsWith("0"))){
						// Returning here skips dismiss, so the user can correct the fields.
						// Overtime may be empty or a single "0", but "05" is rejected.
						ToastHelper.showMessage(R.string.update_price_error);
						return;
					}
					
					// Car fields are copied even when needCar is false but checked only when it is
					// true, so unchecked text such as "" or "0" still reaches the callback.
					info.carCost = carPrice.getText().toString();
					info.carHours = carTime.getText().toString();
					info.seating = carSize.getText().toString();
					info.overtimeCostCar = carOvertime.getText().toString();
					if(needCar){
						if(TextUtils.isEmpty(info.carCost) || 
								(info.carCost.startsWith("0")) || 
								TextUtils.isEmpty(info.seating) || 
								(info.seating.startsWith("0")) ||
								TextUtils.isEmpty(info.carHours) || 
								(info.carHours.startsWith("0")) ||
								(info.overtimeCostCar.length() > 1 && info.overtimeCostCar.startsWith("0"))){
							ToastHelper.showMessage(R.string.update_car_error);
							return;
						}
					}
					info.tolls = tollsCheck.isChecked() ? "1" : "0";
					info.fuel = oilCheck.isChecked() ? "1" : "0";
					
					l.onComfirm(info);
				}
				// A null CallBack skips every check and just closes the dialog.
				dismiss();
			}
		});
		
		if("3".equals(orderType)){
			((TextView)findViewById(R.id.title)).setText(R.string.dialog_offline_price_trans);
			((TextView)findViewById(R.id.total_price_tip)).setText(R.string.reg_price_tip);
		}else if("7".equals(orderType)){
			((TextView)findViewById(R.id.title)).setText(R.string.guide_price);
			((TextView)findViewById(R.id.total_price_tip)).setText(R.string.reg_guide_price_tip);
		}
		updatePrice();
	}
	
	/**
	 * Created by a field initializer, so it exists before onCreate registers it. Empty fields
	 * count as "0": with needCar true, a labour price of "800" and an empty car price give 800;
	 * with needCar false the car price is ignored. transTime only feeds the sub-line text and
	 * never the sum.
	 */
	TextWatcherAdpter textWatcher = new TextWatcherAdpter() {
		
		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {
			String trans = transPirce.getText().toString();
			if(TextUtils.isEmpty(trans)){
				trans = "0";
			}
			
			String car = carPrice.getText().toString();
			if(TextUtils.isEmpty(car)){
				car = "0";
			}
			
			String time = transTime.getText().toString();
			if(TextUtils.isEmpty(time)){
				time = "0";
			}
			try {
				if(needCar){
					// Each field must parse as an int; text such as "3000000000" makes parseInt throw
					// NumberFormatException, and the total then counts as 0.
					totalMoney = Integer.parseInt(trans)+Integer.parseInt(car);
				}else{
					totalMoney = Integer.parseInt(trans);
				}
			} catch (NumberFormatException e) {
				totalMoney = 0;
			}
			// totalMoney+"" turns the int back into text for getMoneyString, which returns an
			// empty string if formatting fails.
			totalPrice.setText(String.format(getContext().getString(R.string.dialog_offline_total_price), getMoneyString(totalMoney+"")));
			totalPriceSub.setText(String.format(getContext().getString(R.string.dialog_offline_total_price_sub), time));
		}
	};
	private void updatePrice(){
		RequestParams p = ApiRequest.getBaseRequestParams();
		p.put("orderType", orderType);
		ApiRequest.get().sendRequest("ServiceAuth/getTemplateOffer", p, UpdatePriceRes.class, new ApiRequest.ApiResult<UpdatePriceRes>() {
			
			@Override
			public void onResult(UpdatePriceRes result) {
				if(result != null && result.data != null){
					UpdatePriceInfo info = result.data;
					// Each setText on transPirce or carPrice fires textWatcher, so the total
					// refreshes once this response arrives.
					transPirce.setText(info.laborCost);
					transOvertime.setText(info.overtimeCostLabor);
					
					hotelCheck.setChecked("1".equals(info.accommodation));
					dinnerCheck.setChecked("1".equals(info.foodCost));
					
					// A template value of "0" is shown as an empty field, because confirming with
					// "0" would fail the leading-zero check.
					if("0".equals(info.carCost)){
						carPrice.setText("");
					}else{
						carPrice.setText(info.carCost);
					}
					if("0".equals(info.seating)){
						carSize.setText("");
					}else{
						carSize.setText(info.seating);
					}
					if("0".equals(info.overtimeCostCar)){
						carOvertime.setText("");
					}else{
						carOvertime.setText(info.overtimeCostCar);
					}
					
					tollsCheck.setChecked("1".equals(info.tolls));
					oilCheck.setChecked("1".equals(info.fuel));
					
					// Until this response arrives with data, the car section keeps the visibility
					// set in the layout.
					findViewById(R.id.car_info_wrap).setVisibility(needCar ? View.VISIBLE : View.GONE);
				}
			}
		});
		
	}
	
	/**
	 * Formats a whole-number amount string with two decimals. Under a Chinese configuration it
	 * prefixes "¥", so "1500" gives "¥1500.00". Otherwise it divides by the value of
	 * AccountManager.get().getRote() and prefixes "$", so "1500" with "6" gives "$250.00". Any
	 * exception along the way leaves the result empty.
	 */
	private String getMoneyString(String money){
		
		String s = "";
		DecimalFormat fmt =new  DecimalFormat("0.00"); 
		try {
			if(S2BUtils.isChinese(getContext().getResources().getConfiguration())) {
				s = "¥"+fmt.format(Float.parseFloat(money));
			} else {
				String str = fmt.format(Float.parseFloat(money) / Float.parseFloat(AccountManager.get().getRote()));
				s = "$"+str;
			}
		} catch (Exception e) {
		}
		return s;
	}
	/**
	 * onComfirm only receives input that passed the confirm handler's checks.
	 */
	public interface CallBack{
		public void onComfirm(UpdatePriceInfo info);
		public void onCancel();
	}
}
