/*
 * Response with a public msg and AuthedWrittenInfo data, serializable and without accessors.
 */
package com.obletro.stb.entity.result;

import com.obletro.stb.entity.AuthedWrittenInfo;

import java.io.Serializable;

/**
 * Description:正在笔译认证信息
 *
 */
public class AuthedWrittenRes implements Serializable{

	public String msg;

	public AuthedWrittenInfo data;
}
