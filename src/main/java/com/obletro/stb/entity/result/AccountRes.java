package com.obletro.stb.entity.result;

import com.renmenex.ycommon.entity.BaseResEntity;
import com.obletro.stb.entity.AccountInfo;

/**
 * 账户详情返回
 *
 */
public class AccountRes extends BaseResEntity {
	
    /**
     * Account details payload; it stays null until setData is called.
     */
    private AccountInfo data;

	/**
	 * @return the data
	 */
	public AccountInfo getData() {
		return data;
	}

	/**
	 * @param data the data to set
	 */
	public void setData(AccountInfo data) {
		this.data = data;
	}

}
