/*
 * A certificate record with the review status, the attachment URLs, the service country and city
 * names in both languages, plus education, experience, profile and resume, all kept as strings.
 */
package com.obletro.stb.entity;

import java.io.Serializable;

/**
 * 证书详情
 *
 */
public class CertProfileInfo implements Serializable {

	private static final long serialVersionUID = 1L;
	public String attachment;
	public String attachment_pic;
	public String attachment_pic_thumb;
	public String education;
	public String experience;
	public String grade;
	public String isSpecial;
	public String lang;
	public String level;
	public String profile;
	public String reason;
	public String resume;
	public String serviceCity;
	public String serviceCity_name;
	public String serviceCity_name_en;
	public String serviceCountry;
	public String serviceCountry_name;
	public String serviceCountry_name_en;
	public String status;
	public String uSpecialtyId;
	public String userId;
}
