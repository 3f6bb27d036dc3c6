/*
 * Serializable response with result code, result info, target account and a list of ProfileItem
 * entries.
 */
package com.obletro.stb.entity;

import java.io.Serializable;
import java.util.List;

public class UserProfileItem implements Serializable {

	private static final long serialVersionUID = 1L;
	public String ResultCode;
	public String ResultInfo;
	public String To_Account;
	public List<ProfileItem> ProfileItem;
	
}
