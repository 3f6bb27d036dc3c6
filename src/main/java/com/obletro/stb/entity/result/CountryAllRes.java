package com.obletro.stb.entity.result;

import com.renmenex.ycommon.entity.BaseResEntity;
import com.obletro.stb.entity.CountryAllInfoP;

import java.util.List;

/**
 * Response wrapper. countryRoot stays null until set, so callers must null-check before iterating.
 */
public class CountryAllRes extends BaseResEntity {

	private static final long serialVersionUID = 1L;

	private List<CountryAllInfoP> countryRoot;

	public List<CountryAllInfoP> getCountryRoot() {
		return countryRoot;
	}

	public void setCountryRoot(List<CountryAllInfoP> countryRoot) {
		this.countryRoot = countryRoot;
	}
	
}
