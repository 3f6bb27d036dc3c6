/*
 * Sends a friend application to the UserFriend/applyFriend path through
 * BaseServer.sendStringRequest, using ApplyAddFriendRes as the result type.
 */
package com.obletro.stb.server;

import android.content.Context;

import com.android.volley.RequestQueue;
import com.renmenex.ycommon.server.BaseServer;
import com.obletro.stb.entity.param.ApplyAddFriendParam;
import com.obletro.stb.entity.result.ApplyAddFriendRes;

/**
 *  申请好友实现类
 */
public class ApplyAddFriendServer extends BaseServer {

    private Context context;
    private RequestQueue requestQueue;

    /**
     * Context and queue are kept for the object's lifetime and used on every request.
     */
    public ApplyAddFriendServer(Context context, RequestQueue requestQueue){
        this.context = context;
        this.requestQueue = requestQueue;
    }

    public void applyAddFriend(ApplyAddFriendParam params){
        sendStringRequest(context, "UserFriend/applyFriend", requestQueue, params, ApplyAddFriendRes.class);
    }
}
