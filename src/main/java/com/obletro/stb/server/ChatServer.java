/*
 * Sends chat requests to endpoints the caller names, using one ChatParam type for both calls. The
 * calls differ only in the result class: ChatRelaseRes for an order's chat records and
 * ChatTokenRes for a token.
 */
package com.obletro.stb.server;

import android.content.Context;

import com.android.volley.RequestQueue;
import com.renmenex.ycommon.server.BaseServer;
import com.obletro.stb.entity.param.ChatParam;
import com.obletro.stb.entity.result.ChatRelaseRes;
import com.obletro.stb.entity.result.ChatTokenRes;

public class ChatServer extends BaseServer {

    private Context context;

    private RequestQueue requestQueue;

    public ChatServer(Context context, RequestQueue requestQueue) {
        this.requestQueue = requestQueue;
        this.context = context;
    }

    /**
     * 获取发布单聊天记录
     *
     * @param url
     * @param params
     */
    public void getOrderChats(String url, ChatParam params) {
        sendStringRequest(context, url, requestQueue, params, ChatRelaseRes.class);
    }

    /**
     * 获取微信token
     *
     * @param url
     * @param params
     */
    public void getWeichatToken(String url, ChatParam params) {
        sendStringRequest(context, url, requestQueue, params, ChatTokenRes.class);
    }
}
