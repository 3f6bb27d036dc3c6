/*
 * Runs the call screen for one order, for both roles. A user whose role is "1" waits while
 * invitations go out in timed waves, then accepts the incoming call. The other role claims the
 * order with the server and calls the order's user. A 60-tick countdown (timeoutTipTask) drives
 * ringing, invitation waves and giving up; once audio connects, initTimeCountTask replaces it with
 * a per-second billing counter (timeCountTask) and a 10 s server heartbeat. NIM observers are
 * registered in onCreate and removed in onDestroy, and an in-call chat drawer sends text and
 * images to the peer.
 */
package com.obletro.stb.ui;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.media.AudioManager;
import android.media.SoundPool;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.SlidingDrawer;
import android.widget.TextView;

import com.renmenex.ycommon.net.entity.HttpResultMessage;
import com.renmenex.ycommon.utils.Util;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.Observer;
import com.netease.nimlib.sdk.RequestCallback;
import com.netease.nimlib.sdk.avchat.AVChatCallback;
import com.netease.nimlib.sdk.avchat.AVChatManager;
import com.netease.nimlib.sdk.avchat.constant.AVChatEventType;
import com.netease.nimlib.sdk.avchat.constant.AVChatTimeOutEvent;
import com.netease.nimlib.sdk.avchat.model.AVChatAttachment;
import com.netease.nimlib.sdk.avchat.model.AVChatCalleeAckEvent;
import com.netease.nimlib.sdk.avchat.model.AVChatCommonEvent;
import com.netease.nimlib.sdk.avchat.model.AVChatData;
import com.netease.nimlib.sdk.msg.MessageBuilder;
import com.netease.nimlib.sdk.msg.MsgService;
import com.netease.nimlib.sdk.msg.MsgServiceObserve;
import com.netease.nimlib.sdk.msg.attachment.AudioAttachment;
import com.netease.nimlib.sdk.msg.constant.MsgTypeEnum;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.msg.model.CustomMessageConfig;
import com.netease.nimlib.sdk.msg.model.IMMessage;
import com.netease.nimlib.sdk.msg.model.QueryDirectionEnum;
import com.obletro.stb.R;
import com.obletro.stb.adapter.TextWatcherAdpter;
import com.obletro.stb.entity.AreaInfo;
import com.obletro.stb.entity.CallPriceInfo;
import com.obletro.stb.entity.CustomAttachment;
import com.obletro.stb.entity.FinishCallingInfo;
import com.obletro.stb.entity.OrderInterInfo;
import com.obletro.stb.entity.RechargeInfo;
import com.obletro.stb.entity.TransInfo;
import com.obletro.stb.entity.UserInfo;
import com.obletro.stb.entity.event.InterOrderDismiss;
import com.obletro.stb.entity.result.AccountRes;
import com.obletro.stb.entity.result.CheckInOrderRes;
import com.obletro.stb.entity.result.CommonResultRes;
import com.obletro.stb.entity.result.FinishCallingRes;
import com.obletro.stb.entity.result.OrderRelaseRes;
import com.obletro.stb.entity.result.RechargeRes;
import com.obletro.stb.entity.result.TransInfoRes;
import com.obletro.stb.manager.AccountManager;
import com.obletro.stb.manager.AlipayManager;
import com.obletro.stb.manager.NimManager;
import com.obletro.stb.manager.PaypalManager;
import com.obletro.stb.manager.SystemConfigManager;
import com.obletro.stb.manager.WeChatPayManager;
import com.obletro.stb.ui.wangyi.adapter.MsgAdapter;
import com.obletro.stb.ui.wangyi.adapter.TAdapterDelegate;
import com.obletro.stb.ui.wangyi.adapter.TViewHolder;
import com.obletro.stb.ui.wangyi.listview.ListViewUtil;
import com.obletro.stb.ui.wangyi.util.ImageUtil;
import com.obletro.stb.ui.wangyi.viewholder.MsgViewHolderBase;
import com.obletro.stb.ui.wangyi.viewholder.MsgViewHolderFactory;
import com.obletro.stb.utils.ApiRequest;
import com.obletro.stb.utils.ImageUtils;
import com.obletro.stb.utils.Logg;
import com.obletro.stb.utils.RequestParams;
import com.obletro.stb.utils.ToastHelper;
import com.obletro.stb.view.CircleImageView;
import com.obletro.stb.view.WhewView;
import com.obletro.stb.view.dialog.CallEndDialog;
import com.obletro.stb.view.dialog.CommomDialog;
import com.obletro.stb.view.dialog.OnDialogClickListener;
import com.obletro.stb.view.dialog.RechargeDialog;

import java.io.File;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

public class OrderCallingActivity<T> extends BaseActivity<T> implements View.OnClickListener {
    /**
     * Request codes matched in onActivityResult to tell a gallery pick from a camera capture.
     */
    private static final int PICK_PHOTO = 0;
    private static final int TAKE_PHOTO = 1;
    /**
     * Starting value of the waiting countdown, counted in one-second handler ticks; timeoutTipTask
     * ends the wait on its 59th run, when the remaining value reaches 1.
     */
    private static final int CALL_TIME_OUT = 60;
    /**
     * Pricing filled by initPriceInfo and read by createCost. freeTime and allPriceTime are
     * thresholds compared with the elapsed second count. allPrice and halfPrice have already been
     * divided by 60, so they multiply directly by seconds.
     */
    private long allPriceTime;
    private Float allPrice;
    private Float halfPrice;
    private long freeTime;
    /**
     * Sample currently loaded in soundPool. It is replaced when the reject sound is loaded, and
     * later play and stop calls then target that new sample.
     */
    private int soundId;
    private SoundPool soundPool;
    /**
     * True when the account role is "1"; it keeps its default of true if the intent carries no
     * order. It chooses the peer id (transId or orderInfo.user_id), the sounds, the billing
     * display and the end-of-call path.
     */
    private boolean isUser = true;
    /**
     * Set by initTimeCountTask once audio connects and cleared on hang-up. onClick, hangUpListener
     * and heartBeat use it to tell a cancel from a hang-up and to send the stop request only once.
     */
    private boolean isCallStart = false;
    private TextView timeCount;
    private TextView timeChatCount;
    private TextView moneyCount;
    private UserInfo userInfo;
    private OrderInterInfo orderInfo;
    private CommomDialog cancelDialog;
    private CommomDialog moneyNotEnoughDialog;

    private EditText chatInput;
    private ImageView addAttach;
    private WhewView whewView;
    private CheckBox muteCheckBox;
    private CheckBox speakerCheckBox;

    private SlidingDrawer slidingDrawer;

    private ListView chatListView;
    private MsgAdapter chatAdater;
    private List<IMMessage> msgList;

    /**
     * Ids invited so far. It starts as wave 0 from the intent and grows in
     * notifyTranlatorsOrderInvite. Cancel notices go to every id in it, and getTransInfo removes
     * the accepting id before notifying the rest.
     */
    private List<String> inviteTransList;
    /**
     * Parallel to timeKeyList: the wave at index i is sent when the countdown's run count equals
     * the integer at index i of timeKeyList.
     */
    private List<List<String>> allInviteTransList;
    private List<String> timeKeyList;
    /**
     * Peer account id on the user side. It stays null until getTransInfo gets an answer after the
     * call connects.
     */
    private String transId;
    private CallPriceInfo priceInfo;

    /**
     * Written every second through createCost. currentCostMoney is the running cost;
     * twoMinCallMoney is the price of 120 more seconds at the current rate, which checkMoney uses
     * as the low-balance margin.
     */
    private float currentCostMoney;
    private float twoMinCallMoney;

    private File photoFile;
    private Uri photoUri;
    /**
     * Set by cancelOrder before its request goes out, so a call that connects or arrives
     * afterwards can be backed out of. It is cleared only when resetOrder returns new callees.
     */
    private boolean isOrderCancel=false;

    CallEndDialog callEndDialog;

    /**
     * Static, so other code can read it without an instance. It is true from onCreate until finish
     * or onDestroy clears it.
     */
    public static boolean isInCalling=false;


    /**
     * Handles an incoming call on the user side. If the user already cancelled, the call is not
     * answered and every invited id gets the cancel notice again. Otherwise the call is accepted
     * after 500 ms, and a failed accept cancels with resetOrder true so the order can be offered
     * again.
     */
    Observer<AVChatData> incomingCallListener = new Observer<AVChatData>() {

        @Override
        public void onEvent(AVChatData avChatData) {
            //此处为有通话邀请
            String info = "收到通话邀请: " + avChatData.getAccount();
            Logg.e(info);

            // The order is being answered, so an open cancel confirmation no longer applies.
            if (cancelDialog != null && cancelDialog.isShowing()) {
                cancelDialog.dismiss();
            }

            if(isOrderCancel){
                Logg.e("用户取消同时，砖家打过来.....");
                notifyTansOrderCanceled();
            }else{
                mHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // 接起通话
                        NimManager.get().accept(new AVChatCallback() {
                            @Override
                            public void onSuccess(Object o) {
                                Logg.e("接听电话成功 。。。");
                                // Accepting starts billing; initTimeCountTask also stops the
                                // waiting countdown and any pending invitation wave.
                                initTimeCountTask();
                            }

                            @Override
                            public void onFailed(int code) {
                                Logg.e("接听电话失败code:" + code);
                                cancelOrder(true);
                            }

                            @Override
                            public void onException(Throwable e) {
                                Logg.e("接听电话异常:" + e.getMessage());
                                e.printStackTrace();
                                cancelOrder(true);
                            }
                        });
                    }
                }, 500);
            }

        }
    };

    /**
     * Acts only on an agree acknowledgement; busy and reject are only logged, so the countdown
     * keeps running. Both device-ready outcomes start billing and switch from the pickup controls
     * to the in-call controls.
     */
    Observer<AVChatCalleeAckEvent> calleeAckListener = new Observer<AVChatCalleeAckEvent>() {
        @Override
        public void onEvent(AVChatCalleeAckEvent ackInfo) {
            AVChatEventType ackEvent = ackInfo.getEvent();
            if (ackEvent == AVChatEventType.CALLEE_ACK_BUSY) {
                // 对方正在忙
                Logg.e("对方正忙... ");
            } else if (ackEvent == AVChatEventType.CALLEE_ACK_REJECT) {
                // 对方拒绝接听
                Logg.e("对方拒绝... ");
            } else if (ackEvent == AVChatEventType.CALLEE_ACK_AGREE) {
                // 对方同意接听
                if (ackInfo.isDeviceReady()) {
                    Logg.e("对方已同意... ");
                    initTimeCountTask();
                    findViewById(R.id.calling_wrap).setVisibility(View.VISIBLE);
                    findViewById(R.id.trans_deal_wrap).setVisibility(View.GONE);
                } else {
                    Logg.e("对方已同意，但是设备初始化失败... ");
                    initTimeCountTask();
                    findViewById(R.id.calling_wrap).setVisibility(View.VISIBLE);
                    findViewById(R.id.trans_deal_wrap).setVisibility(View.GONE);
                }
            }
        }
    };

    // 通话结束、出错事件通知
    Observer<AVChatCommonEvent> hangUpListener = new Observer<AVChatCommonEvent>() {
        @Override
        public void onEvent(AVChatCommonEvent hangUpInfo) {
            Logg.e("通话结束... ");
            mHandler.removeCallbacks(timeCountTask);
            mHandler.removeCallbacks(heartBeat);

            if(isCallStart)
                sendCallStop();
            isCallStart=false;
        }
    };

    // 通话超时结束通知
    Observer<AVChatTimeOutEvent> timeOutListener = new Observer<AVChatTimeOutEvent>() {
        // Only logged; the waiting limit is enforced by timeoutTipTask, not by this event.
        @Override
        public void onEvent(AVChatTimeOutEvent event) {
            Logg.e("通话超时... ");
        }
    };

    Observer autoHangUpForLocalPhoneLister = new Observer<Integer>() {

        @Override
        public void onEvent(Integer event) {
        }
    };

    /**
     * Registers (on true) or removes (on false) the five call observers and the message-status
     * observer with the same flag. The same listener instances are passed both times, so removal
     * matches registration.
     */
    private void initNimObserve(boolean on){

        AVChatManager.getInstance().observeIncomingCall(incomingCallListener, on);
        AVChatManager.getInstance().observeCalleeAckNotification(calleeAckListener, on);
        AVChatManager.getInstance().observeHangUpNotification(hangUpListener, on);
        AVChatManager.getInstance().observeTimeoutNotification(timeOutListener, on);
        AVChatManager.getInstance().observeAutoHangUpForLocalPhone(autoHangUpForLocalPhoneLister, on);


        NIMClient.getService(MsgServiceObserve.class).observeMsgStatus(messageStatusObserver, on);

    }

    /**
     * Order matters: initView binds the widgets that initData fills and starts the countdown on,
     * and only then are the observers attached. NIM notifications stay off while this screen is
     * alive and are turned back on in onDestroy.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Keeps the display awake for the whole call so the countdown and timer stay visible.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        setContentView(R.layout.activity_order_calling);

        initView();
        initData();

        initNimObserve(true);
        isInCalling=true;
        NIMClient.toggleNotification(false);
    }

    /**
     * Undoes onCreate. Observers are removed, the sound pool is released, the flags are cleared
     * and every handler task is removed, so no runnable touches views after destruction.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();

        //结束监听
        initNimObserve(false);

        //关闭音乐
        soundPool.stop(soundId);
        soundPool.release();

        isCallStart = false;
        isInCalling=false;
        //移除所有定时任务
        mHandler.removeCallbacks(timeoutTipTask);
        mHandler.removeCallbacks(inviteTransTask);
        mHandler.removeCallbacks(timeCountTask);
        mHandler.removeCallbacks(heartBeat);

        NIMClient.toggleNotification(true);
        
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        Logg.e("OrderCallingActivity->onNewIntent()...");
    }

    /**
     * Finds the widgets and wires the in-call controls. The mute and speaker checkboxes hold the
     * state; the chat drawer's icons only mirror them, and clicks on those icons toggle the
     * checkboxes.
     */
    @Override
    protected void initView() {
        timeCount = (TextView) findViewById(R.id.ct_calling_time);
        timeChatCount = (TextView) findViewById(R.id.chat_call_time);
        moneyCount = (TextView) findViewById(R.id.order_calling_charge);
        chatInput = (EditText) findViewById(R.id.chat_input);
        addAttach = (ImageView) findViewById(R.id.chat_add_attach);
        // Attachments can be used only while the chat drawer is open; the drawer listeners switch
        // this.
        addAttach.setClickable(false);

        whewView = (WhewView) findViewById(R.id.whewView);
        muteCheckBox = (CheckBox) findViewById(R.id.cb_no_speaker);
        speakerCheckBox = (CheckBox) findViewById(R.id.cb_speaker);
        chatListView = (ListView) findViewById(R.id.chat_listview);
        slidingDrawer = (SlidingDrawer) findViewById(R.id.slidingdrawer);

        muteCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                // Each checkbox change goes straight to the audio engine, so toggling from either
                // the call screen or the drawer applies at once.
                AVChatManager.getInstance().muteLocalAudio(b);
                ((ImageView) findViewById(R.id.chat_mute)).setImageResource(b ? R.drawable.jingyin_search_selected : R.drawable.jingyin_search_default);
            }
        });
        speakerCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                AVChatManager.getInstance().setSpeaker(b);
                ((ImageView) findViewById(R.id.chat_no_speaker)).setImageResource(b ? R.drawable.mianti_search_selected : R.drawable.mianti_search_default);
            }
        });
        // Opening the drawer hides the call info and enables the text input and the attachment
        // button. The input wrapper is made non-clickable so taps reach the input itself.
        slidingDrawer.setOnDrawerOpenListener(new SlidingDrawer.OnDrawerOpenListener() {
            @Override
            public void onDrawerOpened() {
                findViewById(R.id.chat_call_wrap).setVisibility(View.VISIBLE);
                findViewById(R.id.handle_bg).setVisibility(View.VISIBLE);
                findViewById(R.id.calling_info_wrap).setVisibility(View.GONE);
                findViewById(R.id.lang_wrap).setVisibility(View.GONE);

                ((ImageView) findViewById(R.id.chat_mute)).setImageResource(muteCheckBox.isChecked() ? R.drawable.jingyin_search_selected : R.drawable.jingyin_search_default);
                ((ImageView) findViewById(R.id.chat_no_speaker)).setImageResource(speakerCheckBox.isChecked() ? R.drawable.mianti_search_selected : R.drawable.mianti_search_default);

                ((ImageButton) findViewById(R.id.handle_icon)).setImageResource(R.drawable.hand_down);
                findViewById(R.id.handle_icon).setBackgroundResource(R.drawable.round_handle_bg);
                findViewById(R.id.chat_wrap).setBackground(new ColorDrawable(Color.parseColor("#ffffff")));
                findViewById(R.id.handle_line).setBackground(new ColorDrawable(Color.parseColor("#F1F1F1")));
                findViewById(R.id.handle_line1).setBackground(new ColorDrawable(Color.parseColor("#F1F1F1")));
                addAttach.setImageResource(R.drawable.skin_aio_more_pressed);
                chatInput.setFocusable(true);
                chatInput.setFocusableInTouchMode(true);
                chatInput.setBackgroundResource(R.drawable.calling_chat_bg1);
                addAttach.setClickable(true);

                findViewById(R.id.chat_input_wrap).setClickable(false);
            }
        });
        // Closing reverses each change and also clears unsent text, so the next opening starts
        // with an empty input.
        slidingDrawer.setOnDrawerCloseListener(new SlidingDrawer.OnDrawerCloseListener() {
            @Override
            public void onDrawerClosed() {
                findViewById(R.id.chat_call_wrap).setVisibility(View.GONE);
                findViewById(R.id.handle_bg).setVisibility(View.GONE);
                findViewById(R.id.chat_attach_wrap).setVisibility(View.GONE);
                findViewById(R.id.calling_info_wrap).setVisibility(View.VISIBLE);
                findViewById(R.id.lang_wrap).setVisibility(View.VISIBLE);

                ((ImageButton) findViewById(R.id.handle_icon)).setImageResource(R.drawable.hand_up);
                ((ImageButton) findViewById(R.id.handle_icon)).setBackground(new ColorDrawable(Color.TRANSPARENT));
                findViewById(R.id.chat_wrap).setBackground(new ColorDrawable(Color.TRANSPARENT));
                findViewById(R.id.handle_line).setBackground(new ColorDrawable(Color.parseColor("#474747")));
                findViewById(R.id.handle_line1).setBackground(new ColorDrawable(Color.parseColor("#474747")));
                addAttach.setImageResource(R.drawable.skin_aio_more_nor);
                chatInput.setFocusable(false);
                chatInput.setFocusableInTouchMode(false);
                chatInput.setBackgroundResource(R.drawable.calling_chat_bg);
                chatInput.setText("");
                addAttach.setClickable(false);

                findViewById(R.id.chat_input_wrap).setClickable(true);
            }
        });

        // Swaps the two buttons: an empty input shows the attachment button, and any text shows
        // the send button.
        chatInput.addTextChangedListener(new TextWatcherAdpter() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                super.onTextChanged(s, start, before, count);

                findViewById(R.id.chat_add_attach).setVisibility(s.length() == 0 ? View.VISIBLE : View.GONE);
                findViewById(R.id.chat_send).setVisibility(s.length() == 0 ? View.GONE : View.VISIBLE);
            }
        });

        // Focusing the input closes the attachment panel so the keyboard and the panel are never
        // shown together.
        chatInput.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean b) {
                if (b) {
                    findViewById(R.id.chat_attach_wrap).setVisibility(View.GONE);
                }
            }
        });

        // Enter sends non-empty text to the current peer, checked on key down only so one press
        // sends once. Returning false leaves the event to default handling. The input is cleared
        // by sendChatMessage after success, not here.
        chatInput.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View view, int i, KeyEvent keyEvent) {
                if (keyEvent.getAction() == KeyEvent.ACTION_DOWN && keyEvent.getKeyCode() == KeyEvent.KEYCODE_ENTER) {
                    String content = chatInput.getText().toString();
                    if (!TextUtils.isEmpty(content)) {
                        IMMessage textMsg = MessageBuilder.createTextMessage(isUser ? transId : orderInfo.user_id, SessionTypeEnum.P2P, content);
                        sendChatMessage(textMsg);
                    }
                }
                return false;
            }
        });
    }

    /**
     * Reads the order and the invitation waves from the intent extras "tag", "allInviteTransList"
     * and "timeKeyList". The user gets the waiting layout with the pulse view; the other role gets
     * the pickup layout with the user's name, avatar and speaker on. It then loads the role's
     * sound, fetches the balance, starts the countdown and builds the chat adapter.
     */
    @Override
    protected void initData() {
        userInfo = getUserInfo();
        orderInfo = (OrderInterInfo) getIntent().getSerializableExtra("tag");
        allInviteTransList = (List<List<String>>) getIntent().getSerializableExtra("allInviteTransList");
        timeKeyList = (List<String>) getIntent().getSerializableExtra("timeKeyList");

        // Wave 0 seeds inviteTransList, and timeoutTipTask skips key 0, so this wave is never sent
        // from the countdown. This is the element object itself, so later additions also appear
        // inside allInviteTransList.
        if (allInviteTransList != null)
            inviteTransList = allInviteTransList.get(0);

        if (orderInfo != null) {
            isUser = "1".equals(userInfo.getRole());
            bindText(R.id.lang_from, SystemConfigManager.get().getLanguageName(orderInfo.from_lang));
            bindText(R.id.lang_to, SystemConfigManager.get().getLanguageName(orderInfo.to_lang));

            if (isUser) {
                whewView.start();
                findViewById(R.id.calling_wrap).setVisibility(View.VISIBLE);
                findViewById(R.id.trans_deal_wrap).setVisibility(View.GONE);
                bindText(R.id.order_calling_username, "");
            } else {
                findViewById(R.id.calling_wrap).setVisibility(View.GONE);
                findViewById(R.id.trans_deal_wrap).setVisibility(View.VISIBLE);
                ((CheckBox) findViewById(R.id.cb_speaker)).setChecked(true);
                bindText(R.id.order_calling_username, orderInfo.userName);
                ImageUtils.get().display((CircleImageView) findViewById(R.id.icon), orderInfo.userAvatar, R.drawable.icon_user_defualt);
            }
        }

        moneyCount.setText(isUser ? R.string.order_ready_by_chat_title : R.string.order_waitting_hint_bottom);
        if (isUser)
            if (isUser) {
                timeCount.setText(String.valueOf(CALL_TIME_OUT));
            } else {
                timeCount.setText(String.valueOf(CALL_TIME_OUT));
            }

        // SoundPool loading is asynchronous. The id is returned at once, and the first play
        // happens on the countdown's first tick, a second later.
        soundPool = new SoundPool(10, AudioManager.STREAM_MUSIC, 5);
        soundId = soundPool.load(this, isUser ? R.raw.avchat_connecting : R.raw.avchat_ring, 1);

        // The domain label is shown only when the order names areas and the config knows that id.
        if (orderInfo != null && !TextUtils.isEmpty(orderInfo.areas)) {
            AreaInfo domin = SystemConfigManager.get().getAreaInfoById(orderInfo.areas);
            if (domin != null) {
                findViewById(R.id.trans_domin).setVisibility(View.VISIBLE);
                bindText(R.id.trans_domin, domin.getDisplayName(config));
            }
        }

        // Fills AccountManager with the balance and coupon that checkMoney reads every second once
        // the call is billed.
        getAccountInfo();

        initTimeoutTask();

        msgList = new ArrayList<>();
        // The view type is chosen per message by MsgViewHolderFactory; enabled returns false, so
        // rows do not react to clicks.
        chatAdater = new MsgAdapter(this, msgList, new TAdapterDelegate() {
            @Override
            public int getViewTypeCount() {
                return MsgViewHolderFactory.getViewTypeCount();
            }

            @Override
            public Class<? extends TViewHolder> viewHolderAtPosition(int position) {
                return MsgViewHolderFactory.getViewHolderByType(msgList.get(position));

            }

            @Override
            public boolean enabled(int position) {
                return false;
            }
        });
        chatListView.setAdapter(chatAdater);
    }

    /**
     * Linear search by uuid that returns the first matching position, or -1 when the message is
     * not in msgList.
     */
    private int getItemIndex(String uuid) {

        for (int i = 0; i < msgList.size(); i++) {
            IMMessage message = msgList.get(i);
            if (TextUtils.equals(message.getUuid(), uuid)) {
                return i;
            }
        }

        return -1;
    }

    /**
     * Copies SDK status changes onto the copy held in msgList, matched by uuid; messages not in
     * the list are ignored. The attachment is replaced only for AV-chat and audio types. The row
     * is redrawn through its view holder when ListViewUtil returns one for that index.
     */
    Observer<IMMessage> messageStatusObserver = new Observer<IMMessage>() {
        @Override
        public void onEvent(IMMessage message) {
            if (message != null) {
                int index = getItemIndex(message.getUuid());
                if (index >= 0 && index < msgList.size()) {
                    IMMessage item = msgList.get(index);
                    item.setStatus(message.getStatus());
                    item.setAttachStatus(message.getAttachStatus());
                    if (item.getAttachment() instanceof AVChatAttachment || item.getAttachment() instanceof AudioAttachment) {
                        item.setAttachment(message.getAttachment());
                    }

                    if (index >= 0) {
                        Object tag = ListViewUtil.getViewHolderByIndex(chatListView, index);
                        if (tag instanceof MsgViewHolderBase) {
                            MsgViewHolderBase viewHolder = (MsgViewHolderBase) tag;
                            viewHolder.refreshCurrentItem();
                        }
                    }
                }
            }
        }
    };

    @Override
    public void onClick(View view) {

        switch (view.getId()) {
            case R.id.hangup:
            case R.id.chat_hangup:
                // Before connection a hang-up is a cancel and needs confirmation. Afterwards
                // isCallStart is cleared first so hangUpListener will not send a second stop, and
                // the stop request goes out whether hangUp succeeds, fails or throws.
                if (!isCallStart) {
                    showCancelDialog();
                } else {
                    isCallStart = false;
                    mHandler.removeCallbacks(timeCountTask);
                    mHandler.removeCallbacks(heartBeat);
                    // 如果通话未建立，则为取消呼叫，如果通话已经建立，则为挂断电话
                    NimManager.get().hangUp(new AVChatCallback<Void>() {
                        @Override
                        public void onSuccess(Void aVoid) {
                            Logg.e("挂断电话成功 。。。");
                            sendCallStop();

                        }

                        @Override
                        public void onFailed(int i) {
                            Logg.e("挂断电话失败code:" + i);
                            sendCallStop();
                        }

                        @Override
                        public void onException(Throwable throwable) {
                            Logg.e("挂断电话异常:" + throwable.getMessage());
                            throwable.printStackTrace();
                            sendCallStop();
                        }
                    });
                }

                break;
            case R.id.trans_pick_up:
                transCheckInOrder();
                break;
            case R.id.trans_hang_up:
                transHangUp();
                break;
            case R.id.chat_mute:
                // Toggling the checkbox fires its listener, which applies mute and updates the
                // drawer icon.
                muteCheckBox.setChecked(!muteCheckBox.isChecked());
                break;
            case R.id.chat_no_speaker:
                speakerCheckBox.setChecked(!speakerCheckBox.isChecked());
                break;
            case R.id.chat_send:
                // The send button is visible only while the input holds text (see the text
                // watcher), so this sends the whole current input.
                IMMessage textMsg = MessageBuilder.createTextMessage(isUser ? transId : orderInfo.user_id, SessionTypeEnum.P2P, chatInput.getText().toString());
                sendChatMessage(textMsg);
                break;
            case R.id.chat_add_attach:
                View attachWrap = findViewById(R.id.chat_attach_wrap);
                // The attachment panel toggles open and closed on each tap.
                attachWrap.setVisibility(attachWrap.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE);
                break;
            case R.id.chat_input_wrap:
            case R.id.chat_input:
                findViewById(R.id.chat_attach_wrap).setVisibility(View.GONE);
                // Tapping the collapsed input area opens the drawer instead of typing in place.
                if (!slidingDrawer.isOpened()) {
                    slidingDrawer.animateOpen();
                }
                break;
            case R.id.chat_album_wrap:
                photoFile = new File(getCacheDir(), System.currentTimeMillis() + ".jpg");
                photoUri = Uri.fromFile(photoFile);
                // Lets the user choose an existing image. setDataAndType is needed because setType
                // on its own clears the data set just before.
                Intent intent = new Intent(Intent.ACTION_PICK, null);
                // 设置数据源
                intent.setData(MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                // 设置类型
                intent.setType("image/*");
                intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
                // 返回结果
                startActivityForResult(intent, PICK_PHOTO);
                break;
            case R.id.chat_camera_wrap:
                // The camera writes to a timestamped DCIM file passed as EXTRA_OUTPUT. photoFile
                // keeps that path so onActivityResult can read the capture when the camera
                // returns.
                photoFile = new File(Util.getSDCardPath() + File.separator + "DCIM" + File.separator + System.currentTimeMillis() + ".jpg");
                photoUri = Uri.fromFile(photoFile);
                Intent intent1 = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                intent1.putExtra(MediaStore.EXTRA_OUTPUT, photoUri);
                // 返回结果
                startActivityForResult(intent1, TAKE_PHOTO);
                break;
        }
    }

    /**
     * Handles only RESULT_OK. Both cases scale the image to a file with an MD5 name, make a
     * thumbnail and send it as an image to the current peer. A pick or scale that fails shows an
     * error toast and sends nothing.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        Logg.e("OrderCallingActivity->onActivityResult()...");
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case PICK_PHOTO: {
                    Uri selectedImage = data.getData();
                    String imageUrl = getRealPathFromURI(selectedImage);
                    if (TextUtils.isEmpty(imageUrl)) {
                        // Used when the media store gives no path; for a file Uri the encoded path
                        // is the file path itself.
                        imageUrl = selectedImage.getEncodedPath();
                        if (TextUtils.isEmpty(imageUrl)) {
                            ToastHelper.showMessage(R.string.picker_image_error);
                            break;
                        }
                    }

                    File file = new File(imageUrl);


                    File scaledImageFile = ImageUtil.getScaledImageFileWithMD5(this, file, "image/jpeg");
                    if (scaledImageFile == null) {
                        ToastHelper.showMessage(R.string.picker_image_error);
                        break;
                    }

                    ImageUtil.makeThumbnail(this, scaledImageFile);
                    IMMessage imageMessage = MessageBuilder.createImageMessage(isUser ? transId : orderInfo.user_id, SessionTypeEnum.P2P,
                            scaledImageFile, scaledImageFile.getName());
                    sendChatMessage(imageMessage);
                    break;
                }
                case TAKE_PHOTO: {
                    File scaledImageFile = ImageUtil.getScaledImageFileWithMD5(this, photoFile, "image/jpeg");
                    if (scaledImageFile == null) {
                        ToastHelper.showMessage(R.string.picker_image_error);
                        break;
                    }

                    ImageUtil.makeThumbnail(this, scaledImageFile);
                    IMMessage imageMessage = MessageBuilder.createImageMessage(isUser ? transId : orderInfo.user_id, SessionTypeEnum.P2P,
                            scaledImageFile, scaledImageFile.getName());
                    sendChatMessage(imageMessage);
                    break;
                }
            }
        }

        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Looks up the media store's file path for a content Uri by reading the DATA column of the
     * first row. It returns null when the query gives no cursor or no rows, and the cursor is
     * closed in both cases.
     */
    private String getRealPathFromURI(Uri contentUri) {
        String res = null;
        String[] proj = {MediaStore.Images.Media.DATA};
        Cursor cursor = getContentResolver().query(contentUri, proj, null, null, null);
        if (null != cursor) {
            if (cursor.moveToFirst()) {
                int column_index = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
                res = cursor.getString(column_index);
            }

            cursor.close();
        }
        return res;
    }

    /**
     * Turns off push and unread counting for chat during the call. A message enters msgList only
     * after the SDK reports success, so failed sends never appear. Image sends show a loading
     * dialog, which is dismissed on every outcome.
     */
    private void sendChatMessage(final IMMessage msg) {
        CustomMessageConfig config = new CustomMessageConfig();
        config.enablePush = false; // 不推送给对方
        config.enableUnreadCount = false;
        msg.setConfig(config);

        if (msg.getMsgType() == MsgTypeEnum.image)
            showLoadingDialog();

        NIMClient.getService(MsgService.class).sendMessage(msg, false).setCallback(new RequestCallback<Void>() {
            @Override
            public void onSuccess(Void aVoid) {
                if (msg.getMsgType()==MsgTypeEnum.text)
                    chatInput.setText("");
                msgList.add(msg);

                List<IMMessage> addedListItems = new ArrayList<IMMessage>(1);
                addedListItems.add(msg);
                // Passing only the new item lets the adapter decide whether it needs a time header
                // relative to earlier items.
                chatAdater.updateShowTimeItem(addedListItems, false, true);

                ListViewUtil.scrollToBottom(chatListView);
                chatAdater.notifyDataSetChanged();

                if (msg.getMsgType() == MsgTypeEnum.image)
                    dismissLoadingDialog();
            }

            @Override
            public void onFailed(int i) {

                if (msg.getMsgType() == MsgTypeEnum.image)
                    dismissLoadingDialog();

                ToastHelper.showMessage(getString(R.string.tencent_chat_send_message_failed) + " code: " + i);
            }

            @Override
            public void onException(Throwable throwable) {
                if (msg.getMsgType() == MsgTypeEnum.image)
                    dismissLoadingDialog();
                ToastHelper.showMessage(R.string.tencent_chat_send_message_failed);
            }
        });
    }

    /**
     * Built once and reused. Confirming cancels without offering the order again (resetOrder
     * false), so a successful cancel closes the screen.
     */
    private void showCancelDialog() {
        if (cancelDialog == null) {
            cancelDialog = new CommomDialog(this, new OnDialogClickListener() {
                @Override
                public void OnSure() {
                    cancelOrder(false);
                }

                @Override
                public void OnCancel() {

                }
            });
            cancelDialog.setShowLine(false);
            cancelDialog.setShowTitle(true);
            cancelDialog.setCenterContent(getString(R.string.order_cancel_hint));
        }
        cancelDialog.show();
    }

    /**
     * Counts failed cancel requests and is shared by the first attempt and its retries.
     */
    private int cancelOrderRetryTimes = 0;

    /**
     * Cancels the order with the server, with up to three attempts before finishing anyway. The
     * local wind-down (pulse, countdown, invitation waves and cancel notices) happens only on the
     * first attempt. With resetOrder true, a successful cancel asks the server to reset the order:
     * returned callees restart the wait with the first group invited; otherwise the screen
     * finishes.
     */
    private void cancelOrder(final boolean resetOrder) {

        isOrderCancel=true;

        if(cancelOrderRetryTimes==0){
            whewView.stop();
            mHandler.removeCallbacks(timeoutTipTask);
            mHandler.removeCallbacks(inviteTransTask);

            notifyTansOrderCanceled();
        }

        showLoadingDialog();

        final RequestParams p = ApiRequest.getBaseRequestParams();
        p.put("orderId", orderInfo.order_id);
        ApiRequest.get().sendRequest("UserOrder/cancleOrder", p, CommonResultRes.class, new ApiRequest.ApiResult<CommonResultRes>() {
            @Override
            public void onResult(CommonResultRes result) {
                dismissLoadingDialog();

                if (result != null && "0".equals(result.getMsg())) {
                    if (!resetOrder) {
                        finish();
                    } else {
                        Logg.e("重置订单可抢...........");
                        ApiRequest.get().sendRequest("userOrder/resetOrder", p, OrderRelaseRes.class, new ApiRequest.ApiResult<OrderRelaseRes>() {
                            @Override
                            public void onResult(OrderRelaseRes result) {

                                if(result==null||result.getData()==null||result.getData().getCallUsers()==null||result.getData().getCallUsers().isEmpty()){
                                    finish();
                                }
                                else {
                                    // Reopening clears the cancel flag and the retry counter, so a
                                    // later cancel runs its local wind-down again, and starts a
                                    // fresh 60-tick countdown.
                                    isOrderCancel = false;
                                    cancelOrderRetryTimes = 0;
                                    whewView.start();
                                    initTimeoutTask();
                                    notifyTranlatorsOrderInvite(result.getData().getCallUsers().get(0));
                                }
                            }
                        });
                    }
                } else {
                    cancelOrderRetryTimes++;
                    if (cancelOrderRetryTimes < 3)
                        cancelOrder(resetOrder);
                    else
                        finish();
                }
            }
        });
    }

    /**
     * Sends a custom message with msgType 1 to every invited id. Push, history, roaming,
     * self-sync, unread count and routing are all off, so it reaches only the live session and is
     * not kept as chat. Nothing is sent when no one was invited.
     */
    private void notifyTansOrderCanceled(){
        if (inviteTransList != null && !inviteTransList.isEmpty()) {
            CustomMessageConfig customMessageConfig = new CustomMessageConfig();
            customMessageConfig.enablePush = false; // 不推送给对方
            customMessageConfig.enableHistory = false;
            customMessageConfig.enableRoaming = false;
            customMessageConfig.enableSelfSync = false;
            customMessageConfig.enableUnreadCount = false;
            customMessageConfig.enableRoute = false;

            CustomAttachment attachment = new CustomAttachment();
            attachment.msgType = 1;

            for (String id : inviteTransList) {
                IMMessage omsg = MessageBuilder.createCustomMessage(id, SessionTypeEnum.P2P, null, attachment, customMessageConfig);
                NIMClient.getService(MsgService.class).sendMessage(omsg, false);
            }
        }
    }

    boolean isOrderDissmissed = false;

    /**
     * Reasons 0 and 1 mark the order dismissed; on the non-user side they show a toast, leave
     * through transHangUp and hang up any call. Reason 2 only plays the reject sound and returns.
     * Any other reason on the non-user side also calls transHangUp, without the hang-up.
     */
    public void onEventMainThread(InterOrderDismiss ev) {
        if (ev.reason == 0) {
            isOrderDissmissed = true;
            if (!isUser)
                ToastHelper.showMessage(R.string.free_trans_canceled);
        } else if (1 == ev.reason) {
            isOrderDissmissed = true;
            if (!isUser)
                ToastHelper.showMessage(R.string.order_null_checked_tip);
        } else if (2 == ev.reason) {
            // 砖家拒绝
            Logg.e("砖家拒绝邀请...");
            // soundId now points at this sample, so later countdown ticks and stop calls use it
            // instead of the waiting sound.
            soundId = soundPool.load(this, R.raw.avchat_peer_reject, 1);
            soundPool.play(soundId, 1, 1, 0, 0, 1);
            return;
        }


        if (!isUser) {
            transHangUp();
            if (isOrderDissmissed)
                NimManager.get().hangUp(null);
        }
    }


    /**
     * Shows incoming chat from the current peer only. Custom messages, which this class uses for
     * invitation and cancel notices, are dropped first. The drawer is opened so the new message is
     * seen.
     */
    public void onEventMainThread(IMMessage msg) {

        if (msg.getMsgType() == MsgTypeEnum.custom)
            return;

        String formId = isUser ? transId : orderInfo.user_id;

        if (msg != null && formId != null && formId.equals(msg.getFromAccount())) {
            if (!slidingDrawer.isOpened())
                slidingDrawer.animateOpen();

            msgList.add(msg);
            List<IMMessage> addedListItems = new ArrayList<IMMessage>(1);
            addedListItems.add(msg);
            chatAdater.updateShowTimeItem(addedListItems, false, true);

            ListViewUtil.scrollToBottom(chatListView);
            chatAdater.notifyDataSetChanged();
        }

    }

    /**
     * Claims the order with the server. On success it places the call unless a dismiss event
     * already arrived, in which case it does nothing more. On failure it shows the already-taken
     * toast and leaves.
     */
    private void transCheckInOrder() {
        RequestParams p = ApiRequest.getBaseRequestParams();
        p.put("orderId", orderInfo.order_id);

        showLoadingDialog();
        ApiRequest.get().sendRequest("FanyiOrder/checkInOrder", p, CheckInOrderRes.class, new ApiRequest.ApiResult<CheckInOrderRes>() {
            @Override
            public void onResult(CheckInOrderRes orderRes) {
                dismissLoadingDialog();
                if (orderRes != null && "0".equals(orderRes.getMsg())) {
                    if (!isOrderDissmissed) {
                        transPickUp();
                    } else {
                        Logg.e("砖家抢单成功,但用户已取消..");
                    }
                } else {
                    ToastHelper.showMessage(R.string.order_null_checked_tip);
                    transHangUp();
                }
            }
        });
    }

    /**
     * Calls the order's user; outcomes are only logged. The screen moves on when calleeAckListener
     * sees the agree event.
     */
    private void transPickUp() {
        //呼叫
        NimManager.get().call(orderInfo.user_id, new AVChatCallback<AVChatData>() {
            @Override
            public void onSuccess(AVChatData avChatData) {
                Logg.e("拨打电话成功 。。。");
            }

            @Override
            public void onFailed(int code) {
                Logg.e("拨打电话失败code:" + code);
            }

            @Override
            public void onException(Throwable e) {
                Logg.e("拨打电话异常:" + e.getMessage());
                e.printStackTrace();
            }
        });
    }

    /**
     * Leaves the non-user screen. When isPassive() is true the user is also sent a silent custom
     * message with msgType 3. The refusal is reported to the server in every case; finish only
     * schedules the close, so the code after it still runs.
     */
    private void transHangUp() {

        if(orderInfo.isPassive()){
            finish();
            CustomMessageConfig customMessageConfig = new CustomMessageConfig();
            customMessageConfig.enablePush = false; // 不推送给对方
            customMessageConfig.enableHistory = false;
            customMessageConfig.enableRoaming = false;
            customMessageConfig.enableSelfSync = false;
            customMessageConfig.enableUnreadCount = false;
            customMessageConfig.enableRoute = false;

            CustomAttachment attachment = new CustomAttachment();
            attachment.msgType = 3;

            IMMessage msg = MessageBuilder.createCustomMessage(orderInfo.user_id, SessionTypeEnum.P2P, null, attachment, customMessageConfig);
            NIMClient.getService(MsgService.class).sendMessage(msg, false);
        }else{
            finish();
        }

        sendTransRefuseCall();
    }

    /**
     * The request is sent without a result callback, so nothing waits for or retries it.
     */
    private void sendTransRefuseCall() {
        RequestParams p = ApiRequest.getBaseRequestParams();
        p.put("orderId", orderInfo.order_id);
        ApiRequest.get().sendRequest("UserOrder/refuseCalling", p);
    }

    // 60s
    int timeTick = 0;
    /**
     * timeTick counts runs from 0; timeTotal is the value shown, counting down from 60.
     */
    int timeTotal = CALL_TIME_OUT;
    /**
     * One tick of the waiting countdown, rescheduled every second. It shows timeTotal and then
     * decrements it, plays the waiting sound on every fifth run starting with the first, sends any
     * wave whose key matches, and ends the wait on the last tick.
     */
    Runnable timeoutTipTask = new Runnable() {
        @Override
        public void run() {
            timeCount.setText(timeTotal-- + "");

            if (timeTick % 5 == 0) {
                soundPool.play(soundId, 1, 1, 0, 0, 1);
            }
            timeTick++;

            if (timeKeyList != null && allInviteTransList != null) {
                try {
                    // With keys ["0","15","30"], wave 1 goes out on the 15th run and wave 2 on the
                    // 30th. indexOf returns the first equal key, so equal keys map to the earlier
                    // wave. A non-numeric key throws and ends the scan for that tick only.
                    for (String str : timeKeyList) {
                        int temp = Integer.parseInt(str);
                        if (temp == 0)
                            continue;
                        else {
                            int index = timeKeyList.indexOf(str);
                            if (timeTick == temp && timeKeyList.size() > index && allInviteTransList.size() > index) {
                                Logg.e(timeTick + "s 后邀请第 " + (index + 1) + " 波砖家........");
                                List<String> results = allInviteTransList.get(index);
                                if (results != null) {
                                    inviteTransTask.setTransIds(results);
                                    // The single inviteTransTask keeps only the ids set last;
                                    // posting it lets initTimeCountTask remove a wave that has not
                                    // run yet.
                                    mHandler.postDelayed(inviteTransTask, 0);
                                }
                            }
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            // timeTotal was already decremented. Starting from 60, the 59th run shows 2, leaves
            // timeTotal at 1 and ends the wait: the user cancels the order, and the other role
            // leaves through transHangUp. Every other run schedules the next one.
            if (timeTotal - 1 == 0) {
                if (isUser)
                    cancelOrder(false);
                else
                    transHangUp();
            } else {
                mHandler.postDelayed(timeoutTipTask, 1000);
            }
        }
    };

    /**
     * Removing first keeps a single pending countdown when this is called again from the reset
     * path. The counters are reset after posting; this still comes before the first run, which is
     * posted a second later.
     */
    private void initTimeoutTask() {
        mHandler.removeCallbacks(timeoutTipTask);
        mHandler.postDelayed(timeoutTipTask, 1000);
        timeTick = 0;
        timeTotal = CALL_TIME_OUT;
    }

    /**
     * Invites each id with a custom message of msgType 0 that carries the whole order and a text.
     * Unlike the other notices here, push is on. The ids are added to inviteTransList so later
     * cancel and taken notices reach them too.
     */
    private void notifyTranlatorsOrderInvite(List<String> results) {
        CustomMessageConfig customMessageConfig = new CustomMessageConfig();
        customMessageConfig.enablePush = true; // 推送给对方
        customMessageConfig.enableHistory = false;
        customMessageConfig.enableRoaming = false;
        customMessageConfig.enableSelfSync = false;
        customMessageConfig.enableUnreadCount = false;
        customMessageConfig.enableRoute = false;

        CustomAttachment attachment = new CustomAttachment();
        attachment.msgType = 0;
        attachment.orderInterInfo = orderInfo;


        inviteTransList.addAll(results);

        for (String id : results) {
            Logg.e("通话邀请砖家id： " + id);
            IMMessage msg = MessageBuilder.createCustomMessage(id, SessionTypeEnum.P2P, getString(R.string.msg_invite_content), attachment, customMessageConfig);
            NIMClient.getService(MsgService.class).sendMessage(msg, false);

        }
    }

    // 0秒
    private int initTimeCount = 0;

    /**
     * Switches from waiting to a live call. It marks the call started, stops the waiting pulse and
     * sound, enables the audio controls, removes the countdown and waves, and starts the
     * per-second timer. It then loads pricing, reports the connection, fetches the peer on the
     * user side and shows the chat.
     */
    private void initTimeCountTask() {
        isCallStart = true;
        //通话任务
        whewView.stop();
        soundPool.stop(soundId);
        soundPool.release();
        muteCheckBox.setEnabled(true);
        speakerCheckBox.setEnabled(true);
        // The speaker starts on for the user side and off for the other role.
        speakerCheckBox.setChecked(isUser);
        mHandler.removeCallbacks(inviteTransTask);
        mHandler.removeCallbacks(timeoutTipTask);
        mHandler.removeCallbacks(timeCountTask);
        timeCount.setText("00:00");
        timeCount.setVisibility(View.VISIBLE);
        moneyCount.setText(getString(R.string.calling_moeny) + getMoneyString("0"));
        mHandler.postDelayed(timeCountTask, 1000);

        AVChatManager.getInstance().requestSwitchToAudio(null);

        initPriceInfo();
        sendCallStart();

        if (isUser) {
            // 获取砖家联系信息
            getTransInfo();
        }

        showChatWrap();
        // A cancel requested before connection is finished here. The hang-up click now takes the
        // connected path because isCallStart is already true, so it hangs up and sends the stop
        // request.
        if(isOrderCancel){
            Logg.e("通话开始，但用户已取消...");
            findViewById(R.id.hangup).performClick();
        }
    }

    /**
     * 50 dp converted to pixels. For example, at density 2.0 the bottom margin grows by 100 px.
     * The chat history is loaded once the peer is known.
     */
    private void showChatWrap() {
        LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) findViewById(R.id.calling_wrap).getLayoutParams();
        lp.bottomMargin += 50 * getResources().getDisplayMetrics().density;
        findViewById(R.id.calling_wrap).setLayoutParams(lp);
        findViewById(R.id.slidingdrawer).setVisibility(View.VISIBLE);
        findViewById(R.id.chat_wrap).setVisibility(View.VISIBLE);

        // The user side loads history from getTransInfo instead, because its peer id is unknown
        // until then.
        if (!isUser)
            updateChatMsg(20);
    }

    /**
     * Loads up to num stored messages with the peer, queried in the QUERY_NEW direction from an
     * empty anchor message with time 0. Custom and AV-chat entries are skipped. On failure the
     * list is left unchanged.
     */
    private void updateChatMsg(int num){
        String targetId = (isUser ? transId : orderInfo.user_id);
        NIMClient.getService(MsgService.class).queryMessageListEx(MessageBuilder.createEmptyMessage(targetId, SessionTypeEnum.P2P, 0), QueryDirectionEnum.QUERY_NEW, num, true).setCallback(new RequestCallback<List<IMMessage>>() {
            @Override
            public void onSuccess(List<IMMessage> imMessages) {
                if (imMessages != null && !imMessages.isEmpty()) {
                    for (IMMessage msg : imMessages) {
                        if (msg.getMsgType() == MsgTypeEnum.custom || msg.getMsgType() == MsgTypeEnum.avchat)
                            continue;
                        msgList.add(msg);
                    }
                    ListViewUtil.scrollToBottom(chatListView);
                    chatAdater.notifyDataSetChanged();
                }
            }

            @Override
            public void onFailed(int i) {

            }

            @Override
            public void onException(Throwable throwable) {

            }
        });
    }


    private int getTransInfoRetryTimes = 0;

    /**
     * Fetches the account that took the order, sets transId, loads the chat history and shows the
     * peer's name and avatar. It then tells every other invited id, with a silent custom message
     * of msgType 2.
     */
    private void getTransInfo() {
        RequestParams p = ApiRequest.getBaseRequestParams();
        p.put("orderId", orderInfo.order_id);
        showLoadingDialog();
        ApiRequest.get().sendRequest("UserOrder/getAccepter", p, TransInfoRes.class, new ApiRequest.ApiResult<TransInfoRes>() {
            @Override
            public void onResult(TransInfoRes resInfo) {
                dismissLoadingDialog();

                if (resInfo != null && resInfo.getData() != null) {
                    TransInfo transInfo = resInfo.getData();

                    transId = transInfo.getUserId();
                    updateChatMsg(20);
                    bindText(R.id.order_calling_username, transInfo.getName());
                    ImageUtils.get().display((CircleImageView) findViewById(R.id.icon), transInfo.getAvatar(), R.drawable.icon_user_defualt);

                    if (inviteTransList != null && !inviteTransList.isEmpty()) {
                        // The accepting account is removed first so it is not sent the msgType 2
                        // notice.
                        inviteTransList.remove(transInfo.getUserId());
                        CustomMessageConfig customMessageConfig = new CustomMessageConfig();
                        customMessageConfig.enablePush = false; // 不推送给对方
                        customMessageConfig.enableHistory = false;
                        customMessageConfig.enableRoaming = false;
                        customMessageConfig.enableSelfSync = false;
                        customMessageConfig.enableUnreadCount = false;
                        customMessageConfig.enableRoute = false;

                        CustomAttachment attachment = new CustomAttachment();
                        attachment.msgType = 2;

                        for (String id : inviteTransList) {
                            IMMessage omsg = MessageBuilder.createCustomMessage(id, SessionTypeEnum.P2P, null, attachment, customMessageConfig);
                            NIMClient.getService(MsgService.class).sendMessage(omsg, false);
                        }
                    }
                } else {
                    // Up to three attempts; after that transId stays null and no chat history is
                    // loaded.
                    getTransInfoRetryTimes++;
                    if (getTransInfoRetryTimes < 3)
                        getTransInfo();
                }
            }
        });
    }

    private int sendCallStartRetryTimes = 0;

    /**
     * Reports the connection to the server. Heartbeats start only after a success, with up to
     * three attempts; the counter is never reset, so attempts are limited across the whole screen.
     */
    private void sendCallStart() {
        RequestParams p = ApiRequest.getBaseRequestParams();
        p.put("orderId", orderInfo.order_id);
        ApiRequest.get().sendRequest("Qcloud/establish", p, CommonResultRes.class, new ApiRequest.ApiResult<CommonResultRes>() {
            @Override
            public void onResult(CommonResultRes result) {
                if (result != null && "0".equals(result.getMsg())) {
                    initHeartBeatTask();
                } else {
                    sendCallStartRetryTimes++;
                    if (sendCallStartRetryTimes < 3)
                        sendCallStart();
                }
            }
        });
    }

    private int sendCallStopRetryTimes = 0;

    /**
     * Reports the end of the call and gets the call time and order money back. The user then opens
     * the appraisal screen with those values; the other role sees a non-cancelable income dialog.
     * After three failed attempts the screen closes without a summary.
     */
    private void sendCallStop() {
        RequestParams p = ApiRequest.getBaseRequestParams();
        p.put("orderId", orderInfo.order_id);
        showLoadingDialog();
        ApiRequest.get().sendRequest("UserOrder/stopOrder", p, FinishCallingRes.class, new ApiRequest.ApiResult<FinishCallingRes>() {
            @Override
            public void onResult(FinishCallingRes result) {
                dismissLoadingDialog();
                if (result != null && "0".equals(result.getMsg()) && result.getData() != null) {
                    FinishCallingInfo data = result.getData();

                    if(isUser){
                        Intent intent = new Intent(OrderCallingActivity.this, UserAppraiseActivity.class);
                        intent.putExtra("tag", orderInfo.order_id);
                        intent.putExtra("callingTime", data.getCallTime());
                        intent.putExtra("lastFees", data.getOrderMoney());
                        intent.putExtra("coupon", data.getCoupon());
                        intent.putExtra("tag_type", "1");
                        startActivity(intent);
                        finish();
                    }else{
                        callEndDialog = new CallEndDialog(OrderCallingActivity.this, new OnDialogClickListener() {
                            @Override
                            public void OnSure() {
                                callEndDialog.dismiss();
                                finish();
                            }

                            @Override
                            public void OnCancel() {

                            }
                        });
                        callEndDialog.setCancelable(false);
                        // Income is the order money times TRANS_INCOME_DISCOUNT. For example,
                        // money "10" with a discount of 0.7 shows "7.0", and call time "125" shows
                        // "02:05".
                        callEndDialog.update(getString(R.string.order_your_income), (Float.parseFloat(data.getOrderMoney()) * SystemConfigManager.TRANS_INCOME_DISCOUNT) + "", createTime(Integer.parseInt(data.getCallTime())));
                        callEndDialog.show();
                    }
                } else {
                    sendCallStopRetryTimes++;
                    if (sendCallStopRetryTimes < 3)
                        sendCallStop();
                    else
                        finish();
                }
            }
        });
    }

    /**
     * Fields come from pipe-separated price strings fetched with "1" and the order's grade. For
     * example, free "a|60" gives freeTime 60, bet "b|300|3" gives allPriceTime 300 and allPrice
     * 0.05, and after "c|0|1.8" gives halfPrice 0.03. Nothing changes when no price info is found.
     */
    private void initPriceInfo() {
        if (orderInfo != null) {
            priceInfo = SystemConfigManager.get().getPriceInfo("1", orderInfo.grade);

            if (priceInfo != null) {
                freeTime = Long.parseLong(priceInfo.getFree().split("\\|")[1]);
                allPriceTime = Long.parseLong(priceInfo.getBet().split("\\|")[1]);
                allPrice = Float.parseFloat(priceInfo.getBet().split("\\|")[2]) / 60f;
                halfPrice = Float.parseFloat(priceInfo.getAfter().split("\\|")[2]) / 60f;
            }
        }
    }


    /**
     * Compares balance plus the largest coupon with the running cost. With money 10, coupon 0 and
     * cost 5.5, 10 - 5.5 = 4.5 is below 5.5, so the call is hung up. With cost 3 and a margin of
     * 12, 7 is at most 12, so the low-balance prompt shows instead.
     */
    private void checkMoney() {
        float money = Float.parseFloat(AccountManager.get().getTotalMoney());

        float accountMaxCoupon=Float.parseFloat(AccountManager.get().getAccountInfo().getMaxCoupon());
        float fMoney = money + accountMaxCoupon;
        if (fMoney - currentCostMoney < currentCostMoney) {
            if (cancelDialog != null && cancelDialog.isShowing()) {
                cancelDialog.dismiss();
            }
            findViewById(R.id.hangup).performClick();
        } else if (fMoney - currentCostMoney <= twoMinCallMoney) {
            showMoneyNotEnoughDialog();
        }
    }

    /**
     * Set once the user answers the low-balance prompt, which stops it reappearing every second. A
     * balance refresh or a failed payment clears it.
     */
    boolean dealedMoneyNotEnoughDialog;

    private void showMoneyNotEnoughDialog() {
        if (dealedMoneyNotEnoughDialog)
            return;
        // A new dialog is built only when none is visible, so the per-second checks do not stack
        // prompts.
        if (moneyNotEnoughDialog == null || !moneyNotEnoughDialog.isShowing()) {
            moneyNotEnoughDialog = new CommomDialog(this, new OnDialogClickListener() {
                @Override
                public void OnSure() {
                    dealedMoneyNotEnoughDialog = true;
                    showRechargeDialog();
                }

                @Override
                public void OnCancel() {
                    dealedMoneyNotEnoughDialog = true;
                }
            });
            moneyNotEnoughDialog.setShowLine(false);
            moneyNotEnoughDialog.setShowTitle(true);
            moneyNotEnoughDialog.setCenterContent(getString(R.string.order_calling_tip));
            moneyNotEnoughDialog.show();
        }
    }

    /**
     * Posts the chosen amount and type to the server, then hands the returned order to the payment
     * manager matching chargeType "1", "2" or "3". On success the balance is refreshed, which also
     * re-arms the prompt; on failure only the prompt is re-armed. Other types and empty results do
     * nothing.
     */
    private void showRechargeDialog() {
        RechargeDialog d = new RechargeDialog(this, new RechargeDialog.OnRechargeDialogClickListener() {
            @Override
            public void OnSure(final String money, final String chargeType) {
                RequestParams p = ApiRequest.getBaseRequestParams();
                p.put("money", money);
                p.put("type", chargeType);

                showLoadingDialog();
                ApiRequest.get().sendRequest("pay/rechargeAccount", p, RechargeRes.class, new ApiRequest.ApiResult<RechargeRes>() {
                    @Override
                    public void onResult(RechargeRes result) {
                        dismissLoadingDialog();

                        if (result != null && result.getData() != null) {
                            RechargeInfo data = result.getData();

                            if ("1".equals(chargeType)) {
                                //alipay
                                new AlipayManager(OrderCallingActivity.this).pay(data, new AlipayManager.PayCallBack() {
                                    @Override
                                    public void onSuccess(String m) {
                                        getAccountInfo();
                                    }

                                    @Override
                                    public void onLoading(String m) {

                                    }

                                    @Override
                                    public void onFail(String m) {
                                        dealedMoneyNotEnoughDialog = false;
                                    }
                                });
                            } else if ("2".equals(chargeType)) {
                                //wxpay
                                new WeChatPayManager(OrderCallingActivity.this).pay(data, new WeChatPayManager.WechatPayCallBack() {
                                    @Override
                                    public void onSuccess(int i, String s) {
                                        getAccountInfo();
                                    }

                                    @Override
                                    public void onFail(int i) {
                                        dealedMoneyNotEnoughDialog = false;
                                    }
                                });
                            } else if ("3".equals(chargeType)) {
                                //paypal
                                new PaypalManager(OrderCallingActivity.this).payByBackground(data, new PaypalManager.PaypalCallBack() {
                                    @Override
                                    public void onSuccess(String m) {
                                        getAccountInfo();
                                    }

                                    @Override
                                    public void onLoading(String m) {

                                    }

                                    @Override
                                    public void onFail(String m) {
                                        dealedMoneyNotEnoughDialog = false;
                                    }
                                });
                            }

                        }
                    }
                });
            }
        });
        d.setCancelable(false);
        d.show();
    }

    int getAccountInfoRetryTimes = 0;

    /**
     * Stores the account in AccountManager, where checkMoney reads it, with up to three attempts
     * in total. The counter is shared across calls and never reset.
     */
    private void getAccountInfo() {
        ApiRequest.get().sendRequest("pay/getAccount", ApiRequest.getBaseRequestParams(), AccountRes.class, new ApiRequest.ApiResult<AccountRes>() {
            @Override
            public void onResult(AccountRes result) {
                if (result != null && result.getData() != null) {
                    dealedMoneyNotEnoughDialog = false;
                    AccountManager.get().updateAccount(result.getData());
                }else {
                    getAccountInfoRetryTimes++;
                    if (getAccountInfoRetryTimes < 3)
                        getAccountInfo();
                }
            }
        });
    }


    /**
     * Maps elapsed seconds to cost and sets the margin for the next 120 seconds. With freeTime 60,
     * allPriceTime 300, allPrice 0.05 and halfPrice 0.03: 200 s gives 140 × 0.05 = 7.0 (margin 6);
     * 400 s gives 40 × 0.03 + 340 × 0.05 = 18.2 (margin 3.6).
     */
    private float createCost(int time) {
        float cost = 0;
        if (time <= freeTime) {//免费通话时长内
            twoMinCallMoney = 0;
        } else if (freeTime < time && time <= allPriceTime) //两次价格内
        {
            twoMinCallMoney = allPrice * 120;
            cost = (time - freeTime) * allPrice;
        } else if (time > allPriceTime) //两次价格之外
        {
            twoMinCallMoney = halfPrice * 120;
            cost = (time - allPriceTime - freeTime) * halfPrice + (time - freeTime) * allPrice;
        }
        return cost;
    }

    /**
     * 盈利 = TRANS_INCOME_DISCOUNT * 费用
     */
    Runnable timeCountTask = new Runnable() {
        // Adds one second, updates both timers and the amount. The user side stores the cost in
        // currentCostMoney and checks the balance, which may hang up; the other role sees
        // earnings. It always schedules itself again, so only removeCallbacks stops it.
        @Override
        public void run() {
            initTimeCount++;
            String time = createTime(initTimeCount);
            timeCount.setText(time);
            timeChatCount.setText(time);

            //上面文字和固定momey
            if (isUser) {
                moneyCount.setText(getString(R.string.calling_moeny) + getMoneyString((currentCostMoney = createCost(initTimeCount)) + ""));
                checkMoney();
            } else {
                moneyCount.setText(getString(R.string.calling_moeny) + getMoneyString((createCost(initTimeCount) * SystemConfigManager.TRANS_INCOME_DISCOUNT) + ""));
            }


            mHandler.postDelayed(timeCountTask, 1000);
        }
    };


    /**
     * Pads each time part to two digits, so 5 becomes "05".
     */
    DecimalFormat timeFormat = new DecimalFormat("00");

    /**
     * Adds an hours part only from 3600 s up: 3725 gives "01:02:05", and 125 gives "02:05".
     */
    private String createTime(int time) {
        if (time >= 3600) {
            return timeFormat.format(time / 3600) + ":" + timeFormat.format(time % 3600 / 60) + ":" + timeFormat.format(time % 60);
        } else {
            return timeFormat.format(time % 3600 / 60) + ":" + timeFormat.format(time % 60);
        }

    }

    /**
     * Removing first keeps a single pending heartbeat; the first one runs 10 s after the server
     * accepted the connection.
     */
    private void initHeartBeatTask() {
        mHandler.removeCallbacks(heartBeat);
        mHandler.postDelayed(heartBeat, 10 * 1000);
    }

    /**
     * Every 10 s tells the server the order is alive. A reply whose data is "0" while the call is
     * up stops the timer and performs the hang-up click; any other reply, including none,
     * schedules the next beat.
     */
    Runnable heartBeat = new Runnable() {
        @Override
        public void run() {
            // 发送请求并处理请求错误请况
            RequestParams p = ApiRequest.getBaseRequestParams();
            p.addBodyParameter("orderId", orderInfo.order_id);
            ApiRequest.get().sendRequest("order/orderHeartBeat", p, CommonResultRes.class, new ApiRequest.ApiResult<CommonResultRes>() {
                @Override
                public void onResult(CommonResultRes result) {
                    mHandler.removeCallbacks(heartBeat);
                    if (result != null && "0".equals(result.getData()) && isCallStart) {
                        mHandler.removeCallbacks(timeCountTask);
                        findViewById(R.id.hangup).performClick();
                    } else {
                        mHandler.postDelayed(heartBeat, 10 * 1000);
                    }
                }
            });
        }
    };


    /**
     * A single shared instance: each wave overwrites its ids, and one removeCallbacks cancels
     * whatever wave is pending.
     */
    OrderCallingActivity<T>.InviteTransTask inviteTransTask = new InviteTransTask();

    /**
     * Runnable that invites the ids given by setTransIds; it does nothing while no ids are set.
     */
    class InviteTransTask implements Runnable {
        List<String> uids;

        public void setTransIds(List<String> lst) {
            this.uids = lst;
        }

        @Override
        public void run() {
            if (uids != null)
                notifyTranlatorsOrderInvite(uids);
        }
    }

    @Override
    protected void getHttpRequestRes(HttpResultMessage<T> message) {

    }

    @Override
    protected void getHttpRequestError(HttpResultMessage<T> message) {

    }

    /**
     * Back is swallowed, so the screen closes only through the hang-up, cancel and end-of-call
     * paths.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK)
            return true;

        return super.onKeyDown(keyCode, event);
    }

    /**
     * Clears the in-call flag as soon as the close is requested, before onDestroy runs.
     */
    @Override
    public void finish() {
        isInCalling = false;
        super.finish();
    }
}
