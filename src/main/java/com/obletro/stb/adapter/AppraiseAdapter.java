/*
 * List adapter for appraisal rows: each row shows the author name, comment, time, a complaint
 * button and five star images filled from the rating. Rows come from an internal list that setList
 * appends to and clearList empties. One isShowComp flag shows or hides the complaint button on
 * every row. Tapping the button starts ComplaintActivity for a result with request code 11,
 * passing the row's order id, so the hosting Activity gets the reply in onActivityResult.
 */
package com.obletro.stb.adapter;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.renmenex.ycommon.utils.DisplayUtil;
import com.obletro.stb.R;
import com.obletro.stb.entity.TransAppraisInfo;
import com.obletro.stb.ui.ComplaintActivity;
import com.obletro.stb.view.FlowLayout;

import java.util.ArrayList;
import java.util.List;

public class AppraiseAdapter extends BaseAdapter {

    /**
     * Created here and never reassigned, only changed in place, so the null checks elsewhere in
     * this class always pass.
     */
    private List<TransAppraisInfo> list = new ArrayList<TransAppraisInfo>();

    private Activity mContext;

    private boolean isShowComp = false;

    public AppraiseAdapter(Activity context) {
        this.mContext = context;
    }

    @Override
    public int getCount() {
        // Returns 0 for an empty list; otherwise the list size.
        return list == null || list.isEmpty() ? 0 : list.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns null only when the list is empty; on a non-empty list a position out of range
        // throws from list.get.
        return list == null || list.isEmpty() ? null : list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // A recycled row carries the ViewHolder stored in its tag below, so findViewById runs only
        // when a row is first inflated.
        if (convertView != null) {
            holder = (ViewHolder) convertView.getTag();
        } else {
            holder = new ViewHolder();
            convertView = View.inflate(mContext,
                    R.layout.item_appraise, null);
            holder.userName = (TextView) convertView
                    .findViewById(R.id.tv_appraise_user_name);
            holder.content = (TextView) convertView
                    .findViewById(R.id.tv_appraise_content);
            holder.time = (TextView) convertView
                    .findViewById(R.id.tv_appraise_time);
            holder.complaint = (TextView) convertView.findViewById(R.id.tv_appraise_complaint);
            holder.ratingOne = (ImageView) convertView
                    .findViewById(R.id.iv_appraise_rating_one);
            holder.ratingTwo = (ImageView) convertView
                    .findViewById(R.id.iv_appraise_rating_two);
            holder.ratingThree = (ImageView) convertView
                    .findViewById(R.id.iv_appraise_rating_three);
            holder.ratingFour = (ImageView) convertView
                    .findViewById(R.id.iv_appraise_rating_four);
            holder.ratingFive = (ImageView) convertView
                    .findViewById(R.id.iv_appraise_rating_five);
            holder.flowLayout = (FlowLayout) convertView.findViewById(R.id.appraise_tag_layout);
            // 10 dp is turned into pixels for the device density, so the gap between tags looks
            // the same on all screens.
            holder.flowLayout.setVerticalSpacing(DisplayUtil.dip2px(mContext, 10));
            holder.flowLayout.setHorizontalSpacing(DisplayUtil.dip2px(mContext, 10));
            convertView.setTag(holder);
        }
        holder.userName.setText(list.get(position).getName());
        // An empty or null comment makes the view INVISIBLE, which keeps its space so rows stay
        // the same height. The text is set to a space so a recycled row does not show the last
        // row's comment.
        if (TextUtils.isEmpty(list.get(position).getComment())) {
            holder.content.setVisibility(View.INVISIBLE);
            holder.content.setText(" ");
        } else {
            holder.content.setVisibility(View.VISIBLE);
            holder.content.setText(list.get(position).getComment());
        }
        holder.time.setText(list.get(position).getCreate_time());
        // One flag controls every row; a change through setShowComp shows on screen only when the
        // rows are bound again.
        holder.complaint.setVisibility(isShowComp ? View.VISIBLE : View.GONE);
        // "1" gives the gray, disabled title2 style and "0" gives the orange, enabled title1
        // style. Any other value leaves the color, text and enabled state that the recycled view
        // had from its last row.
        if ("1".equals(list.get(position).getIsComplaint())) {
            holder.complaint.setTextColor(mContext.getResources().getColor(R.color.order_item_text));
            holder.complaint.setText(mContext.getString(R.string.user_complaint_title2));
            holder.complaint.setEnabled(false);
        } else if ("0".equals(list.get(position).getIsComplaint())) {
            holder.complaint.setTextColor(mContext.getResources().getColor(R.color.orange));
            holder.complaint.setText(mContext.getString(R.string.user_complaint_title1));
            holder.complaint.setEnabled(true);
        }
        // A new listener is set on each bind and captures this call's position, so a recycled view
        // opens the complaint for the row it shows now. tag_type "2" is sent with the order id.
        holder.complaint.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mContext, ComplaintActivity.class);
                intent.putExtra("tag", list.get(position).getOrder_id());
                intent.putExtra("tag_type", "2");//用来区分接口
                mContext.startActivityForResult(intent, 11);
            }
        });
        // 设置评论等级
        String ratingCount = list.get(position).getStars();
        if ("4".equals(ratingCount)) {
            holder.ratingFive.setImageResource(R.drawable.ration_normal_small);
            holder.ratingFour.setImageResource(R.drawable.ration_sel_small);
            holder.ratingThree.setImageResource(R.drawable.ration_sel_small);
            holder.ratingTwo.setImageResource(R.drawable.ration_sel_small);
            holder.ratingOne.setImageResource(R.drawable.ration_sel_small);
        } else if ("3".equals(ratingCount)) {
            holder.ratingFive.setImageResource(R.drawable.ration_normal_small);
            holder.ratingFour.setImageResource(R.drawable.ration_normal_small);
            holder.ratingThree.setImageResource(R.drawable.ration_sel_small);
            holder.ratingTwo.setImageResource(R.drawable.ration_sel_small);
            holder.ratingOne.setImageResource(R.drawable.ration_sel_small);
        } else if ("2".equals(ratingCount)) {
            holder.ratingFive.setImageResource(R.drawable.ration_normal_small);
            holder.ratingFour.setImageResource(R.drawable.ration_normal_small);
            holder.ratingThree.setImageResource(R.drawable.ration_normal_small);
            holder.ratingTwo.setImageResource(R.drawable.ration_sel_small);
            holder.ratingOne.setImageResource(R.drawable.ration_sel_small);
        } else if ("1".equals(ratingCount)) {
            holder.ratingFive.setImageResource(R.drawable.ration_normal_small);
            holder.ratingFour.setImageResource(R.drawable.ration_normal_small);
            holder.ratingThree.setImageResource(R.drawable.ration_normal_small);
            holder.ratingTwo.setImageResource(R.drawable.ration_normal_small);
            holder.ratingOne.setImageResource(R.drawable.ration_sel_small);
        } else {
            holder.ratingFive.setImageResource(R.drawable.ration_sel_small);
            holder.ratingFour.setImageResource(R.drawable.ration_sel_small);
            holder.ratingThree.setImageResource(R.drawable.ration_sel_small);
            holder.ratingTwo.setImageResource(R.drawable.ration_sel_small);
            holder.ratingOne.setImageResource(R.drawable.ration_sel_small);
        }
        return convertView;
    }

    /**
     * Turns a comma-separated string into orange tag TextViews in the FlowLayout. For example
     * "a,b" gives two tags, and "a,,b" gives an empty middle tag. A null or empty string returns
     * at once, leaving the earlier tags and visibility as they were.
     */
    private void initTagsView(String tagStr, FlowLayout flowLayout) {
        if (!TextUtils.isEmpty(tagStr)) {
            flowLayout.removeAllViews();
            flowLayout.setVisibility(View.VISIBLE);
            final String[] tags = tagStr.split(",");
            // Tag padding is 6 dp left and right and 1 dp top and bottom, turned into pixels.
            int hPadding = DisplayUtil.dip2px(mContext, 6);
            int vPadding = DisplayUtil.dip2px(mContext, 1);
            for (String tag : tags) {
                TextView mtextView = new TextView(mContext);
                mtextView.setText(tag);
                mtextView.setTextColor(mContext.getResources().getColor(R.color.white));
                mtextView.setPadding(hPadding, vPadding, hPadding, vPadding);
                mtextView.setGravity(Gravity.CENTER);
                mtextView.setBackgroundResource(R.color.tag_orange);
                flowLayout.addView(mtextView);
            }
        }
    }

    public List<TransAppraisInfo> getList() {
        return list;
    }

    /**
     * Appends to the current rows instead of replacing them, so call clearList first to replace
     * the contents. A null argument throws NullPointerException from addAll.
     */
    public void setList(List<TransAppraisInfo> list) {
        if (this.list != null) {
            this.list.addAll(list);
        }
    }

    public void clearList() {
        if (list != null) {
            list.clear();
        }
    }

    /**
     * Holds a row's views so getView can bind data without looking them up again.
     */
    static class ViewHolder {
        TextView userName;
        TextView content;
        TextView time;
        public TextView complaint;
        ImageView ratingOne;
        ImageView ratingTwo;
        ImageView ratingThree;
        ImageView ratingFour;
        ImageView ratingFive;
        FlowLayout flowLayout;
    }

    public boolean isShowComp() {
        return isShowComp;
    }

    public void setShowComp(boolean isShowComp) {
        this.isShowComp = isShowComp;
    }
}
