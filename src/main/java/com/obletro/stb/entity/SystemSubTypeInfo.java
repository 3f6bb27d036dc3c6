package com.obletro.stb.entity;

import android.content.res.Configuration;

import com.renmenex.ycommon.db.annotation.Id;
import com.renmenex.ycommon.entity.BaseInfo;
import com.obletro.stb.utils.S2BUtils;

/**
 * 导游分工派单信息
 */
public class SystemSubTypeInfo extends BaseInfo {
	/**
	 * Sub-type of a guide task, grouped under type_id.
	 */
	private static final long serialVersionUID = 1L;

	@Id
	public String sub_type_id;

	//e.g. id =1 风景区
	public String type_id;// 1风景区 2文博院 3美食 4剧场 5工作 6购物

	//e.g. 故宫博物院
	public String sub_name;// 名称

	public String getDisplayName(Configuration conf) {
		if (S2BUtils.isChinese(conf)) {
			return sub_name;
		}
		return sub_name;
	}
}
