/*
 * Searches for users by phone number through the UserFriend/searchByPhone path using
 * BaseServer.sendStringRequest, with SearchByPhoneRes as the result type; the context and queue
 * passed to the constructor are used for every request.
 */
package com.obletro.stb.server;

import android.content.Context;

import com.android.volley.RequestQueue;
import com.renmenex.ycommon.server.BaseServer;
import com.obletro.stb.entity.param.SearchByPhoneParam;
import com.obletro.stb.entity.result.SearchByPhoneRes;

/**
 * 通讯录联系人服务器访问实现
 */
public class SearchByPhoneServer extends BaseServer {
    private Context context;
    private RequestQueue requestQueue;

    public SearchByPhoneServer(Context context, RequestQueue requestQueue){
        this.context = context;
        this.requestQueue = requestQueue;
    }

    public void getSearchByPhone(SearchByPhoneParam searchByPhoneParam){
        sendStringRequest(context, "UserFriend/searchByPhone", requestQueue, searchByPhoneParam, SearchByPhoneRes.class);
    }
}
