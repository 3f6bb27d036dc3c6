/*
 * Hosts a one-to-one chat: it places a MessageFragment built from the launch intent's extras,
 * shows the peer name in a top bar and opens a profile screen from an info button. While the
 * activity lives, it listens through the messaging SDK for attachment transfer progress and for
 * custom notifications. Both observers are registered in onCreate and removed in onDestroy. The
 * isResume flag is set in onResume and cleared in onStop, so command toasts appear only while the
 * screen is in front. Activity results go to the fragment and to an optional session customization
 * read from the intent.
 */
package com.obletro.stb.ui.wangyi;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.renmenex.ycommon.net.entity.HttpResultMessage;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.Observer;
import com.netease.nimlib.sdk.RequestCallback;
import com.netease.nimlib.sdk.msg.MsgServiceObserve;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.msg.model.AttachmentProgress;
import com.netease.nimlib.sdk.msg.model.CustomNotification;
import com.netease.nimlib.sdk.uinfo.UserService;
import com.netease.nimlib.sdk.uinfo.model.NimUserInfo;
import com.obletro.stb.R;
import com.obletro.stb.entity.UserInfo;
import com.obletro.stb.ui.BaseActivity;
import com.obletro.stb.ui.TranslatorInfoActivity;
import com.obletro.stb.ui.wangyi.fragment.MessageFragment;
import com.obletro.stb.ui.wangyi.fragment.TFragment;
import com.obletro.stb.ui.wangyi.helper.NimUserInfoCache;
import com.obletro.stb.ui.wangyi.util.UserPreferences;
import com.obletro.stb.utils.ToastHelper;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class P2PMessageActivity<T> extends BaseActivity<T> implements View.OnClickListener {

    private boolean isResume = false;
    private ImageView mBtnChatBack;
    private TextView mChatName;
    private RelativeLayout mTopBar;
    private ImageView mImvUserinfo;
    private UserInfo userInfo;

    private String targetUid;
    private String targetName;

    private MessageFragment messageFragment;
    /**
     * ***************************** life cycle *******************************
     **/

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_p2pmessage_layout);

        // The fragment is built from the intent extras before initData runs, so it does not depend
        // on the fields filled there; the cast holds because fragment() returns a MessageFragment.
        messageFragment = (MessageFragment) switchContent(fragment());

        registerObservers(true);
        registerImageStatus(true);

        initData();
        initView();
        initEvent();

    }

    //监听附件传输进度，传输完成后删除保存的原图
    private Observer<AttachmentProgress> attachmentProgressObserver = new Observer<AttachmentProgress>() {
        @Override
        public void onEvent(AttachmentProgress attachmentProgress) {
            // A transfer counts as finished when the transferred amount equals the total. No
            // message is checked, so any attachment that finishes deletes whatever original-image
            // path is stored, such as the camera shot saved by BaseAction.onPicked.
            if(attachmentProgress.getTotal() == attachmentProgress.getTransferred()){
                AttachmentStore.delete(UserPreferences.getOrgImage());
            }
        }
    };

    private void registerImageStatus(boolean isRegist){
        // Passing true adds the observer and false removes it; onCreate and onDestroy keep these
        // calls paired so the SDK stops calling into a destroyed activity.
        NIMClient.getService(MsgServiceObserve.class).observeAttachmentProgress(attachmentProgressObserver, isRegist);
    }

    private void initEvent() {

        mBtnChatBack.setOnClickListener(this);
        mImvUserinfo.setOnClickListener(this);
    }

    @Override
    protected void initData() {
        userInfo = getUserInfo();
        // The "account" extra is the peer id, used to filter notifications and to open the profile
        // screen; "targetName" is only shown as the title.
        targetUid = getIntent().getStringExtra("account");
        targetName = getIntent().getStringExtra("targetName");
        // parseIntent must run here because onActivityResult forwards results to the customization
        // it reads.
        parseIntent();
    }

    @Override
    protected void initView() {
        mBtnChatBack = (ImageView) findViewById(R.id.btn_chat_back);
        mChatName = (TextView) findViewById(R.id.chat_name);
        mImvUserinfo = (ImageView) findViewById(R.id.imv_userinfo);

        mChatName.setText(targetName);

    }

    /**
     * Shows the info button unless the peer's display name marks it as customer service. This runs
     * on every onResume and only ever sets VISIBLE, so once shown the button stays shown.
     */
    private void isShowInfoButton() {
        //对方不是客服时显示信息按钮
        if (getIntent().hasExtra("account")) {
            String account = getIntent().getStringExtra("account");
            String currentName = NimUserInfoCache.getInstance().getUserNameFromLocal(account);
            // Each resume where the local name equals the account sends a fresh server request.
            if (currentName.equals(account)) {//没有昵称去远程服务器拿昵称
                ArrayList<String> list = new ArrayList<>();
                list.add(account);
                NIMClient.getService(UserService.class).fetchUserInfo(list).setCallback(new RequestCallback<List<NimUserInfo>>() {
                    @Override
                    public void onSuccess(List<NimUserInfo> param) {
                        // Only the first returned user is checked; an empty result, onFailed or
                        // onException leaves the button as it was.
                        if (param!=null&&!param.isEmpty()) {
                            // Customer service is recognised either by the localized resource
                            // string or by a fixed literal name; a match on either keeps the
                            // button hidden.
                            boolean isCustomService = (getString(R.string.friends_custom_service).equals(param.get(0).getName()) || "思兔宝客服".equals(param.get(0).getName()));
                            if (!isCustomService) {
                                mImvUserinfo.setVisibility(View.VISIBLE);
                            }
                        }
                    }

                    @Override
                    public void onFailed(int code) {
                    }

                    @Override
                    public void onException(Throwable exception) {
                    }
                });
            } else {//本地有昵称，不是客服时显示信息按钮
                boolean isCustomService = (getString(R.string.friends_custom_service).equals(currentName) || "思兔宝客服".equals(currentName));
                if (!isCustomService) {
                    mImvUserinfo.setVisibility(View.VISIBLE);
                }
            }
        }
    }

    /**
     * BaseActivity requires these handlers; both are empty here, so any result or error passed to
     * them is ignored.
     */
    @Override
    protected void getHttpRequestRes(HttpResultMessage<T> response) {

    }

    @Override
    protected void getHttpRequestError(HttpResultMessage<T> response) {

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregisters in the same pairing as onCreate.
        registerObservers(false);
        registerImageStatus(false);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // isResume is cleared in onStop rather than onPause, so toasts can still appear while the
        // activity is partly covered.
        isResume = true;
        //对方不是客服时显示用户信息按钮
        isShowInfoButton();
    }

    @Override
    protected void onStop() {
        super.onStop();
        isResume = false;
    }

    /**
     * ****************************** 命令消息 **********************************
     */
    Observer<CustomNotification> commandObserver = new Observer<CustomNotification>() {
        @Override
        public void onEvent(CustomNotification message) {
            // A notification is dropped when its session id matches neither the logged-in user's
            // uid nor targetUid. If userInfo or its uid is null, this check is skipped and every
            // notification is shown.
            if (userInfo != null && userInfo.getUid() != null && !userInfo.getUid().equals(message.getSessionId())
                    && !targetUid.equals(message.getSessionId())) {
                return;
            }
            showCommandMessage(message);
        }
    };
    /**
     * Read from the serializable "customization" extra and null when that extra is absent, which
     * onActivityResult checks.
     */
    private SessionCustomization customization;

    private void registerObservers(boolean register) {
        NIMClient.getService(MsgServiceObserve.class).observeCustomNotification(commandObserver, register);
    }

    protected void showCommandMessage(CustomNotification message) {
        // Nothing is queued while the activity is stopped, so notifications that arrive then are
        // lost.
        if (!isResume) {
            return;
        }

        String content = message.getContent();
        try {
            JSONObject json = new JSONObject(content);
            // optInt gives 0 when "id" is missing, so such payloads fall through to the
            // raw-content toast. For example, id 1 shows the typing tip, while id 2 shows
            // "command: " followed by the JSON. Content that is not a JSON object throws, and
            // nothing is shown.
            int id = json.optInt("id");
            if (id == 1) {
                ToastHelper.showMessage(R.string.p2p_inputting_tip);
            } else {
                ToastHelper.showMessage("command: " + content);
            }
        } catch (Exception ignored) {
        }
    }

    protected TFragment switchContent(TFragment fragment) {
        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fm.beginTransaction();
        // replace removes any fragment already in the container before adding this one.
        fragmentTransaction.replace(fragment.getContainerId(), fragment);

        try {
            // commitAllowingStateLoss does not throw after state has been saved, but the change
            // can then be lost on restore. Other failures are swallowed, so the returned fragment
            // may not be attached.
            fragmentTransaction.commitAllowingStateLoss();
        } catch (Exception e) {
        }

        return fragment;
    }

    protected MessageFragment fragment() {
        // 添加一个聊天界面Fragment
        Bundle arguments = getIntent().getExtras();
        // The fragment receives every launch extra plus the session type set to P2P.
        arguments.putSerializable("type", SessionTypeEnum.P2P);
        MessageFragment fragment = new MessageFragment();
        fragment.setArguments(arguments);
        fragment.setContainerId(R.id.message_fragment_container);
        return fragment;
    }

    @Override
    public void onClick(View v) {
        if (v == mBtnChatBack) {
            finish();
        } else if (v == mImvUserinfo) {
            // The profile screen gets the peer id as "tag" and a fixed type of "0".
            Intent intent = new Intent(this, TranslatorInfoActivity.class);
            intent.putExtra("tag", targetUid);
            intent.putExtra("type", "0");
            startActivity(intent);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // The fragment sees every result first; the customization, if present, sees the same codes
        // afterwards.
        if (messageFragment != null) {
            messageFragment.onActivityResult(requestCode, resultCode, data);
        }

        if (customization != null) {
            customization.onActivityResult(this, requestCode, resultCode, data);
        }
    }

    private void parseIntent() {
        customization = (SessionCustomization) getIntent().getSerializableExtra("customization");
    }
}
