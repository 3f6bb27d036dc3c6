package com.obletro.stb.entity.result;

import com.renmenex.ycommon.entity.BaseResEntity;
import com.obletro.stb.entity.FinishCallingInfo;

/**
 * Description: 结束通话返回实体类
 *
 */
public class FinishCallingRes extends BaseResEntity{

	private static final long serialVersionUID = 1L;
	
	/**
	 * Call end payload; it stays null until setData is called.
	 */
	private FinishCallingInfo data;

	/**
	 * @return the data
	 */
	public FinishCallingInfo getData() {
		return data;
	}

	/**
	 * @param data the data to set
	 */
	public void setData(FinishCallingInfo data) {
		this.data = data;
	}
}
