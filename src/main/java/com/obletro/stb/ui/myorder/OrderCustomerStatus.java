/*
 * Maps numeric customer order status codes to constants, each holding its code and a display
 * string resource id. fromValue(int) switches over the nine known codes, and any other code falls
 * back to ORDERING. The String overload turns null or empty text into 0 before delegating.
 */
package com.obletro.stb.ui.myorder;

import android.text.TextUtils;

import com.obletro.stb.R;

public enum OrderCustomerStatus {
	ORDERING(101, R.string.customer_order_status_ordering),
	EXPIRED(102, R.string.customer_order_status_expired),
	CANCEL(0,R.string.customer_order_status_canceld),
	STARTING(103, R.string.customer_order_status_starting),
	IN_SERVICE(1,R.string.customer_order_status_in_service),
	COMPLETED(2,R.string.customer_order_status_completed),
	
	WAIT_PAYING(105, R.string.customer_order_status_wait_paying),
	CHOOSE_TRANSTOR(104, R.string.translator_order_status_choose_transtor),
	PAYED(106, R.string.customer_order_status_payed),
	;

	int value;
	int stringId;

	private OrderCustomerStatus(int value, int stringId) {
		this.value = value;
		this.stringId = stringId;
	}

	public int getStringId() {
		return stringId;
	}

	public int getValue() {
		return value;
	}

	public static OrderCustomerStatus fromValue(int value) {
		// Default for unmatched codes, so fromValue(999) returns ORDERING.
		OrderCustomerStatus status = ORDERING;
		switch (value) {
		case 0:
			status = CANCEL;
			break;
		case 1:
			status = IN_SERVICE;
			break;
		case 2:
			status = COMPLETED;
			break;
		case 101:
			status = ORDERING;
			break;
		case 102:
			status = EXPIRED;
			break;
		case 103:
			status = STARTING;
			break;
		case 104:
			status = CHOOSE_TRANSTOR;
			break;
		case 105:
			status = WAIT_PAYING;
			break;
		case 106:
			status = PAYED;
			break;
		}
		return status;
	}

	public static OrderCustomerStatus fromValue(String value) {
		// An empty value becomes 0 and so yields CANCEL, "105" yields WAIT_PAYING, and non-numeric
		// text makes Integer.parseInt throw NumberFormatException.
		return fromValue(TextUtils.isEmpty(value)?0:Integer.parseInt(value));
	}
}
