/*
 * Collects an offer for a service: labor and overtime cost, car cost, seating, car overtime cost,
 * and four yes/no options (hotel, dinner, tolls, fuel). Clicking next copies every field into the
 * static AuthAccompanyActivity.accompanyTempInfo and starts AuthAccompanyEndActivity, passing on
 * any "authedData" extra. When AuthAccompanyActivity.isSeeModle is set, initData instead fetches a
 * template offer (orderType "3") and fills the same fields read-only. The layout must be inflated
 * before initData, because the request callback looks views up by id.
 */
package com.obletro.stb.ui;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.renmenex.ycommon.net.entity.HttpResultMessage;
import com.obletro.stb.R;
import com.obletro.stb.entity.AuthedAccompanyInfo;
import com.obletro.stb.entity.UpdatePriceInfo;
import com.obletro.stb.entity.result.UpdatePriceRes;
import com.obletro.stb.utils.ApiRequest;
import com.obletro.stb.utils.RequestParams;
import com.obletro.stb.utils.ToastHelper;

public class AuthAccompanyNextActivity<T> extends BaseActivity<T> implements View.OnClickListener {
    /**
     * Read from the "authedData" intent extra; null when the extra is absent, and then it is not
     * forwarded to the next screen.
     */
    AuthedAccompanyInfo authedData;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_auth_accompany_next);
        initView();
        initData();
    }

    @Override
    protected void initView() {

    }

    @Override
    protected void initData() {
        authedData=(AuthedAccompanyInfo) getIntent().getSerializableExtra("authedData");

        // In see mode the form is prefilled from the server and locked; otherwise nothing is
        // loaded and the user fills in the empty form.
        if(AuthAccompanyActivity.isSeeModle)
        {
            //如果是看模式
            showLoadingDialog();
            RequestParams params=ApiRequest.getBaseRequestParams();
            params.put("orderType","3");
            ApiRequest.get().sendRequest("ServiceAuth/getTemplateOffer", params, UpdatePriceRes.class, new ApiRequest.ApiResult<UpdatePriceRes>() {
                @Override
                public void onResult(UpdatePriceRes data) {
                    // Posted before the null check, so the loading dialog closes 500 ms later even
                    // when the response carries no data.
                    mHandler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            dismissLoadingDialog();
                        }
                    }, 500);
                    // On an empty response the method returns early, so the fields and checkboxes
                    // stay empty and enabled.
                    if (data == null || data.data == null)
                        return;
                    UpdatePriceInfo info = data.data;

                    //劳务费
                    bindText(R.id.trans_manual_price,info.laborCost);
                    disableTextView(R.id.trans_manual_price);
                    // Converts 5dp to pixels; at density 2.0 this gives 10, so each checked box
                    // gets 20 px horizontal and 10 px vertical padding, set after its new
                    // background.
                    int hookpadding = (int) (5 * getResources().getDisplayMetrics().density);
                    // Only the exact string "1" checks a box; null or any other value leaves it
                    // unchecked with its default background.
                    if ("1".equals(info.accommodation)) {
                        ((CheckBox)findViewById(R.id.hotel_check)).setChecked(true);
                        findViewById(R.id.hotel_check).setBackgroundResource(R.drawable.tag_hook_disable_checked);
                        findViewById(R.id.hotel_check).setPadding(hookpadding * 2, hookpadding, hookpadding * 2, hookpadding);
                    }

                    if ("1".equals(info.foodCost)) {
                        ((CheckBox)findViewById(R.id.dinner_check)).setChecked(true);
                        findViewById(R.id.dinner_check).setBackgroundResource(R.drawable.tag_hook_disable_checked);
                        findViewById(R.id.dinner_check).setPadding(hookpadding * 2, hookpadding, hookpadding * 2, hookpadding);
                    }
                    // Both boxes are disabled whatever the template says, so unchecked options
                    // cannot be toggled either.
                    findViewById(R.id.hotel_check).setEnabled(false);
                    findViewById(R.id.dinner_check).setEnabled(false);

                    //加班
                    bindText(R.id.trans_overtime_price,info.overtimeCostLabor);
                    disableTextView(R.id.trans_overtime_price);
                    bindText(R.id.car_price,info.carCost);
                    disableTextView(R.id.car_price);
                    bindText(R.id.car_size,info.seating);
                    disableTextView(R.id.car_size);

                    //过路费
                    if ("1".equals(info.tolls)) {
                        ((CheckBox)findViewById(R.id.tolls_check)).setChecked(true);
                        findViewById(R.id.tolls_check).setBackgroundResource(R.drawable.tag_hook_disable_checked);
                        findViewById(R.id.tolls_check).setPadding(hookpadding * 2, hookpadding, hookpadding * 2, hookpadding);
                    }

                    if ("1".equals(info.fuel)) {
                        ((CheckBox)findViewById(R.id.oil_check)).setChecked(true);
                        findViewById(R.id.oil_check).setBackgroundResource(R.drawable.tag_hook_disable_checked);
                        findViewById(R.id.oil_check).setPadding(hookpadding * 2, hookpadding, hookpadding * 2, hookpadding);
                    }

                    findViewById(R.id.tolls_check).setEnabled(false);
                    findViewById(R.id.oil_check).setEnabled(false);

                    bindText(R.id.car_overtime_price,info.overtimeCostCar);
                    disableTextView(R.id.car_overtime_price);
                }
            });
        }
    }

    /**
     * Left empty; the request in initData delivers its result through its own callback instead.
     */
    @Override
    protected void getHttpRequestRes(HttpResultMessage<T> result) {
    }

    @Override
    protected void getHttpRequestError(HttpResultMessage<T> result) {
    }
    @Override
    public void onClick(View v) {
        int id=v.getId();
        if (id == R.id.top_left || id == R.id.last)
        {
            finish();
        }
        else if (id == R.id.next)
        {
            String laborCost=((EditText)findViewById(R.id.trans_manual_price)).getText().toString();
            String overTimeLaborCost=((EditText)findViewById(R.id.trans_overtime_price)).getText().toString();
            // Required-field check applies only outside see mode; template values are copied as
            // they are, even if empty.
            if(!AuthAccompanyActivity.isSeeModle&&( TextUtils.isEmpty(laborCost)||TextUtils.isEmpty(overTimeLaborCost)))
            {
                // Fills the format string with both field labels joined by a space.
                ToastHelper.showMessage(getString(R.string.fill_info_null,getString(R.string.dialog_offline_price_trans_manual)+" "+
                        getString(R.string.dialog_offline_price_overtime)));
            }
            else{
                // Values are stored as raw strings without numeric parsing, in a static object
                // that outlives this activity.
                AuthAccompanyActivity.accompanyTempInfo.offer_laborCost=laborCost;
                AuthAccompanyActivity.accompanyTempInfo.offer_overtimeCostLabor=overTimeLaborCost;

                //酒店 早晚餐费用
                AuthAccompanyActivity.accompanyTempInfo.offer_accommodation=((CheckBox)findViewById(R.id.hotel_check)).isChecked()?"1":"0";
                AuthAccompanyActivity.accompanyTempInfo.offer_foodCost=((CheckBox)findViewById(R.id.dinner_check)).isChecked()?"1":"0";

                // Car cost, seating and car overtime cost are never validated and may be empty
                // strings.
                AuthAccompanyActivity.accompanyTempInfo.offer_carCost=((EditText)findViewById(R.id.car_price)).getText().toString();
                AuthAccompanyActivity.accompanyTempInfo.offer_seating=((EditText)findViewById(R.id.car_size)).getText().toString();

                AuthAccompanyActivity.accompanyTempInfo.offer_tolls=((CheckBox)findViewById(R.id.tolls_check)).isChecked()?"1":"0";
                AuthAccompanyActivity.accompanyTempInfo.offer_fuel=((CheckBox)findViewById(R.id.oil_check)).isChecked()?"1":"0";

                AuthAccompanyActivity.accompanyTempInfo.offer_overtimeCostCar=((EditText)findViewById(R.id.car_overtime_price)).getText().toString();

                // This activity is not finished here, so going back from the next screen returns
                // to the form with its values kept.
                Intent intent=new Intent(AuthAccompanyNextActivity.this,AuthAccompanyEndActivity.class);
                if(authedData!=null)
                    intent.putExtra("authedData",authedData);
                startActivity(intent);
            }
        }
    }

    /**
     * Greys the text with the hint color and disables the view; EditText extends TextView, so it
     * locks the input fields, and an id with no matching view is ignored.
     */
    private void disableTextView(int id){
        View v = findViewById(id);
        if (v != null && (v instanceof TextView)){
            ((TextView) v).setTextColor(ContextCompat.getColor(this, R.color.hint_text_color));
            v.setEnabled(false);
        }
    }
}
