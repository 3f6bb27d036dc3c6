/*
 * Translation certification data from the server, with per-language auth entries, a specialty id
 * and a resume list.
 */
package com.obletro.stb.entity;

import java.util.List;

public class AuthedWrittenInfo extends AuthedBaseInfo {

	// 口笔译相关
	public List<WriteAuthInfo> auth;
	public String uSpecialtyId;
	public List<String> resume;
}
