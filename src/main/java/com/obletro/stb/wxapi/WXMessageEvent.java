/*
 * Serializable event carrying one integer WeChat status code, given at construction and readable
 * or replaceable through its accessor pair.
 */
package com.obletro.stb.wxapi;

import java.io.Serializable;

public class WXMessageEvent implements Serializable {
	
	private static final long serialVersionUID = 1L;
	private int wxStatus = 0;

	
	public WXMessageEvent(int wxStatus){
		this.wxStatus = wxStatus;
	}
	
	public int getWxStatus() {
		return wxStatus;
	}

	public void setWxStatus(int wxStatus) {
		this.wxStatus = wxStatus;
	}

}
