/*
 * Lists the service provider's orders awaiting settlement and lets the provider request payment
 * for them. onRefresh fetches "order/getBillingOrders" into datas, which MyAdapter renders with an
 * icon chosen by order_type "3", "5" or "7". Tapping a row opens the matching order-detail
 * activity with the order id. Tapping its settlement button fetches the full order, shows a
 * payment dialog for that type and, on confirm, sends a launchPayInvite request to a type-specific
 * endpoint. A successful invite shows a toast and calls onRefresh again, so the list reflects the
 * server's new state.
 */
package com.obletro.stb.ui.fragment.home;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.renmenex.ycommon.net.entity.HttpResultMessage;
import com.obletro.stb.R;
import com.obletro.stb.entity.BillingOrder;
import com.obletro.stb.entity.OrderItemInfo;
import com.obletro.stb.entity.result.BillingOrderRes;
import com.obletro.stb.entity.result.CommonResultRes;
import com.obletro.stb.entity.result.OrderItemRes;
import com.obletro.stb.ui.MyOrderAccompanyDetailActivity;
import com.obletro.stb.ui.MyOrderGuideDetailActivity;
import com.obletro.stb.ui.MyOrderWrittenDetailActivity;
import com.obletro.stb.ui.fragment.BaseFragment;
import com.obletro.stb.utils.ApiRequest;
import com.obletro.stb.utils.RequestParams;
import com.obletro.stb.utils.ToastHelper;
import com.obletro.stb.view.CircleImageView;
import com.obletro.stb.view.PullListView;
import com.obletro.stb.view.dialog.RequestPayDialog;
import com.obletro.stb.view.dialog.RequestWrittenPayDialog;

import java.util.ArrayList;
import java.util.List;

/**
 * 服务者结算
 */
public class TransSettlementFragment<T> extends BaseFragment<T> implements SwipeRefreshLayout.OnRefreshListener {
    private SwipeRefreshLayout refresLayout;
    private PullListView listView;
    private MyAdapter adapter;
    /**
     * Rows shown by MyAdapter; each refresh replaces the contents in place, and the field is never
     * reassigned.
     */
    private List<BillingOrder> datas = new ArrayList<>();


    private View root;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        root = inflater.inflate(R.layout.fragment_trans_settlement, null);

        refresLayout = (SwipeRefreshLayout) root.findViewById(R.id.swip_wrap);
        listView = (PullListView) root.findViewById(R.id.list_view);

        refresLayout.setOnRefreshListener(this);
        listView.setShowFooter(false);
        // Kept in the field because the request callbacks in onRefresh call notifyDataSetChanged
        // on it.
        listView.setAdapter(adapter = new MyAdapter());
        return root;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Loads the list once the activity exists; later loads come from pull-to-refresh or a
        // successful payment invite.
        onRefresh();
    }

    @Override
    public void onRefresh() {
        // The spinner is hidden after 500 ms whether or not the request has answered, so a slow or
        // failed request does not leave it spinning.
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                refresLayout.setRefreshing(false);
            }
        }, 500);
        // Sends only the base request parameters; the callback decides between the empty view and
        // the list.
        ApiRequest.get().sendRequest("order/getBillingOrders", ApiRequest.getBaseRequestParams(), BillingOrderRes.class, new ApiRequest.ApiResult<BillingOrderRes>() {
            @Override
            public void onResult(BillingOrderRes result) {
                // A null or empty result shows the empty view and clears the previous datas and
                // rows.
                if (result == null || result.data == null || result.data.isEmpty()) {
                    root.findViewById(R.id.empty_wrap).setVisibility(View.VISIBLE);
                    datas.clear();
                    adapter.notifyDataSetChanged();
                    return;
                }

                root.findViewById(R.id.empty_wrap).setVisibility(View.GONE);
                // Clearing before addAll replaces the whole list, so rows from an earlier refresh
                // do not remain.
                datas.clear();
                datas.addAll(result.data);
                adapter.notifyDataSetChanged();
            }
        });
    }

    /*************************************************************************** 网络请求 ***************************************************************************/
    @Override
    protected void getHttpRequestRes(HttpResultMessage<T> message) {

    }

    @Override
    protected void getHttpRequestError(HttpResultMessage<T> message) {

    }

    /*************************************************************************** 适配器 ***************************************************************************/
    static class ViewHolder {
        public CircleImageView icon;
        public TextView title, settlement;
    }

    /**
     * getView reads rows straight from datas by position without using getItem, which returns
     * null, and getItemId, which returns 0.
     */
    class MyAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return datas.size();
        }

        @Override
        public Object getItem(int i) {
            return null;
        }

        @Override
        public long getItemId(int i) {
            return 0;
        }

        @Override
        public View getView(int i, View view, ViewGroup viewGroup) {
            ViewHolder holder;
            // A new row is inflated and tagged only when no recycled view is passed in.
            if (view == null) {
                view = LayoutInflater.from(getContext()).inflate(R.layout.item_billing_order, null);
                holder = new ViewHolder();
                holder.icon = (CircleImageView) view.findViewById(R.id.icon);
                holder.title = (TextView) view.findViewById(R.id.title);
                holder.settlement = (TextView) view.findViewById(R.id.settlement);
                view.setTag(holder);
            } else {
                holder = (ViewHolder) view.getTag();
            }

            final BillingOrder order = datas.get(i);
            holder.title.setText(order.title);

            // Types "3", "5" and "7" get the accompany, written and guide icons; any other type
            // leaves the icon unchanged.
            if ("3".equals(order.order_type)) {
                holder.icon.setImageResource(R.drawable.icon_accompany);
            } else if ("5".equals(order.order_type)) {
                holder.icon.setImageResource(R.drawable.icon_written);
            } else if ("7".equals(order.order_type)) {
                holder.icon.setImageResource(R.drawable.icon_guide);
            }

            // Listeners are set on every bind, not only when the row is created, because a
            // recycled row must act on the order now at this position, captured as the final local
            // order.
            holder.settlement.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    getOrderDetails(order.order_id);
                }
            });

            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The detail screen follows the same type mapping as the icon and receives the
                    // id under "orderId".
                    Intent i = new Intent();
                    if ("3".equals(order.order_type)) {
                        i.setClass(getActivity(), MyOrderAccompanyDetailActivity.class);
                    } else if ("5".equals(order.order_type)) {
                        i.setClass(getActivity(), MyOrderWrittenDetailActivity.class);
                    } else if ("7".equals(order.order_type)) {
                        i.setClass(getActivity(), MyOrderGuideDetailActivity.class);
                    }
                    i.putExtra("orderId", order.order_id);
                    startActivity(i);
                }
            });

            return view;
        }

        /**
         * Shows a progress dialog, then fetches the full order by id; the dialog is dismissed once
         * any response arrives, including a null one.
         */
        private void getOrderDetails(String orderId) {
            showDialog();
            RequestParams p = ApiRequest.getBaseRequestParams();
            p.put("orderId", orderId);
            ApiRequest.get().sendRequest("Order/getOrderInfo", p, OrderItemRes.class, new ApiRequest.ApiResult<OrderItemRes>() {
                @Override
                public void onResult(OrderItemRes result) {
                    // A delay of 0 still defers the dismissal to the next turn of the handler's
                    // message queue.
                    mHandler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            dismissDialog();
                        }
                    }, 0);
                    // Only a non-null result with data continues, and the type of this fetched
                    // record, not of the list row, picks the dialog and endpoint.
                    if (result != null && result.data != null) {
                        final OrderItemInfo order = result.data;
                        if ("3".equals(order.getOrderType())) {
                            // Types "3" and "7" share RequestPayDialog but post to different
                            // endpoints, while "5" uses RequestWrittenPayDialog; each confirm
                            // sends the order id and the extra amount entered in the dialog as
                            // body parameters.
                            new RequestPayDialog(getActivity(), order, new RequestPayDialog.CallBack() {
                                @Override
                                public void onComfirm(String otherMoney) {
                                    RequestParams p = ApiRequest.getBaseRequestParams();
                                    p.addBodyParameter("orderId", order.getOrderId());
                                    p.addBodyParameter("otherMoney", otherMoney);
                                    ApiRequest.get().sendRequest("OfflineOrder/launchPayInvite", p, CommonResultRes.class, new ApiRequest.ApiResult<CommonResultRes>() {
                                        @Override
                                        public void onResult(CommonResultRes result) {
                                            // Success is recognised only when getMsg returns "0";
                                            // the toast then appears and the fragment's onRefresh
                                            // reloads the list.
                                            if (result != null && "0".equals(result.getMsg())) {
                                                ToastHelper.showMessage(R.string.off_trans_take_pay2);
                                                onRefresh();
                                            }
                                        }
                                    });
                                }
                            }).show();
                        } else if ("5".equals(order.getOrderType())) {
                            new RequestWrittenPayDialog(getActivity(), order, new RequestWrittenPayDialog.CallBack() {
                                @Override
                                public void onComfirm(String otherMoney) {
                                    RequestParams p = ApiRequest.getBaseRequestParams();
                                    p.addBodyParameter("orderId", order.getOrderId());
                                    p.addBodyParameter("otherMoney", otherMoney);
                                    ApiRequest.get().sendRequest("WrittenOrder/launchPayInvite", p, CommonResultRes.class, new ApiRequest.ApiResult<CommonResultRes>() {
                                        @Override
                                        public void onResult(CommonResultRes result) {
                                            // Same success rule as the other order types: only a
                                            // message of "0" shows the toast and reloads.
                                            if (result != null && "0".equals(result.getMsg())) {
                                                ToastHelper.showMessage(R.string.off_trans_take_pay2);
                                                onRefresh();
                                            }
                                        }
                                    });
                                }
                            }).show();
                        } else if ("7".equals(order.getOrderType())) {
                            new RequestPayDialog(getActivity(), order, new RequestPayDialog.CallBack() {
                                @Override
                                public void onComfirm(String otherMoney) {
                                    RequestParams p = ApiRequest.getBaseRequestParams();
                                    p.addBodyParameter("orderId", order.getOrderId());
                                    p.addBodyParameter("otherMoney", otherMoney);
                                    ApiRequest.get().sendRequest("TourOrder/launchPayInvite", p, CommonResultRes.class, new ApiRequest.ApiResult<CommonResultRes>() {
                                        @Override
                                        public void onResult(CommonResultRes result) {
                                            // Same success rule again for type "7", posted to its
                                            // own endpoint.
                                            if (result != null && "0".equals(result.getMsg())) {
                                                ToastHelper.showMessage(R.string.off_trans_take_pay2);
                                                onRefresh();
                                            }
                                        }
                                    });
                                }
                            }).show();
                        }
                    }
                }
            });
        }
    }
}
