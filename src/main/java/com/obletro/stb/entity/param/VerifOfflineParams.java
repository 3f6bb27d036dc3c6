/*
 * Collects the fields of an offline verification request on top of BaseParams: translation types,
 * experience, resume, language, attachment, uploaded photos, specialty, education, service country
 * and city, profile and labels. Every field is a String with a matching getter and setter and no
 * validation, so an unset field is null and ids travel as text rather than numbers.
 */
package com.obletro.stb.entity.param;

import com.renmenex.ycommon.entity.BaseParams;

/**
 * Description: 线下认证
 *
 */
public class VerifOfflineParams extends BaseParams{

	private static final long serialVersionUID = 1L;
	
	private String translationIds;//认证类型
	
	private String experience;//经验
	
	private String resume;//履历
	
	private String langId;//擅长语种id
	
	/**
	 * Id of an attachment, kept as a string like the other ids.
	 */
	private String attachmentId;
	
	private String provideIds;//上传输照片
	
	private String uSpecialtyId;//特长

	private String education;
	
	/**
	 * Country and city ids are stored separately; nothing here checks that the city belongs to the
	 * country.
	 */
	private String serviceCountryId;
	
	private String serviceCityId;
	
	private String profile;
	
	private String labelIds; //个人标签
	
	public String getTranslationIds() {
		return translationIds;
	}

	public void setTranslationIds(String translationIds) {
		this.translationIds = translationIds;
	}

	public String getExperience() {
		return experience;
	}

	public void setExperience(String experience) {
		this.experience = experience;
	}

	public String getResume() {
		return resume;
	}

	public void setResume(String resume) {
		this.resume = resume;
	}

	public String getLangId() {
		return langId;
	}

	public void setLangId(String langId) {
		this.langId = langId;
	}

	public String getAttachmentId() {
		return attachmentId;
	}

	public void setAttachmentId(String attachmentId) {
		this.attachmentId = attachmentId;
	}

	public String getProvideIds() {
		return provideIds;
	}

	public void setProvideIds(String provideIds) {
		this.provideIds = provideIds;
	}

	/**
	 * Accessor names keep the field's leading lowercase u, so the bean property reads as
	 * uSpecialtyId.
	 */
	public String getuSpecialtyId() {
		return uSpecialtyId;
	}

	public void setuSpecialtyId(String uSpecialtyId) {
		this.uSpecialtyId = uSpecialtyId;
	}

	public String getEducation() {
		return education;
	}

	public void setEducation(String education) {
		this.education = education;
	}

	public String getServiceCountryId() {
		return serviceCountryId;
	}

	public void setServiceCountryId(String serviceCountryId) {
		this.serviceCountryId = serviceCountryId;
	}

	public String getServiceCityId() {
		return serviceCityId;
	}

	public void setServiceCityId(String serviceCityId) {
		this.serviceCityId = serviceCityId;
	}

	public String getProfile() {
		return profile;
	}

	public void setProfile(String profile) {
		this.profile = profile;
	}

	public String getLabelIds() {
		return labelIds;
	}

	public void setLabelIds(String labelIds) {
		this.labelIds = labelIds;
	}



}
