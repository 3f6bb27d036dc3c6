/*
 * Maps customer payment codes -1 to 2 to constants with string ids. Unknown codes give PAYING.
 */
package com.obletro.stb.ui.myorder;

import android.text.TextUtils;

import com.obletro.stb.R;

public enum PayCustomerStatus {
	PAYING(-1, R.string.customer_order_pay_status_paying),
	PAYED(0, R.string.customer_order_pay_status_payed),
	/**
	 * Shares PAYED's string id, so both constants display the same text.
	 */
	PAYED_TO_TRANSLATER(1, R.string.customer_order_pay_status_payed),
	REFUNDED(2, R.string.customer_order_pay_status_refunded);

	int value;
	int stringId;

	private PayCustomerStatus(int value, int stringId) {
		this.value = value;
		this.stringId = stringId;
	}

	public int getStringId() {
		return stringId;
	}

	public int getValue() {
		return value;
	}

	public static PayCustomerStatus fromValue(int value) {
		PayCustomerStatus status = PAYING;
		switch (value) {
		case -1:
			status = PAYING;
			break;
		case 0:
			status = PAYED;
			break;
		case 1:
			status = PAYED_TO_TRANSLATER;
			break;
		case 2:
			status = REFUNDED;
			break;
		}
		return status;
	}

	public static PayCustomerStatus fromValue(String value) {
		// An empty value becomes 0 and gives PAYED, not the PAYING default used for unknown codes.
		return fromValue(TextUtils.isEmpty(value)?0:Integer.parseInt(value));
	}
}
