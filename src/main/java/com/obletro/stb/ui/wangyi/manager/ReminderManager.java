package com.obletro.stb.ui.wangyi.manager;

import com.obletro.stb.entity.event.FriensMsgCountChange;

import de.greenrobot.event.EventBus;

/**
 * 未读消息提醒: the unread chat count is posted as FriensMsgCountChange for the tab badge.
 */
public class ReminderManager {

    private static ReminderManager instance;

    public static synchronized ReminderManager getInstance() {
        if (instance == null) {
            instance = new ReminderManager();
        }
        return instance;
    }

    public void updateMessageUnreadNum(int unreadNum) {
        EventBus.getDefault().post(new FriensMsgCountChange(unreadNum));
    }
}
