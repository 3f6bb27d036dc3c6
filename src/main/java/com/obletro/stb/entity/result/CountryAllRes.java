/*
 * Response entity that adds a list of CountryInfo records to the BaseResEntity it extends; the
 * list stays null until setCountryRoot fills it.
 */
package com.obletro.stb.entity.result;

import com.renmenex.ycommon.entity.BaseResEntity;
import com.obletro.stb.entity.CountryInfo;

import java.util.List;

public class CountryAllRes extends BaseResEntity {

	private static final long serialVersionUID = 1L;

	private List<CountryInfo> countryRoot;

	public List<CountryInfo> getCountryRoot() {
		return countryRoot;
	}

	public void setCountryRoot(List<CountryInfo> countryRoot) {
		this.countryRoot = countryRoot;
	}
	
}
