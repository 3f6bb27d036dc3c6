package com.obletro.stb.entity;

import java.io.Serializable;

/**
 * The counts are strings and must be parsed before comparing them with any limit.
 */
public class CheckPhotoNumInfo implements Serializable { // 检查个人形象照片 线路介绍
															// 封面照片个数是否为限制之内
	public String tourCoverNum;// 宣传图个数
	public String tourPicNum;// 线路介绍个数
	public String userPicNum;// 个人形象图片个数
}
