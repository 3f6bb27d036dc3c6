/*
 * Holds the form data for a translation certification. It keeps up to three parallel language,
 * grade and picture entries, plus a specialty id, the resume and translation experience.
 */
package com.obletro.stb.entity;

public class AuthWrittenInfo extends AuthBaseInfo {
	public String pic;// 认证文件
	public String lang;// 现在只能是口笔译
	public String grade;// 薪资
	public String uSpecialtyId;// 服务领域id
	public String sub_resume;// 经历
	public String lang1;
	public String lang2;
	/**
	 * grade1 and grade2 are not part of the string that toString returns.
	 */
	public String grade1;
	public String grade2;
	public String pic1;
	public String pic2;
	public String base_experienceTr;// 翻译经历
	public String toString() {
		// The base string is dropped. Only the Logg.e entry that AuthBaseInfo writes records the
		// base fields.
		super.toString();
		return "AuthWrittenInfo{" +
				"lang='" + lang + '\'' +
				", grade='" + grade + '\'' +
				", uSpecialtyId='" + uSpecialtyId + '\'' +
				", pic='" + pic + '\'' +
				", pic1='" + pic1 + '\'' +
				", pic2='" + pic2 + '\'' +
				", sub_resume='" + sub_resume + '\'' +
				", lang1='" + lang1 + '\'' +
				", lang2='" + lang2 + '\'' +
				", base_experienceTr='" + base_experienceTr + '\'' +
				'}';
	}
}
