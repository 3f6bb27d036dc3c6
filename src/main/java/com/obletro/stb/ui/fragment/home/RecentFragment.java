/*
 * Shows the signed-in user's recent chat conversations from the NIM SDK, with an optional header
 * row for the newest system message read from the local database. Loading starts in
 * onActivityCreated. requestMessages queries recent contacts, drops custom and audio/video-call
 * entries and copies the rest into items. It then calls refreshMessages, which updates the unread
 * badge and calls loadRecentContent to redraw the list, header and empty view. After that, the SDK
 * observer keeps items ordered newest-first, and EventBus events for new pushes, resume, logout
 * and status changes reload or clear the screen.
 */
package com.obletro.stb.ui.fragment.home;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.renmenex.ycommon.net.entity.HttpResultMessage;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.Observer;
import com.netease.nimlib.sdk.RequestCallbackWrapper;
import com.netease.nimlib.sdk.StatusCode;
import com.netease.nimlib.sdk.msg.MsgService;
import com.netease.nimlib.sdk.msg.MsgServiceObserve;
import com.netease.nimlib.sdk.msg.constant.MsgTypeEnum;
import com.netease.nimlib.sdk.msg.model.RecentContact;
import com.obletro.stb.R;
import com.obletro.stb.entity.MessageInfo;
import com.obletro.stb.entity.event.EventNewMsg;
import com.obletro.stb.entity.event.OnLogout;
import com.obletro.stb.entity.event.OnRecentHeaderMsgRead;
import com.obletro.stb.server.MessageServer;
import com.obletro.stb.ui.MyMessageActivity;
import com.obletro.stb.ui.fragment.BaseFragment;
import com.obletro.stb.ui.wangyi.P2PMessageActivity;
import com.obletro.stb.ui.wangyi.adapter.OnDeleteClickListener;
import com.obletro.stb.ui.wangyi.adapter.RecentContactAdapter;
import com.obletro.stb.ui.wangyi.adapter.TAdapterDelegate;
import com.obletro.stb.ui.wangyi.adapter.TViewHolder;
import com.obletro.stb.ui.wangyi.helper.NimUserInfoCache;
import com.obletro.stb.ui.wangyi.manager.ReminderManager;
import com.obletro.stb.ui.wangyi.viewholder.CommonRecentViewHolder;
import com.obletro.stb.utils.DateUtils;
import com.obletro.stb.utils.Logg;
import com.obletro.stb.view.PullListView;
import com.obletro.stb.view.dialog.CommomDialog;
import com.obletro.stb.view.dialog.OnDialogClickListener;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class RecentFragment<T> extends BaseFragment<T> implements SwipeRefreshLayout.OnRefreshListener, PullListView.ILoadingMoreListener, TAdapterDelegate {

    // view
    private View root;
    /**
     * Header row for the latest system message; getLastSystemMessage attaches or removes it, and
     * the logged-out branch of loadRecentContent detaches it.
     */
    private View header;
    private PullListView mListView;// 主页列表view
    private LinearLayout empty_wrap;// 为空view
    private SwipeRefreshLayout mPullRefreshLayout;// 刷新
    private MessageServer messageServer;
    private RecentContactAdapter adapter;

    /**
     * Backing list for the adapter, newest conversation first; every change is made in place on
     * this same list and followed by notifyDataSetChanged.
     */
    private List<RecentContact> items = new ArrayList<RecentContact>();
    /**
     * Holds a finished query result only until onRecentContactsLoaded copies it into items and
     * sets it back to null.
     */
    private List<RecentContact> loadedRecents;
    // 数据
    private boolean msgLoaded;
    private long conversationNumTemp;
    /**
     * Latest total unread count, read from the SDK in refreshMessages and pushed to
     * ReminderManager.
     */
    private int unreadNum;
    volatile int conversationIndex;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        root = inflater.inflate(R.layout.fragment_recent, container, false);

        // Inflated with no parent because it is added to the ListView as a header view later
        // rather than placed in the layout.
        header = inflater.inflate(R.layout.header_recent, null);
        empty_wrap = (LinearLayout) root.findViewById(R.id.empty_wrap);
        mListView = (PullListView) root.findViewById(R.id.list_recent);
        mPullRefreshLayout = (SwipeRefreshLayout) root.findViewById(R.id.swip_wrap);
        mPullRefreshLayout.setOnRefreshListener(this);

        mListView.setShowFooter(false);

        // 系统消息
        header.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Request code 1005 is matched in onActivityResult to post OnRecentHeaderMsgRead
                // when the message screen returns RESULT_OK.
                startActivityForResult(new Intent(mAdvantageActivity, MyMessageActivity.class), 1005);
            }
        });

        // 点击会话进入聊天界面
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Positions include header rows, so positions below the header count belong to the
                // system-message header and are skipped here; the header has its own click
                // listener.
                int headerViewCount = mListView.getHeaderViewsCount();
                if (position >= headerViewCount) {
                    // The parent's adapter is the list's header-aware adapter, so getItem takes
                    // the raw position including headers.
                    RecentContact entity = (RecentContact) (parent.getAdapter().getItem(position));
                    if (entity != null) {
                        Intent intent = new Intent(getContext(), P2PMessageActivity.class);
                        intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                        intent.putExtra("account", entity.getContactId());
                        intent.putExtra("targetName", NimUserInfoCache.getInstance().getUserNameFromLocal(entity.getContactId()));
                        startActivity(intent);
                    }
                }
            }
        });
        return root;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        /************************** 初始化 **************************/
        messageServer = new MessageServer(mAdvantageActivity, requestQueue, dbHelper);
        adapter = new RecentContactAdapter(getActivity(), items, this);

        adapter.setListener(new OnDeleteClickListener() {
            @Override
            public void onDelete(RecentContact recent) {
                showLongClickMenu(recent);
            }
        });
        mListView.setAdapter(adapter);
        mListView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                // Returning false for the header lets a long press on it pass through without
                // opening the delete menu.
                if (position < mListView.getHeaderViewsCount()) {
                    return false;
                }
                showLongClickMenu((RecentContact) (parent.getAdapter().getItem(position)));
                return true;
            }
        });

        // Posted so setRefreshing runs once the view is attached; it shows the spinner and queries
        // at once, while requestMessages(true) below queues a second attempt 250 ms later that
        // does nothing if this one has already loaded.
        root.post(new Runnable() {
            @Override
            public void run() {
                mPullRefreshLayout.setRefreshing(true);
                onRefresh();
            }
        });

        // Registered here and unregistered in onDestroy with the same observer instance.
        registerObservers(true);
        requestMessages(true);
    }

    private void requestMessages(boolean delay) {
        // Checked again inside the runnable because another request may finish during the delay.
        if (msgLoaded) {
            return;
        }

        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (msgLoaded)
                    return;

                // 查询最近会话，过滤掉自定义消息和音视频通话
                NIMClient.getService(MsgService.class).queryRecentContacts().setCallback(new RequestCallbackWrapper<List<RecentContact>>() {
                    @Override
                    public void onResult(int code, List<RecentContact> recents, Throwable exception) {
                        // A non-200 code or a null list leaves items and msgLoaded unchanged, so a
                        // later call will query again.
                        if (code != 200 || recents == null) {
                            return;
                        }

                        for (int i = 0; i < recents.size(); i++) {
                            if (recents.get(i).getMsgType() == MsgTypeEnum.custom || recents.get(i).getMsgType() == MsgTypeEnum.avchat) {
                                recents.remove(i);
                                // Steps back after each removal so the element that shifted into
                                // slot i is checked too; for [custom, avchat, text], index 0 is
                                // removed twice and only text remains.
                                i = i - 1;
                            }
                        }

                        loadedRecents = recents;
                        msgLoaded = true;
                        // The result is applied to the list only while the fragment is attached.
                        if (isAdded()) {
                            onRecentContactsLoaded();
                        }
                    }
                });
            }
        }, delay ? 250 : 0);
    }

    private void onRecentContactsLoaded() {
        // Clearing and refilling the same list keeps the adapter's reference to it valid.
        items.clear();
        if (loadedRecents != null) {
            items.addAll(loadedRecents);
            loadedRecents = null;
        }
        refreshMessages(true);// 刷新
    }


    /**
     * Every caller in this class passes true, so the SDK's total unread count is re-read before
     * each redraw.
     */
    private void refreshMessages(boolean unreadChanged) {
        if (unreadChanged) {
            // 取当前所有会话的未读信息数总数
            unreadNum = NIMClient.getService(MsgService.class).getTotalUnreadCount();
            ReminderManager.getInstance().updateMessageUnreadNum(unreadNum);
        }
        loadRecentContent();
    }

    private void registerObservers(boolean register) {
        // 观察最近联系人变化
        MsgServiceObserve service = (MsgServiceObserve) NIMClient.getService(MsgServiceObserve.class);
        // Passing the same messageObserver field on register and unregister is what lets onDestroy
        // detach it.
        service.observeRecentContact(messageObserver, register);
    }


    /**
     * Receives changed conversations from the SDK. Each one replaces its old entry, matched by
     * contact id and session type, and is inserted at index 0; for items [A, B, C] and an update
     * to C, the list becomes [C, A, B]. Custom and audio/video-call updates neither remove the old
     * entry nor get added.
     */
    Observer<List<RecentContact>> messageObserver = new Observer<List<RecentContact>>() {
        @Override
        public void onEvent(List<RecentContact> messages) {
            for (RecentContact msg : messages) {
                int index = -1;
                for (int i = 0; i < items.size(); i++) {
                    if (msg.getContactId().equals(items.get(i).getContactId()) &&
                            msg.getSessionType() == (items.get(i).getSessionType())) {
                        index = i;
                        break;
                    }
                }
                // 如果消息不是自定义消息也不是音视频通话
                if (index >= 0 && msg.getMsgType() != MsgTypeEnum.custom && msg.getMsgType() != MsgTypeEnum.avchat) {
                    items.remove(index);
                }

                // 对应到最新排列的数据
                if (msg.getMsgType() != MsgTypeEnum.custom && msg.getMsgType() != MsgTypeEnum.avchat) {// 不显示在最近聯系人中
                    items.add(0, msg);
                }

            }
            // Runs once per batch, after all updates are applied, to recount unread messages and
            // redraw.
            refreshMessages(true);
        }
    };

    @Override
    public void onResume() {
        super.onResume();
        // Posting EventNewMsg routes the reload through the EventNewMsg handler below, so the
        // header and list refresh whenever the fragment is shown.
        if (!isHidden) {
            EventBus.getDefault().post(new EventNewMsg());
        }
    }

    /**
     * Rebuilds messageServer if the event arrives before onActivityCreated has created it, then
     * redraws from the current items without a new SDK query.
     */
    public void onEventMainThread(EventNewMsg msg) {
        if (messageServer == null) {
            messageServer = new MessageServer(mAdvantageActivity, requestQueue, dbHelper);
        }
        loadRecentContent();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (!isHidden) {
            EventBus.getDefault().post(new EventNewMsg());
        }
    }

    /**
     * Reads the newest system message through messageServer and fills the header's time and
     * content. It returns the unread system-message count when there is any, otherwise the size of
     * the fetched list when a message exists. When no message exists it removes the header and
     * returns 0; loadRecentContent only checks whether the result is above 0.
     */
    private int getLastSystemMessage() {
        // 系统消息
        List<MessageInfo> messageInfoList = messageServer.getMessageLimitListByDb(
                1, 1, getUserInfo().getUid());
        if (messageInfoList != null && !messageInfoList.isEmpty()) {/**************** 存在系统消息 ****************/
            int msg_num = messageInfoList.size();
            MessageInfo msgInfo = messageInfoList.get(0);
            if (msgInfo != null) {
                // A stored time that getFormatDate cannot parse (null) is displayed as the current
                // time.
                if (!TextUtils.isEmpty(msgInfo.getTime())) {
                    ((TextView) header.findViewById(R.id.fg_recent_system_msg_time)).setText(DateUtils
                            .c2bConversationListGetDateByTimestamp(mAdvantageActivity,
                                    DateUtils.getFormatDate(msgInfo.getTime()) == null ? new Date().getTime() : DateUtils
                                            .getFormatDate(msgInfo.getTime()).getTime()));
                }
                if (!TextUtils.isEmpty(msgInfo.getSn_content())) {
                    ((TextView) header.findViewById(R.id.fg_recent_system_msg_content)).setText(msgInfo.getSn_content());
                }
            }

            // Removing before adding keeps the header from being added twice across repeated
            // reloads.
            mListView.removeHeaderView(header);
            mListView.addHeaderView(header);
            /*************** 未读消息number ****************/
            List<MessageInfo> unradMessageInfoList = messageServer.getUnreadMessageListByDb(getUserInfo().getUid());
            TextView systemMsgNum = (TextView) header.findViewById(R.id.fg_recent_system_msg_num);
            if (unradMessageInfoList == null || unradMessageInfoList.isEmpty()) {
                systemMsgNum.setVisibility(View.GONE);
                return msg_num;
            }
            systemMsgNum.setVisibility(View.VISIBLE);
            // Counts above 99 show "..." in the badge: 120 unread shows "...", and 7 shows "7".
            systemMsgNum.setText(unradMessageInfoList.size() > 99 ? "..." : "" + unradMessageInfoList.size());
            return unradMessageInfoList.size();
        } else {/**************** 不存在系统消息 ****************/
            mListView.removeHeaderView(header);
            return 0;
        }
    }

    /**
     * Asks for confirmation, then deletes the conversation and its chat history in the SDK and
     * drops it from items.
     */
    public void showLongClickMenu(final RecentContact recent) {
        final CommomDialog alertDialog = new CommomDialog(getActivity(), new OnDialogClickListener() {
            @Override
            public void OnSure() {
                // 刪除最近聯系人
                NIMClient.getService(MsgService.class).deleteRecentContact(recent);// 删除会话列表中的会话。
                // 清空指定会话的聊天记录
                NIMClient.getService(MsgService.class).clearChattingHistory(recent.getContactId(),
                        recent.getSessionType());
                // The local list is edited directly so the row disappears without waiting for the
                // SDK observer.
                items.remove(recent);

                refreshMessages(true);
                if (adapter != null) {
                    adapter.notifyDataSetChanged();
                }
            }

            @Override
            public void OnCancel() {

            }
        });
        alertDialog.setCenterContent(getContext().getString(R.string.home_message_delete));
        alertDialog.setShowCancel(false);
        alertDialog.show();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        registerObservers(false);
    }

    private void loadRecentContent() {
        // When logged out, the header and rows are cleared, the spinner is stopped and the empty
        // view is shown, all posted to run on the UI queue.
        if (userInfo == null || !userInfo.isLogin()) {
            mPullRefreshLayout.post(new Runnable() {
                public void run() {
                    mListView.removeHeaderView(header);
                    items.clear();
                    adapter.notifyDataSetChanged();
                    mPullRefreshLayout.setRefreshing(false);
                    empty_wrap.setVisibility(View.VISIBLE);
                }
            });
            return;
        }
        // The header update runs first because its result, together with items, decides whether
        // the empty view shows.
        int system_msg_unread_num = getLastSystemMessage();
        empty_wrap.setVisibility(View.VISIBLE);
        // The empty view hides when there is at least one conversation or a positive
        // system-message count.
        if ((items != null && !items.isEmpty()) || system_msg_unread_num > 0) {
            empty_wrap.setVisibility(View.GONE);
        } else {
            empty_wrap.setVisibility(View.VISIBLE);
        }

        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
        // Stopping the spinner is posted so it runs after the current redraw.
        mHandler.post(new Runnable() {
            public void run() {
                mPullRefreshLayout.setRefreshing(false);
            }
        });
    }

    /*************************************************************** 消息接收 ***************************************************************/
    @Override
    public void onPushMessageReceiver(MessageInfo message) {
        super.onPushMessageReceiver(message);
        // A pushed system message triggers the same reload path as resuming.
        EventBus.getDefault().post(new EventNewMsg());
    }


    /*************************************************************** 网络访问 ***************************************************************/
    @Override
    protected void getHttpRequestRes(HttpResultMessage<T> message) {

    }

    @Override
    protected void getHttpRequestError(HttpResultMessage<T> message) {

    }

    @Override
    public void onLoad() {

    }

    @Override
    public void onRefresh() {
        // Clearing msgLoaded is what allows requestMessages to query again; without it,
        // pull-to-refresh would do nothing once a load has succeeded.
        msgLoaded = false;
        requestMessages(false);
    }

    @Override
    public int getViewTypeCount() {
        // A single row type: every position uses CommonRecentViewHolder and is enabled.
        return 1;
    }

    @Override
    public Class<? extends TViewHolder> viewHolderAtPosition(int position) {
        return CommonRecentViewHolder.class;
    }

    @Override
    public boolean enabled(int position) {
        return true;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (resultCode) {
            case Activity.RESULT_OK:
                switch (requestCode) {
                    // Only request code 1005 with RESULT_OK posts OnRecentHeaderMsgRead.
                    case 1005:// 更新紅點
                        Logg.d("111", "更新紅點");
                        EventBus.getDefault().post(new OnRecentHeaderMsgRead());
                        break;
                }
                break;
            case Activity.RESULT_CANCELED:
                break;
        }
    }

    public void onEventMainThread(OnLogout msg) {
        // Cleared so the next login queries recent contacts again; the list is emptied and the
        // empty view is shown.
        msgLoaded = false;
        empty_wrap.setVisibility(View.VISIBLE);
        if (adapter != null && items != null) {
            items.clear();
            adapter.notifyDataSetChanged();
        }
    }

    public void onEventMainThread(StatusCode statusCode) {
        // A connection-status event retries the recent-contact query after 250 ms; it does nothing
        // when contacts are already loaded.
        requestMessages(true);
    }
}
