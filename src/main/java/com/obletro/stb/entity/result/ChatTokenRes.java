package com.obletro.stb.entity.result;

import com.renmenex.ycommon.entity.BaseResEntity;
import com.obletro.stb.entity.ChatTokenInfo;

/**
 * Description: token返回实体类
 *
 */
public class ChatTokenRes extends BaseResEntity {

	private static final long serialVersionUID = 1L;
	
	/**
	 * Token payload for the chat; it stays null until setData is called.
	 */
	private ChatTokenInfo data;

	/**
	 * @return the data
	 */
	public ChatTokenInfo getData() {
		return data;
	}

	/**
	 * @param data the data to set
	 */
	public void setData(ChatTokenInfo data) {
		this.data = data;
	}
}
