/*
 * Response whose public data is a list of CountryIner, each wrapping a list of CountryInfo.
 */
package com.obletro.stb.entity.result;

import com.renmenex.ycommon.entity.BaseResEntity;
import com.obletro.stb.entity.CountryInfo;

import java.util.List;

public class CountryRes  extends BaseResEntity {

	/**
	 * 成员变量
	 */
	private static final long serialVersionUID = 1L;

	public List<CountryIner> data;
	
	public class CountryIner{
		private List<CountryInfo> country;

		/**
		 * @return the data
		 */
		public List<CountryInfo> getData() {
			// getData and setData read and write the field country, so accessor and field names
			// differ.
			return country;
		}

		/**
		 * @param data the data to set
		 */
		public void setData(List<CountryInfo> data) {
			this.country = data;
		}
	}
}
