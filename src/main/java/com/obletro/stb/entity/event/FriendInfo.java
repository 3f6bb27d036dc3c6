/*
 * Serializable holder for one contact's avatar, first name, initial, user id, phone and translator
 * flag, all kept as strings behind plain getters and setters. The flag is stored raw and read two
 * ways: getIsTranslator returns the string as given, while isTranslator reduces it to a boolean.
 */
package com.obletro.stb.entity.event;

import java.io.Serializable;

public class FriendInfo implements Serializable{
	
private static final long serialVersionUID = 1L;

	private String thumb_avatar;
	
	private String firstname;
	
	private String isTranslator;
	
	private String initial;
	
	private String userId;
	
	private String userPhone;
	
	public String getThumb_avatar() {
		return thumb_avatar;
	}

	public void setThumb_avatar(String thumb_avatar) {
		this.thumb_avatar = thumb_avatar;
	}

	public String getFirstname() {
		return firstname;
	}

	public void setFirstname(String firstname) {
		this.firstname = firstname;
	}

	public String getIsTranslator() {
		return isTranslator;
	}

	public void setIsTranslator(String isTranslator) {
		this.isTranslator = isTranslator;
	}

	public String getInitial() {
		return initial;
	}

	public void setInitial(String initial) {
		this.initial = initial;
	}
	
	/**
	 * @return the userId
	 */
	public String getUserId() {
		return userId;
	}

	/**
	 * @param userId the userId to set
	 */
	public void setUserId(String userId) {
		this.userId = userId;
	}
	/**
	 * 该用户是否是译员
	 */
	public boolean isTranslator(){
		// Only the exact string "1" counts as a translator; null, "0", " 1" or any other text give
		// false, and null cannot throw because equals is called on the literal.
		return "1".equals(isTranslator)?true:false;
	}

	/**
	 * @return the userPhone
	 */
	public String getUserPhone() {
		return userPhone;
	}

	/**
	 * @param userPhone the userPhone to set
	 */
	public void setUserPhone(String userPhone) {
		this.userPhone = userPhone;
	}
	
	
}
