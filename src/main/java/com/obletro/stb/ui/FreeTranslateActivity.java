/*
 * This screen lets a logged-in user type text or pick a photo, choose a source and a target
 * language, and start a free translation order. Below the input, a paged list shows the user's own
 * free orders, split into an in-progress tab and a finished tab. onCreate builds the views, then
 * initData resolves the default languages, fetches the open language pairs and loads the first
 * page. Rows travel from updateList through parseListData into mDatas, which FreeTransAdapter
 * renders through ViewHolderInter. Swapping languages flips switchIndex, and onActivityResult
 * reads its parity to decide whether a picked language fills fromInfo or toInfo. The
 * onEventMainThread handlers remove or update the row last opened in the detail screen.
 */
package com.obletro.stb.ui;

import android.animation.ObjectAnimator;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.InputFilter;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.style.ForegroundColorSpan;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.renmenex.ycommon.net.entity.HttpResultMessage;
import com.renmenex.ycommon.utils.Util;
import com.obletro.stb.Constant;
import com.obletro.stb.MyApplication;
import com.obletro.stb.R;
import com.obletro.stb.entity.AccountInfo;
import com.obletro.stb.entity.CityInfo;
import com.obletro.stb.entity.LanguageInfo;
import com.obletro.stb.entity.UserInfo;
import com.obletro.stb.entity.event.OnClearText;
import com.obletro.stb.entity.event.OnDeleteFreeOrder;
import com.obletro.stb.entity.event.OnNotifyTranlateInfo;
import com.obletro.stb.entity.result.AccountRes;
import com.obletro.stb.entity.result.CommonResultRes;
import com.obletro.stb.entity.result.FreeTransInfo;
import com.obletro.stb.entity.result.FreeTransInnerInfo;
import com.obletro.stb.entity.result.OpenLangIdRes;
import com.obletro.stb.manager.AccountManager;
import com.obletro.stb.manager.LocationManager;
import com.obletro.stb.manager.SystemConfigManager;
import com.obletro.stb.server.AccountMoneyServer;
import com.obletro.stb.server.UserInfoSever;
import com.obletro.stb.utils.ApiRequest;
import com.obletro.stb.utils.ApiRequest.ApiResult;
import com.obletro.stb.utils.DateUtils;
import com.obletro.stb.utils.ImageUtils;
import com.obletro.stb.utils.Logg;
import com.obletro.stb.utils.RequestParams;
import com.obletro.stb.utils.ToastHelper;
import com.obletro.stb.view.CircleImageView;
import com.obletro.stb.view.KeyBoardLayout;
import com.obletro.stb.view.PicPopListeren;
import com.obletro.stb.view.PicPopupWindow;
import com.obletro.stb.view.RatioLayout;
import com.obletro.stb.view.dialog.CommomDialog;
import com.obletro.stb.view.dialog.OnDialogClickListener;

import java.io.File;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * 免费翻译界面
 */
public class FreeTranslateActivity<T> extends BaseActivity<T> implements OnClickListener, OnScrollListener {
    /**
     * Request codes given to startActivityForResult and matched in onActivityResult, so each must
     * stay distinct.
     */
    private static final int TO_LANG = 0;// 选择语言
    private static final int TAKE_PHOTO = 1;// 选择图片拍照按钮
    private static final int REQ_IMG = 2;// 裁剪图片 activity result
    private static final int PICK_PHOTO = 3;// 从图库中选择图片的标志
    /**
     * Values of FreeTransAdapter.currentIndex. onTabChanged turns 0 into orderType "0" and 1 into
     * orderType "1", which is sent as isFinished.
     */
    private static final int INDEX_PROGRESSING = 0;// 进行中
    private static final int INDEX_FINISHED = 1;// 已完成
    protected static final String TAG = "FreeTranslateActivity";
    private TextView tvMachine, tvHuman;// 机人翻译按钮
    private ImageView ivDelete;
    private ListView listView;// 待翻译与翻译完成 listview
    /**
     * Rows shown under the two list headers. The adapter, the item click handler and the event
     * handlers all index this one list, so list position p is mDatas index p-2.
     */
    private List<FreeTransInnerInfo> mDatas = new ArrayList<FreeTransInnerInfo>();
    private FreeTransAdapter adapter;
    private File photoFile;// 选择图片产生的文件
    private Uri photoUri;// 选择图片产生的uri
    private UserInfo userInfo;
    private String mFromLan, mToLan;
    private View mHeader;
    /**
     * toInfo and fromInfo are the languages sent with a new order. After an odd number of swaps,
     * the langFrom label shows the name of toInfo, and the reverse, because startAmin swaps the
     * data but keeps each label's text.
     */
    private LanguageInfo toInfo, fromInfo, tempLangInfo;
    private LinearLayout langFromWrap, langToWrap;
    private ImageView ivSwitch;// 切换
    private TextView langTo, langFrom, tvNum;
    private boolean isSwiched;// 是否需要切换来源语言与目标语言
    private boolean isLangFrom;// 是否选择来源语言
    private LinearLayout invis;
    private boolean isTabClick;// 是否是tab 条目被点击
    private CityInfo locationCity;// 定位城市
    private String city;// 城市名称
    private EditText etText;
    private ImageView camera;
    private boolean isFirst = true;// 是否是第一次进入
    AccountInfo accountInfo;
    AccountMoneyServer ams;
    private ImageView record;
    //====================== 小标题 ========================
    private String orderType = "0";// 用于请求列表
    private TextView mText0;
    private TextView mText1;
    private View mTab0;
    private View mTab1;
    // sticky 项
    private View mStickyView;
    private View mLastDivider;// 分割线
    /**
     * Second copy of the tab row, added to the list as its second header. bindView colours both
     * copies together, and onClick sends either copy to the same branch.
     */
    private View mStickyTab0;
    private View mStickyTab1;
    private TextView mStickyText0;
    private TextView mStickyText1;
    private LinearLayout stickyWrap;
    //   ================ 空界面================
    private View mEmptyView;// 空界面
    /**
     * tvEmpty holds the text in mEmptyView; onTabChanged sets it for the active tab.
     */
    private TextView tvEmpty;
    private View footer;// 翻页footer
    /**
     * onScroll refreshes lastVisibleItem and totalItemCount. When they are equal, the last list
     * row, which is the footer, is on screen; the two paging checks and both delete paths test
     * that equality.
     */
    private int lastVisibleItem;// 最后一个可见条目
    private int totalItemCount;
    /**
     * isLoading stays true from the moment a page load starts until loadingComplete runs, which
     * stops a second page request from starting in the meantime.
     */
    private boolean isLoading;// 上拉加载数据是否完成
    private ProgressBar loadingProgress;

    private UserInfoSever infoSever;

    //======================================
    private int transLeft, transRight;// 来源语言与目标语言控件距离左边距离
    /**
     * switchIndex counts swaps. An even value means the language boxes sit in their layout
     * positions; an odd value means they are visually exchanged.
     */
    private int switchIndex;// 切换语言的标记
    private ImageView ivBack;
    /**
     * pageIndex is sent as start. It is 0 for a fresh load; otherwise onLoad sets it to the number
     * of rows already held.
     */
    private int pageIndex;// 分页请求的序号
    private boolean isOnResume;// activity 走了 onResume
    protected int mDeletePosition;// 用于删除 或 可能已被删除的 列表条目的位置
    protected FreeTransInnerInfo mDeleteInfo;// 列表打开的条目, 删除事件删除它
    /**
     * When an event has already changed the list or the text, this lets onResume skip one reload.
     * onResume sets it back to true each time it runs while logged in.
     */
    private boolean isNeedRefresh = true;
    /**
     * Gates paging in both scroll and delete paths; in the code shown only setShowFooter changes
     * it.
     */
    private boolean showFooter = true;
    /**
     * Language ids from the open pairs: the first half of each pair goes into openFromLangIds and
     * the second half into openToLangIds. filterList receives their union and is passed to the
     * language picker.
     */
    Set<String> openFromLangIds = new HashSet<>();
    Set<String> openToLangIds = new HashSet<>();
    ArrayList<String> filterList = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The order of these calls matters. mHeader must exist before initView adds it and reads
        // views from it. Both headers and the footer are added before initData calls setAdapter.
        // initEvent runs last, so every view it wires up already exists.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_free_translate);
        mHeader = View.inflate(this, R.layout.header_free_trans, null);
        initView();
        initListView();
        initData();
        initEvent();
    }

    private void getOpenLang(String cityId) {
        // orderType "6" and an optional cityId are the only request fields. An empty cityId omits
        // the field entirely rather than sending an empty value.
        RequestParams p = ApiRequest.getBaseRequestParams();
        p.put("orderType", "6");
        if (!TextUtils.isEmpty(cityId)) {
            p.put("cityId", cityId);
        }
        ApiRequest.get().sendRequest("lang/getOpenLangs", p, OpenLangIdRes.class, new ApiResult<OpenLangIdRes>() {

            @Override
            public void onResult(OpenLangIdRes result) {
                // A null reply, or null data, leaves the two sets and filterList as they were.
                if (result != null && result.data != null) {
                    openFromLangIds.clear();
                    openToLangIds.clear();
                    List<String> id_pairs = result.data;
                    for (String s : id_pairs) {
                        // Each entry is split on "_". For example, "3_7" adds 3 to the from set
                        // and 7 to the to set.
                        String[] pairs = s.split("_");
                        openFromLangIds.add(pairs[0]);
                        openToLangIds.add(pairs[1]);
                    }

                    /** 用 HashSet 去重 */
                    HashSet<String> filterList2 = new HashSet<String>();
                    filterList2.addAll(openToLangIds);
                    filterList2.addAll(openFromLangIds);
                    filterList.addAll(filterList2);
                }
            }
        });
    }

    @Override
    protected void initData() {
        // Runs once from onCreate. It reads the user, creates the balance server on the shared
        // requestQueue, attaches the adapter, and sets the default languages. It then fetches the
        // open pairs with no city and requests page 0 of the current tab.
        userInfo = getUserInfo();
        ams = new AccountMoneyServer(this, requestQueue);
        adapter = new FreeTransAdapter<>();
        listView.setAdapter(adapter);
        updateView();
        getOpenLang("");// 不传 cityId
        updateList();
        isFirst=false;

    }

    @Override
    protected void initView() {
        // Views come from two places: the activity layout and the inflated mHeader. mHeader is
        // added first and mStickyView second, so list positions 0 and 1 are headers and data rows
        // start at 2.
        mEmptyView = findViewById(R.id.ll_free_trans_progressing_empty);
        langFromWrap = (LinearLayout) findViewById(R.id.lang_from_wrap);
        langToWrap = (LinearLayout) findViewById(R.id.lang_to_wrap);
        ivSwitch = (ImageView) findViewById(R.id.lang_switch);
        langTo = (TextView) findViewById(R.id.lang_to);

        langFrom = (TextView) findViewById(R.id.lang_from);
        ivBack = (ImageView) findViewById(R.id.navi_back);
        listView = (ListView) findViewById(R.id.psl_free_trans_listview);
        invis = (LinearLayout) findViewById(R.id.free_trans_invis);
        listView.addHeaderView(mHeader);
        mStickyView = View.inflate(this, R.layout.header_free_trans_list, null);
        mLastDivider = mStickyView.findViewById(R.id.header_free_trans_line);
        // The divider starts hidden. updateList and onTabChanged hide it again, and the two delete
        // paths show it only when no rows remain.
        mLastDivider.setVisibility(View.GONE);
        mStickyTab0 = mStickyView.findViewById(R.id.free_trans_tab0);
        mStickyTab1 = mStickyView.findViewById(R.id.free_trans_tab1);
        mStickyText0 = (TextView) mStickyView.findViewById(R.id.free_trans_text0);
        mStickyText1 = (TextView) mStickyView.findViewById(R.id.free_trans_text1);
        mTab0 = findViewById(R.id.free_trans_tab0);
        mTab1 = findViewById(R.id.free_trans_tab1);
        mText0 = (TextView)findViewById(R.id.free_trans_text0);
        mText1 = (TextView)findViewById(R.id.free_trans_text1);
        tvEmpty=(TextView)findViewById(R.id.tv_free_trans_empty);
        listView.addHeaderView(mStickyView);
        listView.setOnScrollListener(this);
        tvNum = (TextView) mHeader.findViewById(R.id.tv_write_price_text_num);
        tvHuman = (TextView) mHeader.findViewById(R.id.tv_free_trans_human);
        tvMachine = (TextView) mHeader.findViewById(R.id.tv_free_trans_machine);
        ivDelete = (ImageView) mHeader.findViewById(R.id.iv_free_trans_delete);
        camera = (ImageView) mHeader.findViewById(R.id.iv_free_trans_camera);
        record = (ImageView) mHeader.findViewById(R.id.iv_free_trans_record);
        etText = (EditText) mHeader.findViewById(R.id.et_input_write_price_explain);
        stickyWrap = (LinearLayout) mHeader.findViewById(R.id.ll_free_trans_sticky);
        // Caps input at 300 characters, the same limit shown by the counter in tvNum.
        etText.setFilters(new InputFilter[] { new InputFilter.LengthFilter(300) });//设置最大输入量为300

    }

    private void initEvent() {
        etText.setOnTouchListener(new OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // The touch is passed to the field by hand and then consumed. From DOWN until UP
                // or CANCEL, the parent chain is told not to intercept, so a drag scrolls the text
                // inside the field instead of scrolling the list.
                etText.onTouchEvent(event);
                int action = event.getAction();
                switch (action) {
                case MotionEvent.ACTION_DOWN:
                    etText.getParent().requestDisallowInterceptTouchEvent(
                            true);
                    break;
                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_CANCEL:
                    etText.getParent().requestDisallowInterceptTouchEvent(
                            false);
                    break;
                }
                // Returning true skips the default handling, so the explicit onTouchEvent call
                // above is what delivers the touch to the EditText.
                return true;
            }
        });
                
        etText.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // For example, 12 characters shows "12/300". The delete icon is visible only while
                // the text is non-empty.
                tvNum.setText(s.length() + "/300");
                if (s != null && s.length() > 0) {
                    ivDelete.setVisibility(View.VISIBLE);
                } else {
                    ivDelete.setVisibility(View.GONE);
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        // Positions 0 and 1 are the headers. For example, position 2 opens mDatas index 0. The
        // footer sits at mDatas.size()+2, fails the bounds check and does nothing.
        listView.setOnItemClickListener(new android.widget.AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Logg.d(TAG, "position===" + position);
                // 前两项是 header，之后可能是 footer
                if (!isTabClick&&mDatas!=null&&position-2>=0&&position-2<mDatas.size()&&mDatas.get(position-2)!=null) {// 条目的监听,非tab 条目
                    // The delete event removes this entry. The join-count event acts on the index,
                    // so it must still point at the same entry when it arrives.
                    mDeletePosition=position-2;
                    mDeleteInfo=mDatas.get(position-2);
                    Intent intent = new Intent(FreeTranslateActivity.this, FreeTransDetailActivity.class);
                    // Both tabs send order_id as "free_translated". The finished tab adds the
                    // "isFinish" flag; the in-progress tab sends the row's current join count
                    // instead.
                    if(adapter.currentIndex==INDEX_FINISHED){
                        intent.putExtra("isFinish","isFinish");
                    }else{
                        intent.putExtra("jionNum",mDatas.get(position-2).jionNum);
                    }
                    intent.putExtra("free_translated",mDatas.get(position-2).order_id);
                    startActivity(intent);
                }

            }
        });

        
        // Each of these views routes into onClick. There, only the back arrow works without a
        // login; any other tap while logged out opens the login screen.
        ivBack.setOnClickListener(this);
        camera.setOnClickListener(this);
        ivDelete.setOnClickListener(this);
        tvMachine.setOnClickListener(this);
        tvHuman.setOnClickListener(this);
        record.setOnClickListener(this);
        langFrom.setOnClickListener(this);
        langTo.setOnClickListener(this);
        ivSwitch.setOnClickListener(this);
        mTab0.setOnClickListener(this);
        mTab1.setOnClickListener(this);
        mStickyTab0.setOnClickListener(this);
        mStickyTab1.setOnClickListener(this);
        // KeyBoardLayout reports a state code. On -3 the sticky tab wrap and the empty view are
        // hidden. On -2 the wrap returns, and the empty view shows only when mDatas has no rows.
        // Other codes change nothing.
        KeyBoardLayout mainView = (KeyBoardLayout)findViewById(R.id.free_trans_root);
        mainView.setOnkbdStateListener(new KeyBoardLayout.onKybdsChangeListener() {
            @Override
            public void onKeyBoardStateChange(int state) {
                switch (state) {
                    case -3:
                        stickyWrap.setVisibility(View.GONE);
                        mEmptyView.setVisibility(View.GONE);
                        break;
                    case -2:
                        stickyWrap.setVisibility(View.VISIBLE);
                        mEmptyView.setVisibility(mDatas.isEmpty() ? View.VISIBLE : View.GONE);
                        break;
                    default:
                        break;
                }
            }
        });
    }


    /**
     * 更新视图(主要更新翻译与目标语言)
     */
    private void updateView() {
        // If location yields no city name, the default city string and the city with
        // Constant.CITY_CODE_DEFAULT are used instead.
        String currentCity = LocationManager.get().getCity();// 当前定位城市
        if (!TextUtils.isEmpty(currentCity)) {// 定位成功
            locationCity = SystemConfigManager.get().getCityByName(currentCity);
            city = currentCity;
        } else {// 默认城市
            city = getString(R.string.order_offline_release_city_defualt);
            locationCity = SystemConfigManager.get().getCityById(Constant.CITY_CODE_DEFAULT);
        }
        // The target always starts as language id "22". The source is the located city's lang, or
        // id "18" when no city record is found. Both labels are then filled from config.
        toInfo = SystemConfigManager.get().getLanguageById("22");
        Logg.d(TAG, "locationCity===" + locationCity);
        if (locationCity != null) {
            fromInfo = SystemConfigManager.get().getLanguageById(locationCity.lang);
        } else {
            fromInfo = SystemConfigManager.get().getLanguageById("18");
        }
        langTo.setText(toInfo.getName(config));
        langFrom.setText(fromInfo.getName(config));
    }

    private void login() {
        // LoginActivity receives this class's simple name as tag, role "1" and tag_type true.
        // onResume re-reads the user when this screen returns.
        Intent intent = new Intent(this, LoginActivity.class);
        intent.putExtra("tag", getClass().getSimpleName());
        intent.putExtra("role", "1");
        intent.putExtra("tag_type", true);
        startActivity(intent);
    }

    // =======动画部分=======
    /**
     * 交换语言分类与语言
     */
    protected void startAmin() {
        // getLeft and getWidth come from layout and ignore translationX, so the same numbers serve
        // both directions. Example: from at left 0 with width 100, to at left 200 with width 150.
        // The from box moves +200 and the to box moves 0+100-200-150 = -250, so the to box's right
        // edge lands at 100, where the from box ended. An odd switchIndex animates both boxes back
        // to 0 over 800 ms.
        transLeft = langFromWrap.getLeft();// 左边控件left
        int fromWidth = langFromWrap.getWidth();// 左边控件宽度
        transRight = langToWrap.getLeft();// 右边控件left
        int toWidth = langToWrap.getWidth();// 右边控件宽度
        if (switchIndex % 2 == 0) {// 未切换
            ObjectAnimator.ofFloat(langFromWrap, "translationX", 0, (transRight - transLeft)).setDuration(800).start();
            ObjectAnimator.ofFloat(langToWrap, "translationX", 0, (transLeft + fromWidth - transRight - toWidth)).setDuration(800).start();
        } else {// 已切换
            ObjectAnimator.ofFloat(langFromWrap, "translationX", (transRight - transLeft), 0).setDuration(800).start();
            ObjectAnimator.ofFloat(langToWrap, "translationX", (transLeft + fromWidth - transRight - toWidth), 0).setDuration(800).start();
        }
        // The data is swapped along with the boxes, so the language shown on the left is always
        // fromInfo. Only the parity of switchIndex records which label now sits on which side.
        tempLangInfo = fromInfo;
        fromInfo = toInfo;
        toInfo = tempLangInfo;
        switchIndex++;
    }

    @Override
    public void onClick(View v) {
        // isTabClick is cleared on every click; the item click handler requires it to be false
        // before it opens a row.
        isTabClick = false;
        if (v.getId() == R.id.navi_back) {
            finish();
        } else if (userInfo == null || !userInfo.isLogin()) {
            login();
        } else {
            if (v.getId() == R.id.lang_to || v.getId() == R.id.lang_from) {
                // With isSwiched false, tapping lang_to gives isLangFrom false and tapping
                // lang_from gives true. A true isSwiched inverts both results.
                isLangFrom = isSwiched;
                if (v.getId() == R.id.lang_from) {
                    isLangFrom = isSwiched ? false : true;
                }
                Intent to = new Intent(this, SelectListActivity.class);
                to.putExtra("tag", "language");
                to.putExtra("title", getString(R.string.language));
                to.putStringArrayListExtra("filterList", filterList);//过滤列表;
                startActivityForResult(to, TO_LANG);
            } else if (v.getId() == R.id.iv_free_trans_camera) {// 拍照
                // Photo capture starts only when the two languages differ. isSame has already
                // shown a toast when they are equal.
                if (!isSame()) {
                    selectImage();
                }

            } else if (v.getId() == R.id.iv_free_trans_delete) {// 编辑框删除
                etText.setText("");
            } else if (v.getId() == R.id.iv_free_trans_record || v.getId() == R.id.tv_free_trans_machine) {// 语音按钮
                ToastHelper.showMessage(R.string.not_open);

            } else if (v.getId() == R.id.tv_free_trans_human) {// 人工翻译
                // The text is trimmed, so whitespace-only input counts as empty and only shows a
                // toast.
                String etStr = etText.getText().toString().trim();
                if (TextUtils.isEmpty(etStr)) {
                    ToastHelper.showMessage(R.string.free_trans_not_empty);
                } else {
                    if (!isSame()) {
                        Intent intent = new Intent(this, OrderFreeReleaseActivity.class);
                        intent.putExtra("to_lang", toInfo);
                        intent.putExtra("from_lang", fromInfo);
                        intent.putExtra("tag", etStr);
                        startActivity(intent);
                    }
                }

            } else if (v.getId() == R.id.lang_switch) {// 语言交换
                Logg.d(TAG, "lang_switch");
                startAmin();

            }else if (v == mTab0 || v == mStickyTab0) {
					// Only a real tab change does work. onTabChanged clears the rows and reloads
					// for the new tab, bindView recolours the labels, and the adapter refresh
					// draws the now-empty list.
					if (adapter.currentIndex != INDEX_PROGRESSING) {
						adapter.currentIndex = INDEX_PROGRESSING;
						onTabChanged(adapter.currentIndex);
						bindView();
						adapter.notifyDataSetChanged();
					}
				} else if (v == mTab1 || v == mStickyTab1) {
					if (adapter.currentIndex != INDEX_FINISHED) {
						adapter.currentIndex = INDEX_FINISHED;
						onTabChanged(adapter.currentIndex);
						bindView();
						adapter.notifyDataSetChanged();
					}
				}
        }

    }

    /**
     * 判断是否不需要翻译不需要翻译时，给予提示：xxx语暂不支持翻译
     */
    private boolean isSame() {
        // Returns true, and shows a toast naming both languages with the not-open suffix, only
        // when both infos are present and share a language_id. If either is null, the result is
        // false.
        boolean flag = false;
        if (fromInfo != null && toInfo != null) {
            if (fromInfo.language_id.equals(toInfo.language_id)) {
                String tips = SystemConfigManager.get().getLanguageName(fromInfo.language_id) + "→"
                        + SystemConfigManager.get().getLanguageName(toInfo.language_id) + getString(R.string.language_no_open);
                flag = true;
                ToastHelper.showMessage(tips);
            }
        }
        return flag;
    }

    @Override
    protected void getHttpRequestRes(HttpResultMessage<T> message) {
        // Only the balance reply from pay/getAccount is handled, which onResume triggers. The
        // account is cached in AccountManager only when the reply carries data.
        if ("pay/getAccount".equals(message.getRequestType())) {// 获取 账户余额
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
        // Results other than RESULT_OK are ignored. The photo flow runs in two steps: a camera or
        // gallery result starts the crop, and the crop result (REQ_IMG) opens the release screen
        // with photoFile.
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
            case TAKE_PHOTO: { // 拍照选择图片
                // The camera already wrote to photoUri through EXTRA_OUTPUT, so the crop reads and
                // writes that same file.
                startPhotoZoom(photoUri, photoUri);
                break;
            }
            case PICK_PHOTO: { // 图库选择图片
                Uri selectedImage = data.getData();
                // The gallery returns its own uri, so the crop reads from it and writes into
                // photoUri, the cache file created in selectPic.
                startPhotoZoom(selectedImage, photoUri);
                break;
            }

            case REQ_IMG: {// 裁剪图片的activity返回
                Intent intent = new Intent(this, OrderFreeReleaseActivity.class);
                intent.putExtra("photourl", photoFile.getAbsolutePath());
                intent.putExtra("to_lang", toInfo);
                intent.putExtra("from_lang", fromInfo);
                // The input is cleared before the release screen opens, so the typed text is not
                // left behind once a photo order starts.
                etText.setText("");
                startActivity(intent);
                break;
            }
            case TO_LANG: {
                // 设置文本显示
                LanguageInfo to = (LanguageInfo) data.getSerializableExtra("tag");
                if (to != null) {
                    // The name and the stored LanguageInfo are both looked up by id in
                    // SystemConfigManager rather than taken from the returned object.
                    String langName = SystemConfigManager.get().getLanguageName(to.language_id);
                    if (isLangFrom) {
                        if (switchIndex % 2 == 1) {
                            toInfo = SystemConfigManager.get().getLanguageById(to.language_id);
                        } else {
                            fromInfo = SystemConfigManager.get().getLanguageById(to.language_id);
                        }

                        langFrom.setText(langName);
                    } else {
                        if (switchIndex % 2 == 1) {
                            fromInfo = SystemConfigManager.get().getLanguageById(to.language_id);
                        } else {
                            toInfo = SystemConfigManager.get().getLanguageById(to.language_id);
                        }

                        langTo.setText(langName);
                    }

                }

                break;
            }
            default:
                break;
            }

        }

    }

    /**
     * 裁剪图片方法实现
     * 
     * @param src 源图片
     * @param out 裁剪结果输出位置
     */
    public void startPhotoZoom(Uri src, Uri out) {
        // src travels as the intent data and out as the "output" extra. The crop screen's result
        // comes back as REQ_IMG.
        Intent intent = new Intent(this, NewCropImageActivity.class);
        intent.setData(src);
        intent.putExtra("output", out);
        startActivityForResult(intent, REQ_IMG);
    }

    /**
     * 拍照窗口
     */
    @SuppressLint("InlinedApi")
    private void selectImage() {
        // Each choice builds a new file named by the current milliseconds. A camera shot goes
        // under the SD card's DCIM folder; a gallery pick is cropped into the app cache dir. The
        // popup is anchored at the bottom, over the input frame.
        PicPopupWindow menuWindow = new PicPopupWindow(this, null, new PicPopListeren() {
            /**
             * 上传图片拍照处理
             */
            @Override
            public void takePic() {
                photoFile = new File(Util.getSDCardPath() + File.separator + "DCIM" + File.separator + System.currentTimeMillis() + ".jpg");
                photoUri = Uri.fromFile(photoFile);
                Intent picIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                picIntent.putExtra(MediaStore.EXTRA_OUTPUT, photoUri);
                startActivityForResult(picIntent, TAKE_PHOTO);
            }

            /**
             * 从图库中选择图片
             */
            @Override
            public void selectPic() {
                photoFile = new File(getCacheDir(), (System.currentTimeMillis()) + ".jpg");
                photoUri = Uri.fromFile(photoFile);
                Intent intent = new Intent(Intent.ACTION_PICK, null);
                intent.setData(MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                intent.setType("image/*");
                intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
                startActivityForResult(intent, PICK_PHOTO);
            }
        });
        menuWindow.setType(PicPopupWindow.TYPE_ADD_PHOTO);
        menuWindow.showAtLocation((View) findViewById(R.id.fl_free_trans_et), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
    }

    // ===================================

    public void bindView() {
        // All four tab labels are first reset to gray, then the active tab's two copies are
        // coloured orange, keeping the header and sticky rows in step.
        mText0.setTextColor(getResources().getColor(R.color.tab_gray_free));
        mText1.setTextColor(getResources().getColor(R.color.tab_gray_free));
        mStickyText0.setTextColor(getResources().getColor(R.color.tab_gray_free));
        mStickyText1.setTextColor(getResources().getColor(R.color.tab_gray_free));
        if (adapter.currentIndex == INDEX_PROGRESSING) {
            mText0.setTextColor(getResources().getColor(R.color.orange));
            mStickyText0.setTextColor(getResources().getColor(R.color.orange));
        } else if (adapter.currentIndex == INDEX_FINISHED) {
            mText1.setTextColor(getResources().getColor(R.color.orange));
            mStickyText1.setTextColor(getResources().getColor(R.color.orange));
        }

    }

    public void onTabChanged(int index) {
        // Maps the tab to orderType and the matching empty text. It then clears the rows and
        // resets pageIndex to 0 before requesting, so the old tab's rows disappear at once.
        mLastDivider.setVisibility(View.GONE);
        if (index==INDEX_PROGRESSING) {
            orderType="0";
            tvEmpty.setText(R.string.free_trans_progressing_empty);
        } else if (index==INDEX_FINISHED) {
            orderType="1";
            tvEmpty.setText(R.string.free_trans_finished_empty);
        }
        mDatas.clear();
        adapter.notifyDataSetChanged();
        pageIndex = 0;
        updateList();

    }

    private void updateList() {
        // When logged out, no request is sent and only the loading spinner is hidden after 100 ms.
        // When logged in, the empty view is hidden, the spinner shown, and the page for orderType
        // at offset pageIndex is requested.
        if (mDatas.isEmpty()) {
        	adapter.notifyDataSetChanged();
		}
        mLastDivider.setVisibility(View.GONE);
        if (userInfo == null || !userInfo.isLogin()) {
            mHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    findViewById(R.id.pb_free_trans_loading).setVisibility(View.GONE);
                }
            }, 100);

        } else {
            mEmptyView.setVisibility(View.GONE);
            findViewById(R.id.pb_free_trans_loading).setVisibility(View.VISIBLE);
            RequestParams p = ApiRequest.getBaseRequestParams();
            p.addBodyParameter("isFinished", orderType);
            p.addBodyParameter("isTranslate", "0");// 免费翻译
            p.addBodyParameter("start", "" + pageIndex);
            // The tab and offset are captured when the request is sent. A reply is dropped if
            // either has changed by the time it arrives; for example, a page-0 reply that arrives
            // after onLoad set pageIndex to 20 is ignored.
            final String reqType = orderType;
            final int reqStart = pageIndex;
            ApiRequest.get().sendRequest("FreeOrder/getTranslateList", p, FreeTransInfo.class, new ApiResult<FreeTransInfo>() {

                @Override
                public void onResult(FreeTransInfo orderRes) {
                    if (!reqType.equals(orderType) || reqStart != pageIndex) {
                        return;
                    }
                    // loadingComplete is posted to the handler rather than called here, so it runs
                    // after this callback finishes.
                    mHandler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            loadingComplete();
                        }
                    }, 0);
                    parseListData(orderRes);
                }
            });
        }

    }

    /**
     * 解析列表数据
     *
     * @param orderRes
     */
    private void parseListData(Object orderRes) {
        // pageIndex 0 replaces the rows; any other value appends. A null or empty reply only
        // refreshes the list. The spinner hides after 300 ms, and the empty view follows whether
        // any rows remain.
        List<FreeTransInnerInfo> list = null;
        if (orderRes != null) {
            list = ((FreeTransInfo) orderRes).data;
        }
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                findViewById(R.id.pb_free_trans_loading).setVisibility(View.GONE);
            }
        }, 300);
        if (pageIndex == 0) {
            mDatas.clear();
        }
        if (list != null && !list.isEmpty()) {
            mDatas.addAll(list);
            adapter.notifyDataSetChanged();
        } else {
        	adapter.notifyDataSetChanged();
        }
        mEmptyView.setVisibility(mDatas.isEmpty() ? View.VISIBLE : View.GONE);
    }

  

    @Override
    protected void onResume() {
    	// userInfo is re-read because the user may have just logged in. While logged in, the
    	// balance is fetched and page 0 is reloaded unless an event cleared isNeedRefresh.
    	// super.onResume runs last.
    	userInfo = getUserInfo();
    	bindView();
        if (userInfo != null && userInfo.isLogin()) {
            ams.getAccountBalance(userInfo.getUid(), userInfo.getToken());
            if (!isFirst &&isNeedRefresh) {
                pageIndex = 0;
                updateList();
            }
            isNeedRefresh = true;
        }

        super.onResume();
    }

    public void onLoad() {
        // The offset is the current row count. For example, 20 rows sends start "20", and
        // parseListData appends the reply because pageIndex is not 0.
        Logg.d(TAG, "onLoad......");
        pageIndex = mDatas.size();
        updateList();
    }

    public void onEventMainThread(OnClearText obj) {
        // An empty text reloads page 0 right away. A non-empty text instead makes the next
        // onResume skip its reload.
        if (etText != null) {
            etText.setText(obj.text);
            if (TextUtils.isEmpty(obj.text)) {
                pageIndex = 0;
                updateList();
            } else {
                isNeedRefresh = false;
            }
        }

    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        // totalItemCount includes both headers and the footer, so equality means the footer is
        // visible. A new page loads only once scrolling stops, nothing is loading and showFooter
        // is true.
        if (totalItemCount == lastVisibleItem && scrollState == SCROLL_STATE_IDLE) {
            if (!isLoading && showFooter) {
                isLoading = true;
                loadingProgress.setVisibility(View.VISIBLE);
                onLoad();
            }
        }

    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        // invis becomes visible once the first visible item index reaches 1, that is, once mHeader
        // has scrolled past the top.
        this.totalItemCount = totalItemCount;
        lastVisibleItem = firstVisibleItem + visibleItemCount;
        if (firstVisibleItem >= 1) {
            invis.setVisibility(View.VISIBLE);
        } else {
            invis.setVisibility(View.GONE);
        }

    }

    /**
     * 初始化ListView及Footer
     */
    private void initListView() {
        // The footer holds the paging progress bar and is added after the two headers. Footer
        // dividers are turned off.
        footer = LayoutInflater.from(this).inflate(R.layout.list_footer_layout, null);
        loadingProgress = (ProgressBar) footer.findViewById(R.id.footer_layout_progress);
        listView.addFooterView(footer);
        listView.setFooterDividersEnabled(false);
    }

    /**
     * 加载完成
     */
    public void loadingComplete() {
        // Clearing isLoading lets the next scroll to the bottom start another page.
        isLoading = false;
        loadingProgress.setVisibility(View.GONE);
    }

    public void setShowFooter(boolean showFooter) {
        this.showFooter = showFooter;
    }

    /**
     * currentIndex selects the tab, which changes both what updateList requests and how each row
     * is bound.
     */
    class FreeTransAdapter<T extends FreeTransInnerInfo> extends BaseAdapter{
        public int currentIndex=0;//0:待翻译， 1:已翻译
		public void clear() {
            mDatas.clear();
            notifyDataSetChanged();
		}

		@Override
        public int getCount() {
            // When logged out the count is 0, so no rows are drawn even if mDatas still holds
            // some.
            int count = 0;
            if (userInfo == null || !userInfo.isLogin()) {
            } else {
                count = mDatas.size();
            }
            return count;
        }

        @Override
        public Object getItem(int position) {
            // Returns the position itself, not the row; callers read mDatas directly.
            return position;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertionView, ViewGroup parent) {
            Logg.d(TAG, "getItemViewType(position)===" + getItemViewType(position));
            ViewHolderInter viewHolder;
            // The row is read before the view is chosen. A recycled view is reused only if its tag
            // is a ViewHolderInter; otherwise a fresh row is inflated.
            FreeTransInnerInfo freeTransInnerInfo = mDatas.get(position);
            if (convertionView == null) {
                convertionView = View.inflate(FreeTranslateActivity.this, R.layout.item_free_trans_progressing, null);
                viewHolder = new ViewHolderInter(convertionView);
                convertionView.setTag(viewHolder);
            } else {
                if (convertionView.getTag() instanceof FreeTranslateActivity.ViewHolderInter) {
                    viewHolder = (ViewHolderInter) convertionView.getTag();
                } else {
                    convertionView = View.inflate(FreeTranslateActivity.this, R.layout.item_free_trans_progressing, null);
                    viewHolder = new ViewHolderInter(convertionView);
                    convertionView.setTag(viewHolder);
                }
            }
            viewHolder.bindData(freeTransInnerInfo, position);

            return convertionView;
        }
		
	}
    
	/**
	 * Holds one row's views. bindData sets every field on each call because ListView reuses rows
	 * across positions and tabs.
	 */
	class ViewHolderInter {
		private RatioLayout mRatioLayout;
		private TextView mTvFrom;// from
		// language
		private TextView mNumbers;// 参与人数
		private TextView mFree;// FREE
		private TextView mWaiting;// waiting
		private TextView mContent;// content
		private CircleImageView mIcon;// 参与人头像
		private RelativeLayout mTranslated;// 该笔交易已完成翻译
		private TextView mTime;// 发布时间
		private TextView mIvDelete;

        private View mRootView;
        private ImageView img;
        private ImageView mJianTou;// 箭头
        
		public ViewHolderInter(View convertView) {
            img = (ImageView) convertView.findViewById(R.id.img);
            mRatioLayout = (RatioLayout) convertView.findViewById(R.id.crop_image_ratiolayout);
            mTvFrom = (TextView) convertView.findViewById(R.id.tv_item_free_progressing_from);
            mContent = (TextView) convertView.findViewById(R.id.tv_item_free_progressing_content);
            mFree = (TextView) convertView.findViewById(R.id.tv_item_free_progressing_free);
            mNumbers = (TextView) convertView.findViewById(R.id.tv_item_free_progressing_numbers);
            mTime = (TextView) convertView.findViewById(R.id.tv_item_free_progressing_time);
            mWaiting = (TextView) convertView.findViewById(R.id.tv_item_free_progressing_waiting);
            mTranslated = (RelativeLayout) convertView.findViewById(R.id.rl_item_free_progressing_translated);
            mIcon = (CircleImageView) convertView.findViewById(R.id.civ_item_free_progressing_icon);
            mIvDelete = (TextView) convertView.findViewById(R.id.free_trans_item_delete);
            mJianTou = (ImageView) convertView.findViewById(R.id.free_trans_jiantou);
        }

		public void bindData(final FreeTransInnerInfo freeTransInnerInfo, final int position) {
            // In-progress rows show a cancel button and finished rows show the arrow. The click
            // listener is replaced on every bind and captures this row's position and entry, and
            // the confirm dialog is built anew on each tap.
            if(adapter.currentIndex == INDEX_PROGRESSING){
                mJianTou.setVisibility(View.GONE);
                mIvDelete.setVisibility(View.VISIBLE);
                mIvDelete.setOnClickListener(new OnClickListener() {
                    private CommomDialog commomDialog;
                    @Override
                    public void onClick(View v) {
                        initDialog(position);
                        commomDialog.show();
                    }
                    private void delteItem(int position){
                        cancelOrder(position, freeTransInnerInfo);
                    }
                    
                    private void initDialog(final int position) {
                        commomDialog = new CommomDialog(FreeTranslateActivity.this, new OnDialogClickListener() {
                            @Override
                            public void OnSure() {
                               delteItem(position);
                            }
                            @Override
                            public void OnCancel() {
                            }
                        });
                        commomDialog.setCenterContent(getString(R.string.free_trans_cancel));
                    }
                });
            }else{
                mJianTou.setVisibility(View.VISIBLE);
                mIvDelete.setVisibility(View.GONE);
            }
            // When joinNum is above 0, a finished row shows the accepter's avatar and a fixed
            // text. An in-progress row formats the count and colours characters from index 2 up to
            // length-6 orange; a 12-character string colours indexes 2 to 5. When joinNum is 0 or
            // below, the waiting text appears in red.
            int jionNum = freeTransInnerInfo.jionNum; // 参与人数
            if (jionNum > 0) {
                mNumbers.setTextColor(getResources().getColor(R.color.menu_item_text));
                if(adapter.currentIndex == INDEX_FINISHED){
                    ImageUtils.get().display(mIcon, freeTransInnerInfo.accepterAvatar);
                    mNumbers.setText(R.string.had_get_the_answer);
                } else{
                    String number = String.format(MyApplication.getContext().getResources().getString(R.string.free_progressing_trans_num), jionNum);
                    SpannableStringBuilder builder = new SpannableStringBuilder(number);
                    ForegroundColorSpan orangeSpan = new ForegroundColorSpan(MyApplication.getContext().getResources().getColor(R.color.orange));
                    builder.setSpan(orangeSpan, 2, number.length() - 6, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    mNumbers.setText(builder);
                    ImageUtils.get().display(mIcon, freeTransInnerInfo.firstAvatar);
                }

            } else {
            	ImageUtils.get().display(mIcon, freeTransInnerInfo.firstAvatar);
                mNumbers.setText(R.string.free_progressing_waiting);
                mNumbers.setTextColor(getResources().getColor(R.color.french_red));
            }
            if (!TextUtils.isEmpty(freeTransInnerInfo.translate_img)) {
            	mRatioLayout.setVisibility(View.VISIBLE);
            	mContent.setVisibility(View.GONE);
                // Width and height are read from fields 1 and 2 after splitting on "_". For
                // example, "a_640_480" gives a ratio of 1.333. A non-numeric or missing field
                // falls back to ratio 1.
                String[] fileNames = freeTransInnerInfo.translate_img.split("_");
                try {
                    int width = Integer.valueOf(fileNames[1]);
                    int height = Integer.valueOf(fileNames[2]);
                    float ratio = width * 1.0f / height;
                    mRatioLayout.setPicRatio(ratio);
                } catch (Exception e) {
                    mRatioLayout.setPicRatio(1);
                }
                ImageUtils.get().display(img, freeTransInnerInfo.translate_img);
            } else {
                mRatioLayout.setVisibility(View.GONE);
                mContent.setVisibility(View.VISIBLE);
                mContent.setText(freeTransInnerInfo.translate_text);
            }
            mTvFrom.setText(freeTransInnerInfo.getLang());
            // create_time holds seconds and is multiplied by 1000 into milliseconds before
            // formatting.
            mTime.setText(DateUtils.c2bChatListGetDateByTimestamp(FreeTranslateActivity.this, (Long.parseLong(freeTransInnerInfo.create_time)) * 1000));
        }

        protected void cancelOrder(final int position, final FreeTransInnerInfo freeTransInnerInfo) {
            // Only order_id is sent. On success, the entry captured at bind time is removed by
            // reference, so the row goes even if positions have shifted since; the empty view and
            // divider are then updated, and the next page loads if the footer is in view.
            RequestParams p = ApiRequest.getBaseRequestParams();
            p.addBodyParameter("orderId", freeTransInnerInfo.order_id);
            ApiRequest.get().sendRequest("FreeOrder/cancleOrder", p, CommonResultRes.class, new ApiResult<CommonResultRes>() {

                @Override
                public void onResult(CommonResultRes orderRes) {
                    // The cancel succeeded only if the message is "0". The row is then removed by
                    // the entry captured at bind time.
                    if (orderRes != null && "0".equals(orderRes.getMsg())) {
                        ToastHelper.showMessage(R.string.order_cancel);
                        mDatas.remove(freeTransInnerInfo);
                        mEmptyView.setVisibility(mDatas.isEmpty() ? View.VISIBLE : View.GONE);
                        mLastDivider.setVisibility(mDatas.isEmpty() ? View.VISIBLE : View.GONE);
                        if (totalItemCount == lastVisibleItem && !isLoading && showFooter) {// 删完数据后到底部时继续加载
                            isLoading = true;
                            loadingProgress.setVisibility(View.VISIBLE);
                            onLoad();
                        }
                        adapter.notifyDataSetChanged();
                    } else {
                        ToastHelper.showMessage(R.string.free_trans_cancel_failed);
                    }
                }
            });
        }
	}
    
    /**
     * 收到删除事件后将条目删除
     */
    public void onEventMainThread(OnDeleteFreeOrder deleteOrder) {
        // Clearing isNeedRefresh stops the following onResume from reloading page 0, so this
        // removal is kept as the list state.
        isNeedRefresh = false;
        // This removes the entry opened from the list, kept in mDeleteInfo.
        mDatas.remove(mDeleteInfo);
        mLastDivider.setVisibility(mDatas.isEmpty() ? View.VISIBLE : View.GONE);
        mEmptyView.setVisibility(mDatas.isEmpty() ? View.VISIBLE : View.GONE);
        if (totalItemCount == lastVisibleItem && showFooter) {// 删完数据后到底部时继续加载
            if (!isLoading) {
                isLoading = true;
                loadingProgress.setVisibility(View.VISIBLE);
                onLoad();
            }
        }
        adapter.notifyDataSetChanged();
    }

    /**
     * 更新条目的参与人数
     */
    public void onEventMainThread(OnNotifyTranlateInfo info) {
        // The count is written into the row at mDeletePosition, the index saved when that row was
        // opened from the list, and the list is redrawn.
        if (mDatas != null && mDatas.get(mDeletePosition) != null) {
            mDatas.get(mDeletePosition).jionNum = info.joinNum;
            adapter.notifyDataSetChanged();
        }
    }
}
