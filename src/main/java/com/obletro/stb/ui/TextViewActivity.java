/*
 * Shows the "text" intent extra and closes without an exit animation when the text view is tapped.
 */
package com.obletro.stb.ui;

import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.renmenex.ycommon.net.entity.HttpResultMessage;
import com.obletro.stb.R;

public class TextViewActivity extends BaseActivity {


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_textview);
        String text = getIntent().getStringExtra("text");
        bindText(R.id.text, text);
        TextView textView = (TextView) findViewById(R.id.text);
        // The cast requires the text view's parent to be a LinearLayout.
        LinearLayout.LayoutParams linearParams = (LinearLayout.LayoutParams) textView.getLayoutParams();
        // Setting the height to the full screen height in pixels makes the whole screen a tap
        // target, even for short text.
        linearParams.height = getResources().getDisplayMetrics().heightPixels;
        textView.setLayoutParams(linearParams);
        textView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
                // Calling this with 0, 0 right after finish suppresses the exit animation.
                overridePendingTransition(0, 0);
            }
        });
    }

    @Override
    protected void initData() {

    }

    @Override
    protected void initView() {

    }

    @Override
    protected void getHttpRequestRes(HttpResultMessage message) {

    }

    @Override
    protected void getHttpRequestError(HttpResultMessage message) {

    }
}
