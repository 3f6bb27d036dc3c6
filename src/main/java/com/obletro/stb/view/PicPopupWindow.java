/*
 * Bottom popup offering to take a picture or select one, with a sample image shown above the
 * choices. Both sample bitmaps are loaded once in the constructor, and setType decides which one
 * is shown, so call setType before showing and call recycle when the window is done. Each choice
 * dismisses first and then calls the PicPopListeren. Cancel, and a release above the panel, only
 * dismiss.
 */
package com.obletro.stb.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnTouchListener;
import android.view.ViewGroup.LayoutParams;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obletro.stb.R;
import com.obletro.stb.utils.S2BUtils;

public class PicPopupWindow extends PopupWindow {
    private Activity activity;
    private View mMenuView;
    private TextView popup_select_picture;
    /**
     * Values accepted by setType; any other value leaves the sample image unchanged.
     */
    public static final int TYPE_FACE = 0x000001;
    public static final int TYPE_AUTH = 0x000002;
    public static final int TYPE_ADD_PHOTO = 0x000003;
    private ImageView popup_model;
    private TextView popup_take_picture;
    private RelativeLayout popup_cancel;
    private PicPopListeren listeren;
    private Bitmap faceBitmap, authBitmap;
    public int type;


    public PicPopupWindow(Activity context, View.OnClickListener itemsOnClick, PicPopListeren listeren) {
        super(context);
        this.activity = context;
        this.listeren = listeren;

        mMenuView = ((LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(
                R.layout.pic_popupwindow, null);

        popup_take_picture = (TextView) mMenuView.findViewById(R.id.popup_take_picture);
        popup_select_picture = (TextView) mMenuView.findViewById(R.id.popup_select_picture);
        popup_cancel = (RelativeLayout) mMenuView.findViewById(R.id.popup_cancel);
        popup_model = (ImageView) mMenuView.findViewById(R.id.pic_model);
        // Both bitmaps are loaded here whatever type is chosen later, and they stay in memory
        // until recycle().
        faceBitmap = S2BUtils.readBitmap(context, R.drawable.photo2);
        authBitmap = S2BUtils.readBitmap(context, R.drawable.photo);

        // 设置弹出窗体的View
        this.setContentView(mMenuView);
        // 设置弹出窗体的宽
        this.setWidth(LayoutParams.MATCH_PARENT);
        // 设置弹出窗体的高
        this.setHeight(LayoutParams.WRAP_CONTENT);
        // 设置弹出窗体可点击
        this.setFocusable(true);
        // 设置弹出窗体动画效果
        this.setAnimationStyle(R.style.AnimBottom);
        // 实例化一个ColorDrawable颜色为半透明
        ColorDrawable dw = new ColorDrawable(0xB0000000);
        // 设置弹出窗体的背景
        this.setBackgroundDrawable(dw);
        listeren();
    }

    public void setType(int type) {
        this.type = type;
        // TYPE_ADD_PHOTO only hides the sample. The other types set the bitmap but do not make a
        // hidden sample visible again, so a reused window keeps it hidden after TYPE_ADD_PHOTO.
        if (type == TYPE_FACE) {
            popup_model.setImageBitmap(faceBitmap);
        } else if (type == TYPE_AUTH) {
            popup_model.setImageBitmap(authBitmap);
        } else if (type == TYPE_ADD_PHOTO) {
            popup_model.setVisibility(View.GONE);
        }
    }

    public int getType() {
        return this.type;
    }

    /**
     * After this the window should not be shown with a sample again, since setType would hand the
     * recycled bitmaps to the image view.
     */
    public void recycle() {
        if (faceBitmap != null) faceBitmap.recycle();
        if (authBitmap != null) authBitmap.recycle();
    }


    private void listeren() {

        popup_take_picture.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                // The window closes before the listener runs. listeren is called without a null
                // check, so the constructor needs a non-null listener.
                dismiss();
                listeren.takePic();
            }
        });
        popup_select_picture.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                dismiss();
                listeren.selectPic();
            }
        });

        // 取消按钮
        popup_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 销毁弹出框
                dismiss();
            }
        });
        mMenuView.setOnTouchListener(new OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // The top of pop_layout marks the panel, and a release with y above it counts as a
                // tap outside.
                int height = mMenuView.findViewById(R.id.pop_layout).getTop();
                int y = (int) event.getY();
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    if (y < height) {
                        dismiss();
                    }
                }
                // Returning true consumes every touch on the root view, including touches that do
                // not dismiss.
                return true;
            }
        });

    }


}
