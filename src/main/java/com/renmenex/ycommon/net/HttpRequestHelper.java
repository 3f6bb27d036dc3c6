/*
 * Sends POST requests to a fixed API base URL through a caller-supplied Volley queue and reports
 * each outcome as a sticky EventBus HttpResultMessage tagged with the request name, not through
 * callbacks. A single instance keeps the first Context given and a preferences file whose channel
 * goes into the device data. getStringRequest posts a DialogMessage, adds a Base64 JSON clientData
 * parameter to the caller's map as Volley builds the body, then posts status 0 with the body
 * parsed into clazz, 2 with a BaseErrorRes when msg is not "0", or 1 on network failure.
 * getImageRequest uploads through PostUploadRequest and posts 0 or 1 the same way.
 */
package com.renmenex.ycommon.net;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.text.TextUtils;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.google.gson.Gson;
import com.renmenex.ycommon.entity.ActivityWindowInfo;
import com.renmenex.ycommon.entity.BaseErrorRes;
import com.renmenex.ycommon.entity.BaseResEntity;
import com.renmenex.ycommon.entity.DeviceDataParams;
import com.renmenex.ycommon.net.entity.DialogMessage;
import com.renmenex.ycommon.net.entity.FormImage;
import com.renmenex.ycommon.net.entity.HttpResultMessage;
import com.renmenex.ycommon.utils.CommonsUtil;
import com.renmenex.ycommon.utils.DataHelper;
import com.renmenex.ycommon.utils.Json2EntityHelper;
import com.renmenex.ycommon.utils.LogUtils;
import com.renmenex.ycommon.utils.Util;

import de.greenrobot.event.EventBus;

import java.util.List;
import java.util.Map;

public class HttpRequestHelper {

    /**
     * Lazily created; the constructor is private, so getInstance is the only way to get one.
     */
    private static HttpRequestHelper helper;
    private SharedPreferences sp;
    private Context context;

    private HttpRequestHelper(Context context) {
        this.context = context;
        sp = context.getSharedPreferences("s2b_config", Context.MODE_PRIVATE);
    }

    /**
     * No lock guards creation, and the Context from the first call is kept; contexts passed on
     * later calls are ignored.
     */
    public static HttpRequestHelper getInstance(Context context) {
        if (helper == null)
            helper = new HttpRequestHelper(context);
        return helper;
    }

    /**
     * 请求返回String结果
     *
     * @param requestName   接口名称，即URL拼接部分
     * @param requestQueue  Volley 请求队列
     * @param requestParams 请求参数map
     * @param clazz         返回Json解析,空:返回String
     */
    public synchronized <T> void getStringRequest(final String requestName, RequestQueue requestQueue, final Map<String, String> requestParams, final Class<T> clazz) {
        LogUtils.e("--------请求接口名--------：" + requestName);
        // Heartbeat requests post no dialog event and log nothing; their results are posted.
        if (!"User/heartbeat".equals(requestName)) {
            // Posted sticky, so a DialogMessage subscriber that registers after this call still
            // receives it.
            DialogMessage dialogMes = new DialogMessage();
            EventBus.getDefault().removeStickyEvent(dialogMes);
            EventBus.getDefault().postSticky(dialogMes);
        }
        // The request name becomes the URL path, e.g. "User/heartbeat" is appended after "/V1.0/".
        final String requestUrl = "https://api.example/V1.0/" + requestName;

        StringRequest stringRequest = new StringRequest(Request.Method.POST, requestUrl, new Response.Listener<String>() {
            @Override
            public void onResponse(String result) {

                if (!"User/heartbeat".equals(requestName)) {
                    LogUtils.i("----------------------------------");
                    // Builds a query string for logging only: {a=1, b=2} gives "&a=1&b=2", and
                    // replaceFirst turns the leading & into ?, giving url?a=1&b=2; an empty map
                    // logs no URL. The map now also holds clientData from getParams.
                    StringBuffer params = new StringBuffer();
                    for (String key : requestParams.keySet()) {
                        params.append("&" + key + "=" + requestParams.get(key));
                    }
                    if (!TextUtils.isEmpty(params))
                        LogUtils.i("请求url: " + requestUrl + params.toString().replaceFirst("&", "?"));
                    LogUtils.i("\r\n结果: " + result);
                    LogUtils.i("----------------------------------");
                }

                if (result != null) {
                        // Any msg not equal to the string "0", including a null msg, takes the
                        // error branch; if parsing yields null, the else branch posts status 0.
                        BaseErrorRes errorRes = DataHelper.getInstance().parserJsonToObj(result, BaseErrorRes.class);
                        if (errorRes != null && !String.valueOf(0).equals(errorRes.getMsg())) {
                            // Status 2 marks a server-reported error; 0 means success and 1 a
                            // network failure.
                            EventBus.getDefault().postSticky(new HttpResultMessage<BaseErrorRes>(Json2EntityHelper.getInstance().parserJsonToObj(result, BaseErrorRes.class), requestName, 2));//errcode
                            try {
                                //返回了window时发送广播
                                if (null != clazz && clazz.newInstance() instanceof BaseResEntity) {
                                    BaseResEntity res = Json2EntityHelper.getInstance().parserJsonToObj(result, BaseResEntity.class);
                                    if (null != res) {
                                        ActivityWindowInfo windowInfo = ((BaseResEntity) res).getWindow();
                                        if (null != windowInfo) {
                                            // Window info from the response is broadcast with
                                            // action "tag_activity" under the extra "tag".
                                            Intent intent = new Intent("tag_activity");
                                            intent.putExtra("tag", windowInfo);
                                            context.sendBroadcast(intent);
                                        }
                                    }
                                }
                            } catch (InstantiationException e) {
                                e.printStackTrace();
                            } catch (IllegalAccessException e) {
                                e.printStackTrace();
                            } catch (Exception e) {

                            }
                        } else {
                            // The body is parsed into clazz and posted with status 0 and the
                            // request name so subscribers can match replies.
                            EventBus.getDefault().postSticky(new HttpResultMessage<>(Json2EntityHelper.getInstance().parserJsonToObj(result, clazz), requestName, 0));
                        }

                    }
            }

        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {

                // Status 1 with a null payload is posted for every failure, heartbeats included;
                // only the logging skips them.
                EventBus.getDefault().postSticky(new HttpResultMessage<>(null, requestName, 1));
                if (!"User/heartbeat".equals(requestName)) {
                    LogUtils.e("网络异常信息：" + error.getMessage());
                    LogUtils.e("----------------------------------");
                    StringBuffer params = new StringBuffer();
                    for (String key : requestParams.keySet()) {
                        params.append("&" + key + "=" + requestParams.get(key));
                    }
                    if (!TextUtils.isEmpty(params))
                        LogUtils.e("请求url: " + requestUrl + params.toString().replaceFirst("&", "?"));
                    LogUtils.e("----------------------------------");
                }
            }
        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {

                //添加设备信息参数
                DeviceDataParams deviceParam = new DeviceDataParams();
                String channal = "31";
                if (sp != null)
                    channal = sp.getString("channel", "31");
                deviceParam.setChannal(channal);
                deviceParam.setModel(Build.MODEL);
                deviceParam.setImei(CommonsUtil.getDeviceID(context));
                deviceParam.setAppversion(Util.getVersionName(context));
                deviceParam.setPackname("com.obletro.stb");
                deviceParam.setOs("Android");
                // Sends the locale's country code, e.g. "CN", in the languages field.
                deviceParam.setLanguages(context.getResources().getConfiguration().locale.getCountry());

                Gson gson = new Gson();
                String jsonResult = gson.toJson(deviceParam);
                // Device data travels as Base64-encoded JSON in a single clientData form field.
                requestParams.put("clientData", Util.BASE64Encode(jsonResult));


                return requestParams;
            }
        };
        // Tagging with the request name lets callers cancel pending requests with
        // requestQueue.cancelAll(requestName).
        stringRequest.setTag(requestName);
        // 10000 ms first timeout and one retry; with the default multiplier of 1 the retry gets
        // 10000 + 10000 × 1 = 20000 ms, so a dead connection reports status 1 after about 30 s.
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(10000, 1, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        requestQueue.add(stringRequest);
    }

    /**
     * 上传图片请求
     *
     * @param requestName   接口名称，即URL拼接部分
     * @param requestQueue  Volley 请求队列
     * @param imageList     上传的图片
     * @param requestParams 请求参数map
     * @param clazz         返回Json解析,空:返回String
     */
    public synchronized <T> void getImageRequest(final String requestName, RequestQueue requestQueue, final List<FormImage> imageList, final Map<String, String> requestParams, final Class<T> clazz) {
        LogUtils.e("--------请求接口名--------：" + requestName);
        // Unlike getStringRequest there is no heartbeat exception: every upload posts the
        // DialogMessage and logs.
        DialogMessage dialogMes = new DialogMessage();
        EventBus.getDefault().removeStickyEvent(dialogMes);
        EventBus.getDefault().postSticky(dialogMes);

        final String requestUrl = "https://api.example/V1.0/" + requestName;

        Request<String> imgRequest = new PostUploadRequest(requestUrl, requestParams, imageList, new IResponseListener<String>() {

            @Override
            public void onErrorResponse(VolleyError error) {
                EventBus.getDefault().postSticky(new HttpResultMessage<>(null, requestName, 1));
                LogUtils.e("网络异常信息：" + error.getMessage());
            }

            @Override
            public void onResponse(String result) {

                LogUtils.i("----------------------------------");
                LogUtils.i("请求url: " + requestUrl + "\r\n请求参数: " + requestParams.toString());
                LogUtils.i("\r\n结果: " + result);
                LogUtils.i("----------------------------------");
                // No msg check is made here: any non-null body is parsed into clazz and posted
                // with status 0.
                if (result != null)
                    EventBus.getDefault().postSticky(new HttpResultMessage<>(Json2EntityHelper.getInstance().parserJsonToObj(result, clazz), requestName, 0));
            }
        });
        // A single attempt with a 15000 ms timeout; a slower upload posts status 1.
        imgRequest.setRetryPolicy(new DefaultRetryPolicy(15000, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));//不重试
        requestQueue.add(imgRequest);
    }

    public interface IHttpResponse<T> {
        /**
         * 请求成功
         *
         * @param t
         * @param requestName
         */
        void onSuccess(T t, String requestName, String requestUrl);

        /**
         * 请求失败
         *
         * @param requsetName
         * @param requestUrl
         */
        void onError(String requsetName, String requestUrl);
    }
}
