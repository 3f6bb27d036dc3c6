/*
 * Shows a radio group of contact kinds and a text field under a title bar whose back arrow
 * finishes without a result and whose right text saves. Saving accepts only a checked kind with a
 * non-blank value; otherwise it shows a toast and the screen stays open.
 */
package com.obletro.stb.ui;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.renmenex.ycommon.net.entity.HttpResultMessage;
import com.obletro.stb.R;
import com.obletro.stb.utils.ToastHelper;
import com.obletro.stb.view.HeadNavigation;

/**
 * Picks how a translator should contact the customer of a written order: a kind (phone, QQ,
 * WeChat, e-mail) and the number or account. Returns "kind: value" under "data" with RESULT_OK.
 */
public class ContactTypeActivity<T> extends BaseActivity<T> {

    private HeadNavigation head;
    private RadioGroup types;
    private EditText etContact;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_contact_type);
        // Runs after setContentView because initView finds its views in that layout.
        initView();
    }

    @Override
    protected void initData() {
    }

    @Override
    protected void initView() {
        head = (HeadNavigation) findViewById(R.id.head);
        head.getCenterText().setText(R.string.written_contact_type);
        head.getBackImg().setImageResource(R.drawable.back_white);
        head.getRightText().setText(R.string.user_info_save);
        types = (RadioGroup) findViewById(R.id.contact_types);
        etContact = (EditText) findViewById(R.id.contact_value);
        head.getBackImg().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Finishing without setResult reports RESULT_CANCELED to the caller.
                finish();
            }
        });
        head.getRightText().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                save();
            }
        });
    }

    private void save() {
        // The value is trimmed, so an entry of only spaces counts as empty.
        String value = etContact.getText().toString().trim();
        // -1 is the RadioGroup value for no checked button.
        int typeId = types.getCheckedRadioButtonId();
        if (typeId == -1 || TextUtils.isEmpty(value)) {
            ToastHelper.showMessage(getString(R.string.fill_info_null, getString(R.string.written_contact_type)));
            return;
        }
        Intent data = new Intent();
        // The kind is the button's shown label, so it follows the UI language; for example, a
        // button labelled QQ with " 12345 " typed gives "QQ: 12345".
        data.putExtra("data", ((RadioButton) findViewById(typeId)).getText() + ": " + value);
        setResult(RESULT_OK, data);
        finish();
    }

    /**
     * This screen sends no requests, so there are no answers or errors to handle.
     */
    @Override
    protected void getHttpRequestRes(HttpResultMessage<T> message) {
    }

    @Override
    protected void getHttpRequestError(HttpResultMessage<T> message) {
    }
}
