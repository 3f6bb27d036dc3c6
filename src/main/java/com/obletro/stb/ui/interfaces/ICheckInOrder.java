/*
 * Callback interface taking one OrderInfo to check in.
 */
package com.obletro.stb.ui.interfaces;

import com.obletro.stb.entity.OrderInfo;

public interface ICheckInOrder {
	public void checkIn(OrderInfo order);
}
