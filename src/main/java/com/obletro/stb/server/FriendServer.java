/*
 * Requests the user's friend list from UserFriend/myFriendList through
 * BaseServer.sendStringRequest, with FriendListRes as the result type; the context and queue come
 * from the constructor.
 */
package com.obletro.stb.server;

import android.content.Context;

import com.android.volley.RequestQueue;
import com.renmenex.ycommon.server.BaseServer;
import com.obletro.stb.entity.param.FriendListParam;
import com.obletro.stb.entity.result.FriendListRes;

/**
 * 获取好友列表接口实现类
 */
public class FriendServer extends BaseServer {
    private Context context ;
    private RequestQueue requestQueue ;

    public FriendServer( Context context, RequestQueue requestQueue){
        this.context = context;
        this.requestQueue = requestQueue;
    }

    public void getFriendList(FriendListParam friendListParam){
        sendStringRequest(context, "UserFriend/myFriendList", requestQueue, friendListParam, FriendListRes.class);
    }
}
