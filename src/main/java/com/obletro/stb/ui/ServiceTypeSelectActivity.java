/*
 * Lets the user choose between online and offline order release. Online starts
 * OrderReleaseActivity and closes this screen, while offline starts OrderOfflineReleaseActivity
 * and keeps this one open. The offline icon opens a DisplayServiceDialog whose buttons do nothing.
 * initView looks up the views before initEvent attaches listeners, and both network callbacks are
 * empty.
 */
package com.obletro.stb.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.renmenex.ycommon.net.entity.HttpResultMessage;
import com.obletro.stb.R;
import com.obletro.stb.ui.base.BaseActivity;
import com.obletro.stb.view.HeadNavigation;
import com.obletro.stb.view.dialog.DisplayServiceDialog;
import com.obletro.stb.view.dialog.OnDialogClickListener;

public class ServiceTypeSelectActivity<T> extends BaseActivity<T>{
	
	private HeadNavigation head;

	/**
	 * 
	 * TODO 选择按钮
	 * 
	 */
	private TextView tvOnline, tvOffline;
	
	private ImageView ivOffline;
	
	// 服务说明提示框
	private DisplayServiceDialog dialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_service_select);
        initData();
        initView();
        initEvent();
    }
    
    /**
     * Must run after initView, since every listener is set on a view that initView looks up.
     */
    private void initEvent(){
    	head.getBackImg().setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
    	
    	tvOnline.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				startActivity(new Intent(ServiceTypeSelectActivity.this,OrderReleaseActivity.class));
				// Only the online choice finishes this screen, so going back from the offline
				// release returns here.
				finish();
			}
		});
    	
    	tvOffline.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				startActivity(new Intent(ServiceTypeSelectActivity.this,OrderOfflineReleaseActivity.class));
			}
		});
    	
    	ivOffline.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// dialog is null after onDestroy, and the isShowing check keeps it from opening
				// twice.
				if(dialog != null && !dialog.isShowing()){
		        	dialog.show();
		        }
			}
		});
    }

    @Override
    protected void initData() {
    }
    
    @Override
    protected void initView() {
    	head = (HeadNavigation)this.findViewById(R.id.head_service_select);
    	head.getCenterText().setText(this.getResources().getString(R.string.order_service_display_title));
    	head.getBackImg().setImageResource(R.drawable.back_white);
    	
    	tvOnline = (TextView)findViewById(R.id.tv_order_online);
    	tvOffline = (TextView)findViewById(R.id.tv_order_offline);
    	ivOffline = (ImageView)findViewById(R.id.iv_order_offline_1);
    	dialog = new DisplayServiceDialog(ServiceTypeSelectActivity.this,new OnDialogClickListener() {
			
			@Override
			public void OnSure() {
				
			}
			
			@Override
			public void OnCancel() {
				
			}
		});
    }
    
    /**
     * Releases the dialog before the base class tears down, then nulls it so the offline icon's
     * null check skips it.
     */
    @Override
    protected void onDestroy() {
    	// 回收
    	dialog.onRecycle();
    	dialog = null;
    	super.onDestroy();
    }

	@Override
	protected void getHttpRequestRes(HttpResultMessage<T> result) {
	    
	}

	@Override
	protected void getHttpRequestError(HttpResultMessage<T> result) {
	    
	}
}
