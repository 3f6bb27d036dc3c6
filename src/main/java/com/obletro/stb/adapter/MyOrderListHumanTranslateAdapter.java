/*
 * Renders one order per row for the signed-in user. The constructor reads that user once from
 * UserBaseServer. convert then uses the user's role for the status text and to pick which party a
 * row names: the accepter for a customer, the ordering user for a translator. Avatars load through
 * the shared LoadingImage.
 */
package com.obletro.stb.adapter;

import android.content.Context;
import android.widget.ImageView;
import android.widget.TextView;

import com.obletro.stb.entity.OrderItemInfo;
import com.obletro.stb.entity.UserInfo;
import com.obletro.stb.R;
import com.obletro.stb.server.OrderServer;
import com.obletro.stb.server.UserBaseServer;
import com.obletro.stb.ui.base.LoadingImage;
import com.obletro.stb.ui.myorder.OrderType;
import com.renmenex.ycommon.db.DbHelper;

import java.util.List;

/**
 * 人工翻译订单列表: a row per order of the signed-in user, with its number, service, languages,
 * time, status for his role, and the other party's name and avatar.
 */
public class MyOrderListHumanTranslateAdapter extends CommonAdapter<OrderItemInfo> {

    private final LoadingImage loadingImage;
    private final UserInfo userInfo;

    public MyOrderListHumanTranslateAdapter(Context context, List<OrderItemInfo> mDatas, int layoutId,
                                            LoadingImage loadingImage, OrderServer orderServer, DbHelper dbHelper,
                                            UserBaseServer userBaseServer) {
        super(context, mDatas, layoutId);
        this.loadingImage = loadingImage;
        // Read only here, so a sign-in or role change after the adapter is built shows only once a
        // new adapter is made.
        this.userInfo = userBaseServer.getUserInfo();
    }

    @Override
    public void convert(ViewHolder holder, OrderItemInfo orderInfo) {
        // With no stored user the role falls back to "1", so the rows render as they would for a
        // customer.
        String role = userInfo != null ? userInfo.getRole() : "1";
        // Any role but "2" counts as customer: role "1" shows the accepter's name and avatar, role
        // "2" shows the ordering user's.
        boolean customer = !"2".equals(role);
        ((TextView) holder.getView(R.id.tv_order_id)).setText(orderInfo.getOrderId());
        ((TextView) holder.getView(R.id.tv_order_service)).setText(OrderType.fromValue(orderInfo.getOrderType()).getStringId());
        ((TextView) holder.getView(R.id.tv_order_language)).setText(orderInfo.getLang());
        ((TextView) holder.getView(R.id.tv_order_start_time)).setText(orderInfo.getCreateTime());
        ((TextView) holder.getView(R.id.tv_order_status)).setText(orderInfo.getOrderStatusId(role));
        ((TextView) holder.getView(R.id.tv_order_provider)).setText(
                customer ? orderInfo.getAccepterName() : orderInfo.getUserName());
        loadingImage.loading((ImageView) holder.getView(R.id.iv_order_avatar),
                customer ? orderInfo.getAccepterAvatar() : orderInfo.getUserAvatar());
    }
}
