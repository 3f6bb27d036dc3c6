/*
 * Pricing step of the guide authentication flow: on next it requires the two labor price fields,
 * copies all pricing inputs into the static draft AuthGuideActivity.guideTempInfo and opens
 * AuthGuideEndActivity. The authedData extra read in initData is forwarded unchanged, so the end
 * screen can prefill from it.
 */
package com.obletro.stb.ui;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;

import com.renmenex.ycommon.net.entity.HttpResultMessage;
import com.obletro.stb.R;
import com.obletro.stb.entity.AuthedGuideInfo;
import com.obletro.stb.utils.ToastHelper;

public class AuthGuideNextActivity<T> extends BaseActivity<T> implements
        View.OnClickListener {
    /**
     * Null when the launching intent carried no authedData; nothing is forwarded in that case.
     */
    AuthedGuideInfo authedData;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_auth_guide_next);
        initView();
        initData();
    }

    @Override
    protected void initView() {

    }

    @Override
    protected void initData() {
        authedData = (AuthedGuideInfo) getIntent().getSerializableExtra("authedData");
    }

    @Override
    public void onClick(View v) {
        Intent intent = null;
        switch (v.getId()) {
        case R.id.top_left:
        case R.id.last:
            finish();
            break;
        case R.id.next:
            // Values are taken untrimmed, so a field holding only spaces passes the emptiness
            // check.
            String laborCost = ((EditText) findViewById(R.id.trans_manual_price))
                    .getText().toString();
            String overTimeLaborCost = ((EditText) findViewById(R.id.trans_overtime_price))
                    .getText().toString();
            if (TextUtils.isEmpty(laborCost)
                    || TextUtils.isEmpty(overTimeLaborCost)) {
                ToastHelper.showMessage(getString(R.string.fill_info_null,
                        getString(R.string.dialog_offline_price_trans_manual)
                                + " "
                                + getString(R.string.dialog_offline_price_overtime)));
            } else {
                // Checkboxes map to "1" or "0". The car price, seat and car overtime fields are
                // optional and may be stored as empty strings, which commit() in
                // AuthGuideEndActivity still sends because it skips only nulls.
                AuthGuideActivity.guideTempInfo.offer_laborCost = laborCost;
                AuthGuideActivity.guideTempInfo.offer_overtimeCostLabor = overTimeLaborCost;
                AuthGuideActivity.guideTempInfo.offer_accommodation = (((CheckBox) findViewById(R.id.hotel_check))
                        .isChecked() ? "1" : "0");
                AuthGuideActivity.guideTempInfo.offer_foodCost = (((CheckBox) findViewById(R.id.dinner_check))
                        .isChecked() ? "1" : "0");
                AuthGuideActivity.guideTempInfo.offer_carCost = ((EditText) findViewById(R.id.car_price))
                        .getText().toString();
                AuthGuideActivity.guideTempInfo.offer_seating = ((EditText) findViewById(R.id.car_size))
                        .getText().toString();
                AuthGuideActivity.guideTempInfo.offer_tolls = (((CheckBox) findViewById(R.id.tolls_check))
                        .isChecked() ? "1" : "0");
                AuthGuideActivity.guideTempInfo.offer_fuel = (((CheckBox) findViewById(R.id.oil_check))
                        .isChecked() ? "1" : "0");
                AuthGuideActivity.guideTempInfo.offer_overtimeCostCar = ((EditText) findViewById(R.id.car_overtime_price))
                        .getText().toString();
                // The draft is written before the end screen starts, and that screen reads it at
                // commit time; going back keeps the written values.
                intent = new Intent(this, AuthGuideEndActivity.class);
                if(authedData != null){
                    intent.putExtra("authedData", authedData);
                }
                startActivity(intent);
            }
            break;
        default:
            break;
        }

    }

    @Override
    protected void getHttpRequestRes(HttpResultMessage<T> message) {
    }

    @Override
    protected void getHttpRequestError(HttpResultMessage<T> message) {
    }

}
