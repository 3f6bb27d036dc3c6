/*
 * A translator's chat token with a timeout. The token defaults to "" and the timeout to 0, so an
 * unset record is never null.
 */
package com.obletro.stb.entity;

import com.renmenex.ycommon.entity.BaseInfo;

public class ChatTranslaterTokenInfo extends BaseInfo {

	

	private static final long serialVersionUID = 1L;
	
	private String wxToken = "";
	private long timeout = 0;
	
	public String getWxToken() {
		return wxToken;
	}
	public void setWxToken(String wxToken) {
		this.wxToken = wxToken;
	}
	public long getTimeout() {
		return timeout;
	}
	public void setTimeout(long timeout) {
		this.timeout = timeout;
	}
	@Override
	public String toString() {
		// The printed label reads "ChatTokenInfo", which matches the user token class. Log lines
		// therefore cannot tell the two apart by class name.
		return "ChatTokenInfo [wxToken=" + wxToken + ", timeout=" + timeout
				+ "]";
	}
	
}
