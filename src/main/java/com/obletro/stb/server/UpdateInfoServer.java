/*
 * Wraps the server's profile and certification endpoints, one method per call. Each method builds
 * a parameter object or map and passes it to a request helper inherited from BaseServer, together
 * with an endpoint path and a result class. The context and queue given to the constructor go
 * along on every call. The context also supplies the screen size used for uploaded photos. Text
 * requests use sendStringRequest, while avatar and certification uploads collect FormImage parts
 * and use sendImageRequest. No method returns anything.
 */
package com.obletro.stb.server;

import android.content.Context;

import com.android.volley.RequestQueue;
import com.renmenex.ycommon.net.entity.FormImage;
import com.renmenex.ycommon.server.BaseServer;
import com.renmenex.ycommon.utils.DisplayUtil;
import com.obletro.stb.entity.AuthLanguageInfo;
import com.obletro.stb.entity.UserInfo;
import com.obletro.stb.entity.WriteAuthInfo;
import com.obletro.stb.entity.param.AnyAuthParams;
import com.obletro.stb.entity.param.ImageUploadParam;
import com.obletro.stb.entity.param.LanguageAuthParams;
import com.obletro.stb.entity.result.CertProfileRes;
import com.obletro.stb.entity.result.CommonResultRes;
import com.obletro.stb.entity.result.GuideAuthRes;
import com.obletro.stb.entity.result.LanguageAuthRes;
import com.obletro.stb.entity.result.UserInfoRes;
import com.obletro.stb.entity.result.WriteAuthRes;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class UpdateInfoServer extends BaseServer {
	private RequestQueue requestQueue;
	private Context context;

	public UpdateInfoServer(Context context, RequestQueue requestQueue) {
		super();
		this.requestQueue = requestQueue;
		this.context = context;
	}

	/**
	 * 上传资料
	 */
	public void uploadInfo(UserInfo params) {
		// Sends the caller's whole UserInfo to user/updateInfo; updateInfo below sends the same
		// object type to user/modifyInfo, so the two differ only in endpoint.
		sendStringRequest(context, "user/updateInfo", requestQueue,
				params, UserInfoRes.class);

	}
	
	/**
	 * 完善资料
	 */
	public void updateInfo(UserInfo params){
		sendStringRequest(context, "user/modifyInfo", requestQueue,
		params, UserInfoRes.class);
	}
	
	/**
	 * 获取用户信息
	 */
	public void getUserInfo(String uid, String token,String userId){
		// Only uid and token are set on a fresh UserInfo, so every other field of the request
		// object keeps its default.
		UserInfo params = new UserInfo();
		params.setUid(uid);
		params.setToken(token);
		sendStringRequest(context, "User/getUserInfo", requestQueue, params, UserInfoRes.class);
	}
	
	/**
	 * 上传头像
	 * */
	public <T> void uploadAvactor(String uid,String token,String imgPath){
		ImageUploadParam params = new ImageUploadParam();
		params.setUid(uid);
		params.setToken(token);
		List<FormImage> imageList=new ArrayList<FormImage>();
		// The photo is given to FormImage with the screen's pixel width and height, under part
		// name pic and file name uid plus ".jpeg", so uid 42 uploads as 42.jpeg.
		FormImage image=new FormImage(imgPath, context.getResources().getDisplayMetrics().widthPixels, context.getResources().getDisplayMetrics().heightPixels);
		image.setRequestName("pic");
		image.setFileName(uid+".jpeg");
		imageList.add(image);
		sendImageRequest(context, "user/saveAvatar", requestQueue, imageList, params, CommonResultRes.class);
	}
	
	/**
	 * 口译员添加语言认证信息
	 */
	public <T> void	addAuth(String uid,String token,List<AuthLanguageInfo> infos){
		List<FormImage> imageList=new ArrayList<FormImage>();
		// Fields go in a plain map rather than a parameter object because the number and names of
		// keys depend on how many languages are sent.
		Map<String, String> params = new HashMap<String, String>();
		params.put("uid", uid);
		params.put("token", token);
		// A null or empty list sends nothing, so no request reaches ServiceAuth/humanAuth.
		if (infos != null && !infos.isEmpty()) {                                                         
			// One language uses unindexed keys, lang and a part named pic, and passes the screen's
			// pixel size to FormImage.
			if (infos.size() == 1) {                                                                     
				params.put("lang", infos.get(0).getLang());                                           
				FormImage image = new FormImage(infos.get(0).getPath(),                                  
						 context.getResources().getDisplayMetrics().widthPixels,                         
						 context.getResources().getDisplayMetrics().heightPixels);                       
				image.setRequestName("pic");                                                             
				image.setFileName(infos.get(0).getLang() + ".jpeg");                              
				imageList.add(image);                                                                    
			} else {                                                                                     
				// Several languages use array-style keys from each entry's list position: two
				// entries give lang[0], lang[1] and parts pic[0], pic[1], each file named after
				// its language. These photos get a fixed size of dip2px(180) on both sides, since
				// 300 * 0.6f is 180.
				for (AuthLanguageInfo item : infos) {                                          
					params.put("lang[" + infos.indexOf(item) + "]", item.getLang());      
					FormImage image = new FormImage(item.getPath(),                                      
							DisplayUtil.dip2px(context, 300 * 0.6f),                          
							DisplayUtil.dip2px(context, 300 * 0.6f));                          
					image.setRequestName("pic[" + infos.indexOf(item) + "]");                            
					image.setFileName(infos.get(infos.indexOf(item)).getLang() + ".jpeg");     
					imageList.add(image);                                                                
				}                                                                                        
			}                                                                                            
			// All fields and parts go out together in one multipart request, read back as
			// CommonResultRes.
			sendImageRequest(context, "ServiceAuth/humanAuth", requestQueue,imageList, params,CommonResultRes.class);
		}
	}
	/**
	 * 口译员取消语言认证
	 */
	public void cancelAuth(String uid,String token,String langId,String type){
		// Sends type along with the language; cancelAnyAuth below posts to the same endpoint
		// without a type.
		LanguageAuthParams params=new LanguageAuthParams();
		params.setUid(uid);
		params.setType(type);
		params.setToken(token);
		params.setLang(langId);
		sendStringRequest(context, "ServiceAuth/cancelAuth", requestQueue, params, CommonResultRes.class);
	}
	
	/**
	 * 获取可选语种列表接口
	 */
	public void getHumanAuthInfo(String uid,String token,String type){
		// The four getAuthInfo methods post the same uid, token and type to
		// ServiceAuth/getAuthInfo and differ only in result class, so the caller's type must match
		// the reply expected; here it is read as LanguageAuthRes.
		AnyAuthParams params =new AnyAuthParams();
		params.setUid(uid);
		params.setType(type);
		params.setToken(token);
		sendStringRequest(context, "ServiceAuth/getAuthInfo", requestQueue, params,LanguageAuthRes.class );
	}
	
	/**
	 * 获取导游认证服务类型列表
	 */
	public void getGuideAuthInfo(String uid,String token,String type){
		AnyAuthParams params =new AnyAuthParams();
		params.setUid(uid);
		params.setType(type);
		params.setToken(token);
		// Same request as getHumanAuthInfo, read as GuideAuthRes.
		sendStringRequest(context, "ServiceAuth/getAuthInfo", requestQueue, params,GuideAuthRes.class);
	}
	
	/**
	 * 获取线下服务认证信息
	 */
	public void getOfflineAuthInfo(String uid,String token,String type){
		AnyAuthParams params =new AnyAuthParams();
		params.setUid(uid);
		params.setType(type);
		params.setToken(token);
		// Same request again, read as CertProfileRes.
		sendStringRequest(context, "ServiceAuth/getAuthInfo", requestQueue, params,CertProfileRes.class);
	}
	
	/**
	 * 获取笔译员语言认证信息
	 */
	public void getWriteAuthInfo(String uid,String token,String type){
		AnyAuthParams params =new AnyAuthParams();
		params.setUid(uid);
		params.setType(type);
		params.setToken(token);
		sendStringRequest(context, "ServiceAuth/getAuthInfo", requestQueue, params,WriteAuthRes.class);
	}
	
	/**
	 * 用户取消认证接口
	 */
	public void cancelAnyAuth(String uid,String token,String langId){
		// Unlike cancelAuth, no type is set, so only uid, token and lang are sent.
		LanguageAuthParams params =new LanguageAuthParams();
		params.setUid(uid);
		params.setToken(token);
		params.setLang(langId);
		sendStringRequest(context, "ServiceAuth/cancelAuth", requestQueue, params,CommonResultRes.class);
	}
	
	/**
	 * 添加笔译员语言认证信息
	 */
	public <T> void	addWriteAuth(String uid,String token,List<WriteAuthInfo> infos){
		List<FormImage> imageList=new ArrayList<FormImage>();
		Map<String, String> params = new HashMap<String, String>();
		params.put("uid", uid);
		params.put("token", token);
		// Same shape as addAuth with a grade beside each language: one entry gives lang, grade and
		// pic, several give lang[i], grade[i] and pic[i]. A null or empty list sends nothing, and
		// the request goes to ServiceAuth/translateAuth.
		if (infos != null && !infos.isEmpty()) {                                                         
			if (infos.size() == 1) {                                                                     
				params.put("lang", infos.get(0).lang);                                           
				params.put("grade", infos.get(0).grade);
				FormImage image = new FormImage(infos.get(0).path,                                  
						 context.getResources().getDisplayMetrics().widthPixels,                         
						 context.getResources().getDisplayMetrics().heightPixels);                       
				image.setRequestName("pic");                                                             
				image.setFileName(infos.get(0).lang + ".jpeg");                              
				imageList.add(image);                                                                    
			} else {                                                                                     
				for (WriteAuthInfo item : infos) {                                          
					params.put("lang[" + infos.indexOf(item) + "]", item.lang);      
					params.put("grade[" + infos.indexOf(item) + "]", item.grade);
					// Several photos use the same fixed dip2px(180) size as in addAuth, not the
					// screen size used for a single photo.
					FormImage image = new FormImage(item.path,
							DisplayUtil.dip2px(context, 300 * 0.6f),
							DisplayUtil.dip2px(context, 300 * 0.6f));
					image.setRequestName("pic[" + infos.indexOf(item) + "]");                            
					image.setFileName(infos.get(infos.indexOf(item)).lang + ".jpeg");     
					imageList.add(image);                                                                
				}                                                                                        
			}                                                                                            
			sendImageRequest(context, "ServiceAuth/translateAuth", requestQueue,imageList, params,CommonResultRes.class);
		}
	}
}
