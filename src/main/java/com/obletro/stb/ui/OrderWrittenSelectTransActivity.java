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
import com.obletro.stb.entity.OrderWrittenInfo;
import com.obletro.stb.entity.OrderWrittenSelectTransRes;
import com.obletro.stb.entity.TransWrittenInfo;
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
 * The translators who applied for one written-translation order (extra "tag" = order id), each
 * with his quote. The customer hires one of them, then pays the deposit on OrderPaymentActivity.
 * The list is reloaded on resume.
 */
public class OrderWrittenSelectTransActivity<T> extends BaseActivity<T> {

    private String orderId;
    private HeadNavigation head;
    private TextView tvOrder;
    private View emptyView;
    private List<TransWrittenInfo> accepters = new ArrayList<TransWrittenInfo>();
    private OrderWrittenInfo order;
    /** Account of the hired translator; empty while nobody is chosen. */
    private String selectUser;
    private AccepterAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_order_select_trans);
        initData();
        initView();
    }

    @Override
    protected void onResume() {
        super.onResume();
        loadAccepters();
    }

    @Override
    protected void initData() {
        orderId = getIntent().getStringExtra("tag");
    }

    @Override
    protected void initView() {
        head = (HeadNavigation) findViewById(R.id.head);
        head.getCenterText().setText(R.string.order_offline_trans_select);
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
        listView.setAdapter(adapter);
    }

    private void loadAccepters() {
        RequestParams p = ApiRequest.getBaseRequestParams();
        p.put("orderId", orderId);
        ApiRequest.get().sendRequest("WrittenOrder/getAccepterUsers", p, OrderWrittenSelectTransRes.class,
                new ApiRequest.ApiResult<OrderWrittenSelectTransRes>() {
                    @Override
                    public void onResult(OrderWrittenSelectTransRes result) {
                        if (result == null || result.data == null) {
                            return;
                        }
                        selectUser = result.data.selectUser;
                        order = result.data.order;
                        accepters.clear();
                        if (result.data.accepters != null) {
                            accepters.addAll(result.data.accepters);
                        }
                        if (order != null) {
                            tvOrder.setText(order.title + "  " + order.getLang());
                        }
                        emptyView.setVisibility(accepters.isEmpty() ? View.VISIBLE : View.GONE);
                        adapter.notifyDataSetChanged();
                    }
                });
    }

    private void confirmSelect(final TransWrittenInfo info) {
        CommomDialog dialog = new CommomDialog(this, new OnDialogClickListener() {
            @Override
            public void OnSure() {
                selectAccepter(info);
            }

            @Override
            public void OnCancel() {
            }
        });
        dialog.setCenterContent(getString(R.string.order_select_trans_confirm, info.name));
        dialog.show();
    }

    private void selectAccepter(final TransWrittenInfo info) {
        RequestParams p = ApiRequest.getBaseRequestParams();
        p.put("orderId", orderId);
        p.put("acceptUser", info.accept_user);
        ApiRequest.get().sendRequest("WrittenOrder/selectAcceptUser", p, CommonResultRes.class,
                new ApiRequest.ApiResult<CommonResultRes>() {
                    @Override
                    public void onResult(CommonResultRes result) {
                        if (result != null && "0".equals(result.getMsg())) {
                            payDeposit(info);
                        }
                    }
                });
    }

    /**
     * The hired translator is paid his deposit (moneyType 0).
     */
    private void payDeposit(TransWrittenInfo info) {
        Intent intent = new Intent(this, OrderPaymentActivity.class);
        intent.putExtra("orderId", orderId);
        intent.putExtra("orderType", "5");
        intent.putExtra("moneyType", 0);
        intent.putExtra("orderMoney", info.earnest);
        intent.putExtra("transId", info.accept_user);
        intent.putExtra("transName", info.name);
        startActivity(intent);
        finish();
    }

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
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                convertView = getLayoutInflater().inflate(R.layout.item_order_select_trans, null);
            }
            final TransWrittenInfo info = accepters.get(position);
            ImageUtils.get().display((ImageView) convertView.findViewById(R.id.avatar), info.avatar);
            ((TextView) convertView.findViewById(R.id.name)).setText(info.name);
            ((TextView) convertView.findViewById(R.id.price)).setText(info.bid != null ? info.bid.getDisplayMoney(config) : "");
            TextView select = (TextView) convertView.findViewById(R.id.select);
            if (TextUtils.isEmpty(selectUser)) {
                select.setEnabled(true);
                select.setText(R.string.order_offline_trans_select_sub);
                select.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        confirmSelect(info);
                    }
                });
            } else if (selectUser.equals(info.accept_user) && order != null && "105".equals(order.order_status)) {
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
                select.setEnabled(false);
                select.setText(selectUser.equals(info.accept_user) ? R.string.order_offline_trans_select_sub1
                        : R.string.order_offline_trans_select_sub);
                select.setOnClickListener(null);
            }
            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(OrderWrittenSelectTransActivity.this, TranslatorInfoActivity.class);
                    intent.putExtra("tag", info.accept_user);
                    intent.putExtra("type", "5");
                    startActivity(intent);
                }
            });
            return convertView;
        }
    }
}
