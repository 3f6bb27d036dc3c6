/*
 * The personal fields shared by the classes that hold certification data returned by the server.
 * getEducation turns the numeric education code into a localized label taken from the app's string
 * resources.
 */
package com.obletro.stb.entity;

import android.content.Context;

import com.obletro.stb.R;

import java.io.Serializable;

public class AuthedBaseInfo implements Serializable {
	public String sex; // 性别
	public String contact;// 联系方式
	public String education; // 学历
	public String firstname; // 姓名
	public String profile; // 个人简介
	public String experience; // 经验

	/**
	 * TextView 学历 语言切换
	 *
	 * @param mContext
	 *            上下文
	 * @return
	 */
	public String getEducation(Context mContext) {
		// Stays empty when education is null or is not one of "1" to "5", so the caller shows a
		// blank label. For example, "3" gives R.string.select_major_undergraduate and "9" gives
		// "".
		String showEducation = "";
		if ("1".equals(education)) {
			showEducation = mContext.getResources().getString(
					R.string.select_major_college_down);
		} else if ("2".equals(education)) {
			showEducation = mContext.getResources().getString(
					R.string.select_major_college);
		} else if ("3".equals(education)) {
			showEducation = mContext.getResources().getString(
					R.string.select_major_undergraduate);
		} else if ("4".equals(education)) {
			showEducation = mContext.getResources().getString(
					R.string.select_major_master);
		} else if ("5".equals(education)) {
			showEducation = mContext.getResources().getString(
					R.string.select_major_dr_up);
		}

		return showEducation;
	}
}
