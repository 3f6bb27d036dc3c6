/*
 * Lets the user pick up to four free translation languages, a base one and three more, and save
 * them. On start, get() loads the saved choices from ServiceAuth/getUserFreeLang into the four
 * labels and into mLangIds. When no base language comes back, it falls back to one derived from
 * the user's country. Tapping a row opens SelectListActivity with a request code naming the slot,
 * and onActivityResult fills that slot unless the language is already chosen. save() posts every
 * entry of mLangIds to ServiceAuth/freeAuth and closes on success.
 */
package com.obletro.stb.ui;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.renmenex.ycommon.net.entity.HttpResultMessage;
import com.obletro.stb.R;
import com.obletro.stb.entity.FreeAuthInfo;
import com.obletro.stb.entity.LanguageInfo;
import com.obletro.stb.entity.result.CommonResultRes;
import com.obletro.stb.entity.result.FreeAuthRes;
import com.obletro.stb.manager.LocationManager;
import com.obletro.stb.manager.SystemConfigManager;
import com.obletro.stb.utils.ApiRequest;
import com.obletro.stb.utils.RequestParams;
import com.obletro.stb.utils.ToastHelper;
import com.obletro.stb.view.HeadNavigation;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * 免费翻译语言设置
 */
public class FreeLanSettingActivity extends BaseActivity implements View.OnClickListener {
    /**
     * The request codes also name the slots: BASE_LAN to FOURTH_LAN map to keys lang_1 to lang_4.
     */
    private static final int BASE_LAN = 0;
    private static final int SECOND_LAN = 1;
    private static final int THIRD_LAN = 2;
    private static final int FOURTH_LAN = 3;
    private HeadNavigation head;
    private TextView mTvBaseLan;
    private TextView mTvaddLan2;
    private TextView mTvaddLan3;
    private TextView mTvaddLan4;
    /**
     * Slot key (lang_1 to lang_4) to language id, shared by loading, picking and saving; only
     * slots that were filled have a key.
     */
    private HashMap<String, String> mLangIds;//选择的语言id

    @Override protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_free_trans_lansetting);
        // initView runs before initData because get() writes into the labels that initView looks
        // up.
        initView();
        initEvent();
        initData();
    }

    @Override
    protected void initData() {
        // The map must exist before get(), because its callback writes into it.
        mLangIds = new HashMap<>();
        get();
    }

    @Override
    protected void initView() {
        head = (HeadNavigation) findViewById(R.id.head_order_offline_release);
        head.getCenterText().setText(getResources().getString(R.string.trans_language));
        head.getBackImg().setImageResource(R.drawable.back_white);
        head.getRightText().setText(getString(R.string.user_info_save));
        mTvBaseLan = (TextView) findViewById(R.id.tv_free_base_language);
        mTvaddLan2 = (TextView) findViewById(R.id.tv_free_add_language2);
        mTvaddLan3 = (TextView) findViewById(R.id.tv_free_add_language3);
        mTvaddLan4 = (TextView) findViewById(R.id.tv_free_add_language4);
    }

    private void initEvent() {
        head.getBackImg().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        head.getRightText().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                save();
            }
        });
    }

    @Override protected void getHttpRequestError(HttpResultMessage message) {

    }

    @Override protected void getHttpRequestRes(HttpResultMessage message) {

    }

    @Override public void onClick(View v) {
        int id = v.getId();
        // One Intent serves all four rows; only the request code tells onActivityResult which slot
        // to fill.
        Intent i = new Intent(this, SelectListActivity.class);
        i.putExtra("tag", "language");
        i.putExtra("title", getString(R.string.trans_language));
        if (id == R.id.rl_free_base_language) {
            startActivityForResult(i, BASE_LAN);
        } else if (id == R.id.rl_free_add_language2) {
            startActivityForResult(i, SECOND_LAN);
        } else if (id == R.id.rl_free_add_language3) {
            startActivityForResult(i, THIRD_LAN);
        } else if (id == R.id.rl_free_add_language4) {
            startActivityForResult(i, FOURTH_LAN);
        }

    }

    @Override protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        LanguageInfo lang = null;
        if (data != null) {
            lang = (LanguageInfo) data.getSerializableExtra("tag");
            // containsValue checks every slot, including the one being edited, so picking the
            // language a slot already holds shows the repeat toast and changes nothing.
            if (mLangIds.containsValue(lang.language_id)) {
                ToastHelper.showMessage(R.string.free_lan_setting_repeat);
                return;
            }
        }
        // A cancelled pick, or one without data, leaves the slot as it was.
        if (resultCode == RESULT_OK && lang != null) {
            switch (requestCode) {
                case BASE_LAN:
                    mTvBaseLan.setText(lang.getName(config));
                    mLangIds.put("lang_1", lang.language_id);
                    break;
                case SECOND_LAN:
                    mTvaddLan2.setText(lang.getName(config));
                    mLangIds.put("lang_2", lang.language_id);
                    break;
                case THIRD_LAN:
                    mTvaddLan3.setText(lang.getName(config));
                    mLangIds.put("lang_3", lang.language_id);
                    break;
                case FOURTH_LAN:
                    mTvaddLan4.setText(lang.getName(config));
                    mLangIds.put("lang_4", lang.language_id);
                    break;
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * 获取已经设置的语言
     */
    private void get() {
        RequestParams p = ApiRequest.getBaseRequestParams();
        ApiRequest.get().sendRequest("ServiceAuth/getUserFreeLang", p, FreeAuthRes.class, new ApiRequest.ApiResult<FreeAuthRes>() {
            @Override public void onResult(FreeAuthRes result) {
                // Set only when an entry marks a base language; it decides whether the country
                // fallback runs.
                boolean setBaseLang = false;//是否设置了基础语言
                if (result != null && result.data != null) {
                    for (FreeAuthInfo entry : result.data) {
                        // familiar values "1" to "4" map to the four slots; entries with any other
                        // value are ignored.
                        if ("1".equals(entry.familiar)) {//基础语言
                            setBaseLang = true;
                            mTvBaseLan.setText(SystemConfigManager.get().getLanguageName(entry.lang));
                            mLangIds.put("lang_1", entry.lang);
                        } else if ("2".equals(entry.familiar)) {//第二语言
                            mTvaddLan2.setText(SystemConfigManager.get().getLanguageName(entry.lang));
                            mLangIds.put("lang_2", entry.lang);
                        } else if ("3".equals(entry.familiar)) {//第三语言
                            mTvaddLan3.setText(SystemConfigManager.get().getLanguageName(entry.lang));
                            mLangIds.put("lang_3", entry.lang);
                        } else if ("4".equals(entry.familiar)) {//第四语言
                            mTvaddLan4.setText(SystemConfigManager.get().getLanguageName(entry.lang));
                            mLangIds.put("lang_4", entry.lang);
                        }
                    }
                }
                // Runs when no entry had familiar "1", including when the result or its data was
                // null.
                if (!setBaseLang) {//没设置基础语言则按用户所在国家自动填入
                    String country = LocationManager.get().getCounty();
                    if (!TextUtils.isEmpty(country)) {
                        LanguageInfo l = SystemConfigManager.get().getLanguageByCountryName(country);
                        // When the country gives no language, the base slot stays empty and lang_1
                        // is not set.
                        if (l != null) {
                            mLangIds.put("lang_1", l.language_id);
                            mTvBaseLan.setText(l.getName(config));
                        }
                    }
                }
            }
        });
    }

    /**
     * 保存语言设置
     */
    private void save() {
        RequestParams p = ApiRequest.getBaseRequestParams();
        // Sends only keys present in the map, so a slot never filled is left out of the request
        // rather than sent empty.
        Iterator<Map.Entry<String, String>> iterator = mLangIds.entrySet().iterator();
        while (iterator.hasNext()) {
            Map.Entry<String, String> entry = iterator.next();
            String key = entry.getKey();
            String value = entry.getValue();
            p.addBodyParameter(key, value);
        }
        ApiRequest.get().sendRequest("ServiceAuth/freeAuth", p, CommonResultRes.class, new ApiRequest.ApiResult<CommonResultRes>() {
            @Override public void onResult(CommonResultRes result) {
                // A msg of "0" means saved and closes the screen; otherwise the screen stays open
                // with a failure toast so the user can try again.
                if (result != null && "0".equals(result.getMsg())) {
                    ToastHelper.showMessage(R.string.free_lan_setting_save_success);
                    finish();
                } else {
                    ToastHelper.showMessage(R.string.free_lan_setting_save_failed);
                }
            }
        });
    }
}
