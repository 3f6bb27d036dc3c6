/*
 * Order record extending BaseOrderInfo with string fields for content, counts, price bounds and
 * acceptor. isReged is true only when isReg is exactly "1".
 */
package com.obletro.stb.entity;

public class OrderFreeInfo extends BaseOrderInfo {
	private static final long serialVersionUID = 1L;

	public String name;
	public String userName;
	public String translate_text;
	public String translate_voice;
	public String translate_img;
	public String translate_count;
	public String accept_time;// 接单时间
	public String isReg;// 是否开通智能调价 0 否 1 是
	public String max;// 派单时最高价
	public String min;// 派单时最低价
	public String jionNum;// 报名人数
	public String acceptAvatar;// 接单人头像

	public boolean isReged() {// 0 否 1 是
		return "1".equals(isReg);
	}

}
