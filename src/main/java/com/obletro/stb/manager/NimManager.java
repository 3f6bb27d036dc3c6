package com.obletro.stb.manager;

import android.content.Context;
import android.content.Intent;

import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.Observer;
import com.netease.nimlib.sdk.StatusCode;
import com.netease.nimlib.sdk.auth.AuthServiceObserver;
import com.netease.nimlib.sdk.avchat.AVChatCallback;
import com.netease.nimlib.sdk.avchat.AVChatManager;
import com.netease.nimlib.sdk.avchat.model.AVChatData;
import com.netease.nimlib.sdk.msg.MsgService;
import com.netease.nimlib.sdk.msg.MsgServiceObserve;
import com.netease.nimlib.sdk.msg.constant.MsgTypeEnum;
import com.netease.nimlib.sdk.msg.model.IMMessage;
import com.obletro.stb.entity.CustomAttachParser;
import com.obletro.stb.entity.CustomAttachment;
import com.obletro.stb.entity.event.InterOrderDismiss;
import com.obletro.stb.ui.OrderCallingActivity;
import com.obletro.stb.utils.Logg;

import java.util.List;

import de.greenrobot.event.EventBus;

/**
 * 描述：云信消息管理类
 * <p>
 * Registers the order attachment parser and relays NIM events to EventBus: every received message
 * is posted as IMMessage and every online status change as StatusCode. Order notices (custom
 * messages) are handled first: an invitation (msgType 0) opens the call screen on the translator
 * side unless a call screen is already open; cancel (1), taken by another (2) and reject (3) post
 * InterOrderDismiss CANCELED, CHECKED and REJECT. Calls go through the AVChat manager.
 */
public class NimManager {
    /**
     * Stays null until init runs, so get() returns null before that.
     */
    private static NimManager instance = null;
    private Context context;

    private NimManager(Context context) {
        this.context = context;
        NIMClient.getService(MsgService.class).registerCustomAttachmentParser(new CustomAttachParser());
        NIMClient.getService(MsgServiceObserve.class).observeReceiveMessage(incomingMessageObserver, true);
        NIMClient.getService(AuthServiceObserver.class).observeOnlineStatus(onlineStatusObserver, true);
    }

    public static void init(Context context) {
        instance = new NimManager(context);
    }

    public static NimManager get() {
        return instance;
    }

    private Observer<List<IMMessage>> incomingMessageObserver = new Observer<List<IMMessage>>() {
        @Override
        public void onEvent(List<IMMessage> messages) {
            for (IMMessage msg : messages) {
                if (msg.getMsgType() == MsgTypeEnum.custom && msg.getAttachment() instanceof CustomAttachment) {
                    onOrderNotice((CustomAttachment) msg.getAttachment());
                }
                EventBus.getDefault().post(msg);
            }
        }
    };

    private Observer<StatusCode> onlineStatusObserver = new Observer<StatusCode>() {
        @Override
        public void onEvent(StatusCode statusCode) {
            Logg.e("云信在线状态: " + statusCode);
            EventBus.getDefault().post(statusCode);
        }
    };

    private void onOrderNotice(CustomAttachment attachment) {
        switch (attachment.msgType) {
            case CustomAttachment.TYPE_ORDER_INVITE:
                // 语音通话中不接收新的邀请
                if (!OrderCallingActivity.isInCalling && attachment.orderInterInfo != null) {
                    Intent intent = new Intent(context, OrderCallingActivity.class);
                    intent.putExtra("tag", attachment.orderInterInfo);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    context.startActivity(intent);
                }
                break;
            case CustomAttachment.TYPE_ORDER_CANCEL:
                EventBus.getDefault().post(new InterOrderDismiss(InterOrderDismiss.CANCELED));
                break;
            case CustomAttachment.TYPE_ORDER_CHECKED:
                EventBus.getDefault().post(new InterOrderDismiss(InterOrderDismiss.CHECKED));
                break;
            case CustomAttachment.TYPE_ORDER_REJECT:
                EventBus.getDefault().post(new InterOrderDismiss(InterOrderDismiss.REJECT));
                break;
        }
    }

    /**
     * 呼叫 (audio call)
     */
    public void call(String account, AVChatCallback<AVChatData> callback) {
        AVChatManager.getInstance().call(account, callback);
    }

    /**
     * 接听
     */
    public void accept(AVChatCallback<Void> callback) {
        AVChatManager.getInstance().accept(callback);
    }

    /**
     * 挂断; callback may be null
     */
    public void hangUp(AVChatCallback<Void> callback) {
        AVChatManager.getInstance().hangUp(callback);
    }
}
