/*
 * Listens for incoming instant messages and turns friend-add requests from other users into a
 * stored flag and a sticky EventFriendsAdd event. The public constructor opens the private
 * preferences file that the static methods share. Until an instance has been built,
 * removeNewFriendsMsg does nothing and showNewFriendsMsg returns false. removeNewFriendsMsg
 * reverses both pieces of state by writing false and posting a false event.
 */
package com.obletro.stb.ui.friends;

import android.content.Context;
import android.content.SharedPreferences;

import com.tencent.TIMElemType;
import com.tencent.TIMMessage;
import com.tencent.TIMMessageListener;
import com.tencent.TIMSNSChangeInfo;
import com.tencent.TIMSNSSystemElem;
import com.tencent.TIMSNSSystemType;
import com.obletro.stb.entity.event.EventFriendsAdd;
import com.obletro.stb.utils.Logg;

import de.greenrobot.event.EventBus;

import java.util.List;

/**
 * 好友状态变化
 *
 */
public class FriendsStatusChangeLister implements TIMMessageListener {

	private Context context;

	public FriendsStatusChangeLister(Context context) {
		super();
		this.context = context;
		spf = context.getSharedPreferences(FriendsStatusChangeLister.class
				.getSimpleName(), Context.MODE_PRIVATE);
	}

	private FriendsStatusChangeLister() {
		super();
	}
	/**
	 * The field is static so screens can read and clear the flag without holding this listener;
	 * each run of the public constructor replaces it.
	 */
	private static SharedPreferences spf;
	/**
	 * 移除新好友消息
	 */
	public static void removeNewFriendsMsg() {
		if (spf != null) {
			spf.edit().putBoolean("showNewFriendsMsg", false).commit();
			// postSticky keeps the latest event of this class, so subscribers that register later
			// still receive the cleared state.
			EventFriendsAdd eventFriendsAdd = new EventFriendsAdd();
			eventFriendsAdd.isNewFriendsAdd = false;
			// 移除粘性事件
			EventBus.getDefault().removeStickyEvent(eventFriendsAdd);
			// 再次粘性事件
			EventBus.getDefault().postSticky(eventFriendsAdd);
		}
	}

	/**
	 * 判断是否有新好友通知消息
	 */
	public static boolean showNewFriendsMsg() {
		if (spf != null)
			return spf.getBoolean("showNewFriendsMsg", false);
		return false;
	}

	@Override
	public boolean onNewMessages(List<TIMMessage> arg0) {
		for (TIMMessage msg : arg0) {
			for (int i = 0; i < msg.getElementCount(); i++) {
				if (msg.getElement(i).getType() == TIMElemType.SNSTips) {
					TIMSNSSystemElem snsElem = (TIMSNSSystemElem) msg
							.getElement(i);
					// 有好友添加请求
					if (snsElem.getSubType() == TIMSNSSystemType.TIM_SNS_SYSTEM_ADD_FRIEND_REQ) {
						// One event and one preference write happen per change entry, and messages
						// this client sent itself are skipped.
						for (TIMSNSChangeInfo info : snsElem
								.getChangeInfoList()) {
							Logg.e("腾讯好友添加消息....");
							if (!msg.isSelf()) {
								EventFriendsAdd eventFriendsAdd = new EventFriendsAdd();
								eventFriendsAdd.isNewFriendsAdd = true;
								// 移除粘性事件
								EventBus.getDefault().removeStickyEvent(
										eventFriendsAdd);
								// 再次粘性事件
								EventBus.getDefault()
										.postSticky(eventFriendsAdd);
								spf.edit().putBoolean("showNewFriendsMsg",
										true).commit();
							}
						}
					} else if (snsElem.getSubType() == TIMSNSSystemType.TIM_SNS_SYSTEM_DEL_FRIEND) {
						for (TIMSNSChangeInfo info : snsElem
								.getChangeInfoList()) {

						}
					}
				}
			}
		}
		return false;
	}
}
