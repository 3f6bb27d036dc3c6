package com.obletro.stb.ui;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.View;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.renmenex.ycommon.net.entity.HttpResultMessage;
import com.renmenex.ycommon.utils.Util;
import com.obletro.stb.R;
import com.obletro.stb.entity.AppUpdateResInner;
import com.obletro.stb.entity.MessageInfo;
import com.obletro.stb.entity.UserInfo;
import com.obletro.stb.entity.event.FriensMsgCountChange;
import com.obletro.stb.entity.event.RoleChanged;
import com.obletro.stb.entity.result.AppUpdateRes;
import com.obletro.stb.manager.HeartBeatService;
import com.obletro.stb.manager.UserInfoManager;
import com.obletro.stb.server.AppServer;
import com.obletro.stb.ui.fragment.BaseFragment;
import com.obletro.stb.ui.fragment.home.GuideFragment;
import com.obletro.stb.ui.fragment.home.HomeRoleUserFragment;
import com.obletro.stb.ui.fragment.home.HomeTab;
import com.obletro.stb.ui.fragment.home.HomeTabInfo;
import com.obletro.stb.ui.fragment.home.MineFragment;
import com.obletro.stb.ui.fragment.home.RecentFragment;
import com.obletro.stb.ui.fragment.home.TransOrderListFragment;
import com.obletro.stb.ui.fragment.home.TransSettlementFragment;
import com.obletro.stb.view.dialog.CommomDialog;
import com.obletro.stb.view.dialog.OnDialogClickListener;

/**
 * App home: a bottom bar of four tabs whose fragments depend on the role. Users (role "1", and
 * anyone logged out) get home, guides, messages and mine; translators (role "2") get the order
 * hall, settlement, messages and mine. It also runs the app update check and passes push
 * messages on to its fragments.
 */
public class HomeActivity<T> extends BaseActivity<T> implements RadioGroup.OnCheckedChangeListener {

    /**
     * True while the hall was opened from an "order" push; the hall then shows the "already
     * taken" tip for an empty list until its next auto refresh clears this.
     */
    public static boolean showOrderIsChecked = false;

    private static final int REQUEST_INSTALL = 100;

    private static final int[] TAB_IDS = {R.id.home_tab_0, R.id.home_tab_1, R.id.home_tab_2, R.id.home_tab_3};
    private static final Class<?>[] USER_TABS = {HomeRoleUserFragment.class, GuideFragment.class,
            RecentFragment.class, MineFragment.class};
    private static final Class<?>[] TRANS_TABS = {TransOrderListFragment.class, TransSettlementFragment.class,
            RecentFragment.class, MineFragment.class};

    private RadioGroup tabGroup;
    /** Unread chat count over the messages tab. */
    private TextView tvUnread;
    private boolean tabsInited;
    private boolean translatorTabs;
    private int currentTab;
    /** Hall tab to select once the hall fragment has its view (from an "order" push). */
    private String pendingOrderType;
    /** Push message carried by the starting intent, handed to the fragments on resume. */
    private MessageInfo pendingPush;
    private AppServer appServer;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home);
        initView();
        initData();
        handleIntent(getIntent());
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
        handleIntent(intent);
    }

    @Override
    protected void initView() {
        tabGroup = (RadioGroup) findViewById(R.id.home_tabs);
        tabGroup.setOnCheckedChangeListener(this);
        tvUnread = (TextView) findViewById(R.id.home_tab_unread);
    }

    @Override
    protected void initData() {
        updateTabs();
        // A login kept from an earlier run polls the server again (login starts it otherwise).
        if (UserInfoManager.isLogin()) {
            startService(new Intent(this, HeartBeatService.class));
        }
        appServer = new AppServer(this, requestQueue);
        appServer.checkAppUpdate();
    }

    private void handleIntent(Intent intent) {
        if (intent == null) {
            return;
        }
        // A fresh login may have changed the role; it lands on the first tab.
        if (LoginActivity.class.getSimpleName().equals(intent.getStringExtra("tag"))) {
            updateTabs();
            showTab(0);
        }
        if ("order".equals(intent.getStringExtra("tag_tags"))) {
            showOrderIsChecked = true;
            updateTabs();
            if (translatorTabs) {
                showTab(0);
                pendingOrderType = intent.getStringExtra("orderType");
            }
        } else {
            MessageInfo push = (MessageInfo) intent.getSerializableExtra("push_tag");
            if (push != null) {
                pendingPush = push;
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Login, logout and role switches made on other screens show up here.
        updateTabs();
        if (pendingOrderType != null) {
            Fragment hall = findFragment(TransOrderListFragment.class);
            if (hall != null && hall.getView() != null) {
                ((TransOrderListFragment<?>) hall).setCurrentTab(showOrderIsChecked, pendingOrderType);
            }
            pendingOrderType = null;
        }
        if (pendingPush != null) {
            onPushMessageReceiver(pendingPush);
            pendingPush = null;
        }
    }

    /**
     * Posted by MineFragment (role switch) and the login screens.
     */
    public void onEventMainThread(RoleChanged event) {
        updateTabs();
    }

    /**
     * Unread chat total, posted by ReminderManager when the recent sessions change.
     */
    public void onEventMainThread(FriensMsgCountChange event) {
        tvUnread.setVisibility(event.unread > 0 ? View.VISIBLE : View.GONE);
        tvUnread.setText(event.unread > 99 ? "..." : String.valueOf(event.unread));
    }

    private boolean isTranslator() {
        UserInfo userInfo = getUserInfo();
        return userInfo != null && userInfo.isLogin() && "2".equals(userInfo.getRole());
    }

    /**
     * Puts the tab set of the current role on the bar; nothing happens if it is already there.
     * The selected position is kept, so "mine" stays open after a role switch.
     */
    private void updateTabs() {
        boolean translator = isTranslator();
        if (tabsInited && translator == translatorTabs) {
            return;
        }
        tabsInited = true;
        translatorTabs = translator;
        if (translator) {
            setTab(0, R.string.home_tab_order_hall, R.drawable.tab_hall_checked, R.drawable.tab_hall_normal);
            setTab(1, R.string.home_tab_settlement, R.drawable.tab_settlement_checked, R.drawable.tab_settlement_normal);
        } else {
            setTab(0, R.string.home_tab_home_user, R.drawable.tab_home_checked, R.drawable.tab_home_normal);
            setTab(1, R.string.tab_guide, R.drawable.tab_guide_checked, R.drawable.tab_guide_normal);
        }
        setTab(2, R.string.home_tab_message, R.drawable.tab_message_checked, R.drawable.tab_message_normal);
        setTab(3, R.string.home_tab_mine, R.drawable.tab_mine_checked, R.drawable.tab_mine_normal);
        showTab(currentTab);
    }

    private void setTab(int index, int textId, int checkedDrawable, int normalDrawable) {
        HomeTab tab = (HomeTab) findViewById(TAB_IDS[index]);
        tab.setText(textId);
        tab.setTabInfo(new HomeTabInfo(getResources().getDrawable(checkedDrawable),
                getResources().getDrawable(normalDrawable)));
    }

    private void showTab(int index) {
        if (tabGroup.getCheckedRadioButtonId() != TAB_IDS[index]) {
            // onCheckedChanged switches the fragment; RadioGroup.check would call it twice.
            ((HomeTab) findViewById(TAB_IDS[index])).setChecked(true);
        } else {
            currentTab = index;
            switchFragment(R.id.home_content, tabFragment(index));
        }
    }

    @SuppressWarnings("unchecked")
    private Class<? extends Fragment> tabFragment(int index) {
        return (Class<? extends Fragment>) (translatorTabs ? TRANS_TABS : USER_TABS)[index];
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        for (int i = 0; i < TAB_IDS.length; i++) {
            if (TAB_IDS[i] == checkedId) {
                currentTab = i;
                switchFragment(R.id.home_content, tabFragment(i));
                break;
            }
        }
    }

    /**
     * Push messages (broadcast or EventBus) go to every fragment of the bar.
     */
    @Override
    protected void onPushMessageReceiver(MessageInfo msg) {
        for (Fragment fragment : getSupportFragmentManager().getFragments()) {
            if (fragment instanceof BaseFragment) {
                ((BaseFragment<?>) fragment).onPushMessageReceiver(msg);
            }
        }
    }

    @Override
    protected void getHttpRequestRes(HttpResultMessage<T> message) {
        if ("privilege/updateApp".equals(message.getRequestType())) {
            AppUpdateRes res = (AppUpdateRes) message.getT();
            AppUpdateResInner info = res == null ? null : res.getData();
            // Offered only when the server names another version with a download link.
            if (info != null && !TextUtils.isEmpty(info.getLink())
                    && !TextUtils.equals(info.getVersion(), Util.getVersionName(this))) {
                showUpdateDialog(info);
            }
        }
    }

    @Override
    protected void getHttpRequestError(HttpResultMessage<T> message) {
    }

    private void showUpdateDialog(final AppUpdateResInner info) {
        CommomDialog dialog = new CommomDialog(this, new OnDialogClickListener() {
            @Override
            public void OnSure() {
                downloadApp(info);
            }

            @Override
            public void OnCancel() {
            }
        });
        dialog.setCenterContent(getString(R.string.app_update_found, info.getVersion()));
        dialog.show();
    }

    /**
     * The dialog shows the download progress; AppServer closes it and starts the installer with
     * REQUEST_INSTALL.
     */
    private void downloadApp(AppUpdateResInner info) {
        CommomDialog progressDialog = new CommomDialog(this, null);
        progressDialog.setShowProgress(true);
        progressDialog.setHideBottom(true);
        progressDialog.setCenterContent(getString(R.string.app_update_downloading));
        progressDialog.show();
        appServer.downloadApp(info, progressDialog, REQUEST_INSTALL);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Back from the installer without being replaced: the package is not needed any more.
        if (requestCode == REQUEST_INSTALL) {
            appServer.deleteApk();
        }
    }
}
