/*
 * Sends the account's attachment, complaint, service-type, coupon, label and education requests.
 * Each is one call to BaseServer's sendStringRequest, or to sendImageRequest for the attachment
 * upload, with the stored context and queue. Besides these requests, it reads labels stored on the
 * device through a DbHelper the caller passes in. It also looks up service areas and cities in the
 * SystemConfigManager configuration. Label lookups turn database errors into null or an empty list
 * rather than throwing.
 */
package com.obletro.stb.server;

import android.content.Context;
import android.graphics.Bitmap;

import com.android.volley.RequestQueue;
import com.renmenex.ycommon.db.DbHelper;
import com.renmenex.ycommon.entity.BaseParams;
import com.renmenex.ycommon.exception.DbException;
import com.renmenex.ycommon.net.entity.FormImage;
import com.renmenex.ycommon.server.BaseServer;
import com.obletro.stb.entity.AreaInfo;
import com.obletro.stb.entity.CityInfo;
import com.obletro.stb.entity.AttachmentInfo;
import com.obletro.stb.entity.LabelInfo;
import com.obletro.stb.entity.OfflineCheckRes;
import com.obletro.stb.entity.UserEduInfo;
import com.obletro.stb.entity.param.ComplaintParams;
import com.obletro.stb.entity.param.CouponsParams;
import com.obletro.stb.entity.param.MoneyDetailParams;
import com.obletro.stb.entity.param.OrderParams;
import com.obletro.stb.entity.param.OrderRelationParams;
import com.obletro.stb.entity.param.ServiceTypeParams;
import com.obletro.stb.entity.param.UserLabelsParams;
import com.obletro.stb.entity.result.CertStatusRes;
import com.obletro.stb.entity.result.CommonResultRes;
import com.obletro.stb.entity.result.ComplaintRes;
import com.obletro.stb.entity.result.CouponsRes;
import com.obletro.stb.entity.result.GuideCheckRes;
import com.obletro.stb.entity.result.OrderRelationRes;
import com.obletro.stb.entity.result.ServiceTypeRes;
import com.obletro.stb.entity.result.UplaodAttachRes;
import com.obletro.stb.entity.result.UserLabelsRes;
import com.obletro.stb.manager.SystemConfigManager;
import com.obletro.stb.utils.DateUtils;
import com.obletro.stb.utils.S2BUtils;

import java.util.ArrayList;
import java.util.List;

public class UserInfoSever extends BaseServer{
	private RequestQueue requestQueue;
	private Context context;

	public UserInfoSever(Context context, RequestQueue requestQueue) {
		super();
		this.requestQueue = requestQueue;
		this.context = context;
	}
	
	
	
	/**
	 * 上传附件资料
	 * @param uid
	 * @param token 
	 * @param imgPath
	 * @param type
	 */
	public void upfileAttachment(String uid, String token,String imgPath,String type) {
		AttachmentInfo params=new AttachmentInfo();
		params.setUid(uid);
		params.setToken(token);
		params.setType(type);
		List<FormImage> imageList=new ArrayList<FormImage>();
		// The photo is given to FormImage with the screen's pixel width and height, under the part
		// name pic.
		FormImage image=new FormImage(imgPath, context.getResources().getDisplayMetrics().widthPixels, context.getResources().getDisplayMetrics().heightPixels);
		image.setRequestName("pic");
		// The image is decoded only to read its real width and height for the file name: an 800 by
		// 600 picture becomes _800_600_ followed by DateUtils.getCurrentDateTimestamp() and .jpeg.
		Bitmap cropBitmap=S2BUtils.readBitmap(context,imgPath);
		image.setFileName("_" +cropBitmap.getWidth()+"_"+ cropBitmap.getHeight()+"_"+DateUtils.getCurrentDateTimestamp()+".jpeg");
		imageList.add(image);
		// Uploaded with the uid, token and type fields; the reply is read as UplaodAttachRes.
		sendImageRequest(context, "User/upfileAttachment", requestQueue, imageList, params,UplaodAttachRes.class);
	}
	
	/**
	 * 线下服务地址验证
	 */
	public void getAccepterUsers( OrderParams params){
		// The caller builds the OrderParams; offline orders post to OfflineOrder/getAccepterUsers
		// and read OfflineCheckRes, while the guide variant below posts to TourOrder and reads
		// GuideCheckRes.
		sendStringRequest(context, "OfflineOrder/getAccepterUsers", requestQueue, params,OfflineCheckRes.class);
	}
	
	/**
	 * 导游服务地址验证
	 */
	public void getGuideAccepterUsers(OrderParams params){
		sendStringRequest(context, "TourOrder/getAccepterUsers", requestQueue, params,GuideCheckRes.class);
	}
	
	/**
	 * 获取投诉详细信息
	 */
	public void getComplaintOpt( String uid,String token,String type) {
		ComplaintParams params=new ComplaintParams();
		params.setUid(uid);
		params.setToken(token);
		params.setType(type);
		sendStringRequest(context, "Complaint/getComplaintOpt",  requestQueue, params,ComplaintRes.class);
	}
	
	/**
	 * 提交用户投诉信息
	 */
	public void userComplaint(ComplaintParams params) {
		// The caller fills the whole ComplaintParams; the reply is read only as a common result.
		sendStringRequest(context, "Complaint/userComplaint",  requestQueue, params,CommonResultRes.class);
	}
	
	/**
	 * 获取服务类型
	 */
	public void getServiceType( String uid,String token) {
		BaseParams params=new BaseParams();
		params.setUid(uid);
		params.setToken(token);
		sendStringRequest(context, "UserService/getServiceType",  requestQueue, params,ServiceTypeRes.class);
	}
	
	/**
	 * 另一方获取订单信息
	 */
	public void getOrderRelation(String uid,String token,String orderUserId,String orderType){
		OrderRelationParams params=new OrderRelationParams();
		params.setUid(uid);
		params.setToken(token);
		params.setOrderUserId(orderUserId);
		params.setOrderType(orderType);
		sendStringRequest(context, "order/getOrderRelation",  requestQueue, params,OrderRelationRes.class);
	}
	
	/**
	 * 修改服务类型
	 */
	public void editServiceType(ServiceTypeParams params) {
		sendStringRequest(context, "UserService/editService",  requestQueue, params,CommonResultRes.class);
	}
	
	/**
	 * 获取用户认证列别接口
	 */
	public void getCertStatus(String uid,String token){
		BaseParams params=new BaseParams();
		params.setUid(uid);
		params.setToken(token);
		// Sends only uid and token; the certification statuses come back as CertStatusRes.
		sendStringRequest(context, "User/getCertStatus",  requestQueue, params,CertStatusRes.class);
		
	}
	
	/**
	 * 获取优惠券列表
	 */
	public void getUserCoupon(String uid,String token,String currentPage,String type) {
		// Coupons reuse MoneyDetailParams for its currentPage and type fields, so the list is
		// fetched a page at a time.
		MoneyDetailParams param = new MoneyDetailParams();
		param.setUid(uid);
		param.setToken(token);
		param.setCurrentPage(currentPage);
		param.setType(type);
		sendStringRequest(context, "Coupon/getUserCoupon",  requestQueue, param,CouponsRes.class);
	}
	
	/**
	 * 兑换优惠券
	 */
	public void exchangeCoupon(String uid,String token,String code){
		CouponsParams param=new CouponsParams();
		param.setUid(uid);
		param.setToken(token);
		param.setCode(code);
		sendStringRequest(context, "Coupon/exchangeCoupon",  requestQueue, param,CommonResultRes.class);
	}

	/** 标签 (older screens): the label with that id as stored on the device, or null. */
	public LabelInfo findLabels(DbHelper dbHelper, String id) {
		try {
			// A DbException becomes null here without being logged, unlike findAllLabels, which
			// prints the trace.
			return dbHelper.findById(LabelInfo.class, id);
		} catch (DbException e) {
			return null;
		}
	}

	/** All labels stored on the device (User/getUserLabels stores them), never null. */
	public List<LabelInfo> findAllLabels(DbHelper dbHelper) {
		List<LabelInfo> list = null;
		try {
			list = dbHelper.findAll(LabelInfo.class);
		} catch (DbException e) {
			e.printStackTrace();
		}
		// Both a failed query and a null result from findAll give a new empty list, so callers can
		// iterate without a null check.
		return list == null ? new ArrayList<LabelInfo>() : list;
	}

	/** 服务领域 by id, from the configuration. */
	public AreaInfo findAreaById(DbHelper dbHelper, String id) {
		// Looked up in SystemConfigManager's configuration, not in the device database.
		return SystemConfigManager.get().getAreaInfoById(id);
	}

	/** 城市 by id, from the configuration. */
	public CityInfo findCityById(DbHelper dbHelper, String id) {
		// Same configuration lookup as findAreaById, for cities.
		return SystemConfigManager.get().getCityById(id);
	}

	/** 获取标签列表 */
	public void getUserLabels(String uid, String token) {
		BaseParams params = new BaseParams();
		params.setUid(uid);
		params.setToken(token);
		sendStringRequest(context, "User/getUserLabels", requestQueue, params, UserLabelsRes.class);
	}

	/** 拒绝邀请: refuses the call invitation the user has now. */
	public void refuseInviteOrder(String uid, String token) {
		BaseParams params = new BaseParams();
		params.setUid(uid);
		params.setToken(token);
		sendStringRequest(context, "order/refuseInviteOrder", requestQueue, params, CommonResultRes.class);
	}

	/** 添加标签 and signature: labels goes as their ids, comma-separated. */
	public void addUserLabels(String uid, String token, List<LabelInfo> labels, String sign) {
		UserLabelsParams params = new UserLabelsParams();
		params.setUid(uid);
		params.setToken(token);
		StringBuilder ids = new StringBuilder();
		for (LabelInfo label : labels) {
			// The comma goes before every id except the first, so labels with ids 3, 7 and 9 send
			// "3,7,9", and an empty list sends an empty string.
			ids.append(ids.length() == 0 ? "" : ",").append(label.id);
		}
		// labels and sign are written as fields directly, while uid and token went through
		// setters.
		params.labels = ids.toString();
		params.sign = sign;
		sendStringRequest(context, "User/addUserLabels", requestQueue, params, CommonResultRes.class);
	}

	/** 添加教育信息 */
	public void addUserEducation(String uid, String token, UserEduInfo params) {
		// The caller's UserEduInfo itself is changed: uid and token are written into it before it
		// is sent as the request.
		params.setUid(uid);
		params.setToken(token);
		sendStringRequest(context, "User/setUserEducation", requestQueue, params, CommonResultRes.class);
	}
}
