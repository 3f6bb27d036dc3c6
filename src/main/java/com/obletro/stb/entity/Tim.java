/*
 * Serializable result holder with a sequence, error code and text, action status, display error
 * and a list of profile items; the capitalized field names stand as declared.
 */
package com.obletro.stb.entity;

import java.io.Serializable;
import java.util.List;

public class Tim implements Serializable {
	private static final long serialVersionUID = 1L;
	
	/**
	 * 	当前标准序列号
	 */
	public String CurrentStandardSequence;
	
	/**
	 * 	错误代码
	 */
	public String ErrorCode;
	/**
	 * 	错误信息
	 */
	public String ErrorInfo;
	
	public String ActionStatus;
	
	public String ErrorDisplay;
	
	public List<UserProfileItem> InfoItem;

}
