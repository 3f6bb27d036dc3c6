/*
 * A RelativeLayout that adds no behaviour. Its three constructors match the standard View forms,
 * so it can be built in code or inflated from XML.
 */
package com.obletro.stb.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

public class ServiceRelativeLayout extends RelativeLayout {

	public ServiceRelativeLayout(Context context, AttributeSet attrs,
			int defStyle) {
		super(context, attrs, defStyle);
	}

	public ServiceRelativeLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public ServiceRelativeLayout(Context context) {
		super(context);
	}
	

}
