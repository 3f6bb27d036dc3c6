/*
 * Sets up the title bar, lets its back arrow close the screen and loads the help page into a
 * WebView, choosing the lang query from the current configuration.
 */
package com.obletro.stb.ui;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.renmenex.ycommon.net.entity.HttpResultMessage;
import com.obletro.stb.R;
import com.obletro.stb.utils.S2BUtils;
import com.obletro.stb.view.HeadNavigation;

/**
 * Help center: the server's help page in a WebView, in Chinese (lang 18) or English (lang 22)
 * after the UI language, like the other rule pages.
 */
public class HelpCenterActivity<T> extends BaseActivity<T> {

    /**
     * The lang query is appended to this address when the page is loaded.
     */
    private static final String HELP_URL = "https://api.example/V1.0/Archives/help";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_help_center);
        initView();
    }

    @Override
    protected void initData() {
    }

    /**
     * Suppresses the lint warning for enabling JavaScript, which this method turns on for the
     * WebView.
     */
    @SuppressLint("SetJavaScriptEnabled")
    @Override
    protected void initView() {
        HeadNavigation head = (HeadNavigation) findViewById(R.id.head);
        head.getCenterText().setText(R.string.help_center);
        head.getBackImg().setImageResource(R.drawable.back_white);
        head.getBackImg().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        WebView webView = (WebView) findViewById(R.id.webView);
        webView.getSettings().setJavaScriptEnabled(true);
        // Links of the help pages open here, not in a browser.
        webView.setWebViewClient(new WebViewClient());
        // For a configuration where isChinese is false, the request ends in ?lang=22.
        String lang = S2BUtils.isChinese(getResources().getConfiguration()) ? "18" : "22";
        webView.loadUrl(HELP_URL + "?lang=" + lang);
    }

    /**
     * No requests are made here, so both result hooks are empty.
     */
    @Override
    protected void getHttpRequestRes(HttpResultMessage<T> message) {
    }

    @Override
    protected void getHttpRequestError(HttpResultMessage<T> message) {
    }
}
