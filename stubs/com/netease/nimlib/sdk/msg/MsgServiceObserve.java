/*
 * Keeps one ObserverList per kind of event; each observe method hands the observer and its
 * register flag to that list, while MsgService calls dispatch on the package-private lists
 * directly.
 */
package com.netease.nimlib.sdk.msg;

import com.netease.nimlib.sdk.Observer;
import com.netease.nimlib.sdk.ObserverList;
import com.netease.nimlib.sdk.msg.model.AttachmentProgress;
import com.netease.nimlib.sdk.msg.model.CustomNotification;
import com.netease.nimlib.sdk.msg.model.IMMessage;
import com.netease.nimlib.sdk.msg.model.RecentContact;

import java.util.List;

/**
 * Stand-in for the NetEase NIM SDK (not served): registration of the message observers fired by
 * MsgService (custom notifications come only through MsgService.receiveCustomNotification).
 */
public class MsgServiceObserve {
    final ObserverList<List<IMMessage>> receiveMessage = new ObserverList<List<IMMessage>>();
    final ObserverList<IMMessage> msgStatus = new ObserverList<IMMessage>();
    final ObserverList<AttachmentProgress> attachmentProgress = new ObserverList<AttachmentProgress>();
    final ObserverList<CustomNotification> customNotification = new ObserverList<CustomNotification>();
    final ObserverList<List<RecentContact>> recentContact = new ObserverList<List<RecentContact>>();

    MsgServiceObserve() {
    }

    public void observeReceiveMessage(Observer<List<IMMessage>> observer, boolean register) {
        receiveMessage.register(observer, register);
    }

    public void observeMsgStatus(Observer<IMMessage> observer, boolean register) {
        msgStatus.register(observer, register);
    }

    public void observeAttachmentProgress(Observer<AttachmentProgress> observer, boolean register) {
        attachmentProgress.register(observer, register);
    }

    public void observeCustomNotification(Observer<CustomNotification> observer, boolean register) {
        customNotification.register(observer, register);
    }

    public void observeRecentContact(Observer<List<RecentContact>> observer, boolean register) {
        recentContact.register(observer, register);
    }
}
