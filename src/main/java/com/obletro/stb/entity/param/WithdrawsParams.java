package com.obletro.stb.entity.param;

import com.renmenex.ycommon.entity.BaseParams;

/**
 * 提现Param
 */
public class WithdrawsParams   extends BaseParams{

	/**
	 * 字段
	 */
	private static final long serialVersionUID = 1L;
	
	
    /**
     * money is a String, so the amount is kept as text exactly as the caller formats it, with no
     * rounding here.
     */
    private String money;
	
	private String verif;
	
	/**
	 * type is free text; this class sets no default and checks no value.
	 */
	private String type;

	/**
	 * @return the money
	 */
	public String getMoney() {
		return money;
	}

	/**
	 * @param money the money to set
	 */
	public void setMoney(String money) {
		this.money = money;
	}

	/**
	 * @return the verif
	 */
	public String getVerif() {
		return verif;
	}

	/**
	 * @param verif the verif to set
	 */
	public void setVerif(String verif) {
		this.verif = verif;
	}

	/**
	 * @return the type
	 */
	public String getType() {
		return type;
	}

	/**
	 * @param type the type to set
	 */
	public void setType(String type) {
		this.type = type;
	}

	
}
