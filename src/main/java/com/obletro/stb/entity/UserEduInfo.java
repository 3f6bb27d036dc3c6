/*
 * Guide profile data for education, school, major, overseas study, specialties, labels, signature
 * and a certificate attachment, exposed only through plain getters and setters. Education appears
 * as a plain value plus separate English, Chinese and id variants, and nothing here keeps them in
 * step. Specialties and labels are each held as a list next to a separate id string, set
 * independently. Most documented fields are protected while the rest are private, but every one is
 * reached through its accessor pair.
 */
package com.obletro.stb.entity;

import com.renmenex.ycommon.db.annotation.Id;
import com.renmenex.ycommon.entity.BaseInfo;

import java.util.List;

/**
 * 导游个人信息相关的数据
 * 
 *
 */
public class UserEduInfo extends BaseInfo {

	private static final long serialVersionUID = 1L;

	/**
	 * uEducationEn, uEducationCn and uEducationId are independent of uEducation; setting any one
	 * leaves the others unchanged.
	 */
	private String uEducationEn;

	private String uEducationCn;

	private String uEducationId;

	@Id
	protected String uid;

	/** 关于自己的文字 */
	protected String uProfile;

	/** 学历 */
	protected String uEducation;

	/** 毕业学校 */
	protected String uSchool;

	/** 毕业专业 */
	protected String uMajor;

	/** 是否海外留学经历 */
	protected String uOversea;

	/** 个人专长文字ID */
	protected String uSpecialtyId;

	/** 个人专长 */
	protected List<String> uSpecialty;

	/** 导游证ID */
	protected String uAttachmentId;

	/**
	 * uAttachment is private and reached only through getuAttachment and setuAttachment. It sits
	 * beside uAttachmentId, with no link kept between the object and the id.
	 */
	private AttachmentInfo uAttachment;

	private String token;
	
	/**
	 * uLabels and uLabelsId pair a list with a separate id string, as uSpecialty and uSpecialtyId
	 * do, and each is set on its own.
	 */
	private List<String> uLabels;
	
	private String uLabelsId;
	
	private String uSign;
	
	public String getuEducation() {
		return uEducation;
	}

	public void setuEducation(String uEducation) {
		this.uEducation = uEducation;
	}

	public String getuSchool() {
		return uSchool;
	}

	public void setuSchool(String uSchool) {
		this.uSchool = uSchool;
	}

	public String getuMajor() {
		return uMajor;
	}

	public void setuMajor(String uMajor) {
		this.uMajor = uMajor;
	}

	public String getuOversea() {
		return uOversea;
	}

	public void setuOversea(String uOversea) {
		this.uOversea = uOversea;
	}

	public String getuProfile() {
		return uProfile;
	}

	public void setuProfile(String uProfile) {
		this.uProfile = uProfile;
	}

	public List<String> getuSpecialty() {
		return uSpecialty;
	}

	public void setuSpecialty(List<String> uSpecialty) {
		this.uSpecialty = uSpecialty;
	}

	public String getuAttachmentId() {
		return uAttachmentId;
	}

	public void setuAttachmentId(String uAttachmentId) {
		this.uAttachmentId = uAttachmentId;
	}

	public String getUid() {
		return uid;
	}

	public void setUid(String uid) {
		this.uid = uid;
	}

	public AttachmentInfo getuAttachment() {
		return uAttachment;
	}

	public void setuAttachment(AttachmentInfo attachment) {
		this.uAttachment = attachment;
	}

	public String getToken() {
		return token;
	}

	public void setToken(String token) {
		this.token = token;
	}

	public String getuSpecialtyId() {
		return uSpecialtyId;
	}

	public void setuSpecialtyId(String uSpecialtyId) {
		this.uSpecialtyId = uSpecialtyId;
	}

	public String getuEducationEn() {
		return uEducationEn;
	}

	public void setuEducationEn(String uEducationEn) {
		this.uEducationEn = uEducationEn;
	}

	public String getuEducationCn() {
		return uEducationCn;
	}

	public void setuEducationCn(String uEducationCn) {
		this.uEducationCn = uEducationCn;
	}

	public List<String> getuLabels() {
		return uLabels;
	}

	public void setuLabels(List<String> uLabels) {
		this.uLabels = uLabels;
	}

	public String getuSign() {
		return uSign;
	}

	public void setuSign(String uSign) {
		this.uSign = uSign;
	}

	public String getuLabelsId() {
		return uLabelsId;
	}

	public void setuLabelsId(String uLabelsId) {
		this.uLabelsId = uLabelsId;
	}

	public String getuEducationId() {
		return uEducationId;
	}

	public void setuEducationId(String uEducationId) {
		this.uEducationId = uEducationId;
	}

}
