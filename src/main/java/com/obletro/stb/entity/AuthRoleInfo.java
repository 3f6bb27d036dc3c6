package com.obletro.stb.entity;

public class AuthRoleInfo {
	/** 0 正常 1 非法 2 导游 3 陪同 4导游+陪同 5 口笔译 6导游+口笔译 7 陪同 +口笔译 8 导游+陪同+口笔译 */
	public int authRole;
}
