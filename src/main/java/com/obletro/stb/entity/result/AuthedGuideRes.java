/*
 * Public msg string plus AuthedGuideInfo data; unlike BaseResEntity responses, it extends nothing.
 */
package com.obletro.stb.entity.result;

import com.obletro.stb.entity.AuthedGuideInfo;

import java.io.Serializable;

/**
 * Description: 正在导游认证信息实体类
 *
 */
public class AuthedGuideRes implements Serializable{

	public String msg;

	public AuthedGuideInfo data;
}
