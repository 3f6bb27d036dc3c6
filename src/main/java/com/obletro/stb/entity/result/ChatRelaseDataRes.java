package com.obletro.stb.entity.result;

import com.renmenex.ycommon.entity.BaseResEntity;
import com.obletro.stb.entity.ChatInfo;

import java.math.BigDecimal;
import java.util.List;

/**
 * Description: 通话结束data返回实体类
 *
 */
public class ChatRelaseDataRes  extends BaseResEntity {

	private static final long serialVersionUID = 1L;
	
	private List<ChatInfo> chats;
	
	/**
	 * order_status is a string here, unlike the int status fields in other entities, so compare it
	 * as text.
	 */
	private String order_status;
	
	/**
	 * call_time is a primitive long and reads 0 when never set.
	 */
	private long call_time;
	
	/**
	 * BigDecimal keeps exact decimal digits; for example, 0.1 plus 0.2 gives exactly 0.3.
	 */
	private BigDecimal order_money;

	/**
	 * @return the chats
	 */
	public List<ChatInfo> getChats() {
		return chats;
	}

	/**
	 * @param chats the chats to set
	 */
	public void setChats(List<ChatInfo> chats) {
		this.chats = chats;
	}

	/**
	 * @return the order_status
	 */
	public String getOrder_status() {
		return order_status;
	}

	/**
	 * @param order_status the order_status to set
	 */
	public void setOrder_status(String order_status) {
		this.order_status = order_status;
	}

	/**
	 * @return the call_time
	 */
	public long getCall_time() {
		return call_time;
	}

	/**
	 * @param call_time the call_time to set
	 */
	public void setCall_time(long call_time) {
		this.call_time = call_time;
	}

	/**
	 * @return the order_money
	 */
	public BigDecimal getOrder_money() {
		return order_money;
	}

	/**
	 * @param order_money the order_money to set
	 */
	public void setOrder_money(BigDecimal order_money) {
		this.order_money = order_money;
	}

}
