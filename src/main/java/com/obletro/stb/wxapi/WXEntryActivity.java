/*
 * Activity whose WeChat callback handling comes entirely from the inherited WXCallbackActivity.
 */
package com.obletro.stb.wxapi;

import com.umeng.socialize.weixin.view.WXCallbackActivity;

public class WXEntryActivity extends WXCallbackActivity {
    
}
