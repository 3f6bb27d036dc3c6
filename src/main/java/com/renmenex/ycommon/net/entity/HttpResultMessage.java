/*
 * Generic holder pairing a response payload with the request type that produced it and an integer
 * flag, all changeable through setters.
 */
package com.renmenex.ycommon.net.entity;

public class HttpResultMessage<T> {

	private T t;
	private String requestType;
	private int flag = -1;

	public HttpResultMessage(T t, String requestType, int flag) {
		this.t = t;
		this.requestType = requestType;
		this.flag = flag;
	}

	public T getT() {
		return t;
	}

	public void setT(T t) {
		this.t = t;
	}

	public String getRequestType() {
		return requestType;
	}

	public void setRequestType(String requestType) {
		this.requestType = requestType;
	}

	public int getFlag() {
		return flag;
	}

	public void setFlag(int flag) {
		this.flag = flag;
	}

}
