/*
 * Shows one offline translation order, polls for the translators who have accepted it, and lets
 * the customer pick one, pay, cancel the order, or call or chat with the one picked. initData
 * takes the order id and an optional first accepter list from the launching intent, then requests
 * the account balance and the full order. While the screen is resumed, TimeManager handles the
 * accepter request with a 10000 argument, and onPause cancels its timer task. Every answer comes
 * back through getHttpRequestRes, which dispatches on the request-type string and updates the
 * shared fields transInfos, langMap, selectUser, selectPhone, orderInfo and accountInfo.
 * TransListAdapter reads those fields to draw each row, and a selection flows through
 * selectAcceptUser into payByBalance.
 */
package com.obletro.stb.ui;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.renmenex.ycommon.net.HttpRequestHelper;
import com.renmenex.ycommon.net.entity.HttpResultMessage;
import com.renmenex.ycommon.utils.DisplayUtil;
import com.obletro.stb.R;
import com.obletro.stb.entity.AccountInfo;
import com.obletro.stb.entity.AreaInfo;
import com.obletro.stb.entity.CityInfo;
import com.obletro.stb.entity.LanguageInfo;
import com.obletro.stb.entity.OfflineCheckRes;
import com.obletro.stb.entity.OrderAccompanyInfo;
import com.obletro.stb.entity.TransAccompanyInfo;
import com.obletro.stb.entity.UserInfo;
import com.obletro.stb.entity.param.OrderParams;
import com.obletro.stb.entity.result.AccountRes;
import com.obletro.stb.entity.result.CommonResultRes;
import com.obletro.stb.entity.result.OrderInfoRes;
import com.obletro.stb.entity.result.RechargeRes;
import com.obletro.stb.manager.AccountManager;
import com.obletro.stb.manager.SystemConfigManager;
import com.obletro.stb.manager.TimeManager;
import com.obletro.stb.server.AccountMoneyServer;
import com.obletro.stb.server.OrderServer;
import com.obletro.stb.server.UserInfoSever;
import com.obletro.stb.ui.fragment.home.HomeTab;
import com.obletro.stb.ui.wangyi.P2PMessageActivity;
import com.obletro.stb.ui.wangyi.helper.NimUserInfoCache;
import com.obletro.stb.utils.ApiRequest;
import com.obletro.stb.utils.ImageUtils;
import com.obletro.stb.utils.RequestParams;
import com.obletro.stb.utils.S2BUtils;
import com.obletro.stb.utils.ToastHelper;
import com.obletro.stb.view.HeadNavigation;
import com.obletro.stb.view.dialog.AccpetDialog;
import com.obletro.stb.view.dialog.CommomDialog;
import com.obletro.stb.view.dialog.OnDialogClickListener;
import com.obletro.stb.view.dialog.PaySuccessDialog;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The type parameter is passed on to AbsListViewBaseActivity, which delivers results as
 * HttpResultMessage<T>; this class casts each payload from getT() to the result class it expects
 * for that request type.
 */
public class OrderOfflineSelectTransActivity<T> extends AbsListViewBaseActivity<T> {
    
    private HeadNavigation head;
    private TextView tvTotal, tvDest, tvLang, tvStart, tvDay, tvSex, tvDomain, tvDsc;
    private CheckBox cbDetail;
    private LinearLayout layoutDetail, layoutBottom;
    private ListView transList;
    private ImageView ivListEmpty;
    /**
     * The accepter whose accept button was tapped last. The confirm dialog's OnSure sends it to
     * the server, and the selectAcceptUser response copies its accept_user into orderInfo.
     */
    private TransAccompanyInfo transInfo;
    private OrderAccompanyInfo orderInfo;
    private AccpetDialog dialog;
    private CommomDialog cancelDialog;
    private List<TransAccompanyInfo> transInfos = new ArrayList<TransAccompanyInfo>();
    /**
     * Maps each accepter's accept_user to the LanguageInfo entries resolved from its lang keys. It
     * is filled on every accepter response and read by the adapter for the language label.
     */
    private Map<String, List<LanguageInfo>> langMap = new HashMap<String, List<LanguageInfo>>();
    private OrderOfflineSelectTransActivity<T>.TransListAdapter adapter;
    private OfflineCheckRes checkRes;
    private HomeTab htChat, htPhone;
    /**
     * Starts as an empty string so the dial URI and the chat button's empty check both work before
     * any accepter response arrives; selectUser stays null until then.
     */
    private String selectPhone = "";
    private String selectUser;
    private UserInfo userInfo;
    private UserInfoSever infoSever;
    private OrderServer orderServer;
    private AccountMoneyServer moneyServer;
    /**
     * Set only when a pay/getAccount response arrives. Until then payByBalance does nothing, and
     * updateMoney falls back to the cached account in AccountManager.
     */
    private AccountInfo accountInfo;
    private PaySuccessDialog successDialog;
    private long time;
    private TimeCount timeCount;
    /**
     * Time, in milliseconds, that the payment success dialog stays up before TimeCount dismisses
     * it.
     */
    public static final int GET_CODE_TIME = 3000;
    /** 格式化显示价格(2位小数) */
    private DecimalFormat decimalFormat;
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_trans_select);
        // initData runs before initView. It already sends requests, and their handlers write to
        // views, so they depend on the answers coming back after onCreate has finished.
        initData();
        initView();
        initEvent();
    }

    private void initEvent() {
        head.getBackImg().setOnClickListener(new OnClickListener() {
            
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        
        // The right side of the header is the cancel action. It only opens the confirmation
        // dialog, and the actual cancel is sent from that dialog's OnSure.
        head.getRightLayout().setOnClickListener(new OnClickListener() {
            
            @Override
            public void onClick(View v) {
                if (!cancelDialog.isShowing())
                    cancelDialog.show();
            }
        });
        
        cbDetail.setOnCheckedChangeListener(new OnCheckedChangeListener() {
            
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                layoutDetail.setVisibility(isChecked ? View.VISIBLE : View.GONE);
            }
        });
        
        htPhone.setOnClickListener(new OnClickListener() {
            
            @Override
            public void onClick(View v) {
                // ACTION_DIAL only opens the dialer with the number filled in and places no call.
                // If nobody has been selected yet, the URI is just "tel:".
                Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + selectPhone));
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);
            }
        });
        
        htChat.setOnClickListener(new OnClickListener() {
            
            @Override
            public void onClick(View v) {
                // Chat opens only once a selected translator's phone is known. That is the same
                // response that sets selectUser, which is passed as the chat account.
                if (!TextUtils.isEmpty(selectPhone)) {
                    Intent intent = new Intent(OrderOfflineSelectTransActivity.this, P2PMessageActivity.class);
                    intent.putExtra("account", selectUser);
                    intent.putExtra("targetName", NimUserInfoCache.getInstance().getUserNameFromLocal(selectUser));
                    startActivity(intent);
                }
            }
        });
    }

    @Override
    protected void initData() {
        // With "#.00", 600 formats as "600.00" and 0.5 as ".50", because the pattern adds no
        // leading zero for values under one.
        decimalFormat = new DecimalFormat("#.00");
        infoSever = new UserInfoSever(this, requestQueue);
        orderServer = new OrderServer(this, requestQueue);
        moneyServer = new AccountMoneyServer(this, requestQueue);
        userInfo = getUserInfo();
        Intent intent = getIntent();
        if (intent != null){
            // Callers pass the order id; the rest of the order comes from Order/getOrderInfo below.
            orderInfo = new OrderAccompanyInfo();
            orderInfo.order_id = intent.getStringExtra("tag");
            // An optional accepter list from the caller fills transInfos so rows can show before
            // the first poll answers. langMap stays empty until a poll response, so these rows
            // have no language label yet.
            checkRes = (OfflineCheckRes) intent.getSerializableExtra("check");
            if (checkRes != null && checkRes.getData() != null){
                transInfos.clear();
                transInfos.addAll(checkRes.getData().getAccepters());
            }
        }
        
        if (userInfo != null){
            // The balance is fetched up front because payByBalance returns without doing anything
            // while accountInfo is null.
            moneyServer.getAccountBalance(userInfo.getUid(), userInfo.getToken());
        }
        
        time = TimeManager.getInstance().get("offline_time");
        // Created here but started only after a successful payment, in onActivityResult or on the
        // Pay/payOffline response.
        timeCount = new TimeCount(GET_CODE_TIME, 1000);
        
        if (orderInfo != null && userInfo != null){
            RequestParams params = ApiRequest.getBaseRequestParams();
            params.put("orderId", orderInfo.order_id);
            sendRequest("Order/getOrderInfo", params, OrderInfoRes.class);
        }
    }
    
    @Override
    protected void onResume() {
        super.onResume();
        if (userInfo != null && orderInfo != null){
            OrderParams params = new OrderParams();
            params.setUid(userInfo.getUid());
            params.setToken(userInfo.getToken());
            params.setOrderId(orderInfo.order_id);
            // Polling of the accepter list starts on every resume and stops in onPause. It also
            // stops once five accepters are listed or a translator has been selected.
            TimeManager.getInstance().getAccepterUsers(infoSever, params, 10000);          
        }
    }
    
    @Override
    protected void onPause() {
        super.onPause();
        TimeManager.getInstance().cancelTimerTask();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode == RESULT_OK){
            switch (requestCode) {
                // Request code 20 is the payment screen opened by payByBalance when the balance is
                // too small. On success the accepter list is requested once to refresh the order
                // state, and the success dialog is shown and dismissed after GET_CODE_TIME.
                case 20:
                    if (userInfo != null && orderInfo != null){
                        OrderParams params = new OrderParams();
                        params.setUid(userInfo.getUid());
                        params.setToken(userInfo.getToken());
                        params.setOrderId(orderInfo.order_id);
                        infoSever.getAccepterUsers(params);
                    }
                    
                    if (successDialog != null && !successDialog.isShowing()){
                        if (timeCount != null){
                            timeCount.start();
                        }
                        successDialog.show();
                    }
                    break;
                // A RESULT_OK for request code 1 closes this screen as well.
                case 1:
                    finish();
                    break;

                default:
                    break;
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void initView() {
        head = (HeadNavigation) findViewById(R.id.head_trans_select);
        head.getCenterText().setText(getResources().getString(R.string.order_offline_trans_select));
        head.getBackImg().setImageResource(R.drawable.back_white);
        head.getRightText().setText(getResources().getString(R.string.cancel));
        tvTotal = (TextView) findViewById(R.id.tv_tv_offline_select_right);
        tvDest = (TextView) findViewById(R.id.tv_offline_select_dest);
        tvLang = (TextView) findViewById(R.id.tv_offline_select_language);
        tvStart = (TextView) findViewById(R.id.tv_offline_select_start);
        tvDay = (TextView) findViewById(R.id.tv_offline_select_day);
        tvSex = (TextView) findViewById(R.id.tv_offline_select_sex);
        tvDomain = (TextView) findViewById(R.id.tv_offline_select_domain);
        tvDsc = (TextView) findViewById(R.id.tv_offline_select_dsc);
        cbDetail = (CheckBox) findViewById(R.id.cb_offline_select_detail);
        layoutDetail = (LinearLayout) findViewById(R.id.ll_offline_select_order_detail);
        ivListEmpty = (ImageView) findViewById(R.id.iv_order_offline_select_list_null);
        layoutBottom = (LinearLayout) findViewById(R.id.order_offline_list_bottom);
        htChat = (HomeTab) findViewById(R.id.ht_trans_info_chat);
        htPhone = (HomeTab) findViewById(R.id.ht_trans_info_phone);
        transList = (ListView) findViewById(R.id.order_offline_select_list);
        adapter = new TransListAdapter();
        transList.setAdapter(adapter);
        dialog = new AccpetDialog(this, new OnDialogClickListener() {
            
            @Override
            public void OnSure() {
                // transInfo is set by the row's accept button just before the dialog is shown. The
                // null checks skip the request if the order, the user or the chosen accepter is
                // missing.
                if (orderInfo != null && userInfo != null && transInfo != null){
                    RequestParams params = ApiRequest.getBaseRequestParams();
                    params.put("orderId", orderInfo.order_id);
                    params.put("acceptUser", transInfo.accept_user);
                    sendRequest("OfflineOrder/selectAcceptUser", params, CommonResultRes.class);
                }
            }
            
            @Override
            public void OnCancel() {
                
            }
        });
        
        dialog.setTitle(getString(R.string.order_offline_dialog_title));
        dialog.setContent(getString(R.string.order_offline_dialog_title_content));
        
        cancelDialog = new CommomDialog(this, new OnDialogClickListener() {
            
            @Override
            public void OnSure() {
                if (userInfo != null && orderInfo != null){
                    OrderParams params = new OrderParams();
                    params.setOrderId(orderInfo.order_id);
                    // The request type "UserOrder/cancleOrder" must match, spelling included, the
                    // string getHttpRequestRes compares against. Otherwise the toast and finish
                    // never happen.
                    orderServer.cancelOrder("UserOrder/cancleOrder", userInfo.getUid(), userInfo.getToken(), params);
                }
            }
            
            @Override
            public void OnCancel() {
                
            }
        });
        
        cancelDialog.setCenterContent(getString(R.string.order_cancel_hint));
        cancelDialog.setShowTitle(false);
        
        // Passing a null listener means the dialog only displays. Closing it is done by
        // TimeCount.onFinish.
        successDialog = new PaySuccessDialog(this, null);
    }

    @Override
    protected void getHttpRequestRes(HttpResultMessage<T> tHttpResultMessage) {
        // The accepter response brings the selected translator, that translator's phone, the
        // accepters and the current order. The whole list and langMap are rebuilt from it each
        // time.
        if ("OfflineOrder/getAccepterUsers".equals(tHttpResultMessage.getRequestType())){
            showProgress = false;
            OfflineCheckRes checkRes = (OfflineCheckRes ) tHttpResultMessage.getT();
            if (checkRes != null && checkRes.getData() != null){
                selectUser = checkRes.getData().getSelectUser();
                selectPhone = checkRes.getData().getSelectPhone();
                List<TransAccompanyInfo> list = checkRes.getData().getAccepters();
                if (list != null && !list.isEmpty()){
                    ivListEmpty.setVisibility(View.GONE);
                    transInfos.clear();
                    transInfos.addAll(list);
                    for (TransAccompanyInfo item : transInfos) {
                        List<LanguageInfo> langList = new ArrayList<LanguageInfo>();
                        Map<String, String> langs = item.lang;
                        // Only the keys of item.lang are used, as language ids. Ids that
                        // SystemConfigManager does not know are dropped.
                        for (Map.Entry<String, String> lang : langs.entrySet()) {
                            LanguageInfo allInfo = SystemConfigManager.get().getLanguageById(lang.getKey());
                            if (allInfo != null){
                                langList.add(allInfo);
                            }
                        }
                        
                        // An accepter with no known language gets no map entry. For that accepter
                        // the adapter leaves the auth label as it is.
                        if (!langList.isEmpty()){
                            langMap.put(item.accept_user, langList);
                        }
                    }
                    adapter.notifyDataSetChanged();
                    // The order from the poll replaces orderInfo, so order_status, which the
                    // adapter checks for "105", stays current. The list is refreshed before this,
                    // so rows already drawn still see the previous order until the next refresh.
                    orderInfo = checkRes.getData().getOrder();
                    if (orderInfo != null){
                        updateOrderView(orderInfo);
                    }
                    // Stop polling for accepters once five have been received
                    if (transInfos.size() == 5)
                    {
                        // Cancels the same TimeManager task that onResume started and onPause
                        // cancels.
                        TimeManager.getInstance().cancelTimerTask();
                    }
                }else {
                    ivListEmpty.setVisibility(View.VISIBLE);
                }
            }else {
                ivListEmpty.setVisibility(View.VISIBLE);
            }
        }else if ("OfflineOrder/selectAcceptUser".equals(tHttpResultMessage.getRequestType())){
            if (orderInfo != null && transInfo != null){
                // Records the choice locally at once. The server's own selectUser arrives with the
                // next accepter response.
                orderInfo.accept_user = transInfo.accept_user;
            }
            CommonResultRes res = (CommonResultRes) tHttpResultMessage.getT();
            // A translator has been chosen, so polling stops, other screens are told through the
            // broadcast, and payment starts. The result is passed on so its data can go to the
            // payment screen as offline_time.
            TimeManager.getInstance().cancelTimerTask();
            sendBroadcast();
            payByBalance(res);
        }else if ("UserOrder/cancleOrder".equals(tHttpResultMessage.getRequestType())) {
            ToastHelper.showMessage(R.string.order_cancel);
            finish();
        }else if ("pay/getAccount".equals(tHttpResultMessage.getRequestType())) {
            AccountRes res = (AccountRes) tHttpResultMessage.getT();
            accountInfo = res.getData();
            if (accountInfo != null){
                AccountManager.get().updateAccount(accountInfo);
            }
        }else if ("Pay/payOffline".equals(tHttpResultMessage.getRequestType())) {
            if (userInfo != null && orderInfo != null){
                OrderParams params = new OrderParams();
                params.setUid(userInfo.getUid());
                params.setToken(userInfo.getToken());
                params.setOrderId(orderInfo.order_id);
                // After paying from the balance, a single accepter request refreshes selectUser
                // and the order status without restarting the polling.
                infoSever.getAccepterUsers(params);
            }
            
            if (successDialog != null && !successDialog.isShowing()){
                if (timeCount != null){
                    timeCount.start();
                }
                successDialog.show();
            }
        }
        // This is a separate if rather than another branch of the chain, but each request type
        // matches only one string, so it runs only for order-info responses.
        if ("Order/getOrderInfo".equals(tHttpResultMessage.getRequestType())) {
            OrderInfoRes infoRes = (OrderInfoRes) tHttpResultMessage.getT();
            if (infoRes != null) {
                // If the response has no payload, the orderInfo already held is kept and redrawn.
                // Before the first answer, that orderInfo holds only the order id from the intent.
                orderInfo = infoRes.getData();
            }
            if (orderInfo != null) {
                updateOrderView(orderInfo);
            }
        }
    }
    
    private void updateOrderView(OrderAccompanyInfo order){
        double day = 0.0;
        if (!TextUtils.isEmpty(order.call_time)){
            try {
                // call_time is a duration in seconds, and dividing by 86400 gives days. For
                // example, "172800" gives 2.0, which shows as "2.0" followed by the day label. If
                // the value cannot be parsed, day stays 0.0.
                day = Double.parseDouble(order.call_time) / (24 * 60 * 60);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        tvDay.setText(day + getString(R.string.order_offline_release_day));
        tvTotal.setText(updateMoney(order));
        LanguageInfo fromInfo = SystemConfigManager.get().getLanguageById(order.from_lang);
        LanguageInfo toInfo = SystemConfigManager.get().getLanguageById(order.to_lang);
        // Both languages must resolve for the label to change. Otherwise the previous text stays.
        // Chinese names are used when the locale country is CN, and English names otherwise.
        if (fromInfo != null && toInfo != null){
            if ("CN".equalsIgnoreCase(config.locale.getCountry())){
                tvLang.setText(fromInfo.language_name_cn
                        + "-" + toInfo.language_name_cn);
            }else {
                tvLang.setText(fromInfo.language_name_en
                        + "-" + toInfo.language_name_en);
            }
        }
        
        CityInfo info = SystemConfigManager.get().getCityById(order.destination);
        if (info != null){
            if ("CN".equalsIgnoreCase(config.locale.getCountry())){
                tvDest.setText(info.country
                        + "-" + info.city_name);
            }else {
                tvDest.setText(info.country_en
                        + "-" + info.city_name_en);
            }
        }
        
        // start_time is taken as seconds since the epoch and multiplied by 1000 for milliseconds.
        // The pattern places the localized month and day labels after MM and dd, then HH:mm.
        tvStart.setText(S2BUtils.getTimeByString((Long.valueOf(order.start_time)) * 1000, "MM"
                + getString(R.string.order_offline_release_month) + "dd"
                + getString(R.string.order_offline_release_day1)
                + " HH:mm"));
        String sex = getString(R.string.order_offline_release_sex_all);
        // order.sex "1" shows man, "2" shows woman, and any other value, null included, shows the
        // "all" label.
        if ("1".equals(order.sex)){
            sex = getString(R.string.user_info_sex_man);
        }else if("2".equals(order.sex)){
            sex = getString(R.string.user_info_sex_women);
        }
        
        tvSex.setText(sex);
        
        String key = "";
        // areas is a comma-separated list of area ids. Empty or unknown ids are skipped, and "、"
        // is appended after every entry except the one at the last index. For example, "3,5" with
        // both ids known gives "name3、name5".
        String[] areas = order.areas.split(",");
        for (int i = 0; i < areas.length; i++) {
            if (!TextUtils.isEmpty(areas[i])){
                AreaInfo areasInfo = SystemConfigManager.get().getAreaInfoById(areas[i]);
                if (areasInfo != null){
                    if ("CN".equalsIgnoreCase(config.locale.getCountry())){
                        key = key + areasInfo.cn + (i == areas.length -1 ? "" : "、");
                    }else {
                        key = key + areasInfo.en + (i == areas.length -1 ? "" : "、");
                    }
                }
            }
        }
        
        tvDomain.setText(key);
        // remarks is shown as given, with no lookup.
        tvDsc.setText(order.remarks);
    }
    
    /**
     * Rows are recycled, so each branch of getView sets the accept text, the enabled and clickable
     * state, and both click listeners again. Otherwise a reused row would keep the previous row's
     * handlers.
     */
    private class TransListAdapter extends BaseAdapter{

        @Override
        public int getCount() {
            // One row per accepter in transInfos. The list is changed only on the UI thread,
            // followed by notifyDataSetChanged.
            return transInfos.size();
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            if (convertView == null){
                holder = new ViewHolder();
                convertView = getLayoutInflater().inflate(R.layout.item_trans_select, null);
                holder.userIcon = (ImageView) convertView.findViewById(R.id.iv_trans_user_icon);
                holder.userSex = (ImageView) convertView.findViewById(R.id.iv_trans_user_sex);
                holder.userName = (TextView) convertView.findViewById(R.id.tv_trans_name);
                holder.userAuth = (TextView) convertView.findViewById(R.id.tv_trans_auth);
                holder.accept = (TextView) convertView.findViewById(R.id.tv_trans_accept);
                convertView.setTag(holder);
            }else {
                holder = (ViewHolder) convertView.getTag();
            }
            // info is final so the click listeners below hold this row's accepter rather than
            // whatever the recycled view shows later.
            final TransAccompanyInfo info = transInfos.get(position);
            ImageUtils.get().display(holder.userIcon, info.avatar, R.drawable.icon_user_defualt);
            // Sex "1" shows the male icon, and every other value shows the female icon.
            if ("1".equals(info.sex)){
                holder.userSex.setImageResource(R.drawable.nan_icon);
            }else {
                holder.userSex.setImageResource(R.drawable.nv_icon);
            }
            
            if (langMap.containsKey(info.accept_user)){
                String authLang = "";
                List<LanguageInfo> list = langMap.get(info.accept_user);
                for (LanguageInfo item : list) {
                   if ("CN".equalsIgnoreCase(config.locale.getCountry())){
                       // indexOf finds the item's position so the separator is left off after the
                       // last language. The full-width comma is used for CN and the ASCII comma
                       // otherwise.
                       authLang = authLang + item.language_name_cn + (list.indexOf(item) == list.size() - 1 ? "" : "，");
                   }else {
                       authLang = authLang + item.language_name_en + (list.indexOf(item) == list.size() - 1 ? "" : ",");
                   }
                }
                holder.userAuth.setText(authLang);
            }
            
            holder.userName.setText(info.name);
            
            // A non-empty selectUser means the server already has a chosen translator. In that
            // case only that row is active, and the accept buttons are shut on every other row.
            if (!TextUtils.isEmpty(selectUser)){
                int dip2px = DisplayUtil.dip2px(OrderOfflineSelectTransActivity.this, 10);
                if (info.accept_user.equals(selectUser)){
                    holder.accept.setEnabled(true);
                    holder.accept.setPadding(dip2px, dip2px, dip2px, dip2px);
                    // Order status "105" makes the chosen row's button a pay action that runs
                    // payByBalance without a server result. The contact bar stays hidden in that
                    // state.
                    if (orderInfo != null && "105".equals(orderInfo.order_status)){
                        layoutBottom.setVisibility(View.GONE);
                        holder.accept.setText(getString(R.string.customer_order_pay_status_paying));
                        holder.accept.setClickable(true);
                        holder.accept.setOnClickListener(new OnClickListener() {
                            
                            @Override
                            public void onClick(View v) {
                                payByBalance(null);
                            }
                        });
                    }else {
                        // In every other status of the chosen row, the contact bar with the call
                        // and chat tabs appears, and the button becomes a plain label.
                        layoutBottom.setVisibility(View.VISIBLE);
                        holder.accept.setClickable(false);
                        holder.accept.setText(getString(R.string.order_offline_trans_select_sub1));
                        holder.accept.setOnClickListener(null);
                    }
                    convertView.setOnClickListener(new OnClickListener() {
                        
                        @Override
                        public void onClick(View v) {
                            Intent intent = new Intent(OrderOfflineSelectTransActivity.this, TranslatorInfoActivity.class);
                            intent.putExtra("tag", info.accept_user);
                            startActivity(intent);
                        }
                    });
                }else {
                    // Unselected rows get 15dp horizontal padding against the chosen row's 10dp,
                    // and both their button and row clicks are removed.
                    holder.accept.setPadding(DisplayUtil.dip2px(OrderOfflineSelectTransActivity.this, 15), dip2px
                            , DisplayUtil.dip2px(OrderOfflineSelectTransActivity.this, 15), dip2px);
                    holder.accept.setText(getString(R.string.order_offline_trans_select_sub));
                    holder.accept.setEnabled(false);
                    holder.accept.setClickable(false);
                    convertView.setOnClickListener(null);
                    holder.accept.setOnClickListener(null);
                }
            }else {
                // No one is selected yet, so every row offers an accept button and the contact bar
                // stays hidden.
                layoutBottom.setVisibility(View.GONE);
                holder.accept.setText(getString(R.string.order_offline_trans_select_sub));
                holder.accept.setEnabled(true);
                holder.accept.setClickable(true);
                holder.accept.setOnClickListener(new OnClickListener() {
                    
                    @Override
                    public void onClick(View v) {
                        if (dialog != null && !dialog.isShowing()){
                            transInfo = info;
                            // The price is computed when the button is tapped, because orderInfo
                            // may have changed since the dialog was created. indexOf finds where
                            // the formatted amount sits inside the message so that part can be
                            // colored orange.
                            String money = updateMoney(orderInfo);
                            String content = getString(R.string.order_offline_dialog_title_content, money);
                            SpannableString spanText = new SpannableString(content);
                            spanText.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.orange)), 
                                    content.indexOf(money), content.indexOf(money) + money.length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
                            dialog.setContent(spanText);
                            dialog.show();
                        }
                    }
                });
                
                // Tapping the row itself opens the translator's profile, keyed by accept_user
                // under "tag".
                convertView.setOnClickListener(new OnClickListener() {
                    
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(OrderOfflineSelectTransActivity.this, TranslatorInfoActivity.class);
                        intent.putExtra("tag", info.accept_user);
                        startActivity(intent);
                    }
                });
            }
            
            return convertView;
        }
        
        class ViewHolder{
            public ImageView userIcon;
            public ImageView userSex;
            public TextView userName;
            public TextView userAuth;
            public TextView accept;
        }
    }
    
    private void sendBroadcast(){
        // The action is a plain string. Receivers get this intent only if they register exactly
        // "ACTION_CHOOSE_TRANSLATER_COMPLETED".
        Intent intent = new Intent("ACTION_CHOOSE_TRANSLATER_COMPLETED");
        sendBroadcast(intent);
    }

    /**
     * Sends as the server classes do (HttpRequestHelper): the answer comes back through
     * onEventMainThread, which hands a success to getHttpRequestRes, shows an error's text and
     * logs out on a refused token.
     */
    private void sendRequest(String name, RequestParams params, Class<?> resClass) {
        HttpRequestHelper.getInstance(this).getStringRequest(name, requestQueue, params.getBodyParams(), resClass);
    }

    @Override
    protected void getHttpRequestError(
            HttpResultMessage<T> tHttpResultMessage) {

    }
    
    private void payByBalance(CommonResultRes res){
        // Does nothing until the balance, the order and the user are all known. Both callers then
        // depend on a pay/getAccount response having arrived.
        if (accountInfo != null && orderInfo != null && userInfo != null){
            double balance = Double.parseDouble(accountInfo.getTotalMoney());
            double day = 0.0;
            if (!TextUtils.isEmpty(orderInfo.call_time)){
                day = Double.parseDouble(orderInfo.call_time) / (24 * 60 * 60);
            }
            // The total is days multiplied by the daily price. For example, a call_time of
            // "259200" (3 days) at price "200" gives 600.
            double total = day * Double.parseDouble(orderInfo.price);
            // With a total of 600, a balance of 500 gives 100 > 0 and opens the payment screen for
            // request code 20. A balance of 600 gives 0, so the order is paid from the balance.
            if ((total - balance) > 0){
                Intent intent = new Intent(this, OrderPaymentStateActivity.class);
                intent.putExtra("tag", orderInfo);
                if (res != null){
                    intent.putExtra("offline_time", res.getData());
                }
                intent.putExtra("isPay", false);
                intent.putExtra("isSetResult", true);
                startActivityForResult(intent, 20);
            }else {
                RequestParams params = ApiRequest.getBaseRequestParams();
                // The amount is sent as the raw double's string, for example "600.0", not in the
                // two-decimal display format.
                params.put("type", "0");
                params.put("pay", "0");
                params.put("cash", total + "");
                params.put("orderSn", orderInfo.order_id);
                sendRequest("Pay/payOffline", params, RechargeRes.class);
            }
        }
    }
    
    /**
     * 更新价格
     */
    private String updateMoney(OrderAccompanyInfo data){
        String money = "0.00";
        if (data != null) {
            double total = 0.0;
            try {
                // The same days-times-price total as payByBalance. If either value does not parse,
                // the total stays 0.0 and shows as ".00".
                total = Double.parseDouble(data.call_time) / (24 * 60 * 60)
                        * Double.parseDouble(data.price);
            } catch (Exception e) {
                e.printStackTrace();
            }
            // A CN locale always shows yuan. Otherwise the total is divided by the account's rate,
            // for example 600 at rate "6.5" giving 92.31 after the money symbol, or shown in yuan
            // when no account is known at all.
            if ("CN".equalsIgnoreCase(config.locale.getCountry())) {
                money = "￥" + decimalFormat.format(total);
            } else {
                if (accountInfo != null) {
                    money = getString(R.string.money_simbol)
                            + decimalFormat.format(total / Double.valueOf(accountInfo.getRate()));
                } else {
                    AccountInfo info = AccountManager.get().getAccountInfo();
                    if (info != null) {
                        money = getString(R.string.money_simbol)
                                + decimalFormat.format(total / Double.valueOf(info.getRate()));
                    } else {
                        money = "￥" + decimalFormat.format(total);
                    }
                }
            }
        }
        return money;
    }
    
    /**
     * Counts down GET_CODE_TIME milliseconds in 1000 ms ticks. Ticks do nothing, and only the end
     * matters, when it closes the success dialog.
     */
    private class TimeCount extends CountDownTimer {
        public TimeCount(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);

        }

        @Override
        public void onFinish() {
            if (successDialog != null){
                successDialog.dismiss();
            }
        }

        @Override
        public void onTick(long millisUntilFinished) {

        }
    }
}
