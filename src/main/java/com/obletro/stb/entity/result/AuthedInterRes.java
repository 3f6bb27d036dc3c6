/*
 * Serializable pair of public fields: a message and an AuthedInterInfo payload.
 */
package com.obletro.stb.entity.result;

import com.obletro.stb.entity.AuthedInterInfo;

import java.io.Serializable;

/**
 * Description: 正在口译
 *
 */
public class AuthedInterRes implements Serializable{

	public String msg;

	public AuthedInterInfo data;
}
