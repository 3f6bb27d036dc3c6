/*
 * Response entity that adds a list of LanguageAllInfo records to the BaseResEntity it extends; the
 * list stays null until setLangRoot fills it.
 */
package com.obletro.stb.entity.result;

import com.renmenex.ycommon.entity.BaseResEntity;
import com.obletro.stb.entity.LanguageAllInfo;

import java.util.List;

public class LanguageAllRes extends BaseResEntity {

	/**
	 * 获取所有语种返回参数
	 */
	private static final long serialVersionUID = 1L;
	
	private List<LanguageAllInfo> langRoot;

	public List<LanguageAllInfo> getLangRoot() {
		return langRoot;
	}

	public void setLangRoot(List<LanguageAllInfo> langRoot) {
		this.langRoot = langRoot;
	}
	
}
