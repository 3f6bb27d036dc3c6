/*
 * Draws one filter option row from a GuideFiterInfo. When isCheck is true, the row shows the check
 * mark and orange text. Otherwise the mark is hidden and the text is gray.
 */
package com.obletro.stb.holder;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.obletro.stb.MyApplication;
import com.obletro.stb.R;
import com.obletro.stb.base.BaseHolder;
import com.obletro.stb.entity.GuideFiterInfo;

public class GuideFilterHolder extends BaseHolder<GuideFiterInfo> {
    public ImageView mIv_ischecked;
    public TextView mTv_level;

    @Override
    public View initHolderView() {
        View convertView = View.inflate(MyApplication.getContext(), R.layout.item_guide_filter_lv, null);

        mTv_level = (TextView) convertView.findViewById(R.id.tv_guide_filter_item_level);
        mIv_ischecked = (ImageView) convertView.findViewById(R.id.iv_guide_filter_item_ischecked);

        return convertView;
    }

    @Override
    public void refreshData(GuideFiterInfo data) {
        mIv_ischecked.setVisibility(data.isCheck ? View.VISIBLE : View.GONE);
        mTv_level.setText(data.text);
        // Both branches set the colour explicitly, so a reused row never keeps the previous item's
        // colour.
        if (data.isCheck) {
            mTv_level.setTextColor(MyApplication.getContext().getResources().getColor(R.color.orange));
        } else {
            mTv_level.setTextColor(MyApplication.getContext().getResources().getColor(R.color.TextColorGray));
        }
    }

}
