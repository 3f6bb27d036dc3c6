/*
 * Holds OrderItemInfo entries in a private list that starts as an empty ArrayList. The setter
 * replaces the reference, so passing null undoes that default.
 */
package com.obletro.stb.entity.result;

import com.renmenex.ycommon.entity.BaseResEntity;
import com.obletro.stb.entity.OrderItemInfo;

import java.util.ArrayList;
import java.util.List;

public class UserOrderRes extends BaseResEntity {

	private static final long serialVersionUID = 1L;
	private List<OrderItemInfo> data = new ArrayList<OrderItemInfo>();

	public List<OrderItemInfo> getData() {
		return data;
	}

	public void setData(List<OrderItemInfo> data) {
		this.data = data;
	}
}
