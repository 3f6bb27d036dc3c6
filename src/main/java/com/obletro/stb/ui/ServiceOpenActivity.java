/*
 * Lets the user switch five service types on or off. initData loads their state from
 * "UserService/getServiceType", where a field equal to "1" means on, and sets the matching
 * checkboxes. onClick stores the tapped row's field name in serviceName. A service that is on asks
 * for confirmation in AccpetDialog, whose OnSure sends "-1"; one that is off sends "1" at once.
 * switchStatus posts the pair to "UserService/editService" and reloads through initData when the
 * reply message is "0". serviceName and serviceStauts are shared by onClick, the dialog and
 * switchStatus, so both must be set before switchStatus runs.
 */
package com.obletro.stb.ui;

import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;

import com.renmenex.ycommon.net.entity.HttpResultMessage;
import com.obletro.stb.R;
import com.obletro.stb.entity.result.CommonResultRes;
import com.obletro.stb.entity.result.ServiceTypeRes;
import com.obletro.stb.utils.ApiRequest;
import com.obletro.stb.utils.RequestParams;
import com.obletro.stb.view.HeadNavigation;
import com.obletro.stb.view.dialog.AccpetDialog;
import com.obletro.stb.view.dialog.OnDialogClickListener;

/**
 * 开通服务权限页面
 */
public class ServiceOpenActivity<T> extends BaseActivity<T>{

	private HeadNavigation head;
	private CheckBox interCheck;
	private CheckBox accCheck;
	private CheckBox writtenCheck;
	private CheckBox guideCheck;
	private CheckBox freeCheck;
	/**
	 * Built once in initView; its OnSure acts on whichever serviceName the latest onClick stored.
	 */
	private AccpetDialog dialog;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_service_open);
		initView();
		initData();
	}
	
	@Override
	protected void initData() {
		showLoadingDialog();
		RequestParams p = ApiRequest.getBaseRequestParams();
		ApiRequest.get().sendRequest("UserService/getServiceType", p, ServiceTypeRes.class, new ApiRequest.ApiResult<ServiceTypeRes>() {
			
			@Override
			public void onResult(ServiceTypeRes result) {
				// The loading dialog closes 500 ms after any response, including a null one.
				mHandler.postDelayed(new Runnable() {
					
					@Override
					public void run() {
						dismissLoadingDialog();
						
					}
				}, 500);
				// On a null result or null data the checkboxes keep their current state.
				if(result != null && result.data != null){
					ServiceTypeRes.GetServiceTypeRes data = result.data;
					// Each checkbox is checked only when its field is exactly "1"; any other
					// value, null included, leaves it unchecked.
					boolean isInterOpen = "1".equals(data.serviceIn);
					boolean isAccOpen = "1".equals(data.serviceAc);
					boolean isWrittenOpen = "1".equals(data.serviceTr);
					boolean isGuideOpen = "1".equals(data.serviceTo);
					boolean isFreeOpen = "1".equals(data.serviceFr);
					
					interCheck.setChecked(isInterOpen);
					accCheck.setChecked(isAccOpen);
					writtenCheck.setChecked(isWrittenOpen);
					freeCheck.setChecked(isFreeOpen);
					guideCheck.setChecked(isGuideOpen);
				}
			}
		});
	}
	
	@Override
	protected void initView() {
		head = (HeadNavigation) findViewById(R.id.head);
		head.getCenterText().setText(getResources().getString(R.string.home_mine_service_open));
		head.getBackImg().setImageResource(R.drawable.back_white);
		interCheck = (CheckBox) findViewById(R.id.check_inter);
		accCheck = (CheckBox) findViewById(R.id.check_acc);
		writtenCheck = (CheckBox) findViewById(R.id.check_written);
		freeCheck = (CheckBox) findViewById(R.id.check_free);
		guideCheck = (CheckBox) findViewById(R.id.check_guide);
		dialog = new AccpetDialog(this, new OnDialogClickListener() {
			
			@Override
			public void OnSure() {
				// "-1" is the value sent to switch a service off.
				serviceStauts = "-1";
				switchStatus();
			}
			
			@Override
			public void OnCancel() {
				
			}
		});
		dialog.setTitle(getString(R.string.user_service_type_dialog_title));
		dialog.setContent(getString(R.string.user_service_type_dialog_content));
		head.getBackImg().setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}
	
	/**
	 * Request key for editService, one of the five field names read in initData.
	 */
	String serviceName = "";
	/**
	 * "1" to switch on, "-1" to switch off.
	 */
	String serviceStauts = "";
	
	
	private void switchStatus(){
		RequestParams p = ApiRequest.getBaseRequestParams();
		// The service field name itself is the parameter key, so a single request changes one
		// service.
		p.put(serviceName, serviceStauts);
		showLoadingDialog();
		ApiRequest.get().sendRequest("UserService/editService", p, CommonResultRes.class,new ApiRequest.ApiResult<CommonResultRes>() {

			@Override
			public void onResult(CommonResultRes result) {
				dismissLoadingDialog();
				if(result != null){
					// Only a message of "0" triggers the reload; any other reply leaves the
					// checkboxes as they were.
					if("0".equals(result.getMsg())){
						initData();
					}
				}
			}
		});
	}
	
	
	@Override
	protected void getHttpRequestRes(HttpResultMessage<T> mes) {

	}

	@Override
	protected void getHttpRequestError(HttpResultMessage<T> mes) {

	}
	
	/**
	 * Each row wrapper id maps to one service field. A checked box means the service is on, so
	 * turning it off needs confirmation, while turning it on does not.
	 */
	public void onClick(View v){
		int id = v.getId();
		if(id == R.id.inter_wrap){
			serviceName = "serviceIn";
			if(interCheck.isChecked()){
				dialog.show();
			}else{
				serviceStauts = "1";
				switchStatus();
			}
		}else if(id==R.id.acc_wrap){
			serviceName = "serviceAc";
			if(accCheck.isChecked()){
				dialog.show();
			}else{
				serviceStauts = "1";
				switchStatus();
			}
		}else if(id==R.id.written_wrap){
			serviceName = "serviceTr";
			if(writtenCheck.isChecked()){
				dialog.show();
			}else{
				serviceStauts = "1";
				switchStatus();
			}
		}else if(id==R.id.free_wrap){
			serviceName = "serviceFr";
			if(freeCheck.isChecked()){
				dialog.show();
			}else{
				serviceStauts = "1";
				switchStatus();
			}
		}else if(id==R.id.guide_wrap){
			serviceName = "serviceTo";
			if(guideCheck.isChecked()){
				dialog.show();
			}else{
				serviceStauts = "1";
				switchStatus();
			}
		}
	}
}
