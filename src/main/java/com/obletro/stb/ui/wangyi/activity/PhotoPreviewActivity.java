package com.obletro.stb.ui.wangyi.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.obletro.stb.R;
import com.obletro.stb.utils.ImageUtils;

/**
 * Shows the picked photo (its scaled copy, the "ImageFilePath" extra) before it is sent. Send
 * returns RESULT_OK with that file as "filePath"; back returns RESULT_CANCELED.
 */
public class PhotoPreviewActivity extends Activity {

    private String imageFilePath;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_photo_preview);
        imageFilePath = getIntent().getStringExtra("ImageFilePath");
        ImageUtils.get().display((ImageView) findViewById(R.id.preview_image), imageFilePath);
        findViewById(R.id.preview_send).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setResult(RESULT_OK, new Intent().putExtra("filePath", imageFilePath));
                finish();
            }
        });
    }
}
