package com.obletro.stb.entity.result;

import com.renmenex.ycommon.entity.BaseResEntity;
import com.obletro.stb.entity.CallPriceInfo;

import java.util.List;

/**
 * 电话返回数据
 */
public class CallPriceRes extends BaseResEntity {

	/**
	 * 成员变量
	 */
	private static final long serialVersionUID = 1L;
	
	/**
	 * List of call price entries; it stays null until setData runs, so check before iterating.
	 */
	private List<CallPriceInfo> data;

	/**
	 * @return the data
	 */
	public List<CallPriceInfo> getData() {
		return data;
	}

	/**
	 * @param data the data to set
	 */
	public void setData(List<CallPriceInfo> data) {
		this.data = data;
	}

}
