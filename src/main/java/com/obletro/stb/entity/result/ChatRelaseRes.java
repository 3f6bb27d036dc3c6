package com.obletro.stb.entity.result;

import com.renmenex.ycommon.entity.BaseResEntity;

/**
 * Description: 通话结束返回实体类
 *
 */
public class ChatRelaseRes extends BaseResEntity {

	private static final long serialVersionUID = 1L;
	
	/**
	 * Wraps the call end details; that ChatRelaseDataRes type also extends BaseResEntity.
	 */
	private ChatRelaseDataRes data;

	/**
	 * @return the data
	 */
	public ChatRelaseDataRes getData() {
		return data;
	}

	/**
	 * @param data the data to set
	 */
	public void setData(ChatRelaseDataRes data) {
		this.data = data;
	}
}
