/*
 * Builds a title bar from the head_navigation layout with back, left, center and right slots. It
 * gives callers setters for text, images and background, plus getters that return the child views.
 * Several getters also change visibility as they return: the back icon and the left group replace
 * each other, and the right layout, right image and center image are shown when fetched. The call
 * that fetches the left or back view decides which of the two is visible, so make it before wiring
 * that view.
 */
package com.obletro.stb.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.renmenex.ycommon.utils.DisplayUtil;
import com.obletro.stb.R;

/**
 * 自定义头
 */
public class HeadNavigation extends RelativeLayout {

    private Context context;
    private RelativeLayout headLayout;
    private RelativeLayout rightLayout;
    private LinearLayout leftLayout;
    private LinearLayout centerLayout;

    private ImageView backImg;
    private TextView centerText;
    private ImageView centerImg;

    private ImageView rightImg;
    private TextView rightText;

    private ImageView leftImg;
    private TextView leftText;

    /**
     * Stores only the context and inflates nothing, so the child view fields are filled only by
     * the attribute constructor.
     */
    public HeadNavigation(Context context) {
        super(context);
        this.context = context;
    }

    public HeadNavigation(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;

        // Inflates with this as root, so the layout's views become children of this bar and the
        // lookups below search them.
        View view = ((LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(
                R.layout.head_navigation, this);

        headLayout = (RelativeLayout) view.findViewById(R.id.head_layout);
        rightLayout = (RelativeLayout) view.findViewById(R.id.ll_navi_right);
        leftLayout = (LinearLayout) view.findViewById(R.id.ll_navi_left);

        // Goes through setCenterLayout so the center group is made visible as soon as it is found.
        setCenterLayout((LinearLayout) findViewById(R.id.ll_navi_pull));

        backImg = (ImageView) findViewById(R.id.navi_back);
        centerText = (TextView) findViewById(R.id.navi_title);
        centerImg = (ImageView) findViewById(R.id.navi_center_iv);

        rightImg = (ImageView) findViewById(R.id.navi_right_iv);
        rightText = (TextView) findViewById(R.id.navi_right_tv);

        leftImg = (ImageView) findViewById(R.id.navi_left_iv);
        leftText = (TextView) findViewById(R.id.navi_left_tv);
    }

    public void setBackImageResource(int resId) {
        backImg.setImageResource(resId);
    }

    public void setRightImageResource(int resId) {
        rightImg.setImageResource(resId);
    }

    /**
     * 设置中间文字
     *
     * @param text
     */
    public void setCenterText(String text) {
        centerText.setText(text);
    }

    public  TextView getCenterText(){
    return centerText;
    }

    /**
     * 获取左边返回图标
     * @return
     */
    public ImageView getBackImg() {
        // Hides the left group so only the back icon occupies the left side.
        leftLayout.setVisibility(GONE);
        backImg.setVisibility(VISIBLE);
        return backImg;
    }

    public RelativeLayout getRightLayout() {
        rightLayout.setVisibility(VISIBLE);
        return rightLayout;
    }

    public ImageView getRightImg() {
        rightImg.setVisibility(VISIBLE);
        return rightImg;
    }

    /**
     * Shows the left group with its image and hides the back icon, the reverse of getBackImg.
     */
    public ImageView getLeftImg() {
        leftLayout.setVisibility(VISIBLE);
        leftImg.setVisibility(VISIBLE);
        backImg.setVisibility(GONE);
        return leftImg;
    }

    public void setRightText(String content) {
        // Converts 50 px with DisplayUtil.px2sp and passes the result as the text size;
        // setLeftText uses the same 50.
        rightText.setTextSize(DisplayUtil.px2sp(context, 50.0F));
        rightText.setText(content);
    }

    public void setLeftText(String content){
        leftText.setTextSize(DisplayUtil.px2sp(context, 50.0F));
        leftText.setText(content);
    }


    /**
     * 获取右边字体控件
     *
     * @return
     */
    public TextView getRightText() {
        return rightText;
    }

    public ImageView getCenterImg() {
        centerImg.setVisibility(VISIBLE);
        return centerImg;
    }

    private void showCenterImg() {
        centerImg.setVisibility(VISIBLE);
    }

    private void showCenterText() {
        // The center title uses 54 px through the same px2sp conversion, a little larger than the
        // 50 used on the sides.
        centerText.setTextSize(DisplayUtil.px2sp(context, 54.0F));
        centerText.setVisibility(VISIBLE);
    }

    /**
     * 控制是否显示中间的文字和图片
     */
    public LinearLayout controlCenterLayout(boolean isShowText, boolean isShowImg) {
        // Each flag can only show its part; false leaves the current visibility as it is and never
        // hides it.
        if (isShowText) {
            showCenterText();
        }
        if (isShowImg) {
            showCenterImg();
        }
        return centerLayout;
    }

    public void setCenterLayout(LinearLayout layout) {
        this.centerLayout = layout;
        centerLayout.setVisibility(View.VISIBLE);
    }

    /**
     * 获取中间的布局
     *
     * @return
     */
    public LinearLayout getCenterLayout() {
        return centerLayout;
    }

    public void setBackground(int resId) {
        headLayout.setBackgroundResource(resId);
    }


    /**
     * 获取左边文字
     *
     * @return
     */
    public TextView getLeftText() {
        // Shows the left group and hides the back icon but leaves the left image's visibility
        // alone, unlike getLeftImg.
        leftLayout.setVisibility(VISIBLE);
        backImg.setVisibility(GONE);
        return leftText;
    }

    public  LinearLayout getLeftLayout(){
       leftLayout.setVisibility(VISIBLE);
        return leftLayout;
    }



}
