/*
 * An error message in two languages, keyed by its code, which is the @Id field for local database
 * storage.
 */
package com.obletro.stb.entity;

import com.renmenex.ycommon.db.annotation.Id;
import com.renmenex.ycommon.entity.BaseInfo;

public class ErrorCodeInfo  extends BaseInfo{

	private static final long serialVersionUID = 1L;
	/**
	 * The code is the database key, so saving two entries with the same code gives one stored
	 * record.
	 */
	@Id
	private String code;// 错误码
	
	private String en_Us;

	private String zh_Cn;

	public String getCode() {
		return code;
	}

	public void setCode(String code) {
		this.code = code;
	}

	public String getEn_Us() {
		return en_Us;
	}

	public void setEn_Us(String en_Us) {
		this.en_Us = en_Us;
	}

	public String getZh_Cn() {
		return zh_Cn;
	}

	public void setZh_Cn(String zh_Cn) {
		this.zh_Cn = zh_Cn;
	}

   
}
