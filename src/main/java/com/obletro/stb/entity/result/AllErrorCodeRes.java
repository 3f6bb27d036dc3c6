package com.obletro.stb.entity.result;

import com.renmenex.ycommon.entity.BaseResEntity;

import java.io.Serializable;
import java.util.List;
import java.util.Map;

/**
 * 全部错误码返回
 */
public class AllErrorCodeRes extends BaseResEntity{

	/**
	 * 成员变量
	 */
	private static final long serialVersionUID = 1L;
	
	private AllErrorCodeInnerRes data;

	/**
	 * @return the data
	 */
	public AllErrorCodeInnerRes getData() {
		return data;
	}

	/**
	 * @param data the data to set
	 */
	public void setData(Map<String, Map<String,String>> data) {
		// The setter takes a nested map type while the field holds AllErrorCodeInnerRes.
		if (data == null) {
			this.data = null;
			return;
		}
		AllErrorCodeInnerRes inner = new AllErrorCodeInnerRes();
		inner.setEn_US(data.get("en_US"));
		inner.setZh_CN(data.get("zh_CN"));
		this.data = inner;
	}
	
	/**
	 * Non-static inner class, so each instance keeps a reference to its enclosing AllErrorCodeRes,
	 * and Java serialization writes that enclosing instance too.
	 */
	public class AllErrorCodeInnerRes implements Serializable{

		/**
		 * 成员变量
		 */
		private static final long serialVersionUID = 2L;
		
		/**
		 * area, label and region are lists of string-to-string maps, one map per entry.
		 */
		private List<Map<String,String>> area;
		
		private List<Map<String,String>> label;
		
		private List<Map<String,String>> region;
		
		/**
		 * en_US and zh_CN are one string map per locale, each named by its locale code.
		 */
		private Map<String,String> en_US;
		
		private Map<String,String> zh_CN;

		/**
		 * @return the area
		 */
		public List<Map<String, String>> getArea() {
			return area;
		}

		/**
		 * @param area the area to set
		 */
		public void setArea(List<Map<String, String>> area) {
			this.area = area;
		}

		/**
		 * @return the label
		 */
		public List<Map<String, String>> getLabel() {
			return label;
		}

		/**
		 * @param label the label to set
		 */
		public void setLabel(List<Map<String, String>> label) {
			this.label = label;
		}

		/**
		 * @return the region
		 */
		public List<Map<String, String>> getRegion() {
			return region;
		}

		/**
		 * @param region the region to set
		 */
		public void setRegion(List<Map<String, String>> region) {
			this.region = region;
		}

		/**
		 * @return the en_US
		 */
		public Map<String, String> getEn_US() {
			return en_US;
		}

		/**
		 * @param en_US the en_US to set
		 */
		public void setEn_US(Map<String, String> en_US) {
			this.en_US = en_US;
		}

		/**
		 * @return the zh_CN
		 */
		public Map<String, String> getZh_CN() {
			return zh_CN;
		}

		/**
		 * @param zh_CN the zh_CN to set
		 */
		public void setZh_CN(Map<String, String> zh_CN) {
			this.zh_CN = zh_CN;
		}
		

	}
}
