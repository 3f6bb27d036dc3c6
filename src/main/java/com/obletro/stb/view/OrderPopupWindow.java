/*
 * Full-width popup built from order_popupwindow, with a top action, a bottom action and text views
 * the caller fills through the getters. The constructor inflates the layout, finds the views,
 * reads the screen size, then sets up the window and its handlers. Taps on the two actions go to
 * an OrderPopListeren, and a touch above the detail panel can close the window on small screens.
 */
package com.obletro.stb.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnTouchListener;
import android.view.ViewGroup.LayoutParams;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.renmenex.ycommon.utils.Util;
import com.obletro.stb.R;

public class OrderPopupWindow extends PopupWindow {
    private Activity activity;
    private View mMenuView;
    private RelativeLayout popup;
    private LinearLayout popupTop, popupBottom;
    /**
     * Result of Util.getScreenSize, kept for the outside-touch check; when it is null that check
     * never dismisses.
     */
    private int[] screenSizes;
    private TextView tvService, tvLanguage, tvCharge, tvLanguageStatus, tvChargeStatus;
    private OrderPopListeren listeren;


    public OrderPopupWindow(Activity context, OrderPopListeren listeren) {
        super(context);
        this.activity = context;
        this.listeren = listeren;

        mMenuView = ((LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(
                R.layout.order_popupwindow, null);

        popup = (RelativeLayout) mMenuView.findViewById(R.id.home_user_order_detail_layout);
        popupTop = (LinearLayout) mMenuView.findViewById(R.id.dialog_home_order_top);
        popupBottom = (LinearLayout) mMenuView.findViewById(R.id.dialog_home_order_bottom);
        tvService = (TextView) mMenuView.findViewById(R.id.tv_home_user_order_service);
        tvLanguage = (TextView) mMenuView.findViewById(R.id.tv_home_user_order_language);
        tvCharge = (TextView) mMenuView.findViewById(R.id.tv_home_user_order_charge);
        tvLanguageStatus = (TextView) mMenuView.findViewById(R.id.tv_home_user_order_language_state);
        screenSizes = Util.getScreenSize(context);
        initPop();
        listeren();
    }

    /**
     * The window is full width with wrap-content height and the bottom animation style;
     * focusability is left at the PopupWindow default.
     */
    private void initPop() {
        setContentView(mMenuView);
        setWidth(LayoutParams.MATCH_PARENT);
        setHeight(LayoutParams.WRAP_CONTENT);
        //设置弹出窗体的动画
        setAnimationStyle(R.style.AnimBottom);
        ColorDrawable dw = new ColorDrawable(0xB0000000);
        setBackgroundDrawable(new BitmapDrawable());
    }

    private void listeren() {
        popupTop.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The top action closes the window before notifying the listener.
                dismiss();
                if (listeren != null) {
                    listeren.onTopClick();
                }
            }
        });

        popupBottom.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The bottom action notifies the listener but leaves the window open, so the
                // listener has to dismiss it if needed.
                if (listeren != null) {
                    listeren.onBottomClick();
                }
            }
        });

        mMenuView.setOnTouchListener(new OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // The top of the detail panel is looked up again on every touch and marks where
                // the area above it ends.
                int height = mMenuView.findViewById(R.id.home_user_order_detail_layout).getTop();
                int y = (int) event.getY();
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    // Dismisses only on ACTION_DOWN above the panel, and only when the first value
                    // from getScreenSize is 700 or less; a value of 720 keeps the window open.
                    if (y < height) {
                        if (screenSizes != null) {
                            if (screenSizes[0] <= 700) {
                                dismiss();
                            }
                        }
                    }
                }
                // Returning false leaves the touch unconsumed by this listener, so the root view
                // goes on handling it.
                return false;
            }
        });

    }


    /**
     * Callbacks for the two actions; the listener may be null, and the taps then skip the
     * callback.
     */
    public interface OrderPopListeren {
        public void onTopClick();

        public void onBottomClick();
    }

    /**
     * 获取服务图片
     *
     * @return
     */
    public TextView getTvService() {
        // The returned views belong to the inflated layout, so setting their text changes the
        // popup directly.
        return this.tvService;
    }

    /**
     * 获取语言图片
     *
     * @return
     */
    public TextView getTvLanguage() {
        return this.tvLanguage;
    }

    /**
     * 获取文字图片
     *
     * @return
     */
    public TextView getTvCharge() {
        return this.tvCharge;
    }

    /**
     * 获取语言消息
     *
     * @return
     */
    public TextView getTvLanguageStatus() {
        return this.tvLanguageStatus;
    }


}
