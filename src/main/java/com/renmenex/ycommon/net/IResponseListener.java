/*
 * Combines Volley's success and error listener callbacks into one interface type.
 */
package com.renmenex.ycommon.net;

import com.android.volley.Response;

public interface IResponseListener<T> extends Response.ErrorListener,Response.Listener<T>{}
