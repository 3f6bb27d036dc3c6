/*
 * Builds two one-shot bottom sheets as PopupWindows, each created, wired and shown in a single
 * static call, with nothing kept afterwards. The delete sheet asks for confirmation in an
 * AlertDialog before passing the tap to the caller's listener, while the send sheet forwards its
 * option taps at once. In both sheets, each chosen action dismisses the sheet before the listener
 * runs. The caller tells options apart by the id of the view passed to onClick.
 */
package com.obletro.stb.view;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.obletro.stb.R;

public class FriendPopupWindow{

    /**
     * view only anchors the popup to its window; context must be able to show a dialog, such as an
     * Activity, because delete opens an AlertDialog.
     */
    public static void showDeleteFridendPop(final Context context,View view,final View.OnClickListener listener){
            //设置contentView
            final PopupWindow window = new PopupWindow();
            LayoutInflater inflater = (LayoutInflater)context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            View mMenuView = inflater.inflate(R.layout.popup_delete_friend_layout, null);
            TextView deleteView = (TextView) mMenuView.findViewById(R.id.popup_friend_delete);
            TextView cancelView = (TextView) mMenuView.findViewById(R.id.popup_friend_delete_cancel);

            deleteView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(final View v) {
                    // Theme id 0 makes the builder use the context's default alert dialog theme.
                    Dialog dialog=new AlertDialog.Builder(context,0).setMessage(R.string.friends_delete_tip).setPositiveButton(R.string.confirm, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // The sheet is already closed when the listener runs, and v is the
                            // delete TextView, not the dialog button, so the caller sees the
                            // popup_friend_delete id.
                            window.dismiss();
                            if(listener!=null){
                                listener.onClick(v);
                            }
                        }
                    }).setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // Declining also closes the sheet, so the user must reopen it to try
                            // again.
                            window.dismiss();
                        }
                    }).create();
                    dialog.show();
                }
            });

            cancelView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Cancel closes the sheet without calling the listener.
                    window.dismiss();
                }
            });

            // 设置弹出窗体的View
            window.setContentView(mMenuView);
            // 设置弹出窗体的宽
            window.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
            // 设置弹出窗体的高
            window.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
            // 设置弹出窗体可点击
            window.setFocusable(true);
            // 设置弹出窗体动画效果
            window.setAnimationStyle(R.style.AnimBottom);
            // 实例化一个ColorDrawable颜色为半透明
            ColorDrawable dw = new ColorDrawable(0x40000000);
            // 设置弹出窗体的背景
            window.setBackgroundDrawable(dw);
            //显示window
            window.showAtLocation(view, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
    }

    /**
     * authedGuide decides whether the guide invite option is offered; listener must be non-null
     * because each option calls it directly.
     */
    public static void showSendFridendPop(Context context, View view,boolean authedGuide, final View.OnClickListener listener){
        //设置contentView
        final PopupWindow window = new PopupWindow();
            LayoutInflater inflater = (LayoutInflater)context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            View mMenuView = inflater.inflate(R.layout.friend_popup_send__layout, null);
            TextView personView = (TextView) mMenuView.findViewById(R.id.popup_person_interpret);
            TextView togetherView = (TextView) mMenuView.findViewById(R.id.popup_together_interpret);
            TextView guideView = (TextView) mMenuView.findViewById(R.id.guide_invite);
            TextView cancelView = (TextView) mMenuView.findViewById(R.id.popup_friend_cancel);

            if(!authedGuide){
                // GONE removes the row from the layout, so the other options close up instead of
                // leaving a gap.
                guideView.setVisibility(View.GONE);
            }
            personView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    window.dismiss();
                    // The caller tells the three choices apart by v.getId():
                    // popup_person_interpret, popup_together_interpret or guide_invite.
                    listener.onClick(v);
                }
            });
        togetherView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                window.dismiss();
                listener.onClick(v);
            }
        });
        guideView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                window.dismiss();
                listener.onClick(v);
            }
        });
        cancelView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Cancel is the only option that closes the sheet without notifying the
                    // listener.
                    window.dismiss();
                }
            });

            // 设置弹出窗体的View
            window.setContentView(mMenuView);
            // 设置弹出窗体的宽
            window.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
            // 设置弹出窗体的高
            window.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
            // 设置弹出窗体可点击
            window.setFocusable(true);
            // 设置弹出窗体动画效果
            window.setAnimationStyle(R.style.AnimBottom);
            // 实例化一个ColorDrawable颜色为半透明
            ColorDrawable dw = new ColorDrawable(0x40000000);
            // 设置弹出窗体的背景
            window.setBackgroundDrawable(dw);
            //显示window
            window.showAtLocation(view, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
    }
}
