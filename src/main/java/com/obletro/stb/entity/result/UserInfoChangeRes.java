/*
 * Pairs a list of LabelInfo entries with a list of AreaInfo entries in one Serializable holder
 * that does not extend the shared response base. Both lists start as empty ArrayLists, so a new
 * instance returns non-null lists. Each setter replaces its list reference outright, so passing
 * null makes the matching getter return null.
 */
package com.obletro.stb.entity.result;

import com.obletro.stb.entity.AreaInfo;
import com.obletro.stb.entity.LabelInfo;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 同时获取专业标签和地区标签
 */
public class UserInfoChangeRes implements Serializable{

	private static final long serialVersionUID = 1L;

	private ArrayList<LabelInfo> labelRes = new ArrayList<LabelInfo>();
	private ArrayList<AreaInfo> areaRes = new ArrayList<AreaInfo>();

	public ArrayList<LabelInfo> getLabelRes() {
		return labelRes;
	}

	public void setLabelRes(ArrayList<LabelInfo> labelRes) {
		this.labelRes = labelRes;
	}

	public ArrayList<AreaInfo> getAreaRes() {
		return areaRes;
	}

	public void setAreaRes(ArrayList<AreaInfo> areaRes) {
		this.areaRes = areaRes;
	}

}
