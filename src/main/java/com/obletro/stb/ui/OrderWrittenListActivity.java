/*
 * Shows a list of written orders fetched from the server and opens a follow-up screen for the row
 * tapped. onCreate binds the header and list view to a single adapter and wires the back button.
 * initData, called from every onResume, requests orders with orderType "5", then clears and
 * refills the shared list in place and notifies the adapter. The adapter reads that same list
 * field on every call, so the list object is only cleared and refilled, never reassigned. Tapping
 * a row starts OrderWrittenSelectTransActivity with the order's order_id under the "tag" extra.
 */
package com.obletro.stb.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.renmenex.ycommon.net.entity.HttpResultMessage;
import com.obletro.stb.R;
import com.obletro.stb.entity.OrderWrittenInfo;
import com.obletro.stb.entity.result.OrderWrittenRes;
import com.obletro.stb.utils.ApiRequest;
import com.obletro.stb.utils.RequestParams;
import com.obletro.stb.view.HeadNavigation;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class OrderWrittenListActivity<T> extends BaseActivity<T> {
    /**
     * Backing data for the adapter, which reads this field directly; it must be changed in place
     * so the adapter keeps seeing the current contents.
     */
    private List<OrderWrittenInfo> list = new ArrayList<OrderWrittenInfo>();
    
    private HeadNavigation head;
    private ListView mListView;
    
    private OrderListAdapter adapter;
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_order_written_list);
        initView();
        initEvent();
    }
    
    private void initEvent() {
        head.getBackImg().setOnClickListener(new View.OnClickListener() {
            
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }
    
    @Override
    protected void initData() {
        RequestParams p = ApiRequest.getBaseRequestParams();
        p.put("orderType", "5");
        showLoadingDialog();
        ApiRequest.get().sendRequest("Order/getOffGoingOrders", p, OrderWrittenRes.class,
                new ApiRequest.ApiResult<OrderWrittenRes>() {
                    
                    @Override
                    public void onResult(OrderWrittenRes result) {
                        // The loading dialog is dismissed half a second after any result passed
                        // here, including null, so it does not stay up when no data comes back.
                        mHandler.postDelayed(new Runnable() {
                            
                            @Override
                            public void run() {
                                dismissLoadingDialog();
                                
                            }
                        }, 500L);
                        // A null result or null data leaves the current rows as they were rather
                        // than emptying the list.
                        if (result != null && result.data != null) {
                            List<OrderWrittenInfo> setDatas = result.data;
                            // Clearing before adding replaces the rows instead of appending, so
                            // repeated refreshes from onResume do not duplicate orders.
                            list.clear();
                            list.addAll(setDatas);
                            adapter.notifyDataSetChanged();
                        }
                    }
                });
    }
    
    @Override
    protected void onResume() {
        super.onResume();
        // Refetching here refreshes the list each time the screen comes back to the foreground,
        // for example after the opened order screen closes.
        initData();
    }

    private class OrderListAdapter extends BaseAdapter {
        
        @Override
        public int getCount() {
            return list.size();
        }
        
        @Override
        public Object getItem(int position) {
            return list.get(position);
        }
        
        @Override
        public long getItemId(int position) {
            // Every row reports id 0; the click handler works from the order bound at each
            // position instead.
            return 0;
        }
        
        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            ViewHolder holder = null;
            // A row is inflated and its text views looked up only when there is no view to
            // recycle; otherwise the cached holder is read back from the tag.
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = getLayoutInflater().inflate(R.layout.item_order_written_list, null);
                holder.tvType = (TextView) convertView.findViewById(R.id.service_type);
                holder.tvLang = (TextView) convertView.findViewById(R.id.lang);
                holder.tvTime = (TextView) convertView.findViewById(R.id.time);
                holder.tvTitle = (TextView) convertView.findViewById(R.id.title);
                convertView.setTag(holder);
            } else {
                holder = (OrderListAdapter.ViewHolder) convertView.getTag();
            }
            final OrderWrittenInfo order = list.get(position);
            holder.tvTitle.setText(order.title);
            holder.tvTime.setText(order.getCreateTime());
            holder.tvLang.setText(order.getLang());
            holder.tvType.setText(order.getServiceType(OrderWrittenListActivity.this));
            // The listener is set again on each bind because a recycled row may have shown another
            // order before; it captures the order for this position.
            convertView.setOnClickListener(new View.OnClickListener() {
                
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(OrderWrittenListActivity.this,OrderWrittenSelectTransActivity.class);
                    intent.putExtra("tag", order.order_id);
                    startActivity(intent);
                }
            });
            return convertView;
        }
        
        /**
         * Caches a row's four text views so findViewById runs once per inflated row rather than on
         * every bind.
         */
        class ViewHolder {
            public TextView tvLang;
            public TextView tvTitle;
            public TextView tvTime;
            public TextView tvType;
        }
    }

    @Override
    protected void initView() {
        head = (HeadNavigation)findViewById(R.id.head);
        head.getCenterText().setText(getResources().getString(R.string.order_manage));
        head.getBackImg().setImageResource(R.drawable.back_white);
        
        mListView = (ListView) findViewById(R.id.list);
        adapter = new OrderListAdapter();
        mListView.setAdapter(adapter);
    }
    
    @Override
    protected void getHttpRequestRes(HttpResultMessage<T> mHttpResultMessage) {
        
    }
    
    @Override
    protected void getHttpRequestError(HttpResultMessage<T> mHttpResultMessage) {
        
    }
    
    /**
     * Treats timeStamp as seconds and multiplies by 1000 in long arithmetic to get milliseconds
     * for Date; for example 60 becomes 60000 ms, one minute after the epoch, formatted with the
     * given pattern. A timeStamp of 0 returns an empty string instead of a formatted epoch date.
     */
    public static String formatData(String dataFormat, long timeStamp) {
        String result = "";
        if (timeStamp == 0) {
            result = "";
        }else{
            SimpleDateFormat format = new SimpleDateFormat(dataFormat);
            result = format.format(new Date(timeStamp*1000));
        }
        return result;
    }
    
}
