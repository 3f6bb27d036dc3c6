/*
 * Builds the registration, verification-code and activity-share requests. Registration packs a
 * DeviceDataParams (channel, model, device id, app version, package name and OS) into JSON with
 * Gson. It passes that JSON through S2BUtils.BASE64Encode and sends the result as clientData,
 * alongside the mobile number, password and code.
 */
package com.obletro.stb.server;

import android.content.Context;
import android.os.Build;

import com.android.volley.RequestQueue;
import com.google.gson.Gson;
import com.renmenex.ycommon.server.BaseServer;
import com.renmenex.ycommon.utils.CommonsUtil;
import com.renmenex.ycommon.utils.Util;
import com.renmenex.ycommon.entity.DeviceDataParams;
import com.obletro.stb.entity.param.RegisterParam;
import com.obletro.stb.entity.param.ShareParams;
import com.obletro.stb.entity.param.VerifyParam;
import com.obletro.stb.entity.result.CommonResultRes;
import com.obletro.stb.entity.result.UserInfoRes;
import com.obletro.stb.entity.result.VerifyRes;
import com.obletro.stb.utils.S2BUtils;

public class RegisterSever extends BaseServer {

    private Context context;

    private RequestQueue requestQueue;

    public RegisterSever(Context context, RequestQueue requestQueue) {
        this.requestQueue = requestQueue;
        this.context = context;
    }

    /**
     * @param mobile
     * @param pwd
     * @param verif
     * @param channal
     */
    public void register(String mobile, String pwd, String verif, String channal) {
        RegisterParam params = new RegisterParam();
        params.setMobile(mobile);
        params.setPwd(pwd);
        params.setVerif(verif);
        // The system value "2" and the device id are fixed here, not taken from the caller.
        params.setSystem("2");
        params.setDeviceId(CommonsUtil.getDeviceID(context));

        DeviceDataParams deviceParam = new DeviceDataParams();
        deviceParam.setChannal(channal);
        deviceParam.setModel(Build.MODEL);
        // The same CommonsUtil device id fills both the request's deviceId and the device data's
        // imei.
        deviceParam.setImei(CommonsUtil.getDeviceID(context));
        deviceParam.setAppversion(Util.getVersionName(context));
        deviceParam.setPackname("com.obletro.stb");
        deviceParam.setOs("Android");
        Gson gson = new Gson();
        String jsonResult = gson.toJson(deviceParam);
        // The request carries the encoded JSON string, not the device data object.
        params.setClientData(S2BUtils.BASE64Encode(jsonResult));
        sendStringRequest(context, "privilege/register", requestQueue, params, UserInfoRes.class);
    }


    /**
     * 获取验证码
     *
     * @param mobile
     * @param type
     * @param code
     */
    public void getVerifyCode(String mobile, String type, String code) {
        VerifyParam params = new VerifyParam();
        params.setMobile(mobile);
        params.setType(type);
        // mobile, type and code are forwarded as given, and the reply is parsed as VerifyRes.
        params.setCode(code);
        sendStringRequest(context, "privilege/sverify", requestQueue, params, VerifyRes.class);
    }

    /**
     * 活动分享
     *
     * @param uid
     * @param token
     * @param time
     * @param sign
     * @param flag
     * @param shareType
     */
    public void activityShare(String uid, String token, String time, String sign, String flag, String shareType) {
        // time and sign are taken from the caller as given; nothing here computes or checks them.
        ShareParams params = new ShareParams();
        params.setUid(uid);
        params.setToken(token);
        params.setFlag(flag);
        params.setTime(time);
        params.setSign(sign);
        params.setShareType(shareType);
        sendStringRequest(context, "user/shareActivity", requestQueue, params, CommonResultRes.class);
    }
}
