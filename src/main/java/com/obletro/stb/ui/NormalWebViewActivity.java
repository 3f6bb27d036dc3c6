/*
 * Shows a web page inside a WebView. The address comes from the starting intent and is loaded
 * either by GET, with optional lang, uid and token query parameters appended, or by POST, with a
 * form body built by reflection from the passed parameter object. onCreate runs initData before
 * initView, because the view setup reads the tag, url, type, params and user info that initData
 * stores. The WebViewClient then intercepts navigation: a close marker finishes the activity, the
 * register address opens registration, and the share address opens the share panel and reports
 * each successful share to the server. Pages can also close the activity through the JavaScript
 * bridge, and back presses walk the WebView history first.
 */
package com.obletro.stb.ui;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.webkit.DownloadListener;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import com.renmenex.ycommon.entity.BaseParams;
import com.renmenex.ycommon.net.entity.HttpResultMessage;
import com.obletro.stb.R;
import com.obletro.stb.entity.ADInfo;
import com.obletro.stb.entity.UserInfo;
import com.obletro.stb.manager.ShareManager;
import com.obletro.stb.server.RegisterSever;
import com.obletro.stb.utils.Logg;
import com.obletro.stb.utils.S2BUtils;
import com.obletro.stb.utils.ToastHelper;
import com.obletro.stb.view.HeadNavigation;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;

import java.lang.reflect.Field;

/**
 * function: 一般应用WebView界面，根据url地址加载页面
 */

public class NormalWebViewActivity<T> extends BaseActivity<T> {

    /**
     * Both addresses are matched by exact string equality in shouldOverrideUrlLoading, so the same
     * address with extra query parameters or another scheme does not match.
     */
    private final String registerUrl = "http://api.app.example/V1.0/privilege/register";
    private final String shareUrl = "http://api.app.example/V1.0/public/showPaper";

    /**
     * Values for the "type" intent extra; any value other than METHOD_POST, including a missing
     * extra, takes the GET branch in initView.
     */
    public static final int METHOD_GET = 0;
    public static final int METHOD_POST = 1;

    private HeadNavigation head;

    private WebView webView;
    private ProgressBar progressBar;

    private String tag;
    private String url;
    private String lang;

    // 用于统一接口的登录凭证参数
    private String token;
    /**
     * token and uid only act as switches: when both extras are non-empty, initView appends the
     * current user's uid and token, not these extra values.
     */
    private String uid;

    private Intent intent;
    private UserInfo userInfo;
    private RegisterSever registerSever;
    private Bitmap bitmap;
    private UMImage umImage;

    private int type;
    private BaseParams params;
    private ADInfo banner;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_normal_webview);
        initData();
        initView();
        initEvent();
    }

    private void initEvent() {
        head.getBackImg().setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
    }

    @Override
    protected void initData() {
        // All extras are read only when "tag" is present; without it every field here keeps its
        // default, so type is METHOD_GET and params and banner are null.
        if (getIntent() != null && getIntent().hasExtra("tag")) {
            this.tag = getIntent().getStringExtra("tag");
            this.url = getIntent().getStringExtra("url");
            this.lang = getIntent().getStringExtra("lang");
            this.token = getIntent().getStringExtra("token");
            this.uid = getIntent().getStringExtra("uid");
            this.type = getIntent().getIntExtra("type", METHOD_GET);
            this.params = (BaseParams) getIntent().getSerializableExtra("params");
            this.banner = (ADInfo) getIntent().getSerializableExtra("banner");
        }
        // One Intent, reused by the register interception to start RegisterActivity.
        this.intent = new Intent();
        this.userInfo = getUserInfo();
        this.registerSever = new RegisterSever(this, this.requestQueue);
        // The bundled image decoded here becomes the default share picture when no banner was
        // passed.
        this.bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.appcode);
        this.umImage = new UMImage(this, bitmap);
    }

    @SuppressLint("SetJavaScriptEnabled")
    @Override
    protected void initView() {
        this.head = (HeadNavigation) findViewById(R.id.head_webview);
        this.head.getCenterText().setText(this.tag);
        this.head.getBackImg().setImageResource(R.drawable.back_white);

        this.webView = (WebView) findViewById(R.id.webView);
        this.progressBar = (ProgressBar) findViewById(R.id.progress);
        WebSettings settings = this.webView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setSaveFormData(true);
        WebChromeClient wvcc = new WebChromeClient() {
            @Override
            public void onReceivedTitle(WebView view, String title) {
                super.onReceivedTitle(view, title);
            }
        };
        //设置WebChromeClient类
        webView.setWebChromeClient(wvcc);

        // Exposes JSInterface to page scripts under the name "android", so a page can call
        // android.onPayFinish() to close this screen.
        webView.addJavascriptInterface(new JSInterface(), "android");
        // 如果是POST方式获取数据，构建post参数
        if (this.type == METHOD_POST && params != null && userInfo != null) {
            // The logged-in user's credentials overwrite any uid and token already in params
            // before the body is built.
            params.setUid(userInfo.getUid());
            params.setToken(userInfo.getToken());
            String postData = "";
            // getDeclaredFields returns only the fields declared on the runtime class of params,
            // not fields inherited from its superclasses.
            Class<? extends BaseParams> clz = params.getClass();
            Field[] fields = clz.getDeclaredFields();
            for (Field field : fields) {
                field.setAccessible(true);
                try {
                    // A field is skipped when it is null, when its text equals the page url, or
                    // when it is serialVersionUID; each kept value is URL-encoded, so fields name
                    // "a b" and page 2 give "name=a%20b&page=2&", with a trailing ampersand.
                    if (field.get(params) != null && !field.get(params).toString().equals(url)
                            && !"serialVersionUID".equals(field.getName())) {
                        String name = field.getName();
                        String value = Uri.encode(field.get(params).toString());
                        postData += name + "=" + value + "&";
                    }
                } catch (IllegalAccessException e) {
                    e.printStackTrace();
                } catch (IllegalArgumentException e) {
                    e.printStackTrace();
                }
            }
            webView.postUrl(url, postData.getBytes());
        }
        else {    // 默认以GET方式获取数据
            // Tracks whether a query string already exists so each appended parameter gets the
            // right separator: url "p?a=1" with lang "en" and both credential extras set becomes
            // "p?a=1&lang=en&uid=...&token=...".
            boolean containsWenhao = this.url.contains("?");
            // 如果自动携带lang参数
            if (!TextUtils.isEmpty(lang)) {
                this.url += containsWenhao ? "&lang=" : "?lang=";
                this.url += lang;
                containsWenhao = true;
            }
            // 如果需要自动携带登录凭证参数
            if (!TextUtils.isEmpty(uid) && !TextUtils.isEmpty(token)) {
                this.url += containsWenhao ? "&uid=" : "?uid=";
                // Values come from getUserInfo(), not from the uid and token extras; when no user
                // is logged in, both parameters are still appended with empty values.
                this.url += getUserInfo() != null && getUserInfo().isLogin() ? getUserInfo().getUid()
                        : "";
                // token always takes "&" because uid has just been appended before it.
                this.url += "&token=";
                this.url += getUserInfo() != null && getUserInfo().isLogin() ? getUserInfo()
                        .getToken() : "";
            }
            webView.loadUrl(this.url);
        }

        // 日志中不输出登录凭证
        Logg.e("url: " + (url != null && url.contains("&token=") ? url.substring(0, url.indexOf("&token=")) : url));
        this.webView.getSettings().setDomStorageEnabled(true);
        this.webView.setWebViewClient(new WebViewClient() {

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                Logg.e("url: " + url);
                // Only the share branch returns early; the close and register branches finish the
                // activity and then still fall through to view.loadUrl below.
                if (url.contains("c2bclose")) {
                    finish();
                }
                // 针对广告页注册链接进行拦截
                else if (registerUrl.equals(url)) {
                    intent.setClass(NormalWebViewActivity.this, RegisterActivity.class);
                    startActivity(intent);
                    finish();
                }
                // 如果是分享链接
                else if (shareUrl.equals(url)) {
                    String myUrl;
                    String title;
                    String content;
                    UMImage img;
                    // Share link, title, text and picture come from the banner when one was
                    // passed, otherwise from app strings and the bundled image.
                    if (banner != null)
                    {
                        myUrl = banner.getShareUrl();
                        title = banner.getShareTitle();
                        content = banner.getShareMessage();
                        img = new UMImage(NormalWebViewActivity.this, banner.getShareImg());
                    }
                    else
                    {
                        myUrl = "http://link.example/share";
                        title = getString(R.string.app_name);
                        content = getString(R.string.home_share_activity_content_2) + "http://www.app.example";
                        img = umImage;
                    }
                    ShareManager.get(NormalWebViewActivity.this).share(NormalWebViewActivity.this, title,
                            content, myUrl, img,
                            new UMShareListener() {

                                @Override
                                public void onResult(SHARE_MEDIA arg0) {
                                    // Each listed share target maps to a numeric flag string; any
                                    // other target keeps "0".
                                    ToastHelper.showMessage(R.string.setting_share_success);
                                    String flag = "0";
                                    if (SHARE_MEDIA.WEIXIN_CIRCLE == arg0) {
                                        flag = "1";
                                    } else if (SHARE_MEDIA.SINA == arg0) {
                                        flag = "2";
                                    } else if (SHARE_MEDIA.WEIXIN == arg0) {
                                        flag = "3";
                                    } else if (SHARE_MEDIA.QQ == arg0) {
                                        flag = "4";
                                    } else if (SHARE_MEDIA.QZONE == arg0) {
                                        flag = "5";
                                    } else if (SHARE_MEDIA.SMS == arg0) {
                                        flag = "6";
                                    }
                                    // 活动分享记录
                                    // flag+yyyy-MM-dd  32位MD5加密
                                    String time = S2BUtils.getTimeByFormat("yyyy-MM-dd");
                                    // The signature is S2BUtils.MD5 over the flag followed by the
                                    // date formatted as yyyy-MM-dd, so the same flag gives the
                                    // same sign for a whole day.
                                    String sign = S2BUtils.MD5(flag + time, 32);
                                    // The share is recorded for guests too, with empty uid and
                                    // token; share type is empty when no banner was passed.
                                    if (userInfo != null && userInfo.isLogin()) {
                                        registerSever.activityShare(userInfo.getUid(),
                                                userInfo.getToken(), time, sign, flag,
                                                banner != null ? banner.getShareType() : "");
                                    } else {
                                        registerSever.activityShare("", "", time,
                                                sign, flag, banner != null ? banner.getShareType() : "");
                                    }
                                }

                                @Override
                                public void onError(SHARE_MEDIA arg0, Throwable arg1) {
                                    ToastHelper.showMessage(R.string.setting_share_failed);
                                }

                                @Override
                                public void onCancel(SHARE_MEDIA arg0) {
                                    ToastHelper.showMessage(R.string.setting_share_canceled);
                                }
                            });
                    return true;
                }
                view.loadUrl(url);
                return true;
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                // Shown on each page start; the progress callback below hides it again when
                // progress reaches 100.
                progressBar.setVisibility(View.VISIBLE);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
            }

        });
        this.webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);
                // At 100 the bar is hidden; setProgress still runs, so the bar keeps the last
                // value.
                if (newProgress == 100) {
                    progressBar.setVisibility(View.GONE);
                }
                progressBar.setProgress(newProgress);
            }
        });
        this.webView.setDownloadListener(new DownloadListener() {
            public void onDownloadStart(String url, String userAgent,
                                        String contentDisposition, String mimetype, long contentLength) {
                // Downloads are not handled in the WebView; the file address is handed to
                // whichever app handles ACTION_VIEW for it.
                Uri uri = Uri.parse(url);
                Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                startActivity(intent);
            }
        });
    }

    /**
     * Bridge object registered as "android"; JavascriptInterface methods are called off the UI
     * thread, so finish() is posted through runOnUiThread.
     */
    public class JSInterface {
        @JavascriptInterface
        public void onPayFinish()
        {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    finish();
                }
            });
        }
    }

    /**
     * Left empty; results from the base class's request callbacks are ignored on this screen.
     */
    @Override
    protected void getHttpRequestRes(HttpResultMessage<T> resp) {
    }

    @Override
    protected void getHttpRequestError(HttpResultMessage<T> erro) {
    }

    @Override
    public void onBackPressed() {
        // Back steps through the WebView's page history first and leaves the activity only when
        // there is no earlier page.
        if (this.webView.canGoBack()) {
            this.webView.goBack();
        } else {
            super.onBackPressed();
        }
    }

}
