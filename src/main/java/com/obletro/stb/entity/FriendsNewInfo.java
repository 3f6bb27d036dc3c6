/*
 * Mutable bean of string fields for one friend application entry, each reached through a getter
 * and setter pair. Setters store values as given with no checks, and getters return null until a
 * value is set.
 */
package com.obletro.stb.entity;

public class FriendsNewInfo {
	/**
	 * applyId and send_uid are separate fields with separate accessors, and nothing here keeps
	 * them in step.
	 */
	private String applyId;// 申请人id
	private String send_uid;// 申请人id
	private String status;// 0待处理 1 已同意 2已拒绝
	/**
	 * Kept as text; no conversion to a date happens here.
	 */
	private String apply_unix_time;
	private String firstname;// 用户姓名
	private String thumb_avatar;// 头像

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

	public String getSend_uid() {
		return send_uid;
	}

	public void setSend_uid(String send_uid) {
		this.send_uid = send_uid;
	}

	public String getApplyId() {
		return applyId;
	}

	public void setApplyId(String applyId) {
		this.applyId = applyId;
	}

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public String getApply_unix_time() {
		return apply_unix_time;
	}

	public void setApply_unix_time(String apply_unix_time) {
		this.apply_unix_time = apply_unix_time;
	}
}
