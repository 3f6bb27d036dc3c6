/*
 * Collects a free translation request and passes it to the publish screen: typed text goes as the
 * extra "tag", a voice request as "record" = true, and both carry the language pair loaded once in
 * initData. The back arrow, the submit button and the voice button share one click handler that
 * tells them apart by view id. After the publish screen is done, an OnClearText event writes its
 * text back into the box.
 */
package com.obletro.stb.ui;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.renmenex.ycommon.net.entity.HttpResultMessage;
import com.obletro.stb.R;
import com.obletro.stb.entity.LanguageInfo;
import com.obletro.stb.entity.event.OnClearText;
import com.obletro.stb.manager.SystemConfigManager;
import com.obletro.stb.utils.ToastHelper;
import com.obletro.stb.view.HeadNavigation;

/**
 * Entry of a free translation request: the text to translate, or a voice request. Both go on to
 * OrderFreeReleaseActivity (Chinese to English at first; the languages can be changed there),
 * which publishes the request and hands back the unsent text through OnClearText.
 */
public class NewFreeTransActivity<T> extends BaseActivity<T> implements View.OnClickListener {

    /**
     * Source of the text request; onEventMainThread also writes into it.
     */
    private EditText etText;
    /**
     * Read once in initData and put into every request unchanged; nothing on this screen changes
     * the pair.
     */
    private LanguageInfo fromInfo;
    private LanguageInfo toInfo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_new_free_trans);
        initData();
        initView();
    }

    @Override
    protected void initData() {
        // Looked up by fixed ids; releaseIntent passes whatever the lookup returns without
        // checking it.
        fromInfo = SystemConfigManager.get().getLanguageById("18");
        toInfo = SystemConfigManager.get().getLanguageById("22");
    }

    @Override
    protected void initView() {
        HeadNavigation head = (HeadNavigation) findViewById(R.id.head);
        head.getCenterText().setText(R.string.free_trans_title);
        head.getBackImg().setImageResource(R.drawable.back_white);
        head.getBackImg().setOnClickListener(this);
        etText = (EditText) findViewById(R.id.free_text);
        findViewById(R.id.free_text_submit).setOnClickListener(this);
        findViewById(R.id.free_voice).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.free_text_submit) {
            // Trimmed, so a box of only spaces counts as empty; for example " hi " goes on as
            // "hi".
            String text = etText.getText().toString().trim();
            // Empty input stops here with a toast and opens nothing.
            if (TextUtils.isEmpty(text)) {
                ToastHelper.showMessage(R.string.free_trans_not_empty);
                return;
            }
            Intent intent = releaseIntent();
            // The voice path sends no "tag" and puts "record" in its place.
            intent.putExtra("tag", text);
            // This screen stays open underneath, so the box keeps its text until an OnClearText
            // event replaces it.
            startActivity(intent);
        } else if (v.getId() == R.id.free_voice) {
            Intent intent = releaseIntent();
            intent.putExtra("record", true);
            startActivity(intent);
        } else {
            // The only other view given this listener is the back arrow from initView.
            finish();
        }
    }

    /**
     * Builds the intent both paths share, with the pair as "from_lang" and "to_lang".
     */
    private Intent releaseIntent() {
        Intent intent = new Intent(this, OrderFreeReleaseActivity.class);
        intent.putExtra("from_lang", fromInfo);
        intent.putExtra("to_lang", toInfo);
        return intent;
    }

    /**
     * Posted when the publish screen closes: its unsent text, or "" once published.
     */
    public void onEventMainThread(OnClearText event) {
        // The box content is replaced outright, not appended to.
        etText.setText(event.text);
    }

    /**
     * This class sends no request of its own, so both answer handlers are left empty.
     */
    @Override
    protected void getHttpRequestRes(HttpResultMessage<T> message) {
    }

    @Override
    protected void getHttpRequestError(HttpResultMessage<T> message) {
    }
}
