package com.obletro.stb.ui;

import com.umeng.socialize.media.WBShareCallBackActivity;

/**
 * 通过微博客户端分享微博消息时，微博客户端会通过隐式调用启动该Activity<br>
 * 主要用于接收微博客户端分享成功、取消、或失败后回调，若不需要针对回调作进一步处理的用户无需创建该Activity<br>
 * 但必须要在AndroidManifest.xml中注册此Activity
 * 
 */

public class WBShareActivity extends WBShareCallBackActivity {

}
