/*
 * A voice chat message kept in a local database and keyed by the @Id field id. It links to an
 * order and to a sender with a name and portrait. It stores the clip duration, a creation time and
 * the recording's local and server paths. hasRead applies to received messages, while hasUpload
 * and hasUploading track the sending side. systemInfo holds a text, and isMyself marks messages
 * from the current user. The class only stores state: it checks nothing and does not keep the
 * flags consistent with each other, so the code that sends and receives messages must update them
 * in order.
 */
package com.obletro.stb.entity;

import com.renmenex.ycommon.db.annotation.Id;
import com.renmenex.ycommon.entity.BaseInfo;

public class ChatMessageInfo extends BaseInfo {

	private static final long serialVersionUID = 1L;

	/**
	 * This local id is the database key, separate from serverMessageId. It must be set before the
	 * record is saved.
	 */
	@Id
	private String id;//本地数据库唯一ID
	private String orderId;
	private String serverMessageId;
	private String userId;
	private String userName;
	private String userPortrait;
	private int duration;
	private boolean hasRead; // 是否已读（针对消息接收端）
	/**
	 * Set by the sender once upload finishes. hasUploading covers the time in between, and nothing
	 * here clears one flag when the other is set.
	 */
	private boolean hasUpload;   //是否已上传（针对发送端）
	private boolean hasUploading;   //是否正在上传（针对发送端）
	private long createTime;
	private boolean isMyself;
	/**
	 * The local recording path, used before upload or for playback. serverRecorderPath holds the
	 * uploaded location.
	 */
	private String localRecorderPath;
	private String serverRecorderPath; 
	private String systemInfo; 
	
	
	public String getOrderId() {
		return orderId;
	}

	public void setOrderId(String orderId) {
		this.orderId = orderId;
	}

	public String getServerMessageId() {
		return serverMessageId;
	}

	public void setServerMessageId(String serverMessageId) {
		this.serverMessageId = serverMessageId;
	}

	public String getUserId() {
		return userId;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

	public String getUserName() {
		return userName;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

	public String getUserPortrait() {
		return userPortrait;
	}

	public void setUserPortrait(String userPortrait) {
		this.userPortrait = userPortrait;
	}

	public int getDuration() {
		return duration;
	}

	public void setDuration(int duration) {
		this.duration = duration;
	}

	public boolean isHasRead() {
		return hasRead;
	}

	public void setHasRead(boolean hasRead) {
		this.hasRead = hasRead;
	}

	public boolean isHasUpload() {
		return hasUpload;
	}

	public void setHasUpload(boolean hasUpload) {
		this.hasUpload = hasUpload;
	}

	public long getCreateTime() {
		return createTime;
	}

	public void setCreateTime(long createTime) {
		this.createTime = createTime;
	}

	public boolean isMyself() {
		return isMyself;
	}

	/**
	 * The setter is named setMyself while the getter is isMyself. Keep both names if
	 * reflection-based storage or parsing relies on them.
	 */
	public void setMyself(boolean isMyself) {
		this.isMyself = isMyself;
	}

	public boolean isHasUploading() {
		return hasUploading;
	}

	public void setHasUploading(boolean hasUploading) {
		this.hasUploading = hasUploading;
	}

	public String getLocalRecorderPath() {
		return localRecorderPath;
	}

	public void setLocalRecorderPath(String localRecorderPath) {
		this.localRecorderPath = localRecorderPath;
	}

	public String getServerRecorderPath() {
		return serverRecorderPath;
	}

	public void setServerRecorderPath(String serverRecorderPath) {
		this.serverRecorderPath = serverRecorderPath;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getSystemInfo() {
		return systemInfo;
	}

	public void setSystemInfo(String systemInfo) {
		this.systemInfo = systemInfo;
	}

	
}
