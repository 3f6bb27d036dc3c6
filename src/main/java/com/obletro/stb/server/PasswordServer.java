/*
 * Sends the three password requests. One recovers a password with a mobile number and verification
 * code, one changes it with the old and new passwords, and one sets a new password for a uid and
 * token the caller already holds.
 */
package com.obletro.stb.server;

import android.content.Context;

import com.android.volley.RequestQueue;
import com.renmenex.ycommon.server.BaseServer;
import com.renmenex.ycommon.utils.CommonsUtil;
import com.obletro.stb.entity.param.PasswordParam;
import com.obletro.stb.entity.result.PasswordRes;
import com.obletro.stb.entity.result.UserInfoRes;

public class PasswordServer extends BaseServer {
	
	private Context context;
	
    private RequestQueue requestQueue;
	
    public PasswordServer(Context context,RequestQueue requestQueue) {
        this.requestQueue = requestQueue;
        this.context = context;
	}
	
    /**
     * 忘记密码时获取密码
     * @param mobile
     * @param verif
     */
    public void forgetPassword(String mobile,String verif){
    	PasswordParam param = new PasswordParam();
    	param.setMobile(mobile);
    	param.setVerif(verif);
    	// The device id is added here, so callers pass only the mobile number and code. The reply
    	// is parsed as UserInfoRes, not PasswordRes.
    	param.setDeviceId(CommonsUtil.getDeviceID(context));
    	sendStringRequest(context, "privilege/getPassword", requestQueue, param, UserInfoRes.class);
    }
    
    /**
     * 重置密码
     * @param uid
     * @param token
     * @param oldPass
     * @param pass
     * @param rePass
     */
    public void resetPassword(String uid,String token,String oldPass,String pass,String rePass){
    	PasswordParam param = new PasswordParam();
    	param.setUid(uid);
    	param.setToken(token);
    	param.setOldPass(oldPass);
    	param.setPass(pass);
    	// Both the new password and its repeat are sent; no comparison happens here.
    	param.setRePass(rePass);
    	sendStringRequest(context, "user/changePassword", requestQueue, param, PasswordRes.class);
    }
    
    /**
     * 忘记密码时修改密码
     * @param pwd
     * @param pwdAgain
     */
    public void updatePassword(String pwd,String pwdAgain,String uid,String token){
    	PasswordParam param = new PasswordParam();
    	param.setPwd(pwd);
    	// The field names differ from resetPassword: pwd and repwd here versus pass and rePass
    	// there.
    	param.setRepwd(pwdAgain);
    	param.setUid(uid);
    	param.setToken(token);
    	sendStringRequest(context, "privilege/updatePassword", requestQueue, param, PasswordRes.class);
    }
}
