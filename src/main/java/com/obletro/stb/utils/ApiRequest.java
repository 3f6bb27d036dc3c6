/*
 * Wraps the app's HTTP calls in a singleton that is set up once with the application context and a
 * Volley queue. Requests post form parameters to a fixed base URL, and Gson turns each reply into
 * the caller's type. getBaseRequestParams builds the shared fields: encoded device data, plus uid
 * and token when a user is stored. Callers pass these to sendRequest or uploadImages, which log a
 * masked query-string form of the call and hand the result, or null on failure, to an ApiResult
 * callback. When parsing fails and msg holds one of two codes, the stored credentials are blanked,
 * the heartbeat service stops and the home and login screens open.
 */
package com.obletro.stb.utils;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.google.gson.Gson;
import com.renmenex.ycommon.entity.ActivityWindowInfo;
import com.renmenex.ycommon.entity.BaseResEntity;
import com.renmenex.ycommon.entity.DeviceDataParams;
import com.renmenex.ycommon.net.IResponseListener;
import com.renmenex.ycommon.net.PostUploadRequest;
import com.renmenex.ycommon.net.entity.FormImage;
import com.renmenex.ycommon.utils.CommonsUtil;
import com.renmenex.ycommon.utils.Util;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.auth.AuthService;
import com.obletro.stb.MyApplication;
import com.obletro.stb.entity.UserInfo;
import com.obletro.stb.entity.event.OnLogout;
import com.obletro.stb.entity.result.CommonResultRes;
import com.obletro.stb.manager.HeartBeatService;
import com.obletro.stb.manager.UserInfoManager;
import com.obletro.stb.server.UserBaseServer;
import com.obletro.stb.ui.HomeActivity;
import com.obletro.stb.ui.LoginActivity;

import de.greenrobot.event.EventBus;

import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.UUID;

/**
 * API请求接口封装
 * 
 */
public class ApiRequest {

	/**
	 * Callback that receives the parsed reply, or null whenever the request, the parsing or the
	 * error handling fails.
	 */
	public interface ApiResult<T> {
		public void onResult(T result);
	}
	
	/**
	 * Set only by init; get() returns null until init has run, and getBaseRequestParams
	 * dereferences get() directly, so init must come first.
	 */
	private static ApiRequest instance;

	/**
	 * 初始化单例
	 * @param context
	 */
	public static void init(Context context, RequestQueue mQueue) {
		// A second call is ignored, so the first context and queue are kept for the life of the
		// process.
		if (instance == null)
			instance = new ApiRequest(context, mQueue);
	}

	public static ApiRequest get() {
		return instance;
	}
	
	Context context;

	/** API请求队列 */
	RequestQueue mQueue;

	/**GSON对象*/
	Gson mGson;
	/**
	 * Private preferences file whose "channel" entry goes into every request's device data.
	 */
	SharedPreferences sp;
	MyApplication app;
	UserBaseServer userBaseServer;

	private ApiRequest(Context context, RequestQueue mQueue) {
		this.context = context;
		this.mQueue = mQueue;
		mGson = new Gson();
		sp = context.getSharedPreferences("s2b_config", Context.MODE_PRIVATE);
		
		// The cast requires that the context given to init is the MyApplication instance; any
		// other context throws ClassCastException here.
		app = (MyApplication) context;
		userBaseServer = app.userBaseServer;
	}

	/**
	 * 获取基础请求参数
	 */
	public static RequestParams getBaseRequestParams() {
		// A new parameter set is built on each call, so callers can add their own fields without
		// affecting other requests.
		RequestParams params = new RequestParams();

		DeviceDataParams deviceParam = new DeviceDataParams();
		// Default used both when sp is null and when no "channel" entry is stored.
		String channal = "31";
		if (get().sp != null)
			channal = get().sp.getString("channel", "31");
		deviceParam.setChannal(channal);
		deviceParam.setModel(Build.MODEL);
		deviceParam.setImei(CommonsUtil.getDeviceID(get().context));
		deviceParam.setAppversion(Util.getVersionName(get().context));
		deviceParam.setPackname("com.obletro.stb");
		deviceParam.setOs("Android");
		// getCountry gives the region part of the current locale (for example "CN"), not its
		// language part.
		deviceParam.setLanguages(get().context.getResources().getConfiguration().locale.getCountry());

		// The device data is serialized to JSON by Gson, then Base64-encoded by Util into a single
		// clientData field.
		params.addBodyParameter("clientData",
				Util.BASE64Encode(get().mGson.toJson(deviceParam)));
		
		// uid and token are each added only when non-null, so a request without a stored user
		// carries clientData alone.
		UserInfo info = UserInfoManager.getUserInfo();
		if (info != null) {
			if (info.getUid() != null)
				params.addBodyParameter("uid", info.getUid());
			
			if (info.getToken() != null)
				params.addBodyParameter("token", info.getToken());
		}
		
		return params;
	}

	/**
	 * 请求一个API
	 * 
	 * @param apiName
	 *            接口名
	 */
	public <T> void sendRequest(final String apiName) {
		// With no response class and no callback the reply is only logged; onResponse skips all
		// parsing when result is null.
		sendRequest(apiName, null, null, null);
	}

	/**
	 * 请求一个API
	 * 
	 * @param apiName
	 *            接口名
	 */
	public <T> void sendRequest(final String apiName, RequestParams parmas) {
		sendRequest(apiName, parmas, null, null);
	}
	
	/**
	 * 请求一个API
	 * 
	 * @param apiName
	 *            接口名
	 */
	public <T> void sendRequest(final String apiName, final Class<T> responseClass,
			final ApiResult<T> result) {
		// Sends no body parameters; getParams then falls back to Volley's default.
		sendRequest(apiName, null, responseClass, result);
	}

	/**
	 * 请求一个API
	 * 
	 * @param apiName
	 *            接口名
	 * @param responseClass
	 *            返回结果的类名
	 * @param result
	 */
	public <T> void sendRequest(final String apiName,
			final RequestParams parmas,
			final Class<T> responseClass, final ApiResult<T> result) {
		
		// 心跳包不打印日志
		final boolean isHeartBeat = "User/heartbeat".equals(apiName);
		
		// This string is built only for logging; the request itself posts to the bare base URL and
		// carries the parameters in the form body.
		String url = "";
		if (parmas != null) {
			Map<String, String> map = parmas.getBodyParams();
			StringBuffer sb = new StringBuffer("http://api.example/V1.0/" + apiName);
			
			Iterator<String> it = map.keySet().iterator();
			while (it.hasNext()) {
				String key = it.next();
				// token 不写入日志
				sb.append("&" + key + "=" + ("token".equals(key) ? "***" : map.get(key)));
			}
			
			// Every pair was prefixed with "&", so turning the first one into "?" gives a
			// query-string look, for example base/apiName?uid=7&token=***.
			url = sb.toString().replaceFirst("&", "?");
			if (!isHeartBeat) {
				Logg.i("请求接口: " + url);
			}
		} else {
			url = "http://api.example/V1.0/" + apiName;
			if (!isHeartBeat) {
				Logg.i("请求接口: " + url);
			}
		}
		// Final copy so the error listener can log the same masked URL.
		final String requestUrl = url;
		
		StringRequest mStringRequest = new StringRequest(Request.Method.POST,
				"http://api.example/V1.0/" + apiName, new Response.Listener<String>() {
					@Override
					public void onResponse(String response) {
						if (!isHeartBeat) {
							Logg.d("请求接口成功: " + apiName + "->" + response);
						}
						
						if (result != null) {
							// String.class skips Gson and hands over the raw body unchanged.
							if (responseClass == String.class) {
								result.onResult((T)response);
							} else {
								/*
								 * 1.需要判断是否有弹窗信息
								 * 2.直接走自定义逻辑
								 */
								try {
									T t = mGson.fromJson(response, responseClass);
									
									if (responseClass != null) {
										
										BaseResEntity res = null;
										// A throwaway instance is created only to test the type,
										// so responseClass needs an accessible no-argument
										// constructor; otherwise the exception lands in the catch
										// below and the reply is handled as a failure.
										if (responseClass.newInstance() instanceof BaseResEntity) {
											res = (BaseResEntity) t;
											
											if (res != null) {
												// A non-null window in the reply is broadcast with
												// action "tag_activity" so a listening screen can
												// show it as a popup.
												ActivityWindowInfo windowInfo = res.getWindow();
												
												if (windowInfo != null) 
												{
													// 广播弹窗信息
													Intent intent = new Intent("tag_activity");
													intent.putExtra("tag", windowInfo);
													context.sendBroadcast(intent);
												}
											}
										}
									}
									
									// The callback receives the parsed object before any error tip
									// appears.
									result.onResult(t);
									
									//判断消息
									if (responseClass == CommonResultRes.class) {
										CommonResultRes base = null;
										try {
											base = mGson.fromJson(response, CommonResultRes.class);
										} catch (Exception e) {
											
										}

										if (base != null) {
											if (!"0".equals(base.getMsg()))
												ErrorCodeUtils.showErrorTip(base.getMsg(), context.getResources().getConfiguration(), context);
										}
									}
								} catch (Exception e) {
									// Reached when parsing, instantiation, the broadcast or the
									// callback itself throws; in the last case the callback runs a
									// second time with null further down.
									e.printStackTrace();
									
									try {
										BaseResEntity base = mGson.fromJson(response, BaseResEntity.class);
										
										if (!"0".equals(base.getMsg()))
											ErrorCodeUtils.showErrorTip(base.getMsg(), context.getResources().getConfiguration(), context);
										
										/** 如果是 异地登陆  或者是 封号  临时进行了token 不合法未做判断ErrorCodeUtils.showErrorTip(base.getMsg(), result) 处理 */
										if (("100102").equals(base.getMsg()) || ("100108").equals(base.getMsg())) {
											
											// 通知登出
											EventBus.getDefault().post(new OnLogout());

											// The credentials are blanked and saved rather than
											// deleted, so getBaseRequestParams will then send
											// empty uid and token values instead of leaving them
											// out.
											UserInfo userInfo = UserInfoManager.getUserInfo();
											if (userInfo != null) 
											{
												userInfo.setIsLogin(false);
												userInfo.setToken("");
												userInfo.setUid("");
												
												UserInfoManager.saveUserInfo(userInfo);
											}
											// 退出云信
											NIMClient.getService(AuthService.class).logout();

											// The heartbeat service is stopped before navigating
											// away.
											context.stopService(new Intent(context, HeartBeatService.class));
											
											// Home is started first and login second, both with
											// CLEAR_TOP and NEW_TASK; NEW_TASK is required when
											// starting activities from a non-activity context such
											// as this one.
											Intent homeAc = new Intent(context, HomeActivity.class);
											homeAc.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
											context.startActivity(homeAc);
											
											Intent loingAc = new Intent(context, LoginActivity.class);
											loingAc.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
											context.startActivity(loingAc);
										}
										
										// Even after an error code is recognized the caller still
										// receives null, so every caller must treat null as
										// failure.
										result.onResult(null);
									} catch (Exception e2) {
										e2.printStackTrace();
										// Also reached when the body parses to null (for example
										// an empty body), because getMsg then throws.
										result.onResult(null);
									}
								}
							}
						}
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						// Timeouts, connection errors and non-2xx statuses all end here, and
						// callers see the same null as for a parse failure.
						if (!isHeartBeat) {
							Logg.e("请求接口失败: " + apiName + "->" + requestUrl);
						}
						
						if (error != null)
							error.printStackTrace();
						
						if (result != null)
							result.onResult(null);
					}
				}) {
			@Override
			protected Map<String, String> getParams() throws AuthFailureError {
				// Parameters travel as the form-encoded POST body; Volley's default getParams
				// returns null, which sends no body.
				return parmas != null ? parmas.getBodyParams() : super
						.getParams();
			}
			
			/*
			 * 当不返回头文件时解析数据出错的修复方法
			 */
			@Override
			protected Response<String> parseNetworkResponse(
					NetworkResponse response) {
				// Volley's header parsing reads response.headers, so a missing map is replaced
				// with an empty one before delegating.
				if (response.headers == null) {
					// cant just set a new empty map because the member is
					// final.
					response = new NetworkResponse(response.statusCode,
							response.data,
							Collections.<String, String> emptyMap(), // this is
																	// the
																	// important
																	// line, set
																	// headers
																	// empty
																	// map.
							response.notModified);
				}

				return super.parseNetworkResponse(response);
			}
		};
		// Tagging with the API name lets pending calls be cancelled by name through
		// RequestQueue.cancelAll.
		mStringRequest.setTag(apiName);
		// 超时间, 超时重传次数, 重传超时间指数,
		mStringRequest.setRetryPolicy(new DefaultRetryPolicy(10000, 1, 1));
		// Queued asynchronously: the method returns at once and the result arrives later through
		// the listeners.
		mQueue.add(mStringRequest);
	}
	
	/**
	 * 上传图片
	 * 
	 * @param apiName
	 *            接口名
	 */
	public <T> void uploadImages(final String apiName, RequestParams params, List<FormImage> imageList,
			final Class<T> responseClass, final ApiResult<T> result) {
		// Builds the same masked logging URL as sendRequest, with the heartbeat check written
		// inline.
		String url = "";
		if (params != null) {
			Map<String, String> map = params.getBodyParams();
			StringBuffer sb = new StringBuffer("http://api.example/V1.0/" + apiName);
			
			Iterator<String> it = map.keySet().iterator();
			while (it.hasNext()) {
				String key = it.next();
				// token 不写入日志
				sb.append("&" + key + "=" + ("token".equals(key) ? "***" : map.get(key)));
			}
			
			url = sb.toString().replaceFirst("&", "?");
			if (!"User/heartbeat".equals(apiName)) {
				Logg.i("请求接口: " + url);
			}
		} else {
			url = "http://api.example/V1.0/" + apiName;
			if (!"User/heartbeat".equals(apiName)) {
				Logg.i("请求接口: " + url);
			}
		}
		final String requestUrl = url;
		
		// Unlike the logging branch above, this line calls params.getBodyParams() with no null
		// check, so params must be non-null here.
		PostUploadRequest postRequest = new PostUploadRequest("http://api.example/V1.0/" + apiName, params.getBodyParams(), imageList, new IResponseListener<String>() {

			@Override
			public void onErrorResponse(VolleyError error) {
				if (!"User/heartbeat".equals(apiName)) {
					Logg.e("请求接口失败: " + apiName + "->" + requestUrl);
				}
				
				if (error != null)
					error.printStackTrace();
				
				if (result != null)
					result.onResult(null);
			}

			@Override
			public void onResponse(String response) {
				if (!"User/heartbeat".equals(apiName)) {
					Logg.d("请求接口成功: " + apiName + "->" + response);
				}
				
				if (result != null) {
					if (responseClass == String.class) {
						result.onResult((T)response);
					} else {
						/*
						 * 1.需要判断是否有弹窗信息
						 * 2.直接走自定义逻辑
						 */
						try {
							T t = mGson.fromJson(response, responseClass);
							
							if (responseClass != null) {
								
								BaseResEntity res = null;
								if (responseClass.newInstance() instanceof BaseResEntity) 
								{
									res = (BaseResEntity) t;
									
									if (res != null) {
										ActivityWindowInfo windowInfo = res.getWindow();
										if (windowInfo != null) 
										{
											// 广播弹窗信息
											Intent intent = new Intent("tag_activity");
											intent.putExtra("tag", windowInfo);
											context.sendBroadcast(intent);
										}
									}
								}
							}
							
							result.onResult(t);
							
							//判断消息
							if (responseClass == CommonResultRes.class) {
								CommonResultRes base = null;
								try {
									base = mGson.fromJson(response, CommonResultRes.class);
								} catch (Exception e) {
									
								}
								if (base != null) {
									if (!"0".equals(base.getMsg()))
										ErrorCodeUtils.showErrorTip(base.getMsg(), context.getResources().getConfiguration(), context);
								}
							}
						} catch (Exception e) {
							e.printStackTrace();
							try {
								BaseResEntity base = mGson.fromJson(response, BaseResEntity.class);
								
								if (!"0".equals(base.getMsg()))
									ErrorCodeUtils.showErrorTip(base.getMsg(), context.getResources().getConfiguration(), context);
								
								/** 如果是 异地登陆  或者是 封号  临时进行了token 不合法未做判断ErrorCodeUtils.showErrorTip(base.getMsg(), result) 处理 */
								if (("100102").equals(base.getMsg()) || ("100108").equals(base.getMsg())) {
									// 通知登出
									EventBus.getDefault().post(new OnLogout());

									UserInfo userInfo = UserInfoManager.getUserInfo();
									if (userInfo != null) 
									{
										userInfo.setIsLogin(false);
										userInfo.setToken("");
										userInfo.setUid("");
										
										UserInfoManager.saveUserInfo(userInfo);
									}
									// 退出云信
									NIMClient.getService(AuthService.class).logout();

									context.stopService(new Intent(context, HeartBeatService.class));
									Intent homeAc = new Intent(context, HomeActivity.class);
									homeAc.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
									context.startActivity(homeAc);
									
									Intent loingAc = new Intent(context, LoginActivity.class);
									loingAc.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
									context.startActivity(loingAc);
								}
								
								result.onResult(null);
							} catch (Exception e2) {
								e2.printStackTrace();
								result.onResult(null);
							}
						}
					}
				}
			}
		});
		// 15 s timeout and zero retries, so a slow upload is never sent a second time.
		postRequest.setRetryPolicy(new DefaultRetryPolicy(
				15 * 1000,
				0,
                1.0f));
		mQueue.add(postRequest);
	}
	
	/**
	 * Runs synchronously on the calling thread over HttpURLConnection, so it must not be called
	 * from Android's main thread; serverUrl is used as given and is not joined to the API base.
	 */
	public <T> void uploadFile(String serverUrl, RequestParams params, File uploadFile,
			final Class<T> responseClass, final ApiResult<T> result) {
        //定义数据分隔线
        String BOUNDARY = UUID.randomUUID().toString();
        try {
            String PREFIX = "--";
            String LINE_END = "\r\n";
            String CONTENT_TYPE = "multipart/form-data";   //内容类型
 
            URL url = new URL(serverUrl);
            HttpURLConnection conn = (HttpURLConnection) url.openConnection();
 
            conn.setReadTimeout(10000);
            conn.setConnectTimeout(10000);
            conn.setDoInput(true);
            conn.setDoOutput(true);
            conn.setUseCaches(false);
            conn.setRequestMethod("POST");
            conn.setRequestProperty("Charset", "utf-8");  //设置编码
            conn.setRequestProperty("connection", "keep-alive");
            // A random UUID serves as the multipart boundary, so it is very unlikely to occur
            // inside the file bytes.
            conn.setRequestProperty("Content-Type", CONTENT_TYPE + ";boundary=" + BOUNDARY);
 
            // When uploadFile is null nothing is sent and the callback is never called.
            if(uploadFile!=null) {
                /**
                 * 当文件不为空，把文件包装并且上传
                 */
                DataOutputStream dos = new DataOutputStream(conn.getOutputStream());
                StringBuffer sb = new StringBuffer();
 
                sb.append(LINE_END);
                /**
                 * 这里重点注意：
                 * name里面的值为服务器端需要key 只有这个key 才可以得到对应的文件
                 * filename是文件的名字，包含后缀名的   比如:abc.png
                 */
                if (params != null) {
                	// Each body parameter becomes its own text part: a boundary line, three header
                	// lines, a blank line, then the value.
                	for (Map.Entry<String, String> param : params.getBodyParams().entrySet()) 
                	{
		                sb.append(PREFIX);
		                sb.append(BOUNDARY);
		                sb.append(LINE_END);
		                sb.append("Content-Disposition: form-data; name=\"" + param.getKey() + "\"" + LINE_END);
		                sb.append("Content-Type: text/plain; charset=utf-8" + LINE_END);
		                sb.append("Content-Transfer-Encoding: 8bit" + LINE_END);
		                sb.append(LINE_END);
		                sb.append(param.getValue());
		                sb.append(LINE_END);
                	}
                }

                // Opens the file part; the raw file bytes follow the blank line written at the end
                // of this header.
                sb.append(PREFIX);
                sb.append(BOUNDARY);
                sb.append(LINE_END);
                sb.append("Content-Disposition: form-data; name=\"" + "file" + "\"; filename=\""+uploadFile.getName()+"\"" + LINE_END);
                sb.append("Content-Disposition: form-data; name=\"" + "uid" + "\"; filename=\""+uploadFile.getName()+"\"" + LINE_END);
                sb.append("Content-Type: application/octet-stream; charset=utf-8"+LINE_END);
                sb.append(LINE_END);
                // getBytes uses the platform default charset, which is UTF-8 on Android.
                dos.write(sb.toString().getBytes());
 
                InputStream is = new FileInputStream(uploadFile);
 
                // The file is copied in 1024-byte chunks, and only the len bytes filled by each
                // read are written.
                byte[] bytes = new byte[1024];
                int len = 0;
                while ((len = is.read(bytes)) != -1) {
                    dos.write(bytes, 0, len);
                }
 
                is.close();
                dos.write(LINE_END.getBytes());
                // Closing delimiter "--boundary--" ends the multipart body.
                byte[] end_data = (PREFIX+BOUNDARY+PREFIX+LINE_END).getBytes();
                dos.write(end_data);
                dos.flush();
 
                //获取响应的流
                InputStream input = conn.getInputStream();
                StringBuffer sb1 = new StringBuffer();
                int ss;
                // The reply is read one byte at a time, and each byte is appended as one char.
                while ((ss = input.read()) != -1) {
                    sb1.append((char) ss);
                }
                String response = sb1.toString();
                Logg.e("上传成功返回结果:" + response);
                // The callback runs only when both a callback and a response class were given;
                // after an IOException it is not called at all.
                if(result!=null && responseClass!=null){
        			try {
						T t = mGson.fromJson(response, responseClass);
						result.onResult(t);
					} catch (Exception e) {
						e.printStackTrace();
						result.onResult(null);
					}
                }
            }
        } catch (MalformedURLException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
	}
	
}
