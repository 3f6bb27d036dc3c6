/*
 * Adapter that shows coupon cards from a list that setData appends to and clear empties. getView
 * fills each card's name, value, scope label, use condition and validity range. The card's colors
 * and validity stamp are then set from its status through updateView, which switches the card
 * between the active orange style and the used or expired gray style.
 */
package com.obletro.stb.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.obletro.stb.R;
import com.obletro.stb.entity.CouponsInfo;

import java.util.ArrayList;
import java.util.List;

public class CouponsAdapter extends BaseAdapter {

    private List<CouponsInfo> coupons = new ArrayList<>();

    private Context context;

    public CouponsAdapter(Context context) {
        this.context = context;
    }

    @Override
    public int getCount() {
        // coupons is created here and never reassigned, so this never meets a null list.
        return coupons.size();
    }

    @Override
    public CouponsInfo getItem(int position) {
        // Returns null only when the list is empty; getView skips binding in that case.
        return coupons.isEmpty() ? null : coupons.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Every row reports id 0, whatever its position.
        return 0;
    }

    public void setData(List<CouponsInfo> data) {
        // A null argument is ignored; anything else is appended after the current coupons.
        if (data != null) {
            coupons.addAll(data);
        }
    }

    public void clear() {
        if (coupons != null) {
            coupons.clear();
        }
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.item_coupons, null);
            holder.ivLeftLine = (ImageView) convertView.findViewById(R.id.tv_left_bounds);
            holder.tvMoneyType = (TextView) convertView.findViewById(R.id.tv_money_type);
            holder.tvMoney = (TextView) convertView.findViewById(R.id.tv_money);
            holder.tvTitle = (TextView) convertView.findViewById(R.id.tv_coupons_title);
            holder.tvCouponsType = (TextView) convertView.findViewById(R.id.tv_coupons_type);
            holder.tvCouponsRole = (TextView) convertView.findViewById(R.id.tv_coupons_role);
            holder.tvCouponsTime = (TextView) convertView.findViewById(R.id.tv_coupons_time);
            holder.ivValidity = (ImageView) convertView.findViewById(R.id.iv_coupons_validity);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        final CouponsInfo info = getItem(position);
        if (info != null) {
            holder.tvTitle.setText(info.getName());
            holder.tvMoney.setText(info.getValues());
            String type = info.getScope();
            // The scope codes "0", "1", "3", "5" and "7" each pick a label. Any other code leaves
            // the label that the recycled view or the layout already had.
            if ("0".equals(type)) {
                holder.tvCouponsType.setText(context.getString(R.string.coupons_type1));
            } else if ("1".equals(type)) {
                holder.tvCouponsType.setText(context.getString(R.string.coupons_type2));
            } else if ("3".equals(type)) {
                holder.tvCouponsType.setText(context.getString(R.string.coupons_type3));
            } else if ("5".equals(type)) {
                holder.tvCouponsType.setText(context.getString(R.string.counpon_written));
            }else if ("7".equals(type)) {
                holder.tvCouponsType.setText(context.getString(R.string.counpon_guide));
            }
            String role = info.getCond();
            // "-1" uses the coupons_title1 text. Any other non-empty condition is formatted into
            // coupons_role1 together with the coupon value; for example cond "100" and value "10"
            // give the arguments ("100", "10"). An empty or null condition leaves the old text.
            if ("-1".equals(role)) {
                holder.tvCouponsRole.setText(context.getString(R.string.coupons_title1));
            } else {
                if (!TextUtils.isEmpty(role)) {
                    holder.tvCouponsRole.setText(context.getString(R.string.coupons_role1, role, info.getValues()));
                }
            }
            // Built by string joining, so a null start or end time shows as the text "null".
            holder.tvCouponsTime.setText(context.getString(R.string.coupons_time) + info.getStartTime() + " - " + info.getEndTime());
            String status = info.getStatus();
            // "1" shows the active style with the stamp hidden. "2" and "-1" show the gray style
            // with the yishiyong_icon or yiguoqi_icon stamp. Any other status keeps the recycled
            // view's old styling.
            if ("1".equals(status)) {
                updateView(holder, true);
            } else if ("2".equals(status)) {
                updateView(holder, false);
                holder.ivValidity.setImageResource(R.drawable.yishiyong_icon);
            } else if ("-1".equals(status)) {
                updateView(holder, false);
                holder.ivValidity.setImageResource(R.drawable.yiguoqi_icon);
            }
        }
        return convertView;
    }

    /**
     * true sets the orange active colors and hides the stamp. false sets gray colors and shows the
     * stamp, whose image the caller then sets. Neither branch changes the color of the condition
     * or time text.
     */
    @SuppressLint("NewApi")
    private void updateView(ViewHolder holder, boolean flag) {

        if (flag) {
            holder.ivValidity.setVisibility(View.GONE);
            holder.ivLeftLine.setImageResource(R.drawable.item_rec_left_orange);
            holder.tvMoneyType.setTextColor(context.getResources().getColor(R.color.orange));
            holder.tvMoney.setTextColor(context.getResources().getColor(R.color.orange));
            holder.tvTitle.setTextColor(context.getResources().getColor(R.color.menu_item_text));
            holder.tvCouponsType.setTextColor(context.getResources().getColor(R.color.dialog_release_text));
        } else {
            holder.ivValidity.setVisibility(View.VISIBLE);
            holder.ivLeftLine.setImageResource(R.drawable.item_rec_left_gray);
            holder.tvMoneyType.setTextColor(context.getResources().getColor(R.color.text_color_message3));
            holder.tvMoney.setTextColor(context.getResources().getColor(R.color.text_color_message3));
            holder.tvTitle.setTextColor(context.getResources().getColor(R.color.text_color_message3));
            holder.tvCouponsType.setTextColor(context.getResources().getColor(R.color.text_color_message3));
        }
    }

    /**
     * Stored in each row's tag so recycled rows skip the view lookups.
     */
    class ViewHolder {
        public ImageView ivLeftLine;
        public TextView tvMoneyType;
        public TextView tvMoney;
        public TextView tvTitle;
        public TextView tvCouponsType;
        public TextView tvCouponsRole;
        public TextView tvCouponsTime;
        public ImageView ivValidity;
    }

}
