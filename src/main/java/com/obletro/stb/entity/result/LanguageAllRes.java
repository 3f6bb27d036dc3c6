package com.obletro.stb.entity.result;

import com.renmenex.ycommon.entity.BaseResEntity;
import com.obletro.stb.entity.LanguageAllInfoP;

import java.util.List;

/**
 * Response wrapper. langRoot stays null until set, so callers must null-check before iterating.
 */
public class LanguageAllRes extends BaseResEntity {

	/**
	 * 获取所有语种返回参数
	 */
	private static final long serialVersionUID = 1L;
	
	private List<LanguageAllInfoP> langRoot;

	public List<LanguageAllInfoP> getLangRoot() {
		return langRoot;
	}

	public void setLangRoot(List<LanguageAllInfoP> langRoot) {
		this.langRoot = langRoot;
	}
	
}
