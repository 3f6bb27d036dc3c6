/*
 * Rating summary that holds an int average star value and a string total count behind getters and
 * setters. The count stays text, so no numeric checks happen here.
 */
package com.obletro.stb.entity;

import com.renmenex.ycommon.entity.BaseInfo;

/**
 * 评价信息H 跳转H5应用
 *
 */
public class TransAppraisInfoH extends BaseInfo {

	/**
	 * 平均评分
	 **/
	private int avgStars;
	/**
	 * 评论人数统计 单位次数统计
	 */
	private String totalCount;

	public int getAvgStars() {
		return avgStars;
	}

	public void setAvgStars(int avgStars) {
		this.avgStars = avgStars;
	}

	public String getTotalCount() {
		return totalCount;
	}

	public void setTotalCount(String totalCount) {
		this.totalCount = totalCount;
	}

	private static final long serialVersionUID = -5158229330490274544L;
}
