/*
 * Adds one public boolean flag to the TIMSNSChangeInfo it extends.
 */
package com.obletro.stb.entity.event;

import com.tencent.TIMSNSChangeInfo;

public class EventFriendsAdd extends TIMSNSChangeInfo {

	public boolean isNewFriendsAdd;
}
