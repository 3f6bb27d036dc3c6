package com.obletro.stb.entity.result;

import com.renmenex.ycommon.entity.BaseInfo;
import com.renmenex.ycommon.entity.BaseResEntity;

import java.util.List;

public class CityPriceRes extends BaseResEntity {

	/**
	 * 成员变量
	 */
	private static final long serialVersionUID = 1L;
	
	private List<CityPriceInner> data;

	/**
	 * @return the data
	 */
	public List<CityPriceInner> getData() {
		return data;
	}

	/**
	 * @param data the data to set
	 */
	public void setData(List<CityPriceInner> data) {
		this.data = data;
	}

	/**
	 * Non-static inner class; each instance holds a reference to its enclosing CityPriceRes.
	 */
	public class CityPriceInner extends BaseInfo{
		
		private static final long serialVersionUID = 2L;
		/**
		 * Three price tiers, medium, high and pro, are kept as strings; parse them before any
		 * arithmetic.
		 */
		private String price_medium;
		private String price_high;
		private String price_pro;
		/**
		 * Each row carries its own from_lang and to_lang pair alongside the three prices.
		 */
		private String from_lang;
		private String to_lang;
		/**
		 * @return the price_medium
		 */
		public String getPrice_medium() {
			return price_medium;
		}
		/**
		 * @param price_medium the price_medium to set
		 */
		public void setPrice_medium(String price_medium) {
			this.price_medium = price_medium;
		}
		/**
		 * @return the price_high
		 */
		public String getPrice_high() {
			return price_high;
		}
		/**
		 * @param price_high the price_high to set
		 */
		public void setPrice_high(String price_high) {
			this.price_high = price_high;
		}
		/**
		 * @return the price_pro
		 */
		public String getPrice_pro() {
			return price_pro;
		}
		/**
		 * @param price_pro the price_pro to set
		 */
		public void setPrice_pro(String price_pro) {
			this.price_pro = price_pro;
		}
		/**
		 * @return the from_lang
		 */
		public String getFrom_lang() {
			return from_lang;
		}
		/**
		 * @param from_lang the from_lang to set
		 */
		public void setFrom_lang(String from_lang) {
			this.from_lang = from_lang;
		}
		/**
		 * @return the to_lang
		 */
		public String getTo_lang() {
			return to_lang;
		}
		/**
		 * @param to_lang the to_lang to set
		 */
		public void setTo_lang(String to_lang) {
			this.to_lang = to_lang;
		}

	}
}
