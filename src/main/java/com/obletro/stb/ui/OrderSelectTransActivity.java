/*
 * Lists who applied for one order and lets the customer hire one of them. onResume builds params
 * with the order id and calls the subclass's loadAccepters; its callback hands the answer to
 * showAccepters, which refills accepters and redraws the list. Each row's button depends on the
 * shared selectUser and orderStatus fields: anyone can be picked while nobody is hired, the hired
 * applicant gets a pay button while the status is "105", and otherwise the button is disabled.
 * Picking goes through a confirm dialog and then api + "selectAcceptUser". On success it opens
 * OrderPaymentActivity and closes this screen, and tapping a row opens that applicant's profile.
 */
package com.obletro.stb.ui;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.renmenex.ycommon.net.entity.HttpResultMessage;
import com.obletro.stb.R;
import com.obletro.stb.entity.result.CommonResultRes;
import com.obletro.stb.utils.ApiRequest;
import com.obletro.stb.utils.ImageUtils;
import com.obletro.stb.utils.RequestParams;
import com.obletro.stb.view.HeadNavigation;
import com.obletro.stb.view.dialog.CommomDialog;
import com.obletro.stb.view.dialog.OnDialogClickListener;

import java.util.ArrayList;
import java.util.List;

/**
 * The applicants (of type A) for one order (extra "tag" = order id). The customer hires one of
 * them, then pays the deposit on OrderPaymentActivity. The list is reloaded on resume; the
 * subclass loads it from its own endpoint and reads the applicant fields.
 */
public abstract class OrderSelectTransActivity<T, A> extends BaseActivity<T> {

    /** Endpoint prefix, e.g. "TourOrder/". */
    private final String api;
    /**
     * Header title, applied in initView.
     */
    private final int titleRes;
    /** orderType for the payment, also the "type" shown by TranslatorInfoActivity. */
    private final String orderType;

    /**
     * From the "tag" extra; sent with the list request, the hire request and the payment.
     */
    private String orderId;
    private HeadNavigation head;
    private TextView tvOrder;
    private View emptyView;
    /**
     * showAccepters clears and refills this same list object, and the adapter reads it for count
     * and rows.
     */
    private List<A> accepters = new ArrayList<A>();
    /**
     * Status from the last load; getView compares it with "105".
     */
    private String orderStatus;
    /** Account of the hired applicant; empty while nobody is chosen. */
    private String selectUser;
    private AccepterAdapter adapter;

    /**
     * Subclasses pass fixed values, so each screen talks to a single endpoint family and order
     * type.
     */
    protected OrderSelectTransActivity(String api, int titleRes, String orderType) {
        this.api = api;
        this.titleRes = titleRes;
        this.orderType = orderType;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_order_select_trans);
        // orderId is read here, before onResume sends the first load.
        initData();
        initView();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Requested on every resume, not once, so the rows reflect changes made while another
        // screen was on top.
        RequestParams p = ApiRequest.getBaseRequestParams();
        p.put("orderId", orderId);
        loadAccepters(p);
    }

    @Override
    protected void initData() {
        // No check is made here; a missing extra leaves orderId null for every request.
        orderId = getIntent().getStringExtra("tag");
    }

    @Override
    protected void initView() {
        head = (HeadNavigation) findViewById(R.id.head);
        head.getCenterText().setText(titleRes);
        head.getBackImg().setImageResource(R.drawable.back_white);
        head.getBackImg().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        tvOrder = (TextView) findViewById(R.id.order_info);
        emptyView = findViewById(R.id.empty_view);
        ListView listView = (ListView) findViewById(R.id.list);
        adapter = new AccepterAdapter();
        // The list shows no rows until the first answer arrives.
        listView.setAdapter(adapter);
    }

    /**
     * Asks for the applicants (p holds orderId) and hands the answer to showAccepters.
     */
    protected abstract void loadAccepters(RequestParams p);

    /**
     * Shows a loaded list. orderStatus and orderSummary are null when the answer has no order;
     * the summary line is then left as it was.
     */
    protected void showAccepters(String selectUser, List<A> list, String orderStatus, String orderSummary) {
        // Both fields are set before notifyDataSetChanged because getView reads them while drawing
        // each row.
        this.selectUser = selectUser;
        this.orderStatus = orderStatus;
        // A null list still clears the old rows, so such an answer ends with the empty view
        // showing.
        accepters.clear();
        if (list != null) {
            accepters.addAll(list);
        }
        if (orderSummary != null) {
            tvOrder.setText(orderSummary);
        }
        // With zero rows the empty view shows, and with one or more it is hidden.
        emptyView.setVisibility(accepters.isEmpty() ? View.VISIBLE : View.GONE);
        adapter.notifyDataSetChanged();
    }

    protected abstract String getAvatar(A info);

    protected abstract String getName(A info);

    /** Account of the applicant. */
    protected abstract String getAcceptUser(A info);

    /** Deposit to pay when he is hired. */
    protected abstract String getEarnest(A info);

    /** Price shown in his row. */
    protected abstract String getPriceText(A info);

    /**
     * Hiring needs a confirmation that names the applicant; cancel does nothing.
     */
    private void confirmSelect(final A info) {
        CommomDialog dialog = new CommomDialog(this, new OnDialogClickListener() {
            @Override
            public void OnSure() {
                selectAccepter(info);
            }

            @Override
            public void OnCancel() {
            }
        });
        dialog.setCenterContent(getString(R.string.order_select_trans_confirm, getName(info)));
        dialog.show();
    }

    /**
     * The hire request carries the order id and the applicant's account.
     */
    private void selectAccepter(final A info) {
        RequestParams p = ApiRequest.getBaseRequestParams();
        p.put("orderId", orderId);
        p.put("acceptUser", getAcceptUser(info));
        ApiRequest.get().sendRequest(api + "selectAcceptUser", p, CommonResultRes.class,
                new ApiRequest.ApiResult<CommonResultRes>() {
                    @Override
                    public void onResult(CommonResultRes result) {
                        // Success is a msg of "0". Any other answer, or null, leaves the screen
                        // unchanged and shows no message.
                        if (result != null && "0".equals(result.getMsg())) {
                            payDeposit(info);
                        }
                    }
                });
    }

    /**
     * The hired applicant is paid his deposit (moneyType 0).
     */
    private void payDeposit(A info) {
        // Also reached from the pay button of an already hired row, which skips the hire request.
        // The amount sent is the applicant's earnest.
        Intent intent = new Intent(this, OrderPaymentActivity.class);
        intent.putExtra("orderId", orderId);
        intent.putExtra("orderType", orderType);
        intent.putExtra("moneyType", 0);
        intent.putExtra("orderMoney", getEarnest(info));
        intent.putExtra("transId", getAcceptUser(info));
        intent.putExtra("transName", getName(info));
        startActivity(intent);
        // This screen is closed, so leaving the payment screen returns to the one below it, not to
        // this list.
        finish();
    }

    /**
     * Answers come through the ApiRequest callbacks, so these handlers stay empty.
     */
    @Override
    protected void getHttpRequestRes(HttpResultMessage<T> message) {
    }

    @Override
    protected void getHttpRequestError(HttpResultMessage<T> message) {
    }

    private class AccepterAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return accepters.size();
        }

        @Override
        public Object getItem(int position) {
            return accepters.get(position);
        }

        @Override
        public long getItemId(int position) {
            // The position serves as the id; the rows have no stable id.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                // Views are reused through convertView, so every field and listener below is set
                // again for each position.
                convertView = getLayoutInflater().inflate(R.layout.item_order_select_trans, null);
            }
            // Final so the click listeners capture this position's applicant.
            final A info = accepters.get(position);
            ImageUtils.get().display((ImageView) convertView.findViewById(R.id.avatar), getAvatar(info));
            ((TextView) convertView.findViewById(R.id.name)).setText(getName(info));
            ((TextView) convertView.findViewById(R.id.price)).setText(getPriceText(info));
            TextView select = (TextView) convertView.findViewById(R.id.select);
            // Nobody is hired yet, so every row offers the select button.
            if (TextUtils.isEmpty(selectUser)) {
                select.setEnabled(true);
                select.setText(R.string.order_offline_trans_select_sub);
                select.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        confirmSelect(info);
                    }
                });
            } else if (selectUser.equals(getAcceptUser(info)) && "105".equals(orderStatus)) {
                // Chosen but the deposit is still open.
                select.setEnabled(true);
                select.setText(R.string.customer_order_pay_status_paying);
                select.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        payDeposit(info);
                    }
                });
            } else {
                // Someone else was hired, or the hired row's status is not "105". The hired row
                // shows the hired label and the other rows show the plain select label, all
                // disabled.
                select.setEnabled(false);
                select.setText(selectUser.equals(getAcceptUser(info)) ? R.string.order_offline_trans_select_sub1
                        : R.string.order_offline_trans_select_sub);
                // Cleared because a reused view may still carry a listener from an earlier
                // position.
                select.setOnClickListener(null);
            }
            // Tapping the row outside the button opens the applicant's profile, passing his
            // account and the order type.
            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(OrderSelectTransActivity.this, TranslatorInfoActivity.class);
                    intent.putExtra("tag", getAcceptUser(info));
                    intent.putExtra("type", orderType);
                    startActivity(intent);
                }
            });
            return convertView;
        }
    }
}
