/*
 * Shows an about screen with the app's label and version name, taken from the package manager,
 * plus a title bar whose back arrow closes the screen and a service-phone row that opens the
 * dialer.
 */
package com.obletro.stb.ui;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.renmenex.ycommon.net.entity.HttpResultMessage;
import com.obletro.stb.R;
import com.obletro.stb.view.HeadNavigation;

public class AboutActivity<T> extends BaseActivity<T> {
	private HeadNavigation head;
	private TextView tvAppInfo;
    private TextView tvPhone;
    private RelativeLayout servicePhone;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_about);
		initData();
		// initEvent must follow initView because it attaches listeners to head and servicePhone,
		// which initView looks up; calling it earlier would dereference null fields.
		initView();
		initEvent();
	}

	@Override
	protected void initView() {
		head = (HeadNavigation)findViewById(R.id.head_about);
		head.getCenterText().setText(getResources().getString(R.string.setting_about));
		head.getBackImg().setImageResource(R.drawable.back_white);
		tvAppInfo = (TextView) findViewById(R.id.tv_about_app_info);
        tvPhone = (TextView) findViewById(R.id.about_tel_num);
        servicePhone = (RelativeLayout) findViewById(R.id.rl_about_service_tel);
        // 获取packagemanager的实例
        PackageManager packageManager = getPackageManager();
        PackageInfo packInfo = null;
        // If the lookup fails, packInfo stays null and the info text keeps whatever the layout
        // gave it.
        try {
            packInfo = packageManager.getPackageInfo(getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        if (packInfo != null) {
            String appName = packInfo.applicationInfo.loadLabel(getPackageManager()).toString();
            String version = packInfo.versionName;

            // For example, a label of "Demo" with version name "1.2" shows "Demo V1.2".
            tvAppInfo.setText(appName + " V" + version);
        }
	}

	@Override
	protected void initData() {
		
	}

    private void initEvent() {
        head.getBackImg().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        servicePhone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // An empty number skips the intent; ACTION_DIAL opens the dialer with the tel:
                // number filled in but does not place the call.
                if (!TextUtils.isEmpty(tvPhone.getText())) {
                    Intent intent = new Intent(Intent.ACTION_DIAL,
                            Uri.parse("tel:"
                                    + tvPhone.getText())); // 在这里我们可以把电话号码传进去
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(intent);
                }

            }
        });
    }

	@Override
	protected void getHttpRequestRes(HttpResultMessage<T> httpResultMessage) {
		
	}

	@Override
	protected void getHttpRequestError(HttpResultMessage<T> httpResultMessage) {
		
	}

}
