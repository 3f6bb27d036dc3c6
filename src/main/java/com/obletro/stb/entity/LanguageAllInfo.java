/*
 * Holds one language record with a key, a language id, Chinese and English names and a first_cn
 * string. Each value is read and written only through the plain accessors below, and BaseInfo
 * supplies whatever the class inherits.
 */
package com.obletro.stb.entity;

import com.renmenex.ycommon.db.annotation.Id;
import com.renmenex.ycommon.entity.BaseInfo;

public class LanguageAllInfo extends BaseInfo {

	private static final long serialVersionUID = 1L;

	@Id
	private String pk_lan;
	
	private String language_name_cn;
	
	private String language_id;
	
	private String first_cn;
	
	private String language_name_en;

	public String getPk_lan() {
		return pk_lan;
	}

	public void setPk_lan(String pk_lan) {
		this.pk_lan = pk_lan;
	}

	public String getLanguage_name_cn() {
		return language_name_cn;
	}

	public void setLanguage_name_cn(String language_name_cn) {
		this.language_name_cn = language_name_cn;
	}

	public String getLanguage_id() {
		return language_id;
	}

	public void setLanguage_id(String language_id) {
		this.language_id = language_id;
	}

	public String getFirst_cn() {
		return first_cn;
	}

	public void setFirst_cn(String first_cn) {
		this.first_cn = first_cn;
	}

	public String getLanguage_name_en() {
		return language_name_en;
	}

	public void setLanguage_name_en(String language_name_en) {
		this.language_name_en = language_name_en;
	}
	
}
