/*
 * Serializable response holder pairing a message string with AuthedAccompanyInfo data, both public
 * fields.
 */
package com.obletro.stb.entity.result;

import com.obletro.stb.entity.AuthedAccompanyInfo;

import java.io.Serializable;

/**
 * Description: 　正在陪同认证信息实体类
 *
 */
public class AuthedAccompanyRes implements Serializable{

	public String msg;

	public AuthedAccompanyInfo data;
}
