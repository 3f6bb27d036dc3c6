/*
 * One translation pair, holding the source text in src and the translated text in dst.
 */
package com.obletro.stb.entity;

import java.io.Serializable;

public class BaiduTransInfo implements Serializable {
	public String src;// 原文
	public String dst;// 译文
}
