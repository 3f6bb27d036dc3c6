/*
 * Drives the form for publishing a written-translation order: the user picks a source and target
 * language, a document type and a domain chip, service types, a deadline and contact details, then
 * submits. onCreate looks up the views, wires the listeners, then loads the default languages and
 * fetches the open language pairs; onResume reloads the user and asks for the account balance,
 * whose reply arrives in getHttpRequestRes. The parity of switchIndex records whether the two
 * language boxes have been swapped on screen, and every language pick, filter and title reads it.
 * release validates the form in a fixed order, then posts the order and moves on to choosing a
 * translator.
 */
package com.obletro.stb.ui;

import android.animation.ObjectAnimator;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.text.InputFilter;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.ScrollView;
import android.widget.TextView;

import com.renmenex.ycommon.net.entity.HttpResultMessage;
import com.obletro.stb.R;
import com.obletro.stb.adapter.TextWatcherAdpter;
import com.obletro.stb.entity.AccountInfo;
import com.obletro.stb.entity.AreaInfo;
import com.obletro.stb.entity.LanguageInfo;
import com.obletro.stb.entity.UserInfo;
import com.obletro.stb.entity.result.AccountRes;
import com.obletro.stb.entity.result.OpenLangIdRes;
import com.obletro.stb.entity.result.OrderRelaseRes;
import com.obletro.stb.manager.AccountManager;
import com.obletro.stb.manager.SystemConfigManager;
import com.obletro.stb.server.AccountMoneyServer;
import com.obletro.stb.utils.ApiRequest;
import com.obletro.stb.utils.Logg;
import com.obletro.stb.utils.RequestParams;
import com.obletro.stb.utils.S2BUtils;
import com.obletro.stb.utils.ToastHelper;
import com.obletro.stb.view.FlowLayout;
import com.obletro.stb.view.HeadNavigation;
import com.obletro.stb.view.picker.PickerPopwindow;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class OrderWrittenReleaseActivity<T> extends BaseActivity<T> {

    /**
     * Maximum length of the extra description; the length filter set in initView and the "n/50"
     * counter both read it.
     */
    public static final int INPUT_NUM = 50;
    /**
     * Request codes for the two language pickers, matched again in onActivityResult.
     */
    public static final int FROM_LANG = 10;
    public static final int TO_LANG = 11;

    private HeadNavigation head;
    private EditText etTitle;
    private LinearLayout indexWrap;
    private TextView transTypeSelect;

    private TextView tvTime;
    private TextView tvContactType;
    private TextView langFrom;
    private TextView langTo;
    private AccountMoneyServer moneyServer;
    private RadioGroup transTypeWrap;
    private RadioGroup fileTypeWrap;
    private CheckBox cbAddDsc;
    private CheckBox serviceTypePM;
    private CheckBox serviceType0;
    private CheckBox serviceType1;
    private FlowLayout transTypeFlowLayout;
    private EditText etAddDsc;
    private TextView tvAddNum;
    private LinearLayout layoutAddDsc;
    private View langFromWrap;
    private View langToWrap;
    /**
     * Domain entries for the current translation type, refilled by bindTransTypeDomains each time
     * the type changes.
     */
    private List<AreaInfo> domains = new ArrayList<>();
    /**
     * Text of the checked button in fileTypeWrap, sent as "format"; it stays empty until the user
     * picks one.
     */
    String fileFormat = "";
    /**
     * Id of the chosen domain chip, sent as "label"; it is not cleared when the translation type
     * changes.
     */
    String areas = "";
    /**
     * Set when the radio group's selection changes, so the click that follows knows the chips were
     * already rebuilt and should not toggle them shut.
     */
    boolean isCheckChange = false;
    TxtWatcher tw = new TxtWatcher();
    private LanguageInfo fromInfo;
    private LanguageInfo toInfo;
    private UserInfo userInfo;
    protected AccountInfo accountInfo;
    /**
     * Code "4", "5" or "6" for the checked translation type; it stays null until a type is chosen
     * and is sent as "wrType".
     */
    protected String transType;
    /**
     * Source and target language ids taken from the open language pairs; they are passed to the
     * picker as its filter list.
     */
    Set<String> openFromLangIds = new HashSet<>();
    Set<String> openToLangIds = new HashSet<>();
    int transLeft, transRight;
    LanguageInfo tempLangInfo;

    /**
     * Even means the language boxes sit in their original places and langFrom shows the source;
     * odd means they have been swapped, so langFrom shows the target.
     */
    int switchIndex = 0;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Views are looked up before the listeners are attached, and initData runs last. It
        // creates moneyServer, which onResume's getAccountInfo needs and which runs after
        // onCreate.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_order_written_release);
        initView();
        initEvent();
        initData();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The user is re-read on every resume, so a return from the login screen is seen by
        // release and by the balance request.
        userInfo = getUserInfo();
        getAccountInfo();
    }

    /**
     * Asks for the balance only for a logged-in user. The answer lands in getHttpRequestRes and
     * fills accountInfo, which release checks before it allows a submit.
     */
    protected void getAccountInfo() {
        if (userInfo != null && userInfo.isLogin()) {
            moneyServer.getAccountBalance(userInfo.getUid(), userInfo.getToken());
        }
    }

    private void initEvent() {
        head.getBackImg().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        head.getRightLayout().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(OrderWrittenReleaseActivity.this, NormalWebViewActivity.class);
                intent.putExtra("tag", getString(R.string.role_detail));
                // The rule page gets language id "18" or "22" depending on whether the device
                // configuration is Chinese.
                if (S2BUtils.isChinese(getResources().getConfiguration())) {
                    intent.putExtra("lang", "18");
                } else {
                    intent.putExtra("lang", "22");
                }
                intent.putExtra("url", "http://api.example/V1.0/Archives/orderRule");
                startActivity(intent);
            }
        });
        // The rules entry is hidden right after its listener is set, so the listener only runs if
        // something makes the layout visible again.
        head.getRightLayout().setVisibility(View.GONE);

        etAddDsc.addTextChangedListener(new TextWatcherAdpter() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Characters used out of INPUT_NUM, which the length filter enforces.
                tvAddNum.setText(s.length() + "/" + INPUT_NUM);
            }
        });

        etAddDsc.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Enter on key-down hides the keyboard and moves the cursor to the end. Returning
                // false lets the EditText still handle the key.
                if (keyCode == KeyEvent.KEYCODE_ENTER && event.getAction() == KeyEvent.ACTION_DOWN) {
                    S2BUtils.hideSoftInputFromWindow(OrderWrittenReleaseActivity.this);
                    etAddDsc.setSelection(etAddDsc.getText().length());
                }
                return false;
            }
        });
        // The PM option cannot be combined with the other two service types, but those two can be
        // checked together. Checking PM unchecks both others and shows the PM section. The
        // follow-up callbacks stop because setChecked does nothing when the state does not change.
        serviceTypePM.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                findViewById(R.id.trans_pm_select).setVisibility(isChecked ? View.VISIBLE : View.GONE);
                if (serviceType0.isChecked()) {
                    serviceType0.setChecked(!isChecked);
                }
                if (serviceType1.isChecked()) {
                    serviceType1.setChecked(!isChecked);
                }
            }
        });
        // Checking this type hides the PM section and unchecks PM. PM's own listener then hides
        // the section again and leaves this box checked.
        serviceType0.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                if (isChecked) {
                    findViewById(R.id.trans_pm_select).setVisibility(View.GONE);
                }

                if (serviceTypePM.isChecked()) {
                    serviceTypePM.setChecked(!isChecked);
                }
            }
        });
        serviceType1.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                if (isChecked) {
                    findViewById(R.id.trans_pm_select).setVisibility(View.GONE);
                }
                if (serviceTypePM.isChecked()) {
                    serviceTypePM.setChecked(!isChecked);
                }
            }
        });
        // Checking shows the description field and relabels the box. Unchecking hides the field
        // and clears its text, which resets the counter to "0/50".
        cbAddDsc.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean check) {
                if (check) {
                    layoutAddDsc.setVisibility(View.VISIBLE);
                    cbAddDsc.setText(getString(R.string.order_offline_release_remove_dsc));
                    // The scroll is posted so it runs after the field has been laid out; scrolling
                    // straight away would not reach the newly visible bottom.
                    layoutAddDsc.post(new Runnable() {
                        @Override
                        public void run() {
                            ((ScrollView) findViewById(R.id.sl_order_offline_content)).fullScroll(ScrollView.FOCUS_DOWN);
                        }
                    });
                } else {
                    cbAddDsc.setText(getString(R.string.order_offline_release_add_dsc));
                    layoutAddDsc.setVisibility(View.GONE);
                    etAddDsc.setText("");
                }
            }
        });

        // Each radio button maps to a type code and a gravity for the chip row, so the chips line
        // up under the chosen button: centre for "4", right for "5", left for "6". The chips are
        // rebuilt for the new type and the flag is set so the click that follows is ignored.
        transTypeWrap.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                if (checkedId == R.id.written_type0) {
                    transType = "4";
                    indexWrap.setGravity(Gravity.CENTER);
                } else if (checkedId == R.id.written_type1) {
                    transType = "5";
                    indexWrap.setGravity(Gravity.RIGHT);
                } else if (checkedId == R.id.written_type2) {
                    transType = "6";
                    indexWrap.setGravity(Gravity.LEFT);
                }
                bindTransTypeDomains();
                isCheckChange = true;
            }
        });

        fileTypeWrap.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup radioGroup, int checkedId) {
                // Keeps the visible label of the checked button, not its id.
                fileFormat = ((RadioButton) findViewById(checkedId)).getText().toString();
            }
        });

        langTo.addTextChangedListener(tw);
        tvTime.addTextChangedListener(tw);
        transTypeSelect.addTextChangedListener(tw);
        tvTime.addTextChangedListener(tw);
        tvContactType.addTextChangedListener(tw);
    }

    /**
     * Rebuilds the domain chips for transType from the config manager's list (keyed by "5" and the
     * type). It clears the previous selection text and shows the chip row in place of the
     * selected-domain label. A null list gives an empty row.
     */
    private void bindTransTypeDomains() {
        domains.clear();
        List<AreaInfo> ares = SystemConfigManager.get().getAreaListBy("5", transType);
        if (ares != null) {
            domains.addAll(ares);
        }
        transTypeSelect.setVisibility(View.GONE);
        indexWrap.setVisibility(View.VISIBLE);
        transTypeFlowLayout.removeAllViews();
        bindText(R.id.trans_type_select, "");
        for (final AreaInfo item : domains) {
            View view = LayoutInflater.from(this).inflate(R.layout.domain_item, transTypeFlowLayout, false);
            TextView t = (TextView) view.findViewById(R.id.text);
            t.setBackground(null);
            // Padding is given in dp and turned into pixels; at density 2.0 this gives 10 px top
            // and bottom and 20 px left and right.
            int vP = (int) (5 * getResources().getDisplayMetrics().density);
            int lP = (int) (10 * getResources().getDisplayMetrics().density);
            t.setPadding(lP, vP, lP, vP);
            t.setTextColor(ContextCompat.getColor(this, R.color.black_lite));
            t.setText(item.getDisplayName(config));
            // Choosing a chip collapses the row, shows the chosen name with the same gravity as
            // the type button, and stores the chip id for submission.
            t.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    transTypeFlowLayout.removeAllViews();
                    transTypeSelect.setVisibility(View.VISIBLE);
                    indexWrap.setVisibility(View.GONE);
                    bindText(R.id.trans_type_select, item.getDisplayName(config));
                    if ("4".equals(transType)) {
                        transTypeSelect.setGravity(Gravity.CENTER);
                    } else if ("5".equals(transType)) {
                        transTypeSelect.setGravity(Gravity.RIGHT);
                    } else if ("6".equals(transType)) {
                        transTypeSelect.setGravity(Gravity.LEFT);
                    }
                    areas = item.id;
                }
            });
            transTypeFlowLayout.addView(view);
        }
    }

    /**
     * Click handler for the layout's clickable views. For the language boxes, the filter and the
     * request code follow the box the user tapped. Its role depends on switchIndex: the box
     * holding langFrom uses the target-language ids once the boxes have been swapped.
     */
    public void onClick(View v) {
        int vId = v.getId();
        if (vId == R.id.lang_from_wrap) {
            Intent to = new Intent(this, SelectListActivity.class);
            to.putExtra("tag", "language");
            to.putExtra("title", getString(R.string.trans_language));
            ArrayList<String> filterList = new ArrayList<>();
            // Example: after one swap (switchIndex 1), the langFrom box holds the target, so its
            // picker is filtered by openToLangIds.
            filterList.addAll(switchIndex % 2 == 1 ? openToLangIds : openFromLangIds);
            to.putStringArrayListExtra("filterList", filterList);
            startActivityForResult(to, FROM_LANG);
        } else if (vId == R.id.lang_to_wrap) {
            Intent to = new Intent(this, SelectListActivity.class);
            to.putExtra("tag", "language");
            to.putExtra("title", getString(R.string.trans_language));
            ArrayList<String> filterList = new ArrayList<>();
            filterList.addAll(switchIndex % 2 == 0 ? openToLangIds : openFromLangIds);
            to.putStringArrayListExtra("filterList", filterList);
            startActivityForResult(to, TO_LANG);
        } else if (vId == R.id.lang_switch) {
            startAmin();
        } else if (vId == R.id.written_type0 || vId == R.id.written_type1 || vId == R.id.written_type2) {
            if (isCheckChange) {
                isCheckChange = false;
                return;
            }

            if (transTypeFlowLayout.getChildCount() == 0) {
                bindTransTypeDomains();
            } else {
                indexWrap.setVisibility(View.GONE);
                transTypeFlowLayout.removeAllViews();
            }

        } else if (vId == R.id.complete_time_wrap) {
            selectStartTime();
        } else if (vId == R.id.contact_type_wrap) {
            selectContactType();
        } else if (vId == R.id.submit) {
            release();
        }
    }

    /**
     * Fetches the open language pairs for order type "5". Each entry is split on "_", with the
     * first part going into the source set and the second into the target set. The sets are
     * cleared only after a non-null reply, so a failed call keeps the earlier ids.
     */
    private void getOpenLang() {
        RequestParams p = ApiRequest.getBaseRequestParams();
        p.put("orderType", "5");
        ApiRequest.get().sendRequest("lang/getOpenLangs", p, OpenLangIdRes.class, new ApiRequest.ApiResult<OpenLangIdRes>() {
            @Override
            public void onResult(OpenLangIdRes result) {
                if (result == null || result.data == null) {
                    return;
                }
                openFromLangIds.clear();
                openToLangIds.clear();
                List<String> id_pairs = result.data;
                for (String s : id_pairs) {
                    String[] pairs = s.split("_");
                    openFromLangIds.add(pairs[0]);
                    openToLangIds.add(pairs[1]);
                }
            }
        });
    }

    /**
     * Swaps the two language boxes over 800 ms. The source box slides right by the left offset of
     * the target box, and the target box slides left by the same amount; an odd index plays the
     * reverse back to 0. Example: target box left = 400 px; the source box goes 0→400 and the
     * target box 0→-400. The language objects are swapped too, and switchIndex counts the swaps.
     */
    protected void startAmin() {
        transLeft = langFromWrap.getLeft();
        transRight = langToWrap.getLeft();

        if (switchIndex % 2 == 0) {
            ObjectAnimator.ofFloat(langFromWrap, "translationX", 0, transRight)
                    .setDuration(800).start();
            ObjectAnimator.ofFloat(langToWrap, "translationX", 0, -transRight)
                    .setDuration(800).start();

        } else {
            ObjectAnimator.ofFloat(langFromWrap, "translationX", transRight, 0)
                    .setDuration(800).start();
            ObjectAnimator.ofFloat(langToWrap, "translationX", -transRight, 0)
                    .setDuration(800).start();
        }
        tempLangInfo = fromInfo;
        fromInfo = toInfo;
        toInfo = tempLangInfo;
        switchIndex++;
    }

    private void selectStartTime() {
        // Opens a date-time picker at the bottom of the screen and writes the confirmed text into
        // tvTime. release later parses that text as "yyyy-MM-dd HH:mm".
        PickerPopwindow dateTimePopwindow = new PickerPopwindow(this, PickerPopwindow.DATE_TIME_POPWINDOW);
        dateTimePopwindow.setOnPopWindowChangeListener(new PickerPopwindow.PopWindowChangeListener() {
            @Override
            public void OnSure(String date) {
                tvTime.setText(date);
            }
        });
        dateTimePopwindow.showAtLocation(tvTime, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
    }

    private void selectContactType() {
        // Request code 0 is read back in onActivityResult as the chosen contact method.
        startActivityForResult(new Intent(this, ContactTypeActivity.class), 0);
    }


    /**
     * A user who is not logged in is sent to login with role "1" and nothing is posted. Otherwise
     * the fields are checked in a fixed order, and the first failure shows a toast and stops.
     * Same-language pairs are blocked only when both language objects are set. A missing phone
     * binding blocks only once accountInfo has loaded.
     */
    private void release() {
        if (userInfo == null || !userInfo.isLogin()) {
            Intent intent = new Intent(this, LoginActivity.class);
            intent.putExtra("tag", getClass().getSimpleName());
            intent.putExtra("role", "1");
            intent.putExtra("tag_type", true);
            startActivity(intent);
        } else {
            String from = langFrom.getText().toString(), to = langTo.getText().toString();
            String time = tvTime.getText().toString();
            String domain = transTypeSelect.getText().toString();
            String contactType = tvContactType.getText().toString();
            boolean isServiceTypeSelect = serviceType0.isChecked() || serviceType1.isChecked() || serviceTypePM.isChecked();
            String fileType = "";
            // The title's type text comes from the checked button in transTypeWrap; if no button
            // is checked, the lookup returns null and the type part stays empty.
            if (findViewById(transTypeWrap.getCheckedRadioButtonId()) != null) {
                fileType = ((RadioButton) findViewById(transTypeWrap.getCheckedRadioButtonId())).getText().toString();
            }
            // The second title argument is always the target language text, read from whichever
            // box holds it after swaps.
            String title = getString(R.string.title_written, fileType, switchIndex % 2 == 0 ? to : from);
            Logg.e("title: " + title);
            if (TextUtils.isEmpty(from)) {
                ToastHelper.showMessage(getString(R.string.fill_info_null,
                    getString(R.string.original_language)));
            } else if (TextUtils.isEmpty(to)) {
                ToastHelper.showMessage(getString(R.string.fill_info_null,
                    getString(R.string.trans_language)));
            } else if (TextUtils.isEmpty(domain)) {
                ToastHelper.showMessage(getString(R.string.fill_info_null,
                    getString(R.string.trans_doc_type)));
            } else if (!isServiceTypeSelect) {
                ToastHelper.showMessage(getString(R.string.fill_info_null,
                    getString(R.string.written_service_type)));
            } else if (TextUtils.isEmpty(time)) {
                ToastHelper.showMessage(getString(R.string.fill_info_null,
                    getString(R.string.written_complete_time)));
            } else if (TextUtils.isEmpty(contactType)) {
                ToastHelper.showMessage(getString(R.string.fill_info_null,
                    getString(R.string.written_contact_type)));
            } else if (fromInfo != null && toInfo != null && fromInfo.language_id.equals(toInfo.language_id)) {
                String tips = SystemConfigManager.get().getLanguageName(fromInfo.language_id)
                    + "→" + SystemConfigManager.get().getLanguageName(toInfo.language_id)
                    + getString(R.string.language_no_open);
                ToastHelper.showMessage(tips);
            } else if (accountInfo != null && !accountInfo.isBindPhone()) {
                startActivity(new Intent(this, BindPhoneActivity.class));
            } else {
                RequestParams params = ApiRequest.getBaseRequestParams();
                params.addBodyParameter("title", title);
                params.put("fromLang", fromInfo.language_id);
                params.put("toLang", toInfo.language_id);
                long endTime = 0;
                try {
                    // The deadline is sent in seconds since the epoch. If the text does not parse,
                    // endTime stays 0 and the order is still posted.
                    endTime = new SimpleDateFormat("yyyy-MM-dd HH:mm").parse(time).getTime() / 1000;
                } catch (Exception e) {
                    e.printStackTrace();
                }
                params.put("endTime", endTime + "");
                params.put("format", fileFormat);
                // Every checkbox is sent as "1" or "0". Word count and page number are sent as raw
                // text, which may be empty.
                params.put("pm", serviceTypePM.isChecked() ? "1" : "0");
                params.put("translate", serviceType0.isChecked() ? "1" : "0");
                params.put("proofread", serviceType1.isChecked() ? "1" : "0");
                params.put("nativeProofreading", ((CheckBox) findViewById(R.id.mother_lang_proofread)).isChecked() ? "1" : "0");
                params.put("trialTranslation", ((CheckBox) findViewById(R.id.accept_trans_try)).isChecked() ? "1" : "0");
                params.put("composition", ((CheckBox) findViewById(R.id.typesetting)).isChecked() ? "1" : "0");
                params.put("wordCount", ((EditText) findViewById(R.id.trans_words)).getText().toString());
                params.put("pageNumber", ((EditText) findViewById(R.id.page_num)).getText().toString());
                params.put("label", areas);
                params.put("remarks", etAddDsc.getText().toString());
                final String contact = tvContactType.getText().toString();
                params.put("contact", contact);//联系方式
                params.put("wrType", transType);
                showLoadingDialog();
                ApiRequest.get().sendRequest("WrittenOrder/pushOrder", params, OrderRelaseRes.class, new ApiRequest.ApiResult<OrderRelaseRes>() {
                    @Override
                    public void onResult(OrderRelaseRes res) {
                        dismissLoadingDialog();
                        // The contact is saved for the next form on any reply, including a null
                        // one.
                        sp.edit().putString("order_release_contact", contact).commit();
                        if (res != null) {
                            OrderRelaseRes.OrderRelaseResInner data = res.getData();
                            // Only a reply carrying data moves on to the translator-selection
                            // screen with the new order id and closes this form. The saved flag
                            // then hides the language title block the next time the form opens.
                            if (data != null) {
                                Intent intent = new Intent(OrderWrittenReleaseActivity.this, OrderWrittenSelectTransActivity.class);
                                intent.putExtra("tag", data.getOrder_id());
                                startActivity(intent);
                                finish();
                                sp.edit().putBoolean("isReleasedWrittenOrder", true).commit();
                            }
                        }
                    }
                });
            }
        }
    }

    @Override
    protected void initData() {
        userInfo = getUserInfo();
        moneyServer = new AccountMoneyServer(this, requestQueue);
        fromInfo = SystemConfigManager.get().getLanguageById("18");
        toInfo = SystemConfigManager.get().getLanguageById("22");
        langFrom.setText(fromInfo.getName(config));
        langTo.setText(toInfo.getName(config));
        getOpenLang();
    }

    @Override
    protected void initView() {
        head = (HeadNavigation) findViewById(R.id.header);
        head.getCenterText().setText(getResources().getString(R.string.written_translation));
        head.getBackImg().setImageResource(R.drawable.back_white);
        head.getRightText().setText(getString(R.string.order_offline_release_rule));
        etTitle = (EditText) findViewById(R.id.tv_written_title);
        indexWrap = (LinearLayout) findViewById(R.id.index_wrap);
        transTypeSelect = (TextView) findViewById(R.id.trans_type_select);
        tvTime = (TextView) findViewById(R.id.complete_time);
        tvContactType = (TextView) findViewById(R.id.contact_type);
        langFrom = (TextView) findViewById(R.id.lang_from);
        langTo = (TextView) findViewById(R.id.lang_to);
        transTypeWrap = (RadioGroup) findViewById(R.id.written_type_wrap);
        cbAddDsc = (CheckBox) findViewById(R.id.contact_add_dsc);
        serviceTypePM = (CheckBox) findViewById(R.id.service_type_pm);
        serviceType0 = (CheckBox) findViewById(R.id.service_type0);
        serviceType1 = (CheckBox) findViewById(R.id.service_type1);
        transTypeFlowLayout = (FlowLayout) findViewById(R.id.trans_type_domain);
        etAddDsc = (EditText) findViewById(R.id.et_add_desc);
        tvAddNum = (TextView) findViewById(R.id.tv_text_num);
        layoutAddDsc = (LinearLayout) findViewById(R.id.contact_dsc_wrap);
        langFromWrap = findViewById(R.id.lang_from_wrap);
        langToWrap = findViewById(R.id.lang_to_wrap);
        fileTypeWrap = (RadioGroup) findViewById(R.id.file_type_wrap);
        etAddDsc.setFilters(new InputFilter[]{new InputFilter.LengthFilter(INPUT_NUM)});
        tvAddNum.setText("0/" + INPUT_NUM);
        // Once a written order has been published, the language title block stays hidden for good.
        boolean releasedOrder = sp.getBoolean("isReleasedWrittenOrder", false);
        if (releasedOrder) {
            findViewById(R.id.lang_title_wrap).setVisibility(View.GONE);
        }
        // The contact is filled from the last submitted value, or failing that from the stored
        // phone, unless that phone starts with "C2B".
        String savedContact = sp.getString("order_release_contact", "");
        if (!TextUtils.isEmpty(savedContact)) {
            bindText(R.id.contact_type, savedContact);
        } else {
            String phone = sp.getString("userPhone", "");
            if (!TextUtils.isEmpty(phone) && !phone.startsWith("C2B")) {
                bindText(R.id.contact_type, phone);
            }
        }

    }

    @Override
    protected void getHttpRequestRes(HttpResultMessage<T> message) {
        if ("pay/getAccount".equals(message.getRequestType())) {
            AccountRes res = (AccountRes) message.getT();
            accountInfo = res.getData();
            if (accountInfo != null) {
                AccountManager.get().updateAccount(accountInfo);
            }
        }
    }

    @Override
    protected void getHttpRequestError(HttpResultMessage<T> message) {

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Cancelled pickers change nothing. A language result is stored in fromInfo or toInfo
        // according to switchIndex, but the name always goes to the box that was tapped.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case 0:
                    String result = data.getStringExtra("data");
                    bindText(R.id.contact_type, result);
                    break;
                case FROM_LANG:
                    LanguageInfo from = (LanguageInfo) data.getSerializableExtra("tag");
                    if (switchIndex % 2 == 0) {
                        fromInfo = from;
                    } else {
                        toInfo = from;
                    }
                    langFrom.setText(from.getName(config));
                    break;
                case TO_LANG:
                    LanguageInfo to = (LanguageInfo) data.getSerializableExtra("tag");
                    if (switchIndex % 2 == 0) {
                        toInfo = to;
                    } else {
                        fromInfo = to;
                    }
                    langTo.setText(to.getName(config));
                    break;
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Attached to several form fields; it only passes each change on to the adapter's
     * onTextChanged.
     */
    class TxtWatcher extends TextWatcherAdpter {
        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            super.onTextChanged(s, start, before, count);
        }
    }
}
