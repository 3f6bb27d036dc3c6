/*
 * Supplies the tour-guide case of the shared applicant screen. The constructor fixes the endpoint
 * prefix, the title and the order type, and loadAccepters fetches TourOrder/getAccepterUsers and
 * hands the answer to showAccepters. The getters read TransGuideInfo fields for the rows, the hire
 * request and the payment.
 */
package com.obletro.stb.ui;

import com.obletro.stb.R;
import com.obletro.stb.entity.OrderGuideSelectTransRes;
import com.obletro.stb.entity.TransGuideInfo;
import com.obletro.stb.entity.result.GuidePublishOrderInfo;
import com.obletro.stb.utils.ApiRequest;
import com.obletro.stb.utils.RequestParams;

/**
 * The guides who applied for one tour-guide order (extra "tag" = order id). The customer hires
 * one of them, then pays the deposit on OrderPaymentActivity. The list is reloaded on resume.
 */
public class OrderGuideSelectTransActivity<T> extends OrderSelectTransActivity<T, TransGuideInfo> {

    public OrderGuideSelectTransActivity() {
        // The base builds "TourOrder/selectAcceptUser" from this prefix; "7" goes to the payment
        // screen and to the profile screen as the type.
        super("TourOrder/", R.string.order_guide_trans_select, "7");
    }

    @Override
    protected void loadAccepters(RequestParams p) {
        ApiRequest.get().sendRequest("TourOrder/getAccepterUsers", p, OrderGuideSelectTransRes.class,
                new ApiRequest.ApiResult<OrderGuideSelectTransRes>() {
                    @Override
                    public void onResult(OrderGuideSelectTransRes result) {
                        // A missing answer or missing data leaves the list exactly as it was last
                        // shown.
                        if (result == null || result.data == null) {
                            return;
                        }
                        GuidePublishOrderInfo order = result.data.order;
                        // Without an order object, status and summary are null, so the base keeps
                        // the old summary line and the hired row can't show the pay button;
                        // otherwise the summary is destination, two spaces, start time.
                        showAccepters(result.data.selectUser, result.data.accepters,
                                order == null ? null : order.order_status,
                                order == null ? null : order.getDestination(config) + "  " + order.getStartTime());
                    }
                });
    }

    @Override
    protected String getAvatar(TransGuideInfo info) {
        return info.avatar;
    }

    @Override
    protected String getName(TransGuideInfo info) {
        return info.name;
    }

    @Override
    protected String getAcceptUser(TransGuideInfo info) {
        return info.accept_user;
    }

    @Override
    protected String getEarnest(TransGuideInfo info) {
        return info.earnest;
    }

    @Override
    protected String getPriceText(TransGuideInfo info) {
        // Unlike the other getters, the price is formatted by TransGuideInfo using config.
        return info.getDisplayTotalPrice(config);
    }
}
