/*
 * Serializable pair of public lists of language id strings: fromLangIds and toLangIds.
 */
package com.obletro.stb.entity;

import java.io.Serializable;
import java.util.List;

public class OpenLanguage implements Serializable {
	private static final long serialVersionUID = 1L;

	public List<String> fromLangIds;

	public List<String> toLangIds;

}
