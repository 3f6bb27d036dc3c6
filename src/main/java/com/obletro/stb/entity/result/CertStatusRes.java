/*
 * Response extending BaseResEntity whose data is a CertStatusResInner, read and replaced through
 * getData and setData.
 */
package com.obletro.stb.entity.result;

import com.renmenex.ycommon.entity.BaseInfo;
import com.renmenex.ycommon.entity.BaseResEntity;

/**
 * 认证状态实体Res
 */
public class CertStatusRes  extends BaseResEntity {
	
	/**
	 * 成员变量
	 */
	private static final long serialVersionUID = 1L;
	
	private CertStatusResInner data;


	/**
	 * @return the data
	 */
	public CertStatusResInner getData() {
		return data;
	}

	/**
	 * @param data the data to set
	 */
	public void setData(CertStatusResInner data) {
		this.data = data;
	}

	/**
	 * Non-static inner class, so each instance is tied to an enclosing CertStatusRes; it holds
	 * five public service strings with no accessors.
	 */
	public class CertStatusResInner extends BaseInfo{
		
		/**
		 * 成员变量
		 */
		private static final long serialVersionUID = 2L;
		
		public String serviceFr;
		
		public String serviceIn;
		
		public String serviceTo;
		
		public String serviceAc;
		
		public String serviceTr;
		
	}
}
