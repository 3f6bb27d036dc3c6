/*
 * Binds one accepter of a free translation order to a list row. initHolderView inflates the row
 * and keeps references to its views, and refreshData fills those views from a FreeTransAccepters
 * entry. The answer marker is hidden only when the entry is not selected and isFromUser(true) was
 * called. That call must therefore come before refreshData for the flag to take effect.
 */
package com.obletro.stb.holder;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.obletro.stb.MyApplication;
import com.obletro.stb.R;
import com.obletro.stb.base.BaseHolder;
import com.obletro.stb.entity.result.FreeTransDetailInfoInner;
import com.obletro.stb.utils.DateUtils;
import com.obletro.stb.utils.ImageUtils;
import com.obletro.stb.view.CircleImageView;
import com.obletro.stb.view.MyRatingBar;

public class FreeTransDetailHolder extends BaseHolder<FreeTransDetailInfoInner.FreeTransAccepters> {

    private TextView mContent;
    private TextView mGetAnswer;
    private CircleImageView mIcon;
    private TextView mName;
    private ImageView mSex;
    private MyRatingBar mRatingbar;
    private TextView mTime;
    private boolean mIsFromUser;

    @Override
    public View initHolderView() {
        View view = View.inflate(MyApplication.getContext(), R.layout.item_free_trans_detail, null);

        mContent = (TextView) view.findViewById(R.id.tv_free_detail_item_content);
        mGetAnswer = (TextView) view.findViewById(R.id.tv_free_detail_item_get);
        mName = (TextView) view.findViewById(R.id.tv_free_detail_item_name);
        mTime = (TextView) view.findViewById(R.id.tv_free_detail_item_time);
        mSex = (ImageView) view.findViewById(R.id.iv_free_detail_item_sex);
        mRatingbar = (MyRatingBar) view.findViewById(R.id.mrb_free_detail_item_ratingbar);
        mIcon = (CircleImageView) view.findViewById(R.id.civ_free_detail_item_icon);

        return view;
    }

    @Override
    public void refreshData(FreeTransDetailInfoInner.FreeTransAccepters data) {
        // Example: selected 0 with mIsFromUser true gives GONE. Selected 1, or mIsFromUser false,
        // gives VISIBLE.
        mGetAnswer.setVisibility(data.selected == 0 && mIsFromUser ? View.GONE : View.VISIBLE);
        mContent.setText(data.replay_text);
        mName.setText(data.name);
        // accept_time is a decimal string of seconds and is scaled to milliseconds here. A null or
        // non-numeric value makes Long.parseLong throw NumberFormatException.
        mTime.setText(DateUtils.c2bChatListGetDateByTimestamp(MyApplication.getContext(),
                Long.parseLong(data.accept_time) * 1000));
        //1为男，其他为女
        mSex.setImageResource("1".equals(data.sex) ? R.drawable.sex_boy : R.drawable.sex_girl);
        ImageUtils.get().display(mIcon, data.avatar, R.drawable.icon_user_defualt);
        // Math.rint rounds to the nearest whole star, with ties going to the even value: 3.6 gives
        // 4, 3.5 gives 4, 2.5 gives 2.
        mRatingbar.setRating((int) Math.rint(data.stars));
    }

    public void isFromUser(boolean fromUser) {
        mIsFromUser = fromUser;
    }
}
