/*
 * Shows a menu of four service types, each opening its own screen, and greys out two of them
 * according to the user's certification status. onCreate calls initData, then initView, then
 * initEvent. That order is required because initEvent attaches listeners to the views that
 * initView looks up. On every resume with a stored user, the screen requests "User/getCertStatus".
 * When the offline or talk status is "1" or "-1", the reply handler recolors that entry and swaps
 * its click listener so a tap shows the shared dialog instead of navigating.
 */
package com.obletro.stb.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.renmenex.ycommon.net.entity.HttpResultMessage;
import com.obletro.stb.R;
import com.obletro.stb.entity.UserInfo;
import com.obletro.stb.entity.result.CertStatusRes;
import com.obletro.stb.server.UserInfoSever;
import com.obletro.stb.utils.ApiRequest;
import com.obletro.stb.view.HeadNavigation;
import com.obletro.stb.view.dialog.CommomTextDialog;
import com.obletro.stb.view.dialog.OnDialogClickListener;

/**
 * T is only passed through to BaseActivity's HTTP callbacks, which are empty here.
 */
public class ServiceTypeActivity<T> extends BaseActivity<T> {

    private LinearLayout authOnlineLayout;
    private LinearLayout authOfflineLayout;
    private LinearLayout authTalkLayout;
    private LinearLayout authWriteLayout;
    private HeadNavigation head;

    private TextView tvOfflineTitle;
    private TextView tvOfflineSubTitle;
    private ImageView ivOfflineTitle;

    private TextView tvTalkTitle;
    private ImageView ivTalkTitle;
    private TextView tvGuideSubtitle;
    /**
     * One dialog is shared by both disabled entries, and its content is overwritten with the
     * matching string just before each show.
     */
    private CommomTextDialog dialog;
    private UserInfoSever infoSever;
    /**
     * This is refreshed in onResume, not in initData, so each return to the screen uses the
     * current stored user.
     */
    private UserInfo userInfo;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_service_type);
        initData();
        initView();
        initEvent();
    }

    private void initEvent() {
        head.getBackImg().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        authOnlineLayout.setOnClickListener(new View.OnClickListener() {
            @Override

            public void onClick(View arg0) {
                Intent intent = new Intent(ServiceTypeActivity.this, AuthInterActivity.class);
                startActivity(intent);
            }
        });

        // This is the default offline handler. getCertStatus may later replace it, and because a
        // view holds a single click listener, the dialog-only replacement stays in effect for the
        // rest of this instance.
        authOfflineLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                Intent intent = new Intent();
                intent.setClass(ServiceTypeActivity.this, AuthAccompanyActivity.class);
                // Request codes 1 and 2 distinguish the two entries, but onActivityResult only
                // forwards to super, so the results are not acted on here.
                startActivityForResult(intent, 1);
            }
        });

        authTalkLayout.setOnClickListener(new View.OnClickListener() {
            @Override

            public void onClick(View arg0) {
                Intent intent = new Intent();
                intent.setClass(ServiceTypeActivity.this, AuthGuideActivity.class);
                startActivityForResult(intent, 2);
            }
        });

        authWriteLayout.setOnClickListener(new View.OnClickListener() {
            @Override

            public void onClick(View view) {
                Intent intent = new Intent(ServiceTypeActivity.this, AuthWrittenActivity.class);
                startActivity(intent);
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void initData() {
        infoSever = new UserInfoSever(this, requestQueue);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // This runs on every return to the screen, including after the child activities started
        // for result, so the status request is repeated each time. With no stored user, nothing is
        // sent and all four entries keep their default handlers.
        userInfo = getUserInfo();
        if (userInfo != null) {
            getCertStatus();
        }
    }

    private void getCertStatus() {
        showLoadingDialog();
        ApiRequest.get().sendRequest("User/getCertStatus", ApiRequest.getBaseRequestParams(), CertStatusRes.class, new ApiRequest.ApiResult<CertStatusRes>() {
            @Override
            public void onResult(CertStatusRes res) {
                // Dismissal is scheduled before the null check so the loading dialog closes even
                // when the reply or its data is null. It stays visible for one second after the
                // reply arrives.
                mHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        dismissLoadingDialog();
                    }
                }, 1000);
                if (res == null || res.getData() == null) {
                    return;
                }

                CertStatusRes.CertStatusResInner data = res.getData();

                // Either "1" or "-1" disables the offline entry. Any other value, including null,
                // leaves the entry as initView and initEvent set it up.
                if ("1".equals(data.serviceAc) || "-1".equals(data.serviceAc)) {

                    tvOfflineTitle.setTextColor(getResources().getColor(R.color.hint_text_color));
                    tvOfflineSubTitle.setTextColor(getResources().getColor(R.color.hint_text_color));
                    ivOfflineTitle.setImageResource(R.drawable.interpreter_search_disabled);

                    authOfflineLayout.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // The isShowing check stops repeated taps from re-showing the dialog
                            // while it is already open.
                            if (dialog != null && !dialog.isShowing()) {
                                dialog.setContent(getString(R.string.auth_type_content1));
                                dialog.show();
                            }
                        }
                    });
                }
                // This is checked independently of the offline status, so one reply can disable
                // both entries.
                if ("1".equals(data.serviceTo) || "-1".equals(data.serviceTo)) {

                    tvTalkTitle.setTextColor(getResources().getColor(R.color.hint_text_color));
                    ivTalkTitle.setImageResource(R.drawable.free_translations_search_disabled);
                    tvGuideSubtitle.setTextColor(getResources().getColor(R.color.hint_text_color));

                    authTalkLayout.setOnClickListener(new View.OnClickListener() {
                        @Override

                        public void onClick(View v) {
                            if (dialog != null && !dialog.isShowing()) {
                                dialog.setContent(getString(R.string.auth_type_content3));
                                dialog.show();
                            }
                        }
                    });
                }


            }
        });
    }

    @Override
    protected void initView() {
        head = (HeadNavigation) findViewById(R.id.head_service_type);
        head.getCenterText().setText(getResources().getString(R.string.user_home_title_identification));
        head.getBackImg().setImageResource(R.drawable.back_white);

        authOnlineLayout = (LinearLayout) findViewById(R.id.ll_select_auth_online);
        authOfflineLayout = (LinearLayout) findViewById(R.id.ll_select_auth_offline);
        authTalkLayout = (LinearLayout) findViewById(R.id.ll_select_auth_talk);
        authWriteLayout = (LinearLayout) findViewById(R.id.ll_select_auth_write);

        tvOfflineTitle = (TextView) findViewById(R.id.tv_select_auth_offline);
        tvOfflineSubTitle = (TextView) findViewById(R.id.tv_select_auth_offline_subtitle);
        ivOfflineTitle = (ImageView) findViewById(R.id.iv_select_auth_offline);

        tvTalkTitle = (TextView) findViewById(R.id.tv_select_auth_talk);
        ivTalkTitle = (ImageView) findViewById(R.id.iv_select_auth_talk);
        tvGuideSubtitle = (TextView) findViewById(R.id.tv_select_auth_guide_subtitle);

        // Neither button callback runs any code of this activity.
        dialog = new CommomTextDialog(this, new OnDialogClickListener() {
            @Override
            public void OnCancel() {

            }

            @Override
            public void OnSure() {

            }
        });
        dialog.setTitle(getString(R.string.auth_type_title));
        // Content1 is preset for the offline case. The talk handler replaces it with content3
        // before showing, and the offline handler sets content1 again.
        dialog.setContent(getString(R.string.auth_type_content1));
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void getHttpRequestRes(HttpResultMessage<T> message) {

    }

    @Override
    protected void getHttpRequestError(HttpResultMessage<T> message) {

    }
}
