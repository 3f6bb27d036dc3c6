/*
 * A ScrollView that takes gestures which lean horizontal for itself instead of passing them to its
 * normal vertical scrolling.
 */
package com.obletro.stb.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ScrollView;

public class CustomScrollView extends ScrollView{
	public CustomScrollView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}
	

	public CustomScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	
	// 按下时的位置
	float x,y;
	/**
	 * Stores the raw screen position on press. On move, up or cancel, if horizontal travel exceeds
	 * vertical travel (for example 30 px across against 10 px down), it stops parents from
	 * intercepting and consumes the event. Otherwise ScrollView handles the event as usual.
	 */
	@Override
		public boolean onTouchEvent(MotionEvent ev) {
		switch (ev.getAction()){
			case MotionEvent.ACTION_DOWN:
				x = ev.getRawX();
				y = ev.getRawY();
				break;
			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_MOVE:
			case MotionEvent.ACTION_CANCEL:
				float deltaX=Math.abs(ev.getRawX()-x);
				float deltaY=Math.abs(ev.getRawY()-y);
				if (deltaX>deltaY){
					this.requestDisallowInterceptTouchEvent(true);
					return true;
				}
				break;
		}
		return super.onTouchEvent(ev);
	}
}
