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
import com.obletro.stb.entity.OrderGuideSelectTransRes;
import com.obletro.stb.entity.TransGuideInfo;
import com.obletro.stb.entity.result.CommonResultRes;
import com.obletro.stb.entity.result.GuidePublishOrderInfo;
import com.obletro.stb.utils.ApiRequest;
import com.obletro.stb.utils.ImageUtils;
import com.obletro.stb.utils.RequestParams;
import com.obletro.stb.view.HeadNavigation;
import com.obletro.stb.view.dialog.CommomDialog;
import com.obletro.stb.view.dialog.OnDialogClickListener;

import java.util.ArrayList;
import java.util.List;

/**
 * The guides who applied for one tour-guide order (extra "tag" = order id). The customer hires
 * one of them, then pays the deposit on OrderPaymentActivity. The list is reloaded on resume.
 */
public class OrderGuideSelectTransActivity<T> extends BaseActivity<T> {

    private String orderId;
    private HeadNavigation head;
    private TextView tvOrder;
    private View emptyView;
    private List<TransGuideInfo> accepters = new ArrayList<TransGuideInfo>();
    private GuidePublishOrderInfo order;
    /** Account of the hired guide; empty while nobody is chosen. */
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
        head.getCenterText().setText(R.string.order_guide_trans_select);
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
        ApiRequest.get().sendRequest("TourOrder/getAccepterUsers", p, OrderGuideSelectTransRes.class,
                new ApiRequest.ApiResult<OrderGuideSelectTransRes>() {
                    @Override
                    public void onResult(OrderGuideSelectTransRes result) {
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
                            tvOrder.setText(order.getDestination(config) + "  " + order.getStartTime());
                        }
                        emptyView.setVisibility(accepters.isEmpty() ? View.VISIBLE : View.GONE);
                        adapter.notifyDataSetChanged();
                    }
                });
    }

    private void confirmSelect(final TransGuideInfo info) {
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

    private void selectAccepter(final TransGuideInfo info) {
        RequestParams p = ApiRequest.getBaseRequestParams();
        p.put("orderId", orderId);
        p.put("acceptUser", info.accept_user);
        ApiRequest.get().sendRequest("TourOrder/selectAcceptUser", p, CommonResultRes.class,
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
     * The hired guide is paid his deposit (moneyType 0).
     */
    private void payDeposit(TransGuideInfo info) {
        Intent intent = new Intent(this, OrderPaymentActivity.class);
        intent.putExtra("orderId", orderId);
        intent.putExtra("orderType", "7");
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
            final TransGuideInfo info = accepters.get(position);
            ImageUtils.get().display((ImageView) convertView.findViewById(R.id.avatar), info.avatar);
            ((TextView) convertView.findViewById(R.id.name)).setText(info.name);
            ((TextView) convertView.findViewById(R.id.price)).setText(info.getDisplayTotalPrice(config));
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
                    Intent intent = new Intent(OrderGuideSelectTransActivity.this, TranslatorInfoActivity.class);
                    intent.putExtra("tag", info.accept_user);
                    intent.putExtra("type", "7");
                    startActivity(intent);
                }
            });
            return convertView;
        }
    }
}
