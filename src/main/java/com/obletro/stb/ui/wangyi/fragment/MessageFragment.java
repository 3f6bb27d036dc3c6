package com.obletro.stb.ui.wangyi.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;

import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.Observer;
import com.netease.nimlib.sdk.RequestCallback;
import com.netease.nimlib.sdk.msg.MessageBuilder;
import com.netease.nimlib.sdk.msg.MsgService;
import com.netease.nimlib.sdk.msg.MsgServiceObserve;
import com.netease.nimlib.sdk.msg.constant.MsgTypeEnum;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.msg.model.IMMessage;
import com.netease.nimlib.sdk.msg.model.QueryDirectionEnum;
import com.obletro.stb.R;
import com.obletro.stb.ui.wangyi.adapter.MsgAdapter;
import com.obletro.stb.ui.wangyi.adapter.TAdapterDelegate;
import com.obletro.stb.ui.wangyi.adapter.TViewHolder;
import com.obletro.stb.ui.wangyi.listview.ListViewUtil;
import com.obletro.stb.ui.wangyi.viewholder.MsgViewHolderFactory;
import com.obletro.stb.utils.ToastHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * One conversation: its latest messages, the messages arriving while it is open, and a text
 * input. Arguments: "account" (the peer) and "type" (SessionTypeEnum). Order signalling
 * (custom) and call records are not shown.
 */
public class MessageFragment extends TFragment {

    private static final int HISTORY_LIMIT = 50;

    private String account;
    private SessionTypeEnum sessionType;
    private ListView listView;
    private EditText etInput;
    private List<IMMessage> items = new ArrayList<IMMessage>();
    private MsgAdapter adapter;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_message, container, false);
        account = getArguments().getString("account");
        sessionType = (SessionTypeEnum) getArguments().getSerializable("type");
        listView = (ListView) root.findViewById(R.id.message_list);
        etInput = (EditText) root.findViewById(R.id.message_input);
        adapter = new MsgAdapter(getActivity(), items, new TAdapterDelegate() {
            @Override
            public int getViewTypeCount() {
                return MsgViewHolderFactory.getViewTypeCount();
            }

            @Override
            public Class<? extends TViewHolder> viewHolderAtPosition(int position) {
                return MsgViewHolderFactory.getViewHolderByType(items.get(position));
            }

            @Override
            public boolean enabled(int position) {
                return false;
            }
        });
        listView.setAdapter(adapter);
        root.findViewById(R.id.message_send).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sendText();
            }
        });
        NIMClient.getService(MsgServiceObserve.class).observeReceiveMessage(incomingObserver, true);
        loadHistory();
        return root;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        NIMClient.getService(MsgServiceObserve.class).observeReceiveMessage(incomingObserver, false);
    }

    private static boolean isChatMessage(IMMessage message) {
        return message.getMsgType() != MsgTypeEnum.custom && message.getMsgType() != MsgTypeEnum.avchat;
    }

    /**
     * The latest messages, oldest first (an empty anchor at time 0 looks back from now).
     */
    private void loadHistory() {
        NIMClient.getService(MsgService.class).queryMessageListEx(MessageBuilder.createEmptyMessage(account, sessionType, 0),
                QueryDirectionEnum.QUERY_OLD, HISTORY_LIMIT, true).setCallback(new RequestCallback<List<IMMessage>>() {
            @Override
            public void onSuccess(List<IMMessage> messages) {
                items.clear();
                if (messages != null) {
                    for (IMMessage message : messages) {
                        if (isChatMessage(message)) {
                            items.add(message);
                        }
                    }
                }
                adapter.updateShowTimeItem(items, true, true);
                adapter.notifyDataSetChanged();
                ListViewUtil.scrollToBottom(listView);
            }

            @Override
            public void onFailed(int code) {
            }

            @Override
            public void onException(Throwable exception) {
            }
        });
    }

    /**
     * The text is cleared and shown once the SDK has accepted it.
     */
    private void sendText() {
        String text = etInput.getText().toString().trim();
        if (TextUtils.isEmpty(text)) {
            return;
        }
        final IMMessage message = MessageBuilder.createTextMessage(account, sessionType, text);
        NIMClient.getService(MsgService.class).sendMessage(message, false).setCallback(new RequestCallback<Void>() {
            @Override
            public void onSuccess(Void param) {
                etInput.setText("");
                appendMessage(message);
            }

            @Override
            public void onFailed(int code) {
                ToastHelper.showMessage(R.string.tencent_chat_send_message_failed);
            }

            @Override
            public void onException(Throwable exception) {
                ToastHelper.showMessage(R.string.tencent_chat_send_message_failed);
            }
        });
    }

    private void appendMessage(IMMessage message) {
        items.add(message);
        List<IMMessage> added = new ArrayList<IMMessage>(1);
        added.add(message);
        adapter.updateShowTimeItem(added, false, true);
        adapter.notifyDataSetChanged();
        ListViewUtil.scrollToBottom(listView);
    }

    private Observer<List<IMMessage>> incomingObserver = new Observer<List<IMMessage>>() {
        @Override
        public void onEvent(List<IMMessage> messages) {
            for (IMMessage message : messages) {
                if (account.equals(message.getSessionId()) && message.getSessionType() == sessionType
                        && isChatMessage(message)) {
                    appendMessage(message);
                }
            }
        }
    };
}
