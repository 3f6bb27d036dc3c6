/*
 * Requests the list of incoming friend applications from UserFriend/receiveApplyList via
 * BaseServer.sendStringRequest, with FriendNewListRes as the result type and the same parameter
 * class as the friend-list request.
 */
package com.obletro.stb.server;

import android.content.Context;

import com.android.volley.RequestQueue;
import com.renmenex.ycommon.server.BaseServer;
import com.obletro.stb.entity.param.FriendListParam;
import com.obletro.stb.entity.result.FriendNewListRes;

/**
 * 新朋友列表接口实现类
 */
public class FriendNewServer extends BaseServer {
    private Context context;
    private RequestQueue requestQueue;

    public FriendNewServer(Context context, RequestQueue requestQueue){
        this.context = context;
        this.requestQueue = requestQueue;
    }

    public void getFriendNewList(FriendListParam params){
        sendStringRequest(context, "UserFriend/receiveApplyList", requestQueue, params, FriendNewListRes.class);
    }
}
