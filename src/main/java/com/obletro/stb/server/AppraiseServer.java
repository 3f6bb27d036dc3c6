/*
 * Forwards caller-built appraisal parameters to a caller-chosen endpoint through the inherited
 * sendStringRequest. One call submits a user's appraisal and expects a CommonResultRes; the other
 * fetches a list parsed as TransAppraiseRes.
 */
package com.obletro.stb.server;

import android.content.Context;

import com.android.volley.RequestQueue;
import com.renmenex.ycommon.server.BaseServer;
import com.obletro.stb.entity.param.TransAppraiseParam;
import com.obletro.stb.entity.param.UserAppraiseParam;
import com.obletro.stb.entity.result.CommonResultRes;
import com.obletro.stb.entity.result.TransAppraiseRes;

public class AppraiseServer extends BaseServer {

    private Context mContext;

    private RequestQueue requestQueue;

    public AppraiseServer(Context context, RequestQueue queue) {
        mContext = context;
        requestQueue = queue;
    }

    /**
     * 用户评价
     *
     * @param url
     * @param params
     */
    public void userAppraise(String url, UserAppraiseParam params) {
        // The url is used as given, and nothing is added to params here.
        sendStringRequest(mContext, url, requestQueue, params, CommonResultRes.class);
    }

    /**
     * 获取评价列表
     *
     * @param url
     * @param params
     */
    public void getTransAppraises(String url, TransAppraiseParam params) {
        sendStringRequest(mContext, url, requestQueue, params, TransAppraiseRes.class);
    }
}
