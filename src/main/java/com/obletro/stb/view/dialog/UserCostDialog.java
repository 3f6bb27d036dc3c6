/*
 * Shows three labelled amounts in a dialog. Each setter formats the given string into its own
 * string resource and writes it to one of three TextViews, which the constructor looks up once,
 * and the confirm view dismisses the dialog.
 */
package com.obletro.stb.view.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.obletro.stb.R;

/**
 * 费用明细：order total, coupon deduction and the amount actually paid, closed by its button.
 * The amounts may be set before or after show().
 */
public class UserCostDialog extends Dialog {
    private TextView tvTotal, tvCoupons, tvEndly;

    public UserCostDialog(Context context) {
        super(context, R.style.UpdateDialog);
        setContentView(R.layout.dialog_user_cost);
        tvTotal = (TextView) findViewById(R.id.tv_cost_total);
        tvCoupons = (TextView) findViewById(R.id.tv_cost_coupons);
        tvEndly = (TextView) findViewById(R.id.tv_cost_endly);
        findViewById(R.id.tv_cost_confirm).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }

    /**
     * cost is passed unchanged as the format argument of user_cost_total, so any rounding or
     * currency formatting is up to the caller; the other two setters work the same way with their
     * own resources.
     */
    public void setTotaltCost(String cost) {
        tvTotal.setText(getContext().getString(R.string.user_cost_total, cost));
    }

    public void setCouponsCost(String cost) {
        tvCoupons.setText(getContext().getString(R.string.user_cost_coupons, cost));
    }

    public void setEndlyCost(String cost) {
        tvEndly.setText(getContext().getString(R.string.user_cost_endly, cost));
    }
}
