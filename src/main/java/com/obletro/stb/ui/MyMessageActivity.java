/*
 * Shows the signed-in user's messages, read page by page from the local database rather than from
 * the network. Page loads go through getDataRequest, which reads pagerCount rows for curPage and
 * hands them to updateView. updateView merges them into the shared msgs list according to the
 * isRefresh and isMoreLoading flags, sorts the list and redraws it. Pull-to-refresh and incoming
 * push messages reset to page 1, and scrolling to the end asks for the next page. Opening the
 * screen also marks every stored message of the user as read and reports RESULT_OK to the caller.
 */
package com.obletro.stb.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.renmenex.ycommon.net.entity.HttpResultMessage;
import com.obletro.stb.R;
import com.obletro.stb.entity.MessageInfo;
import com.obletro.stb.entity.UserInfo;
import com.obletro.stb.server.MessageServer;
import com.obletro.stb.utils.ToastHelper;
import com.obletro.stb.view.HeadNavigation;
import com.obletro.stb.view.PullListView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 *  我的消息
 */
public class MyMessageActivity<T>  extends AbsListViewBaseActivity<T> implements PullListView.ILoadingMoreListener {

    private HeadNavigation head;
    private LinearLayout noneLayout;
    
    /**
     * Backing list for the adapter; it builds up over load-more calls and is cleared only when a
     * refresh result arrives.
     */
    private List<MessageInfo> msgs = new ArrayList<MessageInfo>();
    
    private MessageAdapter adapter;
    /**
     * Set before a page-1 reload so updateView replaces the list instead of appending to it;
     * updateView resets it.
     */
    private boolean isRefresh = false;
    /**
     * Set by onLoad so updateView can step curPage back when the next page comes back empty.
     */
    private boolean isMoreLoading = false;
    private final int pagerCount = 20;

    private MessageServer messageServer;
    private UserInfo userInfo;
    public static final int UPDATE_MESSAGE_STATUS_OK=1005;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_my_message);

		// initData must run before initView, because initView reads userInfo and its first load
		// uses messageServer.
		initData();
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
        messageServer = new MessageServer(this, requestQueue, dbHelper);
        userInfo = getUserInfo();
	}

	@Override
	protected void initView() {
		head = (HeadNavigation) findViewById(R.id.head_message);
		head.getCenterText().setText(getResources().getString(R.string.my_message));
		head.getBackImg().setImageResource(R.drawable.back_white);
		
		noneLayout = (LinearLayout) findViewById(R.id.ll_message_detail_none);
		
		mPullToRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.message_pull_to_refresh);
		mListView = (PullListView) findViewById(R.id.list_message);
		mListView.setOnLoadListener(this);
		
		adapter = new MessageAdapter();
		mListView.setAdapter(adapter);
        // Without a signed-in user nothing is loaded and the empty-state layout is shown; the
        // pull-to-refresh listener is also never attached.
        if(userInfo != null&&userInfo.isLogin()){
                getDataRequest();
                refreshRequestListener();
                // Runs after getDataRequest, so the first page is read from the database before
                // the read flags are rewritten.
                updateMessageStatus();
        }else{
            noneLayout.setVisibility(View.VISIBLE);
        }
	}
	private void updateMessageStatus() {
        if(userInfo != null&&userInfo.isLogin()){
            List<MessageInfo> msgAllList=messageServer.getMessageAllListByDb(userInfo.getUid());
            if(msgAllList!=null&&!msgAllList.isEmpty()){
                for(MessageInfo info:msgAllList){
                    // The adapter shows the unread dot for "1"; writing "2" clears it for every
                    // stored message of this user.
                    info.setIsRead("2");
                }
                messageServer.updateMessageAll(msgAllList);
                // Only set when at least one stored message exists, so an empty mailbox leaves the
                // result unset.
                setResult(Activity.RESULT_OK);
            }
        }
    }
	
	private void updateView(List<MessageInfo> data) {
        hidePullBack();
        if(null != data){
            // A refresh discards what is shown, and the new page 1 becomes the whole list.
            if(isRefresh){
                isRefresh = false;
                msgs.clear();
            }
            if(isMoreLoading){
                isMoreLoading = false;
                // A load-more that returns nothing rolls the page back, so curPage 3 with no rows
                // becomes 2, and the next onLoad asks for page 3 again instead of skipping to 4.
                if(data.isEmpty() && curPage != 1){
                    curPage--;
                }
            }
            msgs.addAll(data);
            if(msgs.size() > 0){
                noneLayout.setVisibility(View.GONE);
                // Sorts the whole merged list, not only the new page, with larger getTime values
                // first by their compareTo order, whatever order the database returned the rows
                // in.
                Collections.sort(msgs, new Comparator<MessageInfo>() {
                    @Override
                    public int compare(MessageInfo lhs, MessageInfo rhs) {
                        return rhs.getTime().compareTo(lhs.getTime());
                    }
                });
            }else{
                if(isMoreLoading){
                    isMoreLoading = false;
                    if(curPage != 1){
                        curPage--;
                    }
                }
                noneLayout.setVisibility(View.VISIBLE);
            }
        }else{
            if(isMoreLoading){
                isMoreLoading = false;
                if(curPage != 1){
                    curPage--;
                }
            }
            noneLayout.setVisibility(View.VISIBLE);
        }
        
        // Hides the whole refresh container when the list is empty, so only the empty-state layout
        // remains.
        refreshViewControl();
        dismissLoadingDialog();
        adapter.notifyDataSetChanged();
    }

	@Override
	protected void getHttpRequestRes(HttpResultMessage<T> message) { }
	@Override
	protected void getHttpRequestError(HttpResultMessage<T> message) { }
    @Override
    public void onPushMessageReceiver(MessageInfo message) {
        // Any non-null push reloads from page 1 instead of inserting the one message.
        if(message != null && userInfo != null&&userInfo.isLogin()){
            isRefresh = true;
            curPage = 1;
            getDataRequest();
        }
    }

	@Override
	public void onLoad() {
		// curPage is advanced before the read, and updateView undoes this if the page turns out
		// empty.
		curPage++;
		isMoreLoading = true;
		getDataRequest();
	}

	class MessageAdapter extends BaseAdapter{

		@Override
		public int getCount() {
			return msgs.size();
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
			if(null == convertView){
				holder = new ViewHolder();
				convertView = getLayoutInflater().inflate(R.layout.item_message, null);
				
				holder.time = (TextView) convertView.findViewById(R.id.tv_message_time);
				holder.content = (TextView) convertView.findViewById(R.id.tv_message_content);
				holder.detail = (TextView) convertView.findViewById(R.id.tv_message_detail);
                holder.msgHint = (ImageView) convertView.findViewById(R.id.iv_msg_hint);
				
				convertView.setTag(holder);
			}else{
				holder = (ViewHolder) convertView.getTag();
			}
			
			final MessageInfo info = msgs.get(position);
			holder.time.setText(info.getTime());
			holder.content.setText(info.getSn_content());
			// The detail link appears only for "notice" messages that carry a URL, and it opens
			// that URL in the in-app web view with the message-detail title.
			if("notice".equals(info.getTag()) && !TextUtils.isEmpty(info.getSn_url())){
				holder.detail.setVisibility(View.VISIBLE);
				holder.detail.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						Intent intent = new Intent(MyMessageActivity.this, NormalWebViewActivity.class);
						intent.putExtra("tag", getString(R.string.message_detail));
						intent.putExtra("url", info.getSn_url());
						startActivity(intent);
					}
				});
			}else{
				holder.detail.setVisibility(View.GONE);
			}
            if("1".equals(info.getIsRead())){
                holder.msgHint.setVisibility(View.VISIBLE);
            }else{
                holder.msgHint.setVisibility(View.GONE);
            }
			
			return convertView;
		}
		
		class ViewHolder{
			TextView time;
			TextView content;
			TextView detail;
			ImageView msgHint;
		}
		
	}

    protected void refreshRequestListener(){
        if(mPullToRefreshLayout != null){
            mPullToRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
                @Override
                public void onRefresh() {
                    isRefresh = true;
                    curPage = 1;
                    getDataRequest();
                }
            });
        }
    }
    
    /**
     * 从本地数据库分页读取消息
     */
    protected void getDataRequest(){
        // The loading dialog is shown only if one exists and is not already up; updateView
        // dismisses it.
        if(null != dialog && !dialog.isShowing()){
			dialog.show();
		}
        // This local list shadows the msgs field and holds just the one page, which updateView
        // merges into the field. userInfo must be non-null here, which every caller checks
        // together with isLogin.
        List<MessageInfo> msgs=messageServer.getMessageLimitListByDb(pagerCount, curPage, userInfo.getUid());
        // The toast is only for an empty load-more page; an empty refresh just shows the
        // empty-state layout.
        if(null != msgs && msgs.isEmpty() && isMoreLoading){
            ToastHelper.showMessage(R.string.load_empty);
        }
        updateView(msgs);
    }
    
    private void hidePullBack(){
        // Stops the refresh spinner and the list's loading footer one second later, through the
        // activity handler.
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                mPullToRefreshLayout.setRefreshing(false);
                mListView.loadingComplete();
            }
        }, 1000);
    }
    
    private void refreshViewControl() {
    	if(null != msgs && !msgs.isEmpty()){//有数据时显示列表
			mPullToRefreshLayout.setVisibility(View.VISIBLE);
		}else{
			mPullToRefreshLayout.setVisibility(View.GONE);
		}
    }
}
