/*
 * Maps numeric translator order status codes, from -1 through 106, to constants carrying their
 * code and display string id. Three constants (CANCEL, OBLIGATION, PAYED) reuse customer-side
 * string ids. fromValue(int) defaults to ORDERING for unknown codes, and the String overload
 * treats null or empty as 0.
 */
package com.obletro.stb.ui.myorder;

import android.text.TextUtils;

import com.obletro.stb.R;

public enum OrderTranslaterStatus {
	SENDING(-1,R.string.translator_order_status_sending),
	CANCEL(0, R.string.customer_order_status_canceld),
	IN_SERVICE(1, R.string.translator_order_status_in_service),
	COMPLETED(2, R.string.translator_order_status_completed),
	ORDERING(101, R.string.translator_order_status_watting_call),
	EXPIRED(102, R.string.translator_order_status_expired),
	STARTING(103, R.string.translator_order_status_starting),
	CHOOSE_TRANSTOR(104, R.string.translator_order_status_choose_transtor),
	OBLIGATION(105, R.string.customer_order_status_wait_paying),
	PAYED(106, R.string.customer_order_status_payed)
	;

	int value;
	int stringId;

	private OrderTranslaterStatus(int value, int stringId) {
		this.value = value;
		this.stringId = stringId;
	}

	public int getStringId() {
		return stringId;
	}

	public int getValue() {
		return value;
	}

	public static OrderTranslaterStatus fromValue(int value) {
		// Unmatched codes, such as 3 or 107, fall through the switch and return ORDERING.
		OrderTranslaterStatus status = ORDERING;
		switch (value) {
		case -1:
			status = SENDING;
			break;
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
			status = OBLIGATION;
			break;
		case 106:
			status = PAYED;
			break;
		}
		return status;
	}

	public static OrderTranslaterStatus fromValue(String value) {
		// parseInt accepts the leading minus, so "-1" gives SENDING, while "" becomes 0 and gives
		// CANCEL rather than the ORDERING default.
		return fromValue(TextUtils.isEmpty(value)?0:Integer.parseInt(value));
	}
}
