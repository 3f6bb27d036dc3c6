/*
 * Collects the details of an offline accompany order (destination city, language pair, service
 * type and area, start time, number of days, car, preferred sex, remarks), checks them, and posts
 * them to "OfflineOrder/pushOrder". onCreate runs initView, initEvent and initData in that order;
 * initData fills default languages and the city from the current location, then asks the server
 * which language pairs are open. Pickers, child activities and the service-type radio group write
 * their choices into shared fields (fromInfo, toInfo, offType, areas, carType, serviceDays,
 * cityInfo). release reads those fields when the order is submitted. onResume re-reads the user
 * and requests the account, which arrives in getHttpRequestRes and is later used for the
 * phone-binding check.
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
import com.obletro.stb.entity.CarItem;
import com.obletro.stb.entity.CityInfo;
import com.obletro.stb.entity.LanguageInfo;
import com.obletro.stb.entity.OrderAccompanyInfo;
import com.obletro.stb.entity.UserInfo;
import com.obletro.stb.entity.result.AccountRes;
import com.obletro.stb.entity.result.OpenLangIdRes;
import com.obletro.stb.entity.result.OrderRelaseRes;
import com.obletro.stb.manager.AccountManager;
import com.obletro.stb.manager.LocationManager;
import com.obletro.stb.manager.SystemConfigManager;
import com.obletro.stb.server.AccountMoneyServer;
import com.obletro.stb.utils.ApiRequest;
import com.obletro.stb.utils.Logg;
import com.obletro.stb.utils.RequestParams;
import com.obletro.stb.utils.S2BUtils;
import com.obletro.stb.utils.ToastHelper;
import com.obletro.stb.view.FlowLayout;
import com.obletro.stb.view.HeadNavigation;
import com.obletro.stb.view.picker.OnPickerChangeListener;
import com.obletro.stb.view.picker.PickerPopwindow;
import com.obletro.stb.view.picker.ServiceDatePicker;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Order form screen; the type parameter T is passed to BaseActivity and appears in the
 * HttpResultMessage callbacks.
 */
public class OrderOfflineReleaseActivity<T> extends BaseActivity<T> {

    private HeadNavigation head;
    private TextView tvCity, tvDay, tvTime, tvAddNum, langFrom, langTo,tvCar,transTypeSelect;
    /**
     * Temporary holder used only while startAmin swaps fromInfo and toInfo.
     */
    LanguageInfo tempLangInfo;
    /**
     * Positions read at the start of each swap; transRight, the left edge of the target-language
     * row, is the slide distance.
     */
    int transLeft, transRight;
    private View langFromWrap, langToWrap;

    protected AccountInfo accountInfo;
    /**
     * Filled with the strings "1" to "30" in initData.
     */
    private List<String> days = new ArrayList<>();
    /**
     * Logical source language. startAmin swaps it with toInfo, so after an odd number of swaps it
     * belongs to the langTo row.
     */
    private LanguageInfo fromInfo;
    private LanguageInfo toInfo;


    /**
     * Maximum remark length. The LengthFilter enforces it and the counter shows it, e.g. "12/50".
     */
    public static final int INPUT_NUM = 50;
    private RadioButton rbMen, rbWomen;
    private CheckBox cbAddDsc;
    private LinearLayout layoutAddDsc;
    /**
     * Request codes for SelectListActivity; onClick launches only TO_LANG.
     */
    public static final int FROM_LANG = 10, TO_LANG = 11;
    /**
     * Destination city, from the location lookup or from CityActivity; release sends its city_id
     * as "destination".
     */
    private CityInfo cityInfo;
    /**
     * The four car choices built in initData and handed to the car picker.
     */
    private List<CarItem> cars = new ArrayList<>();
    /**
     * Areas for the current offType, rebuilt by bindTransTypeDomains.
     */
    private List<AreaInfo> domains = new ArrayList<>();
    private EditText etAddDsc, etTitle;
    OrderOfflineReleaseActivity<T>.TxtWatcher tw = new TxtWatcher();
    private AccountMoneyServer moneyServer;
    private UserInfo userInfo;
    /**
     * Number of language swaps. Even means the rows are in their original places; odd means
     * fromInfo and toInfo are exchanged.
     */
    int switchIndex = 0;
    private RadioGroup transTypeWrap;
    /**
     * Day count from ServiceDatePicker, converted to seconds in release.
     */
    float serviceDays = 0f;
    private FlowLayout transTypeFlowLayout;
    private LinearLayout indexWrap;
    /**
     * offType stays "-1" until a service-type radio is checked. areas holds the id of the chosen
     * area chip and is cleared whenever the type changes.
     */
    String offType = "-1", areas = "";
    /**
     * Set by the RadioGroup listener. When a tap changes the selection, CompoundButton fires the
     * check listener before the click listener, so onClick sees true, clears the flag and leaves
     * the freshly bound chips open. A tap on an already checked button instead toggles the chip
     * list.
     */
    boolean isCheckChange = false;
    /**
     * "-1" means no car; otherwise the seat count chosen in selectCar.
     */
    String carType = "-1";
    /**
     * Source ids from the open language pairs returned by getOpenLang; used to filter the language
     * list after an odd number of swaps.
     */
    Set<String> openFromLangIds=new HashSet<>();
    /**
     * Target ids from the same pairs; used as the filter while the rows are unswapped.
     */
    Set<String> openToLangIds=new HashSet<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_order_offline_release);

        // The view fields must be bound before initEvent attaches listeners and initData writes
        // text into them.
        initView();
        initEvent();
        initData();

    }

    @Override
    protected void onResume() {
        super.onResume();
        // Re-read on every resume so that a login finished in LoginActivity is picked up before
        // release runs again.
        userInfo = getUserInfo();
        getAccountInfo();
    }

    /**
     * Requests the balance only for a logged-in user. accountInfo is filled only when
     * getHttpRequestRes receives a "pay/getAccount" result.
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
        // Opens the rule page in a web view, with a "lang" extra chosen by the device locale.
        head.getRightLayout().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(OrderOfflineReleaseActivity.this, NormalWebViewActivity.class);
                intent.putExtra("tag", getString(R.string.role_detail));
                if (S2BUtils.isChinese(getResources().getConfiguration())) {
                    intent.putExtra("lang", "18");
                } else {
                    intent.putExtra("lang", "22");
                }
                intent.putExtra("url", "http://api.example/V1.0/Archives/orderRule");
                startActivity(intent);
            }
        });
        // The right header button is hidden as soon as its listener is set.
        head.getRightLayout().setVisibility(View.GONE);
        etAddDsc.addTextChangedListener(new TextWatcherAdpter() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Counter text is the current length over INPUT_NUM, e.g. 7 characters gives
                // "7/50".
                tvAddNum.setText(s.length() + "/" + INPUT_NUM);
            }
        });

        // Enter hides the keyboard and moves the cursor to the end. Returning false still lets the
        // EditText handle the key.
        etAddDsc.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // If the event is a key-down event on the "enter" button
                if ((keyCode == KeyEvent.KEYCODE_ENTER) && (event.getAction() == KeyEvent.ACTION_DOWN)) {
                    // 隐藏键盘
                    S2BUtils.hideSoftInputFromWindow(OrderOfflineReleaseActivity.this);
                    etAddDsc.setSelection(etAddDsc.getText().length());
                }
                return false;
            }
        });
        cbAddDsc.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean check) {
                // Showing the remarks block scrolls the form to the bottom. The scroll is posted
                // so it runs after the now visible block has been laid out.
                if (check) {
                    layoutAddDsc.setVisibility(View.VISIBLE);
                    cbAddDsc.setText(getString(R.string.order_offline_release_remove_dsc));
                    layoutAddDsc.post(new Runnable() {

                        @Override
                        public void run() {
                            ((ScrollView) findViewById(R.id.sl_order_offline_content)).fullScroll(ScrollView.FOCUS_DOWN);
                        }
                    });
                } else {
                    cbAddDsc.setText(getString(R.string.order_offline_release_add_dsc));
                    layoutAddDsc.setVisibility(View.GONE);
                    // Clearing the text on uncheck means a hidden remark is not sent, since
                    // release always reads etAddDsc.
                    etAddDsc.setText("");
                }
            }
        });
        transTypeWrap.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // Maps the checked button to offType "1", "2" or "3" and aligns the chip area
                // under that button.
                if (checkedId == R.id.accompany_type0) {
                    offType = "1";
                    indexWrap.setGravity(Gravity.LEFT);
                } else if (checkedId == R.id.accompany_type1) {
                    offType = "2";
                    indexWrap.setGravity(Gravity.CENTER);
                } else if (checkedId == R.id.accompany_type2) {
                    offType = "3";
                    indexWrap.setGravity(Gravity.RIGHT);
                }
                // Chosen areas belong to one service type, so the previous choice is dropped
                // before the chips for the new type are bound.
                areas = "";
                transTypeSelect.setText("");
                bindTransTypeDomains();
                isCheckChange = true;
            }
        });

        // Each of these five fields gets the same TxtWatcher instance tw.
        tvCity.addTextChangedListener(tw);
        langTo.addTextChangedListener(tw);
        tvTime.addTextChangedListener(tw);
        tvDay.addTextChangedListener(tw);
        transTypeSelect.addTextChangedListener(tw);

    }

    /**
     * Rebuilds the area chips for offType from SystemConfigManager, using "3" as the first
     * argument. Padding is converted from dp to pixels: at density 2.0, vP is 10 and lP is 20.
     * Tapping a chip collapses the list, shows its name in transTypeSelect aligned like the radio
     * buttons, and stores its id in areas.
     */
    private void bindTransTypeDomains() {
        domains.clear();
        List<AreaInfo> ares=SystemConfigManager.get().getAreaListBy("3",offType);
        // A null list leaves domains empty, so indexWrap is shown with no chips.
        if(ares!=null){
            domains.addAll(ares);
        }

        transTypeFlowLayout.removeAllViews();
        indexWrap.setVisibility(View.VISIBLE);
        for (final AreaInfo item : this.domains) {
            View view = LayoutInflater.from(OrderOfflineReleaseActivity.this).inflate(R.layout.domain_item, transTypeFlowLayout, false);
            TextView t = (TextView) view.findViewById(R.id.text);
            t.setBackground(null);
            int vP=(int)(5f*getResources().getDisplayMetrics().density);
            int lP=(int)(10f*getResources().getDisplayMetrics().density);
            t.setPadding(lP, vP,lP,vP);
            t.setTextColor(ContextCompat.getColor(OrderOfflineReleaseActivity.this, R.color.black_lite));
            t.setText(item.getDisplayName(config));
            t.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    transTypeFlowLayout.removeAllViews();
                    transTypeSelect.setVisibility(View.VISIBLE);
                    indexWrap.setVisibility(View.GONE);
                    bindText(R.id.trans_type_select, item.getDisplayName(config));
                    if("1".equals(offType)){
                        transTypeSelect.setGravity(Gravity.LEFT);
                    }else if("2".equals(offType)){
                        transTypeSelect.setGravity(Gravity.CENTER);
                    }else if("3".equals(offType)){
                        transTypeSelect.setGravity(Gravity.RIGHT);
                    }
                    areas=item.id;
                }
            });
            transTypeFlowLayout.addView(view);
        }
    }

    /**
     * Dispatches taps by view id.
     */
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.rl_offline_city) {
            Intent i = new Intent(this, CityActivity.class);
            // Request code 1 matches case 1 in onActivityResult.
            i.putExtra("type", "3");
            startActivityForResult(i, 1);
        } else if (id == R.id.lang_to_wrap) {
            Intent to = new Intent(this, SelectListActivity.class);
            to.putExtra("tag", "language");
            to.putExtra("title", getString(R.string.trans_language));
            ArrayList<String> filterList=new ArrayList<>();
            // The langTo row holds the target language while switchIndex is even and the source
            // language after an odd number of swaps. The filter follows that: with switchIndex 1
            // it uses openFromLangIds.
            filterList.addAll(switchIndex%2==0?openToLangIds:openFromLangIds);
            to.putStringArrayListExtra("filterList",filterList);
            startActivityForResult(to, TO_LANG);
        } else if (id == R.id.lang_switch) {
            startAmin();
        } else if (id == R.id.accompany_type0||id==R.id.accompany_type1||id==R.id.accompany_type2) {
            if(!isCheckChange){
                // With no chips showing the list is built; otherwise it is collapsed.
                if (transTypeFlowLayout.getChildCount() == 0) {
                    bindTransTypeDomains();
                }else{
                    indexWrap.setVisibility(View.GONE);
                    transTypeFlowLayout.removeAllViews();
                }
            }else{
                isCheckChange=false;
            }
        } else if (id == R.id.rl_offline_time) {
            selectStartTime();
        } else if (id == R.id.rl_offline_day) {
            selectServiceDays();
        } else if (id == R.id.rl_offline_lease_car) {
            selectCar();
        } else if (id == R.id.tv_offline_sub) {
            release();
        }
    }

    /**
     * Slides the two language rows past each other over 800 ms. Even swaps move them from 0 to
     * ±transRight, and odd swaps move them back to 0. For example, if langToWrap's left edge is
     * 300px, the first swap moves the source row to +300 and the target row to -300, and the
     * second returns both to 0. The labels are not rewritten; only the logical languages are
     * exchanged and the counter advanced.
     */
    protected void startAmin() {
        transLeft = langFromWrap.getLeft();
        transRight = langToWrap.getLeft();
        if (switchIndex % 2 == 0) {
            ObjectAnimator.ofFloat(langFromWrap, "translationX", 0, transRight).setDuration(800).start();
            ObjectAnimator.ofFloat(langToWrap, "translationX", 0, -transRight).setDuration(800).start();
        } else {
            ObjectAnimator.ofFloat(langFromWrap, "translationX", transRight, 0).setDuration(800).start();
            ObjectAnimator.ofFloat(langToWrap, "translationX", -transRight, 0).setDuration(800).start();
        }

        // Keeps fromInfo and toInfo tied to the rows' on-screen positions after the animation.
        tempLangInfo = fromInfo;
        fromInfo = toInfo;
        toInfo = tempLangInfo;
        switchIndex++;
    }

    /**
     * Writes the chosen date-time text into tvTime. release later parses this text with the
     * pattern "yyyy-MM-dd HH:mm".
     */
    private void selectStartTime() {
        PickerPopwindow dateTimePopwindow = new PickerPopwindow(this, PickerPopwindow.DATE_TIME_POPWINDOW);
        dateTimePopwindow.setOnPopWindowChangeListener(new PickerPopwindow.PopWindowChangeListener() {
            @Override
            public void OnSure(String date) {
                tvTime.setText(date);
            }
        });
        dateTimePopwindow.showAtLocation(tvDay, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
    }

    /**
     * The picker returns a Float, so the cast needs a Float value. The label is that value plus
     * the day suffix, e.g. 1.5 followed by the suffix.
     */
    private void selectServiceDays() {
        new ServiceDatePicker(this, "", new OnPickerChangeListener() {

            @Override
            public void OnPickerOk(Object obj) {
                serviceDays = (Float) obj;
                tvDay.setText(obj + getString(R.string.order_offline_release_day));
            }

            @Override
            public void OnPickerCancel() {

            }
        }).showAtLocation(tvDay, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
    }

    /**
     * Maps the chosen title back to a car code by comparing it with the localized strings. A title
     * matching none of them keeps the previous carType but still updates the label.
     */
    private void selectCar() {
        PickerPopwindow carPicker = new PickerPopwindow(this, PickerPopwindow.SELECT_CAR_POPWINDOW);
        carPicker.setCarList(cars);
        carPicker.setOnDomainPopWindowChangeListener(new PickerPopwindow.DomainPopWindowChangeListener() {
            @Override
            public void OnSure(Object obj) {
                CarItem item = (CarItem) obj;
                if (getString(R.string.car_no).equals(item.title)) {
                    carType = "-1";
                } else if (getString(R.string.car_5).equals(item.title)) {
                    carType = "5";
                } else if (getString(R.string.car_7).equals(item.title)) {
                    carType = "7";
                } else if (getString(R.string.car_10).equals(item.title)) {
                    carType = "10";
                }

                tvCar.setText(item.title);
            }

            @Override
            public void OnCancel() {

            }
        });
        carPicker.showAtLocation(tvCar, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
    }

    /**
     * Requires a logged-in user, otherwise opens LoginActivity. Fields are checked in a fixed
     * order and only the first empty one is reported. Next a same-language pair is rejected, then
     * an account without a bound phone is sent to BindPhoneActivity. Only then is the request
     * built.
     */
    private void release() {
        if (userInfo != null && userInfo.isLogin()) {
            String destination = tvCity.getText().toString();
            String from = langFrom.getText().toString();
            String to = langTo.getText().toString();
            String time = tvTime.getText().toString();
            String day = tvDay.getText().toString();
            String domain = transTypeSelect.getText().toString();

            // The title is built from the destination and the localized start time before
            // validation, and is logged.
            String title = getString(R.string.title_accompany, destination, S2BUtils.getCNENtime(config, "yyyy-MM-dd HH:mm", time));
            Logg.e("title: " + title);
            if (TextUtils.isEmpty(destination)) {
                ToastHelper.showMessage(getString(R.string.fill_info_null, getString(R.string.order_offline_release_destination)));
            } else if (TextUtils.isEmpty(from)) {
                ToastHelper.showMessage(getString(R.string.fill_info_null, getString(R.string.original_language)));
            } else if (TextUtils.isEmpty(to)) {
                ToastHelper.showMessage(getString(R.string.fill_info_null, getString(R.string.trans_language)));
            } else if (TextUtils.isEmpty(domain)) {
                ToastHelper.showMessage(getString(R.string.fill_info_null, getString(R.string.order_off_type)));
            } else if (TextUtils.isEmpty(time)) {
                ToastHelper.showMessage(getString(R.string.fill_info_null, getString(R.string.call_order_start_time)));
            } else if (TextUtils.isEmpty(day)) {
                ToastHelper.showMessage(getString(R.string.fill_info_null, getString(R.string.order_offline_release_needs_day)));
            } else if (fromInfo != null && toInfo != null && fromInfo.language_id.equals(toInfo.language_id)) {
                String tips = SystemConfigManager.get().getLanguageName(fromInfo.language_id) + "→" + SystemConfigManager.get().getLanguageName(toInfo.language_id) + getString(R.string.language_no_open);
                ToastHelper.showMessage(tips);
            } else if (accountInfo != null && !accountInfo.isBindPhone()) {
                startActivity(new Intent(this, BindPhoneActivity.class));
            } else {
                RequestParams params = ApiRequest.getBaseRequestParams();
                params.addBodyParameter("title", title);
                params.addBodyParameter("fromLang", fromInfo.language_id);
                params.addBodyParameter("toLang", toInfo.language_id);
                long startTime = 0;
                try {
                    // Converts the start time to epoch seconds (milliseconds / 1000) in the
                    // default time zone. If parsing throws, startTime stays 0.
                    startTime = new SimpleDateFormat("yyyy-MM-dd HH:mm").parse(time).getTime() / 1000;
                } catch (Exception e) {
                    e.printStackTrace();
                }
                params.addBodyParameter("startTime", startTime + "");
                // Days to seconds as a float string: 1.5 days gives 1.5 × 86400 = "129600.0".
                params.addBodyParameter("serviceTime", (serviceDays * 60f * 60f * 24f) + "");
                params.addBodyParameter("destination", cityInfo.city_id);
                params.addBodyParameter("areas", areas);
                // "0" means no preference. A checked women button overrides men because it is
                // tested last.
                String sex = "0";
                if (rbMen.isChecked()) {
                    sex = "1";
                }
                if (rbWomen.isChecked()) {
                    sex = "2";
                }
                params.addBodyParameter("sex", sex);
                params.addBodyParameter("remarks", etAddDsc.getText().toString());
                params.addBodyParameter("offType", offType);
                params.addBodyParameter("car", carType);
                showLoadingDialog();
                // The loading dialog is dismissed on every result. When the response has data, the
                // order id is carried into OrderOfflineSelectTransActivity and this screen
                // finishes.
                ApiRequest.get().sendRequest("OfflineOrder/pushOrder", params, OrderRelaseRes.class,
                        new ApiRequest.ApiResult<OrderRelaseRes>() {
                            @Override
                            public void onResult(OrderRelaseRes res) {
                                dismissLoadingDialog();
                                if (res != null) {
                                    OrderRelaseRes.OrderRelaseResInner data = res.getData();
                                    if (data != null) {
                                        OrderAccompanyInfo orderInfo = new OrderAccompanyInfo();
                                        orderInfo.order_id = data.getOrder_id();
                                        orderInfo.order_type = "3";

                                        // Read again inside the callback because the outer
                                        // destination local is not in scope here.
                                        String destination  = tvCity.getText().toString();

                                        ToastHelper.showMessage(String.format(getString(R.string.order_accompany_release_success), destination));
                                        Intent intent = new Intent(OrderOfflineReleaseActivity.this, OrderOfflineSelectTransActivity.class);
                                        intent.putExtra("tag", orderInfo.order_id);
                                        startActivity(intent);
                                        finish();
                                        // initView reads this flag the next time the screen opens
                                        // and hides the title area. commit writes it
                                        // synchronously.
                                        sp
                                                .edit()
                                                .putBoolean(
                                                        "isReleasedAccompanyOrder",
                                                        true).commit();
                                    }
                                }

                            }
                        });
            }
        } else {
            Intent intent = new Intent(this, LoginActivity.class);
            intent.putExtra("tag", getClass().getSimpleName());
            intent.putExtra("role", "1");
            intent.putExtra("tag_type", true);
            startActivity(intent);
        }
    }

    @Override
    protected void initData() {

        // Creates moneyServer, which getAccountInfo needs in onResume.
        userInfo = getUserInfo();
        moneyServer = new AccountMoneyServer(this, requestQueue);
        // Builds the lists used by the pickers before any can be opened.
        for (int i = 1; i <= 30; i++)
            days.add(i + "");
        cars.add(new CarItem(getString(R.string.car_no)));
        cars.add(new CarItem(getString(R.string.car_5)));
        cars.add(new CarItem(getString(R.string.car_7)));
        cars.add(new CarItem(getString(R.string.car_10)));

        String currentCity = LocationManager.get().getCity();

        // cityInfo is set only when the located city name resolves to a known city. Otherwise open
        // languages are fetched without a city.
        if (currentCity != null && (cityInfo = SystemConfigManager.get().getCityByName(currentCity)) != null) {
            getOpenLang(cityInfo.city_id);
            tvCity.setText(cityInfo.getCityName(config));
        }else{
            getOpenLang("");
        }

        // Default languages come from the fixed ids "18" and "22", the same values used for the
        // web view's "lang" extra.
        fromInfo = SystemConfigManager.get().getLanguageById("18");
        toInfo = SystemConfigManager.get().getLanguageById("22");
        langFrom.setText(fromInfo.getName(config));
        langTo.setText(toInfo.getName(config));
    }

    /**
     * Fetches the open language pairs for orderType "3", adding cityId only when it is non-empty.
     * Each entry "A_B" adds A to openFromLangIds and B to openToLangIds. The sets are cleared only
     * when data is present, so a failed or empty response keeps the previous sets.
     */
    private void getOpenLang(String cityId) {
        RequestParams p = ApiRequest.getBaseRequestParams();
        p.put("orderType", "3");
        if(!TextUtils.isEmpty(cityId)) {
            p.put("cityId", cityId);
        }
        ApiRequest.get().sendRequest("lang/getOpenLangs", p, OpenLangIdRes.class, new ApiRequest.ApiResult<OpenLangIdRes>() {
            @Override
            public void onResult(OpenLangIdRes result) {
                if (result != null) {
                    if (result.data != null) {
                        openFromLangIds.clear();
                        openToLangIds.clear();
                        List<String> id_pairs = result.data;
                        for (String s : id_pairs) {
                            String[] pairs = s.split("_");
                            openFromLangIds.add(pairs[0]);
                            openToLangIds.add(pairs[1]);
                        }
                    }
                }
            }
        });

    }

    @Override
    protected void initView() {
        head = (HeadNavigation) findViewById(R.id.head_order_offline_release);
        head.getCenterText().setText(getResources().getString(R.string.my_app_type_keep_translate));
        head.getBackImg().setImageResource(R.drawable.back_white);
        head.getRightText().setText(getString(R.string.order_offline_release_rule));
        etTitle = (EditText) findViewById(R.id.tv_offline_title);
        tvCity = (TextView) findViewById(R.id.tv_offline_city);
        transTypeSelect = (TextView) findViewById(R.id.trans_type_select);
        indexWrap = (LinearLayout) findViewById(R.id.index_wrap);
        tvDay = (TextView) findViewById(R.id.tv_offline_day);
        tvTime = (TextView) findViewById(R.id.tv_offline_time);
        langFrom = (TextView) findViewById(R.id.lang_from);
        langTo = (TextView) findViewById(R.id.lang_to);
        tvCar = (TextView) findViewById(R.id.order_offline_release_car);
        cbAddDsc = (CheckBox) findViewById(R.id.tv_offline_add_dsc);
        rbMen = (RadioButton) findViewById(R.id.rb_sex_2);
        rbWomen = (RadioButton) findViewById(R.id.rb_sex_3);
        transTypeFlowLayout = (FlowLayout) findViewById(R.id.trans_type_domain);
        etAddDsc = (EditText) findViewById(R.id.et_add_desc);
        tvAddNum = (TextView) findViewById(R.id.tv_text_num);
        layoutAddDsc = (LinearLayout) findViewById(R.id.ll_offline_add_dsc);
        transTypeWrap = (RadioGroup) findViewById(R.id.accompany_type_wrap);
        langFromWrap = findViewById(R.id.lang_from_wrap);
        langToWrap = findViewById(R.id.lang_to_wrap);
        // Caps remark input at INPUT_NUM and starts the counter at "0/50".
        etAddDsc.setFilters(new InputFilter[]{new InputFilter.LengthFilter(INPUT_NUM)});
        tvAddNum.setText("0/" + INPUT_NUM);
        // Hide the title area once an order has been released
        boolean releasedOrder = sp.getBoolean("isReleasedAccompanyOrder",
                false);
        // Hides the title area once an order has been released.
        if (releasedOrder) {
            findViewById(R.id.lang_title_wrap).setVisibility(View.GONE);
        }

    }

    @Override
    protected void getHttpRequestRes(HttpResultMessage<T> message) {
        // Only the account request is handled. The account is cached in AccountManager and kept
        // for the phone-binding check in release.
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
        // Cancelled or failed results change nothing, and super is still called afterwards.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case 1:
                    // A new destination changes which language pairs are open, so they are fetched
                    // again for that city.
                    cityInfo = (CityInfo) data.getSerializableExtra("tag");
                    tvCity.setText(cityInfo.getCityName(config));
                    getOpenLang(cityInfo.city_id);
                    break;
                case FROM_LANG:
                    break;
                case TO_LANG:
                    LanguageInfo lang = (LanguageInfo) data.getSerializableExtra("tag");
                    // The picked language replaces the logical language that the langTo row
                    // currently shows. That row's label is updated either way.
                    if (switchIndex % 2 == 0)
                        toInfo = lang;
                    else
                        fromInfo = lang;
                    langTo.setText(lang.getName(config));
                    break;
            }

        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Passes onTextChanged straight to TextWatcherAdpter.
     */
    class TxtWatcher extends TextWatcherAdpter {

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            super.onTextChanged(s, start, before, count);
        }

    }

}
