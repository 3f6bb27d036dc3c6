/*
 * Bundles a close flag, an integer code and a SHARE_MEDIA platform into one value. The
 * one-argument constructor leaves the code at 0 and the platform null, and the three-argument one
 * fills all three through the setters.
 */
package com.obletro.stb.entity.event;

import com.umeng.socialize.bean.SHARE_MEDIA;

public class ShareEnd  {

	private boolean isClose;
	
	private int eCode;

	private SHARE_MEDIA platform;
	
	public ShareEnd(boolean isCloseHint) {
		this.isClose = isCloseHint;
	}
	
	public ShareEnd(boolean isCloseHint, SHARE_MEDIA platform, int eCode) {
		this.isClose = isCloseHint;
		setPlatform(platform);
		seteCode(eCode);
	}
	
	public boolean isClose() {
		return isClose;
	}

	public void setClose(boolean isClose) {
		this.isClose = isClose;
	}

	public int geteCode() {
		return eCode;
	}

	public void seteCode(int eCode) {
		this.eCode = eCode;
	}

	public SHARE_MEDIA getPlatform() {
		return platform;
	}

	public void setPlatform(SHARE_MEDIA platform) {
		this.platform = platform;
	}

}
