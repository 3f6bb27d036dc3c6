/*
 * Shows a full-width bottom popup with two message choices and a cancel entry, anchored to the
 * given parent. Each choice dismisses the popup and then passes its own clicked view to the
 * caller's listener, so the caller tells the choices apart by view id. Cancel only dismisses.
 */
package com.obletro.stb.view;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.obletro.stb.R;

public class MessagePopupWindow {

    public static void showSendMsgPop(final Context context, final View parent,
                                final OnClickListener listener) {
        // A new window is built on every call and is held only by the click handlers, which close
        // over it to dismiss it.
        final PopupWindow window = new PopupWindow();
        View mMenuView = ((LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(
                R.layout.msg_popup_send_layout, null);
        TextView msg1 = (TextView) mMenuView.findViewById(R.id.tv_msg_1);
        TextView msg2 = (TextView) mMenuView.findViewById(R.id.tv_msg_2);
        TextView cancelView = (TextView) mMenuView.findViewById(R.id.popup_friend_cancel);

        msg1.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                window.dismiss();
                listener.onClick(v);
            }
        });
        msg2.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                window.dismiss();
                listener.onClick(v);
            }
        });

        cancelView.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View arg0) {
                window.dismiss();
            }
        });

        window.setContentView(mMenuView);
        // 设置弹出窗体的宽
        window.setWidth(LayoutParams.MATCH_PARENT);
        window.setHeight(LayoutParams.WRAP_CONTENT);
        // 设置弹出窗体可点击
        window.setFocusable(true);
        // 设置弹出窗体动画效果
        window.setAnimationStyle(R.style.AnimBottom);
        // The window is made focusable and given a background drawable before it is shown.
        // showAtLocation at bottom center with zero offsets pins it to the bottom edge of the
        // parent's window.
        ColorDrawable dw = new ColorDrawable(0x40000000);
        // 设置弹出窗体的背景
        window.setBackgroundDrawable(dw);
        window.showAtLocation(parent, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0,
                0);
    }


}
