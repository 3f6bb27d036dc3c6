/*
 * Shows a full-screen dialog without a title whose one button carries caller-supplied text. The
 * text given to the constructor is applied in onCreate, and setContentStr changes it afterwards
 * once the button exists.
 */
package com.obletro.stb.ui.record;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;

import com.obletro.stb.R;

public class MediaDialog extends Dialog {
	private Context context;
	private String ly;
	private Button lyss;

	public MediaDialog(Context context, String ly) {
		super(context, R.style.transparentDialog);
		this.context = context;
		this.ly = ly;
	}

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Window features must be requested before setContentView below, so this order has to
		// stay.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.dialog_mychat);
		lyss = (Button) findViewById(R.id.lys);
		lyss.setText(ly);
	}

	public void show() {
		super.show();
	}

	/**
	 * 更新界面数据
	 * 
	 * @param content
	 *            更新的内容
	 */
	public void setContentStr(String content) {
		// Until onCreate has run the button is null, and the new text is dropped entirely rather
		// than stored in ly.
		if (lyss != null) {
			this.ly = content;
			lyss.setText(content);
		}
	}

}
