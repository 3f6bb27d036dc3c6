/*
 * Collects guide verification data as strings: id card, country, city, education level and profile
 * text. It also holds id fields for areas, services, labels and languages, each packed into a
 * single string, plus a picture for the last language. There are only accessors, with no
 * validation or conversion.
 */
package com.obletro.stb.entity;

import com.renmenex.ycommon.entity.BaseInfo;

/**
 * 提交资料审核
 * 
 *
 */
public class UserVerifInfo extends BaseInfo{

	private static final long serialVersionUID = 1L;

	private String idCart;
	
	/** 国家ID */
	private String countryId;
	
	/** 城市 */
	private String cityId;
	
	/** 学历 */
	private String eduLevel;
	
	/**关于自己的文字 */
	private String profile;
	
	/**擅长地区 */
	private String areaIds;

	/** 擅长的服务 */
	private String provideIds;
	
	/** 特征 */
	private String labelIds;
	
	/** 讲解语言(） */
	private String langIds;
	
	/**最后一个讲解语言PIC **/
	private String lastLangPic;

	/**
	 * langIds holds all language ids in one string, while lastLangPic holds a single picture that
	 * its field comment ties to the last language only.
	 */
	public String getLangIds() {
		return langIds;
	}

	public void setLangIds(String langIds) {
		this.langIds = langIds;
	}

	public String getLastLangPic() {
		return lastLangPic;
	}

	public void setLastLangPic(String lastLangPic) {
		this.lastLangPic = lastLangPic;
	}

	public String getCountryId() {
		return countryId;
	}

	public void setCountryId(String countryId) {
		this.countryId = countryId;
	}

	public String getCityId() {
		return cityId;
	}

	public void setCityId(String cityId) {
		this.cityId = cityId;
	}

	public String getEduLevel() {
		return eduLevel;
	}

	public void setEduLevel(String eduLevel) {
		this.eduLevel = eduLevel;
	}

	public String getProfile() {
		return profile;
	}

	public void setProfile(String profile) {
		this.profile = profile;
	}

	public String getAreaIds() {
		return areaIds;
	}

	/**
	 * areaIds, provideIds and labelIds likewise pack several ids into one string; how they are
	 * joined is left to the callers.
	 */
	public void setAreaIds(String areaIds) {
		this.areaIds = areaIds;
	}

	public String getProvideIds() {
		return provideIds;
	}

	public void setProvideIds(String provideIds) {
		this.provideIds = provideIds;
	}

	public String getIdCart() {
		return idCart;
	}

	public void setIdCart(String idCart) {
		this.idCart = idCart;
	}

	public String getLabelIds() {
		return labelIds;
	}

	public void setLabelIds(String labelIds) {
		this.labelIds = labelIds;
	}

}
