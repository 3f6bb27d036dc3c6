/*
 * Feeds a list view with order rows, each drawn in an online or offline layout picked by the
 * order's type string, and hands a tap on an accept button to the ICheckInOrder callback. setList
 * copies the orders and, for each order id, looks up its comma-separated area and label ids and
 * its destination city through UserInfoSever and the DbHelper into three maps that getView reads
 * to build text. Names switch between Chinese and English by whether the locale's country is "CN".
 * The tapped order is kept in a field so the confirm dialog shown for type "3" can pass it on once
 * the user agrees.
 */
package com.obletro.stb.adapter;

import android.content.Context;
import android.content.res.Configuration;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.renmenex.ycommon.db.DbHelper;
import com.lidroid.xutils.BitmapUtils;
import com.obletro.stb.Constant;
import com.obletro.stb.MyApplication;
import com.obletro.stb.R;
import com.obletro.stb.entity.CityInfo;
import com.obletro.stb.entity.OrderInfo;
import com.obletro.stb.entity.AreaInfo;
import com.obletro.stb.entity.UserInfo;
import com.obletro.stb.entity.LabelInfo;
import com.obletro.stb.manager.control.CallManager;
import com.obletro.stb.server.UserInfoSever;
import com.obletro.stb.ui.interfaces.ICheckInOrder;
import com.obletro.stb.utils.S2BUtils;
import com.obletro.stb.view.CircleImageView;
import com.obletro.stb.view.dialog.AccpetDialog;
import com.obletro.stb.view.dialog.OnDialogClickListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class TransOrderAdapter extends BaseAdapter {


    private Context mContext;

    /**
     * Backing rows, never replaced: setList and clearList only empty and refill this same list.
     */
    private List<OrderInfo> list = new ArrayList<OrderInfo>();


    private BitmapUtils loadingImage;

    /**
     * Order whose accept button was tapped last; set before the dialog is shown so the dialog's
     * confirm handler can read it.
     */
    private OrderInfo orderInfo;

    /**
     * User whose sig and phone the online accept button uses for types "1" and "4"; it is set only
     * through notifyDataSetChanged(UserInfo), so that call must come before such a tap.
     */
    private UserInfo userInfo;

    private ICheckInOrder checkInOrder;

    private DbHelper dbHelper;

    private UserInfoSever infoSever;


    /**
     * Read once here, so getView keeps the locale that was current when the adapter was built.
     */
    private Configuration config;


    /**
     * Order id to the labels resolved in setList; only type "4" rows read it.
     */
    private Map<String, List<LabelInfo>> labels = new HashMap<String, List<LabelInfo>>();
    /**
     * Order id to the areas resolved in setList; types "1" and "2" list all of them, type "3"
     * shows only the first.
     */
    private Map<String, List<AreaInfo>> keys = new HashMap<String, List<AreaInfo>>();


    /**
     * Order id to the destination city, used for the location text of type "3" rows.
     */
    private Map<String, CityInfo> citys = new HashMap<String, CityInfo>();

    /**
     * One dialog, built once and reused for every type "3" accept.
     */
    private AccpetDialog checkDialog;


    public TransOrderAdapter(Context mContext, BitmapUtils loadingImage, final ICheckInOrder checkInOrder, MyApplication app, UserInfoSever infoSever, DbHelper dbHelper) {
        this.mContext = mContext;
        this.loadingImage = loadingImage;
        this.checkInOrder = checkInOrder;
        this.infoSever = infoSever;
        this.dbHelper = dbHelper;
        config = mContext.getResources().getConfiguration();
        checkDialog = new AccpetDialog(mContext, new OnDialogClickListener() {

            @Override
            public void OnSure() {
                // Confirming sends the order stored by the last accept tap; nothing is sent if no
                // tap has stored one.
                if (TransOrderAdapter.this.getOrderInfo() != null) {
                    checkInOrder.checkIn(TransOrderAdapter.this.getOrderInfo());
                }
            }

            @Override
            public void OnCancel() {
            }
        });
        checkDialog.setTitle(mContext.getString(R.string.order_offline_detail_dialog_title));
        checkDialog.setContent(mContext.getString(R.string.order_offline_detail_dialog_content));
    }

    /**
     * Stores the user for the call login path, then redraws every row.
     */
    public void notifyDataSetChanged(UserInfo userInfo) {
        this.userInfo = userInfo;
        this.notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        // A null or empty list gives zero rows.
        return list != null && !list.isEmpty() ? list.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        // Returns null when the list is empty instead of indexing into it.
        return list != null && !list.isEmpty() ? list.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        // This local order shadows the field, so the click listeners below capture the row's own
        // order, not the last tapped one.
        final OrderInfo orderInfo = list.get(position);
        // Reused rows already carry their ViewHolder as a tag, which saves a findViewById pass for
        // each field.
        if (convertView != null) {
            holder = (ViewHolder) convertView.getTag();
        } else {
            holder = new ViewHolder();
            convertView = View.inflate(mContext, R.layout.order_item, null);
            holder.layoutOnline = (RelativeLayout) convertView.findViewById(R.id.rl_order_content_online);
            holder.layoutOffline = (RelativeLayout) convertView.findViewById(R.id.rl_order_content_offline);
            holder.userHeadOff = (CircleImageView) convertView.findViewById(R.id.iv_order_item_userhead_offline);
            holder.acceptOrderOff = (TextView) convertView.findViewById(R.id.tv_order_item_accept_offline);
            holder.userHead = (CircleImageView) convertView.findViewById(R.id.iv_order_item_userhead);
            holder.acceptOrder = (TextView) convertView.findViewById(R.id.tv_order_item_accept);
            holder.location = (TextView) convertView.findViewById(R.id.tv_order_item_location_offline);
            holder.from_offline = (TextView) convertView.findViewById(R.id.tv_order_from_offline);
            holder.detail = (CheckBox) convertView.findViewById(R.id.cb_order_item_detial);
            holder.detailInner = (LinearLayout) convertView.findViewById(R.id.ll_order_item_detail_offline_inner);
            holder.areas = (TextView) convertView.findViewById(R.id.tv_order_item_areas_offline_inner);
            holder.day = (TextView) convertView.findViewById(R.id.tv_order_item_day_inner);
            holder.time = (TextView) convertView.findViewById(R.id.tv_order_item_time_inner);
            holder.charge = (TextView) convertView.findViewById(R.id.tv_order_item_charge_inner);
            holder.key = (TextView) convertView.findViewById(R.id.tv_order_item_key);
            holder.money = (TextView) convertView.findViewById(R.id.tv_order_item_money);
            holder.langugeType = (TextView) convertView.findViewById(R.id.tv_order_item_lang);
            holder.orderFrom = (TextView) convertView.findViewById(R.id.tv_order_from);
            holder.dsc = (TextView) convertView.findViewById(R.id.tv_order_item_dsc);
            holder.layoutDsc = (LinearLayout) convertView.findViewById(R.id.ll_order_item_detail_offline_dsc);
            holder.onlineLine = convertView.findViewById(R.id.order_list_line);
            convertView.setTag(holder);
        }
        if (list != null && !list.isEmpty()) {
            OrderInfo temp = list.get(position);
            loadingImage.display(holder.userHead, list.get(position).getAvatar());
            loadingImage.display(holder.userHeadOff, list.get(position).getAvatar());
            // Prefix for the key line; branches append names to it, swap it for another prefix
            // (type "4") or blank it when nothing is found.
            String key = mContext.getString(R.string.order_release_key) + "：";
            // Type "2" and type "1" fill the same online layout; only type "2" also shows the
            // order-source text.
            if ("2".equals(orderInfo.getOrder_type())) {
                //显示的是在线翻译
                holder.layoutOnline.setVisibility(View.VISIBLE);
                holder.layoutOffline.setVisibility(View.GONE);
                holder.onlineLine.setVisibility(View.VISIBLE);
                if ("CN".equalsIgnoreCase(config.locale.getCountry())) {
                    holder.langugeType.setText(list.get(position).getLangugeType());
                } else {
                    holder.langugeType.setText(list.get(position).getLangugeName_en());
                }
                holder.money.setText(list.get(position).getPrice() + mContext.getString(R.string.fees_yuan));
                holder.orderFrom.setVisibility(View.VISIBLE);
                holder.orderFrom.setText(mContext.getString(R.string.user_home_order_from_wechat));
                holder.langugeType.setVisibility(View.VISIBLE);
                // Names are joined with a full-width comma in the CN locale and a plain comma
                // otherwise, with no separator after the last; areas A, B, C give the prefix
                // followed by "A，B，C".
                if (keys.size() > 0) {
                    List<AreaInfo> areas = keys.get(orderInfo.getOrder_id());
                    if (areas != null && areas.size() > 0) {
                        holder.key.setVisibility(View.VISIBLE);
                        for (AreaInfo item : areas) {
                            if ("CN".equalsIgnoreCase(config.locale.getCountry())) {
                                key += item.getCn() + (areas.indexOf(item) == areas.size() - 1 ? "" : "，");
                            } else {
                                key += item.getEn() + (areas.indexOf(item) == areas.size() - 1 ? "" : ",");
                            }
                        }
                    } else {
                        key = "";
                        holder.key.setVisibility(View.GONE);
                    }
                } else {
                    key = "";
                    holder.key.setVisibility(View.GONE);
                }
            } else if ("1".equals(orderInfo.getOrder_type())) {
                //显示的是一对一电话
                holder.layoutOnline.setVisibility(View.VISIBLE);
                holder.onlineLine.setVisibility(View.VISIBLE);
                holder.layoutOffline.setVisibility(View.GONE);
                holder.money.setText(list.get(position).getPrice() + mContext.getString(R.string.fees_yuan));
                if ("CN".equalsIgnoreCase(config.locale.getCountry())) {
                    holder.langugeType.setText(list.get(position).getLangugeType());
                } else {
                    holder.langugeType.setText(list.get(position).getLangugeName_en());
                }
                holder.orderFrom.setVisibility(View.GONE);
                holder.langugeType.setVisibility(View.VISIBLE);
                if (keys.size() > 0) {
                    List<AreaInfo> areas = keys.get(orderInfo.getOrder_id());
                    if (areas != null && areas.size() > 0) {
                        holder.key.setVisibility(View.VISIBLE);
                        for (AreaInfo item : areas) {
                            if ("CN".equalsIgnoreCase(config.locale.getCountry())) {
                                key += item.getCn() + (areas.indexOf(item) == areas.size() - 1 ? "" : "，");
                            } else {
                                key += item.getEn() + (areas.indexOf(item) == areas.size() - 1 ? "" : ",");
                            }
                        }
                    } else {
                        key = "";
                        holder.key.setVisibility(View.GONE);
                    }
                } else {
                    key = "";
                    holder.key.setVisibility(View.GONE);
                }
            } else if ("4".equals(orderInfo.getOrder_type())) {
                //显示的是私密聊天
                holder.layoutOnline.setVisibility(View.VISIBLE);
                holder.onlineLine.setVisibility(View.VISIBLE);
                holder.layoutOffline.setVisibility(View.GONE);
                holder.orderFrom.setVisibility(View.GONE);
                holder.money.setVisibility(View.VISIBLE);
                holder.money.setText(list.get(position).getPrice() + mContext.getString(R.string.fees_yuan));
                holder.langugeType.setText(mContext.getString(R.string.user_home_talk_title));
                // Type "4" lists labels rather than areas, after its own prefix instead of the key
                // prefix.
                key = mContext.getString(R.string.order_talk_label_dsc);
                if (labels.size() > 0) {
                    List<LabelInfo> labelsInfos = labels.get(orderInfo.getOrder_id());
                    if (labelsInfos != null && labelsInfos.size() > 0) {
                        holder.key.setVisibility(View.VISIBLE);
                        for (LabelInfo item : labelsInfos) {
                            if ("CN".equalsIgnoreCase(config.locale.getCountry())) {
                                key += item.getCn() + (labelsInfos.indexOf(item) == labelsInfos.size() - 1 ? "" : "，");
                            } else {
                                key += item.getEn() + (labelsInfos.indexOf(item) == labelsInfos.size() - 1 ? "" : ",");
                            }
                        }
                    } else {
                        key = "";
                        holder.key.setVisibility(View.GONE);
                    }
                } else {
                    key = "";
                    holder.key.setVisibility(View.GONE);
                }
            } else if ("3".equals(orderInfo.getOrder_type())) {
                //显示的是线下订单
                holder.layoutOnline.setVisibility(View.GONE);
                holder.layoutOffline.setVisibility(View.VISIBLE);
                holder.location.setVisibility(View.VISIBLE);
                holder.detail.setVisibility(View.VISIBLE);
                holder.detailInner.setVisibility(View.GONE);
                // The source line shows only when the order's invite value is "1".
                holder.from_offline.setVisibility("1".equals(orderInfo.getInvite()) ? View.VISIBLE : View.GONE);
                // The listener is set again on each bind so a recycled row toggles its own detail
                // section.
                final ViewHolder holder1 = holder;
                holder.detail.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

                    @Override
                    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                        holder1.detailInner.setVisibility(isChecked ? View.VISIBLE : View.GONE);
                    }
                });
                // Location is cleared first so a reused row with no city shows no old text; a city
                // prints as country, a dot, then city name.
                CityInfo cityInfo = citys.get(orderInfo.getOrder_id());
                holder.location.setText("");
                // Start time is taken as seconds and multiplied by 1000 for the millisecond
                // formatter; a value that is not a whole number throws here.
                holder.time.setText(new StringBuilder(mContext.getString(R.string.order_start_time)).append(S2BUtils.getTimeByString(Long.valueOf(orderInfo.getStart_time()) * 1000, "yyyy-MM-dd")).toString());
                if ("CN".equalsIgnoreCase(config.locale.getCountry())) {
                    if (cityInfo != null) {
                        holder.location.setText(new StringBuilder().append(cityInfo.country).append("•").append(cityInfo.city_name).toString());
                    }
                } else {
                    if (cityInfo != null) {
                        holder.location.setText(new StringBuilder().append(cityInfo.country_en).append("•").append(cityInfo.city_name_en).toString());

                    }
                }
                // Only the first resolved area is shown, after the domain label with a full-width
                // colon in CN and a plain colon elsewhere.
                if (!keys.isEmpty() && keys.containsKey(orderInfo.getOrder_id())) {
                    List<AreaInfo> list = keys.get(orderInfo.getOrder_id());
                    if (list != null && !list.isEmpty() && list.get(0) != null) {
                        holder.areas.setVisibility(View.VISIBLE);
                        if ("CN".equalsIgnoreCase(config.locale.getCountry())) {
                            holder.areas.setText(new StringBuilder().append(mContext.getString(R.string.order_offline_release_domain)).append("：").append(list.get(0).getCn()).toString());
                        } else {
                            holder.areas.setText(new StringBuilder().append(mContext.getString(R.string.order_offline_release_domain)).append(":").append(list.get(0).getEn()).toString());
                        }
                    }
                } else {
                    holder.areas.setVisibility(View.GONE);
                }
                // 将时间按天来展示
                double day = Double.parseDouble(orderInfo.getCall_time());
                holder.day.setText(new StringBuilder(mContext.getString(R.string.order_service_time)).append(String.valueOf(day / (24 * 60 * 60))).append(mContext.getString(R.string.order_offline_release_day)).toString());
                holder.charge.setText(new StringBuilder(mContext.getString(R.string.order_offline_detail_price)).append(orderInfo.getPrice()).append(mContext.getString(R.string.order_offline_release_charge_day)).toString());
                // The remarks block shows only when the order has remarks.
                if (!TextUtils.isEmpty(orderInfo.getRemarks())) {
                    holder.layoutDsc.setVisibility(View.VISIBLE);
                    holder.dsc.setText(orderInfo.getRemarks());
                } else {
                    holder.layoutDsc.setVisibility(View.GONE);
                }

            }
            // Written for every type, so the value from this bind replaces any text left in a
            // recycled row.
            holder.key.setText(key);
            // Copied to a final local so the click listener can store it in the shared Constant
            // field.
            final String orderId = orderInfo.getOrder_id();
            holder.acceptOrder.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // Stored first because the dialog's confirm handler reads this field, not the
                    // listener's own order.
                    TransOrderAdapter.this.setOrderInfo(orderInfo);
                    if ("3".equals(orderInfo.getOrder_type())) {
                        if (!checkDialog.isShowing()) {
                            checkDialog.show();
                        }
                    } else if ("2".equals(orderInfo.getOrder_type())) {
                        checkInOrder.checkIn(orderInfo);
                    } else if ("4".equals(orderInfo.getOrder_type()) || "1".equals(orderInfo.getOrder_type())) {
                        Constant.GETTING_ORDER_ID = orderId;
                        // Logs in to CallManager only when the user has a sig and a phone and the
                        // connection state is ERROR; otherwise the order is sent at once.
                        if (!TextUtils.isEmpty(userInfo.getSig()) && !TextUtils.isEmpty(userInfo.getPhone()) && CallManager.getInstance().getConnectState() == CallManager.ConnectState.ERROR) {
                            CallManager.getInstance().login(mContext, userInfo.getSig(), userInfo.getPhone(), new CallManager.LoginCallBack() {

                                @Override
                                public void onLoginResut(int result) {
                                    // Sent whatever result code the login reports.
                                    checkInOrder.checkIn(orderInfo);
                                }
                            });
                        } else {
                            checkInOrder.checkIn(orderInfo);
                        }
                    }
                }
            });

            // The offline button does the same as the online one, except that types "1" and "4"
            // never log in to CallManager first.
            holder.acceptOrderOff.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    TransOrderAdapter.this.setOrderInfo(orderInfo);
                    if ("3".equals(orderInfo.getOrder_type())) {
                        if (!checkDialog.isShowing()) {
                            checkDialog.show();
                        }
                    } else if ("2".equals(orderInfo.getOrder_type())) {
                        checkInOrder.checkIn(orderInfo);
                    } else if ("4".equals(orderInfo.getOrder_type()) || "1".equals(orderInfo.getOrder_type())) {
                        Constant.GETTING_ORDER_ID = orderId;
                        checkInOrder.checkIn(orderInfo);
                    }
                }
            });
        }
        return convertView;
    }

    public List<OrderInfo> getList() {
        return list;
    }

    /**
     * Empties the rows and then copies the new data; a null argument leaves no rows but keeps the
     * three lookup maps as they were.
     */
    public void setList(List<OrderInfo> data) {
        Log.e("jelly", list.toString());
        clearList();
        if (data != null) {
            list.addAll(data);
            // The maps are rebuilt from scratch so only the new orders' ids remain in them.
            keys.clear();
            citys.clear();
            labels.clear();
            if (list.size() > 0) {
                for (OrderInfo item : data) {
                    if (!TextUtils.isEmpty(item.getAreas())) {
                        List<AreaInfo> infos = new ArrayList<AreaInfo>();
                        // An areas value such as "3,7" becomes two lookups, kept in the same order
                        // and stored under the order id.
                        String[] areas = item.getAreas().split(",");
                        for (int i = 0; i < areas.length; i++) {
                            infos.add(infoSever.findAreaById(dbHelper, areas[i]));
                        }
                        keys.put(item.getOrder_id(), infos);
                    }
                    if (!TextUtils.isEmpty(item.getLabels())) {
                        List<LabelInfo> infos = new ArrayList<LabelInfo>();
                        String[] label = item.getLabels().split(",");
                        for (int i = 0; i < label.length; i++) {
                            // Labels are stored only on a phone that has published a talk order.
                            LabelInfo labelInfo = infoSever.findLabels(dbHelper, label[i]);
                            // Label ids with no stored label are dropped, so the list can be
                            // shorter than the id string or even empty.
                            if (labelInfo != null) {
                                infos.add(labelInfo);
                            }
                        }
                        labels.put(item.getOrder_id(), infos);
                    }
                    if (!TextUtils.isEmpty(item.getDestination())) {
                        // A non-empty destination is looked up as a city id; getView treats a null
                        // result as no location.
                        citys.put(item.getOrder_id(), infoSever.findCityById(dbHelper, item.getDestination()));
                    }
                }
            }
        }
    }

    /**
     * Empties only the rows; the lookup maps are left alone.
     */
    public void clearList() {
        if (list != null) {
            list.clear();
        }
    }

    public void setOrderInfo(OrderInfo orderInfo) {
        this.orderInfo = orderInfo;
    }

    public OrderInfo getOrderInfo() {
        return orderInfo;
    }

    /**
     * Caches one row's child views so a recycled row is filled in again without searching the
     * layout.
     */
    static class ViewHolder {
        public RelativeLayout layoutOnline;
        public RelativeLayout layoutOffline;
        CircleImageView userHeadOff;
        TextView acceptOrderOff;
        CircleImageView userHead;
        TextView acceptOrder;
        public TextView location;
        public TextView from_offline;
        public TextView time;
        TextView key;
        public TextView charge;
        public TextView day;
        public CheckBox detail;
        public LinearLayout detailInner;
        public TextView areas;
        public TextView money;
        TextView orderFrom;
        TextView langugeType;
        public TextView dsc;
        public LinearLayout layoutDsc;
        public View onlineLine;
    }


}
