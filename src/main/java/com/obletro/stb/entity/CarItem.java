/*
 * A single-title item, with the title given to the constructor.
 */
package com.obletro.stb.entity;

import java.io.Serializable;

public class CarItem implements Serializable {
	private static final long serialVersionUID = 1L;
	
	public String title;
	public CarItem(String title){
		this.title = title;
	}
}
