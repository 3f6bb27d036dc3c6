/*
 * Maps translator payment codes -2 to 2 to constants with display string ids. fromValue returns
 * NULL for any unlisted code.
 */
package com.obletro.stb.ui.myorder;

import android.text.TextUtils;

import com.obletro.stb.R;

public enum PayTranslaterStatus {
	NULL(-2,R.string.translator_order_pay_status_null),
	WAITING(-1, R.string.translator_order_pay_status_waiting),
	PAYED(0, R.string.translator_order_pay_status_payed),
	IN_ACCOUNT(1, R.string.translator_order_pay_status_in_account),
	REFUNDED(2, R.string.translator_order_pay_status_refunded);

	int value;
	int stringId;

	private PayTranslaterStatus(int value, int stringId) {
		this.value = value;
		this.stringId = stringId;
	}

	public int getStringId() {
		return stringId;
	}

	public int getValue() {
		return value;
	}

	public static PayTranslaterStatus fromValue(int value) {
		// Unmatched codes such as 5 return NULL, the constant, never a Java null reference.
		PayTranslaterStatus status = NULL;
		switch (value) {
		case -2:
			status = NULL;
			break;
		case -1:
			status = WAITING;
			break;
		case 0:
			status = PAYED;
			break;
		case 1:
			status = IN_ACCOUNT;
			break;
		case 2:
			status = REFUNDED;
			break;
		}
		return status;
	}

	public static PayTranslaterStatus fromValue(String value) {
		// An empty value maps to 0 and so yields PAYED, not the NULL default, and non-numeric text
		// throws NumberFormatException.
		return fromValue(TextUtils.isEmpty(value)?0:Integer.parseInt(value));
	}
}
