/*
 * Carries one boolean network flag, set when constructed and changeable afterwards.
 */
package com.obletro.stb.entity.event;

public class NetworkStatue {

	private boolean isNetting;

	public NetworkStatue(boolean isNetting){
		this.isNetting = isNetting;
	}
	
	public boolean isNetting() {
		return isNetting;
	}

	public void setNetting(boolean isNetting) {
		this.isNetting = isNetting;
	}

}
