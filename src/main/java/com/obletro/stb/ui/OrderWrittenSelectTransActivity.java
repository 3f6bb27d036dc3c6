package com.obletro.stb.ui;

import com.obletro.stb.R;
import com.obletro.stb.entity.OrderWrittenInfo;
import com.obletro.stb.entity.OrderWrittenSelectTransRes;
import com.obletro.stb.entity.TransWrittenInfo;
import com.obletro.stb.utils.ApiRequest;
import com.obletro.stb.utils.RequestParams;

/**
 * The translators who applied for one written-translation order (extra "tag" = order id), each
 * with his quote. The customer hires one of them, then pays the deposit on OrderPaymentActivity.
 * The list is reloaded on resume.
 */
public class OrderWrittenSelectTransActivity<T> extends OrderSelectTransActivity<T, TransWrittenInfo> {

    public OrderWrittenSelectTransActivity() {
        super("WrittenOrder/", R.string.order_offline_trans_select, "5");
    }

    @Override
    protected void loadAccepters(RequestParams p) {
        ApiRequest.get().sendRequest("WrittenOrder/getAccepterUsers", p, OrderWrittenSelectTransRes.class,
                new ApiRequest.ApiResult<OrderWrittenSelectTransRes>() {
                    @Override
                    public void onResult(OrderWrittenSelectTransRes result) {
                        if (result == null || result.data == null) {
                            return;
                        }
                        OrderWrittenInfo order = result.data.order;
                        showAccepters(result.data.selectUser, result.data.accepters,
                                order == null ? null : order.order_status,
                                order == null ? null : order.title + "  " + order.getLang());
                    }
                });
    }

    @Override
    protected String getAvatar(TransWrittenInfo info) {
        return info.avatar;
    }

    @Override
    protected String getName(TransWrittenInfo info) {
        return info.name;
    }

    @Override
    protected String getAcceptUser(TransWrittenInfo info) {
        return info.accept_user;
    }

    @Override
    protected String getEarnest(TransWrittenInfo info) {
        return info.earnest;
    }

    /** His quote (the bid), or nothing without one. */
    @Override
    protected String getPriceText(TransWrittenInfo info) {
        return info.bid != null ? info.bid.getDisplayMoney(config) : "";
    }
}
