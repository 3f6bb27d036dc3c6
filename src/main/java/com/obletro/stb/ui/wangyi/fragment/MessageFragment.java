/*
 * Builds the chat view from the "account" and "type" arguments, with a MsgAdapter whose delegate
 * picks each row's holder class from the message through MsgViewHolderFactory. Every outgoing
 * message, whether text, voice or one sent by an action through the ModuleProxy container, goes
 * through sendMessage, which appends it; incoming messages for this session are appended by the
 * observer. Both paths feed updateShowTimeItem, which continues the time-label chain that
 * loadHistory starts. The observer is registered in onCreateView and removed in onDestroyView, and
 * the chatting account is set in onResume and cleared in onPause.
 */
package com.obletro.stb.ui.wangyi.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.Observer;
import com.netease.nimlib.sdk.RequestCallback;
import com.netease.nimlib.sdk.media.record.AudioRecorder;
import com.netease.nimlib.sdk.media.record.IAudioRecordCallback;
import com.netease.nimlib.sdk.media.record.RecordType;
import com.netease.nimlib.sdk.msg.MessageBuilder;
import com.netease.nimlib.sdk.msg.MsgService;
import com.netease.nimlib.sdk.msg.MsgServiceObserve;
import com.netease.nimlib.sdk.msg.constant.MsgTypeEnum;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.msg.model.IMMessage;
import com.netease.nimlib.sdk.msg.model.QueryDirectionEnum;
import com.obletro.stb.R;
import com.obletro.stb.manager.AudioPlayerManager;
import com.obletro.stb.ui.wangyi.Container;
import com.obletro.stb.ui.wangyi.ModuleProxy;
import com.obletro.stb.ui.wangyi.action.BaseAction;
import com.obletro.stb.ui.wangyi.action.TakeImageAction;
import com.obletro.stb.ui.wangyi.adapter.MsgAdapter;
import com.obletro.stb.ui.wangyi.adapter.TAdapterDelegate;
import com.obletro.stb.ui.wangyi.adapter.TViewHolder;
import com.obletro.stb.ui.wangyi.listview.ListViewUtil;
import com.obletro.stb.ui.wangyi.viewholder.MsgViewHolderFactory;
import com.obletro.stb.utils.ToastHelper;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * One conversation: its latest messages, the messages arriving while it is open, a text input,
 * a hold-to-talk button that sends a voice message, and the actions (take a photo) that send
 * pictures. Arguments: "account" (the peer) and "type" (SessionTypeEnum). Order signalling
 * (custom) and call records are not shown. While it is on screen the session counts as read.
 */
public class MessageFragment extends TFragment implements ModuleProxy {

    /**
     * At most 50 messages are queried; custom and call messages are then dropped, so fewer rows
     * may show.
     */
    private static final int HISTORY_LIMIT = 50;
    /**
     * Passed to the recorder; reaching it finishes the recording and sends it.
     */
    private static final int RECORD_MAX_SECONDS = 60;

    private String account;
    private SessionTypeEnum sessionType;
    private ListView listView;
    private EditText etInput;
    /**
     * The same list instance backs the adapter, so adding to it and notifying is enough to show a
     * row.
     */
    private List<IMMessage> items = new ArrayList<IMMessage>();
    private MsgAdapter adapter;
    /**
     * A position in this list is the action's index, which onActivityResult decodes from the
     * request code.
     */
    private List<BaseAction> actions = new ArrayList<BaseAction>();
    private AudioRecorder recorder;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_message, container, false);
        // account must not be null: the incoming observer calls equals on it.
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
                // The holder class is chosen from the message itself; TAdapter maps the class to a
                // view type index.
                return MsgViewHolderFactory.getViewHolderByType(items.get(position));
            }

            @Override
            public boolean enabled(int position) {
                // No row is clickable through the list.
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
        initRecord(root.findViewById(R.id.message_record));
        // Actions need the fields read above, because their container carries account, sessionType
        // and this fragment as the sender.
        initActions((LinearLayout) root.findViewById(R.id.message_actions));
        // Paired with the false registration in onDestroyView.
        NIMClient.getService(MsgServiceObserve.class).observeReceiveMessage(incomingObserver, true);
        // Asynchronous; the callback replaces the items and restarts the time labels.
        loadHistory();
        return root;
    }

    @Override
    public void onResume() {
        super.onResume();
        NIMClient.getService(MsgService.class).setChattingAccount(account, sessionType);
    }

    @Override
    public void onPause() {
        super.onPause();
        // Leaving the screen cancels any recording in progress (true drops it instead of sending)
        // and stops audio playback.
        NIMClient.getService(MsgService.class).setChattingAccount(MsgService.MSG_CHATTING_ACCOUNT_NONE, null);
        recorder.completeRecord(true);
        AudioPlayerManager.get().stop();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Without this the observer would keep appending to the list after its view is gone.
        NIMClient.getService(MsgServiceObserve.class).observeReceiveMessage(incomingObserver, false);
    }

    /**
     * An action starts its screens from the activity with makeRequestCode (its index + 1 in the
     * high bits); the activity hands the results here and the action gets its own low code.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Example: requestCode 0x102 gives index (0x102 >> 8) - 1 = 0, so action 0 gets low code
        // 0x02.
        int index = (requestCode >> 8) - 1;
        // Codes not made by an action are ignored, e.g. 5 gives index -1.
        if (index >= 0 && index < actions.size()) {
            actions.get(index).onActivityResult(requestCode & 0xff, resultCode, data);
        }
    }

    private void initActions(LinearLayout bar) {
        // A re-created view would otherwise add the same action twice.
        actions.clear();
        actions.add(new TakeImageAction());
        // One container is shared by all actions; its proxy routes their sends to sendMessage
        // here.
        Container container = new Container(getActivity(), account, sessionType, this);
        for (int i = 0; i < actions.size(); i++) {
            final BaseAction action = actions.get(i);
            action.setContainer(container);
            // The index is what makeRequestCode puts in the high bits.
            action.setIndex(i);
            TextView button = new TextView(getActivity());
            button.setText(action.getTitleId());
            // The action's icon is drawn above its title.
            button.setCompoundDrawablesWithIntrinsicBounds(0, action.getIconResId(), 0, 0);
            button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    action.onClick();
                }
            });
            bar.addView(button);
        }
    }

    /**
     * Recording lasts while the button is held; releasing it sends the voice, and a cancelled
     * touch drops it.
     */
    private void initRecord(View button) {
        recorder = new AudioRecorder(getActivity(), RecordType.AMR, RECORD_MAX_SECONDS, new IAudioRecordCallback() {
            @Override
            public void onRecordReady() {
            }

            @Override
            public void onRecordStart(File audioFile, RecordType recordType) {
            }

            @Override
            public void onRecordSuccess(File audioFile, long audioLength, RecordType recordType) {
                sendMessage(MessageBuilder.createAudioMessage(account, sessionType, audioFile, audioLength));
            }

            @Override
            public void onRecordFail() {
                // Any recording failure is reported with the too-short message.
                ToastHelper.showMessage(R.string.tencent_chat_record_too_short);
            }

            @Override
            public void onRecordCancel() {
            }

            @Override
            public void onRecordReachedMaxTime(int maxTime) {
                // At the limit the recording completes as on release, so what was recorded is
                // sent.
                recorder.completeRecord(false);
            }
        });
        button.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    // Returning true for ACTION_DOWN is what makes the view receive the later UP
                    // or CANCEL of the same touch.
                    recorder.startRecord();
                } else if (event.getAction() == MotionEvent.ACTION_UP) {
                    recorder.completeRecord(false);
                } else if (event.getAction() == MotionEvent.ACTION_CANCEL) {
                    recorder.completeRecord(true);
                }
                return true;
            }
        });
    }

    private static boolean isChatMessage(IMMessage message) {
        // Shared by history and incoming messages, so both drop custom and call messages.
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
                // fromStart restarts the label chain for the reloaded list; update keeps its last
                // labelled message for later appends.
                adapter.updateShowTimeItem(items, true, true);
                adapter.notifyDataSetChanged();
                // Posted, so it runs after the list has taken in the new rows.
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
     * Empty text (or only spaces) is not sent.
     */
    private void sendText() {
        // Example: "  hi " is sent as "hi".
        String text = etInput.getText().toString().trim();
        if (TextUtils.isEmpty(text)) {
            return;
        }
        sendMessage(MessageBuilder.createTextMessage(account, sessionType, text));
        // The input is cleared only when a message was actually sent.
        etInput.setText("");
    }

    /**
     * Shows the message at once, with the failed mark if the SDK refused it.
     */
    @Override
    public boolean sendMessage(IMMessage message) {
        // false means this is a first send, not a resend.
        NIMClient.getService(MsgService.class).sendMessage(message, false).setCallback(new RequestCallback<Void>() {
            @Override
            public void onSuccess(Void param) {
            }

            @Override
            public void onFailed(int code) {
                ToastHelper.showMessage(R.string.tencent_chat_send_message_failed);
                // Redraws the rows so the message's changed status shows.
                adapter.notifyDataSetChanged();
            }

            @Override
            public void onException(Throwable exception) {
                // An exception only shows the toast; the rows are not redrawn.
                ToastHelper.showMessage(R.string.tencent_chat_send_message_failed);
            }
        });
        // Appended right away, before the asynchronous send reports back.
        appendMessage(message);
        return true;
    }

    @Override
    public void onInputPanelExpand() {
    }

    @Override
    public void shouldCollapseInputPanel() {
    }

    @Override
    public boolean isLongClickEnabled() {
        // Actions get no long-click handling from this fragment.
        return false;
    }

    private void appendMessage(IMMessage message) {
        items.add(message);
        List<IMMessage> added = new ArrayList<IMMessage>(1);
        added.add(message);
        // Only the new message is passed with fromStart false, so the chain continues: last label
        // at 10:00, a message at 10:04 gets none, one at 10:06 does.
        adapter.updateShowTimeItem(added, false, true);
        adapter.notifyDataSetChanged();
        ListViewUtil.scrollToBottom(listView);
    }

    private Observer<List<IMMessage>> incomingObserver = new Observer<List<IMMessage>>() {
        @Override
        public void onEvent(List<IMMessage> messages) {
            for (IMMessage message : messages) {
                // The observer sees messages of every session; only this peer and session type,
                // and chat types, are shown.
                if (account.equals(message.getSessionId()) && message.getSessionType() == sessionType
                        && isChatMessage(message)) {
                    appendMessage(message);
                }
            }
        }
    };
}
