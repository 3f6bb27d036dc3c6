/*
 * Edits a price template for one order type. It loads the saved offer from
 * "ServiceAuth/getTemplateOffer" into the text fields and check boxes, and on save sends every
 * field back to "ServiceAuth/setTemplateOffer". The order type arrives as the "tag" extra and is
 * sent with both requests; the value "7" switches the title and the tip texts. Check boxes travel
 * as "1" or "0" in both directions. The screen closes only after a save that the server reports as
 * successful.
 */
package com.obletro.stb.ui;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;

import com.renmenex.ycommon.net.entity.HttpResultMessage;
import com.obletro.stb.R;
import com.obletro.stb.entity.UpdatePriceInfo;
import com.obletro.stb.entity.result.CommonResultRes;
import com.obletro.stb.entity.result.UpdatePriceRes;
import com.obletro.stb.utils.ApiRequest;
import com.obletro.stb.utils.RequestParams;
import com.obletro.stb.utils.ToastHelper;

public class UpdatePriceActivity<T> extends BaseActivity<T> {
	
	private EditText transPirce;
	private EditText transTime;
	private EditText transOvertime;
	private EditText carPrice;
	private EditText carSize;
	private EditText carHours;
	private EditText carOverTime;
	private CheckBox hotelCheck;
	private CheckBox dinnerCheck;
	private CheckBox tollsCheck;
	private CheckBox fuelCheck;
	private String orderType;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_update_trans_price);
		// initView must run before get(), because the response callback sets the check boxes that
		// initView looks up. orderType must also be read before get(), since get() sends it.
		initView();
		orderType = getIntent().getStringExtra("tag");
		if("7".equals(orderType)){
			bindText(R.id.title,R.string.guide_price);
			findViewById(R.id.guide_price_tip).setVisibility(View.VISIBLE);
			findViewById(R.id.accomany_money_tip).setVisibility(View.GONE);
		}
		get();
	}

	/**
	 * Chooses the action by view id: top_left closes the screen and save runs update(); other ids
	 * are ignored.
	 */
	public void onClick(View v) {
		int id = v.getId();
		if (id == R.id.top_left) {
			finish();
		} else if (id == R.id.save) {
			update();
		}
	}

	private void get() {
		showLoadingDialog();
		RequestParams p = ApiRequest.getBaseRequestParams();
		p.put("orderType",orderType);
		ApiRequest.get().sendRequest("ServiceAuth/getTemplateOffer", p,
				UpdatePriceRes.class, new ApiRequest.ApiResult<UpdatePriceRes>() {

					@Override
					public void onResult(UpdatePriceRes result) {
						dismissLoadingDialog();
						// A null result or null data leaves the fields as they are. bindText
						// targets the same ids that initView binds to the EditTexts, so the loaded
						// values fill the fields that update() later reads.
						if (result != null && result.data != null) {
							UpdatePriceInfo info = result.data;
							bindText(R.id.trans_manual_price, info.laborCost);
							bindText(R.id.trans_manual_time, info.costHours);
							bindText(R.id.trans_overtime_price, info.overtimeCostLabor);
							hotelCheck.setChecked("1".equals(info.accommodation));
							dinnerCheck.setChecked("1".equals(info.foodCost));
							bindText(R.id.car_price, info.carCost);
							bindText(R.id.car_size, info.seating);
							bindText(R.id.car_time, info.carHours);
							bindText(R.id.car_overtime_price, info.overtimeCostCar);
							tollsCheck.setChecked("1".equals(info.tolls));
							fuelCheck.setChecked("1".equals(info.fuel));
						}
					}
				});
	}

	private void update() {
		String labor_cost = transPirce.getText().toString();
		String cost_hours = transTime.getText().toString();
		String overtime_cost = transOvertime.getText().toString();
		String accommodation = hotelCheck.isChecked() ? "1" : "0";
		String food_cost = dinnerCheck.isChecked() ? "1" : "0";
		String car_price = carPrice.getText().toString();
		String seats = carSize.getText().toString();
		String car_hours = carHours.getText().toString();
		String car_overtime = carOverTime.getText().toString();
		String tolls = tollsCheck.isChecked() ? "1" : "0";
		String fuel = fuelCheck.isChecked() ? "1" : "0";
		
		// Labour cost and hours must be non-empty and must not start with "0": "150" passes, while
		// "0", "05" and "0.5" are all rejected. The remaining fields are sent as typed, even when
		// empty.
		if(TextUtils.isEmpty(labor_cost) || labor_cost.startsWith("0")
				|| TextUtils.isEmpty(cost_hours) || cost_hours.startsWith("0")){
			ToastHelper.showMessage(R.string.update_price_error);
			return;
		}

		RequestParams p = ApiRequest.getBaseRequestParams();
		p.put("laborCost", labor_cost);
		p.put("costHours", cost_hours);
		p.put("accommodation", accommodation);
		p.put("foodCost", food_cost);
		p.put("overtimeCostLabor", overtime_cost);
		p.put("carCost", car_price);
		p.put("carHours", car_hours);
		p.put("fuel", fuel);
		p.put("overtimeCostCar", car_overtime);
		p.put("seating", seats);
		p.put("tolls", tolls);
		p.put("orderType",orderType);

		showLoadingDialog();
		ApiRequest.get().sendRequest("ServiceAuth/setTemplateOffer", p,
				CommonResultRes.class, new ApiRequest.ApiResult<CommonResultRes>() {

					@Override
					public void onResult(CommonResultRes result) {
						dismissLoadingDialog();
						// A save counts as successful only when getMsg() equals "0". Any other
						// answer, or a null result, just closes the dialog and leaves the form
						// open for another try.
						if (result != null && "0".equals(result.getMsg())) {
							ToastHelper.showMessage(R.string.update_success);
							finish();
						}
					}
				});
	}

	@Override
	protected void initData() {
	}

	@Override
	protected void initView() {
		transPirce = (EditText) findViewById(R.id.trans_manual_price); 
		transTime = (EditText) findViewById(R.id.trans_manual_time); 
		transOvertime = (EditText) findViewById(R.id.trans_overtime_price);
		carPrice = (EditText) findViewById(R.id.car_price); 
		carSize = (EditText) findViewById(R.id.car_size);
		carHours = (EditText) findViewById(R.id.car_time); 
		carOverTime = (EditText) findViewById(R.id.car_overtime_price); 
		hotelCheck = (CheckBox) findViewById(R.id.hotel_check);
		dinnerCheck = (CheckBox) findViewById(R.id.dinner_check); 
		tollsCheck = (CheckBox) findViewById(R.id.tolls_check); 
		fuelCheck = (CheckBox) findViewById(R.id.oil_check);
	}

	@Override
	protected void getHttpRequestRes(HttpResultMessage<T> msg) {
	}

	@Override
	protected void getHttpRequestError(HttpResultMessage<T> msg) {
	}

}
