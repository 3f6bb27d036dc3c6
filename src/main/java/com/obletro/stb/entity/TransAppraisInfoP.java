/*
 * Holds an appraisal summary as strings: an average star value, a star value to show and a total
 * count. It also holds a list of TransAppraisInfo entries.
 */
package com.obletro.stb.entity;

import com.renmenex.ycommon.entity.BaseInfo;

import java.util.ArrayList;
import java.util.List;

public class TransAppraisInfoP extends BaseInfo {

	private static final long serialVersionUID = -5158229330490274544L;

	private String avgStars;

	private String showStar;

	private String totalCount;

	/**
	 * The list starts as an empty ArrayList, so getList returns a non-null list until setList
	 * replaces it, possibly with null.
	 */
	private List<TransAppraisInfo> list = new ArrayList<TransAppraisInfo>();


	public String getAvgStars() {
		return avgStars;
	}

	public void setAvgStars(String avgStars) {
		this.avgStars = avgStars;
	}

	public String getShowStar() {
		return showStar;
	}

	public void setShowStar(String showStar) {
		this.showStar = showStar;
	}

	public String getTotalCount() {
		return totalCount;
	}

	public void setTotalCount(String totalCount) {
		this.totalCount = totalCount;
	}

	public List<TransAppraisInfo> getList() {
		return list;
	}

	public void setList(List<TransAppraisInfo> list) {
		this.list = list;
	}

}
