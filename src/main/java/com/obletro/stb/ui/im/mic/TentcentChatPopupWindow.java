/*
 * Small popup offering copy and delete for a chat item. Every constructor runs init, which
 * inflates the panel, wires both buttons to an optional listener and sets up a focusable,
 * outside-touchable window with a transparent background. showPopupWindow toggles the popup,
 * opening it centered just above the anchor view or closing it if it is already open. hideCopyView
 * lets callers drop the copy option together with its separator.
 */
package com.obletro.stb.ui.im.mic;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.obletro.stb.R;

/**
 * 
 * 类名称：TentcentChatPopupWindow
 * @Description: 复制，删除操作面板
 */
public class TentcentChatPopupWindow extends PopupWindow {
	
	private Context context;
	private View conentView;
	private TextView copy;
	private TextView line;
	private TextView delete;
	
	private onPopupWindowClickListener listener;
	
	public interface onPopupWindowClickListener{
		public void onCopy();
		public void onDelete();
	}
	
	/**
	 * The four-argument superclass constructor is missing on older API levels, hence the lint
	 * suppression.
	 */
	@SuppressLint("NewApi")
	public TentcentChatPopupWindow(Context context, AttributeSet attrs,int defStyleAttr, int defStyleRes) {
		super(context, attrs, defStyleAttr, defStyleRes);
		this.context = context;
		init();
	}

	public TentcentChatPopupWindow(Context context, AttributeSet attrs,int defStyle) {
		super(context, attrs, defStyle);
		this.context = context;
		init();
	}

	public TentcentChatPopupWindow(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		init();
	}

	public TentcentChatPopupWindow(Context context) {
		super(context);
		this.context = context;
		init();
	}
	
	private void init(){
		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);  
		conentView = inflater.inflate(R.layout.tencent_chat_popup, null);
		
		copy = (TextView)conentView.findViewById(R.id.tencent_chat_popup_copy);
		line = (TextView)conentView.findViewById(R.id.tencent_chat_popup_line);
		delete = (TextView)conentView.findViewById(R.id.tencent_chat_popup_delete);
		copy.setOnClickListener(new OnClickListener(){

			public void onClick(View v) {
				if(listener != null){
					listener.onCopy();
				}
			}
			
		});
		
		delete.setOnClickListener(new OnClickListener(){

			public void onClick(View v) {
				if(listener != null){
					listener.onDelete();
				}
			}
			
		});
		this.setContentView(conentView);  
        this.setWidth(LayoutParams.WRAP_CONTENT);  
        this.setHeight(LayoutParams.WRAP_CONTENT);  
        this.setFocusable(true);  
        this.setOutsideTouchable(true);  
        this.update();  
        // A color value of 0 is fully transparent, so only the inflated panel's own background
        // shows.
        ColorDrawable dw = new ColorDrawable(0x00);  
        this.setBackgroundDrawable(dw);  
        
	}
	
	public void showPopupWindow(View parent){
		
		if(!this.isShowing()){
			// Measuring with 0, 0 (UNSPECIFIED for both sides) gives the panel's natural size
			// before it is on screen.
			conentView.measure(0, 0);  
            int popupWidth = conentView.getMeasuredWidth();    //获取测量后的宽度  
            int popupHeight = conentView.getMeasuredHeight();  //获取测量后的高度  
            // An anchor at (100, 500) with width 200 and a 120x60 panel gives x = 100 + 100 - 60 =
            // 140 and y = 500 - 60 = 440; gravity 0 makes these screen coordinates measured from
            // the top-left.
            int[] location = new int[2];  
            parent.getLocationOnScreen(location);  
            //在控件上方显示  
            this.showAtLocation(parent, 0,(location[0] + parent.getWidth()/2) - popupWidth/2, location[1] - popupHeight);  
		}else{
			this.dismiss();
		}
	}

	/**
	 * Sets the background on the inflated panel, not on the popup window itself.
	 */
	public void setBackgroundResource(int resId){
		conentView.setBackgroundResource(resId);
	}
	
	/**
	 * The separator is toggled together with the copy row, so no stray divider remains when only
	 * delete shows.
	 */
	public void hideCopyView(boolean isHide){
		if(isHide){
			line.setVisibility(View.GONE);
			copy.setVisibility(View.GONE);
		}else{
			line.setVisibility(View.VISIBLE);
			copy.setVisibility(View.VISIBLE);
		}
	}
	
	public void setOnPopupWindowClickListener(onPopupWindowClickListener listener){
		this.listener = listener;
	}

}
