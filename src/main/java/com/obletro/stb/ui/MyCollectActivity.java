/*
 * Lists the user's collected entries, fetched from "UserCollect/getCollects" through ApiRequest
 * rather than through the base-class request hooks. The list is reloaded in onResume, so it is
 * fetched again each time the screen returns to the foreground. Each row shows an avatar, a name,
 * content text and up to two role labels. Tapping a row opens TranslatorInfoActivity for that
 * entry's user.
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
import com.obletro.stb.entity.CollectInfo;
import com.obletro.stb.entity.result.CollectInfoRes;
import com.obletro.stb.utils.ApiRequest;
import com.obletro.stb.utils.ImageUtils;
import com.obletro.stb.view.CircleImageView;

import java.util.ArrayList;
import java.util.List;

public class MyCollectActivity extends BaseActivity{

    private ListView listView;
    private List <CollectInfo> datas =new ArrayList<>();
    private MyAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_collect);

        listView = (ListView) findViewById(R.id.listview);
        findViewById(R.id.top_left).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // The adapter is kept in a field so the request callback can notify it after replacing
        // datas.
        listView.setAdapter(adapter = new MyAdapter());
    }


    @Override
    protected void onResume() {
        super.onResume();
        // Reloading on every resume picks up changes made on screens opened from this list.
        initData();


    }

    @Override
    protected void initData() {
        showLoadingDialog();
        ApiRequest.get().sendRequest("UserCollect/getCollects", ApiRequest.getBaseRequestParams(), CollectInfoRes.class, new ApiRequest.ApiResult<CollectInfoRes>() {
            @Override
            public void onResult(CollectInfoRes result) {
                // The loading dialog is closed half a second after any result, including a failed
                // one.
                mHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {

                        dismissLoadingDialog();
                    }
                },500);

                // Only a non-null result whose msg is "0" counts as success; datas is cleared
                // first so a reload replaces the rows instead of doubling them.
                if (result!=null &&"0".equals(result.msg)){
                    datas.clear();
                    datas.addAll(result.data);
                    adapter.notifyDataSetChanged();
                    findViewById(R.id.empty_wrap).setVisibility(datas.isEmpty() ? View.VISIBLE : View.GONE);

                }else{
                    // On failure the old rows stay in datas, but the empty view is still shown on
                    // top.
                    findViewById(R.id.empty_wrap).setVisibility(View.VISIBLE);
                }
            }
        });
    }

    @Override
    protected void initView() {

    }

    @Override
    protected void getHttpRequestRes(HttpResultMessage obj) {

    }

    @Override
    protected void getHttpRequestError(HttpResultMessage obj) {

    }

    class MyAdapter extends BaseAdapter{

        @Override
        public int getCount() {
            return datas.size();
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
            if(convertView==null){
                convertView=getLayoutInflater().inflate(R.layout.item_my_collect, null);
                holder=new ViewHolder();
                holder.icon= (CircleImageView) convertView.findViewById(R.id.icon);
                holder.name= (TextView) convertView.findViewById(R.id.name);
                holder.trans= (TextView) convertView.findViewById(R.id.trans);
                holder.guide= (TextView) convertView.findViewById(R.id.guide);
                holder.content= (TextView) convertView.findViewById(R.id.content);
                convertView.setTag(holder);
            }else{
                holder=(ViewHolder) convertView.getTag();
            }
            final CollectInfo data=datas.get(position);
            ImageUtils.get().display(holder.icon,data.avatar);
            holder.name.setText(data.name);
            holder.content.setText(data.getContent(MyCollectActivity.this));
            // Zero roles hide both labels. Two or more roles show the first two, in order, as
            // trans and guide. Exactly one role shows only trans.
            if(data.roleInfo==null || data.roleInfo.isEmpty()){
                holder.trans.setVisibility(View.GONE);
                holder.guide.setVisibility(View.GONE);
            }else if(data.roleInfo.size()>1){
                holder.trans.setVisibility(View.VISIBLE);
                holder.guide.setVisibility(View.VISIBLE);
                holder.trans.setText(data.roleInfo.get(0));
                holder.guide.setText(data.roleInfo.get(1));
            }else{
                holder.trans.setVisibility(View.VISIBLE);
                holder.guide.setVisibility(View.GONE);
                holder.trans.setText(data.roleInfo.get(0));
            }
            // The listener is set again on every bind, so a recycled row always opens the entry it
            // now shows.
            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent=new Intent(MyCollectActivity.this, TranslatorInfoActivity.class);
                    intent.putExtra("tag", data.userId);
                    // "tag" carries the collected user's id, and "type" is always "0" from this
                    // screen.
                    intent.putExtra("type", "0");
                    startActivity(intent);
                }
            });
            return convertView;
        }
    }

    static class ViewHolder {
        public CircleImageView icon;
        public TextView name;
        public TextView trans;
        public TextView guide;
        public TextView content;
    }
}
