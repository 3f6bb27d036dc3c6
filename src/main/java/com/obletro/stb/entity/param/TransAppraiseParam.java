package com.obletro.stb.entity.param;

import com.renmenex.ycommon.entity.BaseParams;

/**
 *  译员评价列表Param
 */
public class TransAppraiseParam  extends BaseParams {

	/** 
	 * 成员变量 
	 */
	private static final long serialVersionUID = -5158229330490274544L;
	
    /**
     * Appraisals are requested for this user; it stays null until set.
     */
    private String fanyiUser;
	
	/**
	 * start is a String, so callers format any number into text before setting it.
	 */
	private String start;

	/**
	 * @return the fanyiUser
	 */
	public String getFanyiUser() {
		return fanyiUser;
	}

	/**
	 * @param fanyiUser the fanyiUser to set
	 */
	public void setFanyiUser(String fanyiUser) {
		this.fanyiUser = fanyiUser;
	}

	/**
	 * @return the start
	 */
	public String getStart() {
		return start;
	}

	/**
	 * @param start the start to set
	 */
	public void setStart(String start) {
		this.start = start;
	}

}
