/*
 * Bottom popup that lists coupons, or an empty-state panel when there are none, and reports cancel
 * and row taps to a CouponsPopListeren. The constructor inflates the layout, builds the adapter
 * and starts in the empty state. Callers then pass data through setData, which toggles the two
 * panels and resizes the list to show listCount rows. Showing the window is left to the caller.
 */
package com.obletro.stb.view;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.obletro.stb.R;
import com.obletro.stb.adapter.CouponsAdapter;
import com.obletro.stb.entity.CouponsInfo;

import java.util.List;

public class CouponsPopupWindow extends PopupWindow{

    private CouponsPopListeren listeren;
    private View mMenuView;
    private TextView cancel;
    private ListView mListView;
    private CouponsAdapter adapter;
    private LinearLayout layoutNone;
    /**
     * Number of rows the list is sized to show; a change takes effect on the next setData call
     * with a non-null list.
     */
    private int listCount=2;

    private List<CouponsInfo> coupons;

    public CouponsPopupWindow(Context context,CouponsPopListeren listeren) {
        super(context);
        this.listeren=listeren;
        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        mMenuView = inflater.inflate(R.layout.coupons_popupwindow, null);
        cancel = (TextView) mMenuView.findViewById(R.id.popup_cancel);
        mListView = (ListView) mMenuView.findViewById(R.id.coupons_list_pop);
        layoutNone=(LinearLayout)mMenuView.findViewById(R.id.ll_coupons_none);
        adapter=new CouponsAdapter(context);
        // Runs after the adapter and the empty panel exist, so the null branch shows the empty
        // panel before any data arrives.
        setData(null);
        mListView.setAdapter(adapter);

        // 设置弹出窗体的View
        this.setContentView(mMenuView);
        // 设置弹出窗体的宽
        this.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        // 设置弹出窗体的高
        this.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        // 设置弹出窗体可点击
        this.setFocusable(true);
        // 设置弹出窗体动画效果
        this.setAnimationStyle(R.style.AnimBottom);
        // 实例化一个ColorDrawable颜色为半透明
        ColorDrawable dw = new ColorDrawable(0xB0000000);
        // 设置弹出窗体的背景
        this.setBackgroundDrawable(dw);


        listeren();
    }

    /**
     * Measures the first row and assumes every row has its height: a 120px row, a 2px divider and
     * listCount 2 give 120*2+2*1 = 242px.
     */
    public void setListHeight(){
        //计算显示的条目高度
        int adaptCount=listCount;
        View temp=adapter.getView(0, null, mListView);
        // measure(0, 0) passes UNSPECIFIED for both sides, so the row reports its natural size.
        temp.measure(0, 0);
        int listViewHeight=temp.getMeasuredHeight()*adaptCount+mListView.getDividerHeight()*(adaptCount-1);
        ViewGroup.LayoutParams layoutParams = mListView.getLayoutParams();
        layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
        layoutParams.height = listViewHeight;
        mListView.setLayoutParams(layoutParams);
    }

    private void listeren(){

        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                // The listener is called without a null check here, so cancel expects the
                // constructor to have received a non-null listener.
                listeren.onCancel();
            }
        });

        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener(){
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if(listeren!=null){
                    // position is the row index in the adapter, which matches the list last passed
                    // to setData.
                    listeren.onItemClick(position);
                }
            }
        });
    }

    public void setData(List<CouponsInfo> coupons){
        if(adapter!=null){
            if(coupons!=null){
                // An empty list still reaches the adapter and setListHeight, while null only
                // switches to the empty panel.
                if (coupons.isEmpty()) {
                    layoutNone.setVisibility(View.VISIBLE);
                    mListView.setVisibility(View.GONE);
                } else {
                    layoutNone.setVisibility(View.GONE);
                    mListView.setVisibility(View.VISIBLE);
                }
                adapter.setData(coupons);
                adapter.notifyDataSetChanged();
                setListHeight();
            }else{
                layoutNone.setVisibility(View.VISIBLE);
                mListView.setVisibility(View.GONE);
            }
        }else{
            layoutNone.setVisibility(View.VISIBLE);
            mListView.setVisibility(View.GONE);
        }
    }

    public int getListCount() {
        return listCount;
    }

    public void setListCount(int listCount) {
        this.listCount = listCount;
    }

    /**
     * onCancel fires after the window is dismissed; onItemClick leaves the window open.
     */
    public interface CouponsPopListeren{
    public void onCancel();
    public void onItemClick(int pos);
}
}
