/*
 * Holds the form data for an interpretation certification. It has up to three language and photo
 * pairs (lang/pic, lang1/pic1, lang2/pic2) plus the resume and translation experience.
 */
package com.obletro.stb.entity;

public class AuthInterInfo extends AuthBaseInfo {
	public String lang;// 语言代号
	public String pic;// 照片地址
	public String pic1;
	public String pic2;
	public String sub_resume; // 截至目前学习经历
	public String lang1;
	public String lang2;
	public String base_experienceIn;// 翻译经历
	
	public String toString() {
		// Called only so that the base fields get logged. Its string is not part of the returned
		// text.
		super.toString();
		return "AuthInterInfo{" +
				"lang='" + lang + '\'' +
				", pic='" + pic + '\'' +
				", pic1='" + pic1 + '\'' +
				", pic2='" + pic2 + '\'' +
				", sub_resume='" + sub_resume + '\'' +
				", lang1='" + lang1 + '\'' +
				", lang2='" + lang2 + '\'' +
				", base_experienceIn='" + base_experienceIn + '\'' +
				'}';
	}
}
