/*
 * A NIM message attachment that carries an order and a msgType. toJson serializes the whole object
 * with Gson, and CustomAttachParser reads it back into this class. The two sides must keep the
 * same field names.
 */
package com.obletro.stb.entity;

import com.google.gson.Gson;
import com.netease.nimlib.sdk.msg.attachment.MsgAttachment;

/**
 * msgType=0为在线订单邀请，msgType=1为取消订单，msgType=2为接受订单,msgType=3为拒绝订单
 */
public class CustomAttachment implements MsgAttachment{
	/**
	 * msgType holds the int codes 0 to 3. The payment codes 4 to 6 are declared as Strings, so
	 * they cannot be assigned to msgType directly.
	 */
	public static final int TYPE_ORDER_INVITE = 0;
	public static final int TYPE_ORDER_CANCEL = 1;
	public static final int TYPE_ORDER_CHECKED = 2;
	public static final int TYPE_ORDER_REJECT = 3;
	public static final String TYPE_ORDER_ACCOMPANY_PAY_PRE = "4";
	public static final String TYPE_ORDER_GUIDE_PAY_PRE = "5";
	public static final String TYPE_ORDER_WRITTEN_PAY_PRE = "6";
	
	public OrderInterInfo orderInterInfo;
	public int msgType = TYPE_ORDER_INVITE;

	@Override
	public String toJson(boolean send) {
		// 把整个附件序列化为json字符串
		Gson gson = new Gson();
		// The send flag is ignored, so the same JSON is produced whether or not the message is
		// being sent.
		return gson.toJson(this);
	}
}
