/*
 * Maps order type codes 1 to 4 to constants with display string ids. fromValue falls back to
 * HUMAN_TRANSLATE for any other code.
 */
package com.obletro.stb.ui.myorder;

import android.text.TextUtils;

import com.obletro.stb.R;

public enum OrderType {
	HUMAN_TRANSLATE(1,R.string.my_app_type_human_translate),
	WEICHAT_ORDER(2,R.string.my_app_type_weichat_order),
	KEEP_TRANSLATE(3,R.string.my_app_type_keep_translate),
	SECRET_CHAT(4,R.string.my_app_type_secret_chat);
	int value;
	int stringId;
	private OrderType(int value,int stringId){
		this.value = value;
		this.stringId = stringId;
	}
	public int getStringId() {
		return stringId;
	}
	public int getValue() {
		return value;
	}
	public static OrderType fromValue(int value) {
		// Also covers 0, so an empty string passed to the String overload returns HUMAN_TRANSLATE.
		OrderType type = HUMAN_TRANSLATE;
		switch (value) {
		case 1:
			type = HUMAN_TRANSLATE;
			break;
		case 2:
			type = WEICHAT_ORDER;
			break;
		case 3:
			type = KEEP_TRANSLATE;
			break;
		case 4:
			type = SECRET_CHAT;
			break;
			
		}
		return type;
	}
	public static OrderType fromValue(String value) {
		return fromValue(TextUtils.isEmpty(value)?0:Integer.parseInt(value));
	}
}
