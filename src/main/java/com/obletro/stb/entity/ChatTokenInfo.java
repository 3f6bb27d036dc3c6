/*
 * Pairs two chat token records, one for the user and one for the translator. Each has a wxToken
 * and a timeout, and the toString here embeds both nested toString outputs.
 */
package com.obletro.stb.entity;

import com.renmenex.ycommon.entity.BaseInfo;

public class ChatTokenInfo extends BaseInfo {

	private static final long serialVersionUID = 1L;
	
	private ChatUserTokenInfo user;
	private ChatTranslaterTokenInfo translator;

	public ChatUserTokenInfo getUser() {
		return user;
	}

	public void setUser(ChatUserTokenInfo user) {
		this.user = user;
	}

	public ChatTranslaterTokenInfo getTranslator() {
		return translator;
	}

	public void setTranslator(ChatTranslaterTokenInfo translator) {
		this.translator = translator;
	}

	/**
	 * Each nested object prints its own text, which begins with "ChatTokenInfo", so the two parts
	 * look alike unless you read them by position.
	 */
	@Override
	public String toString() {
		return "ChatTokenInfo [user=" + user + ", translator=" + translator
				+ "]";
	}
	
	
}
